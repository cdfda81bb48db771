/*
 * Shows one task's details from the task-detail endpoint and lets the user finish or delete it.
 * onCreate reads the task id, a flag and an optional user id from the intent. initView looks up
 * the views, picks which title-bar and finish controls are visible from the flag, and starts the
 * detail request. That request's response fills the header fields and replaces mlist with timeline
 * entries drawn by MyAdapter. Clicks go through onClick to the finish request, the delete request
 * (which broadcasts "finish" before closing), back navigation, or the participant screen; each
 * request shows a progress dialog that both of its callbacks dismiss.
 */
package com.elvidor.hfhp.activity.work.task;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.TaskDetailBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint({ "ShowToast", "ResourceAsColor" })
public class TaskDetailActivity extends BaseActivity implements View.OnClickListener {
	private MyAdapter adapter;
	// Replaced with a new list object on each successful detail load, which is why setAdapter
	// builds a fresh adapter instead of notifying the old one.
	private List<TaskDetailBean> mlist = new ArrayList<TaskDetailBean>();
	private LinearLayout ly_left_back, ll_doing_man;
	private TextView tv_right_txt, tv_title, tv_task_state, tv_send_person,
			tv_doing_man, tv_end_time, tv_task_dec, tv_task_flag;
	private mListView mlistview;
	// Task id from the intent; it is sent as "taskid" or "task_id" to the three endpoints and as
	// "taskID" to the participant screen.
	String id = "";
	// Decides control visibility in initView, is sent as "type" with the detail request, and is
	// echoed in the delete broadcast.
	String flag = "";
	// Optional user id; when it is null or empty, the detail request falls back to the stored user
	// id.
	private String userId = "";
	private String do_man;
	private String endTime;
	private String content;
	private String IDs = "";
	private LinearLayout mLl_noData;
	private ScrollView mScv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);
		// getStringExtra yields null for a missing extra, overwriting the empty-string defaults
		// above.
		id = getIntent().getStringExtra("id");
		flag = getIntent().getStringExtra("flag");
		userId = getIntent().getStringExtra("userid");
		// initView has to run first: setListener dereferences the views it finds, and it already
		// fires the detail request.
		initView();
		setListener();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.task_detail);
		tv_task_state = (TextView) findViewById(R.id.tv_task_state);// 任务状态
		tv_send_person = (TextView) findViewById(R.id.tv_send_pserson);
		tv_doing_man = (TextView) findViewById(R.id.tv_doing_man);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_task_dec = (TextView) findViewById(R.id.tv_task_dec);
		tv_task_flag = (TextView) findViewById(R.id.tv_task_flag);
		mScv = (ScrollView) findViewById(R.id.scv);

		ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		mLl_noData = (LinearLayout) findViewById(R.id.ll_noData);
		ly_left_back.setVisibility(View.VISIBLE);
		tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
		ll_doing_man = (LinearLayout) findViewById(R.id.ll_doing_man);
		// Flag "1" shows the right title text with the delete label and hides the finish text, "2"
		// only shows the finish text, and any other value, null included, hides the right text and
		// shows the finish text.
		if ("1".equals(flag)) {
			tv_right_txt.setVisibility(View.VISIBLE);
			tv_right_txt.setText("删除");
			tv_task_flag.setVisibility(View.GONE);
		} else if ("2".equals(flag)) {
			tv_task_flag.setVisibility(View.VISIBLE);
		} else {
			tv_right_txt.setVisibility(View.GONE);
			tv_task_flag.setVisibility(View.VISIBLE);
		}
		mlistview = (mListView) findViewById(R.id.lv_list);
		mlistview.setFocusable(false);
		// Started only after every view is found, since the response callback writes straight into
		// them.
		getTaskDetail();
	}

	private void setListener() {
		ly_left_back.setOnClickListener(this);
		tv_task_flag.setOnClickListener(this);
		tv_right_txt.setOnClickListener(this);
		ll_doing_man.setOnClickListener(this);
	}

	// Wraps whatever list object mlist currently holds, so it must be called after each
	// reassignment of mlist.
	public void setAdapter() {
		adapter = new MyAdapter(this, mlist);
		mlistview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_task_flag:
			getFinishTask();
			break;
		case R.id.titlebar_right_Txt:
			deleteData();
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.ll_doing_man:
			// The participant screen reads this extra under the same "taskID" key.
			intent.putExtra("taskID", id);
			intent.setClass(TaskDetailActivity.this,
					TaskDoingPersonActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 删除数据
	private void deleteData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("userid", SharedPrefUtil.getUserID());
		rp.put("companyid", SharedPrefUtil.getCompID());
		rp.put("taskid", id);
		final ProgressDialog dlg = ProgressDialog.show(TaskDetailActivity.this,
				"", "请稍等");
		client.get("http://api.example/apis/user-task/task-delete", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject jobj = new JSONObject(new String(arg2));
					// On success, the broadcast goes out before the screen closes, so any
					// listening task list sees it even though this activity is finishing.
					if (JsonUtil.isSuccess(jobj)) {
						// 通知任务列表刷新
						Intent intent = new Intent();
						// Carries the flag this screen was opened with, alongside the "finish"
						// action.
						intent.putExtra("flag", flag);
						intent.setAction("finish");
						// Setting the package limits delivery to receivers inside this app.
						intent.setPackage(getPackageName());
						sendBroadcast(intent);
						ActivityUtil.finish(TaskDetailActivity.this);
					} else {
						JsonUtil.toastWrongMsg(TaskDetailActivity.this, jobj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				try {
					// The error body is parsed as JSON for its "message"; a null or non-JSON body
					// throws into the catch, so only the dialog is dismissed.
					JSONObject jobj = new JSONObject(new String(arg2));
					String msg = jobj.getString("message");
					toast(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 任务详情
	private void getTaskDetail() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		// get userid;
		if (userId == null || "".equals(userId)) {
			rp.put("userid", SharedPrefUtil.getUserID());
		} else {
			rp.put("userid", userId);
		}
		rp.put("companyid", SharedPrefUtil.getCompID());
		// "task_user" always carries the stored user id, even when "userid" came from the intent.
		rp.put("type", flag);
		rp.put("task_user", SharedPrefUtil.getUserID());
		rp.put("task_id", id);
		final ProgressDialog dlg = ProgressDialog.show(TaskDetailActivity.this,
				"", "请稍等");
		client.get("http://api.example/apis/user-task/task-detail", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject jobj = new JSONObject(new String(arg2));
					if (JsonUtil.isSuccess(jobj)) {
						JSONObject data = jobj.getJSONObject("result");
						// Status "0" shows grey text and "1" shows green text; any other status
						// leaves the label as the layout set it.
						if ("0".equals(data.getString("status"))) {
							tv_task_state.setText("未完成");
							tv_task_state.setTextColor(Color.GRAY);
						} else if ("1".equals(data.getString("status"))) {
							tv_task_state.setText("已完成");
							tv_task_state.setTextColor(getResources().getColor(
									R.color.tv_color_green));
						}
						// A btn_status of "1" makes the finish text unclickable and recolours it,
						// but it stays visible unless the flag check below hides it.
						if ("1".equals(data.getString("btn_status"))) {
							tv_task_flag.setClickable(false);
							tv_task_flag.setTextColor(getResources().getColor(
									R.color.tv_color_03));
						}
						// get returns the raw value, so these equality checks match only string
						// values; a numeric flag leaves the visibility chosen in initView.
						if ("0".equals(data.get("flag"))) {
							tv_task_flag.setVisibility(View.GONE);
						} else if ("1".equals(data.get("flag"))) {
							tv_task_flag.setVisibility(View.VISIBLE);
						}
						// getString throws if a key is absent, jumping to the catch with some
						// fields already set and the scroll and empty views unchanged.
						tv_doing_man.setText(data.getString("users"));
						tv_send_person.setText(data.getString("username"));
						tv_end_time.setText(data.getString("end_time"));
						ChangeHtmlToText(data.getString("content"));
						do_man = data.getString("users");
						endTime = data.getString("end_time");
						content = data.getString("content");
						IDs = data.getString("user_ids");
						// fastjson maps each element of the "list" array onto TaskDetailBean.
						mlist = JSON.parseArray(data.getString("list"),
								TaskDetailBean.class);
						setAdapter();
						mLl_noData.setVisibility(View.GONE);
						mScv.setVisibility(View.VISIBLE);
					} else {
						// A non-success result swaps the content for the empty-state view and
						// hides the finish control.
						mScv.setVisibility(View.GONE);
						tv_task_flag.setVisibility(View.GONE);
						mLl_noData.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				try {
					JSONObject jobj = new JSONObject(new String(arg2));
					String msg = jobj.getString("message");
					Toast.makeText(TaskDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Html.fromHtml turns the task content's markup into styled text for the description view.
	private void ChangeHtmlToText(String text) {
		Spanned spanned1 = Html.fromHtml(text);
		tv_task_dec.setText(spanned1);
	}

	// 任务完成
	private void getFinishTask() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams rp = new RequestParams();
		rp.put("userid", SharedPrefUtil.getUserID());
		rp.put("companyid", SharedPrefUtil.getCompID());
		rp.put("task_id", id);
		final ProgressDialog dlg = ProgressDialog.show(TaskDetailActivity.this,
				"", "请稍等");
		client.get("http://api.example/apis/user-task/task-finish", rp, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject job = new JSONObject(new String(arg2));
					// A successful finish closes the screen without a broadcast; a non-success
					// result is not shown to the user.
					if (JsonUtil.isSuccess(job)) {
						ActivityUtil.finish(TaskDetailActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dlg.dismiss();
				try {
					JSONObject jobj = new JSONObject(new String(arg2));
					String msg = jobj.getString("message");
					Toast.makeText(TaskDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// Row views found once per inflated row and kept on it through setTag for reuse.
	private static class vh_schedule {
		TextView tv_task_dec, tv_time, tv_type;
		ImageView img_state;
		View v_01, v_02;
	}

	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<TaskDetailBean> data;

		MyAdapter(Context mContext, List<TaskDetailBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

		/**
		 * Empties the backing list in place and refreshes through the activity's adapter field.
		 */
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			vh_schedule holder = null;
			TaskDetailBean item = (TaskDetailBean) getItem(position);
			// Rows are inflated and their views looked up only when no recycled row is supplied.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_task_detail, null);
				holder = new vh_schedule();
				holder.v_01 = convertView.findViewById(R.id.item_v_01);
				holder.v_02 = convertView.findViewById(R.id.item_v_02);
				holder.tv_task_dec = (TextView) convertView
						.findViewById(R.id.item_tv_dec);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.item_tv_time);
				holder.img_state = (ImageView) convertView
						.findViewById(R.id.item_img_state);
				convertView.setTag(holder);
			} else {
				holder = (vh_schedule) convertView.getTag();
			}

			holder.tv_task_dec.setText(item.getTitle());
			holder.tv_time.setText(item.getTime());
			// Status "2" gets the grey circle and "1" the green one; other values keep whatever
			// image the row already had.
			if ("2".equals(item.getStatus())) {
				holder.img_state.setImageResource(R.drawable.circle_gary);
			} else if ("1".equals(item.getStatus())) {
				holder.img_state.setImageResource(R.drawable.circle_green);
			}
			// 首尾项隐藏时间线的连接段
			if (mlist.size() == 1) {
				holder.v_01.setVisibility(View.INVISIBLE);
				holder.v_02.setVisibility(View.INVISIBLE);
			} else if (position == 0) {
				holder.v_01.setVisibility(View.INVISIBLE);
				holder.v_02.setVisibility(View.VISIBLE);
			} else if (position == data.size() - 1) {
				holder.v_01.setVisibility(View.VISIBLE);
				holder.v_02.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}
}
