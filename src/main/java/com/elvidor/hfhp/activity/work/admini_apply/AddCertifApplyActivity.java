/*
 * Screen for filing a request to borrow a certificate. On open it loads the approver names. The
 * user picks a certificate type on another screen and picks use and return dates in date pickers.
 * submit then reads back the approver label, typeID and both date labels, stops at the first
 * missing or invalid value, and posts the rest. Leaving by the title bar or the back key goes
 * through a confirmation dialog.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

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
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建证件借用
 */
public class AddCertifApplyActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_goback,ll_type,ll_sDate,ll_eDate;
	private EditText et_note;
	private TextView tv_title,tv_right,tv_reportObject,tv_type,tv_sDate,tv_eDate,tv_typeKey;
	
	/**
	 * Key of the chosen certificate type, set only by onActivityResult for request 200; while it
	 * is empty, submit refuses to send.
	 */
	String typeID = "";
	/**
	 * Reused on every pick; only year, month and day are set, so the time of day left from
	 * creation never reaches the yyyy-MM-dd text shown.
	 */
	protected Calendar mSDate = Calendar.getInstance();
	protected Calendar mEDate = Calendar.getInstance();
	String sDateStr = "";
	String eDateStr = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_akiko_apply);
		initView();
		// Must run after initView, because ll_goback and tv_right are only assigned in doTitle and
		// would still be null here otherwise.
		initEvent();
		
		// 请求审核人员
		loadReceiverPerson();
	}
	
	private void initView() {
		doTitle();
		
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_sDate = (LinearLayout) findViewById(R.id.ll_sDate);
		ll_eDate = (LinearLayout) findViewById(R.id.ll_eDate);
		
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_sDate = (TextView) findViewById(R.id.tv_sDate);
		tv_eDate = (TextView) findViewById(R.id.tv_eDate);
		et_note = (EditText) findViewById(R.id.et_note);
		tv_typeKey = (TextView) findViewById(R.id.tv_typeKey);
		
		tv_typeKey.setText("借用证件");
		et_note.setHint("请输入借证事由");
	}
	
	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_sDate.setOnClickListener(this);
		ll_eDate.setOnClickListener(this);
	}
	
	/**
	 * 设置标题
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建证件借用");
		
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 加载审核人员
	 */
	private void loadReceiverPerson() {
		// Fetches the approvers and joins their names with commas: A, B and C become "A,B,C" in
		// tv_reportObject. An empty list shows the tv_remind hint and leaves the label empty,
		// which later makes submit stop. A parse error is only printed, so the label also stays
		// empty.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "3"); 
		client.get("http://app.office-portal.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					List<ApprovalPerBean> perList = JSON.parseArray(json.getString("result"), ApprovalPerBean.class);
					if (perList.size() == 0) {
						findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
					} else {
						String names = perList.get(0).getName();
						if (perList.size() > 1) {
							for (int i = 1; i < perList.size(); i ++) {
								names = names + "," + perList.get(i).getName();
							}
						}
						tv_reportObject.setText(names);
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
	
	/**
	 * Checks the approver, type, use date and return date in that order, toasting and returning at
	 * the first empty one; the reason may be blank. A return date before the use date is rejected,
	 * but the same day for both passes because compareTo gives 0. A date that fails to parse
	 * escapes to onClick.
	 */
	private void submit() throws Exception {
		String reportObject = tv_reportObject.getText().toString().trim();	//审核人员
		String sDate = tv_sDate.getText().toString().trim();	//使用时间
		String eDate = tv_eDate.getText().toString().trim();	//归还时间
		String note = et_note.getText().toString().trim();	//借证事由
		
		// 检查数据
		if (TextUtils.isEmpty(reportObject)) {
			toast("请管理员设置财务审批权限");
			return;
		}
		if (TextUtils.isEmpty(typeID)) {
			toast("请选择证件类型");
			return;
		}
		if (TextUtils.isEmpty(sDate)) {
			toast("请选择使用时间");
			return;
		}
		if (TextUtils.isEmpty(eDate)) {
			toast("请选择归还时间");
			return;
		}
		SimpleDateFormat dateFm =  new SimpleDateFormat("yyyy-MM-dd");
		Date t1=dateFm.parse(sDate);
		Date t2=dateFm.parse(eDate);
		if (t1.compareTo(t2) > 0) {
			toast("归还时间需大于使用时间");
			return;
		}
		// 请求数据
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("paper_type", typeID);
		params.put("user_time", sDate);
		params.put("return_time", eDate);
		params.put("remark", note);
		// Dismissed first in both callbacks, so it closes even when the body is not valid JSON.
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.office-portal.example/apis/paper/add-paper01", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// JsonUtil gets the reply to show its message. Only a successful reply sets
					// RESULT_OK for the caller and closes the screen; otherwise the form stays
					// open for correction.
					JsonUtil.toastWrongMsg(AddCertifApplyActivity.this, json);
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
	
	// 显示开始日期选择框
	private void showStartDate() {
		Calendar calendar = Calendar.getInstance();
		String startDate = tv_sDate.getText().toString().trim();
		int year = 0, month = 0, day = 0;
		// A date already shown as yyyy-MM-dd is split so the picker reopens on it. Text of four
		// characters or fewer leaves all three values at 0, and each 0 falls back to today's
		// field.
		if (startDate.length() > 4) {
			year = Integer.parseInt(startDate.split("-")[0]);
			month = Integer.parseInt(startDate.split("-")[1]);
			day = Integer.parseInt(startDate.split("-")[2]);
		}
		// The label holds a 1-based month, while the picker and Calendar count from 0, hence month
		// - 1 on opening. On set, monthOfYear goes straight into Calendar.MONTH and formatting
		// turns it back, so index 2 shows as 03.
		DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {  
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
					mSDate.set(Calendar.YEAR, year);
					mSDate.set(Calendar.MONTH, monthOfYear);
					mSDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					String showDate = dateFormat.format(mSDate.getTime());
					// sDateStr keeps DateUtil's conversion of the same text; submit reads the
					// label, not this field.
					sDateStr = DateUtil.DateToLong(showDate, "yyyy-MM-dd");
					tv_sDate.setText(showDate);  
				}  
			},  
			year == 0 ? calendar.get(Calendar.YEAR) : year, 
			month == 0 ? calendar.get(Calendar.MONTH) : month - 1,
			day == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : day);
		dp.show();
	}
	
	// 显示结束日期选择框
	private void showEndDate() {
		Calendar calendar = Calendar.getInstance();
		String endDate = tv_eDate.getText().toString().trim();
		int year = 0, month = 0, day = 0;
		// Same flow as showStartDate, but on tv_eDate, mEDate and eDateStr.
		if (endDate.length() > 4) {
			year = Integer.parseInt(endDate.split("-")[0]);
			month = Integer.parseInt(endDate.split("-")[1]);
			day = Integer.parseInt(endDate.split("-")[2]);
		}
		DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {  
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {  
					mEDate.set(Calendar.YEAR, year);
					mEDate.set(Calendar.MONTH, monthOfYear);
					mEDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
					String showDate = dateFormat.format(mEDate.getTime());
					eDateStr = DateUtil.DateToLong(showDate, "yyyy-MM-dd");
					tv_eDate.setText(showDate);  
				}  
			},  
			year == 0 ? calendar.get(Calendar.YEAR) : year, 
			month == 0 ? calendar.get(Calendar.MONTH) : month - 1,
			day == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : day);
		dp.show();
	}
	
	private void dialog(final int type) {
		// Type 1 gets the leave-edit title, and its right button finishes the activity. Type 2
		// gets the delete title and only closes. Any other type keeps the layout's title and its
		// right button does nothing. The left button just cancels.
		View view_friend = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view_friend.findViewById(R.id.tv_title);
		Button tv_left = (Button) view_friend.findViewById(R.id.tv_left);
		Button tv_right = (Button) view_friend.findViewById(R.id.tv_right);
		
		// 设置标题
		if (1 == type) {
			tv_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			tv_title.setText(R.string.determine_delete);
		}
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view_friend);
		dialog.show();
		
		tv_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (1 == type) {
					// 返回退出该页面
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
		// Cancelled returns are ignored. Request 200 is the type picker started in onClick; its
		// result carries the key in extra "key" and the display text in "val".
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 200) {
			if (data != null) {
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.titlebar_left_ll:	// back
				dialog(1);
				break;
			case R.id.titlebar_right_Txt:
				// Date parse errors from submit are printed here, and the form stays open.
				try {
					submit();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.ll_type:	// 选择证件类型
				intent.setClass(AddCertifApplyActivity.this, SelectCertifTypeActivity.class);
				startActivityForResult(intent, 200);
				break;
			case R.id.ll_sDate:	// 使用时间
				showStartDate();
				break;
			case R.id.ll_eDate:	// 归还时间
				showEndDate();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the back key only opens the confirmation, and the screen closes
		// only through its right button.
		dialog(1);
	}
}
