/*
 * Lists a company's top-level departments and lets the user drill into one. load() posts the
 * stored user and company ids and parses the result array into OrgarchiteBean items with fastjson.
 * The adapter shows each name, and tapping a row opens DeptListActivity for a result with that
 * department's id and the userID this screen received. When that screen returns OK, this one also
 * returns OK and closes, so the result passes up to whoever started it.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.MessageItem;
import com.elvidor.hfhp.beans.OrgarchiteBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CompMainDeptActivity extends BaseActivity {

	private LinearLayout ll_goback;
	private TextView tv_title;
	mListView lv_dept, lv_user;
	MyAdapterDept adapterDept;
	/**
	 * Taken from the launching intent's "userID" extra and only passed on to DeptListActivity. It
	 * is null when the extra is missing.
	 */
	String userID = "";
	List<MessageItem> listUser = new ArrayList<>();
	List<OrgarchiteBean> listDept = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dept_list);
		userID = getIntent().getStringExtra("userID");
		initView();
		load();
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.corp.example/apis/department/organize-list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject object = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(object)) {
						// Each successful load replaces the list and builds a new adapter. A parse
						// failure is caught below and leaves the list empty.
						listDept = JSON.parseArray(object.getString("result"), OrgarchiteBean.class);
						adapterDept = new MyAdapterDept(CompMainDeptActivity.this, listDept);
						lv_dept.setAdapter(adapterDept);
					} else {
						JsonUtil.toastWrongMsg(CompMainDeptActivity.this, object);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				toast("请检查网络");
			}
		});
	}

	private void initView() {
		doTitle();
		lv_user = (mListView) findViewById(R.id.lv_user);
		lv_dept = (mListView) findViewById(R.id.lv_dept);
		// Only the department list is used on this screen.
		lv_user.setVisibility(View.GONE);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("组织架构");

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Without OK, for example when the user goes back from the department list, this screen
		// stays open.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
			case 200://部门列表
				// Returns OK to the screen that opened this one and then closes it.
				setResult(RESULT_OK);
				ActivityUtil.finish(this);
				break;
			default:
				break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_left_ll:
				ActivityUtil.finish(this);
				break;
			default:
				break;
		}
	}

	public class MyAdapterDept extends BaseAdapter {

		Context mContext;
		List<OrgarchiteBean> data;

		MyAdapterDept(Context context, List<OrgarchiteBean> data) {
			this.mContext = context;
			// Keeps a reference to the caller's list, so getCount and getItem read the list passed
			// in here.
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id, because OrgarchiteBean ids are not used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Declared final so the click listener below can capture this row's bean.
			final OrgarchiteBean item = (OrgarchiteBean) getItem(position);
			// Inflates a row only when no recycled view exists, and stores the holder in its tag
			// so later binds skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
				viewHolder = new ViewHolder();
				viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				viewHolder.tv_data = (TextView) convertView.findViewById(R.id.item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_data.setText(item.getName());
			// A listener is set on every bind, so a recycled row opens the department it now
			// shows, not the one it showed before.
			viewHolder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CompMainDeptActivity.this, DeptListActivity.class);
					intent.putExtra("deptID", item.getId());
					intent.putExtra("userID", userID);
					// Request code 200 matches the case in onActivityResult that passes success
					// up.
					startActivityForResult(intent, 200);
				}
			});
			return convertView;
		}
	}

	private static class ViewHolder {

		LinearLayout ll;
		ImageView img;
		TextView tv_data;
	}

}
