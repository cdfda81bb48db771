/*
 * Shows the work-report screen as a ViewPager whose pages depend on the stored leader flag:
 * leaders get a received list and a submitted list with tab headers, a search icon and a title-bar
 * menu, while others get only the submitted list. onCreate binds the views, fires an asynchronous
 * leader query, builds the fragment list and then wires the pager, so the page set is fixed by the
 * stored preference before that query answers. Child screens are started for result, and a
 * RESULT_OK return with request code 200 or 400 refreshes the lists; code 400 also stores the
 * returned filter values. The title-bar menu leads either to a filter screen or to a confirm
 * dialog that marks all reports read on the server.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MainWorkreportActivity 
 * @Description: TODO(模块工作报告）  
 *
 */
public class MainWorkreportActivity extends BaseActivity implements OnClickListener{

	private LinearLayout titlebar_left_ll ,  ly_myreceived , ly_mysubmit ,ly_leader , titlebar_right_ll;
	private TextView tv_my_received , tv_my_submit ,  tv_add_report;
	private View view_01 , view_02 ;
	private ViewPager vp;
	/**
	 * Pages handed to the pager adapter. Its size is 2 for leaders and 1 otherwise, and that size
	 * is also the test used before refreshing fragment01.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Set either in onAttachFragment from fragments the manager re-attaches, or created fresh in
	 * initData when still null, so restored pages are not duplicated.
	 */
	Fragment_ReportReceived02 fragment01 ;
	Fragment_ReportSubmit03 fragment02 ;
	Context mContext;

	private ImageView titlebar_sear_Img ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_report);
		mContext = this;
		initView();
		// Only starts the request, and its answer later lands in the isLeader field. initData
		// below reads the leader flag from preferences instead, and it must run before initEvent,
		// which sizes the pager from mFragmentList.
		isLeader();
		initData();
		initEvent();

	}
	/**
	 * A leader ("1" in preferences) gets pages [received, submitted], and the tab bar and menu are
	 * shown. Any other value, including null, gets one submitted page, with the tab bar, menu and
	 * search icon hidden. The list is cleared first so a repeated call does not append duplicates.
	 */
	private void initData() {
		mFragmentList.clear();
		if (fragment01 == null) {
			fragment01 = new Fragment_ReportReceived02();
		}
		if (fragment02 == null) {
			fragment02 = new Fragment_ReportSubmit03();
		}
		if ("1".equals(SharedPrefUtil.getIsLeader())) {
			ly_leader.setVisibility(View.VISIBLE);
			titlebar_right_ll.setVisibility(View.VISIBLE);
			mFragmentList.add(fragment01);
			mFragmentList.add(fragment02);
		}else{
			ly_leader.setVisibility(View.GONE);
			titlebar_right_ll.setVisibility(View.GONE);
			titlebar_sear_Img.setVisibility(View.GONE);
			mFragmentList.add(fragment02);
		}
	}

	/**
	 * Fragments restored after the activity is recreated are attached during super.onCreate,
	 * before initData runs. Capturing them here lets initData's null checks reuse them instead of
	 * creating second instances.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof Fragment_ReportReceived02) {
			fragment01 = (Fragment_ReportReceived02) fragment;
		} else if (fragment instanceof Fragment_ReportSubmit03) {
			fragment02 = (Fragment_ReportSubmit03) fragment;
		}
	}

	private void initView() {
		titlebar_left_ll = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		titlebar_right_ll = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_myreceived = (LinearLayout) findViewById(R.id.ly_myreceived);
		ly_mysubmit = (LinearLayout) findViewById(R.id.ly_mysubmit);
		ly_leader = (LinearLayout) findViewById(R.id.ly_leader);
		titlebar_sear_Img = (ImageView) findViewById(R.id.titlebar_sear_Img);
		tv_my_received = (TextView) findViewById(R.id.tv_my_received);
		tv_my_submit = (TextView) findViewById(R.id.tv_my_submit);
		tv_add_report = (TextView) findViewById(R.id.tv_add_report);
		view_01 = findViewById(R.id.view_01);
		view_02 = findViewById(R.id.view_02);
		vp = (ViewPager) findViewById(R.id.vp);
		titlebar_left_ll.setOnClickListener(this);
		titlebar_sear_Img.setOnClickListener(this);
		titlebar_right_ll.setOnClickListener(this);
		ly_myreceived.setOnClickListener(this);
		ly_mysubmit.setOnClickListener(this);
		tv_add_report.setOnClickListener(this);
	}

	/**
	 * Sends userid and companyid from preferences as query parameters. The reply's
	 * result.is_leader string is kept in the isLeader field, and the layout is not rebuilt from
	 * it.
	 */
	private void isLeader() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("userid", SharedPrefUtil.getUserID());
		rp.put("companyid", SharedPrefUtil.getCompID());
		client.get("http://app.reportdesk.example/apis/common/is-leader", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					// result is read before the success check, so a reply without a result object
					// goes to the catch block and no error toast is shown.
					JSONObject result = obj.getJSONObject("result");
					if (JsonUtil.isSuccess(obj)) {
						isLeader = result.getString("is_leader");
					}else{
						JsonUtil.toastWrongMsg(MainWorkreportActivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				try {
					// A null or non-JSON body throws inside the try and only prints the stack
					// trace, so no message is shown.
					JSONObject obj = new JSONObject(new String(responseBody));
					String message = obj.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Last value of result.is_leader from isLeader(); it stays empty until that reply succeeds.
	 */
	String isLeader = "";
	/**
	 * Filter values returned by the filter screen under request code 400; onActivityResult also
	 * writes them to preferences.
	 */
	String reportType = "" , reportStatus = "" ,departId = "" , startTime = "" , endTime = "";

	/**
	 * The offscreen limit equals the page count (1 or 2), so every page stays alive when not
	 * visible. The first tab's colors are applied here because onPageSelected does not fire for
	 * the initial page.
	 */
	private void initEvent() {
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
		vp.setAdapter(adapter);
		vp.setOffscreenPageLimit(mFragmentList.size());
		vp.setCurrentItem(0);
		tv_my_received.setTextColor(getResources().getColor(R.color.tv_color_theme));
		view_01.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
		vp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Page 0 themes the received tab and shows search and menu. Page 1 themes the
				// submitted tab, greys the other one and hides both. onClick repeats the same
				// styling for header taps.
				switch (arg0) {
				case 0:
					tv_my_received.setTextColor(getResources().getColor(R.color.tv_color_theme));
					view_01.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
					tv_my_submit.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_02.setBackgroundColor(getResources().getColor(R.color.white));
					titlebar_sear_Img.setVisibility(View.VISIBLE);
					titlebar_right_ll.setVisibility(View.VISIBLE);
					break;
				case 1:
					tv_my_submit.setTextColor(getResources().getColor(R.color.tv_color_theme));
					view_02.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
					tv_my_received.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_01.setBackgroundColor(getResources().getColor(R.color.white));
					titlebar_sear_Img.setVisibility(View.GONE);
					titlebar_right_ll.setVisibility(View.GONE);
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
		case R.id.titlebar_left_ll:
			finish();
			break;
		// Styles directly as well, because setCurrentItem on the page already shown does not call
		// onPageSelected.
		case R.id.ly_myreceived:
			vp.setCurrentItem(0);
			tv_my_received.setTextColor(getResources().getColor(R.color.tv_color_theme));
			view_01.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
			tv_my_submit.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_02.setBackgroundColor(getResources().getColor(R.color.white));
			titlebar_sear_Img.setVisibility(View.VISIBLE);
			titlebar_right_ll.setVisibility(View.VISIBLE);
			break;
		case R.id.ly_mysubmit:
			vp.setCurrentItem(1);
			tv_my_submit.setTextColor(getResources().getColor(R.color.tv_color_theme));
			view_02.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
			tv_my_received.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_01.setBackgroundColor(getResources().getColor(R.color.white));
			titlebar_sear_Img.setVisibility(View.GONE);
			titlebar_right_ll.setVisibility(View.GONE);
			break;
		// Search and add-report share request code 200, so either one returning RESULT_OK
		// refreshes the lists in onActivityResult.
		case R.id.titlebar_sear_Img:
			Intent inte = new Intent();
			inte.setClass(this, SearchUserReportActivity.class);
			startActivityForResult(inte, 200);
			break;
		case R.id.tv_add_report:
			Intent i = new Intent();
			i.setClass(this, AddReportActivity.class);
			startActivityForResult(i, 200);
			break;
		case R.id.titlebar_right_ll:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Only RESULT_OK is handled. Code 200 refreshes the submitted list and, when there are two
	 * pages, the received list with argument 1. Code 400 first copies the five filter extras into
	 * fields and preferences, skipping this when data is null, and then refreshes the same way.
	 * Exceptions from refresh are printed and swallowed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK: {
			switch (requestCode) {
			case 200:
				try {
					fragment02.refresh();
					if (mFragmentList.size() == 2) {
						fragment01.refresh(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 400:
				if (data != null) {
					departId = data.getStringExtra("departId");
					reportStatus = data.getStringExtra("reportStatus");
					reportType = data.getStringExtra("reportType");
					startTime = data.getStringExtra("startTime");
					endTime = data.getStringExtra("endTime");
					SharedPrefUtil.setReportStatus(reportStatus);
					SharedPrefUtil.setReportType(reportType);
					SharedPrefUtil.setDeparmettId_C(departId);
					SharedPrefUtil.setstartTime(startTime);
					SharedPrefUtil.setendTime(endTime);
				}
				try {
					fragment02.refresh();
					if (mFragmentList.size() == 2) {
						fragment01.refresh(1);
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

	/**
	 * Drop-down menu anchored under the tapped title-bar view, offset 120 px left and 10 px down.
	 * The fourth constructor argument makes it focusable.
	 */
	private void showPopupWindow(View view) {
		View popup_view = LayoutInflater.from(mContext).inflate(R.layout.pop_report, null);
		Intent i = new Intent();
		final PopupWindow popupWindow = new PopupWindow(popup_view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		LinearLayout delLayout = (LinearLayout) popup_view.findViewById(R.id.ly_allread);
		LinearLayout shareLayout = (LinearLayout) popup_view.findViewById(R.id.ly_senior_choose);

		delLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogallRead();
				popupWindow.dismiss();
			}
		});

		// The filter screen returns with code 400, whose extras onActivityResult saves before
		// refreshing.
		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(MainWorkreportActivity.this, SneiorChooseActivity.class);
				startActivityForResult(i, 400);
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

		// A background drawable is set before showing; on older platform versions a PopupWindow
		// without one does not dismiss on outside touches.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// 设置好参数之后再show
		popupWindow.showAsDropDown(view, -120, 10);
	}

	/**
	 * Confirm dialog: the left button only closes it, and the right one calls allReader and closes
	 * it without waiting for the reply.
	 */
	private void dialogallRead() {

		final View view = View.inflate(this, R.layout.dialog_del_03, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final Button btn_left = (Button) view.findViewById(R.id.tv_left);
		final Button btn_right = (Button) view.findViewById(R.id.tv_right);
		tv_title.setText("您确定要标记为全部已阅吗？");

		final Dialog dialog = new Dialog(this, R.style.friend_dialog);

		dialog.setContentView(view);
		dialog.show();

		btn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				allReader();
				dialog.cancel();
			}
		});

	}
	/**
	 * 标记全部已阅
	 * */
	private void allReader() {
		// Uses user_id and company_id as parameter names, unlike isLeader's userid and companyid.
		// On a success reply only the received list is reloaded, and only when there are two
		// pages, since only leaders have that page. An error reply shows the server message, and a
		// transport failure is ignored.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("user_id", SharedPrefUtil.getUserID());
		rp.put("company_id", SharedPrefUtil.getCompID());
		client.get("http://app.reportdesk.example/apis/work-report/all-report-read", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(obj)) {
						try {
							if (mFragmentList.size() == 2) {
								fragment01.refresh(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						JsonUtil.toastWrongMsg(MainWorkreportActivity.this, obj);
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
}
