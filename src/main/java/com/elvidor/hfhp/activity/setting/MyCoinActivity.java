/*
 * Shows the current user's point balance, first the value cached in SharedPrefUtil and then the
 * one fetched by user id, which also refreshes the cache. The title bar's right text opens the
 * top-up screen, and onClick maps the exchange, info, invite and back view ids to their screens or
 * closes the activity.
 */
package com.elvidor.hfhp.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.colleagues.TopUpActivity;
import com.elvidor.hfhp.activity.setting.shopping.CoinInfoActivity;
import com.elvidor.hfhp.activity.setting.shopping.CoinShoppingMallActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的点币--主页面
 */
public class MyCoinActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ll_goback;
	private TextView tv_title;
	private TextView tv_right_txt;
	private TextView tv_coinNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coin);
		initView();
		// initView must run first because the response callback writes into tv_coinNum.
		loadMyCoinNum();
	}
	
	
	private void loadMyCoinNum(){
		String path = "http://app.office.example/apis/shop/shop-goods/get-score-by-userid";
		AsyncHttpClient client = new AsyncHttpClient();
		// Five-second timeout; on failure nothing happens and the cached balance stays on screen.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		client.get(path, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode,Header[] headers,byte[] responseBody) {
				try {
					JSONObject rootObject = new JSONObject(new String(responseBody));
					if( JsonUtil.isSuccess(rootObject)){
						// The result string is shown as-is and saved, so the next visit displays
						// it before this request returns.
						String result = rootObject.getString("result");
						tv_coinNum.setText(result);
						
						SharedPrefUtil.setCoinNum(result);
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){}
		});
	}

	private void initView() {
		doTitle();
		tv_coinNum = (TextView)findViewById(R.id.tv_coinNum);
		// The cached balance is shown at once while the request is running.
		tv_coinNum.setText(SharedPrefUtil.getCoinNum());
	}

	private void doTitle() {
		tv_title = (TextView)findViewById(R.id.titlebar_title);
		tv_title.setText("我的点币");
		ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll); //返回
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right_txt = (TextView)findViewById(R.id.titlebar_right_Txt);			
		tv_right_txt.setVisibility(View.VISIBLE);
		tv_right_txt.setText("充值");
		// Only the right title text gets this listener in the code here.
		tv_right_txt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_right_Txt://充值
			ActivityUtil.startActivity(MyCoinActivity.this, TopUpActivity.class);
			break;
		case R.id.ll_exchangeGoods://点币兑换商品
			ActivityUtil.startActivity(MyCoinActivity.this, CoinShoppingMallActivity.class);
			break;
		case R.id.ll_lookInfo://查看点币信息
			ActivityUtil.startActivity(MyCoinActivity.this, CoinInfoActivity.class);
			break;
		case R.id.ll_invite://邀请同事
			ActivityUtil.startActivity(MyCoinActivity.this, InviteColleaguesActivity.class);
			break;
		case R.id.titlebar_left_ll: //返回
			ActivityUtil.finish(this);
			break;
		default:
			break;
		}
		
	}
}
