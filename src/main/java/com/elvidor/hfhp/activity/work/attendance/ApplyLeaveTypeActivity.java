/*
 * Shows the company's leave types as a list fetched from the server and returns the tapped one to
 * the calling screen. onCreate reads the caller's flag, wires the back button and starts the
 * request, and the response fills mlist and binds DocTypeAdapter to it. Tapping a row puts its
 * leave_config_id and name into a result intent with RESULT_OK and finishes. The back button
 * returns RESULT_OK with no intent.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApplyLeaveTypeBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyLeaveTypeActivity extends BaseActivity {
	ListView mlistView;
	DocTypeAdapter adapter;
	private LinearLayout ly_left_img;
	private TextView title;
	private Context mContext;
	private List<ApplyLeaveTypeBean> mlist = new ArrayList<ApplyLeaveTypeBean>();
private String flag="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acticity_leave_type);
		mContext = this;
		// ApplyLeaveNewAcvtivity passes "1", and the row click also checks for "2". Any other
		// value, including null when the extra is absent, leaves the result intent without a
		// class.
		flag=getIntent().getStringExtra("flag");
		mlistView = (ListView) findViewById(R.id.listview);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("选择请假类别");
		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_img.setVisibility(View.VISIBLE);
		ly_left_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Returns RESULT_OK without data, and the caller tells this apart from a pick by
				// the null intent.
				setResult(RESULT_OK);
				ActivityUtil.finish(ApplyLeaveTypeActivity.this);
			}
		});
		LoadData();
	}

	private void setadapter() {
		adapter = new DocTypeAdapter(mContext, mlist);
		mlistView.setAdapter(adapter);
	}

	/** 尝试加载网络数据 */
	private void LoadData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("companyid", SharedPrefUtil.getCompID());
		final ProgressDialog dlg =ProgressDialog.show(this, "", "请稍等");
		client.get("http://api.leaveapp.example/apis/user-leave/leave-type", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					String content = new String(arg2);
					JSONObject obj = new JSONObject(content);
					// A missing result array throws here and is caught, so the error toast below
					// only runs when the array exists.
					JSONArray array = obj.getJSONArray("result");
					if (JsonUtil.isSuccess(obj)) {
						// getString throws on a missing leave_config_id or name, which stops the
						// loop and keeps only the beans added so far. The adapter is rebound after
						// each bean, so entries appear as they are parsed.
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							ApplyLeaveTypeBean bean = new ApplyLeaveTypeBean();
							bean.setLeave_config_id(item.getString("leave_config_id"));
							bean.setName(item.getString("name"));
							mlist.add(bean);
							setadapter();
							adapter.notifyDataSetChanged();
						}
					} else {
						JsonUtil.toastWrongMsg(ApplyLeaveTypeActivity.this, obj);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					String content = new String(arg2);
					JSONObject obj = new JSONObject(content);
					String message = obj.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The adapter holds the same list instance as the activity, so beans added to mlist show once
	 * the adapter is notified.
	 */
	class DocTypeAdapter extends BaseAdapter {
		List<ApplyLeaveTypeBean> mlist;
		Context mContext;

		public DocTypeAdapter(Context context, List<ApplyLeaveTypeBean> mlist) {
			this.mlist = mlist;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mlist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int pos, final View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHelper hold;
			// Rows are inflated once and then reused, and the ViewHelper tag caches the name
			// TextView so recycled rows skip findViewById.
			if (view == null) {
				hold = new ViewHelper();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_add_type, null);
				hold.typeName = (TextView) view.findViewById(R.id.tv_type_name);
				view.setTag(hold);
			} else {
				hold = (ViewHelper) view.getTag();
			}
			if (mlist.size() != 0) {
				ApplyLeaveTypeBean bean = mlist.get(pos);
				if (bean != null) {
					hold.typeName.setText(bean.getName());
				}

			}

			// A new listener is set on every bind, so a recycled row always reports its current
			// position.
			view.setOnClickListener(new View.OnClickListener() {
							
				@Override
				public void onClick(View v) {
					String id =mlist.get(pos).getLeave_config_id();
					String name= mlist.get(pos).getName();
					Intent intent = new Intent();
					intent.putExtra("leaveTypeId",id);
					intent.putExtra("name", name);
					// The class set on the intent is not started; setResult only hands the intent
					// back, and the caller reads the two extras.
					if("1".equals(flag)){
						intent.setClass(ApplyLeaveTypeActivity.this, ApplyLeaveNewAcvtivity.class);
						
					}else
						if("2".equals(flag)){
						intent.setClass(ApplyLeaveTypeActivity.this, ApplyLeaveEditActivity.class);
					}
					setResult(RESULT_OK, intent);
					finish();
				}
			});

			return view;
		}

		private class ViewHelper {
			TextView typeName;

		}
	}

}
