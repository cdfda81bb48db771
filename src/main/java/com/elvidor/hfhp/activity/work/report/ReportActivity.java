/*
 * Hosts a work-report pager whose page order depends on the stored leader flag. Leaders get
 * Fragment_ReportReceived01 first and Fragment_ReportSubmit01 second, switchable by two header
 * titles; others get only Fragment_ReportSubmit01 under a single title. Fragments the manager
 * restored are reused before new ones are created. The title bar offers search and a day, week or
 * month report menu; each of those screens is started with request code 200, and a RESULT_OK
 * return refreshes the lists. Leaving by the title-bar back button or the back key always reports
 * RESULT_OK to the caller.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: ReportActivity 
 * @Description: TODO(工作报告) 
 *
 */
public class ReportActivity extends BaseActivity implements OnClickListener {

	private LinearLayout ll_goback ;
	private TextView tv_titleSubmit , tv_titleReceived;
	private LinearLayout   ll_add;
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	public ViewPager vp;
	/**
	 * fragment01 is the page present for every user, while fragment02 is added only for leaders,
	 * so mFragmentList.size() == 2 marks a leader.
	 */
	Fragment_ReportSubmit01 fragment01 ;
	Fragment_ReportReceived01 fragment02 ;
	/**
	 * Reused by dialog() to widen its first entry.
	 */
	ViewGroup.LayoutParams para;
	private TextView tv_titleSubmit02 , tv_titleReceived02;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// initData runs before initView but calls findViewById on title views itself, which works
		// once setContentView has run. initEvent needs both the bound views and the filled list.
		initData();
		initView();
		initEvent();
	}

	private void initView() {
		doTitle();
		tv_titleSubmit = (TextView) findViewById(R.id.titlebar_title01);
		tv_titleReceived = (TextView) findViewById(R.id.titlebar_title02);
		tv_titleSubmit02 = (TextView) findViewById(R.id.titlebar_title03);
		tv_titleReceived02 = (TextView) findViewById(R.id.titlebar_title04);
		vp = (ViewPager) findViewById(R.id.vp);
	}

	private void doTitle() {
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
	}

	/**
	 * getFragments can return null when nothing was restored, hence the check. After recreation it
	 * holds the pages the manager re-added, and taking them over keeps the pager and this activity
	 * pointing at the same instances. Any value other than "1" keeps one page and swaps the
	 * two-title header for the single title.
	 */
	private void initData() {
		mFragmentList.clear();
		List<Fragment> restored = getSupportFragmentManager().getFragments();
		if (restored != null) {
			for (Fragment f : restored) {
				if (f instanceof Fragment_ReportSubmit01) {
					fragment01 = (Fragment_ReportSubmit01) f;
				} else if (f instanceof Fragment_ReportReceived01) {
					fragment02 = (Fragment_ReportReceived01) f;
				}
			}
		}
		if (fragment01 == null) {
			fragment01 = new Fragment_ReportSubmit01();
		}
		if (fragment02 == null) {
			fragment02 = new Fragment_ReportReceived01();
		}
		if ("1".equals(SharedPrefUtil.getIsLeader())) {
			mFragmentList.add(fragment02);
			mFragmentList.add(fragment01);
		}else{
			mFragmentList.add(fragment01);
			findViewById(R.id.titlebar_title).setVisibility(View.VISIBLE);
			findViewById(R.id.titlebar_ll).setVisibility(View.GONE);
			findViewById(R.id.titlebar_ll02).setVisibility(View.GONE);
		}
		
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		ll_add.setOnClickListener(this);
		findViewById(R.id.titlebar_right_ll_search).setOnClickListener(this);
		tv_titleSubmit02.setOnClickListener(this);
		tv_titleReceived02.setOnClickListener(this);
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
		vp.setAdapter(adapter);
		// The offscreen limit equals the page count, so both leader pages stay alive.
		vp.setOffscreenPageLimit(mFragmentList.size());
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page 0 shows titlebar_title01 and page 1 shows titlebar_title02. The header taps
				// in onClick set the same pair, because selecting the page already shown fires no
				// callback.
				switch (arg0) {
				case 0:
					tv_titleSubmit.setVisibility(View.VISIBLE);
					tv_titleReceived.setVisibility(View.GONE);
					break;
				case 1:
					tv_titleReceived.setVisibility(View.VISIBLE);
					tv_titleSubmit.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Reports RESULT_OK before finishing, as onBackPressed does.
		case R.id.titlebar_left_ll:
			setResult(Activity.RESULT_OK);
			ActivityUtil.finish(ReportActivity.this);
			break;
		case R.id.titlebar_right_ll_search:
			Intent inte = new Intent();
			inte.setClass(this, SearchUserReportActivity.class);
			
			// Code 200 is shared with the three add screens, so any of them returning RESULT_OK
			// refreshes the lists.
			startActivityForResult(inte, 200);
			break;
		case R.id.titlebar_right_ll:
			//写日报弹出菜单
			showPopupWindow(v);
			break;
		case R.id.titlebar_title03:
			vp.setCurrentItem(0);
			tv_titleSubmit.setVisibility(View.VISIBLE);
			tv_titleReceived.setVisibility(View.GONE);
			break;
		case R.id.titlebar_title04:
			vp.setCurrentItem(1);
			tv_titleReceived.setVisibility(View.VISIBLE);
			tv_titleSubmit.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:{
			switch (requestCode) {
			case 200:
				try {
					fragment01.refresh();
					if (mFragmentList.size() == 2) {
						fragment02.refresh();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			
			break;
		}
		}
	}
	
	private void showPopupWindow(View view) {      
		View popup_view = LayoutInflater.from(this).inflate(R.layout.pop_three, null);   
		// One Intent is shared by the three entries, and each click retargets it with setClass
		// before starting it.
		final Intent i = new Intent();
		final PopupWindow popupWindow = new PopupWindow(popup_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);      

		TextView tv_day = (TextView) popup_view.findViewById(R.id.tv_day);
		TextView tv_week = (TextView) popup_view.findViewById(R.id.tv_week); 
		TextView tv_month = (TextView) popup_view.findViewById(R.id.tv_month);

		tv_day.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				i.setClass(ReportActivity.this, AddDayReportActivity.class);
				startActivityForResult(i, 200);
				popupWindow.dismiss();      
			}      
		});
		tv_week.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				i.setClass(ReportActivity.this, AddWeekReportActivity.class);
				startActivityForResult(i, 200);
				popupWindow.dismiss();      
			}
		});
		tv_month.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				i.setClass(ReportActivity.this, AddMonthReportActivity.class);
				startActivityForResult(i, 200);
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);      
		popupWindow.setTouchInterceptor(new OnTouchListener() {      
			@Override      
			public boolean onTouch(View v, MotionEvent event) {      

				return false;      
				// 这里如果返回true的话，touch事件将被拦截      
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss      
			}      
		});    

		// The background is set before showing so outside touches can dismiss the popup. It then
		// opens 130 px left of and 10 px below the anchor's lower-left corner.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// 设置好参数之后再show      
		popupWindow.showAsDropDown(view, -130, 10);      
	}

	/**
	 * Dialog alternative to the popup. It reuses a layout with four text entries, relabels three
	 * of them as day, week and month reports, hides the cancel entry and widens the first entry to
	 * the value of MathUtil.getPhonePX. Each report entry starts its add screen with code 200 and
	 * closes the dialog, and the select_Gender_V view just closes it.
	 */
	private void dialog() {
		final Intent i = new Intent();
		final View  view = View.inflate(this, R.layout.dialog_select_photo, null);
		TextView tv_day = (TextView) view.findViewById(R.id.tv_big);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		View tearch_girl = view.findViewById(R.id.select_Gender_V);
		tv_day.setText("日报");
		tv_camera.setText("周报");
		tv_photo.setText("月报");
		para = tv_day.getLayoutParams();
		para.width = MathUtil.getPhonePX(this);
		tv_day.setLayoutParams(para);
		tv_cancel.setVisibility(View.GONE);

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);

		dialog.setContentView(view);
		dialog.show();

		tv_day.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				i.setClass(ReportActivity.this, AddDayReportActivity.class);
				startActivityForResult(i, 200);
				dialog.cancel();
			}
		});
		tv_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				i.setClass(ReportActivity.this, AddWeekReportActivity.class);
				startActivityForResult(i, 200);
				dialog.cancel();
			}
		});

		tv_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				i.setClass(ReportActivity.this, AddMonthReportActivity.class);
				startActivityForResult(i, 200);
				dialog.cancel();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		tearch_girl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		ActivityUtil.finish(ReportActivity.this);
	}
}
