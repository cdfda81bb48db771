/*
 * Builds and submits a time-off request. On start it fetches the user's remaining balance and the
 * leaders who will approve. It then lets the user choose start and end date-times, a duration unit
 * and an approval flow. The start and end date pickers write date and datEnd, which their time
 * pickers read to build the displayed date-time text. onActivityResult sets node_name_id, and
 * submission requires it. checkParam copies the displayed times into begindate and enddate, which
 * LoadData then sends, so validation must run before each submit.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.activity.work.report.AddDayReportActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.TimePickerDialogView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Screen for entering one time-off request. The activity handles every click itself through the
 * shared onClick switch.
 */
public class AddPaidLeaveApplyNewActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout	ly_goback;
	private TextView		title;
	private TextView		tv_title_right;
	private TextView		tv_per_approver, tv_start_time, tv_end_time;
	private TextView		tv_paidtime, tv_time_type;
	private RelativeLayout	rl_apply_starttime;
	private RelativeLayout	rl_apply_endtime;
	private TextView		mTv_approval_flow;
	private RelativeLayout	mRl_select_way;
	private EditText		et_applynum, et_dec_content;
	private LinearLayout	ly_check_time_type;
	/**
	 * Unit toggle state. false means hours (type "1") and true means days (type "2"). It starts
	 * false, which matches type's default of "1".
	 */
	boolean					isClick;

	/**
	 * Approvers returned by getLeaderName. The whole list is replaced when that response parses.
	 */
	List<AddDayReportActivity.Item>	reportObjeceList	= new ArrayList<>();

	/**
	 * begindate and enddate stay empty until checkParam copies the start and end text into them on
	 * a submit attempt. LoadData sends them as is.
	 */
	String					begindate			= "";
	String					enddate				= "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paidleave_apply_new);
		initView();
	}

	private void initView()
	{
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_check_time_type = (LinearLayout) findViewById(R.id.ly_check_time_type);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("调休申请");
		tv_title_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("提交");
		RelativeLayout rl_gogn = (RelativeLayout) findViewById(R.id.rl_gogn);
		rl_gogn.setVisibility(View.GONE);
		tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_paidtime = (TextView) findViewById(R.id.tv_paidtime);
		tv_time_type = (TextView) findViewById(R.id.tv_time_type);
		rl_apply_starttime = (RelativeLayout) findViewById(R.id.rl_apply_starttime);
		rl_apply_endtime = (RelativeLayout) findViewById(R.id.rl_apply_endtime);
		mTv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		mRl_select_way = (RelativeLayout) findViewById(R.id.rl_select_way);
		et_applynum = (EditText) findViewById(R.id.et_applynum);
		et_dec_content = (EditText) findViewById(R.id.et_dec_content);
		mRl_select_way.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		rl_apply_starttime.setOnClickListener(this);
		rl_apply_endtime.setOnClickListener(this);
		ly_check_time_type.setOnClickListener(this);
		// Both requests run asynchronously and in parallel. Only the balance request shows a
		// progress dialog.
		LoadPaidleaveTime();
		getLeaderName();
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		switch (v.getId())
		{
			// Each tap flips the unit. Starting from hours, the first tap shows 天 and sets type
			// "2", and the next tap returns to 小时 and "1".
			case R.id.ly_check_time_type:
				if (isClick)
				{
					isClick = false;
					tv_time_type.setText("小时");
					type = "1";
				}
				else
				{
					isClick = true;
					tv_time_type.setText("天");
					type = "2";
				}
				break;
			// Request code 400 is the one onActivityResult checks to receive the chosen flow. The
			// chooser gets the extra type "20".
			case R.id.rl_select_way:
				intent.putExtra("type", "20");
				intent.setClass(this, ChooseApprovalFlowActivity.class);
				startActivityForResult(intent, 400);
				break;
			// The back control asks for confirmation instead of finishing directly.
			case R.id.titlebar_left_ll:
				dialog();
				break;
			case R.id.titlebar_right_Txt:
				// checkParam fills begindate and enddate as a side effect, so LoadData must run
				// only after it returns true.
				if (checkParam())
				{
					LoadData();
				}
				break;
			case R.id.rl_apply_endtime:
				showEndDate();
				break;
			case R.id.rl_apply_starttime:
				showStartDate();
				break;
			default:
				break;
		}
	}

	/**
	 * Shows the server's result string verbatim in tv_paidtime. The progress dialog is dismissed
	 * in both callbacks. If the body can't be parsed, the stack trace is printed and nothing else
	 * happens.
	 */
	private void LoadPaidleaveTime()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("user_id", SharedPrefUtil.getUserID());
		param.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/days-off/reset", param, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statuCode, Header[] arg1, byte[] arg2)
			{
				dlg.dismiss();
				try
				{
					JSONObject object = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(object))
					{
						String result = object.getString("result");
						tv_paidtime.setText(result);
					}
					else
					{
						JsonUtil.toastWrongMsg(AddPaidLeaveApplyNewActivity.this, object);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
			{
				dlg.dismiss();
				try
				{
					// The error body is expected to be JSON with a message field. If it is missing
					// or not JSON, no toast appears and only the stack trace is printed.
					JSONObject object = new JSONObject(new String(arg2));
					String result = object.getString("message");
					toast(result);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Exit confirmation dialog. The left button only closes the dialog, and the right button
	 * finishes the activity and then closes the dialog.
	 */
	private void dialog()
	{
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button btn_left = (Button) view.findViewById(R.id.tv_left);
		Button btn_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		btn_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
				dialog.cancel();
			}
		});
	}

	/**
	 * The time dialog is shown first and the date dialog after it. Both are open together, and the
	 * date dialog, shown last, is the one answered first. Both dialogs default to now: the date to
	 * today, the time to the current hour and minute.
	 */
	private void showStartDate()
	{
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker arg0, int year, int month, int day)
			{
				// mDate is shared with the end picker. Each callback overwrites year, month and
				// day before formatting, and only yyyy-MM-dd is printed, so earlier picks don't
				// leak into later ones.
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, day);
				// Locale.US keeps the formatted digits ASCII, which matters because checkParam
				// later parses this text.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				date = sdf.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		showStartTimeDialog();
		dialog.show();
	}

	public void showStartTimeDialog()
	{
		Calendar cal = Calendar.getInstance();
		Dialog dlg = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet(TimePicker timePicker, int hour, int minute)
			{
				// If no start date has been set yet, the chosen time is ignored and the start text
				// stays unchanged.
				if (TextUtils.isEmpty(date)) return;
				// The hour is not padded but the minute is. For example, hour 9 and minute 5 give
				// "<date> 9:05:00".
				str = date + " " + hour + ":" + (minute < 10 ? ("0" + minute) : minute) + ":00";
				tv_start_time.setText(str);
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		dlg.setTitle("请选择时间");
		dlg.show();
		// show() doesn't block, so this clears str right away. The listener fills str later, when
		// the user confirms a time.
		str = "";
	}

	/**
	 * Mirrors the start picker but writes datEnd, strEnd and tv_end_time.
	 */
	private void showEndDate()
	{
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePicker arg0, int year, int month, int day)
			{
				mDate.set(Calendar.YEAR, year);
				mDate.set(Calendar.MONTH, month);
				mDate.set(Calendar.DAY_OF_MONTH, day);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
				datEnd = sdf.format(mDate.getTime());
				dateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
			}
		}, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		showEndTimeDialog();
		dialog.show();
	}

	public void showEndTimeDialog()
	{
		Calendar cal = Calendar.getInstance();
		Dialog dlg = new TimePickerDialogView(this, new TimePickerDialog.OnTimeSetListener()
		{
			@Override
			public void onTimeSet(TimePicker timePicker, int hour, int minute)
			{
				// If no end date has been set, the chosen time is dropped.
				if (TextUtils.isEmpty(datEnd)) return;
				strEnd = datEnd + " " + hour + ":" + (minute < 10 ? ("0" + minute) : minute) + ":00";
				tv_end_time.setText(strEnd);
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		dlg.setTitle("请选择时间");
		dlg.show();
		strEnd = "";
	}

	/**
	 * Fills the approver text with the leaders' names joined by commas. For example, names A, B
	 * and C give "A,B,C". An empty result array makes get(0) throw, the catch prints the trace,
	 * and the approver text stays unchanged.
	 */
	private void getLeaderName()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("user_id", SharedPrefUtil.getUserID());
		param.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.example/apis/common/leader", param, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statuCode, Header[] arg1, byte[] arg2)
			{
				try{
					JSONObject object = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(object)) {
						String string = object.getString("result");
						
						reportObjeceList = JSON.parseArray(string, AddDayReportActivity.Item.class);
						String item = reportObjeceList.get(0).name;
						if (reportObjeceList.size() > 1) {
							for (int i = 1; i < reportObjeceList.size(); i++) {
								item = item + "," + reportObjeceList.get(i).name;
							}
						}
						tv_per_approver.setText(item);
					} else {
						JsonUtil.toastWrongMsg(AddPaidLeaveApplyNewActivity.this, object);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
			{
				// Any failure shows the same network toast, whatever the status code or body.
				toast("请检查网络");
			}
		});
	}

	/** 日期选择器选中的日期 */
	protected Calendar	mDate	= Calendar.getInstance();

	String				dateStr	= "";

	/**
	 * Captured when the activity is constructed and used as the default date for both pickers.
	 */
	Calendar			today	= Calendar.getInstance();
	/**
	 * Sent as the type parameter on submit, with "1" for hours and "2" for days.
	 */
	private String		type	= "1";
	private String		date	= "";
	String				str		= "";
	private String		datEnd	= "";
	String				strEnd	= "";

	// 检测数据
	private boolean checkParam()
	{
		// The trimmed display text is the only source of the submitted dates. The date and time
		// fields are not read here.
		begindate = tv_start_time.getText().toString().trim();
		enddate = tv_end_time.getText().toString().trim();

		// Checks run in order, and the first empty field shows its toast and stops. The order is
		// start time, end time, duration text and approval flow.
		if (TextUtils.isEmpty(tv_start_time.getText().toString().trim()))
		{
			toast("请选择开始时间");
			return false;
		}
		else if (TextUtils.isEmpty(tv_end_time.getText().toString().trim()))
		{
			toast("请选择结束时间时间");
			return false;
		}
		else if (TextUtils.isEmpty(et_applynum.getText().toString().trim()))
		{
			toast("请输入调休时间！！！");
			return false;
		}
		else if (TextUtils.isEmpty(node_name_id))
		{
			toast("未选择审批流");
			return false;
		}

		// parse reads only the leading yyyy-MM-dd of text like "yyyy-MM-dd 9:05:00". Only days are
		// compared, and the times within a day are not. A parse exception is swallowed and
		// validation passes.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			if (sdf.parse(begindate).compareTo(sdf.parse(enddate)) > 0)
			{
				toast("结束日期小于开始日期");
				return false;
			}
		}
		catch (Exception e)
		{
		}

		return true;
	}

	/**
	 * Id of the chosen approval flow, set in onActivityResult. While it is empty, checkParam
	 * refuses to submit.
	 */
	String	node_name_id	= "";

	/**
	 * Sends the request as GET query parameters. time is the raw text from et_applynum, read in
	 * the unit given by type. reason may be empty because checkParam doesn't check it.
	 */
	private void LoadData()
	{
		String dec_content = et_dec_content.getText().toString().trim();
		String time = et_applynum.getText().toString().trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("node_name_id", node_name_id);
		params.put("begin_date", begindate);
		params.put("end_date", enddate);
		params.put("reason", dec_content);
		params.put("time", time);
		params.put("type", type);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/days-off/add-days-off02", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int i, Header[] header, byte[] b)
			{
				dlg.dismiss();
				try{
					JSONObject object = new JSONObject(new String(b));
					if (JsonUtil.isSuccess(object))
					{
						// On success it broadcasts the action "approval", then closes the screen
						// through ActivityUtil.
						Intent intent = new Intent("approval");
						sendBroadcast(intent);
						ActivityUtil.finish(AddPaidLeaveApplyNewActivity.this);
					} else {
						JsonUtil.toastWrongMsg(AddPaidLeaveApplyNewActivity.this, object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] header, byte[] b, Throwable e)
			{
				dlg.dismiss();
				try
				{
					// As with the balance request, a non-JSON or missing body only prints a trace.
					JSONObject object = new JSONObject(new String(b));
					String msg = object.getString("message");
					toast(msg);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled chooser leaves the previous flow selection in place.
		if (resultCode != RESULT_OK)
		{
			return;
		}

		if (requestCode == 400 && intent != null)
		{
			// Stores the flow id for submission and shows its node_name in the flow row.
			node_name_id = intent.getExtras().getString("node_name_id");
			mTv_approval_flow.setText(intent.getExtras().getString("node_name"));
		}
	}
}
