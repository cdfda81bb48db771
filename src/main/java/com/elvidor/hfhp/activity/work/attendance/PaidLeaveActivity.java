/*
 * Shows a paged list of the user's leave applications, fetched from a remote service and filtered
 * by approval status. onResume and pull-to-refresh reset page to 1, clear mlist and call LoadData,
 * while pull-up raises page and calls LoadDataMore, which appends. Both loaders send the same
 * user, company and type parameters, parse the JSON result array into PaidLeaveBean rows and bind
 * mlist through MyAdapter, which holds the same list object. Picking a status from the title's
 * dropdown sets type and reloads; tapping a row opens the detail screen with its id, and the right
 * title button opens a new application.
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
import com.elvidor.hfhp.beans.PaidLeaveBean;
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
 * Acts as the click listener for the title bar and as the XListView listener for pull-to-refresh
 * and load-more; the mHandler used in those callbacks is inherited from BaseActivity.
 */
public class PaidLeaveActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

    private TextView tv_title;
    private ImageView img_choose;
    private LinearLayout ly_left_img;
    private LinearLayout ly_right_img;
    Context mContext;
    /**
     * Backing list shared by reference with MyAdapter, so clearing or appending here changes what
     * the adapter shows; rows from every loaded page pile up here until a refresh clears it.
     */
    private List<PaidLeaveBean> mlist = new ArrayList<>();
    /**
     * Stays null until the first row arrives from a load; refreshData only touches it when mlist
     * is non-empty, which can only happen after a row was added and the adapter built.
     */
    private MyAdapter adapter;
    private XListView mlistView;
    private LinearLayout ll_schedule;
    String type="0";               //0为全部    1为待审核   2为已通过   3为不同意
    /**
     * Sent only by LoadDataMore; onLoadMore raises it before each load, and refreshData and
     * onRefresh reset it to 1.
     */
    int page = 1;                   //默认页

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
        // Reloads from page 1 every time the screen comes to the foreground, so returning from the
        // apply or detail screen shows a fresh list.
        refreshData();
    }

    private void initView() {

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.sign_apply_str_06);
        img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
        img_choose.setVisibility(View.VISIBLE);
        img_choose.setImageResource(R.drawable.down_white);
        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);
        ly_right_img = (LinearLayout)findViewById(R.id.titlebar_right_ll);
        ly_right_img.setVisibility(View.VISIBLE);
        mlistView = (XListView) findViewById(R.id.my_listview);
        ll_schedule = (LinearLayout)findViewById(R.id.ll_schedule);
    }

    private void setListener() {
        tv_title.setOnClickListener(this);
        ly_left_img.setOnClickListener(this);
        ly_right_img.setOnClickListener(this);
        // Enables the footer so that a pull-up triggers onLoadMore.
        mlistView.setPullLoadEnable(true);
        mlistView.setXListViewListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:		        //返回
                ActivityUtil.finish(PaidLeaveActivity.this);
                break;
            case R.id.titlebar_right_ll:		    //申请
                ActivityUtil.startActivity(PaidLeaveActivity.this,
                        PaidLeaveNewActivity.class);
                break;
            case R.id.titlebar_title:		        //下拉显示
                showPopupWindow(v);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new MyAdapter over mlist and attaches it; both loaders call it once per parsed row,
     * so the view always ends up bound to the current mlist.
     */
    void Adapter(){
        Log.e("进来了么","啦啦啦啦啦啦~~~~~~~");
        adapter = new MyAdapter(mContext, mlist);
        mlistView.setAdapter(adapter);
    }

    private void showPopupWindow(View v){
        View view = LayoutInflater.from(PaidLeaveActivity.this).inflate(R.layout.pop_apply_type,null);
        Intent intent = new Intent();
        // The true argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,true);
        // Only the other three labels are set here; the text of tv_all comes from the layout.
        TextView tv_all = (TextView)view.findViewById(R.id.tv_all);
        TextView tv_wait = (TextView)view.findViewById(R.id.tv_wait_sign);
        TextView tv_agree = (TextView)view.findViewById(R.id.tv_agreed);
        TextView tv_don_t_agree = (TextView)view.findViewById(R.id.tv_dont_agree);
        tv_wait.setText(R.string.wait_approval);
        tv_agree.setText(R.string.agree);
        tv_don_t_agree.setText(R.string.disagree);
        // Each option stores its status code in type before calling refreshData, because LoadData
        // reads type when it builds the request.
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "0";
                refreshData();
                popupWindow.dismiss();
            }
        });
        tv_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
                refreshData();
                popupWindow.dismiss();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                refreshData();
                popupWindow.dismiss();
            }
        });
        tv_don_t_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "3";
                refreshData();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截 下面的Touch事件无法响应
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Drops the popup below the title, shifted 15 pixels left and 15 down.
        popupWindow.showAsDropDown(v, -15, 15);
    }

    /**
     * Fetches the first page for the current type and appends its rows to mlist; every caller
     * clears mlist first, so in practice it replaces the list.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id",SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("type", type);
        // Always page 1 here, whatever the page field holds; later pages go through LoadDataMore.
        params.put("page", 1);
        // Modal dialog shown until either callback dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.leave-service.example/apis/days-off/reset-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();
                try {
                    String result = new String(responseBody);
                    JSONObject obj = new JSONObject(result);
                    // JsonUtil.isSuccess decides from the response object whether the result array
                    // is read.
                    if(JsonUtil.isSuccess(obj)){
                        JSONArray array = obj.getJSONArray("result");
                        // For a result of three objects, three beans are appended in order and the
                        // adapter is rebuilt and notified after each one; a missing field makes
                        // getString throw, which skips the remaining rows and the visibility
                        // update below.
                        for (int i=0; i<array.length(); i++){
                            JSONObject json = array.getJSONObject(i);
                            PaidLeaveBean bean = new PaidLeaveBean();
                            bean.setId(json.getString("id"));
                            bean.setApply_time(json.getString("apply_time"));
                            bean.setBegin_date(json.getString("begin_date"));
                            bean.setEnd_date(json.getString("end_date"));
                            bean.setStatus(json.getString("status"));
                            mlist.add(bean);
                            PaidLeaveActivity.this.Adapter();
                            adapter.notifyDataSetChanged();
                        }
                        // An empty result on a cleared list shows the ll_schedule placeholder
                        // instead of the list view.
                        if (mlist.size() == 0) {
                            ll_schedule.setVisibility(View.VISIBLE);
                            mlistView.setVisibility(View.GONE);
                        } else {
                            ll_schedule.setVisibility(View.GONE);
                            mlistView.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // A response that is not a success still toggles the placeholder from what
                        // mlist already holds, which is normally empty after a refresh.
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
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // A null body makes the String constructor throw, so the toast is skipped and
                    // only the stack trace is printed.
                    String result = new String(responseBody);
                    JSONObject obj = new JSONObject(result);
                    // Shows the server's message field to the user as a toast.
                    String msg = obj.getString("message");
                    PaidLeaveActivity.this.toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Same request as LoadData but with the current page, appending that page's rows after those
     * already in mlist.
     */
    private void LoadDataMore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id",SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        params.put("type", type);
        params.put("page", page);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.leave-service.example/apis/days-off/reset-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();
                try {
                    String result = new String(responseBody);
                    JSONObject obj = new JSONObject(result);
                    // No placeholder toggling here: an empty or unsuccessful later page leaves the
                    // existing rows visible.
                    if(JsonUtil.isSuccess(obj)){
                        JSONArray array = obj.getJSONArray("result");
                        for (int i=0; i<array.length(); i++){
                            JSONObject json = array.getJSONObject(i);
                            PaidLeaveBean bean = new PaidLeaveBean();
                            bean.setId(json.getString("id"));
                            bean.setApply_time(json.getString("apply_time"));
                            bean.setBegin_date(json.getString("begin_date"));
                            bean.setEnd_date(json.getString("end_date"));
                            bean.setStatus(json.getString("status"));
                            mlist.add(bean);
                            PaidLeaveActivity.this.Adapter();
                            // On pages after the first, jumps the list to its end so the newly
                            // appended rows are in view.
                            if(1!=page){
                                //设置列表跳到的位置
                                mlistView.setSelection(mlistView.getCount());
                            }
                            // Passes the same mlist back, so update only reassigns the same
                            // reference and notifies.
                            adapter.update(mlist);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                // Failure only dismisses the dialog; page stays raised, so the next pull-up asks
                // for the page after the one that failed.
                dlg.dismiss();
                try {
                    String result = new String(responseBody);
                    JSONObject obj = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Caches a row's views in its convertView tag so recycled rows skip findViewById.
     */
    private class viewHolder{
        TextView tv_state, tv_start_time, tv_end_time, tv_date;
        ImageView img_state;
    }
    
    class MyAdapter extends BaseAdapter {
        Context mContext;
        /**
         * Same list object the activity passes in, so changes made by the activity show after a
         * notify.
         */
        List<PaidLeaveBean> mlist;

        public MyAdapter(Context context, List<PaidLeaveBean> mlist) {
            this.mContext = context;
            this.mlist = mlist;
        }

        /**
         * Empties the shared list, which is also the activity's mlist, then notifies through the
         * activity's adapter field.
         */
        public void clear(){
            mlist.clear();
            adapter.notifyDataSetChanged();
        }

        public void update(List<PaidLeaveBean> mlist){
            this.mlist = mlist;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, since items carry no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            viewHolder holder = null;
            // Inflates and caches views only for a new row; a recycled convertView reuses the
            // holder stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_paidleave, null);
                holder = new viewHolder();
                holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
                holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.img_state = (ImageView) convertView.findViewById(R.id.img_02);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            if (mlist.size()==0){}else {
                PaidLeaveBean bean = mlist.get(position);
                if (bean != null) {
                    holder.tv_start_time.setText(bean.getBegin_date());
                    holder.tv_end_time.setText(bean.getEnd_date());
                    holder.tv_date.setText(bean.getApply_time());
                    holder.tv_state.setText(bean.getStatus());
                    // Picks the status face by comparing the status text; a status matching none
                    // of the three leaves whatever image the recycled row last had.
                    if ("待审批".equals(bean.getStatus())) {
                        holder.img_state.setImageResource(R.drawable.normal2x);
                    } else if ("已同意".equals(bean.getStatus())) {
                        holder.img_state.setImageResource(R.drawable.smile2x);
                    } else if ("不同意".equals(bean.getStatus())) {
                        holder.img_state.setImageResource(R.drawable.cry2x);
                    }
                }
                // Reads the bean from the current list at click time and passes its id to the
                // detail screen as the id extra.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String id = mlist.get(position).getId();
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        intent.setClass(PaidLeaveActivity.this, PaidLeaveDetailActivity.class);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }
    
     /**
      * Resets page and empties mlist before loading; the notify makes the list show empty while
      * the request runs.
      */
     private void refreshData() {
        page = 1;
        if(mlist.size() != 0){
            mlist.clear();
            adapter.notifyDataSetChanged();
        }
         LoadData();
     }

    /**
     * Stops both the pull-down header and the pull-up footer indicators.
     */
    private void onLoad() {
        mlistView.stopRefresh();
        mlistView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Runs after 500 ms on mHandler; onLoad is called right after the request is sent, not
        // when it returns, so the header hides while the progress dialog covers the wait.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears mlist directly because adapter may still be null when no row has loaded
                // yet; adapter.clear then empties the same list again and notifies.
                mlist.clear();
                page = 1;
                if (adapter != null) adapter.clear();
                LoadData();
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Raises the page before the request, so the first pull-up asks for page 2.
                page++;
                LoadDataMore();
                onLoad();
            }
        }, 500);
    }
}
