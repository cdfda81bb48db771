/*
 * Shows one user's punch records for a chosen month in a pull-to-refresh list, with a header that
 * sums late, early-leave, absence and leave counts for two periods. onCreate reads the user ID
 * from the launching intent and then calls load() for the month's records and loadNum() for the
 * header counts; both are asynchronous HTTP requests whose callbacks update the views. The month
 * field, set first in initView and later by the picker, decides which records load() asks for.
 * Records are kept in mList, which MyAdapter draws as a timeline grouped by day, and tapping a row
 * opens PunchInfoActivity.
 */
package com.elvidor.hfhp.activity.work.signrecord;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AttendanceStatusBean;
import com.elvidor.hfhp.beans.SignBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.view.picktime.DatePickDialog;
import com.elvidor.hfhp.view.picktime.OnSureLisener;
import com.elvidor.hfhp.view.picktime.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements IXListViewListener so XListView can call onRefresh and onLoadMore when the user pulls
 * the list.
 */
public class SignInfoActivity extends BaseActivity implements XListView.IXListViewListener {

    private LinearLayout ll_goback; // 返回
    private TextView tv_title, titlebar_right_Txt; // 标题

    RelativeLayout rl_head;
    /**
     * One LayoutParams field that initView uses for the header and getView reuses for every row;
     * each time, its width is set to screenWidth.
     */
    ViewGroup.LayoutParams para_01;
    int screenWidth;

    /**
     * tv_01 to tv_05 show the first summary entry (period, late, early leave, absence, leave), and
     * tv_06 to tv_10 show the second.
     */
    TextView tv_01, tv_02, tv_03, tv_04, tv_05, tv_06, tv_07, tv_08, tv_09,
            tv_10;

    XListView listview;
    MyAdapter adapter;
    /**
     * Filter code sent only by loadMore; dialog() sets it to "1", "2" or "3".
     */
    String type = "0";
    String userID = "";
    /**
     * load() points this field at a newly parsed list, so the adapter must be rebuilt by paint()
     * to see the new reference.
     */
    List<SignBean> mList = new ArrayList<SignBean>();
    private Handler mHandler = new Handler();

    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_info);

        // Must run before initView, which stretches the header to this width.
        screenWidth = MathUtil.getPhonePX(SignInfoActivity.this);

        userID = getIntent().getStringExtra("userID");

        // initView must run before load(), because it sets month to the current month and finds
        // the list view that initEvent and the callbacks use.
        initView();
        initEvent();
        load();
        loadNum();
    }

    /**
     * Formats the current time as a four-digit year, a dash and a two-digit month, the same
     * pattern the picker uses, so both produce values of one shape for the month parameter.
     */
    private String getSystemTim() {
        long mislong = System.currentTimeMillis();
        Date mydate = new Date(mislong);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        return formatter.format(mydate);
    }

    private void initView() {
        doTitle();
        month = getSystemTim();
        listview = (XListView) findViewById(R.id.lv);

        rl_head = (RelativeLayout) findViewById(R.id.xlistview_header_content);
        para_01 = rl_head.getLayoutParams();
        para_01.width = screenWidth;
        rl_head.setLayoutParams(para_01);

        tv_01 = (TextView) findViewById(R.id.tv_01);
        tv_02 = (TextView) findViewById(R.id.tv_02);
        tv_03 = (TextView) findViewById(R.id.tv_03);
        tv_04 = (TextView) findViewById(R.id.tv_04);
        tv_05 = (TextView) findViewById(R.id.tv_05);
        tv_06 = (TextView) findViewById(R.id.tv_06);
        tv_07 = (TextView) findViewById(R.id.tv_07);
        tv_08 = (TextView) findViewById(R.id.tv_08);
        tv_09 = (TextView) findViewById(R.id.tv_09);
        tv_10 = (TextView) findViewById(R.id.tv_10);

        // Hides the filter icon, so the title-bar text set in doTitle is the visible way to change
        // what is shown.
        findViewById(R.id.img_select).setVisibility(View.GONE);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        titlebar_right_Txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        titlebar_right_Txt.setVisibility(View.VISIBLE);
        titlebar_right_Txt.setText("筛选");
        tv_title.setText("打卡详情");

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll); // 返回
        ll_goback.setVisibility(View.VISIBLE);
        // The right title text opens the month picker.
        titlebar_right_Txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeDialog();
            }
        });
    }

    /**
     * Builds a year-month picker limited by setYearLimt(5). On confirm it formats the chosen date
     * as "yyyy-MM", stores it in month and calls load(), which replaces the whole list; page is
     * left as it is.
     */
    private void timeDialog() {
        DatePickDialog dialog = new DatePickDialog(SignInfoActivity.this);
        // 设置上下年分限制
        dialog.setYearLimt(5);
        // 设置标题
        dialog.setTitle("选择时间");
        // 设置类型
        dialog.setType(DateType.TYPE_YM);
        // 设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM");
        // 设置选择回调
        dialog.setOnChangeLisener(null);
        // 设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {

            @Override
            public void onSure(Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                String str = sdf.format(date);
                month = str;
                load();
            }
        });
        dialog.show();
    }

    private void initEvent() {
        // Turns on the list footer; together with the listener below, pulls on the list reach
        // onRefresh and onLoadMore.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
    }

    /**
     * Fetches the header summary with the keys "userid" and "companyid". load() uses "user_id" and
     * "company_id" instead. The reply's "result" array must hold at least two entries.
     */
    private void loadNum() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", userID);
        params.put("companyid", SharedPrefUtil.getCompID());
        client.get("http://app.service.example/apis/user/attendance-record", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        try {
                            JSONObject json = new JSONObject(new String(
                                    responseBody));
                            // Entry 0 fills the first row of labels and entry 1 fills the second.
                            // With only one entry, the first five labels are set and then
                            // list.get(1) throws, which the catch below absorbs, so the second row
                            // keeps its old text.
                            if (JsonUtil.isSuccess(json)) {
                                List<AttendanceStatusBean> list = new ArrayList<AttendanceStatusBean>();
                                list = JSON.parseArray(
                                        json.getString("result"),
                                        AttendanceStatusBean.class);
                                tv_01.setText(list.get(0).getTime());
                                tv_02.setText("迟到" + list.get(0).getLate() + "次");
                                tv_03.setText("早退" + list.get(0).getLeave() + "次");
                                tv_04.setText("缺勤" + list.get(0).getAbsence()
                                        + "次");
                                tv_05.setText("请假" + list.get(0).getVacate()
                                        + "次");

                                tv_06.setText(list.get(1).getTime());
                                tv_07.setText("迟到" + list.get(1).getLate() + "次");
                                tv_08.setText("早退" + list.get(1).getLeave() + "次");
                                tv_09.setText("缺勤" + list.get(1).getAbsence()
                                        + "次");
                                tv_10.setText("请假" + list.get(1).getVacate()
                                        + "次");
                            } else {
                                // A reply that JsonUtil.isSuccess rejects is handed to
                                // JsonUtil.toastWrongMsg, and the labels stay unchanged.
                                JsonUtil.toastWrongMsg(SignInfoActivity.this,
                                        json);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        // On a network failure only a toast is shown, and the header keeps its
                        // previous text.
                        Toast.makeText(SignInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Month sent to the records request, in "yyyy-MM" form; initView and the picker's confirm
     * callback set it.
     */
    private String month = "";

    /**
     * Loads one month of records for userID. A modal progress dialog covers the request, and each
     * callback dismisses it first, so an exception thrown later while parsing still leaves it
     * closed.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", userID);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("month", month);
        final ProgressDialog dlg = ProgressDialog.show(SignInfoActivity.this,
                "", "请稍等");

        client.get("http://app.service.example/apis/user/punch-record03", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(
                                    responseBody));
                            if (JsonUtil.isSuccess(json)) {
                                // Empties the old list object, which the current adapter may still
                                // hold, and only then swaps mList for the freshly parsed list.
                                mList.clear();
                                mList = JSON.parseArray(json
                                        .getString("result"), SignBean.class);
                                // An empty result hides the list and shows the no-data layout. A
                                // non-empty result builds a new adapter over the new list.
                                if (mList.size() == 0) {
                                    listview.setVisibility(View.GONE);
                                    findViewById(R.id.ll_noData).setVisibility(
                                            View.VISIBLE);
                                } else {
                                    paint();
                                    listview.setVisibility(View.VISIBLE);
                                    findViewById(R.id.ll_noData).setVisibility(
                                            View.GONE);
                                }
                            } else {
                                boolean isTrue = "没有数据记录".equals(json
                                        .getString("message"));
                                // Any reply that JsonUtil.isSuccess rejects hides the list and
                                // shows the no-data layout, with no toast, whatever the message
                                // says.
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
                        // On a network failure the progress dialog closes, a toast is shown, and
                        // the list already on screen stays.
                        dlg.dismiss();
                        toast("请检查网络");
                    }
                });
    }

    /**
     * A new adapter is created on each successful load so that it wraps the current mList object.
     */
    private void paint() {
        adapter = new MyAdapter(SignInfoActivity.this, mList);
        listview.setAdapter(adapter);
    }

    /**
     * Requests one page of records with the keys userid, companyid, page and type, then appends
     * the result through paintMore. That step needs an adapter that an earlier paint() created.
     */
    private void loadMore() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", userID);
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("page", page);
        params.put("type", type);
        final ProgressDialog dlg = ProgressDialog.show(SignInfoActivity.this,
                "", "请稍等");

        client.get("http://app.service.example/apis/user/punch-record01", params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                            byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject json = new JSONObject(new String(
                                    responseBody));
                            if (JsonUtil.isSuccess(json)) {
                                List<SignBean> list = new ArrayList<SignBean>();
                                list = JSON.parseArray(
                                        json.getString("result"), SignBean.class);
                                paintMore(list);
                            } else {
                                JsonUtil.toastWrongMsg(SignInfoActivity.this,
                                        json);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        toast("请检查网络");
                    }
                });
    }

    /**
     * Appends the new records to mList and refreshes the adapter with mList. When mList is the
     * list the adapter already wraps, update just reassigns the same reference and notifies the
     * view.
     */
    private void paintMore(List<SignBean> list) {

        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }
        // Only pages after the first jump to the end of the list. For page 1 the view stays at the
        // top.
        if (1 != page)
            listview.setSelection(listview.getCount());
        adapter.update(mList);
    }

    /**
     * Shows a three-choice popup. Each choice sets type to "1", "2" or "3", resets page to 1,
     * calls load() and closes the popup.
     */
    private void dialog() {
        View dialogView = View.inflate(SignInfoActivity.this,
                R.layout.dialog_select_sign_type, null);

        LinearLayout ll_sign = (LinearLayout) dialogView
                .findViewById(R.id.ll_sign);
        LinearLayout ll_sign_out = (LinearLayout) dialogView
                .findViewById(R.id.ll_sign_out);
        LinearLayout ll_punch_out = (LinearLayout) dialogView
                .findViewById(R.id.ll_punch_out);

        final Dialog dialog = new Dialog(SignInfoActivity.this,
                R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();

        ll_sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = "1";
                page = 1;
                load();
                dialog.cancel();
            }
        });

        ll_sign_out.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = "2";
                page = 1;
                load();
                dialog.cancel();
            }
        });

        ll_punch_out.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = "3";
                page = 1;
                load();
                dialog.cancel();
            }
        });
    }

    /**
     * 停止刷新,加载
     */
    private void onLoad() {
        // Ends both the pull-to-refresh header and the load-more footer animations.
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The 500 ms delay is posted on the main-thread handler, so the list is cleared and
        // reloaded on the UI thread.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mList.clear();
                page = 1;
                if (adapter != null) {
                    // The adapter may not exist yet if no load has succeeded, hence the null
                    // check. Its data is often the same object as mList, so clearing it a second
                    // time does no harm.
                    adapter.clear();
                }
                load();
                // Stops the pull indicators right away, without waiting for load()'s reply; the
                // progress dialog covers the wait.
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Dispatches on view id. The back layout closes the screen through ActivityUtil, and the
     * filter icon opens the type dialog.
     */
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.titlebar_left_ll:
            ActivityUtil.finish(SignInfoActivity.this);
            break;
        case R.id.img_select:
            dialog();
            break;

        }
    }

    /**
     * Keeps a reference to the list it is given, not a copy, so changes to mList show up after the
     * view is notified.
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<SignBean> data;

        MyAdapter(Context context, List<SignBean> list) {
            this.mContext = context;
            this.data = list;
        }

        public void update(List<SignBean> list) {
            this.data = list;
            notifyDataSetChanged();
        }

        /**
         * Clears the wrapped list in place. It notifies through the outer adapter field, which is
         * this instance once paint() has run.
         */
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SignBean item = (SignBean) getItem(position);
            vh_schedule holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_sign_record02, null);

                holder = new vh_schedule();
                holder.v_02 = convertView.findViewById(R.id.item_v_02);
                holder.v_03 = convertView.findViewById(R.id.item_v_03);
                holder.tv_date = (TextView) convertView
                        .findViewById(R.id.item_tv_date);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.item_tv_time);
                holder.tv_type = (TextView) convertView
                        .findViewById(R.id.item_tv_type);
                holder.tv_device = (TextView) convertView
                        .findViewById(R.id.tv_device);
                holder.tv_addr = (TextView) convertView
                        .findViewById(R.id.item_tv_addr);
                holder.img_state = (ImageView) convertView
                        .findViewById(R.id.item_img_state);
                holder.iv_dw = (ImageView) convertView.findViewById(R.id.iv_dw);
                holder.ll_date = (LinearLayout) convertView
                        .findViewById(R.id.item_ll_date);
                holder.ll_address = (LinearLayout) convertView
                        .findViewById(R.id.ll_address);
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.item_rl);
                convertView.setTag(holder);
            } else {
                holder = (vh_schedule) convertView.getTag();
            }

            // Gives the date bar and the row container the same params object, both sized to the
            // screen width.
            para_01 = holder.ll_date.getLayoutParams();
            para_01.width = screenWidth;
            holder.ll_date.setLayoutParams(para_01);
            holder.rl.setLayoutParams(para_01);
            holder.tv_date.setText(item.getDay());
            holder.tv_type.setText(item.getTypename());

            // Falls back to a fixed "unknown device" text when the record has no device name.
            if (StringUtils.notBlank(item.getDrivers())) {
                holder.tv_device.setText("来自于" + item.getDrivers());
            } else {
                holder.tv_device.setText("来自于未知设备");
            }

            // A blank type hides the address and device rows. Type "7" puts getTime() in the
            // address slot and hides the location icon. Any other type shows the time in
            // parentheses and the punch address.
            String type = item.getType();
            if (StringUtils.isBlank(type)) {
                holder.ll_address.setVisibility(View.GONE);
                holder.tv_time.setText("");
                holder.tv_device.setVisibility(View.GONE);
            } else if (type.equals("7")) {
                holder.ll_address.setVisibility(View.VISIBLE);
                holder.iv_dw.setVisibility(View.GONE);
                holder.tv_addr.setText(item.getTime());
                holder.tv_time.setText("");
                holder.tv_device.setVisibility(View.GONE);
            } else {
                holder.ll_address.setVisibility(View.VISIBLE);
                holder.iv_dw.setVisibility(View.VISIBLE);
                holder.tv_time.setText("(" + item.getTime() + ")");
                holder.tv_addr.setText(item.getPunch_address());
                holder.tv_device.setVisibility(View.VISIBLE);
            }

            // Statuses "2", "3" and "6" colour the time and type red with a red dot, and a place
            // error of "2" also turns the address red. For other statuses the row is green, but a
            // place error of "2" still gives a red dot and a red address.
            String status = item.getStatus();
            if ("2".equals(status) || "3".equals(status) || "6".equals(status)) {
                holder.tv_time.setTextColor(getResources().getColor(
                        R.color.tv_color_red));
                holder.tv_type.setTextColor(getResources().getColor(
                        R.color.tv_color_red));
                holder.img_state.setImageResource(R.drawable.circle_red);
                if ("2".equals(item.getPlace_error())) {
                    holder.tv_addr.setTextColor(getResources().getColor(
                            R.color.tv_color_red));
                } else {
                    holder.tv_addr.setTextColor(getResources().getColor(
                            R.color.tv_color_01));
                }
            } else {
                holder.tv_time.setTextColor(getResources().getColor(
                        R.color.tv_color_green));
                holder.tv_type.setTextColor(getResources().getColor(
                        R.color.tv_color_green));
                holder.img_state.setImageResource(R.drawable.circle_green);
                if ("2".equals(item.getPlace_error())) {
                    holder.img_state.setImageResource(R.drawable.circle_red);
                    holder.tv_addr.setTextColor(getResources().getColor(
                            R.color.tv_color_red));
                } else {
                    holder.img_state.setImageResource(R.drawable.circle_green);
                    holder.tv_addr.setTextColor(getResources().getColor(
                            R.color.tv_color_01));
                }
            }

            // The date bar shows on the first row and wherever the day differs from the row above.
            // For days A, A, B, rows 0 and 2 show it and row 1 hides it. A null day, or the text
            // "null", leaves the recycled visibility as it was.
            String date = item.getDay();
            if (!"null".equals(date) && date != null) {
                if (position == 0) {
                    holder.ll_date.setVisibility(View.VISIBLE);
                } else {
                    if (!"null".equals(data.get(position - 1))
                            && date.equals(data.get(position - 1).getDay())) {
                        holder.ll_date.setVisibility(View.GONE);
                    } else {
                        holder.ll_date.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The connector views v_02 and v_03 show only when the next row has the same day, and
            // the last row always hides them. For size 3 at position 1, 3 − 1 = 2 ≥ 2, so the day
            // of row 2 is compared.
            if (position ==  mList.size()-1){
                holder.v_02.setVisibility(View.INVISIBLE);
                holder.v_03.setVisibility(View.INVISIBLE);
            }else if ((mList.size() - position) >= 2) {
                if (date != null && date.equals(data.get(position+1).getDay())){
                    holder.v_02.setVisibility(View.VISIBLE);
                    holder.v_03.setVisibility(View.VISIBLE);
                }else {
                    holder.v_02.setVisibility(View.INVISIBLE);
                    holder.v_03.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.v_02.setVisibility(View.INVISIBLE);
                holder.v_03.setVisibility(View.INVISIBLE);
            }
            // Opens PunchInfoActivity with the record's type as "flag" and its id as "punchID".
            // The "userID" extra comes from SharedPrefUtil, not from the userID field of this
            // screen.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("flag", item.getType());
                    intent.putExtra("userID", SharedPrefUtil.getUserID());
                    intent.putExtra("punchID", item.getId());
                    intent.setClass(SignInfoActivity.this,
                            PunchInfoActivity.class);
                    startActivity(intent);
                }
            });

            return convertView;

        }

    }

    /**
     * Caches the child views of one row so that recycled rows skip findViewById.
     */
    private static class vh_schedule {
        TextView tv_date, tv_time, tv_type, tv_addr,tv_device;
        ImageView img_state,iv_dw;
        RelativeLayout rl;
        LinearLayout ll_date, ll_address;
        View v_02, v_03;
    }

}
