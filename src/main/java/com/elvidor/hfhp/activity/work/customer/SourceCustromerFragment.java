/*
 * Lists customers with custorm_status "2" in a paged pull-to-refresh list, with a keyword search
 * and, for leaders, a department/staff filter popup. onViewCreated wires the views and fetches the
 * department and staff lists once; onResume clears the list and loads page 1. loadData appends
 * each page's JSON "result" to custromerList, the list given to CustromerAdaper, and sends
 * depart_id and to_user_id as filters. In the popup the left list switches between departments and
 * staff; a pick on the right sets one filter, clears the other and reloads from page 1. A search
 * replaces the list and turns load-more off until the next resume, refresh or filter pick.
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
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SourceCustromerFragment extends Fragment implements XListView.IXListViewListener ,View.OnClickListener{
    private CustromerAdaper mAdaper;
    private XListView mLv_gree;
    private EditText mEt_search;
    private TextView mTv_select;
    private TextView mTv_search;
    /**
     * This list is passed to CustromerAdaper at construction. loadData and search change it in
     * place and then call notifyDataSetChanged on the adapter.
     */
    private List<CustromerNewBean> custromerList = new ArrayList<>();
    /**
     * Posts the refresh and load-more work with a 500 ms delay.
     */
    private Handler mHandler = new Handler();
    private LinearLayout mLl_noData;
    private LinearLayout mLl_head;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_customer,container,false);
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
        mAdaper = new CustromerAdaper(getContext(), custromerList);
        mLv_gree.setAdapter(mAdaper);
        mTv_search.setOnClickListener(this);
        mTv_select.setOnClickListener(this);

        // Only the value "0" hides the filter button. Any other value, null included, shows it.
        if("0".equals(SharedPrefUtil.getIsLeader())){
            //如果不是领导的话
            mTv_select.setVisibility(View.GONE);

        }else{
            mTv_select.setVisibility(View.VISIBLE);
        }
        //获取无限级部门以及成员数据源
        getDepart();
        getDepartson();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts over from page 1 instead of appending to what was shown. The list
        // listener is attached after that first load starts.
        custromerList.clear();
        mAdaper.clear();
        page = 1;
        loadData(1);
        mLv_gree.setPullLoadEnable(true);
        mLv_gree.setXListViewListener(this);
    }
    /**
     * page holds the last page number requested. onLoadMore increments it before loading, so after
     * page 1 the next load asks for page 2.
     */
    int page = 1;
    private void loadData(int pageNo) {
        // Each request shows its own dialog, and both callbacks dismiss it.
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        // At most one of depart_id and to_user_id is non-empty, because picking one filter clears
        // the other. Both empty means no filter.
        OkHttpUtils.get().url("http://app.crm-demo.example/apis/crm/customer/custorm-list02")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id", SharedPrefUtil.getCompID())
                .addParams("custorm_status","2")
                .addParams("to_user_id",to_user_id)
                .addParams("depart_id",depart_id)
                .addParams("page", pageNo+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        // getContext is null once the fragment is detached, so the toast is
                        // skipped in that case.
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        try {
                            //解析数据
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            String result = jsonObject.getString("result");
                            List<CustromerNewBean> infos = JSONObject.parseArray(result, CustromerNewBean.class);
                            // Pages accumulate by appending. Paths that start over clear the list
                            // before calling loadData.
                            custromerList.addAll(infos);
                            mAdaper.notifyDataSetChanged();
                            // The check is on the whole list, so an empty later page still leaves
                            // the earlier rows visible.
                            if (custromerList.size() != 0) {
                                mLl_noData.setVisibility(View.GONE);
                                mLv_gree.setVisibility(View.VISIBLE);
                            } else {
                                mLl_noData.setVisibility(View.VISIBLE);
                                mLv_gree.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLv_gree.setVisibility(View.GONE);
                            mLl_noData.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    @Override
    public void onRefresh() {
          // After 500 ms this resets to page 1, re-enables load-more, clears the list and reloads.
          // onLoad runs as soon as the request is issued, so the pull header stops before the
          // response arrives.
          mHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
            page = 1;
            mLv_gree.setPullLoadEnable(true);
            custromerList.clear();
            mAdaper.clear();
            loadData(page);
            onLoad();
        }
    },500);

    }

    @Override
    public void onLoadMore() {
        // After 500 ms this requests the next page. The load-more footer stops right after the
        // request is issued.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                loadData(page);
                onLoad();
            }
        },500);

    }
    private void onLoad() {
        mLv_gree.stopRefresh();
        mLv_gree.stopLoadMore();

    }
    private DataInfoPopdepartAdapter departAdapter;
    /**
     * 用于获取无限极部门的数据集合
     */
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();
    /**
     * These are the display names for the right list. Index 0 is always the "不限" row once a
     * response has been parsed.
     */
    private List<String> mdeparts = new ArrayList<>();
    private List<String> mstaffs = new ArrayList<>();
    private void getDepart() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        GetBuilder builder = OkHttpUtils
                .get()
                .url("http://app.crm-demo.example/apis/data-board/son-depart")
                .params(params);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }
            @Override
            public void onResponse(String response, int id) {
                // Only code "200" replaces the lists. Any other code, or an error, keeps what was
                // loaded before.
                String code = JSONObject.parseObject(response).getString("code");
                if (code.equals("200")) {
                    String result = JSONObject.parseObject(response).getString("result");
                    mdepartdatas = JSON.parseArray(result, DataInfoPopDepartEntity.ResultBean.class);
                    mdeparts.clear();
                    for (int i = 0; i < mdepartdatas.size(); i++) {
                        String name = mdepartdatas.get(i).getName();
                        mdeparts.add(name);
                    }
                    // The row is inserted after the loop so it lands ahead of every name, which
                    // gives the offset of one used on selection.
                    mdeparts.add(0,"不限");
                }
            }
        });
    }

    private PopupWindow popscope;
    private View pviewscope;
    private ListView left_lv;
    private ListView right_lv;
    /**
     * The left list's two tabs. Index 0 is departments and index 1 is staff.
     */
    private String[] scopeDatas = {"部门", "员工"};
    /**
     * isdpart is true while the department tab is active and is kept across popup openings.
     * isscopedown is true while the popup is closed, so the next tap on the filter button opens
     * it.
     */
    private boolean isdpart = true;
    private boolean isscopedown = true;
    /**
     * Builds a new PopupWindow on each opening and anchors it below mLl_head. Because it is
     * neither focusable nor outside-touchable, it closes only through the view with id view, a
     * right-list pick, or another tap on the filter button.
     */
    private void showScopePop() {
        pviewscope = LayoutInflater.from(getContext()).inflate(R.layout.work_datainfo_scrop_pop, null);
        View view = pviewscope.findViewById(R.id.view);
        left_lv = (ListView) pviewscope.findViewById(R.id.left_lv);
        right_lv = (ListView) pviewscope.findViewById(R.id.right_lv);

        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popscope.setFocusable(false);
        popscope.setOutsideTouchable(false);
        popscope.setBackgroundDrawable(new BitmapDrawable());
        right_lv.setBackgroundResource(R.color.white);
        popscope.showAsDropDown(mLl_head);

        // Tapping this view closes the popup and restores the button colour and the closed state.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popscope.dismiss();
                isscopedown = true;
                mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));

            }
        });
        final DataInfoPopscropleftAdapter adapter = new DataInfoPopscropleftAdapter(getContext(), scopeDatas);
        left_lv.setAdapter(adapter);

        // Restores the tab and the highlighted row from the last opening. mdepartpos and mstaffpos
        // each hold at most the one position last picked.
        if (isdpart) {
            // 设置选中第一行
            adapter.changeSelected(0);
            //取得对应部门的数据添加到右边的集合中
            departAdapter = new DataInfoPopdepartAdapter(getContext(), mdeparts);
            right_lv.setAdapter(departAdapter);
            // With no earlier pick, row 0 ("不限") is highlighted.
            if(mdepartpos.size() == 0 ){
                departAdapter.setSelectedPosition(0);
            }else{
                Integer integer = mdepartpos.get(0);
                departAdapter.setSelectedPosition(integer);
                // Scrolls the list so the earlier pick is in view.
                right_lv.setSelection(integer);
            }
        } else {
            // 设置选中第二行
            adapter.changeSelected(1);
            //取得对应员工的数据添加到右边的集合中
            staffAdapter = new DataInfoPopstaffAdapter(getContext(), mstaffs);
            right_lv.setAdapter(staffAdapter);
            if(mstaffpos.size() == 0 ){
                //默认选中position 0 的位置
                staffAdapter.setSelectedPosition(0);
            }else{
                //默认选中
                Integer integer = mstaffpos.get(0);
                staffAdapter.setSelectedPosition(integer);
                //设置选中的item放在第一位
                right_lv.setSelection(integer);
            }
        }
        // A right-list pick closes the popup, sets one filter, clears the other, and reloads from
        // page 1.
        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                popscope.dismiss();
                isscopedown = true;
                mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));

                if (isdpart) {
                    // Position 0 is the "不限" row. It clears the department filter and resets the
                    // button label.
                    if(position==0){
                        mTv_select.setText("筛选");
                        depart_id = "";
                    }else{
                        mTv_select.setText(mdeparts.get(position));
                        depart_id = mdepartdatas.get(position-1).getDepart_id();
                    }
                    // Remembers this pick and forgets any staff pick, so reopening the staff tab
                    // highlights row 0. Clearing to_user_id keeps the two filters from combining.
                    mdepartpos.clear();
                    mdepartpos.add(position);
                    if(mstaffpos != null){
                        mstaffpos.clear();
                    }
                    to_user_id = "";
                    // Resets paging so loadData(1) starts a fresh result set for the new filter.
                    mAdaper.clear();
                    page = 1;
                    mLv_gree.setPullLoadEnable(true);
                    loadData(1);
                } else {
                    // Same steps as the department branch, with the staff list. Position p maps to
                    // mstaffdatas index p - 1.
                    if(position==0){
                        mTv_select.setText("筛选");
                        to_user_id = "";
                    }else{
                        mTv_select.setText(mstaffs.get(position));
                        to_user_id = mstaffdatas.get(position-1).getUser_id();
                    }
                    mstaffpos.clear();
                    mstaffpos.add(position);
                    if(mdepartpos != null){
                        mdepartpos.clear();
                    }
                    depart_id = "";
                    mAdaper.clear();
                    page = 1;
                    mLv_gree.setPullLoadEnable(true);
                    loadData(1);
                }

            }
        });
        // Switching tabs swaps the right adapter and isdpart, then restores that tab's remembered
        // highlight. Unlike the opening path, it does not scroll to the highlight.
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.changeSelected(position);
                if (position == 0) {
                    departAdapter = new DataInfoPopdepartAdapter(getContext(), mdeparts);
                    right_lv.setAdapter(departAdapter);
                    if(mdepartpos.size() == 0 ){
                        departAdapter.setSelectedPosition(0);
                    }else{
                        Integer integer = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(integer);
                    }
                    isdpart = true;
                } else if (position == 1) {
                    staffAdapter = new DataInfoPopstaffAdapter(getContext(), mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if(mstaffpos.size() == 0 ){
                        staffAdapter.setSelectedPosition(0);
                    }else{
                        Integer integer = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(integer);
                    }
                    isdpart = false;
                }
            }
        });
        // Keeps the left highlight in step when the selection moves without a click.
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
    private DataInfoPopstaffAdapter staffAdapter;
    /**
     * Fills mstaffdatas and mstaffs from the staff endpoint, using the same rules as getDepart:
     * only code "200" applies, and "不限" goes first.
     */
    private void getDepartson() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        GetBuilder builder = OkHttpUtils
                .get()
                .url("http://app.crm-demo.example/apis/data-board/son-staff")
                .params(params);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }
                @Override
                public void onResponse(String response, int id) {
                    String code = JSONObject.parseObject(response).getString("code");
                    if (code.equals("200")) {
                        String result = JSONObject.parseObject(response).getString("result");
                         mstaffdatas = JSON.parseArray(result,DataInfoPopStaffEntity.ResultBean.class);
                         mstaffs.clear();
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
     * Filters sent by loadData. An empty string means the filter is not set.
     */
    private String depart_id = "";
    private String to_user_id = "";
    /**
     * Each holds at most one right-list position. Picking in one tab clears the other tab's list.
     */
    private List<Integer> mdepartpos = new ArrayList<>();
    private List<Integer> mstaffpos = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_search:
                // The keyword is trimmed first. A blank entry only shows a toast and sends no
                // request.
                String s = mEt_search.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    search(s);
                }else{
                    Toast.makeText(getContext(),"未输入关键字",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_select:
                // Toggles the popup. popscope is always set on the close branch, because
                // isscopedown becomes false only after showScopePop has run.
                if (isscopedown) {
                    mTv_select.setTextColor(getResources().getColor(R.color.red));
                    showScopePop();
                    isscopedown = false;
                } else {
                    popscope.dismiss();
                    mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));
                    isscopedown = true;
                }
                break;
        }
    }
    /**
     * Sends the keyword with the same user, company and status parameters but without page,
     * department or staff filters. The result replaces the list and load-more is turned off.
     */
    private void search(String key) {
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils.get().url("http://app.crm-demo.example/apis/crm/customer/search-custorm01")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id", SharedPrefUtil.getCompID())
                .addParams("custorm_status","2")
                .addParams("key", key)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        if (getContext() != null) {
                            Toast.makeText(getContext(),"请检查网络",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        try {
                            // The list is cleared only once a response arrives, so a network error
                            // keeps the current rows.
                            custromerList.clear();
                            mLv_gree.setPullLoadEnable(false);
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            String result = jsonObject.getString("result");
                            List<CustromerNewBean> infos = JSONObject.parseArray(result, CustromerNewBean.class);
                            custromerList.addAll(infos);
                            mAdaper.notifyDataSetChanged();
                            if (custromerList.size() != 0) {
                                mLl_noData.setVisibility(View.GONE);
                                mLv_gree.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(getContext(),"未搜索到该客户",Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

}
