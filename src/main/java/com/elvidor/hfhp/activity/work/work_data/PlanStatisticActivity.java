/*
 * Shows a payment-plan statistics screen: three summary totals, a per-month list and a combined
 * bar-and-line chart, all filtered by a time period and a department-or-staff scope. onCreate
 * reads the initial filters from intent extras, starts two asynchronous requests that fill the
 * department and staff name lists, and loads the data once. Two reusable dropdowns, one for the
 * period and one for the scope, change the time, depart_id and to_user_id fields and then call
 * getData again. Each successful getData response replaces the list adapter and rebuilds the chart
 * from the rows it stores in list. Two open/closed flags, together with clearstate, keep the
 * header arrows, text colours and popups in step across the click, dismiss and touch paths.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.view.mListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PlanStatisticActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.lv)
    mListView lv;
    @Bind(R.id.tv_nian)
    TextView tvNian;
    @Bind(R.id.iv_nian)
    ImageView ivNian;
    @Bind(R.id.rl_nian)
    RelativeLayout rlNian;
    @Bind(R.id.tv_scope)
    TextView tvScope;
    @Bind(R.id.iv_scope)
    ImageView ivScope;
    @Bind(R.id.rl_scope)
    RelativeLayout rlScope;
    @Bind(R.id.tv_totalprice)
    TextView tvTotalprice;
    @Bind(R.id.tv_targetprice)
    TextView tvTargetprice;
    @Bind(R.id.tv_compercent)
    TextView tvCompercent;
    @Bind(R.id.mchart)
    CombinedChart mchart;

    /**
     * True means that dropdown is closed and its header shows the down arrow. onClick flips the
     * flag, and every dismiss path sets it back to true.
     */
    private boolean istimedown = true;
    private boolean isscopedown = true;
    /**
     * Both popups are built once in onCreate and reused. The show methods re-fetch their list
     * views and reattach listeners each time.
     */
    private PopupWindow poptime, popscope;
    private View pviewtime, pviewscope;
    private ListView lv_pop;
    private ListView left_lv;
    private ListView right_lv;
    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;
    /**
     * Each list holds at most one index: the last chosen row in the period, department or staff
     * list. When a list is empty, nothing has been chosen yet and the adapters highlight row 0.
     */
    private List<Integer> mpos = new ArrayList<>();
    private List<Integer> mdepartpos = new ArrayList<>();
    private List<Integer> mstaffpos = new ArrayList<>();
    /**
     * A 1-based period code sent to the server. timeDatas[time - 1] is its label; for example,
     * time 3 is labelled by timeDatas[2].
     */
    private int time;
    private String depart_id;
    private String to_user_id;
    /**
     * Records which left-hand tab the scope popup last showed. It decides whether a right-hand tap
     * sets depart_id or to_user_id.
     */
    private boolean isdpart = true;
    private String[] timeDatas = {"今年", "去年", "本月", "上月", "本周", "上周", "本季度", "上季度"};
    private String[] scopeDatas = {"部门", "员工"};
    /**
     * Raw department and staff entities as returned by the server. The display lists below hold
     * the same names plus one extra entry at index 0, so display row n maps to entity n - 1.
     */
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();
    private List<String> mdeparts = new ArrayList<>();
    private List<String> mstaffs = new ArrayList<>();
    private String depart_name;
    private String to_user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_planstatistic_activity);
        ButterKnife.bind(this);

        pviewtime = LayoutInflater.from(this).inflate(R.layout.work_datainfo_time_pop, null);
        poptime = new PopupWindow(pviewtime, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        pviewscope = LayoutInflater.from(this).inflate(R.layout.work_datainfo_scrop_pop, null);
        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mchart.setNoDataText("");

        Bundle bundle = getIntent().getExtras();
        // The extras bundle must be present, and time must be in 1..8 because it indexes timeDatas
        // directly.
        time = bundle.getInt("time");
        tvNian.setText(timeDatas[time - 1]);
        depart_id = bundle.getString("depart_id");
        to_user_id = bundle.getString("to_user_id");
        depart_name = bundle.getString("depart_name");
        to_user_name = bundle.getString("to_user_name");
        // If both names are present, the staff name is written last and is the one shown.
        if (StringUtils.notBlank(depart_name)){
            tvScope.setText(depart_name);
        }
        if (StringUtils.notBlank(to_user_name)){
            tvScope.setText(to_user_name);
        }

        // Both requests are asynchronous and only append to the name lists when they answer. A
        // scope popup opened before then shows shorter or empty lists.
        getDepart();

        getDepartson();

        // The header is added here because the list's adapter is only set later, inside the
        // getData callback.
        View head=LayoutInflater.from(this).inflate(R.layout.work_planstatistic_activity_lvhead, null);
        lv.addHeaderView(head);
        getData();
    }
    /**
     * A touch that reaches the activity itself closes whichever dropdown is open, resets both
     * headers and marks that dropdown as closed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != poptime && poptime.isShowing()) {
            poptime.dismiss();
            clearstate();
            istimedown = true;
        }
        if (null !=popscope&&popscope.isShowing()){
            popscope.dismiss();
            clearstate();
            isscopedown = true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Rows from the last successful getData. initchart reads this field, so it must be assigned
     * before the chart is built.
     */
    private List<PlanStatisticEntity.ResultBean.ListBean> list;
    private void initchart() {
        mchart.setDescription("");
        mchart.setDrawGridBackground(false);

        // enable touch gestures
        mchart.setTouchEnabled(true);
        mchart.setDragEnabled(true);
        mchart.setScaleEnabled(true);

        mchart.setScaleXEnabled(true);
        mchart.setScaleYEnabled(false);
        mchart.setPinchZoom(false);

        mchart.setDoubleTapToZoomEnabled(true);
        mchart.setHighlightPerDragEnabled(true);
        mchart.setHighlightPerTapEnabled(false);

        // Horizontal zoom is capped at 4x. Together with setVisibleXRangeMaximum(4) below, this
        // lets the user scroll across months instead of squeezing them all in.
        mchart.getViewPortHandler().setMaximumScaleX(4f);
        mchart.fitScreen();

        // draw bars behind lines
        mchart.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
        });

        XAxis xAxis = mchart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(0xff333333);
        xAxis.setTextSize(14f);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setAxisLineColor(0xffe5e5e5);
        xAxis.setSpaceBetweenLabels(6);//设置标签间隔
        xAxis.setAvoidFirstLastClipping(true);

        YAxis rightAxis = mchart.getAxisRight();
        rightAxis.setEnabled(false);//隐藏右侧Y轴

        YAxis leftAxis = mchart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextSize(14f);
        leftAxis.setTextColor(0xff333333);
        // The left axis starts at zero and is forced to exactly four evenly spaced labels.
        leftAxis.setStartAtZero(true);
        leftAxis.setLabelCount(4, true);//设置左侧Y轴标签数
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setGridColor(0xffe5e5e5);

        Legend l = mchart.getLegend();

        l.setTextColor(0xffaaaaaa);
        l.setTextSize(14f);
        l.setXEntrySpace(20f);
        l.setFormToTextSpace(10f);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setFormSize(14f);

        // X labels come from each row's month. The entry index i used below ties every bar and
        // point to the label at the same position.
        List<String> xdatas=new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String month = list.get(i).getMonth();
            xdatas.add(month);
        }

        List<Entry> entryList =new ArrayList<>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        // Each row gives one line point (yu_money) and one bar (finsh_money) at index i. Both are
        // strings parsed with Float.parseFloat; for example, "1200.5" becomes 1200.5f.
        for (int i = 0; i < list.size(); i++) {
            String yu_money = list.get(i).getYu_money();
            float lineval = Float.parseFloat(yu_money);
            entryList.add(new Entry(lineval,i));
            String finsh_money = list.get(i).getFinsh_money();
            float barfval = Float.parseFloat(finsh_money);
            entries.add(new BarEntry(barfval,i));
        }

        LineDataSet set = new LineDataSet(entryList, "预计成交金额");
        set.setLineWidth(1.5f);
        set.setCircleSize(2.5f);
        set.setCircleColor(0xff94d300);
        set.setColor(0xff94d300);
        set.setHighlightEnabled(false);

        set.setDrawValues(false);
        // The line, bar and combined data all take the same xdatas, so both series share one
        // category axis.
        LineData d = new LineData(xdatas, set);

        BarDataSet barDataSet = new BarDataSet(entries, "已成交金额");

        barDataSet.setDrawValues(false);

        barDataSet.setColor(0xffffb03a);
        barDataSet.setHighlightEnabled(false);

        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        barDataSet.setBarSpacePercent(50);

        BarData barData = new BarData(xdatas, barDataSet);

        CombinedData combinedData = new CombinedData(xdatas);
        combinedData.setData(d);
        combinedData.setData(barData);
        mchart.setData(combinedData);
        mchart.setExtraTopOffset(30);
        mchart.setExtraBottomOffset(10);
        // The visible range is set after setData because the chart computes it from the data
        // already assigned.
        mchart.setVisibleXRangeMaximum(4);
        mchart.invalidate();
    }
    /**
     * Anchors the period list under its header, highlights the current period and reloads data
     * when a row is picked.
     */
    private void showTimePop() {
        View dview = pviewtime.findViewById(R.id.dview);
        lv_pop = (ListView) pviewtime.findViewById(R.id.lv_pop);
        // The popup neither takes focus nor handles outside touches itself. Closing is left to
        // dview, item clicks, onTouchEvent and the header toggle in onClick.
        poptime.setFocusable(false);
        poptime.setOutsideTouchable(false);
        poptime.setBackgroundDrawable(new BitmapDrawable());
        lv_pop.setBackgroundResource(R.color.white);
        poptime.showAsDropDown(rlNian);
        dview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
            }
        });
        final DataInfoPoptimeAdapter adapter=new DataInfoPoptimeAdapter(this,timeDatas);
        lv_pop.setAdapter(adapter);
        // Restores the highlight to the previously chosen period, or to row 0 on first open.
        if (mpos.size() == 0) { //刚开始 一样 给个默认 可有可无
            adapter.setSelectedPosition(0);
        } else {
            adapter.setSelectedPosition(mpos.get(0));
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                poptime.dismiss();
                clearstate();
                istimedown = true;

                tvNian.setText(timeDatas[position]);
                mpos.clear();
                mpos.add(position);
                // Converts the 0-based row into the 1-based code; for example, row 4 gives time 5,
                // which is sent as "5".
                time = position + 1;
                getData();
            }
        });
    }
    /**
     * Builds the two-column scope picker. The left column picks the department or staff tab, and
     * the right column lists that tab's names with the previous choice highlighted and scrolled
     * into view.
     */
    private void showScopePop() {
        View dview = pviewscope.findViewById(R.id.view);
        left_lv = (ListView) pviewscope.findViewById(R.id.left_lv);
        right_lv = (ListView) pviewscope.findViewById(R.id.right_lv);
        popscope.setFocusable(false);
        popscope.setOutsideTouchable(false);
        popscope.setBackgroundDrawable(new BitmapDrawable());
        right_lv.setBackgroundResource(R.color.white);
        popscope.showAsDropDown(rlScope);
        dview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
            }
        });
        final DataInfoPopscropleftAdapter adapter=new DataInfoPopscropleftAdapter(this,scopeDatas);
        left_lv.setAdapter(adapter);

        // Reopens on the tab used last, with a fresh adapter over the current name list.
        if (isdpart) {
            adapter.changeSelected(0); //刚开始 默认 选中部门
            departAdapter = new DataInfoPopdepartAdapter(this, mdeparts);
            right_lv.setAdapter(departAdapter);
            if (mdepartpos.size() == 0) { //刚开始 一样 给个默认 可有可无
                departAdapter.setSelectedPosition(0);
            } else {
                int i = mdepartpos.get(0);
                departAdapter.setSelectedPosition(i);
                right_lv.setSelection(i);
            }
        } else {
            adapter.changeSelected(1);
            staffAdapter = new DataInfoPopstaffAdapter(this, mstaffs);
            right_lv.setAdapter(staffAdapter);

            if (mstaffpos.size() == 0) { //刚开始 一样 给个默认 可有可无
                staffAdapter.setSelectedPosition(0);
            } else {
                int i = mstaffpos.get(0);
                staffAdapter.setSelectedPosition(i);
                right_lv.setSelection(i);
            }
        }
        //右侧
        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
                // Department and staff filters are mutually exclusive: a choice in one clears the
                // other's remembered position and id before reloading.
                if (isdpart) {
                    // Row 0 is the prepended entry, so it clears the filter to an empty id instead
                    // of mapping to an entity.
                    if (position==0){
                        tvScope.setText("范围");
                        depart_id ="";
                    }else {
                        tvScope.setText(mdeparts.get(position));
                        // Display rows are shifted by one; for example, tapping row 3 takes the id
                        // of mdepartdatas.get(2).
                        depart_id = mdepartdatas.get(position-1).getDepart_id();
                    }
                    mdepartpos.clear();
                    mdepartpos.add(position);
                    if (mstaffpos != null) {
                        mstaffpos.clear();
                    }
                    to_user_id="";
                    getData();
                } else {
                    if (position==0){
                        tvScope.setText("范围");
                        to_user_id = "";
                    }else {
                        tvScope.setText(mstaffs.get(position));
                        to_user_id = mstaffdatas.get(position-1).getUser_id();
                    }
                    mstaffpos.clear();
                    mstaffpos.add(position);
                    if (mdepartpos != null) {
                        mdepartpos.clear();
                    }
                    depart_id="";
                    getData();
                }
            }
        });
        // A left-hand click only swaps the right list and the tab flag. No data is requested until
        // a right-hand row is tapped.
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
                if (position == 0) {
                    departAdapter = new DataInfoPopdepartAdapter(PlanStatisticActivity.this, mdeparts);
                    right_lv.setAdapter(departAdapter);

                    if (mdepartpos.size() == 0) { //刚开始 一样 给个默认 可有可无
                        departAdapter.setSelectedPosition(0);
                    } else {
                        int i = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(i);
                    }
                    isdpart = true;
                } else if (position == 1) {
                    staffAdapter = new DataInfoPopstaffAdapter(PlanStatisticActivity.this, mstaffs);
                    right_lv.setAdapter(staffAdapter);

                    if (mstaffpos.size() == 0) { //刚开始 一样 给个默认 可有可无
                        staffAdapter.setSelectedPosition(0);
                    } else {
                        int i = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(i);
                    }
                    isdpart = false;
                }
            }

        });
        //设置listview被选中是颜色一直不变
        left_lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Fetches the departments under the current user and company and builds the display name list.
     */
    private void getDepart() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://app.example/apis/data-board/son-depart").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // Only a "200" code is handled. Any other code, or an error, leaves both
                // department lists as they were.
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    String resul = JSONObject.parseObject(response).getString("result");
                    mdepartdatas = JSON.parseArray(resul, DataInfoPopDepartEntity.ResultBean.class);

                    for (int i = 0; i < mdepartdatas.size(); i++) {
                        String name = mdepartdatas.get(i).getName();
                        mdeparts.add(name);
                    }
                    // The entry is prepended after the loop, which shifts every name up by one
                    // relative to mdepartdatas.
                    mdeparts.add(0, "不限");
                }
            }
        });
    }
    /**
     * Same request and list-building pattern as getDepart, but for staff. It fills mstaffdatas and
     * mstaffs with the same index 0 offset.
     */
    private void getDepartson() {

        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://app.example/apis/data-board/son-staff").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    String resul = JSONObject.parseObject(response).getString("result");
                    mstaffdatas = JSON.parseArray(resul, DataInfoPopStaffEntity.ResultBean.class);
                    for (int i = 0; i < mstaffdatas.size(); i++) {
                        String name = mstaffdatas.get(i).getName();
                        mstaffs.add(name);
                    }
                    mstaffs.add(0, "不限");
                }
            }

        });
    }


    /**
     * Requests the totals and per-month rows for the current time, depart_id and to_user_id. On
     * success it refreshes the text fields, the list and the chart.
     */
    private void getData() {
        // The blocking dialog is dismissed in both the error and response callbacks.
        final ProgressDialog dialog = ProgressDialog.show(PlanStatisticActivity.this, "", "加载中");
        //部门id不限时参数为空
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("time", "" + time);
        // These ids may be null when the intent had no such extra, or empty when the filter is
        // unrestricted.
        params.put("depart_id", depart_id);
        params.put("to_user_id", to_user_id);

        OkHttpUtils.get().url("http://app.example/apis/data-board/back-money-plan").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("请检查网络");
                dialog.dismiss();
            }
            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    JSONObject result = JSONObject.parseObject(response).getJSONObject("result");
                    //获取成功  数据
                    tvTotalprice.setText(result.getString("sum_yu_money"));
                    tvTargetprice.setText( result.getString("sum_finsh_money"));
                    tvCompercent.setText( result.getString("no_sum_money"));
                    String list = result.getString("list");
                    PlanStatisticActivity.this.list =JSON.parseArray(list, PlanStatisticEntity.ResultBean.ListBean.class);
                    // A new adapter replaces the old rows on each load. The header added in
                    // onCreate stays in place.
                    lv.setAdapter(new PlanStatisticAdapter(PlanStatisticActivity.this,PlanStatisticActivity.this.list));
                    // The chart is rebuilt only after list has been reassigned, since initchart
                    // reads that field.
                    initchart();
                }
            }
        });
    }

    /**
     * Resets the arrows and text colours of both headers but leaves the open/closed flags alone;
     * callers set those themselves.
     */
    private void clearstate() {
        ivNian.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvNian.setTextColor(getResources().getColor(R.color.tv_color_03));

        ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
    }
    /**
     * The back container finishes the activity. Each dropdown header toggles its own popup,
     * closing the other one and resetting its flag so the next tap on the other header reopens it.
     */
    @OnClick({R.id.rl_back, R.id.rl_nian, R.id.rl_scope})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_nian:
                clearstate();
                isscopedown = true;
                if (istimedown) {//默认下箭头
                    tvNian.setTextColor(getResources().getColor(R.color.red));
                    ivNian.setBackgroundResource(R.drawable.icon_shangjianotu);
                    showTimePop();
                    istimedown = false;
                    // Opening the period list closes the scope popup if it is still showing, so
                    // only one dropdown is visible at a time.
                    if (popscope.isShowing()) {
                        popscope.dismiss();
                    }
                } else {
                    poptime.dismiss();
                    tvNian.setTextColor(getResources().getColor(R.color.tv_color_03));
                    ivNian.setBackgroundResource(R.drawable.icon_xiajiantou);
                    istimedown = true;
                }
                break;
            case R.id.rl_scope:
                clearstate();
                istimedown = true;
                if (isscopedown) {
                    tvScope.setTextColor(getResources().getColor(R.color.red));
                    ivScope.setBackgroundResource(R.drawable.icon_shangjianotu);
                    showScopePop();
                    isscopedown = false;
                    if (poptime.isShowing()) {
                        poptime.dismiss();
                    }
                } else {
                    popscope.dismiss();
                    tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
                    ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
                    isscopedown = true;
                }
                break;
        }
    }
}
