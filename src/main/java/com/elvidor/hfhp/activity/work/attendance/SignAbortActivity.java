/*
 * Shows a pull-to-refresh, pageable list of attendance-exception records fetched over HTTP,
 * filtered by a status type picked from a popup under the title. Each time the activity resumes,
 * listRefresh clears mlist and LoadData requests page 1. Pull-up increments page and LoadDataMore
 * appends the next page. Both loaders parse each JSON record into a SignAbortBean, append it to
 * mlist and bind a MyAdapter that shares that same list. mlist, page and type are shared by the
 * loaders, the refresh callbacks and the popup, and a row tap opens the detail screen with the
 * record's id and applicant id.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.elvidor.hfhp.beans.SignAbortBean;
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
 * 考勤异常列表
 *
 */
public class SignAbortActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private TextView tv_title;
    private ImageView img_choose;
    private LinearLayout ly_left_img;
    private LinearLayout ly_right_img;
    private XListView mlistView;
    private MyAdapter adapter;
    /**
     * Backing list for every adapter instance: MyAdapter keeps this same reference, so clearing or
     * appending here changes what the list view shows.
     */
    private List<SignAbortBean> mlist = new ArrayList<>();
    private LinearLayout ll_schedule;

    /**
     * Page number sent by LoadDataMore. It is reset to 1 by listRefresh and onRefresh and
     * incremented before each load-more request.
     */
    int page = 1;
    /**
     * Status filter sent as the "type" request parameter. The popup sets it to "0" for all, "1"
     * for waiting, "2" for agreed and "3" for not agreed.
     */
    String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overtime);

        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every resume, so returning from the new-record or detail screen
        // shows fresh data instead of stale rows.
        listRefresh();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("考勤异常");

        img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
        img_choose.setVisibility(View.VISIBLE);
        img_choose.setImageResource(R.drawable.down_white);

        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);

        ly_right_img = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ly_right_img.setVisibility(View.VISIBLE);

        mlistView = (XListView) findViewById(R.id.my_listview);
        ll_schedule = (LinearLayout) findViewById(R.id.ll_schedule);
    }

    private void setListener() {
        tv_title.setOnClickListener(this);
        ly_left_img.setOnClickListener(this);
        ly_right_img.setOnClickListener(this);

        // Enables the pull-up footer so that onLoadMore is called.
        mlistView.setPullLoadEnable(true);
        mlistView.setXListViewListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_title:
                showPopupWindow(v);
                break;
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_ll:
                ActivityUtil.startActivity(this, SignObortNewActivity.class);
                break;
        }
    }

    /**
     * Loads the first page for the current type. The "page" parameter is the literal 1 rather than
     * the page field, so this always fetches page 1 regardless of page.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("type", type);
        params.put("page",1);

        // Shows a modal wait dialog, which both callbacks dismiss before anything else.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://app.sample-host.example/apis/attendance-error/index", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    // "result" is read before the success check. A body without that array throws
                    // into the catch below, leaving the list and empty-state views unchanged.
                    JSONArray array = jo.getJSONArray("result");
                    if (JsonUtil.isSuccess(jo)) {
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObject = array.getJSONObject(j);
                            SignAbortBean signbean = new SignAbortBean();
                            signbean.setId(jsonObject.getString("id"));
                            signbean.setApply_date(jsonObject.getString("apply_date"));
                            signbean.setApply_user_id(jsonObject.getString("apply_user_id"));
                            signbean.setError_date(jsonObject.getString("error_date"));
                            signbean.setReason(jsonObject.getString("reason"));
                            signbean.setStr_error_cause(jsonObject.getString("str_error_cause"));
                            signbean.setStr_status(jsonObject.getString("str_status"));
                            signbean.setStr_error_type(jsonObject.getString("str_error_type"));
                            // Each parsed record is appended and then a fresh MyAdapter over mlist
                            // is bound. As a result, adapter is only non-null once at least one
                            // record has arrived; with an empty array it stays as it was.
                            mlist.add(signbean);
                            adapter();
                            adapter.notifyDataSetChanged();
                        }
                        // Toggles between the empty placeholder and the list. For example, a type
                        // filter that returns zero records after listRefresh cleared mlist shows
                        // ll_schedule and hides the list.
                        if (mlist.size() == 0) {
                            ll_schedule.setVisibility(View.VISIBLE);
                            mlistView.setVisibility(View.GONE);
                        } else {
                            ll_schedule.setVisibility(View.GONE);
                            mlistView.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A non-success response still updates the placeholder from whatever mlist
                        // holds, which after listRefresh is empty.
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
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    // Shows the server's "message" field. If the body is null or not JSON, the
                    // exception is caught and no toast appears.
                    JSONObject jo = new JSONObject(new String(bytes));
                    String msg = jo.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Load-more variant: same request and parsing as LoadData, but it sends the page field and
     * appends to the existing mlist. It does not update the empty placeholder.
     */
    private void LoadDataMore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("type", type);
        params.put("page",page);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.get("http://app.sample-host.example/apis/attendance-error/index", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    JSONArray array = jo.getJSONArray("result");
                    if (JsonUtil.isSuccess(jo)) {
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject jsonObject = array.getJSONObject(j);
                            SignAbortBean signbean = new SignAbortBean();
                            signbean.setId(jsonObject.getString("id"));
                            signbean.setApply_date(jsonObject.getString("apply_date"));
                            signbean.setError_date(jsonObject.getString("error_date"));
                            signbean.setReason(jsonObject.getString("reason"));
                            signbean.setApply_user_id(jsonObject.getString("apply_user_id"));
                            signbean.setStr_error_cause(jsonObject.getString("str_error_cause"));
                            signbean.setStr_status(jsonObject.getString("str_status"));
                            signbean.setStr_error_type(jsonObject.getString("str_error_type"));
                            mlist.add(signbean);
                            adapter();
                            adapter.notifyDataSetChanged();
                        }

                        // After a later page arrives, selects the last position so the list jumps
                        // to the end. For example, with page 2 and 20 rows it selects position 20.
                        if (1 != page) {
                            mlistView.setSelection(mlistView.getCount());
                        }
                        // Rebinds the adapter to mlist, which is the list it already holds, and
                        // notifies it again.
                        adapter.update(mlist);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    // The failure body is parsed and discarded, so a failed load-more shows
                    // nothing to the user.
                    new JSONObject(new String(bytes));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Creates a new adapter over the shared mlist and sets it on the list view. This replaces the
     * adapter and resets the view's scroll state each time.
     */
    private void adapter() {
        adapter = new MyAdapter(this, mlist);
        mlistView.setAdapter(adapter);
    }

    /**
     * Adapter over a caller-supplied list, which the activity always passes as mlist, rendering
     * one item_signabort row per record.
     */
    class MyAdapter extends BaseAdapter {
        Context mContext;
        List<SignAbortBean> data;

        public MyAdapter(Context mContext, List<SignAbortBean> data) {
            this.mContext = mContext;
            this.data = data;
        }
        /**
         * Swaps the backing list and redraws. Callers pass mlist, so the contents are unchanged.
         */
        public void update(List<SignAbortBean> data) {
            this.data = data;
            this.notifyDataSetChanged();
        }

        /**
         * Clears the backing list, which is mlist itself, then notifies the activity's current
         * adapter field rather than this instance.
         */
        public void clear() {
            this.data.clear();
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
            // Row position doubles as the id, since records have no numeric key here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            SignAbortBean bean = (SignAbortBean) getItem(position);
            viewHolder holder;
            // Standard view-holder reuse: a row is inflated and its children looked up once, and
            // recycled rows reuse the tagged holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_signabort, null);
                holder = new viewHolder();
                holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
                holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.img_state = (ImageView) convertView.findViewById(R.id.img_02);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            if (bean != null) {
                holder.tv_reason.setText(bean.getStr_error_cause());
                holder.tv_start_time.setText(bean.getError_date());
                holder.tv_end_time.setText(bean.getStr_error_type());
                holder.tv_date.setText(bean.getApply_date());
                // Rows hold server-supplied strings. tv_end_time gets the error type, not a time.
                String isagree = bean.getStr_status();
                holder.tv_state.setText(bean.getStr_status());
                // Three known status strings replace the raw text with a label and an icon. Any
                // other status keeps the server's str_status text and sets no icon.
                if ("待审批".equals(isagree)) {
                    holder.img_state.setImageResource(R.drawable.normal2x);
                    holder.tv_state.setText(R.string.wait_pending);
                } else if ("已同意".equals(isagree)) {
                    holder.img_state.setImageResource(R.drawable.smile2x);
                    holder.tv_state.setText(R.string.has_agreed);
                } else if ("不同意".equals(isagree)) {
                    holder.img_state.setImageResource(R.drawable.cry2x);
                    holder.tv_state.setText("不同意");
                }

            }
            // The listener is reattached on every bind so it captures the current position, and it
            // reads the record from mlist at that position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String id = mlist.get(position).getId();
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.putExtra("userid",mlist.get(position).getApply_user_id());
                    intent.setClass(mContext, SignObortDetailActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's child views so getView avoids repeated findViewById on recycled rows.
     */
    private class viewHolder {
        TextView tv_reason;
        TextView tv_start_time;
        TextView tv_end_time;
        TextView tv_state;
        TextView tv_date;
        ImageView img_state;
    }

    /**
     * Builds a focusable drop-down under the clicked title with four filter choices. Each choice
     * sets type, reloads from page 1 through listRefresh and then closes the popup.
     */
    private void showPopupWindow(View v) {
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);
        Intent intent = new Intent();
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_all = (TextView) view.findViewById(R.id.tv_all);
        TextView tv_wait_sign = (TextView) view.findViewById(R.id.tv_wait_sign);
        TextView tv_agreed = (TextView) view.findViewById(R.id.tv_agreed);
        TextView tv_dont_agree = (TextView) view.findViewById(R.id.tv_dont_agree);
        tv_wait_sign.setText(R.string.wait_approval);
        tv_agreed.setText(R.string.agree);//同意
        tv_dont_agree.setText(R.string.disagree);//不同意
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
                type = "1";
                listRefresh();
                popupWindow.dismiss();
            }
        });
        tv_agreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                listRefresh();
                popupWindow.dismiss();
            }
        });
        tv_dont_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "3";
                listRefresh();
                popupWindow.dismiss();
            }
        });
        // The interceptor returns false, so it never consumes touches and they reach the popup's
        // normal handling.
        popupWindow.setTouchable(true);
        //为了防止弹出菜单获取焦点之后，点击activity的其他组件没有响应
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));

        //设置popupwindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
        popupWindow.showAsDropDown(v, -15, 15);
    }



    /**
     * Resets paging and empties the list before a first-page reload. The adapter is only touched
     * when mlist is non-empty, which implies an adapter was already bound when rows were added.
     */
    private void listRefresh() {
        page = 1;
        if (mlist.size() != 0) {
            mlist.clear();
            adapter.notifyDataSetChanged();
        }
        LoadData();
    }

    /**
     * Ends both the pull-down and pull-up indicators of the XListView.
     */
    private void onLoad() {
        mlistView.stopRefresh();
        mlistView.stopLoadMore();
    }
    @Override
    public void onRefresh() {
        // Waits 500 ms on mHandler, then clears rows, resets page and reloads page 1. The adapter
        // null check covers a refresh before any record has ever been loaded.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mlist.clear();
                page = 1;
                if (adapter != null) {
                    adapter.clear();
                }
                LoadData();
                // Indicators are stopped as soon as the request is sent, not when its response
                // arrives, so the wait dialog is the only progress cue.
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is incremented before the request. For example, after the first load
                // page is 1, so the first pull-up requests page 2.
                page++;
                LoadDataMore();
                onLoad();
            }
        }, 500);
    }
}
