/*
 * Shows a contract report, made of totals, a list and a line chart of monthly finished amounts,
 * filtered by a period and by a scope, which is either a department or a staff member. onCreate
 * reads the starting period, ids and names from the intent extras. It then fires two requests that
 * fill the department and staff name lists, and after that requests the report itself; getData
 * runs again whenever a filter row is picked. Two popup windows hold the filters. The flags
 * istimedown and isscopedown record whether each popup is closed, and clearstate resets the header
 * arrows and colors shared by onClick, the popup handlers and onTouchEvent. The last picked rows
 * are kept in one-element lists, so a reopened popup highlights the earlier choice.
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

public class ContractReportActivity extends BaseActivity {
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


    /**
     * time is a 1-based index into these labels: time 1 shows element 0 and time 8 shows element
     * 7. The same number is sent as the time request parameter.
     */
    private String[] timeDatas = {"今年","去年","本月","上月","本周","上周","本季度","上季度"};
    private String[] scopeDatas = {"部门","员工"};
    /**
     * true means the popup is closed and the next tap on its header opens it. onClick sets the
     * flag to false after showing the popup; every close path sets it back to true.
     */
    private boolean istimedown = true;
    private boolean isscopedown = true;

    private View pviewtime;
    private View pviewscope;
    private PopupWindow poptime;
    private PopupWindow popscope;

    private ListView lv_pop;
    /**
     * Holds at most one position, because it is always cleared before an add. When it is empty,
     * the period taken from the intent is treated as selected.
     */
    private List<Integer> mpos = new ArrayList<>();//util时间点击的position

    private ListView left_lv;   //  部门  员工
    private ListView right_lv;  // 部门 具体datas+“不限”   let_lv==0 ：department
    //                                                    let_lv==1：具体员工名+“不限”

    private List<Integer> mdepartpos = new ArrayList<>();//util 部门点击的position

    private List<Integer> mstaffpos = new ArrayList<>();//util 员工点击的position

    private boolean isdpart = true;  // 右边是否显示部门信息  true 部门   false 员工

    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;


    /**
     * Filled by getDepart and getDepartson. Item i of these server lists matches row i+1 of
     * mdeparts or mstaffs, because row 0 of each name list is the inserted "不限" entry.
     */
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();

    private List<String> mdeparts = new ArrayList<>();

    private List<String> mstaffs = new ArrayList<>();

    @Bind(R.id.tv_totalprice)
    TextView tvTotalprice;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.lv)
    mListView lv;
    @Bind(R.id.mchart)
    LineChart mchart;

    /**
     * Set from the intent and then by the scope popup. Picking a department clears to_user_id and
     * picking a staff member clears depart_id, so after any scope pick at most one of the two is
     * non-empty.
     */
    private String depart_id; //部门id
    private String to_user_id;  //员工id
    private int time; //上月本月
    private String depart_name;
    private String to_user_name;

    /**
     * Replaced by each successful report response; initchart reads it to build the chart.
     */
    private List<ContractReportEntity.ResultBean.ListBean> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.work_contractreport_activity);
        ButterKnife.bind(this);

        pviewtime = LayoutInflater.from(this).inflate(R.layout.work_datainfo_time_pop,null);
        poptime = new PopupWindow(pviewtime, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        pviewscope = LayoutInflater.from(this).inflate(R.layout.work_datainfo_scrop_pop,null);
        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mchart.setNoDataText("");

        Bundle b = getIntent().getExtras();
        // time must be between 1 and 8 so that time-1 stays inside timeDatas.
        time = b.getInt("time");
        tvBy.setText(timeDatas[time-1]);

        depart_id = b.getString("depart_id");
        to_user_id = b.getString("to_user_id");
        depart_name = b.getString("depart_name");
        to_user_name = b.getString("to_user_name");

        // If both names are present, the staff name is set last and is the one shown.
        if(StringUtils.notBlank(depart_name)){
            tvScope.setText(depart_name);
        }
        if(StringUtils.notBlank(to_user_name)){
            tvScope.setText(to_user_name);
        }

        // Both lookups are asynchronous, and their name lists stay empty until a response arrives.
        // A scope popup opened before then shows only what has already been added.
        getDepart();

        getDepartson();

        // The header is added before getData's response sets the list adapter.
        View headerview = LayoutInflater.from(this).inflate(R.layout.work_contractreport_activity_lvhead,null);
        lv.addHeaderView(headerview);

        getData();
    }

    //触摸监听
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击空白按钮dismiss pop 并改变状态
        //时间pop
        if(poptime!=null){
            if(poptime.isShowing()){
                poptime.dismiss();
                clearstate();
                istimedown = true;
            }
        }
        //范围pop
        if(popscope!=null){
            if(popscope.isShowing()){
                popscope.dismiss();;
                clearstate();
                isscopedown = true;
            }
        }

        return super.onTouchEvent(event);
    }


    //-------------------------------------line chart----------------------------------------
    private void initchart() {
        // Called after every successful report response, so the whole chart is configured again
        // and then given fresh data each time.
        mchart.setDescription("");
        mchart.setDrawGridBackground(false);
        mchart.setTouchEnabled(true);

        // enable scaling and dragging
        mchart.setDragEnabled(true);
        mchart.setScaleEnabled(true);

        mchart.setScaleXEnabled(true);
        mchart.setScaleYEnabled(false);

        mchart.setPinchZoom(false);
        mchart.setDoubleTapToZoomEnabled(true);
        mchart.setHighlightPerDragEnabled(true);
        mchart.setHighlightPerTapEnabled(false);
        // The cap of 4 on x scaling together with setVisibleXRangeMaximum(4) below limits how far
        // the x axis can stretch. With 12 months of data, about four are visible at a time and the
        // rest are reached by dragging.
        mchart.getViewPortHandler().setMaximumScaleX(4f);
        mchart.fitScreen();

        XAxis xAxis = mchart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(0xFF333333);
        xAxis.setTextSize(14);
        xAxis.setAxisLineWidth(0.5f);
        xAxis.setAxisLineColor(0xFFE5E5E5);
        xAxis.setSpaceBetweenLabels(6);
        xAxis.setAvoidFirstLastClipping(true);


        YAxis rightAxis = mchart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = mchart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setTextSize(14);
        leftAxis.setTextColor(0xFF333333);
        // The y axis starts at zero and has exactly four labels, evenly spaced because the second
        // argument forces the count.
        leftAxis.setStartAtZero(true);
        leftAxis.setLabelCount(4,true);

        leftAxis.setDrawGridLines(true);
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setGridColor(0xFFE5E5E5);


        Legend l = mchart.getLegend();
        l.setTextColor(0xFFAAAAAA);
        l.setTextSize(14);
        l.setXEntrySpace(20f);
        l.setFormToTextSpace(10f);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setFormSize(14);


        //实例化数据
        List<String> xVals = new ArrayList<>();//x轴的 x
        // The x labels are the month strings in response order. Entry i uses x index i, so labels
        // and points line up by position; for example, a two-item list puts its points at x 0 and
        // x 1 under their own month labels.
        for (int i = 0; i < mDatas.size(); i++) {
            String month = mDatas.get(i).getMonth();
            xVals.add(month);
        }
        List<Entry> yVals = new ArrayList<>();//y轴的值
        for (int i = 0; i < mDatas.size(); i++) {
            // The amount string is parsed with Float.parseFloat, which throws on text that is not
            // a number or on null, and the exception would leave this response callback.
            float y = Float.parseFloat(mDatas.get(i).getFinsh_money());
            yVals.add(new Entry(y,i));
        }

        LineDataSet set = new LineDataSet(yVals, "合同金额");
        set.setLineWidth(1.5f);
        set.setCircleSize(2.5f);
        set.setCircleColor(0xFFFFB03A);
        set.setColor(0xFFFFB03A);
        set.setHighlightEnabled(false);
        set.setDrawValues(false);
        set.setDrawFilled(true);
        set.setFillColor(0xFFFFB03A);
        set.setFillAlpha(30);

        // With this LineData constructor the x values are string labels, and each Entry refers to
        // one of them by its index.
        LineData data = new LineData(xVals, set);
        mchart.setData(data);
        mchart.setVisibleXRangeMaximum(4f);
        mchart.invalidate();
    }

    //时间pop
    private void showTimePop() {
        // The views are looked up again and a new adapter is built on every open, so the rows
        // always reflect the current timeDatas and selection.
        View dview = pviewtime.findViewById(R.id.dview);
        lv_pop = (ListView) pviewtime.findViewById(R.id.lv_pop);

        //设置pop属性
        poptime.setFocusable(false);
        poptime.setOutsideTouchable(false);
        poptime.setBackgroundDrawable(new BitmapDrawable());

        //设置lv背景色
        lv_pop.setBackgroundResource(R.color.white);
        //显示在title
        poptime.showAsDropDown(rlBy);

        // Tapping the view with id dview closes the popup and resets the header, the same as an
        // outside touch.
        dview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
            }
        });

        final DataInfoPoptimeAdapter adapter = new DataInfoPoptimeAdapter(this,timeDatas);
        lv_pop.setAdapter(adapter);
        //设置选中项

        if(mpos.size() == 0){
            // No row has been picked yet, so the period from the intent is highlighted: time 3
            // highlights row 2.
            adapter.setSelectedPosition(time-1);
        }else {
            int pos = mpos.get(0);
            adapter.setSelectedPosition(pos);
        }

        //判断点击pop返回底色和图标
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked row is converted back to a 1-based time (row 0 becomes time 1) and
                // the report is reloaded. The scope filters are kept.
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

    //范围pop
    private void showScopePop() {

        View dview = pviewscope.findViewById(R.id.view);

        // Each open rebuilds the left adapter with two rows and the right adapter for whichever
        // side isdpart names.
        left_lv = (ListView) pviewscope.findViewById(R.id.left_lv);
        right_lv = (ListView) pviewscope.findViewById(R.id.right_lv);

        //设置pop属性
        popscope.setFocusable(false);
        popscope.setOutsideTouchable(false);
        popscope.setBackgroundDrawable(new BitmapDrawable());

        //设置lv背景色
        right_lv.setBackgroundResource(R.color.white);
        //显示在title
        popscope.showAsDropDown(rlScope);

        dview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;
            }
        });

        //判断是部门还是员工   重点处理
        final DataInfoPopscropleftAdapter adapter = new DataInfoPopscropleftAdapter(this,scopeDatas);
        left_lv.setAdapter(adapter);

        // isdpart remembers which left row was last chosen, so reopening shows the same right-hand
        // list with its previous pick.
        if(isdpart){
            adapter.changeSelected(0);
            departAdapter = new DataInfoPopdepartAdapter(ContractReportActivity.this, mdeparts);
            right_lv.setAdapter(departAdapter);
            //设置选中项
            if(mdepartpos.size() == 0){
                departAdapter.setSelectedPosition(0);
            }else {
                Integer i = mdepartpos.get(0);
                departAdapter.setSelectedPosition(i);
                // setSelection scrolls the remembered row into view.
                right_lv.setSelection(i);  //前面item滚开
            }
        }else {
            adapter.changeSelected(1);
            staffAdapter = new DataInfoPopstaffAdapter(ContractReportActivity.this, mstaffs);
            right_lv.setAdapter(staffAdapter);
            //设置选中项
            if(mstaffpos.size() == 0){
                staffAdapter.setSelectedPosition(0);
            }else {
                Integer i = mstaffpos.get(0);
                staffAdapter.setSelectedPosition(i);
                right_lv.setSelection(i);
            }
        }

        //右边点击对应的事件
        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popscope.dismiss();
                clearstate();
                isscopedown = true;

                if(isdpart){ //逻辑部门的
                    // Row 0 is the "不限" entry. Choosing it clears the filter id and resets the
                    // label to "范围". Any other row i maps to server item i-1: with mdeparts
                    // ["不限","A","B"], row 2 uses mdepartdatas.get(1).
                    if(i==0){
                        tvScope.setText("范围");
                        depart_id = "";
                    }else {
                        tvScope.setText(mdeparts.get(i));
                        depart_id = mdepartdatas.get(i-1).getDepart_id();
                    }
                    // Choosing a department clears the staff pick and to_user_id, so the request
                    // filters on the department alone.
                    mdepartpos.clear();
                    mdepartpos.add(i);

                    if(mstaffpos!=null){
                        mstaffpos.clear();
                    }
                    to_user_id = "";

                    getData();

                }else {//逻辑 员工的
                    // Same as the department branch, with the roles swapped: the staff id is set
                    // and the department selection and depart_id are cleared.
                    if(i==0){
                        tvScope.setText("范围");
                        to_user_id = "";
                    }else {
                        tvScope.setText(mstaffs.get(i));
                        to_user_id = mstaffdatas.get(i-1).getUser_id();
                    }
                    mstaffpos.clear();
                    mstaffpos.add(i);

                    if(mdepartpos!=null){
                        mdepartpos.clear();
                    }
                    depart_id = "";

                    getData();
                }
            }
        });

        //左边点击的判断
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A left click only swaps the right list and flips isdpart. Nothing is requested
                // and no filter changes until a right row is picked.
                adapter.changeSelected(i);
                //加载数据
                //判断两个adapter

                if(i==0){
                    departAdapter = new DataInfoPopdepartAdapter(ContractReportActivity.this, mdeparts);
                    right_lv.setAdapter(departAdapter);

                    //设置选中项
                    if(mdepartpos.size() == 0){
                        departAdapter.setSelectedPosition(0);
                    }else {
                        Integer i1 = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(i1);
                    }
                    isdpart = true;
                }else if(i == 1){

                    staffAdapter = new DataInfoPopstaffAdapter(ContractReportActivity.this, mstaffs);
                    right_lv.setAdapter(staffAdapter);

                    //设置选中项
                    if(mstaffpos.size() == 0){
                        staffAdapter.setSelectedPosition(0);
                    }else {
                        Integer i1 = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(i1);
                    }
                    isdpart = false;
                }

            }
        });
        //左边选中的判断
        left_lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Keeps the left highlight in step when the selection moves without a click.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                adapter.changeSelected(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    //请求部门数据
    private void getDepart() {
        // Runs only from onCreate, so mdeparts is filled once. A failed request is ignored and
        // leaves the list empty.
        Map<String, String> params = new HashMap<>();
        params.put("user_id",SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("https://app.reports.example/apis/data-board/son-depart").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The code field is compared as the string "200"; any other code leaves mdeparts
                // unchanged. The response is parsed a second time to read result.
                if(JSONObject.parseObject(response).getString("code").equals("200")){

                    String result = JSONObject.parseObject(response).getString("result");
                    mdepartdatas = JSON.parseArray(result, DataInfoPopDepartEntity.ResultBean.class);

                    for (int i = 0; i < mdepartdatas.size(); i++) {
                        String name = mdepartdatas.get(i).getName();
                        mdeparts.add(name);
                    }
                    // The names are appended first and "不限" is then inserted in front, so row i+1
                    // matches mdepartdatas.get(i).
                    mdeparts.add(0,"不限");
                }
            }
        });
    }

    //请求员工数据
    private void getDepartson() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id",SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        // Works like getDepart, but fills mstaffdatas and mstaffs for the staff side of the scope
        // popup.
        OkHttpUtils.get().url("https://app.reports.example/apis/data-board/son-staff").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if(JSONObject.parseObject(response).getString("code").equals("200")){

                    String result = JSONObject.parseObject(response).getString("result");
                    mstaffdatas = JSON.parseArray(result, DataInfoPopStaffEntity.ResultBean.class);

                    for (int i = 0; i < mstaffdatas.size(); i++) {
                        String name = mstaffdatas.get(i).getName();
                        mstaffs.add(name);
                    }
                    // As in getDepart, the leading "不限" row shifts every staff index by one.
                    mstaffs.add(0,"不限");

                }
            }
        });
    }
    //请求合同报表数据
    private void getData() {
        // A progress dialog is shown for each request and dismissed in both callbacks.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "加载中");

        Map<String,String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // time is sent as a decimal string. The two ids are sent as they stand, including the
        // empty string that the scope popup uses to clear a filter.
        params.put("time", time+"");
        params.put("depart_id", depart_id);
        params.put("to_user_id", to_user_id);

        OkHttpUtils.get().url("https://app.reports.example/apis/data-board/contract-table").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("请检查网络");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                // Only a "200" code updates the totals, list and chart. Any other code leaves the
                // previous report on screen.
                if(JSONObject.parseObject(response).getString("code").equals("200")){
                    JSONObject result = JSONObject.parseObject(response).getJSONObject("result");
                    tvTotalprice.setText(result.getString("sum_price"));
                    tvCount.setText(result.getString("sum_count"));

                    String list = result.getString("list");
                    mDatas = JSON.parseArray(list, ContractReportEntity.ResultBean.ListBean.class);

                    // A new adapter is set on every response instead of updating the old one.
                    lv.setAdapter(new ContractReportAdapter(ContractReportActivity.this,mDatas));

                    initchart();
                }
            }
        });
    }

    @OnClick({R.id.rl_back, R.id.rl_by, R.id.rl_scope})
    public void onClick(View view) {
        // Each header row toggles its own popup and closes the other, so at most one filter popup
        // is open after a tap.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_by:
                //改变字体颜色  并显示pop
                clearstate();
                isscopedown = true;

                if(istimedown){
                    tvBy.setTextColor(this.getResources().getColor(R.color.red));
                    ivBy.setBackgroundResource(R.drawable.icon_shangjianotu);
                    showTimePop();//显示pop
                    istimedown = false;
                    //判断另外一个pop
                    if(popscope.isShowing()){
                        popscope.dismiss();
                    }

                }else {
                    poptime.dismiss();
                    // The second tap closes the popup and restores the grey text and down arrow.
                    tvBy.setTextColor(this.getResources().getColor(R.color.tv_color_03));
                    ivBy.setBackgroundResource(R.drawable.icon_xiajiantou);
                    istimedown = true;
                }
                break;
            //范围
            case R.id.rl_scope:
                //改变字体颜色  并显示pop
                clearstate();
                // Same reset as the period branch, but for the scope header and the other popup.
                istimedown = true;

                if(isscopedown){
                    tvScope.setTextColor(this.getResources().getColor(R.color.red));
                    ivScope.setBackgroundResource(R.drawable.icon_shangjianotu);
                    showScopePop();
                    isscopedown = false;
                    //判断另外一个pop
                    if(poptime.isShowing()){
                        poptime.dismiss();
                    }

                }else {
                    popscope.dismiss();
                    tvScope.setTextColor(this.getResources().getColor(R.color.tv_color_03));
                    ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
                    isscopedown = true;
                }
                break;
        }
    }

    /**
     * Changes only the arrows and text colors of both headers. It neither dismisses a popup nor
     * touches the open flags, which callers set themselves.
     */
    private void clearstate() {
        ivBy.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvBy.setTextColor(this.getResources().getColor(R.color.tv_color_03));
        ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvScope.setTextColor(this.getResources().getColor(R.color.tv_color_03));
    }
}
