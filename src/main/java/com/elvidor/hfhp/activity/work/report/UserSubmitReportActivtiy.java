/*
 * Shows a paged list of work reports for the user whose name and ID arrive in the launching
 * Intent, fetched from a report web service. onCreate sets up the title and the pull-to-refresh
 * list, then load fetches the current page and paint builds a fresh adapter over mList. A pull-up
 * calls loadMore, which appends the next page to mList and notifies the adapter. The shared page
 * counter drives both requests: onRefresh resets it to 1, onLoadMore increments it, and a failed
 * loadMore rolls it back. Tapping a row opens ReportInfoActivity, and an OK result reloads page 1
 * and returns the list to the tapped row.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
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

public class UserSubmitReportActivtiy extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtiy_user_report);
		screenWidth = MathUtil.getPhonePX(this);
		// The extras must be read before initView and load, because doTitle shows name as the
		// title and load sends userID as user_id; getStringExtra gives null when an extra is
		// absent, replacing the field defaults.
		name = getIntent().getStringExtra("name");
		userID = getIntent().getStringExtra("userID");
		initView();
		load();
	}

	String name = "";
	String userID = "";
	MyAdapter adapter;
	XListView listview;
	ViewGroup.LayoutParams para;
	/**
	 * Read once in onCreate and applied in getView as the width of each row's outer layout.
	 */
	int screenWidth;

	private void initView() {
		doTitle();
		listview= (XListView) findViewById(R.id.lv);
		// Enabling pull-up lets XListView call onLoadMore, and the listener set next routes both
		// onRefresh and onLoadMore to this activity.
		listview.setPullLoadEnable(true);//上拉加载
		listview.setXListViewListener(this);
	}

	/**
	 * 初始化 title
	 */
	private void doTitle() {
		TextView title = (TextView) findViewById(R.id.titlebar_title);
		title.setText(name);
		LinearLayout left = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
	}

	/**
	 * 接口数据
	 */
	List<ReportBean> mList = new ArrayList<>();
	private void load() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", userID);
		params.put("company_id", SharedPrefUtil.getCompID());
		// page is 1 on the first call, after a pull-down refresh and after returning from the
		// details screen with an OK result.
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.reports.example/apis/work-report/my-work-report-list02", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						// The progress dialog is dismissed first in both callbacks, so it closes
						// whether parsing later fails or not.
						dlg.dismiss();
						try {
							JSONObject o = new JSONObject(new String(response));
							if (JsonUtil.isSuccess(o)){
								mList.clear();
								// The parsed list replaces mList, and paint hands this new list to
								// a new adapter, so later loadMore calls append to the list that
								// adapter shows.
								mList = JSONArray.parseArray(o.getString("result"),ReportBean.class);
								paint();
							}else {
								"我收到的汇报列表为空!".equals(o.getString("message"));
								// Any non-success reply hides the list and shows the ll_noData
								// view, whatever the message text is.
								listview.setVisibility(View.GONE);
								findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// A malformed body is only logged; the list keeps whatever it showed
							// before.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] bytes, Throwable throwable) {
						dlg.dismiss();
						Toast.makeText(UserSubmitReportActivtiy.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Set when a row is tapped; paint passes it to setSelection so a reload scrolls back to that
	 * row.
	 */
	int listPosttion=0;//标记正在查看的item

	/**
	 * 绘制界面
	 */
	private void paint() {
		if(mList.size()==0){
			 // An adapter is created even for an empty result, so a later loadMore still has an
			 // adapter to update.
			 adapter = new MyAdapter(this, mList);	
			 listview.setAdapter(adapter);
			 listview.setVisibility(View.GONE);
				findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
		}else{
		 adapter = new MyAdapter(this, mList);	
		 listview.setAdapter(adapter);
		 listview.setSelection(listPosttion);
		 listview.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_noData).setVisibility(View.GONE);
	}
	}
	/**
	 * 上拉加载更多
	 */
	private void loadMore() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", userID);
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.get("https://app.reports.example/apis/work-report/my-work-report-list02", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						dlg.dismiss();
						try {
							JSONObject o = new JSONObject(new String(response));
							if (JsonUtil.isSuccess(o)){
								// Items are added one by one to the existing mList, so rows from
								// earlier pages stay in place in front of the new ones.
								List<ReportBean> mList2 = JSONArray.parseArray(o.getString("result"),ReportBean.class);
								for (int i =0; i<mList2.size();i++){
									 mList.add(mList2.get(i));
								}
								// From page 2 onward the list jumps to its last row after
								// appending.
								if(1 != page){
									 listview.setSelection(listview.getCount());
								}
								adapter.update(mList);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] bytes, Throwable throwable) {
						dlg.dismiss();
						// Undoes the increment made in onLoadMore, so the next pull-up asks for
						// the same page again.
						page--;
						Toast.makeText(UserSubmitReportActivtiy.this, "请检查网络",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Holds the list it was given rather than a copy, so items added to mList appear once the
	 * adapter is notified.
	 */
	public class MyAdapter extends BaseAdapter {

		Context mContext;
		List<ReportBean> data;

		MyAdapter(Context context, List<ReportBean> data) {
			this.mContext = context;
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
		public Object getItem(int pos) {
			return data.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// A row's id is simply its position in the list.
			return pos;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup arg2) {
			final ReportBean bean = (ReportBean) getItem(pos);
			ReportItemViewHolder h;
			// Inflates a row and caches its child views in a holder only when no recycled view is
			// offered; recycled views reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_report, null);
				h = new ReportItemViewHolder();
				h.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				h.tv_date = (TextView) convertView.findViewById(R.id.item_tv_date);
				h.img = (ImageCircleView) convertView.findViewById(R.id.item_img);
				h.tv_type = (TextView) convertView.findViewById(R.id.item_tv_type);
				h.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
				h.tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
				h.tv_time02 = (TextView) convertView.findViewById(R.id.item_tv_time_02);
				h.tv_comment = (TextView) convertView.findViewById(R.id.item_tv_comment);
				convertView.setTag(h);
			} else {
				h = (ReportItemViewHolder) convertView.getTag();
			}
			para = h.ll.getLayoutParams();
			para.width = screenWidth;
			h.ll.setLayoutParams(para);

			// 同一年月的第一条才显示日期头
			String theDate = bean.getCreated_at().split("-")[0]
					+ "-"
					+ bean.getCreated_at().split("-")[1];
			// The date header is the part of created_at before the second '-', e.g. "YYYY-MM-DD
			// hh:mm:ss" gives "YYYY-MM". The first row always shows it; a later row hides it when
			// the previous row has the same year and month, so one header heads each month group.
			// Both branches set visibility because recycled views keep their old state.
			if(!"null".equals(theDate) && null != theDate){
				if(pos == 0){
					h.tv_date.setVisibility(View.VISIBLE);
				}else if(pos != 0){
					if(!"null".equals(data.get(pos - 1))){
						String theJiaDate = data.get(pos - 1).getCreated_at().split("-")[0]
								+ "-"
								+ data.get(pos - 1).getCreated_at().split("-")[1];
						if(theDate.equals(theJiaDate)){
							h.tv_date.setVisibility(View.GONE);
						}else{
							h.tv_date.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// The header text is set even when it is hidden, so a recycled view never shows a
			// stale month once made visible.
			h.tv_date.setText(bean.getCreated_at().split("-")[0]
					+ "-"
					+ bean.getCreated_at().split("-")[1]
            );
			try {
				// report_type selects the label and title format: "1" is a daily report titled
				// with begin_date as month and day, "2" a weekly one with a begin_date to end_date
				// range, "3" a monthly one with the month only; all of them prefix the department
				// and user name.
				if("1".equals(bean.getReport_type())){
					h.tv_type.setText("[日报]");
					if(TextUtils.isEmpty(bean.getDepartmentname()) || "null".equals(bean.getDepartmentname())){
						h.tv_dept.setText(bean.getDepartmentname()+"-"+bean.getUsername()+" "+ DateUtil.changeDateStr(bean.getBegin_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
					}else{
						h.tv_dept.setText(bean.getDepartmentname()+"-"+bean.getUsername()+" "+ DateUtil.changeDateStr(bean.getBegin_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
					}

				}else if("2".equals(bean.getReport_type())) {
					h.tv_type.setText("[周报]");
					if(TextUtils.isEmpty(bean.getDepartmentname()) || "null".equals(bean.getDepartmentname())){
						h.tv_dept.setText(bean.getDepartmentname()+"-"+bean.getUsername()+" " + DateUtil.changeDateStr(bean.getBegin_date(), "yyyy-MM-dd", "MM月dd日") + "-" + DateUtil.changeDateStr(bean.getEnd_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
					}else{
						h.tv_dept.setText(bean.getDepartmentname()+"-"+bean.getUsername()+" " + DateUtil.changeDateStr(bean.getBegin_date(), "yyyy-MM-dd", "MM月dd日") + "-" + DateUtil.changeDateStr(bean.getEnd_date(), "yyyy-MM-dd", "MM月dd日工作汇报"));
					}
				}else if ("3".equals(bean.getReport_type())){
					if(TextUtils.isEmpty(bean.getDepartmentname()) || "null".equals(bean.getDepartmentname())){
						h.tv_type.setText("[月报]");
						h.tv_dept.setText(bean.getDepartmentname()+"-" +bean.getUsername()+" "+ DateUtil.changeDateStr(bean.getBegin_date(), "yyyy-MM-dd", "MM月工作汇报"));
					}else{
						h.tv_type.setText("[月报]");
						h.tv_dept.setText(bean.getDepartmentname()+"-" +bean.getUsername()+" "+ DateUtil.changeDateStr(bean.getBegin_date(), "yyyy-MM-dd", "MM月工作汇报"));
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			try {
				// created_at is reformatted from "yyyy-MM-dd HH:mm:ss" to "yyyy.MM.dd HH:mm",
				// dropping the seconds; a date in another format is only logged.
				h.tv_time.setText(DateUtil.changeDateStr(bean.getCreated_at(),
						"yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd HH:mm"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			h.tv_comment.setText(bean.getCommentnum());
			// The avatar URL is head_pic appended to the site base, and the Picasso request is
			// tagged with the report's user_id.
			h.img.setTag("http://app.reports.example/" + bean.getHead_pic());
			if (h.img.getTag().equals("http://app.reports.example/" + bean.getHead_pic())) {
				Picasso.with(UserSubmitReportActivtiy.this)
						.load((String) h.img.getTag())
						.tag(bean.getUser_id()).into(h.img);
			}
			h.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembered so that, after the details screen returns OK, the reloaded list
					// scrolls back to this row.
					listPosttion = pos;
					Intent i = new Intent();
					i.setClass(UserSubmitReportActivtiy.this,
							ReportInfoActivity.class);
					i.putExtra("flag","2");
					i.putExtra("type", "1");
					i.putExtra("tag", "2");
					i.putExtra("userID", SharedPrefUtil.getUserID());
					i.putExtra("reportID", bean.getId());
					i.putExtra("reportType", bean.getReport_type());
					// Request code 200 is the one onActivityResult handles to reload the list.
					startActivityForResult(i, 200);
				}
			});
			return convertView;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other results leave the list as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 200:
			try {
				// page is reset before load because load sends the current page, so the list
				// restarts from its first page.
				page = 1;
				load();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			finish();
			break;
		default:
			break;
		}

	}
	private static class ReportItemViewHolder {
		LinearLayout ll;
		TextView tv_date;
		ImageCircleView img;
		TextView tv_type;
		TextView tv_dept;
		TextView tv_time;
		TextView tv_time02;
		TextView tv_comment;
	}
	/**
	 * 刷新
	 * 
	 * @throws Exception
	 */
	public void refresh() throws Exception {
		// Reloads with the current page value without resetting it.
		load();
	}

	//=============下拉刷新 上拉加载更多方法======================================
	private Handler mHandler = new Handler();

	/**
	 * Stops both the pull-down and the pull-up indicators of the list.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// After a 500 ms delay, clears the rows and resets page to 1 before loading. onLoad runs
		// as soon as the request is sent, so the indicator stops before the response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.clear();
				page=1;
				if (adapter != null) {
					adapter.clear();
				}
				load();
				onLoad();
			}
		}, 500);
	}
	/**
	 * 底部加载更多
	 */
	int page = 1;
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// page is incremented before loadMore because loadMore sends the current value; a
				// failed request decrements it again.
				page++;
				loadMore();
				onLoad();
			}
		}, 500);
	}

	}
