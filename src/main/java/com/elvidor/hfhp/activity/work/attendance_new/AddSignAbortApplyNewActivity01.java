/*
 * Collects and submits an attendance-exception request: the user picks a date, a period type, a
 * reason from a server-supplied list and an approval flow, and may type an explanation. onCreate
 * starts two GET requests, one for leader names and one for the reason dictionary, then binds
 * views and listeners; the responses fill the views and the shared list field after onCreate has
 * run. Each picker writes both a visible TextView and a hidden field (type, id, node_name_id). The
 * submit button runs checkParam first and only then completeData, which posts the hidden fields
 * and finishes the screen on success.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddSignAbortApplyNewActivity01 extends BaseActivity implements View.OnClickListener{

	private LinearLayout mTitlebar_left_ll;
	
	private TextView tv_title;
	private TextView tv_left_txt, tv_right_txt;
	private TextView time_name;
	private EditText et_reason;
	private TextView tv_sign_date, tv_sign_time, tv_sign_reason;
	private TextView mTv_approval_flow;
	private RelativeLayout mRl_select_way;
	
	/**
	 * Period code sent as error_type: 1, 2 or 3, set by whichever option was tapped in
	 * dialogChooseType; it starts at 1.
	 */
	private int type = 1;
	
	/**
	 * Reused by the date picker callback, which overwrites its year, month and day before
	 * formatting it.
	 */
	protected Calendar mDate = Calendar.getInstance();
	
	List<AddDayReportActivity.Item> reportObjeceList = new ArrayList<AddDayReportActivity.Item>();
	
	String dateStr = "";
	Calendar today = Calendar.getInstance();
	
	/**
	 * Reason options shown by dialogSelect; LoadData appends to it and the chosen entry's key
	 * becomes id.
	 */
	private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();
	
	List<JsonUtil.Item> initListnew = new ArrayList<JsonUtil.Item>();
	
	String reasonName = "";
	/**
	 * Key of the chosen reason, sent as error_cause; the label itself only goes to tv_sign_reason.
	 */
	String id = "";
	/**
	 * Set only from the approval-flow screen's result; checkParam blocks submission while it is
	 * empty.
	 */
	String node_name_id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signobort_apply_new);
		
		// Both requests run asynchronously, so their callbacks touch time_name and list only after
		// initView below has run.
		getLeaderName();
		LoadData();
		
		initView();
		
		setListener();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("考勤异常申请");
		
		tv_left_txt = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		
		mTitlebar_left_ll = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		mTitlebar_left_ll.setVisibility(View.VISIBLE);
		
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText("提交");
		
		time_name = (TextView) findViewById(R.id.tv_reportObject);
		LinearLayout ll_time = (LinearLayout) findViewById(R.id.ll_reportObject);
		ll_time.setVisibility(View.GONE);
		
		et_reason = (EditText) findViewById(R.id.et_01);
		
		tv_sign_date = (TextView) findViewById(R.id.tv_sdate);
		tv_sign_time = (TextView) findViewById(R.id.tv_sign_shiduan);
		tv_sign_reason = (TextView) findViewById(R.id.tv_sign_reason);
		mTv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		mRl_select_way = (RelativeLayout) findViewById(R.id.rl_select_way);
		
	}

	private void setListener() {
		mRl_select_way.setOnClickListener(this);
		tv_left_txt.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		mTitlebar_left_ll.setOnClickListener(this);
		
		tv_sign_time.setOnClickListener(this);
		tv_sign_date.setOnClickListener(this);
		tv_sign_reason.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// Validation must pass before any network request is made.
			if (checkParam()) {
				completeData();	
			}
			break;
		case R.id.tv_sdate:
			showStartDate();
			break;
		case R.id.tv_sign_shiduan:
			dialogChooseType();
			break;
		case R.id.tv_sign_reason:
			dialogSelect();
			break;
		case R.id.rl_select_way:
			// Request code 400 is matched in onActivityResult to read the chosen flow back.
			intent.putExtra("type", "22");
			intent.setClass(this, ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 400);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the fields in a fixed order and reports only the first missing one, so a form with
	 * nothing filled in shows just the date prompt.
	 */
	private boolean checkParam() {
		
		if (TextUtils.isEmpty(tv_sign_date.getText().toString().trim())) {
			toast("请选择异常日期");
			return false;
		}else if (TextUtils.isEmpty(tv_sign_time.getText().toString().trim())) {
			toast("请选择异常时段");
			return false;
		} else if (TextUtils.isEmpty(tv_sign_reason.getText().toString().trim())) {
			toast("请选择异常原因");
			return false;
		} else if (TextUtils.isEmpty(node_name_id)) {
			toast("未选择审批流");
			return false;
		}
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than RESULT_OK returns here, so a cancelled flow selection keeps the
		// previous node_name_id.
		switch (resultCode) {
		case RESULT_OK:
			break;
		
		default:
			return;
		}
		
		switch (requestCode) 
		{
		// Request code 200 is accepted but changes nothing.
		case 200:
			break;
		case 400:
			if(null != data){
				// Stores the flow id for submission and shows its display name in
				// mTv_approval_flow.
				node_name_id = data.getExtras().getString("node_name_id");
				mTv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		}
	}
	
	/**
	 * Each option copies its own label into tv_sign_time and sets the matching type code, so the
	 * text shown and the code sent stay paired.
	 */
	private void dialogChooseType() {
		View view = View.inflate(this, R.layout.do_select_sign_ytpe, null);
		final TextView tv_workday =  (TextView) view.findViewById(R.id.tv_work_day);
		final TextView tv_weekday =  (TextView) view.findViewById(R.id.tv_weekend);
		final TextView tv_holiday =  (TextView) view.findViewById(R.id.tv_holiday);
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		
		tv_workday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tv_sign_time.setText(tv_workday.getText().toString().trim());
				type = 1;
				dialog.cancel();
			}
		});
		
		tv_weekday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_sign_time.setText(tv_weekday.getText().toString().trim());
				type = 2;
				dialog.cancel();
			}
		});
		
		tv_holiday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_sign_time.setText(tv_holiday.getText().toString().trim());
				type = 3;
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Joins every leader name with commas into time_name; that view's row is hidden in initView,
	 * so the result is not visible on this screen.
	 */
	private void getLeaderName(){
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		client.get("http://app.example/apis/common/leader", params, new AsyncHttpResponseHandler () {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					JSONObject pbj = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(pbj)){
						String result = pbj.getString("result");
						// An empty array makes get(0) below throw, and the catch swallows it,
						// leaving time_name unchanged.
						reportObjeceList = JSON.parseArray(result, AddDayReportActivity.Item.class);
						
						String name = reportObjeceList.get(0).name;
						// For three leaders A, B, C the loop builds "A,B,C"; a single leader gives
						// just its name.
						if(reportObjeceList.size() > 1) {
							for(int i = 1; i < reportObjeceList.size(); i ++){
								name = name +"," + reportObjeceList.get(i).name;
							}
						}
						time_name.setText(name);
					} else {
						JsonUtil.toastWrongMsg(AddSignAbortApplyNewActivity01.this, pbj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}
	
	private void showStartDate() {
		int year = 0; 
		int month = 0; 
		int day = 0;
		// Reopen the picker at the previously chosen date ("yyyy-MM-dd")
		String beforeDate = tv_sign_date.getText().toString().trim();
		// Any text of length 4 or less counts as no previous date, and the zeros then make the
		// picker open at today.
		if (beforeDate.length() > 4) {
			year = Integer.parseInt(beforeDate.split("-")[0]);
			// The stored month is 1-based, while DatePickerDialog takes a 0-based month, hence
			// month - 1 below; a stored month of 3 is passed as 2.
			month = Integer.parseInt(beforeDate.split("-")[1]);
			day = Integer.parseInt(beforeDate.split("-")[2]);
		}
		
		DatePickerDialog dia = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int theYear, int monthOfYear, int dayOfMonth) {
				mDate.set(Calendar.YEAR, theYear);
				mDate.set(Calendar.MONTH, monthOfYear);
				mDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				
				// Locale.US keeps the digits ASCII so the stored text can be split and parsed
				// again on the next open.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				String theDate = sdf.format(mDate.getTime());
				
				// Computed from the same formatted string that is shown, so both reflect one
				// picked date.
				dateStr = DateUtil.DateToLong(theDate, "yyyy-MM-dd");
				tv_sign_date.setText(theDate);
			}
		}, 
		(year == 0 ? today.get(Calendar.YEAR) : year),
		(month == 0 ? today.get(Calendar.MONTH) : month - 1), 
		(day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day)
		);
		dia.show();
	}
	
	/**
	 * Confirms leaving the form; the right button closes the activity and the left one only
	 * dismisses the dialog.
	 */
	private void dialog() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button tv_left = (Button) view.findViewById(R.id.tv_left);
		Button tv_right = (Button) view.findViewById(R.id.tv_right);
		
		tv_title.setText("确定退出编辑吗");
		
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
				finish();
				dialog.cancel();
			}
		});
	}
	
	/**
	 * Sends the date as displayed text, the period code, the reason key and the optional typed
	 * reason; the reason text may be empty.
	 */
	private void completeData() {
		
		String mTimeStr = tv_sign_date.getText().toString().trim();
		String mReasonStr = et_reason.getText().toString().trim();
		
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("node_name_id", node_name_id);
		params.put("error_date", mTimeStr);
		params.put("error_type", type);
		params.put("error_cause", id);
		params.put("reason", mReasonStr);
		
		// Shown until either callback dismisses it, which blocks repeated submissions while the
		// POST is in flight.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		
		client.post("http://app.example/apis/attendance-error/error-create01", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject pbj = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(pbj)) {
						// Broadcasts the "approval" action before closing, so other screens
						// registered for that action can react to the new request.
						Intent intent = new Intent("approval");
						sendBroadcast(intent);
						ActivityUtil.finish(AddSignAbortApplyNewActivity01.this);
					} else {
						JsonUtil.toastWrongMsg(AddSignAbortApplyNewActivity01.this, pbj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					// A failure with no body makes new String(null) throw, which falls to the
					// catch and shows the generic network message instead.
					JSONObject pbj = new JSONObject(new String(responseBody));
					String msg = pbj.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
					toast("请检查网络");
				}
			}
		});
	}
	
	/**
	 * Fetches dictionary 16 and copies each entry's key and val into a fresh Item appended to
	 * list, the data behind dialogSelect.
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		params.put("id", 16);
		
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		
		client.get("http://app.example/apis/common/dictionary-list", params,
		new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject pbj = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(pbj)){
						
						String result = pbj.getString("result");
						
						initListnew = JsonUtil.parse(result);
						
						// Entries are appended, not replaced, so list holds one copy per
						// successful load.
						for (int i = 0; i < initListnew.size(); i++) {
							JsonUtil.Item item = new JsonUtil.Item();
							item.key = initListnew.get(i).key;
							item.val = initListnew.get(i).val;
							
							list.add(item);
						}
						
					}else{
						JsonUtil.toastWrongMsg(AddSignAbortApplyNewActivity01.this, pbj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable arg3) {
				dlg.dismiss();
				try {
					// Unlike completeData, a failure without a readable message shows no toast
					// here.
					JSONObject pbj = new JSONObject(new String(responseBody));
					String msg = pbj.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Opened before LoadData finishes, the dialog lists nothing, because list is still empty.
	 */
	private void dialogSelect() {
		View view = View.inflate(this, R.layout.dialog_lv, null);
		ListView lv_classify = (ListView) view.findViewById(R.id.lv);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		ViewGroup.LayoutParams layoutParams = lv_classify.getLayoutParams();
		// Caps the list at nine rows of 45dp each; with 12 options the height becomes 9 ×
		// dip2px(45) and the rest scroll, while 9 or fewer keep the layout's own height.
		if(list.size() >9){
			layoutParams.height = MathUtil.dip2px(this, 45.0f) * 9;
			lv_classify.setLayoutParams(layoutParams);
		}
		DialogSelectAdapter adapter = new DialogSelectAdapter(list, this);
		lv_classify.setAdapter(adapter);
		
		lv_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Qualified with the activity because the callback's long parameter named id hides
				// the field.
				AddSignAbortApplyNewActivity01.this.id = list.get(position).key;
				tv_sign_reason.setText(list.get(position).val);
				dialog.cancel();
			}

		});
	}
}
