/*
 * Shows one activity application fetched by its "ID" extra and lets a pending one be opened for
 * editing. onCreate binds the views and sends the detail request; on success, setData fills the
 * header fields and stores the raw status in a field. setData then builds MyAdapter over the
 * parsed "users" list, and the adapter reads that stored status for every row. When the edit
 * screen started with request code 200 returns RESULT_OK, this screen also returns RESULT_OK and
 * closes.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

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

public class ActivityApplyInfoActivity extends BaseActivity implements OnClickListener {

	private TextView	tv_title;
	private LinearLayout ll_goback;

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
	private TextView	tv_right;
	/**
	 * Active id taken from the launching intent; sent as "active_id" in the detail request and
	 * forwarded unchanged to the edit screen.
	 */
	String ID ="";
	private List<Item> mList = new ArrayList<Item>();
	/**
	 * Written by setData before the adapter is created, so rows built by getView always see the
	 * status of the current reply.
	 */
	String status="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before load() runs, because load() sends this value as "active_id".
		ID = getIntent().getStringExtra("ID");
		setContentView(R.layout.activity_activity_apply_info);
		initView();
		initEvent();
		load();
	}
	private void initView() {
		doTitle();
		tv_date=(TextView)findViewById(R.id.tv_date);
		tv_state=(TextView)findViewById(R.id.tv_state);
		tv_applyPerson=(TextView)findViewById(R.id.tv_applyPerson);
		tv_approvalPerson=(TextView)findViewById(R.id.tv_approvalPerson);
		tv_theme=(TextView)findViewById(R.id.tv_theme);
		tv_money=(TextView)findViewById(R.id.tv_money);
		tv_sDate=(TextView)findViewById(R.id.tv_sDate);
		tv_eDate=(TextView)findViewById(R.id.tv_eDate);
		tv_objective=(TextView)findViewById(R.id.tv_objective);
		tv_programme=(TextView)findViewById(R.id.tv_programme);
		img_state=(ImageView)findViewById(R.id.img_state);
		listView=(mListView)findViewById(R.id.lv);
		listView.setFocusable(false);
		
	}
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("活动申请详情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right = (TextView)findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("编辑");
	}
	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}
	/**
	 * Issues one GET with user, company and active id under a modal progress dialog; only a reply
	 * that JsonUtil.isSuccess accepts reaches setData.
	 */
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id",SharedPrefUtil.getCompID());
		params.put("active_id",ID);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.office-apply.example/apis/active/active-detail", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				// Dismissed first in both callbacks, so the dialog closes whether or not parsing
				// succeeds.
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(res));
					if (JsonUtil.isSuccess(object)) {
						setData(object);
					} else {
						JsonUtil.toastWrongMsg(ActivityApplyInfoActivity.this, object);
					}
				} catch (Exception e) {
					// A body that is not JSON, or a reply missing any field setData reads, lands
					// here and is only printed, leaving the fields as they were.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	/**
	 * The "result" member is itself a JSON string and is parsed a second time; every getString
	 * here throws if its key is absent, which aborts the rest of the fill.
	 */
	private void setData(JSONObject object)throws Exception {
		JSONObject jsonObject = new JSONObject(object.getString("result"));
		tv_date.setText(jsonObject.getString("created_at"));
		status = jsonObject.getString("status");
		// Only status "0" shows the edit action; "1" and "2" set the agreed/refused look, and any
		// other value leaves the state text and icon untouched.
		if("0".equals(jsonObject.getString("status"))){
			tv_right.setVisibility(View.VISIBLE);
			tv_state.setText("待审批");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		}else if("1".equals(jsonObject.getString("status"))){
			tv_state.setText("已同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		}else if("2".equals(jsonObject.getString("status"))){
			tv_state.setText("不同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		tv_applyPerson.setText(jsonObject.getString("name"));
		tv_theme.setText(jsonObject.getString("theme"));
		tv_money.setText(jsonObject.getString("budget"));
		tv_sDate.setText(jsonObject.getString("begin_time"));
		tv_eDate.setText(jsonObject.getString("end_time"));
		tv_objective.setText(jsonObject.getString("target"));
		tv_programme.setText(jsonObject.getString("plan"));
		
		// fastjson maps each object in "users" onto Item by matching field names; extra keys are
		// ignored.
		mList = JSON.parseArray(jsonObject.getString("users"), Item.class);
		adapter = new MyAdapter(this, mList);
		listView.setAdapter(adapter);
		// Names are joined with commas, e.g. users A, B, C give "A,B,C"; a single user gives just
		// "A".
		String name = mList.get(0).name ;
		if(mList.size()> 1){
			for(int i =1;i<mList.size();i++){
				name +=","+mList.get(i).name;
			}
		}
		tv_approvalPerson.setText(name);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		// 200 is the request code used when opening the edit screen; a successful edit is passed
		// up as RESULT_OK and this screen closes instead of reloading.
		if(requestCode == 200){
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// The title-bar back button reports RESULT_OK, while onBackPressed finishes without
			// setting a result.
			setResult(RESULT_OK, intent);
			ActivityUtil.finish(this);
		
			break;
		case R.id.titlebar_right_Txt:
			intent.setClass(this, UpdataActivityApplyActivity.class);
			intent.putExtra("ID", ID);
			// Uses request code 200 so onActivityResult can tell the edit screen's return apart.
			startActivityForResult(intent, 200);
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		ActivityUtil.finish(this);
		
	}
	
	/**
	 * Caches one row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		View	v_01;
		View	v_02;
		TextView	tv_name;
		TextView	tv_state;
		TextView	tv_time;
		TextView	tv_content;
		ImageView	img_state;
	}
	/**
	 * Filled by fastjson from the "users" array; getView shows name, time and message.
	 */
	public static class Item{
		public String name;
		public String message;
		public String is_executor;
		public String time;
	}
	MyAdapter adapter;
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<Item> data;
		
		MyAdapter(Context context, List<Item> list) {
			mContext = context;
			data = list;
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
			final Item item = (Item)getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
				holder = new ViewHolder();
				holder.v_01 = convertView.findViewById(R.id.item_v_01);
				holder.v_02 = convertView.findViewById(R.id.item_v_02);
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_state = (TextView)convertView.findViewById(R.id.tv_state);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView)convertView.findViewById(R.id.tv_desc);
				holder.img_state = (ImageView)convertView.findViewById(R.id.item_img_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}


			holder.tv_name.setText(item.name);
			// Every row takes its state from the whole application's status rather than from the
			// Item, so all rows look alike.
			if("0".equals(status)){
				holder.tv_state.setText(R.string.wait_approval);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			}else if("1".equals(status)) {
				holder.tv_state.setText(R.string.agree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			}else if("2".equals(status)) {
				holder.tv_state.setText(R.string.disagree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}

			holder.tv_time.setText(item.time);
			holder.tv_content.setText(item.message);

			// The v_02 view is hidden only on the last row; with three items, rows 0 and 1 show it
			// and row 2 hides it.
			if (position == mList.size() - 1) {
				holder.v_02.setVisibility(View.INVISIBLE);
			} else if (mList.size() - position >= 2) {
				holder.v_02.setVisibility(View.VISIBLE); 
			} else {
				holder.v_02.setVisibility(View.INVISIBLE);
			}
			
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			return convertView;
		}
		
	}
}
