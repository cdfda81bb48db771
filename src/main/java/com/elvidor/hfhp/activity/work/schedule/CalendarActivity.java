/*
 * Shows a swipeable month calendar. The ViewPager has 500 pages, and the middle page 250 is the
 * current month. Each page builds a CalendarCard for a year*100+month value computed from its
 * offset to the middle page. Swiping updates the year and month labels and the page counter. The
 * arrow buttons step that same counter one page at a time.
 */
package com.elvidor.hfhp.activity.work.schedule;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.CalendarCard;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.MathUtil;

import java.util.Calendar;

public class CalendarActivity extends BaseActivity{

	
	private MyPagerAdapter adapter;
	/**
	 * Both counters start on the middle page, which shows the current month.
	 */
	int nowPager = 250;
	public int currentPager = 250;
	// 日历单元格宽度（屏幕宽度的七分之一）
	public static int screenWidth;
	/**
	 * Offsets to this page give the month difference from today. For example, page 253 is three
	 * months ahead.
	 */
	public static int mAmongPager = 250;
	private ViewPager vp;
	
	private int nowYear;
	private int nowMonth;
	
	private TextView monthTV,yearTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		initDate();
		initView();
		initEvent();
	}
	
	/**
	 * 设置View
	 */
	private void initView() {
		doTitle();
		
		monthTV = (TextView)this.findViewById(R.id.tv_month);
		yearTV = (TextView)this.findViewById(R.id.tv_year);
		
		Calendar nowCalendar = Calendar.getInstance();
		monthTV.setText((1+nowCalendar.get(Calendar.MONTH)) + "月");
		yearTV.setText(nowCalendar.get(Calendar.YEAR) + "年");

	
		vp = (ViewPager)this.findViewById(R.id.vp);
		
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)vp.getLayoutParams();
		// Six rows of cells plus a 7dp margin. screenWidth is only known after initDate, which
		// onCreate runs first.
		layoutParams.height = (screenWidth + CalendarCard.HEIGHT_ADD_PX) * 6+MathUtil.dip2px(this, 7);
		vp.setLayoutParams(layoutParams);
		
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
		vp.setCurrentItem(mAmongPager);
		
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Keeps nowPager in step with swipes, so the arrow buttons move on from the page
				// actually shown.
				currentPager = position;
				nowPager = position;
				yearTV.setText(getDateYear(position)+"年");
				monthTV.setText(getDateMonth(position)+"月");
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
	}
	

	private void doTitle(){
		TextView titlebar_title = (TextView)findViewById(R.id.titlebar_title);
		titlebar_title.setText("日历");
		
		ImageView iv_left = (ImageView)findViewById(R.id.titlebar_left_Img);
		
		iv_left.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取当前的年月
	 */
	private void initDate(){
		nowYear = Calendar.getInstance().get(Calendar.YEAR);
		nowMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Cell width in pixels; 1080 pixels wide gives 154 per column.
		screenWidth = dm.widthPixels / 7;
	}
	
	public class MyPagerAdapter extends FragmentStatePagerAdapter{

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CalendarCard getItem(int position) {
			return new CalendarCard(getDate(position),position);
		}

		@Override
		public int getCount() {
			// Gives 250 pages of months on each side of the current one.
			return 500;
		}
	}
	
	public int getDateYear(int mPositon){
		// Java's % keeps the sign of the offset, so n can leave the range 1..12, and t corrects
		// the year. For example, with nowMonth 11 and page 253, n=14 and t=1, so the year is
		// nowYear+1.
		int n = (nowMonth + (mPositon-mAmongPager) % 12);
		int t = n <= 0 ? -1 : (n > 12 ? 1 : 0);
		return nowYear + ((mPositon-mAmongPager) / 12) + t;
	}
	public int getDateMonth(int mPositon){
		int n = (nowMonth + ((mPositon-mAmongPager) % 12));
		// Wraps n back into 1..12; the case above gives 14-12=2.
		return n <= 0 ? n+12 : (n > 12 ? n-12 : n);
	}
	// 返回该页对应的年月，格式为 年*100+月
	public int getDate(int mPositon){
		// Combines the two methods above. For example, with nowMonth 3 and page 246, n=-1 and
		// t=-1, n becomes 11, and the result is (nowYear-1)*100+11.
		int n = (nowMonth + (mPositon-mAmongPager) % 12);
		int t = n <= 0 ? -1 : (n > 12 ? 1 : 0);
		n = n <= 0 ? n+12 : (n > 12 ? n-12 : n);
		return (nowYear + ((mPositon-mAmongPager) / 12) + t)*100 + n;
	}
	
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.titlebar_left_Img:
				finish();
				overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
				break;
			case R.id.iv_left:
				// Steps the counter first; onPageSelected then refreshes the labels.
				--nowPager;
				vp.setCurrentItem(nowPager);
				break;
			case R.id.iv_right:
				++nowPager;
				vp.setCurrentItem(nowPager);
				break;
		}
	}

	private void initEvent(){
		
	}
}
