/*
 * Shows lead figures for one time span and one department or staff member: two totals, a rate, a
 * per-month list and a two-line chart of new against converted leads. onCreate reads the starting
 * span and scope from the intent extras and starts the department and staff list requests. It then
 * calls getData, whose response fills the totals and the list and, through initchart, the chart.
 * Two drop-down popups let the user pick another span or scope, and each pick updates time,
 * depart_id or to_user_id before calling getData again. The istimedown and isscopedown flags
 * record whether each popup is closed, and clearstate resets both headers' colors and arrows.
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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

/**
 * 线索转入界面
 */
public class CluesIntoActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_by)
    TextView tvBy;
    @Bind(R.id.iv_by)
    ImageView ivBy;
    @Bind(R.id.rl_by)
    RelativeLayout rlBy;
    @Bind(R.id.tv_scope)
    TextView tvScope;
    @Bind(R.id.iv_scope)
    ImageView ivScope;
    @Bind(R.id.rl_scope)
    RelativeLayout rlScope;
    @Bind(R.id.mchart)
    LineChart mchart;
    @Bind(R.id.tv_newcluescount)
    TextView tvNewcluescount;
    @Bind(R.id.tv_yzcluescount)
    TextView tvYzcluescount;
    @Bind(R.id.tv_percent)
    TextView tvPercent;
    @Bind(R.id.lv)
    mListView lv;

    /**
     * time is a 1-based index into this array. For example, time 3 shows entry 2 in the header,
     * and the number 3 itself is sent to the server.
     */
    private String[] timeDatas = {"今年","去年","本月","上月","本周","上周","本季度","上季度"};
    //查看范围数据
    private String[] scopeDatas = {"部门","员工"};
    /**
     * These flags are true while a popup is closed, so the next header click opens it. They are
     * set to false once that popup is showing.
     */
    private boolean istimedown = true;
    private boolean isscopedown = true;
    /**
     * mpos holds at most one entry, the last row picked in the time popup. While it is empty, the
     * highlight comes from time.
     */
    private List<Integer> mpos = new ArrayList<>();
    /**
     * Each list holds at most one entry, the last picked row. A pick in one list clears the other,
     * so only one scope pick is remembered.
     */
    private List<Integer> mdepartpos = new ArrayList<>();
    private List<Integer> mstaffpos = new ArrayList<>();
    //判断部门还是成员
    private boolean isdpart = true;

    /**
     * These lists are filled by the two list requests. Popup row i matches entry i-1 here, because
     * row 0 of the name lists is the inserted '不限' entry.
     */
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();
    private ListView lv_pop;
    private ListView left_lv,right_lv;
    private PopupWindow poptime,popscope;
    private View pviewscope,pviewtime;
    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;
    /**
     * These are the names shown in the right-hand list of the scope popup. '不限' goes in at index 0
     * once the names arrive.
     */
    private List<String> mdeparts = new ArrayList<>();
    private List<String> mstaffs = new ArrayList<>();
    /**
     * These are the per-month rows from the last successful getData. Both the list adapter and
     * initchart read them.
     */
    private List<CluesIntoEntity.ResultBean.ListBean> mDatas;
    private int time;
    /**
     * depart_id and to_user_id are the scope filters. A pick in the scope popup sets one of them
     * and empties the other.
     */
    private String depart_id;
    private String to_user_id;
    /**
     * The names come from the intent and are used only to label the scope header at start.
     */
    private String depart_name;
    private String to_user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_cluesinto_activity);
        ButterKnife.bind(this);
        // Both popups are built once here at full width and are reused each time they are shown.
        pviewtime = LayoutInflater.from(this).inflate(R.layout.work_datainfo_time_pop, null);
        poptime = new PopupWindow(pviewtime, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pviewscope = LayoutInflater.from(this).inflate(R.layout.work_datainfo_scrop_pop, null);
        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty no-data text keeps the chart blank until the first response arrives.
        mchart.setNoDataText("");
        //获取跳转传来的数据
        Bundle bundle = getIntent().getExtras();
        time = bundle.getInt("time");
        // This index needs time to be at least 1. A time of 1 shows timeDatas[0].
        tvBy.setText(timeDatas[time-1]);
        depart_id = bundle.getString("depart_id");
        to_user_id = bundle.getString("to_user_id");
        depart_name = bundle.getString("depart_name");
        to_user_name = bundle.getString("to_user_name");
        // If both names are present, the staff name is the one shown, because it is set second.
        if (StringUtils.notBlank(depart_name)){
            tvScope.setText(depart_name);
        }
        if (StringUtils.notBlank(to_user_name)){
            tvScope.setText(to_user_name);
        }
        // Both requests are asynchronous. If the scope popup opens before they return, its name
        // lists are still empty.
        getDepart();
        getDepartson();
        // The header is added before getData's response first calls setAdapter on lv. Older
        // Android versions need headers added before the first adapter.
        View headView = LayoutInflater.from(this).inflate(R.layout.work_cluesinto_activity_lvhead, null);
        lv.addHeaderView(headView);
        getData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The popups do not take outside touches, so touches reach the activity. A touch here
        // closes whichever popup is open and resets its flag, so the next header click opens it
        // again instead of only closing it.
        if (poptime!=null && poptime.isShowing()){
            poptime.dismiss();
            clearstate();
            istimedown = true;
        }
        if (popscope!=null && popscope.isShowing()){
            popscope.dismiss();
            clearstate();
            isscopedown = true;
        }
        return super.onTouchEvent(event);
    }

    //初始化图表
    private void initchart() {
        // 是否为表格设置描述。
        mchart.setDescription("");
        // 是否禁用表格网格背景
        mchart.setDrawGridBackground(false);
        // 启用/禁用点击交互
        mchart.setTouchEnabled(true);
        // 启用/禁用拖动
        mchart.setDragEnabled(true);
        // 启用/禁用图表中的缩放
        mchart.setScaleEnabled(true);
        // 如果此项设置为true， 在水平方向上捏缩放
        mchart.setScaleXEnabled(true);
        // 如果此项设置为true，，在垂直方向上捏缩放
        mchart.setScaleYEnabled(false);
        // 是否捏缩放为x和y轴一起
        mchart.setPinchZoom(false);
        // 启用/禁用倍击缩放
        mchart.setDoubleTapToZoomEnabled(true);
        // 拖动时高亮显示数据点
        mchart.setHighlightPerDragEnabled(true);
        // 点击时不高亮显示数据点
        mchart.setHighlightPerTapEnabled(false);
        //  在x轴上设置最大缩放的因子
        mchart.getViewPortHandler().setMaximumScaleX(4f);
        // 重置缩放，使图表适配屏幕
        mchart.fitScreen();
        // 根据x轴的设置
        XAxis xAxis = mchart.getXAxis();
        // 设置x轴的位置（默认顶部）
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 设置x轴的是否网格覆盖
        xAxis.setDrawGridLines(false);
        // 设置x轴的文本颜色
        xAxis.setTextColor(0xff333333);
        // 设置x轴的文字大小
        xAxis.setTextSize(14f);
        // 设置x轴线的宽度
        xAxis.setAxisLineWidth(0.5f);
        // 设置x轴的颜色
        xAxis.setAxisLineColor(0xffE5E5E5);
        // 设置标签之间的间隔
        xAxis.setSpaceBetweenLabels(6);
        // 首尾标签不被截断
        xAxis.setAvoidFirstLastClipping(true);
        // 启用/禁用图表右侧轴(默认启用)
        mchart.getAxisRight().setEnabled(false);
        // 获取图表左侧轴
        YAxis leftAxis = mchart.getAxisLeft();
        // 设置左坐标轴的网格区域
        leftAxis.setDrawGridLines(false);
        // 不绘制左侧坐标轴线
        leftAxis.setDrawAxisLine(false);
        //  设置字体的文字大小
        leftAxis.setTextSize(14f);
        // 设置左侧文本坐标轴颜色
        leftAxis.setTextColor(0xff333333);
        // 设置坐标轴从0开始
        leftAxis.setStartAtZero(true);
        // true forces exactly four evenly spaced labels on the left axis.
        leftAxis.setLabelCount(4,true);
        // 绘制左侧坐标轴的网格线
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(0.5f);
        // 设置网格线颜色
        leftAxis.setGridColor(0xffE5E5E5);
        Legend l = mchart.getLegend();
        // 设置图例的颜色
        l.setTextColor(0xffaaaaaa);
        // 设置文本图例的字体大小
        l.setTextSize(14f);
        //设置绘制数据之间的空间图例条目
        l.setXEntrySpace(20f);
        // 图例形状与文本的间距
        l.setFormToTextSpace(10f);
        // 图例位置设置在图表下方居中
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        // 设置图例圆点大小
        l.setFormSize(14f);
        //x轴的datas
        List<String> xlabels = new ArrayList<>();
        // The x labels come from each row's month, so label i and the entries with x index i
        // describe the same row.
        for (int i = 0; i < mDatas.size(); i++) {
            xlabels.add(mDatas.get(i).getMonth());
        }
        float val;
        List<Entry> mdatas = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            // Counts arrive as strings and are parsed to floats, and the second Entry argument is
            // the x index. For example, a new-count of "12" at row 2 becomes Entry(12f, 2). A
            // count that is not a number throws NumberFormatException here.
            val = Float.parseFloat(mDatas.get(i).getNewLeadCount());
            mdatas.add(new Entry(val, i));
        }
        List<Entry> mdatas1 = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            val = Float.parseFloat(mDatas.get(i).getChangeLeadCount());
            mdatas1.add(new Entry(val, i));
        }
        //用来设置线的属性
        LineDataSet set1 = new LineDataSet(mdatas, "新增线索数");
        set1.setLineWidth(1.5f);
        set1.setCircleSize(2.5f);
        set1.setCircleColor(0xffFFB03A);
        set1.setColor(0xffFFB03A);
        set1.setHighlightEnabled(false);
        set1.setDrawValues(false);
        LineDataSet set2 = new LineDataSet(mdatas1, "已转线索数");
        set2.setLineWidth(1.5f);
        set2.setCircleSize(2.5f);
        set2.setCircleColor(0xff94D300);
        set2.setColor(0xff94D300);
        set2.setHighlightEnabled(false);
        set2.setDrawValues(false);
        List<LineDataSet> sets = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);
        // LineData pairs the label list with both sets. All three loops run over mDatas, so each
        // set has one entry per label.
        LineData data = new LineData(xlabels, sets);
        mchart.setData(data);
        // At most four months are visible at once, and the rest are reached by dragging. This call
        // comes after setData because the range depends on the loaded data.
        mchart.setVisibleXRangeMaximum(4f);
        // 刷新图表
        mchart.invalidate();
    }

    //显示时间pop
    private void showTimePop() {
        // Clicking dview closes the popup without changing the span.
        View dview = pviewtime.findViewById(R.id.dview);
        lv_pop = (ListView) pviewtime.findViewById(R.id.lv_pop);
        // The popup is neither focusable nor outside-touchable, so taps outside it go to the
        // activity. There, onTouchEvent and the header clicks do the closing.
        poptime.setFocusable(false);
        poptime.setOutsideTouchable(false);
        poptime.setBackgroundDrawable(new BitmapDrawable());
        lv_pop.setBackgroundResource(R.color.white);
        poptime.showAsDropDown(rlBy);
        dview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
            }
        });
        // A new adapter is built on every opening, so the highlight has to be restored each time.
        DataInfoPoptimeAdapter pop_adapter = new DataInfoPoptimeAdapter(this, timeDatas);
        lv_pop.setAdapter(pop_adapter);
        // Before any pick, the highlight follows time: time 4 highlights row 3. After a pick, it
        // follows the row stored in mpos.
        if (mpos.size() == 0){
            pop_adapter.setSelectedPosition(Integer.valueOf(time-1));
        }else{
            Integer integer = mpos.get(0);
            pop_adapter.setSelectedPosition(integer);
        }
        // Picking row i stores it and sets time to i+1, so row 0 gives time 1, then reloads the
        // data.
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
                tvBy.setText(timeDatas[i]);
                mpos.clear();
                mpos.add(i);
                time = i+1;
                getData();
            }
        });
    }

    //显示查看范围pop
    private void showScopePop() {
        final DataInfoPopscropleftAdapter adapter;
        // Tapping this view closes the popup without changing the scope.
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
        adapter = new DataInfoPopscropleftAdapter(this, scopeDatas);
        left_lv.setAdapter(adapter);
        // The left list chooses between department mode and staff mode, and isdpart keeps that
        // choice between openings. The right list shows the names for the current mode.
        if (isdpart) {//默认选中部门
            adapter.changeSelected(0);
            departAdapter = new DataInfoPopdepartAdapter(this, mdeparts);
            right_lv.setAdapter(departAdapter);
            // With no stored pick, row 0 ('不限') is highlighted. Otherwise the stored row is
            // highlighted and scrolled into view.
            if (mdepartpos.size() == 0) {
                departAdapter.setSelectedPosition(0);
            } else {
                Integer integer = mdepartpos.get(0);
                departAdapter.setSelectedPosition(integer);
                right_lv.setSelection(integer);
            }
        } else {
            adapter.changeSelected(1);
            staffAdapter = new DataInfoPopstaffAdapter(this, mstaffs);
            right_lv.setAdapter(staffAdapter);
            if (mstaffpos.size() == 0) {
                staffAdapter.setSelectedPosition(0);
            } else {
                Integer integer = mstaffpos.get(0);
                staffAdapter.setSelectedPosition(integer);
                right_lv.setSelection(integer);
            }
        }
        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
                // Row 0 means no filter and empties the id. Any other row i uses entry i-1 of the
                // parsed data, so row 2 takes the second department's id.
                if (isdpart) {
                    if (i == 0) {
                        tvScope.setText("范围");
                        depart_id = "";
                    } else {
                        tvScope.setText(mdeparts.get(i));
                        depart_id = mdepartdatas.get(i - 1).getDepart_id();
                    }
                    mdepartpos.clear();
                    mdepartpos.add(i);
                    // Choosing a department drops any staff pick and empties to_user_id, so only
                    // one filter is set when the request is sent.
                    if (mstaffpos != null) {
                        mstaffpos.clear();
                    }
                    to_user_id = "";
                    getData();
                } else {
                    if (i == 0) {
                        tvScope.setText("范围");
                        to_user_id = "";
                    } else {
                        tvScope.setText(mstaffs.get(i));
                        to_user_id = mstaffdatas.get(i - 1).getUser_id();
                    }
                    // The staff branch follows the same rule: the department pick and depart_id
                    // are cleared.
                    mstaffpos.clear();
                    mstaffpos.add(i);
                    if (mdepartpos != null) {
                        mdepartpos.clear();
                    }
                    depart_id = "";
                    getData();
                }
            }
        });
        // Switching mode only swaps the right-hand adapter and sets isdpart. Nothing is reloaded
        // until a name is picked.
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                adapter.changeSelected(i);//刷新
                if (i == 0) {
                    departAdapter = new DataInfoPopdepartAdapter(CluesIntoActivity.this, mdeparts);
                    right_lv.setAdapter(departAdapter);
                    if (mdepartpos.size() == 0) {
                        departAdapter.setSelectedPosition(0);
                    } else {
                        Integer integer = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(integer);
                    }
                    isdpart = true;
                } else if (i == 1) {
                    staffAdapter = new DataInfoPopstaffAdapter(CluesIntoActivity.this, mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if (mstaffpos.size() == 0) {
                        staffAdapter.setSelectedPosition(0);
                    } else {
                        Integer integer = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(integer);
                    }
                    isdpart = false;
                }
            }
        });
        // This keeps the left highlight in step when the selection moves without a click, such as
        // by keys.
        left_lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.changeSelected(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //获取部门数据
    private void getDepart() {
        // The request asks for departments under the stored user and company. Errors are ignored,
        // which leaves the department lists empty.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://api.example/apis/data-board/son-depart")
                .params(params)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int i) {
                             }

                             @Override
                             public void onResponse(String response, int i) {
                                 // Only a code of "200" is handled. Each parsed name is appended,
                                 // then '不限' goes in front, so department m is shown at row m+1.
                                 if (JSONObject.parseObject(response)
                                         .getString("code").equals("200")) {
                                     String result = JSONObject.parseObject(response)
                                             .getString("result");
                                     mdepartdatas = JSON.parseArray(result,
                                             DataInfoPopDepartEntity.ResultBean.class);
                                     for (int m = 0; m < mdepartdatas.size(); m++) {
                                         String name = mdepartdatas.get(m).getName();
                                         mdeparts.add(name);
                                     }
                                     mdeparts.add(0, "不限");
                                 }
                             }
                         }
                );
    }

    //获取员工数据
    private void getDepartson() {
        // Staff members are loaded the same way, filling mstaffdatas and mstaffs. Errors are
        // ignored here too.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://api.example/apis/data-board/son-staff")
                .params(params)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int i) {
                             }

                             @Override
                             public void onResponse(String response, int i) {
                                 if (JSONObject.parseObject(response)
                                         .getString("code").equals("200")) {
                                     String result = JSONObject.parseObject(response)
                                             .getString("result");
                                     mstaffdatas = JSON.parseArray(result, DataInfoPopStaffEntity.ResultBean.class);
                                     for (int i1 = 0; i1 < mstaffdatas.size(); i1++) {
                                         String name = mstaffdatas.get(i1).getName();
                                         mstaffs.add(name);
                                     }
                                     mstaffs.add(0, "不限");
                                 }
                             }
                         }
                );
    }

    //获取数据
    private void getData() {
        // A progress dialog shows until one of the two callbacks dismisses it.
        final ProgressDialog show = ProgressDialog.show(CluesIntoActivity.this, "", "加载中");
        Map<String,String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // time is sent as its 1-based number. depart_id and to_user_id are sent as held and are
        // empty when that filter is off.
        params.put("time",""+time);
        params.put("depart_id",depart_id);
        params.put("to_user_id",to_user_id);
        OkHttpUtils.get().url("http://api.example/apis/data-board/lead-change")
                .params(params)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int i) {
                                 toast("请检查网络");
                                 show.dismiss();
                             }

                             @Override
                             public void onResponse(String response, int i) {
                                 show.dismiss();
                                 // For any code other than "200", the dialog closes and the screen
                                 // keeps its previous figures.
                                 if (JSONObject.parseObject(response).getString("code").equals("200")){
                                     JSONObject result = JSONObject.parseObject(response).getJSONObject("result");
                                     tvNewcluescount.setText(result.getString("sum_new_count"));
                                     tvYzcluescount.setText(result.getString("sum_change_count"));
                                     tvPercent.setText(result.getString("percent"));
                                     // Each success replaces mDatas and rebuilds the list adapter
                                     // and the chart. initchart must follow this assignment
                                     // because it reads mDatas.
                                     mDatas = JSON.parseArray(result.getString("list"), CluesIntoEntity.ResultBean.ListBean.class);
                                     CluesIntoAdapter adapter = new CluesIntoAdapter(CluesIntoActivity.this, mDatas);
                                     lv.setAdapter(adapter);
                                     initchart();
                                 }
                             }
                         }

                );
    }


    /**
     * Handles the three header rows; clicks arrive through the binder's listeners.
     */
    @OnClick({R.id.rl_back, R.id.rl_by, R.id.rl_scope})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_by:
                // clearstate resets both headers, and the scope flag is reset because this click
                // closes the scope popup if it is open.
                clearstate();
                isscopedown = true;
                // On opening, the header is recolored and its arrow swapped, the popup is shown,
                // and the scope popup is closed. A second click closes this popup and restores the
                // header.
                if (istimedown){
                    tvBy.setTextColor(getResources().getColor(R.color.red));
                    ivBy.setBackgroundResource(R.drawable.icon_shangjianotu);
                    showTimePop();
                    istimedown = false;
                    if (popscope.isShowing()){
                        popscope.dismiss();
                    }
                }else{
                    poptime.dismiss();
                    tvBy.setTextColor(getResources().getColor(R.color.tv_color_03));
                    ivBy.setBackgroundResource(R.drawable.icon_xiajiantou);
                    istimedown = true;
                }
                break;
            case R.id.rl_scope:
                // This mirrors the time row: opening the scope popup closes the time popup, and a
                // second click closes the scope popup.
                clearstate();
                istimedown = true;
                if (isscopedown){
                    tvScope.setTextColor(getResources().getColor(R.color.red));
                    ivScope.setBackgroundResource(R.drawable.icon_shangjianotu);
                    showScopePop();
                    isscopedown = false;
                    if (poptime.isShowing()){
                        poptime.dismiss();
                    }
                }else{
                    popscope.dismiss();
                    tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
                    ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
                    isscopedown = true;
                }
                break;
        }
    }

    //清除状态
    private void clearstate(){
        // Both headers go back to the closed look, but the open flags are left alone, so each
        // caller sets those itself.
        ivBy.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvBy.setTextColor(getResources().getColor(R.color.tv_color_03));
        ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
    }
}
