/*
 * Lists the user's clue follow-up records in a pull-to-refresh list with paging, grouping rows
 * under month headers and opening a clue's follow-up list when a row is tapped. onResume and
 * pull-to-refresh reload page 1 through LoadData, while load-more increments page and fetches that
 * page through LoadMoreData. Both loaders parse the "result" array into beans and append them to
 * the shared list, which the inner adapter displays. Refresh and load-more run after a 500 ms
 * delay posted on mHandler, and they stop the list's spinners as soon as the request starts, not
 * when it finishes.
 */
package com.elvidor.hfhp.activity.work.followrecord;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.clue02.ClueFollowListActivity;
import com.elvidor.hfhp.beans.CusAndClueFollowBeans;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentClueFollow extends Fragment implements
        com.elvidor.hfhp.util.XListView.IXListViewListener {

    private View view;
    private Context mContext;
    private XListView listview;
    private MyAdapter adapter;
    private LinearLayout mLl_noData;
    /**
     * Month of the row most recently bound by getView, compared against the month of the row
     * before it.
     */
    String date = "";

    /**
     * Page number sent by LoadMoreData. It is reset to 1 on refresh and incremented before each
     * load-more.
     */
    int page = 1;
    /**
     * Shared record list. Both loaders append to it, the adapter reads from it, and getView also
     * reads it directly for the previous row's month.
     */
    List<CusAndClueFollowBeans> list = new ArrayList<CusAndClueFollowBeans>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_follow_cus_clue, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    public void onResume() {
        super.onResume();
        // Every return to this fragment reloads page 1 from an empty list.
        refreshData();
    }

    private void initView(View view) {
        listview = (XListView) view.findViewById(R.id.lv);
        mLl_noData = (LinearLayout) view.findViewById(R.id.ll_noData);
        // Enables the footer that triggers onLoadMore. This fragment receives both the refresh and
        // the load-more callbacks.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
    }

    /**
     * Always requests page 1, whatever the page field holds, and appends to list, so callers empty
     * list first, as refreshData and onRefresh do.
     */
    private void LoadData() { // 默认加载1页数据
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", "1");
        String url = "http://api.example/apis/crm/leads/follow-up-leads";
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
                "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(arg2));
                    JSONArray array = obj.getJSONArray("result"); // 整个列表
                    if (JsonUtil.isSuccess(obj)) {
                        // Each element becomes one bean with seven string fields. getString throws
                        // on a missing key, which skips the remaining elements through the catch.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp_obj = array.getJSONObject(i);
                            CusAndClueFollowBeans info = new CusAndClueFollowBeans();
                            info.setId(temp_obj.getString("id"));
                            info.setTime(temp_obj.getString("time"));
                            info.setHead_pic(temp_obj.getString("head_pic"));
                            info.setMonth(temp_obj.getString("month"));
                            info.setWeek_time(temp_obj.getString("week_time"));
                            info.setLeads_id(temp_obj.getString("leads_id"));
                            info.setName(temp_obj.getString("name"));
                            list.add(info);
                            adapter = new MyAdapter(getActivity(), list);
                            listview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }
                        // After a success response the list is shown even if the array was empty.
                        // Only a non-success response shows the no-data layout and the server's
                        // message toast.
                        mLl_noData.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                    } else {
                        listview.setVisibility(View.GONE);
                        mLl_noData.setVisibility(View.VISIBLE);

                        JsonUtil.toastWrongMsg(getActivity(), obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                try {
                    // The failure body is parsed but nothing is shown. A null body throws and is
                    // only logged.
                    new JSONObject(new String(arg2));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the current page field, so onLoadMore increments page before calling this. The results
     * are appended after the rows already loaded.
     */
    private void LoadMoreData() { // 加载当前页数据
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);
        String url = "http://api.example/apis/crm/leads/follow-up-leads";
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "",
                "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(arg2));
                    JSONArray array = obj.getJSONArray("result"); // 整个列表
                    if (JsonUtil.isSuccess(obj)) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp_obj = array.getJSONObject(i);
                            CusAndClueFollowBeans info = new CusAndClueFollowBeans();
                            info.setId(temp_obj.getString("id"));
                            info.setTime(temp_obj.getString("time"));
                            info.setHead_pic(temp_obj.getString("head_pic"));
                            info.setWeek_time(temp_obj.getString("week_time"));
                            info.setMonth(temp_obj.getString("month"));
                            info.setLeads_id(temp_obj.getString("leads_id"));
                            info.setName(temp_obj.getString("name"));
                            list.add(info);
                            adapter = new MyAdapter(getActivity(), list);
                            listview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        }
                        // For later pages the list scrolls to the bottom so the newly appended
                        // rows come into view.
                        if (1 != page) {
                            listview.setSelection(listview.getCount());
                        }
                        // The adapter is handed the same list reference and then notified.
                        adapter.update(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                String msg = "";
                try {
                    JSONObject obj = new JSONObject(new String(arg2));
                    msg = obj.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void refreshData() {
        // A non-empty list means a loader has already created an adapter, so the notify here never
        // runs on a null adapter.
        if (list.size() != 0) {
            list.clear();
            adapter.notifyDataSetChanged();
        }

        LoadData();
    }

    /**
     * Handles message 998, whose obj is a two-element list of an ImageView and a Bitmap, and draws
     * the bitmap stretched to fill the view. The same handler also schedules the delayed refresh
     * and load-more runnables on the main thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 998:

                    List<Object> objlist = (List<Object>) msg.obj;
                    if (objlist != null) {
                        // 判断view和图片是否有效
                        if (objlist.get(0) == null || objlist.get(1) == null) {
                            break;
                        }
                        ImageView iv = (ImageView) objlist.get(0);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        iv.setImageBitmap((Bitmap) objlist.get(1));
                    }

                    break;
                default:
                    break;
            }

        };
    };

    @Override
    public void onRefresh() {
        // After 500 ms, clears the records, resets page to 1 and reloads. adapter.clear empties
        // the same list object the adapter holds. onLoad is then called right after the
        // asynchronous request is issued, so the refresh spinner stops before the data arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                page = 1;
                if (adapter != null) {
                    adapter.clear();
                }
                LoadData();
                // 加载刷新页面的方法
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, after the first load page is 1, so the first load-more requests
                // page 2 and the next one page 3.
                page++;
                LoadMoreData();
                // 加载刷新页面的方法
                onLoad();
            }
        }, 500);
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    private class viewHolder {
        public TextView tv_name, tv_thetime, tv_week, tv_date;
        public ImageCircleView img_header;
        RelativeLayout rl_01;

    }

    /**
     * Binds each record to an item_followrecord row. It keeps a reference to the list it is given,
     * not a copy, so changes to the fragment's list appear after a notify.
     */
    class MyAdapter extends BaseAdapter {

        List<CusAndClueFollowBeans> data;
        Context mContext;

        public MyAdapter(Context context, List<CusAndClueFollowBeans> list) {
            this.mContext = context;
            this.data = list;
        }

        /**
         * Empties the backing list and notifies through the fragment's adapter field, which is
         * this same instance when called from onRefresh.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        /**
         * Replaces the backing reference. LoadMoreData passes the fragment's own list, so the
         * reference stays the same in that case.
         */
        public void update(List<CusAndClueFollowBeans> xlist) {
            data = xlist;
            this.notifyDataSetChanged(); // 通知栏目更新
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
            // Row IDs are simply the positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CusAndClueFollowBeans item = (CusAndClueFollowBeans) this
                    .getItem(position);
            viewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_followrecord, null);
                vh = new viewHolder();
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.tv_thetime = (TextView) convertView
                        .findViewById(R.id.tv_thetime);
                vh.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
                vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                vh.img_header = (ImageCircleView) convertView
                        .findViewById(R.id.img_header);
                vh.rl_01 = (RelativeLayout) convertView.findViewById(R.id.rl_01);
                convertView.setTag(vh);
            } else {
                vh = (viewHolder) convertView.getTag();
            }

            if (null != item) {
                vh.tv_name.setText(item.getName());
                vh.tv_thetime.setText(item.getTime());
                vh.tv_week.setText(item.getWeek_time());

                // The avatar URL is the fixed server base with head_pic appended. Picasso loads it
                // asynchronously into the circular image.
                Picasso.with(getActivity())
                        .load("http://api.example/" + item.getHead_pic())
                        .into(vh.img_header);
            }

            date = item.getMonth();

            // A month of null, or the text "null", leaves the header row's visibility as it was.
            if ("null".equals(date) || date == null) {

            } else {
                // The month header is shown on the first row and wherever the month differs from
                // the previous record's. For example, months 5, 5, 6 show "5月" at position 0, hide
                // the header at position 1 and show "6月" at position 2.
                if (position == 0) {
                    vh.rl_01.setVisibility(View.VISIBLE);
                    vh.tv_date.setText(item.getMonth() + "月");

                } else if (position > 0) {
                    // The previous month is read from the fragment's list rather than from data.
                    // The two are the same list object whenever the adapter was built or updated
                    // with list.
                    if (date.equals(list.get(position - 1).getMonth())) {
                        vh.rl_01.setVisibility(View.GONE);

                    } else {
                        vh.rl_01.setVisibility(View.VISIBLE);
                        vh.tv_date.setText(item.getMonth() + "月");
                    }
                }
            }

            // A new listener on each bind captures this row's item, so recycled views open the
            // right clue. The record's leads_id is passed as "clueID".
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String clueID = item.getLeads_id();
                    Intent intent = new Intent();
                    intent.putExtra("clueID", clueID);
                    intent.setClass(getActivity(), ClueFollowListActivity.class);
                    startActivity(intent);

                }
            });
            return convertView;
        }
    }

}
