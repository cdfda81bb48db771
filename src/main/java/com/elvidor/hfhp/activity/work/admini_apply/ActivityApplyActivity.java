/*
 * Lists the current user's activity applications for their company, page by page, with a title-bar
 * menu that filters by status. load() fetches the current page for the current type and replaces
 * the list, showing the empty-state view when nothing comes back. loadMore() fetches the next page
 * and appends it through paintMore. Both share mList, page and type. A filter choice, a
 * pull-to-refresh or an OK return from a child screen resets page to 1 and reloads, while pulling
 * up increments page first. The right title button opens AddActivityApplyActivity and each row
 * opens ActivityApplyInfoActivity, both with request code 200.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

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
import com.elvidor.hfhp.beans.ActivityApplyBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 活动申请
 */
public class ActivityApplyActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {
    private LinearLayout ll_title;
    private TextView tv_title;
    private ImageView img_titleDown;
    private LinearLayout ll_goback;
    private LinearLayout ll_right;
    /**
     * Backing list of loaded items. load() swaps in a freshly parsed list, and paintMore appends
     * to whichever list is current.
     */
    List<ActivityApplyBean> mList = new ArrayList<ActivityApplyBean>();
    private Handler mHandler = new Handler();
    XListView listview;
    MyAdapter adapter;
    /**
     * Page number sent to the server, starting at 1. onLoadMore increments it before calling
     * loadMore, and loadMore's failure handler steps it back unless it is already 1.
     */
    int page = 1;
    /**
     * Status filter sent as the type parameter, set to "0", "1", "2" or "3" by the popup rows
     * tv_all, tv_wait_sign, tv_agreed and tv_dont_agree respectively.
     */
    String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        // Enables pull-up loading; as the registered listener, this activity receives onRefresh
        // and onLoadMore.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);

        ll_title.setOnClickListener(this);
        ll_goback.setOnClickListener(this);
        ll_right.setOnClickListener(this);
    }

    private void doTitle() {
        ll_title = (LinearLayout) findViewById(R.id.titlebar_ll);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("活动申请");

        img_titleDown = (ImageView) findViewById(R.id.titlebar_Imgdown);
        img_titleDown.setVisibility(View.VISIBLE);
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ll_right.setVisibility(View.VISIBLE);
    }

    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);
        params.put("type", type);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/active/active-list", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(
                                    responseBody));
                            if (JsonUtil.isSuccess(json)) {
                                // The old list is cleared, then replaced by the parsed one, which
                                // paint hands to a new adapter. An empty result hides the list and
                                // shows ll_noData instead.
                                mList.clear();
                                mList = JSON.parseArray(json.getString("result"),
                                        ActivityApplyBean.class);
                                if (mList.size() == 0) {
                                    listview.setVisibility(View.GONE);
                                    findViewById(R.id.ll_noData).setVisibility(
                                            View.VISIBLE);
                                } else {
                                    paint(mList);
                                    listview.setVisibility(View.VISIBLE);
                                    findViewById(R.id.ll_noData).setVisibility(
                                            View.GONE);
                                }
                            } else {
                                "没有数据记录".equals(json.getString("message"));
                                // Any non-success answer empties mList and shows the no-data view,
                                // whatever its message says.
                                mList.clear();
                                listview.setVisibility(View.GONE);
                                findViewById(R.id.ll_noData).setVisibility(
                                        View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        Toast.makeText(ActivityApplyActivity.this, "请检查网络",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void paint(List<ActivityApplyBean> mList) {
        adapter = new MyAdapter(this, mList);
        listview.setAdapter(adapter);
    }

    private void loadMore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);
        params.put("type", type);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/active/active-list", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(
                                    responseBody));
                            if (JsonUtil.isSuccess(json)) {
                                // Only a success answer is appended; any other answer leaves the
                                // list unchanged.
                                List<ActivityApplyBean> mList = JSON
                                        .parseArray(json.getString("result"),
                                                ActivityApplyBean.class);
                                paintMore(mList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        // Undoes the increment made in onLoadMore, so the next pull asks for the
                        // same page again. For example, if page 3 fails, page drops back to 2, and
                        // the next pull requests 3 again.
                        if (page > 1) {
                            page--;
                        }
                        Toast.makeText(ActivityApplyActivity.this, "请检查网络",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void paintMore(List<ActivityApplyBean> mList) {
        for (int i = 0; i < mList.size(); i++) {
            this.mList.add(mList.get(i));
        }
        // For pages after the first, moves the selection to the list's current count, then
        // notifies the adapter of the merged list.
        if (1 != page) {
            listview.setSelection(listview.getCount());
        }
        adapter.update(this.mList);
    }

    /****
     * titlebar下拉菜单
     */
    private void showPopupWindow(View mTitleLayout) {
        View localView = LayoutInflater.from(this).inflate(
                R.layout.pop_apply_type, null);
        new Intent();
        // The last argument makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(localView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_all = (TextView) localView.findViewById(R.id.tv_all);
        TextView tv_wait_sign = (TextView) localView
                .findViewById(R.id.tv_wait_sign);
        TextView tv_agreed = (TextView) localView.findViewById(R.id.tv_agreed);
        TextView tv_dont_agree = (TextView) localView
                .findViewById(R.id.tv_dont_agree);

        tv_wait_sign.setText(R.string.wait_approval);
        tv_agreed.setText(R.string.agree);
        tv_dont_agree.setText(R.string.disagree);
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu row sets its filter code, resets to the first page and reloads before
                // closing the popup.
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
        // Returning false passes every touch on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Setting a background drawable lets a touch outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));
        // Anchored below the title bar, shifted 15 pixels down.
        popupWindow.showAsDropDown(mTitleLayout, 0, 15);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return for request 200, from either the add screen or the detail
        // screen, reloads from page 1.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 200) {
            page = 1;
            load();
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
                Intent intent = new Intent();
                intent.setClass(ActivityApplyActivity.this,
                        AddActivityApplyActivity.class);
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over a list it shares by reference with the activity. update swaps in a list and
     * redraws, while clear empties the shared list itself.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<ActivityApplyBean> data;

        MyAdapter(Context mContext, List<ActivityApplyBean> data) {
            this.mContext = mContext;
            this.data = data;
        }

        public void update(List<ActivityApplyBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through a ViewHolder tag. Status "0" shows as awaiting approval in
         * blue and "1" as agreed in green. Any other value, including null, shows as disagreed in
         * red. These status codes do not match the type filter codes.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            final ActivityApplyBean item = (ActivityApplyBean) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_activity_apply, null);
                holder = new ViewHolder();
                holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.tv_theme = (TextView) convertView
                        .findViewById(R.id.item_tvTheme);
                holder.tv_money = (TextView) convertView
                        .findViewById(R.id.item_tvMoney);
                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.item_tvApplyDate);
                holder.tv_state = (TextView) convertView
                        .findViewById(R.id.item_tvState);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_theme.setText(item.getTheme());
            // The budget is shown with the yuan character appended.
            holder.tv_money.setText(item.getBudget() + "元");
            holder.tv_date.setText(item.getApply_time());
            if ("0".equals(item.getStatus())) {
                holder.tv_state.setText("待审批");
                holder.tv_state.setTextColor(getResources().getColor(
                        R.color.tv_color_blue));
            } else if ("1".equals(item.getStatus())) {
                holder.tv_state.setText("已同意");
                holder.tv_state.setTextColor(getResources().getColor(
                        R.color.tv_color_green));
            } else {
                holder.tv_state.setText("不同意");
                holder.tv_state.setTextColor(getResources().getColor(
                        R.color.tv_color_red));
            }

            // The listener is set on every bind, so it captures the current row's item rather than
            // the one a recycled view first showed.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("ID", item.getId());
                    intent.setClass(ActivityApplyActivity.this,
                            ActivityApplyInfoActivity.class);
                    ActivityApplyActivity.this.startActivityForResult(
                            intent, 200);
                }
            });

            return convertView;
        }

    }

    private static class ViewHolder {
        LinearLayout ll;
        TextView tv_theme;
        TextView tv_money;
        TextView tv_date;
        TextView tv_state;
    }

    /**
     * Stops both the refresh and load-more indicators of the XListView.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    /**
     * After a 500 ms delay, clears the list and adapter and reloads page 1. onLoad runs right
     * after the request is sent, so the indicator stops before the response arrives.
     */
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mList.clear();
                page = 1;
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
        // After 500 ms, advances page and fetches it; a failed fetch steps page back in loadMore's
        // failure handler.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                page++;
                loadMore();
                onLoad();
            }
        }, 500);
    }
}
