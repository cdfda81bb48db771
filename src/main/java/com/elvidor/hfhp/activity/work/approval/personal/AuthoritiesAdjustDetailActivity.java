/*
 * Shows one job-transfer application, picked by the "id" intent extra, and lets the applicant open
 * it for editing while it is still pending. onCreate binds the views, and initView then calls
 * loadData, which fetches the record over HTTP. The success callback fills the labels and caches
 * the department, position, salary and reason values in fields. It also stores the status in
 * examine_status, which MyAdapter reads when it draws each approver row. The edit button forwards
 * those cached fields to EditAuthoritiesAdjustActivity, so they hold the initial "" values until a
 * response has been parsed.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * 个人的岗位调动申请详情
 */
public class AuthoritiesAdjustDetailActivity extends BaseActivity implements View.OnClickListener{
	TextView tv_date,tv_state, tv_apply, tv_old_depart, tv_old_pos ,tv_new_depart,tv_new_pos,tv_salary ,tv_reason,tv_approval_list;
	ImageView img_02;
	private mListView lv_list;
	MyAdapter adapter ;
	View v ;
	private LinearLayout ly_goback;
	private TextView title;
	private TextView tv_right;
	/**
	 * Set from the intent in onCreate, sent as the request key and passed on to the edit screen.
	 */
	String id = "" ;
	/**
	 * Status string copied from the response: "0" means pending, "1" agreed and "2" refused.
	 * MyAdapter reads it for every row.
	 */
	String examine_status = "";
	/**
	 * Replaced wholesale by the parsed "users" array. getView measures its size to decide the
	 * connector line on each row.
	 */
	private List<Item> mList = new ArrayList<Item>() ;
	/**
	 * Cached response values for the edit intent. They start as "", so tapping edit before the
	 * response arrives sends empty strings.
	 */
	String d_name = "",p_name = "" ,a_d_name = "", a_p_name ="",numbers = "",description = "",salary = "",
	 old_pos_id = "",old_dept_id = "",new_pos_id = "",new_dept_id = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authorities_detail);
		// May be null if the caller set no "id" extra; it is put into the request params as is.
		id = getIntent().getStringExtra("id");
		initView();
	}
	
	private void initView(){
		ly_goback = (LinearLayout) this.findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) this.findViewById(R.id.titlebar_title);
		title.setText("岗位调动申请详情");
		tv_right = (TextView) this.findViewById(R.id.titlebar_right_Txt);
		// The edit button starts visible and is hidden only once the status turns out to be "1" or
		// "2".
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("编辑");
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_apply = (TextView) findViewById(R.id.tv_apply);
		tv_old_depart = (TextView) findViewById(R.id.tv_old_depart);
		tv_old_pos = (TextView) findViewById(R.id.tv_old_pos);
		tv_new_depart = (TextView) findViewById(R.id.tv_new_depart);
		tv_new_pos = (TextView) findViewById(R.id.tv_new_pos);
		tv_salary = (TextView) findViewById(R.id.tv_salary);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_approval_list = (TextView) findViewById(R.id.tv_approval_list);
		img_02 = (ImageView) findViewById(R.id.img_02);
		v = findViewById(R.id.v);
		lv_list = (mListView) findViewById(R.id.lv_list);
		ly_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		// The request starts here, right after the click listeners are set, so the edit button can
		// be tapped while the progress dialog is up.
		loadData();
	}
	
	private void loadData() {
		final AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is in milliseconds, so 5 * 1000 gives 5 seconds.
		client.setTimeout(5 * 1000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("id", id);
		final ProgressDialog dlg = ProgressDialog.show(AuthoritiesAdjustDetailActivity.this, "", "请稍等");
		client.get("http://app.company.example/apis/move-job-apply/apply-detail", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responses) {
						// The dialog is dismissed before parsing so it closes even if parsing
						// throws or the success check fails.
						dlg.dismiss();
						try {
							JSONObject mtestJO = new JSONObject(new String(responses));
							// When the server reports failure, the method returns quietly and
							// every view keeps its layout default.
							if (!JsonUtil.isSuccess(mtestJO))
								return;
							JSONObject mresultJO = mtestJO
									.getJSONObject("result");
							// getString throws if a key is absent, and the outer catch swallows
							// it, so every field after the missing key stays unset. Empty values
							// leave the layout text in place.
							if (!(mresultJO.getString("name")).equals("")) {
								tv_apply.setText(mresultJO
										.getString("name"));
							}
							if (!(mresultJO.getString("apply_time")).equals("")) {
								tv_date.setText(mresultJO
										.getString("apply_time"));
							}
							if (!(mresultJO.getString("d_name")).equals("")) {
								tv_old_depart.setText(mresultJO
										.getString("d_name"));
								d_name = mresultJO.getString("d_name");
							}
							if (!(mresultJO.getString("p_name")).equals("")) {
								tv_old_pos.setText(mresultJO
										.getString("p_name"));
								p_name = mresultJO.getString("p_name");
							}
							if (!(mresultJO.getString("a_dname")).equals("")) {
								tv_new_depart.setText(mresultJO
										.getString("a_dname"));
								a_d_name = mresultJO.getString("a_dname");
							}
							if (!(mresultJO.getString("a_pname")).equals("")) {
								tv_new_pos.setText(mresultJO
										.getString("a_pname"));
								a_p_name = mresultJO.getString("a_pname");
							}
							if (!(mresultJO.getString("request_salary")).equals("")) {
								tv_salary.setText(mresultJO
										.getString("request_salary"));
								salary = mresultJO
										.getString("request_salary");
							}
							if (!(mresultJO.getString("description")).equals("")) {
								tv_reason.setText(mresultJO
										.getString("description"));
							}
							// Unlike the other cached values, description is stored even when
							// empty, so the edit screen always gets the server value.
							description = mresultJO
									.getString("description");
							examine_status = mresultJO.getString("status");
							old_pos_id = 
							mresultJO.getString("position");
							old_dept_id = 
							mresultJO.getString("department");
							new_pos_id = mresultJO.getString("apply_position");
							new_dept_id = mresultJO.getString("apply_department");
							// The status picks the label, colour and icon. Only "1" and "2" show
							// the approver list and hide editing. Any other value leaves the
							// layout defaults and the visible edit button.
							if ("0".equals(mresultJO.getString("status"))) {
		                        tv_state.setText("待审批");
		                        tv_state.setTextColor(getResources()
		                                .getColor(R.color.tv_color_blue));
		                        img_02.setImageResource(R.drawable.normal_blue);
		                        lv_list.setVisibility(View.GONE);
			                    tv_right.setVisibility(View.VISIBLE);
		                    } else if ("1".equals(mresultJO
		                            .getString("status"))) {
		                        tv_state.setText("已同意");
		                        tv_state.setTextColor(getResources()
		                                .getColor(R.color.green));
		                        img_02.setImageResource(R.drawable.smile_green);
		                        lv_list.setVisibility(View.VISIBLE);
		                        tv_right.setVisibility(View.GONE);
		                    } else if ("2".equals(mresultJO
		                            .getString("status"))) {
		                        tv_state.setText("不同意");
		                        tv_state.setTextColor(getResources()
		                                .getColor(R.color.red));
		                        img_02.setImageResource(R.drawable.smile_red);
		                        lv_list.setVisibility(View.VISIBLE);
		                        tv_right.setVisibility(View.GONE);
		                    }

							String userse = mresultJO
									.getString("users");
							// fastjson maps each element of the "users" array onto Item through
							// the public fields message, name and time.
							mList = JSON.parseArray(userse,
									Item.class);
							adapter = new MyAdapter(
									AuthoritiesAdjustDetailActivity.this, mList);
							lv_list.setAdapter(adapter);
							// Joins the approver names with commas; for example, names A, B and C
							// give "A,B,C". An empty list leaves the summary text untouched.
							if(mList.size() != 0){
								String approval_list = mList.get(0).name;
								if(mList.size() > 1){
									for(int i = 1 ;i < mList.size();i++){
										approval_list = approval_list + "," +mList.get(i).name;
									}
								}
								tv_approval_list.setText(approval_list);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
                        Toast.makeText(AuthoritiesAdjustDetailActivity.this,
                                "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Binds the approver list to row views, inflated from the overtime-detail row layout and
	 * reused through ViewHolder tags.
	 */
	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<Item> data;

		MyAdapter(Context context, List<Item> data) {
			this.mContext = context;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The row's own data gives only its name, time and message. Its state comes from the
			// whole application's examine_status, so every row shows the same state.
			Item item = (Item) getItem(position);
			ViewHolder holder = null;
			// A new row is inflated and its views are cached in a holder; a recycled row reuses
			// its holder through the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_overtime_detail, null);
				holder = new ViewHolder();
				holder.v_01 = convertView.findViewById(R.id.item_v_01);
				holder.v_02 = convertView.findViewById(R.id.item_v_02);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.img_state = (ImageView) convertView.findViewById(R.id.item_img_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(item.name);
			if ("0".equals(examine_status)) {
                holder.tv_state.setText("待审批");
                holder.tv_state.setTextColor(getResources()
                        .getColor(R.color.tv_color_03));
                holder.img_state.setImageResource(R.drawable.circle_gary);
            } else if ("1".equals(examine_status)) {
                holder.tv_state.setText("已同意");
                holder.tv_state.setTextColor(getResources()
                        .getColor(R.color.green));
                holder.img_state.setImageResource(R.drawable.circle_green);

            } else if ("2".equals(examine_status)) {
                holder.tv_state.setText("不同意");
                holder.tv_state.setTextColor(getResources()
                        .getColor(R.color.red));
                holder.img_state.setImageResource(R.drawable.circle_red);
            }
			holder.tv_time.setText(item.time);
			holder.tv_content.setText(item.message);
			// Rows without a message hide the text. The else branch matters because recycled rows
			// may have been hidden before.
			if(TextUtils.isEmpty(item.message)){
				holder.tv_content.setVisibility(View.GONE);
			}else{
				holder.tv_content.setVisibility(View.VISIBLE);
			}
			// Only the last row hides its lower connector v_02. With 3 items, positions 0 and 1
			// give 3 - 0 = 3 and 3 - 1 = 2, both >= 2, so they show it; position 2 equals size - 1
			// and hides it.
			if (position == mList.size() - 1) {
				holder.v_02.setVisibility(View.INVISIBLE);
			} else {
				if (mList.size() - position >= 2) {
					holder.v_02.setVisibility(View.VISIBLE);
				} else {
					holder.v_02.setVisibility(View.INVISIBLE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}
	}
	/**
	 * Caches the row's child views so a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		TextView tv_name, tv_state, tv_time, tv_content;
		ImageView img_state ;
		View v_01, v_02;
	}
	/**
	 * Each field must match a key of a "users" entry for fastjson to fill it. Keys it does not
	 * find stay null.
	 */
	public static class Item {
		public String message;
		public String name;
		public String time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		// Passes every cached value to the edit screen. The extra keys must match what
		// EditAuthoritiesAdjustActivity reads.
		case R.id.titlebar_right_Txt: /// 编辑
			Intent editIntent = new Intent();
			editIntent.putExtra("id", id);
			editIntent.putExtra("description", description);
			editIntent.putExtra("salary", salary);
			editIntent.putExtra("d_name", d_name);
			editIntent.putExtra("p_name", p_name);
			editIntent.putExtra("a_d_name", a_d_name);
			editIntent.putExtra("a_p_name", a_p_name);
			editIntent.putExtra("old_pos_id", old_pos_id);
			editIntent.putExtra("old_dept_id", old_dept_id);
			editIntent.putExtra("new_dept_id", new_dept_id);
			editIntent.putExtra("new_pos_id", new_pos_id);
			editIntent.setClass(AuthoritiesAdjustDetailActivity.this, EditAuthoritiesAdjustActivity.class);
			startActivity(editIntent);
			// finish() closes this detail screen after the edit screen starts, so pressing back
			// from editing does not return here.
			finish();
			break;

		default:
			break;
		}
	}
}
