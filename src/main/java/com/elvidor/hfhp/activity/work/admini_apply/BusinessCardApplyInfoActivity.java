/*
 * Shows one business card application, picked by the "ID" intent extra, and lets a pending one be
 * edited. onCreate binds the views and title bar clicks, then load fetches the record, and its
 * success callback passes the parsed reply to setData. setData fills the text views and stores the
 * application's status in a field that MyAdapter reads for every approver row. The edit screen is
 * started with request code 200, and a RESULT_OK from it makes this screen also return RESULT_OK
 * and close.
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

public class BusinessCardApplyInfoActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView tv_title, tv_right;
	private LinearLayout ll_goback;
	private TextView tv_date, tv_state, tv_applyPerson, tv_approvalPerson, tv_tel;
	
	private TextView tv_name, tv_dept, tv_pos, tv_email, tv_phone, tv_qq, tv_wechat, tv_note;
	private ImageView img_state;
	
	private mListView listView;
	MyAdapter adapter;
	
	/**
	 * Card id taken from the intent in onCreate; sent as card_id in load and forwarded to the edit
	 * screen. It becomes null if the extra is absent.
	 */
	String ID = "";
	
	/**
	 * Replaced as a whole in setData; MyAdapter.getView uses this field's size for its divider
	 * logic, which matches the adapter's own list only because setData passes this same list in.
	 */
	private List<Item> mList = new ArrayList<>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before load() so the request already carries the id.
		ID = getIntent().getStringExtra("ID");
		setContentView(R.layout.activity_business_card_apply_info);
		initView();
		initEvent();
		load();
	}
	
	private void initView() {
		doTitle();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		tv_pos = (TextView) findViewById(R.id.tv_pos);
		tv_email = (TextView) findViewById(R.id.tv_email);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		tv_wechat = (TextView) findViewById(R.id.tv_wechat);
		tv_note = (TextView) findViewById(R.id.tv_note);
		img_state = (ImageView) findViewById(R.id.img_state);
		listView = (mListView) findViewById(R.id.lv);
		listView.setFocusable(false);
	}
	
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("名片申请详情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		// The text is set here, but only setData makes this button visible, and only when the
		// status is "0".
		tv_right.setText("编辑");
	}
	
	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);

	}
	
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("card_id", ID);
		// Shown before the request and dismissed first in both callbacks, so a parse error after
		// dismissal cannot leave it on screen.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.example/apis/card/card-detail", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				dlg.dismiss();
				// Any exception from parsing or from setData (missing key, empty users array) is
				// only printed, leaving whatever fields were set before it.
				try {
					JSONObject obj = new JSONObject(new String(bytes));
					if(JsonUtil.isSuccess(obj)) {
						setData(obj);
					}else {
						JsonUtil.toastWrongMsg(BusinessCardApplyInfoActivity.this, obj);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}
	
	/**
	 * Written by setData and read by MyAdapter.getView; the shown code handles "0", "1" and "2",
	 * and any other value leaves state views as the layout defines them.
	 */
	String status = "";
	
	private void setData(JSONObject obj) throws Exception {
		// getString on "result" yields its JSON text whether it arrives as a nested object or as a
		// string, so re-parsing works for both.
		JSONObject obj1 = new JSONObject(obj.getString("result"));
		tv_date.setText(obj1.getString("created_at"));
		status = obj1.getString("status");
		// "0" is the only status that reveals the edit button, so only those applications can be
		// edited from here.
		if ("0".equals(obj1.getString("status"))) {
			tv_right.setVisibility(View.VISIBLE);
			tv_state.setText("待审批");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		} else if ("1".equals(obj1.getString("status"))) {
			tv_state.setText("已同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		} else if ("2".equals(obj1.getString("status"))) {
			tv_state.setText("不同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		
		tv_applyPerson.setText(obj1.getString("name"));
		tv_name.setText(obj1.getString("user_name"));
		tv_dept.setText(obj1.getString("depart_name"));
		tv_pos.setText(obj1.getString("position_name"));
		tv_email.setText(obj1.getString("email"));
		tv_phone.setText(obj1.getString("mobile"));
		tv_tel.setText(obj1.getString("tel"));
		tv_qq.setText(obj1.getString("qq"));
		tv_wechat.setText(obj1.getString("weixin"));
		tv_note.setText(obj1.getString("remark"));
		
		// fastjson fills Item's public fields by matching JSON keys; keys without a matching field
		// are dropped.
		mList = JSON.parseArray(obj1.getString("users"), Item.class);
		adapter = new MyAdapter(this, mList);
		listView.setAdapter(adapter);
		
		String approvalPerson = "";
		// Joins approver names with commas, e.g. users A, B, C gives "A,B,C"; an empty users array
		// makes get(0) throw, which onSuccess catches, so the approver text stays unset.
		approvalPerson = mList.get(0).name;
		if(mList.size()>1)
			for(int i=1;i<mList.size();i++){
				approvalPerson = approvalPerson + "," + mList.get(i).name;
			}
		tv_approvalPerson.setText(approvalPerson);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed edit returns here and leaves this screen open with its current
		// data.
		if (resultCode != RESULT_OK) {
			return;
		}
		// 200 is the request code used when onClick starts the edit screen.
		if (requestCode == 200) {
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The same Intent serves both branches: empty as the back result, or targeted at the edit
		// screen with the id.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.titlebar_left_ll:
				setResult(RESULT_OK, intent);
				ActivityUtil.finish(this);
				break;
			case R.id.titlebar_right_Txt:
				intent.setClass(this, UpdataBusinessCardApplyActivity.class);
				intent.putExtra("ID", ID);
				startActivityForResult(intent, 200);
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Unlike the title bar back button, the back key sets no result before finishing, so the
		// caller gets the default RESULT_CANCELED unless an edit already set RESULT_OK.
		ActivityUtil.finish(this);
	}
	
	
	
	/**
	 * One approver entry from the "users" array; only name, time and message are drawn in each
	 * row.
	 */
	public static class Item {
		public String name;
		public String message;
		public String time;
		public String is_executor;
	}
	/**
	 * Inner (non-static) so getView can read the activity's status and mList fields and its
	 * resources.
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
			Item item = (Item) getItem(position);
			ViewHolder holder;
			
			
			// Inflates and caches the row's views in a ViewHolder only for a new row; recycled
			// rows reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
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
			
			// Every row shows the application's overall status, not a per-approver state, so all
			// rows share one label and colour.
			if ("0".equals(status)) {
				holder.tv_state.setText(R.string.wait_approval);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			} else if ("1".equals(status)) {
				holder.tv_state.setText(R.string.agree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			} else if ("2".equals(status)) {
				holder.tv_state.setText(R.string.disagree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			
			holder.tv_time.setText(item.time);
			holder.tv_content.setText(item.message);

			// Hides the connector below the last row only; e.g. with 3 items, positions 0 and 1
			// give 3 and 2 (both >= 2, visible) and position 2 is the last.
			if (position == mList.size() - 1) {//最后一个
				holder.v_02.setVisibility(View.INVISIBLE);
			} else if (mList.size() - position >= 2){
				holder.v_02.setVisibility(View.VISIBLE);
			}else{
				holder.v_02.setVisibility(View.INVISIBLE);
			}
			
			
			// A listener that does nothing, so tapping a row has no effect.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}
	}
	
	/**
	 * Holds a row's child views so getView skips findViewById on recycled rows.
	 */
	public static class ViewHolder {
		View v_01, v_02;
		TextView tv_name, tv_state, tv_time, tv_content;
		ImageView img_state;
	}
}
