/*
 * Shows the page at the "url" extra in a WebView with JavaScript enabled. The hardware back key
 * steps back through the WebView's history before leaving the screen. The page is reloaded
 * whenever the screen pauses.
 */
package com.elvidor.hfhp.activity.work.docment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.FeedbackActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class DocumentDownLoadActivity02 extends BaseActivity{

	private TextView tv_title,tv_right;
	private LinearLayout ll_goback;
	WebView myWebView;
	private String mUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help02);
		mUrl = getIntent().getStringExtra("url");
		initView();
	}

	private void initView() {

		doTitle();
		myWebView = (WebView) findViewById(R.id.webview);
		// 设置Web视图
		myWebView.getSettings().setLoadsImagesAutomatically(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.loadUrl(mUrl);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("文档");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		// The feedback label is hidden, so this listener runs only if something makes the view
		// visible.
		tv_right.setVisibility(View.GONE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到帮助反馈界面
				  ActivityUtil.startActivity(DocumentDownLoadActivity02.this,FeedbackActivity.class);
			}
		});
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			if (myWebView.canGoBack()) {
				myWebView.goBack();
			} else {
				ActivityUtil.finish(this);
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is consumed only when there is history to go back to; otherwise the default
		// handling finishes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack()) {
			myWebView.goBack();
			tv_title.setText("文档");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The reload runs on every pause, before the superclass is told of it.
		myWebView.reload();
		super.onPause();
	}
}
