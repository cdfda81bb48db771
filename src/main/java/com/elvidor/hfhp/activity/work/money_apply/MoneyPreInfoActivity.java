/*
 * Shows one cash-advance request, fetched by the ID extra. load() requests the detail, and
 * setData() fills the header fields, the status badge and the approver list. The request status is
 * kept in a field that drives both the badge and every approver row, and only status "0" makes the
 * edit button visible. The edit button opens UpdataMoneyPreActivity with code 200; when it returns
 * OK, this screen reports OK to its caller and finishes.
 */
package com.elvidor.hfhp.activity.work.money_apply;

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

public class MoneyPreInfoActivity extends BaseActivity implements OnClickListener {

	// 标题
	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_right;

	private TextView tv_date;
	private TextView tv_state;
	private TextView tv_applyPerson;
	private TextView tv_type;
	private TextView tv_money;
	private TextView tv_BackDate;
	private TextView tv_dec;
	private TextView tv_approvalPerson;
	private ImageView img_photo01;
	private ImageView img_photo02;
	private ImageView img_photo03;

	MyAdapter adapter;
	private mListView listView;

	/**
	 * Request id from the launching intent; it is sent as the id parameter and passed on to the
	 * edit screen.
	 */
	String ID = "";
	private List<Item> mList = new ArrayList<Item>();
	private ImageView img_state;
	/**
	 * Status of the whole request from the last response; the adapter reads it, so every approver
	 * row shows the same state.
	 */
	String status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before load(), which sends it to the server.
		ID = getIntent().getStringExtra("ID");
		setContentView(R.layout.activity_money_pre_info);
		initView();
		initEvent();
		load();
	}

	// 初始化view
	private void initView() {
		doTitle();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_BackDate = (TextView) findViewById(R.id.tv_BackDate);
		 img_state = (ImageView) findViewById(R.id.img_state);
		
		listView = (mListView) findViewById(R.id.lv);
		listView.setFocusable(false);
		img_photo01 = (ImageView) findViewById(R.id.img_photo01);
		img_photo02 = (ImageView) findViewById(R.id.img_photo02);
		img_photo03 = (ImageView) findViewById(R.id.img_photo03);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("现金预支详情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		// setData makes this label visible only when the status is "0".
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
		params.put("id", ID);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.example/apis/cash-advance/cash-advance-detail", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(object)) {
						setData(object);
					} else {
						// A non-success response goes to JsonUtil's toast, and no field is filled.
						JsonUtil.toastWrongMsg(MoneyPreInfoActivity.this, object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	/**
	 * JSONObject.getString throws on a missing key; the exception reaches load()'s catch and is
	 * printed, leaving the fields after that key unset.
	 */
	private void setData(JSONObject object) throws Exception {
		JSONObject object_1 = new JSONObject(object.getString("result"));
		tv_date.setText(object_1.getString("apply_time"));
		status = object_1.getString("status");
		// "0" shows pending and the edit button, "1" agreed and "2" disagreed, each with its own
		// color and icon; any other value leaves the badge unchanged.
		if("0".equals(object_1.getString("status"))){
			tv_right.setVisibility(View.VISIBLE);
			tv_state.setText("待审批");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		}else if("1".equals(object_1.getString("status"))){
			tv_state.setText("已同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		}else if("2".equals(object_1.getString("status"))){
			tv_state.setText("不同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		tv_applyPerson.setText(object_1.getString("name"));
		tv_type.setText(object_1.getString("type_name"));
		tv_dec.setText(object_1.getString("description"));
		tv_money.setText(object_1.getString("need_money"));
		tv_BackDate.setText(object_1.getString("repay_date"));
		// Each entry of users is mapped by field name onto Item, and a new adapter is bound to the
		// resulting list.
		mList = JSON.parseArray(object_1.getString("users"), Item.class);
		adapter = new MyAdapter(this, mList);
		listView.setAdapter(adapter);
		// With no approvers the ll_approval block is shown and the v view hidden; otherwise v is
		// shown.
		if(mList.size()==0){
			findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
			findViewById(R.id.v).setVisibility(View.GONE);
		}else{
			findViewById(R.id.v).setVisibility(View.VISIBLE);
		}
		// Joins the approver names with commas, so names A, B and C give "A,B,C"; a single
		// approver gives just that name.
		String str =mList.get(0).name;
		if(mList.size()>1)
		for(int i=1;i<mList.size();i++){
			str = str +","+mList.get(i).name;
		}
		tv_approvalPerson.setText(str);
		
	}

	/**
	 * Code 200 is the edit screen; when it returns OK, this screen passes OK to its caller and
	 * closes, so the list screen reloads.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 200:
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_right_Txt:// 编辑
			intent.setClass(this, UpdataMoneyPreActivity.class);
			intent.putExtra("ID", ID);
			startActivityForResult(intent, 200);
			break;
		case R.id.titlebar_left_ll:
			// The title-bar back button always returns OK, which makes the list reload;
			// onBackPressed sets no result.
			setResult(RESULT_OK, intent);
			ActivityUtil.finish(this);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		ActivityUtil.finish(this);
	}

	/**
	 * Adapter over the approvers; each row's state comes from the request-wide status field, not
	 * from its Item.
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
			Item item = (Item) getItem(position);
			ViewHolder holder;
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
			// Values other than "0", "1" and "2" leave the state views as they were.
			if("0".equals(status)){
				holder.tv_state.setText(R.string.wait_approval);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
				holder.img_state.setImageResource(R.drawable.circle_gary);
			}else if("1".equals(status)){
				holder.tv_state.setText(R.string.agree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				holder.img_state.setImageResource(R.drawable.circle_green);
			}else if("2".equals(status)){
				holder.tv_state.setText(R.string.disagree);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				holder.img_state.setImageResource(R.drawable.circle_red);
			}
			holder.tv_time.setText(item.time);
			holder.tv_content.setText(item.message);
			// v_02 is hidden on the last row and shown on the others: for the last position, size
			// minus position is 1, so both branches hide it; with 3 approvers, rows 0 and 1 show
			// it and row 2 hides it.
			if (position == mList.size() - 1) {
				holder.v_02.setVisibility(View.INVISIBLE);
			} else {
				if (mList.size() - position < 2) {
					holder.v_02.setVisibility(View.INVISIBLE);
				} else {
					holder.v_02.setVisibility(View.VISIBLE);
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

	public static class ViewHolder {
		View v_01;
		View v_02;
		TextView tv_name;
		TextView tv_state;
		TextView tv_time;
		TextView tv_content;
		ImageView img_state;
	}

	/**
	 * fastjson fills these public fields by name from each users entry; only name, time and
	 * message are read here.
	 */
	public static class Item {
		public String time;
		public String is_executor;
		public String name;
		public String message;
	}
}
