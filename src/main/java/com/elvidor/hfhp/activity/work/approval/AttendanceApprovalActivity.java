/*
 * Shows a paged list of attendance approval requests fetched from a server and filtered by a
 * status type picked from a title-bar popup. load posts the user id, company id, type and page,
 * and its flag tells the response handler what to do: 1 replaces the list and toggles the no-data
 * view, 2 replaces it, and 3 appends. The fields type, page and mList are shared state, and the
 * adapter holds the same mList instance. Pull-to-refresh, a filter choice and an OK result from a
 * detail screen each reset page to 1, while load-more increments it.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AttendanceApprovalActivity extends BaseActivity implements XListView.IXListViewListener {
	private XListView listView;
	MyAdapter adapter;
	private ImageView img_down;
	private LinearLayout ll_title, ll_goback;
	private TextView tv_title;

	/**
	 * Filter code sent as the "type" parameter: "0" from the all option and "1" to "3" from the
	 * three relabeled popup options.
	 */
	String type = "0";
	/**
	 * One-based page number, read when load builds its request, so it must be updated before load
	 * is called.
	 */
	int page = 1;

	/**
	 * Backing list for the list view; paint hands this same instance to the adapter, so clearing
	 * it also empties the adapter's data.
	 */
	private ArrayList<ApprovalBean> mList = new ArrayList<ApprovalBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_approval);
		initView();
		// Flag 1 is used so an empty first result shows the no-data view instead of an empty list.
		load(1);
	}

	private void initView() {
		doTitle();

		listView = (XListView) findViewById(R.id.lv);
		// Enables the footer so that scrolling to the end triggers onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}

	private void doTitle() {
		ll_title = (LinearLayout) findViewById(R.id.titlebar_ll);
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText(R.string.approval_sign);

		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);

		img_down = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_down.setImageResource(R.drawable.down_white);
		img_down.setVisibility(View.VISIBLE);
	}

	/**
	 * Flag selects how the result is applied (1 is a fresh load with an empty-state check, 2 a
	 * replace, 3 an append); the progress dialog is dismissed in both callbacks, so it closes on
	 * success and on network failure.
	 */
	private void load(final int flag) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", SharedPrefUtil.getUserID());
		params.put("companyid", SharedPrefUtil.getCompID());
		params.put("type", type);
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://app.approvals.example/apis/user-leave/attendance-examine-list", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					// The dialog is already dismissed above, so a parse failure here only reaches
					// the catch and prints the stack trace, leaving the view as it was.
					JSONObject jsonObject = new JSONObject(new String(responseBody));
					if (JsonUtil.isSuccess(jsonObject)) {
						List<ApprovalBean> list = new ArrayList<ApprovalBean>();
						list = (ArrayList<ApprovalBean>) JSON.parseArray(jsonObject.getString("result"),
								ApprovalBean.class);
						if (1 == flag) {
							// Cleared first because paint appends to mList rather than replacing
							// it.
							mList.clear();
							if (list.size() == 0) {
								// An empty first page hides the list and shows the ll_noData
								// placeholder.
								listView.setVisibility(View.GONE);
								findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
							} else {
								paint(list);
								listView.setVisibility(View.VISIBLE);
								findViewById(R.id.ll_noData).setVisibility(View.GONE);
							}
						} else if (2 == flag) {
							// Unlike flag 1, an empty result here gives an empty list rather than
							// the no-data view.
							mList.clear();
							paint(list);
						} else if (3 == flag) {
							// Appending relies on an adapter created by an earlier paint, since
							// paintMore calls adapter.update.
							paintMore(list);
						}
					} else {
						JsonUtil.toastWrongMsg(AttendanceApprovalActivity.this, jsonObject);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dlg.dismiss();
				Toast.makeText(AttendanceApprovalActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Appends the rows, then sets a new adapter over mList each time, so the list is rebuilt from
	 * the start.
	 */
	private void paint(List<ApprovalBean> list) {
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		adapter = new MyAdapter(this, mList);
		listView.setAdapter(adapter);
	}

	private void paintMore(List<ApprovalBean> list) {
		for (int i = 0; i < list.size(); i++) {
			mList.add(list.get(i));
		}
		// On pages after the first, moves the selection to the list's count so the view jumps
		// toward the newly appended rows.
		if (1 != page)
			listView.setSelection(listView.getCount());
		// mList is the same list the adapter already holds, so this mainly triggers
		// notifyDataSetChanged.
		adapter.update(mList);
	}

	/**
	 * Reuses the report-type popup layout: the day, week and month views are relabeled as approval
	 * states, and each option sets type, resets page to 1, reloads with flag 1 and closes the
	 * popup.
	 */
	private void showPopupWindow(View view) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_report_type, null);
		Intent intent = new Intent();
		// The fourth argument makes the popup focusable.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView tvAll = (TextView) contentView.findViewById(R.id.tv_all);
		TextView tvDay = (TextView) contentView.findViewById(R.id.tv_day);
		TextView tvWeek = (TextView) contentView.findViewById(R.id.tv_week);
		TextView tvMonth = (TextView) contentView.findViewById(R.id.tv_month);
		tvDay.setText(R.string.wait_approval);
		tvWeek.setText(R.string.agree);
		tvMonth.setText(R.string.disagree);
		tvAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "0";
				page = 1;
				load(1);
				popupWindow.dismiss();
			}
		});
		tvDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "1";
				page = 1;
				load(1);
				popupWindow.dismiss();
			}
		});
		tvWeek.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "2";
				page = 1;
				load(1);
				popupWindow.dismiss();
			}
		});
		tvMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "3";
				page = 1;
				load(1);
				popupWindow.dismiss();
			}
		});
		popupWindow.setTouchable(true);
		// Returning false lets every touch pass on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// Anchored below the given view, shifted 15 pixels left and 15 pixels down.
		popupWindow.showAsDropDown(view, -15, 15);
	}

	/**
	 * The type parameter shadows the filter field and holds the item's request type code; codes 1
	 * to 6 each select a detail activity, and request code 200 is matched in onActivityResult.
	 */
	private void jump(String applyUserId, String type, String applyId, String workflowId, String workflowNodeUserId,
			int position) {
		Intent intent = new Intent();
		intent.putExtra("applyUserID", applyUserId);
		intent.putExtra("applyID", applyId);
		intent.putExtra("workflow_id", workflowId);
		intent.putExtra("workflow_node_userid", workflowNodeUserId);
		intent.putExtra("position", position + "");
		if ("1".equals(type)) {
			intent.setClass(AttendanceApprovalActivity.this, LeaveApprovalActivity.class);
		} else if ("6".equals(type)) {
			intent.setClass(AttendanceApprovalActivity.this, AttendanceAnomalyApprovalActivity.class);
		} else if ("2".equals(type)) {
			intent.setClass(AttendanceApprovalActivity.this, GoOutApprovalActivity.class);
		} else if ("3".equals(type)) {
			intent.setClass(AttendanceApprovalActivity.this, BusinessTravelApprovalActivity.class);
		} else if ("5".equals(type)) {
			intent.setClass(AttendanceApprovalActivity.this, OvertimeApprovalActivity.class);
		} else if ("4".equals(type)) {
			intent.setClass(AttendanceApprovalActivity.this, OffApprovalActivity.class);
		}
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from a detail screen triggers a reload.
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == 200) {
			mList.clear();
			page = 1;
			// Clears and notifies so old rows disappear before load(2) repaints; an adapter exists
			// here because a row had to be tapped to open the detail screen.
			adapter.clear();
			load(2);
		}
	}

	/**
	 * Binds ApprovalBean rows to item_approval views; data points at the activity's mList.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ApprovalBean> data;

		MyAdapter(Context context, List<ApprovalBean> list) {
			mContext = context;
			data = list;
		}

		/**
		 * Swaps the data reference and redraws.
		 */
		public void update(List<ApprovalBean> list) {
			data = list;
			notifyDataSetChanged();
		}

		public void clear() {
			data.clear();
			// Notifies through the outer adapter field, which refers to this instance once paint
			// has installed it.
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
			final ApprovalBean item = (ApprovalBean) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
				holder.tv_type = (TextView) convertView.findViewById(R.id.item_tv_type);
				holder.tv_isNew = (TextView) convertView.findViewById(R.id.item_tv_isNew);
				holder.tv_state = (TextView) convertView.findViewById(R.id.item_tv_state);
				holder.tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);

				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.img_red = (ImageView) convertView.findViewById(R.id.item_img_red);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position == 0)
				convertView.setVisibility(View.VISIBLE);
			// A view_status of "1" shows the red dot; any other value hides it, so recycled rows
			// don't keep a stale dot.
			if ("1".equals(item.getView_status())) {
				holder.img_red.setVisibility(View.VISIBLE);
			} else {
				holder.img_red.setVisibility(View.GONE);
			}
			// The stored head_pic path is appended to the server base address to form the image
			// URL.
			Picasso.with(AttendanceApprovalActivity.this).load("http://app.approvals.example/" + item.getHead_pic())
					.into(holder.img);
			holder.tv_name.setText(item.getUsername());
			// Type codes 1 to 6 map to label strings; for any other code the recycled view keeps
			// its previous text.
			if ("1".equals(item.getType())) {
				holder.tv_type.setText(R.string.sign_apply_str_01);
			} else if ("2".equals(item.getType())) {
				holder.tv_type.setText(R.string.sign_apply_str_03);
			} else if ("3".equals(item.getType())) {
				holder.tv_type.setText(R.string.sign_apply_str_04);
			} else if ("4".equals(item.getType())) {
				holder.tv_type.setText(R.string.sign_apply_str_06);
			} else if ("5".equals(item.getType())) {
				holder.tv_type.setText(R.string.sign_apply_str_05);
			} else if ("6".equals(item.getType())) {
				holder.tv_type.setText(R.string.sign_apply_str_02);
			}

			holder.tv_isNew.setVisibility(View.GONE);
			holder.tv_state.setVisibility(View.VISIBLE);
			// Matches the server's pending and agreed status strings; any other status, including
			// null, is shown as disagree in red.
			if ("待审批".equals(item.getCheck_status())) {
				holder.tv_state.setText(R.string.wait_approval);
				holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
			} else {
				if ("已同意".equals(item.getCheck_status())) {
					holder.tv_state.setText(R.string.agree);
					holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
				} else {
					holder.tv_state.setText(R.string.disagree);
					holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
				}
			}

			holder.tv_time.setText(item.getApply_time());
			// The listener is set again on every bind so a recycled row opens the item now at this
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jump(item.getApplicant_user_id(), item.getType(), item.getItem_id(), item.getWorkflow_id(),
							item.getWork_node_userid(), position);
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the row's child views in the row tag to avoid repeated findViewById calls.
	 */
	private static class ViewHolder {
		ImageView img;
		ImageView img_red;
		TextView tv_name;
		TextView tv_type;
		TextView tv_isNew;
		TextView tv_state;
		TextView tv_time;
	}

	/**
	 * Stops the refresh and load-more indicators; callers invoke it right after starting the
	 * asynchronous load, not when the response arrives.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Runs after a 500 ms delay, resets to page 1 and reloads with flag 2, which replaces the
		// rows.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page = 1;
				// the adapter only exists once a first page has been shown
				if (adapter != null)
					adapter.clear();
				load(2);
				onLoad();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, with page 1 shown, page becomes 2 and load(3) appends the second
				// page's rows to mList.
				page += 1;
				load(3);
				onLoad();
			}
		}, 500);
	}

	/**
	 * The back area finishes the activity through ActivityUtil, and the title area opens the
	 * filter popup anchored to the title bar.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_ll:
			showPopupWindow(ll_title);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before finishing, so a caller that started this screen for a result
		// receives OK on back.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
