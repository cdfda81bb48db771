/*
 * Loads the head department of the signed-in user's company and lets the user create departments,
 * open the department tree one level down, or edit that head department. onCreate reads "tag",
 * binds views, wires clicks and calls orginChite. The asynchronous response writes depart_id,
 * mlist and mlist_id, which onClick later reads when building intents. Results from the child
 * screens drive what happens next: 300 and 400 reload the head department, and 501 closes this
 * screen with RESULT_OK.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrganizationalStructureActivity_copy02 extends BaseActivity implements View.OnClickListener{
	private LinearLayout ly_left_back;
	private TextView tv_title,tv_create_depart,tv_depart_icon,tv_depart_name,tv_depart_count;
	private LinearLayout ly_do,ly_org,ly_no_data,ly_have_data;
	private TextView tv_com_name;
	
	Map<String,Object> map;
	View view;
	
	/**
	 * Empty until the first successful response. A tap before then sends the empty string.
	 */
	String depart_id = "";
	/**
	 * Each list holds a single entry after a load, the head department's name and id, passed on as
	 * the start of the tree path.
	 */
	List<String> mlist = new ArrayList<String>();
	List<String> mlist_id = new ArrayList<String>();
	/**
	 * Set only when tag is "1"; otherwise it stays empty.
	 */
	String userID="";
	String tag="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_organization_structure_new);
		// Read before initView because initView branches on it.
		tag=getIntent().getStringExtra("tag");
		initView();
		setListeners();
		orginChite();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("组织架构");

		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		
		tv_create_depart = (TextView) findViewById(R.id.tv_create_depart);
		
		ly_no_data = (LinearLayout) findViewById(R.id.ly_no_data);
		ly_have_data = (LinearLayout) findViewById(R.id.ly_have_data);
		
		ly_org = (LinearLayout) findViewById(R.id.ly_org);
		
		tv_depart_icon = (TextView) findViewById(R.id.tv_depart_icon);
		tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
		tv_depart_count = (TextView) findViewById(R.id.tv_depart_count);
		
		
		ly_do = (LinearLayout) findViewById(R.id.ly_do);
		
		
		
		tv_com_name = (TextView) findViewById(R.id.tv_com_name);
		
		tv_com_name.setText(SharedPrefUtil.getCompName());
		
		// A missing "tag" extra gives null, which this comparison treats as "not 1" without
		// throwing.
		if("1".equals(tag)){
			userID=getIntent().getStringExtra("userID");
		}
	}

	private void setListeners() {
		ly_left_back.setOnClickListener(this);
		tv_create_depart.setOnClickListener(this);
		ly_org.setOnClickListener(this);
		ly_do.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
			
		case R.id.tv_create_depart:
			intent = new Intent();
			intent.setClass(OrganizationalStructureActivity_copy02.this, AddAllDepartActivity.class);
			startActivityForResult(intent, 300);
			break;
			
		// Opens the next tree level for the head department. The returned 501 result is handled in
		// onActivityResult.
		case R.id.ly_org:
			intent = new Intent();
			intent.putExtra("departid", depart_id);
			intent.putExtra("title", tv_depart_name.getText().toString().trim());
			intent.putExtra("titleList", (Serializable) mlist);
			intent.putExtra("depart_id", (Serializable) mlist_id);
			intent.putExtra("userID", userID);
			intent.putExtra("tag", tag);
			intent.setClass(OrganizationalStructureActivity_copy02.this, OrganizationalStructureActivity03.class);
			startActivityForResult(intent, 501);
			break;
			
		// Opens the editor for the head department with fixed tag and type "1", under request code
		// 400.
		case R.id.ly_do:
			intent = new Intent();
			intent.putExtra("depart_id", depart_id);
			intent.putExtra("depart_name", tv_depart_name.getText().toString().trim());
			intent.putExtra("tag", "1");
			intent.putExtra("type", "1");
			intent.setClass(OrganizationalStructureActivity_copy02.this, AddDepartmentActivity.class);
			startActivityForResult(intent, 400);
			break;
		}
	}

	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// The result code is not checked. A cancelled create or edit screen still triggers a
		// reload, and any 501 return closes this screen.
		switch (requestCode) {
		case 300:
			orginChite();
			break;
			
		case 400:
			orginChite();
			break;
			
		// Passes success back to whoever opened this screen and then closes it. This happens even
		// if the child screen returned a cancel.
		case 501:
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows a blocking loading dialog and issues an asynchronous GET with the stored user and
	 * company ids. Each callback dismisses the dialog before doing anything else.
	 */
	private void orginChite(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(OrganizationalStructureActivity_copy02.this, "", "加载中...");
		
		client.get("http://app.company.example/apis/department/head-depart", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();

				try {
					String result = new String(responseBody);
					JSONObject json = new JSONObject(result);

					if (JsonUtil.isSuccess(json)) {
						JSONObject obj=json.getJSONObject("result");
						
						ly_no_data.setVisibility(View.GONE);
						ly_have_data.setVisibility(View.VISIBLE);
						
						// The icon shows the name's first character, so "Sales" gives "S". An
						// empty name throws, and the rest of this block is skipped.
						tv_depart_icon.setText(obj.getString("name").substring(0, 1));
						tv_depart_icon.setBackgroundResource(R.drawable.org_02);
						tv_depart_name.setText(obj.getString("name"));
						// A count of "0" hides the badge. Any other value is displayed as
						// received.
						if("0".equals(obj.getString("user_count"))){
							tv_depart_count.setVisibility(View.GONE);
						}else{
							tv_depart_count.setVisibility(View.VISIBLE);
							tv_depart_count.setText(obj.getString("user_count"));
						}
					
						// 将部门id存起来
						depart_id = obj.getString("id");
						// Reset so that a reload replaces the single path entry instead of
						// appending a second one.
						mlist.clear();
						mlist_id.clear();
						// 将部门名存起来
						mlist.add(obj.getString("name"));
						// 将部门id存起来
						mlist_id.add(depart_id);
						
					} else {
						// An unsuccessful response shows the empty layout but leaves the cached id
						// and lists as they were.
						ly_no_data.setVisibility(View.VISIBLE);
						ly_have_data.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				dlg.dismiss();
				try {
					// A null or non-JSON error body throws here, and the exception is printed
					// instead of being shown to the user.
					String result = new String(responseBody);
					JSONObject json = new JSONObject(result);
					String msg = json.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
