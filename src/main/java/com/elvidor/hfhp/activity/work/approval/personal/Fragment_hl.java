/*
 * Shows a paged list of ignored approval entries from the server and lets the user tick entries in
 * an edit mode, then delete either the ticked ones or all of them. load fills the shared mlist,
 * either replacing it through paint (mode 1) or appending to it through paintMore (mode 2), and
 * the same list object backs MyAdapter. Selection state is split between the fragment (state flag,
 * mid of work_user_id values) and the adapter (its own state flag and the position-keyed
 * isSelected map that refresh rebuilds). Pull-to-refresh, load-more and a successful delete of
 * ticked entries all leave edit mode and clear the selection.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ApprovalBean06;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_hl extends Fragment implements XListView.IXListViewListener {
	MyAdapter adapter;
	/**
	 * Page number sent by load; onRefresh resets it to 1 and onLoadMore increments it before
	 * requesting.
	 */
	int page = 1;
	Handler mHandler = new Handler();
	List<ApprovalBean06> mlist = new ArrayList<ApprovalBean06>();
	/**
	 * Only read by onActivityResult, which reloads only while this equals "0".
	 */
	String type = "0";
	private View view;
	private XListView lv;
	private LinearLayout ll_schedule;
	private RelativeLayout rl_edit, rl_cancel;
	private TextView tv_count, tv_edit, tv_qx, tv_sc;
	/**
	 * Starts true, but the adapter keeps its own flag, which stays false until refresh is called,
	 * so checkboxes are hidden on first display.
	 */
	private boolean state = true;// 当前的状态
	/**
	 * Filled and emptied by row clicks in MyAdapter.getView; when empty, the delete button deletes
	 * everything instead of a selection.
	 */
	private List<String> mid = new ArrayList<String>();// 删除提交的id

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_approval_hl, null);
		initView(view);
		// Mode 1 replaces the list with the current page.
		load(1);
		return view;
	}

	private void initView(View v) {
		lv = (XListView) v.findViewById(R.id.xlv);
		ll_schedule = (LinearLayout) v.findViewById(R.id.ll_schedule);
		rl_edit = (RelativeLayout) v.findViewById(R.id.rl_edit);
		rl_cancel = (RelativeLayout) v.findViewById(R.id.rl_cancel);
		tv_count = (TextView) v.findViewById(R.id.tv_count);
		tv_edit = (TextView) v.findViewById(R.id.tv_edit);
		tv_qx = (TextView) v.findViewById(R.id.tv_qx);
		tv_sc = (TextView) v.findViewById(R.id.tv_sc);
		// 编辑
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_cancel.setVisibility(View.VISIBLE);
				rl_edit.setVisibility(View.GONE);
				state = true;// 进入编辑状态
				// refresh rebuilds isSelected with every position false, so all checkboxes show
				// unticked on entering edit mode.
				adapter.refresh(mlist, state);
			}
		});
		// 取消
		tv_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_cancel.setVisibility(View.GONE);
				rl_edit.setVisibility(View.VISIBLE);
				state = false;
				// Emptying the selection makes the next delete press a delete-all again, matching
				// the reset label.
				mid.clear();
				tv_sc.setText("删除全部");
				adapter.refresh(mlist, state);
			}
		});
		// 删除
		tv_sc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing ticked the button means "delete all"; otherwise only the ticked
				// work_user_id values are sent.
				if (mid.size() == 0) {
					deleteall();
				} else {
					deleteone();
				}
			}
		});
		// Enables the footer pull, which calls onLoadMore through the listener set on the next
		// line.
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
		// The adapter holds mlist itself, not a copy, so later edits to mlist show after a notify.
		adapter = new MyAdapter(getActivity(), mlist);
		lv.setAdapter(adapter);
	}

	// 已忽略列表请求
	public void load(final int mode) {
		// Mode 1 replaces mlist with the response, mode 2 appends it; the page field decides which
		// page is asked for. The progress dialog is dismissed in both callbacks.
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout in milliseconds.
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get("http://app.example/apis/examine/ignore-list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							if (JsonUtil.isSuccess(json)) {
								if (1 == mode) {
									mlist.clear();
									JSONObject jo = json
											.getJSONObject("result");
									// fastjson parses the string under result.list into beans.
									List<ApprovalBean06> data = JSON
											.parseArray(jo.getString("list"),
													ApprovalBean06.class);
									paint(data);
								} else if (2 == mode) {
									JSONObject jo = json
											.getJSONObject("result");
									List<ApprovalBean06> data = JSON
											.parseArray(jo.getString("list"),
													ApprovalBean06.class);
									// An empty page appends nothing, leaving the list and scroll
									// position as they were.
									if (data.size() != 0) {
										paintMore(data);
									}
								}
								// Swaps in the empty-state layout when nothing is loaded.
								if (mlist.size() == 0) {
									lv.setVisibility(View.GONE);
									ll_schedule.setVisibility(View.VISIBLE);
								} else {
									lv.setVisibility(View.VISIBLE);
									ll_schedule.setVisibility(View.GONE);
								}
								// Counts loaded entries only; for example two loaded pages of 10
								// entries each read as 20.
								tv_count.setText(mlist.size() + "个已忽略");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						Toast.makeText(getActivity(), "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	// 删除全部已忽略
	private void deleteall() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.post("http://app.example/apis/examine/ignore-delete-all", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							// getString throws when "message" is absent, which skips both toasts
							// below.
							String msg = json.getString("message");
							if (JsonUtil.isSuccess(json)) {
								Toast.makeText(getActivity(), "删除成功",
										Toast.LENGTH_SHORT).show();
								load(1);
							} else {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							Toast.makeText(getActivity(), "请检查网络",
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** List转换成String */
	public String listToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (i < list.size() - 1) {
					sb.append(list.get(i) + ",");
				} else {
					sb.append(list.get(i));
				}
			}
		}
		return sb.toString();
	}

	// 删除被选中的
	private void deleteone() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The ticked work_user_id values go as one comma-separated string.
		params.put("work_user_id", listToString(mid));
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.post("http://app.example/apis/examine/delete-ignore-apply",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject json = new JSONObject(new String(
									responseBody));
							String msg = json.getString("message");
							if (JsonUtil.isSuccess(json)) {
								Toast.makeText(getActivity(), "删除成功",
										Toast.LENGTH_SHORT).show();
								// load is asynchronous, so the refresh below runs on the list as
								// it is now; the reply later replaces the adapter in paint.
								load(1);
								rl_cancel.setVisibility(View.GONE);// 隐藏删除/取消
								rl_edit.setVisibility(View.VISIBLE);
								state = false;// 退出编辑状态
								mid.clear();
								tv_sc.setText("删除全部");
								adapter.refresh(mlist, state);
							} else {
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						try {
							Toast.makeText(getActivity(), "请检查网络",
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Copies into mlist and installs a fresh adapter, whose state starts false, so checkboxes stay
	 * hidden until refresh is called.
	 */
	private void paint(List<ApprovalBean06> data) {
		mlist.clear();
		for (int i = 0; i < data.size(); i++) {
			mlist.add(data.get(i));
		}
		adapter = new MyAdapter(getActivity(), mlist);
		lv.setAdapter(adapter);
	}

	/**
	 * Appends without replacing the adapter; update just rebinds the same list and notifies.
	 */
	private void paintMore(List<ApprovalBean06> data) {
		for (int i = 0; i < data.size(); i++) {
			mlist.add(data.get(i));
		}
		if (1 == page) {
		} else {
			// On later pages, jumps to the last row so newly appended rows are in view.
			lv.setSelection(lv.getCount());
		}
		adapter.update(mlist);
	}

	/** 停止刷新 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Runs 500 ms later on the thread that created mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mlist.clear();
				page = 1;
				// Clears the adapter's list, which is mlist itself here, and notifies the view
				// before reloading.
				adapter.clear();
				load(1);
				onLoad();
				rl_cancel.setVisibility(View.GONE);// 隐藏删除/取消
				rl_edit.setVisibility(View.VISIBLE);
				state = false;// 退出编辑状态
				mid.clear();
				tv_sc.setText("删除全部");
				adapter.refresh(mlist, state);
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				// page was incremented first, so mode 2 appends the next page.
				load(2);
				onLoad();
				rl_cancel.setVisibility(View.GONE);// 隐藏删除/取消
				rl_edit.setVisibility(View.VISIBLE);
				state = false;// 退出编辑状态
				mid.clear();
				tv_sc.setText("删除全部");
				adapter.refresh(mlist, state);
			}
		}, 500);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {// 返回失败
			return;
		}
		// Only request code 200 triggers a reload; page is set to 0 before that load runs.
		if (requestCode == 200 && "0".equals(type)) {
			if (mlist.size() != 0) {
				page = 0;
				mlist.clear();
				adapter.notifyDataSetChanged();
			}
			load(1);
		}
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	private class viewHolder {
		ImageCircleView item_imgHead;
		TextView item_name, item_time, item_typeName;
		ImageView item_img;
		View item_v;
		CheckBox cb;
	}

	/**
	 * Its state flag decides whether checkboxes show; isSelected maps row position to checked and
	 * is null until refresh creates it.
	 */
	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ApprovalBean06> data;
		public HashMap<Integer, Boolean> isSelected;
		private boolean state;

		public HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			this.isSelected = isSelected;
		}

		/**
		 * Needs isSelected to be non-null, which refresh ensures by creating it just before the
		 * call.
		 */
		private void initDate() {
			for (int i = 0; i < data.size(); i++) {
				getIsSelected().put(i, false);
			}
		}

		public MyAdapter(Context context, List<ApprovalBean06> list) {
			mContext = context;
			data = list;
		}

		public void refresh(List<ApprovalBean06> list, boolean b) {
			data = list;
			state = b;
			this.isSelected = new HashMap<Integer, Boolean>();
			initDate();// 初始化数据
			this.notifyDataSetChanged();
		}

		/**
		 * Clears the held list in place, which empties mlist too when the fragment's list is
		 * shared, then notifies through the fragment's adapter field.
		 */
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		public void update(List<ApprovalBean06> list) {
			this.data = list;
			this.notifyDataSetChanged();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ApprovalBean06 item = (ApprovalBean06) getItem(position);// 根据位置获取本次要渲染的项
			viewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_approval_hl, null);
				vh = new viewHolder();
				vh.item_imgHead = (ImageCircleView) convertView
						.findViewById(R.id.item_imgHead);
				vh.item_name = (TextView) convertView
						.findViewById(R.id.item_tvName);
				vh.item_time = (TextView) convertView
						.findViewById(R.id.item_tvTime);
				vh.item_img = (ImageView) convertView
						.findViewById(R.id.item_img);
				vh.item_typeName = (TextView) convertView
						.findViewById(R.id.item_tvType);
				vh.item_v = convertView.findViewById(R.id.item_v);
				vh.cb = (CheckBox) convertView.findViewById(R.id.cb);
				convertView.setTag(vh);
			} else {
				vh = (viewHolder) convertView.getTag();
			}
			final viewHolder holder = vh;
			if (item != null) {
				// Keeps the first 10 characters of created_at, so a value shaped "yyyy-MM-dd
				// hh:mm:ss" shows as "yyyy/MM/dd"; a shorter string throws here.
				String time = item.getCreated_at().substring(0, 10);
				vh.item_typeName.setText("等待审批");
				vh.item_name.setText(item.getName() + "的" + item.getWork_name());
				vh.item_time.setText(time.replace("-", "/"));
				vh.item_img.setVisibility(View.GONE);
				vh.item_typeName.setTextColor(getResources().getColor(
						R.color.tv_color_03));
				// head_pic is appended to the host base; img_def is shown while loading and on
				// error.
				Picasso.with(getActivity())
						.load("http://app.example/" + item.getHead_pic())
						.placeholder(R.drawable.img_def).error(R.drawable.img_def)
						.into(vh.item_imgHead);
				if (state) {
					holder.cb.setVisibility(View.VISIBLE);
					// Rows are recycled, so the checked state is restored from isSelected by
					// position rather than left from the previous row.
					holder.cb.setChecked(getIsSelected().get(position));
				} else {
					holder.cb.setVisibility(View.GONE);
				}
				// Type codes 1 to 5 each pick a color for the stripe view.
				if ("1".equals(item.getType())) {// 签卡
					vh.item_v.setBackgroundColor(getResources().getColor(
							R.color.approval_sign));
				} else if ("2".equals(item.getType())) {// 财务
					vh.item_v.setBackgroundColor(getResources().getColor(
							R.color.approval_money));
				} else if ("3".equals(item.getType())) {// 人事
					vh.item_v.setBackgroundColor(getResources().getColor(
							R.color.approval_hr));
				} else if ("4".equals(item.getType())) {// 行政
					vh.item_v.setBackgroundColor(getResources().getColor(
							R.color.approval_admini));
				} else if ("5".equals(item.getType())) {// 其他
					vh.item_v.setBackgroundColor(getResources().getColor(
							R.color.approval_other));
				}
			}

			// Reattached on every bind so the listener captures this row's position and item.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (state) {// 为编辑状态
						holder.cb.toggle();
						// Keeps isSelected in step with the checkbox so the state survives
						// recycling.
						adapter.getIsSelected().put(position,
								holder.cb.isChecked());
						if (holder.cb.isChecked()) {
							mid.add(item.getWork_user_id());
						} else {
							// Removes the first equal string from mid.
							mid.remove(item.getWork_user_id());
						}
						// The label follows mid: empty means delete-all, otherwise delete the
						// selection.
						if (mid.size() == 0) {
							tv_sc.setText("删除全部");
						} else {
							tv_sc.setText("删除");
						}
					}
				}
			});
			return convertView;
		}

	}
}
