/*
 * Shows the details of one activity application to an approver and lets them agree or disagree.
 * The application id, work_id, work_name and work_user_id come from the launching intent. load()
 * fetches the detail, and setData() fills the header fields, the approver names and a list of
 * approval steps. setData also stores the overall status, which the header and every list row both
 * read, and it reveals the approve/reject bar only while the status is "0". Either button opens
 * ApprovalOpinionActivity01 with request code 200, and a RESULT_OK reply makes this screen return
 * RESULT_OK and finish.
 */
package com.elvidor.hfhp.activity.work.approval;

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

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 活动申请审批详情界面
 */
public class ActivityApplyApprovalActivity extends BaseActivity implements View.OnClickListener{

	/*	titlebar	*/
	private TextView tv_title;
	private LinearLayout ll_goback;
	/**
	 * Application ID from the intent, sent as active_id. The local variable named id in onClick is
	 * unrelated.
	 */
	String id = "";
	/**
	 * work_id and work_name are passed unchanged to the opinion screen, while work_user_id goes
	 * only into the detail request.
	 */
	String work_id = "";
	String work_name = "";
	String work_user_id = "";
	
	private TextView tv_date;
	private TextView tv_state;
	private TextView tv_applyPerson;
	private TextView tv_approvalPerson;
	private TextView tv_theme;
	private TextView tv_money;
	private TextView tv_sDate;
	private TextView tv_eDate;
	private TextView tv_objective;
	private TextView tv_programme;
	
	private ImageView img_state;
	private mListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		work_id = getIntent().getStringExtra("work_id");
		work_name = getIntent().getStringExtra("work_name");
		work_user_id = getIntent().getStringExtra("work_user_id");
		setContentView(R.layout.activity_activity_apply_info);
		initView();
		initEvent();
		load();
	}
	
	private void initView()
	{
		doTitle();
		
		tv_date = (TextView)findViewById(R.id.tv_date);
		tv_state = (TextView)findViewById(R.id.tv_state);
		tv_applyPerson = (TextView)findViewById(R.id.tv_applyPerson);
		tv_approvalPerson = (TextView)findViewById(R.id.tv_approvalPerson);
		tv_theme = (TextView)findViewById(R.id.tv_theme);
		tv_money = (TextView)findViewById(R.id.tv_money);
		tv_sDate = (TextView)findViewById(R.id.tv_sDate);
		tv_eDate = (TextView)findViewById(R.id.tv_eDate);
		tv_objective = (TextView)findViewById(R.id.tv_objective);
		tv_programme = (TextView)findViewById(R.id.tv_programme);
		
		img_state = (ImageView)findViewById(R.id.img_state);
		listView = (mListView)findViewById(R.id.lv);
		listView.setFocusable(false);
	}
	
	private void doTitle()
	{
		tv_title = (TextView)findViewById(R.id.titlebar_title);
		tv_title.setText("活动申请详情");
		
		ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	private void initEvent()
	{
		ll_goback.setOnClickListener(this);
		findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent();
				intent.setClass(ActivityApplyApprovalActivity.this, ApprovalOpinionActivity01.class);
				// The agree button sends flag "1" and the disagree button flag "0"; the two
				// intents are otherwise identical. Both use request code 200, which
				// onActivityResult checks.
				intent.putExtra("flag", "1");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});
		findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				Intent intent = new Intent();
				intent.setClass(ActivityApplyApprovalActivity.this, ApprovalOpinionActivity01.class);
				intent.putExtra("flag", "0");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});
	}
	/*加载详细信息*/
	private void load() 
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("active_id", id);
		params.put("work_user_id", work_user_id);
		// Both callbacks dismiss the progress dialog, so it never outlives the request.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/active/active-detail", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
					{
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));

							// Only success fills the screen. Any exception inside setData, such as
							// one from a missing key, is caught and printed below, which leaves
							// the views partly filled.
							if (JsonUtil.isSuccess(json))
							{
								setData(json);
							} else
								JsonUtil.toastWrongMsg(ActivityApplyApprovalActivity.this, json);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						ActivityApplyApprovalActivity.this.toast("请检查网络");
					}
				});
	}
	
	/**
	 * Overall status from the latest detail load. MyAdapter reads it for every row, so it is set
	 * before the adapter is attached.
	 */
	String status = "";
	private void setData(JSONObject json) throws Exception 
	{
		JSONObject result = new JSONObject(json.getString("result"));
		
		tv_date.setText(result.getString("created_at"));
		
		// Status "0", "1" and "2" each choose a text, color and icon; any other value leaves the
		// layout defaults.
		status = result.getString("status");
		if ("0".equals(result.getString("status"))) 
		{
			tv_state.setText("待审批");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		}else if ("1".equals(result.getString("status"))) 
		{
			tv_state.setText("已同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		}else if ("2".equals(result.getString("status"))) 
		{
			tv_state.setText("不同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		
		tv_applyPerson.setText(result.getString("name"));
		tv_theme.setText(result.getString("theme"));
		tv_money.setText(result.getString("budget"));
		tv_sDate.setText(result.getString("begin_time"));
		tv_eDate.setText(result.getString("end_time"));
		tv_objective.setText(result.getString("target"));
		tv_programme.setText(result.getString("plan"));
		
		// Fastjson fills each Item by matching keys in the users array to its public fields.
		mList = JSON.parseArray(result.getString("users"), Item.class);
		
		// The adapter holds the same list object as mList, and getView uses mList for its size
		// checks.
		adapter = new MyAdapter(this, mList);
		listView.setAdapter(adapter);
		
		// The approve/reject bar is revealed only for status "0".
		if ("0".equals(status)) 
		{
			findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
			findViewById(R.id.v).setVisibility(View.GONE);
		}else
		{
			findViewById(R.id.v).setVisibility(View.VISIBLE);
		}
		
		// Joins the approver names with commas: users X and Y give "X,Y". An empty users array
		// makes get(0) throw; load's catch prints it and the approver text stays unset, while the
		// list and bar above are already set.
		String str = mList.get(0).name;
		if (mList.size() > 1) 
		{
			for (int i = 1; i < mList.size(); i++) 
			{
				str += "," + mList.get(i).name;
			}
		}
		tv_approvalPerson.setText(str);
	}
	
	MyAdapter adapter;
	private List<Item> mList = new ArrayList<Item>();
	/**
	 * Builds approval-step rows from the list it is given. Every row shows the application's
	 * overall status, not a status for that step.
	 */
	public class MyAdapter extends BaseAdapter
	{
		Context mContext;
		List<Item> data;
		
		MyAdapter(Context context, List<Item> list) 
		{
			mContext = context;
			data = list;
		}
		
		@Override
		public int getCount() 
		{
			return data.size();
		}

		@Override
		public Object getItem(int arg0) 
		{
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) 
		{
			// The position doubles as the row id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final Item item = (Item) getItem(position);
			ViewHolder holder;
			// A new row inflates the layout once and caches its views in a ViewHolder tag, and a
			// recycled row reuses that holder.
			if (convertView == null) 
			{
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
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_name.setText(item.name);
			
			if ("0".equals(status)) 
			{
				holder.tv_state.setText(R.string.wait_approval);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			}else if ("1".equals(status)) 
			{
				holder.tv_state.setText(R.string.agree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			}else if ("2".equals(status)) 
			{
				holder.tv_state.setText(R.string.disagree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			
			holder.tv_time.setText(item.time);
			holder.tv_content.setText(item.message);
			
			// v_02 is hidden on the last row. For any earlier row, size minus position is at least
			// 2, so v_02 shows. With 3 rows, positions 0 and 1 show it and position 2 hides it.
			if (position == mList.size() - 1) 
			{
				holder.v_02.setVisibility(View.INVISIBLE);
			}else
			{
				if ((mList.size()-position) >= 2) 
				{
					holder.v_02.setVisibility(View.VISIBLE);
				}else
				{
					holder.v_02.setVisibility(View.INVISIBLE);
				}
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) 
				{
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches one row's child views so that getView does not repeat findViewById on recycled rows.
	 */
	public static class ViewHolder 
	{
		View v_01;
		View v_02;
		TextView tv_name;
		ImageView img_state;
		TextView tv_state;
		TextView tv_time;
		TextView tv_content;
	}
	
	/**
	 * Public fields let fastjson fill them by key name.
	 */
	public static class Item
	{
		public String name;
		public String time;
		public String message;
		public String is_executor;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;// 此处的 RESULT_OK 是系统自定义得一个常量

		// Only a RESULT_OK reply to request 200 closes this screen, and it passes RESULT_OK back
		// to this screen's own caller.
		if (requestCode == 200) {
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
		}
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		// This local id shadows the application-id field and holds the clicked view's id.
		int id = view.getId();
		if (id == R.id.titlebar_left_ll) 
		{
			// The title-bar arrow returns RESULT_OK with an empty intent, while the hardware back
			// key below finishes without setting a result.
			setResult(RESULT_OK, intent);
			ActivityUtil.finish(this);
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		ActivityUtil.finish(this);
	}
}
