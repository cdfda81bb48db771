/*
 * Shows one staff member's sales dashboard for a chosen period: a completion-rate gauge, four
 * sales-funnel counts and a list of monthly bars. onCreate reads the user id and name from the
 * intent and loads the current month from three statistics endpoints. It then builds a horizontal
 * strip of period buttons. Tapping a button marks it selected and repeats the three requests with
 * that button's time_type and statistics_times. Each response updates its own views from the HTTP
 * callback. The bar list depends on bigWidth and bigNum, which loadColumn's callback sets before
 * it creates the bar adapter.
 */
package com.elvidor.hfhp.activity.work.dashboard;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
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
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 员工仪表盘
 */
public class StfDashboardActivity extends BaseActivity{

	mListView lv;
	MyAdapter adapter;
	List<Item> mList = new ArrayList<Item>();
	TextView tv_title;
	HorizontalScrollView scrollView;
	/**
	 * str holds the period labels in build order (本年, 本季度, 本月, earlier months, maybe the previous
	 * year last); strReal is str reversed, the order shown in the grid.
	 */
	String[] str;
	String[] strReal;
	GridView gv;
	ViewGroup.LayoutParams para;
	MyGridViewAdapter adapterGridView;
	/**
	 * Makes the period strip scroll to its end only once, on the first bind of its last cell.
	 */
	Boolean isFirst = true;
	String userID = "";
	String name = "";
	LinearLayout ll_goback;
	
	/**
	 * date is taken from ca; doData also moves ca back a year when it reaches January.
	 */
	Calendar ca = Calendar.getInstance();
	private Date date = new Date();
	private TextView tv_targertMoney,tv_trueMoney;
	private TextView tv_saleFunnel_01,tv_saleFunnel_02,tv_saleFunnel_04,tv_saleFunnel_05;
	/**
	 * screenWidth is the phone width in pixels, bigWidth is the pixel length of the longest bar,
	 * and bigNum is the largest monthly price, which all bars scale against.
	 */
	private int screenWidth,bigWidth,bigNum;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// These keys match the extras Fragment_StfDashboard puts when a staff row is tapped.
		userID = getIntent().getStringExtra("userID");
		name = getIntent().getStringExtra("name");
		
		screenWidth = MathUtil.getPhonePX(this);
		
		setContentView(R.layout.activity_public_dashboard);
		screenWidth = MathUtil.getPhonePX(this);
		// Views must be found before the loads start and before initData02, because their
		// callbacks and doData use them.
		initView();
	
		date = ca.getTime();
		// The first view is the current month: time_type "1" with a "yyyy-MM" value.
		loadCompletionRate("1",DateUtil.formatDateToString(date,"yyyy-MM"));
		loadFunnel("1",DateUtil.formatDateToString(date,"yyyy-MM"));
		loadColumn("1",DateUtil.formatDateToString(date,"yyyy-MM"));
		initData02();
	}

	private void initView() {
		doTitle();
		
		//完成率
		tv_targertMoney = (TextView) findViewById(R.id.tv_targertMoney);
		tv_trueMoney = (TextView) findViewById(R.id.tv_trueMoney);
		
		//销售漏斗
		tv_saleFunnel_01 = (TextView) findViewById(R.id.tv_saleFunnel_01);
		tv_saleFunnel_02 = (TextView) findViewById(R.id.tv_saleFunnel_02);
		tv_saleFunnel_04 = (TextView) findViewById(R.id.tv_saleFunnel_04);
		tv_saleFunnel_05 = (TextView) findViewById(R.id.tv_saleFunnel_05);
		
		lv = (mListView) findViewById(R.id.lv);
		lv.setFocusable(false);
		
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollView);
		gv = (GridView) findViewById(R.id.gridView);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(name);
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Rotates the gauge pointer around the pivot (135, 5) over one second; it is called with
	 * target then actual. If target/actual is below 1, it turns to 180 degrees. If actual is 0, it
	 * turns to 0. Otherwise it turns to 180*actual/target degrees, e.g. target 1000 and actual 500
	 * give 90 degrees.
	 */
	private void initData(Long totalMoney,Long upNum) {
		ImageView iv = (ImageView) findViewById(R.id.pointer);
		iv.setPivotX(135f);
		iv.setPivotY(5f);
		if(1 > (double)totalMoney/upNum){
			ObjectAnimator.ofFloat(iv,"Rotation", 0f, 180f).setDuration(1000).start();
		}else if(0 == upNum){
			ObjectAnimator.ofFloat(iv, "Rotation", 0f, (float)(180.0 * upNum/1.0)).setDuration(1000).start();
		}else{
			ObjectAnimator.ofFloat(iv, "Rotation", 0f, (float)(180.0 * upNum/totalMoney)).setDuration(1000).start();
		}
	}
	
	/**
	 * Builds one grid item per label in strReal order. The item at index length-3, which is 本月,
	 * starts selected.
	 */
	private void initData02() {
		doData();
		for (int i = 0; i < str.length; i++) {
			ItemGridView mItemGridView = new ItemGridView();
			if(i == str.length - 3){
				mItemGridView.flag = "1";
			}else{
				mItemGridView.flag = "0";
			}
			mItemGridView.data = strReal[i];
			// Month labels such as "05月" have three characters and become time_type "1" with the
			// current year followed by "-05".
			if(strReal[i].length() == 3 && !"".equals("本季度")){
				mItemGridView.time_type = "1";
				mItemGridView.statistics_times = DateUtil.formatDateToString(new Date(),"yyyy-") + strReal[i].split("月")[0];
			}
			if(strReal[i].equals("本月")){
				mItemGridView.time_type = "1";
				mItemGridView.statistics_times = DateUtil.formatDateToString(new Date(),"yyyy-MM");
			}
			// The quarter ("2") and year ("3") buttons both send the current "yyyy-MM" and differ
			// only in time_type.
			if(strReal[i].equals("本季度")){
				mItemGridView.time_type = "2";
				mItemGridView.statistics_times = DateUtil.formatDateToString(new Date(),"yyyy-MM");
			}
			if(strReal[i].equals("本年")){
				mItemGridView.time_type = "3";
				mItemGridView.statistics_times = DateUtil.formatDateToString(new Date(),"yyyy-MM");
			}
			/**上一年*/
			if(strReal[i].length() == 5){
				mItemGridView.time_type = "3";
				mItemGridView.statistics_times = strReal[i].replace("年", "-01");
			}
			
			mListData.add(mItemGridView);
		}
		adapterGridView = new MyGridViewAdapter(mListData,StfDashboardActivity.this);
		gv.setAdapter(adapterGridView);
	}
	
	List<ItemGridView> mListData = new ArrayList<ItemGridView>();
	//	存放顺序：str[0] 本年 str[1] 本季度 str[2] 本月，之后依次为往前的月份，最后一项可为上一年
		private void doData() {
			Calendar calendar = Calendar.getInstance();
			str = new String[Integer.parseInt(DateUtil.formatDateToString(date,"MM")) + 3 ];
			strReal = new String[Integer.parseInt(DateUtil.formatDateToString(date,"MM")) + 3 ];
			para = gv.getLayoutParams();
			// Gives each column 50dp and makes the column count match the label count, so the grid
			// is one row wider than the screen inside the scroll view.
			para.width = MathUtil.dip2px(StfDashboardActivity.this, 50) * str.length;
			gv.setLayoutParams(para);
			gv.setNumColumns(str.length);
			date = ca.getTime();
			str[0] = "本年";
			str[1] = "本季度";
			str[2] = "本月";
			for (int i = 0; i < str.length-3; i++) {
				if("01".equals(DateUtil.formatDateToString(calendar.getTime(),"MM"))){
					ca.add(Calendar.YEAR, -1);
					str[str.length-1] = (Integer.parseInt(DateUtil.formatDateToString(calendar.getTime(),"yyyy")) - 1)  + "年";
					break;
				} 
				calendar.add(Calendar.MONTH, -1);
				date =  calendar.getTime();
				str[i + 3] = DateUtil.formatDateToString(date,"MM月");
			} 
			//	转换数据
			for (int i = 0; i < str.length; i++) {
				strReal[i] = str[str.length - i - 1];
			}
		}

	/**
	 * 完成率
	 */
	private void loadCompletionRate(String time_type,String statistics_times) {
		// Posts company, staff user, period and statistics_range "1". On success it shows the
		// target and actual amounts and animates the gauge; a non-numeric amount throws, is
		// printed and leaves the views unchanged.
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams mRp = new RequestParams();
		mRp.put("company_id", SharedPrefUtil.getCompID());
		mRp.put("user_id", userID);
		mRp.put("time_type",time_type);
		mRp.put("statistics_times",statistics_times);
		mRp.put("statistics_range", "1");
		
		client.post("https://app.sample.example/apis/crm/statistics/statistics-info", mRp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject jb = new JSONObject(new String(arg2));
					if(JsonUtil.isSuccess(jb)){
						JSONObject job = new JSONObject(jb.getString("result"));
						
						long targetMoney = Long.parseLong(job.getString("targert_money"));
						long trueMoney = Long.parseLong(job.getString("true_money"));
						tv_targertMoney.setText(targetMoney + "");
						tv_trueMoney.setText(trueMoney + "");
						initData(targetMoney,trueMoney);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
		});
	}
	
	/**
	 * 销售漏斗
	 */
	private void loadFunnel(String time_type,String statistics_times) {
		// Same parameters as the completion request; the counts under "leads", "custorm",
		// "contract" and "winBill" fill funnel views 01, 02, 04 and 05.
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams mRp = new RequestParams();
		mRp.put("company_id", SharedPrefUtil.getCompID());
		mRp.put("user_id", userID);
		mRp.put("time_type",time_type);
		mRp.put("statistics_times",statistics_times);
		mRp.put("statistics_range", "1");
		
		client.post("https://app.sample.example/apis/crm/statistics/funnel-info", mRp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject jb = new JSONObject(new String(arg2));
					if(JsonUtil.isSuccess(jb)){
						JSONObject job = new JSONObject(jb.getString("result"));
						
						int saleFunnel_01 = Integer.parseInt(job.getString("leads"));
						int saleFunnel_02 = Integer.parseInt(job.getString("custorm"));
						int saleFunnel_04 = Integer.parseInt(job.getString("contract"));
						int saleFunnel_05 = Integer.parseInt(job.getString("winBill"));
						final int[] p = {saleFunnel_01,saleFunnel_02,saleFunnel_04,saleFunnel_05};
						
						tv_saleFunnel_01.setText(saleFunnel_01 + "");
						tv_saleFunnel_02.setText(saleFunnel_02 + "");
						tv_saleFunnel_04.setText(saleFunnel_04 + "");
						tv_saleFunnel_05.setText(saleFunnel_05 + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
		});
	}
	
	/**
	 * 图表
	 */
	private void loadColumn(String time_type,String statistics_times) {
		// Parses "result" into months and prices, reserves 130dp of the screen width for the
		// labels, and takes the largest price as the full-width bar. An empty result gives bigNum
		// 0 instead of calling getMax.
		AsyncHttpClient client = new AsyncHttpClient();
		
		RequestParams mRp = new RequestParams();
		mRp.put("company_id", SharedPrefUtil.getCompID());
		mRp.put("user_id", userID);
		mRp.put("time_type",time_type);
		mRp.put("statistics_times",statistics_times);
		mRp.put("statistics_range", "1");
		
		client.post("https://app.sample.example/apis/crm/statistics/column-info", mRp, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject jb = new JSONObject(new String(arg2));
					if(JsonUtil.isSuccess(jb)){
						
						mList = JSON.parseArray(jb.getString("result"), Item.class);
						bigWidth = screenWidth - MathUtil.dip2px(StfDashboardActivity.this, 130);
						int[] p = new int[mList.size()];
						for (int i = 0; i < p.length; i++) {
							p[i] = Integer.parseInt(mList.get(i).prices);
						}
						bigNum = p.length == 0 ? 0 : getMax(p);
						
						adapter = new MyAdapter(StfDashboardActivity.this,mList);
						lv.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
		});
	}
	
	//给某一维度数组中找出其值最大的元素，即为循环比较，声明变量max来记录最大值 
	public static int getMax(int[] arr){
		int max = 0;
		//数组的第一个元素为最大值
		max = arr[0];
		//循环比较
		for (int i = 1; i < arr.length; i++) {
			if(arr[i] > max){
				max = arr[i];
			}
		}
		return max;
	}

	/**
	 * 适配器
	 */
	private static class ViewHolder{
		/**
		 * Views of one bar row, cached in the row's tag.
		 */
		LinearLayout ll;
		TextView tv_date;
		TextView tv_num;
		View v;
		ImageView img;
	}
	public class MyAdapter extends BaseAdapter{
		Context mContext;
		List<Item> data;
		
		MyAdapter(Context c,List<Item> li){
			mContext = c;
			data = li;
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
			final Item item = (Item) getItem(position);
			ViewHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_list02, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				holder.tv_date = (TextView) convertView.findViewById(R.id.item_tvDate);
				holder.tv_num = (TextView) convertView.findViewById(R.id.item_tvMoney);
				holder.v = convertView.findViewById(R.id.item_v);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			//赋值
			holder.tv_date.setText(item.months + "月");
			holder.tv_num.setText(getResources().getString(R.string.rmb) + item.prices);
			ViewGroup.LayoutParams vl = holder.v.getLayoutParams();
			// The bar width is proportional to the row's price, e.g. bigWidth 600px, bigNum 2000
			// and price 500 give 150px; the largest price fills bigWidth.
			vl.width = (int) (bigWidth * Double.parseDouble(item.prices)/bigNum);
			holder.v.setLayoutParams(vl);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
			
			return convertView;
		}
	}
	
	private static class ViewHolderGridView{
		TextView tv;
		LinearLayout ll;
	}
	/**
	 * Binds the period buttons; the selected flag "1" colours a button blue and "0" uses
	 * tv_color_02.
	 */
	public class MyGridViewAdapter extends BaseAdapter{
		private List<ItemGridView> mItemList;
		private Context mContext;
		
		public MyGridViewAdapter(List<ItemGridView> mItemList, Context mContext) {
			this.mItemList = mItemList;
			this.mContext = mContext;
		}
		public void update(List<ItemGridView> list) {
			this.mItemList = list;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			if(mItemList!=null )
				return mItemList.size();
			else
				return 0;
		}
		@Override
		public Object getItem(int position) {
			if(mItemList != null)
				return mItemList.get(position);
			else
				return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final ItemGridView item = (ItemGridView) getItem(pos);
			ViewHolderGridView holder;
			if(convertView == null){
				holder = new ViewHolderGridView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_data, null);
				
				holder.tv = (TextView) convertView.findViewById(R.id.item_tvDate);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolderGridView) convertView.getTag();
			}
			//赋值
			holder.tv.setText(item.data);
			if("0".equals(item.flag)){
				holder.tv.setTextColor(getResources().getColor(R.color.tv_color_02));
			}else{
				holder.tv.setTextColor(getResources().getColor(R.color.tv_color_blue));
			}
			//滚动条移动
			if(pos == mListData.size() - 1 && isFirst){
				isFirst = false;
				scrollView.scrollTo(MathUtil.dip2px(StfDashboardActivity.this, 80 * strReal.length), 0);
			}
			
			// Clears every flag, marks the tapped item, redraws the strip, then reloads all three
			// sections for the tapped item's period.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					for (int i = 0; i < str.length; i++) {
						mListData.get(i).flag = "0";
					}
					mListData.get(pos).flag = "1";
					notifyDataSetChanged();
					
					loadCompletionRate(item.time_type,item.statistics_times);
					loadFunnel(item.time_type,item.statistics_times);
					loadColumn(item.time_type,item.statistics_times);
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * One bar from the column-info result; prices is text parsed as int for the maximum and as
	 * double for the width.
	 */
	public static class Item {
		public String months,prices;
	}
	
	public static class ItemGridView {
		/**	flag："1" 为选中项，"0" 为未选中	*/
		public String flag,data,time_type,statistics_times;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			
		}
	}
	
	/**
	 * The title-bar back area finishes the activity through ActivityUtil.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			//返回
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}
	}
}
