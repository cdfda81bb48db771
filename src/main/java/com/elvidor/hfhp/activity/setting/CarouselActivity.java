/*
 * Shows a web page whose URL and title come from the "redirect" and "title" Intent extras.
 * Followed links stay inside the same WebView. Both the title-bar back area and the hardware back
 * key step back through the page history before leaving the screen.
 */
package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class CarouselActivity extends BaseActivity {

	private TextView tv_right;
	private TextView tv_title;
	private LinearLayout ll_goback;
	WebView myWebView;

	private String mRedirect;
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help02);
		this.mRedirect = getIntent().getStringExtra("redirect");
		this.mTitle = getIntent().getStringExtra("title");
		initView();
	}

	private void initView() {
		doTitle();
		myWebView = (WebView) findViewById(R.id.webview);
		// The false argument clears only the in-memory cache. With LOAD_NO_CACHE set below, pages
		// are always fetched from the network.
		myWebView.clearCache(false);// 清除内存缓存
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 可用JS
		webSettings.setUseWideViewPort(false);
		webSettings.setSupportZoom(true);// 缩放H5里面的内容
		webSettings
				.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.supportMultipleWindows();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setNeedInitialFocus(true);
		webSettings.setLoadsImagesAutomatically(true);
		myWebView.loadUrl(mRedirect);

		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps navigation in the app. It
				// also builds the history that canGoBack and goBack use.
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void doTitle() {
		// 标题
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(mTitle);

		// 左上角返回
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		// 右上角
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		// The feedback entry is hidden, so its listener to FeedbackActivity has no visible
		// trigger.
		tv_right.setVisibility(View.GONE);
		tv_right.setText("意见反馈");
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(CarouselActivity.this,
						FeedbackActivity.class);
			}
		});
	}

	// 处理按钮事件
	public void onClick(View v) {
		// Public onClick(View) for the back area: it goes back one page while history exists and
		// otherwise finishes the activity.
		switch (v.getId()) {
		case R.id.titlebar_left_ll:// 返回
			if (myWebView.canGoBack()) {// 切换到上一个页面
				myWebView.goBack();
			} else {
				ActivityUtil.finish(CarouselActivity.this);
			}
			break;
		}
	}

	// 返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myWebView.canGoBack()) {
				myWebView.goBack();
				// After stepping back, the title is set to the fixed text "帮助" rather than mTitle.
				// Without history, the default key handling runs.
				tv_title.setText("帮助");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
