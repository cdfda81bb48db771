/*
 * Lets the signed-in user send point coins to a colleague with an optional comment. The receiver
 * comes from the launching intent, or, unless flag is "1", from ColleagueActivity opened by
 * tapping the avatar and returned through onActivityResult. The balance is fetched at start and
 * after each receiver pick, then kept in result. The send button checks the inputs against that
 * balance before Exceptionalper sends the transfer. The fields score, comment, receive_id and name
 * are written on the UI thread and read again inside the network callbacks.
 */
package com.elvidor.hfhp.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.colleagues.ExceptionalReportActivity;
import com.elvidor.hfhp.activity.setting.colleagues.ExceptionalSuccessActivity;
import com.elvidor.hfhp.activity.setting.colleagues.TopUpActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import org.apache.http.Header;
import org.json.JSONObject;

public class WaywardActivity extends BaseActivity implements View.OnClickListener {
	
	TextView titlebar_right_Txt,tv_go_top;
	LinearLayout ly_back_back,my_coin;
	TextView tv_name,tv_amount;
	TextView tv_choose_per;
	EditText et_coin_num;
	EditText et_content;
	Button btn_exceptional;
	Context mContext;
	ImageCircleView img_header,img_header_02;
	/**
	 * Receiver's user id, taken from the intent extra "receiver_id" or from the colleague picker;
	 * sending is refused while it is null or empty.
	 */
	String receive_id="";
	String name="";
	String head_pic="";
	/**
	 * Balance text from the last successful balance response; while it is empty every send attempt
	 * gets the insufficient-balance toast.
	 */
	String result="";
	/**
	 * Read from the inputs on each send tap and read again by the send callback, so the success
	 * screen receives the values that were actually sent.
	 */
	String score="";
	String comment="";
	String type="";
	/**
	 * "1" means the caller fixed the receiver: the chooser label is hidden and tapping the avatar
	 * opens nothing.
	 */
	String flag="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wayward);
		mContext = WaywardActivity.this;
		head_pic = getIntent().getStringExtra("img_url");
		type = getIntent().getStringExtra("type");
		receive_id = getIntent().getStringExtra("receiver_id");
		name = getIntent().getStringExtra("name");
		flag = getIntent().getStringExtra("flag");
		initView();
		// The balance is queried on every start, whether or not a receiver is already fixed.
		loadMyCoin();
	}

	/** 初始化 */
	private void initView() {
		ly_back_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		my_coin = (LinearLayout) findViewById(R.id.my_coin);
		titlebar_right_Txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_go_top = (TextView) findViewById(R.id.tv_go_top);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_choose_per = (TextView) findViewById(R.id.tv_choose_per);
		et_coin_num = (EditText) findViewById(R.id.et_coin_num);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_exceptional = (Button) findViewById(R.id.btn_exceptional);
		img_header = (ImageCircleView) findViewById(R.id.img_header);

		ly_back_back.setOnClickListener(this);
		titlebar_right_Txt.setOnClickListener(this);
		tv_go_top.setOnClickListener(this);
		img_header.setOnClickListener(this);
		btn_exceptional.setOnClickListener(this);
		//已指定打赏对象
		if("1".equals(flag)){
			tv_choose_per.setVisibility(View.GONE);
			tv_name.setVisibility(View.VISIBLE);
			tv_name.setText(name);
			// The avatar URL is the server base joined with the relative head_pic path from the
			// intent.
			Picasso.with(this).load("http://app.rewardhub.example/"+head_pic).into(img_header);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1000 is handled, and the request code is not checked.
		if(resultCode == 1000){
			// Without data the previous receiver fields are kept, and the UI below is refreshed
			// from them.
			if(data != null){
				receive_id = data.getStringExtra("receive_id");
				name = data.getStringExtra("receive_name");
				head_pic = data.getStringExtra("head_pic");
			}
			// A non-empty name shows the receiver, reveals the balance row and reloads the
			// balance. An empty name returns to the chooser state and hides the balance row.
			if(!"".equals(name)){
				tv_choose_per.setVisibility(View.GONE);
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText(name);
				my_coin.setVisibility(View.VISIBLE);
				loadMyCoin();
			}else{
				tv_choose_per.setVisibility(View.VISIBLE);
				tv_name.setVisibility(View.GONE);
				my_coin.setVisibility(View.GONE);
			}
			if(!"".equals(head_pic)){
				Picasso.with(this).load("http://app.rewardhub.example/"+head_pic).into(img_header);
			}
		}
	}

	/** 查余额 */
	private void loadMyCoin() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		client.get("http://app.rewardhub.example/apis/shop/shop-goods/get-score-by-userid", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// The server's "result" string is shown as the balance. A parse error is only
					// logged, so the earlier balance stays.
					result = jsonObject.getString("result");
					if(!"".equals(result))
						tv_amount.setText(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}
	/**打赏个人*/
	private void Exceptionalper(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("send_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("receive_id", receive_id);
		params.put("score", score);
		params.put("commend", comment);
		// Sender, company, receiver, amount and comment go out as query parameters, and the
		// comment is sent under the key "commend".
		client.get("http://app.rewardhub.example/apis/shop/gift/send-score", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					// Only a response that JsonUtil judges a success moves on. Any other reply
					// leaves the screen unchanged with no message.
					if (JsonUtil.isSuccess(jsonObject)) {
						Intent intent = new Intent();
						intent.putExtra("name", name);
						intent.putExtra("score", score);
						intent.putExtra("commend", comment);
						intent.setClass(WaywardActivity.this, ExceptionalSuccessActivity.class);
						startActivity(intent);
						// Finishing here means leaving the success screen does not come back to
						// this form.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("请检查网络");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the avatar case uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		case R.id.titlebar_right_Txt:
			ActivityUtil.startActivity(this, ExceptionalReportActivity.class);
			break;
		case R.id.tv_go_top:
			ActivityUtil.startActivity(this, TopUpActivity.class);
			break;
		case R.id.img_header://选择人
			if(!"1".equals(flag)){
				intent.setClass(mContext, ColleagueActivity.class);
				startActivityForResult(intent, 1000);
			}
			break;
		case R.id.btn_exceptional://打赏
			score = et_coin_num.getText().toString().trim();
			comment = et_content.getText().toString().trim();
			// Checks run in this order: amount, receiver, balance, then self. For example, with
			// balance "50", an amount of "80" gives the insufficient-balance toast. An amount of
			// "30" to another user's id is sent.
			if(TextUtils.isEmpty(score)){
				toast("请输入点币数量");
			}else if(TextUtils.isEmpty(receive_id)){
				toast("请选择打赏对象");
			}else if(TextUtils.isEmpty(result) || Integer.valueOf(score)>Integer.valueOf(result)){
				toast("您的点币余额不足");
			}else{
				// The receiver id is compared as a string with the stored user id, so users cannot
				// send coins to themselves.
				if(receive_id.equals(SharedPrefUtil.getUserID())){
					toast("不能给自己打赏");
				}else{
					Exceptionalper();
				}
			}
			break;
		default:
			break;
		}
	}
}
