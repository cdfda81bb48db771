/*
 * Shows a month-by-month line chart and list of new-contract counts for a chosen time period and
 * scope, which is either a department or a staff member. onCreate reads the starting period and
 * scope from the intent extras. It then starts three requests: two fill the name lists for the
 * scope popup, and getData fetches the chart data. Two drop-down popups let the user change the
 * filters. The period popup lists eight periods. The scope popup has a left column that picks
 * department or staff and a right column that picks the entry. Picking an entry updates time,
 * depart_id or to_user_id and calls getData again, which refreshes the total, the list and the
 * chart. The istimedown and isscopedown flags record whether each popup is closed, and clearstate
 * resets both header styles.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
 * 新增合同图表
 */
public class NewContractActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and nulled again by the binder's
     * unbind.
     */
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
     * The popup content views are inflated once in onCreate and reused each time a popup is shown.
     */
    private View pviewtime;
    private PopupWindow poptime;
    private View pviewscope;
    private PopupWindow popscope;


    /**
     * The field time is a 1-based index into this array: time 3 selects timeDatas[2], "本月".
     */
    private String[] timeDatas = {"今年", "去年", "本月", "上月",
            "本周", "上周", "本季度", "上季度"};
    /**
     * Index 0 is departments and index 1 is staff, matching the positions of the left column in
     * showScopePop.
     */
    private String[] scopeDatas = {"部门", "员工"};
    /**
     * True means the popup is closed, so the next header click opens it. False means the next
     * click closes it.
     */
    private boolean istimedown = true;
    private boolean isscopedown = true;
    /**
     * This is the 1-based period sent as the "time" request parameter and passed on to the details
     * screen.
     */
    private int time;
    /**
     * An empty string means no department filter. The field is set to "" whenever a staff entry is
     * chosen, so only one of the two filters is sent.
     */
    private String depart_id;
    private String to_user_id;
    private ListView lv_pop;
    private ListView left_lv;
    private ListView right_lv;
    private String depart_name;
    private String to_user_name;
    /**
     * Each list holds at most one value: the right-column position of the last choice, where 0 is
     * "不限". Choosing in one list clears the other.
     */
    private List<Integer> mdepartpos = new ArrayList<>();
    private List<Integer> mstaffpos = new ArrayList<>();
    /**
     * Records which kind the right column last showed. It persists across popup openings, so
     * reopening restores the same column.
     */
    private boolean isdpart = true;
    /**
     * Server entries. mdeparts and mstaffs hold the same names with "不限" inserted at index 0, so
     * right-column position p maps to entry p-1.
     */
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();
    private List<String> mdeparts = new ArrayList<>();
    private List<String> mstaffs = new ArrayList<>();

    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;
    /**
     * Replaced on each successful getData. initchart and the list's click handler both read it.
     */
    private List<TotalTrailEntity.ResultBean.ListBean> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_newcontract_activity);
        ButterKnife.bind(this);

        pviewtime = LayoutInflater.from(this).inflate(R.layout.work_datainfo_time_pop, null);
        poptime = new PopupWindow(pviewtime, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        pviewscope = LayoutInflater.from(this).inflate(R.layout.work_datainfo_scrop_pop, null);
        popscope = new PopupWindow(pviewscope, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        //没有数据情况下显示“”
        mchart.setNoDataText("");
        //得到从上一个页面传递过来的数据
        Bundle b = getIntent().getExtras();
        // The tvBy text needs time to be in 1..8, because it indexes timeDatas[time - 1].
        time = b.getInt("time");
        tvBy.setText(timeDatas[time - 1]);
        depart_id = b.getString("depart_id");
        to_user_id = b.getString("to_user_id");
        depart_name = b.getString("depart_name");
        to_user_name = b.getString("to_user_name");
        // If both names are given, the user name wins, because it is set second.
        if (StringUtils.notBlank(depart_name)) {
            tvScope.setText(depart_name);
        }
        if (StringUtils.notBlank(to_user_name)) {
            tvScope.setText(to_user_name);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header takes list position 0, which shifts every data row by one. getData's click
        // handler allows for this.
        View headerview = inflater.inflate(R.layout.work_newcontract_activity_lvhead, null);
        lv.addHeaderView(headerview);
        // The three requests run at once. The scope lists fill only when their responses arrive,
        // so a scope popup opened earlier shows only what has loaded.
        getDepart();
        getDepartson();
        getData();
    }

    //解决气泡窗口显示时候点击空白区域气泡消失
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
     * Called only after a successful getData, so mDatas is set. Each row gives an x label from
     * getMonth and a y value from getTotalCount, parsed with Float.parseFloat. The x index is the
     * row's position in the list.
     */
    private void initchart() {
        //左下角不显示表描述
        mchart.setDescription("");
        mchart.setDrawGridBackground(false);
        // enable touch gestures
        mchart.setTouchEnabled(true);
        // 拖拽
        mchart.setDragEnabled(true);
        // 缩放
        mchart.setScaleEnabled(true);
        mchart.setScaleXEnabled(true);
        // Only horizontal zoom is allowed, capped at 4x below.
        mchart.setScaleYEnabled(false);
        // 如果disable，缩放的时候X和Y轴可以单独分开
        mchart.setPinchZoom(false);
        //双击屏幕缩放
        mchart.setDoubleTapToZoomEnabled(true);
        //是否能够进行高亮显示
        mchart.setHighlightPerDragEnabled(true);
        mchart.setHighlightPerTapEnabled(false);
        //设置X轴最大缩放倍数
        mchart.getViewPortHandler().setMaximumScaleX(4);
        // 自适应屏幕
        mchart.fitScreen();
        XAxis x = mchart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawGridLines(false);
        //设置X轴文字颜色
        x.setTextColor(0xff333333);
        x.setTextSize(14);
        x.setAxisLineWidth(0.5f);
        x.setAxisLineColor(0xffe5e5e5);
        x.setSpaceBetweenLabels(6);
        //避免首尾X轴文字被裁剪
        x.setAvoidFirstLastClipping(true);

        // Only the left axis is drawn. It starts at zero and has 4 evenly spaced labels.
        mchart.getAxisRight().setEnabled(false);
        YAxis y = mchart.getAxisLeft();
        y.setDrawGridLines(false);
        y.setDrawAxisLine(false);
        y.setTextSize(14);
        y.setTextColor(0xff333333);
        y.setStartAtZero(true);
        y.setLabelCount(4, true);
        y.setDrawGridLines(true);
        y.setGridLineWidth(0.5f);
        y.setGridColor(0xffe5e5e5);
        //设置图例
        Legend mLegend = mchart.getLegend();
        mLegend.setTextColor(0xffaaaaaa);
        mLegend.setTextSize(14);
        mLegend.setXEntrySpace(20f);
        mLegend.setFormToTextSpace(10f);
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        mLegend.setFormSize(14);
        //X轴标签
        List<String> xValues = new ArrayList<String>();
        for (int i = 0; i < mDatas.size(); i++) {
            xValues.add(mDatas.get(i).getMonth());
        }
        //构造每个数据点
        List<Entry> yValues = new ArrayList<Entry>();
        // Each Entry's x index i matches xValues.get(i). For example, with three rows, the months
        // become labels 0..2 and each count is plotted over its month.
        for (int i = 0; i < mDatas.size(); i++) {
            float val = Float.parseFloat(mDatas.get(i).getTotalCount());
            yValues.add(new Entry(val, i));
        }
        //建立折线，第一个参数为对应Y轴数据，第二个参数为图例标签
        LineDataSet data1 = new LineDataSet(yValues, "新增合同数");
        data1.setLineWidth(1.5f);
        data1.setCircleSize(2.5f);
        //每个点的圆点颜色
        data1.setCircleColor(0xffffb03a);
        //线的颜色
        data1.setColor(0xffffb03a);
        //mark是否被高亮，默认是高亮
        data1.setHighlightEnabled(false);
        // 隐藏文字
        data1.setDrawValues(false);
        //设置线下方的填充色
        data1.setDrawFilled(true);
        data1.setFillColor(0xffffb03a);
        data1.setFillAlpha(30);
        //将建立的每个点放在data
        LineData data = new LineData(xValues, data1);
        mchart.setData(data);
        // 缩放范围
        mchart.setVisibleXRangeMaximum(4);
        mchart.invalidate();
    }

    /**
     * Shows the period popup under the period header and highlights the current period. Picking an
     * item closes the popup, stores the choice and reloads the data.
     */
    private void showTimePop() {
        View dview = pviewtime.findViewById(R.id.dview);
        lv_pop = (ListView) pviewtime.findViewById(R.id.lv_pop);
        // Touches outside the popup fall through to the activity, where onTouchEvent closes it.
        poptime.setFocusable(false);
        poptime.setOutsideTouchable(false);
        poptime.setBackgroundDrawable(new BitmapDrawable());
        lv_pop.setBackgroundResource(R.color.white);
        poptime.showAsDropDown(rlBy);
        // Clicking dview inside the popup closes it the same way as an outside touch.
        dview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
            }
        });
        // A new adapter is built on each opening. The highlight comes from mpos if the user has
        // already picked a period, and otherwise from the incoming time.
        final DataInfoPoptimeAdapter adapter = new DataInfoPoptimeAdapter(this, timeDatas);
        lv_pop.setAdapter(adapter);
        if (mpos.size() == 0) {
            adapter.setSelectedPosition(time - 1);
        } else {
            int tpos = mpos.get(0);
            adapter.setSelectedPosition(tpos);
        }

        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
                tvBy.setText(timeDatas[position]);
                mpos.clear();
                mpos.add(position);
                // Converts back to the 1-based time, so position 0 gives time 1.
                time = position + 1;
                getData();
            }
        });
    }

    /**
     * Holds at most one 0-based period position: the last one picked in the popup.
     */
    private List<Integer> mpos = new ArrayList<>();

    /**
     * Shows the two-column scope popup under the scope header. The left column switches the right
     * column between department and staff names. Picking in the right column sets exactly one
     * filter and reloads the data.
     */
    private void showScopePop() {
        View vscope = pviewscope.findViewById(R.id.view);
        left_lv = (ListView) pviewscope.findViewById(R.id.left_lv);
        right_lv = (ListView) pviewscope.findViewById(R.id.right_lv);
        popscope.setFocusable(false);
        popscope.setOutsideTouchable(false);
        popscope.setBackgroundDrawable(new BitmapDrawable());
        right_lv.setBackgroundResource(R.color.white);
        popscope.showAsDropDown(rlScope);
        vscope.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
            }
        });

        final DataInfoPopscropleftAdapter adapter = new DataInfoPopscropleftAdapter(this, scopeDatas);
        left_lv.setAdapter(adapter);
        // Restores the column last chosen and highlights the remembered entry, or "不限" if there is
        // none.
        if (isdpart) {
            adapter.changeSelected(0);
            departAdapter = new DataInfoPopdepartAdapter(this, mdeparts);
            right_lv.setAdapter(departAdapter);
            if (mdepartpos.size() == 0) {
                departAdapter.setSelectedPosition(0);
            } else {
                int temp = mdepartpos.get(0);
                departAdapter.setSelectedPosition(temp);
                // Scrolls the right column so the remembered entry is in view.
                right_lv.setSelection(temp);
            }
        } else {
            adapter.changeSelected(1);
            staffAdapter = new DataInfoPopstaffAdapter(this, mstaffs);
            right_lv.setAdapter(staffAdapter);
            if (mstaffpos.size() == 0) {
                staffAdapter.setSelectedPosition(0);
            } else {
                int temp = mstaffpos.get(0);
                staffAdapter.setSelectedPosition(temp);
                right_lv.setSelection(temp);
            }
        }
        //右侧摁下选择
        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
                if (isdpart) {
                    // Position 0 is "不限". It clears the department filter and resets the label.
                    // Any other position p takes the id of mdepartdatas[p - 1].
                    if (position == 0) {
                        tvScope.setText("范围");
                        depart_id = "";
                    } else {
                        tvScope.setText(mdeparts.get(position));
                        depart_id = mdepartdatas.get(position - 1).getDepart_id();
                    }
                    mdepartpos.clear();
                    mdepartpos.add(position);
                    // Choosing a department drops any staff choice and to_user_id, so the request
                    // carries only the department filter.
                    if (mstaffpos != null) {
                        mstaffpos.clear();
                    }
                    to_user_id = "";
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
                    if (mdepartpos != null) {
                        mdepartpos.clear();
                    }
                    depart_id = "";
                }

                getData();
            }
        });
        //左侧选择切换右侧
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
                if (position == 0) {
                    departAdapter = new DataInfoPopdepartAdapter(NewContractActivity.this, mdeparts);
                    right_lv.setAdapter(departAdapter);
                    if (mdepartpos.size() == 0) {
                        departAdapter.setSelectedPosition(0);
                    } else {
                        int temp = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(temp);
                    }
                    isdpart = true;
                } else if (position == 1) {
                    staffAdapter = new DataInfoPopstaffAdapter(NewContractActivity.this, mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if (mstaffpos.size() == 0) {
                        staffAdapter.setSelectedPosition(0);
                    } else {
                        int temp = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(temp);
                    }
                    isdpart = false;
                }
            }
        });
        //非触摸模式下只能在选中部分切换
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
     * Fetches the departments for the scope popup. On code "200" it appends their names and then
     * inserts "不限" at index 0. Errors are ignored, which leaves only "不限" or an empty list.
     * mdeparts is never cleared, and this method is called once, from onCreate.
     */
    private void getDepart() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils
                .get()
                .url("https://app.example/apis/data-board/son-depart")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }


                    @Override
                    public void onResponse(String response, int id) {
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            String result = JSONObject.parseObject(response).getString("result");
                            mdepartdatas = JSON.parseArray(result, DataInfoPopDepartEntity.ResultBean.class);
                            for (int i = 0; i < mdepartdatas.size(); i++) {
                                String name = mdepartdatas.get(i).getName();
                                mdeparts.add(name);
                            }
                            mdeparts.add(0, "不限");
                        }
                    }
                });
    }

    /**
     * Same as getDepart, but for staff members: it fills mstaffdatas and mstaffs with "不限" at
     * index 0.
     */
    private void getDepartson() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils
                .get()
                .url("https://app.example/apis/data-board/son-staff")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            String result = JSONObject.parseObject(response).getString("result");
                            mstaffdatas = JSON.parseArray(result, DataInfoPopStaffEntity.ResultBean.class);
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
     * Sends the current time, depart_id and to_user_id with the user and company ids, behind a
     * progress dialog. On code "200" it updates the total, the list and the chart. The dialog is
     * closed on both error and response.
     */
    private void getData() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "加载中");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("time", time + "");
        params.put("depart_id", depart_id);
        params.put("to_user_id", to_user_id);
        OkHttpUtils
                .get()
                .url("https://app.example/apis/data-board/new-contract-table")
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
                        // For a non-"200" code, the previous list and chart stay as they are.
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            JSONObject result = JSONObject.parseObject(response).getJSONObject("result");
                            String sum_count = result.getString("sum_count");
                            tvTotalcount.setText(sum_count);
                            String list = result.getString("list");
                            mDatas = JSON.parseArray(list, TotalTrailEntity.ResultBean.ListBean.class);
                            // A new adapter and a new click listener are set on each load, so they
                            // use the latest mDatas.
                            lv.setAdapter(new TotalTrailAdapter(NewContractActivity.this, mDatas));
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // position 0 is the list header
                                    if (position != 0) {
                                        Intent it = new Intent(NewContractActivity.this, NewContractDetailsActivity.class);
                                        it.putExtra("time", time);
                                        // position - 1 skips the header row. The row's month is
                                        // passed under the extra "data", together with the current
                                        // filters.
                                        it.putExtra("data", mDatas.get(position - 1).getMonth());
                                        it.putExtra("depart_id", depart_id);
                                        it.putExtra("to_user_id", to_user_id);
                                        startActivity(it);
                                    }
                                }
                            });
                            // The chart is rebuilt after the list, from the same mDatas.
                            initchart();
                        }
                    }
                });


    }

    /**
     * Each header toggles its popup. Opening one highlights its header and closes the other popup.
     * A second click closes it and restores the normal style.
     */
    @OnClick({R.id.rl_back, R.id.rl_by, R.id.rl_scope})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_by:
                // Both headers are reset first, and only the one being opened is highlighted
                // again. The other flag is set to true because its popup is about to be closed.
                clearstate();
                isscopedown = true;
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

    /**
     * Resets the arrow icons and text colors of both headers. It does not touch the flags or the
     * popups, so callers set istimedown or isscopedown themselves.
     */
    private void clearstate() {
        ivBy.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvBy.setTextColor(getResources().getColor(R.color.tv_color_03));
        ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
    }
}
