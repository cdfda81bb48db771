/*
 * Shows a filterable, paged list of request records for the signed-in user and company, fetched as
 * JSON from an HTTP list endpoint. onResume, the status popup and pull-to-refresh all go through a
 * full reload that clears mlist, resets page to 1 and calls LoadData, while pull-up calls
 * LoadDataMore with the next page and appends to mlist. Both loaders parse each JSON item into a
 * ReqOutBean and push it through MyAdapter, which wraps mlist itself, so list, adapter and loaders
 * share one backing list. The status filter is held in type and sent as the "status" parameter on
 * every request. Tapping a row opens ReqOutDetailActivity, and the title bar's right button opens
 * ReqOutNewActivity.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ReqOutBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar and as the XListView listener for
 * pull-to-refresh and load-more.
 */
public class ReqOutActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView tv_title;
    private LinearLayout ly_right_img, ly_left_img, ll_schedule;
    private XListView mlistView;
    /**
     * Backing list shared by both loaders and MyAdapter; clearing or appending here changes what
     * the adapter shows.
     */
    private List<ReqOutBean> mlist = new ArrayList<>();
    private ImageView img_choose;

    /**
     * Page sent by LoadDataMore; full reloads reset it to 1, and onLoadMore increments it before
     * each request.
     */
    int page = 1;
    /**
     * Status filter sent with every request: "0" from the all entry of the popup, "1", "2" and "3"
     * from its other three entries.
     */
    String type = "0";
    /**
     * Stays null until the first item of a successful response is parsed, which is why onRefresh
     * checks it before use.
     */
    private MyAdapter adapter;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overtime);
        mContext = this;

        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first start and returns from the new-request or
        // detail screens, so the list always starts again from page 1.
        listRefresh();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.sign_apply_str_03);
        img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
        img_choose.setVisibility(View.VISIBLE);
        img_choose.setImageResource(R.drawable.down_white);
        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);
        ly_right_img = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ly_right_img.setVisibility(View.VISIBLE);
        mlistView = (XListView) findViewById(R.id.my_listview);
        ll_schedule= (LinearLayout) findViewById(R.id.ll_schedule);
    }

    private void setListener() {
        tv_title.setOnClickListener(this);
        ly_left_img.setOnClickListener(this);
        ly_right_img.setOnClickListener(this);
        // Turns on the pull-up gesture that triggers onLoadMore.
        mlistView.setPullLoadEnable(true);
        mlistView.setXListViewListener(this);
    }

    /**
     * Builds a new adapter over mlist itself rather than a copy, then attaches it; both loaders
     * call this once per parsed item.
     */
    private void adapter() {
        adapter = new MyAdapter(mContext, mlist);
        mlistView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_ll:
                ActivityUtil.startActivity(ReqOutActivity.this, ReqOutNewActivity.class);
                break;
            // Tapping the title opens the status filter popup below it.
            case R.id.titlebar_title://选择类型
                showPopupWindow(v);
                break;

        }
    }

    /**
     * 列表请求
     */
    private void LoadData() {
        // Full reload: always requests page 1 regardless of the page field, with the current type
        // as the status filter.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("status",type);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page",1);

        // Modal wait dialog shown until either callback dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://api.company.example/apis/work-out/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // Read before the success check, so a body without a "result" array throws and
                    // is caught below, leaving the list untouched.
                    JSONArray jsonArray = object.getJSONArray("result");

                    if (JsonUtil.isSuccess(object)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ReqOutBean bean = new ReqOutBean();
                            bean.setId(jsonObject.getString("id"));
                            bean.setUser_id(jsonObject.getString("user_id"));
                            bean.setDepartment_id(jsonObject.getString("department_id"));
                            bean.setOut_date(jsonObject.getString("out_date"));
                            bean.setReason(jsonObject.getString("reason"));
                            bean.setBegin_date(jsonObject.getString("begin_date"));
                            bean.setEnd_date(jsonObject.getString("end_date"));
                            bean.setApply_time(jsonObject.getString("apply_time"));
                            bean.setStatus(jsonObject.getString("status"));
                            // Appends rather than replaces; callers clear mlist first so a reload
                            // does not duplicate rows.
                            mlist.add(bean);
                            adapter();
                            adapter.notifyDataSetChanged();
                        }
                        // Swaps in the ll_schedule placeholder when a successful response leaves
                        // the list empty, and shows the list again otherwise.
                        if (mlist.size() == 0) {
                            ll_schedule.setVisibility(View.VISIBLE);
                            mlistView.setVisibility(View.GONE);
                        } else {
                            ll_schedule.setVisibility(View.GONE);
                            mlistView.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only closes the dialog; the list and the empty-state views are left as they
                // were.
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载更多列表请求
     */
    private void LoadDataMore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("status",type);
        // Uses the incremented page from onLoadMore, e.g. after one pull-up from a fresh load this
        // sends page=2.
        params.put("page",page);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://api.company.example/apis/work-out/list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    JSONArray jsonArray = object.getJSONArray("result");
                    
                    // Unlike LoadData, a failed result shows the server's error message, and the
                    // empty-state views are not toggled, so an empty page leaves the list
                    // unchanged.
                    if (JsonUtil.isSuccess(object)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ReqOutBean bean = new ReqOutBean();
                            bean.setId(jsonObject.getString("id"));
                            bean.setUser_id(jsonObject.getString("user_id"));
                            bean.setDepartment_id(jsonObject.getString("department_id"));
                            bean.setOut_date(jsonObject.getString("out_date"));
                            bean.setReason(jsonObject.getString("reason"));
                            bean.setBegin_date(jsonObject.getString("begin_date"));
                            bean.setEnd_date(jsonObject.getString("end_date"));
                            bean.setApply_time(jsonObject.getString("apply_time"));
                            bean.setStatus(jsonObject.getString("status"));
                            mlist.add(bean);
                            adapter();
                            adapter.notifyDataSetChanged();
                        }

                    }else { JsonUtil.toastWrongMsg(ReqOutActivity.this,object);}

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 自定义adapter
     */
    class MyAdapter extends BaseAdapter {
        /**
         * The adapter keeps the list reference it was given, so with mlist passed in it reads the
         * activity's live list.
         */
        Context mContext;
        List<ReqOutBean> data;

        public MyAdapter(Context mContext, List<ReqOutBean> data) {
            this.mContext = mContext;
            this.data = data;
        }

        /**
         * Clears the shared list and notifies through the activity's adapter field, which is this
         * same object whenever it was created by adapter().
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        /**
         * Replaces the held reference; after this, data and mlist can differ, while row taps still
         * read mlist.
         */
        public void update(List<ReqOutBean> data) {
            this.data = data;
            notifyDataSetChanged();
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
            // Row position doubles as the item id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            final ReqOutBean item = (ReqOutBean) getItem(pos);
            viewHolder viewHolder;
            // Inflates and caches child views only for new rows; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reqout, null);
                viewHolder = new viewHolder();
                viewHolder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
                viewHolder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
                viewHolder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.tv_date= (TextView) convertView.findViewById(R.id.tv_date);
                viewHolder.img_state = (ImageView) convertView.findViewById(R.id.img_02);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (viewHolder) convertView.getTag();
            }
            if (item != null) {
                viewHolder.tv_reason.setText(item.getReason());
                viewHolder.tv_start_time.setText(item.getOut_date());
                // Shows the range as begin and end joined by "~", e.g. begin_date "09:00" and
                // end_date "12:00" give "09:00~12:00".
                viewHolder.tv_end_time.setText(item.getBegin_date() + "~" + item.getEnd_date());
                viewHolder.tv_date.setText(item.getApply_time());
                // Raw status is shown first; it is replaced only when it matches one of the three
                // literals below, otherwise the raw text and the previous icon of a recycled row
                // stay.
                viewHolder.tv_state.setText(item.getStatus());
                Log.e("aaaaaaaabbbbbbb", "cccccccccccccccccccc========================"+item.getStatus());
                // Each recognised status gets its own icon; the first two switch to string
                // resources, the third keeps the literal as its label.
                if ("待审批".equals(item.getStatus())) {
                    viewHolder.img_state.setImageResource(R.drawable.normal2x);
                    viewHolder.tv_state.setText(R.string.wait_pending);
                } else if ("已同意".equals(item.getStatus())) {
                    viewHolder.img_state.setImageResource(R.drawable.smile2x);
                    viewHolder.tv_state.setText(R.string.has_agreed);
                } else if ("不同意".equals(item.getStatus())) {
                    viewHolder.img_state.setImageResource(R.drawable.cry2x);
                    viewHolder.tv_state.setText("不同意");
                }
            }
            // Listener is set again on every bind so a recycled row opens the item at its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads from mlist, not data, and passes the record id and user id to the
                    // detail screen.
                    String id = mlist.get(pos).getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.putExtra("userid",mlist.get(pos).getUser_id());
                    intent.setClass(ReqOutActivity.this, ReqOutDetailActivity.class);
                    ReqOutActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so getView skips repeated findViewById lookups.
         */
        private class viewHolder {
            TextView tv_reason, tv_start_time, tv_end_time, tv_state,tv_date;
            ImageView img_state;
        }
    }

    /**
     * 自定义PopupWindow
     */
    private void showPopupWindow(View view) {
        //获取view对象
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);
        Intent intent = new Intent();
        //popupWindow宽高
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The popup's four entries map to the filter values "0" to "3"; picking one sets type,
        // reloads from page 1 and closes the popup.
        TextView tv_all = (TextView) popupView.findViewById(R.id.tv_all);
        TextView tv_wait_sign = (TextView) popupView.findViewById(R.id.tv_wait_sign);
        TextView tv_agreed = (TextView) popupView.findViewById(R.id.tv_agreed);
        TextView tv_dont_agree = (TextView) popupView.findViewById(R.id.tv_dont_agree);
        // Labels for the three status entries come from string resources; the all entry keeps its
        // layout text.
        tv_wait_sign.setText(R.string.wait_approval);
        tv_agreed.setText(R.string.agree);
        tv_dont_agree.setText(R.string.disagree);
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "0";
                listRefresh();
                popupWindow.dismiss();
            }
        });
        tv_wait_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="1";
                listRefresh();
                popupWindow.dismiss();
            }
        });
        tv_agreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="2";
                listRefresh();
                popupWindow.dismiss();
            }
        });
        tv_dont_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type="3";
                listRefresh();
                popupWindow.dismiss();
            }
        });
        // The window was created focusable (last constructor argument true), so it takes input
        // while shown.
        popupWindow.setTouchable(true);
        // Returning false lets every touch continue to the popup's normal handling, so the entry
        // click listeners still fire.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // 设置背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(view, -15, 15);

    }

    /**
     * 列表刷新
     */
    private void listRefresh() {
        // Only touches the adapter when the list has items; it is non-null then because adapter()
        // runs right after each item is appended.
        if (mlist.size() != 0) {
            mlist.clear();
            adapter.notifyDataSetChanged();
        }
        // Reset to keep page consistent with LoadData, which always requests page 1, so the next
        // pull-up asks for page 2.
        page = 1;
        LoadData();
    }

    /**
     * 加载/刷新，结束
     */
    private void onLoad() {
        // Ends both the refresh and the load-more indicators of the list, whichever one is
        // running.
        mlistView.stopRefresh();
        mlistView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Runs the reload 500 ms later on mHandler instead of inside the gesture callback.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlist.clear();
                page = 1;
                // Null check covers a refresh before any item has been loaded; clear() empties the
                // same list already cleared above and notifies the view.
                if (adapter != null) adapter.clear();
                LoadData();
                // LoadData is asynchronous, so the indicators stop as soon as the request is sent,
                // while the wait dialog covers the actual response.
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page is advanced before the request and is not rolled back, so a failed or empty
                // load still moves the next pull-up one page further, e.g. 2 then 3.
                page++;
                LoadDataMore();
                onLoad();
            }
        }, 500);
    }
}
