/*
 * Shows the server's contract list under four dropdown filters: sort order, owner, approval state
 * and contract status. Tapping a filter header opens the shared panel ll_select, which lists that
 * filter's options through MyAdapterSelect. Picking an option stores its key in sort, manage,
 * choose or status, and refreshData then reloads page 1 through LoadData. The XListView's
 * pull-to-refresh and load-more callbacks run LoadData or LoadMoreData after a delay, and both
 * append parsed rows to the shared mList. The "flag" extra decides whether tapping a row opens the
 * contract detail or returns that contract to the caller.
 */
package com.elvidor.hfhp.activity.work.contract;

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
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.customerpool.CustomerPoolActivity.Item;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ContractMainListBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.util.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合同页面
 *
 */
public class ContractMainActivity extends BaseActivity implements OnClickListener,
				IXListViewListener{

	private LinearLayout ll_goback,ll_right_img;
	private ImageView img_right_add;
	private TextView tv_title;
	private LinearLayout ll_order,ll_choose,ll_fz,ll_status;
	//筛选
	private LinearLayout ll_select;
	/**
	 * The shared option list inside ll_select; whichever dropdown is open fills it with its own
	 * adapter.
	 */
	ListView lv_select;
	/**
	 * The layout params of lv_select, captured once in initView and reused to set the panel height
	 * each time a dropdown opens.
	 */
	ViewGroup.LayoutParams para;
	
	/**
	 * Clicking this view hides ll_select and resets the arrows and flags, the same as tapping an
	 * open header again.
	 */
	View v;
	private ImageView img_order,img_fz,img_status,img_choose;
	private TextView tv_order,tv_fzr,tv_status,tv_choose;
	private LinearLayout ll_schedule;
	//列表
	private XListView listview;
	/**
	 * Stays null until the first successful load adds a row, because only the load callbacks
	 * construct it.
	 */
	private MyAdapter adapter;
	//"1": 点击进入合同详情  "2": 选择合同后返回
	String flag = "";
	
	//筛选
	//筛选标识
	private boolean isStatus = true;
	/**
	 * Each flag is true while its dropdown is closed and false while it is open; clearDate sets
	 * all four back to true, so at most one dropdown counts as open.
	 */
	private boolean isOrderBy = true;
	private boolean isFzr = true;
	private boolean isChoose = true;
	//筛选status
	public static  final String STATUS_KEY_01 = "0";//全部
	/**
	 * Each filter option is a key/value pair: the key is sent as the request parameter and the
	 * value is shown in the header text.
	 */
	public static  final String STATUS_VAL_01 = "全部";//全部
	
	public static  final String STATUS_KEY_02 = "1";//未开票
	public static  final String STATUS_VAL_02 = "未开票";//未开票
	
	public static  final String STATUS_KEY_03 = "2";//已开票
	public static  final String STATUS_VAL_03 = "已开票";//已开票
	
	public static  final String STATUS_KEY_04 = "3";//已回款
	public static  final String STATUS_VAL_04 = "已回款";//已回款
	
	public static  final String STATUS_KEY_05 = "4";//已作废
	public static  final String STATUS_VAL_05 = "已作废";//已作废
	
	//筛选orderby
	public static  final String ORDERBY_KEY_01 = "1";//按创建时间
	public static  final String ORDERBY_VAL_01 = "按创建时间";//按创建时间
	
	public static  final String ORDERBY_KEY_02 = "2";//按生效时间
	public static  final String ORDERBY_VAL_02 = "按生效时间";//按生效时间
	
	public static  final String ORDERBY_KEY_03 = "3";//按到期时间
	public static  final String ORDERBY_VAL_03 = "按到期时间";//按到期时间
	
	//筛选负责人
	public static  final String FZR_KEY_01 = "0";//全部
	public static  final String FZR_VAL_01 = "全部";//全部
	
	public static  final String FZR_KEY_02 = "1";//我负责的
	public static  final String FZR_VAL_02 = "我负责的";//我负责的
	
	public static  final String FZR_KEY_03 = "2";//我管理的
	public static  final String FZR_VAL_03 = "我管理的";//我管理的
	
	public static  final String FZR_KEY_04 = "3";//我签约的
	public static  final String FZR_VAL_04 = "我签约的";//我签约的
	
	//筛选是否同意
	public static  final String CHOOSE_KEY_01 = "0";//全部
	public static  final String CHOOSE_VAL_01 = "全部";//全部
	
	public static  final String CHOOSE_KEY_02 = "1";//待审批
	public static  final String CHOOSE_VAL_02 = "待审批";//待审批
	
	public static  final String CHOOSE_KEY_03 = "2";//已同意
	public static  final String CHOOSE_VAL_03 = "已同意";//已同意
	
	public static  final String CHOOSE_KEY_04 = "3";//不同意
	public static  final String CHOOSE_VAL_04 = "不同意";//不同意
	
	/**
	 * Built once in initData from the parallel key and value arrays; MyAdapterSelect reads these
	 * lists by row position.
	 */
	private List<Item> mListOrderby = new ArrayList<Item>();
	//负责人
	private List<Item> mListFzr = new ArrayList<Item>();
	//状态
	private List<Item> mListStatus = new ArrayList<Item>();
	//选择
	private List<Item> mListChoose = new ArrayList<Item>();
	
	/**
	 * Rebuilt each time a dropdown opens; its type number picks which filter field a row tap
	 * writes.
	 */
	MyAdapterSelect adaptereSelect;
	/**
	 * Each key array and its value array are read with the same index in initData, so the two must
	 * have the same length and order.
	 */
	String keyStatus[] = {"0","1","2","3","4"};
	String valStatus[] = {STATUS_VAL_01,STATUS_VAL_02,STATUS_VAL_03,STATUS_VAL_04,STATUS_VAL_05};
	
	String keyOrder[] = {ORDERBY_KEY_01,ORDERBY_KEY_02,ORDERBY_KEY_03};
	String valOrder[] = {ORDERBY_VAL_01,ORDERBY_VAL_02,ORDERBY_VAL_03};
	
	String keyFzr[] = {FZR_KEY_01,FZR_KEY_02,FZR_KEY_03,FZR_KEY_04};
	String valFzr[] = {FZR_VAL_01,FZR_VAL_02,FZR_VAL_03,FZR_VAL_04};
	
	String keyChoose[] = {CHOOSE_KEY_01,CHOOSE_KEY_02,CHOOSE_KEY_03,CHOOSE_KEY_04};
	String valChoose[] = {CHOOSE_VAL_01,CHOOSE_VAL_02,CHOOSE_VAL_03,CHOOSE_VAL_04};
	//列表数据
	List<ContractMainListBean> mList = new ArrayList<ContractMainListBean>();
	//预传的数据
	String type = "";
	//负责人
	String manage = "";
	//排序
	String sort = "";
	//所有状态
	String status = "";//合同状态: 0,全部  1,未开票 2,已开票 3,已回款 4,已作废
	/**
	 * All four filter fields start as empty strings and are sent that way until the user picks an
	 * option.
	 */
	String choose = "";//	同意状态: 0,全部  1,待审批 2,已同意 3,不同意
	//分页参数
	int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_main);
		// Without the extra, flag is null; the row click compares with "1".equals and "2".equals,
		// so a null flag makes row taps do nothing.
		flag = getIntent().getStringExtra("flag");
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The first load also happens here, because onCreate never loads, so each return from the
		// create or detail screen shows a fresh page 1.
		if(mList.size() != 0){
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		refreshData();
	}
	/**
	 * Fills the four option lists by pairing the key and value arrays index by index; for example,
	 * index 1 of the status arrays gives key "1" with the unbilled label.
	 */
	private void initData() {
		//排序
		for(int i = 0; i<keyOrder.length; i++){
			Item it = new Item();
			it.key = keyOrder[i];
			it.val = valOrder[i];
			mListOrderby.add(it);
		}
		//负责人
		for(int i = 0; i<keyFzr.length; i++){
			Item it = new Item();
			it.key = keyFzr[i];
			it.val = valFzr[i];
			mListFzr.add(it);
		}
		//选择
		for(int i = 0; i<keyChoose.length; i++){
			Item it = new Item();
			it.key = keyChoose[i];
			it.val = valChoose[i];
			mListChoose.add(it);
		}
		//状态
		for(int i = 0; i<keyStatus.length; i++){
			Item it = new Item();
			it.key = keyStatus[i];
			it.val = valStatus[i];
			mListStatus.add(it);
		}
		// The initial adapter is built over the sort options with type 0 but is not attached until
		// a header is tapped.
		adaptereSelect = new MyAdapterSelect(this,mListOrderby,0);
	}
	private void initView() {
		//返回
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		//右上角新增
		ll_right_img = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_right_img.setVisibility(View.VISIBLE);
		img_right_add = (ImageView) findViewById(R.id.titlebar_right_Img);
		
		
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("合同");
		//四个选项
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		ll_choose = (LinearLayout) findViewById(R.id.ll_choose);
		ll_fz = (LinearLayout) findViewById(R.id.ll_fz);
		ll_status = (LinearLayout) findViewById(R.id.ll_status);
		//筛选
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		lv_select = (ListView) findViewById(R.id.lv_select);
		
		//三角标识图片
		img_order = (ImageView) findViewById(R.id.img_order);
		img_choose = (ImageView) findViewById(R.id.img_choose);
		img_fz = (ImageView) findViewById(R.id.img_fz);
		img_status = (ImageView) findViewById(R.id.img_status);
		//四个提示内容
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_fzr = (TextView) findViewById(R.id.tv_fz);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		//暂无日程
		ll_schedule = (LinearLayout) findViewById(R.id.ll_schedule);
		listview = (XListView) findViewById(R.id.lv);
		v = findViewById(R.id.v);
		
		ll_goback.setOnClickListener(this);
		ll_right_img.setOnClickListener(this);
		
		ll_order.setOnClickListener(this);
		ll_fz.setOnClickListener(this);
		ll_status.setOnClickListener(this);
		ll_choose.setOnClickListener(this);
		ll_select.setOnClickListener(this);
		v.setOnClickListener(this);
		
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		//筛选
		para = lv_select.getLayoutParams();
	}
	/**
	 * Returns the picked contract to the calling activity: "key" carries the contract id and "val"
	 * the contract code, with RESULT_OK.
	 */
	private  void goBace(String key,String val){
		Intent intent = new Intent();   
		intent.putExtra("key", key);
		intent.putExtra("val", val);
		setResult(RESULT_OK, intent); 
		finish();
	}
	//清空数据重新选择
	private void clearDate(){
		//图片切换
		img_fz.setImageResource(R.drawable.down2x);
		// Puts all four arrows back to the down icon; hiding ll_select is left to the callers.
		img_order.setImageResource(R.drawable.down2x);
		img_status.setImageResource(R.drawable.down2x);
		img_choose.setImageResource(R.drawable.down2x);
		//重置筛选标识
		isOrderBy = true;
		isFzr = true;
		isStatus = true;
		isChoose = true;
	}
	@Override
	public void onClick(View arg0) {
		// Back and add go through ActivityUtil; the four headers each toggle their own dropdown.
		switch (arg0.getId()) {
			case R.id.titlebar_left_ll:
				ActivityUtil.finish(this);
				break;
			case R.id.titlebar_right_ll:
				ActivityUtil.startActivity(this, CreateContractActivity.class);
				break;
			case R.id.v:
				ll_select.setVisibility(View.GONE);
				clearDate();
				break;
			case R.id.ll_order://排序
				// The height is 45dp per option, capped at 7 options. Sort has 3 options, so 3 ×
				// 45 = 135dp converted to pixels; status has 5, so 225dp.
				if(isOrderBy){
					// Calling clearDate before opening resets the other headers, so switching
					// straight from one dropdown to another leaves only the new arrow pointing up.
					clearDate();
					if(mListOrderby.size() > 7){
						para.height = MathUtil.dip2px(this, 45) * 7;
					}else{
						para.height = MathUtil.dip2px(this, 45) * (mListOrderby.size());
					}
					lv_select.setLayoutParams(para);
					ll_select.setVisibility(View.VISIBLE);
					//切换图片
					img_order.setImageResource(R.drawable.up_gray);
					// The type codes are 0 for sort, 1 for owner, 2 for approval and 3 for status;
					// they must match the cases in MyAdapterSelect's row click.
					adaptereSelect = new MyAdapterSelect(this,mListOrderby,0);
					lv_select.setAdapter(adaptereSelect);
					isOrderBy = false;
				}else{
					// A second tap on the same header closes the panel and resets all flags.
					ll_select.setVisibility(View.GONE);
					clearDate();
				}
				break;
			case R.id.ll_fz://负责人
				if(isFzr){
					clearDate();
					if(mListFzr.size() > 7){
						para.height = MathUtil.dip2px(this, 45) * 7;
					}else{
						para.height = MathUtil.dip2px(this, 45) * (mListFzr.size());
					}
					lv_select.setLayoutParams(para);
					ll_select.setVisibility(View.VISIBLE);
					//切换图片
					img_fz.setImageResource(R.drawable.up_gray);
					adaptereSelect = new MyAdapterSelect(this,mListFzr,1);
					lv_select.setAdapter(adaptereSelect);
					isFzr = false;
				}else{
					ll_select.setVisibility(View.GONE);
					clearDate();
				}
				break;
			case R.id.ll_status://状态
				if(isStatus){
					clearDate();
					if(mListStatus.size() > 7){
						para.height = MathUtil.dip2px(this, 45) * 7;
					}else{
						para.height = MathUtil.dip2px(this, 45) * (mListStatus.size());
					}
					lv_select.setLayoutParams(para);
					ll_select.setVisibility(View.VISIBLE);
					//切换图片
					img_status.setImageResource(R.drawable.up_gray);
					adaptereSelect = new MyAdapterSelect(this,mListStatus,3);
					lv_select.setAdapter(adaptereSelect);
					isStatus = false;
				}else{
					ll_select.setVisibility(View.GONE);
					clearDate();
				}
				break;
			case R.id.ll_choose://是否同意
				if(isChoose){
					clearDate();
					if(mListChoose.size() > 7){
						para.height = MathUtil.dip2px(this, 45) * 7;
					}else{
						para.height = MathUtil.dip2px(this, 45) * (mListChoose.size());
					}
					lv_select.setLayoutParams(para);
					ll_select.setVisibility(View.VISIBLE);
					//切换图片
					img_choose.setImageResource(R.drawable.up_gray);
					adaptereSelect = new MyAdapterSelect(this,mListChoose,2);
					lv_select.setAdapter(adaptereSelect);
					isChoose = false;
				}else{
					ll_select.setVisibility(View.GONE);
					clearDate();
				}
				break;
		}
	}

	/**
	 * Sends the current filter keys with the user and company ids from SharedPrefUtil; the page
	 * parameter here is always 1.
	 */
	private void LoadData() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("user_id", SharedPrefUtil.getUserID());
		rp.put("company_id", SharedPrefUtil.getCompID());
		rp.put("manager", manage);//0,全部 1,我负责的 2,我管理的 3,我签约的
		rp.put("sort", sort);//（1：按创建时间排序;2：按生效时间排序;3：根据到期时间排序）
		rp.put("status", status);//合同状态: 0,全部  1,未开票 2,已开票 3,已回款 4,已作废
		rp.put("examine_status", choose);//同意状态: 0,全部  1,待审批 2,已同意 3,不同意
		rp.put("page", 1);
		
		// The dialog is dismissed in both the success and failure callbacks.
		final ProgressDialog dlg = ProgressDialog.show(ContractMainActivity.this, "", "请稍等");
		ahc.get("https://app.contract.example/apis/crm/contract/contract-list", rp, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// The "result" array is read before the success check, so a body without it
					// throws, lands in the catch below and leaves the list unchanged.
					JSONArray jsonArray = json.getJSONArray("result");
					if (JsonUtil.isSuccess(json)) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jb = jsonArray.getJSONObject(i);
							ContractMainListBean bean = new ContractMainListBean();
							bean.setContract_code(jb.getString("contract_code"));
							bean.setDue_time(jb.getString("due_time"));
							bean.setId(jb.getString("id"));
							bean.setPrice(jb.getString("price"));
							bean.setApply_time(jb.getString("apply_time"));
							bean.setExamine_status(jb.getString("examine_status"));
							bean.setUsername(jb.getString("username"));
							bean.setStatus(jb.getString("status"));
							bean.setUser_id(jb.getString("user_id"));
							bean.setCustorm_id(jb.getString("custorm_id"));
							// Rows go into the shared mList, and each pass builds a new adapter
							// over that same list, so the screen shows every row added so far.
							mList.add(bean);
							adapter = new MyAdapter(ContractMainActivity.this,mList);
							listview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						//有数据时重新显示列表
						if(mList.size() != 0){
							ll_schedule.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						}
					}else{
						// On a server-reported failure, the empty placeholder shows only when no
						// rows are held yet; the server's message is then shown through JsonUtil.
						if(mList.size() == 0){
							ll_schedule.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}else{
							ll_schedule.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						}
						JsonUtil.toastWrongMsg(ContractMainActivity.this, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Same request as LoadData, but with the page number that onLoadMore has already increased, so
	 * results are added after the existing rows.
	 */
	private void LoadMoreData() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("user_id", SharedPrefUtil.getUserID());
		rp.put("company_id", SharedPrefUtil.getCompID());
		rp.put("manager", manage);//0,全部 1,我负责的 2,我管理的 3,我签约的
		rp.put("sort", sort);//（1：按创建时间排序;2：按生效时间排序;3：根据到期时间排序）
		rp.put("status", status);//合同状态: 0,全部  1,未开票 2,已开票 3,已回款 4,已作废
		rp.put("examine_status", choose);//同意状态: 0,全部  1,待审批 2,已同意 3,不同意
		rp.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(ContractMainActivity.this, "", "请稍等");
		ahc.get("https://app.contract.example/apis/crm/contract/contract-list", rp, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					JSONArray jsonArray = json.getJSONArray("result");
					if (JsonUtil.isSuccess(json)) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jb = jsonArray.getJSONObject(i);
							ContractMainListBean bean = new ContractMainListBean();
							bean.setContract_code(jb.getString("contract_code"));
							bean.setDue_time(jb.getString("due_time"));
							bean.setId(jb.getString("id"));
							bean.setPrice(jb.getString("price"));
							bean.setUsername(jb.getString("username"));
							bean.setApply_time(jb.getString("apply_time"));
							bean.setExamine_status(jb.getString("examine_status"));
							bean.setStatus(jb.getString("status"));
							bean.setUser_id(jb.getString("user_id"));
							bean.setCustorm_id(jb.getString("custorm_id"));
							
							mList.add(bean);
							adapter = new MyAdapter(ContractMainActivity.this,mList);
							listview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
						// On pages after the first, the list jumps to the end so the newly added
						// rows come into view.
						if( 1 != page){
							listview.setSelection(listview.getCount());
						}
						// mList and the adapter's data are the same list, so this only triggers
						// another redraw.
						adapter.update(mList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(responseBody));
					// On HTTP failure the body is parsed for a "message" field to show in a toast;
					// a body that is not JSON ends in the catch block.
					String msg = json.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//=============筛选=============
	public class MyAdapterSelect extends BaseAdapter{
		Context mContext;
		int type;
		List<Item> data = new ArrayList<Item>();
		/**
		 * Keeps a reference to the passed list rather than a copy, so clear empties the activity's
		 * own option list, such as mListOrderby.
		 */
		MyAdapterSelect(Context mContext,List<Item>data,int type) {
			this.type = type;
			this.mContext = mContext;
			this.data = data;
		}
		public void update(List<Item> data){
			this.data = data;
			notifyDataSetChanged();
		}
		public void clear(){
			data.clear();
			adaptereSelect.notifyDataSetChanged();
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
			// Row text comes from this adapter's data, while the click handler below reads the
			// matching activity list by position, so both must be the same list for the given
			// type.
			final Item conBean = (Item) getItem(position);
			ViewHolderSelect viewHolderSelect;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
				viewHolderSelect = new ViewHolderSelect();
				viewHolderSelect.tv_content = (TextView) convertView
						.findViewById(R.id.item_tv_content);
				convertView.setTag(viewHolderSelect);
			} else {
				viewHolderSelect = (ViewHolderSelect) convertView.getTag();
			}
			if(position == 0){
				convertView.setVisibility(View.VISIBLE);
			}
			viewHolderSelect.tv_content.setText(conBean.val);
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each case closes the panel, resets the arrows, shows the picked label in its
					// header, stores the key for the next request and reloads page 1.
					switch (type) {
						case 0://orderby
							ll_select.setVisibility(View.GONE);
							clearDate();
							tv_order.setText(mListOrderby.get(position).val);
							sort = mListOrderby.get(position).key;
							refreshData();
							break;
						case 1://fz
							ll_select.setVisibility(View.GONE);
							clearDate();
							tv_fzr.setText(mListFzr.get(position).val);
							manage = mListFzr.get(position).key;
							refreshData();
							break;
						case 2://choose
							ll_select.setVisibility(View.GONE);
							clearDate();
							tv_choose.setText(mListChoose.get(position).val);
							choose = mListChoose.get(position).key;
							refreshData();
							break;
						case 3://status
							ll_select.setVisibility(View.GONE);
							clearDate();
							tv_status.setText(mListStatus.get(position).val);
							status = mListStatus.get(position).key;
							//置空然后重新显示新数据
							refreshData();
							break;
					}
				}
			});
			return convertView;
		}

	}
	private static class ViewHolderSelect {
		TextView tv_content;
	}
	//========获取列表数据====
	private void refreshData(){
		// Because mList only gains rows after the adapter exists, the size guard also keeps this
		// from touching a null adapter.
		if(mList.size() != 0){
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		page = 1;
		// Resetting page to 1 means a later load-more continues from page 2 under the new filter.
		LoadData();
	}
	private void onLoad() {
		// Stops both the header and footer animations; callers run it right after starting a
		// request, not when the response arrives.
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		// Runs 500 ms later on mHandler; mList is cleared before adapter.clear, which then clears
		// the same list again and redraws.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
				if(adapter != null){
					adapter.clear();
				}
				LoadData();
				onLoad();
			}
		}, 500);
	}
	
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page number goes up before the request is sent, so it stays raised even if
				// the request fails.
				page = page + 1;
				LoadMoreData();
				onLoad();
			}
		}, 500);
	}
	//列表适配
	 class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ContractMainListBean> data = new ArrayList<ContractMainListBean>();

		/**
		 * data is the activity's mList itself, so clear and update act on the same rows that the
		 * load callbacks add to.
		 */
		public MyAdapter(Context mContext,List<ContractMainListBean> data) {
			this.mContext = mContext;
			this.data = data;
		}
		
		public void clear(){
			data.clear();
			adapter.notifyDataSetChanged();
		}
		public void update(List<ContractMainListBean> data) {
			this.data = data;
			notifyDataSetChanged();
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
			final ContractMainListBean item = (ContractMainListBean) getItem(position);
			viewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contract_list, null);
				holder = new viewHolder();
				holder.tv_contract_num = (TextView) convertView.findViewById(R.id.tv_contract_num);
				holder.tv_customer = (TextView) convertView.findViewById(R.id.tv_customer);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
				holder.tv_date_01 = (TextView) convertView.findViewById(R.id.tv_date_01);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				holder.img_state = (ImageView) convertView.findViewById(R.id.img_state);
				holder.img_02= (ImageView) convertView.findViewById(R.id.img_02);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			if (item != null) {
				holder.tv_contract_num.setText(item.getContract_code());
				holder.tv_customer.setText(item.getUsername());
				holder.tv_date.setText(item.getDue_time());
				holder.tv_account.setText(item.getPrice());
				// The raw approval code is shown first and replaced below only for codes 0, 1 and
				// 2; any other code stays as raw text.
				holder.tv_state.setText(item.getExamine_status());
				holder.tv_date_01.setText(item.getApply_time());
				//合同状态: 0,全部  1,未开票 2,已开票 3,已回款 4,已作废
				if("3".equals(item.getStatus())){
					holder.img_state.setVisibility(View.VISIBLE);
					holder.img_state.setImageResource(R.drawable.re);
				}else if("4".equals(item.getStatus())){
					holder.img_state.setVisibility(View.VISIBLE);
					holder.img_state.setImageResource(R.drawable.valid);
				}else if("1".equals(item.getStatus())){
					holder.img_state.setVisibility(View.GONE);
				}else if("2".equals(item.getStatus())){
					holder.img_state.setVisibility(View.GONE);
				}
				//是否同意: 0 未处理  1 已同意 2 拒绝
				if("0".equals(item.getExamine_status())){
					holder.tv_state.setText("待审批");
					holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
					holder.img_02.setImageResource(R.drawable.smile_gray);
				}else if("1".equals(item.getExamine_status())){
					holder.tv_state.setText("已同意");
					holder.tv_state.setTextColor(getResources().getColor(R.color.green));
					holder.img_02.setImageResource(R.drawable.smile_green);
				}else if("2".equals(item.getExamine_status())){
					holder.tv_state.setText("不同意");
					holder.tv_state.setTextColor(getResources().getColor(R.color.red));
					holder.img_02.setImageResource(R.drawable.smile_red);
				}
			}
			// With flag "1" a tap opens ContaractDetailActivity with the contract, user and
			// customer ids; with "2" it returns the id and code through goBace; any other flag
			// does nothing.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//跳转详情
					if("1".equals(flag)){
						String id = item.getId();
						String customerId = item.getCustorm_id();
						String userId = item.getUser_id();
						Intent intent = new Intent();
						intent.putExtra("contract_id",id);
						intent.putExtra("user_id",userId);
						intent.putExtra("custorm_id",customerId);
						intent.setClass(mContext,ContaractDetailActivity.class);
						startActivity(intent);
					}else{
						if("2".equals(flag)){
							goBace(item.getId(),item.getContract_code());
						}
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches one contract row's views; img_state shows the contract status icon and img_02 the
	 * approval icon.
	 */
	private class viewHolder{
		//contract_code为合同编号
		TextView tv_contract_num;//合同编号
		TextView tv_customer;//客户
		TextView tv_date;//到期时间
		TextView tv_account;//总金额
		TextView tv_date_01;//申请时间
		TextView tv_state;//审批状态
		//合同状态: 0,全部  1,未开票 2,已开票 3,已回款 4,已作废
		ImageView img_state;//状态
		//是否同意: 0 未处理  1 已同意 2 拒绝
		ImageView img_02;//审批状态图标
	}
}
