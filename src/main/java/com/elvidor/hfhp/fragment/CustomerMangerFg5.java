/*
 * Shows a paged list of client records of query type "4" inside a pull-to-refresh frame, with
 * load-more at the bottom. onCreateView binds the views and gives the list mdata to the adapter.
 * initPtr sends pull-to-refresh to loadData(1) and load-more to loadData(mPage). Each loadData
 * call sends one GET, and its callback either replaces mdata for page 1 or appends to it for later
 * pages, then advances mPage and decides whether more pages exist.
 */
package com.elvidor.hfhp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.CustomerMangerAdapter;
import com.elvidor.hfhp.activity.base.BaseFragment;
import com.elvidor.hfhp.activity.entity.CustomerMangerEntity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.LoadMore.ListViewFinal;
import com.elvidor.hfhp.view.LoadMore.OnLoadMoreListener;
import com.elvidor.hfhp.view.refresh.PtrClassicFrameLayout;
import com.elvidor.hfhp.view.refresh.PtrDefaultHandler;
import com.elvidor.hfhp.view.refresh.PtrFrameLayout;
import com.elvidor.hfhp.view.refresh.PtrHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CustomerMangerFg5 extends BaseFragment {
    private View view;
    private CustomerMangerAdapter adapter;
    private List<CustomerMangerEntity.ResultBean> mdata;
    /**
     * Package-private, like ptr and llEmpty, because the generated ViewBinder in this package
     * assigns these fields directly.
     */
    @Bind(R.id.lv)
    ListViewFinal lv;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    /**
     * Next page for load-more to request; it moves only after a code-200 response, to the loaded
     * page plus one.
     */
    private int mPage = 1;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customerfg, container, false);
        ButterKnife.bind(this, view);
        // mdata exists before the adapter receives it; responses change only this list and then
        // call notifyDataSetChanged.
        mdata = new ArrayList<>();
        adapter = new CustomerMangerAdapter(context, mdata);
        lv.setAdapter(adapter);
        initPtr();
        return view;
    }

    private void initPtr() {
        ptr.setLastUpdateTimeRelateObject(this);
        ptr.disableWhenHorizontalMove(true);
        ptr.setEnabledNextPtrAtOnce(true);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(1);
            }
        });
        lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Before any successful load mPage is still 1, so this requests page 1 and its
                // response takes the refresh branch, clearing mdata.
                loadData(mPage);
            }
        });
        // Called only after both callbacks are registered, so any refresh it starts reaches
        // loadData(1).
        ptr.autoRefresh();
    }

    /**
     * page is final so that the anonymous callback can read it to choose between refresh and
     * load-more handling; user_id and company_id are read again on every call.
     */
    private void loadData(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "4");
        params.put("page", page + "");
        OkHttpUtils.get()
                .url("https://app.company.example/apis/room/build/client-list")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        // Guards against callbacks arriving after onDestroyView, when unbind has
                        // nulled lv and ptr and any call on them throws.
                        try {
                            lv.showFailUI();
                            // Page 1 ends the pull-to-refresh header; any other page ends the
                            // load-more footer.
                            if (page == 1) {
                                ptr.refreshComplete();
                            } else {
                                lv.onLoadMoreComplete();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Only code "200" updates the list; other codes only end the refresh or load-more.
                        if ("200".equals(JsonUtil.codeOf(response))) {

                            try {
                                List<CustomerMangerEntity.ResultBean> temp =
                                        JSON.parseArray(JSONObject.parseObject(response).
                                                        getString("result"),
                                                CustomerMangerEntity.ResultBean
                                                        .class);
                                // parseArray gives null for a null result text, so a missing
                                // result counts as an empty page and, on page 1, shows llEmpty.
                                if (temp == null) {
                                    temp = new ArrayList<>();
                                }

                                if (page == 1) {
                                    mdata.clear();
                                    ptr.refreshComplete();
                                    lv.setNoLoadMoreHideView(true);
                                    // An empty first page hides the whole ptr frame in favour of
                                    // llEmpty; a non-empty one restores it.
                                    if (temp.size() == 0) {
                                        llEmpty.setVisibility(View.VISIBLE);
                                        ptr
                                                .setVisibility(View.GONE);
                                    } else {
                                        llEmpty.setVisibility(View.GONE);
                                        ptr
                                                .setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    lv.onLoadMoreComplete();
                                    lv.setNoLoadMoreHideView(false);
                                }
                                // Example: a refresh of page 1 sets mPage to 2, and a following
                                // load-more of page 2 sets it to 3. Errors and other codes leave
                                // it unchanged, so the next load-more retries the same page.
                                mPage = page + 1;
                                mdata.addAll(temp);
                                // Fewer than 10 items marks the last page: 7 items turn load-more
                                // off, exactly 10 keep it on, and an empty page after that turns
                                // it off.
                                if (temp.size() < 10) {
                                    lv.setHasLoadMore(false);
                                } else {
                                    lv.setHasLoadMore(true);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                // A malformed result or a view nulled by unbind ends up here and
                                // is only printed; mdata keeps any changes made before the throw.
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                if (page == 1) {
                                    ptr.refreshComplete();
                                } else {
                                    lv.onLoadMoreComplete();
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views, so requests still in flight reach the try blocks in their
        // callbacks.
        ButterKnife.unbind(this);
    }
}
