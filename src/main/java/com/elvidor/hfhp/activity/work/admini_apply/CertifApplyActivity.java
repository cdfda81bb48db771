/*
 * Shows a paged list of the current user's certificate-borrowing applications, fetched from a
 * paper-list endpoint with the user id, company id, page number and a status filter. load()
 * fetches a page and rebuilds the adapter, while loadMore() appends the next page to the shared
 * mList through paintMore. Both read the page and type fields, which the pull-to-refresh,
 * load-more and filter-popup handlers set before calling them. The title bar opens the status
 * filter popup or the add screen, and tapping a row opens the detail screen. Both screens are
 * started with request code 200, and a RESULT_OK return reloads page one.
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
import com.elvidor.hfhp.beans.AkikoApplyBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 证件借用申请
 */
public class CertifApplyActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private TextView tv_title;

    private LinearLayout ll_goback, ll_right, ll_title;
    private ImageView img_titleDown;
    XListView listview;

    MyAdapter adapter;

    /**
     * Shared row list: load() replaces it wholesale, paintMore appends to it, and the adapter
     * built by paint holds this same list rather than a copy.
     */
    List<AkikoApplyBean> mList = new ArrayList<>();

    private Handler mHandler = new Handler();

    /**
     * One-based page number: load() is always called with it reset to 1, onLoadMore increments it
     * before loadMore(), and a failed loadMore rolls it back.
     */
    int page = 1;
    /**
     * Status filter sent as "type" and chosen from the popup: "0" all, "1" waiting for approval,
     * "2" agreed, "3" not agreed.
     */
    String type = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_reimbur);
        // initView must run before initEvent, because initEvent attaches listeners to the
        // title-bar and list views that initView and doTitle look up.
        initView();
        initEvent();
        //预加载
        load();
    }


    private void initView() {
        doTitle();
        listview = (XListView) findViewById(R.id.lv);
    }

    private void initEvent() {
        // Enables the footer whose pull triggers onLoadMore.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);

        ll_title.setOnClickListener(this);
        ll_goback.setOnClickListener(this);
        ll_right.setOnClickListener(this);
    }

    private void doTitle() {

        ll_title = (LinearLayout) findViewById(R.id.titlebar_ll);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("证件借用");

        img_titleDown = (ImageView) findViewById(R.id.titlebar_Imgdown);
        img_titleDown.setVisibility(View.VISIBLE);

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ll_right.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the page named by page (1 on every call path) and replaces the list with the
     * result. An empty result or a non-success reply hides the list and shows the ll_noData
     * placeholder. A blocking progress dialog stays up until either callback dismisses it.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);
        params.put("type", type);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/paper/paper-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(json)) {
                        // mList is cleared and then replaced by the new list fastjson returns, so
                        // the existing adapter no longer holds it and paint must build a new one.
                        mList.clear();
                        mList = JSON.parseArray(json.getString("result"), AkikoApplyBean.class);
                        if (mList.size() == 0) {
                            listview.setVisibility(View.GONE);
                            findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                        } else {
                            // paint wraps the freshly parsed mList in a new adapter.
                            paint(mList);
                            listview.setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_noData).setVisibility(View.GONE);
                        }
                    } else {
                        if ("没有数据记录".equals(json.getString("message"))) {

                        }
                        // Any non-success reply clears the list and shows the empty placeholder,
                        // whatever its message text.
                        mList.clear();
                        listview.setVisibility(View.GONE);
                        findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                Toast.makeText(CertifApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void paint(List<AkikoApplyBean> list) {
        adapter = new MyAdapter(this, mList);
        listview.setAdapter(adapter);
    }

    /**
     * Sends the same request as load() for the page onLoadMore has already advanced to. On success
     * the rows are appended instead of replacing the list, and a non-success reply leaves the list
     * unchanged.
     */
    private void loadMore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("page", page);
        params.put("type", type);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/paper/paper-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(json)) {
                        List<AkikoApplyBean> items = new ArrayList<AkikoApplyBean>();
                        items = JSON.parseArray(json.getString("result"), AkikoApplyBean.class);
                        paintMore(items);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                dlg.dismiss();
                // Undoes the increment from onLoadMore so the next attempt asks for the same page
                // again; the guard keeps page from dropping below 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(CertifApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Appends the new rows to mList in order, then notifies the adapter. It relies on the adapter
     * that paint created during load(), whose data list is mList itself.
     */
    private void paintMore(List<AkikoApplyBean> list) {
        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }
        // For later pages the list is moved to the position equal to its current count, which is
        // read before update() adds the new rows.
        if (1 != page) {
            listview.setSelection(listview.getCount());
        }
        adapter.update(mList);
    }

    /**
     * 弹出按审批状态筛选列表的菜单
     *
     * @param view 菜单显示的锚点
     */
    private void showPopupWindow(View view) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_apply_type, null);
        Intent intent = new Intent();
        // The last argument makes the popup focusable, so it receives Back and touches outside its
        // bounds.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        TextView tv_all = (TextView) contentView.findViewById(R.id.tv_all);
        TextView tv_wait_sign = (TextView) contentView
                .findViewById(R.id.tv_wait_sign);
        TextView tv_agreed = (TextView) contentView.findViewById(R.id.tv_agreed);
        TextView tv_dont_agree = (TextView) contentView
                .findViewById(R.id.tv_dont_agree);
        // The first option keeps its layout text, and the other three get the approval-state
        // strings.
        tv_wait_sign.setText(R.string.wait_approval);
        tv_agreed.setText(R.string.agree);
        tv_dont_agree.setText(R.string.disagree);

        // Each of the four options sets its own type, resets to page 1, reloads and then closes
        // the popup. With "2", for example, the request is sent with type=2 and page=1.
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

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_bg));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(view, 0, 15);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns cause a reload; a cancelled add or detail screen leaves the list
        // as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 200 is used both for the add screen and for row taps, so an OK return from either
        // reloads page one with the current filter.
        if (requestCode == 200) {
            page = 1;
            load();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.titlebar_left_ll:
                ActivityUtil.finish(CertifApplyActivity.this);
                break;
            case R.id.titlebar_right_ll:
                intent.setClass(this, AddCertifApplyActivity.class);
                startActivityForResult(intent, 200);
                break;

            // The title bar is both the tap target and the anchor under which the filter popup
            // drops down.
            case R.id.titlebar_ll:
                showPopupWindow(ll_title);
                break;

        }
    }

    /**
     * Stops both XListView indicators. The refresh and load-more runnables call it right after
     * starting their request, so the indicators stop before the response arrives while the
     * progress dialog covers the wait.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // After a 500 ms delay, clears the rows and the adapter, resets to page 1 and reloads with
        // the current filter.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mList.clear();
                page = 1;
                // 首次加载失败时还没有适配器
                if (adapter != null) {
                    adapter.clear();
                }
                load();
                onLoad();
            }
        }, 500);
    }

    //加载更多
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before the request; loadMore's failure handler steps it
                // back.
                page++;
                loadMore();
                onLoad();
            }
        }, 500);
    }


    /**
     * Binds AkikoApplyBean rows. It keeps a reference to the list it is given, so changes made to
     * mList show up once notifyDataSetChanged runs.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<AkikoApplyBean> data;

        MyAdapter(Context context, List<AkikoApplyBean> data) {
            this.mContext = context;
            this.data = data;
        }

        public void update(List<AkikoApplyBean> data) {
            this.data = data;
            notifyDataSetChanged();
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
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AkikoApplyBean item = (AkikoApplyBean) getItem(position);
            ApplyViewHolder holder;
            // Only new rows are inflated and get their views cached in an ApplyViewHolder tag;
            // recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_akiko_apply, null);
                holder = new ApplyViewHolder();
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.tv_typeKey = (TextView) convertView.findViewById(R.id.item_tvTypeKey);
                holder.tv_type = (TextView) convertView.findViewById(R.id.item_tvType);
                holder.tv_sDate = (TextView) convertView.findViewById(R.id.item_tvSdate);
                holder.tv_eDate = (TextView) convertView.findViewById(R.id.item_tvEdate);
                holder.tv_date = (TextView) convertView.findViewById(R.id.item_tvApplyDate);
                holder.tv_state = (TextView) convertView.findViewById(R.id.item_tvState);
                convertView.setTag(holder);
            } else {
                holder = (ApplyViewHolder) convertView.getTag();
            }

            holder.tv_typeKey.setText("借用类型");
            holder.tv_type.setText(item.getPaper_type_name());
            holder.tv_sDate.setText(item.getUser_time());
            holder.tv_eDate.setText(item.getReturn_time());
            holder.tv_date.setText(item.getApply_time());

            // Status "0" is shown as pending in blue and "1" as agreed in green. Any other value,
            // null included, falls through to not agreed in red.
            if ("0".equals(item.getStatus())) {
                holder.tv_state.setText("待审批");
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
            } else if ("1".equals(item.getStatus())) {
                holder.tv_state.setText("已同意");
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
            } else {
                holder.tv_state.setText("不同意");
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
            }
            // The listener is rebuilt on every bind so that a recycled row opens its current item.
            // It passes that item's id as "ID" and uses request code 200.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("ID", item.getId());
                    intent.setClass(CertifApplyActivity.this, CertifApplyInfoActivity.class);
                    startActivityForResult(intent, 200);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's view lookups so getView does not repeat findViewById for recycled rows.
     */
    private static class ApplyViewHolder {
        LinearLayout itemLayout;
        TextView tv_typeKey, tv_type;
        TextView tv_sDate, tv_eDate;
        TextView tv_date, tv_state;
    }
}
