/*
 * Shows a paged list of work reports the current user has received, fetched over HTTP and
 * filterable by report type, department, an unread toggle and a start/end date range. onCreateView
 * binds the views and listeners, then calls load, which requests page 1 using the filter fields
 * and the date TextViews and rebuilds the adapter through paint. Pull-up calls loadMore, which
 * appends the next page into the same mList the adapter holds, while pull-down resets everything
 * and calls load again. The advanced panel collects filters through a type dialog, date pickers
 * and a department activity (request 400), and they only reach the server when confirm reloads.
 * Tapping a row opens a detail screen with request 200, and an OK result marks the row at the
 * saved listPosttion as read.
 */
package com.elvidor.hfhp.activity.work.report;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.ReportBean;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as the click listener for every filter control and as the XListView listener, so
 * pull-down and pull-up gestures arrive in onRefresh and onLoadMore.
 */
public class Fragment_ReportReceived01 extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Null until the first successful page-1 load, because paint creates a new adapter over mList
     * each time load succeeds with a non-empty result.
     */
    MyAdapter adapter;
    View view;
    XListView listview;
    Boolean IsFirst = true;
    View rootView;
    /**
     * Backing list for the rows; the adapter holds this same list, so loadMore appends to it and
     * then only has to notify the adapter.
     */
    List<ReportBean> mList = new ArrayList<ReportBean>();
    /**
     * Scratch layout params shared by every getView call; each row's params are fetched into it,
     * widened and written back.
     */
    ViewGroup.LayoutParams para;
    /**
     * Screen width in pixels from MathUtil, applied in getView as the width of every row
     * container.
     */
    int screenWidth;

    /**
     * UI------------------------------------
     **/
    private TextView tv_no_read;
    private TextView tv_high_choose;
    private ImageView img_choose;
    private LinearLayout ll_gaoji;
    private TextView tv_apply_type;
    private TextView tv_choose_depart;
    private TextView tv_check_status;

    private RelativeLayout ll_gaoji_choose;// 筛选
    private RelativeLayout rl_apply_endtime, rl_apply_starttime;

    private TextView tv_start_time;// 开始日期
    private TextView tv_end_time;// 结束日期

    private RelativeLayout ll_reset;// 重置
    private RelativeLayout ll_confirm;// 确定
    private LinearLayout ll_noData;// 空数据

    /**
     * 数据其它------------------------------
     **/
    private boolean isTime = true;
    /**
     * True while the unread filter is off; each tap on tv_no_read flips it and reloads. isTime
     * plays the same role for the advanced panel, true meaning the panel is closed.
     */
    private boolean isCheck = true;
    /**
     * The pickers overwrite only the year, month and day of these Calendars, so each keeps the
     * time of day from when the fragment was built; confirm compares them to validate the range.
     */
    protected Calendar start = Calendar.getInstance();
    protected Calendar end = Calendar.getInstance();

    String strStart = "";// 开始日期
    String strEnd = "";// 结束日期

    /**
     * Filter codes are sent as strings; an empty string means the filter was never chosen or was
     * reset, and it is sent as an empty parameter.
     */
    String type = "";// 报告类型 0全部 1日报 2周报 3月报
    String department_Id = "";// 部门ID
    String depart_name = "";
    String time = "";// 日期 4自选日期
    /**
     * Set to "2" by the unread toggle and cleared back to empty when the toggle is turned off or
     * the panel is reset.
     */
    String status = "";// 状态 0全部 1已阅 2未阅

    /**
     * 其它类------------------------------
     */
    private Handler mHandler = new Handler();
    View v_selectTime;
    /**
     * Position of the last row the user opened; paint scrolls back to it, and a 200 result marks
     * that row read. onRefresh puts it back to 0.
     */
    int listPosttion;
    /**
     * Page number on the server, starting at 1; load resets it to 1, onLoadMore raises it before
     * loadMore runs, and a failed loadMore lowers it again.
     */
    int page = 1;

    /**
     * 初始化------------------------------
     ***/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the layout's root layout parameters are not applied against
        // the container.
        view = inflater.inflate(R.layout.fragment_received_report_01, null);// 资源

        // Computed before any row is bound, because getView reads screenWidth to size each row.
        screenWidth = MathUtil.getPhonePX(getActivity());
        initView(view);
        initEvent();
        // Must run after initView, because load reads the filter dates from tv_start_time and
        // tv_end_time.
        load();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (IsFirst) {
                IsFirst = !IsFirst;
            }
        }
    }

    /**
     * 初始化UI
     * <p/>
     * 1.UI控件
     */
    private void initView(View view) {
        listview = (XListView) view.findViewById(R.id.lv);
        tv_no_read = (TextView) view.findViewById(R.id.tv_no_read);
        tv_high_choose = (TextView) view.findViewById(R.id.tv_high_choose);
        img_choose = (ImageView) view.findViewById(R.id.img_choose);
        ll_gaoji = (LinearLayout) view.findViewById(R.id.ll_gaoji);
        tv_apply_type = (TextView) view.findViewById(R.id.tv_apply_type);
        tv_choose_depart = (TextView) view.findViewById(R.id.tv_choose_depart);

        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);

        rl_apply_starttime = (RelativeLayout) view.findViewById(R.id.rl_apply_starttime);
        rl_apply_endtime = (RelativeLayout) view.findViewById(R.id.rl_apply_endtime);
        ll_gaoji_choose = (RelativeLayout) view.findViewById(R.id.ll_gaoji_choose);

        ll_reset = (RelativeLayout) view.findViewById(R.id.ll_reset);
        ll_confirm = (RelativeLayout) view.findViewById(R.id.ll_confirm);

        ll_noData = (LinearLayout) view.findViewById(R.id.ll_noData);

    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // 已阅 未阅
        tv_no_read.setOnClickListener(this);
        // 高级
        ll_gaoji.setOnClickListener(this);
        // 选类型
        tv_apply_type.setOnClickListener(this);
        // 选部门
        tv_choose_depart.setOnClickListener(this);
        // 开始日期
        rl_apply_starttime.setOnClickListener(this);
        // 结束日期
        rl_apply_endtime.setOnClickListener(this);
        // 重置
        ll_reset.setOnClickListener(this);
        // 确定
        ll_confirm.setOnClickListener(this);

        // Turns on the pull-up footer, so scrolling to the end triggers onLoadMore.
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
    }

    private void initDate() {
        // 开始时间
        Date date = new Date();
        tv_start_time.setText(DateUtil.formatDateToString(date, "yyyy-MM-dd"));

        // 结束时间
        end.add(Calendar.DAY_OF_MONTH, 1);
        Date date2 = end.getTime();
        tv_end_time.setText(DateUtil.formatDateToString(date2, "yyyy-MM-dd"));
    }

    /**
     * 所有的接收报告
     */
    private void load() {
        // A fresh load always asks for the first page, whatever page loadMore had reached.
        page = 1;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID()); // 用户id
        params.put("company_id", SharedPrefUtil.getCompID()); // 公司id
        params.put("type", type);// 报告类型 0全部 1日报 2周报 3月报
        params.put("department_Id", department_Id);// 部门ID
        // The request always carries 4 for time; the time field set on confirm is not what gets
        // sent.
        params.put("time", 4);// 日期 4自选日期
        // The date range comes from the TextViews' current text, so after a reset both dates go to
        // the server as empty strings.
        params.put("create_time", tv_start_time.getText().toString().trim()); // 时间
        params.put("end_time", tv_end_time.getText().toString().trim());// 结束时间
        params.put("status", status);// 状态 0全部 1已阅 2未阅
        params.put("page", page); // 第几页

        // 网络连接
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        // Runs asynchronously; the progress dialog stays up until one of the two callbacks
        // dismisses it.
        client.get("http://reports.example/apis/work-report/my-receive-list03", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(arg2));

                    if (JsonUtil.isSuccess(json)) {
                        // The cleared list is then swapped for the freshly parsed one, and paint
                        // builds a new adapter over the new reference.
                        mList.clear();
                        List<ReportBean> msg = JSONArray.parseArray(json.getString("result"), ReportBean.class);
                        mList = msg;
                        paint(mList);
                    } else {
                        // When the server reports no success, any rows still shown are dropped and
                        // the empty view replaces the list. The adapter already exists here,
                        // because mList can only hold rows after paint has created it.
                        if (mList.size() != 0) {
                            mList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        listview.setVisibility(View.GONE);
                        view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // A body that fails to parse is only logged, and the list keeps whatever it
                    // was showing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // On a network failure only the dialog is closed; the list and page stay as they
                // were.
                dlg.dismiss();
            }
        });
    }

    /***
     * 更新视图
     */
    private void paint(List<ReportBean> data) {
        // Reads mList rather than its argument; both callers pass mList, so they are the same
        // list.
        if (mList.size() == 0) {
            listview.setVisibility(View.GONE);
            view.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
        } else {
            // A new adapter is installed on every call, which also resets the list's scroll state;
            // the next line restores it.
            adapter = new MyAdapter(getActivity(), mList);
            listview.setAdapter(adapter);
            // Jumps back to the row that was last opened, so returning from a detail screen keeps
            // the user in place.
            listview.setSelection(listPosttion);
            listview.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
        }

    }

    /**
     * 加载更多接收报告
     */
    private void loadMore() {
        // Sends the same request as load but keeps the current page value, which onLoadMore has
        // already increased.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID()); // 用户id
        params.put("company_id", SharedPrefUtil.getCompID()); // 公司id
        params.put("type", type);// 报告类型 0全部 1日报 2周报 3月报
        params.put("department_Id", department_Id);// 部门ID
        params.put("time", 4);// 日期 4自选日期
        params.put("create_time", tv_start_time.getText().toString().trim()); // 时间
        params.put("end_time", tv_end_time.getText().toString().trim());// 结束时间
        params.put("status", status);// 状态 0全部 1已阅 2未阅
        params.put("page", page); // 第几页

        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        // 网络连接
        client.get("http://reports.example/apis/work-report/my-receive-list03", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(arg2));

                    if (JsonUtil.isSuccess(json)) {
                        // Rows from the new page are appended one by one onto mList, so earlier
                        // pages stay above them.
                        List<ReportBean> newData = JSONArray.parseArray(json.getString("result"), ReportBean.class);
                        for (int i = 0; i < newData.size(); i++) {
                            mList.add(newData.get(i));
                        }

                        // Scrolls to the bottom so the newly appended rows come into view; page is
                        // at least 2 here after onLoadMore, so this normally runs.
                        if (1 != page) listview.setSelection(listview.getCount());
                        // The adapter already holds mList, so this call mainly triggers
                        // notifyDataSetChanged. If no adapter exists yet, the exception is caught
                        // and logged below.
                        adapter.update(mList);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                // Undoes the increment, so the next pull-up asks for the same page again. For
                // example, on page 2 a pull-up sends page 3; if that fails, page returns to 2 and
                // the next pull-up sends 3 again.
                page--;
            }
        });

    }

    /***
     * 两个日期选择框
     */
    private void showStartTime() {
        // Zero marks a field that was not parsed from the text; the dialog then falls back to
        // today's value for that field.
        int year = 0;
        int monthOfYear = 0;
        int dayOfMonth = 0;
        Calendar calendar = Calendar.getInstance();
        String strtime = tv_start_time.getText().toString().trim();

        // Only text longer than four characters is treated as a "yyyy-MM-dd" date, so an empty
        // field after reset opens on today's date.
        if (strtime.length() > 4) {
            year = Integer.parseInt(strtime.split("-")[0]);
            monthOfYear = Integer.parseInt(strtime.split("-")[1]);
            dayOfMonth = Integer.parseInt(strtime.split("-")[2]);
        }

        // The text holds a 1-based month but DatePickerDialog counts January as 0, so a text month
        // of "03" opens the picker on index 2.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is already 0-based, matching Calendar.MONTH, so it is stored
                // without adjustment; the text is then rebuilt as "yyyy-MM-dd" for load to send.
                start.set(Calendar.YEAR, year);
                start.set(Calendar.MONTH, monthOfYear);
                start.set(Calendar.DATE, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String time = sdf.format(start.getTime());
                strStart = DateUtil.DateToLong(time, "yyyy-MM-dd");
                tv_start_time.setText(time);
            }
        }, year == 0 ? calendar.get(Calendar.YEAR) : year, monthOfYear == 0 ? calendar.get(Calendar.MONTH)
                : monthOfYear - 1, dayOfMonth == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : dayOfMonth);
        dialog.show();
    }

    /**
     * Mirrors showStartTime for the end date, writing into end, strEnd and tv_end_time.
     */
    private void showEndTime() {
        int year = 0;
        int monthOfYear = 0;
        int dayOfMonth = 0;
        Calendar calendar = Calendar.getInstance();
        String strtime = tv_end_time.getText().toString().trim();

        if (strtime.length() > 4) {
            year = Integer.parseInt(strtime.split("-")[0]);
            monthOfYear = Integer.parseInt(strtime.split("-")[1]);
            dayOfMonth = Integer.parseInt(strtime.split("-")[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                end.set(Calendar.YEAR, year);
                end.set(Calendar.MONTH, monthOfYear);
                end.set(Calendar.DATE, dayOfMonth);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String time = sdf.format(end.getTime());
                strEnd = DateUtil.DateToLong(time, "yyyy-MM-dd");
                tv_end_time.setText(time);
            }
        }, year == 0 ? calendar.get(Calendar.YEAR) : year, monthOfYear == 0 ? calendar.get(Calendar.MONTH)
                : monthOfYear - 1, dayOfMonth == 0 ? calendar.get(Calendar.DAY_OF_MONTH) : dayOfMonth);
        dialog.show();
    }


    /**
     * 刷新
     */
    public void refresh() throws Exception {
        // Reloads page 1 using whatever filters are currently set.
        load();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK is ignored, so a detail screen closed with back leaves the row
        // unchanged.
        if (resultCode != getActivity().RESULT_OK) return;

        switch (requestCode) {
            case 200:
                try {
                    // Marks the opened row as read and commented on, without a reload. The catch
                    // covers a listPosttion that no longer fits mList, for example after a reload
                    // returned fewer rows.
                    mList.get(listPosttion).setFlag("1");
                    mList.get(listPosttion).setComment_flag("1");
                    adapter.update(mList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 400:// 选部门
                if (data == null) break;
                else {
                    // The department activity returns the display name under "val" and the id
                    // under "key"; the id takes effect on the next load.
                    depart_name = data.getStringExtra("val");
                    department_Id = data.getStringExtra("key");
                    tv_choose_depart.setText(depart_name);
                }

                break;

        }
    }

    /**
     * 按钮的点击Listener-----------------------
     **/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_read:
                // The first tap turns on the unread filter, closes the advanced panel and shows
                // the list; the second tap clears status and reloads everything.
                if (isCheck) {
                    tv_no_read.setTextColor(getResources().getColor(R.color.tv_color_red));
                    tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
                    img_choose.setImageResource(R.drawable.gary_xia);

                    listview.setVisibility(View.VISIBLE);
                    ll_gaoji_choose.setVisibility(View.GONE);
                    view.findViewById(R.id.ll_noData).setVisibility(View.GONE);

                    isCheck = false;
                    // Status code 2 is the same value the status dialog assigns to its third,
                    // unviewed entry.
                    status = "2";
                    load();
                } else {
                    tv_no_read.setTextColor(getResources().getColor(R.color.tv_color_03));
                    status = "";
                    load();
                    isCheck = true;
                }

                break;
            case R.id.ll_gaoji:// 高级
                // Opening the panel hides the list and the empty view so that only the filter form
                // shows; closing it shows the list again without reloading.
                if (isTime) {
                    tv_start_time.setHint("请选择");
                    tv_end_time.setHint("请选择");
                    tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_red));
                    img_choose.setImageResource(R.drawable.red_up);
                    tv_no_read.setTextColor(getResources().getColor(R.color.tv_color_03));

                    view.findViewById(R.id.ll_noData).setVisibility(View.GONE);
                    listview.setVisibility(View.GONE);
                    ll_gaoji_choose.setVisibility(View.VISIBLE);
                    isTime = false;
                } else {
                    tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
                    img_choose.setImageResource(R.drawable.gary_xia);
                    listview.setVisibility(View.VISIBLE);
                    ll_gaoji_choose.setVisibility(View.GONE);
                    isTime = true;
                }

                break;

            case R.id.tv_apply_type:
                dialogReportType();// 报告类型(日周月)
                break;// 报告类型(日周月)

            case R.id.tv_choose_depart: {// 选部门
                Intent it_ = new Intent();
                it_.setClass(getActivity(), DepartOfSonListActivity.class);
                startActivityForResult(it_, 400);
            }
            break;// 选部门

            case R.id.rl_apply_starttime:
                showStartTime();// 开始日期
                break;
            case R.id.rl_apply_endtime:
                showEndTime();// 结束日期
                break;
            // Clears the filter values and the date texts but not the start and end Calendars, and
            // does not reload; the cleared filters apply on the next load.
            case R.id.ll_reset:// 重置
                tv_apply_type.setText("");
                type = "";
                tv_choose_depart.setText("");
                department_Id = "";
                status = "";
                tv_start_time.setText("");
                tv_end_time.setText("");

                tv_start_time.setHint("请选择");
                tv_end_time.setHint("请选择");
                break;
            case R.id.ll_confirm:// 确定
                // With either date missing, the panel closes and a reload runs with no range
                // check; the Calendar comparison applies only when both dates are present.
                if ("".equals(tv_start_time.getText().toString().trim()) || "".equals(tv_end_time.getText().toString().trim())) {
                    tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
                    img_choose.setImageResource(R.drawable.gary_xia);
                    ll_gaoji_choose.setVisibility(View.GONE);
                    view.findViewById(R.id.ll_noData).setVisibility(View.GONE);

                    listview.setVisibility(View.VISIBLE);
                    time = "4";
                    load();
                } else if (start.after(end) || start.equals(end)) {
                    Toast.makeText(getActivity(), "结束日期必须大于开始日期", Toast.LENGTH_SHORT).show();
                } else {
                    tv_high_choose.setTextColor(getResources().getColor(R.color.tv_color_03));
                    img_choose.setImageResource(R.drawable.gary_xia);
                    ll_gaoji_choose.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    time = "4";
                    load();
                }
                break;// 确定

            default:
                break;
        }

    }

    /**
     * 选择报告类型
     */
    private void dialogReportType() {
        // Reuses a six-entry selection layout, showing four entries whose positions map to type
        // codes 0 to 3.
        View view = View.inflate(getActivity(), R.layout.dialog_select_edu, null);
        final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
        final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
        final TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
        final TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);

        tv_01.setText("全部");
        tv_02.setText("日报");
        tv_03.setText("周报");
        tv_04.setText("月报");
        tv_05.setVisibility(View.GONE);
        tv_06.setVisibility(View.GONE);

        final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        tv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing an entry only records the code and label; the list is not reloaded
                // until confirm.
                type = "0";
                tv_apply_type.setText(tv_01.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
                tv_apply_type.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                tv_apply_type.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "3";
                tv_apply_type.setText(tv_04.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    private void dialogCheckStatus() {
        View view = View.inflate(getActivity(), R.layout.dialog_select_edu, null);
        final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
        final TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
        final TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
        final TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);

        tv_01.setText("全部");
        tv_02.setText("已查看");
        tv_03.setText("未查看");
        tv_04.setVisibility(View.GONE);
        tv_05.setVisibility(View.GONE);
        tv_06.setVisibility(View.GONE);

        final Dialog dialog = new Dialog(getActivity(), R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        tv_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "0";
                tv_check_status.setText(tv_01.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "1";
                tv_check_status.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "2";
                tv_check_status.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
    }

    /**
     * Stops both the pull-down and pull-up indicators on the XListView.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The 500 ms delay runs the reset on the main thread after the gesture completes; onLoad
        // is called right after the request is issued, not when it returns.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listPosttion = 0;
                mList.clear();
                page = 1;
                // Clearing through the adapter empties mList as well, since both share the list,
                // and redraws the empty list before new data arrives.
                if (adapter != null) adapter.clear();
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
                // The page is raised before the request; loadMore's failure handler lowers it
                // again.
                page++;
                loadMore();
                onLoad();
            }

        }, 500);
    }

    /***
     * 适配器-----------------------------------------------
     ***/
    public class MyAdapter extends BaseAdapter {
        /**
         * Points at the fragment's mList, so clear and update act on the shared list.
         */
        List<ReportBean> data;
        Context mContext;

        MyAdapter(Context mContext, List<ReportBean> data) {
            this.mContext = mContext;
            this.data = data;
        }

        /**
         * Empties the shared list and redraws through the fragment's adapter field, which is this
         * instance once paint has installed it.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        /**
         * Swaps the list reference and redraws; loadMore passes the same mList, so in practice
         * this is a refresh.
         */
        public void update(List<ReportBean> newData) {
            data = newData;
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
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final ReportBean msg = (ReportBean) getItem(position);

            // Rows are inflated only when no recycled view is offered; otherwise the cached holder
            // supplies the child views.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_work_report_list, null);
                holder = new ViewHolder();
                holder.rl_report = (RelativeLayout) convertView.findViewById(R.id.rl_report);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_depart = (TextView) convertView.findViewById(R.id.tv_depart);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_msg_num = (TextView) convertView.findViewById(R.id.tv_msg_num);
                holder.tv_report_type = (TextView) convertView.findViewById(R.id.tv_report_type);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.img_type = (ImageView) convertView.findViewById(R.id.img_type);
                holder.img_head = (ImageCircleView) convertView.findViewById(R.id.img_head);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every bind forces the row container to the full screen width.
            para = holder.rl_report.getLayoutParams();
            para.width = screenWidth;
            holder.rl_report.setLayoutParams(para);

            String type = msg.getReport_type();

            holder.tv_name.setText(msg.getUsername());
            holder.tv_depart.setText("(" + msg.getDepartmentname() + ")");
            // The avatar path from the bean is appended to the server's base address, and Picasso
            // loads it into the circular image.
            Picasso.with(getActivity()).load("http://reports.example/" + msg.getHead_pic()).into(holder.img_head);

            holder.tv_msg_num.setText(msg.getCommentnum());

            holder.tv_date.setText(msg.getCreated_at());

            // 报告类型
            if ("1".equals(type)) {
                holder.img_type.setImageResource(R.drawable.day_icon);
                holder.tv_report_type.setText("今日工作总结");
            } else if ("2".equals(type)) {
                holder.img_type.setImageResource(R.drawable.week_icon);
                holder.tv_report_type.setText("本周工作总结");
            } else if ("3".equals(type)) {
                holder.img_type.setImageResource(R.drawable.month_icon);
                holder.tv_report_type.setText("本月工作总结");
            }

            // Summaries longer than 50 characters are cut to their first 49 plus "...". A
            // 60-character summary shows characters 0 to 48 and then the dots, 52 characters in
            // all, while one of exactly 50 characters shows in full.
            if (msg.getSummary().length() > 50) {
                holder.tv_content.setText(msg.getSummary().substring(0, 49) + "...");
            } else {
                holder.tv_content.setText(msg.getSummary());
            }

            holder.rl_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tapped position so that onActivityResult can mark this row after
                    // the detail screen returns with code 200.
                    listPosttion = position;
                    Intent it = new Intent();
                    it.setClass(getActivity(), ReportInfoActivity.class);
                    it.putExtra("flag", "2");
                    it.putExtra("userID", msg.getUser_id());
                    // Tells the detail screen that this is a received report, per the existing
                    // code comment; the report id and type identify which report to open.
                    it.putExtra("type", "1");     // 1.收到的报告
                    it.putExtra("tag", "1");
                    it.putExtra("reportID", msg.getId());
                    it.putExtra("reportType", msg.getReport_type());
                    startActivityForResult(it, 200);

                }
            });

            return convertView;
        }
    }

    /**
     * 适配器的ViewHolder-------------------------------------
     ***/
    private static class ViewHolder {
        /**
         * Caches the row's child views in the row's tag, so findViewById runs only when a row is
         * first inflated.
         */
        RelativeLayout rl_report;
        TextView tv_name;// 用户名称
        TextView tv_depart;// 用户部门
        TextView tv_date;// 创建日期
        TextView tv_report_type;// 报告类型
        TextView tv_content;// 正文内容
        TextView tv_msg_num;// 评论数量
        ImageView img_type;
        ImageCircleView img_head;

    }

}
