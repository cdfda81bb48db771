/*
 * Shows the current user's job-change applications as a paged, pull-to-refresh list that can be
 * filtered by approval status. The filter, the page number and the rows in mlist are fields shared
 * by the popup menu, the refresh and load-more callbacks, and the adapter. Every path ends in
 * load(), which sends a GET request with user, company, status and page. Its response either
 * replaces the rows through paint() or appends them through paintMore(). Tapping a row opens its
 * detail screen with the row's id.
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
import com.elvidor.hfhp.beans.AuthoritiesAdjustApplyBeans;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 岗位调整申请
 */
public class AuthoritiesAdjustActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private TextView tv_title;
	private ImageView img_choose;
	private LinearLayout ly_left_img;
	private LinearLayout ly_right_img;
	private XListView mlistView;
	/**
	 * Page number sent with each request, starting at 1; load(1) resets it, and onLoadMore raises
	 * it before requesting.
	 */
	int page = 1;
	/**
	 * Status filter sent as the "status" parameter; it stays empty until a popup option sets it to
	 * "0" to "3".
	 */
	String status = "";
	private MyAdapter adapter;
	/**
	 * Backing list for the adapter, which holds this same list object, so clearing or filling it
	 * here changes what the adapter shows.
	 */
	private List<AuthoritiesAdjustApplyBeans> mlist = new ArrayList<AuthoritiesAdjustApplyBeans>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approval_contract);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter exists whenever mlist has rows because only paint() fills an empty list, and
		// it creates the adapter.
		if (mlist.size() != 0) {
			mlist.clear();
			adapter.notifyDataSetChanged();
		}
		// This also runs after onCreate, so it makes the first request for the screen.
		load(1);
	}

	/**
	 * 功能描述：初始化视图
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("岗位调整申请");
		ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_left_img.setVisibility(View.VISIBLE);

		ly_right_img = (LinearLayout) findViewById(R.id.titlebar_right_ll);
		ly_right_img.setVisibility(View.VISIBLE);

		img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
		img_choose.setVisibility(View.VISIBLE);
		img_choose.setImageResource(R.drawable.down_white);

		mlistView = (XListView) findViewById(R.id.my_listview);

		// Tapping the title opens the status filter popup.
		tv_title.setOnClickListener(this);
		ly_left_img.setOnClickListener(this);
		ly_right_img.setOnClickListener(this);

		// 加载更多
		mlistView.setPullLoadEnable(true);
		// 添加刷新
		mlistView.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			ActivityUtil.finish(this);
			break;
		case R.id.titlebar_right_ll:
			ActivityUtil.startActivity(this,
					CreateAuthorAdjustApplyActivity.class);
			break;
		case R.id.titlebar_title:
			showPopupWindow(v);
			break;
		}
	}

	/**
	 * 弹出下拉框
	 * 
	 * @param view
	 */
	private void showPopupWindow(View view) {
		// The same WRAP_CONTENT value is used for both the width and the height of the popup.
		int with = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.pop_apply_type, null);
		Intent intent = new Intent();
		// The last argument makes the popup focusable, so it takes key input and can be dismissed
		// from outside.
		final PopupWindow popupWindow = new PopupWindow(popupView, with, with,
				true);
		TextView tv_all = (TextView) popupView.findViewById(R.id.tv_all);
		TextView tv_wait_sign = (TextView) popupView
				.findViewById(R.id.tv_wait_sign);
		TextView tv_agreed = (TextView) popupView.findViewById(R.id.tv_agreed);
		TextView tv_dont_agree = (TextView) popupView
				.findViewById(R.id.tv_dont_agree);
		tv_wait_sign.setText(R.string.wait_approval);
		tv_agreed.setText(R.string.agree);
		tv_dont_agree.setText(R.string.disagree);
		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each option stores its code in status, then reloads from page 1 with that filter
				// before closing the popup.
				status = "0";
				load(1);
				popupWindow.dismiss();
			}
		});

		tv_wait_sign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				status = "1";
				load(1);
				popupWindow.dismiss();
			}
		});

		tv_agreed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				status = "2";
				load(1);
				popupWindow.dismiss();
			}
		});

		tv_dont_agree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				status = "3";
				load(1);
				popupWindow.dismiss();
			}
		});

		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false lets every touch go through the popup's normal handling instead
				// of being consumed here.
				return false;
			}

		});
		// The popup needs a background drawable to be dismissed by touching outside it on older
		// platform versions.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pop_bg));
		// Drops the popup below the title, shifted 15 px to the left and 15 px down.
		popupWindow.showAsDropDown(view, -15, 15);

	}

	/**
	 * 
	 * @param type
	 *            1-刷新 2-加载更多
	 * 
	 */
	public void load(final int type) {
		// A refresh always starts again from page 1, whatever page had been reached; load(2) keeps
		// the page set by onLoadMore.
		if (1 == type) {
			page = 1;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout of 5000 ms; a timeout reaches onFailure and shows the network toast.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("status", status);
		params.put("page", page);
		// Blocking progress dialog, dismissed in both callbacks so it closes whether the request
		// succeeds or fails.
		final ProgressDialog dlg = ProgressDialog.show(
				AuthoritiesAdjustActivity.this, "", "请稍等");
		client.get("http://app.example/apis/move-job-apply/apply-list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							String result = new String(responseBody);
							JSONObject json = new JSONObject(result);
							// A response that JsonUtil rejects changes nothing on screen, and the
							// list keeps its old rows.
							if (JsonUtil.isSuccess(json)) {
								if (1 == type) {
									mlist.clear();
									List<AuthoritiesAdjustApplyBeans> array = JSON
											.parseArray(
													json.getString("result"),
													AuthoritiesAdjustApplyBeans.class);
									paint(array);
								} else if (2 == type) {
									List<AuthoritiesAdjustApplyBeans> array = JSON
											.parseArray(
													json.getString("result"),
													AuthoritiesAdjustApplyBeans.class);
									// An empty page on load-more changes nothing, so pulling past
									// the last page only raises page.
									if (array.size() != 0) {
										paintMore(array);
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						Toast.makeText(AuthoritiesAdjustActivity.this,
								"请检查网络", Toast.LENGTH_SHORT).show();

					}
				});
	}

	private void paint(List<AuthoritiesAdjustApplyBeans> list) {
		mlist.clear();
		for (int i = 0; i < list.size(); i++) {
			mlist.add(list.get(i));
		}
		// Builds a new adapter and sets it on every refresh, which also returns the list view to
		// its top.
		adapter = (new MyAdapter(this, mlist));
		mlistView.setAdapter(adapter);
	}

	private void paintMore(List<AuthoritiesAdjustApplyBeans> list) {
		for (int i = 0; i < list.size(); i++) {
			mlist.add(list.get(i));
		}
		// Scrolls to the end after appending; for example, after page 2 arrives the view jumps to
		// its last row.
		if (1 != page) {
			mlistView.setSelection(mlistView.getCount());
		}
		// Hands over the same mlist reference and notifies the list view so it redraws the
		// appended rows.
		adapter.update(mlist);
	}

	/**
	 * 停止刷新或加载
	 */
	private void onLoad() {
		// Called right after load() sends its request, so both indicators stop without waiting for
		// the response.
		mlistView.stopRefresh();
		mlistView.stopLoadMore();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Runs after a 500 ms delay; it empties the rows before requesting so the old page does
		// not stay visible.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mlist.clear();
				page = 1;
				if (adapter != null) {
					// clear() empties the adapter's data, which is mlist itself, and notifies the
					// list view through the activity's adapter field.
					adapter.clear();
				}
				load(1);
				onLoad();
			}
		}, 500);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Moves to the next page before requesting; for example, after the first page, a
				// pull-up requests page 2 and appends it.
				page += 1;
				load(2);
				onLoad();
			}
		}, 500);
	}

	/**
	 * Binds the shared application list to rows, keeping a reference to the list rather than a
	 * copy.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<AuthoritiesAdjustApplyBeans> data;

		public MyAdapter(Context context, List<AuthoritiesAdjustApplyBeans> array) {
			mContext = context;
			data = array;
		}

		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		public void update(List<AuthoritiesAdjustApplyBeans> array) {
			data = array;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			// Row views are inflated once, and the viewHolder stored as the tag saves repeated
			// findViewById calls when views are recycled.
			viewHolder holder = null;
			final AuthoritiesAdjustApplyBeans item = (AuthoritiesAdjustApplyBeans) getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_authorities_list, null);
				holder = new viewHolder();
				holder.item_new_depart = (TextView) convertView
						.findViewById(R.id.item_new_depart);
				holder.item_new_salary = (TextView) convertView
						.findViewById(R.id.item_new_salary);
				holder.item_status = (TextView) convertView
						.findViewById(R.id.item_status);
				holder.item_new_pos = (TextView) convertView
						.findViewById(R.id.item_new_pos);
				holder.item_date = (TextView) convertView
						.findViewById(R.id.item_date);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			if (item != null) {
				holder.item_new_pos.setText(item.getA_pname());
				holder.item_new_salary.setText(item.getRequest_salary());
				holder.item_new_depart.setText(item.getA_dname());
				holder.item_date.setText(item.getApply_time());

				// Row status codes: "0" is shown as pending in blue, "1" as agreed in green and
				// "2" as not agreed in red; any other value keeps the text and color the recycled
				// row already had.
				if ("0".equals(item.getStatus())) {
					holder.item_status.setText(R.string.wait_pending);
					holder.item_status.setTextColor(getResources().getColor(
							R.color.tv_color_blue));
				} else if ("1".equals(item.getStatus())) {
					holder.item_status.setText(R.string.has_agreed);
					holder.item_status.setTextColor(getResources().getColor(
							R.color.green));
				} else if ("2".equals(item.getStatus())) {
					holder.item_status.setText("不同意");
					holder.item_status.setTextColor(getResources().getColor(
							R.color.red));
				}
			}
			// The listener is set again on each bind, so a recycled row opens the item now at this
			// position, not the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("id", item.getId());
					intent.setClass(AuthoritiesAdjustActivity.this,
							AuthoritiesAdjustDetailActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Cache for the five text views of one row layout, attached to the row as its tag.
	 */
	private class viewHolder {
		TextView item_new_pos;
		TextView item_new_salary;
		TextView item_new_depart;
		TextView item_date;
		TextView item_status;
	}
}
