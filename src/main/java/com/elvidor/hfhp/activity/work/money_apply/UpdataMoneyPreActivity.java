/*
 * Shows one existing cash-advance request for editing, lets the user change or delete it, and
 * sends the change back to the server. onCreate builds the views, wires the clicks, then starts
 * two independent GET requests: one fills the form with the stored record, the other lists the
 * approvers. The record id from the launching intent and the chosen type key are kept in fields
 * and go into both the edit and the delete requests. Leaving, whether by the title bar or the back
 * key, and deleting both go through a confirm dialog; a successful save or delete sets RESULT_OK
 * and closes the screen.
 */
package com.elvidor.hfhp.activity.work.money_apply;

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

public class UpdataMoneyPreActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_money, et_note;
	private TextView tv_reportObject, tv_type, tv_date, tv_title, tv_right;
	private LinearLayout ll_goback, ll_type, ll_date;
	private Button btn_del;
	/**
	 * ID names the record and comes from the intent; typeID is the type key that is sent on
	 * submit, first filled from the record and later from the type picker.
	 */
	String ID = "", typeID = "";
	/**
	 * Reused by every date pick; only year, month and day are overwritten, and the output format
	 * drops the time of day.
	 */
	protected Calendar dateCalendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_money_pre);
		// Must be read before load() and submit(), which send it as the record id.
		ID = getIntent().getStringExtra("ID");
		initView();
		// Must follow initView(), because doTitle() inside it is what assigns ll_goback and
		// tv_right.
		initEvent();
		// Both requests run at the same time on separate clients, so their callbacks may arrive in
		// either order.
		load();
		loadReceiverPerson();
	}

	private void initView() {
		doTitle();
		tv_reportObject = (TextView)findViewById(R.id.tv_reportObject);
		tv_type = (TextView)findViewById(R.id.tv_type);
		tv_date = (TextView)findViewById(R.id.tv_date);
		ll_type = (LinearLayout)findViewById(R.id.ll_type);
		ll_date = (LinearLayout)findViewById(R.id.ll_date);
		et_money = (EditText)findViewById(R.id.et_money);
		et_note = (EditText)findViewById(R.id.et_note);
		btn_del = (Button)findViewById(R.id.btn_del);
		// The delete button is hidden in the shared layout, so this edit screen shows it.
		btn_del.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_date.setOnClickListener(this);
		btn_del.setOnClickListener(this);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑现金预支");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
	}

	/** 获取预支详情 */
	private void load() {

		AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", ID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://api.example/apis/cash-advance/cash-advance-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] data) {
                dlg.dismiss();
                try {
					JSONObject obj = new JSONObject(new String(data));
					// On failure the form stays empty, and submit() will then stop on its
					// required-field checks.
					if (JsonUtil.isSuccess(obj)) {
						setData(obj);
					}else{
						JsonUtil.toastWrongMsg(UpdataMoneyPreActivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] data, Throwable e) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
	}
	
	/** 显示详情 */
	private void setData(JSONObject obj) throws Exception {
		// The "result" value is parsed again as its own JSON object; any missing key throws, and
		// the fields set before that key keep their values.
		JSONObject re = new JSONObject(obj.getString("result"));
		// Keeps the stored type key so that a submit without a new type pick still sends the
		// original type.
		typeID = re.getString("type");
		tv_type.setText(re.getString("type_name"));
		et_money.setText(re.getString("need_money"));
		tv_date.setText(re.getString("repay_date"));
		et_note.setText(re.getString("description"));
	}

	/** 获取审批人 */
	private void loadReceiverPerson() {
		AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "1");

        client.get("http://api.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] data) {
                try {	//解析json数据
					JSONObject obj=new JSONObject(new String(data));
					String result=obj.getString("result");
					
					List<ApprovalPerBean> beans=JSON.parseArray(result, ApprovalPerBean.class);
					//根据审核人列表的长度进行具体处理
					if(beans.size()==0){
						findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
					}else{
						// Names are joined in list order, so three approvers A, B and C show as
						// "A,B,C".
						String receiver=beans.get(0).getName();
						//审批人的名字以逗号间隔连接
						if(beans.size()>1){
							for(int index=1;index<beans.size();index++){
								receiver+="," + beans.get(index).getName();
							}
						}
						tv_reportObject.setText(receiver);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] data, Throwable e) {
                toast("请检查网络");
            }
        });
	}
	
	/** 选择日期 */
	private void showDate() {
		int year = 0,month = 0,day=0;
		Calendar c= Calendar.getInstance();
		
		String date=tv_date.getText().toString().trim();
		// Only text longer than four characters is taken as a yyyy-MM-dd value; otherwise year,
		// month and day stay 0 and today's date is used instead.
		if(date.length()>4){
			year = Integer.parseInt(date.split("-")[0]);
			month = Integer.parseInt(date.split("-")[1]);
			day = Integer.parseInt(date.split("-")[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month,
					int dayOfMonth) {
                // The picker's month is zero-based, and Calendar.MONTH is too, so it is stored as
                // given.
                dateCalendar.set(Calendar.YEAR, year);
                dateCalendar.set(Calendar.MONTH, month);
                dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String dateFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
                String dateResult = sdf.format(dateCalendar.getTime());
                tv_date.setText(dateResult);
			}
		}, year==0?c.get(Calendar.YEAR):year, month==0? c.get(Calendar.MONTH):(month-1), day==0?c.get(Calendar.DAY_OF_MONTH):day);
		dialog.show();
	}
	
	/** 提交申请 */
	private void submit() throws Exception {
		String receiver = tv_reportObject.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		String date = tv_date.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		
		//检查部分必填项
		if(TextUtils.isEmpty(receiver)){
			toast("请管理员设置财务审批权限");
			return;
		}
		if(TextUtils.isEmpty(typeID)){
			toast("请选择现金用途");
			return;
		}
		if(TextUtils.isEmpty(money)){
			toast("请填写所需金额");
			return;
		}
		if(TextUtils.isEmpty(date)){
			toast("请选择还款日期");
			return;
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Sending the existing id makes this an edit of that record rather than a new request.
        params.put("id", ID);
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", typeID);
        params.put("need_money", money);
        params.put("repay_date", date);
        params.put("description", note);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.post("http://api.example/apis/cash-advance/edit-cash-addvance", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] data) {
                dlg.dismiss();
                try {
					JSONObject obj = new JSONObject(new String(data));
					// Every parsed response goes to toastWrongMsg first; only a successful one
					// then sets the result and closes the screen.
					JsonUtil.toastWrongMsg(UpdataMoneyPreActivity.this, obj);
					if (JsonUtil.isSuccess(obj)) {
						// Both this and the delete path return RESULT_OK, so the caller cannot
						// tell an edit from a deletion by the result code.
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] data, Throwable e) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
	}
	/** 删除申请 */
	private void del() {
		AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Only the record id and the user and company keys are sent, and the form contents are
        // ignored.
        params.put("id", ID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://api.example/apis/cash-advance/delete-cash-advance", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] data) {
                dlg.dismiss();
                try {
					JSONObject obj = new JSONObject(new String(data));
					JsonUtil.toastWrongMsg(UpdataMoneyPreActivity.this, obj);
					if (JsonUtil.isSuccess(obj)) {
						setResult(RESULT_OK);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] data, Throwable e) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
	}
	
	/** 显示对话框 确定离开 type=1 确定删除 type=2*/
	private void dialog(final int type){
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView	tv_title = (TextView)view.findViewById(R.id.tv_title);
		Button tv_left = (Button)view.findViewById(R.id.tv_left);
		Button tv_right = (Button)view.findViewById(R.id.tv_right);
		
		// A type other than 1 or 2 leaves the title unset and makes the confirm button do nothing.
		if (1 == type) {
			 tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();

		// 取消
		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// 确定：离开或删除
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 1 closes the screen without saving; type 2 starts the delete and closes
				// this dialog at once, while del() shows its own progress dialog until the server
				// replies.
				if (1 == type) {
					UpdataMoneyPreActivity.this.finish();
					dialog.cancel();
				} else if (2 == type) {
					del();
					dialog.cancel();
				}

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no OK result, so the current type is kept.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// 200 matches the request code used when the type picker is opened in onClick.
		case 200:
			if (data != null) {
				// The "key" extra becomes the type key sent on submit, and the "val" extra is only
				// the label shown to the user.
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Created on every click but used only by the type branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_del:
			dialog(2);
			break;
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
			// submit() declares Exception, so it is caught here and only logged.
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
		// super is not called, so the back key never closes the screen by itself; only the confirm
		// button of the leave dialog does.
		dialog(1);
	}
}
