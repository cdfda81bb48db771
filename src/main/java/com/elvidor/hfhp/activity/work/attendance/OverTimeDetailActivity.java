/*
 * Shows the details of one overtime request and lets the user open it for editing. onCreate reads
 * the request id and user id from the Intent and sends an asynchronous POST. The response fills
 * the header fields, the status badge and the approver list. The edit link forwards the values
 * cached from that response to OverTimeEditActivity and closes this screen.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 加班明细
 */
public class OverTimeDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private TextView tv_right_txt;
	private LinearLayout ly_left_img;
	private TextView tv_date;
	private TextView tv_state;
	private ImageView img_state;
	private TextView tv_hoursType;
	private TextView tv_hours;
	private TextView tv_per_append;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_reason;
	private TextView tv_per_approver;
	private mListView mlistview;
	private MyAdapter adapter;
	Context mContext;

	/**
	 * Starts as an empty list so the adapter built in initView has something to show. It is
	 * replaced by the parsed "users" array once the request succeeds.
	 */
	private List<ApplyLeaveDetailBean> mlist = new ArrayList<ApplyLeaveDetailBean>();
	/**
	 * Sent as "examineid" in the request and passed back to the edit screen.
	 */
	String id = "";
	String userid = "";
	/**
	 * Holds the status string from the response. It decides the badge colour and icon, and whether
	 * the edit link stays visible.
	 */
	private String approval_status = ""; 
	/**
	 * loadData runs before initView, but its callbacks are posted to the main thread after
	 * onCreate returns. So the views are already assigned when the response arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overtime_detail);
		id = getIntent().getStringExtra("id");
		userid = getIntent().getStringExtra("userid");
		mContext = this;
		loadData();
		initView();
		setListener();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.request_overtime_detail);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setText(R.string.edit);
		// Visible by default. The response hides it again when the request has already been agreed
		// or refused.
		tv_right_txt.setVisibility(View.VISIBLE);
		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);

		ly_left_img.setVisibility(View.VISIBLE);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		img_state = (ImageView) findViewById(R.id.img_02);

		tv_hoursType = (TextView) findViewById(R.id.hours_type);
		tv_hoursType.setText("加班小时数");
		tv_hours = (TextView) findViewById(R.id.tv_overtime_hours);
		tv_per_append = (TextView) findViewById(R.id.tv_send_pserson);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_reason = (TextView) findViewById(R.id.tv_task_dec);
		tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);

		mlistview = (mListView) findViewById(R.id.lv_list);
		// Binds the still-empty list so the list view has an adapter before any data arrives.
		adapter = new MyAdapter(this, mlist);
		mlistview.setAdapter(adapter);
	}

	private void setListener() {
		ly_left_img.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
	}

	/**
	 * The back area closes the screen. The edit link opens the edit screen with the cached request
	 * values.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;

		case R.id.titlebar_right_Txt:
			// The extras come from fields set in onSuccess. A tap before the response arrives
			// sends nulls for everything except id.
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("reason", reason);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			intent.putExtra("overTimeType", overTimeType);
			intent.putExtra("hours", hours);
			
			intent.setClass(mContext, OverTimeEditActivity.class);
			startActivity(intent);
			// The detail screen is closed, so returning from the edit screen does not show stale
			// data.
			finish();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Sends the user, company and request ids and shows a progress dialog. Both callbacks dismiss
	 * the dialog first.
	 */
	private void loadData() {
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("examineid", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

		mAsyncHttpClient.post("http://app.company-portal.example/apis/overtime/examine-detail", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							String res = new String(arg2);
							JSONObject object = new JSONObject(res);
							JSONObject result = object.getJSONObject("result");
							// Only a response accepted by JsonUtil.isSuccess fills the screen.
							// Otherwise the server's error is shown as a toast.
							if (JsonUtil.isSuccess(object)) {
							
							approval_status = result.getString("status");
								Log.e("aaaaaaaaaaaaaaa", "777777777777777+======"+approval_status);

							tv_date.setText(result.getString("apply_time"));
							tv_per_append.setText(result.getString("username"));
							tv_reason.setText(result.getString("reason"));
							tv_start_time.setText(result.getString("begin_date"));
							tv_end_time.setText(result.getString("end_date"));
							tv_hours.setText(result.getString("overtime_hour"));
							// Keeps the raw values so the edit link can pass them on.
							// overtime_type is stored here but never displayed.
							reason = result.getString("reason");
							startTime = result.getString("begin_date");
							endTime = result.getString("end_date");
							overTimeType = result.getString("overtime_type");
							hours = result.getString("overtime_hour");

							// Shows the status text first so a value outside the three known ones
							// still appears, with the layout's default colour and icon.
							tv_state.setText(approval_status);	
							// Pending keeps the edit link visible. The agreed and refused branches
							// hide it so a decided request cannot be edited from here.
							if ("待审批".equals(approval_status)) {
								tv_state.setTextColor(getResources().getColor(R.color.title_bg));
								tv_state.setText(approval_status);
								img_state.setImageResource(R.drawable.normal_blue);
								tv_right_txt.setVisibility(View.VISIBLE);
								
							} 
							else if ("已同意".equals(approval_status)){
								tv_state.setText(approval_status);
								img_state.setImageResource(R.drawable.smile_green);
								tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));	
								tv_right_txt.setVisibility(View.GONE);

							}
							else if("不同意".equals(approval_status)){
								tv_state.setText(approval_status);
								img_state.setImageResource(R.drawable.smile_red);
								tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));	
								tv_right_txt.setVisibility(View.GONE);

							}
							
							// Replaces the list and builds a new adapter around it, so
							// MyAdapter.data and the activity's mlist stay the same list.
							mlist = JSON
									.parseArray(result.getString("users"),
											ApplyLeaveDetailBean.class);
							adapter = new MyAdapter(OverTimeDetailActivity.this, mlist);
							mlistview.setAdapter(adapter);
							
							//审批人
							String mname ="";
							// Joins approver names with commas, for example users A, B and C give
							// "A,B,C". With no users the approver text is left as the layout set
							// it.
							if(mlist.size()!= 0){
								mname = mlist.get(0).getUsername() ;
								if(mlist.size()>1){
									for(int i=1; i<mlist.size(); i++){
										mname = mname + "," + mlist.get(i).getUsername();
									}
								}
								tv_per_approver.setText(mname);
							}

							} else {
								JsonUtil.toastWrongMsg(OverTimeDetailActivity.this, object);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// Reads "message" from the error body and toasts it. A null or non-JSON body
					// throws inside the try, so nothing is shown.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						try {
							JSONObject object = new JSONObject(new String(arg2));
							String message = object.getString("message");
							toast(message);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * Draws one row per approval step. Each row shows the approver, time, comment and a coloured
	 * status circle.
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
		 * Empties the backing list and asks the outer adapter field to redraw.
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
			return position;
		}

		/**
		 * Recycles row views through ViewHolder, so findViewById runs only when a row is first
		 * inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ApplyLeaveDetailBean bean = (ApplyLeaveDetailBean) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_overtime_detail, null);
				holder = new ViewHolder();
				holder.v_01 = convertView.findViewById(R.id.item_v_01);
				holder.v_02 = convertView.findViewById(R.id.item_v_02);
				holder.img_state = (ImageView) convertView
						.findViewById(R.id.item_img_state);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_dec = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (bean != null) {
				holder.tv_name.setText(bean.getUsername());
				holder.tv_time.setText(bean.getExecutor_time());
				holder.tv_dec.setText(bean.getMessage());

			}
			// Status strings other than the three known values leave the recycled row's previous
			// status text, colour and icon unchanged.
			if ("待审批".equals(bean.getStatus())) {
				holder.tv_state.setText(bean.getStatus());
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			} else if ("已同意".equals(bean.getStatus())){
				holder.tv_state.setText(bean.getStatus());
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));	
				holder.img_state.setImageResource(R.drawable.circle_green);
			}
			else if("不同意".equals(bean.getStatus())){
				holder.tv_state.setText(bean.getStatus());
				holder.tv_state.setTextColor(getResources().getColor(R.color.red));	
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			// Shows the connector view v_02 on every row except the last. With 3 rows, positions 0
			// and 1 give 3-0 and 3-1, both at least 2, so they are visible; position 2 is the
			// last, so it is hidden.
			if (position == mlist.size() - 1) {
				holder.v_02.setVisibility(View.INVISIBLE);
			} else if(mlist.size() - position >= 2){
				holder.v_02.setVisibility(View.VISIBLE);

			}else{
				holder.v_02.setVisibility(View.INVISIBLE);

			}
			
			return convertView;
		}

	}

	/**
	 * Filled by onSuccess and read only by the edit click. Each stays null until a successful
	 * response.
	 */
	String reason;
	String startTime;
	String endTime;
	String overTimeType;
	String hours;

	/**
	 * Caches a row's child views in the row's tag so a recycled row can be refilled without
	 * searching its layout again.
	 */
	private static class ViewHolder {
		View v_01;
		View v_02;
		ImageView img_state;
		TextView tv_name;
		TextView tv_dec;
		TextView tv_time;
		TextView tv_state;
	}
	
	

}
