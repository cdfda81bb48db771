/*
 * A screen for editing an existing cash-advance request, identified by the "itemID" intent extra.
 * onCreate binds the views and then starts two independent async GETs. One loads the request's
 * current fields into the form. The other loads the approvers and shows their names, or reveals a
 * reminder when the list is empty. The user picks a usage type through a child activity (request
 * code 200) and a repay date through a date picker. Submit validates the form and POSTs the edits,
 * and back and the title-bar back button both ask for confirmation before leaving.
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

public class UpdateMoneyPreActivity02 extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_title,tv_right, tv_reportObject,tv_date,tv_type;
	private EditText et_money,et_note;
	private LinearLayout ll_goback;
	private LinearLayout ll_type,ll_date;

	/**
	 * typeID is the usage-type id that submit sends, while tv_type shows only its name; setData or
	 * the type picker's result sets it. itemID is the record being edited and is null if the extra
	 * is absent.
	 */
	String typeID = "", itemID="";
	/**
	 * Reused by every date pick; only year, month and day are overwritten, and only the date part
	 * is ever formatted.
	 */
	protected Calendar dateCalendar = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_money_pre02);
		
		// initData must run before load because load sends itemID, and initView must run before
		// initEvent and before any response arrives, since both use the bound views.
		initData();
		initView();
		initEvent();
		load();
		loadReceiverPerson();
	}

	private void initData() {
		itemID = getIntent().getStringExtra("itemID");
	}
	//*********绑定视图************//
		private void initView(){
			//标题栏
			doTitle();
			//接入者
			tv_reportObject=(TextView) findViewById(R.id.tv_reportObject);
			tv_type=(TextView) findViewById(R.id.tv_type);
			tv_date=(TextView) findViewById(R.id.tv_date);
			
			ll_type=(LinearLayout) findViewById(R.id.ll_type);
			ll_date=(LinearLayout) findViewById(R.id.ll_date);
			
			et_money=(EditText) findViewById(R.id.et_money);
			et_note=(EditText) findViewById(R.id.et_note);
		}
		//*********绑定事件************//
		private void initEvent(){
			// ll_goback and tv_right are assigned in doTitle, which initView calls, so this would
			// throw if initEvent ran first.
			ll_goback.setOnClickListener(this);
			tv_right.setOnClickListener(this);

			ll_type.setOnClickListener(this);
			ll_date.setOnClickListener(this);
		}
		//*******所有标题栏处理动作*************//

		private void doTitle(){
			tv_title=(TextView) findViewById(R.id.titlebar_title);
			tv_title.setText("编辑现金预支");
			ll_goback=(LinearLayout) findViewById(R.id.titlebar_left_ll);
			ll_goback.setVisibility(View.VISIBLE);
			tv_right=(TextView) findViewById(R.id.titlebar_right_Txt);
			tv_right.setText("提交");
			tv_right.setVisibility(View.VISIBLE);
		}
		
		private void load() {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("item_id", itemID);
			// Both callbacks dismiss this dialog, so it closes whether the request succeeds or
			// fails.
			final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
			client.get("http://app.example/apis/cash-advance/cash-advance-detail01", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dlg.dismiss();
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						// Parse errors, and any exception from setData, are only printed, which
						// can leave the form partly or wholly empty.
						if (JsonUtil.isSuccess(json)) {
							setData(json);
						} else {
							JsonUtil.toastWrongMsg(UpdateMoneyPreActivity02.this, json);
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
		
		private void setData(JSONObject jsonObject) throws Exception {
			// "result" is read as a string and parsed again; getString throws on a missing key,
			// which stops filling the remaining fields.
			JSONObject result = new JSONObject(jsonObject.getString("result"));
			typeID = result.getString("type");
			tv_type.setText(result.getString("type_name"));
			et_money.setText(result.getString("need_money"));
			tv_date.setText(result.getString("repay_date"));
			et_note.setText(result.getString("description"));
		}
		
		private void loadReceiverPerson() {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("type", "1");
			client.get("http://app.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						List<ApprovalPerBean> approvalPerBeans = JSON.parseArray(json.getString("result"),
								ApprovalPerBean.class);
						// With no approvers, tv_reportObject stays empty, so a later submit stops
						// at its first check.
						if (approvalPerBeans.size() == 0) {
							findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
						} else {
							// Names are comma-joined with no trailing separator, e.g. approvers A,
							// B and C give "A,B,C".
							String approvalPersons = approvalPerBeans.get(0).getName();
							if (approvalPerBeans.size() > 1) {
								for (int i = 1; i < approvalPerBeans.size(); i++) {
									approvalPersons += "," + approvalPerBeans.get(i).getName();
								}
							}
							tv_reportObject.setText(approvalPersons);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					toast("请检查网络");
				}
			});
		}
		
		private void showDate() {
			Calendar time = Calendar.getInstance();
			int year = 0, month = 0, day = 0;
			String date = tv_date.getText().toString().trim();
			// Empty text keeps the zeros, and the picker then opens on today. Otherwise the text
			// is expected as yyyy-MM-dd, split into three numeric parts, and an unparsable part
			// throws NumberFormatException.
			if (date.length() > 4) {
				year = Integer.parseInt(date.split("-")[0]);
				month = Integer.parseInt(date.split("-")[1]);
				day = Integer.parseInt(date.split("-")[2]);
			}
			
			DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) { 
					dateCalendar.set(Calendar.YEAR, year);
					dateCalendar.set(Calendar.MONTH, monthOfYear);
					dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth); 
					// Uses the same yyyy-MM-dd shape that showDate splits on "-", with Locale.US
					// digits, so a picked date parses back correctly and is sent as repay_date.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					String str = sdf.format(dateCalendar.getTime());
					tv_date.setText(str);
				}
			}, year == 0 ? time.get(Calendar.YEAR) : year, month == 0 ? time.get(Calendar.MONTH) : month - 1,
					day == 0 ? time.get(Calendar.DAY_OF_MONTH) : day);
			dateDialog.show();
		}
		
		private void submit() throws Exception {
			String object = tv_reportObject.getText().toString().trim();
			String money = et_money.getText().toString().trim();
			String date = tv_date.getText().toString().trim();
			String note = et_note.getText().toString().trim();
			
			// The checks run in this order: approvers, type, money, date. The first empty one
			// shows its message and stops. The note may be empty.
			if (TextUtils.isEmpty(object)) {
				toast("请管理员设置财务审批权限");
				return;
			}
			if (TextUtils.isEmpty(typeID)) {
				toast("请选择现金用途");
				return;
			}
			if (TextUtils.isEmpty(money)) {
				toast("请填写所需金额");
				return;
			}
			if (TextUtils.isEmpty(date)) {
				toast("请选择还款日期");
				return;
			}
			
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id", SharedPrefUtil.getCompID());
			// The edit endpoint identifies the record by "id", unlike the detail request, which
			// uses "item_id".
			params.put("id", itemID);
			params.put("type", typeID);
			params.put("need_money", money);
			params.put("repay_date", date);
			params.put("description", note);
			
			final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
			client.post("http://app.example/apis/cash-advance/edit-cash-addvance", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					dlg.dismiss();
					try {
						JSONObject json = new JSONObject(new String(responseBody));
						JsonUtil.toastWrongMsg(UpdateMoneyPreActivity02.this, json);
						// Only a successful response sets RESULT_OK for the caller and closes the
						// screen. Otherwise the user stays on the form to retry.
						if (JsonUtil.isSuccess(json)) {
							setResult(RESULT_OK);
							finish();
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
	
	//*********确认返回或者取消修改**********//
		private void dialog(final int type) {
			// Type 1 asks to confirm leaving the edit. Type 2 shows the delete text, but its
			// confirm button only closes the dialog.
			View view = View.inflate(this, R.layout.dialog_del, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			Button tv_left = (Button) view.findViewById(R.id.tv_left);
			Button tv_right = (Button) view.findViewById(R.id.tv_right);
			if (1 == type) {
				tv_title.setText(R.string.determine_edit);
			} else if (2 == type) {
				tv_title.setText(R.string.determine_delete);
			}
			final Dialog dialog = new Dialog(this, R.style.friend_dialog);
			dialog.setContentView(view);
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
					if (1 == type) {
						// Finishes the activity and also cancels the dialog it is showing.
						finish();
						dialog.cancel();
					} else if (2 == type) {
						dialog.cancel();
					}
				}
			});
		}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves typeID and tv_type as they were.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 200:
			if (data != null) {
				// The type picker returns the id under "key" and the display name under "val".
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		}
	}
		
	@Override
	public void onClick(View v) {
		// Only the type case uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_type:
			intent.setClass(this, SelectMoneyPreTypeActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_date:
			showDate();
			break;
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			// submit is declared to throw Exception, so any error is caught here and only printed.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Not calling super means the back key never closes the screen directly; it closes only
		// through the dialog's confirm button.
		dialog(1);
	}

}
