/*
 * Shows one entertainment application fetched from the detail endpoint, using the id passed in the
 * "ID" extra. setData() fills the date, status, applicant, guest fields, amount and remark, and
 * builds the approval-node list from the "users" array. It also stores the status string that the
 * inner adapter reads to style every approval row. The edit button is made visible only for status
 * "0" and opens the update screen with request code 200. A RESULT_OK return from it, or leaving
 * through the title bar back button, reports RESULT_OK to the list screen, which then reloads.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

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

public class EntertainApplyInfoActivity extends BaseActivity implements View.OnClickListener{
	MyAdapter adapter;
	/**
	 * Application id taken from the "ID" extra in onCreate() and sent as entertain_id.
	 */
	String ID="";
	
	private LinearLayout ll_goback;
	private TextView tv_title;
	private ImageView img_state;
	
	private TextView tv_date;
	private TextView tv_state;
	private TextView tv_applyPerson;	//申请人
	private TextView tv_approvalPerson;	//审批人
	private TextView tv_comp;
	private TextView tv_name;
	private TextView tv_pos;
	private TextView tv_phone;
	private TextView tv_money;
	private TextView tv_note;
	private TextView tv_right;
	private mListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before load() runs, since the request depends on it.
		ID= getIntent().getStringExtra("ID");
		setContentView(R.layout.activity_entertain_apply_info);
		initView();
		initEvent();
		load();
	}
	
	private void initView() {
		doTitle();
		tv_date=(TextView) findViewById(R.id.tv_date);
		tv_state=(TextView) findViewById(R.id.tv_state);
		tv_applyPerson=(TextView) findViewById(R.id.tv_applyPerson);
		tv_approvalPerson=(TextView) findViewById(R.id.tv_approvalPerson);
		tv_comp=(TextView) findViewById(R.id.tv_comp);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_pos=(TextView) findViewById(R.id.tv_pos);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_note=(TextView) findViewById(R.id.tv_note);
		img_state=(ImageView) findViewById(R.id.img_state);
		listView = (mListView) findViewById(R.id.lv);
		listView.setFocusable(false);
	}
	
	private void doTitle() {
		tv_title=(TextView)findViewById(R.id.titlebar_title);
		tv_title.setText("招待申请详情");
		ll_goback=(LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right=(TextView)findViewById(R.id.titlebar_right_Txt);
		// Only the label is set here; setData() makes the button visible only when the status is
		// "0".
		tv_right.setText("编辑");
	}


	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}

	/**
	 * Fetches the detail record. Success goes to setData(), and a non-success reply shows the
	 * server's message through JsonUtil.toastWrongMsg.
	 */
	private void load() {
		// http请求
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("entertain_id", ID);

		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.company.example/apis/entertain/entertain-detail", params,new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jo)) {
						setData(jo);
					} else {
						JsonUtil.toastWrongMsg(EntertainApplyInfoActivity.this, jo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * Status of the loaded application; the adapter reads it to style every approval row, so
	 * setData() must assign it before the adapter is set.
	 */
	String status="";
	private List<Item> mList = new ArrayList<EntertainApplyInfoActivity.Item>();
	/**
	 * Parses the nested "result" object and writes each field into its view, then binds the
	 * approval nodes and joins their names into the approver line.
	 */
	private void setData(JSONObject jo) throws Exception {
		JSONObject object =new JSONObject(jo.getString("result"));
		tv_date.setText(object.getString("created_at"));
		status=object.getString("status");
		// "0" is awaiting approval and shows the edit button, "1" is agreed and "2" is disagreed;
		// any other value leaves the state text and image as the layout set them.
		if ("0".equals(object.getString("status"))) {
			tv_right.setVisibility(View.VISIBLE);
			tv_state.setText("待审批");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		}else if ("1".equals(object.getString("status"))) {
			tv_state.setText("已同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		}else if ("2".equals(object.getString("status"))) {
			tv_state.setText("不同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		
		tv_applyPerson.setText(object.getString("name"));
		tv_comp.setText(object.getString("company_name"));
		tv_name.setText(object.getString("guest_name"));
		tv_pos.setText(object.getString("guest_job"));
		tv_phone.setText(object.getString("guest_phone"));
		tv_money.setText(object.getString("expect_money"));
		tv_note.setText(object.getString("remark"));
		// fastjson fills each public field of Item from the key with the same name.
		mList =JSON.parseArray(object.getString("users"), EntertainApplyInfoActivity.Item.class);
		adapter = new MyAdapter(this, mList);//关联bean和adapter
		listView.setAdapter(adapter);
		
		// Joins the node names with commas starting from the first node, for example names A, B
		// and C give "A,B,C"; one node gives just its name.
		String approval = mList.get(0).name;
		if (mList.size()>1) {
			for (int i=1;i<mList.size();i++) {
				approval = approval + "," + mList.get(i).name;
			}
		}
		tv_approvalPerson.setText(approval);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 200:
				setResult(RESULT_OK);
				ActivityUtil.finish(this);
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			setResult(RESULT_OK,intent);
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_Txt:
			intent.setClass(EntertainApplyInfoActivity.this, UpdataEntertainApplyActivity.class);
			intent.putExtra("ID", ID);
			startActivityForResult(intent, 200);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		ActivityUtil.finish(this);
	}
	
	/**
	 * Caches one approval row's views, including the v_02 connector that is hidden on the last
	 * row.
	 */
	public static class ViewHolder {
		View v_01;
		View v_02;
		TextView tv_name;
		TextView tv_time;
		TextView tv_state;
		TextView tv_content;
		ImageView img_state;
	}
	
	/**
	 * Binds the approval nodes, reading the activity's status field and its mList size as well as
	 * its own data.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item = (Item) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
				holder = new ViewHolder();
				
				holder.v_01= convertView.findViewById(R.id.item_v_01);
				holder.v_02= convertView.findViewById(R.id.item_v_02);
				holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_state= (TextView) convertView.findViewById(R.id.tv_state);
				holder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content=(TextView) convertView.findViewById(R.id.tv_desc);
				holder.img_state= (ImageView) convertView.findViewById(R.id.item_img_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_name.setText(item.name);
			// The state text, colour and icon come from the whole application's status, so every
			// node row shows the same state.
			if ("0".equals(status)) {
				holder.tv_state.setText(R.string.wait_approval);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			}else if ("1".equals(status)) {
				holder.tv_state.setText(R.string.agree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			}else if ("2".equals(status)) {
				holder.tv_state.setText(R.string.disagree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}

			holder.tv_time.setText(item.time);
			holder.tv_content.setText(item.message);
			
			// The v_02 connector is hidden only on the last row; with three nodes, positions 0 and
			// 1 give 3 and 2 (both at least 2) and show it, while position 2 hides it.
			if (position==mList.size()-1) {
				holder.v_02.setVisibility(View.INVISIBLE);
			}else if(mList.size()-position >= 2){
				holder.v_02.setVisibility(View.VISIBLE);
			}else {
				holder.v_02.setVisibility(View.INVISIBLE);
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
	 * One approval node from the "users" array, with fields matched by name when fastjson parses
	 * it.
	 */
	public static  class Item{
		public String is_executor;//是否是执行人
		public String name;//节点对应的人名
		public String time;//节点执行到的时间
		public String message;//节点执行后的附言
	}
}
