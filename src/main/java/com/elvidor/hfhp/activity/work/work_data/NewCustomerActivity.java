/*
 * Shows new-customer counts for a chosen period and scope as a total, a line chart and a list.
 * onCreate reads the period code and an optional department or staff filter from the launching
 * intent. It then fires three independent requests: two fill the department and staff name lists
 * for the scope popup, and getData fetches the series behind the total, list and chart. Two
 * drop-down popups under the header rows change the period or the scope; each choice updates the
 * shared fields time, depart_id and to_user_id and calls getData again. Tapping a list row opens a
 * detail screen with the same filters plus that row's month.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class NewCustomerActivity extends BaseActivity {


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
    @Bind(R.id.tv_totalcount)
    TextView tvTotalcount;
    @Bind(R.id.lv)
    mListView lv;

    /**
     * Both popups are built once in onCreate and reused. Each show call rebinds their list
     * adapters and listeners.
     */
    private View pviewtime;
    private PopupWindow poptime;

    /**
     * Eight period labels. The time code sent to the server is the label index plus one, so code 1
     * maps to index 0 and code 8 to the last label.
     */
    private String[] timeDatas = {"今年", "去年", "本月", "上月", "本周", "上周", "本季度", "上季度"};
    /**
     * Left column of the scope popup: index 0 selects the department list, index 1 the staff list.
     */
    private String[] scopeDatas = {"部门", "员工"};
    private ListView lv_pop;
    /**
     * istimedown and isscopedown are true while the matching popup is closed, meaning the next tap
     * on its row should open it.
     */
    private boolean istimedown = true;
    private boolean isscopedown = true;
    /**
     * mpos, mdepartpos and mstaffpos each hold at most one entry, the last chosen row index. Empty
     * means nothing has been chosen on this screen yet.
     */
    private List<Integer> mpos = new ArrayList<>();
    private List<Integer> mdepartpos = new ArrayList<>();
    private List<Integer> mstaffpos = new ArrayList<>();
    private ListView left_lv;
    private ListView right_lv;
    /**
     * True when the scope popup shows departments on the right, false for staff. Only taps in the
     * left column change it.
     */
    private boolean isdpart = true;
    /**
     * Parsed server records. mdeparts and mstaffs hold their names shifted by one, because an
     * unrestricted entry is inserted at index 0.
     */
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();
    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;
    private List<String> mdeparts = new ArrayList<>();
    private List<String> mstaffs = new ArrayList<>();
    /**
     * Filter ids sent by getData. A popup choice sets one of depart_id and to_user_id and sets the
     * other to an empty string.
     */
    private String to_user_id;
    private String depart_id;
    private String depart_name;
    private String to_user_name;
    private PopupWindow popscope;
    private View pviewscope;
    /**
     * Current period code, 1-based.
     */
    private int time;
    /**
     * Rows from the last successful getData. Both the list click handler and initchart read them.
     */
    private List<TotalTrailEntity.ResultBean.ListBean> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView, since it looks up the views in that layout.
        setContentView(R.layout.work_newcustomer_activity);
        ButterKnife.bind(this);
        pviewtime = LayoutInflater.from(this).inflate(R.layout.work_datainfo_time_pop, null);
        poptime = new PopupWindow(pviewtime, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pviewscope = LayoutInflater.from(this).inflate(R.layout.work_datainfo_scrop_pop, null);
        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty no-data text keeps the chart blank until the first series arrives.
        mchart.setNoDataText("");
        Bundle extras = getIntent().getExtras();
        // The intent must carry a time from 1 to 8, because it indexes timeDatas directly after
        // subtracting one.
        time = extras.getInt("time");
        tvBy.setText(timeDatas[time-1]);
        depart_id = extras.getString("depart_id");
        to_user_id = extras.getString("to_user_id");
        depart_name = extras.getString("depart_name");
        to_user_name = extras.getString("to_user_name");
        // If both names are present, the staff name wins because it is set last. For example,
        // depart_name "A" and to_user_name "B" show "B".
        if (StringUtils.notBlank(depart_name)){
            tvScope.setText(depart_name);
        }
        if (StringUtils.notBlank(to_user_name)){
            tvScope.setText(to_user_name);
        }
        // The header occupies list position 0, so every click position is one more than its index
        // in mDatas.
        View inflate = LayoutInflater.from(this).inflate(R.layout.work_newcustomer_activity_lvhead, null);
        lv.addHeaderView(inflate);

        // The three requests run concurrently in no fixed order. getData does not wait for the
        // name lists.
        getDepart();
        getDepartson();
        getData();

    }


    /**
     * The popups are neither focusable nor outside-touchable, so touches outside them fall through
     * to the activity. Activity.onTouchEvent only receives touches that no view consumed; such a
     * touch closes whichever popup is open and resets both header rows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (poptime != null && poptime.isShowing()) {
            poptime.dismiss();
            clearstate();
            istimedown = true;
        }
        if (popscope != null && popscope.isShowing()) {
            popscope.dismiss();
            clearstate();
            isscopedown = true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Called after each successful getData has replaced mDatas. It reapplies every chart setting
     * and resets the zoom before loading the new series.
     */
    private void initchart() {
        /**
         * 配置项
         */
        mchart.setDescription("");
        mchart.setDrawGridBackground(false);

        // enable touch gestures
        mchart.setTouchEnabled(true);

        // enable scaling and dragging
        mchart.setDragEnabled(true);
        mchart.setScaleEnabled(true);
        mchart.setScaleXEnabled(true);
        // Zoom is horizontal only. Drag, pinch and double tap scale X, and the viewport handler
        // caps that scale at four times.
        mchart.setScaleYEnabled(false);
        mchart.setPinchZoom(false);
        mchart.setDoubleTapToZoomEnabled(true);
        mchart.setHighlightPerDragEnabled(true);
        mchart.setHighlightPerTapEnabled(false);

        mchart.getViewPortHandler().setMaximumScaleX(4f);
        // Needed because the chart object is reused across reloads and would otherwise keep the
        // previous zoom.
        mchart.fitScreen();//重置zoom level状态值

        /**
         * 配置X轴
         */
        XAxis xAxis = mchart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(0xff333333);
        xAxis.setTextSize(14f);

        xAxis.setAxisLineWidth(0.5f);
        xAxis.setAxisLineColor(0xffe5e5e5);

        xAxis.setSpaceBetweenLabels(6);
        xAxis.setAvoidFirstLastClipping(true);//避免首尾标签被裁剪

        /**
         * 配置Y轴
         */
        YAxis axisRight = mchart.getAxisRight();
        axisRight.setEnabled(false);

        YAxis axisLeft = mchart.getAxisLeft();
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setTextSize(14f);
        axisLeft.setTextColor(0xff333333);
        axisLeft.setStartAtZero(true);

        // The true flag forces exactly four evenly spaced labels, starting from zero as set above.
        axisLeft.setLabelCount(4, true);
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridLineWidth(0.5f);
        axisLeft.setGridColor(0xffe5e5e5);


        Legend legend = mchart.getLegend();
        legend.setTextColor(0xffaaaaaa);
        legend.setTextSize(14f);
        //Legend水平排列，相邻两个之间的距离
        legend.setXEntrySpace(20);
        //设置标志形状和文字之间的距离
        legend.setFormToTextSpace(10);
        //设置居底部居中显示
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setFormSize(14);

        /**
         * 配置数据源
         */
//X轴数据
        List<String> xValues = new ArrayList<>();
        // One x label per row, in server order, taken from getMonth.
        for (int i = 0; i < mDatas.size(); i++) {
            xValues.add(mDatas.get(i).getMonth());
        }
//Y轴数据	必须是list<Entry>
        List<Entry> yValues = new ArrayList<Entry>();
        for (int i = 0; i < mDatas.size(); i++) {
            // totalCount arrives as a string. Float.parseFloat throws NumberFormatException for a
            // non-numeric value, which aborts this chart build.
            float ycValues = Float.parseFloat(mDatas.get(i).getTotalCount());
            // In this chart API an Entry pairs a value with an x index, so row i sits above label
            // i.
            yValues.add(new Entry(ycValues, i));
        }

//LineDataSet(List<Entry> yvals, String label)，其中label是该数据源的名字，显示在图例
        LineDataSet SetY = new LineDataSet(yValues, "新增客户数");


//设置属性属性
        SetY.setLineWidth(1.5f);//折线宽度
        SetY.setCircleSize(2.5f);
        SetY.setCircleColor(0xffffb03a);
        SetY.setColor(0xffffb03a);//折线的颜色
        SetY.setHighlightEnabled(false);//点击不显示虚线
        SetY.setDrawValues(false);//点上的文字不显示
        SetY.setDrawFilled(true);
        SetY.setFillColor(0xffffb03a);
        SetY.setFillAlpha(30);//填充透明度

//LineData(List<String> xVals, ILineDataSet dataSet)：X轴坐标值和一条折线
        LineData LineData = new LineData(xValues, SetY);
        mchart.setData(LineData);
        // Must follow setData. With more than four rows, only four are visible at once and the
        // rest are reached by dragging; for example, twelve monthly rows show four at a time.
        mchart.setVisibleXRangeMaximum(4f);//X轴最多看见x个数据
        //刷新
        mchart.invalidate();
    }

    /**
     * Opens the period popup under the period row. The highlighted row comes from mpos if a choice
     * was made, otherwise from the code passed in at start.
     */
    private void showTimePop() {
        View view = pviewtime.findViewById(R.id.dview);
        lv_pop = (ListView) pviewtime.findViewById(R.id.lv_pop);
        // Leaving the popup unfocusable and not outside-touchable lets outside taps reach
        // onTouchEvent, which closes it.
        poptime.setFocusable(false);
        poptime.setOutsideTouchable(false);
        poptime.setBackgroundDrawable(new BitmapDrawable());
        lv_pop.setBackgroundResource(R.color.white);
        poptime.showAsDropDown(rlBy);
        // The dview area inside the popup closes it without changing the period.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
            }
        });
        // A fresh adapter is created on each opening. For example, an activity started with time 3
        // highlights row 2.
        final DataInfoPoptimeAdapter adapter = new DataInfoPoptimeAdapter(this, timeDatas);
        lv_pop.setAdapter(adapter);
        if (mpos.size() == 0) {
            adapter.setSelectedPosition(time-1);
        } else {
            adapter.setSelectedPosition(mpos.get(0));
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a row closes the popup, stores the index and converts it to the 1-based
                // code before reloading; row 4 becomes time 5.
                poptime.dismiss();
                clearstate();
                istimedown = true;
                tvBy.setText(timeDatas[position]);
                mpos.clear();
                mpos.add(position);
                time = position+1;
                getData();
            }
        });
    }

    /**
     * Two-column scope popup: the left column picks the list type and the right column lists
     * names. The right list is rebuilt on every opening from mdeparts or mstaffs, holding whatever
     * names the asynchronous requests have delivered so far.
     */
    private void showScopePop() {
        View view = pviewscope.findViewById(R.id.view);
        left_lv = (ListView) pviewscope.findViewById(R.id.left_lv);
        right_lv = (ListView) pviewscope.findViewById(R.id.right_lv);

        popscope.setFocusable(false);
        popscope.setOutsideTouchable(false);
        popscope.setBackgroundDrawable(new BitmapDrawable());
        right_lv.setBackgroundResource(R.color.white);
        popscope.showAsDropDown(rlScope);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
            }
        });

        final DataInfoPopscropleftAdapter adapter = new DataInfoPopscropleftAdapter(this, scopeDatas);
        left_lv.setAdapter(adapter);
        // Reopening restores the previous column and selected row and scrolls to that row. With no
        // earlier choice, row 0 (the unrestricted entry) is highlighted.
        if (isdpart) {
            //部门
            adapter.changeSelected(0);

            departAdapter = new DataInfoPopdepartAdapter(this, mdeparts);
            right_lv.setAdapter(departAdapter);
            if (mdepartpos.size() == 0) {
                departAdapter.setSelectedPosition(0);
            } else {
                int pos = mdepartpos.get(0);
                departAdapter.setSelectedPosition(pos);
                right_lv.setSelection(pos);
            }
        } else {
            //员工
            adapter.changeSelected(1);

            staffAdapter = new DataInfoPopstaffAdapter(this, mstaffs);
            right_lv.setAdapter(staffAdapter);
            if (mstaffpos.size() == 0) {
                staffAdapter.setSelectedPosition(0);
            } else {
                int pos = mstaffpos.get(0);
                staffAdapter.setSelectedPosition(pos);
                right_lv.setSelection(pos);

            }
        }

        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
                // 第0项为“不限”，其后才对应数据列表
                if (isdpart) {
                    if (position == 0) {
                        tvScope.setText("范围");
                        depart_id = "";
                    } else {
                        tvScope.setText(mdeparts.get(position));
                        // The label and id are offset by one. For example, position 2 shows
                        // mdeparts.get(2) and sends the id of mdepartdatas.get(1).
                        depart_id = mdepartdatas.get(position - 1).getDepart_id();
                    }
                    // Department and staff filters are exclusive. Picking a department clears the
                    // staff position and to_user_id, and the staff branch below does the reverse.
                    mdepartpos.clear();
                    mdepartpos.add(position);
                    if (mstaffpos != null) {
                        mstaffpos.clear();
                    }
                    to_user_id = "";
                    getData();
                } else {
                    if (position == 0) {
                        tvScope.setText("范围");
                        to_user_id = "";
                    } else {
                        tvScope.setText(mstaffs.get(position));
                        to_user_id = mstaffdatas.get(position - 1).getUser_id();
                    }
                    mstaffpos.clear();
                    mstaffpos.add(position);
                    if (mdepartpos != null){
                        mdepartpos.clear();
                    }
                    depart_id = "";
                    getData();
                }
            }
        });


        // Left-column taps only swap the right list and flip isdpart; no request is sent until a
        // right-side row is chosen. The remembered row is highlighted but, unlike on opening, not
        // scrolled to.
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
                if (position == 0) {
                    departAdapter = new DataInfoPopdepartAdapter(NewCustomerActivity.this, mdeparts);

                    right_lv.setAdapter(departAdapter);
                    if (mdepartpos.size() == 0) {
                        departAdapter.setSelectedPosition(0);
                    } else {
                        int pos = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(pos);
                    }
                    isdpart = true;
                } else if (position == 1) {
                    staffAdapter = new DataInfoPopstaffAdapter(NewCustomerActivity.this, mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if (mstaffpos.size() == 0) {
                        staffAdapter.setSelectedPosition(0);
                    } else {
                        int pos = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(pos);
                    }
                    isdpart = false;
                }
            }
        });
        // Keeps the left highlight in step when the selection moves without a tap, such as by key
        // navigation.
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
     * Loads department names for the scope popup. On code 200 it appends each name in server order
     * and then inserts the unrestricted entry at index 0, so mdeparts.get(k) names
     * mdepartdatas.get(k-1). On an error or any other code, the lists are left untouched.
     */
    private void getDepart() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils
                .get()
                .url("http://app.example/apis/data-board/son-depart")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject.getString("code").equals("200")) {
                            String result = JSONObject.parseObject(response).getString("result");
                            mdepartdatas = JSON.parseArray(result, DataInfoPopDepartEntity.ResultBean.class);
                            for (int i = 0; i < mdepartdatas.size(); i++) {
                                String name = mdepartdatas.get(i).getName();
                                mdeparts.add(name);
                            }
                            mdeparts.add(0,"不限");
                        }
                    }
                });

    }


    /**
     * Works like getDepart for staff, filling mstaffdatas and mstaffs with the same one-place
     * offset.
     */
    private void getDepartson() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils
                .get()
                .url("http://app.example/apis/data-board/son-staff")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject.getString("code").equals("200")) {
                            String result = JSONObject.parseObject(response).getString("result");
                            mstaffdatas = JSON.parseArray(result, DataInfoPopStaffEntity.ResultBean.class);
                            for (int i = 0; i < mstaffdatas.size(); i++) {
                                String name = mstaffdatas.get(i).getName();
                                mstaffs.add(name);
                            }
                            mstaffs.add(0,"不限");
                        }
                    }
                });

    }

    /**
     * Fetches the series for the current time, depart_id and to_user_id. A modal progress dialog
     * covers the screen until either callback dismisses it.
     */
    private void getData() {
        final ProgressDialog dialog = ProgressDialog.show(NewCustomerActivity.this, "", "加载中");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The code is sent as a decimal string; for example, 5 becomes "5".
        params.put("time", time+"");
        params.put("depart_id", depart_id);
        params.put("to_user_id", to_user_id);
        OkHttpUtils
                .get()
                .url("http://app.example/apis/data-board/new-custorm-table")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toast("请检查网络");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        // Only code 200 updates the screen. Any other code leaves the previous
                        // total, list and chart in place.
                        if (jsonObject.getString("code").equals("200")) {
                            JSONObject result = JSONObject.parseObject(response).getJSONObject("result");
                            tvTotalcount.setText(result.getString("sum_count"));
                            // mDatas is replaced before the new adapter and before initchart,
                            // because both of them read it.
                            mDatas = JSON.parseArray(result.getString("list"),TotalTrailEntity.ResultBean.ListBean.class);
                            lv.setAdapter(new TotalTrailAdapter(NewCustomerActivity.this, mDatas));
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Position 0 is the header. Position p maps to
                                    // mDatas.get(p-1); for example, tapping position 3 opens the
                                    // details for the third row's month.
                                    if (position != 0){
                                        Intent intent = new Intent(NewCustomerActivity.this, NewCustomerDetailsActivity.class);
                                        intent.putExtra("time", time);
                                        intent.putExtra("data",mDatas.get(position-1).getMonth());
                                        intent.putExtra("depart_id", depart_id);
                                        intent.putExtra("to_user_id", to_user_id);
                                        startActivity(intent);
                                    }

                                }
                            });
                            initchart();
                        }
                    }
                });
    }

    /**
     * Header click handler. The period and scope rows each toggle their own popup. clearstate
     * first resets both rows, and opening one popup closes the other and marks it closed, so only
     * the opened row is highlighted.
     */
    @OnClick({R.id.rl_back, R.id.rl_by, R.id.rl_scope})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.rl_by://按

                clearstate();
                isscopedown = true;
                // If the popup is closed, the row turns red with an up arrow and the popup opens.
                // Otherwise the popup closes and the row returns to its default look.
                if (istimedown) {
                    tvBy.setTextColor(getResources().getColor(R.color.red));
                    ivBy.setBackgroundResource(R.drawable.icon_shangjianotu);
                    showTimePop();
                    istimedown = false;
                    if (popscope.isShowing()) {
                        popscope.dismiss();
                    }
                } else {
                    poptime.dismiss();
                    tvBy.setTextColor(getResources().getColor(R.color.tv_color_03));
                    ivBy.setBackgroundResource(R.drawable.icon_xiajiantou);
                    istimedown = true;
                }

                break;


            case R.id.rl_scope://范围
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

    /**
     * Restores both header rows to the default colour and down arrow. It leaves istimedown and
     * isscopedown unchanged, so callers set those themselves.
     */
    private void clearstate() {
        ivBy.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvBy.setTextColor(getResources().getColor(R.color.tv_color_03));
        ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
    }


}
