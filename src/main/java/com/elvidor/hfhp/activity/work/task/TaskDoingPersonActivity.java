/*
 * Lists the people taking part in one task. onCreate reads "taskID" from the intent, sets up the
 * title bar and list, then load sends the id with the stored user and company ids to the
 * task-users endpoint. A successful result array is parsed into Item objects and shown through a
 * new MyAdapter. Each row shows an avatar fetched with Picasso from a path relative to the API
 * host and the username, and a tap opens UserInfoActivity with that user's id.
 */
package com.elvidor.hfhp.activity.work.task;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.contacts.UserInfoActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TaskDoingPersonActivity extends BaseActivity {
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Replaced by the parsed list after each successful load.
	 */
	private List<Item> mList = new ArrayList<TaskDoingPersonActivity.Item>();
	private LinearLayout ll_goback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_doing_person);

		// Field initializers run at construction, so this assignment replaces the empty default; a
		// missing extra makes it null.
		taskID = getIntent().getStringExtra("taskID");

		initData();
		// listView must be found before load, because the response callback sets its adapter.
		initView();
		load();
	}

	private void initView() {
		doTitle();
		listView = (ListView) findViewById(R.id.lv);
	}

	private String taskID = "";

	private void doTitle() {
		TextView txt_title = (TextView) findViewById(R.id.titlebar_title);
		txt_title.setText("参与人");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
	}

	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("task_id", taskID);
		final ProgressDialog dlg = ProgressDialog.show(TaskDoingPersonActivity.this, "", "请稍等");
		client.get("http://api.example/apis/user-task/task-users", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				dlg.dismiss();
				try {
					JSONObject job = new JSONObject(new String(response));
					if (JsonUtil.isSuccess(job)) {
						// The "result" array is taken as raw text and handed to fastjson, which
						// fills Item fields whose names match the JSON keys.
						String result = job.getString("result");
						mList = JSON.parseArray(result, Item.class);
						adapter = new MyAdapter(TaskDoingPersonActivity.this, mList);
						listView.setAdapter(adapter);
					} else {
						JsonUtil.toastWrongMsg(TaskDoingPersonActivity.this, job);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
				// Every failure shows the same network-check toast; the error body is not read.
				dlg.dismiss();
				Toast.makeText(TaskDoingPersonActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Public fields named after the JSON keys, so fastjson can fill them directly.
	 */
	public static class Item {
		public String user_id;
		public String username;
		public String head_pic;
	}

	private void initData() {

	}

	/**
	 * Closes the screen with the finish_enter/finish_exit transition when the clicked view is the
	 * title-bar back area.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
			break;
		default:
			break;
		}
	}

	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<Item> data;

		MyAdapter(Context mContext, List<Item> data) {
			this.mContext = mContext;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			final Item item = (Item) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_doing_person, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv);
				holder.img = (ImageCircleView) convertView.findViewById(R.id.item_imgHead);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (position == 0) {
				convertView.setVisibility(View.VISIBLE);
			}
			// head_pic is appended to the host address as a relative path.
			Picasso.with(TaskDoingPersonActivity.this).load("http://api.example/" + item.head_pic).into(holder.img);
			holder.tv_name.setText(item.username);
			// A new listener is set on every bind so that a recycled row opens the user it now
			// shows, not the one it was first built for.
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(TaskDoingPersonActivity.this, UserInfoActivity.class);
					intent.putExtra("id", item.user_id);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			LinearLayout ll;
			TextView tv_name;
			ImageCircleView img;
		}
	}
}
