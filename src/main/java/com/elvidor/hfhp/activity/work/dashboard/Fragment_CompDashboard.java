/*
 * Shows a company sales dashboard: a needle gauge of completed money against target money, four
 * sales-funnel counts, and a list of horizontal bars with one amount per month. onCreateView binds
 * the views and fires three POST requests for the current month. It then builds a horizontal row
 * of period selectors: this year, this quarter, this month, the earlier months of the year and
 * last year. Tapping a selector makes it the only selected one and repeats the three requests with
 * that period's time_type and statistics_times. Each response handler updates only its own views,
 * and the bar list shares bigWidth and bigNum with its adapter to scale the bars.
 */
package com.elvidor.hfhp.activity.work.dashboard;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
 *公司仪盘表
 */
public class Fragment_CompDashboard extends Fragment implements View.OnClickListener {

	/**目标额*/
	private TextView tv_targertMoney;
	/**完成额*/
	private TextView tv_trueMoney;
	// 销售漏斗
	/**线索*/
	private TextView tv_saleFunnel_01;
	/**客户*/
	private TextView tv_saleFunnel_02;
	/**合同*/
	private TextView tv_saleFunnel_04;
	/**赢单*/
	private TextView tv_saleFunnel_05;

	mListView lv;
	View view;
	MyAdapter adapter;
	/**
	 * loadColumn sets bigWidth (screen width less 130dp) and bigNum (the largest monthly amount)
	 * before it creates MyAdapter, which sizes each bar from them.
	 */
	int bigWidth;
	int screenWidth;
	int bigNum;
	/**
	 * One bar of the column list, filled by fastjson from the column-info result; prices must be
	 * an integer string because loadColumn parses it with Integer.parseInt.
	 */
	public static class Item{
		public String months;
		public String prices;
	}
	List<Item> mList = new ArrayList<Item>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_my_dashboard, null);
		screenWidth = MathUtil.getPhonePX(this.getActivity());
		initView(view);
		// Resetting calendar and date matters when the view is recreated: doData leaves date on
		// the last month it walked back to and may move calendar back a year, and doData takes the
		// number of selectors from date's month.
		calendar = Calendar.getInstance();
		date = calendar.getTime();
		// The first load uses time_type 1 for the current month, which matches the 本月 selector
		// that initData02 marks as selected.
		loadCompletionRate("1", DateUtil.formatDateToString(date, "yyyy-MM"));
		loadFunnel("1",DateUtil.formatDateToString(date, "yyyy-MM"));
		loadColumn("1", DateUtil.formatDateToString(date, "yyyy-MM"));
		// Must run after initView, because doData resizes gv.
		initData02();
		return view;
	}

	/**
	 * Cleared either here when the fragment first becomes visible or by the grid adapter when it
	 * draws the last selector; the grid scrolls to its right end only if the adapter gets there
	 * first.
	 */
	Boolean IsFirst = true;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(IsFirst) {
				IsFirst = !IsFirst;
			}
		}
	}

	private void initView(View view) {
		tv_targertMoney = (TextView) view.findViewById(R.id.tv_targertMoney);
		tv_trueMoney = (TextView) view.findViewById(R.id.tv_trueMoney);
		tv_saleFunnel_01 = (TextView) view.findViewById(R.id.tv_saleFunnel_01);
		tv_saleFunnel_02 = (TextView) view.findViewById(R.id.tv_saleFunnel_02);
		tv_saleFunnel_04 = (TextView) view.findViewById(R.id.tv_saleFunnel_04);
		tv_saleFunnel_05 = (TextView) view.findViewById(R.id.tv_saleFunnel_05);
		lv = (mListView) view.findViewById(R.id.lv);
		lv.setFocusable(false);

		scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
		gv = (GridView) view.findViewById(R.id.gridView);
	}

	/**
	 * Rotates the needle from 0 to a share of 180 degrees, e.g. target 200 and true 50 give
	 * 50*180/200 = 45. If trueMoney exceeds targetMoney, the ratio is below 1 and the needle goes
	 * to 180. With trueMoney 0 the ratio is Infinity or NaN, and neither is below 1, so the second
	 * branch rotates to 0. With target 0 and true above 0 the ratio is 0, so the needle goes to
	 * 180.
	 */
	private void initData(Long targetMoney,Long trueMoney){
		ImageView imgs=(ImageView)view.findViewById(R.id.pointer);
		imgs.setPivotX(135);
		imgs.setPivotY(5);
		if(1>((double)targetMoney/(double)trueMoney)){
			ObjectAnimator.ofFloat(imgs, "Rotation", 0, 180).setDuration(1000).start();
		}else if(0==trueMoney){
			ObjectAnimator.ofFloat(imgs, "Rotation", 0, (float)(trueMoney*180.0/1)).setDuration(1000).start();
		}else{
			ObjectAnimator.ofFloat(imgs, "Rotation", 0, (float)(trueMoney*180.0/targetMoney)).setDuration(1000).start();
		}
	}

	HorizontalScrollView scrollView;
	GridView gv;
	// 数据来源
	List<ItemGridView> mListData = new ArrayList<ItemGridView>();
	// 数据适配器
	MyGridViewAdapter adapterGridView;
	// 日期的顺序是倒序
	String[] labels, strReal;
	// 日历类
	Calendar calendar = Calendar.getInstance();
	// 日期
	private Date date = new Date();
	ViewGroup.LayoutParams para;
	/**
	 * Builds one ItemGridView per entry of strReal, oldest on the left, stores the request
	 * parameters each selector will send, and installs the grid adapter.
	 */
	private void initData02() {
		doData();
		mListData.clear();
		for (int i = 0; i < labels.length; i++) {
			ItemGridView item = new ItemGridView();
			// After the reversal, index length-3 is 本月: in May strReal is [last year, 01月, 02月,
			// 03月, 04月, 本月, 本季度, 本年], and index 5 is 本月.
			if (i == labels.length - 3) {
				// 设置“本月”默认选中
				item.flag = "1";
			} else {
				item.flag = "0";
			}

			item.data = strReal[i];

			// Month labels such as "04月" become type 1 with that month's own year, e.g. "yyyy-04". 本季度
			// is also three characters and enters here too, but the later check overwrites its
			// values.
			if (strReal[i].length() == 3 && !"".equals("本季度")) {
				item.time_type = "1";
				Calendar monthCal = Calendar.getInstance();
				// The offset counts back from the right end and allows for the three fixed labels.
				// In May, 04月 at i=4 gives 2-(7-4) = -1, which is April, and 01月 at i=1 gives -4,
				// which is January. In January the single 12月 at i=0 gives -1, which is December
				// of the previous year.
				monthCal.add(Calendar.MONTH, 2 - (labels.length - 1 - i));
				item.statistics_times = DateUtil.formatDateToString(monthCal.getTime(), "yyyy-MM");
			}
			if (strReal[i].equals("本月")) {
				item.time_type = "1";
				item.statistics_times = DateUtil.formatDateToString(new Date(), "yyyy-MM");
			}
			if (strReal[i].equals("本季度")) {
				// Quarter uses time_type 2 and both year selectors use time_type 3; 本季度 and 本年
				// both send the current yyyy-MM.
				item.time_type = "2";
				item.statistics_times = DateUtil.formatDateToString(new Date(), "yyyy-MM");
			}
			if (strReal[i].equals("本年")) {
				item.time_type = "3";
				item.statistics_times = DateUtil.formatDateToString(new Date(), "yyyy-MM");
			}

			// Only the previous-year label (four digits plus 年) has five characters; its
			// statistics_times becomes that year followed by -01.
			if (strReal[i].length() == 5) {
				item.time_type = "3";
				item.statistics_times = strReal[i].replace("年", "-01");
			}

			mListData.add(item);
		}

		adapterGridView = new MyGridViewAdapter(mListData, this.getActivity());
		gv.setAdapter(adapterGridView);

	}

	/**
	 * flag "1" marks the selected selector and "0" marks the rest; time_type and statistics_times
	 * are the values posted when the selector is tapped.
	 */
	public static class ItemGridView {
		public String data;
		public String flag;
		public String statistics_times;
		public String time_type;
	}

	private static class ViewHolderGridView {
		LinearLayout ll;
		TextView tv;
	}

	// 数据适配器
	public class MyGridViewAdapter extends BaseAdapter {

		/**
		 * Holds the same list object as mListData, so flag changes made through mListData in the
		 * click handler appear after notifyDataSetChanged.
		 */
		private List<ItemGridView> mItemList;
		private Context mContext;

		public MyGridViewAdapter(List<ItemGridView> listItem, Context context) {
			this.mItemList = listItem;
			this.mContext = context;
		}

		public void update(List<ItemGridView> listItem) {
			this.mItemList = listItem;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mItemList != null ? mItemList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mItemList != null ? mItemList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final ItemGridView item = (ItemGridView) getItem(pos);
			ViewHolderGridView holder;

			if (convertView == null) {
				holder = new ViewHolderGridView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_data, null);

				holder.tv = (TextView) convertView.findViewById(R.id.item_tvDate);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolderGridView) convertView.getTag();
			}

			holder.tv.setText(item.data);
			// The selected selector is drawn in blue, and all others are drawn in the normal text
			// colour.
			if ("0".equals(item.flag)) {
				holder.tv.setTextColor(getResources().getColor(R.color.tv_color_02));
			} else {
				holder.tv.setTextColor(getResources().getColor(R.color.tv_color_blue));
			}

			// 80dp per label is more than the 50dp column width that doData gives the grid, so
			// this offset is at least the grid's full width.
			if (pos==mListData.size() - 1&&IsFirst){
				IsFirst = false;
				// 首次显示时滚动到最右端
				scrollView.scrollTo(MathUtil.dip2px(getActivity(), 80 * strReal.length), 0);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					// 先把所有项设为未选中，再选中本次点击的项
					for (int i = 0; i < labels.length; i++) {
						// labels and mListData have the same length, because initData02 adds one
						// item per label.
						mListData.get(i).flag = "0";
					}
					mListData.get(pos).flag = "1";

					notifyDataSetChanged();

					// The three requests are independent and their responses may arrive in any
					// order; each one updates only its own part of the screen.
					loadCompletionRate(item.time_type, item.statistics_times);
					loadFunnel(item.time_type, item.statistics_times);
					loadColumn(item.time_type, item.statistics_times);
				}
			});

			return convertView;
		}

	}


	/**
	 * Fills labels newest first and strReal in reverse. In May there are 5+3 = 8 slots: 本年, 本季度,
	 * 本月, 04月, 03月, 02月, 01月, then last year. In January there are 4 slots, and the loop writes
	 * only 12月, so no year label appears.
	 */
	private void doData() {
		Calendar monthCalendar = Calendar.getInstance();
		// 月份+3是为了本年，本季度，本月的按钮
		labels = new String[Integer.parseInt(DateUtil.formatDateToString(date, "MM")) + 3];
		strReal = new String[Integer.parseInt(DateUtil.formatDateToString(date, "MM")) + 3];

		para = gv.getLayoutParams();
		int length = labels.length;
		// One 50dp column per label keeps every selector on a single row inside the horizontal
		// scroll view.
		para.width = MathUtil.dip2px(getActivity(), 50) * length;
		gv.setLayoutParams(para);
		gv.setNumColumns(length);
		// The loop below moves date back month by month, so after this method date holds the last
		// month reached.
		date = calendar.getTime();
		labels[0] = "本年";
		labels[1] = "本季度";
		labels[2] = "本月";
		for (int i = 0; i < length - 3; i++) {
			monthCalendar.add(Calendar.MONTH, -1);
			date = monthCalendar.getTime();
			labels[i + 3] = DateUtil.formatDateToString(date, "MM月");
			// 判断当前月份是否为1月，是则把去年的年份显示在最后一个位置
			if ("01".equals(DateUtil.formatDateToString(date, "MM"))) {
				// Moves the shared calendar back one year; onCreateView resets it when the view is
				// created again.
				calendar.add(Calendar.YEAR, -1);
				// The year comes from January's date minus one and goes into the last slot, which
				// is the slot right after January.
				labels[labels.length - 1] = (Integer.parseInt(DateUtil.formatDateToString(date, "yyyy")) - 1) + "年";
				break;
			}
		}
		for (int j = 0; j < labels.length; j++) {
			strReal[j] = labels[labels.length - j - 1];
		}
	}

	/**
	 * Posts the period with statistics_range 3, shows the target and completed money from the
	 * result, then animates the needle. Both values must be integer strings. A parse error or
	 * missing key is caught and printed, and onFailure does nothing, so in either case the views
	 * keep their previous values.
	 */
	private void loadCompletionRate(String time_type,String statistics_times){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("time_type", time_type);
		params.put("statistics_times", statistics_times);
		params.put("statistics_range", "3");
		client.post("https://app.dashboard.example/apis/crm/statistics/statistics-info", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int s, Header[] h, byte[] str) {
				try {
					JSONObject object = new JSONObject(new String(str));
					if (JsonUtil.isSuccess(object)) {
						// result arrives as a string holding JSON, so it is parsed a second time.
						JSONObject object2=new JSONObject(object.getString("result"));
						long targetMoney = Long.parseLong(object2.getString("targert_money"));
						long trueMoney = Long.parseLong(object2.getString("true_money"));

						tv_targertMoney.setText(""+targetMoney);
						tv_trueMoney.setText(""+trueMoney);

						initData(targetMoney, trueMoney);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

		});
	}

	/**
	 * Sends the same parameters as loadCompletionRate to funnel-info and shows the four integer
	 * counts; a parse error leaves the previous counts on screen.
	 */
	private void loadFunnel(String time_type,String statistics_times){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("time_type", time_type);
		params.put("statistics_times", statistics_times);
		params.put("statistics_range", "3");
		client.post("https://app.dashboard.example/apis/crm/statistics/funnel-info", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int s, Header[] h, byte[] str) {
				try {
					JSONObject object = new JSONObject(new String(str));
					if (JsonUtil.isSuccess(object)) {
						JSONObject object2 = new JSONObject(object.getString("result"));
						int leads = Integer.parseInt(object2.getString("leads"));
						int custorm = Integer.parseInt(object2.getString("custorm"));
						int contract = Integer.parseInt(object2.getString("contract"));
						int winBill = Integer.parseInt(object2.getString("winBill"));
						int[] dashBoardTime = null;
						dashBoardTime = new int[]{leads, custorm, contract, winBill};
						tv_saleFunnel_01.setText(leads+"");
						tv_saleFunnel_02.setText(custorm+"");
						tv_saleFunnel_04.setText(contract+"");
						tv_saleFunnel_05.setText(winBill+"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

		});
	}

	/**
	 * Replaces mList with the parsed result, computes bigWidth and bigNum, and installs a new
	 * MyAdapter. With an empty result array, getMax reads numbers[0] and throws. The exception is
	 * caught, and the old adapter keeps showing the previous list.
	 */
	private void loadColumn(String time_type,String statistics_times){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("time_type", time_type);
		params.put("statistics_times", statistics_times);
		params.put("statistics_range", "3");
		client.post("https://app.dashboard.example/apis/crm/statistics/column-info", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int s, Header[] h, byte[] str) {
				try {
					JSONObject object = new JSONObject(new String(str));
					if (JsonUtil.isSuccess(object)) {
						mList = JSON.parseArray(object.getString("result"), Item.class);

						bigWidth=screenWidth-MathUtil.dip2px(getActivity(), 130);
						int[] prices =new int[mList.size()];
						for(int i=0;i<prices.length;i++){
							prices[i]=Integer.parseInt(mList.get(i).prices);
						}

						bigNum = getMax(prices);
						adapter = new MyAdapter(getActivity(), mList);
						lv.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

		});
	}

	/**
	 * Linear scan that needs at least one element, e.g. {30, 80, 50} returns 80.
	 */
	public static int getMax(int numbers[]) {
		int largest = numbers[0];
		for (int i = 1; i < numbers.length; i++) {
			if (numbers[i] > largest) {
				largest = numbers[i];
			}
		}
		return largest;
	}

	/**
	 * One row per Item showing its month, amount and bar; bigWidth and bigNum are read from the
	 * fragment each time a row is drawn.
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
			final Item item = (Item) getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_list02, null);
				holder = new ViewHolder();

				holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				holder.tv_date = (TextView) convertView.findViewById(R.id.item_tvDate);
				holder.tv_num = (TextView) convertView.findViewById(R.id.item_tvMoney);
				holder.v = convertView.findViewById(R.id.item_v);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// months holds only the month number, so 月 is added here.
			holder.tv_date.setText(item.months + "月");
			holder.tv_num.setText(getResources().getString(R.string.rmb)+item.prices);
			// Example: bigWidth 600 px, bigNum 80 and price 50 give 600*50/80 = 375 px. If every
			// amount is 0, 0.0/0 is NaN, and the int cast gives width 0.
			ViewGroup.LayoutParams lp = holder.v.getLayoutParams();

			// 柱条宽度按最大金额等比缩放
			lp.width = (int) (bigWidth * Double.parseDouble(item.prices)/bigNum);

			holder.v.setLayoutParams(lp);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {

				}
			});


			return convertView;
		}

	}

	/**
	 * Caches a row's child views on the recycled convertView, so findViewById runs only when a row
	 * is first inflated.
	 */
	private static class ViewHolder {
		LinearLayout ll;
		TextView tv_date, tv_num;
		View v;
		ImageView img;
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
