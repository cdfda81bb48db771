/*
 * Loads one product's details from the server, using the id passed in the launching intent, fills
 * the edit form and a photo grid, and posts the edited fields back on submit. The grid is backed
 * by mList, which the activity and MyAdapter share: each PhotoBean is a server image (flag "1",
 * drawn from its URL), a photo taken on the device (flag "0", type "0", drawn from its small file
 * path), or the add slot (type "1"). Category and warehouse choices arrive through
 * onActivityResult with request codes 200 and 201, or through the "add_product" broadcast, and
 * both update category_id, storehouse_id and the labels. Camera shots are saved under the image
 * directory with names taken from the counter number, then compressed, watermarked and added to
 * the grid; submit uploads only device photos.
 */
package com.elvidor.hfhp.activity.work.product02;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.PhotoBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.ImageUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.bitmap.ImageFileCache;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 编辑产品
 */
public class UpdateProductActivity03 extends BaseActivity implements View.OnClickListener {
	private TextView tv_type,tv_storeHouse,tv_submit,tv_title;
	private LinearLayout ll_goback,ll_type,ll_storeHouse;
	private EditText et_name,et_num,et_costPrice,et_marketPrice,et_desc,et_store;
	private mGridView gv;

	MyAdapter adapter;
	private static String PATH_IMAGE = SignActivity.PATH_IMAGE;
	private static String imgPath = PATH_IMAGE + "/";

	/**
	 * Selected ids sent on submit; they start empty and are filled by setData, by picker results
	 * or by the broadcast receiver.
	 */
	String category_id = "",storehouse_id = "";
	private IntentFilter intentFilter;
	private MyBoradcastRecriver myBoradcastRecriver;

	/**
	 * Product id from the "producrID" intent extra, used by load, submit and server image
	 * deletion.
	 */
	String producrID = "";
	/**
	 * The adapter holds this same list instance, so every change here must be followed by
	 * adapter.update to redraw the grid.
	 */
	List<PhotoBean> mList = new ArrayList<PhotoBean>();

	/**
	 * Counter in the next camera file name; addImg and onActivityResult both build the path from
	 * it, so it must stay unchanged between starting the camera and receiving the result. It only
	 * increments after cropPhoto succeeds.
	 */
	int number = 0;
	int screenWidth;
	ViewGroup.LayoutParams para;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_product);
		screenWidth = MathUtil.getPhonePX(this);
		producrID = this.getIntent().getStringExtra("producrID");
		// initView must run before load, because setData writes into the views and gv that
		// initView looks up.
		initView();
		initData();
		initEvent();
		load();
	}

	private void initView() {
		doTitle();

		et_name = (EditText) findViewById(R.id.et_name);
		et_num = (EditText) findViewById(R.id.et_num);
		et_costPrice = (EditText) findViewById(R.id.et_costPrice);
		et_marketPrice = (EditText) findViewById(R.id.et_marketPrice);
		et_store = (EditText) findViewById(R.id.et_store);
		et_desc = (EditText) findViewById(R.id.et_desc);

		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_storeHouse = (LinearLayout) findViewById(R.id.ll_storeHouse);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_storeHouse = (TextView) findViewById(R.id.tv_storeHouse);

		// Registered here and unregistered in onDestroy; the receiver writes straight into tv_type
		// and tv_storeHouse, so the views must be found first.
		intentFilter = new IntentFilter();
		intentFilter.addAction("add_product");

		myBoradcastRecriver = new MyBoradcastRecriver();
		this.registerReceiver(myBoradcastRecriver, intentFilter);

		// The grid is shown and the ll_photo area hidden, so photos on this screen are edited only
		// through gv.
		findViewById(R.id.gv).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_photo).setVisibility(View.GONE);
		gv = (mGridView) findViewById(R.id.gv);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑产品");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// 获取手机屏幕宽度
		screenWidth = MathUtil.getPhonePX(this);
		// Creates the image directory if it is missing, otherwise passes it to
		// ImageFileCache.deleteAllFiles, so files from earlier sessions do not share the numbered
		// names starting again at 0.
		File file = new File(PATH_IMAGE);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
			}
		} else {
			ImageFileCache.deleteAllFiles(file);
		}
	}

	private void initEvent() {
		ll_type.setOnClickListener(this);
		ll_storeHouse.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	/**
	 * Sends a GET for the product detail with the company id and product id behind a blocking
	 * progress dialog; a success response is handed to setData, any other response has its message
	 * shown, and parse failures are only logged.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", producrID);

		final ProgressDialog dlg = ProgressDialog.show(UpdateProductActivity03.this, "", "请稍等");

		client.get("http://api.example/apis/crm/product/product-detail", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jb = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jb)) {
						setData(jb);
					} else {
						JsonUtil.toastWrongMsg(UpdateProductActivity03.this, jb);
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
	 * The "result" field holds a JSON object that is parsed a second time; getString throws if a
	 * key is missing, and that exception reaches the catch block in load, leaving the form partly
	 * filled.
	 */
	private void setData(JSONObject jb) throws Exception {
		JSONObject result = new JSONObject(jb.getString("result"));

		if (!TextUtils.isEmpty(result.getString("product_name"))) {
			et_name.setText(result.getString("product_name"));
		}
		// Apart from the name, each field is skipped when it is empty or the literal text "null",
		// which is what getString returns for a JSON null, so the form's defaults stay in place.
		if (!TextUtils.isEmpty(result.getString("category_id")) && !"null".equals(result.getString("category_id"))) {
			category_id = result.getString("category_id");
		}
		if (!TextUtils.isEmpty(result.getString("category_name")) && !"null".equals(result.getString("category_name"))) {
			tv_type.setText(result.getString("category_name"));
		}
		if (!TextUtils.isEmpty(result.getString("storehouse_id")) && !"null".equals(result.getString("storehouse_id"))) {
			storehouse_id = result.getString("storehouse_id");
		}
		if (!TextUtils.isEmpty(result.getString("store_name")) && !"null".equals(result.getString("store_name"))) {
			tv_storeHouse.setText(result.getString("store_name"));
		}
		if (!TextUtils.isEmpty(result.getString("number")) && !"null".equals(result.getString("number"))) {
			et_num.setText(result.getString("number"));
		}
		if (!TextUtils.isEmpty(result.getString("cost_price")) && !"null".equals(result.getString("cost_price"))) {
			et_costPrice.setText(result.getString("cost_price"));
		}
		if (!TextUtils.isEmpty(result.getString("market_price")) && !"null".equals(result.getString("market_price"))) {
			et_marketPrice.setText(result.getString("market_price"));
		}
		if (!TextUtils.isEmpty(result.getString("store")) && !"null".equals(result.getString("store"))) {
			et_store.setText(result.getString("store"));
		}
		if (!TextUtils.isEmpty(result.getString("description")) && !"null".equals(result.getString("description"))) {
			et_desc.setText(result.getString("description"));
		}


		// product_img is a '#'-separated list of relative image paths, so "a.jpg#b.jpg" gives two
		// server beans. Splitting an empty string still yields one empty element, which is why the
		// loop only runs when the value is non-empty.
		String[] arr = result.getString("product_img").split("#");
		if (!TextUtils.isEmpty(result.getString("product_img"))) {
			for (int i = 0; i < arr.length; i++) {
				PhotoBean bean = new PhotoBean();
				bean.setImg_big("");
				bean.setImg_small("");
				bean.setImg_url(arr[i]);
				bean.setFlag("1");
				bean.setType("0");

				mList.add(bean);
			}
		}
		// The add slot is appended unless exactly three images came back; for example, two server
		// images give [image, image, add].
		if (mList.size() != 3) {
			PhotoBean bean = new PhotoBean();
			bean.setImg_big("");
			bean.setImg_small("");
			bean.setImg_url("");
			bean.setFlag("0");
			bean.setType("1");

			mList.add(bean);
		}

		adapter = new MyAdapter(this, mList);
		gv.setAdapter(adapter);

	}

	/**
	 * Exit confirmation: the left button only closes the dialog, while the right one finishes the
	 * activity without saving.
	 */
	private void dialog() {
		View mView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
		Button tv_left = (Button) mView.findViewById(R.id.tv_left);
		Button tv_right = (Button) mView.findViewById(R.id.tv_right);

		tv_title.setText("确定退出编辑吗");

		final Dialog dialog = new Dialog(this,R.style.friend_dialog);

		dialog.setContentView(mView);
		dialog.show();

		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dialog.cancel();
			}
		});
	}

	/**
	 * Name, number and market price are required; the first empty one shows a toast and stops the
	 * submit before any request is built.
	 */
	private void submit() throws Exception {
		String name = et_name.getText().toString().trim();
		String num = et_num.getText().toString().trim();
		String marketPrice = et_marketPrice.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			toast("请输入产品名称");
			return;
		}
		if (TextUtils.isEmpty(num)) {
			toast("请输入产品编号");
			return;
		}
		if (TextUtils.isEmpty(marketPrice)) {
			toast("请输入销售价");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout of 5000 ms for this update request.
		client.setTimeout(5000);

		RequestParams params = new RequestParams();

		params.put("id",producrID);
		params.put("user_id",SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("product_name",name);
		params.put("number",num);
		params.put("category_id",category_id);
		params.put("storehouse_id",storehouse_id);
		params.put("store",et_store.getText().toString().trim());
		params.put("sales_volume","");
		params.put("market_price",marketPrice);
		params.put("cost_price",et_costPrice.getText().toString().trim());
		params.put("description",et_desc.getText().toString().trim());

		// Only device photos (flag "0") are attached, as files read from their small, compressed
		// path; server images are not sent again. A one-item list holds only the add slot, so
		// nothing is attached. At index 2 the type must also be "0", because the add slot has flag
		// "0" too; for example, [server, device, add] attaches only photo2.
		if (mList.size() == 1) {

		} else if (mList.size() == 2) {
			if("0".equals(mList.get(0).getFlag())){
				params.put("photo1", new File(mList.get(0).getImg_small()));
			}
		} else if (mList.size() == 3) {
			if("0".equals(mList.get(0).getFlag())){
				params.put("photo1", new File(mList.get(0).getImg_small()));
			}
			if("0".equals(mList.get(1).getFlag())){
				params.put("photo2", new File(mList.get(1).getImg_small()));
			}
			if("0".equals(mList.get(2).getType()) && "0".equals(mList.get(2).getFlag())){
				params.put("photo3", new File(mList.get(2).getImg_small()));
			}
		}

		final ProgressDialog dlg = ProgressDialog.show(UpdateProductActivity03.this, "", "请稍等");

		client.post("http://api.example/apis/crm/product/update-product01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jb = new JSONObject(new String(responseBody));
					// The server message is shown before the success check, so it also appears on
					// success; only a success response sets RESULT_OK and closes the screen.
					JsonUtil.toastWrongMsg(UpdateProductActivity03.this, jb);
					if(JsonUtil.isSuccess(jb)){
						setResult(RESULT_OK);
						ActivityUtil.finish(UpdateProductActivity03.this);
					}
				} catch (Exception e) {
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
	 * Photo source dialog. The camera option is widened to the screen width, and the cancel button
	 * and the select_Gender_V area both just close the dialog.
	 */
	private void addImg() {
		View mView = View.inflate(this, R.layout.dialog_select_photo02, null);

		TextView tvPhoto = (TextView) mView.findViewById(R.id.tv_photo);
		TextView tv_other = (TextView) mView.findViewById(R.id.tv_cancel);
		View selectGenderView = mView.findViewById(R.id.select_Gender_V);

		// 设置弹窗宽度
		para = tvPhoto.getLayoutParams();
		para.width = screenWidth;
		tvPhoto.setLayoutParams(para);

		final Dialog dialog = new Dialog(this,R.style.friend_dialog);

		dialog.setContentView(mView);
		dialog.show();

		tvPhoto.setVisibility(View.VISIBLE);

		tvPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera writes full-size output to imgPath + number + ".jpg";
				// onActivityResult rebuilds the same path from number under request code 300.
				Uri imageUri = Uri.fromFile(new File(imgPath + number + ".jpg"));
				Intent intent = new Intent();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 300);

				dialog.cancel();
			}
		});

		tv_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		selectGenderView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	// 保存拍摄的图片并加入列表
	public void cropPhoto(Uri uri) {
		String imgDir = imgPath + number + ".jpg";
		try {
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			if (!"".equals(imgDir)) {
				setPicToView(bitmap, imgDir);
				ImageUtil.compressAndAddWatermark(imgDir);
			}

			// Removes the add slot before the new photo is appended, so the slot can be added
			// again as the last item.
			for(int i=0;i<mList.size();i++){
				if("1".equals(mList.get(i).getType())){
					mList.remove(i);
				}
			}

			PhotoBean bean = new PhotoBean();
			bean.setImg_big(imgDir);
			// img_big keeps the camera file path and img_small the "_c" path from getNewPath,
			// which the grid displays and submit uploads.
			bean.setImg_small(getNewPath(imgDir));
			bean.setImg_url("");
			bean.setFlag("0");
			bean.setType("0");

			mList.add(bean);

			// The slot returns only while fewer than three items remain: [server, add] becomes
			// [server, device, add], but [server, device, add] becomes three photos with no slot.
			if(mList.size()<3){
				PhotoBean bean1 = new PhotoBean();
				bean1.setImg_big("");
				bean1.setImg_small("");
				bean1.setImg_url("");
				bean1.setFlag("0");
				bean1.setType("1");

				mList.add(bean1);
			}

			adapter.update(mList);
			// The next shot gets a new file name; an exception above skips this, so a retry reuses
			// the same name.
			number++;
			bitmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the two parts returned by ImageUtil.splitPath with "_c" between them and a dot before
	 * the second, so a base "x" and extension "jpg" become "x_c.jpg".
	 */
	private static String getNewPath(String imgDir){
		String[] str = ImageUtil.splitPath(imgDir);

		String newPath = str[0] + "_c" + "." + str[1];
		return newPath;
	}

	// 保存图片至指定路径
	private void setPicToView(Bitmap mBitmap, String imgdir) {
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测 sd是否可用
			return;
		}
		FileOutputStream b = null;
		try {
			b = new FileOutputStream(imgdir);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);// 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (b != null) {
					b.flush();
					b.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Delete confirmation for the grid item at position; only the right button goes on to del.
	 */
	private void delImg(final int position){
		View mView = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
		Button tv_left = (Button) mView.findViewById(R.id.tv_left);
		Button tv_right = (Button) mView.findViewById(R.id.tv_right);

		final Dialog dialog = new Dialog(this,R.style.friend_dialog);

		dialog.setContentView(mView);
		dialog.show();

		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				del(position);
				dialog.cancel();
			}
		});
	}

	/**
	 * A device photo (flag "0") is removed from the list alone. A server image is first deleted on
	 * the server by its img_url, and the list changes only after a success response. Both paths
	 * remove the add slot, remove position and append a new slot; since the slot is always last,
	 * removing it does not shift position. For example, deleting index 1 of [server, device, add]
	 * gives [server, add].
	 */
	private void del(final int position){
		if("0".equals(mList.get(position).getFlag())){
			for(int i=0;i<mList.size();i++){
				if("1".equals(mList.get(i).getType())){
					mList.remove(i);
				}
			}
			mList.remove(position);
			PhotoBean bean = new PhotoBean();
			bean.setImg_big("");
			bean.setImg_small("");
			bean.setImg_url("");
			bean.setFlag("0");
			bean.setType("1");

			mList.add(bean);
			adapter.update(mList);
		}else{
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("product_id", producrID);
			params.put("img_name", mList.get(position).getImg_url());

			final ProgressDialog dlg = ProgressDialog.show(UpdateProductActivity03.this, "", "请稍等");

			client.post("http://api.example/apis/crm/product/delete-product-img", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dlg.dismiss();
					try {
						JSONObject jb = new JSONObject(new String(responseBody));
						JsonUtil.toastWrongMsg(UpdateProductActivity03.this, jb);
						if(JsonUtil.isSuccess(jb)){
							for(int i=0;i<mList.size();i++){
								if("1".equals(mList.get(i).getType())){
									mList.remove(i);
								}
							}
							mList.remove(position);
							PhotoBean bean = new PhotoBean();
							bean.setImg_big("");
							bean.setImg_small("");
							bean.setImg_url("");
							bean.setFlag("0");
							bean.setType("1");

							mList.add(bean);
							adapter.update(mList);
						}
					} catch (Exception e) {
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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pickers and cancelled camera shots are ignored; number stays unchanged, so the
		// next shot reuses the same file name.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			// Category and warehouse pickers return the chosen id under "key" and its label under
			// "val".
			case 200:
				if (data != null) {
					category_id = data.getExtras().getString("key");
					tv_type.setText(data.getExtras().getString("val"));
				}
				break;
			case 201:
				if (data != null) {
					storehouse_id = data.getExtras().getString("key");
					tv_storeHouse.setText(data.getExtras().getString("val"));
				}
				break;
			case 300:
				Uri imageUri = Uri.fromFile(new File(imgPath + number + ".jpg"));
				cropPhoto(imageUri);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			// Submit exceptions are only logged, so a failure here leaves the screen open with no
			// message.
			case R.id.titlebar_right_Txt:
				try {
					submit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.titlebar_left_ll:
				dialog();
				break;
			case R.id.ll_type:
				// Passes the current id and label, so the picker can open on the current choice;
				// its result comes back under request code 200, and the warehouse picker's under
				// 201.
				intent.putExtra("key", category_id);
				intent.putExtra("val", tv_type.getText().toString().toString());
				intent.setClass(this, ProductTypeListActivity03.class);
				startActivityForResult(intent, 200);
				break;
			case R.id.ll_storeHouse:
				intent.putExtra("key", storehouse_id);
				intent.putExtra("val", tv_storeHouse.getText().toString().toString());
				intent.setClass(this, ProductWarehouseActivity03.class);
				startActivityForResult(intent, 201);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		dialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(myBoradcastRecriver);
	}

	class MyBoradcastRecriver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String flag = intent.getStringExtra("flag");
			String key = intent.getStringExtra("key");
			String val = intent.getStringExtra("val");

			if ("1".equals(flag)) {
				category_id = key;
				tv_type.setText(val);
			} else if ("2".equals(flag)) {
				storehouse_id = key;
				tv_storeHouse.setText(val);
			}
		}
	}

	/**
	 * Grid adapter over the photo list; update reassigns the list and redraws, and getView picks
	 * the image source from each bean's type and flag.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<PhotoBean> data;

		public MyAdapter(Context mContext, List<PhotoBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		public void update(List<PhotoBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled rows through the viewHolder tag and rebinds both click listeners on
		 * every call, so a recycled row never keeps an old item or position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PhotoBean item = (PhotoBean) getItem(position);

			viewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_photo, null);
				holder = new viewHolder();
				holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.tv = (TextView) convertView.findViewById(R.id.tv);

				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}

			if("0".equals(item.getType())){
				// A device photo is loaded from its small file path; a server image is loaded by
				// Picasso from the server base address plus its relative URL, resized to 50 by 50.
				// Both show the delete label.
				if("0".equals(item.getFlag())){
					ImageUtil.setPic(holder.img,item.getImg_small());
					holder.tv.setVisibility(View.VISIBLE);
				}else if("1".equals(item.getFlag())){
					Picasso.with(UpdateProductActivity03.this).load("http://api.example/" + item.getImg_url()).resize(50, 50).into(holder.img);
					holder.tv.setVisibility(View.VISIBLE);
				}
			}else{
				// The add slot shows the add_photo drawable and hides the delete label, so it
				// cannot be deleted.
				holder.img.setImageResource(R.drawable.add_photo);
				holder.tv.setVisibility(View.GONE);
			}

			holder.rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a row only does something for the add slot, where it opens the photo
					// source dialog.
					if("1".equals(item.getType())){
						addImg();
					}
				}
			});

			holder.tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delImg(position);
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the three row views found in getView, stored with setTag so recycled rows skip
	 * findViewById.
	 */
	private class viewHolder {
		RelativeLayout rl;
		ImageView img;
		TextView tv;
	}
}
