/*
 * Shows one salary adjustment application, loaded by the id passed in the launching intent,
 * together with its approvers. onCreate reads the id, and initView binds the views and calls
 * loadData. loadData's success callback fills the labels, stores the salary, range, description
 * and status in fields, and binds the approver list. The edit button forwards those stored fields
 * to the edit screen and closes this one, so they only carry values after loadData has succeeded.
 * The adapter colors every approver row from the shared examine_status field, not from data on
 * each approver.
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

public class SalaryApplyDetailActivity extends BaseActivity implements OnClickListener{
	private TextView title;
    private LinearLayout ly_goback;

	/**
	 * Application id from the "id" extra; it is sent to the server and forwarded to the edit
	 * screen.
	 */
	String id = "";
	/**
	 * Status string from the last load; the approver adapter reads it for every row.
	 */
	String examine_status="";
    /**
     * Values cached from the response for the edit screen. salary, reply_salary and fudu change
     * only when the server value is non-empty, while content is always overwritten.
     */
    String content = "";
    String salary = "";
    String reply_salary = "";
    String fudu = "";
    private TextView tv_date;
    private TextView tv_state;
    private TextView tv_apply;
    ImageView img_02;
    private TextView tv_old_salary;
    private TextView tv_new_salary;
    private TextView tv_adjustment;
    private TextView tv_content;
    private TextView tv_approval_list;
    View v;
	
	private TextView tv_right;
	
	/**
	 * Approver list; loadData shows it only for decided applications (status 1 or 2).
	 */
	private mListView lv_list;
	MyAdapter adapter;
	private List<Item> mList = new ArrayList<Item>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_detail);
		// id is null when the launching intent carries no "id" extra.
		id = getIntent().getStringExtra("id");
		initView();
	}

	private void initView()
	{
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("薪资调整申请详情");
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("编辑");
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_apply = (TextView) findViewById(R.id.tv_apply);
		
		img_02 = (ImageView) findViewById(R.id.img_02);
		tv_old_salary = (TextView) findViewById(R.id.tv_old_salary);
		tv_new_salary = (TextView) findViewById(R.id.tv_new_salary);
		tv_adjustment = (TextView) findViewById(R.id.tv_adjustment);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_approval_list = (TextView) findViewById(R.id.tv_approval_list);
		
		v = findViewById(R.id.v);
		lv_list = (mListView) findViewById(R.id.lv_list);
		ly_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		loadData();
	}
	
	@SuppressWarnings("deprecation")
	private void loadData()
	{
		AsyncHttpClient client = new AsyncHttpClient(); 
    	client.setTimeout(5000); 
    	RequestParams params = new RequestParams();
    	params.put("user_id", SharedPrefUtil.getUserID());
    	params.put("company_id", SharedPrefUtil.getCompID());
    	params.put("id", id);
    	final ProgressDialog dlg   =   ProgressDialog.show(this, "",   "请稍等"); 
    	client.get("http://app.example/apis/salary-adjust-apply/apply-detail", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(jsonObject))
					{
						JSONObject object = jsonObject.getJSONObject("result");
						// An empty value keeps the text the layout already shows instead of
						// blanking it.
						if(!"".equals(object.getString("name")))
						{
							tv_apply.setText(object.getString("name"));
						}
						if(!"".equals(object.getString("salary")))
						{
							tv_old_salary.setText(object.getString("salary"));
							salary = object.getString("salary");
						}
						if(!"".equals(object.getString("apply_salary")))
						{
							tv_new_salary.setText(object.getString("apply_salary"));
							reply_salary = object.getString("apply_salary");
						}
						if(!"".equals(object.getString("range")))
						{
							tv_adjustment.setText(object.getString("range"));
							fudu = object.getString("range");
						}
						if(!"".equals(object.getString("description")))
						{
							tv_content.setText(object.getString("description"));
							
						}
						// apply_time is shown and description is cached without the empty-string
						// check used above.
						tv_date.setText(object.getString("apply_time"));
						
						content = object.getString("description");
						examine_status = object.getString("status");
						// Status 0 (pending) shows the edit button and hides the approver list.
						// Statuses 1 and 2 hide the edit button and show the list, with green or
						// red styling.
						if("0".equals(object.getString("status")))
						{
							tv_state.setText("待审批");
							tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
			    			img_02.setImageResource(R.drawable.normal_blue);
			    			tv_right.setVisibility(View.VISIBLE);
			    			lv_list.setVisibility(View.GONE);
						}
						else if("1".equals(object.getString("status")))
						{
							tv_state.setText("已同意");
							tv_right.setVisibility(View.GONE);
							tv_state.setTextColor(getResources().getColor(R.color.green));
			    			img_02.setImageResource(R.drawable.smile_green);
			    			lv_list.setVisibility(View.VISIBLE);
						}
						else if("2".equals(object.getString("status")))
						{
							tv_state.setText("不同意");
							tv_right.setVisibility(View.GONE);
							tv_state.setTextColor(getResources().getColor(R.color.red));
			    			img_02.setImageResource(R.drawable.smile_red);
			    			lv_list.setVisibility(View.VISIBLE);
						}
						
						
						// "users" is a JSON array mapped onto Item by its public fields name, time
						// and message.
						mList = JSON.parseArray(object.getString("users"), Item.class);
						adapter = new MyAdapter(SalaryApplyDetailActivity.this, mList);
		    			lv_list.setAdapter(adapter);
		    			
		    			// Joins approver names with commas; for example, approvers A, B and C give
		    			// "A,B,C". With no approvers, the label keeps its layout text.
		    			if(mList.size()!=0)
		    			{
		    				String string = mList.get(0).name;
		    				if(mList.size()>1)
		    				{
		    					for (int i = 1; i < mList.size(); i++) 
			    				{
		    						string = string + "," +mList.get(i).name;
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(SalaryApplyDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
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
			// Passes the cached fields under these keys and finishes, so leaving the edit screen
			// returns to the screen before this one rather than to stale detail.
			Intent intent = new Intent();
			intent.putExtra("content", content);
			intent.putExtra("salary", salary);
			intent.putExtra("reply_salary", reply_salary);
			intent.putExtra("fudu", fudu);
			intent.putExtra("id", id);
			intent.setClass(SalaryApplyDetailActivity.this, EditSalaryApplyActivity.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Lists the approvers, one row per Item, with a name, time, optional message and a status
	 * icon.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<Item> data;
		 
		MyAdapter(Context mContext, List<Item> data) {
			this.mContext = mContext;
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
		public View getView(int position, View item, ViewGroup parent) {
			final Item task = (Item) getItem(position);
			ViewHolder holder = null;
			if(item == null)
			{
				item = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
		 		holder = new ViewHolder();
		 		holder.v_01 = item.findViewById(R.id.item_v_01);
		 		holder.v_02 = item.findViewById(R.id.item_v_02);
		 		holder.tv_name = (TextView) item.findViewById(R.id.tv_name);
		 		holder.tv_state = (TextView) item.findViewById(R.id.tv_state);
		 		holder.tv_time = (TextView) item.findViewById(R.id.tv_time);
		 		holder.tv_content = (TextView) item.findViewById(R.id.tv_desc);
		 		holder.img_state = (ImageView) item.findViewById(R.id.item_img_state);
				item.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) item.getTag();
			}

			holder.tv_name.setText(task.name);
			
			// Every row uses the application-wide status, so all approvers show the same state
			// text, color and icon.
			if("0".equals(examine_status))
			{
				holder.tv_state.setText("待审批");
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			}
			else if("1".equals(examine_status))
			{
				holder.tv_state.setText("已同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			}
			else if("2".equals(examine_status))
			{
				holder.tv_state.setText("不同意");
				holder.tv_state.setTextColor(getResources().getColor(R.color.red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			
			holder.tv_time.setText(task.time);
			holder.tv_content.setText(task.message);
			// Hides the message line when the message is null or empty, and shows it again on
			// recycled rows that have one.
			if(TextUtils.isEmpty(task.message))
			{
				holder.tv_content.setVisibility(View.GONE);
			}
			else
			{
				holder.tv_content.setVisibility(View.VISIBLE);
			}
			
			
			// v_02 is hidden on the last row and shown on every earlier one; with 3 approvers,
			// positions 0 and 1 show it and position 2 hides it. The final branch covers positions
			// past the end of mList.
			if(position == mList.size()-1)
			{
				holder.v_02.setVisibility(View.INVISIBLE);
			}
			else if(mList.size() - position >= 2)
			{
				holder.v_02.setVisibility(View.VISIBLE);
			}
			
			else
			{
				holder.v_02.setVisibility(View.INVISIBLE);
			}
			
			
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					
				}
			});
			
			return item;
		}
	
	}
	
	/**
	 * The fields are public so that fastjson can fill them directly from the "users" array.
	 */
	public static class Item
	{
		public String name;
		public String time;
		public String message;
	}
	
    /**
     * Caches a row's views in its tag so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        View v_01;
        View v_02;
        TextView tv_name;
        TextView tv_state;
        TextView tv_time;
        TextView tv_content;
        ImageView img_state;
    }
}
