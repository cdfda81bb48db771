/*
 * Shows a paged list of payment applications fetched from a remote endpoint and filtered by an
 * approval-status code picked from a popup under the title bar. load() fetches page 1 and rebuilds
 * the adapter. loadMore() appends the next page to the shared mList. The XListView pull-to-refresh
 * and load-more callbacks drive both paths through the page and type fields. A title-bar button
 * opens an add screen, and tapping a row opens a detail screen. Both are started with request code
 * 200, so an OK result from either reloads page 1.
 */
package com.elvidor.hfhp.activity.work.money_apply;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.PayApplyBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title bar and as the XListView refresh/load-more listener, so
 * those views call back into this activity.
 */
public class PayApplyActivity extends BaseActivity implements
       View.OnClickListener, XListView.IXListViewListener {

    private LinearLayout ll_title;
    private TextView tv_title;
    private ImageView img_titleDown;
    private LinearLayout ll_goback;
    private LinearLayout ll_right;
    /**
     * The list is bound in onCreate and stays the same view for the life of the activity.
     */
    XListView listview;
    
    /**
     * Null until the first successful load with at least one row, because only paint() creates it.
     */
    MyAdapter adapter;
    /**
     * Replaced by each successful load() and appended to by paintMore(); after paint() the adapter
     * holds this same list object, so clearing either side empties both.
     */
    List<PayApplyBean> mList=new ArrayList<PayApplyBean>();
    private Handler mHandler = new Handler();
    /**
     * One-based page number sent to the server; load-more raises it first and lowers it again if
     * the request fails, so a failed page is asked for again next time.
     */
    int page=1;
    /**
     * Status filter sent as "status"; the popup sets "0" to "3", and "0" is the default on first
     * open.
     */
    String type = "0";
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_reimbur);
        initView();
        initEvent();
        load();
    }
    
    private void initView() {
        doTitle();
        listview = (XListView) findViewById(R.id.lv);
    }

    private void initEvent() {

        // Turns on the footer that triggers onLoadMore when the user pulls up at the end of the
        // list.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        ll_title.setOnClickListener(this);
        ll_goback.setOnClickListener(this);
        ll_right.setOnClickListener(this);
    }

    /**
     * Shows the drop-down arrow, back button and right-hand button that the default title bar
     * layout keeps hidden, and stores them for initEvent.
     */
    private void doTitle() {

        ll_title = (LinearLayout) findViewById(R.id.titlebar_ll);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("付款申请");

        img_titleDown = (ImageView) findViewById(R.id.titlebar_Imgdown);
        img_titleDown.setVisibility(View.VISIBLE);

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);

        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ll_right.setVisibility(View.VISIBLE);
    }
    
    /**
     * Requests the current page for the current user, company and status filter; used for first
     * show, filter changes, refresh and returns from child screens, and each call sets page back
     * to 1 first.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);
        params.put("status", type);
        
        // A blocking "please wait" dialog; both callbacks dismiss it before doing anything else.
        final ProgressDialog dlg = ProgressDialog.show(PayApplyActivity.this, "", "请稍等");
        
        client.get("http://app.example/apis/pay-apply/apply-list", params,
                new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if(JsonUtil.isSuccess(json)){
                        // The old list is emptied before the field is reassigned, so an adapter
                        // still bound to it also shows no rows.
                        mList.clear();
                        mList = JSON.parseArray(json.getString("result"),
                                PayApplyBean.class);
                        // An empty result hides the list and shows the no-data layout instead of
                        // binding an empty adapter.
                        if (mList.size()==0) {
                            listview.setVisibility(View.GONE);
                            findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                            
                        }else{
                            paint(mList);
                            listview.setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_noData).setVisibility(View.GONE);
                        }
                        
                    }else{
                        if("没有数据记录".equals(json.getString("message"))){
                        }
                        // Any reply the server does not mark as success is treated like an empty
                        // result.
                        mList.clear();
                        listview.setVisibility(View.GONE);
                        findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1,
                    byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                Toast.makeText(PayApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT)
                .show();

            }
        });
    }
    
    /**
     * Builds a new adapter over mList, which the caller has just set to the parsed list, and sets
     * it on the list view, which resets the scroll position to the top.
     */
    private void paint(List<PayApplyBean> list) {
        adapter = new MyAdapter(PayApplyActivity.this, mList);
        listview.setAdapter(adapter);
        
    }
    
    /**
     * Same request as load() but for the already advanced page; a non-success reply or a network
     * failure rolls page back by one. For example, page 3 becomes 4 for the request, and a failure
     * returns it to 3.
     */
    private void loadMore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);
        params.put("status", type);
        
        final ProgressDialog dlg = ProgressDialog.show(PayApplyActivity.this, "", "请稍等");
        
        client.get("http://app.example/apis/pay-apply/apply-list", params,
                new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if(JsonUtil.isSuccess(json)){
                        List<PayApplyBean> list = new ArrayList<PayApplyBean>();
                        list = JSON.parseArray(json.getString("result"),
                                PayApplyBean.class);
                        // The parsed page is added onto mList rather than replacing it.
                        paintMore(list);
                    }else{
                        page=page-1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1,
                    byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                page=page-1;
                Toast.makeText(PayApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT)
                .show();

            }
        });
    }
    
    /**
     * Appends the new rows to the shared list, then tells the adapter to redraw from it.
     */
    private void paintMore(List<PayApplyBean> list) {
        for(int i=0;i<list.size();i++){
            mList.add(list.get(i));
        }
        // Moves the selection to the end of the list for any page after the first, so the user
        // lands near the newly loaded rows.
        if(1!=page){
            listview.setSelection(listview.getCount());
        }
        adapter.update(mList);
    }
    
    /**
     * Builds a popup of four status filters anchored under the given view; each choice sets type,
     * resets page to 1, reloads and closes the popup.
     */
    private void showPopupWindow(View view) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_apply_type, null);
        Intent intent = new Intent();
        // The final true makes the popup focusable, so it takes touches and the back key until it
        // is dismissed.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView tv_all = (TextView) contentView.findViewById(R.id.tv_all);
        TextView tv_wait_sign = (TextView) contentView
                .findViewById(R.id.tv_wait_sign);
        TextView tv_agreed = (TextView) contentView
                .findViewById(R.id.tv_agreed);
        TextView tv_dont_agree = (TextView) contentView
                .findViewById(R.id.tv_dont_agree);
        // Only three labels are set from resources; the all option keeps its text from the layout.
        tv_wait_sign.setText(R.string.wait_approval);
        tv_agreed.setText(R.string.agree);
        tv_dont_agree.setText(R.string.disagree);
        
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "0";
                page = 1;
                load();
                popupWindow.dismiss();
            }
        });
        tv_wait_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
                page = 1;
                load();
                popupWindow.dismiss();
            }
        });
        tv_agreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                page = 1;
                load();
                popupWindow.dismiss();
            }
        });
        tv_dont_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "3";
                page = 1;
                load();
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling, including
        // dismissal when the user touches outside it.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));
        // Drops the popup 15 pixels below the anchor, with no horizontal shift.
        popupWindow.showAsDropDown(view, 0, 15);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
        case 200:
            page=1;
            load();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_ll:
            showPopupWindow(ll_title);
            break;
        case R.id.titlebar_left_ll:
            ActivityUtil.finish(this);
            break;
        case R.id.titlebar_right_ll:
            Intent i = new Intent();
            i.setClass(PayApplyActivity.this, AddPayApplyActivity.class);
            // Code 200 ties the add screen's result to the reload in onActivityResult.
            startActivityForResult(i, 200);
            break;
        default:
            break;
        }

    }
    
    /**
     * Hides the XListView header and footer spinners; both refresh and load-more call it right
     * after starting their request, not after the reply.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }
    
    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mList.clear();
                page=1;
                // The adapter check covers a refresh before any non-empty result has created it.
                if (adapter != null) {
                    adapter.clear();
                }
                load();
                onLoad();
            }
        }, 500);
    }
    
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page=page+1;
                loadMore();
                onLoad();
            }
        }, 500);
    }
    
    /**
     * Binds PayApplyBean rows to item views; its data field is the activity's own list, so
     * update() and clear() change what the activity sees as well.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<PayApplyBean> data;

        MyAdapter(Context context, List<PayApplyBean> list) {
            mContext = context;
            data = list;
        }
        
        public void update(List<PayApplyBean> data) {
            // Replaces the list reference and redraws; paintMore passes the same mList, so this
            // usually just refreshes the views.
            this.data = data;
            notifyDataSetChanged();
        }
        
        public void clear(){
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
            // Uses the row position as the id, so ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PayApplyBean item = (PayApplyBean) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_money_reimbur, null);
                holder = new ViewHolder();
                holder.container = (LinearLayout) convertView
                        .findViewById(R.id.item_ll);
                holder.item_tvTypeTitle02 = (TextView) convertView
                        .findViewById(R.id.item_tvTypeTitle02);
                holder.item_tvTypeTitle = (TextView) convertView
                        .findViewById(R.id.item_tvTypeTitle);
                holder.tv_type = (TextView) convertView
                        .findViewById(R.id.item_tvType);
                holder.tv_money = (TextView) convertView
                        .findViewById(R.id.item_tvMoney);
                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.item_tvDate);
                holder.tv_state = (TextView) convertView
                        .findViewById(R.id.item_tvState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The two caption labels are set on every bind even though they never change, so
            // reused rows always show them.
            holder.item_tvTypeTitle.setText("款项类别");
            holder.item_tvTypeTitle02.setText("支付金额");
            holder.tv_type.setText(item.getFund_type());
            holder.tv_money.setText(item.getPay_amount()+"元");
            holder.tv_date.setText(item.getApply_time());
            // The item status is read as "0" pending in blue and "1" agreed in green; any other
            // value, including null, is shown as disagreed in red.
            if("0".equals(item.getStatus())){
                holder.tv_state.setText("待审批");
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
            }else if("1".equals(item.getStatus())){
                holder.tv_state.setText("已同意");
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
            }else{
                holder.tv_state.setText("不同意");
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
            }
            
            // The listener is attached again on every bind, so a reused row opens the item it now
            // shows and not the one it was made for.
            holder.container.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.putExtra("ID", item.getId());
                    i.setClass(PayApplyActivity.this, PayApplyInfoActivity.class);
                    startActivityForResult(i, 200);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the looked-up child views of one inflated row so getView can fill them without
     * searching again.
     */
    private static class ViewHolder {
        LinearLayout container;
        TextView item_tvTypeTitle02,item_tvTypeTitle,tv_type,tv_money,tv_date,tv_state;
    }
}
