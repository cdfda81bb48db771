/*
 * Shows the details of one business-trip application, identified by the "id" and "userid" intent
 * extras, and lets the user open it for editing. onCreate reads the extras, and initView binds the
 * views and starts the request through initData and LoadData; after that, setListener wires the
 * title bar. A successful response fills the text views and caches the fields that the edit screen
 * needs. The status then sets the color, the icon and whether editing is shown, and the approver
 * list replaces mlist under a fresh MyAdapter. The edit button forwards the cached fields to
 * BusinessApplyEditActivity and closes this screen.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * 出差申请详情界面
 */
public class BusinessApplyDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ly_left_img;
	private TextView tv_title, tv_right_txt;
	private TextView tv_date, tv_state, tv_out_date,tv_per_append,tv_start_time,tv_end_time,tv_reason,tv_per_approver,tv_go_ticket,tv_come_ticket;
	private ImageView img_state;
	private mListView mlistview;

	private MyAdapter adapter;

	private List<ApplyLeaveDetailBean> mlist = new ArrayList<ApplyLeaveDetailBean>();

	/**
	 * getStringExtra returns null when the extra is absent, which replaces these empty defaults;
	 * both values go out as request parameters.
	 */
	private String id = "";
	private String userid = "";
	/**
	 * Filled only by a successful load, so they stay null until the response has been applied.
	 */
	String address,startTime,endTime,go_ticket,come_ticket,reason,citycode;
	/**
	 * Holds the last loaded status text; it drives the state color, the icon and the edit button's
	 * visibility.
	 */
	private String approval_status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_businessapply_detail);
		id = getIntent().getStringExtra("id");
		userid = getIntent().getStringExtra("userid");
		// The request starts inside initView, before the listeners are set, but its callback runs
		// later, once onCreate has returned.
		initView();
		setListener();
	}

	private void initData() {
		LoadData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("出差申请详情");
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		// The edit action starts out visible; LoadData hides it again once the application has an
		// agreed or disagreed status.
		tv_right_txt.setText(R.string.edit);
		tv_right_txt.setVisibility(View.VISIBLE);
		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_img.setVisibility(View.VISIBLE);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		img_state = (ImageView) findViewById(R.id.img_02);
		tv_out_date=(TextView) findViewById(R.id.tv_out_date);
		tv_per_append=(TextView) findViewById(R.id.tv_send_pserson);
		tv_start_time=(TextView) findViewById(R.id.tv_start_time);
		tv_end_time=(TextView) findViewById(R.id.tv_end_time);
		tv_reason=(TextView) findViewById(R.id.tv_task_dec);
		tv_per_approver=(TextView) findViewById(R.id.tv_per_approver);
		tv_go_ticket=(TextView) findViewById(R.id.tv_go_ticket);
		tv_come_ticket=(TextView) findViewById(R.id.tv_come_ticket);
		mlistview = (mListView) findViewById(R.id.lv_list);
		initData();
	}

	private void setAdapter() {
		adapter = new MyAdapter(this, mlist);
		mlistview.setAdapter(adapter);
	}

	private void setListener() {
		ly_left_img.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// Back closes the screen without passing anything on.
			ActivityUtil.finish(BusinessApplyDetailActivity.this);
			break;
		case R.id.titlebar_right_Txt:
			// Every extra comes from the fields cached by the last successful load, so tapping
			// edit before the response has been applied sends nulls.
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("address", address);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			intent.putExtra("go_ticket", go_ticket);
			intent.putExtra("come_ticket", come_ticket);
			intent.putExtra("citycode", citycode);
			intent.putExtra("reason", reason);
			intent.setClass(BusinessApplyDetailActivity.this, BusinessApplyEditActivity.class);
			startActivity(intent);
			// This screen finishes after the edit screen starts, so it does not stay in the back
			// stack.
			ActivityUtil.finish(BusinessApplyDetailActivity.this);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws one approver row per bean, reading straight from the list it was given rather than a
	 * copy.
	 */
	@SuppressLint("ResourceAsColor")
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ApplyLeaveDetailBean> data;

		public MyAdapter(Context mContext, List<ApplyLeaveDetailBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

		/**
		 * Empties the backing list, then asks the activity's current adapter to redraw.
		 */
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
			// The row position doubles as the row id, since the beans carry no stable key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ApplyLeaveDetailBean item = (ApplyLeaveDetailBean) getItem(position);
			ViewHolder holder;
			// New rows are inflated and their views cached in a ViewHolder tag, and recycled rows
			// reuse that holder so findViewById is skipped.
			if (convertView == null) {
				// 使用viewHolder的步骤：
				// 1)加载布局
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_overtime_detail, null);
				// 2）new一个viewholder对象
				holder = new ViewHolder();
				// 3）设置holder,设置holder包含的对象（让holder的实例变量可爆露--各个组件）
				holder.v_01 = convertView.findViewById(R.id.item_v_01);
				holder.v_02 = convertView.findViewById(R.id.item_v_02);
				holder.img_state = (ImageView) convertView
						.findViewById(R.id.item_img_state);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_dec = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				// 4）组件与holder组合。
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 5)获取数据并设置到Item的控件上
			if (item != null) {
				holder.tv_name.setText(item.getUsername());
				holder.tv_time.setText(item.getExecutor_time());
				holder.tv_dec.setText(item.getMessage());
				// Each of the three known status texts sets its own text color and matching circle
				// icon.
				if ("待审批".equals(item.getStatus())) {
					holder.tv_state.setText(item.getStatus());
					holder.tv_state.setTextColor(getResources().getColor(
							R.color.tv_color_03));
					holder.img_state.setImageResource(R.drawable.circle_gary);

				} else if ("已同意".equals(item.getStatus())) {
					holder.tv_state.setText(item.getStatus());
					holder.tv_state.setTextColor(getResources().getColor(
							R.color.tv_color_green));
					holder.img_state.setImageResource(R.drawable.circle_green);

				} else if ("不同意".equals(item.getStatus())) {
					holder.tv_state.setText(item.getStatus());
					holder.tv_state.setTextColor(getResources().getColor(
							R.color.red));
					holder.img_state.setImageResource(R.drawable.circle_red);
				}
			}

			// The lower connector v_02 is hidden on the last row. With three rows, positions 0 and
			// 1 give 3 and 2 (both at least 2), so it shows, and position 2 is last, so it is
			// hidden. It reads mlist, which is the list this adapter was built with.
			if (position == mlist.size() - 1) {
				holder.v_02.setVisibility(View.INVISIBLE);
			} else if (mlist.size() - position >= 2) {
				holder.v_02.setVisibility(View.VISIBLE);
			} else {
				holder.v_02.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

	/**
	 * Static, so it holds no reference to the activity; it only caches one row's views.
	 */
	private static class ViewHolder {

		ImageView img_state;
		TextView tv_name, tv_time, tv_dec, tv_state;
		View v_01, v_02;
	}
	/**
	 * Sends user_id, company_id (from shared preferences) and the application id as GET
	 * parameters.
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		param.put("user_id", userid);
		param.put("company_id", SharedPrefUtil.getCompID());
		param.put("id", id);
		// The blocking dialog is dismissed at the start of both the success and the failure
		// callback.
		final ProgressDialog dlg = ProgressDialog.show(BusinessApplyDetailActivity.this,
				"", "请稍等");
		client.get("https://app.sample-office.example/apis/on-business/view-on-bus", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json=new JSONObject(new String(responseBody));
							// "result" is read before the success check, so a reply without it
							// throws into the catch below and shows no toast.
							JSONObject object=json.getJSONObject("result");
							if (JsonUtil.isSuccess(json)) {
								// Each getString throws if its key is missing, which abandons
								// every update after that point.
								tv_date.setText(object.getString("apply_time"));
								tv_state.setText(object.getString("status"));
								tv_end_time.setText(object.getString("end_date"));
								tv_start_time.setText(object.getString("begin_date"));
								tv_out_date.setText(object.getString("city"));
								tv_reason.setText(object.getString("reason"));
								tv_per_append.setText(object.getString("username"));
								tv_go_ticket.setText(object.getString("begin_ticket"));
								tv_come_ticket.setText(object.getString("end_ticket"));
								// Cached so the edit button can forward the same values it
								// displays.
								address = object.getString("city");
								startTime = object.getString("begin_date");
								endTime = object.getString("end_date");
								go_ticket = object.getString("begin_ticket");
								come_ticket = object.getString("end_ticket");
								reason = object.getString("reason");
								citycode = object.getString("city_code");
								approval_status = object.getString("status");

								// A pending application uses the title-bar color and blue icon and
								// keeps edit available, while an agreed or disagreed one hides
								// edit.
								if ("待审批".equals(approval_status)) {
									tv_state.setTextColor(getResources().getColor(
											R.color.title_bg));
									tv_state.setText(approval_status);
									img_state
											.setImageResource(R.drawable.normal_blue);
									tv_right_txt.setVisibility(View.VISIBLE);

								} else if ("已同意".equals(approval_status)) {
									tv_state.setText(approval_status);
									img_state
											.setImageResource(R.drawable.smile_green);
									tv_state.setTextColor(getResources()
											.getColor(R.color.tv_color_green));
									tv_right_txt.setVisibility(View.GONE);
								} else if ("不同意".equals(approval_status)) {
									tv_state.setText(approval_status);
									img_state.setImageResource(R.drawable.smile_red);
									tv_state.setTextColor(getResources().getColor(
											R.color.tv_color_red));
									tv_right_txt.setVisibility(View.GONE);
								}
								// The "users" field holds a JSON array as a string, which fastjson
								// parses into beans; a new adapter is set because mlist is now a
								// different list object.
								mlist = com.alibaba.fastjson.JSON
										.parseArray(object.getString("users"),

												ApplyLeaveDetailBean.class);
								adapter = new MyAdapter(BusinessApplyDetailActivity.this,
										mlist);
								mlistview.setAdapter(adapter);

								// Joins the approver names with commas, so users A, B and C become
								// "A,B,C". An empty list leaves the approver text as it was.
								if(mlist.size()!=0){
									String name=mlist.get(0).getUsername();
									if(mlist.size()>1){
										for(int i=1;i<mlist.size();i++){
											name=name+","+mlist.get(i).getUsername();
										}}
									tv_per_approver.setText(name);
								}
							} else {
								// Reached when the reply parses but is not a success, so the
								// server's message is shown instead.
								JsonUtil.toastWrongMsg(BusinessApplyDetailActivity.this, json);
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
							// A null body makes the String constructor throw, which the catch
							// absorbs, so no toast appears.
							JSONObject json = new JSONObject(new String(
									responseBody));
							String message = json.getString("message");
							toast(message);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}
}
