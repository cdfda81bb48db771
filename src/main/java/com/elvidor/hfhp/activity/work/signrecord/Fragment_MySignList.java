/*
 * Shows the signed-in user's punch records for one month as a list grouped by day, and offers
 * entry points for signing in, signing out and field punches. onCreateView registers the fragment
 * with EventBus, finds the views, wires the listeners and calls load(). load() fetches the month's
 * records, replaces mList with the parsed result, and paint() attaches a new MyAdapter over that
 * list. The month changes when a SigndateEntity event arrives, which triggers a reload.
 * Pull-to-refresh, and an OK result from any sign activity started with request code 200, also
 * call load(). MyAdapter reads the fragment's mList, screenWidth and listPosttion directly, so the
 * adapter and the fragment share that state.
 */
package com.elvidor.hfhp.activity.work.signrecord;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.elvidor.hfhp.activity.entity.SigndateEntity;
import com.elvidor.hfhp.activity.home.SignActivity;
import com.elvidor.hfhp.activity.home.SignOutActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.beans.AttendanceStatusBean;
import com.elvidor.hfhp.beans.SignBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Acts as the click listener for img_select and ll_sendSignList, and as the XListView refresh and
 * load-more listener.
 */
public class Fragment_MySignList extends Fragment implements OnClickListener,
        XListView.IXListViewListener {
    private ImageView img_select;
    XListView listview;
    ViewGroup.LayoutParams para, para_01;
    RelativeLayout rl_head;
    /**
     * Pixel width from MathUtil.getPhonePX, set in onCreateView before initView. The header, the
     * dialog and every row size themselves from it, so any read before onCreateView sees 0.
     */
    int screenWidth;
    /**
     * Null until the first non-empty load reaches paint(), so callers check it or reach it only
     * after paint().
     */
    MyAdapter adapter;
    View view;
    TextView tv_01, tv_02, tv_03, tv_04, tv_05, tv_06, tv_07, tv_08, tv_09,
            tv_10;
    String type = "0";
    /**
     * Starts true; setUserVisibleHint flips it to false the first time the fragment becomes
     * visible and never sets it back.
     */
    Boolean IsFirst = true;
    /**
     * load() replaces this reference with the freshly parsed list. An adapter built earlier keeps
     * pointing at the old list object until paint() creates a new adapter.
     */
    List<SignBean> mList = new ArrayList<SignBean>();
    /**
     * Created when the fragment is constructed, so onRefresh posts its delayed work to that
     * thread's looper, normally the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * page starts at 1, and refresh and onActivityResult reset it to 1; paintMore only jumps to
     * the list end when page is not 1. listPosttion holds the last tapped row and is reset to 0 on
     * refresh.
     */
    int page = 1, listPosttion;
    LinearLayout ll_sendSignList;
    /**
     * Sent as the month request parameter in "yyyy-MM" form. initView sets it to the current
     * month, and a SigndateEntity event overwrites it.
     */
    private String month = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before initView, which stretches the list header to this width.
        screenWidth = MathUtil.getPhonePX(getActivity());
        view = inflater.inflate(R.layout.fragment_my_sign_list, null);
        // EventBus throws when the same subscriber registers twice. onCreateView can run again for
        // the same fragment instance while registration lasts until onDestroy, so the check is
        // needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
        initEvent();

        // Uses "1".equals so that a null preference value simply hides the entry instead of
        // throwing.
        if ("1".equals(SharedPrefUtil.getisKaoqing())) {
            ll_sendSignList.setVisibility(View.VISIBLE);
        } else {
            ll_sendSignList.setVisibility(View.GONE);
        }
        // Needs an attached activity, because load() shows a ProgressDialog on getActivity().
        load();

        return view;
    }

    /**
     * Takes the event's data as the new month and reloads. With the default posting thread mode
     * this runs on the thread that posted the event, and load() creates a ProgressDialog, so the
     * event should be posted from the main thread.
     */
    @Subscribe
    public void getModel(SigndateEntity entity) {
        month = entity.getData();
        load();
    }

    /**
     * Formats the current time, in the default time zone and locale, as a four-digit year, a dash
     * and a two-digit zero-padded month.
     */
    private String getSystemTim() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && IsFirst) {
            IsFirst = !IsFirst;
        }
    }

    /**
     * Besides finding the views, resets month to the current month, so recreating the view drops
     * any month chosen earlier through an event.
     */
    private void initView(View view) {
        month = getSystemTim();
        listview = (XListView) view.findViewById(R.id.lv);
        img_select = (ImageView) (view.findViewById(R.id.img_select));
        rl_head = (RelativeLayout) view
                .findViewById(R.id.xlistview_header_content);
        // The header container is looked up in this fragment's layout and widened to the full
        // screen width.
        para_01 = rl_head.getLayoutParams();
        para_01.width = screenWidth;
        rl_head.setLayoutParams(para_01);

        tv_01 = (TextView) view.findViewById(R.id.tv_01);
        tv_02 = (TextView) view.findViewById(R.id.tv_02);
        tv_03 = (TextView) view.findViewById(R.id.tv_03);
        tv_04 = (TextView) view.findViewById(R.id.tv_04);
        tv_05 = (TextView) view.findViewById(R.id.tv_05);
        tv_06 = (TextView) view.findViewById(R.id.tv_06);
        tv_07 = (TextView) view.findViewById(R.id.tv_07);
        tv_08 = (TextView) view.findViewById(R.id.tv_08);
        tv_09 = (TextView) view.findViewById(R.id.tv_09);
        tv_10 = (TextView) view.findViewById(R.id.tv_10);
        ll_sendSignList = (LinearLayout) view
                .findViewById(R.id.ll_sendSignList);
    }

    private void initEvent() {
        img_select.setOnClickListener(this);
        // Enables pull-up loading; the XListView then reports it through onLoadMore, while
        // pull-down goes to onRefresh.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        ll_sendSignList.setOnClickListener(this);
    }

    /**
     * Fetches an attendance summary and fills two five-line blocks: tv_01 to tv_05 from the first
     * result entry and tv_06 to tv_10 from the second, each with a time label and counts for late,
     * early leave, absence and leave. If fewer than two entries arrive, list.get throws after the
     * first block is filled, and the catch below absorbs it.
     */
    private void loadNum() {
        String URL = "http://app.example/apis/user/attendance-record";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", SharedPrefUtil.getUserID());
        params.put("companyid", SharedPrefUtil.getCompID());

        client.get(URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {

                    // The body is decoded with the platform default charset before JSON parsing.
                    JSONObject obj = new JSONObject(new String(responseBody));
                    // Labels change only when JsonUtil.isSuccess accepts the response; otherwise
                    // the labels keep their previous text.
                    if (JsonUtil.isSuccess(obj)) {
                        List<AttendanceStatusBean> list = new ArrayList<AttendanceStatusBean>();
                        list = JSON.parseArray(obj.getString("result"),
                                AttendanceStatusBean.class);

                        tv_01.setText(list.get(0).getTime());
                        tv_02.setText("迟到" + list.get(0).getLate() + "次");
                        tv_03.setText("早退" + list.get(0).getLeave() + "次");
                        tv_04.setText("缺勤" + list.get(0).getAbsence() + "次");
                        tv_05.setText("请假" + list.get(0).getVacate() + "次");

                        tv_06.setText(list.get(1).getTime());
                        tv_07.setText("迟到" + list.get(1).getLate() + "次");
                        tv_08.setText("早退" + list.get(1).getLeave() + "次");
                        tv_09.setText("缺勤" + list.get(1).getAbsence() + "次");
                        tv_10.setText("请假" + list.get(1).getVacate() + "次");

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();

            }

        });
    }

    /**
     * Asks for the approver list of type "5" and shows ll_sendSignList when the signed-in user's
     * ID is among the returned user_id values. It can only make the entry visible, never hide it,
     * and it does not check JsonUtil.isSuccess before parsing "result".
     */
    private void loadReceiverPerson() {
        String URL = "http://app.example/apis/examine/examine-users";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "5");

        client.get(URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                try {

                    JSONObject obj = new JSONObject(new String(responseBody));
                    List<ApprovalPerBean> list = new ArrayList<ApprovalPerBean>();
                    list = JSON.parseArray(obj.getString("result"),
                            ApprovalPerBean.class);
                    for (int i = 0; i < list.size(); i++) {
                        // The loop stops at the first match, so duplicate entries for the same
                        // user have no extra effect.
                        if (SharedPrefUtil.getUserID().equals(
                                list.get(i).getUser_id())) {
                            ll_sendSignList.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {

                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests the records for the current month and blocks the screen with a progress dialog that
     * both callbacks dismiss. On success mList is replaced: an empty result hides the list and
     * shows ll_noData, and a non-empty one is drawn through paint(). A response rejected by
     * JsonUtil.isSuccess clears mList and shows the no-data view.
     */
    public void load() {
        String URL = "http://app.example/apis/user/punch-record03";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("month", month);
        Log.i("ccc", "" + params);
        // ProgressDialog.show needs a live activity context, so load must not run while the
        // fragment is detached.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get(URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                // Dismissed before parsing, so a parse exception caught below cannot leave the
                // dialog on screen.
                dlg.dismiss();

                try {

                    JSONObject obj = new JSONObject(new String(responseBody));
                    String message = "";
                    if (JsonUtil.isSuccess(obj)) {

                        // Clears the old list object, which the current adapter may still hold,
                        // before mList is pointed at the newly parsed list.
                        mList.clear();
                        mList = JSON.parseArray(obj.getString("result"),
                                SignBean.class);
                        // With no records, no new adapter is created; the old one keeps the list
                        // just cleared above.
                        if (mList.size() == 0) {
                            listview.setVisibility(View.GONE);
                            view.findViewById(R.id.ll_noData).setVisibility(
                                    View.VISIBLE);
                        } else {

                            // load passes mList itself, so the new adapter and the fragment share
                            // one list object from here on.
                            paint(mList);
                            listview.setVisibility(View.VISIBLE);
                            view.findViewById(R.id.ll_noData).setVisibility(
                                    View.GONE);
                        }
                    } else {
                        message = obj.getString("message");
                        // After paint() this is the same object the adapter holds, so the
                        // adapter's data empties too; the list itself is hidden on the next line.
                        mList.clear();
                        listview.setVisibility(View.GONE);
                        view.findViewById(R.id.ll_noData).setVisibility(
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
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();

            }

        });

    }

    private void paint(List<SignBean> list) {

        // Builds a fresh adapter on every call instead of updating the old one. The selection
        // request uses listPosttion, the last tapped row or 0 after a refresh.
        adapter = new MyAdapter(getActivity(), mList);
        listview.setSelection(listPosttion);
        listview.setAdapter(adapter);
    }

    /**
     * Waits 500 ms on mHandler, then resets the position, list and page and calls load(). onLoad()
     * follows immediately, so the pull header stops when the request is sent, not when it
     * finishes; the progress dialog covers the wait instead.
     */
    @Override
    public void onRefresh() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listPosttion = 0;
                mList.clear();
                page = 1;

                // Guards the case where no non-empty load has happened yet and no adapter exists.
                if (adapter != null) {
                    // The adapter's list is usually the same object as mList, already empty here,
                    // so this mainly redraws the list as empty.
                    adapter.clear();
                }
                load();
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Sends exactly the same request as load(), with no page parameter, and appends whatever the
     * month returns through paintMore instead of replacing mList.
     */
    private void loadMore() {
        String URL = "http://app.example/apis/user/punch-record03";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("month", month);
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get(URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                dlg.dismiss();

                try {

                    JSONObject obj = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(obj)) {
                        List<SignBean> list = new ArrayList<SignBean>();
                        list = JSON.parseArray(obj.getString("result"),
                                SignBean.class);
                        // paintMore calls adapter.update, so this needs paint() to have run;
                        // otherwise the NullPointerException is absorbed by the catch below.
                        paintMore(list);

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();

            }

        });

    }

    /**
     * Appends each new record to mList, jumps to the end of the list unless page is 1, and hands
     * mList to the adapter, which notifies its views.
     */
    private void paintMore(List<SignBean> list) {
        for (int i = 0; i < list.size(); i++) {
            mList.add(list.get(i));
        }
        if (1 != page) {
            listview.setSelection(listview.getCount());
        }
        adapter.update(mList);

    }

    /**
     * Shows a chooser with sign-in, sign-out and field-punch options. Each option starts an
     * activity with request code 200 and then cancels the dialog, so the reload happens in
     * onActivityResult.
     */
    private void dialog() {
        View viewDialog = View.inflate(getActivity(),
                R.layout.dialog_select_sign_type, null);
        LinearLayout ll_01 = (LinearLayout) viewDialog
                .findViewById(R.id.ll_01);
        LinearLayout ll_sign = (LinearLayout) viewDialog
                .findViewById(R.id.ll_sign);
        LinearLayout ll_sign_out = (LinearLayout) viewDialog
                .findViewById(R.id.ll_sign_out);
        LinearLayout ll_punch_out = (LinearLayout) viewDialog
                .findViewById(R.id.ll_punch_out);
        para = ll_01.getLayoutParams();
        // Integer division runs first: a width of 1080 gives 1080 / 4 = 270, times 3 = 810, and
        // 1082 also gives 810 because the remainder is dropped.
        para.width = screenWidth / 4 * 3;
        ll_01.setLayoutParams(para);

        final Dialog dialog = new Dialog(getActivity(),
                R.style.friend_dialog);
        dialog.setContentView(viewDialog);
        dialog.show();

        ll_sign.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 签到
                Intent intent = new Intent();
                intent.setClass(getActivity(), SignActivity.class);
                // flag 1 selects sign-in, 2 sign-out and 3 field punch, and all three pass type
                // "1".
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                startActivityForResult(intent, 200);
                dialog.cancel();
            }
        });
        ll_sign_out.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 签退
                Intent intent = new Intent();
                intent.setClass(getActivity(), SignActivity.class);
                intent.putExtra("flag", "2");
                intent.putExtra("type", "1");
                startActivityForResult(intent, 200);
                dialog.cancel();
            }
        });
        ll_punch_out.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 外勤
                Intent intent = new Intent();
                // Only the field option opens SignOutActivity; the other two both open
                // SignActivity.
                intent.setClass(getActivity(), SignOutActivity.class);
                intent.putExtra("flag", "3");
                intent.putExtra("type", "1");
                startActivityForResult(intent, 200);
                dialog.cancel();
            }
        });

    }

    /**
     * Stops both the pull-down header animation and the pull-up footer animation, whichever one is
     * running.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView. Because it runs only in onDestroy, events
        // still arrive while the view is torn down and not yet destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two registered views reach here; any other id falls through without effect.
        switch (view.getId()) {
            case R.id.img_select:
                dialog();
                break;
            case R.id.ll_sendSignList:
                ActivityUtil.startActivity(getActivity(),
                        SendSignListActivity.class);
                break;
        }
    }

    /**
     * An inner, non-static class, because getView uses the fragment's screenWidth, mList,
     * listPosttion, getResources and startActivity. It keeps the list reference it is given, so
     * changes to that list show up after a notify.
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<SignBean> data;

        MyAdapter(Context context, List<SignBean> list) {
            mContext = context;
            data = list;
        }

        /**
         * Swaps in the given list and redraws; paintMore passes mList, which is normally already
         * the same object.
         */
        public void update(List<SignBean> list) {
            data = list;
            notifyDataSetChanged();
        }

        /**
         * Empties the shared list, which is usually mList as well, and notifies through the
         * fragment's adapter field, which is this instance when onRefresh calls it.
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
            // The row id is the position; the record's own id travels with the tap intent instead.
            return position;
        }

        /**
         * Uses the view-holder pattern: a row layout is inflated once, its child views are cached
         * in a vh_schedule tag, and recycled rows reuse them. Because rows are recycled, each
         * branch below sets visibility and colour again for the current record.
         */
        @Override
        public View getView(final int pos, View v, ViewGroup parent) {
            vh_schedule vh = null;
            final SignBean item = (SignBean) getItem(pos);
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.item_sign_record02, null);
                vh = new vh_schedule();
                vh.v_02 = v.findViewById(R.id.item_v_02);
                vh.v_03 = v.findViewById(R.id.item_v_03);
                vh.tv_date = (TextView) v.findViewById(R.id.item_tv_date);
                vh.tv_time = (TextView) v.findViewById(R.id.item_tv_time);
                vh.tv_device = (TextView) v.findViewById(R.id.tv_device);
                vh.tv_type = (TextView) v.findViewById(R.id.item_tv_type);
                vh.tv_addr = (TextView) v.findViewById(R.id.item_tv_addr);
                vh.img_state = (ImageView) v.findViewById(R.id.item_img_state);
                vh.iv_dw = (ImageView) v.findViewById(R.id.iv_dw);
                vh.ll_date = (LinearLayout) v.findViewById(R.id.item_ll_date);
                vh.ll_address = (LinearLayout) v.findViewById(R.id.ll_address);
                vh.rl = (RelativeLayout) v.findViewById(R.id.item_rl);
                v.setTag(vh);
            } else {
                vh = (vh_schedule) v.getTag();
            }
            // Reuses the fragment's para_01 field: the LayoutParams taken from ll_date are widened
            // to screenWidth and the same object is set on both ll_date and rl.
            para_01 = vh.ll_date.getLayoutParams();
            para_01.width = screenWidth;
            vh.ll_date.setLayoutParams(para_01);
            vh.rl.setLayoutParams(para_01);

            vh.tv_date.setText(item.getDay());
            vh.tv_type.setText(item.getTypename());
            // Falls back to a fixed unknown-device label when the record's device string is blank.
            if (StringUtils.notBlank(item.getDrivers())) {
                vh.tv_device.setText("来自于" + item.getDrivers());
            } else {
                vh.tv_device.setText("来自于未知设备");
            }
            String type = item.getType();
            // A blank type hides the address row and the device label and clears the time. Other
            // types except "7" show the time in brackets, so a time of 08:59 appears as (08:59),
            // next to the punch address, the location icon and the device.
            if (StringUtils.isBlank(type)) {
                vh.ll_address.setVisibility(View.GONE);
                vh.tv_time.setText("");
                vh.tv_device.setVisibility(View.GONE);
            } else {
                // type "7" shows the time in the address line, without location icon or device
                if (type.equals("7")) {
                    vh.ll_address.setVisibility(View.VISIBLE);
                    vh.iv_dw.setVisibility(View.GONE);
                    vh.tv_addr.setText(item.getTime());
                    vh.tv_time.setText("");
                    vh.tv_device.setVisibility(View.GONE);
                } else {
                    vh.ll_address.setVisibility(View.VISIBLE);
                    vh.iv_dw.setVisibility(View.VISIBLE);
                    vh.tv_time.setText("(" + item.getTime() + ")");
                    vh.tv_addr.setText(item.getPunch_address());
                    vh.tv_device.setVisibility(View.VISIBLE);
                }
            }

            // statuses 2, 3 and 6 are shown in red
            if ("2".equals(item.getStatus()) || "3".equals(item.getStatus())
                    || "6".equals(item.getStatus())) {
                vh.tv_time.setTextColor(getResources().getColor(
                        R.color.tv_color_red));
                vh.tv_type.setTextColor(getResources().getColor(
                        R.color.tv_color_red));
                vh.img_state.setImageResource(R.drawable.circle_red);
                // In a red row the address turns red only when place_error is "2"; otherwise it
                // keeps the normal text colour.
                if ("2".equals(item.getPlace_error())) {
                    vh.tv_addr.setTextColor(getResources().getColor(
                            R.color.tv_color_red));
                } else {
                    vh.tv_addr.setTextColor(getResources().getColor(
                            R.color.tv_color_01));
                }
            } else {
                vh.tv_time.setTextColor(getResources().getColor(
                        R.color.tv_color_green));
                vh.tv_type.setTextColor(getResources().getColor(
                        R.color.tv_color_green));
                vh.img_state.setImageResource(R.drawable.circle_green);
                // A place error alone turns the status dot and the address red, even though the
                // time and type stay green.
                if ("2".equals(item.getPlace_error())) {
                    vh.img_state.setImageResource(R.drawable.circle_red);
                    vh.tv_addr.setTextColor(getResources().getColor(
                            R.color.tv_color_red));
                } else {
                    vh.img_state.setImageResource(R.drawable.circle_green);
                    vh.tv_addr.setTextColor(getResources().getColor(
                            R.color.tv_color_01));
                }
            }
            // Day headers group the rows. Row 0 shows its header when its day is neither null nor
            // the text "null". A later row hides its header when its day equals the previous
            // row's, so days A, A, B show headers on rows 0 and 2 only.
            if (pos == 0) {// 第一条数据判断
                String date = item.getDay();
                if (!"null".equals(date) && date != null) {
                    vh.ll_date.setVisibility(View.VISIBLE);
                }
            } else {
                String date = item.getDay();
                // If the previous day is null, date.equals returns false and the header is shown.
                String oldDate = data.get(pos - 1).getDay();
                if (!"null".equals(date) && date != null) {
                    if (!"null".equals(data.get(pos - 1))) {
                        if (date.equals(oldDate)) {
                            vh.ll_date.setVisibility(View.GONE);
                        } else {
                            vh.ll_date.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // The connector lines v_02 and v_03 link a row to the next one of the same day. With
            // days A, A, B they are visible on row 0, hidden on row 1 because B differs, and
            // hidden on row 2 because it is last.
            if (pos == mList.size() - 1) {
                vh.v_02.setVisibility(View.INVISIBLE);
                vh.v_03.setVisibility(View.INVISIBLE);
            } else {
                if ((mList.size() - pos) < 2
                        || item.getDay() == null
                        || !item.getDay().equals(data.get(pos + 1).getDay())) {
                    vh.v_02.setVisibility(View.INVISIBLE);
                    vh.v_03.setVisibility(View.INVISIBLE);
                } else {
                    vh.v_02.setVisibility(View.VISIBLE);
                    vh.v_03.setVisibility(View.VISIBLE);
                }
            }
            // The listener is set on every bind so that the recycled row captures the current pos
            // and item. It saves the position for the next paint() and opens the detail page with
            // the record's type, the user ID and the record ID. Because it uses startActivity,
            // returning from the details does not reload the list.
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listPosttion = pos;
                    // 进入详情页面
                    Intent intent = new Intent();
                    intent.putExtra("flag", item.getType());
                    intent.putExtra("userID", SharedPrefUtil.getUserID());
                    intent.putExtra("punchID", item.getId());
                    intent.setClass(getActivity(), PunchInfoActivity.class);
                    startActivity(intent);
                }
            });
            return v;
        }
    }

    /**
     * Caches one row's child views. Being static, it holds no reference to the fragment.
     */
    private static class vh_schedule {
        TextView tv_date, tv_time, tv_device, tv_type, tv_addr;
        ImageView img_state, iv_dw;
        LinearLayout ll_date, ll_address;
        RelativeLayout rl;
        View v_02, v_03;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sign activity returns here without reloading.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only the three chooser options use request code 200; a successful one resets page and
        // reloads the current month.
        if (requestCode == 200) {
            page = 1;
            load();
        }
    }
}
