/*
 * Hosts a web help page in a WebView with JavaScript on, GBK as the default text encoding and
 * caching off, and exposes a bridge object to the page under "myInterfaceName". Through that
 * bridge the page can replace the title bar text and open the dialer with a number. The back area
 * and the hardware back key follow one rule: step back in the WebView's history when it can and
 * restore the fixed title, otherwise leave the screen. initView must run after setContentView so
 * its view lookups succeed.
 */
package com.elvidor.hfhp.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.MathUtil;

public class ValueAddedServicesActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;
	WebView myWebView;
	private TextView tv_right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help02);
		initView();
	}

	@SuppressLint("JavascriptInterface") 
	private void initView() {
		doTitle();
		myWebView = (WebView)findViewById(R.id.webview);
		WebSettings webSettings = myWebView.getSettings();   
		webSettings.setJavaScriptEnabled(true);  //JS交互
		webSettings.setDefaultTextEncodingName("GBK");//设置文本编码
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//取消缓存
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing URLs to another app.
		myWebView.setWebViewClient(new WebViewClient());
		// The chrome client only passes alerts on to the default handling.
		myWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result){
				return super.onJsAlert(view, url, message, result);
			};
		});
		//JS 调用本地方法
		myWebView.addJavascriptInterface(new WebAppInterface(this),"myInterfaceName");
		myWebView.loadUrl("https://app1.helpdesk.example/apphelp/app-h5/index.html");
		
	}

	private void doTitle() {
		tv_title= (TextView) findViewById(R.id.titlebar_title);
		tv_title.setWidth(MathUtil.dip2px(ValueAddedServicesActivity.this, 200));
		tv_title.setText("增值服务");
		ll_goback= (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.titlebar_left_ll:
				if (myWebView.canGoBack()) {
					myWebView.goBack();// 返回前一个页面
					// The title is reset because the page may have replaced it through showToast.
					tv_title.setText("增值服务");
				}else{
					ActivityUtil.finish(this);
				}
			break;

		default:
			break;
		}
	}
	//监听返回键，拦截回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
			myWebView.goBack();// 返回前一个页面
			tv_title.setText("增值服务");
			// Returning true consumes the back key, so the activity stays open while history
			// remains.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Its methods run when the page's script calls them; as an inner class it reaches the
	 * activity's title view and startActivity directly.
	 */
	public class WebAppInterface {
	    Context mContext;
	    /** Instantiate the interface and set the context */
	    WebAppInterface(Context c) {
	        mContext = c;
	    }
	    /** Set the title from the web page */
	    @JavascriptInterface
	    public void showToast(final String toast) {
	    	// Bridge calls arrive on a background thread, so the title change is posted to the UI
	    	// thread.
	    	runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			tv_title.setText(toast);
	    		}
	    	});
	    }
	    
	    //J S调用调打电话
	    @JavascriptInterface
		public void call(String phone) {
	    	// The number is appended to "tel:" as given; ACTION_DIAL opens the dialer with it
	    	// filled in and does not place the call.
	    	Uri uri = Uri.parse("tel:"+phone); // 设置拨打的号码
	    	Intent itPhone =new Intent(Intent.ACTION_DIAL, uri);
			startActivity(itPhone);
		}
	}

}
