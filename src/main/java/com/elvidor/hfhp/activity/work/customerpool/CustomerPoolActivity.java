/*
 * Shows a paged list of shared-pool customers fetched from the server, filtered by customer type
 * and level and sorted by creation time. From the list the user can open a customer, add one,
 * search, or enter edit mode to select rows to claim, delete or assign. onResume and the filter
 * and sort controls call refreshData, which resets to page 1 and calls LoadData. The XListView
 * pull gestures call onRefresh and onLoadMore, which post to mHandler and either reload or append
 * the next page. The query state lives in sort, level, custorm_type and page, the selection lives
 * in state and customerIds, and the leader flag fetched at creation decides which actions edit
 * mode offers.
 */
package com.elvidor.hfhp.activity.work.customerpool;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.customer.ComCustomerActivity;
import com.elvidor.hfhp.activity.work.customer.PerCustomerActivity;
import com.elvidor.hfhp.activity.work.customer.SearchCustomerActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CustomerPooBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.util.XListView.IXListViewListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers the Integer-keyed HashMap used for state; the class is its own click
 * listener and the XListView's refresh and load-more listener.
 */
@SuppressLint("UseSparseArrays")
public class CustomerPoolActivity extends BaseActivity implements OnClickListener,IXListViewListener{
	private TextView  tv_title,tv_goback,
	tv_screen,tv_source,tv_del,tv_get,tv_fenpei;
	private LinearLayout ll_goback,ly_add,ly_edit_search,ll_screen,
	ll_level,ly_search,ll_deal,ll_select;
	private TextView tv_createDate,tv_all,tv_edit;
	private LinearLayout ll_schedule;//列表为空时显示
	private ImageView img_up_icon,img_down_icon,img_screen,img_source;
	 
	/**
	 * isLevel and isResponsible are true while the level or type dropdown is closed, so the next
	 * tap opens it. isAll is true while the next tap on tv_all selects every row. isCheckBox is
	 * true in normal mode, where checkboxes are hidden and a row tap opens details; it is false in
	 * edit mode.
	 */
	private boolean isLevel=true,isAll=true,
			isCheckBox =true,isResponsible=true;
	/**
	 * Toggle for the creation-date sort: while true the next tap switches to sort "2", while false
	 * it switches back to sort "1".
	 */
	Boolean isChecked = true;

	/**
	 * Key/label option lists for the two dropdowns, filled once in initData from the parallel
	 * arrays below.
	 */
	private List<Item> mListResponsible = new ArrayList<>();
	private List<Item> mListLevel = new ArrayList<>();

	/**
	 * Shared backing list for both MyAdapter and the selection logic: LoadData and LoadMoreData
	 * append to it, and refreshData and onRefresh empty it.
	 */
	private List<CustomerPooBean> mList = new ArrayList<CustomerPooBean>(); // 请求回来的数据
	MyAdapter adapter;//  请求回来 的数据适配器
	MyAdapterSelect adaptereSelect;//中 下拉框的适配器
	ListView lv_select;// 中 下拉框
	XListView lv;//请求回来的listview
	//分页页码
	int page =1;
	/**
	 * Sent as the sort query parameter; starts at "1", which matches the initial unpressed state
	 * of the date toggle.
	 */
	String sort = "1"; //数据排序

	/**
	 * Sent as the level query parameter and changed only by a tap in the level dropdown.
	 */
	String level="0"; //客户等级 (0:全部, A~E)

	/**
	 * 客户类型筛选(0：全部，1：非释放客户，2：释放客户，3：我创建的)
	 */
	String custorm_type="0";	
	/**
	 * lv_select's layout params, kept so the dropdown height can be recomputed each time a list is
	 * shown in it.
	 */
	ViewGroup.LayoutParams para;
	/**
	 * Filled from getIsLeader's reply; edit() checks for "0" or "1" to decide which buttons the
	 * action bar gets.
	 */
	String isLeader="";
	/**
	 * Checked rows keyed by row position in mList; a key being present means checked. Positions
	 * only hold for the current list contents, so cancelEdit clears this on every page-1 load.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	/**
	 * Server ids of the checked customers, in the order they were checked; this list is joined for
	 * claim and delete and passed whole for assignment.
	 */
	ArrayList<String> customerIds = new ArrayList<String>();

	public static final String RESPONSIBLE_KEY_01 = "0";
	public static final String RESPONSIBLE_KEY_02 = "1";
	public static final String RESPONSIBLE_KEY_03 = "2";
	public static final String RESPONSIBLE_KEY_04 = "3";
	public static final String RESPONSIBLE_VAL_01 = "全部";
	public static final String RESPONSIBLE_VAL_02 = "非释放客户";
	public static final String RESPONSIBLE_VAL_03 = "释放客户";
	public static final String RESPONSIBLE_VAL_04 = "我创建的";
	/**
	 * keyResponsible and valResponsible are paired by index in initData, so both arrays must keep
	 * the same length or the loop reads past the shorter one.
	 */
	String[] keyResponsible = {RESPONSIBLE_KEY_01,RESPONSIBLE_KEY_02,
			RESPONSIBLE_KEY_03,RESPONSIBLE_KEY_04};
	String[] valResponsible = {RESPONSIBLE_VAL_01,RESPONSIBLE_VAL_02,
			RESPONSIBLE_VAL_03,RESPONSIBLE_VAL_04};

	public static final String LEVEL_KEY_01 = "0";
	public static final String LEVEL_KEY_02 = "A";
	public static final String LEVEL_KEY_03 = "B";
	public static final String LEVEL_KEY_04 = "C";
	public static final String LEVEL_KEY_05 = "D";
	public static final String LEVEL_KEY_06 = "E";
	public static final String LEVEL_VAL_01 = "全部";
	public static final String LEVEL_VAL_02 = "A级";
	public static final String LEVEL_VAL_03 = "B级";
	public static final String LEVEL_VAL_04 = "C级";
	public static final String LEVEL_VAL_05 = "D级";
	public static final String LEVEL_VAL_06 = "E级";
	/**
	 * Level keys pair with valLevel by index, as above; "0" means all levels.
	 */
	String[] keyLevel = {LEVEL_KEY_01,LEVEL_KEY_02,LEVEL_KEY_03,
			LEVEL_KEY_04,LEVEL_KEY_05,LEVEL_KEY_06};
	String[] valLevel = {LEVEL_VAL_01,LEVEL_VAL_02,LEVEL_VAL_03,
			LEVEL_VAL_04,LEVEL_VAL_05,LEVEL_VAL_06};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerpool);
		getIsLeader();
		initView();
		initData();
	}
	
	private void initData() {
		// Builds one Item per index, for example index 2 gives key "2" with the released-customer
		// label.
		for (int i = 0; i < keyResponsible.length; i++) {
			Item item = new Item();
			item.key = keyResponsible[i];
			item.val = valResponsible[i];
			mListResponsible.add(item);
		}
		for (int i = 0; i < keyLevel.length; i++) {
			Item item = new Item();
			item.key = keyLevel[i];
			item.val = valLevel[i];
			mListLevel.add(item);
		}
		// Placeholder adapter for the type list; each dropdown tap replaces it with a fresh
		// adapter for the list being opened.
		adaptereSelect = new MyAdapterSelect
			(CustomerPoolActivity.this, mListResponsible, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 every time the screen returns to the front, so claims, assignments or new
		// customers made in other screens show up.
		refreshData();
	}
	private void initView() {
		doTitle();
		// 客户类型 客户等级
		tv_createDate = (TextView) findViewById(R.id.tv_createDate);	
		tv_screen = (TextView) findViewById(R.id.tv_screen);	
		tv_source = (TextView) findViewById(R.id.tv_source);	
		
		ll_screen = (LinearLayout) findViewById(R.id.ll_screen);
		ll_level = (LinearLayout) findViewById(R.id.ll_source);
	
		ly_search = (LinearLayout) findViewById(R.id.titlebar_search_ll);  
		 
		img_up_icon = (ImageView) findViewById(R.id.img_up_sned);	
		img_down_icon = (ImageView) findViewById(R.id.img_down_send);
		img_screen = (ImageView) findViewById(R.id.img_screen);	
		img_source = (ImageView) findViewById(R.id.img_source);

		lv = (XListView) findViewById(R.id.lv);	
		//下拉表
		lv_select = (ListView) findViewById(R.id.lv_select);
		ll_select = (LinearLayout) findViewById(R.id.ll_select); 
		ll_deal = (LinearLayout) findViewById(R.id.ll_deal);
		
		
		tv_edit = (TextView) findViewById(R.id.tv_edit);	
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_get = (TextView) findViewById(R.id.tv_get);	
		tv_fenpei = (TextView) findViewById(R.id.tv_fenpei);
		tv_del = (TextView) findViewById(R.id.tv_del);
		//中 下拉表修改的高度
		para = lv_select.getLayoutParams(); 
		ll_schedule = (LinearLayout) findViewById(R.id.ll_schedule); 
		tv_createDate.setOnClickListener(this);
		tv_screen.setOnClickListener(this);
		tv_source.setOnClickListener(this);
		ll_select.setOnClickListener(this);
		ll_screen.setOnClickListener(this);
		ll_level.setOnClickListener(this);
		ly_search.setOnClickListener(this);
		ll_deal.setOnClickListener(this);		
		tv_goback.setOnClickListener(this);
		ll_goback.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		ly_add.setOnClickListener(this);
		tv_all.setOnClickListener(this);
		ly_edit_search.setOnClickListener(this);
		tv_get.setOnClickListener(this);
		tv_del.setOnClickListener(this);
		tv_fenpei.setOnClickListener(this);		
		// Turns on the footer load-more gesture, which reaches onLoadMore through the listener set
		// next.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}

	private void doTitle(){
		tv_title = (TextView) this.findViewById(R.id.titlebar_title);
		tv_title.setText("客户池");  
		// 返回键 
		ll_goback = (LinearLayout) this.findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_goback = (TextView) this
				.findViewById(R.id.titlebar_left_Txt); 
		//添加客户 搜索
		ly_add = (LinearLayout) this.findViewById(R.id.titlebar_right_ll);  
		ly_edit_search = (LinearLayout) this.findViewById(R.id.titlebar_search_ll);  
	}
	
	/**
	 * Resets both dropdown toggles to closed and both arrows to down, so opening one dropdown
	 * re-arms the other. It does not hide ll_select itself; callers do that.
	 */
	private void clearDate(){
		img_screen.setImageResource(R.drawable.down_blue);
		img_source.setImageResource(R.drawable.down_blue);
		isResponsible = true;
		isLevel = true;
	}
	


	private void selectAll() { 
		// Rebuilds the selection from scratch: with three rows the result is state {0,1,2} and
		// three ids in list order. A previous partial selection therefore cannot leave duplicate
		// ids.
		state.clear();
		customerIds.clear();
		for(int i=0;i<mList.size();i++){
			state.put(i, true);
			customerIds.add(mList.get(i).getId());
		}
		// Rebinds the adapter to mList and redraws, so every visible checkbox re-reads state. This
		// needs an adapter, which exists only after a load has returned at least one row.
		adapter.update(mList);
	}
	 
	private void clearAll() { 
		state.clear();
		customerIds.clear();
		adapter.update(mList);
	} 
	
	
	/** 编辑客户 */
	public void edit() {
		// Entering edit mode shows the checkboxes and starts with an empty selection.
		isCheckBox =false;
		state.clear();
		customerIds.clear(); 
		adapter.update(mList);
		tv_edit.setVisibility(View.GONE);
		// Non-leaders get the action bar as laid out, while leaders also get delete and assign and
		// lose claim. Before the leader reply arrives, neither branch runs, so only the edit
		// button is hidden.
		if("0".equals(isLeader)){
		// 显示处理按钮，  显示完成按钮 ，隐藏编辑按钮 ,取消左上角返回按钮
			ll_deal.setVisibility(View.VISIBLE);
			tv_goback.setVisibility(View.VISIBLE);
		    ll_goback.setVisibility(View.GONE);
		}else if("1".equals(isLeader)){
			// 显示处理按钮，  显示完成按钮 ，隐藏编辑按钮 ,取消左上角返回按钮
			ll_deal.setVisibility(View.VISIBLE);
			tv_goback.setVisibility(View.VISIBLE);
		    ll_goback.setVisibility(View.GONE);
		    //显示删除和分配按钮 
		    tv_del.setVisibility(View.VISIBLE);
		    tv_fenpei.setVisibility(View.VISIBLE);
		    //隐藏 领取按钮 
		    tv_get.setVisibility(View.GONE);
		}
	}

	/** 取消客户编辑*/
	public void cancelEdit() {
		// Leaving edit mode hides the checkboxes and drops any selection, so later claim, delete
		// or assign actions never reuse stale ids.
		isCheckBox =true;
		state.clear();
		customerIds.clear(); 
		adapter.update(mList);
		tv_edit.setVisibility(View.VISIBLE);//显示编辑
		// 隐藏处理按钮
		ll_deal.setVisibility(View.GONE);
		tv_goback.setVisibility(View.GONE); //隐藏完成按钮
		ll_goback.setVisibility(View.VISIBLE); //显示返回按钮
	}
	
	@Override
	public void onClick(View v) {
	 
		Intent intent =  new Intent();
		switch (v.getId()) {
		// In edit mode the left title text acts as the done button and leaves edit mode.
		case R.id.titlebar_left_Txt:   //取消  再次显示  左上角返回
			cancelEdit();
			break;
		case R.id.titlebar_left_ll:   //返回
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll: //添加      显示 popwindown
			showPopupWindow(v);
			break;
		case R.id.titlebar_search_ll: //搜索
			// Opens the search screen with flag "2" and request code 200.
			intent.putExtra("flag", "2");
			intent.setClass(this, SearchCustomerActivity.class); 
			startActivityForResult(intent, 200);
			break;			
		case R.id.tv_all: //全选/全不选
			// Alternates between select-all and clear-all and swaps the button label to the
			// opposite action.
			if(isAll){
				selectAll();
				tv_all.setText("全不选");
			}else {	
				clearAll();
				tv_all.setText("全选");
			}
			isAll=!isAll;
			break;
		case R.id.tv_createDate:   //创建时间排序
			// Each tap flips the sort between "2" and "1", updates the arrow icons to match, and
			// reloads from page 1.
			if(isChecked){
				img_up_icon.setImageResource(R.drawable.up2x);
				img_down_icon.setImageResource(R.drawable.down2x);
				sort="2";
				refreshData();
				isChecked = false;    
			}else{
				img_up_icon.setImageResource(R.drawable.up_gray);
				img_down_icon.setImageResource(R.drawable.down_blue);
				sort="1";
				refreshData();
				isChecked = true;
			}
			break;
		// A tap on the blank area closes whichever dropdown is open and resets both toggles.
		case R.id.v:  //空白处 
			ll_select.setVisibility(View.GONE);	
			clearDate();
			break;
		case R.id.tv_del: //删除  
			// Delete, assign and claim each require at least one checked customer, because the
			// join in leaderDeleteCus and getCustomer starts at index 0.
			if(customerIds.size()==0){
				toast("请至少选择一个客户");
			}else{ 
				leaderDeleteCus();  
			}
			break;
		case R.id.tv_fenpei: //分配 
			if(customerIds.size()==0){
				toast("请至少选择一个客户");
			}else{
				// Passes the selected ids to the employee list. When this screen resumes,
				// refreshData reloads, and the reply's cancelEdit clears the selection.
				intent.putStringArrayListExtra("customerIds", customerIds);
				intent.setClass(this, EmployeerListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_get:  //  领取    
			if(customerIds.size()==0){
				toast("请至少选择一个客户");
			}else{ 
				getCustomer(); 
			} 
			break;
		case R.id.tv_edit:  // 编辑
			edit();
			break;
		case R.id.tv_source: //客户等级
			if(isLevel){ 
				clearDate();
				// The dropdown gets one 45dp row per option, capped at seven rows. The six level
				// options give six rows, converted to pixels by MathUtil.dip2px.
				if(mListLevel.size()>7){
					para.height = MathUtil.dip2px(this,45.0f)*7; 
				}else{
					para.height = MathUtil.dip2px(this,45.0f)*mListLevel.size(); 
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_source.setImageResource(R.drawable.up2x);
				 	// type 1 makes a row tap write into level and tv_source.
				 	adaptereSelect = new MyAdapterSelect(this,mListLevel,1);
				lv_select.setAdapter(adaptereSelect);
				isLevel=false;
			}else {	
				ll_select.setVisibility(View.GONE);	
				clearDate();
			}
			break;	
		case R.id.tv_screen: //客户类型筛选
			//图标向上
			if(isResponsible){  
				clearDate();
				// Same sizing rule; the four type options give four 45dp rows.
				if(mListResponsible.size()>7){
					para.height = MathUtil.dip2px(this,45.0f)*7; 
				}else{
					para.height = MathUtil.dip2px(this,45.0f)*mListResponsible.size(); 
				}
				
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_screen.setImageResource(R.drawable.up2x); 
				// type 0 makes a row tap write into custorm_type and tv_screen.
				adaptereSelect = new MyAdapterSelect(this,mListResponsible,0);
				lv_select.setAdapter(adaptereSelect);
				isResponsible=false;
			}else { 
				ll_select.setVisibility(View.GONE);	
				clearDate();
			}			
			break;
		default:
			break;
		}
	} 
	
	private void getIsLeader() { 
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user and company ids come from SharedPrefUtil.
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		// The blocking dialog stays up until either callback dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://crm.example/apis/common/is-leader", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] binaryData) {
						dlg.dismiss();
						try {
							String res = new String(binaryData);
							JSONObject json = new JSONObject(res); 
							// The result object is read before the success check, so a reply
							// without it goes straight to the catch block.
							JSONObject o = json.getJSONObject("result"); 
							if (JsonUtil.isSuccess(json)) { 
								// The flag is kept in the field for edit() and also persisted
								// through SharedPrefUtil.
								isLeader = o.getString("is_leader");  
								//是否有领导权限（0：否，1：是）
								SharedPrefUtil.setIsLeader(isLeader); 
							} else {
								JsonUtil.toastWrongMsg(CustomerPoolActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] binaryData, Throwable error) {
						dlg.dismiss();

						try {
							// Failure bodies are expected to be JSON with a message field. A
							// missing or non-JSON body throws, is caught, and only the stack trace
							// is printed.
							String res = new String(binaryData);
							JSONObject json = new JSONObject(res);

							String message = json.getString("message");
							toast(message);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Requests the page given by the current page, sort, level and custorm_type fields, appends
	 * each returned customer to mList, then updates the empty-state views.
	 */
	private void LoadData() { 
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID()); 
		params.put("user_id", SharedPrefUtil.getUserID()); 
		params.put("sort", sort); 
		params.put("level", level); 	
		params.put("custorm_type", custorm_type); 
		// Callers set page before calling: refreshData and onRefresh use 1.
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://crm.example/apis/crm/customer/customer-pool", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] binaryData) {
						dlg.dismiss();
						try {
							String res = new String(binaryData);
							JSONObject json = new JSONObject(res); 
							JSONArray list = json.getJSONArray("result"); 
							if (JsonUtil.isSuccess(json)) { 
								// Each row becomes a bean through getString, so a row missing any
								// listed key throws. The rows already appended stay, and the
								// empty-state handling below is skipped.
								for (int i = 0; i < list.length(); i++) {
									JSONObject o = list.getJSONObject(i);
									CustomerPooBean info = new CustomerPooBean();								 		 
									info.setCompany_id(o.getString("company_id")); 
									info.setCompany_name(o.getString("company_name")); 
									info.setHead_pic(o.getString("head_pic")); 
									info.setId(o.getString("id")); 
									info.setLevel(o.getString("level")); 
									info.setLock_status(o.getString("lock_status")); 
									info.setStatus(o.getString("status")); 
									info.setUser_id(o.getString("user_id")); 
									info.setUsername(o.getString("username"));  
									info.setView_status(o.getString("view_status")); 
									info.setType(o.getString("type"));
												
									mList.add(info);
									// setAdapter rebinds a new MyAdapter over mList, so adapter is
									// non-null from the first parsed row on.
									setAdapter();
									adapter.notifyDataSetChanged();
								} 
								// An empty result shows ll_schedule and hides both the list and
								// the edit button, so edit mode cannot be entered with nothing to
								// select.
								if(mList.size()==0){
									ll_schedule.setVisibility(View.VISIBLE);
									tv_edit.setVisibility(View.GONE);
									lv.setVisibility(View.GONE);
								}else{
									ll_schedule.setVisibility(View.GONE);
									tv_edit.setVisibility(View.VISIBLE);
									lv.setVisibility(View.VISIBLE); 
								}
								// Every successful page-1 load leaves edit mode, which clears the
								// position-keyed selection that no longer matches the new rows.
								cancelEdit();
							} else {
								JsonUtil.toastWrongMsg(CustomerPoolActivity.this, json);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] binaryData, Throwable error) {
						dlg.dismiss();

						try {
							String res = new String(binaryData);
							JSONObject json = new JSONObject(res);

							String message = json.getString("message");
							toast(message);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}); 
	}
	
	/** 删除选中的客户 */
	private void leaderDeleteCus() {   
			// Joins the ids with commas, for example ["12","15","20"] becomes "12,15,20". An empty
			// list throws here, which is why onClick checks the size first.
			String str = customerIds.get(0);
			if (customerIds.size() > 1) {
			    for (int i = 1; i < customerIds.size(); i++) {
			        str = str + "," +customerIds.get(i);
			    }
			} 
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID()); 
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("custorm_id", str);
			final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
			client.get("http://crm.example/apis/crm/customer/delete-custorm", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] binaryData) {
							dlg.dismiss();
							try {
								String res = new String(binaryData);
								JSONObject json = new JSONObject(res);		

								// On success the server's message is shown through the same toast
								// helper and the list is reloaded from page 1.
								if (JsonUtil.isSuccess(json)) {
									JsonUtil.toastWrongMsg(CustomerPoolActivity.this, json);
									refreshData();   
								} else {
									JsonUtil.toastWrongMsg(CustomerPoolActivity.this, json);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] binaryData, Throwable error) {
							dlg.dismiss(); 
							try {
								String res = new String(binaryData);
								JSONObject json = new JSONObject(res); 
								String message = json.getString("message");
								toast(message); 
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} 
	protected void setAdapter() {
		adapter = new MyAdapter(
				CustomerPoolActivity.this,mList);
		lv.setAdapter(adapter);
	}

	/**
	 * One adapter class serves both dropdowns: type 0 edits the customer-type filter and type 1
	 * edits the level filter.
	 */
	public class MyAdapterSelect extends BaseAdapter {
		// 上下文
		Context mContext;  
		// 数据源 Item
		List<Item> data;
		int type;

		MyAdapterSelect(Context context,List<Item> data,int type) {
			this.type = type;
			this.mContext = context;
			this.data =data;
		}

		//// 更新数据方法
		public void update(List<Item> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		public void clear() {
			this.data .clear(); 
			adaptereSelect.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// 计算数量 
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// 计算item实例
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 获取当前项数据源
			final Item item = (Item) getItem(position);
			ViewHolderSelect holder;
			View view;
			// Standard view-holder reuse: the text view is looked up only when a row is inflated,
			// and later reads come from the tag.
			if (convertView == null) { 
				view = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);  
				holder = new ViewHolderSelect();
				holder.tv_content = (TextView)view. findViewById(R.id.item_tv_content);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolderSelect) view.getTag();
			}
			 
			if (position == 0) {
				view.setVisibility(View.VISIBLE); 
			}
			 
			// 设置显示文字
				holder.tv_content.setText(item.val);  
			// 添加item的OnClick监听事件
			view.setOnClickListener(new OnClickListener() { 
				@Override
				public void onClick(View v) { 
					// A tap closes the dropdown, shows the chosen label on the matching header,
					// stores the chosen key in the query field, and reloads page 1. The position
					// indexes the master list, which is the list this adapter was built with.
					switch (type) {
					case 0: 
						ll_select.setVisibility(View.GONE);	
						clearDate();
						tv_screen.setText(mListResponsible.get(position).val);
						custorm_type = mListResponsible.get(position).key;
						refreshData();
						break;
					case 1: 
						ll_select.setVisibility(View.GONE);	
						clearDate();
						tv_source.setText(mListLevel.get(position).val);
						level = mListLevel.get(position).key;
						refreshData();
						break;

					default:
						break;
					} 
				}
			});

			return view;
		}
	}

	/**
	 * Adapter for the customer rows; its data is the same list object as mList, so appends to
	 * mList show after a notify.
	 */
	public class MyAdapter extends BaseAdapter {
		// 上下文
		Context mContext;
		// 数据源 Item
		List<CustomerPooBean> data;

		MyAdapter(Context context,List<CustomerPooBean> data) {
			this.mContext = context;
			this.data =data;
		}

		//// 更新数据方法
		public void update(List<CustomerPooBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		public void clear() {
			this.data .clear();
			adapter.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			// 计算数量
			//每次都会调用该方法
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			// 计算item实例
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 获取当前项数据源
			final CustomerPooBean item = (CustomerPooBean) getItem(position);
			ViewHolder holder;
			View view;
			if (convertView == null) { 
				// The row views are looked up once per inflation and cached in the holder.
				view = LayoutInflater.from(mContext).inflate(R.layout.item_business_pool, null);
				 
				holder = new ViewHolder();
				holder.tv_content = (TextView)view. findViewById(R.id.item_tv_name);
				holder.cb = (CheckBox)view. findViewById(R.id.item_cb);
				holder.img_header = (ImageView) view.findViewById(R.id.item_img);
				holder.img_open = (ImageView) view.findViewById(R.id.item_open); 
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			 
			if (position == 0) {
				view.setVisibility(View.VISIBLE); 
			}
			 
			// 个人客户显示姓名，公司客户显示公司名
			if("1".equals(item.getType())){
				holder.tv_content.setText(item.getUsername());  
			}else if("2".equals(item.getType())){
				holder.tv_content.setText(item.getCompany_name());   
			}
			// The avatar path from the server is appended to the fixed host and loaded by Picasso
			// into the row image.
			Picasso.with(CustomerPoolActivity.this).
			load("http://crm.example/"+item.getHead_pic()).into(holder.img_header); 
			// The checkbox is shown only in edit mode.
			if(isCheckBox){
				holder.cb.setVisibility(View.GONE);
			}else{
				holder.cb.setVisibility(View.VISIBLE);
			}
			// Rows are recycled, so the checkbox is reset from state on every bind; otherwise a
			// reused row would keep another position's tick.
			holder.cb.setChecked(state.get(position) != null);  
			final ViewHolder vh = holder;
			// 添加item的OnClick监听事件
			view.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					// These values come from mList at the bound position, which is the same list
					// as data.
					String customer_id = mList.get(position).getId();
					String userId = mList.get(position).getUser_id();  	
					String type = mList.get(position).getType();  	
					if(isCheckBox){
						// 携带数据  跳转到客户资料详情界面
						Intent intent = new Intent();
						intent.putExtra("customer_id", customer_id);
						intent.putExtra("userId", userId);
						intent.putExtra("type", type);
						
						// Personal and company customers open different detail screens, each with
						// its own extra set to "1".
						if("1".equals(item.getType())){ //个人客户 
							intent.putExtra("cus_type", "1");
							intent.setClass(CustomerPoolActivity.this,
							CustomerInfoDetailActivity02.class);		
						}else if("2".equals(item.getType())){ //公司客户 
							intent.putExtra("cus_flag", "1");
							intent.setClass(CustomerPoolActivity.this,
									CustomerInfoDetailActivity.class);		
						}
						startActivity(intent);
					}else{
						// Toggles the row: unchecking removes the id (its first occurrence) and
						// the position, checking appends the id and records the position. This
						// keeps customerIds and state in step.
						if (vh.cb.isChecked()) {
							vh.cb.setChecked(false);
							customerIds.remove(item.getId());
							state.remove(position);
						} else {
							vh.cb.setChecked(true);
							customerIds.add(item.getId());//记录选中的客户id
							state.put(position, true); 
						}
					}
				}
			});
			return view;
		}
	}

	private static class ViewHolder {
		TextView tv_content;
		ImageView img_open,img_header;
		CheckBox cb; 
	}
	private static class ViewHolderSelect {
		TextView tv_content;
	}


	/**
	 * One dropdown option: key is what is sent to the server, and val is the label shown in the
	 * header and the list.
	 */
	public static class Item {
 
		public String key; //筛选值
		
		public String val;  //显示文字

	}
	/**
	 * Stops both XListView indicators.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	/**
	 * The list is cleared and notified only when it has rows, because adapter stays null until
	 * some load has returned a row.
	 */
	private void refreshData() {
		page = 1;
		if (mList.size() != 0) {
			mList.clear();
			adapter.notifyDataSetChanged();
		}
		LoadData();
	}
	@Override
	public void onRefresh() {
		// After 500ms this empties the list and reloads page 1. adapter.clear() empties the same
		// list object again and notifies, since it is mList.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page=1;
				if (adapter != null) {
					adapter.clear();
				}
				LoadData();

				// The refresh indicator stops as soon as the request is sent, not when the reply
				// arrives.
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {			
				// The page number is advanced before the request, so a failed or empty load still
				// leaves page one higher for the next pull.
				page++;
				LoadMoreData();
				onLoad();
			}
		}, 500);
	}
	/**
	 * Same request and parsing as LoadData, but used for pages after the first. It leaves the
	 * empty-state views and edit mode untouched, so a selection made before loading more survives.
	 */
	private void LoadMoreData() { 
			
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("company_id", SharedPrefUtil.getCompID()); 
			params.put("user_id", SharedPrefUtil.getUserID()); 
			params.put("sort", sort); 
			params.put("level", level); 	
			params.put("custorm_type", custorm_type); 
			params.put("page", page);
			final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
			client.get("http://crm.example/apis/crm/customer/customer-pool", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] binaryData) {
							dlg.dismiss();
							try {
								String res = new String(binaryData);
								JSONObject json = new JSONObject(res); 
								JSONArray list = json.getJSONArray("result"); 
								if (JsonUtil.isSuccess(json)) { 
									for (int i = 0; i < list.length(); i++) {
										JSONObject o = list.getJSONObject(i);
										CustomerPooBean info = new CustomerPooBean();
										info.setCompany_id(o.getString("company_id")); 
										info.setCompany_name(o.getString("company_name")); 
										info.setHead_pic(o.getString("head_pic")); 
										info.setId(o.getString("id")); 
										info.setLevel(o.getString("level")); 
										info.setLock_status(o.getString("lock_status")); 
										info.setStatus(o.getString("status")); 
										info.setUser_id(o.getString("user_id")); 
										info.setUsername(o.getString("username"));  
										info.setView_status(o.getString("view_status")); 
										info.setType(o.getString("type"));
													
										mList.add(info);
										setAdapter();
										adapter.notifyDataSetChanged();
									} 
									// After appending a later page, this jumps to the last row so
									// the newly loaded entries scroll into view.
									if(1!=page)lv.setSelection(lv.getCount());
									adapter.update(mList);
								} else {
									JsonUtil.toastWrongMsg(CustomerPoolActivity.this, json);
								}
							} catch (Exception e) {
								e.printStackTrace();
							} 
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] binaryData, Throwable error) {
							dlg.dismiss();

							try {
								String res = new String(binaryData);
								JSONObject json = new JSONObject(res);

								String message = json.getString("message");
								toast(message);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}); 
	 
		}
	private void getCustomer() {  
		// Joins the selected ids as in leaderDeleteCus, for example ["3","9"] becomes "3,9", and
		// sends them as custorm_id to claim those customers.
		String str = customerIds.get(0);
		if (customerIds.size() > 1) {
			    for (int i = 1; i < customerIds.size(); i++) {
			        str = str + "," +customerIds.get(i);
			    }
			}
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID()); 
			params.put("company_id", SharedPrefUtil.getCompID());
			params.put("custorm_id", str);
			final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
			client.get("http://crm.example/apis/crm/customer/get-custorm", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] binaryData) {
							dlg.dismiss();
							try {
								String res = new String(binaryData);
								JSONObject json = new JSONObject(res);		

								// On success the server message is shown, page 1 is reloaded, and
								// edit mode is left right away rather than only after the reload
								// reply.
								if (JsonUtil.isSuccess(json)) {
									JsonUtil.toastWrongMsg(CustomerPoolActivity.this, json);
									refreshData();
									cancelEdit();
								} else {
									JsonUtil.toastWrongMsg(CustomerPoolActivity.this, json);
								}	
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] binaryData, Throwable error) {
							dlg.dismiss(); 
							try {
								String res = new String(binaryData);
								JSONObject json = new JSONObject(res); 
								String message = json.getString("message");
								toast(message); 
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} 
	private void showPopupWindow(View view) {
		View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.pop_chattype, null);
		// One intent is shared by both menu entries; each tap sets its target class and the "1"
		// flag before starting it.
		final Intent i =  new Intent();
		// 创建PopupWindow对象，其中：
		// 第一个参数是用于PopupWindow中的View，第二个参数是PopupWindow的宽度，
		// 第三个参数是PopupWindow的高度，第四个参数指定PopupWindow能否获得焦点
		final PopupWindow popupWindow = new PopupWindow(popupWindow_view,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView tv_add_depart = (TextView) popupWindow_view.findViewById(R.id.tv_add_depart);
		TextView tv_add_pos = (TextView) popupWindow_view.findViewById(R.id.tv_add_pos);
		tv_add_depart.setText("个人客户");
		tv_add_pos.setText("公司客户"); 
		tv_add_depart.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				i.setClass(CustomerPoolActivity.this, PerCustomerActivity.class);// 创建个人客户
				i.putExtra("flag", "1");
				startActivity(i);
				popupWindow.dismiss();
				
			}
		});
		tv_add_pos.setOnClickListener(new OnClickListener() { 
			@Override
			public void onClick(View v) {
				i.setClass(CustomerPoolActivity.this, ComCustomerActivity.class);// 创建公司客户
				i.putExtra("flag", "1");
				startActivity(i);
				popupWindow.dismiss();
				
			}
		});
		// 设置PopupWindow可触摸
		popupWindow.setTouchable(true); 
		// Returning false keeps touches flowing to the popup's own handling, which is what
		// dismisses it on an outside tap.
		popupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				return false;
			}
		});
		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg)); 
		// 设置好参数之后再show
		popupWindow.showAsDropDown(view, -120, 10);
	}

}
