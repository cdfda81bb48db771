/*
 * Shows an approval screen where the user swipes through pages of fragments in a ViewPager. A row
 * of tabs sits above the pager, and each tab's text color and underline mark the current page.
 * onCreate loads the layout, then initView binds the views and calls initData, which picks two or
 * five pages from a shared-preference flag; only after that does initEvent build the pager adapter
 * from that list. Tab clicks and page swipes both recolor the same five tab and underline pairs by
 * index, so each tab's index must match its fragment's position in mFragmentList. A separate
 * helper asks a server for the user's leader flag and stores it in a field.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.MyFragmentPagerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

public class ApprovalNewActivity04 extends BaseActivity implements View.OnClickListener{
	
	
	Context mContext;
	
	Fragment_NotAudit fragment01;
	Fragment_Audited fragment02;
	Fragment_No_approval fragment03;
	Fragment_approvaled fragment04;
	Fragment_hl fragment05;
	
	/**
	 * Pages in display order; position i here must correspond to tab i in the color switches
	 * below, or swiping would highlight the wrong tab.
	 */
	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	
	/**
	 * Tab containers, labels and underline bars, ordered so that the first of each group belongs
	 * to page 0 and the fifth (the hl ones) to page 4.
	 */
	private LinearLayout ly_not_approval,ly_has_approval,ly_wei_approval,ly_yi_approval,ll_hl;
	private TextView tv_not_approval,tv_has_approval,tv_wei_approval,tv_yi_approval,tv_hl;
	private View view_01,view_02,view_03,view_04,view_05;
	private ViewPager vp;
	
	/**
	 * Holds the is_leader string from the server once isLeader() gets a successful response; it
	 * stays empty until then.
	 */
	String isLeader = "";
	String isFlowUser = "";
	
	
	private TextView tv_title;
	private LinearLayout ll_goback;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_new04);
		
		mContext=this;
		
		// initView must run before initEvent, because initEvent reads vp, ll_goback,
		// tv_not_approval and view_01, which initView assigns, and it hands the adapter
		// mFragmentList, which initView fills through initData.
		initView();

		initEvent();
	}
	/** 初始化view */
	private void initView() {
	
		doTitle();
		
		
		ly_not_approval = (LinearLayout) findViewById(R.id.ly_not_approval);
		ly_has_approval = (LinearLayout) findViewById(R.id.ly_has_approval);
		ly_wei_approval = (LinearLayout) findViewById(R.id.ly_wei_approval);
		ly_yi_approval = (LinearLayout) findViewById(R.id.ly_yi_approval);
		ll_hl = (LinearLayout) findViewById(R.id.ll_hl);
		
		tv_not_approval = (TextView) findViewById(R.id.tv_not_approval);
		tv_has_approval = (TextView) findViewById(R.id.tv_has_approval);
		tv_wei_approval = (TextView) findViewById(R.id.tv_wei_approval);
		tv_yi_approval = (TextView) findViewById(R.id.tv_yi_approval);
		tv_hl = (TextView) findViewById(R.id.tv_hl);
		
		view_01 = findViewById(R.id.view_01);
		view_02 = findViewById(R.id.view_02);
		view_03 = findViewById(R.id.view_03);
		view_04 = findViewById(R.id.view_04);
		view_05 = findViewById(R.id.view_05);
		vp = (ViewPager) findViewById(R.id.vp);
		
		ly_not_approval.setOnClickListener(this);
		ly_has_approval.setOnClickListener(this);
		ly_wei_approval.setOnClickListener(this);
		ly_yi_approval.setOnClickListener(this);
		ll_hl.setOnClickListener(this);
		
		// Called last, after the tab containers are bound, because initData changes the visibility
		// of three of them.
		initData();
	}
	
	private void doTitle(){

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("审批");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
	}
	/** 初始化数据 */
	private void initData() {
		// Emptying the list first means a repeated call rebuilds the pages instead of appending
		// duplicates.
		mFragmentList.clear();
		fragment01 = new Fragment_NotAudit();
		fragment02 = new Fragment_Audited();
		fragment03 = new Fragment_No_approval();
		fragment04 = new Fragment_approvaled();
		
		// All five fragments are created even when only the first two are added to the pager.
		fragment05 = new Fragment_hl();
		
		// Comparing from the literal side gives false, not a NullPointerException, if the stored
		// flag is null. With "1" the pager gets five pages and all tabs show; any other value
		// gives two pages and hides tabs 3 to 5.
		if ("1".equals(SharedPrefUtil.getisFlowUser())) {
			mFragmentList.add(fragment01);
			mFragmentList.add(fragment02);
			mFragmentList.add(fragment03);
			mFragmentList.add(fragment04);
			mFragmentList.add(fragment05);
			
			ly_wei_approval.setVisibility(View.VISIBLE);
			ly_yi_approval.setVisibility(View.VISIBLE);
			ll_hl.setVisibility(View.VISIBLE);
		}else{
			mFragmentList.add(fragment01);
			mFragmentList.add(fragment02);
			ly_wei_approval.setVisibility(View.GONE);
			ly_yi_approval.setVisibility(View.GONE);
			ll_hl.setVisibility(View.GONE);
		}
	}

	/** 初始化事件 */
	private void initEvent() {
		ll_goback.setOnClickListener(this);
		
		//默认显示待审批
		tv_not_approval.setTextColor(getResources().getColor(R.color.tv_color_theme));
		view_01.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
		
		
		// The adapter takes the list filled in initData, so the page count is 5 for flow users and
		// 2 otherwise.
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList);
		vp.setAdapter(adapter);

		// Keeps one page on each side of the current one alive; pages further away may be torn
		// down and rebuilt when swiped back into range.
		vp.setOffscreenPageLimit(1);
		// The page listener is only registered on the next statement, so selecting page 0 here
		// fires no callback; that is why the first tab is colored by hand just above.
		vp.setCurrentItem(0);
		
	
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Each case gives the selected tab the theme text color and a theme-colored
				// underline, and resets the other four to tv_color_02 text with a white underline.
				// For example, swiping to position 2 lights tv_wei_approval and view_03. Hidden
				// tabs are recolored too, which has no visible effect.
				switch (position) {
				case 0:
					tv_not_approval.setTextColor(getResources().getColor(R.color.tv_color_theme));
					view_01.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
					
					tv_has_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_02.setBackgroundColor(getResources().getColor(R.color.white));
					tv_wei_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_03.setBackgroundColor(getResources().getColor(R.color.white));
					tv_yi_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_04.setBackgroundColor(getResources().getColor(R.color.white));
					tv_hl.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_05.setBackgroundColor(getResources().getColor(R.color.white));
					
					break;
				case 1:
					tv_has_approval.setTextColor(getResources().getColor(R.color.tv_color_theme));
					view_02.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
					
					tv_not_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_01.setBackgroundColor(getResources().getColor(R.color.white));
					tv_wei_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_03.setBackgroundColor(getResources().getColor(R.color.white));
					tv_yi_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_04.setBackgroundColor(getResources().getColor(R.color.white));
					tv_hl.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_05.setBackgroundColor(getResources().getColor(R.color.white));
					break;
				case 2:
					tv_wei_approval.setTextColor(getResources().getColor(R.color.tv_color_theme));
					view_03.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
					
					tv_not_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_01.setBackgroundColor(getResources().getColor(R.color.white));
					tv_has_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_02.setBackgroundColor(getResources().getColor(R.color.white));
					tv_yi_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_04.setBackgroundColor(getResources().getColor(R.color.white));
					tv_hl.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_05.setBackgroundColor(getResources().getColor(R.color.white));
					
					break;
				case 3:
					tv_yi_approval.setTextColor(getResources().getColor(R.color.tv_color_theme));
					view_04.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
					
					tv_not_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_01.setBackgroundColor(getResources().getColor(R.color.white));
					tv_has_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_02.setBackgroundColor(getResources().getColor(R.color.white));
					tv_wei_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_03.setBackgroundColor(getResources().getColor(R.color.white));
					tv_hl.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_05.setBackgroundColor(getResources().getColor(R.color.white));
					
					break;
				case 4:
					tv_hl.setTextColor(getResources().getColor(R.color.tv_color_theme));
					view_05.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
					
					tv_not_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_01.setBackgroundColor(getResources().getColor(R.color.white));
					tv_has_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_02.setBackgroundColor(getResources().getColor(R.color.white));
					tv_wei_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_03.setBackgroundColor(getResources().getColor(R.color.white));
					tv_yi_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
					view_04.setBackgroundColor(getResources().getColor(R.color.white));
					
					break;

				// Positions beyond 4 cannot come from the list built in initData, so nothing
				// changes.
				default:
					break;
				}
			}
			
			// Empty body kept only because the listener interface requires these callbacks.
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		// Each tab case moves the pager, then applies the same coloring as the matching
		// onPageSelected case. If the tab colors change, both places must be changed together.
		switch (v.getId()) {
		case R.id.ly_not_approval:
			// Changing pages also fires onPageSelected, so the colors are set twice with identical
			// values; the explicit coloring also covers a click on the tab that is already
			// selected.
			vp.setCurrentItem(0);
			tv_not_approval.setTextColor(getResources().getColor(R.color.tv_color_theme));
			view_01.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
			
			tv_has_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_02.setBackgroundColor(getResources().getColor(R.color.white));
			tv_wei_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_03.setBackgroundColor(getResources().getColor(R.color.white));
			tv_yi_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_04.setBackgroundColor(getResources().getColor(R.color.white));
			tv_hl.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_05.setBackgroundColor(getResources().getColor(R.color.white));
			
			break;
		case R.id.ly_has_approval:
			vp.setCurrentItem(1);
			tv_has_approval.setTextColor(getResources().getColor(R.color.tv_color_theme));
			view_02.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
			
			tv_not_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_01.setBackgroundColor(getResources().getColor(R.color.white));
			tv_wei_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_03.setBackgroundColor(getResources().getColor(R.color.white));
			tv_yi_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_04.setBackgroundColor(getResources().getColor(R.color.white));
			tv_hl.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_05.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case R.id.ly_wei_approval:
			vp.setCurrentItem(2);
			tv_wei_approval.setTextColor(getResources().getColor(R.color.tv_color_theme));
			view_03.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
			
			tv_not_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_01.setBackgroundColor(getResources().getColor(R.color.white));
			tv_has_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_02.setBackgroundColor(getResources().getColor(R.color.white));
			tv_yi_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_04.setBackgroundColor(getResources().getColor(R.color.white));
			tv_hl.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_05.setBackgroundColor(getResources().getColor(R.color.white));
			
			break;
		case R.id.ly_yi_approval:
			vp.setCurrentItem(3);
			tv_yi_approval.setTextColor(getResources().getColor(R.color.tv_color_theme));
			view_04.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
			
			tv_not_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_01.setBackgroundColor(getResources().getColor(R.color.white));
			tv_has_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_02.setBackgroundColor(getResources().getColor(R.color.white));
			tv_wei_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_03.setBackgroundColor(getResources().getColor(R.color.white));
			tv_hl.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_05.setBackgroundColor(getResources().getColor(R.color.white));
			
			break;
		case R.id.ll_hl:
			// Only reachable for flow users; for others ll_hl is GONE and the pager has just two
			// pages.
			vp.setCurrentItem(4);
			tv_hl.setTextColor(getResources().getColor(R.color.tv_color_theme));
			view_05.setBackgroundColor(getResources().getColor(R.color.tv_color_theme));
			
			tv_not_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_01.setBackgroundColor(getResources().getColor(R.color.white));
			tv_has_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_02.setBackgroundColor(getResources().getColor(R.color.white));
			tv_wei_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_03.setBackgroundColor(getResources().getColor(R.color.white));
			tv_yi_approval.setTextColor(getResources().getColor(R.color.tv_color_02));
			view_04.setBackgroundColor(getResources().getColor(R.color.white));
			
			break;

		//点击创建审批
		case R.id.titlebar_right_ll:
			// Opens the screen for choosing an approval type when the title bar's right area is
			// clicked.
			ActivityUtil.startActivity(this, SelectApprovalTypeActivity.class);
			break;

		//回退
		case R.id.titlebar_left_ll:
			// The back area was made visible in doTitle and given this listener in initEvent.
			ActivityUtil.finish(this);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends a GET request with the stored user and company ids and puts the reply's is_leader
	 * value into the isLeader field; the request is asynchronous, so the field changes some time
	 * after this returns.
	 */
	private void isLeader() {

		// A new client is created on every call, so nothing is shared between requests.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		String url = "http://app.approval-server.example/apis/common/is-leader";
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					// The body is decoded with the platform default charset before parsing.
					JSONObject resultObj = new JSONObject(new String(bytes));
					// The result object is read before the success check, so a reply without it
					// throws into the catch below and no message is shown.
					JSONObject jsonObj = resultObj.getJSONObject("result");
					if (JsonUtil.isSuccess(resultObj)) {
						// getString throws if is_leader is missing, leaving isLeader at its
						// previous value.
						isLeader = jsonObj.getString("is_leader");
					} else {
						// Shows the server's error text instead of updating the field.
						JsonUtil.toastWrongMsg(ApprovalNewActivity04.this,resultObj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
								  Throwable throwable) {

				try {
					// When there is no body, bytes can be null, and building the String then
					// throws; the catch swallows it and no toast appears.
					JSONObject object = new JSONObject(new String(bytes));
					// Expects a JSON error body with a message key; any other body ends in the
					// catch.
					String message = object.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

}
