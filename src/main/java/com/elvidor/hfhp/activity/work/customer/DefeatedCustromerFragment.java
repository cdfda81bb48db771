/*
 * Shows a paged customer list fetched from the server with a fixed status value "6", and supports
 * pull-to-refresh, loading more pages, keyword search and a department-or-staff filter popup.
 * onResume and onRefresh reset to page 1 and call loadData, which appends each response to
 * custromerList; onLoadMore raises page first. getDepart and getDepartson fill name lists, each
 * with a placeholder at index 0, which the popup offers as choices. A popup choice sets depart_id
 * or to_user_id, clears the other, and reloads page 1. isscopedown records whether the popup is
 * closed, and isdpart records which tab it opens on.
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

public class DefeatedCustromerFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener {


    /**
     * The list handed to the adapter: loadData appends to it, and search clears it and refills it
     * with the results.
     */
    private List<CustromerNewBean> custromerList = new ArrayList<>();
    private CustromerAdaper mAdaper;
    private XListView mLv_gree;
    private EditText mEt_search;
    private TextView mTv_select;

    private Handler mHandler = new Handler();
    /**
     * Current page: reset to 1 by onResume, refresh and popup choices, and raised by onLoadMore
     * before each request; search leaves it unchanged.
     */
    int page = 1;
    private TextView mTv_search;
    private LinearLayout mLl_noData;
    private LinearLayout mLl_head;
    /**
     * Raw entries from son-depart; entry i lines up with mdeparts entry i + 1 because of the
     * placeholder at index 0.
     */
    List<DataInfoPopDepartEntity.ResultBean> mdepartdatas = new ArrayList<>();
    List<DataInfoPopStaffEntity.ResultBean> mstaffdatas = new ArrayList<>();
    /**
     * Names shown in the popup's right list; stays empty until the getDepart response arrives, so
     * an early popup shows no rows.
     */
    private List<String> mdeparts = new ArrayList<>();
    private List<String> mstaffs = new ArrayList<>();
    private DataInfoPopdepartAdapter departAdapter;
    private DataInfoPopstaffAdapter staffAdapter;

    /**
     * Left-column tabs: index 0 shows departments and index 1 shows staff, which matches the
     * branches in the left_lv click handler.
     */
    private String[] scopeDatas = {"部门", "员工"};
    /**
     * Which tab showScopePop opens on; left-column clicks change it, and it persists after the
     * popup closes.
     */
    private boolean isdpart = true;
    private View pviewscope;
    private PopupWindow popscope;
    private ListView left_lv;
    private ListView right_lv;
    /**
     * True while the popup is closed; tv_select clicks toggle it, and both dismissal paths inside
     * the popup set it back to true.
     */
    private boolean isscopedown = true;

    /**
     * Each list holds at most one element, the last chosen row; choosing in one tab clears the
     * other tab's list, so only one row stays remembered.
     */
    private List<Integer> mdepartpos = new ArrayList<>();
    private List<Integer> mstaffpos = new ArrayList<>();
    /**
     * An empty string means no filter; each popup branch clears the other id, so at most one of
     * the two is non-empty when loadData sends them.
     */
    private String depart_id = "";
    private String to_user_id = "";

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
        // Built once per view; later loads only change custromerList and notify.
        mAdaper = new CustromerAdaper(getContext(), custromerList);
        mLv_gree.setAdapter(mAdaper);
        mTv_search.setOnClickListener(this);
        mTv_select.setOnClickListener(this);
        // The filter control is hidden when the stored flag equals "0"; calling equals on the
        // literal avoids a NullPointerException if the flag is null.
        if ("0".equals(SharedPrefUtil.getIsLeader()))
            mTv_select.setVisibility(View.GONE);

        else mTv_select.setVisibility(View.VISIBLE);
        // Both filter lists are requested once per view creation, so they do not refresh while the
        // fragment is only paused and resumed.
        getDepart();
        getDepartson();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts from page 1 and keeps the current depart_id and to_user_id, so
        // returning to this screen reloads the filtered first page.
        custromerList.clear();
        mAdaper.clear();
        page = 1;
        loadData(1);
        mLv_gree.setPullLoadEnable(true);
        mLv_gree.setXListViewListener(this);
    }

    /**
     * The parameter shadows the page field; the request also carries the current filter ids. The
     * blocking dialog is dismissed in both callbacks.
     */
    private void loadData(int page) {
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils.get().url("http://app.crm-sample.example/apis/crm/customer/custorm-list02")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id", SharedPrefUtil.getCompID())
                .addParams("custorm_status", "6")
                .addParams("to_user_id", to_user_id)
                .addParams("depart_id", depart_id)
                .addParams("page", page + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dlg.dismiss();
                // The response can arrive after the fragment is detached, so the toast is shown
                // only while a context exists.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                dlg.dismiss();
                try {
                    // Any failure while parsing "result" or appending it jumps to the catch block,
                    // which hides the list and shows the no-data view.
                    String s = JSONObject.parseObject(response).getString("result");
                    List<CustromerNewBean> list = JSONObject.parseArray(s, CustromerNewBean.class);
                    custromerList.addAll(list);
                    mAdaper.notifyDataSetChanged();
                    // Visibility is judged on the accumulated list, so an empty later page keeps
                    // earlier rows visible; for example, page 1 with 10 rows and page 2 with 0
                    // rows leaves size 10 and the list stays shown.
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
        // The work is deferred by 500 ms through mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                // Load-more is re-enabled here because search turns it off.
                mLv_gree.setPullLoadEnable(true);
                custromerList.clear();
                mAdaper.clear();
                loadData(page);
                // The pull indicators stop as soon as the request is issued, and the
                // ProgressDialog covers the wait for the response.
                onLoad();
            }
        }, 500);

    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is raised before the request, so after a refresh (page 1) the first
                // load-more asks for page 2.
                page++;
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
     * On code "200", rebuilds mdeparts from the result names and then inserts the placeholder at
     * index 0, so mdeparts.size() equals mdepartdatas.size() + 1; any other code keeps the
     * previous lists, and network errors are ignored.
     */
    private void getDepart() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://app.crm-sample.example/apis/data-board/son-depart").params(map).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            String result = JSONObject.parseObject(response).getString("result");
                            // Replaces the list reference rather than filling the existing list.
                            mdepartdatas = JSON.parseArray(result, DataInfoPopDepartEntity.ResultBean.class);
                            mdeparts.clear();
                            for (int i = 0; i < mdepartdatas.size(); i++) {
                                String name = mdepartdatas.get(i).getName();
                                mdeparts.add(name);
                            }
                            mdeparts.add(0, "不限");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Builds a new popup on every call, opens it on the tab that isdpart names, and highlights the
     * remembered row, or row 0 if none is stored.
     */
    private void showScopePop() {

        pviewscope = LayoutInflater.from(getContext()).inflate(R.layout.work_datainfo_scrop_pop, null);
        // A view inside the popup layout that closes the popup when tapped, without changing any
        // filter.
        View view = pviewscope.findViewById(R.id.view);
        left_lv = (ListView) pviewscope.findViewById(R.id.left_lv);
        right_lv = (ListView) pviewscope.findViewById(R.id.right_lv);
        popscope = new PopupWindow(pviewscope, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus and outside touch off, the popup closes only through this dismiss view, a
        // right-list row, or a second tv_select click.
        popscope.setFocusable(false);
        popscope.setOutsideTouchable(false);
        popscope.setBackgroundDrawable(new BitmapDrawable());
        right_lv.setBackgroundResource(R.color.white);
        popscope.showAsDropDown(mLl_head);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popscope.dismiss();
                isscopedown = true;
                mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));
            }
        });
        final DataInfoPopscropleftAdapter adapter = new DataInfoPopscropleftAdapter(getContext(), scopeDatas);
        left_lv.setAdapter(adapter);
        if (isdpart) {
            adapter.changeSelected(0);
            departAdapter = new DataInfoPopdepartAdapter(getContext(), mdeparts);
            right_lv.setAdapter(departAdapter);
            // setSelection also scrolls the list so the remembered row is in view.
            if (mdepartpos.size() == 0) {
                departAdapter.setSelectedPosition(0);
            } else {
                Integer integer = mdepartpos.get(0);
                departAdapter.setSelectedPosition(integer);
                right_lv.setSelection(integer);
            }
        } else {
            adapter.changeSelected(1);
            staffAdapter = new DataInfoPopstaffAdapter(getContext(), mstaffs);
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every row choice closes the popup and restores the idle text colour before
                // applying the filter.
                popscope.dismiss();
                isscopedown = true;
                mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));
                // position 0 is the "不限" entry, so data lists are offset by one
                if (isdpart) {
                    // Worked example: i = 3 shows the name mdeparts.get(3) and takes the id from
                    // mdepartdatas.get(2).
                    if (i == 0) {
                        mTv_select.setText("筛选");
                        depart_id = "";
                    } else {
                        mTv_select.setText(mdeparts.get(i));
                        depart_id = mdepartdatas.get(i - 1).getDepart_id();
                    }
                    // Only the latest department row is remembered, and the staff choice is
                    // dropped because the two filters are exclusive.
                    mdepartpos.clear();
                    mdepartpos.add(i);
                    if (mstaffpos != null) {
                        mstaffpos.clear();
                    }
                    to_user_id = "";
                    // A new filter restarts paging at 1 and re-enables load-more before reloading.
                    page = 1;
                    mLv_gree.setPullLoadEnable(true);
                    mAdaper.clear();
                    loadData(1);
                } else {
                    if (i == 0) {
                        mTv_select.setText("筛选");
                        to_user_id = "";
                    } else {
                        mTv_select.setText(mstaffs.get(i));
                        // The same offset applies to staff: row i maps to mstaffdatas.get(i - 1).
                        to_user_id = mstaffdatas.get(i - 1).getUser_id();
                    }
                    mstaffpos.clear();
                    mstaffpos.add(i);
                    if (mdepartpos != null) {
                        mdepartpos.clear();
                    }
                    // Clearing depart_id leaves the staff filter as the only filter.
                    depart_id = "";
                    page = 1;
                    mLv_gree.setPullLoadEnable(true);
                    mAdaper.clear();
                    loadData(1);
                }
            }
        });

        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Switching tabs only swaps the right list and sets isdpart; no filter is applied
                // until a right-list row is chosen, and the remembered row is highlighted but not
                // scrolled into view.
                adapter.changeSelected(i);
                if (i == 0) {
                    departAdapter = new DataInfoPopdepartAdapter(getContext(), mdeparts);
                    right_lv.setAdapter(departAdapter);

                    if (mdepartpos.size() == 0) {
                        departAdapter.setSelectedPosition(0);
                    } else {
                        Integer integer = mdepartpos.get(0);
                        departAdapter.setSelectedPosition(integer);
                    }

                    isdpart = true;
                } else if (i == 1) {
                    staffAdapter = new DataInfoPopstaffAdapter(getContext(), mstaffs);
                    right_lv.setAdapter(staffAdapter);
                    if (mstaffpos.size() == 0) {
                        staffAdapter.setSelectedPosition(0);
                    } else {
                        Integer integer = mstaffpos.get(0);
                        staffAdapter.setSelectedPosition(integer);
                    }
                    isdpart = false;
                }
            }
        });

        // Keeps the tab highlight in step when a row is selected without a click, for example by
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
     * Mirrors getDepart for staff: on code "200", mstaffs gets the names plus a placeholder at
     * index 0, so mstaffs row i + 1 matches mstaffdatas entry i.
     */
    private void getDepartson() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        OkHttpUtils.get().url("http://app.crm-sample.example/apis/data-board/son-staff").params(map).build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        String code = JSONObject.parseObject(response).getString("code");
                        if (code.equals("200")) {
                            String result = JSONObject.parseObject(response).getString("result");
                            mstaffdatas = JSON.parseArray(result, DataInfoPopStaffEntity.ResultBean.class);
                            mstaffs.clear();
                            for (int i = 0; i < mstaffdatas.size(); i++) {
                                String name = mstaffdatas.get(i).getName();
                                mstaffs.add(name);
                            }
                            mstaffs.add(0, "不限");
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select:
                // The first click opens the popup and turns the text red; the next click closes
                // it.
                if (isscopedown) {
                    mTv_select.setTextColor(getResources().getColor(R.color.red));
                    showScopePop();
                    isscopedown = false;
                } else {
                    // popscope is non-null here because isscopedown becomes false only after
                    // showScopePop has built it.
                    popscope.dismiss();
                    mTv_select.setTextColor(getResources().getColor(R.color.tv_color_02));
                    isscopedown = true;
                }
                break;
            case R.id.tv_search:
                // The keyword is trimmed, so input made only of spaces counts as empty and sends
                // no request.
                String s = mEt_search.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    search(s);
                } else {
                    Toast.makeText(getContext(), "未输入关键字", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sends the same status and the keyword, but no page and no filter ids; the results replace
     * the list instead of being appended.
     */
    private void search(String s) {
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils.get().url("http://app.crm-sample.example/apis/crm/customer/search-custorm01")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id", SharedPrefUtil.getCompID())
                .addParams("custorm_status", "6")
                .addParams("key", s)
                .build().execute(new StringCallback() {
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
                // Load-more is disabled on both the success and the failure path, so paging cannot
                // append pages to search results; a pull refresh turns it back on.
                mLv_gree.setPullLoadEnable(false);
                try {
                    custromerList.clear();
                    String s = JSONObject.parseObject(response).getString("result");
                    List<CustromerNewBean> list = JSONObject.parseArray(s, CustromerNewBean.class);
                    custromerList.addAll(list);
                    mAdaper.notifyDataSetChanged();
                    if (custromerList.size() != 0) {
                        mLl_noData.setVisibility(View.GONE);
                        mLv_gree.setVisibility(View.VISIBLE);
                    } else {
                        // An empty result leaves the list cleared and notified, but does not
                        // switch to the no-data view.
                        Toast.makeText(getContext(), "未搜索到该客户", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The list may already have been cleared before the failure, so the adapter is
                    // notified before the no-data view is shown.
                    mAdaper.notifyDataSetChanged();
                    mLv_gree.setVisibility(View.GONE);
                    mLl_noData.setVisibility(View.VISIBLE);
                }
            }
        });

    }
}
