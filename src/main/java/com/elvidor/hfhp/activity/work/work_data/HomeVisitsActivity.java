/*
 * Shows home-visit statistics: a total, a per-month list and a line chart, filtered by a time
 * period and by either a department or a staff member. onCreate reads the starting filters from
 * the intent and starts the two requests that fill the department and staff name lists. It then
 * calls getData, which fetches the statistics and rebuilds the list and chart. Two drop-down
 * popups change the filters, and each pick updates time, depart_id or to_user_id and calls getData
 * again. The flags istimedown and isscopedown record whether the next tap on a header opens its
 * popup, and clearstate resets the header styling.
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

public class HomeVisitsActivity extends BaseActivity {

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
    @Bind(R.id.mchart) //图表
            LineChart mchart;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.tv_totalcount) //累计拜访总数
            TextView tvTotalcount;
    @Bind(R.id.lv)
    mListView lv;

    //筛选框部分
    private PopupWindow poptime, popscope; //筛选框
    private View pviewtime, pviewscope;
    private ListView lv_pop; //点击筛选时 弹出的lv
    private ListView left_lv; //点击筛选时scope的lv
    private ListView right_lv; //点击筛选时scope的lv
    private DataInfoPopdepartAdapter departAdapter; //数据展示界面 筛选条件listview的适配器
    private DataInfoPopstaffAdapter staffAdapter; //数据展示界面 筛选条件listview的适配器
    //接收传递来的数据
    private int time;
    /**
     * depart_id and to_user_id are the scope filter sent with every getData request; picking 不限
     * stores an empty string here.
     */
    private String depart_id;
    private String to_user_id;
    private String depart_name;
    private String to_user_name;
    //时间筛选栏
    private String[] timeDatas = {"今年", "去年", "本月", "上月", "本周", "上周", "本季度", "上季度"};
    //范围筛选栏（部门/员工）
    private String[] scopeDatas = {"部门", "员工"};
    //是否按下
    private boolean istimedown = true;
    private boolean isscopedown = true;
    //时间筛选选中状态
    private List<Integer> mpos = new ArrayList<>();
    //部门选中状态（默认选中不限）
    private List<Integer> mdepartpos = new ArrayList<>();
    //员工选中状态（默认选中不限）
    private List<Integer> mstaffpos = new ArrayList<>();
    //是否按下是部门（否为员工）
    private boolean isdpart = true;
    //部门和员工数据
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();

    //lv集合
    private List<TotalTrailEntity.ResultBean.ListBean> mDatas;
    //部门名称列表
    private List<String> mdeparts = new ArrayList<>();
    //员工名称列表
    private List<String> mstaffs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_homevisits_activity);
        ButterKnife.bind(this);
        //筛选框初始化
        pviewtime = LayoutInflater.from(this).inflate(R.layout.work_datainfo_time_pop, null);
        // Both popups are built once here and reused; each later show call only rewires their
        // lists and listeners.
        poptime = new PopupWindow(pviewtime, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pviewscope = LayoutInflater.from(this).inflate(R.layout.work_datainfo_scrop_pop, null);
        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //初始化chart
        mchart.setNoDataText("");
        //接收传递来的数据
        Bundle extras = getIntent().getExtras();
        // Requires the intent to carry extras with time from 1 to 8, because the next line indexes
        // timeDatas at time - 1.
        time = extras.getInt("time");
        tvBy.setText(timeDatas[time - 1]);
        depart_id = extras.getString("depart_id");
        to_user_id = extras.getString("to_user_id");
        depart_name = extras.getString("depart_name");
        to_user_name = extras.getString("to_user_name");

        //设置范围栏显示
        if (StringUtils.notBlank(depart_name)) {
            tvScope.setText(depart_name);
        }
        // Checked after the department name, so when both names are present the staff name is the
        // one shown.
        if (StringUtils.notBlank(to_user_name)) {
            tvScope.setText(to_user_name);
        }

        //lv头布局
        View listHead = LayoutInflater.from(this).inflate(R.layout.work_homevisits_activity_lvhead, null);
        // The header takes list position 0, which is why item clicks skip 0 and read mDatas at
        // position - 1.
        lv.addHeaderView(listHead);
        //获取部门数据
        getDepart();
        //获取部下
        getDepartson();

        //获取数据
        getData();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach this method; they close whichever popup
        // is open and reset its flag, so the next header tap opens it again.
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
     * Needs mDatas to be set, so it runs only from a successful getData response; each call
     * re-applies the whole chart style before replacing the data.
     */
    private void initchart() {
        // no description text
        mchart.setDescription("");
        //是否绘制背景颜色。
        mchart.setDrawGridBackground(false);

        // enable touch gestures
        mchart.setTouchEnabled(true);

        // enable scaling and dragging
        mchart.setDragEnabled(true);
        mchart.setScaleEnabled(true);
        mchart.setScaleXEnabled(true);
        // Zoom works on the x axis only, and the maximum scale set below limits stretching to four
        // times.
        mchart.setScaleYEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        mchart.setPinchZoom(false);

        //双击缩放
        mchart.setDoubleTapToZoomEnabled(true);
        //启用或禁用通过拖动突出显示。
        mchart.setHighlightPerDragEnabled(true);
        //禁用点击高亮
        mchart.setHighlightPerTapEnabled(false);
        //设置最大缩放（可视范围内的最大值）
        mchart.getViewPortHandler().setMaximumScaleX(4f);
        // 调整视图大小，使其完全适合容器
        mchart.fitScreen();
        //设置X轴属性  数据填充X轴的样式
        XAxis xAxis = mchart.getXAxis();
        //位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //Grid网格
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(0xff333333);
        xAxis.setTextSize(14);
        xAxis.setAxisLineWidth((float) 0.5);
        xAxis.setAxisLineColor(0xffE5E5E5);
        //一个坐标轴标签之间的间隔大小。
        xAxis.setSpaceBetweenLabels(6);
        //轴线末端的裁剪（轴线末端value标签的中心不被裁减掉）
        xAxis.setAvoidFirstLastClipping(true);
        //不显示右侧Y轴
        mchart.getAxisRight().setEnabled(false);

        //左侧Y轴
        YAxis axisLeft = mchart.getAxisLeft();
        axisLeft.setDrawGridLines(false); //Grid网格
        axisLeft.setDrawAxisLine(false);//axis轴线
        axisLeft.setTextSize(14);
        axisLeft.setTextColor(0xff333333);
        axisLeft.setStartAtZero(true);
        //Y轴标签数量固定为4
        axisLeft.setLabelCount(4, true);
        //是否绘制坐标网格线
        axisLeft.setDrawGridLines(true);
        //设置网格线宽
        axisLeft.setGridLineWidth((float) 0.5);
        axisLeft.setGridColor(0xffE5E5E5);

        //图例
        Legend legend = mchart.getLegend();
        legend.setTextColor(0xffAAAAAA);
        legend.setTextSize(14);
        //设置图例条目之间的距离
        legend.setXEntrySpace(20);
        //图例间距
        legend.setFormToTextSpace(10);
        //位置
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        //图例大小
        legend.setFormSize(14);

        //设置X轴显示数据
        List<String> strings = new ArrayList<>();
        // Label i is the month of row i, matching the x index given to entry i below.
        for (int i = 0; i < mDatas.size(); i++) {
            strings.add(mDatas.get(i).getMonth());
        }

        //创建对象集合
        List<Entry> entries = new ArrayList<>();
        //把点的坐标系加入泛型
        for (int i = 0; i < mDatas.size(); i++) {
            // getTotalCount must hold a numeric string, such as "12", which becomes 12.0f;
            // anything else makes parseFloat throw.
            float v = Float.parseFloat(mDatas.get(i).getTotalCount());
            // In this chart API, Entry takes the y value first and the x index second.
            entries.add(new Entry(v, i));
        }

        //折线数据集
        LineDataSet dataSet = new LineDataSet(entries, "上门拜访数");
        //设置数据轴的宽度
        dataSet.setLineWidth(1.5f);
        //设置圆点的大小
        dataSet.setCircleSize(2.5f);
        //设置圆点颜色
        dataSet.setCircleColor(0xffFFB03A);
        //设置数据轴的颜色
        dataSet.setColor(0xffFFB03A);
        //不显示高亮线
        dataSet.setHighlightEnabled(false);
        //不绘制数值
        dataSet.setDrawValues(false);
        //是否填图做图线下方颜色。
        dataSet.setDrawFilled(true);
        //使用整数形式设置线的填充颜色。
        dataSet.setFillColor(0xffFFB03A);
        //设置线的填充透明度
        dataSet.setFillAlpha(30);

        LineData lineData = new LineData(strings, dataSet);
        mchart.setData(lineData);
        //最多同时显示4个点
        mchart.setVisibleXRangeMaximum(4);
        //刷新图表
        mchart.invalidate();
    }

    //弹出时间筛选框
    private void showTimePop() {
        View view = pviewtime.findViewById(R.id.dview);
        lv_pop = (ListView) pviewtime.findViewById(R.id.lv_pop);

        // The popup is neither focusable nor outside-touchable, so outside touches reach the
        // activity; onTouchEvent or the dview click below then closes it.
        poptime.setFocusable(false);
        poptime.setOutsideTouchable(false);
        poptime.setBackgroundDrawable(new BitmapDrawable());
        lv_pop.setBackgroundResource(R.color.white);
        poptime.showAsDropDown(rlBy);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
            }
        });

        // A fresh adapter is made on every opening, so the highlighted row comes only from mpos or
        // time.
        DataInfoPoptimeAdapter poptimeAdapter = new DataInfoPoptimeAdapter(this, timeDatas);
        lv_pop.setAdapter(poptimeAdapter);
        // Before any pick, the row for the intent's time is highlighted; for example, time 3
        // highlights row 2, 本月.
        if (mpos.size() == 0) {
            poptimeAdapter.setSelectedPosition(time - 1);
        } else {
            int pos = mpos.get(0);
            poptimeAdapter.setSelectedPosition(pos);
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
                // Converts the row index to the 1-based period: row 2 (本月) gives time 3, which
                // getData then sends.
                time = position + 1;
                getData();
            }
        });
    }

    //弹出范围筛选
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

        // The popup opens on the side used last; after an earlier pick, the right list highlights
        // that row and scrolls to it.
        if (isdpart) { //设置右面LV的数据
            adapter.changeSelected(0);
            departAdapter = new DataInfoPopdepartAdapter(this, mdeparts);
            right_lv.setAdapter(departAdapter);
            if (mdepartpos.size() == 0) {
                departAdapter.setSelectedPosition(0);
            } else {
                //恢复上次选中位置
                int pos = mdepartpos.get(0);
                departAdapter.setSelectedPosition(pos);
                right_lv.setSelection(pos);
            }
        } else {
            adapter.changeSelected(1);
            staffAdapter = new DataInfoPopstaffAdapter(this, mstaffs);
            right_lv.setAdapter(staffAdapter);
            if (mstaffpos.size() == 0) {
                staffAdapter.setSelectedPosition(0);
            } else {
                //恢复上次选中位置
                int pos = mstaffpos.get(0);
                staffAdapter.setSelectedPosition(pos);
                right_lv.setSelection(pos);
            }
        }


        // A pick here sets one scope side and clears the other, so afterwards at most one of
        // depart_id and to_user_id is non-empty.
        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
                if (isdpart) {
                    if (position == 0) {
                        tvScope.setText("范围");
                        depart_id = "";
                    } else {
                        // Row n of mdeparts is department n - 1 because of the leading 不限; for
                        // example, with departments [A, B] the rows are 不限, A, B, and row 2 gives
                        // B's id.
                        tvScope.setText(mdeparts.get(position));
                        depart_id = mdepartdatas.get(position - 1).getDepart_id();
                    }
                    //保存选择后的位置 记录一下，下次打开后，还是上次的选择
                    mdepartpos.clear();
                    mdepartpos.add(position);
                    //清空员工选择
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
                    //保存选择后的位置 记录一下，下次打开后，还是上次的选择
                    mstaffpos.clear();
                    mstaffpos.add(position);
                    //清空部门选择
                    if (mdepartpos != null) {
                        mdepartpos.clear();
                    }
                    depart_id = "";
                }

                getData();
            }
        });


        // Switching sides only swaps the right list and its highlight; the filters change and the
        // data reloads only on a right-list pick.
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
                if (position == 0) {//部门
                    departAdapter = new DataInfoPopdepartAdapter(HomeVisitsActivity.this, mdeparts);
                    right_lv.setAdapter(departAdapter);
                    if (mdepartpos.size() == 0) {
                        departAdapter.setSelectedPosition(0);
                    } else {
                        //恢复上次选中位置
                        int pos = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(pos);
                    }
                    isdpart = true;
                } else if (position == 1) {//员工
                    staffAdapter = new DataInfoPopstaffAdapter(HomeVisitsActivity.this, mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if (mstaffpos.size() == 0) {
                        staffAdapter.setSelectedPosition(0);
                    } else {
                        //恢复上次选中位置
                        int pos = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(pos);
                    }
                    isdpart = false;
                }
            }
        });


        // Keeps the left highlight in step when rows are selected by keys rather than by touch.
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

    //获取部门数据
    private void getDepart() {
        // Runs only from onCreate and answers asynchronously; the scope popup builds its right
        // list from mdeparts as it stands when the popup opens.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://app.service.example/apis/data-board/son-depart")
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // Only a code of 200 fills the lists; after an error or any other code, mdeparts
                // stays empty, without even the 不限 row.
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    String result = JSONObject.parseObject(response).getString("result");
                    mdepartdatas = JSON.parseArray(result, DataInfoPopDepartEntity.ResultBean.class);
                    for (int i = 0; i < mdepartdatas.size(); i++) {
                        String name = mdepartdatas.get(i).getName();
                        mdeparts.add(name);
                    }
                    //首项为不限
                    mdeparts.add(0, "不限");
                }
            }
        });
    }

    //获取部下
    private void getDepartson() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://app.service.example/apis/data-board/son-staff")
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // Works like getDepart but for staff, and the right-list handler reads user ids
                // from mstaffdatas at row - 1.
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    String result = JSONObject.parseObject(response).getString("result");
                    mstaffdatas = JSON.parseArray(result, DataInfoPopStaffEntity.ResultBean.class);
                    for (int i = 0; i < mstaffdatas.size(); i++) {
                        String name = mstaffdatas.get(i).getName();
                        mstaffs.add(name);
                    }
                    //首项为不限
                    mstaffs.add(0, "不限");
                }
            }
        });
    }

    private void getData() {
        // The dialog stays up until the response or the error arrives, and both callbacks dismiss
        // it.
        final ProgressDialog show = ProgressDialog.show(this, "", "加载中");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("time", time + "");
        // Both ids are sent even when empty, because the 不限 choices store empty strings.
        params.put("depart_id", depart_id);
        params.put("to_user_id", to_user_id);
        OkHttpUtils.get().url("http://app.service.example/apis/data-board/call-on-sb")
                .params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("请检查网络");
                show.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                show.dismiss();
                // Any code other than 200 leaves the previous total, list and chart on screen.
                if (JSONObject.parseObject(response).getString("code").equals("200")) {

                    JSONObject result = JSONObject.parseObject(response).getJSONObject("result");
                    tvTotalcount.setText(result.getString("sum_count"));

                    String list = result.getString("list");
                    mDatas = JSON.parseArray(list, TotalTrailEntity.ResultBean.ListBean.class);
                    // The adapter and click listener are replaced on each response, so they always
                    // read the latest mDatas and filters.
                    lv.setAdapter(new TotalTrailAdapter(HomeVisitsActivity.this, mDatas));
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the header; position 1 opens the details for
                            // mDatas.get(0), passing its month under the key data along with the
                            // current filters.
                            if (position != 0) {
                                Intent intent = new Intent(HomeVisitsActivity.this, HomeVisitsDetailsActivity.class);
                                intent.putExtra("time", time);
                                intent.putExtra("data", mDatas.get(position - 1).getMonth());
                                intent.putExtra("depart_id", depart_id);
                                intent.putExtra("to_user_id", to_user_id);
                                startActivity(intent);
                            }
                        }
                    });
                    // Drawn last, once mDatas holds the new rows.
                    initchart();
                }
            }
        });
    }

    @OnClick({R.id.rl_back, R.id.rl_by, R.id.rl_scope})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:// 返回按钮
                finish();
                break;
            case R.id.rl_by:// 时间筛选
                // A tap on either header first resets both headers' styling and marks the other
                // popup as closed, so the two flags never both read as open.
                clearstate();
                isscopedown = true;
                // When open is due, the header turns red, shows an up arrow and opens the popup,
                // and the scope popup closes if it was showing; otherwise this tap closes the time
                // popup.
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
            case R.id.rl_scope:// 范围框
                clearstate();
                istimedown = true;
                // Mirrors the time case, with the roles of the two popups swapped.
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
     * Resets only colours and arrows; callers set istimedown or isscopedown themselves.
     */
    private void clearstate() { //清空选择框的状态
        ivBy.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvBy.setTextColor(getResources().getColor(R.color.tv_color_03));
        ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
    }

}
