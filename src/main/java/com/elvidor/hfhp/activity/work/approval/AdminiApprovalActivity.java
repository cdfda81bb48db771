/*
 * Shows a paged, pull-to-refresh list of administrative approval records fetched from the
 * examine-record endpoint, filtered by a status chosen from a drop-down popup under the title.
 * load(1) resets to the first page and replaces the list through paint, which builds a new
 * adapter; load(2) appends the next page through paintMore and adapter.update. The fields page and
 * status are shared by every request: onLoadMore increments page before calling load(2), and a
 * failed load(2) decrements it so the next attempt asks for the same page again. Tapping a row
 * opens a detail screen chosen by the record's work name, and the whole list reloads from page 1
 * each time the screen resumes.
 */
package com.elvidor.hfhp.activity.work.approval;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalContractBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AdminiApprovalActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
    private TextView					tv_title;
    private ImageView					img_choose;
    private LinearLayout				ly_left_img;
    private XListView					mlistView;
    private MyAdapter					adapter;
    /**
     * Backing list for the adapter. The adapter keeps this same reference, so clearing it through
     * the adapter or here empties both.
     */
    private List<ApprovalContractBean>	mlist	= new ArrayList<ApprovalContractBean>();
    /**
     * One-based page number sent with every request; after two load-more pulls it is 3, and a
     * refresh or a filter change sets it back to 1.
     */
    int page = 1;
    String type = "0";
    /**
     * Status filter sent to the server: "0" for all, and "1", "2" or "3" as set by the three popup
     * entries in showPopupWindow.
     */
    String status = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_contract);
        initView();
    }
    /**
     * Runs on first show and again on every return from a detail screen, so approvals made there
     * show up in the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty list means paint has already run, so adapter is not null here.
        if (mlist.size() != 0) {
            mlist.clear();
            adapter.notifyDataSetChanged();
        }
        load(1);
    }
    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("行政审批");
        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);
        img_choose = (ImageView) findViewById(R.id.titlebar_Imgdown);
        img_choose.setVisibility(View.VISIBLE);
        img_choose.setImageResource(R.drawable.down_white);
        mlistView = (XListView) findViewById(R.id.my_listview);//mListView
        tv_title.setOnClickListener(this);
        ly_left_img.setOnClickListener(this);
        // Turns on the footer pull, which calls onLoadMore; the header pull calls onRefresh
        // through the listener set below.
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
        }
    }
    /**
     * Each popup entry sets the status filter, reloads from page 1 and closes the popup; the all
     * entry keeps the layout's own text.
     */
    private void showPopupWindow(View v) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_apply_type, null);
        Intent it = new Intent();
        // The last argument makes the popup focusable, so it takes touches and key presses while
        // open.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tvAll = (TextView) contentView.findViewById(R.id.tv_all);//all
        TextView tvWaitSign = (TextView) contentView.findViewById(R.id.tv_wait_sign);//wait
        TextView tvAgreed = (TextView) contentView.findViewById(R.id.tv_agreed);//agree
        TextView tvDontAgree = (TextView) contentView.findViewById(R.id.tv_dont_agree);//disagree
        tvWaitSign.setText(R.string.wait_approval);
        tvAgreed.setText(R.string.agree);
        tvDontAgree.setText(R.string.disagree);
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "0";
                load(1);
                popupWindow.dismiss();
            }
        });
        tvWaitSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "1";
                load(1);
                popupWindow.dismiss();
            }
        });
        tvAgreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "2";
                load(1);
                popupWindow.dismiss();
            }
        });
        tvDontAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "3";
                load(1);
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // 设置好参数之后再show
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
            }
        });
        // 响应返回键必须的语句,没有背景则按不了back键
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Anchors the popup below the tapped title, moved 15 pixels left and 15 pixels down.
        popupWindow.showAsDropDown(v, -15, 15);
    }
    /**
     * i picks the mode: 1 resets page to 1 and replaces the list; 2 uses the page value the caller
     * already set and appends to the list.
     */
    public void load(final int i) {
        if (1 == i) {
            page = 1;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Requests that get no answer within 5000 ms end in onFailure.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "3");// 类型
        params.put("status", status);// 状态
        params.put("page", page);// 页码
        // The dialog is dismissed in both callbacks, so every request ends by closing it.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/examine/examine-record", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] result) {
                dlg.dismiss();
                try {
                    JSONObject Object = new JSONObject(new String(result));
                    // A response whose success flag is false changes nothing on screen and shows
                    // no message.
                    if (JsonUtil.isSuccess(Object)) {
                        if (1 == i) {// 刷新
                            mlist.clear();
                            List<ApprovalContractBean> list = JSON.parseArray(Object.getString("result"), ApprovalContractBean.class);
                            paint(list);
                        } else if (2 == i) {
                            List<ApprovalContractBean> list = JSON.parseArray(Object.getString("result"), ApprovalContractBean.class);
                            // An empty next page leaves the list as it is, and page keeps its
                            // incremented value.
                            if (list.size() != 0) {
                                paintMore(list);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable arg3) {
                dlg.dismiss();
                // Undoes the increment from onLoadMore: if loading page 3 fails, page goes back to
                // 2.
                if (2 == i) {
                    page--;
                }
                Toast.makeText(AdminiApprovalActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Copies the page into mlist and binds a new adapter to the view. Setting a new adapter also
     * scrolls the list back to the top.
     */
    private void paint(List<ApprovalContractBean> list) {
        mlist.clear();
        for (int i = 0; i < list.size(); i++) {
            mlist.add(list.get(i));
        }
        adapter = new MyAdapter(AdminiApprovalActivity.this, mlist);
        mlistView.setAdapter(adapter);
    }
    /**
     * Needs an adapter from an earlier paint. adapter.update is passed the same mlist reference,
     * so it only triggers a redraw.
     */
    private void paintMore(List<ApprovalContractBean> list) {
        for (int i = 0; i < list.size(); i++) {
            mlist.add(list.get(i));
        }
        // 第一次的时候不需要跳转到底部
        if (1 != page) {
            mlistView.setSelection(mlistView.getCount());
        }
        adapter.update(mlist);
    }
    /**
     * Stops the header and footer animations. It is called right after a request starts, not when
     * the response arrives.
     */
    private void onLoad() {
        mlistView.stopRefresh();
        mlistView.stopLoadMore();
    }
    @Override
    public void onRefresh() {
        // mHandler is not declared in this file. The 500 ms delay lets the pull animation play
        // before the list empties and page 1 is requested.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                mlist.clear();
                page = 1;
                if (adapter != null) {
                    adapter.clear();
                }
                load(1);
                onLoad();
            }
        }, 500);
    }
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                // The page moves forward before the request, and onFailure in load moves it back.
                page++;
                load(2);
                onLoad();
            }
        }, 500);
    }
    /**
     * Row adapter that holds the activity's list by reference rather than a copy.
     */
    class MyAdapter extends BaseAdapter {
        Context						mContext;
        List<ApprovalContractBean>	data;
        public MyAdapter(Context context, List<ApprovalContractBean> date2) {
            mContext = context;
            data = date2;
        }
        public void clear() {
            data.clear();
            // Notifies through the activity's adapter field, which is this same instance once
            // paint has set it.
            adapter.notifyDataSetChanged();
        }
        public void update(List<ApprovalContractBean> list) {
            this.data = list;
            // actualizar todos los datos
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
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse a recycled view and its viewHolder, which is stored in the tag, instead
            // of inflating a new one each time.
            viewHolder holder = null;
            final ApprovalContractBean item = (ApprovalContractBean) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_approval_contract, null);
                holder = new viewHolder();
                holder.item_imgHead = (ImageCircleView) convertView.findViewById(R.id.item_imgHead);
                holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
                holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
                holder.item_status = (TextView) convertView.findViewById(R.id.item_status);
                holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
                holder.item_typeName = (TextView) convertView.findViewById(R.id.item_typeName);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }
            // Set the content of each data item
            if (item != null) {
                holder.item_typeName.setText(item.getWork_name());
                holder.item_name.setText(item.getName());
                holder.item_time.setText(item.getApply_time());
                // For a view_status other than "0" or "1", item_img keeps whatever visibility the
                // recycled row had before.
                if ("0".equals(item.getView_status())) {
                    holder.item_img.setVisibility(View.VISIBLE);
                } else if ("1".equals(item.getView_status())) {
                    holder.item_img.setVisibility(View.GONE);
                }
                // Item status "0", "1" and "2" pick the pending, agreed or disagreed label and
                // colour. Other values keep the recycled row's text.
                if ("0".equals(item.getStatus())) {// 待审批
                    holder.item_status.setText(R.string.wait_pending);
                    holder.item_status.setTextColor(getResources().getColor(R.color.tv_color_03));
                } else if ("1".equals(item.getStatus())) {// 已同意
                    holder.item_status.setText(R.string.has_agreed);
                    holder.item_status.setTextColor(getResources().getColor(R.color.green));
                } else if ("2".equals(item.getStatus())) {// 不同意
                    holder.item_status.setText("不同意");
                    holder.item_status.setTextColor(getResources().getColor(R.color.red));
                }
                // 加载头像
                Picasso.with(AdminiApprovalActivity.this).load("http://app.example/" + item.getHead_pic())
                        .into(holder.item_imgHead);
            }
            // Passes the record's ids to the detail screen. The item_id value is sent under the
            // key "id".
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("work_user_id", item.getWork_user_id());
                    intent.putExtra("id", item.getItem_id());// item_id
                    intent.putExtra("work_id", item.getWork_id());
                    intent.putExtra("work_name", item.getWork_user_id());
                    // Only the five listed work names open a screen. A row with any other name
                    // does nothing when tapped.
                    if ("用章申请".equals(item.getWork_name())) {
                        intent.setClass(mContext, AkikoApplyApprovalInfoActivity.class);
                        startActivity(intent);
                    } else if ("招待申请".equals(item.getWork_name())) {
                        intent.setClass(mContext, EntertainApplyApprovalActivity.class);
                        startActivity(intent);
                    } else if ("名片申请".equals(item.getWork_name())) {
                        intent.setClass(mContext, BusinessCardApplyApprovalActivity.class);
                        startActivity(intent);
                    } else if ("活动申请".equals(item.getWork_name())) {
                        intent.setClass(mContext, ActivityApplyApprovalActivity.class);
                        startActivity(intent);
                    } else if ("证件申请".equals(item.getWork_name())) {
                        intent.setClass(mContext, CertifApplyApprovalActivity.class);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * Caches the row's child views so getView does not search for them again on each scroll.
     */
    private class viewHolder {
        ImageCircleView	item_imgHead;
        TextView		item_name;
        TextView		item_time;
        TextView		item_status;
        TextView		item_typeName;
        ImageView		item_img;
    }
}
