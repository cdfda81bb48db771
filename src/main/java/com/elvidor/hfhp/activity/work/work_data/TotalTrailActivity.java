/*
 * Shows a follow-up count trend for a chosen period and scope. onCreate reads the period index and
 * an optional department or staff filter from the launching intent, starts two lookups that fill
 * the scope popup's lists, and calls getData, whose response fills the total, the list and the
 * line chart. Two dropdown popups, toggled from the header rows through onClick, change time,
 * depart_id or to_user_id and call getData again. The flags istimedown and isscopedown record
 * which popup may open next, and clearstate resets both header rows to their idle look whenever
 * either popup closes.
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

public class TotalTrailActivity extends BaseActivity {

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
    private View pviewtime;
    private PopupWindow poptime;
    private View pviewscope;
    private PopupWindow popscope;
    private ListView lv_pop;
    /**
     * Eight period labels; the time value sent by getData is the label's index plus one, so time 1
     * maps to the first label and time 8 to the last.
     */
    private String[] timeDatas = {"今年", "去年", "本月", "上月", "本周", "上周", "本季度", "上季度"};
    private String[] scopeDatas = {"部门", "员工"};
    /**
     * True while the period popup is closed, so the next tap on rl_by opens it; onClick and every
     * dismiss path set it back to true.
     */
    private boolean istimedown = true;
    private boolean isscopedown = true;
    /**
     * Holds at most one index, the period row last picked in the popup; while empty, showTimePop
     * highlights time - 1 instead.
     */
    private List<Integer> mpos = new ArrayList<>();
    /**
     * Last picked rows in the department and staff lists, each holding at most one index; a pick
     * in one list clears the other so only one scope stays highlighted.
     */
    private List<Integer> mdepartpos = new ArrayList<>();
    private List<Integer> mstaffpos = new ArrayList<>();
    private ListView left_lv;
    private ListView right_lv;
    /**
     * Which left-hand tab of the scope popup was last shown: true for departments, false for
     * staff; showScopePop reopens on that tab.
     */
    private boolean isdpart = true;
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();
    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;
    /**
     * Display names for the right-hand scope list; after a successful lookup index 0 is the
     * inserted no-limit label, so row k corresponds to element k - 1 of mdepartdatas or
     * mstaffdatas.
     */
    private List<String> mdeparts = new ArrayList<>();
    private List<String> mstaffs = new ArrayList<>();
    private String depart_name;
    private String to_user_name;
    private List<TotalTrailEntity.ResultBean.ListBean> mDatas;
    /**
     * Period index sent to the server, 1-based against timeDatas.
     */
    private int time;
    /**
     * Scope filters sent by getData; a popup pick sets at most one of them and resets the other to
     * an empty string.
     */
    private String depart_id;
    private String to_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_totaltrail_activity);
        ButterKnife.bind(this);

        // Both popups are built once and reused; showTimePop and showScopePop only rewire their
        // contents each time they open.
        pviewtime = LayoutInflater.from(this).inflate(R.layout.work_datainfo_time_pop, null);
        poptime = new PopupWindow(pviewtime, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        pviewscope = LayoutInflater.from(this).inflate(R.layout.work_datainfo_scrop_pop, null);
        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);


        // An empty no-data text keeps the chart blank until the first response arrives.
        mchart.setNoDataText("");
        Bundle extras = this.getIntent().getExtras();
        // The intent must carry a time extra from 1 to 8; for example time 3 shows timeDatas[2].
        time = extras.getInt("time");
        tvBy.setText(timeDatas[time-1]);
        depart_id = extras.getString("depart_id");
        to_user_id = extras.getString("to_user_id");
        depart_name = extras.getString("depart_name");
        to_user_name = extras.getString("to_user_name");
        if (StringUtils.notBlank(depart_name)){
            tvScope.setText(depart_name);
        }
        // Checked after the department name, so when both names are present the staff name is the
        // one shown.
        if (StringUtils.notBlank(to_user_name)){
            tvScope.setText(to_user_name);
        }
        // The header row takes list position 0, which is why item clicks in getData are shifted by
        // one.
        lv.addHeaderView(LayoutInflater.from(this).inflate(R.layout.work_totaltrail_activity_lvhead, null));
        // The two lookups and getData run asynchronously; the scope popup shows only the lookup
        // results that have arrived by the time it is opened.
        getDepart();
        getDepartson();
        getData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (poptime!=null&&poptime.isShowing()){
            poptime.dismiss();
            clearstate();
            istimedown = true;
        }
        if (popscope!=null&&popscope.isShowing()){
            popscope.dismiss();
            clearstate();
            isscopedown = true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Configures the chart and loads mDatas into it, so it must run only after getData has stored
     * a parsed list. Horizontal drag and zoom up to four times are allowed, while vertical zoom is
     * off.
     */
    private void initchart() {
        mchart.setDescription("");
        mchart.setDrawGridBackground(false);
        mchart.setTouchEnabled(true);
        mchart.setDragEnabled(true);
        mchart.setScaleEnabled(true);
        mchart.setScaleXEnabled(true);
        mchart.setScaleYEnabled(false);
        mchart.setPinchZoom(false);
        mchart.setDoubleTapToZoomEnabled(true);
        mchart.setHighlightPerDragEnabled(true);
        mchart.setHighlightPerTapEnabled(false);
        mchart.getViewPortHandler().setMaximumScaleX(4);
        mchart.fitScreen();
        XAxis xAxis = mchart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(0xff333333);
        xAxis.setTextSize(14);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setAxisLineColor(0xffe5e5e5);
        xAxis.setSpaceBetweenLabels(6);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis axisRight = mchart.getAxisRight();
        axisRight.setEnabled(false);

        YAxis axisLeft = mchart.getAxisLeft();
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawAxisLine(false);
        axisLeft.setTextSize(14);
        axisLeft.setTextColor(0xff333333);
        // The left axis starts at zero and is forced to exactly four labels, so the grid lines sit
        // evenly between zero and the top value.
        axisLeft.setStartAtZero(true);
        axisLeft.setLabelCount(4, true);

        axisLeft.setDrawGridLines(true);
        axisLeft.setGridLineWidth(0.5f);
        axisLeft.setGridColor(0xffe5e5e5);
        Legend legend = mchart.getLegend();
        legend.setTextColor(0xffaaaaaa);
        legend.setTextSize(14);
        legend.setXEntrySpace(20f);
        legend.setFormToTextSpace(10f);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setFormSize(14);

        // Each list item becomes one point: its month is the x label and its total count is the y
        // value at the item's index. For example, items with counts 5 and 12 give points (0, 5)
        // and (1, 12).
        List<String> xVals = new ArrayList<String>();
        for (int i = 0; i < mDatas.size(); i++) {
            xVals.add(mDatas.get(i).getMonth());
        }
        List<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < mDatas.size(); i++) {
            // getTotalCount must return a numeric string, otherwise parseFloat throws.
            float results = Float.parseFloat(mDatas.get(i).getTotalCount());
            yVals1.add(new Entry(results, i));
        }


        // A single filled line with highlighting and value labels turned off.
        LineDataSet set1;
            // create a dataset and give it a label
            set1 = new LineDataSet(yVals1, "跟进次数");
            set1.setLineWidth(1.5f);
            set1.setCircleSize(2.5f);
            set1.setCircleColor(0xffffb03a);
            set1.setColor(0xffffb03a);
            set1.setHighlightEnabled(false);
            set1.setDrawValues(false);
            set1.setDrawFilled(true);
            set1.setFillColor(0xffffb03a);
            set1.setFillAlpha(30);
        LineData data = new LineData(xVals, set1);

        mchart.setData(data);
        // At most four x positions are visible at once; the rest are reached by dragging.
        mchart.setVisibleXRangeMaximum(4);
        mchart.invalidate();
    }

    /**
     * Opens the period popup below rl_by and wires its list; the adapter is rebuilt on each
     * opening so the highlight reflects the current choice.
     */
    private void showTimePop() {
        View v = pviewtime.findViewById(R.id.dview);
        lv_pop = (ListView) pviewtime.findViewById(R.id.lv_pop);
        // Non-focusable and not outside-touchable, so the popup closes only through the dim view
        // below the list, an item pick, a header tap or onTouchEvent.
        poptime.setFocusable(false);
        poptime.setOutsideTouchable(false);
        poptime.setBackgroundDrawable(new BitmapDrawable());
        lv_pop.setBackgroundResource(R.color.white);
        poptime.showAsDropDown(rlBy);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
            }
        });

        final DataInfoPoptimeAdapter adapter = new DataInfoPoptimeAdapter(this, timeDatas);
        lv_pop.setAdapter(adapter);
        // Before any pick the highlight comes from the intent's time, and afterwards from mpos.
        if (mpos.size() == 0) {
            adapter.setSelectedPosition(time - 1);
        } else {
            adapter.setSelectedPosition(mpos.get(0));
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
                // A pick updates the label and mpos, converts the row to the 1-based time and
                // reloads; for example row 4 sends time 5.
                tvBy.setText(timeDatas[position]);
                mpos.clear();
                mpos.add(position);
                time = position + 1;
                getData();
            }
        });


    }

    /**
     * Opens the two-pane scope popup below rlScope. The left list chooses departments or staff,
     * and the right list shows the names of that kind from mdeparts or mstaffs.
     */
    private void showScopePop() {
        View v = pviewscope.findViewById(R.id.view);
        left_lv = (ListView) pviewscope.findViewById(R.id.left_lv);
        right_lv = (ListView) pviewscope.findViewById(R.id.right_lv);
        popscope.setFocusable(false);
        popscope.setOutsideTouchable(false);
        popscope.setBackgroundDrawable(new BitmapDrawable());
        right_lv.setBackgroundResource(R.color.white);
        popscope.showAsDropDown(rlScope);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
            }
        });

        final DataInfoPopscropleftAdapter adapter = new DataInfoPopscropleftAdapter(this, scopeDatas);
        left_lv.setAdapter(adapter);
        // Reopens on the last tab and, if a row was picked there, highlights it and scrolls to it.
        if (isdpart) {
            adapter.changeSelected(0);
            departAdapter = new DataInfoPopdepartAdapter(this, mdeparts);
            right_lv.setAdapter(departAdapter);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
                // Row 0 is the no-limit entry and clears the filter; row k takes the id of entity
                // k - 1 because the names list has one extra leading entry. A department pick also
                // clears the staff pick and to_user_id, so the two filters never apply together.
                if (isdpart) {
                    if (position==0){
                        tvScope.setText("范围");
                        depart_id = "";
                    }else {
                        tvScope.setText(mdeparts.get(position));
                        depart_id = mdepartdatas.get(position-1).getDepart_id();
                    }
                    mdepartpos.clear();
                    mdepartpos.add(position);
                    if (mstaffpos!=null){
                        mstaffpos.clear();
                    }
                    to_user_id = "";
                    getData();
                } else {
                    // Mirror of the department branch: a staff pick clears the department pick and
                    // depart_id.
                    if (position==0){
                        tvScope.setText("范围");
                        to_user_id = "";
                    }else {
                        tvScope.setText(mstaffs.get(position));
                        to_user_id = mstaffdatas.get(position-1).getUser_id();
                    }
                    mstaffpos.clear();
                    mstaffpos.add(position);
                    if (mdepartpos!=null){
                        mdepartpos.clear();
                    }
                    depart_id = "";
                    getData();
                }
            }
        });

        // Switching tabs only swaps the right-hand adapter and restores that tab's highlight;
        // nothing is fetched until a right-hand row is picked.
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
                if (position == 0) {
                    departAdapter = new DataInfoPopdepartAdapter(TotalTrailActivity.this, mdeparts);
                    right_lv.setAdapter(departAdapter);
                    if (mdepartpos.size() == 0) {
                        departAdapter.setSelectedPosition(0);
                    } else {
                        int i = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(i);
                    }
                    isdpart = true;

                } else if (position == 1) {
                    staffAdapter = new DataInfoPopstaffAdapter(TotalTrailActivity.this, mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if (mstaffpos.size() == 0) {
                        staffAdapter.setSelectedPosition(0);
                    } else {
                        int i = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(i);
                    }
                    isdpart = false;
                }
            }
        });

        // Keeps the tab highlight in step when the left list's selection moves without a click.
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
     * Fetches the departments for the current user and company. On a 200 code it stores the
     * entities in mdepartdatas and appends their names to mdeparts, then inserts the no-limit
     * label at index 0 so that names and entities are offset by one. Network errors are ignored
     * and leave the lists as they were.
     */
    private void getDepart() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("https://app.example/apis/data-board/son-depart").params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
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
     * Same as getDepart but for staff, filling mstaffdatas and mstaffs with the same leading
     * no-limit label.
     */
    private void getDepartson() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("https://app.example/apis/data-board/son-staff")
                .params(params)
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
     * Loads the follow-up total and the per-month list for the current time, depart_id and
     * to_user_id, showing a progress dialog that both callbacks dismiss.
     */
    private void getData() {
        final ProgressDialog dialog = ProgressDialog.show(this, "","加载中");
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // time is sent as its decimal string; for example 3 becomes "3".
        params.put("time", time+"");
        params.put("depart_id", depart_id);
        params.put("to_user_id", to_user_id);
        OkHttpUtils.get().url("https://app.example/apis/data-board/follow-custorm-count")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the old list and chart stay as they were.
                        toast("请检查网络");
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dialog.dismiss();
                        // The code field is compared as a string; any other code leaves the screen
                        // unchanged apart from the closed dialog.
                        if (JSONObject.parseObject(response).getString("code").equals("200")) {
                            JSONObject jsonObject = JSONObject.parseObject(response).getJSONObject("result");
                            tvTotalcount.setText(jsonObject.getString("sum_count"));
                            String list = jsonObject.getString("list");
                            mDatas = JSON.parseArray(list, TotalTrailEntity.ResultBean.ListBean.class);
                            // Each load installs a new adapter and click listener, replacing the
                            // previous ones.
                            lv.setAdapter(new TotalTrailAdapter(TotalTrailActivity.this,mDatas));
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Position 0 is the header row, so item k opens details for
                                    // mDatas element k - 1, passing the same filters plus that
                                    // item's month.
                                    if (position!=0){
                                        Intent totalIntent = new Intent(TotalTrailActivity.this, TotalTrailDetailsActivity.class);
                                        totalIntent.putExtra("time",time);
                                        totalIntent.putExtra("data",mDatas.get(position - 1).getMonth());
                                        totalIntent.putExtra("depart_id",depart_id);
                                        totalIntent.putExtra("to_user_id",to_user_id);
                                        startActivity(totalIntent);
                                    }
                                }
                            });
                            // The chart is rebuilt only after mDatas is set, which initchart
                            // depends on.
                            initchart();
                        }

                    }
                });
    }

    /**
     * Handles the three header rows. Tapping a filter row first resets both rows' look and marks
     * the other popup as closed. If this row's popup was closed, it opens it, highlights the row,
     * switches to the up arrow and closes the other popup if it is showing; otherwise it closes
     * this row's popup again.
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
     * Resets both header rows to the idle text colour and down arrow; it leaves the open flags
     * alone, and each caller sets those itself.
     */
    private void clearstate() {
        ivBy.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvBy.setTextColor(getResources().getColor(R.color.tv_color_03));
        ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
    }
}
