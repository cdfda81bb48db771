/*
 * Shows one out-of-office request fetched from the server and offers the actions that fit its
 * state. onCreate reads the intent extras, binds the views, then calls LoadData, whose response
 * fills the views. It also stores the values that onClick later copies into intents for the edit
 * and approval-opinion screens. The applicant can withdraw a pending request through a popup menu
 * and a confirm dialog. Screens launched with request code 200, and successful withdraw or ignore
 * calls, end this activity with RESULT_OK so the caller can refresh.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity;
import com.elvidor.hfhp.adapter.ApprovalDetailAdapter02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalApplyBean02;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqOutApplyNewDetailActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ly_goback;

	private TextView title;

	private LinearLayout ly_right;

	private ImageView img_right;

	private TextView apply_name;

	private TextView tv_apply_time;

	private TextView tv_approval_result;

	private ImageCircleView img_head;

	private TextView tv_out_date;

	private TextView tv_start_time;

	private TextView tv_end_time;

	private TextView tv_reason;

	private mListView lv_list;

	ApprovalDetailAdapter02 adapter;

	private LinearLayout ll_approval;

	private LinearLayout ll_noData;

	private ScrollView view_sc;

	/**
	 * Id of the request being shown; sent to every server call and passed on to the edit and
	 * opinion screens.
	 */
	String item_id = "";

	/**
	 * Applicant's user id from the intent; forwarded only to the opinion screen as
	 * applicant_user_id.
	 */
	String userid = "";

	private LinearLayout ll_go_change;

	private Button mTv_change;

	/**
	 * Status code from the last successful LoadData; it decides which action bars are visible and
	 * is also handed to the approver list adapter.
	 */
	String status = "";

	private TextView mTv_warning;

	/**
	 * Approver entries parsed from the response's users array; stays empty if that array is
	 * missing.
	 */
	private List<ApprovalApplyBean02> mlist = new ArrayList<ApprovalApplyBean02>();

	/**
	 * Copies of the request fields from the response, kept so the edit screen can be pre-filled.
	 */
	String reqout_date = "";

	String start_time = "";

	String end_time = "";

	String reason = "";

	/**
	 * Read from the intent only when flag is non-empty; otherwise it keeps its empty default.
	 */
	String workflow_id = "";

	String workflow_node_userid = "";

	/**
	 * Caller-supplied mode; LoadData shows the approve/reject bar only when it is "0" and the
	 * server marks the viewer as an approver.
	 */
	String flag = "";

	String work_id = "";

	String work_name = "";

	private TextView tv_document_no;

	/**
	 * Approval node chosen for the request, taken from the response and passed back to the edit
	 * screen.
	 */
	String node_name_id = "";

	String node_name = "";

	/**
	 * Server's is_new value, forwarded unchanged to the opinion screen.
	 */
	private String mIs_new;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reqout_detail_apply_new);
		// initData must run before LoadData, because the request parameters use item_id and
		// workflow_node_userid.
		initData();
		initView();
		LoadData();
	}

	/**
	 * getStringExtra returns null for an absent key, so item_id, userid or flag can become null
	 * here instead of keeping the field defaults.
	 */
	private void initData() {
		item_id = getIntent().getStringExtra("item_id");
		userid = getIntent().getStringExtra("userid");
		flag = getIntent().getStringExtra("flag");
		if (!TextUtils.isEmpty(flag)) {
			workflow_id = getIntent().getStringExtra("workflow_id");
			workflow_node_userid = getIntent().getStringExtra(
					"workflow_node_userid");
		}

	}

	/**
	 * Only looks up and wires views; their content is set later by LoadData when the server
	 * response arrives.
	 */
	private void initView() {

		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		ly_goback.setOnClickListener(this);

		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("\u5916\u51fa\u7533\u8bf7\u8be6\u60c5");

		ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);

		tv_document_no = (TextView) findViewById(R.id.tv_document_no);

		mTv_warning = (TextView) findViewById(R.id.tv_warning);
		ll_go_change = (LinearLayout) findViewById(R.id.ll_go_change);

		mTv_change = (Button) findViewById(R.id.tv_change);

		img_head = (ImageCircleView) findViewById(R.id.img_icon);
		apply_name = (TextView) findViewById(R.id.tv_apply_name);
		tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
		tv_approval_result = (TextView) findViewById(R.id.tv_approval_result);

		view_sc = (ScrollView) findViewById(R.id.view_sc);
		ll_noData = (LinearLayout) findViewById(R.id.ll_noData);

		tv_out_date = (TextView) findViewById(R.id.tv_out_date);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_reason = (TextView) findViewById(R.id.tv_reason);

		lv_list = (mListView) findViewById(R.id.lv_list);

		mTv_change.setOnClickListener(this);
		// The top-right menu starts hidden; LoadData shows it only for a pending request whose
		// name matches the logged-in user.
		ly_right.setVisibility(View.GONE);

		ll_approval = (LinearLayout) findViewById(R.id.ll_approval);

		ly_right.setOnClickListener(this);

	}

	/**
	 * Opens a focusable popup under the anchor, shifted 110 px left and 10 px down; its only
	 * handled item, tv_02, opens the withdraw confirmation.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.detail_dialog, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		contentView.findViewById(R.id.tv_02).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogDetele();
						popupWindow.dismiss();
					}
				});
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		popupWindow.showAsDropDown(view, -110, 10);

	}

	/**
	 * 獲取詳情
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("item_id", item_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("work_user_id", workflow_node_userid);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.company.example/apis/work-out/view02", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							// On a response JsonUtil rejects, the scroll content and approval bar
							// are hidden and the no-data panel is shown.
							if (JsonUtil.isSuccess(json)) {
								JSONObject jObject = json
										.getJSONObject("result");
								// Each text view is set only when its value is non-empty, leaving
								// the layout's default text otherwise; org.json getString throws
								// on a missing key, which skips the rest of this handler via the
								// outer catch.
								if (!("".equals(jObject.getString("name")))) {
									apply_name.setText(jObject
											.getString("name"));
								}
								if (!("".equals(jObject.getString("created_at")))) {
									tv_apply_time.setText(jObject
											.getString("created_at"));
								}
								// head_pic is a path relative to the API host; Picasso loads it
								// asynchronously into the round avatar.
								if (!("".equals(jObject.getString("head_pic")))) {
									Picasso.with(ReqOutApplyNewDetailActivity.this)
											.load("http://api.company.example/"
													+ jObject
															.getString("head_pic"))
											.into(img_head);
								}
								if (!("".equals(jObject.getString("out_date")))) {
									tv_out_date.setText(jObject
											.getString("out_date"));
								}
								if (!("".equals(jObject.getString("begin_date")))) {
									tv_start_time.setText(jObject
											.getString("begin_date"));
								}
								if (!("".equals(jObject.getString("end_date")))) {
									tv_end_time.setText(jObject
											.getString("end_date"));
								}
								if (!("".equals(jObject.getString("reason")))) {
									tv_reason.setText(jObject.getString("reason"));
								}
								
								node_name_id = jObject.getString("node_name_id");
								node_name = jObject.getString("node_name");
								// error
								if (!("".equals(jObject.getString("error")))) {
									mTv_warning.setText(jObject
											.getString("error"));
									mTv_warning.setVisibility(View.VISIBLE);
								} else {
									mTv_warning.setVisibility(View.GONE);
								}
								// 编号
								if (!("".equals(jObject.getString("bill_id")))
										&& !("null".equals(jObject
												.getString("bill_id")))) {
									tv_document_no.setText(jObject
											.getString("bill_id"));
								}
								String userDetails = null;
								// users is read in its own try so a missing array leaves mlist as
								// it was instead of aborting the whole update.
								try {
									userDetails = jObject.getString("users");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (userDetails != null) {
									mlist = JSON
											.parseArray(
													userDetails,
													ApprovalApplyBean02.class);
								}

								mIs_new = jObject.getString("is_new");

								// For any status other than "0", "1" or "2", no branch runs and
								// the result label and bars keep their current state.
								status = jObject.getString("status");
								// "状态1：已审核 2不同意 0待审核",
								if ("0".equals(status)) {// 待审核
									tv_approval_result.setText("等待审核");
									ll_go_change.setVisibility(View.GONE);

									if (jObject.getString("name").equals(
											SharedPrefUtil.getUserName())) {
										ly_right.setVisibility(View.VISIBLE);
									} else {
										ly_right.setVisibility(View.GONE);
									}
									// When flag is not "0", the approval bar's visibility is left
									// as the layout defines it.
									if ("0".equals(flag)) {
										// 判断是否审核人
										if ("1".equals(jObject
												.getString("is_shenpi_ren"))) {
											findViewById(R.id.ll_approval)
													.setVisibility(View.VISIBLE);
										} else {
											findViewById(R.id.ll_approval)
													.setVisibility(View.GONE);
										}
									}
								} else if ("1".equals(status)) {// 已通过
									tv_approval_result.setText("同意");
									ll_go_change.setVisibility(View.GONE);

									findViewById(R.id.ll_approval).setVisibility(View.GONE);

								} else if ("2".equals(status)) {
									tv_approval_result.setText("不同意");
									// Only the applicant gets the edit bar for a rejected request;
									// for anyone else the approval bar's visibility is not changed
									// here.
									if (jObject.getString("name").equals(
											SharedPrefUtil.getUserName())) {
										ll_go_change.setVisibility(View.VISIBLE);
										findViewById(R.id.ll_approval).setVisibility(View.GONE);
									} else {
										ll_go_change.setVisibility(View.GONE);
									}

								}

								// Built after status is read because the adapter receives that
								// status along with the approver list.
								adapter = new ApprovalDetailAdapter02(
										ReqOutApplyNewDetailActivity.this, mlist, status);
								lv_list.setAdapter(adapter);

								// Stored after the views are filled; the edit button copies these
								// values into its intent.
								reqout_date = jObject.getString("out_date");
								start_time = jObject.getString("begin_date");
								end_time = jObject.getString("end_date");
								reason = jObject.getString("reason");

							} else {
								view_sc.setVisibility(View.GONE);
								findViewById(R.id.ll_approval).setVisibility(View.GONE);
								ll_noData.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Expects a JSON body with a message to toast; a null or non-JSON body throws
					// and is only logged, so the user sees nothing.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							String msg = json.getString("message");
							toast(msg);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Cancel just closes the dialog; confirm starts the withdraw request, then closes the dialog
	 * without waiting for the result.
	 */
	private void dialogDetele() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		Button cancel = (Button) view.findViewById(R.id.tv_left);
		Button quit = (Button) view.findViewById(R.id.tv_right);
		title.setText("确定撤销吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				revocationData();
				dialog.cancel();
			}
		});
	}

	/**
	 * 刪除申請
	 */
	private void deleteData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", item_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.company.example/apis/work-out/delete", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(json)) {
								String msg = json.getString("message");
								toast(msg);
								ReqOutApplyNewDetailActivity.this.setResult(RESULT_OK);
								ActivityUtil
										.finish(ReqOutApplyNewDetailActivity.this);
							} else {
								JsonUtil.toastWrongMsg(
										ReqOutApplyNewDetailActivity.this, json);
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
							JSONObject json = new JSONObject(new String(
									responseBody));
							String msg = json.getString("message");
							toast(msg);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	// 外出申请撤销
	private void revocationData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", item_id);
		params.put("work_name", "外出申请");
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://api.company.example/apis/examine/with-draw", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							// message is read before the success check, so a response without it
							// throws and neither the toast nor the finish happens.
							String msg = json.getString("message");
							if (JsonUtil.isSuccess(json)) {
								toast(msg);
								setResult(RESULT_OK);
								ActivityUtil
										.finish(ReqOutApplyNewDetailActivity.this);
							} else {
								JsonUtil.toastWrongMsg(
										ReqOutApplyNewDetailActivity.this, json);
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
							JSONObject json = new JSONObject(new String(
									responseBody));
							String msg = json.getString("message");
							toast(msg);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Only request code 200 with RESULT_OK closes this screen, passing RESULT_OK back; that code
	 * is used for both the edit screen and the opinion screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 200:
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One intent object is shared by the agree and disagree branches, which differ only in
		// flag: "1" to agree, "0" to reject.
		Intent mIntent = new Intent();
		switch (v.getId()) {

		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.titlebar_right_ll:// 撤销
			showPopupWindow(v);
			break;

		case R.id.tv_hl:
			ignore();
			break;

		// Opens the edit screen pre-filled with the values stored by LoadData; the edit bar is
		// shown only after a successful load.
		case R.id.tv_change:
			Intent intent = new Intent();
			intent.putExtra("item_id", item_id);
			intent.putExtra("reqout_date", reqout_date);
			intent.putExtra("start_time", start_time);
			intent.putExtra("end_time", end_time);
			intent.putExtra("reason", reason);
			intent.putExtra("node_name_id", node_name_id);
			intent.putExtra("node_name", node_name);
			intent.setClass(this, UpdataReqoutApplyNewActivity.class);
			startActivityForResult(intent, 200);
			finish();
			break;

		case R.id.tv_agree:// 同意
			mIntent.setClass(this, ApprovalOpinionActivity.class);
			mIntent.putExtra("flag", "1");
			// type "2" is passed unchanged in both approval branches along with the workflow ids
			// read in initData.
			mIntent.putExtra("type", "2");
			mIntent.putExtra("applicant_user_id", userid);
			mIntent.putExtra("applyID", item_id);
			mIntent.putExtra("workflow_id", workflow_id);
			mIntent.putExtra("workflow_node_userid", workflow_node_userid);
			mIntent.putExtra("mIs_new", mIs_new);
			startActivityForResult(mIntent, 200);
			break;
		case R.id.tv_disagree:// 不同意
			mIntent.setClass(this, ApprovalOpinionActivity.class);
			mIntent.putExtra("flag", "0");
			mIntent.putExtra("type", "2");
			mIntent.putExtra("applicant_user_id", userid);
			mIntent.putExtra("applyID", item_id);
			mIntent.putExtra("workflow_id", workflow_id);
			mIntent.putExtra("workflow_node_userid", workflow_node_userid);
			mIntent.putExtra("mIs_new", mIs_new);
			startActivityForResult(mIntent, 200);
			break;

		default:
			break;
		}

	}

	// 忽略申请
	private void ignore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("work_user_id", workflow_node_userid);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://api.company.example/apis/examine/ignore-apply", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							// As in revocationData, a response without message throws before the
							// success check, and the exception is only logged.
							String msg = json.getString("message");
							if (JsonUtil.isSuccess(json)) {
								toast(msg);
								setResult(RESULT_OK);
								finish();
							} else {
								JsonUtil.toastWrongMsg(
										ReqOutApplyNewDetailActivity.this, json);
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
							JSONObject json = new JSONObject(new String(
									responseBody));
							String msg = json.getString("message");
							toast(msg);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

}
