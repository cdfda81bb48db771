/*
 * Shows one company customer's record and the actions that can be taken on it. onCreate reads
 * customer_id and starts the LoadData request, then initView binds the views and listeners. The
 * async response reaches setData and dealFZR, which fill the header, the first follow-up log, the
 * contract totals and the operation count, and build the grid of responsible people. The response
 * also sets isFzr, mobile, itemId, photoStr and listFZR, which the click handlers and the grid
 * adapter read later. Child screens report back through onActivityResult: request codes 200 and
 * 400 reload the record, and 300 closes this screen with RESULT_OK.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CusFollowLogBeans;
import com.elvidor.hfhp.beans.CusFzrNewBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mGridView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 公司客户详情
 *
 * */
public class CompanyCustromDetailActivity extends BaseActivity implements OnClickListener {

	private LinearLayout ly_goback,ly_cancle;//返回、取消
	private LinearLayout ly_right_more;//更多
	private ImageView img_right;//右上角菜单图标
	private TextView tv_warning;//待联系时间
	private RelativeLayout rl_warning,rl_custrom_info,rl_follow_content;//警告栏
	private ImageView img_head,img_vip_logo,img_tel,img_photo01,img_photo02,img_photo03;//头像
	private TextView tv_cus_name,tv_cus_contacts,tv_follow_num;//公司名称
	private TextView tv_cus_level;//客户等级
	private LinearLayout ly_follow_record,ly_contract_record,ly_other;//跟进记录
	TextView tv_edit;//操作
	private TextView tv_btn_follow;//联系
	//跟进记录
	private ImageCircleView img_fzr_head;//跟进人头像
	private TextView tv_follow_name,tv_follow_content,tv_address;//跟进人姓名，内容，地址
	private TextView tv_date,tv_noFollow;//时间
	private LinearLayout ll_photo;//图片父
	private LinearLayout ly_addr;//地址父
	private TextView tv_follow_style;// 跟进类型

	private TextView tv_contract_num;//合同个数
	private TextView tv_yuji_cj,tv_complete_cj,tv_noContract;//预计成交额，实际成交额
	private TextView tv_do_record;
	/**
	 * Read from the launching Intent in initData and sent as custorm_id in every request. Stays ""
	 * only until initData runs.
	 */
	String customer_id = "";///传进的customer_id
	mGridView gv;

	private TextView title;

	/**
	 * Screen width in pixels from MathUtil.getPhonePX. The grid adapter divides it by 5 to size
	 * each cell.
	 */
	int screenWidth;
	MyGridAdapter mAdapter;
	/**
	 * Layout params taken from a freshly inflated grid cell, changed, and set back on that cell.
	 * They are shared fields, so each new cell overwrites them.
	 */
	ViewGroup.LayoutParams para,para02;
	String userID = "";
	/**
	 * Switched between "0" (view mode) and "1" (edit mode) by tv_edit. The adapter reads it to
	 * decide which badges and tiles are visible.
	 */
	String flag = "0";//是否编辑，0-否，1-是
	/**
	 * Set only when the response has at least one follow-up log. Indices 0 to 2 match the three
	 * thumbnails the image click cases open.
	 */
	String[] photoStr;
	List<CusFollowLogBeans> mList = new ArrayList<CusFollowLogBeans>();
	/**
	 * Built by dealFZR: the main responsible person at index 0, then the others in server order,
	 * then one placeholder entry last that serves as the add tile.
	 */
	ArrayList<CusFzrNewBean> listFZR = new ArrayList<CusFzrNewBean>();
	/**
	 * Raw is_fuzeren value ("1", "2" or "3" in the branches that use it). It decides which actions
	 * are shown and is passed to the follow-up and contract lists.
	 */
	String isFzr = "";//是否负责人
 	/**
 	 * The contanct_id of the last loaded record. dialogAdd sends it when adding the contact to the
 	 * address book.
 	 */
 	String itemId = "";
	/**
	 * The phone number put into the dial Intent. It is "" until a response has been applied.
	 */
	String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_custrom_detail_new);

		// Must be set before any grid cell is built. Cells are built only after the response, so
		// this order holds.
		screenWidth = MathUtil.getPhonePX(CompanyCustromDetailActivity.this);
		// LoadData only queues an async request. Its callback runs on the main looper after
		// onCreate returns, so initView has bound every view by the time setData runs.
		initData();
		initView();
	}

	private void initData() {
		Intent tent = getIntent();
		customer_id = tent.getStringExtra("customer_id");

		LoadData();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		ly_right_more = (LinearLayout) findViewById(R.id.titlebar_right_ll);

		img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
		img_right.setImageResource(R.drawable.menu);

		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("公司客户详情");
		ly_cancle = (LinearLayout) findViewById(R.id.ly_cancle);
		tv_warning = (TextView) findViewById(R.id.tv_warning);// 待联系时间
		rl_warning = (RelativeLayout) findViewById(R.id.rl_warning);// 警告栏
		rl_custrom_info = (RelativeLayout) findViewById(R.id.rl_custrom_info);// 跳转到详情

		img_head = (ImageView) findViewById(R.id.img_head);// 头像
		tv_cus_name = (TextView) findViewById(R.id.tv_cus_name);// 公司名称
		tv_cus_level = (TextView) findViewById(R.id.tv_cus_level);//客户等级
		tv_cus_contacts = (TextView) findViewById(R.id.tv_cus_contacts);// 联系人姓名
		img_vip_logo = (ImageView) findViewById(R.id.img_vip_logo);
		img_tel = (ImageView) findViewById(R.id.img_tel);// 拨打电话

		ly_follow_record = (LinearLayout) findViewById(R.id.ly_follow_record);
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		rl_follow_content = (RelativeLayout) findViewById(R.id.rl_follow_content);
		tv_follow_num = (TextView) findViewById(R.id.tv_follow_num);
		img_fzr_head = (ImageCircleView) findViewById(R.id.img_fzr_head);
		tv_follow_name = (TextView) findViewById(R.id.tv_follow_name);// 跟进人姓名
		tv_follow_content = (TextView) findViewById(R.id.tv_follow_content);// 跟进内容
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_noFollow = (TextView) findViewById(R.id.tv_noFollow);
		tv_follow_style = (TextView) findViewById(R.id.tv_follow_style);
		ly_addr = (LinearLayout) findViewById(R.id.ly_addr);

		img_photo01 = (ImageView) findViewById(R.id.img_01);
		img_photo02 = (ImageView) findViewById(R.id.img_02);
		img_photo03 = (ImageView) findViewById(R.id.img_03);

		ly_contract_record = (LinearLayout) findViewById(R.id.ly_contract_record);
		ly_contract_content = (LinearLayout) findViewById(R.id.ly_contract_content);
		tv_contract_num = (TextView) findViewById(R.id.tv_contract_num);
		tv_yuji_cj = (TextView) findViewById(R.id.tv_yuji_cj);
		tv_complete_cj = (TextView) findViewById(R.id.tv_complete_cj);
		tv_noContract = (TextView) findViewById(R.id.tv_noContract);// 没有合同记录

		ly_other = (LinearLayout) findViewById(R.id.ly_other);
		tv_do_record = (TextView) findViewById(R.id.tv_do_record);

		tv_btn_follow = (TextView) findViewById(R.id.tv_btn_follow);
		gv = (mGridView) findViewById(R.id.GV);
		gv.setFocusable(false);
		tv_edit = (TextView) findViewById(R.id.tv_edit);

		// Listeners are attached only after all findViewById calls, because initEvent dereferences
		// those fields.
		initEvent();
	}

	private LinearLayout ly_contract_content;


	private void initEvent() {
		ly_goback.setOnClickListener(this);
		ly_right_more.setOnClickListener(this);
		ly_cancle.setOnClickListener(this);
		rl_custrom_info.setOnClickListener(this);

		ly_follow_record.setOnClickListener(this);
		ly_contract_record.setOnClickListener(this);
		ly_other.setOnClickListener(this);

		tv_edit.setOnClickListener(this);
		tv_btn_follow.setOnClickListener(this);

		img_tel.setOnClickListener(this);

		img_photo01.setOnClickListener(this);
		img_photo02.setOnClickListener(this);
		img_photo03.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent per click. Only the branches that open a screen fill it.
		Intent tent = new Intent();
		switch (v.getId()) {

		case R.id.titlebar_left_ll:
			finish();

			break;
		case R.id.titlebar_right_ll:
			showPopupWindow(v);

			break;
		case R.id.ly_cancle://取消联系
			rl_warning.setVisibility(View.GONE);

			break;
		case R.id.rl_custrom_info://跳转到详情页
			tent.putExtra("customer_id", customer_id);
			tent.setClass(this, CompanyCustromerDetailDataActivity.class);
			// Request code 200: a RESULT_OK reply reloads the whole record in onActivityResult.
			startActivityForResult(tent, 200);

			break;
		case R.id.img_tel:
			// ACTION_DIAL opens the dialer with the number filled in and places no call. Before
			// data arrives the URI is just "tel:".
			Uri uri = Uri.parse("tel:"+mobile);
			Intent intent = new Intent(Intent.ACTION_DIAL,uri);
			startActivity(intent);
			break;
		case R.id.ly_follow_record://跟进记录
			tent.putExtra("customer_id", customer_id);
			tent.putExtra("isFzr", isFzr);
			tent.setClass(this, CustromerFollowListActivity.class);
			startActivityForResult(tent, 200);
			break;
		case R.id.ly_contract_record:
			tent.putExtra("customer_id", customer_id);
			tent.putExtra("isFzr", isFzr);
			tent.setClass(this, CustromerContractsListActivity.class);
			startActivityForResult(tent, 200);
			break;
		case R.id.ly_other://操作记录
			tent.putExtra("customer_id", customer_id);
			tent.setClass(this, OperationRecordListActivity.class);
			startActivity(tent);
			break;
		case R.id.tv_edit://编辑or取消
			// Flips flag between "0" and "1" and swaps the button text to match. Any other flag
			// value leaves both unchanged.
			if("0".equals(flag)){
				tv_edit.setText("取消");
				flag = "1";

			}else if("1".equals(flag)){
				tv_edit.setText("操作");
				flag = "0";
			}
			// Passes the same list back in so notifyDataSetChanged redraws every cell in the new
			// mode. mAdapter exists only after a successful load.
			mAdapter.update(listFZR);

			break;
		case R.id.tv_btn_follow://联系
			tent.putExtra("customer_id", customer_id);
			tent.setClass(this, AddCusFollowRecordActivity.class);
			startActivityForResult(tent, 200);
			break;
		case R.id.img_01:
			tent.setClass(this, BigImageActivity.class);
			// The flag extra "1" marks the image as belonging to a company customer. The img_02
			// and img_03 cases use indices 1 and 2; those thumbnails are visible only when the
			// split produced that many parts.
			tent.putExtra("url", photoStr[0]);
			tent.putExtra("flag","1");//公司客户flag 为1
			startActivity(tent);
			break;
		case R.id.img_02:
			tent.setClass(this, BigImageActivity.class);
			tent.putExtra("url", photoStr[1]);
			tent.putExtra("flag","1");
			startActivity(tent);
			break;
		case R.id.img_03:
			tent.setClass(this, BigImageActivity.class);
			tent.putExtra("url", photoStr[2]);
			tent.putExtra("flag","1");
			startActivity(tent);
			break;
		default:
			break;
		}

	}

	/** 加载数据
	 *
	 */
	public void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Five-second timeout for both connect and response.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		// Keys are sent exactly as written (custorm_id, company_id, user_id). company_id and
		// user_id come from the signed-in session in SharedPrefUtil.
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		client.get("http://app.crm.example/apis/crm/customer/company-detail01", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int i, Header[] headers,
										   byte[] bytes, Throwable throwable) {
						// Parses the error body for its message but shows nothing to the user. A
						// null or non-JSON body throws and is only printed.
						try {
							String str = new String(bytes);
							JSONObject jsonOBJ = new JSONObject(str);
							String message = jsonOBJ.getString("message");


						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						try{
							String str = new String(bytes);
							JSONObject jsonOBJ = new JSONObject(str);
							// JsonUtil.isSuccess decides whether the body is applied. Otherwise
							// the server's message is toasted. An exception from setData, such as
							// a missing key, is printed and leaves the screen partly filled.
							if (JsonUtil.isSuccess(jsonOBJ)) {
								setData(jsonOBJ);

							}else{
								JsonUtil.toastWrongMsg(CompanyCustromDetailActivity.this, jsonOBJ);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
	}

	private void setData(JSONObject jsonOBJ) throws JSONException {
		//返回result数据
		JSONObject result = new JSONObject(jsonOBJ.getString("result"));

		// Shows the text only when it is non-empty and not "null". A JSON null comes back from
		// getString as the text "null". For a value T the bar reads "T待联系"; otherwise the whole
		// warning bar is hidden.
		if (!"".equals(result.getString("next_contanct_time")) && result.getString("next_contanct_time")!= null && !"null".equals(result.getString("next_contanct_time"))) {//待联系时间
			tv_warning.setText(result.getString("next_contanct_time") + "待联系");
		}else{
			rl_warning.setVisibility(View.GONE);
		}
		// head_pic is a relative path appended to the fixed base address. An empty value leaves
		// the layout's default picture.
		if (!"".equals(result.getString("head_pic"))) {//头像
			Picasso.with(CompanyCustromDetailActivity.this).load("http://app.crm.example/" + result.getString("head_pic"))
			.into(img_head);
		}
		if (!"".equals(result.getString("company_name"))) {//公司名字
			tv_cus_name.setText(result.getString("company_name"));
		}
		if (!"".equals(result.getString("username"))) {//联系人名字
			tv_cus_contacts.setText(result.getString("username"));
		}

		mobile = result.getString("mobile");

		// Only "1" shows the vip icon; any other value shows no_vip.
		if("1".equals(result.getString("is_vip"))){//vip图标
			img_vip_logo.setImageResource(R.drawable.vip);
		}else{
			img_vip_logo.setImageResource(R.drawable.no_vip);
		}
		
		String level = result.getString("level");//等级
		
		// Only A, B and C have labels. Any other level leaves the text from the layout unchanged.
		if("A".equals(level)){
			tv_cus_level.setText("A(重要客户)");
		}else if("B".equals(level)){
			tv_cus_level.setText("B(普通客户)");
		}else if("C".equals(level)){
			tv_cus_level.setText("C(潜在客户)");
		}

		isFzr = result.getString("is_fuzeren");

		// "1" and "2" both show the more menu, the edit button and the contact button, and "3"
		// hides all three. Another value keeps whatever visibility they already had.
		if ("1".equals(result.getString("is_fuzeren"))) {//是自己的客户
			ly_right_more.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.VISIBLE);
			tv_btn_follow.setVisibility(View.VISIBLE);
		}else if ("2".equals(result.getString("is_fuzeren"))) {//查看同事的客户
			ly_right_more.setVisibility(View.VISIBLE);
			tv_edit.setVisibility(View.VISIBLE);
			tv_btn_follow.setVisibility(View.VISIBLE);
		}else if ("3".equals(result.getString("is_fuzeren"))) {//隐藏操作入口
			ly_right_more.setVisibility(View.GONE);
			tv_edit.setVisibility(View.GONE);
			tv_btn_follow.setVisibility(View.GONE);
		}

		itemId = result.getString("contanct_id");

		//跟进记录
		if (!"0".equals(result.getString("follow_count"))) {//跟进条数
			tv_follow_num.setVisibility(View.VISIBLE);
			tv_follow_num.setText(result.getString("follow_count") + "条");
		}
		
		// fastjson turns the logs array into beans. Only the first entry is displayed here; the
		// full list is on the follow-up screen.
		mList = JSON.parseArray(result.getString("logs"), CusFollowLogBeans.class);
		if (mList.size()==0) {
			rl_follow_content.setVisibility(View.GONE);//内容
			tv_noFollow.setVisibility(View.VISIBLE);
		}else{
			rl_follow_content.setVisibility(View.VISIBLE);//内容
			tv_noFollow.setVisibility(View.GONE);
			Picasso.with(CompanyCustromDetailActivity.this).load("http://app.crm.example/" + mList.get(0).getHead_pic())
																		.into(img_fzr_head);//用户头像
			tv_follow_name.setText(mList.get(0).getName());//用户名字

			tv_follow_style.setText(mList.get(0).getLianxi_type());//跟进类型
			tv_follow_content.setText(mList.get(0).getRemark());//跟进内容

			if("".equals(mList.get(0).getAddress())){
				ly_addr.setVisibility(View.GONE);
			}else{
				ly_addr.setVisibility(View.VISIBLE);
				tv_address.setText(mList.get(0).getAddress());
			}
			
			tv_date.setText(mList.get(0).getFollow_time());

			// Image paths are joined with "#", so "a#b" splits into two parts and fills two
			// thumbnails. An empty string still splits into one empty part, so the check below is
			// what stops a load. With more than three parts no branch matches and the thumbnails
			// keep their previous state.
			photoStr = mList.get(0).getFollow_img().split("#");
			if (!"".equals(mList.get(0).getFollow_img())) {
				if (photoStr.length == 1) {
					ll_photo.setVisibility(View.VISIBLE);
					// Each thumbnail is loaded at 50 by 50 pixels from the base address plus its
					// relative path.
					Picasso.with(CompanyCustromDetailActivity.this).load("http://app.crm.example/" + photoStr[0]).resize(50, 50)
					.into(img_photo01);
					img_photo01.setVisibility(View.VISIBLE);
					img_photo02.setVisibility(View.GONE);
					img_photo03.setVisibility(View.GONE);
				}else if(photoStr.length == 2){
					ll_photo.setVisibility(View.VISIBLE);
					Picasso.with(CompanyCustromDetailActivity.this).load("http://app.crm.example/" + photoStr[0]).resize(50, 50)
					.into(img_photo01);
					Picasso.with(CompanyCustromDetailActivity.this).load("http://app.crm.example/" + photoStr[1]).resize(50, 50)
					.into(img_photo02);
					img_photo01.setVisibility(View.VISIBLE);
					img_photo02.setVisibility(View.VISIBLE);
					img_photo03.setVisibility(View.GONE);
				}else if(photoStr.length == 3){
					ll_photo.setVisibility(View.VISIBLE);
					Picasso.with(CompanyCustromDetailActivity.this).load("http://app.crm.example/" + photoStr[0]).resize(50, 50)
					.into(img_photo01);
					Picasso.with(CompanyCustromDetailActivity.this).load("http://app.crm.example/" + photoStr[1]).resize(50, 50)
					.into(img_photo02);
					Picasso.with(CompanyCustromDetailActivity.this).load("http://app.crm.example/" + photoStr[2]).resize(50, 50)
					.into(img_photo03);
					img_photo01.setVisibility(View.VISIBLE);
					img_photo02.setVisibility(View.VISIBLE);
					img_photo03.setVisibility(View.VISIBLE);
				}
			}



		}

		
		//合同记录
		if (!"".equals(result.getString("yuji_price"))) {//预计成交金额
			// Amounts are shown as sent, with "元" appended. An empty value keeps the layout text.
			tv_yuji_cj.setText(result.getString("yuji_price") + "元");
		}
		if (!"".equals(result.getString("chengjiao_price"))) {//实际成交金额
			tv_complete_cj.setText(result.getString("chengjiao_price") + "元");

		}
		//其他操作
		if (!"".equals(result.getString("log_count"))) {//操作条数
			// The operation count is shown with "个", e.g. "3" becomes "3个".
			tv_do_record.setText(result.getString("log_count") + "个");
		}
		//负责人
		dealFZR(result);


	}

	/** 负责人数据处理
	 *
	 * @param result
	 * @throws JSONException
	 */
	private void dealFZR(JSONObject result) throws JSONException {
		// LoadData runs again after edits, removals and additions. Clearing first keeps repeated
		// loads from stacking duplicate people.
		listFZR.clear();

		// main is its own object. Only head_pic, name and user_id are copied into the first bean.
		JSONObject obj_main = new JSONObject(result.getString("main"));

		CusFzrNewBean fzrBean = new CusFzrNewBean();
		fzrBean.setHead_pic(obj_main.getString("head_pic"));
		fzrBean.setName(obj_main.getString("name"));
		fzrBean.setUser_id(obj_main.getString("user_id"));

		listFZR.add(fzrBean);

		List<CusFzrNewBean> list = new ArrayList<CusFzrNewBean>();

		// others is parsed with fastjson and appended in server order after the main person.
		list = JSON.parseArray(result.getString("others"),CusFzrNewBean.class);
		for (int i = 0; i < list.size(); i++) {
			listFZR.add(list.get(i));
		}


		//末尾的添加按钮
		CusFzrNewBean fzrJiaBean = new CusFzrNewBean();
		fzrJiaBean.setHead_pic("");
		fzrJiaBean.setUser_id("");
		fzrJiaBean.setUser_id("");

		listFZR.add(fzrJiaBean);

		// A new adapter is made on every load. The tv_edit click relies on mAdapter being set
		// here.
		mAdapter= new MyGridAdapter(listFZR, CompanyCustromDetailActivity.this);
		gv.setAdapter(mAdapter);

	}

	/**
	 * Draws listFZR as grid cells. Position 0 is the main person with a crown badge, the last
	 * position is the add tile, and each cell in between is a removable person. The activity's
	 * flag switches between showing the crown and showing delete badges.
	 */
	public class MyGridAdapter extends BaseAdapter {
		private Context mContext;
		private List<CusFzrNewBean> mItemList;

		public MyGridAdapter(List<CusFzrNewBean> list, Context context) {
			this.mItemList = list;
			this.mContext = context;
		}

		/**
		 * Swaps in the list and redraws. In this screen it is called with the same listFZR
		 * instance.
		 */
		public void update(List<CusFzrNewBean> list) {
			this.mItemList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int count = 0;

			if (mItemList != null) {
				count = mItemList.size();
			}

			return count;
		}

		@Override
		public Object getItem(int position) {
			Object item = null;

			if (mItemList != null) {
				item = mItemList.get(position);
			}

			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The bean is looked up by position on every call because recycled cells are rebound
			// to other positions.
			final CusFzrNewBean bean = mItemList.get(position);

			// Cells are inflated and sized only when there is no view to recycle. Width is
			// screenWidth / 5, and the head is square at that width minus dip2px(20). For a 1080
			// px screen, if dip2px returns 60, the cell is 216 px and the head is 156 px.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fzr, null);
				holder.tv = (TextView) convertView.findViewById(R.id.item_tvTitle);
				holder.imgHead = (ImageCircleView) convertView.findViewById(R.id.item_imgHead);
				holder.imgDel = (ImageView) convertView.findViewById(R.id.item_imgDel);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				para = holder.ll.getLayoutParams();
				para.width = screenWidth / 5;
				holder.ll.setLayoutParams(para);

				para02 = holder.imgHead.getLayoutParams();
				para02.height = screenWidth / 5 - MathUtil.dip2px(CompanyCustromDetailActivity.this, 20);
				para02.width = screenWidth / 5 - MathUtil.dip2px(CompanyCustromDetailActivity.this, 20);
				holder.imgHead.setLayoutParams(para02);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// View mode shows a badge only on position 0 (the crown). Edit mode shows a badge on
			// every cell except the last, the add tile.
			if ("0".equals(flag)) {
				if (position == 0) {
					holder.imgDel.setVisibility(View.VISIBLE);//第一个有皇冠图标
				}else{
					holder.imgDel.setVisibility(View.GONE);
				}
			}else{
				// The last position is measured against listFZR, which is the same list the
				// adapter holds.
				if (position == (listFZR.size()-1)) {
					holder.imgDel.setVisibility(View.GONE);
				}else{
					holder.imgDel.setVisibility(View.VISIBLE);//除添加按钮外有删除按钮
				}
			}

			// Position 0 gets the crown and the person's photo. The last position gets the add
			// icon. Every other position gets the red delete badge and a photo.
			if (position == 0) {
				holder.imgDel.setImageResource(R.drawable.king);//王冠图标
				Picasso.with(CompanyCustromDetailActivity.this).load("http://app.crm.example/" + bean.getHead_pic()).into(holder.imgHead);
			}else if (position == (listFZR.size()-1)) {
				holder.imgDel.setImageResource(R.drawable.del_red);//删除按钮
				holder.imgHead.setImageResource(R.drawable.add_perosn);//添加图标
			}else{
				holder.imgDel.setImageResource(R.drawable.del_red);//删除按钮
				Picasso.with(CompanyCustromDetailActivity.this).load("http://app.crm.example/" + bean.getHead_pic()).into(holder.imgHead);
			}

			// In view mode the add tile's head is hidden, so adding is possible only in edit mode.
			if (!"0".equals(flag)) {//当flag=1时，最后一个图标是+++
				holder.imgHead.setVisibility(View.VISIBLE);
			}else{
				if (position == (listFZR.size()-1)) {
					holder.imgHead.setVisibility(View.GONE);
				}else{
					holder.imgHead.setVisibility(View.VISIBLE);
				}
			}

			holder.tv.setText(bean.getName());

			// Listeners are replaced on every bind so they capture this call's position and bean.
			// Position 0 is ignored, so the main person cannot be removed from here.
			holder.imgDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//第一个负责人不可删除
					if (position !=0) {

						// Stored in the activity field as well as passed to the confirmation
						// dialog.
						userID = bean.getUser_id();
						dialogDel(userID);

					}
				}
			});

			// Only the add tile reacts. It opens the employee picker with request code 200, so a
			// RESULT_OK reply reloads the record.
			holder.imgHead.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					if (position == listFZR.size()-1) {
						Intent tent = new Intent();
						tent.putExtra("customer_id", customer_id);
						tent.setClass(CompanyCustromDetailActivity.this, DepartmentEmployeeActivity.class);
						startActivityForResult(tent, 200);
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the four child views in the cell's tag so recycled cells skip findViewById.
	 */
	private static class ViewHolder {
		LinearLayout ll;
		ImageView imgDel;
		ImageCircleView imgHead;
		TextView tv;
	}

	/**
	 * 对话框，是否删除负责人
	 */
	private void dialogDel(final String userID) {
		// The dialog_del layout is shared by all three confirmation dialogs; only the title
		// differs. The left button closes the dialog and the right button acts.
		View view = View.inflate(CompanyCustromDetailActivity.this, R.layout.dialog_del, null);

		TextView tv_title =(TextView)view.findViewById(R.id.tv_title);
		Button tv_left = (Button)view.findViewById(R.id.tv_left);
		Button tv_right = (Button)view.findViewById(R.id.tv_right);

		tv_title.setText("确认删除吗");

		final Dialog dialog = new Dialog(CompanyCustromDetailActivity.this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The removal request starts first, and then the dialog closes without waiting for
				// its result.
				del(userID);

				dialog.cancel();

			}
		});
	}

	/** 删除负责人
	 *
	 * @param userID
	 *
	 */
	private void del(String userID) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();

		params.put("custorm_id", customer_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// follow_user_id is the person to remove; user_id is the signed-in user making the
		// request.
		params.put("follow_user_id", userID);

		// The progress dialog stays up until the request finishes. Both callbacks dismiss it.
		final ProgressDialog dlg = ProgressDialog.show(CompanyCustromDetailActivity.this, "", "请稍等");

		client.get("http://app.crm.example/apis/crm/customer/delete-assign-custorm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								   Throwable arg3) {
				dlg.dismiss();

				Toast.makeText(CompanyCustromDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
				dlg.dismiss();
				//获取返回的数据

				try {
					String str = new String(bytes);
					JSONObject json = new JSONObject(str);

					JsonUtil.toastWrongMsg(CompanyCustromDetailActivity.this, json);

					// On success the whole record is reloaded, so the grid rebuilds without the
					// removed person.
					if (JsonUtil.isSuccess(json)) {
						LoadData();
					}else{
						JsonUtil.toastWrongMsg(CompanyCustromDetailActivity.this, json);
					}
				}catch (Exception e) {
					e.printStackTrace();

				}
			}
		});
	}

	/** 右上角弹出框
	 *
	 * @param view
	 */
	private void showPopupWindow(View view) {

		View contentView = LayoutInflater.from(CompanyCustromDetailActivity.this).inflate(R.layout.pop_cus, null);

		final Intent tent = new Intent();

		// The final true makes the popup focusable, so it receives the outside touch that
		// dismisses it.
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		TextView tv_zr_cus = (TextView)contentView.findViewById(R.id.tv_zr_cus);//转让客户
		TextView tv_edit_cus = (TextView)contentView.findViewById(R.id.tv_edit_cus);//编辑
		TextView tv_del_cus = (TextView)contentView.findViewById(R.id.tv_del_cus);//删除
		TextView tv_add_cus = (TextView)contentView.findViewById(R.id.tv_add_cus);//添加

		View v_01 = contentView.findViewById(R.id.v_01);//分割线1
		View v_02 = contentView.findViewById(R.id.v_02);//分割线2

		// "1" shows transfer and delete with their dividers, and "2" hides them. Any other value
		// keeps the layout's default visibility. Edit and add-to-contacts are always shown.
		if ("1".equals(isFzr)) {
			tv_zr_cus.setVisibility(View.VISIBLE);
			v_01.setVisibility(View.VISIBLE);
			tv_del_cus.setVisibility(View.VISIBLE);
			v_02.setVisibility(View.VISIBLE);
		}else if ("2".equals(isFzr)) {
			tv_zr_cus.setVisibility(View.GONE);
			v_01.setVisibility(View.GONE);
			tv_del_cus.setVisibility(View.GONE);
			v_02.setVisibility(View.GONE);
		}

		//转让客户
		tv_zr_cus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent tent = new Intent();
				tent.putExtra("custorm_id", customer_id);
				tent.setClass(CompanyCustromDetailActivity.this, CompanyEmployeeActivity.class);
				// Request code 300: a RESULT_OK reply makes onActivityResult close this screen,
				// since the customer has been handed to someone else.
				startActivityForResult(tent, 300);
				popupWindow.dismiss();

			}
		});

		//编辑
		tv_edit_cus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent tent = new Intent();
				tent.putExtra("customer_id", customer_id);
				tent.setClass(CompanyCustromDetailActivity.this, UpdataCompanyCustomerActivity.class);
				// Request code 400: a RESULT_OK reply reloads the record.
				startActivityForResult(tent, 400);

				popupWindow.dismiss();

			}
		});

		//删除
		tv_del_cus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The confirmation dialog opens before the popup is dismissed; the deletion itself
				// happens only on confirm.
				dialogDelete();

				popupWindow.dismiss();
			}
		});

		//添加通讯录
		tv_add_cus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogAdd();

				popupWindow.dismiss();
			}
		});


		popupWindow.setTouchable(true);
		// Returning false lets every touch go through normal handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				return false;

			}
		});

		/*注意
		 * 要实现点击外部消失的效果
		 *需要设置背景图
		 *也就是说使用setBackgroundDrawable()
		*/
		popupWindow.setBackgroundDrawable(getResources()
				.getDrawable(R.drawable.pop_bg));
		// Drops the menu below the anchor, moved 130 px left and 10 px down.
		popupWindow.showAsDropDown(view,-130 ,10);

	}

	/** 删除
	 *
	 */
	private void dialogDelete() {
		View view = View.inflate(CompanyCustromDetailActivity.this, R.layout.dialog_del, null);

		TextView tv_title =(TextView)view.findViewById(R.id.tv_title);
		Button tv_left = (Button)view.findViewById(R.id.tv_left);
		Button tv_right = (Button)view.findViewById(R.id.tv_right);

		tv_title.setText("确定删除？");

		final Dialog dialog = new Dialog(CompanyCustromDetailActivity.this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request starts, and the dialog closes at once without waiting for the
				// result.
				deleteData();

				dialog.cancel();

			}
		});
	}

	/** 删除客户
	 *
	 */
	private void deleteData() {
		// No timeout is set on this client, so the library default applies.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("custorm_id", customer_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());

		final ProgressDialog dlg = ProgressDialog.show(CompanyCustromDetailActivity.this, "", "请稍等");

		client.get("http://app.crm.example/apis/crm/customer/delete-custorm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] bytes,
								   Throwable arg3) {
				dlg.dismiss();
				try {
					String str = new String(bytes);
					JSONObject jsonOBJ = new JSONObject(str);

					String message = jsonOBJ.getString("message");

					// Shows the message from the error body through the toast helper inherited
					// from BaseActivity. A null or non-JSON body is only printed.
					toast(message);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
				dlg.dismiss();
				//获取返回的数据

				try {
					String str = new String(bytes);
					JSONObject json = new JSONObject(str);

					if (JsonUtil.isSuccess(json)) {
						JsonUtil.toastWrongMsg(CompanyCustromDetailActivity.this, json);

						// RESULT_OK tells the caller the customer is gone. Then this screen closes
						// through ActivityUtil.
						setResult(RESULT_OK);
						ActivityUtil.finish(CompanyCustromDetailActivity.this);
					}else{
						JsonUtil.toastWrongMsg(CompanyCustromDetailActivity.this, json);
					}

				}catch (Exception e) {
					e.printStackTrace();

				}

			}
		});


	}


	/** 添加通讯录
	 *
	 */
	private void dialogAdd() {
		View view = View.inflate(CompanyCustromDetailActivity.this, R.layout.dialog_del, null);

		TextView tv_title =(TextView)view.findViewById(R.id.tv_title);
		Button tv_left = (Button)view.findViewById(R.id.tv_left);
		Button tv_right = (Button)view.findViewById(R.id.tv_right);

		tv_title.setText("是否加入通讯录?");

		final Dialog dialog = new Dialog(CompanyCustromDetailActivity.this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		tv_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		tv_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the contanct_id from the last load. It is "" if no response has been
				// applied.
				AddComCantacts(itemId);

				dialog.cancel();

			}
		});
	}

	/**
	 * @param contact_id 联系人id
	 */
	private void AddComCantacts(String contact_id) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("contanct_id", contact_id);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("custorm_id", customer_id);
		params.put("user_id", SharedPrefUtil.getUserID());
		// type is sent as "2" to the transform-custorm endpoint along with the contact and
		// customer ids.
		params.put("type", "2");

		final ProgressDialog dlg = ProgressDialog.show(CompanyCustromDetailActivity.this, "", "请稍等");

		client.get("http://app.crm.example/apis/crm/customer/transform-custorm", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] bytes,
								   Throwable arg3) {
				// Failure dismisses the progress dialog and shows nothing. The parsed message is
				// not used.
				dlg.dismiss();
				try {
					String str = new String(bytes);
					JSONObject jsonOBJ = new JSONObject(str);
					String message = jsonOBJ.getString("message");


				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
				dlg.dismiss();
				//获取返回的数据

				try {
					String str = new String(bytes);
					JSONObject json = new JSONObject(str);

					// Both branches toast the server message, so the user sees its reply whether
					// or not the call succeeded.
					if (JsonUtil.isSuccess(json)) {
						JsonUtil.toastWrongMsg(CompanyCustromDetailActivity.this, json);

					}else{
						JsonUtil.toastWrongMsg(CompanyCustromDetailActivity.this, json);
					}

				}catch (Exception e) {
					e.printStackTrace();

				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than RESULT_OK, including a plain back from the child, leaves the
		// screen as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		//400--编辑客户     200---跟进，合同，添加负责人     300---转让客户


		switch (requestCode) {
		case 200:

			LoadData();

			break;
		case 400:

			LoadData();

			break;
		case 300:

			// After a transfer the caller gets RESULT_OK and this screen closes without reloading.
			setResult(RESULT_OK);
			ActivityUtil.finish(CompanyCustromDetailActivity.this);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back press event is handled here, and it always reports RESULT_OK,
		// whether or not anything changed. Repeats from a held key go to the default handling. The
		// title-bar back button instead calls finish() without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
