/*
 * Edits an existing personal customer. onCreate takes the customer id from the launching intent,
 * and a detail GET request fills the form. The user then changes fields directly, or through
 * dialogs and picker screens, and a POST saves the record. Fields such as levelId, sexId, isVipId,
 * typeId, sourceId and addressCode hold the coded values that the on-screen labels only display.
 * setData, the click handlers and onActivityResult all write these codes, and submit reads them.
 * The toggle flags sexStatus and vipStatus must stay in step with those codes. A successful save
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.CompAddressActivity02;
import com.elvidor.hfhp.activity.work.attendance.ProviceListActivity;
import com.elvidor.hfhp.adapter.CustomerTypeAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every tappable view, and onClick dispatches by view id.
 */
public class UpdataPersonalCustormerActivity extends BaseActivity implements OnClickListener{
	private LinearLayout ly_goback;
	private TextView title,titlebar_right_txt;
	private EditText et_name,et_mobile,et_com_name,et_position,et_tel,et_address,et_qq_num,et_weichat,
	                 et_e_mail,et_pinc,et_comment,et_webset;
	private TextView mTv_custome_type,tv_level,tv_city,tv_source;
	private String typeId;
	private String sexId="1",isVipId="1";//默认为男，重要客户
	/**
	 * levelId holds the letter A, B or C that is sent as "level". addressCode is a "province#city"
	 * code, either loaded from the server or rebuilt from the city picker.
	 */
	private String levelId="C",cityName="",cityCode="",proviceCode="",sourceName="",sourceId="",
			addressCode="",addr="";
	/**
	 * false pairs with sexId "1" and isVipId "1"; true pairs with sexId "2" and isVipId "0".
	 */
	private boolean sexStatus = false,vipStatus=false;//性别、是否重要客户的切换状态，默认false
	/**
	 * Id of the customer being edited, read from the "customer_id" extra and sent as "custorm_id"
	 * in both requests.
	 */
	String customer_id="";
	private LinearLayout ly_address;
	private ImageView img_switch_btn_isvip,img_switch_btn_sex;
	//客户状态:1:新建;2意向来源;3洽谈;4签订合同;5赢单;6输单
	private String[] mCustomerType={"新建","意向来源","沟通洽谈","签订合同","赢单","输单"};
	/**
	 * Parallel to mCustomerType by index, so position 0 ("新建") maps to "1" and position 5 ("输单")
	 * maps to "6".
	 */
	private String[] mCustomerTypeID={"1","2","3","4","5","6"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_custromer_person);
		Intent intent=getIntent();
		customer_id=intent.getStringExtra("customer_id");
		// initView both wires the views and starts the detail request, so the form fills
		// asynchronously after the screen is shown.
		initView();
	}
	//初始化控件
	private void initView(){
		//返回
		ly_goback=(LinearLayout)findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		//中间标题
		title=(TextView)findViewById(R.id.titlebar_title);
		title.setText("编辑个人客户");
		//右侧
		titlebar_right_txt=(TextView)findViewById(R.id.titlebar_right_Txt);
		titlebar_right_txt.setVisibility(View.VISIBLE);
		titlebar_right_txt.setText("完成");
		//输入框、输入选择框
		et_name=(EditText)findViewById(R.id.et_name);
		et_mobile=(EditText)findViewById(R.id.et_mobile);
		et_tel=(EditText)findViewById(R.id.et_tel);
		et_e_mail=(EditText)findViewById(R.id.et_e_mail);
		et_qq_num=(EditText)findViewById(R.id.et_qq_num);
		// Number-only keypad for these two fields; it limits the keyboard, not what setText can
		// put there.
		et_qq_num.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_tel.setInputType(InputType.TYPE_CLASS_NUMBER);	
		et_weichat=(EditText)findViewById(R.id.et_weichat);
		et_com_name=(EditText)findViewById(R.id.et_com_name);
		et_position=(EditText)findViewById(R.id.et_position);
		et_webset=(EditText)findViewById(R.id.et_webset);
		et_address=(EditText)findViewById(R.id.et_address);
		et_pinc=(EditText)findViewById(R.id.et_pinc);
		et_comment=(EditText)findViewById(R.id.et_com_comment);
		mTv_custome_type=(TextView)findViewById(R.id.tv_custome_type);
		tv_level=(TextView)findViewById(R.id.tv_level);
		tv_city=(TextView)findViewById(R.id.tv_city);
		tv_source=(TextView)findViewById(R.id.tv_source);
		img_switch_btn_isvip =(ImageView)findViewById(R.id.img_switch_btn_isvip);
		img_switch_btn_sex=(ImageView)findViewById(R.id.img_switch_btn_sex);
		ly_address=(LinearLayout)findViewById(R.id.ly_address);
		//客户级别
		tv_level.setOnClickListener(this);
		//客户所在城市
		tv_city.setOnClickListener(this);
		//客户来源
		tv_source.setOnClickListener(this);
		//重要程度，即是否重要客户
		img_switch_btn_isvip.setOnClickListener(this);
		//性别
		img_switch_btn_sex.setOnClickListener(this);
		// The address row opens the detailed-address picker with request code 501.
		ly_address.setOnClickListener(this);
		//点击完成-编辑完成
		titlebar_right_txt.setOnClickListener(this);
		//返回
		ly_goback.setOnClickListener(this);
		//客户状态
		mTv_custome_type.setOnClickListener(this);
		LoadData();
	}
	//加载数据
	private void LoadData(){
		AsyncHttpClient client = new AsyncHttpClient();
		// Five-second timeout for the detail load; the client in submit keeps the library default.
		client.setTimeout(5000);
		RequestParams params=new RequestParams();
		params.put("custorm_id",customer_id);
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		client.get("https://app.crm-service.example/apis/crm/customer/personal-detail01", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject object = new JSONObject(new String(arg2));
					// The return value is unused, but this throws if "result" is missing or is not
					// an object. The catch below then skips setData entirely.
					object.getJSONObject("result");
					// If the server reports failure, its error message is shown instead of filling
					// the form.
					if (JsonUtil.isSuccess(object)) {
						setData(object);
					}else{
						JsonUtil.toastWrongMsg(UpdataPersonalCustormerActivity.this,object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// The body's "message" is read and discarded, so the user sees no error and the
				// form keeps its defaults. A null body throws here and is caught.
				try {
					JSONObject object = new JSONObject(new String(arg2));
					object.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void setData(JSONObject object) throws JSONException {
		// Re-parses "result" from its string form. JsonUtil.textOf handles the plain text fields,
		// while the getString calls below throw if their key is absent, stopping the fill
		// part-way.
		JSONObject oj=new JSONObject(object.getString("result"));
		//客户姓名,客户手机
    	et_name.setText(JsonUtil.textOf(oj,"username"));
    	et_mobile.setText(JsonUtil.textOf(oj,"mobile"));
    	//公司地址,公司名称，客户备注
    	et_address.setText(JsonUtil.textOf(oj,"company_address"));
    	et_com_name.setText(JsonUtil.textOf(oj,"company_name"));
    	et_comment.setText(JsonUtil.textOf(oj,"remark"));
    	//邮箱,职位,QQ,微信
    	et_e_mail.setText(JsonUtil.textOf(oj,"email"));
    	et_position.setText(JsonUtil.textOf(oj,"position"));
		et_qq_num.setText(JsonUtil.textOf(oj,"qq"));
		et_weichat.setText(JsonUtil.textOf(oj,"weixin"));
		//客户决策力
		et_pinc.setText(JsonUtil.textOf(oj,"contact_rate"));
		//客户状态编码
		typeId=oj.getString("custorm_status");
		int tempType=Integer.parseInt(typeId);
		// custorm_status is 1-based, so "3" shows mCustomerType[2], "沟通洽谈". A value outside 1..6,
		// or one that is not a number, throws, and the remaining fields stay unfilled.
		mTv_custome_type.setText(mCustomerType[tempType-1]);
		//官网不能为空字符串或者为null的时候再设置数据
		if(!"".equals(oj.getString("website")) && !"null".equals(oj.getString("website")))
			et_webset.setText(oj.getString("website"));
		//固定电话不能为空字符串或者为null的时候再设置数据
		if(!"".equals(oj.getString("landline_num")) && !"null".equals(oj.getString("landline_num")))
			et_tel.setText(oj.getString("landline_num"));
		//地址编码,地址名称，客户级别A重要,B一般,C潜在
		addressCode=oj.getString("address_code");
    	// addressCode keeps the server's code, so saving without reopening the city picker sends
    	// it back unchanged.
    	tv_city.setText(oj.getString("address_name"));
    	levelId=oj.getString("level");
    	// A level other than A, B or C leaves the label as it was but still stores the letter,
    	// which submit sends back.
    	if("A".equals(levelId)){
    		tv_level.setText("A(重要客户)");
    	}else if("B".equals(levelId)){
    		tv_level.setText("B(普通客户)");
    	}else if("C".equals(levelId)){
    		tv_level.setText("C(潜在客户)");
    	}
    	//1:男，2女
    	sexId=oj.getString("sex");
    	// Any sex value other than "1" shows female, but sexId keeps the raw value until the
    	// toggle is tapped.
    	if("1".equals(sexId)){
			//男
    		img_switch_btn_sex.setImageResource(R.drawable.check_man);
    		sexStatus=false;
		}else{
			//女
			img_switch_btn_sex.setImageResource(R.drawable.check_women);
			sexStatus=true;
		}
    	//客户来源，来源ID，is_vip
    	sourceName=oj.getString("source");
    	tv_source.setText(oj.getString("source"));
    	sourceId=oj.getString("source_id");
    	isVipId=oj.getString("is_vip");
    	// Unlike sex, is_vip is normalized: anything but "1" becomes "0", so submit only ever
    	// sends "1" or "0".
    	if("1".equals(isVipId)){
			//重要客户
    		img_switch_btn_isvip.setImageResource(R.drawable.check_true);
    		vipStatus=false;
    		isVipId="1";
		}else{
			//非重要客户
			img_switch_btn_isvip.setImageResource(R.drawable.check_false);
			vipStatus=true;
			isVipId="0";
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// One intent is built per click and is used only by the branches that start a picker.
		Intent intent2 = new Intent();
		switch (v.getId()) {
		//客户状态
		case R.id.tv_custome_type:
			dialogType();
			break;
		//跳转到客户来源页面，选择客户来源
		case R.id.tv_source:
			// The flag extras ("1" here, "3" for the province list) go to the picker screens. The
			// request codes 1001, 200 and 501 match the codes that onActivityResult switches on.
			intent2.putExtra("flag", "1");
			intent2.setClass(UpdataPersonalCustormerActivity.this,CutomerSourceActivity.class);
			startActivityForResult(intent2, 1001);
			break;
			//跳转省份页面选择省份，再选择城市
		case R.id.tv_city:
			intent2.putExtra("flag", "3");
			intent2.setClass(UpdataPersonalCustormerActivity.this, ProviceListActivity.class);
			startActivityForResult(intent2, 200);
			break;
				//是否重要客户
		case R.id.img_switch_btn_isvip:
			// vipStatus true means "not important" is currently shown, so a tap switches to
			// important. Each tap flips the image, the flag and the code together.
			if(vipStatus){
				//重要客户
				img_switch_btn_isvip.setImageResource(R.drawable.check_true);
				vipStatus=false;
				//重要客户
				isVipId="1";
			}else{
				//非重要客户
				img_switch_btn_isvip.setImageResource(R.drawable.check_false);
				vipStatus=true;
				//非重要客户
				isVipId="0";
			}
			break;
			//性别
		case R.id.img_switch_btn_sex:
			// Same flip as the VIP toggle: true means female is shown, so a tap switches to male
			// "1".
			if(sexStatus){
				img_switch_btn_sex.setImageResource(R.drawable.check_man);
				sexStatus=false;
				//男
				sexId="1";
			}else{
				img_switch_btn_sex.setImageResource(R.drawable.check_women);
				sexStatus=true;
				//女
				sexId="2";					
			}
			break;
			//编辑完成--确认进行
		case R.id.titlebar_right_Txt:
			// Only name, mobile and a chosen source are required. Every other field is sent as
			// typed, including empty strings.
			if(checkParam()){
				submit();
			}
			break;
		case R.id.titlebar_left_ll:
			//点击返回键提示是否放弃编辑
			dialog();
			break;
		case R.id.tv_level:
			//选择客户级别
			dialogLevel();
			break;
			//选择客户所在地址
		case R.id.ly_address:
			intent2.setClass(UpdataPersonalCustormerActivity.this, CompAddressActivity02.class);
			startActivityForResult(intent2, 501);
			break;
		default:
			break;
		}
	}

	//客户类型:1:新建;2意向来源;3洽谈;4签订合同;5赢单;6输单
	private void dialogType(){
		// The list is rebuilt from mCustomerType each time the dialog opens.
		List<String> list = new ArrayList<String>();
		View contentView=View.inflate(UpdataPersonalCustormerActivity.this, R.layout.dialog_lv, null);
		final ListView lv=(ListView)contentView.findViewById(R.id.lv);
		final Dialog dialog=new Dialog(UpdataPersonalCustormerActivity.this,R.style.friend_dialog);
		dialog.setContentView(contentView);
		dialog.show();
		for(int i=0;i<mCustomerType.length;i++){
			list.add(mCustomerType[i]);
		}
		
		CustomerTypeAdapter adapter = new CustomerTypeAdapter(list, UpdataPersonalCustormerActivity.this);
		lv.setAdapter(adapter);
		// The clicked row index maps through both arrays at once. For example, position 4 shows
		// "赢单" and sets typeId to "5".
		adapter.setOnRangeClickListener(new CustomerTypeAdapter.OnRangeClickListener() {
			
			@Override
			public void rangeClickListener(int position) {
				dialog.dismiss();
				mTv_custome_type.setText(mCustomerType[position]);
				typeId=mCustomerTypeID[position];
			}
		});
	}
	
	private boolean checkParam(){
		String mobileStr=et_mobile.getText().toString().trim();
		if(TextUtils.isEmpty(et_name.getText().toString().trim())){
			toast("请输入客户姓名");
			return false;
		}
		if(TextUtils.isEmpty(mobileStr)){
			toast("请输入手机号");
			return false;
		}
		// sourceName is set either by setData from the server or by the source picker. A loaded
		// customer therefore passes this check unless the server sent an empty source.
		if(TextUtils.isEmpty(sourceName)){
			toast("请选择客户来源");
			return false;
		}
		return true;
	}
	//提示是否放弃编辑
	private void dialog(){
		View contentView=View.inflate(UpdataPersonalCustormerActivity.this, R.layout.dialog_del, null);
		TextView tv_title=(TextView)contentView.findViewById(R.id.tv_title);
		Button btn_dialog_left=(Button)contentView.findViewById(R.id.tv_left);
		Button btn_dialog_right = (Button)contentView.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(UpdataPersonalCustormerActivity.this, R.style.friend_dialog);
		dialog.setContentView(contentView);
		dialog.show();
		
		btn_dialog_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_dialog_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves without saving, and nothing typed is kept.
				finish();
				dialog.cancel();
			}
		});
	}
	//选择客户级别
	private void dialogLevel(){
		// Three fixed choices, each of which sets levelId to its letter. Each copies its text to
		// the label, using the same label text that setData shows.
		View contentView=View.inflate(UpdataPersonalCustormerActivity.this, R.layout.dialog_select_edu01, null);
		final TextView tv_01=(TextView)contentView.findViewById(R.id.tv_01);
		final TextView tv_02=(TextView)contentView.findViewById(R.id.tv_02);
		final TextView tv_03=(TextView)contentView.findViewById(R.id.tv_03);
		tv_01.setText("A(重要客户)");
		tv_02.setText("B(普通客户)");
		tv_03.setText("C(潜在客户)");
		
		final Dialog dialog = new Dialog(UpdataPersonalCustormerActivity.this, R.style.friend_dialog);
		dialog.setContentView(contentView);
		dialog.show();
		
		tv_01.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				levelId="A";
				tv_level.setText(tv_01.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_02.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				levelId="B";
				tv_level.setText(tv_02.getText().toString().trim());
				dialog.cancel();
			}
		});
		tv_03.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				levelId="C";
				tv_level.setText(tv_03.getText().toString().trim());
				dialog.cancel();
			}
		});
	}
	//回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode, so each picker must finish with 501, 200 or
		// 1001 as its result code for its data to be used. Any other code is ignored.
		switch (resultCode) {
			case 501:
				//客户详细地址
				if(data != null){
					// Only the address text box changes. submit reads the box, not addr.
					addr = data.getExtras().getString("addr");
					et_address.setText(addr);
				}
				break;
				
			case 200:
				cityName = data.getExtras().getString("cityname");
				cityCode = data.getExtras().getString("citycode");
				proviceCode = data.getExtras().getString("proviceCode");
				// Rebuilt as province code, "#", then city code; for example, "11" and "1101" give
				// "11#1101".
				addressCode = proviceCode + "#" + cityCode;
				tv_city.setText(cityName);
				break;
				//客户来源
			case 1001:
				if(data != null){
					// Both the shown name and the id are replaced, and submit sends sourceId as
					// "source".
					sourceName = data.getExtras().getString("sourceName");
					sourceId=data.getExtras().getString("sourceId");
					tv_source.setText(sourceName);
				}
				break;
		}
	}

	//提交信息
	private void submit(){
		// All text is trimmed before sending. Values loaded from the server go back exactly as
		// they now appear in the boxes.
		String name=et_name.getText().toString().trim();
		String mobileStr=et_mobile.getText().toString().trim();
		String com_nameStr=et_com_name.getText().toString().trim();
		String position=et_position.getText().toString().trim();
		String telStr=et_tel.getText().toString().trim();
		String addrStr=et_address.getText().toString().trim();
		String QQStr=et_qq_num.getText().toString().trim();
		String weiChat=et_weichat.getText().toString().trim();
		String eMailStr=et_e_mail.getText().toString().trim();
		String pinCStr=et_pinc.getText().toString().trim();
		String commentStr=et_comment.getText().toString().trim();
		String webset=et_webset.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());//当前用户ID
		params.put("company_id", SharedPrefUtil.getCompID());//当前公司ID
		params.put("custorm_id", customer_id);//客户ID
		//客户姓名，客户级别，客户性别
		params.put("username",name);
		params.put("level",levelId);
		params.put("sex", sexId);
		//手机1,手机2
		params.put("mobile",mobileStr);
		// The second mobile number is always sent empty.
		params.put("mobile1", "");
		//所在地址
		params.put("address_code",addressCode);
		//公司名称
		params.put("company_name",com_nameStr);
		//客户职位
		params.put("position", position);
		//客户网站信息
		params.put("website", webset);
		//客户座机
		params.put("landline_num", telStr);
		//详细地址
		params.put("company_address", addrStr);
		params.put("qq",QQStr );
		params.put("weixin", weiChat);
		//客户邮箱
		params.put("email",eMailStr);
		//客户决策力
		params.put("contact_rate", pinCStr);
		//客户来源ID,客户状态:1:新建;2意向来源;3洽谈;4签订合同;5赢单;6输单
		params.put("source",sourceId);
		// typeId comes either from the server's custorm_status or from the status dialog.
		params.put("custorm_status", typeId);
		//客户可用状态
		params.put("status", "1");
		//客户备注
		params.put("remark",commentStr);
		//是否重要客户（0：否，1：是）
		params.put("is_vip",isVipId);
		// The progress dialog covers the screen until either callback dismisses it, and both
		// callbacks dismiss it first.
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.post("https://app.crm-service.example/apis/crm/customer/modify-personal-custorm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(object)) {
						//返回到客户情况页面
						setResult(RESULT_OK);
						ActivityUtil.finish(UpdataPersonalCustormerActivity.this);
					}else{
						JsonUtil.toastWrongMsg(UpdataPersonalCustormerActivity.this,object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				try {
					// Unlike a failed load, a failed save shows the server's message as a toast.
					JSONObject object = new JSONObject(new String(arg2));
					String str=object.getString("message");
					toast(str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
