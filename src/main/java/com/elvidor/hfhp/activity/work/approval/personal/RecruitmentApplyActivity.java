/*
 * Shows a paged list of recruitment applications fetched from a server, which the user can filter
 * by a status chosen from a drop-down popup under the title. load sends the user id, company id,
 * status and page number. A type 1 load replaces the rows through paint, and a type 2 load appends
 * them through paintMore. mlist is shared with the adapter, so clearing or filling it changes what
 * the list view shows. Pull-to-refresh restarts from page 1, load-more raises page first, and
 * tapping a row opens the detail screen with that row's id.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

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
import com.elvidor.hfhp.beans.RecruitementApplyBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Handles the title-bar clicks itself and receives the XListView pull-to-refresh and load-more
 * callbacks.
 */
public class RecruitmentApplyActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	private TextView tv_title;
	private LinearLayout ly_left_img;
	private LinearLayout ly_right_img;
	private XListView mlistView;
	private ImageView img_choose;
	/**
	 * paint hands this same list object to the adapter, so changes here are changes to the
	 * adapter's rows.
	 */
	private List<RecruitementApplyBean> mlist = new ArrayList<RecruitementApplyBean>();
	private MyAdapter adapter;
	// 数据的分页加载
	int page = 1;
	// 当前状态
	String status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_contract);
		initView();
	}

	/**
	 * 开启 activity 的时候 刷新信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume mlist is empty and adapter is still null, so the notify is skipped;
		// a non-empty list implies paint already created the adapter.
		if (mlist.size() != 0) {
			mlist.clear();
			adapter.notifyDataSetChanged();
		}

		// Reloads from page 1 every time the screen becomes visible, e.g. after returning from the
		// create or detail screens.
		load(1);
	}

	/**
	 * 初始化view
	 */
	private void initView() {

		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("招聘申请");
		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_img.setVisibility(View.VISIBLE);
		ly_right_img = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_right_img.setVisibility(View.VISIBLE);
		img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_choose.setVisibility(View.VISIBLE);
		img_choose.setImageResource(R.drawable.down_white);

		mlistView = (XListView) findViewById(R.id.my_listview);
		tv_title.setOnClickListener(this);
		ly_left_img.setOnClickListener(this);
		ly_right_img.setOnClickListener(this);

		// 设置xlist加载更多数据
		mlistView.setPullLoadEnable(true);
		// Routes the list's pull-down and pull-up gestures to onRefresh and onLoadMore.
		mlistView.setXListViewListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_title:
			showPopupWindow(v);
			break;
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			ActivityUtil.startActivity(this, CreateRecruitementApplyActivity.class);
			break;

		default:
			break;
		}
	}

	/*
	 * 显示状态筛选框
	 */
	private void showPopupWindow(View mparent) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);
		Intent intent = new Intent();
		// The true flag makes the popup focusable, so it receives the Back key and touches outside
		// its bounds.
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
		TextView tv_waitsign = (TextView) view.findViewById(R.id.tv_wait_sign);
		TextView tv_agreed = (TextView) view.findViewById(R.id.tv_agreed);
		TextView tv_dontagree = (TextView) view.findViewById(R.id.tv_dont_agree);
		tv_waitsign.setText(R.string.wait_approval);
		tv_agreed.setText(R.string.agree);
		tv_dontagree.setText(R.string.disagree);

		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each choice stores its filter code in status and reloads from page 1, so later
				// load-more pages keep the same filter.
				status = "0";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_waitsign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status = "1";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_agreed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status = "2";
				load(1);
				popupWindow.dismiss();
			}
		});
		tv_dontagree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				status = "3";
				load(1);
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		// Opens the popup below the title, shifted 15 pixels left and 15 pixels down.
		popupWindow.showAsDropDown(mparent, -15, 15);

	}

	/**
	 * 加载申请列表
	 * 
	 * @param type 1 重新加载，2 加载更多
	 */
	public void load(final int type) {

		@SuppressWarnings("deprecation")
		AsyncHttpClient client = new AsyncHttpClient();
		// Gives up after 5000 ms, and the request then ends in onFailure.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// status stays an empty string until a popup choice is made, and it is sent as is.
		params.put("status", status);
		// A type-1 load always starts again from page 1; only onLoadMore raises the page field.
		if (1 == type) {
			page = 1;
		}
		params.put("page", page);
		// The blocking dialog is dismissed in both callbacks, so it closes whether the request
		// succeeds or fails.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("http://app.company.example/apis/job-fair-apply/apply-list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] response) {
						dlg.dismiss();
						try {
							// Decodes the body with the platform's default charset before parsing
							// it as JSON.
							String result = new String(response);
							JSONObject obj = new JSONObject(result);
							// When the response does not report success, the list is left
							// unchanged and no message is shown.
							if (JsonUtil.isSuccess(obj)) {
								if (1 == type) {
									mlist.clear();
									// The rows are read from the JSON array under "result"; a
									// missing key throws and ends up in the catch below.
									String result2 = obj.getString("result");
									List<RecruitementApplyBean> glist = JSON.parseArray(result2,
											RecruitementApplyBean.class);
									paint(glist);
								} else if (2 == type) {

									String result2 = obj.getString("result");
									List<RecruitementApplyBean> glist = JSON.parseArray(result2,
											RecruitementApplyBean.class);
									// An empty page changes nothing, although onLoadMore has
									// already raised page.
									if (glist.size() != 0) {

										paintMore(glist);
									}

								}

							}
						} catch (Exception e) {
							// Any parse error is only printed, and the current rows stay on
							// screen.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						// Network failures and timeouts end here with a short toast, and the rows
						// stay as they were.
						Toast.makeText(RecruitmentApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT)
								.show();

					}
				});
	}

	/**
	 * 绘制listview 首页
	 * 
	 * @param glist
	 */
	private void paint(List<RecruitementApplyBean> glist) {
		// A new adapter is built and set on every first-page load, which also scrolls the list
		// back to the top.
		mlist.clear();
		for (int i = 0; i < glist.size(); i++) {
			mlist.add(glist.get(i));
		}
		adapter = new MyAdapter(this, mlist);
		mlistView.setAdapter(adapter);

	}

	/**
	 * 更多数据
	 * 
	 * @param glist
	 */
	private void paintMore(List<RecruitementApplyBean> glist) {
		for (int i = 0; i < glist.size(); i++) {
			mlist.add(glist.get(i));
		}
		// Jumps to the end of the list so the newly appended rows are in view; page is normally 2
		// or more on this path.
		if (1 != page) {
			mlistView.setSelection(mlistView.getCount());
		}
		// The list passed in is the adapter's own list, so this call only triggers
		// notifyDataSetChanged.
		adapter.update(mlist);
	}

	/**
	 * 停止刷新 加载
	 */
	private void onLoad() {
		// Hides both the refresh header and the load-more footer of the XListView.
		mlistView.stopRefresh();
		mlistView.stopLoadMore();
	}

	/**
	 * Caches the four text views of a row so recycled rows skip findViewById.
	 */
	private class viewHolder {
		TextView item_date;
		TextView item_pernum;
		TextView item_pos;
		TextView item_status;

	}

	class MyAdapter extends BaseAdapter {
		List<RecruitementApplyBean> data;
		Context mContext;

		public MyAdapter(Context mContext, List<RecruitementApplyBean> data) {
			super();
			this.mContext = mContext;
			this.data = data;
		}

		public void clear() {
			data.clear();
			// Notifies through the activity's adapter field, which holds this same adapter once
			// paint has run.
			adapter.notifyDataSetChanged();
		}

		public void update(List<RecruitementApplyBean> data) {
			this.data = data;
			notifyDataSetChanged();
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
			// Uses the row position as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RecruitementApplyBean item = (RecruitementApplyBean) getItem(position);
			viewHolder viewHolder = null;
			// Inflates and tags a new row only when no recycled view is offered; otherwise it
			// reuses the cached holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_recruitement_list, null);
				viewHolder = new viewHolder();
				viewHolder.item_pos = (TextView) convertView.findViewById(R.id.item_pos);
				viewHolder.item_pernum = (TextView) convertView.findViewById(R.id.item_pernum);
				viewHolder.item_status = (TextView) convertView.findViewById(R.id.item_status);
				viewHolder.item_date = (TextView) convertView.findViewById(R.id.item_date);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (viewHolder) convertView.getTag();
			}

			if (item != null) {
				viewHolder.item_date.setText(item.getApply_time());
				viewHolder.item_pernum.setText(item.getNumbers() + "人");
				viewHolder.item_pos.setText(item.getPosition());
				// Item status "0", "1" and "2" set the label and colour; any other value keeps
				// what the recycled row last showed.
				if ("0".equals(item.getStatus())) {
					viewHolder.item_status.setText(R.string.wait_pending);
					viewHolder.item_status.setTextColor(getResources().getColor(
							R.color.tv_color_blue));
				} else if ("1".equals(item.getStatus())) {
					viewHolder.item_status.setText(R.string.has_agreed);
					viewHolder.item_status.setTextColor(getResources().getColor(R.color.green));
				} else if ("2".equals(item.getStatus())) {
					viewHolder.item_status.setText("不同意");
					viewHolder.item_status.setTextColor(getResources().getColor(R.color.red));
				}
			}
			// The listener is set again on each bind, so a recycled row opens the item now at this
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.putExtra("id", item.getId());
					in.setClass(RecruitmentApplyActivity.this,
							RecruitementApplyDetailActivity.class);
					startActivity(in);

				}
			});

			return convertView;
		}

	}

	@Override
	public void onRefresh() {
		// Runs 500 ms after the pull, clearing the rows and resetting page to 1 before loading
		// again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mlist.clear();
				page = 1;
				if (adapter != null) {
					adapter.clear();
				}
				load(1);
				// Stops the indicators as soon as the request is sent, without waiting for its
				// response.
				onLoad();
			}
		}, 500);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Raises the page before loading, e.g. from page 1 to 2, so load(2) requests the
				// next page and appends it.
				page++;
				load(2);
				onLoad();
			}
		}, 500);
	}

}
