/*
 * Shows one product's details, fetched from the server by the ID passed in the launching intent,
 * and up to three thumbnails of its images. onCreate reads the extras, finds the views, then calls
 * load(), which sends a GET with the company ID and product ID; a successful response goes to
 * setData, which fills the text views, keeps the category and storehouse IDs, and lays out the
 * image slots. The edit button is shown only when the cached admin flag is "1"; it opens the edit
 * screen with request code 400. The back arrow and the back key both finish with RESULT_OK, so the
 * calling list reloads.
 */
package com.elvidor.hfhp.activity.work.product02;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProductInfoActivity03 extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_submit;
	
	private TextView tv_name;
	private TextView tv_num;
	
	private TextView tv_costPrice;
	private TextView tv_marketPrice;
	
	private TextView tv_store;
	private TextView tv_desc;
	
	private TextView tv_createTime;
	private TextView tv_updateTime;
	
	private LinearLayout ll_type;
	private LinearLayout ll_storeHouse;
	private TextView tv_type;
	private TextView tv_storeHouse;
	
	private TextView tv_del;
	private LinearLayout ll_photo;
	private ImageView img_photo01,img_photo02,img_photo03;
	private RelativeLayout rl_01,rl_02,rl_03;
	
	/**
	 * Filled from the intent extra of the same name; load() sends it as "id" and the edit button
	 * passes it on to the edit screen.
	 */
	String producrID="";
	String flag="";
	
	/**
	 * Both start empty and are overwritten only by a real value, either from the detail response
	 * or from the picker results handled for request codes 200 and 201.
	 */
	String category_id="";
	String storehouse_id="";
	
	/**
	 * Holds the '#'-split image paths from the last response; each image-slot click reads one
	 * index of this array, so slot n is shown only when at least n+1 paths arrived.
	 */
	String [] photoStr;
	
	ViewGroup.LayoutParams para;
	int screenWidth ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_product_info03);
		
		screenWidth = MathUtil.getPhonePX(this);
		producrID=getIntent().getStringExtra("producrID");
		flag=getIntent().getStringExtra("flag");
		
		// initView must run first, because initData and load both use the views it looks up, and
		// tv_submit is assigned in doTitle.
		initView();
		initData();
		
		load();
	}
	private void initData() {
		tv_submit.setOnClickListener(this);
		tv_title.setText("产品详情");
	}
	
	private void initView() {
		doTitle();
		
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_num=(TextView)findViewById(R.id.tv_num);
		tv_costPrice=(TextView)findViewById(R.id.tv_costPrice);
		tv_marketPrice=(TextView)findViewById(R.id.tv_marketPrice);
		tv_store=(TextView)findViewById(R.id.tv_store);
		tv_desc=(TextView)findViewById(R.id.tv_desc);
		tv_createTime=(TextView)findViewById(R.id.tv_createTime);
		tv_updateTime=(TextView)findViewById(R.id.tv_updateTime);
		ll_type=(LinearLayout)findViewById(R.id.ll_type);
		ll_storeHouse=(LinearLayout)findViewById(R.id.ll_storeHouse);
		tv_type=(TextView)findViewById(R.id.tv_type);
		tv_storeHouse=(TextView)findViewById(R.id.tv_storeHouse);
		tv_del=(TextView)findViewById(R.id.tv_del);
		
		ll_photo=(LinearLayout)findViewById(R.id.ll_photo);
		img_photo01=(ImageView)findViewById(R.id.img_01);
		img_photo02=(ImageView)findViewById(R.id.img_02);
		img_photo03=(ImageView)findViewById(R.id.img_03);
		
		rl_01=(RelativeLayout)findViewById(R.id.rl_01);
		rl_02=(RelativeLayout)findViewById(R.id.rl_02);
		rl_03=(RelativeLayout)findViewById(R.id.rl_03);
	}
	/**
	 * The edit button keeps the layout's visibility unless the cached admin flag equals "1";
	 * ProductMainListActivity03.loadIsAdmin writes that flag, so it reflects the last check that
	 * completed.
	 */
	private void doTitle() {
		tv_title=(TextView)findViewById(R.id.titlebar_title);
		ll_goback=(LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit=(TextView)findViewById(R.id.titlebar_right_Txt);
		tv_submit.setText("编辑");
		
		if(("1").equals(SharedPrefUtil.getAdmin())){
			tv_submit.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called from onCreate and again after the edit screen returns without data; a modal progress
	 * dialog stays up until either callback dismisses it.
	 */
	private void load() {
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", producrID);
		
		final ProgressDialog dlg = ProgressDialog.show(this, "","请稍等");
		String uriAPI = "http://app.crmhost.example/apis/crm/product/product-detail";
		client.get(uriAPI, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					// The body is decoded with the platform default charset; a parse error or any
					// exception from setData lands in the catch below, and views that were already
					// filled keep their new text.
					JSONObject response=new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(response)){
						setData(response);
					}else{
						JsonUtil.toastWrongMsg(ProductInfoActivity03.this, response);
					}
				} catch (Exception e) {
					dlg.dismiss();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	/**
	 * "result" is read as a string and parsed again as an object. getString throws when a key is
	 * absent, which stops the remaining fields from being filled. A JSON null comes back as the
	 * text "null", which is why most fields are also compared against "null" before they are
	 * shown.
	 */
	private void setData(JSONObject response) throws Exception {
		JSONObject resultObject=new JSONObject(response.getString("result"));
		
		if(!TextUtils.isEmpty(resultObject.getString("product_name"))){
			tv_name.setText(resultObject.getString("product_name"));
		}
		
		if(!TextUtils.isEmpty(resultObject.getString("category_id"))&&!"null".equals(resultObject.getString("category_id"))){
			category_id=resultObject.getString("category_id");
		}
		if(!TextUtils.isEmpty(resultObject.getString("category_name"))&&!"null".equals(resultObject.getString("category_name"))){
			tv_type.setText(resultObject.getString("category_name"));
		}
		
		if(!TextUtils.isEmpty(resultObject.getString("storehouse_id"))&&!"null".equals(resultObject.getString("storehouse_id"))){
			storehouse_id=resultObject.getString("storehouse_id");
		}
		if(!TextUtils.isEmpty(resultObject.getString("store_name"))&&!"null".equals(resultObject.getString("store_name"))){
			tv_storeHouse.setText(resultObject.getString("store_name"));
		}
		
		if(!TextUtils.isEmpty(resultObject.getString("number"))&&!"null".equals(resultObject.getString("number"))){
			tv_num.setText(resultObject.getString("number"));
		}
		if(!TextUtils.isEmpty(resultObject.getString("cost_price"))&&!"null".equals(resultObject.getString("cost_price"))){
			tv_costPrice.setText(resultObject.getString("cost_price"));
		}
		if(!TextUtils.isEmpty(resultObject.getString("market_price"))&&!"null".equals(resultObject.getString("market_price"))){
			tv_marketPrice.setText(resultObject.getString("market_price"));
		}
		if(!TextUtils.isEmpty(resultObject.getString("store"))&&!"null".equals(resultObject.getString("store"))){
			tv_store.setText(resultObject.getString("store"));
		}
		if(!TextUtils.isEmpty(resultObject.getString("description"))&&!"null".equals(resultObject.getString("description"))){
			tv_desc.setText(resultObject.getString("description"));
		}
		
		// Both timestamps are set without the empty or "null" check, so a JSON null shows as the
		// literal text "null".
		tv_createTime.setText(resultObject.getString("created_at"));
		tv_updateTime.setText(resultObject.getString("updated_at"));
		
		// product_img is a '#'-separated list of image paths; up to three are shown
		photoStr=resultObject.getString("product_img").split("#");
		
		// Worked cases: "a.jpg" gives length 1 and shows slot 1; "a.jpg#b.jpg" shows slots 1–2;
		// three paths show all three. An empty string splits to a single empty element, which
		// fails the emptiness test here, so the photo area is left as it was; four or more paths
		// match no branch.
		if(photoStr.length==1&&!TextUtils.isEmpty(photoStr[0])){
			ll_photo.setVisibility(View.VISIBLE);
			
			img_photo01.setVisibility(View.VISIBLE);
			img_photo02.setVisibility(View.GONE);
			img_photo03.setVisibility(View.GONE);
			
			rl_01.setVisibility(View.VISIBLE);
			rl_02.setVisibility(View.GONE);
			rl_03.setVisibility(View.GONE);
			
			// The paths are relative and get the server root prepended; Picasso loads
			// asynchronously and scales each image to 70×70 pixels before setting it into the
			// view.
			Picasso.with(this)
			.load("http://app.crmhost.example/" + photoStr[0])
			.resize(70, 70).into(img_photo01);
			
		}else if(photoStr.length==2){
			ll_photo.setVisibility(View.VISIBLE);
			
			rl_01.setVisibility(View.VISIBLE);
			rl_02.setVisibility(View.VISIBLE);
			rl_03.setVisibility(View.GONE);
			
			img_photo01.setVisibility(View.VISIBLE);
			img_photo02.setVisibility(View.VISIBLE);
			img_photo03.setVisibility(View.GONE);
			
			Picasso.with(this)
			.load("http://app.crmhost.example/" + photoStr[0])
			.resize(70, 70).into(img_photo01);
			
			Picasso.with(this)
			.load("http://app.crmhost.example/" + photoStr[1])
			.resize(70, 70).into(img_photo02);
			
		}else if(photoStr.length==3){
			ll_photo.setVisibility(View.VISIBLE);
			
			rl_01.setVisibility(View.VISIBLE);
			rl_02.setVisibility(View.VISIBLE);
			rl_03.setVisibility(View.VISIBLE);
			
			img_photo01.setVisibility(View.VISIBLE);
			img_photo02.setVisibility(View.VISIBLE);
			img_photo03.setVisibility(View.VISIBLE);
			
			Picasso.with(this)
			.load("http://app.crmhost.example/" + photoStr[0])
			.resize(70, 70).into(img_photo01);
			
			Picasso.with(this)
			.load("http://app.crmhost.example/" + photoStr[1])
			.resize(70, 70).into(img_photo02);
			
			Picasso.with(this)
			.load("http://app.crmhost.example/" + photoStr[2])
			.resize(70, 70).into(img_photo03);
		}
		
		
	}
	/**
	 * Results other than RESULT_OK are ignored, so a cancelled picker or edit screen changes
	 * nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(RESULT_OK!=resultCode){
			return;
		}
		
		switch(requestCode){
		// Request codes 200 and 201 carry a picked category or storehouse as the extras "key" (ID)
		// and "val" (display name).
		case 200:
			if(data!=null){
				category_id=data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			
			break;
		case 201:
			
			if(data!=null){
				storehouse_id=data.getExtras().getString("key");
				tv_storeHouse.setText(data.getExtras().getString("val"));
			}
			
			break;
		// A result with data closes this screen with RESULT_OK so the list reloads; a result
		// without data refreshes the details in place.
		case 400:
			// returning from the edit screen
			if(data!=null){
				setResult(RESULT_OK);
				finish();
			}else{
				load();
			}
		}
	}
	
	/**
	 * The edit request code 400 must match the case in onActivityResult. The image slots pass the
	 * relative path, without the server root, along with flag "1".
	 */
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.titlebar_right_Txt:
			intent.putExtra("producrID", producrID);
			
			intent.setClass(this, UpdateProductActivity03.class);
			startActivityForResult(intent, 400);
			break;
		case R.id.rl_01:
			
			intent.setClass(this, BigImageActivity.class);
			intent.putExtra("url", photoStr[0]);
			intent.putExtra("flag", "1");
			startActivity(intent);
			break;
		case R.id.rl_02:
			
			intent.setClass(this, BigImageActivity.class);
			intent.putExtra("url", photoStr[1]);
			intent.putExtra("flag", "1");
			startActivity(intent);
			break;
		case R.id.rl_03:
			
			intent.setClass(this, BigImageActivity.class);
			intent.putExtra("url", photoStr[2]);
			intent.putExtra("flag", "1");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Always reports RESULT_OK, so ProductMainListActivity03, which reloads on request 200 with
	 * RESULT_OK, refreshes even when nothing changed.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}
}
