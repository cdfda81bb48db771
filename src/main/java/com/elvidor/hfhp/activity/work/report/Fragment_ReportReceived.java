/*
 * Shows a filterable, paged list of the work reports received by the current user. onCreateView
 * binds the views and fills the category and state choice lists. It sets the default range to
 * today through tomorrow, then requests page 1 and the department list. Four header toggles open
 * either the shared dropdown ListView or the time panel; picking a value writes one of type,
 * department_Id, time or status and calls load(), which replaces mList, while pull-up paging
 * raises page and appends through loadMore(). Tapping a row opens ReportInfoActivity with request
 * code 200, and an OK result marks that row as read.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.elvidor.hfhp.util.XListView.IXListViewListener;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_ReportReceived extends Fragment implements OnClickListener, IXListViewListener {
	/**
	 * Backdrop view R.id.v that closes the dropdown when tapped; initView's parameter shadows this
	 * name, so it is assigned through this.v.
	 */
	View v;
	Boolean IsFirst = true;
	private TextView tv_category, tv_dept, tv_time, tv_state, tv_startTime,
			tv_endTime, tv_ok, tv_today, tv_thisWeek, tv_thisMonth,
			tv_allTime;
	private LinearLayout ll_category, ll_dept, ll_time, ll_state, ll_select,
			ll_deal, ll_selectTime;
	private ImageView img_category, img_dept, img_time, img_state;
	/**
	 * adapter is created in paint() only when a non-empty list arrives; adaptereSelect is replaced
	 * each time a dropdown opens.
	 */
	MyAdapter adapter;
	MyAdapterSelect adaptereSelect;

	/**
	 * Caches the child views of one report row so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageCircleView img;
		TextView tv_date, tv_type, tv_dept, tv_time, tv_time02, tv_comment;
		ImageView img_red;
		LinearLayout ll;
		ImageView img_commentRed;
	}

	View view;
	XListView listview;
	/**
	 * Current report rows: load() replaces the reference, loadMore() appends to it, and MyAdapter
	 * holds the same list object after paint() or update().
	 */
	List<ReportBean> mList = new ArrayList<ReportBean>();
	/**
	 * Scratch LayoutParams shared by row binding and dropdown sizing; each use reads fresh params
	 * from its view before writing.
	 */
	ViewGroup.LayoutParams para;
	private List<Item> initListnew = new ArrayList<Item>();
	/**
	 * Parallel arrays: index i pairs a request key with its display label, and initDate() zips
	 * them into Item objects in this order.
	 */
	String[] keyCartgory = new String[] { CATEGORY_KEY_01, CATEGORY_KEY_02,
			CATEGORY_KEY_03, CATEGORY_KEY_04 };
	String[] valCartgory = new String[] { CATEGORY_VAL_01, CATEGORY_VAL_02,
			CATEGORY_VAL_03, CATEGORY_VAL_04 };
	String[] keyState = new String[] { STATE_KEY_01, STATE_KEY_02, STATE_KEY_03 };
	String[] valState = new String[] { STATE_VAL_01, STATE_VAL_02, STATE_VAL_03 };
	/**
	 * Category keys are sent as the "type" parameter; the empty key pairs with the "all" label,
	 * and "1" to "3" match the report_type codes that getView() labels as daily, weekly and
	 * monthly.
	 */
	public static final String CATEGORY_KEY_01 = "";
	public static final String CATEGORY_VAL_01 = "全部";
	public static final String CATEGORY_KEY_02 = "1";
	public static final String CATEGORY_VAL_02 = "日报";
	public static final String CATEGORY_KEY_03 = "2";
	public static final String CATEGORY_VAL_03 = "周报";
	public static final String CATEGORY_KEY_04 = "3";
	public static final String CATEGORY_VAL_04 = "月报";

	/**
	 * State keys are sent as the "status" parameter; the empty key pairs with the "all" label.
	 */
	public static final String STATE_KEY_01 = "";
	public static final String STATE_VAL_01 = "全部";
	public static final String STATE_KEY_02 = "1";
	public static final String STATE_VAL_02 = "已查看";
	public static final String STATE_KEY_03 = "2";
	public static final String STATE_VAL_03 = "未查看";

	private List<Item> mListCaregory = new ArrayList<Item>();
	private List<Item> mListState = new ArrayList<Item>();
	private List<Item> mListDept = new ArrayList<Item>();
	/**
	 * Each flag is true while its panel is closed, so the next tap opens it; clearDate() sets all
	 * four back to true, so only one panel is open at a time.
	 */
	private boolean isCategory = true;
	private boolean isDept = true;
	private boolean isTime = true;
	private boolean isState = true;
	/**
	 * Both calendars are created at field initialisation; initDate() moves end forward one day,
	 * the pickers overwrite their year, month and day, and the OK button compares them.
	 */
	protected Calendar start = Calendar.getInstance(); // 存放开始时间的数据
	protected Calendar end = Calendar.getInstance(); // 存放结束时间的数据
	/**
	 * Set by the date pickers through DateUtil.DateToLong; the requests read the start and end
	 * TextViews instead.
	 */
	String strStart = "", strEnd = "";
	ListView lv_select;
	View v_selectTime;
	/**
	 * Filter values sent with every list request; an empty string is sent when no choice has been
	 * made.
	 */
	String type = "", department_Id = "", time = "", status = "";
	/**
	 * Posts the refresh and load-more work with a 500 ms delay on the thread that created the
	 * fragment.
	 */
	private Handler mHandler = new Handler();
	/**
	 * One-based page number: load() resets it to 1, onLoadMore() increments it before loadMore(),
	 * and a failed loadMore() decrements it again.
	 */
	int page = 1;
	/**
	 * Index of the last tapped row, used to restore the scroll position in paint() and to mark
	 * that row read in onActivityResult(); onRefresh() resets it to 0.
	 */
	int listPosttion;
	int screenWidth;

	/**
	 * Order matters: initView() must bind the views before initDate() writes the date texts, and
	 * load() reads those texts as request parameters. Both load() and loadDept() show their own
	 * progress dialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_report_received, null);
		screenWidth = MathUtil.getPhonePX(getActivity());
		initView(view);
		initDate();
		initEvent();
		load();
		loadDept();
		return view;
	}

	/**
	 * Flips IsFirst the first time the fragment becomes visible; later visibility changes leave it
	 * false.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (IsFirst) {
				IsFirst = !IsFirst;
			}
		}
	}

	/**
	 * Binds every view the fragment uses; the parameter v is the inflated root and hides the field
	 * of the same name.
	 */
	private void initView(View v) {
		listview = (XListView) v.findViewById(R.id.lv);
		tv_category = (TextView) v.findViewById(R.id.tv_category);
		tv_dept = (TextView) v.findViewById(R.id.tv_dept);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		tv_state = (TextView) v.findViewById(R.id.tv_state);
		ll_category = (LinearLayout) v.findViewById(R.id.ll_category);
		ll_dept = (LinearLayout) v.findViewById(R.id.ll_dept);
		ll_time = (LinearLayout) v.findViewById(R.id.ll_time);
		ll_state = (LinearLayout) v.findViewById(R.id.ll_state);
		img_category = (ImageView) v.findViewById(R.id.img_category);
		img_dept = (ImageView) v.findViewById(R.id.img_dept);
		img_time = (ImageView) v.findViewById(R.id.img_time);
		img_state = (ImageView) v.findViewById(R.id.img_state);
		lv_select = (ListView) v.findViewById(R.id.lv_select);
		ll_select = (LinearLayout) v.findViewById(R.id.ll_select);
		ll_selectTime = (LinearLayout) v.findViewById(R.id.ll_selectTime);
		ll_deal = (LinearLayout) v.findViewById(R.id.ll_deal);
		this.v = v.findViewById(R.id.v);
		v_selectTime = v.findViewById(R.id.v_selectTime);
		tv_allTime = (TextView) v.findViewById(R.id.tv_allTime);
		tv_today = (TextView) v.findViewById(R.id.tv_today);
		tv_thisWeek = (TextView) v.findViewById(R.id.tv_thisWeek);
		tv_thisMonth = (TextView) v.findViewById(R.id.tv_thisMonth);
		tv_startTime = (TextView) v.findViewById(R.id.tv_startTime);
		tv_endTime = (TextView) v.findViewById(R.id.tv_endTime);
		tv_ok = (TextView) v.findViewById(R.id.tv_ok);
	}

	/**
	 * The fragment handles all clicks through one switch on the view id in onClick(). Enabling
	 * pull-load adds the footer that triggers onLoadMore(), and the listener also receives
	 * onRefresh().
	 */
	private void initEvent() {
		ll_category.setOnClickListener(this);
		ll_dept.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		ll_state.setOnClickListener(this);
		v.setOnClickListener(this);
		v_selectTime.setOnClickListener(this);
		tv_allTime.setOnClickListener(this);
		tv_today.setOnClickListener(this);
		tv_thisWeek.setOnClickListener(this);
		tv_thisMonth.setOnClickListener(this);
		tv_startTime.setOnClickListener(this);
		tv_endTime.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
	}

	/**
	 * Builds the fixed category and state lists; mListDept stays empty until loadDept() succeeds.
	 */
	private void initDate() {
		for (int i = 0; i < keyCartgory.length; i++) {
			Item item = new Item();
			item.key = keyCartgory[i];
			item.val = valCartgory[i];
			mListCaregory.add(item);
		}
		for (int i = 0; i < keyState.length; i++) {
			Item item = new Item();
			item.key = keyState[i];
			item.val = valState[i];
			mListState.add(item);
		}

		// Placeholder adapter; onClick() builds a new one with the right list and typeInt before
		// any dropdown is shown.
		adaptereSelect = new MyAdapterSelect(getActivity(), mListCaregory, 1);
		Date date = new Date();
		tv_startTime.setText(DateUtil.formatDateToString(date, "yyyy-MM-dd"));
		// Calendar.add normalises the date, so the last day of a month rolls into the next month.
		// The extra day gives a default range that passes the OK check, which rejects a start that
		// is not before the end.
		end.add(Calendar.DATE, 1);
		Date monthday = end.getTime();
		tv_endTime.setText(DateUtil.formatDateToString(monthday, "yyyy-MM-dd"));

	}

	/**
	 * Always fetches page 1 using the current filters and the two date texts. On success the
	 * parsed result replaces mList and paint() rebuilds the adapter. A response that is not a
	 * success shows the no-data view. A parse exception is printed, and the list already shown
	 * stays in place.
	 */
	private void load() {
		page = 1;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", type);
		params.put("department_Id", department_Id);
		params.put("time", time);
		// Dates are sent exactly as shown in the TextViews, in yyyy-MM-dd form.
		params.put("create_time", tv_startTime.getText().toString().trim());
		params.put("end_time", tv_endTime.getText().toString().trim());
		params.put("status", status);
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get("http://api.example/apis/work-report/my-receive-list03", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
						dlg.dismiss();
						JSONObject jobj;
						try {
							jobj = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jobj)) {
								// Empties the old list object, which the current adapter still
								// holds, before mList is pointed at the freshly parsed list.
								mList.clear();
								mList = JSONArray.parseArray(
										jobj.getString("result"),
										ReportBean.class);
								paint(mList);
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
								jobj.getString("message");
								listview.setVisibility(View.GONE);
								view.findViewById(R.id.ll_noData)
										.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Network failure only closes the dialog; the list and page keep their
					// previous state.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						dlg.dismiss();
					}
				});
	}

	/**
	 * Works on the field mList, which is the same object load() passes in. Each call builds a new
	 * adapter, which resets the scroll, so setSelection(listPosttion) returns to the last tapped
	 * row.
	 */
	private void paint(List<ReportBean> list) {
		if (mList.size() == 0) {
			listview.setVisibility(View.GONE);
			view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
		} else {
			adapter = new MyAdapter(getActivity(), mList);
			listview.setAdapter(adapter);
			listview.setSelection(listPosttion);
			listview.setVisibility(View.VISIBLE);
			view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
		}

	}

	/**
	 * Requests the page number onLoadMore() has already raised and appends its rows to mList. It
	 * relies on the adapter created by an earlier non-empty load().
	 */
	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", type);
		params.put("department_Id", department_Id);
		params.put("time", time);
		params.put("create_time", tv_startTime.getText().toString().trim());
		params.put("end_time", tv_endTime.getText().toString().trim());
		params.put("status", status);
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get("http://api.example/apis/work-report/my-receive-list03", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
						dlg.dismiss();
						JSONObject jobj;
						try {
							jobj = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jobj)) {
								List<ReportBean> list = JSONArray.parseArray(
										jobj.getString("result"),
										ReportBean.class);
								for (int i = 0; i < list.size(); i++) {
									mList.add(list.get(i));
								}
								// setSelection uses the row count from before update(), which
								// places the first newly appended row near the view.
								if (1 != page) {
									listview.setSelection(listview.getCount());
								}
								adapter.update(mList);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						dlg.dismiss();
						// Undoes the increment so the next pull requests the same page again; for
						// example, a failed page 3 drops back to 2, and the next pull sends 3
						// again.
						page--;
					}
				});
	}

	/**
	 * fastjson target for one department entry in the result array.
	 */
	public static class deptItem {
		public String id;
		public String name;
	}

	/**
	 * Fetches the sub-departments for the user and company. On success it adds an "all" item with
	 * key "0" first, then one Item per department, keeping the server order. It appends without
	 * clearing, and onCreateView() calls it once.
	 */
	private void loadDept() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
				"请稍等");
		client.get("http://api.example/apis/common/get-son-department", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
						dlg.dismiss();
						JSONObject jobj;
						try {
							jobj = new JSONObject(new String(arg2));
							if (JsonUtil.isSuccess(jobj)) {
								List<deptItem> list = JSONArray.parseArray(jobj.getString("result"), deptItem.class);
								Item item1 = new Item();
								item1.key = "0";
								item1.val = "全部";
								mListDept.add(item1);
								for (int i = 0; i < list.size(); i++) {
									Item item = new Item();
									item.key = list.get(i).id;
									item.val = list.get(i).name;
									mListDept.add(item);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						dlg.dismiss();
					}
				});
	}

	/**
	 * Closes both panels, turns all four arrows back to the down icon and resets the toggle flags;
	 * filter values and dates are left unchanged.
	 */
	private void clearDate() {
		ll_select.setVisibility(View.GONE);
		ll_selectTime.setVisibility(View.GONE);
		img_category.setImageResource(R.drawable.down2x);
		img_dept.setImageResource(R.drawable.down2x);
		img_time.setImageResource(R.drawable.down2x);
		img_state.setImageResource(R.drawable.down2x);
		isCategory = true;
		isDept = true;
		isTime = true;
		isState = true;
	}

	/**
	 * Dropdown adapter whose typeInt picks which filter a tap sets: 0 for category, 1 for
	 * department, 2 for state.
	 */
	public class MyAdapterSelect extends BaseAdapter {
		int typeInt;
		Context mContext;
		List<Item> data;

		MyAdapterSelect(Context mContext, List<Item> data, int typeInt) {
			this.typeInt = typeInt;
			this.mContext = mContext;
			this.data = data;
		}

		public void update(List<Item> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		/**
		 * Notifies through the fragment's adaptereSelect field, which is this instance only while
		 * it is the current dropdown adapter.
		 */
		public void clear() {
			data.clear();
			adaptereSelect.notifyDataSetChanged();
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
		public View getView(final int position, View view, ViewGroup parent) {
			final Item item = (Item) getItem(position);
			ViewHolderSelect holder;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_select,null);
				holder = new ViewHolderSelect();
				holder.tv_content = (TextView) view.findViewById(R.id.item_tv_content);
				view.setTag(holder);
			} else {
				holder = (ViewHolderSelect) view.getTag();
			}
			if (position == 0) {
				view.setVisibility(View.VISIBLE);
			}
			holder.tv_content.setText(item.val);
			// The listener is set on every bind so that the captured position matches the row
			// after the view is recycled.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (typeInt) {
					case 0:
						ll_select.setVisibility(View.GONE);
						clearDate();
						// Reads the label and key from the fragment's category list by position,
						// then reloads page 1 with the new type.
						tv_category.setText(mListCaregory.get(position).val);
						type = mListCaregory.get(position).key;
						load();
						break;

					case 1:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_dept.setText(mListDept.get(position).val);
						department_Id = mListDept.get(position).key;
						load();
						break;
					case 2:
						ll_select.setVisibility(View.GONE);
						clearDate();
						tv_state.setText(mListState.get(position).val);
						status = mListState.get(position).key;
						load();
						break;

					default:
						break;
					}

				}
			});
			return view;
		}
	}

	/**
	 * Holds the label view of one dropdown row.
	 */
	private static class ViewHolderSelect {
		TextView tv_content;
		CheckBox cb;
	}

	/**
	 * Binds ReportBean rows. update() swaps the list reference, and clear() empties the held list
	 * in place, which is mList itself when the adapter was built from it.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ReportBean> data;

		MyAdapter(Context mContext, List<ReportBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

		public void clear() {
			data.clear();
			adapter.notifyDataSetChanged();
		}

		public void update(List<ReportBean> data) {
			this.data = data;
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
		public View getView(final int position, View view, ViewGroup parent) {
			final ReportBean item = (ReportBean) getItem(position);
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.item_report, null);
				holder = new ViewHolder();
				holder.ll = (LinearLayout) view.findViewById(R.id.ll);
				holder.tv_date = (TextView) view.findViewById(R.id.item_tv_date);
				holder.img = (ImageCircleView) view.findViewById(R.id.item_img);
				holder.tv_type = (TextView) view.findViewById(R.id.item_tv_type);
				holder.tv_dept = (TextView) view.findViewById(R.id.item_tv_dept);
				holder.tv_time = (TextView) view.findViewById(R.id.item_tv_time);
				holder.tv_time02 = (TextView) view.findViewById(R.id.item_tv_time_02);
				holder.tv_comment = (TextView) view.findViewById(R.id.item_tv_comment);
				holder.img_red = (ImageView) view.findViewById(R.id.item_img_red);
				holder.img_commentRed = (ImageView) view.findViewById(R.id.item_img_comment);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Forces each row container to the screen width in pixels measured in onCreateView().
			para = holder.ll.getLayoutParams();
			para.width = screenWidth;
			holder.ll.setLayoutParams(para);
			// created_at has the form yyyy-MM-dd HH:mm:ss, as parsed below, so splitting on '-'
			// yields the year, the month and the rest. Joining the first two gives a yyyy-MM key.
			// A value without two dashes throws ArrayIndexOutOfBoundsException.
			String str = item.getCreated_at().split("-")[0] + "-"
					+ item.getCreated_at().split("-")[1];
			if (!"null".equals(str) && str != null) {

				// The month header shows on the first row and on any row whose month differs from
				// the previous row, so consecutive rows from one month share a single header.
				if (position == 0) {
					holder.tv_date.setVisibility(View.VISIBLE);
				} else if (!"null".equals(data.get(position - 1))) {
					String strComp = data.get(position - 1).getCreated_at()
							.split("-")[0]
							+ "-"
							+ data.get(position - 1).getCreated_at()
									.split("-")[1];
					if (str.equals(strComp)) {
						holder.tv_date.setVisibility(View.GONE);
					} else {
						holder.tv_date.setVisibility(View.VISIBLE);
					}
				}
			}
			holder.tv_date.setText(item.getCreated_at().split("-")[0] + "-"
					+ item.getCreated_at().split("-")[1]);
			holder.tv_comment.setText(item.getCommentnum());
			// report_type codes "1", "2" and "3" give the daily, weekly and monthly labels. The
			// subtitle is department-user followed by begin_date (daily), begin_date to end_date
			// (weekly) or the month alone (monthly), each converted from yyyy-MM-dd.
			if ("1".equals(item.getReport_type())) {
				holder.tv_type.setText("[日报]");
				if (!TextUtils.isEmpty(item.getDepartmentname())
						&& !("null").equals(item.getDepartmentname())) {

					try {
						holder.tv_dept.setText(item.getDepartmentname() + "-"
								+ item.getUsername()
								+ " "
								+ DateUtil.changeDateStr(item.getBegin_date(),
										"yyyy-MM-dd", "MM月dd日工作汇报"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					try {
						holder.tv_dept.setText(item.getDepartmentname() + "-"
								+ item.getUsername()
								+ " "
								+ DateUtil.changeDateStr(item.getBegin_date(),
										"yyyy-MM-dd", "MM月dd日工作汇报"));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			} else if ("2".equals(item.getReport_type())) {
				holder.tv_type.setText("[周报]");
				if (!TextUtils.isEmpty(item.getDepartmentname())
						&& !("null").equals(item.getDepartmentname())) {
					try {
						holder.tv_dept.setText(item.getDepartmentname() + "-"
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
						holder.tv_dept.setText(item.getDepartmentname() + "-"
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

					if (!TextUtils.isEmpty(item.getDepartmentname())
							&& !("null").equals(item.getDepartmentname())) {
						holder.tv_type.setText("[月报]");
						holder.tv_dept.setText(item.getDepartmentname() + "-"
								+ item.getUsername()
								+ " "
								+ DateUtil.changeDateStr(item.getBegin_date(),
										"yyyy-MM-dd", "MM月工作汇报"));
					} else {
						holder.tv_type.setText("[月报]");
						holder.tv_dept.setText(item.getDepartmentname() + "-"
								+ item.getUsername()
								+ " "
								+ DateUtil.changeDateStr(item.getBegin_date(),
										"yyyy-MM-dd", "MM月工作汇报"));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Shortens created_at from yyyy-MM-dd HH:mm:ss to yyyy.MM.dd HH:mm, dropping the
			// seconds.
			try {
				holder.tv_time.setText(DateUtil.changeDateStr(
						item.getCreated_at(), "yyyy-MM-dd HH:mm:ss",
						"yyyy.MM.dd HH:mm"));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The avatar URL is the server base plus head_pic. Picasso tags the request with the
			// user id, so requests can be paused or cancelled per user.
			holder.img.setTag("http://api.example/" + item.getHead_pic());
			if (holder.img.getTag().equals("http://api.example/" + item.getHead_pic())) {
				Picasso.with(getActivity()).load((String) holder.img.getTag())
						.tag(item.getUser_id()).into(holder.img);
			}
			// flag "0" shows the unread dot and comment_flag "0" colours the comment icon and
			// count red; onActivityResult() sets both to "1".
			if ("0".equals(item.getFlag())) {
				holder.img_red.setVisibility(View.VISIBLE);
			} else {
				holder.img_red.setVisibility(View.GONE);
			}
			if ("0".equals(item.getComment_flag())) {
				holder.img_commentRed.setImageResource(R.drawable.comment_red);
				holder.tv_comment.setTextColor(getResources().getColor(
						R.color.tv_color_red));
			} else {
				holder.img_commentRed.setImageResource(R.drawable.comment);
				holder.tv_comment.setTextColor(getResources().getColor(
						R.color.tv_color_02));
			}
			// Stores the tapped position before starting the detail screen, so the result handler
			// can find the row. The extras pass fixed mode values plus the user id, report id and
			// report type.
			holder.ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listPosttion = position;
					Intent intent = new Intent();
					intent.setClass(getActivity(), ReportInfoActivity.class);
					intent.putExtra("flag", "2");
					intent.putExtra("userID", item.getUser_id());
					intent.putExtra("type", "1");
					intent.putExtra("tag", "1");
					intent.putExtra("reportID", item.getId());
					intent.putExtra("reportType", item.getReport_type());
					startActivityForResult(intent, 200);
				}
			});
			return view;
		}
	}

	/**
	 * Seeds the picker from the current end text. Because the text holds a one-based month and
	 * DatePicker expects a zero-based one, m - 1 is passed; for example, "-03-" opens the picker
	 * on March (index 2). Text of four characters or fewer falls back to today.
	 */
	private void showEndTime() {
		// 获得日历实例
		Calendar c = Calendar.getInstance();
		String time = tv_endTime.getText().toString().trim();
		int y = 0, m = 0, d = 0;
		if (time.length() > 4) {
			y = Integer.parseInt(time.split("-")[0]);
			m = Integer.parseInt(time.split("-")[1]);
			d = Integer.parseInt(time.split("-")[2]);
		}

		DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Only the date fields change, so end keeps the time of day it had when
						// the fragment was created.
						end.set(Calendar.YEAR, year);
						end.set(Calendar.MONTH, monthOfYear);
						end.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// 上面是将用户选择的年月日赋值给日历类,下面是将用户选择的年月日显示到TextView中
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
								Locale.US);
						strEnd = DateUtil.DateToLong(sdf.format(end.getTime()),
								"yyyy-MM-dd");
						tv_endTime.setText(sdf.format(end.getTime()));
					}
				}, y == 0 ? c.get(Calendar.YEAR) : y,
				m == 0 ? c.get(Calendar.MONTH) : m - 1,
				d == 0 ? c.get(Calendar.DATE) : d);
		pickerDialog.show();
	}

	/**
	 * Mirrors showEndTime() for the start date, writing start, strStart and the start TextView.
	 */
	private void showStartTime() {
		// 获得日历实例
		Calendar c = Calendar.getInstance();
		String time = tv_startTime.getText().toString().trim();
		int y = 0, m = 0, d = 0;
		if (time.length() > 4) {
			y = Integer.parseInt(time.split("-")[0]);
			m = Integer.parseInt(time.split("-")[1]);
			d = Integer.parseInt(time.split("-")[2]);
		}
		DatePickerDialog pickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						start.set(Calendar.YEAR, year);
						start.set(Calendar.MONTH, monthOfYear);
						start.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						// 上面是将用户选择的年月日赋值给日历类,下面是将用户选择的年月日显示到TextView中
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
								Locale.US);
						strStart = DateUtil.DateToLong(
								sdf.format(start.getTime()), "yyyy-MM-dd");
						tv_startTime.setText(sdf.format(start.getTime()));
					}
				}, y == 0 ? c.get(Calendar.YEAR) : y,
				m == 0 ? c.get(Calendar.MONTH) : m - 1,
				d == 0 ? c.get(Calendar.DATE) : d);
		pickerDialog.show();
	}

	/**
	 * Public hook that reloads page 1 with the current filters.
	 */
	public void refresh() throws Exception {
		load();
	}

	/**
	 * Only an OK result for request code 200 marks the last tapped row as read. An exception, such
	 * as an index no longer in the list, is printed and ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 200) {
			try {
				mList.get(listPosttion).setFlag("1");
				mList.get(listPosttion).setComment_flag("1");
				adapter.update(mList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the backdrop closes the open dropdown without changing any filter.
		case R.id.v:
			ll_select.setVisibility(View.GONE);
			clearDate();
			break;
		case R.id.v_selectTime:
			clearDate();
			break;
		// Preset time buttons send "" for all time, "1" for today, "2" for this week and "3" for
		// this month. cleanView() greys every button before the chosen one is highlighted.
		case R.id.tv_allTime:
			ll_selectTime.setVisibility(View.GONE);
			cleanView();
			tv_allTime.setBackgroundResource(R.drawable.tv_report_select_time);
			time = "";
			load();
			break;
		case R.id.tv_today:
			ll_selectTime.setVisibility(View.GONE);
			cleanView();
			tv_today.setBackgroundResource(R.drawable.tv_report_select_time);
			time = "1";
			load();
			break;
		case R.id.tv_thisWeek:
			ll_selectTime.setVisibility(View.GONE);
			cleanView();
			tv_thisWeek.setBackgroundResource(R.drawable.tv_report_select_time);
			time = "2";
			load();
			break;
		case R.id.tv_thisMonth:
			ll_selectTime.setVisibility(View.GONE);
			cleanView();
			tv_thisMonth.setBackgroundResource(R.drawable.tv_report_select_time);
			time = "3";
			load();
			break;
		case R.id.tv_ok:
			// A custom range requires start strictly before end. time "4" marks the custom range;
			// both date texts are sent with every request regardless.
			if (start.after(end) || start.equals(end)) {
				Toast.makeText(getActivity(), "结束日期必须大于开始日期",
						Toast.LENGTH_SHORT).show();
			} else {
				ll_selectTime.setVisibility(View.GONE);
				clearDate();
				cleanView();
				tv_startTime
						.setBackgroundResource(R.drawable.tv_report_select_time);
				tv_endTime
						.setBackgroundResource(R.drawable.tv_report_select_time);
				time = "4";
				load();
			}
			break;
		case R.id.tv_startTime:
			showStartTime();
			break;
		case R.id.tv_endTime:
			showEndTime();
			break;
		// Sizes the dropdown at 45 dp per row, capped at seven rows. For example, the four
		// categories take 4 × 45 dp, and twelve departments would take 7 × 45 dp, with the list
		// scrolling.
		case R.id.ll_category:
			if (isCategory) {
				clearDate();
				para = lv_select.getLayoutParams();
				if (mListCaregory.size() > 7) {
					para.height = MathUtil.dip2px(getActivity(), 45) * 7;
				} else {
					para.height = MathUtil.dip2px(getActivity(), 45)
							* mListCaregory.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_category.setImageResource(R.drawable.up_gray);
				adaptereSelect = new MyAdapterSelect(getActivity(),
						mListCaregory, 0);
				lv_select.setAdapter(adaptereSelect);
				isCategory = false;
			} else {
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.ll_dept:
			if (isDept) {
				clearDate();
				para = lv_select.getLayoutParams();
				if (mListDept.size() > 7) {
					para.height = MathUtil.dip2px(getActivity(), 45) * 7;
				} else {
					para.height = MathUtil.dip2px(getActivity(), 45)
							* mListDept.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_dept.setImageResource(R.drawable.up_gray);
				adaptereSelect = new MyAdapterSelect(getActivity(), mListDept, 1);
				lv_select.setAdapter(adaptereSelect);
				isDept = false;
			} else {
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		// The time toggle opens the separate time panel instead of the shared dropdown.
		case R.id.ll_time:
			if (isTime) {
				clearDate();
				ll_selectTime.setVisibility(View.VISIBLE);
				isTime = false;
			} else {
				ll_select.setVisibility(View.GONE);
				ll_selectTime.setVisibility(View.GONE);
				clearDate();
			}
			break;
		case R.id.ll_state:
			if (isState) {
				clearDate();
				para = lv_select.getLayoutParams();
				if (mListState.size() > 7) {
					para.height = MathUtil.dip2px(getActivity(), 45) * 7;
				} else {
					para.height = MathUtil.dip2px(getActivity(), 45)
							* mListState.size();
				}
				lv_select.setLayoutParams(para);
				ll_select.setVisibility(View.VISIBLE);
				img_state.setImageResource(R.drawable.up_gray);
				adaptereSelect = new MyAdapterSelect(getActivity(), mListState, 2);
				lv_select.setAdapter(adaptereSelect);
				isState = false;
			} else {
				ll_select.setVisibility(View.GONE);
				clearDate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Restores the grey background on all seven time-panel buttons.
	 */
	private void cleanView() {
		tv_allTime.setBackgroundResource(R.drawable.tv_gary);
		tv_today.setBackgroundResource(R.drawable.tv_gary);
		tv_thisWeek.setBackgroundResource(R.drawable.tv_gary);
		tv_thisMonth.setBackgroundResource(R.drawable.tv_gary);
		tv_startTime.setBackgroundResource(R.drawable.tv_gary);
		tv_endTime.setBackgroundResource(R.drawable.tv_gary);
		tv_ok.setBackgroundResource(R.drawable.tv_gary);
	}

	/**
	 * Stops the XListView header and footer indicators. This runs right after a request is
	 * started, not when its response arrives.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	/**
	 * After 500 ms, resets the scroll target, the list and the page, then reloads page 1.
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listPosttion = 0;
				mList.clear();
				page = 1;
				// the adapter only exists once a non-empty list was loaded
				if (adapter != null) {
					adapter.clear();
				}
				load();
				onLoad();
			}
		}, 500);
	}

	/**
	 * After 500 ms, advances to the next page and requests it.
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				loadMore();
				onLoad();
			}
		}, 500);

	}

	/**
	 * One dropdown choice: key is the value sent to the server, val is the label shown.
	 */
	public static class Item {
		public String key;
		public String val;
	}
}
