/*
 * Shows a sales report for a chosen period and an optional department or staff scope: three
 * totals, a per-row list and a combined bar and line chart of finished against target money.
 * onCreate reads the starting period, ids and names from the launching intent, starts the
 * department and staff list requests, then calls getData. Each successful getData response fills
 * the totals, sets a new list adapter and rebuilds the chart through initchart. Two drop-down
 * popups, opened from onClick, change time or the depart_id/to_user_id filter and call getData
 * again. The istimedown/isscopedown flags record which popup is closed, and clearstate resets the
 * header colours and arrows.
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

public class SalesStatementActivity extends BaseActivity {
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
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
    @Bind(R.id.lv)
    mListView lv;
    @Bind(R.id.mchart)
    CombinedChart mchart;
    /**
     * Both popups are built once in onCreate around their inflated layouts and are reused each
     * time they are shown.
     */
    private PopupWindow poptime;
    private PopupWindow popscope;
    private View pviewscope;
    private View pviewtime;
    private ListView lv_pop;
    private ListView left_lv;
    private ListView right_lv;
    /**
     * True means the period popup is closed, so the next tap on rl_nian opens it; it is false
     * while the popup shows. isscopedown works the same way for the scope popup.
     */
    private boolean istimedown = true;
    private boolean isscopedown = true;
    /**
     * Each of these lists holds at most one index, the last row picked in the matching list; an
     * empty list means no pick yet, and row 0 is highlighted.
     */
    private List<Integer> mpos = new ArrayList<>();
    private List<Integer> mdepartpos = new ArrayList<>();
    private List<Integer> mstaffpos = new ArrayList<>();
    /**
     * Chooses whether the scope popup's right list shows departments (true) or staff (false);
     * clicks in the left list change it.
     */
    private boolean isdpart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_salesstatement_activity);
        ButterKnife.bind(this);
        // The popups exist before any data arrives, so onClick and onTouchEvent can call isShowing
        // on them without a null check.
        pviewtime = LayoutInflater.from(this).inflate(R.layout.work_datainfo_time_pop, null);
        poptime = new PopupWindow(pviewtime, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pviewscope = LayoutInflater.from(this).inflate(R.layout.work_datainfo_scrop_pop, null);
        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty no-data text keeps the chart blank instead of showing the library's placeholder
        // message before the first response.
        mchart.setNoDataText("");

        Bundle bundle = getIntent().getExtras();
        // The caller must pass a time from 1 to 8 because it is used as timeDatas[time-1]; for
        // example, 3 shows the third label.
        time = bundle.getInt("time");
        tvNian.setText(timeDatas[time-1]);
        depart_id = bundle.getString("depart_id");
        to_user_id = bundle.getString("to_user_id");
        depart_name = bundle.getString("depart_name");
        to_user_name = bundle.getString("to_user_name");
        if (StringUtils.notBlank(depart_name))
            tvScope.setText(depart_name);
        // If both names are given, the staff name is the one shown, because it is set second.
        if (StringUtils.notBlank(to_user_name))
            tvScope.setText(to_user_name);


        // Both requests are asynchronous and getData does not wait for them, so the scope lists
        // can still be empty when the report first loads.
        getDepart();
        getDepartson();


        // The header row is added once here, before the adapter that getData sets on each
        // response.
        lv.addHeaderView(LayoutInflater.from(this).inflate(R.layout.work_salesstatement_activity_lvhead,null));

        getData();
    }




    /**
     * The activity only gets touches that no view consumed. Because the popups are neither
     * focusable nor outside-touchable, a touch here closes whichever popup is open and resets its
     * header and flag.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(poptime!=null&&poptime.isShowing()){
            poptime.dismiss();
            clearstate();
            istimedown = true;
        }

        if(popscope!=null&&popscope.isShowing()){
            popscope.dismiss();
            clearstate();
            isscopedown = true;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Sets up the chart and rebuilds its data from list. It runs only after a successful getData
     * response, so list has been parsed. Row i gives the x label (its month), a line point from
     * its target money and a bar from its finished money, all at x index i.
     */
    private void initchart(){
        this.mchart.setDescription("");
        this.mchart.setDrawGridBackground(false);
        this.mchart.setTouchEnabled(true);
        this.mchart.setDragEnabled(true);
        this.mchart.setScaleEnabled(true);
        this.mchart.setScaleXEnabled(true);
        // Only horizontal zoom is allowed, up to 4x.
        this.mchart.setScaleYEnabled(false);
        this.mchart.setPinchZoom(false);
        this.mchart.setDoubleTapToZoomEnabled(true);
        this.mchart.setHighlightPerDragEnabled(true);
        this.mchart.setHighlightPerTapEnabled(false);
        this.mchart.getViewPortHandler().setMaximumScaleX(4f);
        this.mchart.fitScreen();
        // Bars are drawn first so the target line lies over them.
        this.mchart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.BAR,CombinedChart.DrawOrder.LINE});

        XAxis xAxis = this.mchart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(0xff333333);
        xAxis.setTextSize(14);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setAxisLineColor(0xffe5e5e5);
        xAxis.setSpaceBetweenLabels(6);
        xAxis.setAvoidFirstLastClipping(true);


        YAxis rightAxis = this.mchart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = this.mchart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextSize(14);
        leftAxis.setTextColor(0xff333333);
        leftAxis.setStartAtZero(true);
        // Forces exactly four evenly spaced labels on the left axis, which starts at zero.
        leftAxis.setLabelCount(4,true);
        // This later call is the one in effect, so light grey horizontal grid lines are drawn.
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setGridColor(0xffe5e5e5);

        Legend l = this.mchart.getLegend();
        l.setTextColor(0xffaaaaaa);
        l.setTextSize(14);
        l.setXEntrySpace(20f);
        l.setFormToTextSpace(10f);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setFormSize(14);

        // The month labels are shared by the line, bar and combined data as their x values.
        List<String> m = new ArrayList<>();
        for (int i=0; i<list.size(); i++) {
            m.add(list.get(i).getMonth());
        }

        List<Entry> DataSetLineList = new ArrayList<>();
        ArrayList<BarEntry> EntriesList = new ArrayList<>();
        // For example, a first row with target "100" and finished "80" gives the line point (0,
        // 100) and the bar (0, 80). Float.parseFloat throws if an amount is not numeric.
        for (int i=0; i<list.size(); i++) {
            float val = Float.parseFloat(list.get(i).getTarget_money());
            DataSetLineList.add(new Entry(val, i));
            float val1 = Float.parseFloat(list.get(i).getFinsh_money());
            BarEntry yVal1 =  new BarEntry(val1,i);
            EntriesList.add(yVal1);
        }
        // The legend labels mark the line as the target amount and the bars as the finished
        // amount.
        LineDataSet lineDataSet = new LineDataSet(DataSetLineList, "目标金额");
        lineDataSet.setLineWidth(1.5f);
        lineDataSet.setCircleSize(2.5f);
        lineDataSet.setCircleColor(0xff94d300);
        lineDataSet.setColor(0xff94d300);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setDrawValues(false);
        LineData lineData = new LineData(m,lineDataSet);



        BarDataSet barDataSet = new BarDataSet(EntriesList,"完成金额");
        barDataSet.setDrawValues(false);
        barDataSet.setColor(0xffffb03a);
        barDataSet.setHighlightEnabled(false);
        barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        // A 50 percent bar space makes each bar fill half of its slot.
        barDataSet.setBarSpacePercent(50);
        BarData barData = new BarData(m,barDataSet);






        // All three data objects use the same labels m, so entry i lines up across the bars and
        // the line.
        CombinedData combinedData = new CombinedData(m);
        combinedData.setData(lineData);
        combinedData.setData(barData);
        this.mchart.setData(combinedData);
        this.mchart.setExtraTopOffset(30f);
        this.mchart.setExtraBottomOffset(10f);
        // At most four x entries show at a time; with twelve months, the rest are reached by
        // dragging.
        this.mchart.setVisibleXRangeMaximum(4f);
        this.mchart.invalidate();
    }


    /**
     * Opens the period drop-down under rl_nian. A new adapter is built on each call, highlighting
     * the last picked row, or row 0 before any pick.
     */
    private void showTimePop() {
        View dview = pviewtime.findViewById(R.id.dview);
        lv_pop = (ListView) pviewtime.findViewById(R.id.lv_pop);
        // The popup does not take focus or outside touches, so taps outside go to the activity; a
        // tap on dview closes it.
        poptime.setFocusable(false);
        poptime.setOutsideTouchable(false);
        poptime.setBackgroundDrawable(new BitmapDrawable());
        lv_pop.setBackgroundResource(R.color.white);
        poptime.showAsDropDown(rlNian);
        dview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
            }
        });
        final DataInfoPoptimeAdapter adapter = new DataInfoPoptimeAdapter(this,timeDatas);
        lv_pop.setAdapter(adapter);
        if (mpos.size()==0) adapter.setSelectedPosition(0);
        else adapter.setSelectedPosition(mpos.get(0));
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
                tvNian.setText(timeDatas[position]);

                mpos.clear();
                mpos.add(position);
                // Row positions start at 0 but time starts at 1, so picking the third row
                // (position 2) sends time 3, which matches timeDatas[time-1] in onCreate.
                time = position+1;
                getData();
            }
        });
    }


    /**
     * Opens the scope drop-down under rl_scope. The left list switches between department and
     * staff, and the right list shows the matching names, with the no-limit entry at row 0.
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
            public void onClick(View v) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
            }
        });

        final DataInfoPopscropleftAdapter adapter = new DataInfoPopscropleftAdapter(this,scopeDatas);
        left_lv.setAdapter(adapter);
        // isdpart decides which left row is highlighted and which names fill the right list; a
        // remembered pick is highlighted and scrolled into view with setSelection.
        if (isdpart){
            adapter.changeSelected(0);
            departAdapter = new DataInfoPopdepartAdapter(this, mdeparts);
            right_lv.setAdapter(departAdapter);
            if (mdepartpos.size()==0) departAdapter.setSelectedPosition(0);
            else {
                int pos = mdepartpos.get(0);
                departAdapter.setSelectedPosition(pos);
                right_lv.setSelection(pos);
            }
        }else {
            adapter.changeSelected(1);
            staffAdapter = new DataInfoPopstaffAdapter(this,mstaffs);
            right_lv.setAdapter(staffAdapter);
            if (mstaffpos.size()==0) staffAdapter.setSelectedPosition(0);
            else {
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
                if (isdpart){
                    // Row 0 is the no-limit entry that getDepart inserted, so it clears the
                    // filter. Any other row maps to mdepartdatas[position-1] because the name list
                    // has one extra entry at the front; for example, position 3 reads
                    // mdepartdatas.get(2).
                    if(position==0){
                        tvScope.setText("范围");
                        depart_id = "";
                    }else {
                        tvScope.setText(mdeparts.get(position));
                        depart_id = mdepartdatas.get(position-1).getDepart_id();
                    }

                    // Picking a department clears any staff pick and to_user_id, so only one scope
                    // filter is sent.
                    mdepartpos.clear();
                    mdepartpos.add(position);
                    if (mstaffpos!=null)mstaffpos.clear();
                    to_user_id = "";
                    getData();
                }else {
                    if(position==0){
                        tvScope.setText("范围");
                        to_user_id = "";
                    }else {
                        tvScope.setText(mstaffs.get(position));
                        to_user_id = mstaffdatas.get(position-1).getUser_id();
                    }

                    // The mirror of the department branch: a staff pick clears the department pick
                    // and depart_id.
                    mstaffpos.clear();
                    mstaffpos.add(position);
                    if (mdepartpos!=null)mdepartpos.clear();
                    depart_id = "";
                    getData();
                }

            }
        });

        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Left clicks only swap the right list and flip isdpart; no request is sent until
                // a right row is picked.
                adapter.changeSelected(position);
                if(position==0){
                    departAdapter = new DataInfoPopdepartAdapter(SalesStatementActivity.this, mdeparts);
                    right_lv.setAdapter(departAdapter);
                    if (mdepartpos.size()==0) departAdapter.setSelectedPosition(0);
                    else {
                        int pos = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(pos);
                    }
                    isdpart = true;
                }else if(position==1){
                    staffAdapter = new DataInfoPopstaffAdapter(SalesStatementActivity.this,mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if (mstaffpos.size()==0) staffAdapter.setSelectedPosition(0);
                    else {
                        int pos = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(pos);
                    }
                    isdpart = false;
                }
            }
        });


        // Keeps the left highlight in step when the selection moves without a click, such as by
        // keyboard.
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
     * The entity lists hold the parsed rows. The name lists hold display names with the no-limit
     * entry at index 0, so name index n corresponds to entity index n-1.
     */
    private List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    private List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();
    private List<String> mdeparts = new ArrayList<>();
    private List<String> mstaffs = new ArrayList<>();
    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;
    /**
     * Requests the departments for the current user and company. On code "200" it parses the
     * result array, appends each name and then inserts the no-limit entry at the front. Errors are
     * ignored, which leaves the lists empty.
     */
    private void getDepart(){
        Map<String,String>params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://app.databoard.example/apis/data-board/son-depart").params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) { }

            @Override
            public void onResponse(String response, int id) {
                // code is compared as the string "200"; any other code leaves both lists
                // unchanged.
                if (JSONObject.parseObject(response).getString("code").equals("200")){
                    String result = JSONObject.parseObject(response).getString("result");
                    mdepartdatas = JSON.parseArray(result,DataInfoPopDepartEntity.ResultBean.class);
                    for (int i=0; i<mdepartdatas.size();i++){
                        String name = mdepartdatas.get(i).getName();
                        mdeparts.add(name);
                    }
                    mdeparts.add(0, "不限");
                }
            }
        });
    }
    /**
     * Same as getDepart, but fills mstaffdatas and mstaffs from the staff endpoint.
     */
    private void getDepartson(){
        Map<String,String>params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://app.databoard.example/apis/data-board/son-staff").params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) { }

            @Override
            public void onResponse(String response, int id) {
                if (JSONObject.parseObject(response).getString("code").equals("200")){
                    String result = JSONObject.parseObject(response).getString("result");
                    mstaffdatas = JSON.parseArray(result,DataInfoPopStaffEntity.ResultBean.class);
                    for (int i=0; i<mstaffdatas.size();i++){
                        String name = mstaffdatas.get(i).getName();
                        mstaffs.add(name);
                    }
                    mstaffs.add(0, "不限");
                }
            }
        });
    }


    /**
     * time is the 1-based period code sent to the server. depart_id and to_user_id are the scope
     * filters; after any pick in the scope popup, at most one of them is non-empty. list stays
     * null until the first successful getData.
     */
    private int time;
    private String depart_id;
    private String to_user_id;
    private String depart_name;
    private String to_user_name;
    /**
     * The order of this array defines the period codes: index plus one is the value sent as time.
     */
    private String[] timeDatas = {"今年", "去年", "本月", "上月", "本周", "上周", "本季度", "上季度"};
    private String[] scopeDatas = {"部门", "员工"};
    private List<SalesStatementEntity.ResultBean.ListBean> list;
    /**
     * Shows a modal loading dialog and requests the report for the current user, company, time and
     * scope. On code "200" it fills the three totals, replaces list, sets a new adapter and
     * rebuilds the chart; any other code keeps what is already on screen.
     */
    private void getData(){
        final ProgressDialog dialog = ProgressDialog.show(this, "", "加载中");
        Map<String, String> params = new HashMap<>();
        params.put("user_id",SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        // The time is sent as its decimal string, for example "1".
        params.put("time",""+time);
        params.put("depart_id",depart_id);
        params.put("to_user_id",to_user_id);
        OkHttpUtils.get().url("http://app.databoard.example/apis/data-board/sale-table").params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("请检查网络");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                if (JSONObject.parseObject(response).getString("code").equals("200")){
                    JSONObject resultobject = JSONObject.parseObject(response).getJSONObject("result");
                    tvTotalprice.setText(resultobject.getString("sum_finsh_money"));
                    tvTargetprice.setText(resultobject.getString("sum_target_money"));
                    tvCompercent.setText(resultobject.getString("percent"));

                    String liststr = resultobject.getString("list");
                    list = JSON.parseArray(liststr, SalesStatementEntity.ResultBean.ListBean.class);
                    lv.setAdapter(new SalesStatementAdapter(SalesStatementActivity.this, list));
                    initchart();
                }
                // The dialog is dismissed outside the code check, so it also closes on a non-200
                // response.
                dialog.dismiss();
            }
        });
    }


    /**
     * Each header toggles its own popup. Opening one closes the other and sets the other's flag
     * back to closed, so at most one popup is open. clearstate first resets both headers, then the
     * header being opened turns red with an up arrow.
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
                if (istimedown) {
                    tvNian.setTextColor(getResources().getColor(R.color.red));
                    ivNian.setBackgroundResource(R.drawable.icon_shangjianotu);
                    showTimePop();
                    istimedown = false;
                    // The scope flag was already reset above, so the next tap on the scope header
                    // opens its popup.
                    if(popscope.isShowing()) popscope.dismiss();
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
                    if(poptime.isShowing()) poptime.dismiss();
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
     * Only resets how both headers look; it changes neither the flags nor the popups, so each
     * caller sets the flags itself.
     */
    private void clearstate() {
        ivNian.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvNian.setTextColor(getResources().getColor(R.color.tv_color_03));
        ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
    }
}
