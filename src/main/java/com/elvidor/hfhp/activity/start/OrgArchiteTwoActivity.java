/*
 * Shows the company's departments, fetched from a remote endpoint, as a list, and lets the user
 * open one department or go on to add a team. Each onResume empties the shared mlist and calls
 * orginChite. Its success callback appends one OrgarchiteBean per entry of the response's "result"
 * array and binds MyOrgAdapter over that same list. Tapping a row sends the row's name and id with
 * flag "2" to DepartDetailActivity. Returning from either started activity fires onResume again,
 * and that is what refreshes the list.
 */
package com.elvidor.hfhp.activity.start;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.OrgarchiteBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrgArchiteTwoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tv_title;
	private LinearLayout ly_left_back;
	private LinearLayout ly_rigt_add;

	private ListView lv_org_list;
	private MyOrgAdapter madapter;
	private ImageView btn_img_right;
	private View my_view;
	private Context mContext;
	private Button btn_complete;
	/**
	 * Shared by the request callback, onItemClick and MyOrgAdapter, so a ListView position indexes
	 * straight into it; it is emptied on every resume and refilled from the response.
	 */
	private List<OrgarchiteBean> mlist = new ArrayList<OrgarchiteBean>();
	private String departName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_two);
		mContext = this;
		my_view = findViewById(R.id.my_view);// 分割线
		initView();
		setListeners();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.org_architecture);
		// 返回
		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_back.setVisibility(View.VISIBLE);
		// 新增加
		ly_rigt_add = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_rigt_add.setVisibility(View.VISIBLE);
		lv_org_list = (ListView) findViewById(R.id.lv_orglist);
		// Item taps go to onItemClick, which reads the tapped department from mlist by position.
		lv_org_list.setOnItemClickListener(this);
	}

	private void setListeners() {
		ly_left_back.setOnClickListener(this);
		ly_rigt_add.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position comes from the ListView backed by mlist, so it is a valid index as long as
		// the list has not been cleared since it was drawn.
		departName = mlist.get(position).getName();
		Intent in_add = new Intent();
		in_add.setClass(OrgArchiteTwoActivity.this,
				DepartDetailActivity.class);
		in_add.putExtra("departName", departName);
		in_add.putExtra("departId", mlist.get(position).getId());
		in_add.putExtra("flag", "2");
		// onActivityResult does nothing with request codes 200 and 500; the list reloads because
		// onResume runs when this screen comes back.
		startActivityForResult(in_add, 200);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// madapter is only created after a load has added a row, so this size check also keeps
		// notifyDataSetChanged from running before any adapter exists.
		if (mlist.size() != 0) {
			// Clearing before the reload stops each department from being appended a second time.
			mlist.clear();
			madapter.notifyDataSetChanged();
		}
		// 获取组织架构
		orginChite();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 返回按钮
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		// 添加成员
		case R.id.titlebar_right_ll:
			Intent in_add = new Intent();
			in_add.setClass(mContext, AddTeamActivity.class);
			startActivityForResult(in_add, 500);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void renewalManageSetadapter() {
		// The adapter is given the live mlist reference, so later changes to mlist show up after
		// notifyDataSetChanged.
		madapter = new MyOrgAdapter(mContext, mlist);
		lv_org_list.setAdapter(madapter);
	}

	private void orginChite() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// Both callbacks dismiss the dialog, so it stays up until the request ends either way.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "加载中...");
		client.get("https://app.example/apis/department/organize-list", params, new AsyncHttpResponseHandler() {
			public void onSuccess(int arg0, Header[] headers, byte[] data) {
				dlg.dismiss();
				try {
					JSONObject json = new JSONObject(new String(data));
					// A top-level "result" array is expected, with a "name" and an "id" in each
					// entry; a missing key throws JSONException, which ends the loop and keeps the
					// rows added so far.
					JSONArray result = json.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						JSONObject canny = result.getJSONObject(i);
						OrgarchiteBean bean = new OrgarchiteBean();
						bean.setName(canny.getString("name"));
						bean.setId(canny.getString("id"));
						mlist.add(bean);

						Log.e("aaaaaaaaaaaaaaaaaaaaaa", "mlist ===="
								+ mlist.size());

						// This runs inside the loop, so the list is rebound after each added row;
						// an empty "result" array never creates an adapter.
						renewalManageSetadapter();
						madapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int arg0, Header[] headers, byte[] data,
					Throwable e) {
				dlg.dismiss();
				try {
					// The failure body is parsed for a "message" to toast; a null or non-JSON body
					// throws, and the exception is only printed.
					JSONObject json = new JSONObject(new String(data));
					String message = json.getString("message");
					toast(message);
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
		});

	}

	/**
	 * Binds each OrgarchiteBean to a row that shows only its name, and reuses row views through
	 * the ViewHelper stored as the view's tag.
	 */
	class MyOrgAdapter extends BaseAdapter {

		Context mContext;
		List<OrgarchiteBean> mlist;

		public MyOrgAdapter(Context mContext, List<OrgarchiteBean> mlist) {
			super();
			this.mContext = mContext;
			this.mlist = mlist;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHelper holder = null;
			if (view == null) {
				holder = new ViewHelper();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.org_list_item, null);
				holder.departmentName = (TextView) view
						.findViewById(R.id.tv_department);
				view.setTag(holder);
			} else {
				holder = (ViewHelper) view.getTag();
			}

			// This check keeps getView from reading mlist while it is empty.
			if (mlist.size() != 0) {
				// 得到单体
				OrgarchiteBean canny = mlist.get(position);
				if (canny != null) {
					holder.departmentName.setText(canny.getName());
				}
			}
			return view;
		}

		private class ViewHelper {
			TextView departmentName;

		}
	}
}
