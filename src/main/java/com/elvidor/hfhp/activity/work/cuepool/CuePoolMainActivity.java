/*
 * Shows a paged list of sales clues loaded from the server, with sorting by creation date, two
 * drop-down filters (status and source) and an edit mode for acting on checked rows. Each change
 * of sort or filter updates the sort, leads_type or source field and calls load(1), which rebuilds
 * mList from page 1; pull-up calls load(2) to append the next page. In edit mode, row taps fill
 * two parallel selection stores, state (row positions) and cueIds (clue ids), which the receive,
 * distribute and delete buttons read. A separate is-leader request decides which of those three
 * buttons is visible, and any child screen opened with request code 200 that returns RESULT_OK
 * triggers a fresh reload.
 */
package com.elvidor.hfhp.activity.work.cuepool;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.clue.AddClueActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ClueBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 线索池
 */
public class CuePoolMainActivity extends BaseActivity implements XListView.IXListViewListener {

	//筛选
    public static final String SCREEN_KEY_01 = "0";     //全部
    /**
     * Each SCREEN_KEY is the leads_type value sent to the server, and the SCREEN_VAL beside it is
     * the label shown for it; the two are paired only through keyScreen and valScreen below.
     */
    public static final String SCREEN_VAL_01 = "全部";
    public static final String SCREEN_KEY_02 = "2";     //非释放线索
    public static final String SCREEN_VAL_02 = "非释放线索";
    public static final String SCREEN_KEY_03 = "1";     //释放线索
    public static final String SCREEN_VAL_03 = "释放线索";
    public static final String SCREEN_KEY_04 = "3";     //我创建的
    public static final String SCREEN_VAL_04 = "我创建的";
    public static final String SCREEN_KEY_05 = "4";     //他人创建的
    public static final String SCREEN_VAL_05 = "他人创建的";
	
	// 布局相关
	private TextView tv_title;
	private LinearLayout ll_goback;
	private TextView tv_goback;
	private LinearLayout ll_addClue;

	private TextView tv_createDate;
	private TextView tv_screen;
	private TextView tv_source;
	private TextView tv_edit;
	private TextView tv_all;

	private ImageView img_createDateTop;
	private ImageView img_createDateBottom;
	private ImageView img_screen;
	private ImageView img_source;

	/**
	 * Main clue list; it supplies the pull-down refresh and pull-up load-more callbacks through
	 * IXListViewListener.
	 */
	XListView lv;
	ListView lv_select;
	private LinearLayout ll_select; // 筛选显示的布局
	/**
	 * Taken once from lv_select in initView and reused; onClick rewrites its height each time a
	 * filter panel opens.
	 */
	ViewGroup.LayoutParams para; // 筛选显示的布局的属性，用于动态添加长度
	private LinearLayout ll_deal;       //编辑时，显示此布局

	/**
	 * Key and label arrays are matched by index, so initDate needs both arrays of each pair to be
	 * the same length.
	 */
	String[] keyScreen = {SCREEN_KEY_01, SCREEN_KEY_02, SCREEN_KEY_03, SCREEN_KEY_04, SCREEN_KEY_05};
	String[] valScreen = {SCREEN_VAL_01, SCREEN_VAL_02, SCREEN_VAL_03, SCREEN_VAL_04, SCREEN_VAL_05};
	/**
	 * Eleven source entries; key "0" is the all-sources option and is also the initial value of
	 * the source field.
	 */
	String[] keySource = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10" };
	String[] valSource = { "全部", "网络营销", "促销活动", "会议销售", "搜索引擎", "互联网广告", "平面媒体广告", "电视媒体广告", "合作伙伴", "员工介绍", "其他" };
	
    /**
     * True while sort is "1"; each tap on the date header flips both together.
     */
    private boolean isCreateDate = true;    //创建时间筛选类型
    /**
     * A true isScreen or isSource flag means the next tap on that header opens its panel;
     * clearDate sets both back to true.
     */
    private boolean isScreen = true;        //状态筛选类型
    private boolean isSource = true;        //来源筛选类型
    private boolean isAll = true;           //是否设置为全选
    /**
     * True means browse mode, with checkboxes hidden and row taps opening the detail screen; false
     * means edit mode, with row taps toggling selection.
     */
    private boolean isCheckBox=true;        //是否为非编辑状态（隐藏复选框）

    private List<Item> mListScreen = new ArrayList<Item>();    //状态筛选数据
    private List<Item> mListSource = new ArrayList<Item>();    //来源筛选数据

	private List<ClueBean> mList = new ArrayList<ClueBean>();     //listView的数据
	MyAdapter adapter;                               //listView的适配器
	MyAdapterSelect adaptereSelect;                  //筛选listView的适配器
	
	/**
	 * A key is present only for a checked row, so state.size() is the "anything selected?" test
	 * used by the action buttons. Keys are adapter positions, so they are only valid for the list
	 * as currently loaded.
	 */
	HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();  //存放选中条目的位置

	/**
	 * Kept in step with state by the row click handler, selectAll and clearAll; the action buttons
	 * send these ids, not the positions.
	 */
	ArrayList<String> cueIds = new ArrayList<String>();     //选中的线索ID
	
	/**
	 * These four fields form the query for every load call; load reads their current values at
	 * call time.
	 */
	String sort = "1";   //排序
	String leads_type = "0";   //状态筛选
	String source = "0";  //来源筛选
	/**
	 * Incremented before load(2) by onLoadMore and decremented again if that page is empty or the
	 * request fails, so a retry asks for the same page.
	 */
	int page = 1;     //页码

	/** Handler */
	private Handler mHandler;

	/**
	 * Views are bound before initDate and initEvent because both use them; the list request and
	 * the leader check then run at the same time.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cuepool);

		initView();  //初始化view
		initDate();  //初始化数据
		initEvent();  //初始化事件
		mHandler = new Handler();   //创建handler
		load(1);      //刷新列表
		loadIsLeader();
	}

	private void initView() {
		doTitle();
		
		tv_createDate = (TextView) findViewById(R.id.tv_createDate);
		tv_screen = (TextView) findViewById(R.id.tv_screen);
		tv_source = (TextView) findViewById(R.id.tv_source);
		img_createDateTop = (ImageView) findViewById(R.id.img_createDateTop);
		img_createDateBottom = (ImageView) findViewById(R.id.img_createDateBottom);
		img_screen = (ImageView) findViewById(R.id.img_screen);
		img_source = (ImageView) findViewById(R.id.img_source);
		lv = (XListView) findViewById(R.id.lv);
		lv_select = (ListView) findViewById(R.id.lv_select);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		ll_deal = (LinearLayout) findViewById(R.id.ll_deal);
		tv_edit=(TextView)findViewById(R.id.tv_edit);
		tv_all=(TextView)findViewById(R.id.tv_all);

		// Holds a reference to the select list's own LayoutParams, so changing para.height and
		// calling setLayoutParams resizes that list.
		para = lv_select.getLayoutParams();
	}

	/**
	 * 设置标题栏左右两端按钮
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("线索池");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		tv_goback = (TextView) findViewById(R.id.titlebar_left_Txt);
		
		ll_addClue = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_addClue.setVisibility(View.VISIBLE);
	}

	/**
	 * Turns the key and label arrays into Item lists for the two filter panels.
	 */
	private void initDate() {

		//添加状态筛选数据
		for (int i = 0; i < keyScreen.length; i++) {
			Item item = new Item();
			item.key = keyScreen[i];
			item.val = valScreen[i];
			mListScreen.add(item);
		}
		
		//添加来源的筛选数据
		for (int i = 0; i < keySource.length; i++) {
			Item item = new Item();
			item.key = keySource[i];
			item.val = valSource[i];
			mListSource.add(item);
		}

		// This adapter is never attached to lv_select here; onClick builds a new one for the
		// matching list each time a panel opens.
		adaptereSelect = new MyAdapterSelect(CuePoolMainActivity.this,
				mListScreen, 2);
	}

	/**
	 * type 1 reloads from page 1 and replaces the list; type 2 appends the page already chosen by
	 * onLoadMore. Any other value sends the request but changes nothing on success.
	 */
	public void load(final int type) {
		if (1 == type) {
			page = 1;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout is given in milliseconds: 1000 * 5 = 5 seconds.
		client.setTimeout(1000 * 5);

		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("sort", sort);
		params.put("leads_type", leads_type);
		params.put("source", source);
		params.put("page", page);

		final ProgressDialog dlg = ProgressDialog.show(
				CuePoolMainActivity.this, "", "请稍等");

		client.get("http://app.example/apis/crm/leadslist/leads-pool-list",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The dialog is dismissed before parsing so it still closes if parsing
						// throws below.
						dlg.dismiss();
						try {
							// The body must be a JSON object whose "result" field holds an array
							// that fastjson maps onto ClueBean.
							JSONObject obj = new JSONObject(new String(arg2));

							if (JsonUtil.isSuccess(obj)) {
								if (1 == type) {
									mList.clear();
									List<ClueBean> list = JSON.parseArray(
											obj.getString("result"),ClueBean.class);

									// An empty first page hides the list and shows the ll_noData
									// placeholder instead.
									if (list.size() == 0) {
										// 显示“暂无数据”
										lv.setVisibility(View.GONE);
										findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
									} else {
										paint(list);
										lv.setVisibility(View.VISIBLE);
										findViewById(R.id.ll_noData).setVisibility(View.GONE);
									}
								} else if (2 == type) {
									List<ClueBean> list = JSON.parseArray(
											obj.getString("result"),ClueBean.class);
									if (list.size() != 0) {
										paintMore(list);
									} else {
										// An empty extra page means there is no more data, so the
										// page that onLoadMore advanced is rolled back.
										page--;
									}
								}
							} else {
								// 显示“暂无数据”
								lv.setVisibility(View.GONE);
								findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						// A first-page load already set page to 1, so only a load-more advance
						// needs undoing.
						if (1 != type) {
							page--;
						}
						Toast.makeText(CuePoolMainActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	
	/**
	 * A new adapter is created over mList itself, so later changes to mList appear after any
	 * notifyDataSetChanged call.
	 */
	private void paint(List<ClueBean> list){
		mList.clear();
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		
		adapter = new MyAdapter(CuePoolMainActivity.this, mList);
		lv.setAdapter(adapter);
	}
	private void paintMore(List<ClueBean> list){
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		
		// Past the first page, the list jumps to its last row so the appended items are in view.
		if (1 != page) {
			lv.setSelection(lv.getCount());
		}
		adapter.update(mList);
	}
	
	/**
	 * Asks the server whether the current user is a leader: "1" shows distribute and delete and
	 * hides receive; any other value shows only receive.
	 */
	private void loadIsLeader() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		client.post("http://app.example/apis/common/is-leader", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject obj = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(obj)) {
								JSONObject result=new JSONObject(obj.getString("result"));
								if("1".equals(result.getString("is_leader"))){
									findViewById(R.id.tv_receive).setVisibility(View.GONE);
									findViewById(R.id.tv_distribution).setVisibility(View.VISIBLE);
									findViewById(R.id.tv_del).setVisibility(View.VISIBLE);
								}else {
									findViewById(R.id.tv_receive).setVisibility(View.VISIBLE);
									findViewById(R.id.tv_distribution).setVisibility(View.GONE);
									findViewById(R.id.tv_del).setVisibility(View.GONE);
								}
							} else {
								// A response that is not a success leaves all three buttons as the
								// layout defines them.
								JsonUtil.toastWrongMsg(CuePoolMainActivity.this,
										obj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Toast.makeText(CuePoolMainActivity.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	//清空筛选条件
	private void clearDate() {
		img_screen
				.setImageResource(R.drawable.down2x);
		img_source
		.setImageResource(R.drawable.down2x);
		isScreen = true;
		isSource=true;
	}
	
	// 全选
	private void selectAll() { 
		state.clear();
		cueIds.clear();
		for (int i = 0; i < mList.size(); i++) {
			state.put(i, true);
			cueIds.add(mList.get(i).getId());
		}
		if (adapter != null) {
			adapter.update(mList);
		}
	}
     
	// 全不选
	private void clearAll() {
		state.clear();
		cueIds.clear();
		if (adapter != null) {
			adapter.update(mList);
		}
	}
	
	//进行编辑操作
	public void edit(){
		isCheckBox=false;
		state.clear();
		cueIds.clear();
		if (adapter != null) {
			adapter.update(mList);
		}
		
		tv_edit.setVisibility(View.GONE);
		ll_deal.setVisibility(View.VISIBLE);
		
		tv_goback.setVisibility(View.VISIBLE);
		ll_goback.setVisibility(View.GONE);
		
	}
	
	//取消对线索的编辑
	public void cancelEdit(){
		isCheckBox=true;
		state.clear();
		cueIds.clear();
		if (adapter != null) {
			adapter.update(mList);
		}

		tv_edit.setVisibility(View.VISIBLE);
		ll_deal.setVisibility(View.GONE);
		
		tv_goback.setVisibility(View.GONE);
		ll_goback.setVisibility(View.VISIBLE);
	}

	//领取线索
	private void receiverClue(String clueIDs){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("id", clueIDs);
		params.put("apply_user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.example/apis/crm/leads/application-leads", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj=new JSONObject(new String(arg2));
					// Runs before the success check, so JsonUtil.toastWrongMsg gets the response
					// in both outcomes.
					JsonUtil.toastWrongMsg(CuePoolMainActivity.this, obj);
					if(JsonUtil.isSuccess(obj)){
						cancelEdit();
						load(1);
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
	
	//删除对话框
	private void dialog(final String clueIDs){
		View view = View.inflate(this, R.layout.dialog_del, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button bt_left = (Button) view.findViewById(R.id.tv_left);
		Button bt_right = (Button) view.findViewById(R.id.tv_right);
		
		tv_title.setText("确定删除线索");
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		dialog.setContentView(view);
		dialog.show();
		
		bt_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		bt_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delClue(clueIDs);
				dialog.cancel();
			}
		});
		
	}
	
	//删除线索
	private void delClue(String clueIDs){
		AsyncHttpClient client=new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("leads_id", clueIDs);
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		
		final ProgressDialog dlg=ProgressDialog.show(this, "", "请稍等");
		
		client.post("http://app.example/apis/crm/leads/delete-leads", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj=new JSONObject(new String(arg2));
					JsonUtil.toastWrongMsg(CuePoolMainActivity.this, obj);
					if(JsonUtil.isSuccess(obj)){
						cancelEdit();
						load(1);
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		// 200 is the request code used for add, search, detail and distribute screens, so a
		// RESULT_OK return from any of them refreshes the list.
		if (requestCode == 200) {
			cancelEdit();
			load(1);
		} 
	}

	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		// The first tap sorts with "2" and shows the up arrow; the next tap returns to "1". Each
		// tap closes any open filter panel and reloads.
		case R.id.ll_createDate:     //按创建时间筛选
			if (isCreateDate) {
				img_createDateTop
						.setImageResource(R.drawable.up2x);
				img_createDateBottom
						.setImageResource(R.drawable.down2x);
				ll_select.setVisibility(View.GONE);
				clearDate();
				sort = "2";
				load(1);
				isCreateDate = false;
			} else {
				img_createDateTop
						.setImageResource(R.drawable.up_gray);
				img_createDateBottom
						.setImageResource(R.drawable.down_blue);
				clearDate();
				ll_select.setVisibility(View.GONE);
				sort = "1";
				load(1);
				isCreateDate = true;
				
			}
			break;
		case R.id.ll_screen:      //按状态筛选
			if (isScreen) {
				clearDate();
				
				// Each row is 45dp tall and the panel shows at most seven rows. For example, the
				// five status items give 5 × 45dp, while the eleven sources are capped at 7 × 45dp
				// and scroll.
				if (mListScreen.size() > 7) {
					para.height = MathUtil.dip2px(this, 45.0F) * 7;
				} else {
					para.height = MathUtil.dip2px(this, 45.0F)
							* mListScreen.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_screen.setImageResource(R.drawable.up_gray);
				
				// Type 1 makes a row tap write leads_type; type 2 writes source.
				adaptereSelect = new MyAdapterSelect(
						CuePoolMainActivity.this, mListScreen, 1);
				lv_select.setAdapter(adaptereSelect);
				
				isScreen = false;
			} else {
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.ll_source:   // 来源筛选
			if (isSource) {
				clearDate();
				
				if (mListSource.size() > 7) {
					para.height = MathUtil.dip2px(this, 45.0F) * 7;
				} else {
					para.height = MathUtil.dip2px(this, 45.0F)
							* mListSource.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_source.setImageResource(R.drawable.up_gray);
				
				adaptereSelect = new MyAdapterSelect(
						CuePoolMainActivity.this, mListSource, 2);
				lv_select.setAdapter(adaptereSelect);
				
				isSource = false;
			} else {
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.v:  //隐藏筛选框
			ll_select.setVisibility(View.GONE);
			clearDate();
			
			break;
			
		case R.id.titlebar_left_ll:  //关闭本页面
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:  //打开添加线索页面
			i.setClass(this, AddClueActivity.class);
			i.putExtra("flag", "0");
			startActivityForResult(i, 200);
			break;
		case R.id.titlebar_right_ll_search:  //打开线索搜索页面
			i.setClass(this, SearchCuepoolActivity.class);
			startActivityForResult(i, 200);
		default:
			break;
		}
	}

	private void initEvent() {
		// Turns on the pull-up footer; together with the listener this routes gestures to
		// onRefresh and onLoadMore.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		
		findViewById(R.id.tv_edit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edit();
			}
		});
		
		findViewById(R.id.titlebar_left_Txt).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelEdit();
			}
		});
		
		findViewById(R.id.tv_receive).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(state.size()==0){
					toast("请选择线索");
				}else{
					// Joins the selected ids with commas, e.g. ["12", "15", "20"] becomes
					// "12,15,20".
					String clueIDs=cueIds.get(0);
					if(cueIds.size()>1){
						for (int i = 1; i < cueIds.size(); i++) {
							clueIDs=clueIDs+","+cueIds.get(i);
						}		
					}
					receiverClue(clueIDs);
				}
			}
		});
		
		findViewById(R.id.tv_distribution).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(state.size()==0){
					toast("请选择线索");
				}else{
					Intent i=new Intent();
					// Passes the id list itself rather than a joined string; the returned result
					// goes through onActivityResult with code 200.
					i.putStringArrayListExtra("clueID", cueIds);
					i.setClass(CuePoolMainActivity.this, DistributionClueActivity.class);
					startActivityForResult(i, 200);
				}
			}
		});
		
		findViewById(R.id.tv_del).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(state.size()==0){
					toast("请选择线索");
				}else{
					String clueIDs=cueIds.get(0);
					if(cueIds.size()>1){
						for (int i = 1; i < cueIds.size(); i++) {
							clueIDs=clueIDs+","+cueIds.get(i);
						}		
					}
					dialog(clueIDs);
				}
			}
		});
		
		findViewById(R.id.tv_all).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isAll tracks what the button will do next, and the button label names that
				// action.
				if(isAll){
					selectAll();
					tv_all.setText("全不选");
				}else {
					clearAll();
					tv_all.setText("全选");
				}
				isAll=!isAll;
			}
		});
		
	}

	/**
	 * Ends the refresh and load-more animations; the callers run it right after starting the
	 * request, not when the response arrives.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
				// The adapter holds the same list object as mList, so this only notifies the view
				// that it is now empty.
				if (adapter != null) adapter.clear();
				load(1);
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// 上拉查看更多
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request; load rolls it back if the page comes
				// back empty or the request fails.
				page++;
				load(2);
				onLoad();
			}
		}, 500);
	}

	/**
	 * listView子项实体
	 */
	public static class Item {
		public String key;
		public String val;
	}

	/**
	 * listview缓存显示信息
	 */
	private static class ViewHolder {
		TextView tv_content; // 条目里面的文本显示
		CheckBox cb;
	}
	

	/**
	 * 适配 筛选ListView的适配器
	 */
	public class MyAdapterSelect extends BaseAdapter {
		Context mContext;
		List<Item> data;
		/**
		 * 1 means the status filter and 2 means the source filter; any other value makes row taps
		 * only leave edit mode.
		 */
		int type = -1; // 类型分为来源和状态

		MyAdapterSelect(Context context, List<Item> items, int type) {
			this.type = type;
			mContext = context;
			data = items;
		}

		public void update(List<Item> items) {
			data = items;
			notifyDataSetChanged();
		}

		public void clear() {
			data.clear();
			adaptereSelect.notifyDataSetChanged();
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final Item item = (Item) getItem(position);
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_select, null);
				vh = new ViewHolder();
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.item_tv_content);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (0 == position) {
				convertView.setVisibility(View.VISIBLE);
			}
			vh.tv_content.setText(item.val);

			convertView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Leaves edit mode first, because state holds row positions that would mark
					// the wrong rows once the list is reloaded.
					cancelEdit();
					switch (type) {
					case 1:
						ll_select.setVisibility(View.GONE);
						clearDate();
						// Reads from the list chosen by type rather than data; for the adapters
						// built in onClick these are the same list.
						tv_screen
								.setText(mListScreen.get(position).val);
						leads_type=mListScreen.get(position).key;
						load(1);
						break;
					case 2:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_source
								.setText(mListSource.get(position).val);
						source=mListSource.get(position).key;
						load(1);
						break;
					default:
						break;
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * 适配器（listView的适配器）
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ClueBean> data;

		MyAdapter(Context context, List<ClueBean> items) {
			mContext = context;
			data = items;
		}

		public void clear() {
			data.clear();
			notifyDataSetChanged();
		}

		public void update(List<ClueBean> items) {
			data = items;
			notifyDataSetChanged();
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			final ClueBean item = (ClueBean) getItem(position);
			ViewHolder vh;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
				vh = new ViewHolder();
				vh.tv_content = (TextView) convertView
						.findViewById(R.id.item_tv_content);
				// Only this adapter looks up the checkbox; the filter adapter leaves vh.cb unset.
				vh.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			if (0 == position) {
				convertView.setVisibility(View.VISIBLE);
			}
			vh.tv_content.setText(item.getContacts_name());
			
			if(isCheckBox){
				vh.cb.setVisibility(View.GONE);
			}else {
				vh.cb.setVisibility(View.VISIBLE);
			}
			
			// Views are reused while scrolling, so the checked mark is set from state on every
			// bind; otherwise a reused row would keep the previous row's mark.
			vh.cb.setChecked(state.get(position) != null ? true : false);

			// A final copy is needed so the anonymous click listener can reach this row's
			// checkbox.
			final ViewHolder vh1 = vh;
			convertView.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// In browse mode a tap opens the clue detail with the clue id and its
					// creator's id; code 200 makes a RESULT_OK return reload the list.
					if(isCheckBox){
						Intent i=new Intent();
						i.setClass(CuePoolMainActivity.this, ClueInfoActivity01.class);
						i.putExtra("clueID", item.getId());
						i.putExtra("createPersonID", item.getUser_id());
						startActivityForResult(i, 200);
					}else{
						// Each toggle updates the checkbox, cueIds and state together so the three
						// stay consistent; remove takes out the first matching id.
						if (vh1.cb.isChecked()) {
							vh1.cb.setChecked(false);
							cueIds.remove(item.getId());
							state.remove(position);
						} else {
							vh1.cb.setChecked(true);
							cueIds.add(item.getId());
							state.put(position, true);
						}
					}
				}
			});

			return convertView;
		}

	}

}
