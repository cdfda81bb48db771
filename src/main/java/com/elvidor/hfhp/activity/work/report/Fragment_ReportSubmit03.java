/*
 * Shows the signed-in user's own work reports as a paged list that supports pull-to-refresh and
 * load-more, fetched from a remote API. load() fetches page 1, replaces mList and has paint()
 * build a new MyAdapter over it. loadMore() appends the next page to that same list and refreshes
 * the adapter. The XListView callbacks onRefresh and onLoadMore run these after a 500 ms delay on
 * the main thread, with page and listPosttion shared between them. Tapping a row opens
 * ReportInfoActivity with request code 200, and an OK result reloads from page 1.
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
import android.view.View.OnClickListener;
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
import com.elvidor.hfhp.util.XListView.IXListViewListener;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_ReportSubmit03 extends Fragment implements OnClickListener, IXListViewListener {
    /**
     * Null until the first successful page-1 reply reaches paint(), which replaces it with a new
     * adapter on every reload.
     */
    MyAdapter adapter;

    View view;

    ViewGroup.LayoutParams para;
    /**
     * Value from MathUtil.getPhonePX, applied as the width of every row's rl_report layout in
     * getView.
     */
    int screenWidth;

    /**
     * Starts true and is flipped to false the first time the fragment becomes visible; only
     * setUserVisibleHint reads or writes it.
     */
    Boolean IsFirst = true;

    XListView listview;
    List<ReportBean> mList = new ArrayList<ReportBean>();
    /**
     * Row index to scroll back to after a reload; set when a row is tapped and reset to 0 by
     * refresh() and onRefresh().
     */
    int listPosttion;
    private Handler mHandler = new Handler();
    /**
     * Page number sent to the server: load() forces it to 1, and onLoadMore increments it before
     * calling loadMore().
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        screenWidth = MathUtil.getPhonePX(getActivity());
        view = inflater.inflate(R.layout.fragment_repotr_submit, null);
        initView(view);
        // A request for the first page is sent each time the view is created.
        load();

        return view;
    }

    /**
     * Only toggles IsFirst; no request is started from here, since loading happens in
     * onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && IsFirst) {
            IsFirst = !IsFirst;
        }
    }

    private void initView(View views) {
        listview = (XListView) views.findViewById(R.id.lv);
        // Enabling pull-load shows the load-more footer, and registering this fragment routes pull
        // and footer events to onRefresh and onLoadMore.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
    }

    /**
     * Replaces the list with page 1 from the server, keyed by the user and company IDs from
     * SharedPrefUtil.
     */
    private void load() {
        page = 1;

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);

        // The dialog is dismissed in both callbacks, so every reply, success or failure, closes
        // it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "请稍等");

        client.get("https://app.example/apis/work-report/my-work-report-list02", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                progressDialog.dismiss();
                try {
                    JSONObject result = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(result)) {
                        // Clearing before reassigning also empties the list the old adapter still
                        // holds, because paint() gave that adapter this same list object.
                        mList.clear();
                        mList = JSONArray.parseArray(result.getString("result"), ReportBean.class);

                        // paint() runs before the size check below, so the adapter and selection
                        // are set even when the reply holds no reports.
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
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                progressDialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Every call builds a fresh MyAdapter over the current mList, so the adapter and mList share
     * one list until the next reload.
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
            // Restores the row the user last tapped, so returning from the detail screen keeps the
            // scroll position; after a pull refresh it is 0.
            listview.setSelection(listPosttion);

            listview.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the page already set by onLoadMore and appends its reports to mList instead of
     * replacing it.
     */
    private void loadMore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "请稍等");

        client.get("https://app.example/apis/work-report/my-work-report-list02", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                progressDialog.dismiss();
                try {
                    JSONObject result = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(result)) {
                        List<ReportBean> bList;

                        bList = JSONArray.parseArray(result.getString("result"), ReportBean.class);

                        // Adding to mList also grows the adapter's data, since both refer to the
                        // same list object after paint().
                        for (int i = 0; i < bList.size(); i++) {
                            mList.add(bList.get(i));
                        }

                        // Page 1 is never requested through this path in practice, since
                        // onLoadMore increments first; for later pages the list jumps to its
                        // current end.
                        if (1 != page) {
                            listview.setSelection(listview.getCount());
                        }

                        // notifyDataSetChanged inside update goes through the outer adapter field,
                        // so it relies on paint() having set that field first.
                        adapter.update(mList);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                progressDialog.dismiss();
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again; for example page 3 failing returns page to 2.
                page--;
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only a RESULT_OK return with request code 200, the code used when a row opens the detail
     * screen, triggers a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 200) {
            try {
                page = 1;
                load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * Reloads from the first page.
     */
    public void refresh() throws Exception {
        // Zeroing the saved position makes paint() select the top row once the new page 1 arrives.
        listPosttion = 0;
        load();
    }

    /**
     * Stops the XListView header and footer indicators.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    /**
     * Waits 500 ms, then empties both the list and the adapter and reloads page 1; onLoad() runs
     * right after the request is sent, so the spinner stops before the reply arrives.
     */
    @Override
    public void onRefresh() {// 下拉刷新
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listPosttion = 0;
                mList.clear();
                page = 1;
                // adapter is null until the first successful reply has run paint(), so a pull
                // before that skips clearing it.
                if (adapter != null) {
                    adapter.clear();
                }
                load();
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {// 加载更多
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page is advanced before the request is sent, and onFailure in loadMore() steps it back.
                page++;
                loadMore();
                onLoad();
            }
        }, 500);
    }

    /**
     * Caches the row's child views on the row itself through setTag, so recycled rows skip
     * findViewById.
     */
    private static class ViewHolder {
        ImageCircleView img_head;
        ImageView img_type;
        ImageView img_notread;
        ImageView img_pingT;
        TextView tv_name;
        TextView tv_content;
        TextView tv_pingT_dec;
        TextView tv_date;
        TextView tv_report_type;
        TextView tv_depart;
        TextView tv_msg_num;
        RelativeLayout rl_report;
    }

    /**
     * Adapter over a list it does not copy; reads go straight to the list passed in or set by
     * update.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<ReportBean> data;

        MyAdapter(Context mContext, List<ReportBean> data) {
            this.mContext = mContext;
            this.data = data;
        }

        /**
         * Empties the shared list in place, which also empties mList while both refer to the same
         * object.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        public void update(List<ReportBean> mList2) {
            this.data = mList2;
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
            // IDs are plain positions, so they change whenever rows shift.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ReportBean item = (ReportBean) getItem(position);

            ViewHolder viewHolder;
            // A null convertView means a new row is inflated and its holder attached; otherwise
            // the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_work_report_list_01, null);
                viewHolder = new ViewHolder();
                viewHolder.rl_report = (RelativeLayout) convertView.findViewById(R.id.rl_report);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_depart = (TextView) convertView.findViewById(R.id.tv_depart);
                viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.tv_msg_num = (TextView) convertView.findViewById(R.id.tv_msg_num);
                viewHolder.tv_report_type = (TextView) convertView.findViewById(R.id.tv_report_type);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
                viewHolder.img_head = (ImageCircleView) convertView.findViewById(R.id.img_head);
                viewHolder.img_pingT = (ImageView) convertView.findViewById(R.id.img_pingT);
                viewHolder.img_notread = (ImageView) convertView.findViewById(R.id.img_notread);
                viewHolder.tv_pingT_dec = (TextView) convertView.findViewById(R.id.tv_pingT_dec);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Forces each row to the stored screen width; para is a shared field, so it only holds
            // the params of the last row drawn.
            para = viewHolder.rl_report.getLayoutParams();
            para.width = screenWidth;
            viewHolder.rl_report.setLayoutParams(para);

            // listview数据设置
            String type = item.getReport_type();
            viewHolder.tv_name.setText(item.getUsername());
            viewHolder.tv_depart.setText("(" + item.getDepartmentname() + ")");
            Picasso.with(getActivity()).load("https://app.example/" + item.getHead_pic()).into(viewHolder.img_head);
            viewHolder.tv_msg_num.setText(item.getCommentnum());
            viewHolder.tv_date.setText(item.getCreated_at());
            // Type "1", "2" and "3" pick the day, week and month icon and label; any other value
            // leaves whatever a reused row last showed.
            if ("1".equals(type)) {
                viewHolder.img_type.setImageResource(R.drawable.day_icon);
                viewHolder.tv_report_type.setText("今日工作总结");
            } else if ("2".equals(type)) {
                viewHolder.img_type.setImageResource(R.drawable.week_icon);
                viewHolder.tv_report_type.setText("本周工作总结");
            } else if ("3".equals(type)) {
                viewHolder.img_type.setImageResource(R.drawable.month_icon);
                viewHolder.tv_report_type.setText("本月工作总结");
            }
            // Summaries longer than 50 characters show their first 49 plus "..."; a 60-character
            // summary becomes 49 characters and the ellipsis, while one of exactly 50 is shown
            // whole.
            if (item.getSummary().length() > 50) {
                viewHolder.tv_content.setText(item.getSummary().substring(0, 49) + "...");
            } else {
                viewHolder.tv_content.setText(item.getSummary());
            }
            // The source field selects the mobile or PC icon and caption; other values keep a
            // reused row's previous ones.
            if ("手机".equals(item.getSource())) {
                viewHolder.img_pingT.setImageResource(R.drawable.icon_mobile);
                viewHolder.tv_pingT_dec.setText("来自手机端");
            } else if ("电脑".equals(item.getSource())) {
                viewHolder.img_pingT.setImageResource(R.drawable.icon_pc);
                viewHolder.tv_pingT_dec.setText("来自PC端");
            }
            // 点击listview中item的处理
            viewHolder.rl_report.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved so that paint() can scroll back to this row after the detail screen
                    // returns OK and the list reloads.
                    listPosttion = position;
                    Intent intent_detail = new Intent();
                    intent_detail.setClass(getActivity(), ReportInfoActivity.class);
                    intent_detail.putExtra("flag", "2");
                    intent_detail.putExtra("userID", item.getUser_id());// 要传递的参数
                    intent_detail.putExtra("type", "1");
                    intent_detail.putExtra("tag", "1");
                    intent_detail.putExtra("reportID", item.getId());// 要传递的参数
                    intent_detail.putExtra("reportType", item.getReport_type());
                    // Request code 200 is what onActivityResult checks before reloading page 1.
                    startActivityForResult(intent_detail, 200);
                }
            });
            return convertView;
        }
    }

}
