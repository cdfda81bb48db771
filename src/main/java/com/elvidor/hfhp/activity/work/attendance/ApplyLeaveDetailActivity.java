/*
 * Loads one leave request from the server and shows it: the request id and user id arrive as
 * intent extras, and they are sent with the stored company id in a GET request made during view
 * setup. On a successful reply, the fields are filled in and the status text, colour and icon are
 * set. The approvers are listed through an inner adapter and also joined into one line. The edit
 * action sends the cached request values to the edit screen and closes this one. Those values are
 * only set after a successful load, so a tap before then passes nulls.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApplyLeaveDetailBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ApplyLeaveDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Header and detail views, all bound in initView before the request is started.
	 */
	private TextView tv_title, tv_date, tv_state, tv_out_date, tv_per_append,
			tv_per_approver, tv_right_txt, tv_start_time, tv_end_time,
			tv_reason, tv_apply_hours;
	private ImageView img_state;
	private RelativeLayout rl_tv_show;
	private mListView mlistview;
	/**
	 * Replaced by the parsed approver array on each successful load; the adapter's row-divider
	 * logic reads this field rather than its own list.
	 */
	private List<ApplyLeaveDetailBean> mlist = new ArrayList<ApplyLeaveDetailBean>();
	private LinearLayout ly_left_img;
	private MyAdapter adapter;
	/**
	 * Holds the status string from the last successful reply; it is compared against three literal
	 * status values.
	 */
	private String approval_status = "";
	/**
	 * Both come from intent extras and are sent unchanged as request parameters; either may be
	 * null if the caller omitted it.
	 */
	String id, userid;
	/**
	 * Copied from the reply so the edit screen can be prefilled; they stay null until a reply
	 * succeeds.
	 */
	private String applyleaveType, startTime, endTime, reason, hours,
			leave_config_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyleave_detail);
		Intent intent = getIntent();
		// The extras must be read before initView, because initView starts the request that uses
		// them.
		id = intent.getStringExtra("id");
		userid = intent.getStringExtra("userid");
		initView();
		// Listeners are attached after the request is already in flight; the response callback
		// runs later on the main thread.
		setListener();
	}

	private void initData() {
		LoadData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.ask_leave_request_detail);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setText(R.string.edit);
		// Edit is visible by default; the reply hides it for two of the three known statuses.
		tv_right_txt.setVisibility(View.VISIBLE);
		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_img.setVisibility(View.VISIBLE);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		img_state = (ImageView) findViewById(R.id.img_02);
		tv_out_date = (TextView) findViewById(R.id.tv_out_date);
		tv_per_append = (TextView) findViewById(R.id.tv_send_pserson);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_reason = (TextView) findViewById(R.id.tv_task_dec);
		tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);
		rl_tv_show = (RelativeLayout) findViewById(R.id.rl_gogn);
		tv_apply_hours = (TextView) findViewById(R.id.tv_apply_time);

		mlistview = (mListView) findViewById(R.id.lv_list);
		// The network load starts here, so every view above must already be bound before the
		// callback touches it.
		initData();
	}

	private void setListener() {
		ly_left_img.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_Txt:
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("applyleaveType", applyleaveType);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			intent.putExtra("reason", reason);
			intent.putExtra("hours", hours);
			intent.putExtra("leave_config_id", leave_config_id);
			intent.setClass(this, ApplyLeaveEditActivity.class);
			startActivity(intent);
			// The detail screen closes after launching the editor, so going back from the editor
			// does not return here.
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows a modal progress dialog and issues an asynchronous GET. Both callbacks dismiss the
	 * dialog before parsing, so a parse error never leaves it on screen.
	 */
	private void LoadData() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("leaveid", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		httpClient.get("http://app.example/apis/user-leave/leave-detail", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject data = new JSONObject(new String(
									responseBody));
							// result is read before the success flag is checked, so a reply
							// without that object throws into the catch below.
							JSONObject object = data.getJSONObject("result");
							if (JsonUtil.isSuccess(data)) {
								applyleaveType = object.getString("typename");
								startTime = object.getString("begin_date");
								endTime = object.getString("end_date");
								reason = object.getString("reason");
								hours = object.getString("hours");
								leave_config_id = object
										.getString("leave_config_id");
								tv_date.setText(object.getString("apply_time"));
								tv_state.setText(object.getString("status"));
								tv_end_time.setText(object.getString("end_date"));
								tv_start_time.setText(object
										.getString("begin_date"));
								tv_out_date.setText(object
										.getString("typename"));
								tv_reason.setText(object.getString("reason"));
								tv_apply_hours.setText(object
										.getString("hours"));
								tv_per_append.setText(object
										.getString("username"));
								approval_status = object.getString("status");
								// Known statuses each set a colour and icon; edit stays available
								// only for the first. An unrecognised status keeps the text from
								// the earlier setText, the default colour and the current edit
								// visibility.
								if ("待审批".equals(approval_status)) {
									tv_state.setTextColor(getResources()
											.getColor(R.color.title_bg));
									tv_state.setText(approval_status);
									img_state
											.setImageResource(R.drawable.normal_blue);
									tv_right_txt.setVisibility(View.VISIBLE);
								} else if ("已同意".equals(approval_status)) {
									tv_state.setText(approval_status);
									tv_state.setTextColor(getResources()
											.getColor(R.color.tv_color_green));
									img_state
											.setImageResource(R.drawable.smile_green);
									tv_right_txt.setVisibility(View.GONE);
								} else if ("不同意".equals(approval_status)) {
									tv_state.setText(approval_status);
									tv_state.setTextColor(getResources()
											.getColor(R.color.tv_color_red));
									img_state
											.setImageResource(R.drawable.smile_red);
									tv_right_txt.setVisibility(View.GONE);
								}
								// The users field is a JSON array string, parsed into beans with
								// fastjson.
								mlist = JSON
										.parseArray(
												object.getString("users"),
												com.elvidor.hfhp.beans.ApplyLeaveDetailBean.class);
								adapter = new MyAdapter(
										ApplyLeaveDetailActivity.this, mlist);

								mlistview.setAdapter(adapter);
								// Approver names joined with commas
								if (mlist.size() != 0) {
									String personname = mlist.get(0)
											.getUsername();
									if (mlist.size() > 1) {
										for (int i = 1; i < mlist.size(); i++) {
											String name = mlist.get(i)
													.getUsername();
											personname = personname + ","
													+ name;
										}
									}
									tv_per_approver.setText(personname);
								}
							} else {
								JsonUtil.toastWrongMsg(
										ApplyLeaveDetailActivity.this, data);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Expects the error body to be JSON with a message field; anything else is
						// logged and no toast is shown.
						dlg.dismiss();
						try {
							JSONObject data = new JSONObject(new String(
									responseBody));
							String response = data.getString("message");
							toast(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Renders one row per approver with that approver's name, time, message and status.
	 */
	class MyAdapter extends BaseAdapter {

		Context mContext;
		List<ApplyLeaveDetailBean> data;

		/**
		 * Keeps the passed list reference, so changes to that list appear after
		 * notifyDataSetChanged.
		 */
		public MyAdapter(Context mContext, List<ApplyLeaveDetailBean> data) {
			super();
			this.mContext = mContext;
			this.data = data;
		}

		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; the rows have no stable key.
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			ApplyLeaveDetailBean bean = (ApplyLeaveDetailBean) getItem(position);
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_overtime_detail, null);
				holder = new ViewHolder();
				holder.v_01 = view.findViewById(R.id.item_v_01);
				holder.v_02 = view.findViewById(R.id.item_v_02);
				holder.img_state = (ImageView) view
						.findViewById(R.id.item_img_state);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_dec = (TextView) view.findViewById(R.id.tv_desc);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();

			}
			if (bean != null) {
				holder.tv_name.setText(bean.getUsername());
				holder.tv_time.setText(bean.getExecutor_time());
				holder.tv_dec.setText(bean.getMessage());
			}

			// Each branch sets the status text, colour and circle icon. A recycled row with an
			// unknown status keeps the previous row's state display.
			if ("待审批".equals(bean.getStatus())) {
				holder.tv_state.setText(bean.getStatus());
				holder.tv_state.setTextColor(Color.GRAY);
				holder.img_state.setImageResource(R.drawable.circle_gary);
			} else if ("已同意".equals(bean.getStatus())) {
				holder.tv_state.setText(bean.getStatus());
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			} else if ("不同意".equals(bean.getStatus())) {
				holder.tv_state.setText(bean.getStatus());
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			// v_02 is shown on every row except the last. With three rows, positions 0 and 1 give
			// 3 and 2 (both at least 2), so it is visible; position 2 is last and hidden.
			if (position == mlist.size() - 1) {
				holder.v_02.setVisibility(View.INVISIBLE);
			} else {
				if (mlist.size() - position >= 2) {
					holder.v_02.setVisibility(View.VISIBLE);
				} else {
					holder.v_02.setVisibility(View.INVISIBLE);
				}
			}
			return view;
		}
	}

	/**
	 * Static so it holds no reference to the activity; it only caches the row's child views.
	 */
	private static class ViewHolder {
		View v_01, v_02;
		ImageView img_state;
		TextView tv_name, tv_time, tv_dec, tv_state;
	}

}
