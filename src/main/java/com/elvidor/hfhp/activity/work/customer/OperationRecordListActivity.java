/*
 * Shows one customer's operation log as a list. On creation it reads the customer id from the
 * launching intent, sets up the title bar and sends a GET request carrying that id plus the
 * company and user ids from shared preferences. A successful reply's "result" array is parsed into
 * beans and handed to a new adapter, and the screen switches between the list and the ll_schedule
 * placeholder depending on whether any records came back. The adapter draws each record's day,
 * time, content and circular head image, and shows the day header only when it differs from the
 * previous row's day.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.OperationRecordBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OperationRecordListActivity extends BaseActivity implements View.OnClickListener {
    private mListView lv;
    private LinearLayout ly_goback;
    private TextView title;
    List<OperationRecordBean> mList = new ArrayList<OperationRecordBean>();
    MyAdapter adapter;
    String customer_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_record_list);
        // initData must run before initView, because initView calls LoadData, which sends
        // customer_id; in the other order the request would carry the empty default.
        initData();
        initView();
    }

    private void initData() {
        // getStringExtra returns null when the extra is absent, which replaces the "" default.
        customer_id = getIntent().getStringExtra("customer_id");
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("操作记录");
        lv = (mListView) findViewById(R.id.lv_list);
        ly_goback.setOnClickListener(this);
        LoadData();
    }

    public void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout is in milliseconds, so requests give up after five seconds.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("custorm_id", customer_id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        client.get("http://app.crmservice.example/apis/crm/customer/custorm-use-log", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    JSONObject job = new JSONObject(new String(response));
                    // A reply that is not judged a success hides the list and shows the
                    // placeholder, just as an empty result does.
                    if (JsonUtil.isSuccess(job)) {
                        // mList is replaced, not filled, and a fresh adapter is built on each
                        // load; getView reads mList.size() for its bounds, which matches data only
                        // because the adapter receives this same list.
                        mList = JSON.parseArray(job.getString("result"), OperationRecordBean.class);
                        adapter = new MyAdapter(OperationRecordListActivity.this, mList);
                        lv.setAdapter(adapter);
                        if (mList.size() == 0) {
                            lv.setVisibility(View.GONE);
                            findViewById(R.id.ll_schedule).setVisibility(View.VISIBLE);
                        } else {
                            lv.setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_schedule).setVisibility(View.GONE);

                        }
                    } else {
                        lv.setVisibility(View.GONE);
                        findViewById(R.id.ll_schedule).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                try {
                    // errorResponse can be null when no body arrived; the exception that follows
                    // is caught below.
                    JSONObject job = new JSONObject(new String(errorResponse));
                    job.getString("message");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back area is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
        }
    }

    /**
     * Holds a reference to the caller's list rather than a copy, so changes made through clear()
     * affect that list too.
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<OperationRecordBean> data;

        MyAdapter(Context context, List<OperationRecordBean> mlist) {
            this.mContext = context;
            this.data = mlist;

        }


        /**
         * Swaps in a new list reference and redraws every row.
         */
        public void update(List<OperationRecordBean> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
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
            // Uses the position as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            OperationRecordBean bean = (OperationRecordBean) getItem(i);
            vh_schedule vh;
            // A row is inflated only when no recycled view is offered; its holder is stored in the
            // tag so later calls can skip the findViewById lookups.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_do_record_list, null);
                vh = new vh_schedule();
                vh.view_02 = view.findViewById(R.id.view_02);
                vh.item_date = (TextView) view.findViewById(R.id.item_date);
                vh.item_do_dec = (TextView) view.findViewById(R.id.item_do_dec);
                vh.item_img_head = (ImageCircleView) view.findViewById(R.id.item_img_head);
                vh.item_do_time = (TextView) view.findViewById(R.id.item_do_time);
                view.setTag(vh);
            } else {
                vh = (vh_schedule) view.getTag();
            }
            vh.item_date.setText(bean.getDay());
            vh.item_do_time.setText(bean.getTime());
            vh.item_do_dec.setText(bean.getContent());
            // head_pic is appended directly to the base address, so "a.png" loads from the site
            // root followed by "a.png".
            Picasso.with(mContext).load("http://app.crmservice.example/" + bean.getHead_pic()).into(vh.item_img_head);


            // Visibility is set explicitly in each branch because rows are recycled. For example,
            // with days Mon, Mon, Tue, row 0 shows its date, row 1 hides it and row 2 shows it. A
            // null or "null" day leaves the header as the recycled view had it.
            String start = bean.getDay();
            if ("null".equals(start) || start == null) {
            } else {
                if (i == 0) {
                    vh.item_date.setVisibility(View.VISIBLE);
                } else {//当前位置的日期和上一个位置不等的时候才显示
                    if ("null".equals(data.get(i - 1))) {
                    } else {
                        if (start.equals(data.get(i - 1).getDay())) {
                            vh.item_date.setVisibility(View.GONE);
                        } else {
                            vh.item_date.setVisibility(View.VISIBLE);
                        }
                    }

                }
                if (i == mList.size() - 1) {
                } else {
                    if (mList.size() - i < 2) {
                    } else {
                        if (start.equals(data.get(i + 1).getDay())) {

                        } else {
                        }
                    }
                }
            }

            return view;
        }

    }

    /**
     * Caches a row's child views so that rebinding a recycled row costs no view lookups.
     */
    private static class vh_schedule {
        TextView item_date;
        LinearLayout ly_date;
        View view_02;
        TextView item_do_dec;
        TextView item_do_time;
        ImageCircleView item_img_head;
    }

}
