/*
 * Hosts the schedule web page in a WebView, loaded with the user's and company's ids. Link taps
 * are intercepted: a URL with an item_id query parameter opens the native detail screen, and any
 * other URL loads in the same WebView. The "New" button opens the create screen. A receiver
 * registered for the "create" broadcast reloads the page, which keeps it current after other
 * screens change schedules.
 */
package com.elvidor.hfhp.activity.work.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.SysConstant;

/**
 * 日程（工作台的入口）：服务器的日程页面（SysConstant.H5_SCHEDULE，月历和当天的日程）。页面里带
 * item_id 的链接打开日程详情，其他链接在本页打开；右上角新建日程；新建、修改、删除日程后
 * （广播 "create"）重新加载页面。
 */
public class MainScheduleWebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView myWebView;
	/**
	 * Reloads the page on any "create" broadcast. It is registered in onCreate and unregistered in
	 * onDestroy; skipping that pair would leak the receiver.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			myWebView.reload();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_schedule);
		((TextView) findViewById(R.id.titlebar_title)).setText("日程");
		LinearLayout ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(this);
		TextView tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("新建");
		tv_right.setOnClickListener(this);

		myWebView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Caching is off, so each load or reload fetches the page again and shows the latest
		// schedules.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// getQueryParameter returns null when item_id is absent. For example,
				// "...?item_id=5" opens the detail with "5", while a URL without it stays in the
				// WebView.
				String itemId = Uri.parse(url).getQueryParameter("item_id");
				if (itemId == null) {
					view.loadUrl(url);
				} else {
					Intent intent = new Intent(MainScheduleWebViewActivity.this, ScheduleNewDetailActivity.class);
					intent.putExtra("item_id", itemId);
					startActivity(intent);
				}
				// Returning true means this code has handled every URL, either by loading it here
				// or by opening the detail screen.
				return true;
			}
		});
		// The constant is followed directly by "user_id=", so it must already end with a query
		// separator such as "?" or "&".
		myWebView.loadUrl(SysConstant.H5_SCHEDULE + "user_id=" + SharedPrefUtil.getUserID()
				+ "&company_id=" + SharedPrefUtil.getCompID());
		registerReceiver(receiver, new IntentFilter("create"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_Txt:
			startActivity(new Intent(this, CreateScheduleNewActivity.class));
			break;
		default:
			break;
		}
	}
}
