/*
 * Shows new-lead counts per month as a line chart and a list, for a chosen time period and scope
 * (a department or a staff member), fetched from a remote data-board service. onCreate reads the
 * period code and the starting scope from the intent extras, starts two requests that fill the
 * department and staff name lists for the scope popup, and calls getData. A pick in the time popup
 * or the scope popup updates time, depart_id or to_user_id and calls getData again; its response
 * rebuilds the list adapter and then the chart from mDatas. The istimedown and isscopedown flags
 * record whether the next tap on each row opens or closes its popup, and clearstate restores both
 * rows to their closed look.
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

/**
 * 备注：新增线索
 */

public class NewCluesActivity extends BaseActivity {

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
    private PopupWindow poptime;
    private View pviewtime;
    private ListView lv_pop;
    /**
     * Order matters: the period code sent to the server is the index plus one, so time values 1 to
     * 8 map onto these labels in this order.
     */
    private String[] timeDatas = {"今年", "去年", "本月", "上月", "本周", "上周", "本季度", "上季度"};
    private PopupWindow popscope;
    private View pviewscope;
    private ListView left_lv;
    private ListView right_lv;
    /**
     * Labels for the left column of the scope popup. Index 0 shows departments and index 1 shows
     * staff, which matches the left list's click handler.
     */
    private String[] scopeDatas = {"部门", "员工"};
    /**
     * True means the next tap on the time row opens its popup. It is false only while that popup
     * is open, and isscopedown works the same way for the scope row.
     */
    private boolean istimedown = true;
    private boolean isscopedown = true;
    /**
     * One-based period code sent as the "time" parameter. tvBy shows timeDatas[time - 1], so the
     * value must stay within 1 to timeDatas.length.
     */
    private int time;
    @Bind(R.id.tv_totalcount)
    TextView tvTotalcount;
    @Bind(R.id.lv)
    mListView lv;
    /**
     * Rows from the last successful getData response. Both initchart and the list click handler
     * read it, and it stays null until the first such response arrives.
     */
    private List<TotalTrailEntity.ResultBean.ListBean> mDatas;
    /**
     * Holds at most one entry: the last index picked in the time popup, used to restore the
     * highlight when the popup reopens. While it is empty, the highlight falls back to time - 1.
     */
    private List<Integer> mpos=new ArrayList<>();
    /**
     * Holds the last index picked in the department list, at most one element. A pick in either
     * scope list clears the other list's entry, so only one scope stays marked.
     */
    private List<Integer> mdepartpos=new ArrayList<>();
    private List<Integer> mstaffpos=new ArrayList<>();
    /**
     * Selects which right-hand list the scope popup shows: true for departments, false for staff.
     * The value is kept between openings.
     */
    private boolean isdpart=true;
    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;
    /**
     * Department records parsed by getDepart. Record i pairs with mdeparts entry i + 1, because
     * mdeparts carries the unrestricted entry at index 0; mstaffdatas pairs with mstaffs the same
     * way.
     */
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas=new ArrayList<>();
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas=new ArrayList<>();
    /**
     * Display names for the right-hand list, with the unrestricted entry inserted at index 0 once
     * loading finishes. The list stays empty until the request returns.
     */
    private List<String> mdeparts=new ArrayList<>();
    private List<String> mstaffs=new ArrayList<>();
    /**
     * depart_id and to_user_id are the scope filters sent by getData. A pick in the scope popup
     * sets one of them and empties the other.
     */
    private String depart_id;
    private String to_user_id;
    private String depart_name;
    private String to_user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_newclues_activity);
        ButterKnife.bind(this);
        // Both popups are built once here and shown again on each tap. Their list adapters are set
        // again every time a popup opens.
        pviewtime = LayoutInflater.from(this).inflate(R.layout.work_datainfo_time_pop, null);
        poptime = new PopupWindow(pviewtime, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pviewscope = LayoutInflater.from(this).inflate(R.layout.work_datainfo_scrop_pop, null);
        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //没有数据时
        mchart.setNoDataText("");
        Bundle bundle = getIntent().getExtras();
        // The extras must contain "time" in 1 to 8. getInt returns 0 when the key is absent, and
        // timeDatas[-1] would then throw.
        time = bundle.getInt("time");
        tvBy.setText(timeDatas[time - 1]);
        depart_id = bundle.getString("depart_id");
        to_user_id = bundle.getString("to_user_id");
        depart_name = bundle.getString("depart_name");
        to_user_name = bundle.getString("to_user_name");
        if(StringUtils.notBlank(depart_name)){
            tvScope.setText(depart_name);
        }
        // When both names are present, the staff name is shown because it is set second.
        if(StringUtils.notBlank(to_user_name)){
            tvScope.setText(to_user_name);
        }

        // The header takes list position 0. That is why the list click handler skips position 0
        // and reads mDatas at position - 1.
        lv.addHeaderView(LayoutInflater.from(this).inflate(R.layout.work_newclues_activity_lvhead, null));
        // The three requests run at the same time. The scope popup shows whichever names have
        // arrived when it opens.
        getDepart();
        getDepartson();
        getData();
    }

    /**
     * Activity.onTouchEvent receives only touches that no view consumed. A tap on empty screen
     * area therefore closes whichever popup is open and resets its flag, so the next tap on that
     * row opens it again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击屏幕时pop消失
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
     * Configures how the chart looks and responds, then draws one line from mDatas: each row's
     * month becomes an x label and its totalCount, parsed as a float, becomes the y value at the
     * same index i. It must run only after mDatas is set, and a totalCount that is not numeric
     * makes Float.parseFloat throw NumberFormatException.
     */
    private void initchart() {
        //只触摸X轴可以拖动
        mchart.setDescription("");
        mchart.setDrawGridBackground(false);
        mchart.setTouchEnabled(true);
        mchart.setDragEnabled(true);
        mchart.setScaleEnabled(true);
        mchart.setScaleXEnabled(true);
        // Zoom works only horizontally, and setMaximumScaleX below caps it at four times.
        mchart.setScaleYEnabled(false);
        mchart.setPinchZoom(false);
        mchart.setDoubleTapToZoomEnabled(true);
        mchart.setHighlightPerDragEnabled(true);
        mchart.setHighlightPerTapEnabled(false);
        mchart.getViewPortHandler().setMaximumScaleX(4f);
        // fitScreen clears any zoom left over from the previous dataset before the new data is
        // applied.
        mchart.fitScreen();

        //X轴样式
        XAxis xAxis = mchart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(0xFF333333);
        xAxis.setTextSize(14f);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setAxisLineColor(0xFFE5E5E5);
        xAxis.setSpaceBetweenLabels(6);
        xAxis.setAvoidFirstLastClipping(true);

        //重写y轴样式
        mchart.getAxisRight().setEnabled(false);
        YAxis yAxis = mchart.getAxisLeft();

        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        yAxis.setTextSize(14f);
        yAxis.setTextColor(0xFF333333);
        yAxis.setStartAtZero(true);
        // Forces exactly four evenly spaced labels, with the axis starting at zero.
        yAxis.setLabelCount(4, true);
        yAxis.setDrawGridLines(true);
        yAxis.setGridLineWidth(0.5f);
        yAxis.setGridColor(0xFFE5E5E5);

        //重写图例样式
        Legend legend = mchart.getLegend();
        legend.setTextColor(0xFFaaaaaa);
        legend.setTextSize(14f);
        legend.setXEntrySpace(20f);
        legend.setFormToTextSpace(10f);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setFormSize(14f);


        //先放个横轴元素
        List<String> mXvals = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            mXvals.add(mDatas.get(i).getMonth());
        }

        //竖轴元素
        List<Entry> mYvals = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            // For example, rows with totalCount "5" and "12" become the entries (5, 0) and (12,
            // 1), drawn above the first and second month labels.
            float trading = Float.parseFloat(mDatas.get(i).getTotalCount());
            mYvals.add(new Entry(trading, i));
        }


        LineDataSet trading_line = new LineDataSet(mYvals, "新增线索数");
        trading_line.setLineWidth(1.5f);
        trading_line.setCircleSize(2.5f);
        trading_line.setCircleColor(0xFFFFB03A);
        trading_line.setColor(0xFFFFB03A);
        trading_line.setHighlightEnabled(false);
        trading_line.setDrawValues(false);
        trading_line.setDrawFilled(true);
        trading_line.setFillColor(0xFFFFB03A);
        trading_line.setFillAlpha(30);


        LineData lineData = new LineData(mXvals, trading_line);

        mchart.setData(lineData);
        //设置横轴可见的最大范围
        mchart.setVisibleXRangeMaximum(4f);
        mchart.invalidate();
    }

    /**
     * Opens the period list below the time row, highlighting the last pick or, before any pick,
     * the period passed in. Choosing a row closes the popup, records the position, sets time to
     * position + 1 and fetches again; for example, picking index 2 sends time 3.
     */
    private void showTimePop() {
        View dismissArea = pviewtime.findViewById(R.id.dview);
        lv_pop = (ListView) pviewtime.findViewById(R.id.lv_pop);
        //设置PopupWindow不可获得焦点
        poptime.setFocusable(false);
        poptime.setOutsideTouchable(false);
        poptime.setBackgroundDrawable(new BitmapDrawable());

        lv_pop.setBackgroundResource(R.color.white);
        // 显示View  showAsDropDown是相对于控件下方
        poptime.showAsDropDown(rlBy);
        // A tap on this view in the popup layout closes the popup and resets the row, matching the
        // other ways of closing it.
        dismissArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
            }
        });
        final DataInfoPoptimeAdapter adapter = new DataInfoPoptimeAdapter(this, timeDatas);
        lv_pop.setAdapter(adapter);
        if (mpos.size() == 0) {
            adapter.setSelectedPosition(time - 1);
        } else {
            Integer pos = mpos.get(0);
            adapter.setSelectedPosition(pos);
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
                tvBy.setText(timeDatas[position]);
                mpos.clear();
                mpos.add(position);
                time = position + 1;
                getData();
            }
        });
    }

    /**
     * Opens the two-column scope popup: the left column picks departments or staff, and the right
     * column lists names with the unrestricted entry at index 0. Right-hand row i greater than 0
     * maps to data record i - 1 for its id; with departments A and B loaded, mdeparts is
     * [unrestricted, A, B], so picking position 2 shows B and takes depart_id from
     * mdepartdatas.get(1).
     */
    private void showScopePop() {
        View dismissArea = pviewscope.findViewById(R.id.view);
        left_lv = (ListView) pviewscope.findViewById(R.id.left_lv);
        right_lv = (ListView) pviewscope.findViewById(R.id.right_lv);
        //设置PopupWindow不可获得焦点
        popscope.setFocusable(false);
        popscope.setOutsideTouchable(false);
        popscope.setBackgroundDrawable(new BitmapDrawable());

        right_lv.setBackgroundResource(R.color.white);
        // 显示View  showAsDropDown是相对于控件下方
        popscope.showAsDropDown(rlScope);
        dismissArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
            }
        });
        final DataInfoPopscropleftAdapter adapter = new DataInfoPopscropleftAdapter(this, scopeDatas);
        left_lv.setAdapter(adapter);

        // The popup reopens on the side used last, with the last picked row highlighted and
        // scrolled into view.
        if (isdpart) {
            adapter.changeSelected(0);
            departAdapter = new DataInfoPopdepartAdapter(this, mdeparts);
            right_lv.setAdapter(departAdapter);
            if (mdepartpos.size() == 0) {
                departAdapter.setSelectedPosition(0);
            } else {
                Integer pos = mdepartpos.get(0);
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
                Integer pos = mstaffpos.get(0);
                staffAdapter.setSelectedPosition(pos);
                right_lv.setSelection(pos);
            }
        }
        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
                // A department pick clears the staff selection and to_user_id, and a staff pick
                // does the reverse. The request is then filtered by one scope only.
                if (isdpart) {
                    // Position 0 is the unrestricted entry. The row label goes back to its default
                    // text and the id is emptied.
                    if (position == 0) {
                        tvScope.setText("范围");
                        depart_id = "";
                    } else {
                        tvScope.setText(mdeparts.get(position));
                        depart_id = mdepartdatas.get(position - 1).getDepart_id();
                    }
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
                    if (mdepartpos != null) {
                        mdepartpos.clear();
                    }
                    depart_id = "";
                    getData();
                }
            }
        });


        // Switching sides only swaps the right-hand list and updates isdpart. No request is made
        // until a name is picked.
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                adapter.changeSelected(position);
                if (position == 0) {
                    departAdapter = new DataInfoPopdepartAdapter(NewCluesActivity.this, mdeparts);
                    right_lv.setAdapter(departAdapter);
                    if (mdepartpos.size() == 0) {
                        departAdapter.setSelectedPosition(0);
                    } else {
                        Integer pos = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(pos);
                    }
                    isdpart = true;
                } else if (position == 1) {
                    staffAdapter = new DataInfoPopstaffAdapter(NewCluesActivity.this, mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if (mstaffpos.size() == 0) {
                        staffAdapter.setSelectedPosition(0);
                    } else {
                        Integer pos = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(pos);
                    }
                    isdpart = false;
                }
            }
        });
        // Keeps the left highlight in step when the selection moves without a click, for example
        // by keyboard.
        left_lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                adapter.changeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //请求部门
    private void getDepart() {
        // Fetches departments for the stored user and company. When the response code is "200", it
        // parses result into mdepartdatas, appends each name and then inserts the unrestricted
        // entry at index 0; a failed request is ignored and the lists stay as they were.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils
                .get()
                .url("http://app.example/apis/data-board/son-depart")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (JSONObject.parseObject(response).getString("code").equals("200")) {
                            String result = JSONObject.parseObject(response).getString("result");
                            mdepartdatas = JSON.parseArray(result, DataInfoPopDepartEntity.ResultBean.class);
                            for (int j = 0; j < mdepartdatas.size(); j++) {
                                String name = mdepartdatas.get(j).getName();
                                mdeparts.add(name);
                            }
                            mdeparts.add(0, "不限");
                        }
                    }
                });

    }

    //请求员工
    private void getDepartson() {
        // Fetches the staff list the same way as getDepart, filling mstaffdatas and mstaffs and
        // putting the unrestricted entry at index 0.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils
                .get()
                .url("http://app.example/apis/data-board/son-staff")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (JSONObject.parseObject(response).getString("code").equals("200")) {
                            String result = JSONObject.parseObject(response).getString("result");
                            mstaffdatas = JSON.parseArray(result, DataInfoPopStaffEntity.ResultBean.class);
                            for (int j = 0; j < mstaffdatas.size(); j++) {
                                String name = mstaffdatas.get(j).getName();
                                mstaffs.add(name);
                            }
                            mstaffs.add(0, "不限");
                        }
                    }
                });

    }

    //请求数据
    private void getData() {
        // The progress dialog blocks the screen until one of the two callbacks dismisses it. The
        // current time code and both scope ids are sent as query parameters.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "加载中");
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("time", time + "");
        map.put("depart_id", depart_id);
        map.put("to_user_id", to_user_id);
        OkHttpUtils
                .get()
                .url("http://app.example/apis/data-board/new-lead-table")
                .params(map)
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
                        // When the code is "200", the total is set from sum_count, mDatas and the
                        // list adapter are replaced, and the chart is rebuilt. Any other code
                        // leaves the previous display unchanged.
                        if (JSONObject.parseObject(response).getString("code").equals("200")) {
                            JSONObject result= JSONObject.parseObject(response).getJSONObject("result");
                            tvTotalcount.setText(result.getString("sum_count"));
                            String list = result.getString("list");
                            mDatas = JSON.parseArray(list, TotalTrailEntity.ResultBean.ListBean.class);
                            lv.setAdapter(new TotalTrailAdapter(NewCluesActivity.this,mDatas));
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                    // Position 0 is the header. The detail screen receives the
                                    // current filters plus the month of the clicked row under the
                                    // key "data".
                                    if(position!=0){
                                        Intent intent=new Intent(NewCluesActivity.this, NewCluesDetailsActivity.class);
                                        intent.putExtra("time",time);
                                        intent.putExtra("data",mDatas.get(position-1).getMonth());
                                        intent.putExtra("depart_id",depart_id);
                                        intent.putExtra("to_user_id",to_user_id);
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
     * A tap on a row toggles that row's popup. clearstate first resets both rows and the other
     * row's flag is set to true; opening then marks the tapped row red with the up arrow and
     * dismisses the other popup, so only one popup is shown, and a second tap on the same row
     * closes it.
     */
    @OnClick({R.id.rl_back, R.id.rl_by, R.id.rl_scope})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_by:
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
     * Sets both rows back to the down arrow and the normal text color. The open flags are left
     * unchanged, so callers set them themselves.
     */
    private void clearstate() {
        ivBy.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvBy.setTextColor(getResources().getColor(R.color.tv_color_03));
        ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
    }

}
