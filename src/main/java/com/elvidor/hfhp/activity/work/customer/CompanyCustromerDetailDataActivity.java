/*
 * Shows one company customer's details fetched from the server and offers owner actions through a
 * popup menu. onCreate reads customer_id from the launching intent, binds the views in initView,
 * then calls LoadData, whose asynchronous success handler passes the parsed JSON to setData.
 * setData fills the text views and stores the level, is_fuzeren, contact id, sex and VIP codes in
 * fields. The title-bar menu button opens showPopupWindow, which reads those fields: isFzr decides
 * which entries are visible, and itemId is sent when adding to contacts. Results from the transfer
 * and edit screens return through onActivityResult, which either closes this screen or reloads the
 * data.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述:企业用户详情页面
 */
public class CompanyCustromerDetailDataActivity extends BaseActivity implements OnClickListener{
	private LinearLayout ly_goback;
	private TextView title;
	private LinearLayout ly_right;
	private ImageView img_right;
	/**
	 * Overwritten in onCreate by the intent extra, which is null when the launcher did not supply
	 * it. It is sent as the custorm_id parameter of every request and handed on to the transfer
	 * and edit screens.
	 */
	String customer_id="";
	private TextView et_com_name;
	private TextView tv_vip;
	private TextView tv_level;
	private TextView tv_com_hangye;
	private TextView et_net_station;
	private TextView tv_com_city;
	private TextView et_address_detail;
	private TextView tv_sex;
	private TextView et_name;
	private TextView et_mobile;
	private TextView et_tel_num;
	private TextView et_postion;
	private TextView et_e_mail;
	private TextView et_qq_num;
	private TextView et_weichat;
	private TextView tv_source;
	private TextView et_com_comment;
	/**
	 * Raw codes from the last successful load; they stay empty until setData runs.
	 */
	private String sexId="";
	private String isVipId="";
	private String levelId="";
	/**
	 * contanct_id from the last load, sent by AddComCantacts; it stays empty if the user confirms
	 * before data has arrived.
	 */
	String itemId="";
	/**
	 * is_fuzeren code from the last load. While it is empty, a popup opened early leaves the
	 * transfer and delete entries at their layout default visibility.
	 */
	private String isFzr="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_custromer_data_detail);
		customer_id=getIntent().getStringExtra("customer_id");
		// initView must run before LoadData because setData writes into the views found there.
		initView();
		LoadData();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView)findViewById(R.id.titlebar_title);
		title.setText("公司客户详情");
		ly_right = (LinearLayout)findViewById(R.id.titlebar_right_ll);
		img_right=(ImageView) findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);
		et_com_name=(TextView) findViewById(R.id.et_com_name);
		tv_vip=(TextView) findViewById(R.id.tv_vip);
		tv_level=(TextView) findViewById(R.id.tv_level);
		tv_com_hangye=(TextView) findViewById(R.id.tv_com_hangye);
		et_net_station=(TextView) findViewById(R.id.et_net_station);
		tv_com_city=(TextView) findViewById(R.id.tv_com_city);
		et_address_detail=(TextView) findViewById(R.id.et_address_detail);
		tv_sex=(TextView) findViewById(R.id.tv_sex);
		et_name=(TextView) findViewById(R.id.et_name);
		et_mobile=(TextView) findViewById(R.id.et_mobile);
		et_tel_num=(TextView) findViewById(R.id.et_tel_num);
		et_postion=(TextView) findViewById(R.id.et_postion);
		et_e_mail=(TextView) findViewById(R.id.et_e_mail);
		et_qq_num=(TextView) findViewById(R.id.et_qq_num);
		et_weichat=(TextView) findViewById(R.id.et_weichat);
		tv_source=(TextView) findViewById(R.id.tv_source);
		et_com_comment=(TextView) findViewById(R.id.et_com_comment);

		// Both title-bar areas route to this activity's onClick, which tells them apart by view
		// id.
		ly_goback.setOnClickListener(this);
		ly_right.setOnClickListener(this);
	}
	
	/**
	 * Fetches the detail record asynchronously. It is called at creation and again when the edit
	 * screen (request 400) returns RESULT_OK. Each call creates a new client with a 5000 ms
	 * timeout.
	 */
	public void LoadData(){
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		client.get("http://app.crm-portal.example/apis/crm/customer/company-detail01", params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject root = new JSONObject(new String(arg2));
							// JsonUtil.isSuccess decides the branch. Any exception from parsing or
							// setData, such as a missing key, is only printed, so views set before
							// the failing key keep their new text.
							if(JsonUtil.isSuccess(root)){
								setData(root);
							}else{
								JsonUtil.toastWrongMsg(CompanyCustromerDetailDataActivity.this, root);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							jsonObject.getString("message");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		});
	
	}
	
	/**
	 * Reads result with getString and parses it again, so it accepts result either as a nested
	 * object (Android's getString coerces it to JSON text) or as a JSON-encoded string. getString
	 * throws JSONException for any absent key, which stops the remaining assignments.
	 */
	private void setData(JSONObject root)
			throws JSONException {
		JSONObject result=new JSONObject(root.getString("result"));
		et_com_name.setText(result.getString("company_name"));
		// Website and landline are skipped when they are empty or the text "null", which is how a
		// JSON null reads through getString. In that case the view keeps its layout text; the
		// other fields have no such check.
		if(!"".equals(result.getString("website")) && !"null".equals(result.getString("website"))){
			et_net_station.setText(result.getString("website"));
		}
		
		et_address_detail.setText(result.getString("company_address"));
		et_name.setText(result.getString("username"));
		et_mobile.setText(result.getString("mobile"));
		if(!"".equals(result.getString("landline_num")) && !"null".equals(result.getString("landline_num"))){
			et_tel_num.setText(result.getString("landline_num"));
		}
		
		et_postion.setText(result.getString("position"));
		et_e_mail.setText(result.getString("email"));
		et_qq_num.setText(result.getString("qq"));
		et_weichat.setText(result.getString("weixin"));
		et_com_comment.setText(result.getString("remark"));
		tv_com_city.setText(result.getString("address_name"));
		tv_com_hangye.setText(result.getString("industry"));
		// Only A, B and C are mapped; for example "B" shows the B label, and any other code leaves
		// tv_level unchanged.
		levelId=result.getString("level");
		if("A".equals(levelId)){
			tv_level.setText("A(重要客户)");
		}else if("B".equals(levelId)){
			tv_level.setText("B(普通客户)");
		}else if("C".equals(levelId)){
			tv_level.setText("C(潜在客户)");
		}
		isFzr=result.getString("is_fuzeren");
		// "1" and "2" show the menu button and "3" hides it; any other value leaves it at its
		// current visibility. showPopupWindow further splits "1" from "2".
		if("1".equals(result.getString("is_fuzeren"))){
			ly_right.setVisibility(View.VISIBLE);
		}else if("2".equals(result.getString("is_fuzeren"))){
			ly_right.setVisibility(View.VISIBLE);
		}else if("3".equals(result.getString("is_fuzeren"))){
			ly_right.setVisibility(View.GONE);
		}
		itemId=result.getString("contanct_id");
		
		//性别id
		sexId=result.getString("sex");
		// Any code other than "1", including empty or "null", falls to the else label.
		if("1".equals(sexId)){
			tv_sex.setText("男");
		}else{
			tv_sex.setText("女");
		}
		
		tv_source.setText(result.getString("source"));
		
		//是否是vip
		isVipId=result.getString("is_vip");
		// As with sex, only "1" selects the first label; every other value shows the second.
		if("1".equals(isVipId)){
			tv_vip.setText("是");
		}else{
			tv_vip.setText("否");
		}
	}

	@Override
	public void onClick(View v) {
		// Both the left bar and onKeyDown set RESULT_OK before finishing, so the caller always
		// receives an OK result on leaving.
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.titlebar_right_ll://弹出pop
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a fresh popup on every call and anchors it below the tapped view.
	 */
	private void showPopupWindow(View v) {    
		View popWindow = LayoutInflater.from(this).inflate(R.layout.pop_cus, null);
		Intent intent=new Intent();
		// The fourth argument makes the popup focusable so it receives key events such as Back.
		final PopupWindow popupWindow = new PopupWindow(popWindow,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		TextView tv_zr_cus=(TextView) popWindow.findViewById(R.id.tv_zr_cus);
		TextView tv_edit_cus=(TextView) popWindow.findViewById(R.id.tv_edit_cus);
		TextView tv_del_cus=(TextView) popWindow.findViewById(R.id.tv_del_cus);
		TextView tv_add_cus=(TextView) popWindow.findViewById(R.id.tv_add_cus);
		View v_01=popWindow.findViewById(R.id.v_01);
		View v_02=popWindow.findViewById(R.id.v_02);
		// The separators v_01 and v_02 follow the entries they divide. For "1" both entries show,
		// for "2" both hide, and the edit and add entries stay at the layout default.
		if("1".equals(isFzr)){
			tv_zr_cus.setVisibility(View.VISIBLE);
			v_01.setVisibility(View.VISIBLE);
			tv_del_cus.setVisibility(View.VISIBLE);
			v_02.setVisibility(View.VISIBLE);
		}else if("2".equals(isFzr)){
			tv_zr_cus.setVisibility(View.GONE);
			v_01.setVisibility(View.GONE);
			tv_del_cus.setVisibility(View.GONE);
			v_02.setVisibility(View.GONE);
		}
		
		
		//转让
		tv_zr_cus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("custorm_id", customer_id);
				intent.setClass(CompanyCustromerDetailDataActivity.this, CompanyEmployeeActivity.class);
				startActivityForResult(intent, 300);
				popupWindow.dismiss();
			}
		});
		
		//编辑
		tv_edit_cus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("customer_id", customer_id);
				intent.setClass(CompanyCustromerDetailDataActivity.this, UpdataCompanyCustomerActivity.class);
				// Request code 400 makes onActivityResult reload this page when the edit screen
				// returns RESULT_OK.
				startActivityForResult(intent, 400);
				popupWindow.dismiss();
			}
		});
		
		//删除
		tv_del_cus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each entry dismisses the popup after starting its action; the confirm dialog is
				// a separate window and stays open.
				dialogDelete();
				popupWindow.dismiss();
			}
		});
		//加入通讯录
		tv_add_cus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogAdd();
				popupWindow.dismiss();
			}
		});
		
		popupWindow.setTouchable(true);    
		popupWindow.setTouchInterceptor(new  OnTouchListener() {      
			@Override    
			 public boolean onTouch(View v, MotionEvent event) {       
			 // 这里如果返回true的话，touch事件将被拦截    
			 // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss   
				return  false ;      
			    }    
		  });    
     
		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框  
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));  
		// 设置好参数之后再show   
		popupWindow.showAsDropDown(v,-130,10);  
	}
	
	
	/**
	 * Builds a confirm dialog from dialog_del: the left button only cancels, and the right one
	 * calls deleteData and then cancels.
	 */
	private void dialogDelete() {
		View dialogView = View.inflate(this, R.layout.dialog_del, null);
		final TextView tv_title=(TextView) dialogView.findViewById(R.id.tv_title);
		Button tv_left = (Button) dialogView.findViewById(R.id.tv_left);
		Button tv_right = (Button) dialogView.findViewById(R.id.tv_right);
		tv_title.setText("确定删除？");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		//取消
		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		//确定
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteData();
				dialog.cancel();
			}
		});
	}
	
	
	/**
	 * Shows a blocking progress dialog and then sends the delete request; no timeout is set here,
	 * so the client default applies.
	 */
	private void deleteData(){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-portal.example/apis/crm/customer/delete-custorm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The progress dialog is dismissed before parsing so it closes even when parsing
				// throws.
				dlg.dismiss();
				try {
					JSONObject root=new JSONObject(new String(arg2));
					// On success the server message is shown and the screen finishes through
					// ActivityUtil without calling setResult.
					if(JsonUtil.isSuccess(root)){
						JsonUtil.toastWrongMsg(CompanyCustromerDetailDataActivity.this, root);
						ActivityUtil.finish(CompanyCustromerDetailDataActivity.this);
					}else{
						JsonUtil.toastWrongMsg(CompanyCustromerDetailDataActivity.this, root);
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
					// When the response body is null, the String constructor throws and the catch
					// swallows it, so no message appears.
					JSONObject root=new JSONObject(new String(arg2));
					String msg=root.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
	}
	
	
	//加入我的通讯录
	private void dialogAdd() {
		// Reuses the dialog_del layout with a different title; only the right button triggers
		// AddComCantacts.
		View dialogView = View.inflate(this, R.layout.dialog_del, null);
		final TextView tv_title=(TextView) dialogView.findViewById(R.id.tv_title);
		Button tv_left = (Button) dialogView.findViewById(R.id.tv_left);
		Button tv_right = (Button) dialogView.findViewById(R.id.tv_right);
		tv_title.setText("是否加入通讯录?");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		//取消
		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		//确定
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddComCantacts(itemId);
				dialog.cancel();
			}
		});
	}
	
	
	/**
	 * Sends the contact id with type "1" to the transform endpoint, following the same
	 * progress-dialog pattern as deleteData. Both outcomes toast the server message, and the page
	 * stays open.
	 */
	private void AddComCantacts(String contant_id){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("contanct_id", contant_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("type", "1");
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.crm-portal.example/apis/crm/customer/transform-custorm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject root=new JSONObject(new String(arg2));
					if(JsonUtil.isSuccess(root)){
						JsonUtil.toastWrongMsg(CompanyCustromerDetailDataActivity.this, root);
					}else{
						JsonUtil.toastWrongMsg(CompanyCustromerDetailDataActivity.this, root);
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
					JSONObject root=new JSONObject(new String(arg2));
					root.getString("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Results other than RESULT_OK return early, so a child screen closed without OK changes
	    // nothing here.
	    switch (resultCode) {
	    case RESULT_OK: 
	        break; 
	    default: 
	        return; 
	    }
        switch (requestCode) {
        // A successful transfer (300) closes this screen with RESULT_OK; a successful edit (400)
        // refetches the record.
        case 300:
        	setResult(RESULT_OK);
			ActivityUtil.finish(this);
			break;
        case 400:
        	LoadData();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event (repeat count 0) is consumed: it sets RESULT_OK, finishes and
		// returns true. Repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
