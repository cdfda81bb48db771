/*
 * Shows one work report, with its author, date, summary, plan and advice, and lets the user post a
 * comment on it. The intent extras are read in onCreate before initView, because initView picks
 * the title and the edit button's visibility from reportType and tag. load() fetches the detail
 * and fills the views. comment() posts the text field. Editing opens a day or week update screen.
 * When that screen returns, onActivityResult either reloads the detail or closes this screen, and
 * in both cases it sets RESULT_OK so the caller knows something changed.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/****
 * 工作汇报详情：总结、计划、建议，评论；自己提交的日报、周报可编辑
 * intent: reportID, reportType（1 日报 2 周报 3 月报）, userID, tag（1 收到的 2 我提交的）
 */
public class ReportInfoActivity extends BaseActivity {

	/**
	 * tv_plain shows the "plain" field of the reply, which is the plan section.
	 */
	private TextView tv_title, tv_goback, tv_edit, tv_name, tv_date, tv_summary, tv_plain, tv_advice;
	private EditText et_comment;
	/**
	 * These hold the raw intent strings; a missing extra makes them null, and every check below
	 * compares with "1".equals(...) so that null is never dereferenced.
	 */
	String reportID = "";
	String reportType = "";
	String tag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_info);
		reportID = getIntent().getStringExtra("reportID");
		reportType = getIntent().getStringExtra("reportType");
		tag = getIntent().getStringExtra("tag");
		initView();
		load();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		// Any reportType other than "1" or "2", including null, falls through to the month title.
		if ("1".equals(reportType)) {
			tv_title.setText("日报详情");
		} else if ("2".equals(reportType)) {
			tv_title.setText("周报详情");
		} else {
			tv_title.setText("月报详情");
		}
		tv_goback = (TextView) findViewById(R.id.titlebar_left_Txt);
		tv_goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_edit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_edit.setText(R.string.edit);
		// Only reports the user submitted (tag "2") of type day or week turn the edit button
		// visible; in every other case its visibility stays as the layout sets it.
		if ("2".equals(tag) && ("1".equals(reportType) || "2".equals(reportType))) {
			tv_edit.setVisibility(View.VISIBLE);
		}
		tv_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type "1" opens the day editor; every other type that reaches here, which in
				// practice is "2", opens the week editor.
				Intent intent = new Intent(ReportInfoActivity.this, "1".equals(reportType)
						? UpdataDayReportActivity.class : UpdataWeekReportActivity.class);
				intent.putExtra("reportID", reportID);
				// Request code 100 is matched in onActivityResult.
				startActivityForResult(intent, 100);
			}
		});
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_summary = (TextView) findViewById(R.id.tv_summary);
		tv_plain = (TextView) findViewById(R.id.tv_plain);
		tv_advice = (TextView) findViewById(R.id.tv_advice);
		et_comment = (EditText) findViewById(R.id.et_comment);
		findViewById(R.id.btn_comment).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				comment();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", reportID);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The request carries id, user_id and company_id. The reply's "result" object supplies
		// username, begin_date, end_date, summary, plain and advice.
		client.get("http://app.workreport.example/apis/work-report/detail-report", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(object)) {
						JSONObject jObject = object.getJSONObject("result");
						tv_name.setText(jObject.optString("username"));
						String date = jObject.optString("begin_date");
						// Week reports show a range: begin_date "A" and end_date "B" become "A ~
						// B". Other types show begin_date alone.
						if ("2".equals(reportType)) {
							date = date + " ~ " + jObject.optString("end_date");
						}
						tv_date.setText(date);
						tv_summary.setText(jObject.optString("summary"));
						tv_plain.setText(jObject.optString("plain"));
						tv_advice.setText(jObject.optString("advice"));
					} else {
						JsonUtil.toastWrongMsg(ReportInfoActivity.this, object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				toast("请检查网络");
			}
		});
	}

	/**
	 * 评论
	 */
	private void comment() {
		String content = et_comment.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			toast("请输入评论内容");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("report_id", reportID);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("content", content);
		// The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
		// fails.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.workreport.example/apis/work-report/add-comment", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// toastWrongMsg receives the reply before the success check, so it runs for
					// both outcomes.
					JsonUtil.toastWrongMsg(ReportInfoActivity.this, object);
					if (JsonUtil.isSuccess(object)) {
						et_comment.setText("");
						// Marks the result so the calling list can refresh once this screen is
						// closed.
						setResult(RESULT_OK);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the editor that carries data is handled; a cancel changes
		// nothing.
		if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK);
			// A "flag" of "2" closes this screen too; any other flag reloads the detail so the
			// edits show.
			if ("2".equals(data.getStringExtra("flag"))) {
				finish();
			} else {
				load();
			}
		}
	}
}
