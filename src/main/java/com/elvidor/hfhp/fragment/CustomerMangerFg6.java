/*
 * Shows a paged list of client records fetched over HTTP, with pull-to-refresh for the first page
 * and load-more for the pages after it. onCreateView hands one shared list to the adapter and
 * calls initPtr, whose auto-refresh starts the first request. Each loadData callback either
 * replaces the list (page 1) or appends to it, then advances mPage and says whether another page
 * exists.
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

public class CustomerMangerFg6 extends BaseFragment {


    @Bind(R.id.lv)
    ListViewFinal lv;
    private View view;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    private List<CustomerMangerEntity.ResultBean> mdata;
    private CustomerMangerAdapter adapter;
    /**
     * Next page for load-more. It becomes page + 1 only after a successful response, so a failed
     * request leaves it unchanged and the same page is asked for again.
     */
    private int mPage = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customerfg, container, false);
        ButterKnife.bind(this, view);
        // The adapter keeps this same list, so the later clear and addAll calls on mdata, followed
        // by notifyDataSetChanged, are what update the screen.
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
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content can be pulled down, so a drag in the middle
                // of the list scrolls it instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(1);
            }

        });
        lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Reads mPage at call time, so it asks for the page after the last one that loaded
                // successfully.
                loadData(mPage);
            }
        });
        // Starts the first refresh in code, which runs onRefreshBegin and so loadData(1).
        // onCreateView does not load anything itself.
        ptr.autoRefresh();
    }

    /**
     * Sends the user id, company id, a fixed type value and the page number as query parameters.
     * Page 1 replaces the list and any other page appends to it.
     */
    private void loadData(final int page) {
        Map map = new HashMap();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("type", "5");
        map.put("page", page+"");
        OkHttpUtils.get().url("http://app.estate.example/apis/room/build/client-list").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);

                // Stops the spinner that matches the request kind. After onDestroyView has unbound
                // the views these fields are null, and the exception that results is only printed.
                try {
                    lv.showFailUI();
                    if (page == 1) {
                        ptr.refreshComplete();
                    } else {
                        lv.onLoadMoreComplete();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id) {

                dismissDialog();
                if ("200".equals(JsonUtil.codeOf(response))) {
                    try {
                        // Reads the "result" field as a JSON array of ResultBean. A missing or
                        // null array becomes an empty list, so the size checks below still run.
                        List<CustomerMangerEntity.ResultBean> list = JSON.parseArray(JSONObject.parseObject(response).getString("result"), CustomerMangerEntity.ResultBean.class);
                        if (list == null) {
                            list = new ArrayList<>();
                        }

                        // First page: drop the old items, then show either the empty view or the
                        // list, depending on whether anything came back.
                        if (page == 1) {
                            mdata.clear();
                            ptr.refreshComplete();
                            lv.setNoLoadMoreHideView(true);
                            if (list.size() == 0) {
                                llEmpty.setVisibility(View.VISIBLE);
                                ptr.setVisibility(View.GONE);
                            } else {
                                llEmpty.setVisibility(View.GONE);
                                ptr.setVisibility(View.VISIBLE);
                            }
                        } else {
                            lv.onLoadMoreComplete();
                            lv.setNoLoadMoreHideView(false);
                        }

                        // Example: page 1 with 10 items sets mPage to 2 and keeps load-more on.
                        // Page 2 with 4 items then sets mPage to 3 and turns load-more off.
                        mPage = page+1;
                        mdata.addAll(list);

                        // a page shorter than 10 items is the last one
                        if (list.size() < 10) {
                            lv.setHasLoadMore(false);
                        } else {
                            lv.setHasLoadMore(true);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A code other than "200" only stops the spinner. The list and mPage stay as
                    // they were.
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
        ButterKnife.unbind(this);
    }
}
