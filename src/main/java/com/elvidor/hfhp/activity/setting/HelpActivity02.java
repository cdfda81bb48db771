/*
 * Shows help as a remote web page in a WebView instead of a native list. Followed links load
 * inside the same WebView. Both the title-bar back item and the hardware back key step back
 * through the page history before they leave the screen.
 */
package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

public class HelpActivity02 extends BaseActivity {
	
	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_right;
	WebView myWebView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help02);
		initView();
	}

	private void initView() {
		doTitle();
		myWebView = (WebView) findViewById(R.id.webview);
		// false clears only the in-memory cache and keeps disk files; with LOAD_NO_CACHE below,
		// pages are fetched from the network each time.
		myWebView.clearCache(false);
		WebSettings settings = myWebView.getSettings();
		settings.setJavaScriptEnabled(true);//如果设置为false，则该WebView不支持javaScript  
		settings.setUseWideViewPort(false);
		settings.setSupportZoom(true);//支持缩放 
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局,设置布局算法  
		settings.supportMultipleWindows();//多窗口  
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //关闭webview中缓存  
		settings.setAllowFileAccess(true); //设置可以访问文件  
		settings.setNeedInitialFocus(true);//当webview调用requestFocus时为webview设置节点  
		settings.setLoadsImagesAutomatically(true); //支持自动加载图片  
		
		myWebView.loadUrl("http://app1.vendor.example/apphelp/help-page/page-main.html");
		// Returning true after loading the URL here keeps followed links in this WebView instead
		// of passing them to another app.
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("帮助");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right = (TextView)findViewById(R.id.titlebar_right_Txt);
		// The feedback entry is set up but hidden on this screen.
		tv_right.setVisibility(View.GONE);
		tv_right.setText("意见反馈");
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityUtil.startActivity(HelpActivity02.this,FeedbackActivity.class);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			// Goes back in web history while there is any; back closes the activity only on the
			// first page.
			if (myWebView.canGoBack()) {
				myWebView.goBack();
				return;
			}
			else{
				ActivityUtil.finish(HelpActivity02.this);
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * Consumes the back key while web history remains and restores the title; otherwise default
	 * handling applies, which normally finishes the activity.
	 */
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			// 网页回退
			myWebView.goBack();
			tv_title.setText("帮助");
			return true;
		    
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
