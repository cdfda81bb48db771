/*
 * Shows a paged list of business opportunities fetched from a server and lets the user narrow it
 * with five drop-down filters. onCreate builds the views, turns the parallel key and value arrays
 * into Item lists, registers the pull-to-refresh listener and loads page 1. Each filter header
 * opens one shared selector list, and the type number given to MyAdapterSelect decides which
 * filter field a tapped row writes before load(1) reloads from page 1. The fields sort, manager,
 * follow, status_id, level and page are shared state sent with every request. Pull-down refresh
 * reloads page 1, pull-up load-more appends the next page, and an OK result from a screen started
 * with request code 200 also reloads.
 */
package com.elvidor.hfhp.activity.work.business_opportunity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.elvidor.hfhp.activity.work.customer.ComCustomerDetailActivity;
import com.elvidor.hfhp.activity.work.customer.PerCustomerDetailActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.BusiOppoBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so that lv calls onRefresh and onLoadMore; initEvent registers
 * this activity as that listener.
 */
public class BusiOppoMainActivity extends BaseActivity  implements XListView.IXListViewListener{
	/**
	 * Main list; its rows come from mList through adapter, which paint replaces on every page-1
	 * load.
	 */
	XListView lv;
	MyAdapter adapter;
	/**
	 * One drop-down list shared by all five filters; onClick swaps its adapter and height each
	 * time a header opens it, and ll_select is the container shown or hidden around it.
	 */
	ListView lv_select;
	private LinearLayout ll_select;
	
	/**
	 * Header arrows: the open filter's arrow shows up_gray, and clearDate resets all of them to
	 * down2x.
	 */
	private ImageView img_sort;
	private ImageView img_responsible;
	private ImageView img_follow;
	private ImageView img_stage;
	private ImageView img_level;
	
	/**
	 * Header labels; a selection writes the chosen Item's val here so the header shows the active
	 * filter.
	 */
	private TextView tv_sort;
	private TextView tv_responsible;
	private TextView tv_follow;
	private TextView tv_stage;
	private TextView tv_level;
	
	private LinearLayout ll_addBusiOppo;
	private TextView tv_title;
	private LinearLayout ll_goback;
	
	/**
	 * Keys are what the request sends as the filter parameter, and values are the text the
	 * selector rows show; each key lines up with the value of the same suffix.
	 */
	public static final String SORT_KEY_01 = "1";
	public static final String SORT_KEY_02 = "2";
	public static final String SORT_VAL_01 = "按需联系时间";
	public static final String SORT_VAL_02 = "按创建或转化时间";
	
	/** 我的商机: 0全部;1我负责的;2我创建的;3我管理的*/
	public static final String MANAGER_KEY_01 = "0";
	public static final String MANAGER_KEY_02 = "1";
	public static final String MANAGER_KEY_03 = "2";
	public static final String MANAGER_KEY_04 = "3";
	public static final String MANAGER_VAL_01 = "全部";
	public static final String MANAGER_VAL_02 = "我负责的";
	public static final String MANAGER_VAL_03 = "我创建的";
	public static final String MANAGER_VAL_04 = "我管理的";
	
	/** 跟进情况*/
	public static final String FOLLOW_KEY_01 = "0";
	public static final String FOLLOW_KEY_02 = "1";
	public static final String FOLLOW_KEY_03 = "2";
	public static final String FOLLOW_KEY_04 = "3";
	public static final String FOLLOW_KEY_05 = "4";
	public static final String FOLLOW_KEY_06 = "5";
	public static final String FOLLOW_KEY_07 = "6";
	public static final String FOLLOW_KEY_08 = "7";
	public static final String FOLLOW_KEY_09 = "8";
	
	public static final String FOLLOW_VAL_01 = "全部";
	public static final String FOLLOW_VAL_02 = "今日需联系";
	public static final String FOLLOW_VAL_03 = "本周需联系";
	public static final String FOLLOW_VAL_04 = "本月需联系";
	
	/**
	 * Keys "4" to "8" select counts of days without contact, while keys "1" to "3" select a period
	 * in which contact is due.
	 */
	public static final String FOLLOW_VAL_05 = "1天未联系";
	public static final String FOLLOW_VAL_06 = "3天未联系";
	public static final String FOLLOW_VAL_07 = "7天未联系";
	public static final String FOLLOW_VAL_08 = "15天未联系";
	public static final String FOLLOW_VAL_09 = "30天未联系";
	
	/** 状态*/
	public static final String STATUS_KEY_01 = "0";
	public static final String STATUS_KEY_02 = "1";
	public static final String STATUS_KEY_03 = "2";
	public static final String STATUS_KEY_04 = "3";
	public static final String STATUS_KEY_05 = "4";
	public static final String STATUS_KEY_06 = "5";
	public static final String STATUS_KEY_07 = "6";
	
	public static final String STATUS_VAL_01 = "全部";
	public static final String STATUS_VAL_02 = "初步接洽";
	public static final String STATUS_VAL_03 = "立项跟踪";
	public static final String STATUS_VAL_04 = "拟定方案报价";
	public static final String STATUS_VAL_05 = "签约谈判";
	public static final String STATUS_VAL_06 = "赢单";
	public static final String STATUS_VAL_07 = "输单";
	
	/** 重要程度*/
	public static final String LEVEL_KEY_01 = "0";
	public static final String LEVEL_KEY_02 = "1";
	public static final String LEVEL_KEY_03 = "2";
	public static final String LEVEL_KEY_04 = "3";
	public static final String LEVEL_KEY_05 = "4";
	public static final String LEVEL_KEY_06 = "5";
	
	public static final String LEVEL_VAL_01 = "全部";
	public static final String LEVEL_VAL_02 = "A级";
	public static final String LEVEL_VAL_03 = "B级";
	public static final String LEVEL_VAL_04 = "C级";
	public static final String LEVEL_VAL_05 = "D级";
	public static final String LEVEL_VAL_06 = "E级";
	
	/**
	 * Key and value arrays are parallel: initData pairs index i of one with index i of the other,
	 * so a key array longer than its value array throws ArrayIndexOutOfBoundsException there, and
	 * a shorter one silently drops values.
	 */
	String[] keySort = new String[]{SORT_KEY_01,SORT_KEY_02};
	String[] valSort = new String[]{SORT_VAL_01,SORT_VAL_02};
	String[] keyManager = new String[]{MANAGER_KEY_01,MANAGER_KEY_02,MANAGER_KEY_03,MANAGER_KEY_04};
	String[] valManager = new String[]{MANAGER_VAL_01,MANAGER_VAL_02,MANAGER_VAL_03,MANAGER_VAL_04};
	String[] keyFollow = new String[]{FOLLOW_KEY_01,FOLLOW_KEY_02,FOLLOW_KEY_03,
									  FOLLOW_KEY_04,FOLLOW_KEY_05,FOLLOW_KEY_06,
									  FOLLOW_KEY_07,FOLLOW_KEY_08,FOLLOW_KEY_09};
	String[] valFollow = new String[]{FOLLOW_VAL_01,FOLLOW_VAL_02,FOLLOW_VAL_03,
									  FOLLOW_VAL_04,FOLLOW_VAL_05,FOLLOW_VAL_06,
									  FOLLOW_VAL_07,FOLLOW_VAL_08,FOLLOW_VAL_09};
	String[] keyStatus = new String[]{STATUS_KEY_01,STATUS_KEY_02,STATUS_KEY_03,
									  STATUS_KEY_04,STATUS_KEY_05,STATUS_KEY_06,STATUS_KEY_07};
	String[] valStatus = new String[]{STATUS_VAL_01,STATUS_VAL_02,STATUS_VAL_03,
									  STATUS_VAL_04,STATUS_VAL_05,STATUS_VAL_06,STATUS_VAL_07};
	String[] keyLevel = new String[]{LEVEL_KEY_01,LEVEL_KEY_02,LEVEL_KEY_03,LEVEL_KEY_04,LEVEL_KEY_05,LEVEL_KEY_06};
	String[] valLevel = new String[]{LEVEL_VAL_01,LEVEL_VAL_02,LEVEL_VAL_03,LEVEL_VAL_04,LEVEL_VAL_05,LEVEL_VAL_06};
	
	/**
	 * Built once in initData and never changed; the selector's click handler indexes these lists
	 * by row position, so each list must stay in the same order as the one shown.
	 */
	private List<Item> mListSort = new ArrayList<Item>();
	private List<Item> mListManager = new ArrayList<Item>();
	private List<Item> mListFollow = new ArrayList<Item>();
	private List<Item> mListStatus = new ArrayList<Item>();
	private List<Item> mListLevel = new ArrayList<Item>();
	
	/**
	 * Layout params of lv_select, taken once in initView; onClick rewrites its height and sets it
	 * back on lv_select before each opening.
	 */
	ViewGroup.LayoutParams para;
	
	MyAdapterSelect adaptereSelect;
	
	/**
	 * True means that filter's selector is closed, so the next header tap opens it; clearDate sets
	 * all five back to true, which keeps at most one marked open.
	 */
	private boolean isSort = true;
	private boolean isManager = true;
	private boolean isFollow = true;
	private boolean isStatus = true;
	private boolean isLevel = true;
	
	/**
	 * Backing list shared with MyAdapter by reference, so clearing or appending here changes what
	 * the list shows once the adapter is notified.
	 */
	private List<BusiOppoBean> mList = new ArrayList<BusiOppoBean>();
	
	/**
	 * Current filter keys, starting at the first key of each list; every load sends them unchanged
	 * until a selector row overwrites one.
	 */
	String sort = SORT_KEY_01;
	String manager = MANAGER_KEY_01;
	String follow = FOLLOW_KEY_01;
	String status_id = STATUS_KEY_01;
	String level = LEVEL_KEY_01;
	
	/**
	 * One-based page number sent to the server; type 1 loads reset it to 1 and onLoadMore raises
	 * it.
	 */
	int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_busi_oppo_main);
		
		// initView must run before initEvent and load, since both use lv and the view fields it
		// assigns.
		initView();
		
		initData();
		
		initEvent();
		
		load(1);
	}
	
	private void initView() {
		doTitle();
		
		lv = (XListView) findViewById(R.id.lv);
		lv_select = (ListView) findViewById(R.id.lv_select);
		ll_select = (LinearLayout) findViewById(R.id.ll_select);
		
		img_sort = (ImageView) findViewById(R.id.img_sort);
		img_responsible = (ImageView) findViewById(R.id.img_responsible);
		img_follow = (ImageView) findViewById(R.id.img_follow);
		img_stage = (ImageView) findViewById(R.id.img_stage);
		img_level = (ImageView) findViewById(R.id.img_level);
		
		tv_sort = (TextView) findViewById(R.id.tv_sort);
		tv_responsible = (TextView) findViewById(R.id.tv_responsible);
		tv_follow = (TextView) findViewById(R.id.tv_follow);
		tv_stage = (TextView) findViewById(R.id.tv_stage);
		tv_level = (TextView) findViewById(R.id.tv_level);
		
		// The same params object is mutated later, so every filter shares it.
		para = lv_select.getLayoutParams();
	}
	
	/**
	 * Sets the title and shows the left and right title-bar containers; onClick handles their ids
	 * to leave the screen or start adding an opportunity.
	 */
	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("商机");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_addBusiOppo = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ll_addBusiOppo.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the five Item lists from the parallel arrays, one Item per index, in array order.
	 */
	private void initData() {
		for (int i = 0; i < keySort.length; i++) {
			Item item = new Item();
			item.key = keySort[i];
			item.val = valSort[i];
			
			mListSort.add(item);
		}
		
		for (int i = 0; i < keyManager.length; i++) {
			Item item = new Item();
			item.key = keyManager[i];
			item.val = valManager[i];
			
			mListManager.add(item);
		}
		
		for (int i = 0; i < keyFollow.length; i++) {
			Item item = new Item();
			item.key = keyFollow[i];
			item.val = valFollow[i];
			
			mListFollow.add(item);
		}
		
		for (int i = 0; i < keyStatus.length; i++) {
			Item item = new Item();
			item.key = keyStatus[i];
			item.val = valStatus[i];
			
			mListStatus.add(item);
		}
		
		for (int i = 0; i < keyLevel.length; i++) {
			Item item = new Item();
			item.key = keyLevel[i];
			item.val = valLevel[i];
			
			mListLevel.add(item);
		}
		
		// Replaced in onClick whenever a header opens the selector, with the matching list and
		// type.
		adaptereSelect = new MyAdapterSelect(BusiOppoMainActivity.this, mListSort, 2);
	}
	
	private void initEvent() {
		// Turns on pull-up load-more; together with the listener this makes lv call onRefresh and
		// onLoadMore.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}

	/**
	 * Type 1 replaces the list with the response, while any other type appends to it. The current
	 * filter fields are sent as they stand; type 1 sends page 1, and a failed or empty append
	 * lowers page again.
	 */
	public void load(final int type){
		if(1==type){
			page = 1;
		}
		// A new client per call with a 5000 ms timeout.
		AsyncHttpClient ac = new AsyncHttpClient();
		ac.setTimeout(5000);
		RequestParams params = new RequestParams();
		// User and company ids come from shared preferences, and the five filter keys plus page
		// follow.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("sort", sort);
		params.put("manager", manager);
		params.put("follow", follow);
		params.put("status_id", status_id);
		params.put("level", level);
		params.put("page", page);
		
		// Modal dialog that stays up until onSuccess or onFailure dismisses it.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		ac.get("http://app.crmhost.example/apis/crm/business/business-list-detail", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				
				try {
					// The body is decoded with the platform default charset; JsonUtil.isSuccess
					// decides the branch, and the "result" field is parsed as an array of
					// BusiOppoBean.
					JSONObject json = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(json)){
						if(1==type){
							mList.clear();
							List<BusiOppoBean> list = new ArrayList<BusiOppoBean>();
							list = JSON.parseArray(json.getString("result"),BusiOppoBean.class);
							// An empty first page hides the list and shows the ll_noData
							// placeholder instead.
							if (list.size() == 0) {
								lv.setVisibility(View.GONE);
								findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
							}else{
								paint(list);
								lv.setVisibility(View.VISIBLE);
								findViewById(R.id.ll_noData).setVisibility(View.GONE);
							}
						}else{
							List<BusiOppoBean> list = new ArrayList<BusiOppoBean>();
							list = JSON.parseArray(json.getString("result"),BusiOppoBean.class);
							// An empty append rolls page back so the next pull retries the same
							// number: if page 3 comes back empty, page returns to 2 and the next
							// onLoadMore asks for 3 again.
							if(list.size()==0){
								page--;
								Toast.makeText(BusiOppoMainActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
							}else{
								paintMore(list);
							}
						}
					}else{
						// On a server-reported failure the error message is toasted for either
						// type, the list is emptied under a fresh adapter, and the placeholder is
						// shown.
						JsonUtil.toastWrongMsg(BusiOppoMainActivity.this, json);
						mList.clear();
						adapter = new MyAdapter(BusiOppoMainActivity.this,mList);
						lv.setAdapter(adapter);
						lv.setVisibility(View.GONE);
						findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Parse errors are only logged; the dialog is already dismissed and the list
					// keeps what it showed.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
				dlg.dismiss();
				// A failed append lowers page so the same page is asked for again; a page-1 load
				// keeps page at 1.
				if(1!=type){
					page--;
				}
				
				Toast.makeText(BusiOppoMainActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Copies the new page into mList and binds a new MyAdapter to it, so later appends through
	 * paintMore reach this adapter.
	 */
	private void paint(List<BusiOppoBean> list) {
		mList.clear();
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		adapter = new MyAdapter(BusiOppoMainActivity.this,mList);
		lv.setAdapter(adapter);
	}
	
	/**
	 * Appends to mList and calls update with that same list, which refreshes the rows through
	 * notifyDataSetChanged; adapter must already exist from an earlier paint.
	 */
	private void paintMore(List<BusiOppoBean> list){
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		// After an append page is normally 2 or more, so the list scrolls to its last row.
		if(1!=page){
			lv.setSelection(lv.getCount());
		}
		adapter.update(mList);
	}
	
	/**
	 * Binds BusiOppoBean rows to item_busi_oppo views; it holds the list it is given by reference
	 * and does not copy it.
	 */
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<BusiOppoBean> data;
		
		MyAdapter(Context mContext,List<BusiOppoBean> data){
			this.mContext=mContext;
			this.data=data;
		}

		public void update(List<BusiOppoBean> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		
		/**
		 * Empties the list it holds, which after paint is mList itself.
		 */
		public void clear(){
			this.data.clear();
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row id is just the position.
			return i;
		}

		@Override
		public View getView(final int i, View v, ViewGroup g) {
			final BusiOppoBean item=(BusiOppoBean) getItem(i);
		
			ViewHolder vh;
			// Inflates and caches child views only when no recycled view is passed in; a recycled
			// view gets its holder back from the tag.
			if(null==v){
				v=LayoutInflater.from(mContext).inflate(R.layout.item_busi_oppo, null);
				vh = new ViewHolder();
				vh.ll=(LinearLayout) v.findViewById(R.id.item_ll);
				vh.tv_name=(TextView) v.findViewById(R.id.item_tv_name);
				vh.tv_date=(TextView) v.findViewById(R.id.item_tv_date);
				vh.img_head=(ImageCircleView) v.findViewById(R.id.item_imgHead);
			
				v.setTag(vh);
			}else{
				vh = (ViewHolder) v.getTag();
			}
			
			if(0==i){
				v.setVisibility(View.VISIBLE);
			}
			// The avatar URL is the server root followed by the bean's head_pic path, loaded by
			// Picasso into the circular image.
			Picasso.with(BusiOppoMainActivity.this).load("http://app.crmhost.example/"+item.getHead_pic()).into(vh.img_head);
			vh.tv_name.setText(item.getUsername());
			vh.tv_date.setText(item.getLast_time());
			
			// A fresh listener on each bind captures this row's item, so a recycled view opens the
			// bean it now shows.
			v.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Type "1" opens the personal customer detail, and any other value, null
					// included, opens the company detail; both pass flag "1", the customer id and
					// the type, with request code 200 so an OK result reloads page 1.
					if("1".equals(item.getType())){
						intent.setClass(BusiOppoMainActivity.this, PerCustomerDetailActivity.class);//个人客户详情
						intent.putExtra("flag", "1");
						intent.putExtra("customer_id", item.getCustorm_id());
						intent.putExtra("type", item.getType());
						startActivityForResult(intent,200);
					}else{
						intent.setClass(BusiOppoMainActivity.this, ComCustomerDetailActivity.class);//公司客户详情
						intent.putExtra("flag", "1");
						intent.putExtra("customer_id", item.getCustorm_id());
						intent.putExtra("type", item.getType());
						startActivityForResult(intent,200);
					}
				}
			});
			
			return v;
		}
	}
	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	private static class ViewHolder{
		LinearLayout ll;
		ImageCircleView img_head;
		TextView tv_name;
		TextView tv_date;
	}
	/**
	 * One selector row: key is sent to the server, and val is shown in the row and copied to the
	 * header.
	 */
	public static class Item{
		public String key;
		public String val;
	}
	
	/**
	 * Resets all five arrows and open flags; it leaves ll_select visible, so each caller hides it
	 * itself when needed.
	 */
	private void clearDate(){
		img_sort.setImageResource(R.drawable.down2x);
		img_responsible.setImageResource(R.drawable.down2x);
		img_follow.setImageResource(R.drawable.down2x);
		img_stage.setImageResource(R.drawable.down2x);
		img_level.setImageResource(R.drawable.down2x);
		isSort = true;
		isManager = true;
		isFollow = true;
		isStatus = true;
		isLevel = true;
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode!=RESULT_OK){
			return;
		}
		if(requestCode==200){
			load(1);
		}
	}
	
	/**
	 * Dispatches taps by view id: title-bar buttons, the five filter headers, and the overlay v
	 * that closes the selector.
	 */
	public  void onClick(View v) {
		switch(v.getId()){
		
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
			
		case R.id.titlebar_right_ll://添加商机
			Intent intent = new Intent();
			intent.setClass(this, AddBusiOppoActivity.class);
			startActivityForResult(intent, 200);
			break;
		
		// Height is 45 dp per row, capped at 7 rows: follow has 9 items and gets 7 × 45 dp and
		// scrolls, while sort has 2 and gets 90 dp.
		case R.id.ll_sort://排序
			// On the closed state clearDate first resets any other open header, then this one
			// opens; a second tap hides the selector.
			if(isSort){
				clearDate();
				if(mListSort.size()>7){
					para.height = MathUtil.dip2px(this, 45)*7;
				}else{
					para.height = MathUtil.dip2px(this, 45)*mListSort.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_sort.setImageResource(R.drawable.up_gray);
				// Type 1 tells the selector's click handler to write sort; the other headers pass
				// 2 to 5 for manager, follow, status_id and level.
				adaptereSelect = new MyAdapterSelect(BusiOppoMainActivity.this, mListSort, 1);
				lv_select.setAdapter(adaptereSelect);
				isSort = false;
			}else{
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
			
		case R.id.ll_responsib://我的商机
			if(isManager){
				clearDate();
				if(mListManager.size()>7){
					para.height = MathUtil.dip2px(this, 45)*7;
				}else{
					para.height = MathUtil.dip2px(this, 45)*mListManager.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_responsible.setImageResource(R.drawable.up_gray);
				adaptereSelect = new MyAdapterSelect(BusiOppoMainActivity.this, mListManager, 2);
				lv_select.setAdapter(adaptereSelect);
				isManager = false;
			}else{
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
			
		case R.id.ll_follow://跟进情况
			if(isFollow){
				clearDate();
				if(mListFollow.size()>7){
					para.height = MathUtil.dip2px(this, 45)*7;
				}else{
					para.height = MathUtil.dip2px(this, 45)*mListFollow.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_follow.setImageResource(R.drawable.up_gray);
				adaptereSelect = new MyAdapterSelect(BusiOppoMainActivity.this, mListFollow, 3);
				lv_select.setAdapter(adaptereSelect);
				isFollow = false;
			}else{
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
			
		case R.id.ll_stage://状态
			if(isStatus){
				clearDate();
				if(mListStatus.size()>7){
					para.height = MathUtil.dip2px(this, 45)*7;
				}else{
					para.height = MathUtil.dip2px(this, 45)*mListStatus.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_stage.setImageResource(R.drawable.up_gray);
				adaptereSelect = new MyAdapterSelect(BusiOppoMainActivity.this, mListStatus, 4);
				lv_select.setAdapter(adaptereSelect);
				isStatus = false;
			}else{
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.ll_level:
			if(isLevel){
				clearDate();
				if(mListLevel.size()>7){
					para.height = MathUtil.dip2px(this, 45)*7;
				}else{
					para.height = MathUtil.dip2px(this, 45)*mListLevel.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_level.setImageResource(R.drawable.up_gray);
				adaptereSelect = new MyAdapterSelect(BusiOppoMainActivity.this, mListLevel, 5);
				lv_select.setAdapter(adaptereSelect);
				isLevel = false;
			}else{
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		// Tapping v closes the selector and leaves every filter unchanged.
		case R.id.v:
			ll_select.setVisibility(View.GONE);
			clearDate();
			break;
		}
	}
	
	/**
	 * Selector rows for one filter list; a tapped row writes its filter and reloads.
	 */
	public class MyAdapterSelect extends BaseAdapter{
		Context mContext;
		List<Item> data;
		/**
		 * Chooses which filter field a tap writes: 1 sort, 2 manager, 3 follow, 4 status_id, 5
		 * level.
		 */
		int type;
		
		MyAdapterSelect(Context mContext,List<Item> data,int type){
			this.type = type;
			this.mContext=mContext;
			this.data=data;
		}
		
		public void update(List<Item> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		
		public void clear(){
			this.data.clear();
			adaptereSelect.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View v, ViewGroup g) {
			final Item item=(Item) getItem(position);
			
			ViewHolderSelect vh;
			if(null==v){
				v=LayoutInflater.from(mContext).inflate(R.layout.item_select, null);
				vh = new ViewHolderSelect();
				vh.tv_content = (TextView) v.findViewById(R.id.item_tv_content);
				v.setTag(vh);
			}else{
				vh = (ViewHolderSelect) v.getTag();
			}
			
			if(0==position){
				v.setVisibility(View.VISIBLE);
			}
			
			vh.tv_content.setText(item.val);
			
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each case hides the selector, resets the headers, copies the tapped Item
					// into its header label and filter field, and reloads from page 1; position
					// indexes the named list and not data, which match because onClick passes that
					// same list with that type.
					switch (type) {
					case 1:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_sort.setText(mListSort.get(position).val);
						sort = mListSort.get(position).key;
						load(1);
						break;
					case 2:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_responsible.setText(mListManager.get(position).val);
						manager = mListManager.get(position).key;
						load(1);
						break;
					case 3:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_follow.setText(mListFollow.get(position).val);
						follow = mListFollow.get(position).key;
						load(1);
						break;
					case 4:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_stage.setText(mListStatus.get(position).val);
						status_id = mListStatus.get(position).key;
						load(1);
						break;
					case 5:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_level.setText(mListLevel.get(position).val);
						level = mListLevel.get(position).key;
						load(1);
						break;
					}
				}
			});
			return v;
		}
	}
	/**
	 * Caches the row's text view for recycled selector rows.
	 */
	private static class ViewHolderSelect{
		TextView tv_content;
		CheckBox cb;
	}
	
	/**
	 * Stops both the pull-down refresh and the pull-up load-more indicators on lv.
	 */
	private void onLoad(){
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Posted to run 500 ms later; it empties the list and reloads page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page=1;
				// no adapter exists yet if the first load failed
				if(adapter != null){
					adapter.clear();
				}
				load(1);
				// load returns as soon as the request is sent, so the indicator stops here while
				// the progress dialog from load covers the wait.
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is raised before the request and is lowered again if that request
				// fails or returns nothing.
				page++;
				// Type 2 appends the response to the current rows instead of replacing them.
				load(2);
				onLoad();
			}
		}, 500);
	}
}
