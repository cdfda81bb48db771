/*
 * Loads a department list for the stored user and company and shows it as an expandable tree.
 * onCreate binds the list view and starts an asynchronous GET. Its success callback parses the
 * "result" array into TreeBeans and copies each one into a FileBean with integer ids. Only after
 * that does it build the adapter, so the list shows nothing until a successful response arrives. A
 * progress dialog stays up until either callback dismisses it.
 */
package com.elvidor.hfhp.util.tree.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.TreeBeans;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.tree.bean.Bean;
import com.elvidor.hfhp.util.tree.bean.FileBean;
import com.elvidor.hfhp.util.tree.bean.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TreeActivity extends BaseActivity
{
	private TreeListViewAdapter mAdapter;
	private ListView mTree;
	private List<Bean> mDatas = new ArrayList<Bean>();
	private List<FileBean> mDatas2 = new ArrayList<FileBean>();
	List<TreeBeans> mList = new ArrayList<TreeBeans>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_lv);
		mTree = (ListView) findViewById(R.id.lv);
		orginChite();
	}

	private void orginChite()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user and company ids come from shared preferences and are sent as query parameters.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("http://app.sample.example/apis/department/department-list", params,
				new AsyncHttpResponseHandler()
				{

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
					{
						dlg.dismiss();
						try
						{
							// The body is decoded with the platform default charset before JSON
							// parsing.
							JSONObject object = new JSONObject(new String(responseBody));
							if (JsonUtil.isSuccess(object))
							{
								// Replaces mList with the parsed array, while each row is appended
								// to mDatas2.
								mList = JSON.parseArray(
										object.getString("result"), TreeBeans.class);
								
								for(int i = 0; i< mList.size();i++){
									
									// Both ids are parsed from strings. A non-numeric value throws
									// NumberFormatException, which jumps to the catch below, so
									// setAdaper is not reached.
									mDatas2.add(new FileBean(Integer.parseInt(mList.get(i).getId()),Integer.parseInt(mList.get(i).getParent_id()),mList.get(i).getName(),mList.get(i).getHavechild()));
									
								}

								setAdaper();
							}

						} catch (Exception e)
						{ 
							// Any parse or adapter-build error is only printed, so the list stays
							// without an adapter.
							e.printStackTrace(); 
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error)
					{
						// Failure only closes the dialog and leaves the list empty.
						dlg.dismiss();
					}
				});
	}

	void setAdaper(){
		try
		{
			// The data list is the one filled by the success handler, and 10 is passed as the
			// default expand level.
			mAdapter = new SimpleTreeAdapter<FileBean>(mTree, this, mDatas2,
					10);
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		// Runs even when the constructor threw, in which case mAdapter is still unset.
		mTree.setAdapter(mAdapter);
	
	
	}
}
