/*
 * Lists CustomerEntity.ResultBean rows for the build_id passed in the fragment arguments, fetched
 * page by page with a type parameter of 1. Pull-to-refresh always requests page 1 and replaces the
 * rows, while reaching the bottom of the list requests mPage and appends. Both paths end in one
 * response callback. It updates mdata, which the adapter shares, advances mPage, turns load-more
 * on or off, and shows an empty-state view when the first page has no rows.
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
import com.elvidor.hfhp.activity.adapter.CustomerAdapter;
import com.elvidor.hfhp.activity.base.BaseFragment;
import com.elvidor.hfhp.activity.entity.CustomerEntity;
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

public class CustomerFg2 extends BaseFragment {
    @Bind(R.id.lv)
    ListViewFinal lv;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    private View view;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    private CustomerAdapter adapter;
    /**
     * The adapter holds this same instance, so rows are changed only through clear and addAll,
     * never by reassigning the field.
     */
    private List<CustomerEntity.ResultBean> mdata;
    /**
     * Holds the page that the next load-more asks for. It starts at 1 and becomes page + 1 after
     * each parsed 200 response; a successful page 3 makes it 4.
     */
    private int mPage = 1;//搜索页码
    private String build_id ="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_customerfg, container, false);
        ButterKnife.bind(this, view);
        // getArguments() must return a Bundle, so the fragment has to be created with arguments;
        // the build_id read here goes into every request.
        build_id = getArguments().getString("build_id");
        mdata = new ArrayList<>();
        adapter = new CustomerAdapter(context, mdata);
        lv.setAdapter(adapter);
        // Called last, since the autoRefresh inside may start loadData, whose callback needs lv,
        // ptr and adapter to exist.
        initPtr();
        return view;
    }


    private void initPtr() {
        ptr.setLastUpdateTimeRelateObject(this);
        ptr.disableWhenHorizontalMove(true);
        ptr.setEnabledNextPtrAtOnce(true);
        ptr.setPtrHandler(new PtrHandler()
        {
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header)
            {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout)
            {
                // A pull always reloads from page 1, so a successful refresh replaces the list.
                loadData(1);
            }
        });
        lv.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            public void loadMore()
            {
                // If no page has succeeded yet, mPage is 1 and the callback treats this as a
                // refresh.
                loadData(mPage);
            }
        });
        ptr.autoRefresh();
    }
    private void loadData(final int page) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Type 1 here; apart from this value, the request matches the one in CustomerFg1.
        params.put("type",1+"");
        params.put("build_id",build_id);
        params.put("page", page + "");
        OkHttpUtils.get().url("http://api.example/apis/room/build/build-client-list").params(params)
                .build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                // The view fields are nulled by ButterKnife.unbind in onDestroyView, and a late
                // reply would throw here without this catch.
                try
                {
                    lv.showFailUI();
                    // Page 1 ends the pull-to-refresh state, and other pages end the load-more
                    // state.
                    if (page == 1)
                    {
                        ptr.refreshComplete();
                    } else
                    {
                        lv.onLoadMoreComplete();
                    }
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id)
            {
                // A code other than "200" just ends the active indicator, with mdata and mPage
                // untouched.
                if ("200".equals(JsonUtil.codeOf(response)))
                {

                    try
                    {
                        List<CustomerEntity.ResultBean> list = JSON.parseArray(JSONObject.parseObject(response).getString("result"), CustomerEntity.ResultBean.class);
                        // A null parse result counts as an empty page.
                        if (list == null)
                        {
                            list = new ArrayList<>();
                        }
                        if (page == 1)
                        {
                            // Clearing first means a refresh replaces the previous rows instead of
                            // adding to them.
                            mdata.clear();
                            ptr.refreshComplete();
                            lv.setNoLoadMoreHideView(true);
                            // An empty first page shows llEmpty in place of ptr; a non-empty first
                            // page restores ptr.
                            if (list.size()==0)
                            {
                                llEmpty.setVisibility(View.VISIBLE);
                                ptr.setVisibility(View.GONE);
                            }
                            else
                            {
                                llEmpty.setVisibility(View.GONE);
                                ptr.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            lv.onLoadMoreComplete();
                            lv.setNoLoadMoreHideView(false);
                        }
                        mPage = page + 1;
                        mdata.addAll(list);
                        // A page under 10 rows is treated as the last: 9 rows turns load-more off,
                        // while 10 rows leaves it on.
                        if (list.size() < 10)
                        {
                            lv.setHasLoadMore(false);//取消上拉加载更多功能
                        }
                        else
                        {
                            lv.setHasLoadMore(true);//开启上拉加载更多功能
                        }
                        adapter.notifyDataSetChanged();

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
                else
                {
                    try
                    {
                        if (page == 1)
                        {
                            ptr.refreshComplete();
                        } else
                        {
                            lv.onLoadMoreComplete();
                        }
                    } catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }

            }
        });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bound fields are null from here on, which the try/catch blocks in the network
        // callbacks tolerate.
        ButterKnife.unbind(this);
    }
}
