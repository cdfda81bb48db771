/*
 * Shows the signed-in user's customers as a paged, pull-to-refresh list, requesting them with
 * status "3" (marked in-communication), plus a keyword search and, for leaders, a
 * department-or-staff filter popup. onViewCreated wires the views and starts two requests that
 * fill the department and staff name lists. onResume resets to page 1 and calls loadData, whose
 * response appends rows to custromerList and switches between the list and the empty-state view. A
 * choice in the popup built by showScopePop sets either depart_id or to_user_id, blanks the other,
 * and reloads page 1; search replaces the rows with keyword matches and turns load-more off.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.work_data.DataInfoPopDepartEntity;
import com.elvidor.hfhp.activity.work.work_data.DataInfoPopStaffEntity;
import com.elvidor.hfhp.activity.work.work_data.DataInfoPopdepartAdapter;
import com.elvidor.hfhp.activity.work.work_data.DataInfoPopscropleftAdapter;
import com.elvidor.hfhp.activity.work.work_data.DataInfoPopstaffAdapter;
import com.elvidor.hfhp.adapter.CustromerAdaper;
import com.elvidor.hfhp.beans.CustromerNewBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as the XListView's refresh/load-more listener (registered in onResume) and as the click
 * listener for the search and filter buttons.
 */
public class CommunicationCustromerFragment extends Fragment implements XListView.IXListViewListener,View.OnClickListener{
    private CustromerAdaper mAdaper;
    /**
     * Backing rows for mAdaper: loadData appends to it, while onResume, onRefresh and search clear
     * it first.
     */
    private List<CustromerNewBean> custromerList = new ArrayList<>();
    private XListView mLv_gree;
    private Handler mHandler = new Handler();
    private EditText mEt_search;
    private TextView mTv_select, mTv_search;
    /**
     * Page number sent by the next list request; resume, refresh and every filter choice reset it
     * to 1, and onLoadMore increments it.
     */
    int page = 1;
    private LinearLayout mLl_noData;
    private LinearLayout mLl_head;
    //筛选
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas=new ArrayList<>();
    /**
     * Staff records from the son-staff request, parallel to mstaffs but shifted by one because
     * mstaffs gains a leading catch-all row.
     */
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas=new ArrayList<>();
    private View pviewscope;
    private PopupWindow popscope;
    private  ListView left_lv;
    private  ListView right_lv;
    /**
     * Display names for the right-hand popup list; index 0 is a catch-all row inserted after
     * parsing, so mdeparts.get(i) pairs with mdepartdatas.get(i - 1).
     */
    private List<String> mdeparts=new ArrayList<>();
    private List<String> mstaffs=new ArrayList<>();
    /**
     * Left-column labels; position 0 selects the department list and 1 the staff list, matching
     * the branches in the left_lv click handler.
     */
    private String[] scopeDatas = {"部门", "员工"};
    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;
    /**
     * Tells which list the right column shows and which filter a right-hand click applies; changed
     * only by left-column clicks and kept between popup openings.
     */
    private  boolean isdpart=true;
    /**
     * True while the filter popup is closed; the select button uses it to decide between opening
     * and dismissing.
     */
    private  boolean isscopedown=true;
    /**
     * Holds at most one position (cleared before each add), used to re-highlight the last
     * department chosen; empty means no department filter.
     */
    private List<Integer> mdepartpos=new ArrayList<>();
    private List<Integer> mstaffpos=new ArrayList<>();
    /**
     * Empty string means no filter; both ids are sent on every loadData call.
     */
    private String depart_id = "";
    private String to_user_id = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_customer, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLv_gree = (XListView) view.findViewById(R.id.lv_free);
        mEt_search = (EditText) view.findViewById(R.id.et_search);
        mTv_select = (TextView) view.findViewById(R.id.tv_select);
        mTv_search = (TextView) view.findViewById(R.id.tv_search);
        mLl_noData = (LinearLayout) view.findViewById(R.id.ll_noData);
        mLl_head = (LinearLayout) view.findViewById(R.id.ll_head);

        mAdaper=new CustromerAdaper(getContext(),custromerList);
        mLv_gree.setAdapter(mAdaper);
        mTv_search.setOnClickListener(this);
        mTv_select.setOnClickListener(this);
        // The filter button is hidden when the stored leader flag is "0", so only those users can
        // reach the popup.
        if ("0".equals(SharedPrefUtil.getIsLeader()))
            mTv_select.setVisibility(View.GONE);
        else
            mTv_select.setVisibility(View.VISIBLE);
        // Both lookups run asynchronously, so the popup lists stay empty until their responses
        // arrive.
        getDepart();
        getDepartson();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including returning from another screen, reloads from page 1; the
        // XListView listener is attached after this first request is started.
        page = 1;
        custromerList.clear();
        mAdaper.clear();
        loadData(1);
        mLv_gree.setPullLoadEnable(true);
        mLv_gree.setXListViewListener(this);

    }


    /**
     * i is the page to fetch. Results are appended, so a caller wanting a fresh first page clears
     * custromerList beforehand. A modal progress dialog is shown until the callback dismisses it.
     */
    private void loadData(final int i) {
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        // Turns load-more back on, since search disables it.
        mLv_gree.setPullLoadEnable(true);
        OkHttpUtils.get()
                .url("https://app.company.example/apis/crm/customer/custorm-list02")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id",SharedPrefUtil.getCompID())
                .addParams("custorm_status","3")         //沟通中
                .addParams("to_user_id",to_user_id)
                .addParams("depart_id",depart_id)
                .addParams("page", i + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        dlg.dismiss();
                        // The fragment may be detached by the time the request fails, leaving no
                        // context to show the toast.
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            String str = jsonObject.getString("result");
                            // A malformed body or any other exception during parsing falls to the
                            // catch below, which shows the empty-state view instead of the list.
                            List<CustromerNewBean> list = JSONObject.parseArray(str, CustromerNewBean.class);
                            custromerList.addAll(list);
                            mAdaper.notifyDataSetChanged();
                            // Visibility depends on the accumulated list, so an empty later page
                            // still leaves earlier rows showing.
                            if (custromerList.size() != 0) {
                                mLl_noData.setVisibility(View.GONE);
                                mLv_gree.setVisibility(View.VISIBLE);
                            } else {
                                mLl_noData.setVisibility(View.VISIBLE);
                                mLv_gree.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLv_gree.setVisibility(View.GONE);//如果网络请求没有数据控制listview隐藏
                            mLl_noData.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    @Override
    public void onRefresh() {
        // Runs after 500 ms; onLoad follows right after loadData starts its request, so the pull
        // indicator stops without waiting for the response.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                custromerList.clear();
                mAdaper.clear();
                loadData(page);
                onLoad();

            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page number is advanced before its request is sent.
                page = page + 1;
                loadData(page);
                onLoad();
            }
        }, 500);
    }

    private void onLoad() {
        mLv_gree.stopRefresh();
        mLv_gree.stopLoadMore();
    }

    /**
     * Loads the department options; only a response with code "200" replaces mdepartdatas and
     * rebuilds mdeparts, and errors are ignored, leaving the previous lists in place.
     */
    private void getDepart() {
        Map<String,String> map=new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("https://app.company.example/apis/data-board/son-depart")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject res = JSONObject.parseObject(s);
                        String code = res.getString("code");
                        if (code.equals("200")) {
                            String resultStr=JSONObject.parseObject(s).getString("result");
                            //把JSON数据转换成部门集合
                            mdepartdatas = JSON.parseArray(resultStr,DataInfoPopDepartEntity.ResultBean.class);
                            mdeparts.clear();
                            for (int j=0;j<mdepartdatas.size();j++){
                                String stepString=mdepartdatas.get(j).getName();
                                mdeparts.add(stepString);
                            }
                            // Inserting at index 0 shifts every name by one: departments A and B
                            // give mdeparts = [catch-all, A, B], so tapping row 2 later picks
                            // mdepartdatas.get(1), which is B.
                            mdeparts.add(0,"不限");
                        }
                    }
                });
    }
    //筛选弹窗
    private void showScopePop() {
        // Each opening inflates a new view and PopupWindow; popscope always refers to the latest
        // one.
        pviewscope = LayoutInflater.from(getContext()).inflate(R.layout.work_datainfo_scrop_pop, null);
        View view = pviewscope.findViewById(R.id.view);
        left_lv = (ListView) pviewscope.findViewById(R.id.left_lv);
        right_lv = (ListView) pviewscope.findViewById(R.id.right_lv);

        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable and not closed by outside touches, so it closes only through the view with
        // id view, a right-hand item click, or a second tap on the select button; each path resets
        // isscopedown and the button colour.
        popscope.setFocusable(false);
        popscope.setOutsideTouchable(false);
        popscope.setBackgroundDrawable(new BitmapDrawable());

        right_lv.setBackgroundResource(R.color.white);

        popscope.showAsDropDown(mLl_head);   //显示在头部下方
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popscope.dismiss();
                isscopedown=true;
                mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));
            }
        });

        final DataInfoPopscropleftAdapter adapter = new DataInfoPopscropleftAdapter(getContext(), scopeDatas);
        left_lv.setAdapter(adapter);
        // Restores the column used last time and its highlighted row, scrolling the right list to
        // that row.
        if (isdpart){
            adapter.changeSelected(0);
            departAdapter = new DataInfoPopdepartAdapter(getContext(), mdeparts);
            right_lv.setAdapter(departAdapter);
            // No remembered position means no filter is active, so the catch-all row 0 is
            // highlighted.
            if (mdepartpos.size()==0){
                departAdapter.setSelectedPosition(0);
            }else {
                Integer integer=mdepartpos.get(0);
                departAdapter.setSelectedPosition(integer);
                right_lv.setSelection(integer);
            }

        }else {
            adapter.changeSelected(1);
            staffAdapter = new DataInfoPopstaffAdapter(getContext(), mstaffs);
            right_lv.setAdapter(staffAdapter);
            if (mstaffpos.size()==0){
                staffAdapter.setSelectedPosition(0);
            }else {
                Integer integer=mstaffpos.get(0);
                staffAdapter.setSelectedPosition(integer);
                right_lv.setSelection(integer);
            }
        }
        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                popscope.dismiss();
                isscopedown=true;
                mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));

                // Department branch: row 0 removes the department filter, while any other row uses
                // the offset mapping into mdepartdatas.
                if (isdpart){
                    if (i==0){
                        mTv_select.setText("筛选");
                        //第一个并且要选中
                        depart_id = "";
                    }else {
                        mTv_select.setText(mdeparts.get(i));
                        depart_id = mdepartdatas.get(i - 1).getDepart_id();
                    }
                    // Remembers this row for the next opening and forgets any staff choice,
                    // because to_user_id is blanked just below, so only one filter is active at a
                    // time.
                    mdepartpos.clear();
                    mdepartpos.add(i);
                    if (mstaffpos!=null){
                        mstaffpos.clear();
                    }
                    //清除员工选中
                    to_user_id = "";
                    // The request restarts from page 1 with the new filter values.
                    mAdaper.clear();
                    page = 1;
                    loadData(1);
                }else {
                    //员工筛选
                    if (i==0){
                        mTv_select.setText("筛选");
                        to_user_id = "";
                    }else {
                        mTv_select.setText(mstaffs.get(i));
                        to_user_id = mstaffdatas.get(i - 1).getUser_id();
                    }
                    // Keeps only this staff row and drops the department choice, since depart_id
                    // is blanked next.
                    mstaffpos.clear();
                    mstaffpos.add(i);
                    if (mdepartpos!=null){
                        mdepartpos.clear();
                    }
                    depart_id = "";
                    mAdaper.clear();
                    page = 1;
                    loadData(1);
                }
            }

        });


        // Switching columns only swaps the right-hand adapter and updates isdpart; no filter
        // changes and no request is sent until a right-hand row is tapped.
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                adapter.changeSelected(i);
                if (i==0){
                    departAdapter = new DataInfoPopdepartAdapter(getContext(), mdeparts);
                    right_lv.setAdapter(departAdapter);
                    if (mdepartpos.size()==0){
                        departAdapter.setSelectedPosition(0);
                    }else {
                        Integer integer=mdepartpos.get(0);
                        departAdapter.setSelectedPosition(integer);
                    }
                    isdpart=true;
                }else  if (i==1){
                    staffAdapter = new DataInfoPopstaffAdapter(getContext(), mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if (mstaffpos.size()==0){
                        staffAdapter.setSelectedPosition(0);
                    }else {
                        Integer integer=mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(integer);
                    }
                    isdpart=false;
                }

            }
        });

        // Keeps the left highlight in step when the selection moves without a tap, such as through
        // key navigation.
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

    /**
     * Same flow as getDepart but for staff: on code "200" it fills mstaffdatas and rebuilds
     * mstaffs with the catch-all row at index 0.
     */
    private void getDepartson() {
        Map<String,String> map=new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("https://app.company.example/apis/data-board/son-staff")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {

                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JSONObject res = JSONObject.parseObject(s);
                        String code = res.getString("code");
                        if (code.equals("200")) {
                            String resultStr=JSONObject.parseObject(s).getString("result");
                            //把JSON数据转换成员工集合
                            mstaffdatas = JSON.parseArray(resultStr,DataInfoPopStaffEntity.ResultBean.class);
                            mstaffs.clear();
                            for (int j=0;j<mstaffdatas.size();j++){
                                String stepString=mstaffdatas.get(j).getName();
                                mstaffs.add(stepString);
                            }
                            mstaffs.add(0,"不限");
                        }
                    }
                });


    }

    /**
     * Handles both header buttons: search needs non-blank trimmed text, and select toggles the
     * filter popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:                     //搜索
                String search = mEt_search.getText().toString().trim();
                if (!TextUtils.isEmpty(search)) {
                    search(search);
                } else {
                    Toast.makeText(getContext(), "未输入关键字", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_select:
                // Opens the popup and marks it open, giving the button the red colour while it is
                // shown.
                if (isscopedown){
                    mTv_select.setTextColor(getResources().getColor(R.color.red));
                    showScopePop();
                    isscopedown=false;
                }else {
                    // popscope is set here, because isscopedown becomes false only right after
                    // showScopePop creates it.
                    popscope.dismiss();
                    mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));
                    isscopedown=true;
                }
                break;
        }
    }
    //搜索
    private void search(String search) {
        // Sends the keyword with the same user, company and status parameters as loadData, but
        // with no page, depart_id or to_user_id.
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils.get()
                .url("https://app.company.example/apis/crm/customer/search-custorm01")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id",SharedPrefUtil.getCompID())
                .addParams("custorm_status","3")//沟通中
                .addParams("key",search)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        dlg.dismiss();
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onResponse(String s, int i) {
                        dlg.dismiss();
                        try {
                            // Search results replace the current rows, and load-more is disabled
                            // because the request is unpaged; loadData turns it back on.
                            custromerList.clear();
                            mLv_gree.setPullLoadEnable(false);
                            JSONObject jsonObject = JSONObject.parseObject(s);
                            String str = jsonObject.getString("result");
                            List<CustromerNewBean> list = JSONObject.parseArray(str, CustromerNewBean.class);
                            custromerList.addAll(list);
                            mAdaper.notifyDataSetChanged();

                            // With no match, only a toast appears and the view visibility is left
                            // unchanged, so an empty list may be what remains on screen.
                            if (custromerList.size() != 0) {
                                mLl_noData.setVisibility(View.GONE);
                                mLv_gree.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(getContext(), "未搜索到该客户", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed; the dialog has already been
                            // dismissed, and the list stays as cleared above or as it was if
                            // clearing had not yet happened.
                            e.printStackTrace();
                        }
                    }
                });
    }

}
