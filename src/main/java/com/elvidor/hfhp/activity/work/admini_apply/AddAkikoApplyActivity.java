/*
 * Collects a seal-use request on one screen. On creation it fetches the approvers and shows their
 * names, the user picks a seal type through SelectAkikoTypeActivity, and picks use and return
 * dates in date dialogs. Tapping the title bar's right text runs submit, which checks that the
 * approvers, type and both dates are present and that the use date is not after the return date.
 * It then posts the form and closes with RESULT_OK on success. The chosen type id lives in typeID
 * and is set only by onActivityResult, while the dates are read back from the two text views; back
 * and the left title button both ask for confirmation before leaving.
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

public class AddAkikoApplyActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title, tv_right;
	private LinearLayout ll_goback, ll_type, ll_sDate, ll_eDate;
	private TextView tv_reportObject, tv_type, tv_sDate, tv_eDate;
	private EditText et_note;
	/**
	 * Calendars that receive each picked start and end date; only year, month and day are
	 * overwritten before the date is formatted for display.
	 */
	protected Calendar mSDate = Calendar.getInstance(), mEDate = Calendar
			.getInstance();
	/**
	 * Id of the chosen type; stays empty until the type picker returns with request code 200, and
	 * submit refuses to send while it is empty.
	 */
	String typeID = "";
	String sDateStr = "", eDateStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_akiko_apply);
		// initView must run before initEvent, because doTitle inside it assigns ll_goback and
		// tv_right, which initEvent then registers click listeners on.
		initView();
		initEvent();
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
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_sDate.setOnClickListener(this);
		ll_eDate.setOnClickListener(this);
	}

	/**
	 * 作用:设置标题头
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建用章申请");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
	}

	/**
	 * Fetches the approvers with type "3" for the stored user and company and writes their names
	 * into tv_reportObject, which submit later requires to be non-empty.
	 */
	private void loadReceiverPerson() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "3");
		String url = "http://app.server.example/apis/examine/examine-users";
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] header, byte[] bytes) {
				try {
					JSONObject res = new JSONObject(new String(bytes));
					List<ApprovalPerBean> list = JSON.parseArray(
							res.getString("result"), ApprovalPerBean.class);
					// An empty approver list reveals tv_remind and leaves tv_reportObject blank,
					// so submit later stops with the ask-an-administrator toast.
					if (list.size() == 0) {
						findViewById(R.id.tv_remind).setVisibility(
								View.VISIBLE);
					} else {
						// Names are joined with commas, e.g. three approvers A, B and C give
						// "A,B,C".
						String temp = list.get(0).getName();
						if (list.size() > 1) {
							for (int i = 1; i < list.size(); i++) {
								temp += ("," + list.get(i).getName());
							}
						}
						tv_reportObject.setText(temp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] arg1, byte[] bytes,
					Throwable throwable) {
				toast("请检查网络");
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: approver text, type id, use
	 * date, then return date. A parse error from the date format propagates to onClick, which
	 * prints it.
	 */
	private void submit() throws Exception {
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

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = simpleDateFormat.parse(sDate);
		Date date2 = simpleDateFormat.parse(eDate);
		// Only a use date strictly later than the return date is rejected; the same day for both
		// passes.
		if (date1.compareTo(date2) > 0) {
			toast("归还时间需大于使用时间");
			return;
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID());
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("chapter_type", typeID);
			params.put("user_time", sDate);
			params.put("return_time", eDate);
			params.put("reason", note);
			// The progress dialog is dismissed first in both callbacks, so it closes whether the
			// request succeeds or fails.
			final ProgressDialog dlg = ProgressDialog.show(
					AddAkikoApplyActivity.this, "", "请稍等");
			String url = "http://app.server.example/apis/chapter/add-chapter01";
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] header,
						byte[] bytes) {
					dlg.dismiss();
					try {
						JSONObject res = new JSONObject(new String(bytes));
						// The response is handed to JsonUtil.toastWrongMsg. Only when
						// JsonUtil.isSuccess accepts it does the screen report RESULT_OK to its
						// caller and close; otherwise the form stays open for another try.
						JsonUtil.toastWrongMsg(AddAkikoApplyActivity.this, res);
						if (JsonUtil.isSuccess(res)) {
							setResult(RESULT_OK);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] arg1,
						byte[] bytes, Throwable throwable) {
					dlg.dismiss();
					toast("请检查网络");
				}
			});
		}

	}

	/**
	 * Opens a date dialog seeded from the current start text, or from today when that text is four
	 * characters or fewer, as when it is still empty.
	 */
	private void showStartDate() {
		int year = 0, month = 0, day = 0;
		Calendar calendar = Calendar.getInstance();
		String beginTime = tv_sDate.getText().toString().trim();

		if (beginTime.length() > 4) {
			String[] beginTimeArr = beginTime.split("-");
			year = Integer.parseInt(beginTimeArr[0]);
			month = Integer.parseInt(beginTimeArr[1]);
			day = Integer.parseInt(beginTimeArr[2]);
		}

		// DatePickerDialog months are zero-based while the shown text is one-based, so a shown
		// month of 3 is passed as 2. When nothing was shown yet, year, month and day come from
		// today's Calendar.
		DatePickerDialog d = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mSDate.set(Calendar.YEAR, year);
						mSDate.set(Calendar.MONTH, monthOfYear);
						mSDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						String tempdate = dateFormat.format(mSDate.getTime());
						// The text view set below, not sDateStr, is what submit reads.
						sDateStr = DateUtil.DateToLong(tempdate, "yyyy-MM-dd");
						tv_sDate.setText(tempdate);
					}
				}, year == 0 ? calendar.get(Calendar.YEAR) : year,
				month == 0 ? calendar.get(Calendar.MONTH) : --month,
				day == 0 ? calendar.get(Calendar.DATE) : day);
		d.show();
	}

	/**
	 * Works like showStartDate but reads and writes the return date text and mEDate.
	 */
	private void showEndDate() {
		int year = 0, month = 0, day = 0;
		Calendar calendar = Calendar.getInstance();

		String beginTime = tv_eDate.getText().toString().trim();

		if (beginTime.length() > 4) {
			String[] beginTimeArr = beginTime.split("-");
			year = Integer.parseInt(beginTimeArr[0]);
			month = Integer.parseInt(beginTimeArr[1]);
			day = Integer.parseInt(beginTimeArr[2]);
		}

		DatePickerDialog d = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mEDate.set(Calendar.YEAR, year);
						mEDate.set(Calendar.MONTH, monthOfYear);
						mEDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.US);
						String tempdate = dateFormat.format(mEDate.getTime());
						eDateStr = DateUtil.DateToLong(tempdate, "yyyy-MM-dd");
						tv_eDate.setText(tempdate);
					}
				}, year == 0 ? calendar.get(Calendar.YEAR) : year,
				month == 0 ? calendar.get(Calendar.MONTH) : --month,
				day == 0 ? calendar.get(Calendar.DATE) : day);
		d.show();

	}

	/**
	 * Shows a two-button dialog. Type 1 titles it with determine_edit and its right button closes
	 * this screen; type 2 uses determine_delete and its right button only closes the dialog. The
	 * left button just closes the dialog.
	 */
	private void dialog(final int type) {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		Button left = (Button) view.findViewById(R.id.tv_left);
		Button right = (Button) view.findViewById(R.id.tv_right);
		if (1 == type) {
			title.setText(R.string.determine_edit);
		} else if (2 == type) {
			title.setText(R.string.determine_delete);
		}
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.cancel();
			}
		});

		right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (1 == type) {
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
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request code 200 is the type picker started from onClick; its extras carry the id under
		// key and the display text under val.
		if (requestCode == 200) {
			if (data != null) {
				typeID = data.getExtras().getString("key");
				tv_type.setText(data.getExtras().getString("val"));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The intent is only filled in and used by the type picker branch.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_type:
			intent.setClass(AddAkikoApplyActivity.this,
					SelectAkikoTypeActivity.class);
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_sDate:
			showStartDate();
			break;
		case R.id.ll_eDate:
			showEndDate();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the confirmation dialog instead of leaving at once.
		dialog(1);
	}

}
