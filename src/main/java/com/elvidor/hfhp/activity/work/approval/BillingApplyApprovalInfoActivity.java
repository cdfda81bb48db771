/*
 * Shows one billing application fetched from the server and lets the viewer approve or reject it.
 * onCreate reads four intent extras, then initView binds the views and wires the agree and
 * disagree buttons, and load sends a GET with the stored user and company ids plus the bill id. On
 * success setData fills the text fields, stores the bill status in a shared field and turns the
 * users array into mList for MyAdapter. MyAdapter reads that field, so every approver row shows
 * the bill's overall status. Both buttons open ApprovalOpinionActivity01 with request code 200,
 * and an OK result from it makes this screen return OK and close.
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

public class BillingApplyApprovalInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title;
	private LinearLayout ll_goback;
	/**
	 * id is sent as bill_id, work_user_id goes with the detail request, and work_id and work_name
	 * are passed on to the opinion screen. getStringExtra returns null for a missing extra, which
	 * replaces the "" defaults.
	 */
	String id = "", work_id="", work_name = "", work_user_id = "";

	private TextView tv_date;
	private TextView tv_state;
	private TextView tv_applyPerson;
	private TextView tv_type;
	private TextView tv_dec;
	private TextView tv_approvalPerson;
	
	private TextView tv_money;
	private TextView tv_header;
	private TextView tv_personNum;
	private TextView tv_bank;
	private TextView tv_bankAddr;
	private TextView tv_bankNum;
	private TextView tv_compAddr;
	private TextView tv_compPhone;
	
	private ImageView img_state;
	
	/**
	 * Holds one row per approver, built by MyAdapter from mList once the detail has loaded.
	 */
	private mListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		id = getIntent().getStringExtra("id");
		work_id = getIntent().getStringExtra("work_id");
		work_name = getIntent().getStringExtra("work_name");
		work_user_id = getIntent().getStringExtra("work_user_id");

		setContentView(R.layout.activity_billing_apply_info);
		
		initView();
		load();
	}
	
	private void initView() {
		doTitle();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_dec = (TextView) findViewById(R.id.tv_dec);
		tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
		
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_personNum = (TextView) findViewById(R.id.tv_personNum);		
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_bankAddr = (TextView) findViewById(R.id.tv_bankAddr);
		tv_bankNum = (TextView) findViewById(R.id.tv_bankNum);
		tv_compAddr = (TextView) findViewById(R.id.tv_compAddr);
		tv_compPhone = (TextView) findViewById(R.id.tv_compPhone);
		
		img_state = (ImageView) findViewById(R.id.img_state);
		
		listView = (mListView) findViewById(R.id.lv);
		listView.setFocusable(false);
		
		//同意
		findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent();
				intent.setClass(BillingApplyApprovalInfoActivity.this, ApprovalOpinionActivity01.class);
				// flag is "1" here and "0" on the disagree button, while type is "1" on both, so
				// flag alone tells the opinion screen which choice was made. Code 200 is the only
				// code onActivityResult acts on.
				intent.putExtra("flag", "1");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});
		//不同意
		findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent();
				intent.setClass(BillingApplyApprovalInfoActivity.this, ApprovalOpinionActivity01.class);
				intent.putExtra("flag", "0");
				intent.putExtra("type", "1");
				intent.putExtra("work_id", work_id);
				intent.putExtra("work_name", work_name);
				startActivityForResult(intent, 200);
			}
		});
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("开票申请详情");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(this);
	}
	
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("bill_id", id);
		params.put("work_user_id", work_user_id);
		// Each callback dismisses the dialog first, so it closes whether the request succeeds or
		// fails.
		final ProgressDialog dlg =ProgressDialog.show(this, "", "请稍等");
		client.get("https://api.example/apis/bill/bill-detail", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(jsonObject)) {
						setData(jsonObject);
						
					}else {
						JsonUtil.toastWrongMsg(BillingApplyApprovalInfoActivity.this, jsonObject);					
					}
					
				} catch (Exception e) {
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
	 * Set in setData before the adapter is created, so getView always sees the loaded value.
	 */
	String status = "";
	private void setData(JSONObject jsonObject) throws Exception{
		JSONObject result = new JSONObject(jsonObject.getString("result"));
		tv_date.setText(result.getString("apply_time"));
				
		status = result.getString("status");
		// Only "0", "1" and "2" change the label, colour and icon. Any other value leaves them as
		// the layout defines them. Only "0" shows the ll_approval bar.
		if ("0".equals(result.getString("status"))) {
			findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
			tv_state.setText("待审批");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
			img_state.setImageResource(R.drawable.normal_blue);
		}else if ("1".equals(result.getString("status"))) {
			tv_state.setText("已同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
			img_state.setImageResource(R.drawable.smile_green);
		}else if ("2".equals(result.getString("status"))) {
			tv_state.setText("不同意");
			tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
			img_state.setImageResource(R.drawable.smile_red);
		}
		
		tv_applyPerson.setText(result.getString("name"));
		tv_type.setText(result.getString("bill_type_name"));
		
		tv_dec.setText(result.getString("remark"));
		tv_money.setText(result.getString("bill_money"));
		
		tv_header.setText(result.getString("bill_header"));
		tv_personNum.setText(result.getString("tax_number"));
		tv_bank.setText(result.getString("bank_account_name"));
		tv_bankAddr.setText(result.getString("bank_address"));
		tv_bankNum.setText(result.getString("bank_number"));
		
		tv_compAddr.setText(result.getString("company_address"));
		tv_compPhone.setText(result.getString("company_mobile"));

		// fastjson fills each Item from the array element's keys time, message, name and
		// is_executor, matched by public field name.
		mList = JSON.parseArray(result.getString("users"), Item.class);
		
		// mList and the adapter's data are the same list, so getView's checks against mList.size()
		// match getCount().
		adapter = new MyAdapter(BillingApplyApprovalInfoActivity.this, mList);
		listView.setAdapter(adapter);
		
		// Pending bills hide the divider v. Every other status shows it and leaves ll_approval as
		// the layout sets it.
		if ("0".equals(status)) {
			findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
			findViewById(R.id.v).setVisibility(View.GONE);
		}else {
			findViewById(R.id.v).setVisibility(View.VISIBLE);
		}
		// Joins the approver names with commas, for example A, B, C gives "A,B,C". Starting the
		// loop at 1 after taking element 0 keeps a comma from leading the text.
		String r ="";
		r = mList.get(0).name;
		if (mList.size()>1) {
			for (int i = 1; i < mList.size(); i++) {
				r = r + "," + mList.get(i).name;
			}
		}
		tv_approvalPerson.setText(r);
	}
	
	MyAdapter adapter;
	/**
	 * Binds each Item to an item_overtime_detail row and reuses recycled rows through a ViewHolder
	 * stored in the view's tag.
	 */
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<Item> data;
		MyAdapter(Context context, List<Item> data) {
			mContext = context;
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
			// getItem casts from Object, so the row's Item is fetched once here and read below.
			final Item item = (Item) getItem(position);
			ViewHolder holder =null ;

			// A row is inflated and its views found only when no recycled view is given. Otherwise
			// the cached holder is taken from the tag.
			if (convertView==null) {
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
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(item.name);
			// The colour and icon come from the bill's status, not from the row's Item, so all
			// rows look alike.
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
			
			// v_02 shows on every row but the last. With three users, position 0 gives 3-0=3 and
			// position 1 gives 3-1=2, so both show it, and position 2 is the last row, so it is
			// hidden.
			if (position == mList.size()-1) {
				holder.v_02.setVisibility(View.INVISIBLE);
			}else {
				if ((mList.size()-position)>=2) {
					holder.v_02.setVisibility(View.VISIBLE);
				}else {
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
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	public static class ViewHolder{
		View v_01,v_02;
		TextView tv_name, tv_state, tv_time, tv_content;
		ImageView img_state;
	}

	/**
	 * Public fields let fastjson fill it by name. Only name, time and message are shown.
	 */
	public static class Item {
		public String time;
		public String message;
		public String name;
		public String is_executor;
	}

	/**
	 * Starts empty and is replaced by the parsed list in setData.
	 */
	private List<Item> mList = new ArrayList<Item>();
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for request 200 is handled. This screen then reports OK to its own
		// caller and finishes, so a finished approval does not leave this screen open. Other
		// results are ignored.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 200:
				setResult(RESULT_OK);
				ActivityUtil.finish(this);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The title bar back arrow returns RESULT_OK with an empty intent.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			setResult(RESULT_OK, intent);
			ActivityUtil.finish(this);
			break;
		}
		
		
	}
	
	@Override
	public void onBackPressed() {
		// Unlike the back arrow, this path sets no result before finishing.
		ActivityUtil.finish(this);
	}
	
}
