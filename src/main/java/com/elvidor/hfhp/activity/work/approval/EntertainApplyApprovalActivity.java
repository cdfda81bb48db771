/*
 * Shows one entertainment application's details and lets the viewer open an agree or disagree
 * opinion screen. onCreate reads the record and work ids from the launching Intent and wires the
 * buttons. It then calls load(), which fetches the detail; setData() fills the text fields, the
 * state badge and the approver list. The record status stored in a field drives the badge and
 * every approver row, and decides whether the approval buttons appear. When the opinion screen
 * returns RESULT_OK, this screen reports RESULT_OK and closes.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class EntertainApplyApprovalActivity extends BaseActivity implements OnClickListener
{
	MyAdapter adapter;
	private ImageView img_state;
	private TextView tv_title,tv_date,tv_state,
							   tv_applyPerson,tv_approvalPerson,tv_comp,tv_name,
							   tv_pos,tv_phone,tv_money,tv_note;
	private LinearLayout ll_goback;
	private mListView listView;
	
	/**
	 * Filled from the launching Intent extras; getStringExtra gives null for any key that is
	 * absent.
	 */
	String id = "";
	String work_id = "";
	String work_name = "";
	String work_user_id = "";
	
	private List<Item> mList = new ArrayList<>();

	/**
	 * Status from the last detail response; the adapter reads it for every row, so setData stores
	 * it before attaching the adapter.
	 */
	String status = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		work_id = getIntent().getStringExtra("work_id");
		work_name = getIntent().getStringExtra("work_name");
		work_user_id = getIntent().getStringExtra("work_user_id");
		setContentView(R.layout.activity_entertain_apply_info);
		initView();
		initEvent();
		load();
	}
	
	private void initView()
	{
		doTitle();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
		tv_comp = (TextView) findViewById(R.id.tv_comp);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_pos = (TextView) findViewById(R.id.tv_pos);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_note = (TextView) findViewById(R.id.tv_note);
		img_state = (ImageView) findViewById(R.id.img_state);
		
		listView = (mListView) findViewById(R.id.lv);
		listView.setFocusable(false);
	}
	
	private void doTitle()
	{
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("招待申请详情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	private void initEvent()
	{
		ll_goback.setOnClickListener(this);
		// Both buttons open the opinion screen with request code 200 and differ only in flag: "1"
		// for agree, "0" for disagree.
		findViewById(R.id.tv_agree).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(EntertainApplyApprovalActivity.this, ApprovalOpinionActivity01.class);
				intent.putExtra("flag", "1");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});
		
		findViewById(R.id.tv_disagree).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(EntertainApplyApprovalActivity.this, ApprovalOpinionActivity01.class);
				intent.putExtra("flag", "0");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});
	}
	

	private void load()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The id extra is sent under the name entertain_id.
		params.put("entertain_id", id);
		params.put("work_user_id", work_user_id);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		
		client.get("http://app.company.example/apis/entertain/entertain-detail", params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
			{
				dlg.dismiss();
				JSONObject json;
				try
				{
					json = new JSONObject(new String(arg2));
					// A failed response shows the server's message; an exception thrown in setData
					// is caught below and printed, leaving the fields filled so far.
					if (JsonUtil.isSuccess(json))
					{
						setData(json);
					} else
					{
						JsonUtil.toastWrongMsg(EntertainApplyApprovalActivity.this, json);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
			{
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	private void setData(JSONObject json) throws Exception
	{
		// result holds a nested JSON object; getString throws JSONException for any missing key,
		// which stops the rest of the filling.
		JSONObject json01 = new JSONObject(json.getString("result"));
		
		tv_date.setText(json01.getString("created_at"));
		
		status = json01.getString("status");
		
		// Only "0", "1" and "2" set a label, colour and icon; any other value keeps the layout
		// defaults.
		if("0".equals(json01.getString("status")))
		{
			tv_state.setText("待审批");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		}else if("1".equals(json01.getString("status")))
		{
			tv_state.setText("已同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		}else if("2".equals(json01.getString("status")))
		{
			tv_state.setText("不同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		
		tv_applyPerson.setText(json01.getString("name"));
		tv_comp.setText(json01.getString("company_name"));
		tv_name.setText(json01.getString("guest_name"));
		tv_pos.setText(json01.getString("guest_job"));
		tv_phone.setText(json01.getString("guest_phone"));
		tv_money.setText(json01.getString("expect_money"));
		tv_note.setText(json01.getString("remark"));
		
		// fastjson fills each Item by matching its public field names to the keys of each users
		// entry.
		mList = JSON.parseArray(json01.getString("users"), Item.class);
		
		adapter = new MyAdapter(this, mList);
		
		listView.setAdapter(adapter);
		
		//控制审批按钮显示
		if("0".equals(status))
		{
			View ll_approval = findViewById(R.id.ll_approval);
			ll_approval.setVisibility(View.VISIBLE);
			
			View ll_approval01 = findViewById(R.id.v);
			ll_approval01.setVisibility(View.GONE);
		}else
		{
			View ll_approval01 = findViewById(R.id.v);
			ll_approval01.setVisibility(View.VISIBLE);
		}

		// Joins approver names with commas, for example A, B and C give "A,B,C", and a single
		// entry stays "A". An empty users array makes get(0) throw; onSuccess catches that, so the
		// approver text stays unset.
		String s = mList.get(0).name;
		
		if(mList.size() > 1)
		{
			for(int i = 1;i<mList.size();i++)
			{
				s = s + "," + mList.get(i).name;
			}
		}
		tv_approvalPerson.setText(s);
	}
	
	public static class Item
	{
		public String name;
		public String message;
		public String time;
		public String is_executor;
	}
	
	public static class ViewHolder
	{
		TextView tv_name;
		TextView tv_state;
		TextView tv_time;
		TextView tv_content;
		View	 v_01;
		View     v_02;
		ImageView	img_state;
	}
	
	public class MyAdapter extends BaseAdapter
	{
		Context mContext;
		List<Item> data;
		MyAdapter(Context mContext, List<Item> data)
		{
			super();
			this.mContext = mContext;
			this.data = data;
		}
		@Override
		public int getCount()
		{
			return data.size();
		}
		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final Item item = (Item) getItem(position);
			
			ViewHolder holder;
			
			if (null == convertView)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
				holder = new ViewHolder();
				
				holder.v_01 = convertView.findViewById(R.id.item_v_01);
				holder.v_02 = convertView.findViewById(R.id.item_v_02);
				
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content  = (TextView) convertView.findViewById(R.id.tv_desc);
				holder.img_state = (ImageView) convertView.findViewById(R.id.item_img_state);
				
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_name.setText(item.name);
			
			// Every row shows the same state, taken from the record's overall status rather than
			// from the item's own fields.
			if("0".equals(status))
			{
				holder.tv_state.setText(R.string.wait_approval);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			}else if("1".equals(status))
			{
				holder.tv_state.setText(R.string.agree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			}else if("2".equals(status))
			{
				holder.tv_state.setText(R.string.disagree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			
			holder.tv_time.setText(item.time);
			holder.tv_content.setText(item.message);
			
			// With 3 entries, the connector line under rows 0 and 1 is shown and the one under row
			// 2 is hidden.
			if(position == mList.size()-1)//最后一个不显示线
			{
				holder.v_02.setVisibility(View.INVISIBLE);
			}else if(mList.size() - position >= 2)
			{
				holder.v_02.setVisibility(View.VISIBLE);
			}else
			{
				holder.v_02.setVisibility(View.INVISIBLE);
			}
			
			// Rows respond to taps with no action.
			convertView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
				}
			});
			return convertView;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled returns from the opinion screen are ignored and this screen stays open.
		if(resultCode != RESULT_OK){return;}
		if(requestCode == 200)
		{
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		int viewId = v.getId();
		switch (viewId)
		{
			case R.id.titlebar_left_ll:
			{
				// The title back button reports RESULT_OK; the hardware back handler below
				// finishes without setting a result, which leaves the default RESULT_CANCELED.
				setResult(RESULT_OK, intent);
				ActivityUtil.finish(this);
			}
				break;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		ActivityUtil.finish(this);
	}
}
