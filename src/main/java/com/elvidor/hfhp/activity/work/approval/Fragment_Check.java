/*
 * Shows a paged list of staff approval records with pull-to-refresh and load-more on an XListView.
 * `load(type)` fetches the current `page`: type 1 replaces the list through `paint`, and type 2
 * appends through `paintMore`. The shared `page` field is reset to 1 by `onResume` and `onRefresh`
 * and increased by `onLoadMore` before each request. Both gestures run on a 500 ms Handler delay.
 * Tapping a row opens a detail activity chosen by the record's type, passing the record id and
 * applicant user id.
 */
package com.elvidor.hfhp.activity.work.approval;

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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance.ApplyLeaveDetailActivity;
import com.elvidor.hfhp.activity.work.attendance.BusinessApplyDetailActivity;
import com.elvidor.hfhp.activity.work.attendance.OverTimeDetailActivity;
import com.elvidor.hfhp.activity.work.attendance.PaidLeaveDetailActivity;
import com.elvidor.hfhp.activity.work.attendance.ReqOutDetailActivity;
import com.elvidor.hfhp.activity.work.attendance.SignObortDetailActivity;
import com.elvidor.hfhp.beans.AdminCheckBeans;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_Check extends Fragment implements XListView.IXListViewListener {
	private XListView lv;
	private View view;
	/**
	 * One-based page number sent with every request, for example 2 after one load-more.
	 */
	int page = 1;
	private Handler mHandler = new Handler();
	/**
	 * Backing list shared with the adapter. `paint` passes this same reference, so clearing
	 * `mlist` also empties the adapter's data.
	 */
	List<AdminCheckBeans> mlist = new ArrayList<AdminCheckBeans>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_check, null);
		initView(view);
		load(1);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// `mlist` is only filled after `paint` has created `adapter`, so `adapter` is set whenever
		// this branch runs.
		if (mlist.size() != 0) {
			mlist.clear();
			adapter.notifyDataSetChanged();
		}
		page = 1;
		load(1);
	}

	private void initView(View view) {
		lv = (XListView) view.findViewById(R.id.xlv);
		lv.setPullLoadEnable(true);
		lv.setXListViewListener(this);
	}

	/**
	 * Uses a 5 second timeout and shows a modal progress dialog. The dialog is dismissed on both
	 * success and failure.
	 */
	public void load(final int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("http://app.service.example/apis/user-leave/my-staff-examine-list",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dlg.dismiss();
						try {
							org.json.JSONObject json = new org.json.JSONObject(
									new String(arg2));
							// The list is touched only when `JsonUtil.isSuccess` accepts the
							// response, so a rejected response leaves the current rows in place.
							if (JsonUtil.isSuccess(json)) {
								if (1 == type) {
									mlist.clear();
									List<AdminCheckBeans> list = JSON
											.parseArray(json.getString("result"),AdminCheckBeans.class);
									paint(list);
								} else if (2 == type) {
									List<AdminCheckBeans> list = JSON.parseArray(
											json.getString("result"),AdminCheckBeans.class);
									// An empty page appends nothing, but `page` has already been
									// increased by `onLoadMore`.
									if (list.size() != 0) {
										paintMore(list);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dlg.dismiss();
						// The toast text asks the user to check the network.
						Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Null until the first successful type 1 load. `paintMore` and `onResume` rely on it having
	 * been set.
	 */
	private MyAdapter adapter;

	/**
	 * Copies the page into `mlist` and builds a fresh adapter each time, so the list returns to
	 * its top.
	 */
	private void paint(List<AdminCheckBeans> list) {
		mlist.clear();
		for (int i = 0; i < list.size(); i++) {
			mlist.add(list.get(i));
		}
		adapter = new MyAdapter(getActivity(), mlist);
		lv.setAdapter(adapter);
	}

	private void paintMore(List<AdminCheckBeans> list) {
		for (int i = 0; i < list.size(); i++) {
			mlist.add(list.get(i));
		}
		// In the load-more path `page` is at least 2 here, so the list scrolls to the last row to
		// show the appended records.
		if (1 != page) {
			lv.setSelection(lv.getCount()); // 显示 加载出来的信息
		}
		adapter.update(mlist);// 刷新 listview
	}

	// Xlistview刷新
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// The posted Runnable runs on the Handler's thread after 500 ms and then restarts from
		// page 1.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mlist.clear();
				page = 1;
				if (adapter != null) {
					adapter.clear();
				}
				load(1);
				onLoad();
			}
		}, 500);
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// `page` is increased before the request, for example from 1 to 2, so `load(2)`
				// fetches the next page.
				page++;
				load(2);
				onLoad();
			}
		}, 500);
	}

	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip `findViewById`.
	 */
	private class viewHolder {
		TextView item_name, item_status, item_time, item_typeName;
		ImageCircleView item_imgHead;
		ImageView item_img;
	}

	class MyAdapter extends BaseAdapter {
		Context mContext;
		List<AdminCheckBeans> data;

		public MyAdapter(Context con, List<AdminCheckBeans> data) {
			this.mContext = con;
			this.data = data;
		}

		/**
		 * `data` is the fragment's `mlist`, so this empties that list. The notify call goes
		 * through the outer `adapter` field.
		 */
		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		public void update(List<AdminCheckBeans> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View view, ViewGroup arg2) {
			viewHolder vh = null;
			final AdminCheckBeans item = (AdminCheckBeans) getItem(arg0);
			// A null `view` means no recycled row, so the layout is inflated and a holder is
			// stored; otherwise the stored holder is reused.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_approval_contract, null);
				vh = new viewHolder();
				vh.item_imgHead = (ImageCircleView) view
						.findViewById(R.id.item_imgHead);
				vh.item_name = (TextView) view.findViewById(R.id.item_name);
				vh.item_time = (TextView) view.findViewById(R.id.item_time);
				vh.item_status = (TextView) view.findViewById(R.id.item_status);
				vh.item_img = (ImageView) view.findViewById(R.id.item_img);
				vh.item_typeName = (TextView) view.findViewById(R.id.item_typeName);
				view.setTag(vh);
			} else {
				vh = (viewHolder) view.getTag();
			}
			if (item != null) {
				vh.item_typeName.setText(item.getWorkflow_name());
				vh.item_name.setText(item.getUsername());
				vh.item_time.setText(item.getApply_time());
				vh.item_img.setVisibility(View.GONE);
				// Only the two listed statuses change `item_status`; any other value leaves its
				// text and color untouched.
				if ("已同意".equals(item.getCheck_status())) {
					vh.item_status.setText(R.string.has_agreed);
					vh.item_status.setTextColor(getResources().getColor(
							R.color.green));
				} else if ("不同意".equals(item.getCheck_status())) {
					vh.item_status.setText("不同意");
					vh.item_status.setTextColor(getResources().getColor(
							R.color.red));
				}
				// `head_pic` is appended to the service base URL.
				Picasso.with(getActivity())
						.load("http://app.service.example/" + item.getHead_pic())
						.into(vh.item_imgHead);
			}
			// A new listener is set on every `getView` call, so a recycled row always opens the
			// item it currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("id", item.getItem_id());
					intent.putExtra("userid", item.getApplicant_user_id());
					// Types "1" to "6" map to leave, going out, business trip, paid leave,
					// overtime and sign detail screens. For example, type "3" opens
					// `BusinessApplyDetailActivity`.
					if("1".equals(item.getType())){
						intent.setClass(mContext,ApplyLeaveDetailActivity.class);
					}else if("2".equals(item.getType())){
						intent.setClass(mContext, ReqOutDetailActivity.class);
					}else if("3".equals(item.getType())){
						intent.setClass(mContext, BusinessApplyDetailActivity.class);
					}else if("4".equals(item.getType())){
						intent.setClass(mContext, PaidLeaveDetailActivity.class);
					}else if("5".equals(item.getType())){
						intent.setClass(mContext, OverTimeDetailActivity.class);
					}else if("6".equals(item.getType())){
						intent.setClass(mContext, SignObortDetailActivity.class);
					}
					startActivity(intent);
				}
			});
			return view;
		}
	}
}
