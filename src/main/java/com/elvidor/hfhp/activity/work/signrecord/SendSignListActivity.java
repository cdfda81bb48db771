/*
 * Emails an attendance report for a chosen month. The send button checks the email text and the
 * year-month text, then opens a confirmation dialog. Only its confirm button calls submit, which
 * repeats the checks before posting user, company, month and email. On a success reply it toasts
 * and closes; otherwise it toasts the server message. The title bar's right text opens
 * SignSettingActivity.
 */
package com.elvidor.hfhp.activity.work.signrecord;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.SignSettingActivity;
import com.elvidor.hfhp.activity.setting.colleagues.TopUpActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MonPickerDialog;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 发送考勤报告页面
 *
 */
public class SendSignListActivity extends BaseActivity {
	
	private TextView tv_title,tv_right;
	private LinearLayout ll_goback;
	private EditText et_email;
	private TextView tv_date;
	private Button btn_send;
	/**
	 * Holds the last picked date, initially now; getDate seeds the picker with it, so reopening
	 * starts at the previous choice.
	 */
	Calendar calendar = Calendar.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_sign_list);
		
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		doTitle();
		et_email=(EditText) findViewById(R.id.et_email);
		tv_date=(TextView) findViewById(R.id.tv_date);
		btn_send=(Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String email=et_email.getText().toString().trim();
				if (TextUtils.isEmpty(email)) {
					toast("请输入接收报告邮箱");
				}else if (!email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
					toast("请输入正确的邮箱格式");
				} else if(TextUtils.isEmpty(tv_date.getText().toString().trim())){
					toast("请选择年月");
				}else {
					//submit()方法放在dialog()的确定里
					dialog();
				}
			}
		});
	}

	/**
	 * 设置标题栏
	 */
	private void doTitle() {
		tv_title=(TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("发送考勤报告");
		ll_goback=(LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right=(TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("考勤设置");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ActivityUtil.startActivity(SendSignListActivity.this, SignSettingActivity.class);
			}
		});
	}

	/**
	 * 选择月
	 */
	private void getDate() {
		MonPickerDialog  dialog=new MonPickerDialog(this, new DatePickerDialog.OnDateSetListener (){
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth){
				// The picker month is zero-based like Calendar.MONTH, and "yyyy-MM" prints it one
				// higher, so month 0 becomes "01". The day is stored but dropped by the format.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				SimpleDateFormat format=new SimpleDateFormat("yyyy-MM",Locale.US);
				String date=format.format(calendar.getTime());
				tv_date.setText(date);
			}
		},calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
		dialog.show();
	}
	
	/**
	 * ll_date opens the month picker, and the left title bar closes the page.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ll_date:
			getDate();
			break;
		case R.id.titlebar_left_ll:
        	ActivityUtil.finish(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点币不够的对话框
	 */
	private void dialogCoinnotEnergy() {
		// Two-button dialog: the left button cancels, and the right one opens TopUpActivity and
		// then cancels.
		View v=View.inflate(this, R.layout.dialog_dianbi_yuebuzu, null);
		TextView tv_title=(TextView) v.findViewById(R.id.tv_title);
		Button btn_left=(Button) v.findViewById(R.id.tv_left);
		Button btn_right=(Button) v.findViewById(R.id.tv_right);
		final Dialog dialog =new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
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
				ActivityUtil.startActivity(SendSignListActivity.this, TopUpActivity.class);
				dialog.cancel();
			}
		});
	}
	
	/**
	 * 确认导出考勤报告对话框
	 */
	private void dialog(){
		View v=View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title=(TextView) v.findViewById(R.id.tv_title);
		tv_title.setText("确认导出考勤报告吗？");
		Button btn_left=(Button) v.findViewById(R.id.tv_left);
		Button btn_right=(Button) v.findViewById(R.id.tv_right);
		final Dialog dialog =new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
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
				// submit only starts the asynchronous request, so the dialog is cancelled before
				// the reply arrives.
				submit();
				dialog.cancel();
			}
		});
	}
	
 	private void submit() {
		// The same three checks as the send button, in the same order, each ending with a toast.
		String email=et_email.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			toast("请输入接收报告邮箱");
		}else if (!email.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
			toast("请输入正确的邮箱格式");
		} else if(TextUtils.isEmpty(tv_date.getText().toString().trim())){
			toast("请选择年月");
		}else {
			AsyncHttpClient client =new AsyncHttpClient();
			RequestParams params=new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("date", tv_date.getText().toString().trim());
			params.put("email", email);
			params.put("type", "1");
			client.post("http://app.server.example/apis/common/get-punch-record", params,new AsyncHttpResponseHandler(){

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					toast("请检查网络");
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						JSONObject json=new JSONObject(new String(arg2));
						if (JsonUtil.isSuccess(json)) {
							toast("发送成功，请耐心等待");
							// Closes only on a success reply; a network failure leaves the form
							// filled for another try.
							SendSignListActivity.this.finish();
						} else {
							JsonUtil.toastWrongMsg(SendSignListActivity.this, json);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}});
		}
	}
}
