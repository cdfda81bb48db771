/*
 * Collects a seal-use request (approval flow, seal type, use date, return date and a note) and
 * posts it to the server as form parameters. initView binds the title bar and row views, and
 * initEvent then attaches this activity as their click listener, so onCreate must call them in
 * that order. Clicks route through onClick. The approval-flow row starts a chooser on request code
 * 400, whose result fills node_name_id and the flow label. The type row opens an in-place list
 * dialog that sets typeID, and the date rows open pickers that write yyyy-MM-dd text into their
 * labels. submit reads those labels back and validates them; on a successful response it
 * broadcasts "approval", returns RESULT_OK and finishes.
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
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddAkikoApplyActivity02 extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_approval_flow, ll_goback, ll_type, ll_sDate, ll_eDate;
	private TextView     tv_title, tv_right, tv_approval_flow, tv_type, tv_sDate, tv_eDate;
	private EditText et_note;

	/**
	 * Key of the chosen seal type. It stays empty until a list row or a request-200 result sets
	 * it, and submit refuses to send while it is empty.
	 */
	String typeID = "";
	/**
	 * Holds the last start date picked; the picker listener overwrites only year, month and day,
	 * so the time-of-day fields keep the values from creation.
	 */
	protected Calendar mSDate = Calendar.getInstance(); // 当前时间

	protected Calendar mEDate = Calendar.getInstance(); // 当前时间
	/**
	 * sDateStr and eDateStr receive DateUtil.DateToLong's output for each picked date;
	 * node_name_id is the flow id returned on request 400 and is sent unchanged.
	 */
	String sDateStr = "", eDateStr = "", node_name_id = "";
	private ArrayList<JsonUtil.Item> list = new ArrayList<>();
	/**
	 * Parallel arrays: key[i] is the id sent as chapter_type and val[i] is the label shown for it,
	 * so both must keep the same order.
	 */
	String[] key = {"1", "2", "3", "4", "5"};
	String[] val = {"公章", "财务章", "法人章", "合同章", "税号章"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_akiko_apply02);
		initView();
		initEvent();
	}

	private void initView() {
		// 加载标题栏
		doTitle();
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_sDate = (LinearLayout) findViewById(R.id.ll_sDate);
		ll_eDate = (LinearLayout) findViewById(R.id.ll_eDate);
		ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_sDate = (TextView) findViewById(R.id.tv_sDate);
		tv_eDate = (TextView) findViewById(R.id.tv_eDate);
		tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		et_note = (EditText) findViewById(R.id.et_note);
		// Pairs each key with its label into list, which feeds the type dialog; this needs val to
		// have at least as many entries as key.
		for (int i = 0; i < key.length; i++) {
			JsonUtil.Item
					item = new JsonUtil.Item();
			item.key = key[i];
			item.val = val[i];
			list.add(item);
		}
	}

	private void initEvent() {
		// ll_goback and tv_right are assigned in doTitle, so doTitle must run before this or these
		// calls would throw NullPointerException.
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_sDate.setOnClickListener(this);
		ll_eDate.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
	}

	private void doTitle() {
		// 标题栏
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建用章申请");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}

	// 提交
	private void submit() throws Exception {
		// Values are read back from the views rather than from fields, so what is sent is whatever
		// the labels show at the moment of the tap.
		String approval_flow = tv_approval_flow.getText().toString().trim();
		String sDate = tv_sDate.getText().toString().trim();
		String eDate = tv_eDate.getText().toString().trim();
		String note = et_note.getText().toString().trim();

		// Checks run in a fixed order and stop at the first failure, so each tap shows at most one
		// toast.
		if (TextUtils.isEmpty(approval_flow)) {
			toast("请选择审批流程");
			return;
		}

		if (TextUtils.isEmpty(typeID)) {
			toast("请选择印章类型");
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

		// 判断开始时间和结束时间大小
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Both labels were written by the pickers in yyyy-MM-dd, which this format parses; a parse
		// exception escapes submit and is printed by onClick.
		Date temp_sDate = sdf.parse(sDate);
		Date temp_eDate = sdf.parse(eDate);
		// Equal dates pass, and only a use date after the return date is rejected; for example, a
		// use date one day later than the return date compares greater than zero and stops here.
		if (temp_sDate.compareTo(temp_eDate) > 0) {
			toast("归还时间需大于使用时间");
			return;
		}

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("chapter_type", typeID);
		params.put("user_time", sDate);
		params.put("return_time", eDate);
		params.put("reason", note);
		// node_name_id comes from the request-400 result; the check above looks only at the flow
		// label, not at this id.
		params.put("node_name_id", node_name_id);
		// The spinner blocks the screen until one of the two callbacks dismisses it.
		final ProgressDialog
				dlg =
				ProgressDialog.show(this, "", "请稍等");
		client
				.post("http://api.approval.example/apis/chapter/add-chapter01", params,
						new AsyncHttpResponseHandler() {

							@Override public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								// Dismissed before parsing, so a malformed body cannot leave the
								// spinner showing.
								dlg.dismiss();
								try {
									JSONObject
											json =
											new JSONObject(new String(responseBody));
									// toastWrongMsg sees every response, but the activity closes
									// only when JsonUtil.isSuccess accepts it.
									JsonUtil.toastWrongMsg(AddAkikoApplyActivity02.this, json);
									if (JsonUtil.isSuccess(json)) {
										// Broadcasts the "approval" action so registered receivers
										// can react, then reports RESULT_OK to the caller before
										// closing.
										Intent intent = new Intent("approval");
										sendBroadcast(intent);
										setResult(RESULT_OK);
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									Throwable arg3) {
								dlg.dismiss();
								toast("请检查网络");
							}
						});
	}

	// 开始日期
	private void showStartDate() {
		// Zero marks that no date has been chosen yet, which makes the picker open on today.
		int years = 0, month = 0, day = 0;
		Calendar today = Calendar.getInstance();
		/** 初始化日期已经选择的日期 */
		String tempDate = tv_sDate.getText().toString().trim();
		// Only text longer than four characters is treated as an earlier yyyy-MM-dd pick and split
		// into year, month and day.
		if (tempDate.length() > 4) {
			years = Integer.parseInt(tempDate.split("-")[0]);
			month = Integer.parseInt(tempDate.split("-")[1]);
			day = Integer.parseInt(tempDate.split("-")[2]);
		}

		DatePickerDialog dpDialog;
		dpDialog =
				new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// monthOfYear is zero-based like Calendar.MONTH, so it is stored without
						// adjustment.
						mSDate.set(Calendar.YEAR, year);
						mSDate.set(Calendar.MONTH, monthOfYear);
						mSDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						String temp = sdf.format(mSDate.getTime());
						sDateStr = DateUtil.DateToLong(temp, "yyyy-MM-dd");
						tv_sDate.setText(temp);
					}
				}, years == 0 ? today.get(Calendar.YEAR) : years,
						month == 0 ? today.get(Calendar.MONTH) : month - 1,
						day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
		dpDialog.show();
	}

	// 结束日期
	private void showEndDate() {
		// Mirrors showStartDate for the return date, writing mEDate, eDateStr and tv_eDate
		// instead.
		int years = 0, month = 0, day = 0;
		Calendar today = Calendar.getInstance();
		/** 初始化日期已经选择的日期 */
		String tempDate = tv_eDate.getText().toString().trim();
		if (tempDate.length() > 4) {
			years = Integer.parseInt(tempDate.split("-")[0]);
			month = Integer.parseInt(tempDate.split("-")[1]);
			day = Integer.parseInt(tempDate.split("-")[2]);
		}

		DatePickerDialog dpDialog;
		dpDialog =
				new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						mEDate.set(Calendar.YEAR, year);
						mEDate.set(Calendar.MONTH, monthOfYear);
						mEDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
						String temp = sdf.format(mEDate.getTime());
						eDateStr = DateUtil.DateToLong(temp, "yyyy-MM-dd");
						tv_eDate.setText(temp);
					}
				}, years == 0 ? today.get(Calendar.YEAR) : years,
						month == 0 ? today.get(Calendar.MONTH) : month - 1,
						day == 0 ? today.get(Calendar.DAY_OF_MONTH) : day);
		dpDialog.show();
	}

	/**
	 * Builds a two-button confirmation dialog. With type 1 it shows the edit-confirm text and
	 * closes the activity on the right button; with type 2 it shows the delete text and only
	 * dismisses.
	 */
	private void dialog(final int type) {
		final View dialog = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		Button tv_left = (Button) dialog.findViewById(R.id.tv_left);
		Button tv_right = (Button) dialog.findViewById(R.id.tv_right);
		if (1 == type) {
			// 是否确认修改
			tv_title.setText(R.string.determine_edit);
		}
		else if (2 == type) {
			// 是否确认删除
			tv_title.setText(R.string.determine_delete);
		}
		final Dialog dlg = new Dialog(this, R.style.friend_dialog);
		dlg.setContentView(dialog);
		dlg.show();

		tv_left.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				dlg.cancel();
			}
		});

		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View arg0) {
				if (1 == type) {
					// Closes the activity, discarding anything entered in the form.
					finish(); // 确定修改
					dlg.cancel();
				}
				else if (2 == type) {
					dlg.cancel();
				}
			}
		});
	}

	// 选择对话框
	private void dialogSelect() {
		// Shows the seal types from list in a dialog; tapping a row stores its key in typeID and
		// its label in tv_type.
		View v = View.inflate(this, R.layout.dialog_lv, null);
		ListView lv = (ListView) v.findViewById(R.id.lv);
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(v);
		dialog.show();
		// 调整listview展示高度，最多显示9条
		ViewGroup.LayoutParams lp = lv.getLayoutParams();
		// Height is capped at nine rows of 45dp, converted to pixels; with five types the cap is
		// not reached and the layout height is kept.
		if (list.size() > 9) {
			lp.height = MathUtil.dip2px(this, 45.0f) * 9;
			lv.setLayoutParams(lp);
		}
		lv.setAdapter(new DialogSelectAdapter(list, this));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				typeID = list.get(position).key;
				tv_type.setText(list.get(position).val);
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// A cancelled or failed child screen leaves the form untouched.
		if (result != RESULT_OK) {
			return;
		}
		switch (request) {
		// Request 200 sets the type from the "key" and "val" extras of the returned intent.
		case 200:

			if (data != null) {
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
			break;
		// Request 400 matches the code used when onClick launches ChooseApprovalFlowActivity.
		case 400:
			if (data != null) {
				node_name_id = data.getExtras().getString("node_name_id");

				tv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		default:
			break;
		}

	}

	@Override public void onClick(View v) {
		// 创建Intent
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.ll_approval_flow:
			// Passes type "10" to the flow chooser, whose result comes back on request code 400.
			intent.putExtra("type", "10");
			intent.setClass(this, ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 400);
			break;
		case R.id.ll_type:
			dialogSelect();
			break;
		case R.id.ll_sDate:
			showStartDate();
			break;
		case R.id.ll_eDate:
			showEndDate();
			break;
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			// Exceptions from submit, such as a date parse failure, are printed, and the tap
			// otherwise does nothing.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Back presses go through the same confirmation as the title-bar back button instead of
	 * closing directly.
	 */
	@Override public void onBackPressed() {
		dialog(1);
	}
}
