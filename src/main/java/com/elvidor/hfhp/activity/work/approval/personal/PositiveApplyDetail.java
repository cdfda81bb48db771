/*
 * Fetches one application by the id passed in the Intent and shows its applicant, department,
 * time, form text, status and the approvers. initView binds the views and then calls loadData,
 * whose success callback fills them, stores the overall status and form text, and attaches an
 * adapter over the parsed approvers. The adapter reads the activity's examine_status and mList, so
 * every approver row shows the overall status. The edit action forwards the stored form text and
 * id to EditPositiveApplyActivity and closes this screen.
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
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PositiveApplyDetail extends BaseActivity implements
		OnClickListener {
	private ImageCircleView img_icon;
	private LinearLayout ly_goback;
	private TextView title, tv_right;
	private TextView tv_name, tv_postion, tv_status, tv_time, tv_content;
	private TextView tv_approval_list;
	private mListView lv_list;
	MyAdapter adapter;
	private List<Item> mList = new ArrayList<Item>();
	/**
	 * Taken from the "id" extra in onCreate and sent as the request's id parameter.
	 */
	String id = "";
	/**
	 * Overall status from the response; every approver row in MyAdapter is coloured from this one
	 * value.
	 */
	String examine_status = "";
	/**
	 * Form text kept for the edit screen; it stays empty until a successful response has arrived.
	 */
	String content = "";
	View v;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_positive_detail);
		id = getIntent().getStringExtra("id");
		initView();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("转正申请详情");
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("编辑");
		img_icon = (ImageCircleView) findViewById(R.id.img_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_postion = (TextView) findViewById(R.id.tv_postion);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_approval_list = (TextView) findViewById(R.id.tv_approval_list);
		v = findViewById(R.id.v);
		lv_list = (mListView) findViewById(R.id.lv_list);

		tv_right.setOnClickListener(this);
		ly_goback.setOnClickListener(this);
		// Called last because the response callback writes into the views bound above.
		loadData();
	}

	private void loadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.company.example/apis/full-member-apply/apply-detail", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject ob = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(ob)) {
								JSONObject ob2 = ob.getJSONObject("result");
								// Each field is set only for a non-empty value. A missing key
								// makes getString throw, which skips the rest of this block and is
								// only printed.
								if (!"".equals(ob2.getString("head_pic")))
									Picasso.with(PositiveApplyDetail.this)
											.load("http://app.company.example/"
													+ ob2.getString("head_pic"))
											.into(img_icon);
								if (!"".equals(ob2.getString("name")))
									tv_name.setText(ob2.getString("name"));
								if (!"".equals(ob2.getString("depart_name")))
									tv_postion.setText("("
											+ ob2.getString("depart_name")
											+ ")");
								if (!"".equals(ob2.getString("created_at")))
									tv_time.setText(ob2.getString("created_at"));
								if (!"".equals(ob2
										.getString("application_form")))
									tv_content.setText(ob2
											.getString("application_form"));
								content = ob2.getString("application_form");
								examine_status = ob2.getString("status");
								// With "0" the approver list is hidden and editing is offered;
								// with "1" or "2" the list is shown and editing is hidden. Any
								// other value leaves the views as initView set them, with edit
								// still visible.
								if ("0".equals(ob2.getString("status"))) {
									tv_status.setText("待审批");
									tv_status.setTextColor(getResources()
											.getColor(R.color.tv_color_blue)); 
									lv_list.setVisibility(View.GONE);
									tv_right.setVisibility(View.VISIBLE);
								} else if ("1".equals(ob2.getString("status"))) {
									tv_status.setText("已同意");
									tv_status.setTextColor(getResources()
											.getColor(R.color.green));
									lv_list.setVisibility(View.VISIBLE);
									tv_right.setVisibility(View.GONE);
								} else if ("2".equals(ob2.getString("status"))) {
									tv_status.setText("不同意");
									tv_status.setTextColor(getResources()
											.getColor(R.color.red));
									lv_list.setVisibility(View.VISIBLE);
									tv_right.setVisibility(View.GONE);
								}
								// fastjson fills Item's public fields from the matching keys of
								// each entry in "users".
								mList = JSON.parseArray(
										ob2.getString("users"), Item.class);
								// mList is replaced here, and getView uses this same field to find
								// the last row.
								adapter = new MyAdapter(
										PositiveApplyDetail.this, mList);
								lv_list.setAdapter(adapter);
								// Joins the approver names with commas; for names A, B and C the
								// text becomes "A,B,C". An empty list leaves the text as the
								// layout set it.
								if (mList.size() != 0) {
									String Str = mList.get(0).name;
									if (mList.size() > 1) {
										for (int i = 1; i < mList.size(); i++) {
											Str = Str + "," + mList.get(i).name;
										}
									}
									tv_approval_list.setText(Str);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						dlg.dismiss();
						Toast.makeText(PositiveApplyDetail.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.titlebar_right_Txt:
			Intent i = new Intent();
			i.putExtra("content", content);
			i.putExtra("id", id);
			i.setClass(this, EditPositiveApplyActivity.class);
			startActivity(i);
			// Closing this screen means the back key from the edit screen returns to the list,
			// which reloads itself in onResume.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<Item> data;

		MyAdapter(Context ct, List<Item> data) {
			this.mContext = ct;
			this.data = data;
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
			final Item item = (Item) getItem(position);
			ViewHolder holder = null;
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
			// The status comes from the whole application, not from the item, so each row of one
			// application gets the same label, colour and dot.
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
			// TextUtils.isEmpty treats both null and "" as empty, so an approver without a message
			// takes up no space.
			if (TextUtils.isEmpty(item.message)) {
				holder.tv_content.setVisibility(View.GONE);
			} else holder.tv_content.setVisibility(View.VISIBLE);
			// v_02 is hidden only on the last row. For three approvers, positions 0 and 1 give
			// 3−0=3 and 3−1=2, so the line shows, and position 2 is the last row, so it is hidden.
			if (position==mList.size()-1) {
			    holder.v_02.setVisibility(View.INVISIBLE);
			}else if(mList.size()-position>=2) {
				holder.v_02.setVisibility(View.VISIBLE);
			}else 
				holder.v_02.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}
	}

	public static class ViewHolder {
		View v_01, v_02;
		TextView tv_name, tv_state, tv_time, tv_content;
		ImageView img_state;
	}

	/**
	 * fastjson needs the public no-argument constructor to build each entry before filling name,
	 * time and message.
	 */
	public static class Item {
		public String name;
		public String time;
		public String message;

		public Item() {
		}
	}

}
