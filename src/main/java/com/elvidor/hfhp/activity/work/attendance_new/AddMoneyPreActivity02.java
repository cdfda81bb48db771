/*
 * Builds and sends a cash-advance request form. On creation it binds the title bar and form rows,
 * then fetches the approvers and shows their names joined by commas. The purpose comes from a
 * separate picker screen started with request code 200, whose result fills typeID and tv_type. The
 * repayment date comes from a date picker. Submitting validates the fields, posts them with the
 * stored user and company ids, and on success broadcasts, sets RESULT_OK and closes. Both the back
 * key and the title-bar back button ask for confirmation before leaving.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.money_apply.SelectMoneyPreTypeActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建现金预支
 */
public class AddMoneyPreActivity02 extends BaseActivity implements View.OnClickListener {

	private TextView tv_title, tv_date, tv_reportObject,tv_type,tv_right;
	private LinearLayout ll_goback,ll_type,ll_date;
	private EditText et_money,et_note;
	/**
	 * Holds the key returned by the purpose picker. It stays empty until a result arrives, and
	 * submit refuses to post while it is empty.
	 */
	String typeID="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_money_pre02);
		// initView must run first, because doTitle inside it assigns ll_goback and tv_right, which
		// initEvent then attaches listeners to.
		initView();
		initEvent();
		loadReceiverPerson();
	}


	private void initView() {
		doTitle();
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_type = (TextView) findViewById(R.id.tv_type); 
		tv_date = (TextView) findViewById(R.id.tv_date); 
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		et_money = (EditText) findViewById(R.id.et_money); 
		et_note = (EditText) findViewById(R.id.et_note); 
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_date.setOnClickListener(this);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建现金预支");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 预加载接收报告的人员
	 */
	private void loadReceiverPerson(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "1");
		// Requests approvers with type "1". The response's "result" field is parsed as a list of
		// ApprovalPerBean.
		client.get("http://api.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					List<ApprovalPerBean> datas = JSON.parseArray(jsonObject.getString("result"), ApprovalPerBean.class);
					// An empty list only reveals the reminder view and leaves tv_reportObject
					// blank, so submit later stops at its first check.
					if(datas.size()==0){
						findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
					}else{
						// Names are joined with commas; approvers A, B and C give "A,B,C".
						String names = datas.get(0).getName();
						if(datas.size()>1){
							for (int i = 1; i < datas.size(); i++) {
								names+=","+datas.get(i).getName();
							}
						}
						tv_reportObject.setText(names);
					}
				} catch (Exception e) {
					// Parse failures are only printed, so the approver field keeps its previous
					// text.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}

	/**
	 * Keeps the last picked date between openings of the picker; only its year, month and day
	 * fields are overwritten.
	 */
	protected Calendar dateCalendar = Calendar.getInstance();
	private void showDate(){
		int year = 0, monthOfYear = 0, dayOfMonth = 0;
		Calendar calendar = Calendar.getInstance();
		String date = tv_date.getText().toString().trim();
		// Existing text in "yyyy-MM-dd" form is split on dashes to seed the picker. Any part left
		// at zero falls back to today's value.
		if (date.length() > 4) {
			year = Integer.parseInt(date.split("-")[0]);
			monthOfYear = Integer.parseInt(date.split("-")[1]);
			dayOfMonth = Integer.parseInt(date.split("-")[2]);
		}
		int year2 = year==0?calendar.get(Calendar.YEAR):year;
		// The text month is 1-based while Calendar and the picker use 0-based months, so text
		// month 3 opens the picker on index 2.
		int monthOfYear2 = monthOfYear==0?calendar.get(Calendar.MONTH):monthOfYear-1;
		int dayOfMonth2 = dayOfMonth==0?calendar.get(Calendar.DAY_OF_MONTH):dayOfMonth;
		DatePickerDialog dialog;
		dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
				dateCalendar.set(Calendar.YEAR, year);
				dateCalendar.set(Calendar.MONTH, monthOfYear);
				dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Locale.US keeps the output digits ASCII, and the zero-padded form is what the
				// split above reads back on the next opening.
				java.text.SimpleDateFormat myDateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String myDateString = myDateFormat.format(dateCalendar.getTime());
				tv_date.setText(myDateString);
			}
		}, year2, monthOfYear2, dayOfMonth2);
		dialog.show();
	}

	/**
	 * 提交新建现金预支
	 */
	private void submit() throws Exception {
		String receiver = tv_reportObject.getText().toString().trim();
		String mount = et_money.getText().toString().trim();
		String date = tv_date.getText().toString().trim();
		String remark = et_note.getText().toString().trim();
		// Checks run in a fixed order and stop at the first missing value: approvers, purpose,
		// amount, then date. The remark is optional and may be sent empty, and the amount is sent
		// exactly as typed.
		if(TextUtils.isEmpty(receiver)){
			toast("请管理员设置财务审批权限");
			return;
		}
		if(TextUtils.isEmpty(typeID)){
			toast("请选择现金用途");
			return;
		}
		if(TextUtils.isEmpty(mount)){
			toast("请填写所需金额");
			return;
		}
		if(TextUtils.isEmpty(date)){
			toast("请选择还款日期");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type",typeID);
		params.put("need_money", mount);
		params.put("repay_date", date);
		params.put("description",remark);
		// The progress dialog is dismissed in both the success and the failure callback, so it
		// never outlives the request.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://api.example/apis/cash-advance/create-cash-advance", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject result = new JSONObject(new String(responseBody));
					// The server message is handed to JsonUtil before the success check, so
					// failures and successes both pass through it.
					JsonUtil.toastWrongMsg(AddMoneyPreActivity02.this, result);
					if (JsonUtil.isSuccess(result)) {
						// Notifies any receiver registered for the action "approval", then reports
						// RESULT_OK to the caller before closing.
						Intent intent=new Intent("approval");
						sendBroadcast(intent);
						setResult(RESULT_OK );
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * 显示提示框
	 * @param type :1-放弃编辑提示,2-删除提示
	 */
	private void dialog(final int type){
		// Type 1 asks whether to discard the edit, and its right button finishes the activity.
		// Type 2 only closes the dialog. The left button always just cancels.
		View dialogView = View.inflate(this,R.layout.dialog_del, null);
		TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
		Button btn_left = (Button) dialogView.findViewById(R.id.tv_left);
		Button btn_right = (Button) dialogView.findViewById(R.id.tv_right);
		if(1==type){
			tv_title.setText(R.string.determine_edit);
		}else if(2==type){
			tv_title.setText(R.string.determine_delete);
		}
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			   if(1==type){
				   finish();
					dialog.cancel();
				}else if(2==type){
					dialog.cancel();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results are ignored, so backing out of the picker keeps the previously chosen
		// purpose.
		if (resultCode != RESULT_OK)
			return;
             if(requestCode==200){
            	 if (data==null)return;
            	 // The picker returns the purpose id under "key" and its display label under
            	 // "val".
            	 typeID=data.getExtras().getString("key");
            	 tv_type.setText(data.getExtras().getString("val"));
             }
	}

	@Override
	public void onClick(View v) {
		// The intent is only used by the purpose row. The other branches ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.ll_date:
				showDate();
				break;
			case R.id.ll_type:
				intent.setClass(this, SelectMoneyPreTypeActivity.class);
				startActivityForResult(intent, 200);
				break;
			case R.id.titlebar_left_ll:
				dialog(1);
				break;
			case R.id.titlebar_right_Txt:
				// Exceptions thrown by submit are only printed. Validation failures return early
				// with a toast instead of throwing.
				try {
					submit();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key never closes the screen directly; leaving requires
		// the confirm button of the discard dialog.
		dialog(1);
	}
}
