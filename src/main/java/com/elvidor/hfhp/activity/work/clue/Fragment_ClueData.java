/*
 * Shows the stored details of one lead, identified by the "clueID" extra of the hosting activity's
 * intent. onCreateView inflates the layout, binds the text views and calls load(). load() sends an
 * asynchronous GET with the user, company and lead ids and shows a blocking progress dialog until
 * either callback fires. On a success flag, setData fills each view from the nested "result"
 * object. onResume calls load() again, so the request repeats each time the fragment resumes.
 */
package com.elvidor.hfhp.activity.work.clue;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_ClueData extends Fragment implements View.OnClickListener{
	
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_phone01;
	private TextView tv_phone02;
	private TextView tv_follow;
	private TextView tv_compName;
	private TextView tv_pos;
	private TextView tv_city;
	private TextView tv_addr;
	private TextView tv_qq;
	private TextView tv_wechat;
	private TextView tv_email;
	private TextView tv_source;
	private TextView tv_createPerson;
	private TextView tv_desc;
	
	View view;
	String clueID="";
	Boolean IsFirst = true;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflating with a null parent means the root's layout parameters are not resolved against
		// the container.
		view = inflater.inflate(R.layout.fragment_clue_data, null);
		// getStringExtra returns null when the extra is absent, replacing the empty default.
		clueID = getActivity().getIntent().getStringExtra("clueID");
		initView(view);
		load();
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser && IsFirst) {
	    	IsFirst = !IsFirst;
	    }
	}
	
	private void initView(View view) {
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		tv_phone01 = (TextView) view.findViewById(R.id.tv_phone01);
		tv_phone02 = (TextView) view.findViewById(R.id.tv_phone02);
		tv_follow = (TextView) view.findViewById(R.id.tv_follow);
		tv_compName = (TextView)view.findViewById(R.id.tv_compName);
		tv_pos = (TextView) view.findViewById(R.id.tv_pos);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_addr = (TextView) view.findViewById(R.id.tv_addr);
		tv_qq = (TextView) view.findViewById(R.id.tv_qq);
		tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
		tv_email = (TextView) view.findViewById(R.id.tv_email);
		tv_source = (TextView) view.findViewById(R.id.tv_source);
		tv_createPerson = (TextView) view.findViewById(R.id.tv_createPerson);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
	}
	
	public void load(){
		AsyncHttpClient client = new AsyncHttpClient();
		// The timeout is in milliseconds, so 5*1000 gives five seconds.
		client.setTimeout(5*1000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("leads_id", clueID);
		
		// The dialog is held by the callback below, and each of the two callbacks dismisses it
		// before doing anything else.
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("https://app.sample-crm.example/apis/crm/leads/get-leads-detail", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try{
					// The body is decoded with the platform default charset before being parsed as
					// JSON.
					JSONObject json = new JSONObject(new String(responseBody));
					if(JsonUtil.isSuccess(json)){
						setData(json);
					}
					else{
						JsonUtil.toastWrongMsg(getActivity(), json);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				// The fragment may already be detached when the request fails, and then
				// getActivity() returns null.
				if (getActivity() != null)
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void setData(JSONObject json) throws Exception{
		// The value is read as a string and parsed again, so this works both when "result" is a
		// nested object and when it holds JSON text.
		JSONObject result = new JSONObject(json.getString("result"));
		
		// Each field follows the same pattern: an empty value leaves the view's layout text in
		// place rather than blanking it.
		if(!TextUtils.isEmpty(result.getString("contacts_name")))
			tv_name.setText(result.getString("contacts_name"));
		
		// sex code: "1" = female, "2" = male
		if(!TextUtils.isEmpty(result.getString("sex"))){
			// A code other than "1" or "2" leaves the sex view unchanged.
			if("1".equals(result.getString("sex")))
				tv_sex.setText("女");
			else if("2".equals(result.getString("sex")))
				tv_sex.setText("男");
		}
		
		if(!TextUtils.isEmpty(result.getString("mobile")))
			tv_phone01.setText(result.getString("mobile"));
		
		if(!TextUtils.isEmpty(result.getString("mobile2")))
			tv_phone02.setText(result.getString("mobile2"));
		
		if(!TextUtils.isEmpty(result.getString("frequency")))
			tv_follow.setText(result.getString("frequency"));
		
		if(!TextUtils.isEmpty(result.getString("name")))
			tv_compName.setText(result.getString("name"));
		
		if(!TextUtils.isEmpty(result.getString("position")))
			tv_pos.setText(result.getString("position"));
		
		// city also skips the literal text "null", which getString yields for a JSON null value.
		if( !TextUtils.isEmpty(result.getString("city")) && !"null".equals(result.getString("city")))
			tv_city.setText(result.getString("city"));
		
		if(!TextUtils.isEmpty(result.getString("address")))
			tv_addr.setText(result.getString("address"));
		
		if(!TextUtils.isEmpty(result.getString("qq")) )
			tv_qq.setText(result.getString("qq"));
		
		if(!TextUtils.isEmpty(result.getString("weixin")))
			tv_wechat.setText(result.getString("weixin"));
		
		if(!TextUtils.isEmpty(result.getString("email")))
			tv_email.setText(result.getString("email"));
		
		if(!TextUtils.isEmpty(result.getString("orign")))
			tv_source.setText(result.getString("orign"));
		
		if(!TextUtils.isEmpty(result.getString("createUserName")))
			tv_createPerson.setText(result.getString("createUserName"));
		
		if(!TextUtils.isEmpty(result.getString("description")))
			tv_desc.setText(result.getString("description"));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs right after the first onCreateView, so the first display sends two
		// requests, each with its own dialog.
		load();
	}
	
}
