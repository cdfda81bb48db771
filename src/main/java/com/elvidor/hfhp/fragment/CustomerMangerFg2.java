/*
 * Shows a paged list of customer records from the client-list endpoint, fetched with type "1" and
 * the stored user and company ids. onCreateView binds the views, gives the shared mdata list to
 * the adapter and calls initPtr, whose autoRefresh starts the first load. A pull-down always calls
 * loadData(1) and a load-more calls loadData(mPage); the callback then replaces mdata (page 1) or
 * appends to it, moves mPage on, and redraws the adapter. Only a code-200 reply advances mPage, so
 * a failed page is requested again on the next load-more.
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

public class CustomerMangerFg2 extends BaseFragment {
    @Bind(R.id.lv)
    ListViewFinal lv;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    private View view;
    /**
     * The adapter reads this same list instance, so it is changed in place and never reassigned
     * after onCreateView.
     */
    private List<CustomerMangerEntity.ResultBean> mdata;
    private CustomerMangerAdapter adapter;
    /**
     * Next page for load-more; set to page + 1 only after a code-200 reply, so it is 2 once page 1
     * has loaded.
     */
    private int mPage = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customerfg, container, false);
        ButterKnife.bind(this, view);
        mdata = new ArrayList<>();
        adapter = new CustomerMangerAdapter(context, mdata);
        lv.setAdapter(adapter);
        // Must come after ButterKnife.bind, since initPtr uses lv and ptr.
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
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1, which clears mdata when it succeeds.
                loadData(1);
            }
        });

        lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                loadData(mPage);
            }
        });

        // Starts the first refresh, so the first page loads without any other call.
        ptr.autoRefresh();
    }

    /**
     * The callbacks use page to tell a refresh (1) from a load-more (any other value) and end the
     * matching indicator.
     */
    private void loadData(final int page) {

        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        // The only parameter that differs from the other client-list fragment, which sends "0".
        map.put("type", "1");
        map.put("page", "" + page);

        // Asynchronous GET with map as query parameters; the callbacks below run when the request
        // finishes, which can be after the view is gone.
        OkHttpUtils.get()
                .url("http://app.realty.example/apis/room/build/client-list")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        // Guarded because ButterKnife.unbind may already have set the views to
                        // null when the reply arrives.
                        try {
                            lv.showFailUI();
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


                        // Only a code of "200" updates the list. Any other code only ends the refresh
                        // or load-more.
                        if ("200".equals(JsonUtil.codeOf(response))) {
                            try {
                                // "result" is a JSON array of ResultBean, empty when absent. A parse
                                // failure is caught below before mdata is cleared, so the old items stay.
                                List<CustomerMangerEntity.ResultBean> list = JSON.parseArray(JSONObject.parseObject(response).getString("result"), CustomerMangerEntity.ResultBean.class);
                                if (list == null) {
                                    list = new ArrayList<>();
                                }
                                if (page == 1) {
                                    mdata.clear();
                                    ptr.refreshComplete();
                                    lv.setNoLoadMoreHideView(true);
                                    // An empty first page shows llEmpty in place of the list
                                    // container.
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
                                // Example: page 3 succeeds and mPage becomes 4; an error or
                                // non-200 reply leaves it at 3, so page 3 is asked for again.
                                mPage = page + 1;
                                mdata.addAll(list);

                                //判断是否是全部了
                                if (list.size() < 10) {
                                    //数量过少，禁止上拉加载
                                    lv.setHasLoadMore(false);
                                } else {
                                    // Exactly 10 items keep load-more on, so the next page may
                                    // come back empty; 9 or fewer turn it off.
                                    lv.setHasLoadMore(true);
                                }



                                // Needed after each change to mdata, since the adapter holds the
                                // same list.
                                adapter.notifyDataSetChanged();

                            } catch (Exception e) {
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
        // Sets lv, ptr and llEmpty back to null through the binder's unbind.
        ButterKnife.unbind(this);
    }

}
