/*
 * Shows a paged list of the current user's work reports, fetched from a server using the stored
 * user and company IDs. load() fetches page 1, replaces mList and calls paint(), which builds a
 * fresh adapter. Pull-up calls onLoadMore(), which advances page and calls loadMore() to append
 * rows; a failed request rolls page back. Tapping a row records its position and opens the detail
 * screen with request code 200. A successful return reloads page 1, and paint() scrolls back to
 * that row. page, mList, adapter and listPosttion are shared by all these paths.
 */
package com.elvidor.hfhp.activity.work.report;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ReportBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我提交的
 */
public class Fragment_ReportSubmit01 extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

	XListView   listview;
	MyAdapter adapter;
	/**
	 * Flipped to false the first time the fragment becomes visible to the user.
	 */
	Boolean     IsFirst  = true;
	View          view;
	/**
	 * Width in pixels from MathUtil; getView forces every row to this width.
	 */
	int          screenWidth;
	ViewGroup.LayoutParams para;
	/**
	 * Holds every loaded row. load() swaps in a newly parsed list, loadMore() appends to it, and
	 * the adapter reads the same list.
	 */
	List<ReportBean> mList = new ArrayList<ReportBean>();
	private Handler          mHandler = new Handler();
    /**
     * Page number sent to the server. load() resets it to 1, onLoadMore() increments it before the
     * request, and a failed loadMore() decrements it.
     */
    int page = 1;
    /**
     * Row last tapped; paint() scrolls back to it after a reload, while refresh() and
     * pull-to-refresh reset it to 0.
     */
    int listPosttion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		screenWidth = MathUtil.getPhonePX(getActivity());// 获取手机屏幕分辨率
		view = inflater.inflate(R.layout.fragment_repotr_submit, null);
		initView(view);
		// The first page is requested each time the view is created.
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
        //开启XListView分页
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
	}

	
	/**
	 * Fetches page 1 under a blocking progress dialog that both callbacks dismiss.
	 */
	private void load() {
		page = 1;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("page", page);
		final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
		client.get("https://app.workreport.example/apis/work-report/my-work-report-list02", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				dlg.dismiss();
				try {
					String sti;
					sti = new String(data);
					JSONObject json = new JSONObject(sti);
					if (JsonUtil.isSuccess(json)) {
						// The old list is emptied and mList is then pointed at a new parsed list,
						// so paint() must build a new adapter around it.
						mList.clear();
						mList = JSONArray.parseArray(json.getString("result"), ReportBean.class);
                        paint();
						if (mList.size() == 0) {
							listview.setVisibility(View.GONE);
							view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
						} else {
							listview.setVisibility(View.VISIBLE);
							view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
						}
					} else {
						listview.setVisibility(View.GONE);
						view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
				dlg.dismiss();
				// The activity may be gone by the time the callback runs, so the toast is only
				// shown when one is attached.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

    /**
     * Rebuilds the adapter from mList each time. For example, if row 7 was tapped before opening
     * the detail screen, the list is reloaded and scrolled back to row 7; an empty result shows
     * the placeholder instead.
     */
    private void paint() {
        if (mList.size() == 0) {
            adapter = new MyAdapter(getActivity(), mList);
            listview.setAdapter(adapter);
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
     * Requests the current page without resetting it and appends the results to mList rather than
     * replacing it.
     */
    private void loadMore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("https://app.workreport.example/apis/work-report/my-work-report-list02", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                dlg.dismiss();
                try {
                    String sti;
                    sti = new String(data);
                    JSONObject json = new JSONObject(sti);
                    if (JsonUtil.isSuccess(json)) {
                        List<ReportBean> temp = JSONArray.parseArray(json.getString("result"), ReportBean.class);
                        for (int i = 0; i < temp.size(); i++) {
                            mList.add(temp.get(i));
                        }
                        // Past page 1, the list scrolls to its item count, which is read before
                        // adapter.update refreshes the data.
                        if (1!=page) {
                            listview.setSelection(listview.getCount());
                        }
                        // Re-points the adapter at mList and notifies the list.
                        adapter.update(mList);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
                dlg.dismiss();
                // Rolls back the increment made by onLoadMore(). If page 3 fails, page returns to
                // 2, so the next pull-up asks for page 3 again.
                page--;
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results from the detail screen change nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// 200 is the request code used when a row opens the detail screen; returning with
		// RESULT_OK reloads from page 1.
		if (requestCode == 200) {
			try {
                page =1;
				load();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adapter over the list it is given. clear() and update() notify through the fragment's
	 * adapter field rather than this instance.
	 */
	public class MyAdapter extends BaseAdapter {
		Context mContext;
		List<ReportBean> data;

		MyAdapter(Context mContext, List<ReportBean> data) {
			this.mContext = mContext;
			this.data = data;
		}

        /**
         * Empties the list in place; since the list can be mList itself, the fragment's rows go
         * too.
         */
        public void clear(){
            data.clear();
            adapter.notifyDataSetChanged();
        }
        public void update(List<ReportBean> newData){
            this.data = newData;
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
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final ReportBean item = (ReportBean) getItem(pos);
			ViewHolder holder;
			// Inflates a row and caches its child views in the tag only when no recycled view is
			// supplied.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_work_report_list, null);
				holder = new ViewHolder();
				holder.rl_report = (RelativeLayout) convertView.findViewById(R.id.rl_report);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_depart = (TextView) convertView.findViewById(R.id.tv_depart);
				holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
				holder.tv_msg_num = (TextView) convertView.findViewById(R.id.tv_msg_num);
				holder.tv_report_type = (TextView) convertView.findViewById(R.id.tv_report_type);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
				holder.img_head = (ImageCircleView) convertView.findViewById(R.id.img_head);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// Forces each row to the screen width from onCreateView; para is stored in a fragment
			// field.
			para = holder.rl_report.getLayoutParams();
			para.width = screenWidth;
			holder.rl_report.setLayoutParams(para);

			// Type "1", "2" and "3" pick the day, week and month icon and label; any other value
			// sets neither.
			String type = item.getReport_type();
			holder.tv_name.setText(item.getUsername());
			holder.tv_depart.setText("(" + item.getDepartmentname() + ")");
			// The head picture path is appended to a fixed server base address.
			Picasso.with(getActivity()).load("http://app.workreport.example/" + item.getHead_pic())
					.into(holder.img_head);
			holder.tv_msg_num.setText(item.getCommentnum());
			holder.tv_date.setText(item.getCreated_at());
			if ("1".equals(type)) {
				holder.img_type.setImageResource(R.drawable.day_icon);
				holder.tv_report_type.setText("今日工作总结");
			} else if ("2".equals(type)) {
				holder.img_type.setImageResource(R.drawable.week_icon);
				holder.tv_report_type.setText("本周工作总结");
			} else if ("3".equals(type)) {
				holder.img_type.setImageResource(R.drawable.month_icon);
				holder.tv_report_type.setText("本月工作总结");
			}
			// A summary over 50 characters is cut to its first 49 plus "...". For example, 60
			// characters show as 52, while 50 or fewer show whole.
			if (item.getSummary().length()>50) {
				holder.tv_content.setText(item.getSummary().substring(0, 49)+"...");
			} else {
				holder.tv_content.setText(item.getSummary());
			}
			
			
			// Saves the tapped position for paint() and opens ReportInfoActivity with fixed
			// flag/type/tag extras plus the user and report IDs. Request code 200 routes the
			// result to onActivityResult.
			holder.rl_report.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    listPosttion = pos;
					Intent intent = new Intent();
                    intent.setClass(getActivity(), ReportInfoActivity.class);
					intent.putExtra("flag", "2");
					intent.putExtra("type", "1");
					intent.putExtra("tag", "2");
					intent.putExtra("userID", SharedPrefUtil.getUserID());
					intent.putExtra("reportID", item.getId());
					intent.putExtra("reportType", item.getReport_type());
					startActivityForResult(intent, 200);
				}
			});
			return convertView;
		}

	}

	private static class ViewHolder {
		RelativeLayout rl_report;
		TextView       tv_name;
		TextView       tv_depart;
		TextView       tv_date;
		TextView       tv_msg_num;
		TextView       tv_report_type;
		TextView       tv_content;
		ImageView img_type;
		ImageCircleView img_head;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Resets the scroll target to the top, then reloads page 1.
	 */
	public  void refresh() throws Exception{
        listPosttion = 0;
        load();
    }

    /**
     * Stops both pull indicators; callers invoke it right after sending a request, so the
     * indicators stop without waiting for the response.
     */
    private void onLoad(){
        listview.stopRefresh();
        listview.stopLoadMore();
    }
    @Override
    public void onRefresh() {
        // After 500 ms, clears the rows, resets to page 1 and reloads. The adapter is null until
        // the first paint(), hence the check.
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                listPosttion =0;
                mList.clear();
                page = 1;
                if (adapter != null) {
                    adapter.clear();
                }
                load();
                onLoad();
            }
        },500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                // The page advances before the request; loadMore() undoes this on failure.
                page++;
                loadMore();
                onLoad();
            }
        },500);
    }
}
