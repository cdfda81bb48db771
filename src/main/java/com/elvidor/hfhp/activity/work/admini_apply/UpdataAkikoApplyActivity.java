/*
 * Edits an existing seal-use application whose record id arrives in the "ID" intent extra.
 * onCreate looks up the views, attaches the click handlers, and then starts two independent GET
 * requests. One fills in the type, the two dates and the reason for the record; the other joins
 * the approvers' names into tv_reportObject. The title-bar button runs submit, which checks the
 * fields and POSTs the changes. The delete button and back navigation ask for confirmation through
 * dialog first. typeID is shared by setData, onActivityResult (request code 200) and submit, and a
 * successful submit or delete sets RESULT_OK and finishes.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 印章申请
 */
public class UpdataAkikoApplyActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Made visible in initView; a click goes through the dialog(2) confirmation before del() runs.
	 */
	private Button btn_del;
	private LinearLayout ll_goback;
	private LinearLayout ll_type;
	private LinearLayout ll_sDate;
	private LinearLayout ll_eDate;
	private TextView tv_reportObject;
	private TextView tv_type;
	private TextView tv_sDate;
	private TextView tv_eDate;
	private TextView tv_right, tv_title;
	private EditText et_note;// 说明
	/**
	 * Record id from the intent, sent as chapter_id by load, submit and del.
	 */
	String ID = "";
	/**
	 * Seal type key, taken from the detail's chapter_type and replaced by a type selection; submit
	 * refuses to send while it is empty.
	 */
	String typeID = "";
	/**
	 * The pickers only set year, month and day on these, and the result is formatted as
	 * yyyy-MM-dd, so their time-of-day fields never reach the screen.
	 */
	protected Calendar mSDate = Calendar.getInstance();
	protected Calendar mEDate = Calendar.getInstance();
	/**
	 * Filled by DateUtil.DateToLong after each pick, but submit sends the TextView text, not
	 * these.
	 */
	String sDateStr = "";
	String eDateStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_akiko_apply);
		// Read before load(), because load sends it as chapter_id.
		ID = getIntent().getStringExtra("ID");
		initView();
		// Must follow initView, since the listeners are attached to views found there, including
		// ll_goback and tv_right found in doTitle.
		initEvent();
		// The two requests run concurrently and write to different views, so their responses may
		// arrive in either order.
		load();
		loadReceiverPerson();
	}

	private void initView() {
		doTitle();
		this.ll_type = (LinearLayout) findViewById(R.id.ll_type);
		this.ll_sDate = (LinearLayout) findViewById(R.id.ll_sDate);
		this.ll_eDate = (LinearLayout) findViewById(R.id.ll_eDate);
		this.tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		this.tv_type = (TextView) findViewById(R.id.tv_type);
		this.tv_sDate = (TextView) findViewById(R.id.tv_sDate);
		this.tv_eDate = (TextView) findViewById(R.id.tv_eDate);

		this.et_note = (EditText) findViewById(R.id.et_note);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setVisibility(View.VISIBLE);
	}

	private void initEvent() {
		this.ll_goback.setOnClickListener(this);
		this.tv_right.setOnClickListener(this);
		this.ll_type.setOnClickListener(this);
		this.ll_sDate.setOnClickListener(this);
		this.ll_eDate.setOnClickListener(this);
		btn_del.setOnClickListener(this);
	}

	/**
	 * Sets the title and shows the back area and the right text button; a click on that button
	 * runs submit via onClick.
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("编辑用章申请");
		this.ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		this.ll_goback.setVisibility(View.VISIBLE);
		this.tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		this.tv_right.setText("完成");
		this.tv_right.setVisibility(View.VISIBLE);
	}

	private void loadReceiverPerson() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "3");

		httpClient.get("http://app.company.example/apis/examine/examine-users", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));

							List<ApprovalPerBean> list = JSON
									.parseArray(json.getString("result"),
											ApprovalPerBean.class);
							// With no approvers, tv_remind is shown and tv_reportObject stays
							// empty, which later makes submit stop at its first check.
							if (list.size() == 0) {
								findViewById(R.id.tv_remind).setVisibility(
										View.VISIBLE);
							} else {
								// The first name seeds the string and the loop appends the rest
								// with commas, so three approvers A, B and C give "A,B,C".
								String name = list.get(0).getName();
								if (list.size() > 1) {
									for (int i = 1; i < list.size(); i++) {
										name += "," + list.get(i).getName();
									}
								}
								tv_reportObject.setText(name);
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

	private void load() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("chapter_id", ID);

		// Dismissed first in both callbacks, so it closes even when parsing the body throws.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		httpClient.get("http://app.company.example/apis/chapter/chapter-detail", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(json)) {
								setData(json);
							} else {
								JsonUtil.toastWrongMsg(
										UpdataAkikoApplyActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						toast("请检查网络");

					}
				});
	}

	/**
	 * "result" is read as a string and parsed again as an object. Each getString throws if its key
	 * is missing, and load's catch only logs it. Fields are set in order, so a missing return_time
	 * leaves the type and start date filled but the end date and note untouched.
	 */
	private void setData(JSONObject json) throws Exception {
		JSONObject result = new JSONObject(json.getString("result"));
		typeID = result.getString("chapter_type");
		tv_type.setText(result.getString("chapter_type_name"));
		tv_sDate.setText(result.getString("user_time"));
		tv_eDate.setText(result.getString("return_time"));
		et_note.setText(result.getString("reason"));
	}

	private void submit() throws Exception {
		// Reads the values from the views, not from sDateStr or eDateStr. The checks run in order:
		// approvers, type, start date, end date, then the date order.
		String reportObject = tv_reportObject.getText().toString().trim();
		String sDate = tv_sDate.getText().toString().trim();
		String eDate = tv_eDate.getText().toString().trim();
		String note = et_note.getText().toString().trim();
		if (TextUtils.isEmpty(reportObject)) {
			toast("请管理员设置财务审批权限");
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

		// Parses the on-screen text, which may come straight from the server if it was never
		// re-picked. A ParseException propagates to onClick, which only logs it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		Date startDate = sdf.parse(sDate);
		Date endDate = sdf.parse(eDate);

		// compareTo is 0 for the same day, so equal start and return dates pass; only a start
		// after the return date is rejected.
		if (startDate.compareTo(endDate) > 0) {
			toast("归还时间需大于使用时间");
			return;
		}

		AsyncHttpClient httpClin = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("chapter_id", ID);
		params.put("chapter_type", typeID);
		params.put("user_time", sDate);
		params.put("return_time", eDate);
		params.put("reason", note);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		httpClin.post("http://app.company.example/apis/chapter/edit-chapter01", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							// Runs for both outcomes; only a successful response then sets
							// RESULT_OK and closes the screen.
							JsonUtil.toastWrongMsg(
									UpdataAkikoApplyActivity.this, json);
							if (JsonUtil.isSuccess(json)) {
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						toast("请检查网络");

					}
				});
	}

	/**
	 * Opens the picker at the date currently shown. Text of length 4 or less leaves y, m and day
	 * at 0, so each falls back to today's value. Text with month 03 and day 09 gives m = 3, and
	 * the picker gets month index 2 because DatePickerDialog months are 0-based.
	 */
	private void showStartDate() {
		Calendar calendar = Calendar.getInstance();
		String d = tv_sDate.getText().toString().trim();
		int y = 0;
		int m = 0;
		int day = 0;
		int len = d.length();
		if (len > 4) {
			y = Integer.parseInt(d.split("-")[0]);
			m = Integer.parseInt(d.split("-")[1]);
			day = Integer.parseInt(d.split("-")[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Writes into the shared mSDate, so later picks start from this calendar
						// with only these three fields changed.
						mSDate.set(Calendar.YEAR, year);
						mSDate.set(Calendar.MONTH, monthOfYear);
						mSDate.set(Calendar.DATE, dayOfMonth);
						String date = new SimpleDateFormat("yyyy-MM-dd",
								Locale.US).format(mSDate.getTime());
						sDateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
						tv_sDate.setText(date);
					}

				}, y == 0 ? calendar.get(Calendar.YEAR) : y, m == 0 ? calendar
						.get(Calendar.MONTH) : m - 1, day == 0 ? calendar
						.get(Calendar.DAY_OF_MONTH) : day);
		dialog.show();
	}

	/**
	 * Mirrors showStartDate for tv_eDate and mEDate. The picker does not limit the date against
	 * the start; submit checks the order.
	 */
	private void showEndDate() {
		Calendar calendar = Calendar.getInstance();
		String d = tv_eDate.getText().toString().trim();
		int y = 0;
		int m = 0;
		int day = 0;
		int len = d.length();
		if (len > 4) {
			y = Integer.parseInt(d.split("-")[0]);
			m = Integer.parseInt(d.split("-")[1]);
			day = Integer.parseInt(d.split("-")[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(this,
				new OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mEDate.set(Calendar.YEAR, year);
						mEDate.set(Calendar.MONTH, monthOfYear);
						mEDate.set(Calendar.DATE, dayOfMonth);
						String date = new SimpleDateFormat("yyyy-MM-dd",
								Locale.US).format(mEDate.getTime());
						eDateStr = DateUtil.DateToLong(date, "yyyy-MM-dd");
						tv_eDate.setText(date);
					}

				}, y == 0 ? calendar.get(Calendar.YEAR) : y, m == 0 ? calendar
						.get(Calendar.MONTH) : m - 1, day == 0 ? calendar
						.get(Calendar.DAY_OF_MONTH) : day);
		dialog.show();
	}

	// 删除
	private void del() {
		// Sends only the ids; on a successful response it finishes with RESULT_OK, as submit does.
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("chapter_id", ID);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		httpClient.get("http://app.company.example/apis/chapter/delete-chapter", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							JsonUtil.toastWrongMsg(
									UpdataAkikoApplyActivity.this, json);
							if (JsonUtil.isSuccess(json)) {
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						toast("请检查网络");

					}
				});
	}

	/**
	 * Type 1 confirms leaving: the right button finishes without saving. Type 2 confirms deleting:
	 * the right button starts del(). For any other value the title is not set and the right button
	 * does nothing. The left button only cancels the dialog.
	 */
	private void dialog(final int type) {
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
		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (1 == type) {
					finish();
					dialog.cancel();
				} else if (2 == type) {
					// del runs asynchronously, so this dialog closes at once while del's progress
					// dialog is shown.
					del();
					dialog.cancel();
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled type selection leaves typeID and the label unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 200) {
			if (data != null) {
				// The picked type's key and label come from the "key" and "val" extras returned by
				// SelectAkikoTypeActivity.
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the ll_type case uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			// submit's exceptions, mainly from date parsing, are caught and logged, so bad date
			// text gives no visible response.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_type:
			intent.setClass(this, SelectAkikoTypeActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_sDate:
			showStartDate();
			break;
		case R.id.ll_eDate:
			showEndDate();
			break;
		case R.id.btn_del:
			dialog(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back press only opens the leave confirmation; the screen closes
		// only through that dialog's right button.
		dialog(1);
	}
}
