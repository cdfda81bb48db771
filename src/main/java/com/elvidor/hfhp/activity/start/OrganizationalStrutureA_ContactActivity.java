/*
 * Loads the company's full department list and shows it as a tree, and when "type" is "1" it
 * returns a picked department to the caller. onCreate registers a receiver for the "data" action,
 * reads "type", binds views and starts the request. The response is converted into FileBean rows
 * and handed to setAdaper. A department can be picked either by clicking a leaf node or by a
 * "data" broadcast carrying id and name. Both paths end the screen with RESULT_OK and the chosen
 * id and name.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.TreeBeans;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.tree.bean.FileBean;
import com.elvidor.hfhp.util.tree.bean.Node;
import com.elvidor.hfhp.util.tree.bean.TreeListViewAdapter;
import com.elvidor.hfhp.util.tree.view.SimpleTreeAdapter;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrganizationalStrutureA_ContactActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout ly_goback;
	private TextView title,tv_com_name;

	private mListView mTree;
	private TreeListViewAdapter mAdapter;
	/**
	 * Tree rows built from the server list. They are only ever appended, and one load runs per
	 * activity instance.
	 */
	private List<FileBean> mDatas2=new ArrayList<FileBean>();
	List<TreeBeans> mList= new ArrayList<TreeBeans>();
	String type="";
	String id="";
	String name="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_organitionoal_contract);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this screen.
		IntentFilter filter = new IntentFilter();
		filter.addAction("data");
		receiver_area = new MyReceiver();
		registerReceiver(receiver_area, filter);
		
		// When type is "1" the screen works as a picker; any other value, or none, only shows the
		// tree.
		type=getIntent().getStringExtra("type");
		initView();
		orginChite();
	}

	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		ly_goback.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titlebar_title);
		tv_com_name = (TextView) findViewById(R.id.tv_com_name);
		title.setText("组织架构");
		
		tv_com_name.setText(SharedPrefUtil.getCompName());
		 mTree = (mListView) findViewById(R.id.lv);
	}

	/**
	 * Shows a loading dialog and fetches every department for the stored user and company. On
	 * failure the dialog is simply dismissed and the tree stays empty.
	 */
	private void orginChite() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("http://app.company.example/apis/department/department-list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							String result = new String(responseBody);
							JSONObject json = new JSONObject(result);
							if (JsonUtil.isSuccess(json)) {
								mList = JSON.parseArray(json.getString("result"),
										TreeBeans.class);
								// id and parent_id arrive as strings and are parsed to int. One
								// non-numeric value throws, the catch stops the loop, and
								// setAdaper is never reached.
								for (int i = 0; i < mList.size(); i++) {
									mDatas2.add(new FileBean(Integer.parseInt(mList
											.get(i).getId()), Integer.parseInt(mList
											.get(i).getParent_id()), mList.get(i)
											.getName(),mList.get(i)
											.getHavechild()));
								} 
									
								// Called only after all rows are added, so the adapter is built
								// over the complete list.
								setAdaper();
								
							} 
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
					}
				});
	}
	
	
	/**
	 * Builds the tree adapter over mDatas2 and binds it to the list view. It must run after
	 * mDatas2 is filled.
	 */
	void setAdaper(){
		try {
			mAdapter = new SimpleTreeAdapter<FileBean>(mTree,
					 OrganizationalStrutureA_ContactActivity.this,
					mDatas2, 10);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		mAdapter
				.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
					@Override
					public void onClick(Node node, int position) {
						// Only leaf nodes return a result, and only in picker mode. Clicking a
						// node with children is left to the adapter.
						if (node.isLeaf()&&"1".equals(type)) {
							Intent intent=new Intent();
							// The int id is turned back into a string because callers read the
							// "id" extra as a string.
							intent.putExtra("id", node.getId()+"");
							intent.putExtra("name", node.getName());
							setResult(RESULT_OK, intent);
							finish();
							
						}
					}

				});
		mTree.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		}
	}

	MyReceiver receiver_area;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver_area);
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// In picker mode, a "data" broadcast ends the screen the same way a leaf click does,
			// passing its id and name on unchanged.
			if (intent.getAction().equals("data")){
				if("1".equals(type)){
					Intent intent2=new Intent();
					id=intent.getStringExtra("id");
					name=intent.getStringExtra("name");
					intent2.putExtra("id", id);
					intent2.putExtra("name", name);
					OrganizationalStrutureA_ContactActivity.this.setResult(RESULT_OK, intent2);
					finish();
				}
			}
		}
	}
}
