/*
 * Shows the signed-in user's own submitted work reports as a paged list from a server endpoint,
 * with pull-to-refresh and load-more. load() fetches page 1, replaces mList and has paint() build
 * a new MyAdapter over it. loadMore() appends the next page to that same list and notifies the
 * adapter. The shared page counter is raised by onLoadMore and lowered again when a page fails.
 * Tapping a row opens ReportInfoActivity with request code 200, and an OK result reloads page 1,
 * scrolling back to the tapped row through listPosttion.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ReportBean;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_ReportSubmit extends Fragment implements View.OnClickListener, XListView.IXListViewListener {
	View view;
	XListView listview;
	/**
	 * Set to false on the first call to setUserVisibleHint that reports the fragment as visible.
	 */
	Boolean IsFirst = true;
	MyAdapter adapter;
	List<ReportBean> mList = new ArrayList<ReportBean>();
	int screenWidth;
	/**
	 * Row index to scroll back to after a reload; set when a row is tapped and reset to 0 by
	 * refresh and pull-to-refresh.
	 */
	int listPosttion;
	/**
	 * Reused holder for a row's layout params; each bind overwrites its width with screenWidth.
	 */
	ViewGroup.LayoutParams para;
	private Handler mHandler = new Handler();
	/**
	 * Page number sent to the server; load sets it to 1, onLoadMore adds one and loadMore
	 * subtracts one when a page is rejected or the request fails.
	 */
	int page = 1;

	public Fragment_ReportSubmit() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The screen width is read once here and later forced onto every row's root layout in
		// getView.
		screenWidth = MathUtil.getPhonePX(getActivity());
		view = inflater.inflate(R.layout.fragment_repotr_submit, null);
		initView(view);
		// The first page is requested as soon as the view exists, not when the fragment becomes
		// visible.
		load();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && IsFirst) {
			IsFirst = !IsFirst;
		}
	}

	private void initView(View view) {
		listview = (XListView) view.findViewById(R.id.lv);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
	}

	/**
	 * Both success branches decide between the list and the ll_noData panel, but a failed request
	 * or a parse exception changes neither and only dismisses the modal "please wait" dialog.
	 */
	private void load() {
		page = 1;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get("https://app.reports.example/apis/work-report/my-work-report-list02", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers,
										  byte[] bytes) {
						dlg.dismiss();
						try {
							String str = new String(bytes);
							JSONObject jo = new JSONObject(str);
							if (JsonUtil.isSuccess(jo)) {
								// Clearing first also empties the list the old adapter still
								// holds; mList is then pointed at the freshly parsed list, and
								// paint wraps it in a new adapter.
								mList.clear();
								mList = JSONArray.parseArray(jo.getString("result"), ReportBean.class);
								paint();
								// Repeats the visibility choice paint just made, so an empty
								// result array shows the no-data panel.
								if (mList.size() == 0) {
									listview.setVisibility(View.GONE);
									view.findViewById(R.id.ll_noData)
											.setVisibility(View.VISIBLE);
								} else {
									listview.setVisibility(View.VISIBLE);
									view.findViewById(R.id.ll_noData)
											.setVisibility(View.GONE);
								}
							} else {
								if ("我收到的汇报列表为空!".equals(jo.getString("message"))) {

								}
								listview.setVisibility(View.GONE);
								view.findViewById(R.id.ll_noData).setVisibility(
										View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes,
										  Throwable throwable) {
						dlg.dismiss();
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	/**
	 * A new adapter is built on every full load, so the list and adapter share one List instance
	 * until the next load replaces it.
	 */
	private void paint() {
		if (mList.size() != 0) {
			adapter = new MyAdapter(getActivity(), mList);
			listview.setAdapter(adapter);
			// Restores the row the user last tapped, so returning from the detail screen keeps the
			// place; it is 0 after refresh.
			listview.setSelection(listPosttion);
			listview.setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
		} else {
			adapter = new MyAdapter(getActivity(), mList);
			listview.setAdapter(adapter);
			listview.setVisibility(View.GONE);
			view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses whatever page onLoadMore has already raised, with the same parameters and endpoint as
	 * load.
	 */
	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get("https://app.reports.example/apis/work-report/my-work-report-list02", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers,
										  byte[] bytes) {
						dlg.dismiss();
						try {
							String str = new String(bytes);
							JSONObject jo = new JSONObject(str);
							if (JsonUtil.isSuccess(jo)) {
								List<ReportBean> listMore = JSONArray.parseArray(jo.getString("result"), ReportBean.class);
								// Appending to mList also appends to the adapter's data, because
								// paint gave the adapter this same list.
								for (int j = 0; j < listMore.size(); j++) {
									mList.add(listMore.get(j));
								}
								// On pages after the first, the list jumps to its end so the new
								// rows come into view.
								if (1 != page) {
									listview.setSelection(listview.getCount());
								}
								if (adapter != null) {
									adapter.update(mList);
								}
							} else {
								// A rejected page rolls the counter back, so the next load-more
								// asks for it again. For example page 3 fails, page returns to 2,
								// and the next pull asks for 3.
								page = page - 1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes,
										  Throwable throwable) {
						dlg.dismiss();
						page = page - 1;
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the detail screen, started with request code 200 in getView,
		// triggers a reload.
		if (resultCode != Activity.RESULT_OK) {
			return;
		} else if (requestCode == 200) {
			try {
				load();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adapter over a report list; clear and update notify through the fragment's adapter field,
	 * which is this instance once paint has set it.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ReportBean> data = new ArrayList<ReportBean>();

		MyAdapter(Context context, List<ReportBean> info) {
			this.mContext = context;
			this.data = info;
		}

		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		public void update(List<ReportBean> info) {
			// Keeps the given list as the data; loadMore passes mList, the same list the adapter
			// already holds.
			this.data = info;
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
			// Ids are positions, so they change when rows are added or removed before a row.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			final ReportBean item = (ReportBean) getItem(position);
			// Row views are recycled: a new view is inflated and its children are cached in a
			// ViewHolder only when none is passed in.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_report, null);

				h = new ViewHolder();
				h.ll = ((LinearLayout) convertView.findViewById(R.id.ll));
				h.tv_date = ((TextView) convertView
						.findViewById(R.id.item_tv_date));
				h.img = (ImageCircleView) convertView
						.findViewById(R.id.item_img);
				h.tv_type = ((TextView) convertView
						.findViewById(R.id.item_tv_type));
				h.tv_dept = ((TextView) convertView
						.findViewById(R.id.item_tv_dept));
				h.tv_time = ((TextView) convertView
						.findViewById(R.id.item_tv_time));
				h.tv_time02 = ((TextView) convertView
						.findViewById(R.id.item_tv_time_02));
				h.tv_comment = ((TextView) convertView
						.findViewById(R.id.item_tv_comment));
				h.img_red = ((ImageView) convertView
						.findViewById(R.id.item_img_red));
				h.img_commentRed = ((ImageView) convertView
						.findViewById(R.id.item_img_comment));
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}
			para = h.ll.getLayoutParams();
			para.width = screenWidth;
			h.ll.setLayoutParams(para);
			// Year-month key from the first two dash-separated parts of created_at; "yyyy-MM-dd
			// HH:mm:ss" gives "yyyy-MM". A created_at with fewer than two dashes throws here.
			String date = item.getCreated_at().split("-")[0] + "-" + item.getCreated_at().split("-")[1];

			// The year-month header is only shown when it differs from the previous item
			if (!"null".equals(date) && null != date) {
				// The first row always shows its header; later rows hide it when the previous
				// report has the same year-month key.
				if (position == 0) {
					h.tv_date.setVisibility(View.VISIBLE);
				} else {
					if (!"null".equals(data.get(position - 1))) {
						String date02 = data.get(position - 1).getCreated_at().split("-")[0] + "-" + data.get(position - 1).getCreated_at().split("-")[1];
						if (date.equals(date02)) {
							h.tv_date.setVisibility(View.GONE);
						} else {
							h.tv_date.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			h.tv_date.setText(item.getCreated_at().split("-")[0] + "-"
					+ item.getCreated_at().split("-")[1]);
			// Report type "1" is labelled as a daily report with one formatted begin date, "2" as
			// weekly with a begin-to-end range, and "3" as monthly with only the month.
			if ("1".equals(item.getReport_type())) {
				h.tv_type.setText("[日报]");
				if (TextUtils.isEmpty(item.getDepartmentname()) || "null".equals(item.getDepartmentname())) {
					// A begin_date that does not parse as yyyy-MM-dd is caught and printed,
					// leaving tv_dept with whatever text it had before.
					try {
						h.tv_dept.setText(item.getDepartmentname()
								+ "-"
								+ item.getUsername()
								+ " "
								+ DateUtil.changeDateStr(item.getBegin_date(),
								"yyyy-MM-dd", "MM月dd日工作汇报"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					try {
						h.tv_dept.setText(item.getDepartmentname()
								+ "-"
								+ item.getUsername()
								+ " "
								+ DateUtil.changeDateStr(item.getBegin_date(),
								"yyyy-MM-dd", "MM月dd日工作汇报"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}

			} else if ("2".equals(item.getReport_type())) {
				h.tv_type.setText("[周报]");
				if (TextUtils.isEmpty(item.getDepartmentname()) || "null".equals(item.getDepartmentname())) {
					try {
						h.tv_dept.setText(item.getDepartmentname()
								+ "-"
								+ item.getUsername()
								+ " "
								+ DateUtil.changeDateStr(item.getBegin_date(),
								"yyyy-MM-dd", "MM月dd日")
								+ "-"
								+ DateUtil.changeDateStr(item.getEnd_date(),
								"yyyy-MM-dd", "MM月dd日工作汇报"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					try {
						h.tv_dept.setText(item.getDepartmentname()
								+ "-"
								+ item.getUsername()
								+ " "
								+ DateUtil.changeDateStr(item.getBegin_date(),
								"yyyy-MM-dd", "MM月dd日")
								+ "-"
								+ DateUtil.changeDateStr(item.getEnd_date(),
								"yyyy-MM-dd", "MM月dd日工作汇报"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} else if ("3".equals(item.getReport_type())) {
				try {
					if ((!TextUtils.isEmpty(item.getDepartmentname())) && (!"null".equals(item.getDepartmentname()))) {
						h.tv_type.setText("[月报]");
						h.tv_dept.setText(item.getDepartmentname()
								+ "-"
								+ item.getUsername()
								+ " "
								+ DateUtil.changeDateStr(item.getBegin_date(),
								"yyyy-MM-dd", "MM月工作汇报"));
					} else {
						h.tv_type.setText("[月报]");
						h.tv_dept.setText(item.getDepartmentname()
								+ "-"
								+ item.getUsername()
								+ " "
								+ DateUtil.changeDateStr(item.getBegin_date(),
								"yyyy-MM-dd", "MM月工作汇报"));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			try {
				// Creation time is reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy.MM.dd HH:mm";
				// on a parse failure the old text stays.
				h.tv_time.setText(DateUtil.changeDateStr(item.getCreated_at(),
						"yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			h.tv_comment.setText(item.getCommentnum());
			// The avatar URL is the server base with head_pic appended, and Picasso requests are
			// tagged with the report's user id.
			h.img.setTag("http://app.reports.example/" + item.getHead_pic());
			if (h.img.getTag().equals("http://app.reports.example/" + item.getHead_pic())) {
				Picasso.with(getActivity()).load((String) h.img.getTag())
						.tag(item.getUser_id()).into(h.img);
			}
			// A comment_flag of "0" turns the comment icon and count red; any other value uses the
			// normal icon and colour.
			if ("0".equals(item.getComment_flag())) {
				h.img_commentRed.setImageResource(R.drawable.comment_red);
				h.tv_comment.setTextColor(getResources().getColor(R.color.tv_color_red));
			} else {
				h.img_commentRed.setImageResource(R.drawable.comment);
				h.tv_comment.setTextColor(getResources().getColor(R.color.tv_color_02));
			}
			// A new click listener is set on each bind, so a recycled row opens the report it
			// currently shows.
			h.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembered so paint can scroll back here after the detail screen returns OK
					// and the list reloads.
					listPosttion = position;
					Intent intent = new Intent();
					intent.setClass(getActivity(), ReportInfoActivity.class);
					intent.putExtra("flag", "2");
					intent.putExtra("type", "1");
					intent.putExtra("tag", "2");
					intent.putExtra("userID", SharedPrefUtil.getUserID());
					intent.putExtra("reportID", item.getId());
					intent.putExtra("reportType", item.getReport_type());
					// Request code 200 is the value onActivityResult checks before reloading.
					startActivityForResult(intent, 200);
				}
			});

			return convertView;
		}
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	private static class ViewHolder {
		LinearLayout ll;
		TextView tv_date;
		ImageCircleView img;
		TextView tv_time;
		TextView tv_time02;
		TextView tv_type;
		TextView tv_dept;
		TextView tv_comment;
		ImageView img_red;
		ImageView img_commentRed;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Goes back to the top and reloads page 1.
	 */
	public void refresh() throws Exception {
		listPosttion = 0;
		load();
	}

	/**
	 * Called right after a request is sent, so the pull header and load-more footer stop before
	 * the response arrives; the progress dialog covers the wait.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();

	}

	@Override
	public void onRefresh() {

		// After a 500 ms delay, empties the shared list and the adapter so stale rows disappear
		// before page 1 is fetched again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listPosttion = 0;
				mList.clear();
				page = 1;
				if (adapter != null) {
					adapter.clear();
				}
				load();
				onLoad();
			}

		}, 500);

	}

	@Override
	public void onLoadMore() {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The counter is raised before the request; loadMore lowers it again if that page
				// cannot be loaded.
				page = page + 1;
				loadMore();
				onLoad();
			}
		}, 500);
	}
}
