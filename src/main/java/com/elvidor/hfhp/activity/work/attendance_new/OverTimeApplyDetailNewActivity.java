/*
 * Loads one overtime application from the server and shows it. The screen then lets the applicant
 * withdraw or edit it, and lets an approver agree, disagree or ignore it. onCreate runs initData,
 * which reads the Intent extras, then initView, which binds the views, then loadData, which posts
 * the request and fills the views in its success callback. Values that loadData saves into fields
 * (dates, reason, node ids, mIs_new) are later sent as extras by onClick. When a screen started
 * with request code 200 returns RESULT_OK, this screen sets RESULT_OK and closes too.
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
import android.view.ViewGroup;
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

/**
 * @功能描述：加班申请详情
 */
public class OverTimeApplyDetailNewActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Shows the approver list returned under "users"; its adapter is created only after a load
	 * succeeds.
	 */
	private mListView lv_list;
	private LinearLayout ly_goback;
	private Button mTv_change;
	private ImageCircleView img_head;
	private TextView tv_apply_time;
	private TextView tv_approval_result;
	private TextView title;
	private TextView apply_name;
	private TextView tv_type_name;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_hours;
	private TextView tv_reason;
	private ImageView img_right;
	private LinearLayout ly_right;
	/**
	 * Replaced wholesale by the parsed "users" array in loadData; until then it is the empty list.
	 */
	private List<ApprovalApplyBean02> mlist = new ArrayList<>();
	ApprovalDetailAdapter02 adapter;
	String work_id = "";
	String work_name = "";
	String node_name_id = "";
	String node_name = "";
	String userid = "";
	String item_id = "";
	String overtime_type = "";
	String status = "";
	/**
	 * start_time, end_time, time and reason hold the raw response values, empty ones included, so
	 * the edit screen can be prefilled from them.
	 */
	String start_time = "";
	String end_time = "";
	String time = "";
	String reason = "";

	/**
	 * Besides gating the workflow extras in initData, a value of "0" is the only case in which
	 * loadData toggles the approval bar for a pending application.
	 */
	String flag = "";// 从工作流传过来的值
	String workflow_id = "";// 流程id
	/**
	 * Sent as work_user_id by loadData and ignore; it stays "" when no flag extra was passed.
	 */
	String workflow_node_userid = "";// 流程节点id
	private LinearLayout ll_approval;
	private LinearLayout ll_go_change;
	private ScrollView view_sc;
	private TextView tv_document_no;
	private TextView mTv_warning;//预警信息
	private LinearLayout ll_noData;
	/**
	 * 1.代表新旧审批流程
	 */
	private String mIs_new;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: loadData reads item_id and workflow_node_userid from initData, and
		// its callback writes to the views bound by initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overtime_detail_new);
		initData();
		initView();
		loadData();
	}

	private void initData() {
		// getStringExtra returns null for a missing extra, so these fields can become null instead
		// of their "" defaults; TextUtils.isEmpty and "0".equals(flag) both tolerate null flag.
		item_id = getIntent().getStringExtra("item_id");
		userid = getIntent().getStringExtra("userid");
		flag = getIntent().getStringExtra("flag");
		// Workflow ids are read only when a flag is present; otherwise they stay "" and are sent
		// that way.
		if (!TextUtils.isEmpty(flag)) {
			workflow_id = getIntent().getStringExtra("workflow_id");
			workflow_node_userid = getIntent().getStringExtra("workflow_node_userid");
		}
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		ly_goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("加班申请详情");
		ly_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);
		ll_go_change = (LinearLayout) findViewById(R.id.ll_go_change);
		mTv_change = (Button) findViewById(R.id.tv_change);
		img_head = (ImageCircleView) findViewById(R.id.img_icon);
		apply_name = (TextView) findViewById(R.id.tv_apply_name);
		tv_type_name = (TextView) findViewById(R.id.tv_type_name);
		tv_apply_time = (TextView) findViewById(R.id.tv_apply_time);
		tv_approval_result = (TextView) findViewById(R.id.tv_approval_result);
		tv_document_no = (TextView) findViewById(R.id.tv_document_no);
		mTv_warning = (TextView) findViewById(R.id.tv_warning);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_hours = (TextView) findViewById(R.id.tv_hours);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		view_sc = (ScrollView)findViewById(R.id.view_sc);
		ll_noData = (LinearLayout)findViewById(R.id.ll_noData);
		lv_list = (mListView) findViewById(R.id.lv_list);
		mTv_change.setOnClickListener(this);
		// The menu stays hidden until loadData finds a pending application started by the current
		// user.
		ly_right.setVisibility(View.GONE);
		ly_right.setOnClickListener(this);
		ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
	}

	// 显示PopuWindow;
	private void showPopupWindow(View view) {
		// 加载popupWindow的布局文件
		View contentView = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
		// The last argument makes the popup focusable, so it takes key events such as back while
		// shown.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Only this item is wired: it opens the withdraw confirmation and closes the popup.
		TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_02);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 撤销对话框
				dialogDetele();
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false passes every touch on to the popup's normal handling.
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// 设置好弹出框的偏移量 X Y
		popupWindow.showAsDropDown(view, -110, 10);
	}

	/**
	 * @功能描述：加载数据
	 */
	private void loadData() {
		// Sends the current user, company, application id and workflow node user id. The progress
		// dialog is dismissed first in both callbacks, so it closes even when parsing later
		// throws.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", item_id);
		params.put("work_user_id", workflow_node_userid);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/overtime/examine-detail02", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							// Any exception from here on is caught at the end, including getString
							// on a missing key. That leaves every later step undone; for example,
							// a response without "error" never reaches the status handling or the
							// adapter.
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								JSONObject result = json.getJSONObject("result");
								// The empty-string guards leave the layout's default text in place
								// for empty values.
								if (!"".equals(result.getString("name"))) {
									apply_name.setText(result.getString("name"));
								}
                                if(result.getString("overtime_type") != null){
                                	overtime_type = result.getString("overtime_type");
								}
								// Codes "1", "2" and "3" each pick one of three labels; any other
								// code leaves the label unchanged.
								if ("1".equals(overtime_type)) {
									tv_type_name.setText("工作日");
								}else if("2".equals(overtime_type)){
									tv_type_name.setText("双休日");
								}else if("3".equals(overtime_type)){
									tv_type_name.setText("节假日");
								}
								if (!"".equals(result.getString("created_at"))) {
									tv_apply_time.setText(result.getString("created_at"));
								}
								// This has its own try so that a bad or missing avatar path does
								// not stop the remaining fields from being filled.
								try {
									if(!"".equals(result.getString("head_pic"))){
										Picasso.with(OverTimeApplyDetailNewActivity.this).load("http://app.example/" + result.getString("head_pic")).into(img_head);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (!"".equals(result.getString("begin_date"))) {
									tv_start_time.setText(result.getString("begin_date"));
								}
								if (!"".equals(result.getString("end_date"))) {
									tv_end_time.setText(result.getString("end_date"));
								}
								if (!"".equals(result.getString("overtime_hour"))) {
									tv_hours.setText(result.getString("overtime_hour") + "小时");
								}
                                if (!"".equals(result.getString("reason"))) {
                                	tv_reason.setText(result.getString("reason"));
                                }
                                // The warning line is shown only for a non-empty "error" value and
                                // hidden otherwise.
                                if(!"".equals(result.getString("error"))){//预警信息
                                	mTv_warning.setText(result.getString("error"));
                                	mTv_warning.setVisibility(View.VISIBLE);
                                }else {
									mTv_warning.setVisibility(View.GONE);
								}
                                // getString renders a JSON null as the text "null", so both that
                                // and "" leave the document number unset.
                                if (!"".equals(result.getString("bill_id")) && !"null".equals(result.getString("bill_id"))) {
                                	tv_document_no.setText(result.getString("bill_id"));
                                }
                                start_time = result.getString("begin_date");
                                end_time = result.getString("end_date");
                                time = result.getString("overtime_hour");
                                reason = result.getString("reason");
								node_name_id = result.getString("node_name_id");
								node_name = result.getString("node_name");
								try {
									// The fastjson parse replaces mlist; the adapter built at the
									// end of this branch receives the new list.
									mlist = JSON.parseArray(result.getString("users"), ApprovalApplyBean02.class);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								mIs_new = result.getString("is_new");//判断是新旧审批流程
								// status 为 0 待审批 1 同意 2 不同意
								status = result.getString("status");
								// For a pending application, the withdraw menu appears only when
								// the applicant name equals the stored user name. The approval bar
								// is switched only when flag is "0", and it is shown only when
								// is_shenpi_ren is "1".
								if ("0".equals(status)) {
									tv_approval_result.setText("等待审核");
									ll_go_change.setVisibility(View.GONE);
									if(result.getString("name").equals(SharedPrefUtil.getUserName())){//判断是否是自己发起的审批
										ly_right.setVisibility(View.VISIBLE);
									}else {
										ly_right.setVisibility(View.GONE);
									}
									if("0".equals(flag)){//判断是不是通过工作流的方式进来的
										if("1".equals(result.getString("is_shenpi_ren"))){
											findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
										}else {
											findViewById(R.id.ll_approval).setVisibility(View.GONE);
										}
									}
								} else if ("1".equals(status)) {
									tv_approval_result.setText("同意");
									ll_go_change.setVisibility(View.GONE);
									findViewById(R.id.ll_approval).setVisibility(View.GONE);
								} else if ("2".equals(status)) {
									tv_approval_result.setText("不同意");
									findViewById(R.id.ll_approval).setVisibility(View.GONE);
									if (result.getString("name").equals(SharedPrefUtil.getUserName())) {
										ll_go_change.setVisibility(View.VISIBLE);
										findViewById(R.id.ll_approval).setVisibility(View.GONE);
									}else{
										ll_go_change.setVisibility(View.GONE);
									}
								}
								// The status is passed along with the list; a new adapter is built
								// on every successful load.
								adapter = new ApprovalDetailAdapter02(OverTimeApplyDetailNewActivity.this, mlist, status);
								lv_list.setAdapter(adapter);
							}else{
								// When the server reports failure, the content and approval bar
								// are hidden and the empty placeholder is shown.
								view_sc.setVisibility(View.GONE);
								ll_approval.setVisibility(View.GONE);
								ll_noData.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						// The error body may be null or not JSON; the resulting exception is
						// caught, and then no message is shown.
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							String msg = json.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * @功能描述：删除
	 */
	private void deleteData() {
		// Sends the application id as overtimeid. On success it shows the server message, sets
		// RESULT_OK so the caller can react, and closes.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("overtimeid", item_id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/overtime/overtime-delete", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(json)) {
								String msg = json.getString("message");
								toast(msg);
								setResult(RESULT_OK);
								ActivityUtil.finish(OverTimeApplyDetailNewActivity.this);
							} else {
								JsonUtil.toastWrongMsg(OverTimeApplyDetailNewActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							String msg = json.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Withdraws the application by item_id under a fixed work name. Success sets RESULT_OK and
	 * closes; a refusal is shown through JsonUtil.toastWrongMsg.
	 */
	private void revocationData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("item_id", item_id);
		params.put("work_name", "加班申请");
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/examine/with-draw", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							// The message is read before the success check, so a response without
							// "message" throws and neither branch runs.
							String msg = json.getString("message");
							if (JsonUtil.isSuccess(json)) {
								toast(msg);
								setResult(RESULT_OK);
								ActivityUtil.finish(OverTimeApplyDetailNewActivity.this);
							} else {
								JsonUtil.toastWrongMsg(OverTimeApplyDetailNewActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							String msg = json.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Builds a confirmation dialog: cancel only closes it, while confirm starts revocationData and
	 * then closes it. The request's own progress dialog remains until the response arrives.
	 */
	private void dialogDetele() {
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		Button cancle = (Button) view.findViewById(R.id.tv_left);
		Button sure = (Button) view.findViewById(R.id.tv_right);
		title.setText("确定撤销吗");
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				revocationData();
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so backing out of a child screen keeps this
		// one open.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// Request code 200 is used for both the edit screen and the approval opinion screen; an OK
		// result from either closes this screen and passes RESULT_OK up.
		case 200: {
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		// Shared by the agree and disagree cases, which send the same extras except for flag.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.titlebar_right_ll:
			// 显示下拉
			showPopupWindow(v);

			break;
		case R.id.tv_change:
			// These extras come from the last loadData; if that load failed or stopped early, they
			// are still "" defaults or only partly set.
			Intent it1 = new Intent();
			it1.putExtra("item_id", item_id);
			it1.putExtra("overtime_type", overtime_type);
			it1.putExtra("start_time", start_time);
			it1.putExtra("end_time", end_time);
			it1.putExtra("reason", reason);
			it1.putExtra("time", time);
			it1.putExtra("node_name_id", node_name_id);
			it1.putExtra("node_name", node_name);
			it1.setClass(this, UpdataOverTimeActivity.class);
			startActivityForResult(it1, 200);
			finish();
			break;
		case R.id.tv_hl:
			ignore();
			break;
		case R.id.tv_agree:
			it.setClass(this, ApprovalOpinionActivity.class);
			// flag 1代表同意
			it.putExtra("flag", "1");
			it.putExtra("type", "5");
			it.putExtra("applicant_user_id", userid);
			it.putExtra("applyID", item_id);
			it.putExtra("workflow_id", workflow_id);// 流程id
			it.putExtra("workflow_node_userid", workflow_node_userid);
			it.putExtra("mIs_new", mIs_new);
			startActivityForResult(it, 200);
			break;
		case R.id.tv_disagree:
			it.setClass(this, ApprovalOpinionActivity.class);
			// flag 0代表不同意
			it.putExtra("flag", "0");
			it.putExtra("type", "5");
			it.putExtra("applicant_user_id", userid);
			it.putExtra("applyID", item_id);
			it.putExtra("workflow_id", workflow_id);// 流程id
			it.putExtra("workflow_node_userid", workflow_node_userid);
			it.putExtra("mIs_new", mIs_new);
			startActivityForResult(it, 200);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends only the workflow node user id. On success it sets RESULT_OK and closes with finish()
	 * directly; a refusal is shown through JsonUtil.toastWrongMsg.
	 */
	private void ignore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("work_user_id", workflow_node_userid); // 流程节点id
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/examine/ignore-apply", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							// As in revocationData, reading "message" first means a response
							// without it skips both branches.
							String msg = json.getString("message");
							if (JsonUtil.isSuccess(json)) {
								toast(msg);
								setResult(RESULT_OK);
								OverTimeApplyDetailNewActivity.this.finish();
							} else {
								JsonUtil.toastWrongMsg(OverTimeApplyDetailNewActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(arg2));
							String msg = json.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
