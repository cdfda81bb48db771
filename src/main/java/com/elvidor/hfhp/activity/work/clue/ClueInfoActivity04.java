/*
 * Shows the detail of one clue, identified by the "clueID" intent extra, using the
 * activity_clue_info04 layout. onCreate binds the title and field views, then load fetches the
 * clue with the stored user and company IDs; on success, setData fills each view whose value is
 * non-empty. Loading, parsing and field mapping are the same as in the detail screen that sends a
 * cancel request. Here the cancel-claim button only shows a toast and sends nothing, and no result
 * is ever set.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 线索详情
 */
public class ClueInfoActivity04 extends BaseActivity{
	
	private TextView tv_title;	
	private LinearLayout ll_goback;
	
	private TextView tv_name;//联系人
	private TextView tv_sex;//性别
	private TextView tv_phone01;//手机列表
	private TextView tv_phone02;//手机列表
	private TextView tv_follow;//跟进
	private TextView tv_compName;//客户名称
	private TextView tv_pos;//职位
	private TextView tv_city;//城市
	private TextView tv_addr;//地址
	private TextView tv_qq;//qq
	private TextView tv_wechat;//微信
	private TextView tv_email;//邮箱
	private TextView tv_source;//来源
	private TextView tv_createPerson;//创建人
	private TextView tv_desc;//描述
	
	/**
	 * Replaced in onCreate by the "clueID" extra, which is null when the intent lacks it; sent as
	 * leads_id in load.
	 */
	String clueID = "";//线索ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_clue_info04);
		clueID = getIntent().getStringExtra("clueID");
		initView();
		initData();
		load();
	}
	
	private void initView(){
		doTitle();
		
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_sex = (TextView)findViewById(R.id.tv_sex);
		tv_phone01 = (TextView)findViewById(R.id.tv_phone01);
		tv_phone02 = (TextView)findViewById(R.id.tv_phone02);
		tv_follow = (TextView)findViewById(R.id.tv_follow);
		tv_compName = (TextView)findViewById(R.id.tv_compName);
		tv_pos = (TextView)findViewById(R.id.tv_pos);
		tv_city = (TextView)findViewById(R.id.tv_city);
		tv_addr = (TextView)findViewById(R.id.tv_addr);
		tv_qq = (TextView)findViewById(R.id.tv_qq);
		tv_wechat = (TextView)findViewById(R.id.tv_wechat);
		tv_email = (TextView)findViewById(R.id.tv_email);
		tv_source = (TextView)findViewById(R.id.tv_source);
		tv_createPerson = (TextView)findViewById(R.id.tv_createPerson);
		tv_desc = (TextView)findViewById(R.id.tv_desc);
	}
	
	private void doTitle(){
		tv_title = (TextView)findViewById(R.id.titlebar_title);
		tv_title.setText("线索详情");
		ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);		
	}
	
	private void initData(){
		
	}	
	
	public void load(){
		AsyncHttpClient client = new AsyncHttpClient();
		// A 5000 ms timeout; when it expires the request ends in onFailure with the network toast.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
        String user_id = SharedPrefUtil.getUserID();
        String company_id = SharedPrefUtil.getCompID();
        params.put("user_id", user_id);
        params.put("company_id", company_id);
        params.put("leads_id", clueID);
		// Both callbacks dismiss this dialog first, so it closes even if parsing throws.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.example/apis/crm/leads/get-leads-detail", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
				dlg.dismiss();
				try{
					// The body is decoded with the platform default charset; JsonUtil.isSuccess
					// chooses between setData and passing the response to toastWrongMsg.
					JSONObject json = new JSONObject(new String(responseBody));				
					if (JsonUtil.isSuccess(json)){
						setData(json);
					} else{
						JsonUtil.toastWrongMsg(ClueInfoActivity04.this, json);
					}
				} catch (Exception e){
					e.printStackTrace();
				}	
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error){
				dlg.dismiss();
				Toast.makeText(ClueInfoActivity04.this, "请检查网络", Toast.LENGTH_SHORT).show();							
			}
		});
	}
	
	/**
	 * result is read as a string and parsed again, so either an object or a JSON-encoded string is
	 * accepted. Each view changes only for a non-empty value.
	 */
	private void setData(JSONObject json) throws Exception{
		JSONObject object=new JSONObject(json.getString("result"));
		if (!TextUtils.isEmpty(object.getString("contacts_name"))) {
			tv_name.setText(object.getString("contacts_name"));
		}
		if (!TextUtils.isEmpty(object.getString("sex"))) {
			// "1" shows 女 and "2" shows 男; other non-empty codes leave the view as laid out.
			if ("1".equals(object.getString("sex"))) {
				tv_sex.setText("女");
			}else if ("2".equals(object.getString("sex"))) {
				tv_sex.setText("男");
			}
		}
		if (!TextUtils.isEmpty(object.getString("mobile"))) {
			tv_phone01.setText(object.getString("mobile"));
		}
		if (!TextUtils.isEmpty(object.getString("mobile2"))) {
			tv_phone02.setText(object.getString("mobile2"));
		}
		if (!TextUtils.isEmpty(object.getString("frequency"))) {
			tv_follow.setText(object.getString("frequency"));
		}
		if (!TextUtils.isEmpty(object.getString("name"))) {
			tv_compName.setText(object.getString("name"));
		}
		if (!TextUtils.isEmpty(object.getString("position"))) {
			tv_pos.setText(object.getString("position"));
		}
		// A JSON null comes back from getString as the text "null", so city skips that literal as
		// well as the empty string.
		if (!TextUtils.isEmpty(object.getString("city"))&&!"null".equals(object.getString("city"))) {
			tv_city.setText(object.getString("city"));
		}
		if (!TextUtils.isEmpty(object.getString("address"))) {
			tv_addr.setText(object.getString("address"));
		}
		if (!TextUtils.isEmpty(object.getString("qq"))) {
			tv_qq.setText(object.getString("qq"));
		}
		if (!TextUtils.isEmpty(object.getString("weixin"))) {
			tv_wechat.setText(object.getString("weixin"));
		}
		if (!TextUtils.isEmpty(object.getString("email"))) {
			tv_email.setText(object.getString("email"));
		}
		if (!TextUtils.isEmpty(object.getString("orign"))) {
			tv_source.setText(object.getString("orign"));
		}
		if (!TextUtils.isEmpty(object.getString("createUserName"))) {
			tv_createPerson.setText(object.getString("createUserName"));
		}
		if (!TextUtils.isEmpty(object.getString("description"))) {
			tv_desc.setText(object.getString("description"));
		}
	}
	
	/**
	 * Dispatches by view id: the back area finishes through ActivityUtil.
	 */
	public void onClick(View v){
		switch(v.getId()){
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		// Only shows the label through the inherited toast helper; no request is sent and the
		// screen stays open.
		case R.id.btn_cancelReceiver://取消领取
			toast("取消领取");
			break;
		}
	}
}
