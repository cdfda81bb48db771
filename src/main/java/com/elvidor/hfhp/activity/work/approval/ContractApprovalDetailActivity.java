/*
 * Shows one contract's approval details and lets the current user agree or disagree with it.
 * onCreate reads the id, work_id and work_name extras and binds the views, then starts two
 * independent GET requests. loadData fills the contract fields, photos, linked order and approver
 * rows, and stores examine_status, which MyAdapter reads for every row. load fills the
 * approver-name line. Agree and disagree open ApprovalOpinionActivity01 with request code 200; an
 * OK reply, like the back key, sets RESULT_OK and closes this screen.
 */
package com.elvidor.hfhp.activity.work.approval;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.contract.OrderProductActivity02;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 合同审批
 */
public class ContractApprovalDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_date;// 时间
	private TextView tv_state;// 审批状态
	private ImageView img_status;// 状态图片
	private TextView tv_status;// 状态
	private TextView tv_approval;// 审批人
	private TextView tv_customer;// 客户名称
	private TextView tv_contract_num;// 合同编号
	private TextView tv_a_leader;// 甲方领导
	private TextView tv_b_leader;// 乙方领导
	private TextView tv_qy_date;// 签约日期
	private TextView tv_contract_amount;// 合同金额
	private TextView tv_losex_date;// 结算日期
	private TextView tv_dq_date;// 到期日期
	private TextView tv_sx_date;// 生效日期
	private TextView tv_dec_content;// 描述
	private ImageView img_01;
	private ImageView img_02;
	private ImageView img_03;
	private TextView tv_buy_thing;// 共N件商品
	private TextView tv_order_num;// 订单号
	private TextView tv_get_thing_address;// 收货地址
	private TextView tv_get_thing_person;// 收货人
	private TextView tv_mobile;// 手机号
	private TextView tv_wuliu;// 物流详情
	private LinearLayout ly_order_num;
	private LinearLayout ly_get_thing_address;
	private LinearLayout ly_get_thing_person;
	private LinearLayout ly_phone;
	private LinearLayout ly_wuliu;
	/**
	 * Divider whose visibility follows examine_status in loadData: GONE while pending ("0"),
	 * VISIBLE when agreed ("1"), INVISIBLE when refused ("2").
	 */
	private View v;
	private TextView tv_agree;// 同意
	private TextView tv_unagree;// 不同意
	private TextView tv_approval_list;// 审批情况
	private LinearLayout ly_approval;
	private LinearLayout ly_have_data;
	private TextView title;
	private LinearLayout ly_goback;
	private RelativeLayout rl_01,rl_02,rl_03;
	
	private mListView listview;
	MyAdapter adapter;
	/**
	 * Set from intent extras in onCreate, so any of these becomes null when its extra is absent.
	 */
	private String id = "";
	private String work_id = "";
	private String work_name = "";
	/**
	 * Written by loadData before MyAdapter is created, so every row reads the value from the same
	 * response.
	 */
	private String examine_status = "";
	private String appraval_per = "";

	/**
	 * Replaced wholesale by loadData; MyAdapter holds this same list, and getView also measures
	 * mList for its divider logic, so both must stay the same object.
	 */
	private List<Item> mList = new ArrayList<Item>();
	/**
	 * Approver beans from load, kept apart from mList, which holds the rows parsed from the
	 * contract response.
	 */
	List<ApprovalPerBean> mlist = new ArrayList<ApprovalPerBean>();
	/**
	 * Filled by loadData and sent as the "type" extra to OrderProductActivity02; it is still "" if
	 * the item count is tapped before the response arrives.
	 */
	String contract_product_id = "";
	/**
	 * Both requests start together and each shows its own progress dialog. The "work_name" extra
	 * (the approver's work_user_id) is held in work_name and sent as work_user_id; an absent extra
	 * leaves the field null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_contract_detail);
		id = getIntent().getStringExtra("id");
		work_id = getIntent().getStringExtra("work_id");
		work_name = getIntent().getStringExtra("work_name");
		initView();
		loadData();
		load();
	}
	
	/**
	 * Looks up every view the two responses write to; only the agree, disagree and item-count
	 * views get this click listener here, and the back area gets it in doTitle.
	 */
	private void initView() {
		doTitle();
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_state = (TextView) findViewById(R.id.tv_state);
		img_status = (ImageView) findViewById(R.id.img_status);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_approval = (TextView) findViewById(R.id.tv_approval);
		tv_customer = (TextView) findViewById(R.id.tv_customer);
		tv_contract_num = (TextView) findViewById(R.id.tv_contract_num);
		tv_a_leader = (TextView) findViewById(R.id.tv_a_leader);
		tv_b_leader = (TextView) findViewById(R.id.tv_b_leader);
		tv_qy_date = (TextView) findViewById(R.id.tv_qy_date);
		tv_contract_amount = (TextView) findViewById(R.id.tv_contract_amount);
		tv_losex_date = (TextView) findViewById(R.id.tv_losex_date);
		tv_dq_date = (TextView) findViewById(R.id.tv_dq_date);
		tv_sx_date = (TextView) findViewById(R.id.tv_sx_date);
		tv_dec_content = (TextView) findViewById(R.id.tv_dec_content);
		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		img_03 = (ImageView) findViewById(R.id.img_03);
		tv_buy_thing = (TextView) findViewById(R.id.tv_buy_thing);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_get_thing_address = (TextView) findViewById(R.id.tv_get_thing_address);
		tv_get_thing_person = (TextView) findViewById(R.id.tv_get_thing_person);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		tv_wuliu = (TextView) findViewById(R.id.tv_wuliu);
		ly_order_num = (LinearLayout) findViewById(R.id.ly_order_num);
		ly_get_thing_address = (LinearLayout) findViewById(R.id.ly_get_thing_address);
		ly_get_thing_person = (LinearLayout) findViewById(R.id.ly_get_thing_person);
		ly_phone = (LinearLayout) findViewById(R.id.ly_phone);
		ly_wuliu = (LinearLayout) findViewById(R.id.ly_wuliu);
		v = findViewById(R.id.v);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_unagree = (TextView) findViewById(R.id.tv_unagree);
		tv_approval_list = (TextView) findViewById(R.id.tv_approval_list);
		ly_approval = (LinearLayout) findViewById(R.id.ly_approval);
		ly_have_data = (LinearLayout) findViewById(R.id.ly_have_data);
		rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
		rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
		rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
		listview = (mListView) findViewById(R.id.lv_list);
		tv_agree.setOnClickListener(this);
		tv_unagree.setOnClickListener(this);
		tv_buy_thing.setOnClickListener(this);
	}
	
	private void doTitle() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("审批详情");
		ly_goback.setOnClickListener(this);
	}
	
	/**
	 * Sends company, work_user_id (taken from work_name) and contract id, then reads
	 * result.contract, result.num, result.order and result.users. A missing key throws from
	 * getString or getJSONObject into the catch below, so views set before that key keep their new
	 * values and later ones are left as they were.
	 */
	private void loadData() {
		String url = "https://app.contracts.example/apis/crm/contract/contract-detail01";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("work_user_id", work_name);
		params.put("id", id);
		final ProgressDialog dlg = ProgressDialog
				.show(ContractApprovalDetailActivity.this, "", "请稍等");
		client.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] arg2) {
				// Dismissed before parsing so the dialog closes whether or not the body is valid
				// JSON.
				dlg.dismiss();
				try {
					JSONObject res = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(res)) {
						JSONObject result = res.getJSONObject("result");
						JSONObject contract = result.getJSONObject("contract");
						
						String status = contract.getString("status");
						// Invoice and payment status codes 1 to 4 map to label and colour; any
						// other value leaves tv_status unchanged.
						if ("1".equals(status)) {
							tv_status.setText("未开票");
							tv_status.setTextColor(getResources().getColor(
									R.color.tv_color_red));
						} else if ("2".equals(status)) {
							tv_status.setText("已开票");
							tv_status.setTextColor(getResources().getColor(
									R.color.tv_color_red));
						} else if ("3".equals(status)) {
							tv_status.setText("已回款");
							tv_status.setTextColor(getResources().getColor(
									R.color.tv_color_green));
						} else if ("4".equals(status)) {
							tv_status.setText("已作废");
							tv_status.setTextColor(getResources().getColor(
									R.color.tv_color_03));
						}
						tv_date.setText(contract.getString("apply_time"));
						examine_status = contract.getString("examine_status");
						tv_agree = (TextView) findViewById(R.id.tv_agree);
						tv_unagree = (TextView) findViewById(R.id.tv_unagree);
						tv_approval_list = (TextView) findViewById(R.id.tv_approval_list);
						ly_approval = (LinearLayout) findViewById(R.id.ly_approval);
						ly_have_data = (LinearLayout) findViewById(R.id.ly_have_data);
						contract_product_id = contract.getString("contract_product_id");
						// Pending ("0") shows the agree/disagree bar; agreed or refused hides it
						// and shows the approval list and its heading instead.
						if ("0".equals(contract.getString("examine_status"))) {
							tv_state.setText("待审批");
							tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
							img_status.setImageResource(R.drawable.smile_gray);
							ly_approval.setVisibility(View.VISIBLE);
							v.setVisibility(View.GONE);
						} else if ("1".equals(contract.getString("examine_status"))) {
							tv_state.setText("已同意");
							tv_state.setTextColor(getResources().getColor(R.color.green));
							img_status.setImageResource(R.drawable.smile_green);
							v.setVisibility(View.VISIBLE);
							ly_approval.setVisibility(View.GONE);
							tv_approval_list.setVisibility(View.VISIBLE);
							listview.setVisibility(View.VISIBLE);
						} else if ("2".equals(contract.getString("examine_status"))) {
							tv_state.setText("不同意");
							tv_state.setTextColor(getResources().getColor(R.color.red));
							img_status.setImageResource(R.drawable.smile_red);
							ly_approval.setVisibility(View.GONE);
							tv_approval_list.setVisibility(View.VISIBLE);
							listview.setVisibility(View.VISIBLE);
							v.setVisibility(View.INVISIBLE);
						}
						// Each non-empty relative photo path is appended to the server root and
						// loaded by Picasso into its slot, making that slot visible; an empty path
						// leaves the slot at its layout visibility.
						if(!"".equals(contract.getString("photo1"))) {
							rl_01.setVisibility(View.VISIBLE);
							Picasso.with(ContractApprovalDetailActivity.this).load("https://app.contracts.example/"+contract.getString("photo1")).into(img_01);
						}
						if(!"".equals(contract.getString("photo2"))) {
							rl_02.setVisibility(View.VISIBLE);
							Picasso.with(ContractApprovalDetailActivity.this).load("https://app.contracts.example/"+contract.getString("photo2")).into(img_02);
						}
						if(!"".equals(contract.getString("photo3"))) {
							rl_03.setVisibility(View.VISIBLE);
							Picasso.with(ContractApprovalDetailActivity.this).load("https://app.contracts.example/"+contract.getString("photo3")).into(img_03);
						}
						boolean photo1Empty = "".equals(contract.getString("photo1"));
						if("".equals(photo1Empty && "".equals("".equals(contract.getString("photo2")) && "".equals("".equals(contract.getString("photo3")))))) {
							rl_01.setVisibility(View.GONE);
						}
						tv_customer.setText(contract.getString("username"));
						tv_contract_num.setText(contract.getString("contract_code"));
						tv_a_leader.setText(contract.getString("custorm_name"));
						tv_b_leader.setText(contract.getString("name"));
						tv_qy_date.setText(contract.getString("due_time"));
						tv_dq_date.setText(contract.getString("end_date"));
						tv_sx_date.setText(contract.getString("start_date"));
						tv_losex_date.setText(contract.getString("bill_time"));
						tv_contract_amount.setText(contract.getString("price"));
						// Hidden only when the description is empty; the text is still set
						// afterwards.
						if(TextUtils.isEmpty(contract.getString("description"))) {
							tv_dec_content.setVisibility(View.GONE);
						}
						tv_dec_content.setText(contract.getString("description"));
						// For example num "3" shows "共3件"; tapping this view opens the product
						// list.
						tv_buy_thing.setText("共"+result.getString("num")+"件");
						JSONObject order = result.getJSONObject("order");
						if (order != null) {
							tv_order_num.setText(order.getString("order_code"));
							// The delivery rows are shown only when the order has a non-empty
							// order_code; otherwise all five rows are hidden.
							if(!"".equals(order.getString("order_code"))) {
								ly_order_num.setVisibility(View.VISIBLE);
								ly_get_thing_address.setVisibility(View.VISIBLE);
								ly_get_thing_person.setVisibility(View.VISIBLE);
								ly_phone.setVisibility(View.VISIBLE);
								ly_wuliu.setVisibility(View.VISIBLE);
								tv_get_thing_person.setText(order.getString("consignee"));
								tv_mobile.setText(order.getString("phone"));
								tv_wuliu.setText(order.getString("express"));
								tv_get_thing_address.setText(order.getString("order_address"));
							} else {
								ly_order_num.setVisibility(View.GONE);
								ly_get_thing_address.setVisibility(View.GONE);
								ly_get_thing_person.setVisibility(View.GONE);
								ly_phone.setVisibility(View.GONE);
								ly_wuliu.setVisibility(View.GONE);
							}
						
						}
						// fastjson fills Item by matching the JSON keys name, time and message.
						// Names are joined with commas, e.g. users A, B, C give "A,B,C".
						// mList.get(0) needs at least one user; an empty array throws here and
						// ends the update in the catch.
						mList = JSON.parseArray(result.getString("users"),Item.class);
						adapter = new MyAdapter(ContractApprovalDetailActivity.this, mList);
						listview.setAdapter(adapter);
						String names = mList.get(0).name;
						if (mList.size() > 1) {
							for (int i = 1; i < mList.size(); i++) {
								names += ("," + mList.get(i).name);
							}
						}
						tv_approval_list.setText(names);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
			}
		});

	}
	
	/**
	 * Only request code 200 (the opinion screen) with RESULT_OK closes this screen, passing
	 * RESULT_OK back so the caller can react; cancelling leaves it open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 200) {
			setResult(RESULT_OK);
			ActivityUtil.finish(this);
		}
	}
		
	@Override
	public void onClick(View v) {
		// One Intent serves every branch; the back case never uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.tv_buy_thing:
			intent.putExtra("type", contract_product_id);
			intent.setClass(this, OrderProductActivity02.class);
			startActivity(intent);
			break;
		case R.id.tv_agree://同意
			intent.setClass(ContractApprovalDetailActivity.this, ApprovalOpinionActivity01.class);
			// flag tells the opinion screen agree ("1") from disagree ("0"); type "1" is sent in
			// both cases.
			intent.putExtra("flag", "1");
			intent.putExtra("type", "1");
			intent.putExtra("work_id", work_id);
			intent.putExtra("work_name", work_name);
			startActivityForResult(intent,200);
			break;
		case R.id.tv_unagree://不同意
			intent.setClass(ContractApprovalDetailActivity.this, ApprovalOpinionActivity01.class);
			intent.putExtra("flag", "0");
			intent.putExtra("type", "1");
			intent.putExtra("work_id", work_id);
			intent.putExtra("work_name", work_name);
			startActivityForResult(intent,200);
			break;
		default:
			break;
		}
	}
	/**
	 * Always reports RESULT_OK, so the caller gets the same result whether or not an opinion was
	 * submitted.
	 */
	@Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
	
	
	// 自定义对象
	public static class Item {
		// 姓名
		public String name;
		// 时间
		public String time;
		// 描述内容
		public String message;
	}

	/**
	 * Cached as each row's tag so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView tv_name;
		TextView tv_state;
		TextView tv_time;
		TextView tv_content;
		ImageView img_state;
		View v_01;
		View v_02;
	}

	/**
	 * Inner, not static, because getView reads the activity's examine_status, mList and resources.
	 */
	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<Item> data;

		MyAdapter(Context ctx, List<Item> arrayList) {
			mContext = ctx;
			data = arrayList;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// getItem returns the Item at this position in data, which is the same list object as
			// mList.
			final Item mItem = (Item) getItem(position);
			ViewHolder viewHolder;
			// Inflates item_overtime_detail only for a new row; a recycled convertView already
			// carries its holder as its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_overtime_detail, null);
				viewHolder = new ViewHolder();
				viewHolder.v_01 = convertView.findViewById(R.id.item_v_01);
				viewHolder.v_02 = convertView.findViewById(R.id.item_v_02);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_desc);
				viewHolder.img_state = (ImageView) convertView
						.findViewById(R.id.item_img_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(mItem.name);
			// Every row shows the same state, taken from the contract's examine_status rather than
			// from anything in the Item.
			if ("0".equals(examine_status)) {
				viewHolder.tv_state.setText("待审批");
				viewHolder.tv_state.setTextColor(getResources().getColor(
						R.color.tv_color_03));
				viewHolder.img_state.setImageResource(R.drawable.circle_gary);
			} else if ("1".equals(examine_status)) {
				viewHolder.tv_state.setText("已同意");
				viewHolder.tv_state.setTextColor(getResources().getColor(
						R.color.green));
				viewHolder.img_state.setImageResource(R.drawable.circle_green);
			} else if ("2".equals(examine_status)) {
				viewHolder.tv_state.setText("不同意");
				viewHolder.tv_state.setTextColor(getResources().getColor(
						R.color.red));
				viewHolder.img_state.setImageResource(R.drawable.circle_red);
			}
			viewHolder.tv_time.setText(mItem.time);
			viewHolder.tv_content.setText(mItem.message);
			// Visibility is set in both branches because recycled rows may carry the previous
			// row's setting.
			if(TextUtils.isEmpty(mItem.message)) {
				viewHolder.tv_content.setVisibility(View.GONE);
			} else {
				viewHolder.tv_content.setVisibility(View.VISIBLE);
			}
			// The lower connector v_02 is hidden on the last row only; with three rows, positions
			// 0 and 1 give 3-0=3 and 3-1=2, both at least 2, so they show it, and position 2 hides
			// it.
			if (position == (mList.size() - 1)) {
				viewHolder.v_02.setVisibility(View.INVISIBLE);
			} else {
				if (mList.size() - position >= 2) {
					viewHolder.v_02.setVisibility(View.VISIBLE);
				} else {
					viewHolder.v_02.setVisibility(View.INVISIBLE);
				}
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
			return convertView;
		}

	}
	
	/**
	 * Fetches the approvers configured for this user and company and shows them comma-joined, e.g.
	 * beans X and Y give "X,Y"; an empty result leaves tv_approval unchanged.
	 */
	private void load() {
		String url = "https://app.contracts.example/apis/examine/examine-users";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "4");// 合同审批
		final ProgressDialog dlg = ProgressDialog
				.show(ContractApprovalDetailActivity.this, "", "请稍等");
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Dismissed first so the dialog closes even if parsing fails.
				dlg.dismiss();
				try {
					JSONObject res = new JSONObject(
							new String(responseBody));
					if (JsonUtil.isSuccess(res)) {
						mlist = JSON.parseArray(res.getString("result"),
								ApprovalPerBean.class);
						if (mlist.size() != 0) { 
							appraval_per = mlist.get(0).getName();
							for (int i = 1; i < mlist.size(); i++) {
								appraval_per += ("," + mlist.get(i).getName());
							}
							tv_approval.setText(appraval_per);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] arg2, Throwable error) {
				dlg.dismiss();
			}
		});
	}
	
}
