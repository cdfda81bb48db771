/*
 * Shows a paged customer list fetched from a remote service with a fixed custorm_status of "5".
 * The list supports pull-to-refresh, load-more, keyword search and a drop-down filter that narrows
 * it to one department or one staff member. onResume and onRefresh start again from page 1,
 * onLoadMore asks for the next page, and loadData appends each response to custromerList, which
 * the adapter shares. The filter popup reads name lists that getDepart and getDepartson load once
 * when the view is created, each with a placeholder at index 0, so popup position p maps to entity
 * p - 1.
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
 * Acts as the XListView listener for refresh and load-more, and as the click listener for the
 * filter and search text buttons.
 */
public class WinCustromerFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Backing list shared with mAdaper; loadData and search add to it, while onResume, onRefresh
     * and search clear it first.
     */
    private List<CustromerNewBean> custromerList = new ArrayList<>();
    private XListView mLv_gree;
    private CustromerAdaper mAdaper;
    private LinearLayout mLl_noData, mLl_head;
    private Handler mHandler = new Handler();
    /**
     * Current page for paging; onLoadMore increments it before requesting, and onResume, onRefresh
     * and a filter pick reset it to 1.
     */
    int page = 1;
    private EditText mEt_search;
    private TextView mTv_select, mTv_search;
    //pop
    private ListView left_lv;
    private ListView right_lv;
    private PopupWindow popscope;
    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;
    /**
     * Raw department entities from the last successful lookup; mdeparts holds their names shifted
     * by one, so mdeparts is one entry longer.
     */
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    /**
     * Raw staff entities; mstaffs holds their names shifted by one, the same way as for
     * departments.
     */
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();
    private List<String> mdeparts = new ArrayList<>();
    private List<String> mstaffs = new ArrayList<>();
    private View pviewscope;
    /**
     * Left-column labels; index 0 is the department category and index 1 the staff category,
     * matching the positions the left click handler tests.
     */
    private String[] scopeDatas = {"部门", "员工"};
    /**
     * Survives between popup openings, so the popup reopens on the category last shown.
     */
    private boolean isdpart = true;//判断是部门还是员工
    /**
     * True while the popup is closed; the filter button click flips it to toggle the popup open
     * and shut.
     */
    private boolean isscopedown = true;
    /**
     * Holds at most one value, because it is cleared before each add: the last chosen right-column
     * index, used to restore the highlight on reopening.
     */
    private List<Integer> mdepartpos = new ArrayList<>();
    private List<Integer> mstaffpos = new ArrayList<>();
    /**
     * Sent with every loadData request; an empty string means no department filter. Picking a
     * staff member resets it, so at most one of the two filters is set.
     */
    private String depart_id = "";
    /**
     * Sent with every loadData request; an empty string means no staff filter. Picking a
     * department resets it.
     */
    private String to_user_id = "";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_all_customer, container, false);
        return inflate;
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
        //普通用户不显示筛选
        if ("0".equals(SharedPrefUtil.getIsLeader())) {
            mTv_select.setVisibility(View.GONE);
        } else {
            mTv_select.setVisibility(View.VISIBLE);
        }
        // Both lookups start once per view creation and run in the background; if the popup opens
        // before they answer, its right column is empty.
        getDepart();
        getDepartson();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the fragment always reloads page 1 from scratch and registers this
        // fragment as the list listener.
        page = 1;
        custromerList.clear();
        mAdaper.clear();
        loadData(1);
        mLv_gree.setPullLoadEnable(true);
        mLv_gree.setXListViewListener(this);
    }

    /**
     * The parameter shadows the page field; the request uses the value passed in, not the field.
     */
    private void loadData(int page) {
        mLv_gree.setPullLoadEnable(true);
        // A blocking progress dialog is shown for each request and dismissed in both the error and
        // response callbacks.
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils
                .get()
                .url("http://api.example/apis/crm/customer/custorm-list02")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id", SharedPrefUtil.getCompID())
                .addParams("custorm_status", "5")
                .addParams("to_user_id", to_user_id)
                .addParams("depart_id", depart_id)
                .addParams("page", page + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        // The callback can arrive after the fragment is detached, when getContext
                        // returns null and a Toast cannot be built.
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            String result = jsonObject.getString("result");
                            List<CustromerNewBean> list = JSONObject.parseArray(result, CustromerNewBean.class);
                            // Appends rather than replaces, so page 2 lands below page 1; callers
                            // must clear the list before asking for page 1 again.
                            custromerList.addAll(list);
                            mAdaper.notifyDataSetChanged();
                            // The empty panel depends on the total accumulated list, so a later
                            // page that comes back empty still leaves earlier rows visible.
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
        // Waits 500 ms before restarting from page 1 and reloading.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                custromerList.clear();
                mAdaper.clear();
                loadData(page);
                // Stops the refresh indicator right after the request starts, without waiting for
                // its response.
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, page 1 becomes 2 and loadData(2) appends the second page below the
                // rows already shown.
                page = page + 1;
                loadData(page);
                onLoad();
            }
        }, 500);
    }

    /**
     * Stops both indicators whichever one was running, so refresh and load-more can share it.
     */
    private void onLoad() {
        mLv_gree.stopRefresh();
        mLv_gree.stopLoadMore();
    }


    /**
     * Loads the department choices for the filter. On code "200" it replaces mdepartdatas and
     * rebuilds mdeparts with the placeholder first, so departments A and B give [placeholder, A,
     * B]. Other codes and network errors leave both lists unchanged.
     */
    private void getDepart() {
        Map<String, String> maps = new HashMap<>();
        maps.put("user_id", SharedPrefUtil.getUserID());
        maps.put("company_id", SharedPrefUtil.getCompID());

        OkHttpUtils
                .get()
                .url("http://api.example/apis/data-board/son-depart")
                .params(maps)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject object = JSONObject.parseObject(response);
                        String code = object.getString("code");
                        if (code.equals("200")) {
                            String result = JSONObject.parseObject(response).getString("result");
                            mdepartdatas = JSON.parseArray(result, DataInfoPopDepartEntity.ResultBean.class);

                            mdeparts.clear();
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
     * Builds a new popup each time it opens, anchored below mLl_head. The left list picks a
     * category and the right list shows that category's names, with the last pick highlighted.
     */
    private void showScopePop() {
        pviewscope = LayoutInflater.from(getContext()).inflate(R.layout.work_datainfo_scrop_pop, null);
        View viewnull = pviewscope.findViewById(R.id.view);
        left_lv = (ListView) pviewscope.findViewById(R.id.left_lv);
        right_lv = (ListView) pviewscope.findViewById(R.id.right_lv);
        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus and outside touches off, the popup closes through the blank view, a
        // right-column pick or a second tap on the filter button.
        popscope.setFocusable(false);
        popscope.setOutsideTouchable(false);
        popscope.setBackgroundDrawable(new BitmapDrawable());
        right_lv.setBackgroundResource(R.color.white);
        popscope.showAsDropDown(mLl_head);
        //单击空白处消失
        viewnull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popscope.dismiss();
                isscopedown = true;
                mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));
            }
        });

        //默认打开数据
        final DataInfoPopscropleftAdapter adapter = new DataInfoPopscropleftAdapter(getContext(), scopeDatas);
        left_lv.setAdapter(adapter);
        // Restores the category last used; isdpart is true before any pick, so the first opening
        // shows departments.
        if (isdpart) {
            adapter.changeSelected(0);
            departAdapter = new DataInfoPopdepartAdapter(getContext(), mdeparts);
            right_lv.setAdapter(departAdapter);
            //默认右侧条目被选中的状态
            if (mdepartpos.size() == 0) {
                departAdapter.setSelectedPosition(0);
            } else {
                // For example, if mdepartpos is [2], the third entry is highlighted and the list
                // scrolls to it.
                int tempos = mdepartpos.get(0);
                departAdapter.setSelectedPosition(tempos);
                right_lv.setSelection(tempos);
            }
        } else {
            adapter.changeSelected(1);
            staffAdapter = new DataInfoPopstaffAdapter(getContext(), mstaffs);
            right_lv.setAdapter(staffAdapter);
            //默认右侧条目被选中的状态
            if (mstaffpos.size() == 0) {
                staffAdapter.setSelectedPosition(0);
            } else {
                int tempos = mstaffpos.get(0);
                staffAdapter.setSelectedPosition(tempos);
                right_lv.setSelection(tempos);
            }
        }

        //右侧条目的监听
        right_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any pick closes the popup and resets the button state before applying the
                // filter.
                popscope.dismiss();
                isscopedown = true;
                mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));
                if (isdpart) {
                    // Position 0 is the placeholder, so it clears the department filter and
                    // restores the button label.
                    if (position == 0) {
                        mTv_select.setText("筛选");
                        depart_id = "";
                    } else {//只能查询单部门；
                        mTv_select.setText(mdeparts.get(position));
                        // The placeholder shifts indexes by one: position 2 reads
                        // mdepartdatas.get(1), the second department.
                        depart_id = mdepartdatas.get(position - 1).getDepart_id();
                    }
                    // Records this pick and forgets any staff pick, so the staff column opens
                    // unhighlighted at its placeholder next time.
                    mdepartpos.clear();
                    mdepartpos.add(position);
                    if (mstaffpos != null) {
                        mstaffpos.clear();
                    }
                    to_user_id = "";
                    mAdaper.clear();
                    // Resets paging to match the request below, which asks for the first page
                    // under the new filter.
                    page = 1;
                    loadData(1);
                } else {
                    if (position == 0) {
                        mTv_select.setText("筛选");
                        to_user_id = "";
                    } else {
                        mTv_select.setText(mstaffs.get(position));
                        // Position 3, for example, reads mstaffdatas.get(2), the third staff
                        // member, for its user id.
                        to_user_id = mstaffdatas.get(position - 1).getUser_id();
                    }
                    mstaffpos.clear();
                    mstaffpos.add(position);
                    if (mdepartpos != null) {
                        mdepartpos.clear();
                    }
                    // A staff filter replaces any department filter, so both are never sent
                    // together.
                    depart_id = "";
                    mAdaper.clear();
                    page = 1;
                    loadData(1);
                }
            }
        });

        //左侧条目的点击事件监听
        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching category only swaps the right-column adapter and sets isdpart; it
                // makes no request and does not scroll to the saved position.
                adapter.changeSelected(position);
                if (position == 0) {
                    departAdapter = new DataInfoPopdepartAdapter(getContext(), mdeparts);
                    right_lv.setAdapter(departAdapter);
                    if (mdepartpos.size() == 0) {
                        departAdapter.setSelectedPosition(0);
                    } else {
                        int tempos = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(tempos);
                    }
                    isdpart = true;
                } else if (position == 1) {
                    staffAdapter = new DataInfoPopstaffAdapter(getContext(), mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if (mstaffpos.size() == 0) {
                        staffAdapter.setSelectedPosition(0);
                    } else {
                        int tempos = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(tempos);
                    }
                    isdpart = false;
                }
            }
        });
        // Keeps the left-column highlight in step when a row is selected without a click, such as
        // through keyboard focus.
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
     * Loads the staff choices in the same way as getDepart: on code "200" the names go into
     * mstaffs after the placeholder, and failures leave the lists unchanged.
     */
    private void getDepartson() {
        Map<String, String> maps = new HashMap<>();
        maps.put("user_id", SharedPrefUtil.getUserID());
        maps.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils
                .get()
                .url("http://api.example/apis/data-board/son-staff")
                .params(maps)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject object = JSONObject.parseObject(response);
                        String code = object.getString("code");
                        if (code.equals("200")) {
                            String result = JSONObject.parseObject(response).getString("result");
                            mstaffdatas = JSON.parseArray(result, DataInfoPopStaffEntity.ResultBean.class);

                            mstaffs.clear();
                            for (int i = 0; i < mstaffdatas.size(); i++) {
                                String nane = mstaffdatas.get(i).getName();
                                mstaffs.add(nane);
                            }
                            mstaffs.add(0, "不限");
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select:
                // The first tap colors the button red and opens the popup; the next tap closes it
                // and restores the normal color.
                if (isscopedown) {
                    mTv_select.setTextColor(getResources().getColor(R.color.red));
                    showScopePop();
                    isscopedown = false;
                } else {
                    // popscope is set here, because isscopedown becomes false only after
                    // showScopePop has created the popup.
                    popscope.dismiss();
                    mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));
                    isscopedown = true;
                }
                break;
            case R.id.tv_search:
                String keywords = mEt_search.getText().toString().trim();
                // Whitespace-only input is trimmed to empty and shows a toast instead of a
                // request.
                if (!TextUtils.isEmpty(keywords)) {
                    search(keywords);
                } else {
                    Toast.makeText(getContext(), "未输入关键字", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Runs one unpaged search by keyword that ignores the department and staff filters. The
     * results replace the list, and load-more is disabled until loadData enables it again on the
     * next refresh or resume.
     */
    private void search(String keywords) {
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils
                .get()
                .url("http://api.example/apis/crm/customer/search-custorm01")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id", SharedPrefUtil.getCompID())
                .addParams("custorm_status", "5")
                .addParams("key", keywords)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        try {
                            custromerList.clear();
                            // Disables load-more so a pull at the bottom does not append a
                            // filtered page below the search results.
                            mLv_gree.setPullLoadEnable(false);
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            String result = jsonObject.getString("result");
                            List<CustromerNewBean> list = JSONObject.parseArray(result, CustromerNewBean.class);
                            custromerList.addAll(list);
                            mAdaper.notifyDataSetChanged();
                            if (custromerList.size() != 0) {
                                mLl_noData.setVisibility(View.GONE);
                                mLv_gree.setVisibility(View.VISIBLE);
                            } else {
                                // On no match only a toast appears; the list and the no-data panel
                                // keep their current visibility.
                                Toast.makeText(getContext(), "未搜索到该客户", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Parse failures are only printed; the list keeps whatever the earlier
                            // clear left in place.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
