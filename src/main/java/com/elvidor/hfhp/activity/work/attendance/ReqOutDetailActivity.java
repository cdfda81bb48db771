/*
 * Shows one out-of-office request: it reads an id and a userid from the launching intent, fetches
 * that record from a remote endpoint, and fills the header fields, the status badge and a list of
 * approver rows. onCreate sets the layout, then initView binds the views and starts the request,
 * and only then does setListener wire up the title bar. The loaded values are copied into activity
 * fields so the edit action can pass them on to ReqOutEditActivity. The status string sent by the
 * server sets the colours and icons and decides whether the edit action stays visible.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ReqoutDetailBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReqOutDetailActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_title, tv_right_txt;
	private LinearLayout ly_left_img;
	private TextView tv_date;//创建时间
	private TextView tv_end_time;//结束时间
	private TextView tv_start_time;
	private TextView tv_reason;//事由
	private TextView tv_per_approver, tv_per_append;
	
	private mListView  mlistview;
	private MyAdapter adapter;
	
	private TextView  tv_state;
	private ImageView img_state;
	private String id;
	private String userid;
	
	/**
	 * Each successful load replaces this list with a new one. The adapter's getView reads it when
	 * deciding divider visibility, so it must stay the same list the adapter was built with.
	 */
	private List<ReqoutDetailBean> mlist = new ArrayList<ReqoutDetailBean>();
	private TextView tv_out_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reqout_detail);
		Intent intent = getIntent();
		// Both extras are sent unchanged as request parameters. A missing extra yields null here.
		id = intent.getStringExtra("id");
		userid = intent.getStringExtra("userid");
		initView();
		setListener();
	}
	
	private void initData() {
		LoadData();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.request_out_detail);
		
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right_txt.setText(R.string.edit);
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
		mlistview = (mListView) findViewById(R.id.lv_list);
		// The request starts only after every view above is bound, because the response callback
		// writes straight into these fields.
		initData();
	}

	private void setListener() {
		ly_left_img.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		// The edit branch forwards the values cached by LoadData. If it is tapped before the
		// response arrives, those fields are still null. After the editor starts,
		// ActivityUtil.finish is called on this screen.
		case R.id.titlebar_right_Txt:
			intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("outDate", outDate);
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			intent.putExtra("reasong", reasong);
			intent.setClass(ReqOutDetailActivity.this, ReqOutEditActivity.class);
			startActivity(intent);
			ActivityUtil.finish(ReqOutDetailActivity.this);
			break;
		}
	}
	/**
	 * approval_status starts empty, so none of the status checks match until a response has set
	 * it. The four strings below stay null until then.
	 */
	String approval_status ="";
	String outDate;
	String startTime;
	String endTime;
	String reasong;
	
	/**
	 * Sends a GET with id, user_id and company_id. The progress dialog stays up until either
	 * onSuccess or onFailure dismisses it, so both paths must call dismiss.
	 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("user_id", userid);
		params.put("company_id", SharedPrefUtil.getCompID());
		
		final ProgressDialog dlg = ProgressDialog.show(ReqOutDetailActivity.this, "", "请稍等");
		client.get("https://app.sample-corp.example/apis/work-out/view", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(response));
							JSONObject js_results = json.getJSONObject("result");
							// Fields are written only when JsonUtil.isSuccess accepts the whole
							// response. Otherwise the server's message is shown through
							// JsonUtil.toastWrongMsg.
							if (JsonUtil.isSuccess(json)) {
								tv_date.setText(js_results.getString("created_at"));
								tv_end_time.setText(js_results.getString("end_date"));
								tv_start_time.setText(js_results.getString("begin_date"));
								tv_out_date.setText(js_results.getString("out_date"));
								tv_reason.setText(js_results.getString("reason"));
								tv_per_append.setText(js_results.getString("name"));
								tv_state.setText(js_results.getString("status"));
								approval_status = js_results.getString("status");
								outDate = js_results.getString("out_date");
								startTime = js_results.getString("begin_date");
								endTime = js_results.getString("end_date");
								reasong = js_results.getString("reason");

								// Three status values are handled, and only the first of them
								// keeps the edit action visible. Any other value leaves the raw
								// text set above in its default colour, with the edit action still
								// visible from initView.
								if("待审批".equals(approval_status)){
									tv_state.setTextColor(getResources().getColor(R.color.title_bg));
									tv_state.setText(approval_status);
									img_state.setImageResource(R.drawable.normal_blue);
									tv_right_txt.setVisibility(View.VISIBLE);
								}else if("已同意".equals(approval_status)) {
									tv_state.setText(approval_status);
									tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
									img_state.setImageResource(R.drawable.smile_green);
									tv_right_txt.setVisibility(View.GONE);
								}else if("不同意".equals(approval_status)) {
									tv_state.setText(approval_status);
									tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
									img_state.setImageResource(R.drawable.smile_red);
									tv_right_txt.setVisibility(View.GONE);
								}
								
								// The users field holds a JSON array in text form, which fastjson
								// maps onto ReqoutDetailBean objects. A fresh adapter is built on
								// each load rather than refreshing the old one.
								String json_result = js_results.getString("users");
								mlist = JSON.parseArray(json_result, ReqoutDetailBean.class);
								adapter = new MyAdapter(ReqOutDetailActivity.this, mlist);
								mlistview.setAdapter(adapter);
								
								// Joins the usernames with commas and no spaces; for example,
								// three users A, B and C give "A,B,C". An empty list leaves the
								// approver text unchanged.
								String users="";
								if(mlist.size() != 0){
									users = mlist.get(0).getUsername();
									if(mlist.size()>1){
										for (int i = 1; i < mlist.size(); i++) {
											users = users+","+mlist.get(i).getUsername();
										}
									}
									tv_per_approver.setText(users);
								}
								
							}else {
								JsonUtil.toastWrongMsg(ReqOutDetailActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] response, Throwable error) {
						// The failure path parses the error body for a message field and toasts
						// it. If the body cannot be parsed, the exception is only printed and no
						// toast appears.
						dlg.dismiss();
							try {
								JSONObject json = new JSONObject(new String(response));
								String message = json.getString("message");
								toast(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				});
	}
	
    /**
     * Adapts the parsed approver beans to rows of the item_overtime_detail layout, one row per
     * bean in list order.
     */
    @SuppressLint("ResourceAsColor")
	class MyAdapter extends BaseAdapter {

		List<ReqoutDetailBean>  data;
		Context mContext;

		public MyAdapter(Context mContext, List<ReqoutDetailBean>  data) {
			this.mContext = mContext;
			this.data = data;
		}

		/**
		 * Empties the backing list and notifies through the outer activity's adapter field rather
		 * than through this instance.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ReqoutDetailBean info = (ReqoutDetailBean) getItem(position);
			ViewHolder holder;
			View v = convertView;
			// A row is inflated and its holder built only when no recycled view is passed in.
			// Recycled rows reuse the holder stored in their tag.
			if (v == null) {
				v = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
				holder = new ViewHolder();
				holder.v_01 = v.findViewById(R.id.item_v_01);
				holder.v_02 = v.findViewById(R.id.item_v_02);
				holder.img_state = (ImageView) v.findViewById(R.id.item_img_state);
				holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
				holder.tv_dec = (TextView) v.findViewById(R.id.tv_desc);
				holder.tv_state = (TextView) v.findViewById(R.id.tv_state);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// The name, time and message are filled only when the bean is present.
			if (info != null) {
				holder.tv_name.setText(info.getUsername());
				holder.tv_time.setText(info.getExecutor_time());
				holder.tv_dec.setText(info.getMessage());
			}
			// The row status uses the same three values as the header, with gray, green and red
			// circles. For other values the text and icon of a recycled row are left as they were.
			if("待审批".equals(info.getStatus())) {
				holder.tv_state.setText(info.getStatus());
				holder.tv_state.setTextColor(Color.GRAY);
				holder.img_state.setImageResource(R.drawable.circle_gary);
			}else if("已同意".equals(info.getStatus())) {
				holder.tv_state.setText(info.getStatus());
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			}else if("不同意".equals(info.getStatus())) {
				holder.tv_state.setText(info.getStatus());
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			// v_02 is hidden on the last row and shown on the others. With three rows, positions 0
			// and 1 show it; position 2 matches the first branch and hides it.
			if(position == mlist.size()-1){
				holder.v_02.setVisibility(View.INVISIBLE);
			}else {
				if(mlist.size() - position<2){
					holder.v_02.setVisibility(View.INVISIBLE);
				}else {
					holder.v_02.setVisibility(View.VISIBLE);
				}
			}
			return v;
		}
	}

	/**
	 * Holds a row's child views in the row's tag, so rebinding a recycled row skips the
	 * findViewById lookups.
	 */
	private static class ViewHolder {
		View v_01,v_02;
		ImageView img_state;
		TextView tv_name;
		TextView tv_time;
		TextView tv_dec;
		TextView tv_state;		
	}
}
