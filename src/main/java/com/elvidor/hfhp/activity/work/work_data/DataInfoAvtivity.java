/*
 * Shows a screen of aggregate figures that can be filtered by time period and by department or
 * staff member. onCreate binds the views, builds the time and scope popups once, and starts three
 * asynchronous GET requests: department names, staff names, and the figures. Choosing a row in a
 * popup updates the shared filter fields time, depart_id and to_user_id (and the matching names)
 * and then calls getData again, which fills the counters, money labels and both progress bars from
 * the result object. The istimedown and isscopedown flags, together with clearstate, keep the
 * header arrows and colours in step with which popup is open. Tapping a figure opens a detail
 * activity that receives the current filter as intent extras.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.HorizontalProgressBar;
import com.elvidor.hfhp.view.RoundProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 数据看板
 */
public class DataInfoAvtivity extends BaseActivity {
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_yue)
    TextView tvYue;
    @Bind(R.id.iv_yue)
    ImageView ivYue;
    @Bind(R.id.rl_by)
    RelativeLayout rlBy;
    @Bind(R.id.tv_scope)
    TextView tvScope;
    @Bind(R.id.iv_scope)
    ImageView ivScope;
    @Bind(R.id.rl_scope)
    RelativeLayout rlScope;
    @Bind(R.id.tv_target)
    TextView tvTarget;
    @Bind(R.id.tv_complate)
    TextView tvComplate;
    @Bind(R.id.ll_sell_complate)
    LinearLayout llSellComplate;
    @Bind(R.id.tv_htzje_count)
    TextView tvHtzjeCount;
    @Bind(R.id.rl_htzje)
    RelativeLayout rlHtzje;
    @Bind(R.id.tv_yjcj_count)
    TextView tvYjcjCount;
    @Bind(R.id.rl_yjcj)
    RelativeLayout rlYjcj;
    @Bind(R.id.tv_htzds_count)
    TextView tvHtzdsCount;
    @Bind(R.id.rl_htzds)
    RelativeLayout rlHtzds;
    @Bind(R.id.tv_ycj_count)
    TextView tvYcjCount;
    @Bind(R.id.rl_ycj)
    RelativeLayout rlYcj;
    @Bind(R.id.tv_zgjs_count)
    TextView tvZgjsCount;
    @Bind(R.id.rl_zgjs)
    RelativeLayout rlZgjs;
    @Bind(R.id.tv_xzxss_count)
    TextView tvXzxssCount;
    @Bind(R.id.rl_xzxss)
    RelativeLayout rlXzxss;
    @Bind(R.id.tv_xzht_count)
    TextView tvXzhtCount;
    @Bind(R.id.rl_xzht)
    RelativeLayout rlXzht;
    @Bind(R.id.tv_smbf_count)
    TextView tvSmbfCount;
    @Bind(R.id.rl_smbf)
    RelativeLayout rlSmbf;
    @Bind(R.id.tv_xzkh_count)
    TextView tvXzkhCount;
    @Bind(R.id.rl_xzkh)
    RelativeLayout rlXzkh;
    @Bind(R.id.tv_yzxs_count)
    TextView tvYzxsCount;
    @Bind(R.id.rl_yzxs)
    RelativeLayout rlYzxs;
    @Bind(R.id.tv_xszs_count)
    TextView tvXszsCount;
    @Bind(R.id.rl_xszs)
    RelativeLayout rlXszs;
    @Bind(R.id.ll_xszh)
    LinearLayout llXszh;
    @Bind(R.id.tv_yxly)
    TextView tvYxly;
    @Bind(R.id.tv_gtqt)
    TextView tvGtqt;
    @Bind(R.id.tv_qdht)
    TextView tvQdht;
    @Bind(R.id.tv_yd)
    TextView tvYd;
    @Bind(R.id.rpb)
    RoundProgressBar rpb;
    @Bind(R.id.tv_targe)
    TextView tvTarge;
    @Bind(R.id.hpb)
    HorizontalProgressBar hpb;


    /**
     * Both popup content views and windows are created once in onCreate and reused. Each show call
     * only looks up the children again and attaches a new adapter and new listeners.
     */
    private View pviewtime, pviewscope;
    private PopupWindow poptime, popscope;
    private ListView lv_pop, left_lv, right_lv;
    /**
     * A row's position maps to the time request parameter as position + 1. Index 0 is sent as 1,
     * which is also the starting value of time, so the first request matches the row highlighted
     * by default.
     */
    private String[] timeDatas = {"今年", "去年", "本月", "上月", "本周", "上周", "本季度", "上季度"};
    /**
     * In the scope popup's left column, index 0 shows the department list on the right and index 1
     * shows the staff list.
     */
    private String[] scopeDatas = {"部门", "员工"};
    /**
     * True while the time popup is closed. A click on rl_by opens the popup when this is true and
     * closes it when false, and every path that dismisses the popup sets it back to true.
     */
    private boolean istimedown = true;
    /**
     * The same toggle for the scope popup and the rl_scope header.
     */
    private boolean isscopedown = true;
    /**
     * Each of these lists holds at most one position, because every write clears the list before
     * adding. An empty list means nothing has been chosen yet, and the popup then highlights row
     * 0.
     */
    private List<Integer> mpos = new ArrayList<>();//保存选择时间位置
    private List<Integer> mdepartpos = new ArrayList<>();//保存选择部门位置
    private List<Integer> mstaffpos = new ArrayList<>();//保存选择员工位置
    /**
     * Decides which tab the scope popup shows when it is reopened. Only clicks in the left column
     * change it.
     */
    private boolean isdpart = true;//true为部门，false为员工
    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;

    /**
     * Parsed server rows. mdeparts and mstaffs hold the same names shifted down by one, because an
     * extra row is inserted at index 0, so list row i matches data index i - 1.
     */
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();
    private List<String> mdeparts = new ArrayList<>();
    private List<String> mstaffs = new ArrayList<>();

    /**
     * 时间筛选
     */
    private int time = 1;
    /**
     * 部门
     */
    private String depart_id = "";
    /**
     * 员工
     */
    private String to_user_id = "";
    /**
     * 部门名称
     */
    private String depart_name = "";
    /**
     * 员工名称
     */
    private String to_user_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which looks up the views in the
        // inflated layout and throws if a required id is missing.
        setContentView(R.layout.work_datainfo_activity);
        ButterKnife.bind(this);
        // The popup layouts are inflated with no parent. Each popup takes its size from the
        // MATCH_PARENT width and WRAP_CONTENT height passed to its constructor.
        pviewtime = LayoutInflater.from(this).inflate(R.layout.work_datainfo_time_pop, null);
        poptime = new PopupWindow(pviewtime, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pviewscope = LayoutInflater.from(this).inflate(R.layout.work_datainfo_scrop_pop, null);
        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The three requests run asynchronously and can complete in any order. The scope lists
        // stay empty until their responses add rows, while getData shows a progress dialog until
        // its own response or error arrives.
        getDepart();
        getDepartson();
        getData();
    }

    /**
     * Called only for touches that no view in the activity consumes. It closes whichever popup is
     * showing, resets both headers, marks that popup closed, and still passes the event on to the
     * default handler.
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
     * 显示时间弹框
     */
    private void showTimePop() {
        // Looks up the list and the overlay inside the content inflated in onCreate, so this needs
        // onCreate to have run first.
        lv_pop = (ListView) pviewtime.findViewById(R.id.lv_pop);
        View dview = pviewtime.findViewById(R.id.dview);
        // The popup does not take focus and does not handle outside touches. It closes only
        // through the overlay view, a row choice, the rl_by toggle, the rl_scope header, or
        // onTouchEvent.
        poptime.setFocusable(false);
        poptime.setOutsideTouchable(false);
        poptime.setBackgroundDrawable(new BitmapDrawable());
        lv_pop.setBackgroundResource(R.color.white);
        poptime.showAsDropDown(rlBy);
        // The overlay dview closes the popup without changing the filter. No request is made and
        // time keeps its value.
        dview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                poptime.dismiss();
                clearstate();
                istimedown = true;
            }
        });
        // A new adapter is built each time the popup is shown. The highlighted row comes from
        // mpos, or row 0 when nothing has been chosen yet.
        final DataInfoPoptimeAdapter adapter = new DataInfoPoptimeAdapter(DataInfoAvtivity.this, timeDatas);
        lv_pop.setAdapter(adapter);
        if(mpos.size()==0){
            adapter.setSelectedPosition(0);
        }else {
            adapter.setSelectedPosition(mpos.get(0));
        }
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a row closes the popup, updates the header and target label, saves the
                // position, and fetches again. Example: the row at index 2 sets time to 3 and sets
                // the label to that row's text plus the fixed suffix.
                poptime.dismiss();
                clearstate();
                istimedown = true;
                tvYue.setText(timeDatas[position]);
                mpos.clear();
                mpos.add(position);
                time = position+1;
                tvTarge.setText(timeDatas[position]+"目标");
                getData();
            }
        });
    }

    /**
     * 范围筛选弹框
     */
    private void showScopePop() {
        // The left column switches between department and staff; the right column lists names from
        // mdeparts or mstaffs. Both are looked up in the content inflated in onCreate.
        left_lv = (ListView) pviewscope.findViewById(R.id.left_lv);
        right_lv = (ListView) pviewscope.findViewById(R.id.right_lv);
        View dview = pviewscope.findViewById(R.id.view);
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
        // The left adapter is rebuilt on every show, and the branch below highlights it to match
        // isdpart.
        final DataInfoPopscropleftAdapter adapter = new DataInfoPopscropleftAdapter(DataInfoAvtivity.this, scopeDatas);
        left_lv.setAdapter(adapter);

        // Reopens on the tab that was last shown. The saved position is both highlighted and
        // scrolled to with setSelection, while the left-column handler below only highlights it.
        if(isdpart){
            //默认选中部门第一条
            adapter.changeSelected(0);
            departAdapter = new DataInfoPopdepartAdapter(DataInfoAvtivity.this, mdeparts);
            right_lv.setAdapter(departAdapter);
            if(mdepartpos.size()==0){
                departAdapter.setSelectedPosition(0);
            }else {
                int pos=mdepartpos.get(0);
                departAdapter.setSelectedPosition(pos);
                right_lv.setSelection(pos);
            }
        }else {
//            适配员工
            adapter.changeSelected(1);
            staffAdapter = new DataInfoPopstaffAdapter(DataInfoAvtivity.this, mstaffs);
            right_lv.setAdapter(staffAdapter);
            if(mstaffpos.size()==0){
                staffAdapter.setSelectedPosition(0);
            }else {
                int pos=mstaffpos.get(0);
                staffAdapter.setSelectedPosition(pos);
                right_lv.setSelection(pos);
            }
        }

        //        右边控件点击事件
        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row choice closes the popup and applies one scope. The department and staff
                // filters exclude each other, so after any choice at most one of depart_id and
                // to_user_id is non-empty.
                popscope.dismiss();
                clearstate();
                isscopedown = true;
                if (isdpart) {
                    // Row 0 is the inserted no-filter row and clears the department id and name.
                    // Any other row reads the entity at position - 1, so row 3 uses mdepartdatas
                    // index 2.
                    if (position == 0) {
                        tvScope.setText("范围");
                        depart_id = "";
                        depart_name = "";
                    } else {
                        tvScope.setText(mdeparts.get(position));
                        depart_id = mdepartdatas.get(position-1).getDepart_id();
                        depart_name = mdepartdatas.get(position-1).getName();
                    }
                    // Saving the department position and clearing the staff one makes the staff
                    // tab open on row 0 next time, which matches to_user_id being cleared below.
                    mdepartpos.clear();
                    mdepartpos.add(position);
                    if(mstaffpos!=null){
                        mstaffpos.clear();
                    }
                    to_user_id = "";
                    to_user_name = "";
                    getData();
                } else {
                    // Mirrors the department branch for staff. Row 0 clears to_user_id, any other
                    // row uses mstaffdatas at position - 1, and the department selection and id
                    // are cleared.
                    if (position == 0) {
                        tvScope.setText("范围");
                        to_user_id = "";
                        to_user_name = "";
                    } else {
                        tvScope.setText(mstaffs.get(position));
                        to_user_id = mstaffdatas.get(position-1).getUser_id();
                        to_user_name = mstaffdatas.get(position-1).getName();
                    }
                    mstaffpos.clear();
                    mstaffpos.add(position);
                    if (mdepartpos!=null){
                        mdepartpos.clear();
                    }
                    depart_id = "";
                    depart_name = "";
                    getData();
                }

            }
        });

//        左边控件点击事件
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching tabs only swaps the right-hand adapter and sets isdpart. No request is
                // made, and the filters keep their values until a right-hand row is chosen.
                adapter.changeSelected(position);
                if (position == 0) {
                    departAdapter = new DataInfoPopdepartAdapter(DataInfoAvtivity.this, mdeparts);
                    right_lv.setAdapter(departAdapter);
                    if(mdepartpos.size()==0){
                        departAdapter.setSelectedPosition(0);
                    }else {
                        int pos=mdepartpos.get(0);
                        departAdapter.setSelectedPosition(pos);
                    }
                    isdpart = true;
                } else if (position == 1) {
                    staffAdapter = new DataInfoPopstaffAdapter(DataInfoAvtivity.this, mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if(mstaffpos.size()==0){
                        staffAdapter.setSelectedPosition(0);
                    }else {
                        int pos=mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(pos);
                    }
                    isdpart = false;
                }
            }
        });
        // Keeps the left highlight in step when the list reports a change of selection rather than
        // a click.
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
     * 加载部门
     */
    private void getDepart() {
        // The parameters come from SharedPrefUtil. The request runs asynchronously, and onError
        // does nothing, so after a failure mdeparts stays empty.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("https://app.crm-demo.example/apis/data-board/son-depart").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Only a code of "200" fills the lists. result is parsed as an array of department
                // entities, and their names are appended in the order the server sent them.
                if(JSONObject.parseObject(response).getString("code").equals("200")){
                    String result = JSONObject.parseObject(response).getString("result");
                    mdepartdatas = JSON.parseArray(result,DataInfoPopDepartEntity.ResultBean.class);
                    for (int i=0;i<mdepartdatas.size();i++){
                        String name = mdepartdatas.get(i).getName();
                        mdeparts.add(name);
                    }
                    // Inserted after the loop so that it sits at index 0 and shifts every name
                    // down by one. mdeparts is appended to and never cleared, so this method
                    // expects one call per activity.
                    mdeparts.add(0,"不限");
                }
            }
        });
    }

    /**
     * 加载员工
     */
    private void getDepartson() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        // Same flow as getDepart, but for staff: it fills mstaffdatas and mstaffs, and failures
        // also leave the list empty.
        OkHttpUtils.get().url("https://app.crm-demo.example/apis/data-board/son-staff").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if(JSONObject.parseObject(response).getString("code").equals("200")){
                    String result = JSONObject.parseObject(response).getString("result");
                    mstaffdatas = JSON.parseArray(result,DataInfoPopStaffEntity.ResultBean.class);
                    for (int i=0;i<mstaffdatas.size();i++){
                        String name = mstaffdatas.get(i).getName();
                        mstaffs.add(name);
                    }
                    // The index 0 entry for staff, which gives the same position - 1 offset that
                    // the scope popup relies on.
                    mstaffs.add(0,"不限");
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // A new dialog is shown on each call and dismissed in both callbacks. The filter fields
        // are read when the request is built, so later changes do not affect a request already
        // sent.
        final ProgressDialog dialog = ProgressDialog.show(this,"","加载中");
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        // time is sent as text. An empty depart_id or to_user_id is sent as an empty string, which
        // is how "no filter" is expressed.
        map.put("time", time+"");
        map.put("depart_id", depart_id);
        map.put("to_user_id", to_user_id);
        OkHttpUtils.get().url("https://app.crm-demo.example/apis/data-board/data-blank").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure a toast is shown, and the figures from the previous
                // response stay on screen.
                toast("请检查网络");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                // Dismissed before the code is checked, so the dialog also closes when the code is
                // not "200".
                dialog.dismiss();
                if(JSONObject.parseObject(response).getString("code").equals("200")){
                    JSONObject result = JSONObject.parseObject(response).getJSONObject("result");
                    // Counter fields are shown as the raw strings from result, with no parsing.
                    tvHtzdsCount.setText(result.getString("H_count"));
                    tvZgjsCount.setText(result.getString("K_gencount"));
                    tvSmbfCount.setText(result.getString("K_shangcount"));
                    tvXzxssCount.setText(result.getString("X_xiancount"));
                    tvXzkhCount.setText(result.getString("K_xincount"));
                    tvXzhtCount.setText(result.getString("H_xincount"));
                    tvYzxsCount.setText(result.getString("X_zhuancount"));
                    tvXszsCount.setText(result.getString("X_xiansumcount"));
                    tvYxly.setText(result.getString("K_yixiangcount"));
                    tvGtqt.setText(result.getString("K_goutongcount"));
                    tvQdht.setText(result.getString("K_qiandingcount"));
                    tvYd.setText(result.getString("K_yingdancount"));
                    // Money values are divided by 10000 and rounded half up to one decimal place
                    // before the unit suffix is added. For example, 123456 becomes 12.3456 and is
                    // shown as 12.3.
                    float tprice = Float.parseFloat(result.getString("totalMoney"));
                    // tprice stays unscaled, because the progress ratio below compares it with the
                    // unscaled totalPrice. The scaling is done only inside this expression.
                    BigDecimal tpricebd = new BigDecimal(tprice / 10000).setScale(1,BigDecimal.ROUND_HALF_UP);
                    tvTarget.setText(tpricebd+"万");
                    float yprice = Float.parseFloat(result.getString("totalPrice")) / 10000;
                    // new BigDecimal(float) takes the float's exact binary value, so rounding
                    // applies to that value. 125000 divided by 10000 is exactly 12.5 and is shown
                    // unchanged.
                    BigDecimal yPricebd = new BigDecimal(yprice).setScale(1, BigDecimal.ROUND_HALF_UP);
                    tvComplate.setText(yPricebd+"万");
                    float H_totalPrice = Float.parseFloat(result.getString("H_totalPrice")) / 10000;
                    BigDecimal H_totalPricebd = new BigDecimal(H_totalPrice).setScale(1, BigDecimal.ROUND_HALF_UP);
                    tvHtzjeCount.setText(H_totalPricebd+"万");
                    float H_yuprice = Float.parseFloat(result.getString("H_yuprice")) / 10000;
                    BigDecimal H_yuPricebd = new BigDecimal(H_yuprice).setScale(1, BigDecimal.ROUND_HALF_UP);
                    tvYjcjCount.setText(H_yuPricebd+"万");
                    float H_yiprice = Float.parseFloat(result.getString("H_yiprice")) / 10000;
                    BigDecimal H_yiPricebd = new BigDecimal(H_yiprice).setScale(1, BigDecimal.ROUND_HALF_UP);
                    tvYcjCount.setText(H_yiPricebd+"万");

                    // totalPrice is parsed again without scaling, so both sides of the ratio use
                    // the same unit as tprice.
                    float yPrice = Float.parseFloat(result.getString("totalPrice"));
                    // Reaching or passing a non-zero target sets the bar to 100. Otherwise the bar
                    // shows the floored percentage: 45000 of 60000 gives 75.
                    if(yPrice>=tprice&&tprice!=0){
                        rpb.setProgress(100);
                    }else {
                        int progress= (int) Math.floor(yPrice/tprice*100);
                        rpb.setProgress(progress);
                    }

                    // The conversion bar is X_zhuancount over X_xiansumcount, set to 100 once the
                    // first reaches a non-zero second. For example, 3 of 12 gives 25.
                    float X_zhuancount = Float.parseFloat(result.getString("X_zhuancount"));
                    float X_xiansumcount = Float.parseFloat(result.getString("X_xiansumcount"));
                    if(X_zhuancount>=X_xiansumcount&&X_xiansumcount!=0){
                        hpb.setProgress(100);
                    }else {
                        int progress= (int) Math.floor(X_zhuancount/X_xiansumcount*100);
                        hpb.setProgress(progress);
                    }
                }
            }
        });
    }

    /**
     * This id list must match the views that get listeners in the ViewBinder. rlYzxs and rlXszs
     * are absent from both.
     */
    @OnClick({R.id.rl_back, R.id.rl_by, R.id.rl_scope, R.id.ll_sell_complate, R.id.rl_htzje, R.id.rl_yjcj, R.id.rl_zgjs, R.id.rl_ycj, R.id.rl_smbf, R.id.rl_xzkh, R.id.rl_xzht, R.id.rl_xzxss, R.id.rl_htzds,R.id.ll_xszh})
    public void onClick(View view) {
        Intent intent;
        // Every detail screen opened below receives the same five extras: depart_id, to_user_id
        // and their names as strings, and time as an int.
        switch (view.getId()) {
//            返回
            case R.id.rl_back:
                finish();
                break;
//            时间
            case R.id.rl_by:
                // clearstate runs first so that it does not undo the red highlight set below.
                // isscopedown is reset because opening this popup closes the scope popup.
                clearstate();
                isscopedown = true;
                if (istimedown) {
                    tvYue.setTextColor(getResources().getColor(R.color.red));
                    ivYue.setBackgroundResource(R.drawable.icon_shangjianotu);
                    showTimePop();
                    istimedown = false;
                    // Closing the scope popup here means the headers never leave both popups
                    // showing at once.
                    if (popscope.isShowing()){
                        popscope.dismiss();
                    }
                } else {
                    // Closing through the header restores the normal colour and the down arrow,
                    // and marks the popup closed.
                    poptime.dismiss();
                    tvYue.setTextColor(getResources().getColor(R.color.tv_color_03));
                    ivYue.setBackgroundResource(R.drawable.icon_xiajiantou);
                    istimedown = true;
                }
                break;
//            范围
            case R.id.rl_scope:
                // The same toggle for the scope header, which closes the time popup when it opens
                // the scope popup.
                clearstate();
                istimedown = true;
                if(isscopedown) {
                    tvScope.setTextColor(getResources().getColor(R.color.red));
                    ivScope.setBackgroundResource(R.drawable.icon_shangjianotu);
                    showScopePop();
                    isscopedown = false;
                    if(poptime.isShowing()){
                        poptime.dismiss();
                    }
                }else {
                    popscope.dismiss();
                    tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
                    ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
                    isscopedown = true;
                }
                break;
//            销售总结明细
            case R.id.ll_sell_complate:
                intent = new Intent(DataInfoAvtivity.this,SalesStatementActivity.class);
                intent.putExtra("depart_id",depart_id);
                intent.putExtra("to_user_id",to_user_id);
                intent.putExtra("depart_name",depart_name);
                intent.putExtra("to_user_name",to_user_name);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
//            合同总金额
            case R.id.rl_htzje:
                // rl_htzje and rl_htzds open ContractReportActivity with identical extras, so the
                // intent does not say which of the two was tapped.
                intent = new Intent(DataInfoAvtivity.this, ContractReportActivity.class);
                intent.putExtra("depart_id",depart_id);
                intent.putExtra("to_user_id",to_user_id);
                intent.putExtra("depart_name",depart_name);
                intent.putExtra("to_user_name",to_user_name);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
//            预计成交
            case R.id.rl_yjcj:
                // rl_yjcj and rl_ycj likewise both open PlanStatisticActivity with the same
                // extras.
                intent = new Intent(DataInfoAvtivity.this, PlanStatisticActivity.class);
                intent.putExtra("depart_id",depart_id);
                intent.putExtra("to_user_id",to_user_id);
                intent.putExtra("depart_name",depart_name);
                intent.putExtra("to_user_name",to_user_name);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
//            合同张数
            case R.id.rl_htzds:
                intent = new Intent(DataInfoAvtivity.this, ContractReportActivity.class);
                intent.putExtra("depart_id",depart_id);
                intent.putExtra("to_user_id",to_user_id);
                intent.putExtra("depart_name",depart_name);
                intent.putExtra("to_user_name",to_user_name);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
//            已成交
            case R.id.rl_ycj:
                intent = new Intent(DataInfoAvtivity.this, PlanStatisticActivity.class);
                intent.putExtra("depart_id",depart_id);
                intent.putExtra("to_user_id",to_user_id);
                intent.putExtra("depart_name",depart_name);
                intent.putExtra("to_user_name",to_user_name);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
//            总跟进数
            case R.id.rl_zgjs:
                intent = new Intent(DataInfoAvtivity.this, TotalTrailActivity.class);
                intent.putExtra("depart_id",depart_id);
                intent.putExtra("to_user_id",to_user_id);
                intent.putExtra("depart_name",depart_name);
                intent.putExtra("to_user_name",to_user_name);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
//            新增销售线索
            case R.id.rl_xzxss:
                intent = new Intent(DataInfoAvtivity.this, NewCluesActivity.class);
                intent.putExtra("depart_id",depart_id);
                intent.putExtra("to_user_id",to_user_id);
                intent.putExtra("depart_name",depart_name);
                intent.putExtra("to_user_name",to_user_name);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
//            新增合同
            case R.id.rl_xzht:
                intent = new Intent(DataInfoAvtivity.this, NewContractActivity.class);
                intent.putExtra("depart_id",depart_id);
                intent.putExtra("to_user_id",to_user_id);
                intent.putExtra("depart_name",depart_name);
                intent.putExtra("to_user_name",to_user_name);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
//            上门拜访
            case R.id.rl_smbf:
                intent = new Intent(DataInfoAvtivity.this, HomeVisitsActivity.class);
                intent.putExtra("depart_id",depart_id);
                intent.putExtra("to_user_id",to_user_id);
                intent.putExtra("depart_name",depart_name);
                intent.putExtra("to_user_name",to_user_name);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
//            新增客户
            case R.id.rl_xzkh:
                intent = new Intent(DataInfoAvtivity.this, NewCustomerActivity.class);
                intent.putExtra("depart_id",depart_id);
                intent.putExtra("to_user_id",to_user_id);
                intent.putExtra("depart_name",depart_name);
                intent.putExtra("to_user_name",to_user_name);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
//            线索转化
            case R.id.ll_xszh:
                intent = new Intent(DataInfoAvtivity.this, CluesIntoActivity.class);
                intent.putExtra("depart_id",depart_id);
                intent.putExtra("to_user_id",to_user_id);
                intent.putExtra("depart_name",depart_name);
                intent.putExtra("to_user_name",to_user_name);
                intent.putExtra("time",time);
                startActivity(intent);
                break;
        }
    }

    /**
     * Resets both headers to the normal colour and the down arrow without touching istimedown or
     * isscopedown; every caller sets those flags itself.
     */
    private void clearstate() {
        ivYue.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvYue.setTextColor(getResources().getColor(R.color.tv_color_03));
        ivScope.setBackgroundResource(R.drawable.icon_xiajiantou);
        tvScope.setTextColor(getResources().getColor(R.color.tv_color_03));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and nulls every bound field through the ViewBinder's unbind.
        ButterKnife.unbind(this);
    }
}
