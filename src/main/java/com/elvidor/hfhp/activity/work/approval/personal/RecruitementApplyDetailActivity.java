/*
 * Shows one recruitment request fetched from a remote service and lets the user open it for
 * editing. On create, the request id is read from the launching intent and the views are bound,
 * and then a single GET request loads the record. The success callback fills the header views,
 * stores the editable values in fields, sets the status look, and fills the approver list and a
 * joined name line. The edit button sends those stored fields to the edit screen, and the adapter
 * reads the shared status field to style every row.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RecruitementApplyDetailActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout ly_goback;
	private TextView title;
	private TextView tv_right;
	TextView tv_date, tv_state, tv_apply, tv_approval_list, tv_apply_depart,
			tv_apply_pos, tv_per_num, tv_salary, tv_content, tv_content_02;
	ImageView img_02;
	/**
	 * id comes from the launching intent; examine_status holds the raw status code from the last
	 * load, and every adapter row reads it, so all rows show the overall request status rather
	 * than a per-user one.
	 */
	String id = "", examine_status = "";
	private mListView lv_list;
	private List<Item> mList = new ArrayList<Item>();
	MyAdapter adapter;
	View v;
	/**
	 * These values are filled by the load callback and handed to the edit screen; they stay ""
	 * until a successful load sets them.
	 */
	String d_name="";
	String p_name="";
	String numbers="";
	String description="";
	String salary="";
	String description_01="";
	String pos_id="";
	String dept_id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruitement_detail);
		// Read before initView because loadData sends this id as a request parameter.
		id = this.getIntent().getStringExtra("id");
		initView();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("招聘申请详情");
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("编辑");
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		img_02 = (ImageView) findViewById(R.id.img_02);
		tv_apply = (TextView) findViewById(R.id.tv_apply);
		tv_approval_list = (TextView) findViewById(R.id.tv_approval_list);
		tv_apply_depart = (TextView) findViewById(R.id.tv_apply_depart);
		tv_apply_pos = (TextView) findViewById(R.id.tv_apply_pos);
		tv_per_num = (TextView) findViewById(R.id.tv_per_num);
		tv_salary = (TextView) findViewById(R.id.tv_salary);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content_02 = (TextView) findViewById(R.id.tv_content_02);
		v = findViewById(R.id.v);
		lv_list = (mListView) findViewById(R.id.lv_list);
		ly_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		loadData();
	}

	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout is in milliseconds, so five seconds.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		// The dialog is dismissed in both onSuccess and onFailure, so every finished request
		// closes it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.recruit-service.example/apis/job-fair-apply/apply-detail",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						// getString throws if a key is missing, and the catch then skips every
						// later step, so a reply missing one key leaves the remaining views and
						// fields at their defaults.
						try {
							JSONObject json_out = new JSONObject(new String(
									arg2));
							if (JsonUtil.isSuccess(json_out)) {
								JSONObject json = json_out
										.getJSONObject("result");
								// Empty values are skipped, so a view keeps its layout text and
								// the matching field stays "".
								if (!"".equals(json.getString("name"))) {
									tv_apply.setText(json.getString("name"));
								}
								if (!"".equals(json.getString("apply_time"))) {
									tv_date.setText(json
											.getString("apply_time"));
								}
								if (!"".equals(json.getString("d_name"))) {
									tv_apply_depart.setText(json.getString("d_name"));
									d_name = json.getString("d_name");
								}
								if (!"".equals(json.getString("salary"))) {
									tv_salary.setText(json.getString("salary"));
									salary = json.getString("salary");
								}
								if (!"".equals(json.getString("position"))) {
									tv_apply_pos
											.setText(json.getString("position"));
									p_name = json.getString("position");
								}
								if (!"".equals(json.getString("numbers"))) {
									tv_per_num.setText(json
											.getString("numbers") + "人");
									numbers = json.getString("numbers");
								}
								if(!"".equals(json.getString("description"))){
									tv_content.setText(json.getString("description"));
								}
								if(!"".equals(json.getString("duty"))){
									tv_content_02.setText(json.getString("duty"));
								}
								// Unlike the fields above, description and duty are stored even
								// when empty, so the edit screen always gets the server's current
								// text.
								description = json.getString("description");
								description_01 = json.getString("duty");
								examine_status = json.getString("status");
								pos_id = json.getString("position");
								dept_id = json.getString("department");
								// "0" shows blue and keeps the edit button with the list hidden;
								// "1" (green) and "2" (red) hide editing and show the list; any
								// other code matches no branch and leaves these views unchanged.
								if ("0".equals(json.getString("status"))) {
									tv_state.setText("待审批");
									tv_state.setTextColor(getResources()
											.getColor(R.color.tv_color_blue));
									img_02.setImageResource(R.drawable.normal_blue);
									lv_list.setVisibility(View.GONE);
									tv_right.setVisibility(View.VISIBLE);
								} else if ("1".equals(json.getString("status"))) {
									tv_state.setText("已同意");
									tv_state.setTextColor(getResources()
											.getColor(R.color.green));
									img_02.setImageResource(R.drawable.smile_green);
									lv_list.setVisibility(View.VISIBLE);
									tv_right.setVisibility(View.GONE);
								} else if ("2".equals(json.getString("status"))) {
									tv_state.setText("不同意");
									tv_state.setTextColor(getResources()
											.getColor(R.color.red));
									img_02.setImageResource(R.drawable.smile_red);
									lv_list.setVisibility(View.VISIBLE);
									tv_right.setVisibility(View.GONE);
								}
								// fastjson fills each Item by matching the JSON keys name, time
								// and message, and this replaces the list the adapter reads
								// through mList.
								mList = JSON.parseArray(
										json.getString("users"), Item.class);
								adapter = new MyAdapter(
										RecruitementApplyDetailActivity.this,
										mList);
								lv_list.setAdapter(adapter);
								// Comma-separated list of approver names
								if (mList.size() != 0) {
									String string = mList.get(0).name;
									if (mList.size() > 1) {
										for (int i = 1; i < mList.size(); i++) {
											string += "," + mList.get(i).name;
										}
									}
									tv_approval_list.setText(string);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						Toast.makeText(RecruitementApplyDetailActivity.this,
								"请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		// Sends the values captured by the last load, so pressing edit before the reply arrives
		// passes the "" defaults.
		case R.id.titlebar_right_Txt:
			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.putExtra("description", description);
			intent.putExtra("numbers", numbers);
			intent.putExtra("d_name", d_name);
			intent.putExtra("p_name", p_name);
			intent.putExtra("dept_id", dept_id);
			intent.putExtra("pos_id", pos_id);
			intent.putExtra("salary", salary);
			intent.putExtra("description_01", description_01);
			intent.setClass(RecruitementApplyDetailActivity.this,
					EditRecruitementApplyActivity.class);
			startActivity(intent);
			// The detail screen closes, so returning from the edit screen does not show a stale
			// copy.
			finish();
			break;
		}

	}

	/**
	 * Adapts the approver list for lv_list. It is built with the same list that mList holds, so
	 * the position checks against mList match data.
	 */
	public class MyAdapter extends BaseAdapter {

		List<Item> data;
		Context mContext;

		MyAdapter(Context c, List<Item> p) {
			mContext = c;
			data = p;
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
		 * Row views are reused through the ViewHolder tag. Every visibility that can change is set
		 * in both directions so a reused row never keeps the state of an earlier item.
		 */
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			Item item = (Item) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_overtime_detail, null);
				holder = new ViewHolder();
				holder.v_01 = convertView.findViewById(R.id.item_v_01);
				holder.v_02 = convertView.findViewById(R.id.item_v_02);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_desc);
				holder.img_state = (ImageView) convertView
						.findViewById(R.id.item_img_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(item.name);
			// Status colour and icon come from the activity-wide examine_status, so every row
			// shows the same state.
			if ("0".equals(examine_status)) {
				holder.tv_state.setText("待审批");
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			} else if ("1".equals(examine_status)) {
				holder.tv_state.setText("已同意");
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			} else if ("2".equals(examine_status)) {
				holder.tv_state.setText("不同意");
				holder.tv_state.setTextColor(getResources().getColor(
						R.color.red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			holder.tv_time.setText(item.time);
			holder.tv_content.setText(item.message);
			// Rows without a message collapse the text view instead of leaving an empty gap.
			if(TextUtils.isEmpty(item.message)){
				holder.tv_content.setVisibility(View.GONE);
			}
			else{
				holder.tv_content.setVisibility(View.VISIBLE);
			}
			// v_02 is hidden only on the last row; with three rows, positions 0 and 1 show it and
			// position 2 hides it.
			if (position == mList.size() - 1) {
				holder.v_02.setVisibility(View.INVISIBLE);
			} else {
				if (mList.size() - position >= 2) {
					holder.v_02.setVisibility(View.VISIBLE);
				} else {
					holder.v_02.setVisibility(View.INVISIBLE);
				}
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}

	}

	/**
	 * fastjson fills this from the users array, so the public field names must match the JSON
	 * keys.
	 */
	public static class Item {
		public String name;
		public String time;
		public String message;
	}

	/**
	 * Caches the row's child views in the row's tag so findViewById runs only when a row is first
	 * inflated.
	 */
	public static class ViewHolder {
		View v_01, v_02;
		TextView tv_name, tv_state, tv_time, tv_content;
		ImageView img_state;
	}
}
