/*
 * Shows the notifications for the user and company ids read from SharedPrefUtil in a
 * pull-to-refresh list, loads them page by page from a server, and lets the user filter by
 * category or mark everything read. load fetches one page for the current category (param) and
 * page number. paint then replaces mList, or paintMore appends to it. MyAdapter and the activity
 * share that same mList object, so clearing or flagging entries through either one changes both.
 * Tapping a row marks it read locally and on the server, then maps its numeric type and
 * manage_status to a detail screen opened with request code 300. Returning from that screen
 * reloads page one of category "0".
 */
package com.elvidor.hfhp.activity.message;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.elvidor.hfhp.activity.work.attendance_new.AkikoApplyApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.ApplyLeaveNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.BusinessApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.BusinessCardApplyApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.EntertainApplyApprovalInfoActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.OverTimeApplyDetailNewActivity;
import com.elvidor.hfhp.activity.work.attendance_new.PaidLeaveApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.ReqOutApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.SignAbortNewDetailActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.BillingApplyApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.MoneyPreApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.MoneyReimburApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.PayApplyApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.car_manager.CarApplayDetialActivity;
import com.elvidor.hfhp.activity.work.comp_announcement.CompAnnounInfoActivity;
import com.elvidor.hfhp.activity.work.contract.ContractDetailNewActivity;
import com.elvidor.hfhp.activity.work.metting.BookMettingRoomInfoActivity02;
import com.elvidor.hfhp.activity.work.personnal_office.ActivityApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AdjustmentApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.CitifiBorrowCardApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.DepartureApplyNewApplyDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.PositiveApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.RecruitmentApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.SalaryApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.SynthesisApplyDetailActivity;
import com.elvidor.hfhp.activity.work.report.ReportInfoActivity;
import com.elvidor.hfhp.activity.work.schedule.ScheduleNewDetailActivity;
import com.elvidor.hfhp.activity.work.task.TaskNewDetialActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.SystemMessageBean;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.view.mListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar, the mark-all-read text and the filter area. It
 * is also the XListView listener for pull-down refresh and pull-up load-more. Both list callbacks
 * post their work to mHandler with a 500 ms delay rather than running it at once.
 */
public class SystemNotificationActivity04 extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Per-thread holder for the SimpleDateFormat used by getDateFormat. SimpleDateFormat keeps
     * mutable parse state, so each thread lazily gets its own instance instead of sharing one
     * static formatter.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();
    private XListView lv;
    /**
     * Rows shown on screen. paint passes this same list to each new MyAdapter, and update hands it
     * back again, so the adapter's data and mList are one object. Any add, clear or setFlag here
     * is what the list shows after the next notifyDataSetChanged.
     */
    private List<SystemMessageBean> mList = new ArrayList<SystemMessageBean>();
    /**
     * Set by paint after the first successful page-one reply. onLoadMore treats null as "nothing
     * painted yet" and requests page one in replace mode instead of appending.
     */
    MyAdapter adapter;
    /**
     * Category adapter built by sysChoosetype once the category reply arrives; typeDialog attaches
     * it to the picker's list each time the picker opens.
     */
    MyTypeAdapter adapter01;
    Context context;
    private TextView tv_title;
    private LinearLayout ll_goback;
    private TextView tv_read_all;
    private TextView tv_high_choose;
    /**
     * True while the category picker is closed. onClick opens the picker only when this is true.
     * The picker's item click, key handler and dismiss listener each set it back, so repeated taps
     * on the filter area cannot stack dialogs.
     */
    private boolean isTime = true;
    private ImageView img_choose;
    /**
     * True while the mark-all-read confirmation is not showing. It is set false when the
     * confirmation opens and back to true by either of its buttons.
     */
    private boolean isCheck = true;
    private LinearLayout ll_gaoji;
    String status = "";
    // 刷新UI的Handler
    private Handler mHandler = new Handler();
    View view;
    private LinearLayout ll_noData;
    int screenWidth;
    /**
     * Category entries from the category reply. sysChoosetype replaces the whole list, and the
     * picker's click handler reads key by the tapped position.
     */
    List<Item> typeList = new ArrayList<Item>();
    ViewGroup.LayoutParams para;
    /**
     * One-based page number sent with every list request. It is reset to 1 before full reloads and
     * raised by one in onLoadMore. paintMore checks it to decide whether to scroll toward the end.
     */
    int page = 1;
    /**
     * Captured once when the activity is created. getView compares each row's year against this
     * value, while IsToday and IsYesterday read the device clock on every call.
     */
    private Date date_nei = new Date();

    /**
     * Written by getView with the position being bound and by a row click with the tapped
     * position. The click handler reads it right after writing it to flag the tapped entry in
     * mList.
     */
    int pos;
    /**
     * Category sent as the list filter. It starts as "0", and refresh() and onActivityResult put
     * it back to "0". A pick in the category picker replaces it with that entry's key, and
     * onRefresh, onLoadMore and the mark-all reload all reuse whatever it currently holds.
     */
    String param = "0";
    /**
     * Four-character year prefix of the row most recently bound by getView; it is compared with
     * the creation year to choose the time format.
     */
    String time1 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_03);
        screenWidth = MathUtil.getPhonePX(this);
        context = this;
        initView();
        load(1, param);
        sysChoosetype();
    }

    /**
     * Looks up the views, sets the title text and wires every listener. The two headers that
     * onClick recolours, tv_read_all and tv_high_choose, are stored here, but only tv_read_all and
     * ll_gaoji get this activity as click listener.
     */
    private void initView() {
        lv = (XListView) findViewById(R.id.lv);
        tv_read_all = (TextView) findViewById(R.id.tv_no_read);
        tv_high_choose = (TextView) findViewById(R.id.tv_high_choose);
        img_choose = (ImageView) findViewById(R.id.img_choose);
        ll_gaoji = (LinearLayout) findViewById(R.id.ll_gaoji);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("系统通知");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        // 监听事件
        tv_read_all.setOnClickListener(this);
        ll_gaoji.setOnClickListener(this);
        // Enables pull-up loading on the XListView; together with the listener set next, this is
        // how onLoadMore is reached.
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        ll_goback.setOnClickListener(this);
    }

    /**
     * Reloads page one of category "0", dropping any filter chosen in the category picker.
     */
    public void refresh() throws Exception { // 刷新的数据
        param = "0";
        load(1, param);
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        // Both handled request codes do the same full reload: page back to 1, filter back to "0",
        // then a replace-mode load, so the rows reflect the server's state after the other screen
        // closes. 300 is the code used when a row opens a detail screen. Any other code is
        // ignored.
        switch (requestcode) {
            case 200:// 接收到这个请求码后刷新列表
                try {
                    page = 1;
                    param = "0";
                    load(1, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 300:
                try {
                    page = 1;
                    param = "0";
                    load(1, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.tv_no_read:// 点击全部已读按钮
                // isCheck keeps a second confirmation from opening while one is up; the
                // confirmation's buttons restore it.
                if (isCheck) {
                    tv_read_all.setTextColor(getResources().getColor(R.color.tv_color_red));
                    tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
                    img_choose.setImageResource(R.drawable.gary_xia);
                    isCheck = false;
                    dialog();
                }
                break;
            case R.id.ll_gaoji:
                // isTime is cleared after typeDialog returns. typeDialog only builds and shows the
                // picker, so the flag is already false by the time the user can interact with it.
                if (isTime) {
                    tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_red));
                    img_choose.setImageResource(R.drawable.red_up);
                    tv_read_all.setTextColor(getResources().getColor(R.color.tv_color_03));
                    typeDialog();
                    isTime = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fetches one page of notifications. With type 1 the reply replaces the list; this is used for
     * the first page, refresh and a filter change. With type 2 the reply is appended, which is
     * load-more. str is the category, while the page number is read from the page field when the
     * call is made. A ProgressDialog blocks the screen until one of the callbacks dismisses it.
     */
    public void load(final int type, String str) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Applies a 5000 ms timeout through AsyncHttpClient.setTimeout; a request that times out
        // ends in onFailure.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("category", str);
        // Sent as a GET query with user_id, company_id, category and page.
        params.put("page", page);
        // Declared final so both callbacks can dismiss it. Each callback dismisses it first, so
        // the dialog closes even when parsing throws afterwards.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.backend.example/apis/common/news-list01", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    // JsonUtil.isSuccess decides whether the reply counts as usable. The rows are
                    // then read from the "result" key and parsed by fastjson into
                    // SystemMessageBean objects.
                    if (JsonUtil.isSuccess(jo)) {
                        if (1 == type) {
                            // mList is cleared here and again inside paint, so a page-one reply
                            // always replaces the rows and never adds to them.
                            mList.clear();
                            List<SystemMessageBean> list = JSON.parseArray(jo.getString("result"), SystemMessageBean.class);
                            paint(list);
                        } else if (2 == type) {
                            List<SystemMessageBean> moreList = JSON.parseArray(jo.getString("result"), SystemMessageBean.class);
                            // An empty page returned for load-more leaves the rows and the adapter
                            // untouched, so reaching the end just stops adding rows.
                            if (moreList.size() != 0) {
                                paintMore(moreList);
                            }
                        }
                        // After either mode, an empty mList swaps the list for the empty-state
                        // view. For example, a category with no entries on page one shows
                        // ll_noData and hides lv.
                        if (mList.size() != 0) {
                            lv.setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_noData).setVisibility(View.GONE);
                        } else {
                            lv.setVisibility(View.GONE);
                            findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                        }
                    } else {
                        lv.setVisibility(View.GONE);
                        findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(SystemNotificationActivity04.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the parsed page into mList and builds a new MyAdapter around mList, replacing
     * whatever adapter the list had. This is the point where the adapter field first becomes
     * non-null.
     */
    private void paint(List<SystemMessageBean> list) {
        mList.clear();
        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }
        adapter = new MyAdapter(this, mList);
        lv.setAdapter(adapter);
    }

    /**
     * Appends a later page to mList. When page is above 1, it moves the selection to lv.getCount()
     * so the view jumps toward the end. Then it calls update with the same list to redraw.
     * Example: with 20 rows shown and 10 arriving, mList holds 30 entries before the adapter
     * redraws.
     */
    private void paintMore(List<SystemMessageBean> list) {
        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }
        if (1 != page) {
            lv.setSelection(lv.getCount());
        }
        adapter.update(mList);
    }

    /**
     * Tells the server that one notification, identified by its record id, has been read. The
     * reply is parsed and passed to isSuccess, but its outcome changes nothing here, because the
     * click handler has already flagged the row read locally before this call.
     */
    private void cancleRedPoint(String record_id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("record_id", record_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.backend.example/apis/common/cancel-red", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    JsonUtil.isSuccess(jo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    // The failure body is only parsed. A null or non-JSON body throws and is
                    // caught, and nothing is shown to the user.
                    new JSONObject(new String(bytes));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ends both the pull-down header and the pull-up footer animations of the XListView.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mList.clear();
                page = 1;
                if (adapter != null) {
                    // adapter is still null when no page one has been painted yet, for example
                    // after a failed first load, so clear is skipped in that case.
                    adapter.clear();
                }
                load(1, param);
                onLoad();
            }
        }, 500);

    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = adapter == null ? 1 : page + 1;
                load(adapter == null ? 1 : 2, param);
                onLoad();
            }
        }, 500);
    }

    /* 对话框 */
    private void dialog() {
        View view = View.inflate(this, R.layout.dialog_del_03, null);
        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        final Button tv_left = (Button) view.findViewById(R.id.tv_left);
        final Button tv_right = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("您确定要标记为全部已阅吗？");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog); // 创建自定义样式dialog
        dialog.setContentView(view); // 设置布局
        dialog.show(); // 显示对话框
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_read_all.setTextColor(getResources().getColor(R.color.tv_color_03));
                isCheck = true;
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The no-argument overload clears every unread mark on the server; the list
                // reloads only if that call reports success.
                cancleRedPoint();
                tv_read_all.setTextColor(getResources().getColor(R.color.tv_color_03));
                isCheck = true;
                dialog.cancel();
            }
        });

    }

    /**
     * Marks all notifications read for the stored user and company. On a success reply it resets
     * page to 1 and reloads page one with the current filter, so the rows come back with the
     * server's read flags. A failure shows only a toast, and a non-success reply changes nothing.
     */
    public void cancleRedPoint() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.backend.example/apis/common/cancel-all-red", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(jo)) {
                        // page is reset before load because load sends the page field as it
                        // stands.
                        page = 1;
                        load(1, param);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(SystemNotificationActivity04.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the category list for the picker. On success it replaces typeList and rebuilds
     * adapter01 around it. On a non-success reply, or on a parse error, nothing changes. On
     * failure the only effect is the toast.
     */
    public void sysChoosetype() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.backend.example/apis/common/news-type", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(jo)) {
                        // fastjson fills Item's public key and value fields by name; the new list
                        // object replaces typeList, and the adapter built next wraps that same
                        // object.
                        typeList = JSON.parseArray(jo.getString("result"), Item.class);
                        adapter01 = new MyTypeAdapter(SystemNotificationActivity04.this, typeList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(SystemNotificationActivity04.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the category picker built from dialog_system_type, using adapter01 for its rows and
     * typeList for the click lookup. Every way of closing the picker resets the header colour, the
     * arrow image and isTime.
     */
    private void typeDialog() {
        View view = View.inflate(this, R.layout.dialog_system_type, null);
        // This local lv is the picker's own list and shadows the activity's lv field inside this
        // method; the notification list itself is not touched here.
        final mListView lv = (mListView) view.findViewById(R.id.lv);
        lv.setAdapter(adapter01);
        final Dialog dialog = new Dialog(this, R.style.friend_dialog); // 创建自定义样式dialog
        dialog.setContentView(view); // 设置布局
        // Taps outside the picker do not close it; it closes through an item tap, a key press or
        // dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(); // 显示对话框
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                param = typeList.get(position).key;
                page = 1;
                load(1, typeList.get(position).key);
                tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
                img_choose.setImageResource(R.drawable.gary_xia);
                isTime = true;
                dialog.dismiss();
            }

        });
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
                    img_choose.setImageResource(R.drawable.gary_xia);
                    isTime = true;
                    dialog.dismiss();
                    return false;
                }
            }
        });

        // Repeats the header reset on every dismiss, which also covers the dismiss() call made
        // after an item tap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
                img_choose.setImageResource(R.drawable.gary_xia);
                isTime = true;
            }
        });

    }

    /**
     * Adapter over the notification rows. Its data reference is mList on every path that builds or
     * updates it, so the outer class and the adapter see the same entries. getView also installs
     * each row's click handling and navigation.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<SystemMessageBean> data;

        MyAdapter(Context context, List<SystemMessageBean> list) {
            mContext = context;
            data = list;
        }

        /**
         * Replaces the data reference and redraws. Callers pass mList, which is already the data
         * list, so the call mainly triggers notifyDataSetChanged.
         */
        public void update(List<SystemMessageBean> moreList) {
            this.data = moreList;
            this.notifyDataSetChanged();
        }

        /**
         * Empties data, which is mList itself, then redraws through the outer adapter field.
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

        /**
         * Reuses rows through the vh holder stored as the view tag, so findViewById runs once per
         * inflated row. It then fills in the title, time, content, unread dot and type icon. A new
         * click listener is installed on every bind, so the listener always refers to the item the
         * row now shows.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SystemMessageBean item = (SystemMessageBean) getItem(position);
            vh viewHolder = null;
            // Overwritten on every bind, so outside the click handler pos holds only the last
            // bound position.
            pos = position;
            if (convertView == null) {
                viewHolder = new vh();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_system_notify, null);
                viewHolder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
                viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.img_show_ornot = (ImageView) convertView.findViewById(R.id.img_show_ornot);
                viewHolder.img_banban = (ImageView) convertView.findViewById(R.id.img_banban);
                viewHolder.rl_02 = (RelativeLayout) convertView.findViewById(R.id.rl_02);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (vh) convertView.getTag();
            }
            viewHolder.tv_msg_title.setText(item.getMessage());
            viewHolder.tv_message.setText(item.getTime());
            // Time display rule, assuming getTime returns at least 16 characters in the form
            // yyyy-MM-dd HH:mm. A row from a different year than date_nei shows characters 0 to
            // 10, which is yyyy-MM-dd. In the same year, today's rows show characters 11 to 16
            // (HH:mm), yesterday's rows show the 昨天 label, and older rows show characters 5 to 16
            // (MM-dd HH:mm).
            String now_year = DateUtil.formatDateToString(date_nei, "yyyy");
            time1 = item.getTime().substring(0, 4);
            if (now_year.equals(time1)) {
                try {
                    // IsToday and IsYesterday parse with yyyy-MM-dd, and DateFormat.parse(String)
                    // stops after the date part, so the trailing time is ignored. A ParseException
                    // leaves tv_message showing the full time string set above.
                    if (IsToday(item.getTime())) {
                        viewHolder.tv_message.setText(item.getTime().substring(11, 16));
                    } else if (IsYesterday(item.getTime())) {
                        viewHolder.tv_message.setText("昨天");
                    } else {
                        viewHolder.tv_message.setText(item.getTime().substring(5, 16));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                viewHolder.tv_message.setText(item.getTime().substring(0, 10));
            }

            // Content uses # as its line separator; each # becomes a newline before display.
            String content = item.getContent().replace("#", "\n");
            viewHolder.tv_content.setText(content);
            // 如果是未读，那么显示小红点，如果是已读，那么隐藏小红点
            if ("0".equals(item.getFlag())) {
                viewHolder.img_show_ornot.setVisibility(View.VISIBLE);
            } else if ("1".equals(item.getFlag())) {
                viewHolder.img_show_ornot.setVisibility(View.GONE);
            }

            // 设置图标
            if ("4".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_04);
            } else if ("5".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icon_3);
            } else if ("6".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_06);
            } else if ("7".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a7_8);
            } else if ("8".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a7_8);
            } else if ("9".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a9_10);
            } else if ("10".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a9_10);
            } else if ("11".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a11_12);
            } else if ("12".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a11_12);
            } else if ("13".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a13_14);
            } else if ("14".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a13_14);
            } else if ("15".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a15_16);
            } else if ("16".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a15_16);
            } else if ("17".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a17_18);
            } else if ("18".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a17_18);
            } else if ("19".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a19_20);
            } else if ("20".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a19_20);
            } else if ("21".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a21_22);
            } else if ("22".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a21_22);
            } else if ("23".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a23_24);
            } else if ("24".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a23_24);
            } else if ("25".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a25_26);
            } else if ("26".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a25_26);
            } else if ("27".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a27_28);
            } else if ("28".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a27_28);
            } else if ("29".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a29_30);
            } else if ("30".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a29_30);
            } else if ("31".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a31_32);
            } else if ("32".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a31_32);
            } else if ("33".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a33_34);
            } else if ("34".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a33_34);
            } else if ("35".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a35_36);
            } else if ("36".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a35_36);
            } else if ("37".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a37_38);
            } else if ("38".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a37_38);
            } else if ("39".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a39_40);
            } else if ("40".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a39_40);
            } else if ("41".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a41_42);
            } else if ("42".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a41_42);
            } else if ("43".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a43_44);
            } else if ("44".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a43_44);
            } else if ("45".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_45);
            } else if ("46".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_45);
            } else if ("47".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a46_47);
            } else if ("48".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.a46_47);
            } else if ("49".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_49);
            } else if ("50".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_50);
            } else if ("51".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_49);
            } else if ("52".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_50);
            } else if ("53".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_50);
            } else if ("54".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_50);
            } else if ("56".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_58);
            } else if ("57".equals(item.getType())) {
                viewHolder.img_banban.setImageResource(R.drawable.icona_58);
            }

            // A tap does these steps in order. It flags the row read in mList and redraws. It
            // builds an intent from the row's type. It sends the per-record read call. If a target
            // class was set, it opens the detail screen with request code 300, whose result
            // triggers the reload in onActivityResult. page is also reset to 1 here.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The type string must be a decimal integer; Integer.parseInt throws
                    // NumberFormatException otherwise, and nothing in this listener catches it.
                    int type = Integer.parseInt(item.getType());
                    Intent intent = new Intent();
                    String id = item.getItem_id();
                    pos = position;
                    // In the approval cases, manage_status picks the branch. "0" opens the screen
                    // with the applicant id, workflow id and node user id plus flag "0". "1" opens
                    // it with the item id and the row's own user id. Any other value sets no
                    // target class, so no screen opens.
                    String flag = item.getManage_status();
                    page = 1;
                    // pos was just set from position, so this flags the tapped entry; update
                    // redraws at once, so the unread dot disappears before the server call is
                    // sent.
                    mList.get(pos).setFlag("1");
                    adapter.update(mList);
                    switch (type) {
                        // Types 4, 5, 6 and 55 pass a single id extra to their screens. 4, 6 and
                        // 55 use the id read above, while 5 reads item_id from the item again.
                        case 4:
                            intent.putExtra("ID", id);
                            intent.setClass(mContext, CompAnnounInfoActivity.class);
                            break;
                        case 5:
                            intent.putExtra("item_id", item.getItem_id());
                            intent.setClass(mContext, ScheduleNewDetailActivity.class);
                            break;
                        case 6:
                            intent.putExtra("task_id", id);
                            intent.setClass(mContext, TaskNewDetialActivity.class);
                            break;
                        // From here up to 48, types come in pairs that open the same screen, and
                        // each pair branches on manage_status in the same way.
                        case 7:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                // In the "1" branch the flag extra is an empty string for some
                                // types and "1" for others. Types 12, 19, 21 to 28 and 41 to 46
                                // send "1". Keep each case's value as it is when editing, since
                                // paired types do not always match.
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
                            }
                            break;
                        case 8:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, ApplyLeaveNewDetailActivity.class);
                            }
                            break;
                        case 9:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
                            }
                            break;
                        case 10:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, ReqOutApplyNewDetailActivity.class);
                            }
                            break;
                        case 11:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
                            }
                            break;
                        case 12:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                // Unlike its pair 11, type 12 sends "1" here; the same split
                                // occurs between 19 and its pair 20.
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, BusinessApplyNewDetailActivity.class);
                            }
                            break;
                        case 13:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, SignAbortNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, SignAbortNewDetailActivity.class);
                            }
                            break;
                        case 14:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, SignAbortNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, SignAbortNewDetailActivity.class);
                            }
                            break;
                        case 15:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
                            }
                            break;
                        case 16:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, OverTimeApplyDetailNewActivity.class);
                            }
                            break;
                        case 17:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
                            }
                            break;
                        case 18:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, PaidLeaveApplyNewDetailActivity.class);
                            }
                            break;
                        case 19:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, ContractDetailNewActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, ContractDetailNewActivity.class);
                            }
                            break;
                        case 20:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, ContractDetailNewActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, ContractDetailNewActivity.class);
                            }
                            break;
                        // Types 21 to 28 route to the finance approval screens, and both types of
                        // each pair send "1" as the flag in this branch.
                        case 21:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, MoneyReimburApprovalInfoActivity03.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, MoneyReimburApprovalInfoActivity03.class);
                            }
                            break;
                        case 22:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, MoneyReimburApprovalInfoActivity03.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, MoneyReimburApprovalInfoActivity03.class);
                            }
                            break;
                        case 23:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, MoneyPreApprovalInfoActivity03.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, MoneyPreApprovalInfoActivity03.class);
                            }
                            break;
                        case 24:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, MoneyPreApprovalInfoActivity03.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, MoneyPreApprovalInfoActivity03.class);
                            }
                            break;
                        case 25:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, BillingApplyApprovalInfoActivity03.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, BillingApplyApprovalInfoActivity03.class);
                            }
                            break;
                        case 26:

                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, BillingApplyApprovalInfoActivity03.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, BillingApplyApprovalInfoActivity03.class);
                            }
                            break;

                        case 27:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, PayApplyApprovalInfoActivity03.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, PayApplyApprovalInfoActivity03.class);
                            }
                            break;

                        case 28:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, PayApplyApprovalInfoActivity03.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, PayApplyApprovalInfoActivity03.class);
                            }
                            break;

                        case 29:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
                            }
                            break;

                        case 30:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, AdjustmentApplyNewDetailActivity.class);
                            }
                            break;

                        case 31:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
                            }
                            break;

                        case 32:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, DepartureApplyNewApplyDetailActivity.class);
                            }
                            break;

                        case 33:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
                            }
                            break;

                        case 34:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, SalaryApplyNewDetailActivity.class);
                            }
                            break;

                        case 35:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
                            }
                            break;


                        case 36:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, RecruitmentApplyNewDetailActivity.class);
                            }
                            break;

                        case 37:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
                            }
                            break;

                        case 38:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, PositiveApplyNewDetailActivity.class);
                            }
                            break;

                        case 39:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
                            }
                            break;

                        case 40:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, ActivityApplyNewDetailActivity.class);
                            }
                            break;

                        case 41:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
                            }
                            break;

                        case 42:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, BusinessCardApplyApprovalInfoActivity02.class);
                            }
                            break;
                        case 43:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
                            }
                            break;
                        case 44:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, AkikoApplyApprovalInfoActivity02.class);
                            }
                            break;
                        case 45:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
                            }
                            break;
                        case 46:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "1");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, EntertainApplyApprovalInfoActivity02.class);
                            }
                            break;
                        case 47:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
                            }
                            break;
                        case 48:
                            if ("0".equals(flag)) {
                                intent.putExtra("userid", item.getApplicant_user_id());
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "0");
                                intent.putExtra("workflow_id", item.getWork_id());
                                intent.putExtra("workflow_node_userid", item.getWork_user_id());
                                intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
                            } else if ("1".equals(flag)) {
                                intent.putExtra("item_id", item.getItem_id());
                                intent.putExtra("flag", "");
                                intent.putExtra("userid", item.getUser_id());
                                intent.setClass(mContext, CitifiBorrowCardApplyNewDetailActivity.class);
                            }
                            break;
                        case 49:// 会议预定
                            intent.putExtra("room_time_id", item.getItem_id());
                            intent.setClass(mContext, BookMettingRoomInfoActivity02.class);
                            break;
                        // Types 50 and 52 pass the same four extras to ReportInfoActivity,
                        // including the report type and the fixed type value "1"; only the order
                        // of the putExtra calls differs.
                        case 50:
                            intent.putExtra("reportID", item.getItem_id());
                            intent.putExtra("type", "1");
                            intent.putExtra("userID", item.getUser_id());
                            intent.putExtra("reportType", item.getReport_type());
                            intent.setClass(mContext, ReportInfoActivity.class);
                            break;
                        case 51:// 会议撤销
                            intent.putExtra("room_time_id", item.getItem_id());
                            intent.setClass(mContext, BookMettingRoomInfoActivity02.class);
                            break;
                        case 52:
                            intent.putExtra("reportID", item.getItem_id());
                            intent.putExtra("reportType", item.getReport_type());
                            intent.putExtra("userID", item.getUser_id());
                            intent.putExtra("type", "1");
                            intent.setClass(mContext, ReportInfoActivity.class);
                            break;
                        // The two CarApplayDetialActivity types split by type rather than by
                        // manage_status. 53 always sends the workflow extras with flag "0", and 54
                        // always sends the row's user id with an empty flag.
                        case 53:
                            intent.putExtra("item_id", item.getItem_id());
                            intent.putExtra("userid", item.getApplicant_user_id());
                            intent.putExtra("flag", "0");
                            intent.putExtra("workflow_id", item.getWork_id());
                            intent.putExtra("workflow_node_userid", item.getWork_user_id());
                            intent.setClass(mContext, CarApplayDetialActivity.class);
                            break;
                        case 54:
                            intent.putExtra("item_id", item.getItem_id());
                            intent.putExtra("flag", "");
                            intent.putExtra("userid", item.getUser_id());
                            intent.setClass(mContext, CarApplayDetialActivity.class);
                            break;
                        case 55:// 任务通知
                            intent.putExtra("task_id", id);
                            intent.setClass(mContext, TaskNewDetialActivity.class);
                            break;
                        // 56 and 57 follow the same split for SynthesisApplyDetailActivity. 56
                        // sends flag "0" with the workflow ids; 57 sends flag "1" with only the
                        // item id.
                        case 56:
                            intent.putExtra("flag", "0");
                            intent.putExtra("item_id", item.getItem_id());
                            intent.putExtra("workflow_id", item.getWork_id());
                            intent.putExtra("workflow_node_userid", item.getWork_user_id());
                            intent.setClass(mContext, SynthesisApplyDetailActivity.class);
                            break;
                        case 57:
                            intent.putExtra("flag", "1");
                            intent.putExtra("item_id", item.getItem_id());
                            intent.setClass(mContext, SynthesisApplyDetailActivity.class);
                            break;
                        // Any other type leaves the intent without a component, so the check below
                        // skips startActivityForResult, though the row has already been flagged
                        // read.
                        default:
                            break;
                    }
                    // The per-record read call goes out for every tapped row, whether or not a
                    // screen opens.
                    cancleRedPoint(item.getRecord_id());
                    // getComponent is non-null only when a case called setClass.
                    if (intent.getComponent() != null) {
                        startActivityForResult(intent, 300);
                    }

                }
            });
            // The same view is returned with the new listener attached; the holder tag set on
            // first inflation stays with it for later reuse.
            return convertView;
        }

    }

    /**
     * Adapter for the category picker. getView reads from typeList rather than from its own mList,
     * and both refer to the same list because sysChoosetype builds this adapter right after
     * assigning typeList.
     */
    public class MyTypeAdapter extends BaseAdapter {
        Context mContext;
        List<Item> mList;

        MyTypeAdapter(Context context, List<Item> list) {
            mList = list;
            mContext = context;
        }

        public void clear() {
            mList.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds only each category's display value through the vh_schedule holder; the key stays
         * in typeList and is read by the picker's click handler.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Item item = typeList.get(position);
            vh_schedule viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_pos_per_01, null);
                viewHolder = new vh_schedule();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
                viewHolder.item_ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (vh_schedule) convertView.getTag();
            }
            viewHolder.tv_name.setText(item.value);

            return convertView;
        }
    }

    /**
     * Category entry parsed by fastjson from the category reply. key is what load sends as the
     * category filter, and value is the text shown in the picker.
     */
    public static class Item {
        public String key;
        public String value;

    }

    /* ViewHolder */
    private static class vh {
        TextView tv_msg_title; // 消息标题
        TextView tv_message; // 消息提示
        TextView tv_content; // 消息内容
        ImageView img_show_ornot; // 消息查看与否
        ImageView img_banban; // 装图标的盘
        RelativeLayout rl_02;
    }

    /**
     * Holder for category rows; item_ll is looked up and stored with the tag, while getView sets
     * only tv_name.
     */
    private static class vh_schedule {
        TextView tv_name;
        LinearLayout item_ll;
    }

    /**
     * Parses only the yyyy-MM-dd part of str_time and returns true when it falls on the current
     * calendar day, comparing year and day of year against the device clock in the default time
     * zone. Throws ParseException when the string does not start with a date in that form.
     */
    public static boolean IsToday(String str_time) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Calendar pre_sec = Calendar.getInstance();
        pre.setTime(new Date(System.currentTimeMillis()));
        pre_sec.setTime(getDateFormat().parse(str_time));
        if (pre_sec.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
            int diffDay = pre_sec.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
            if (0 == diffDay) {
                return true;
            }
        }
        return false;
    }

    /**
     * diffDay is the row's day of year minus today's, so -1 means yesterday, and both must fall in
     * the same calendar year. Example: with today on day 100, a row on day 99 gives -1 and returns
     * true. Because the years must match, a row from the last day of one year, checked on the
     * first day of the next, returns false.
     */
    public static boolean IsYesterday(String str_time) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Calendar pre_sec = Calendar.getInstance();
        pre.setTime(new Date(System.currentTimeMillis()));
        pre_sec.setTime(getDateFormat().parse(str_time));
        if (pre_sec.get(Calendar.YEAR) == pre.get(Calendar.YEAR)) {
            int diffDay = pre_sec.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);
            if (-1 == diffDay) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns this thread's yyyy-MM-dd formatter, creating it with Locale.CHINA the first time the
     * thread calls in.
     */
    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    /**
     * Strips markup in four passes: script blocks with their contents, then style blocks, then any
     * remaining tag, then whitespace. The order matters, because removing tags first would leave
     * script and style bodies behind as text. The last pass removes every whitespace character, so
     * words are joined. For example, "<b>a b</b>" becomes "ab".
     */
    public static String delHTMLTag(String htmlStr) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
        // The first alternative can match an empty string, but replaceAll still removes every run
        // of whitespace, so tabs, carriage returns and newlines are already covered by it.
        String regEx_space = "\\s*|\t|\r|\n"; // 定义空格回车换行符
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签
        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签
        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll(""); // 过滤html标签
        Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll(""); // 过滤空格回车标签
        return htmlStr.trim(); // 返回文本字符串
    }

}
