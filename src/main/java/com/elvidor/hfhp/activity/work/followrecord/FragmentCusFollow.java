/*
 * Displays a paged list of customer and lead follow-up records fetched from a remote API, with a
 * month heading shown over each group of rows. Resuming the fragment or pulling to refresh reloads
 * page 1 through LoadData, while loading more increments page and appends rows through
 * LoadMoreData. Both loaders parse the "result" array into CusAndClueFollowBeans and add them to
 * the shared list, which MyAdapter holds by reference and renders. mHandler delays the refresh and
 * load-more work by 500 ms, and it also applies bitmaps to image views for message 998. Tapping a
 * row opens CustromerFollowListActivity for that record's customer id and type.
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
import com.elvidor.hfhp.activity.work.customer.CustromerFollowListActivity;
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

/**
 * 客户和线索跟进列表
 */
public class FragmentCusFollow extends Fragment implements XListView.IXListViewListener {
    private Context mContext;
    private LinearLayout mLl_noData;
    private View view;
    private XListView listview;
    private MyAdapter adapter;
    /**
     * Holds the month of the row most recently bound in getView. It is reassigned on every bind,
     * so it carries no state between rows.
     */
    String date = "";
    /**
     * Holds the next page for LoadMoreData. It starts at 1, onRefresh resets it to 1, and
     * onLoadMore increments it.
     */
    int page = 1;
    /**
     * Serves as the single backing list for the screen. Every adapter built here receives this
     * same object, so adding to or clearing it changes what the adapter shows.
     */
    List<CusAndClueFollowBeans> list = new ArrayList<CusAndClueFollowBeans>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_follow_cus_clue, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    private void initView(View view) {
        listview = (XListView) view.findViewById(R.id.lv);
        mLl_noData = (LinearLayout) view.findViewById(R.id.ll_noData);
        // Turns on the footer so that scrolling to the end calls onLoadMore. Registering this
        // fragment as the listener routes both pull gestures to onRefresh and onLoadMore.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list is cleared and page 1 is fetched
        // again each time.
        refreshData();
    }

    /**
     * Fetches the first page and appends its rows to list. It switches between the list and the
     * no-data view depending on the server's success flag.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Sends the literal "1" whatever the page field holds. That is why this loader always
        // returns the first page.
        params.put("page", "1");
        // Blocks the screen with a spinner until the request finishes. The dialog is dismissed
        // first thing in both onSuccess and onFailure.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("http://api.example/apis/crm/leads/follow-up-customer", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // Reads the array before the success check. A body without "result" therefore
                    // throws, the exception is only printed, and neither view changes.
                    final JSONArray json_array = json.getJSONArray("result");
                    if (JsonUtil.isSuccess(json)) {
                        for (int i = 0; i < json_array.length(); i++) {
                            JSONObject json_obj = json_array.getJSONObject(i);
                            CusAndClueFollowBeans obj = new CusAndClueFollowBeans();
                            obj.setId(json_obj.getString("id"));
                            obj.setMonth(json_obj.getString("month"));
                            obj.setTime(json_obj.getString("time"));
                            obj.setHead_pic(json_obj.getString("head_pic"));
                            obj.setWeek_time(json_obj.getString("week_time"));
                            obj.setType(json_obj.getString("type"));
                            obj.setCustorm_id(json_obj.getString("custorm_id"));
                            obj.setName(json_obj.getString("name"));
                            list.add(obj);
                            //设置Adapter
                            adapter = new MyAdapter(getActivity(), list);
                            listview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                        // Shows the list whenever the server reports success, including when the
                        // array is empty.
                        mLl_noData.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);

                    } else {
                        // Hides the list, shows the no-data view and toasts the server's message
                        // when the flag reports failure.
                        listview.setVisibility(View.GONE);
                        mLl_noData.setVisibility(View.VISIBLE);
                        JsonUtil.toastWrongMsg(getActivity(), json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the page named by the page field and appends its rows after the existing ones, which
     * keeps earlier pages in place.
     */
    private void LoadMoreData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Sends the current counter. After one load-more from a fresh list, page is 2.
        params.put("page", page);
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("http://api.example/apis/crm/leads/follow-up-customer", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    final JSONArray json_array = json.getJSONArray("result");
                    if (JsonUtil.isSuccess(json)) {
                        for (int i = 0; i < json_array.length(); i++) {
                            JSONObject json_obj = json_array.getJSONObject(i);
                            CusAndClueFollowBeans obj = new CusAndClueFollowBeans();
                            obj.setId(json_obj.getString("id"));
                            obj.setTime(json_obj.getString("time"));
                            obj.setHead_pic(json_obj.getString("head_pic"));
                            obj.setMonth(json_obj.getString("month"));
                            obj.setWeek_time(json_obj.getString("week_time"));
                            obj.setName(json_obj.getString("name"));
                            obj.setType(json_obj.getString("type"));
                            obj.setCustorm_id(json_obj.getString("custorm_id"));
                            list.add(obj);
                            //设置Adapter
                            adapter = new MyAdapter(getActivity(), list);
                            listview.setAdapter(adapter);
                            //刷新列表
                            adapter.notifyDataSetChanged();
                        }
                        // Scrolls to the last row on every page after the first, which brings the
                        // newly appended rows into view.
                        if (page != 1) {
                            listview.setSelection(listview.getCount());
                        }
                        //执行一次更新操作
                        adapter.update(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    json.getString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empties the list before reloading so rows are not duplicated. page keeps its value here, and
     * only onRefresh resets it.
     */
    private void refreshData() {
        // Checks for a non-empty list because, when rows exist, a success callback has already
        // created the adapter. That makes the notify call below reach a real adapter.
        if (list.size() != 0) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        LoadData();
    }

    @Override
    public void onRefresh() {
        // Posts the reset to the main thread 500 ms after the pull gesture, so it runs outside the
        // list's touch handling.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                list.clear();
                page = 1;
                // Guards against the adapter being null, because a pull can happen before any
                // successful load has created one.
                if (adapter != null) {
                    adapter.clear();
                }
                LoadData();
                // Stops the header and footer indicators as soon as the request is dispatched, not
                // when the response arrives.
                onLoad();
            }
        }, 500);

    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Increments before fetching, so the first load-more asks for page 2 while page 1
                // is already shown.
                page++;
                LoadMoreData();
                onLoad();
            }
        }, 500);

    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    /**
     * Renders the follow-up rows from the list it is given and adds a month heading above the
     * first row of each month.
     */
    class MyAdapter extends BaseAdapter {


        Context mContext;
        List<CusAndClueFollowBeans> data;

        public MyAdapter(Context context, List<CusAndClueFollowBeans> d) {
            mContext = context;
            data = d;
        }

        /**
         * Empties the shared list because data is the same object as the fragment's list. It then
         * notifies through the fragment's current adapter field.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        /**
         * Replaces the backing reference with the given list and redraws.
         */
        public void update(List<CusAndClueFollowBeans> datas) {
            data = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the row position as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            final CusAndClueFollowBeans item = (CusAndClueFollowBeans) this.getItem(i);
            viewHolder holder;
            // Inflates the row only when no recycled view is offered. Otherwise it reuses the view
            // lookups cached in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_followrecord, null);
                holder = new viewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_thetime = (TextView) convertView.findViewById(R.id.tv_thetime);
                holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.img_header = (ImageCircleView) convertView.findViewById(R.id.img_header);
                holder.rl_01 = (RelativeLayout) convertView.findViewById(R.id.rl_01);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }

            if (item != null) {
                holder.tv_name.setText(item.getName());
                holder.tv_thetime.setText(item.getTime());
                holder.tv_week.setText(item.getWeek_time());


                //显示网络图片
                Picasso.with(FragmentCusFollow.this.getActivity()).load("http://api.example/" + item.getHead_pic()).into(holder.img_header);
            }

            // 月份分组标题：仅在月份变化时显示
            date = item.getMonth();
            // Skips the heading when the month is null or the text "null", leaving the recycled
            // visibility as it was. For months "3", "3" and "4", rows 0 and 2 show "3月" and "4月"
            // while row 1 hides it.
            if (!"null".equals(date) && date != null) {
                if (i == 0) {
                    holder.rl_01.setVisibility(View.VISIBLE);
                    holder.tv_date.setText(item.getMonth() + "月");
                } else if (i > 0) {
                    // Compares with the previous row in the fragment's list. This matches data
                    // because both refer to the same object.
                    if (date.equals(list.get(i - 1).getMonth())) {
                        holder.rl_01.setVisibility(View.GONE);
                    } else {
                        holder.rl_01.setVisibility(View.VISIBLE);
                        holder.tv_date.setText(item.getMonth() + "月");
                    }
                }
            }

            // Sets a new listener on each bind so that a recycled view opens the record for its
            // current item.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    String custorm_id = item.getCustorm_id();
                    String type = item.getType();
                    intent.setClass(mContext, CustromerFollowListActivity.class);
                    intent.putExtra("customer_id", custorm_id);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the child views of one row so getView does not repeat the lookups when a view is
     * recycled.
     */
    private class viewHolder {
        TextView tv_name;
        TextView tv_thetime;
        TextView tv_date;
        TextView tv_week;
        ImageCircleView img_header;
        RelativeLayout rl_01;
    }

    /**
     * Handles posted runnables for the delayed refresh and load-more calls.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 998) {
                // Expects a two-element list holding an ImageView at index 0 and a Bitmap at index
                // 1, and applies the bitmap only when both are present.
                List<Object> pair = (List<Object>) msg.obj;
                if (pair != null && pair.get(0) != null && pair.get(1) != null) {
                    ImageView imageView = (ImageView) pair.get(0);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView.setImageBitmap((Bitmap) pair.get(1));
                }
            }
        }
    };
}
