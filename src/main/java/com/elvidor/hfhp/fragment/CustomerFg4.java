/*
 * Shows a paged list of CustomerEntity.ResultBean rows for one build_id, fetched by HTTP GET with
 * type fixed to "3". onCreateView binds the views, reads build_id from the arguments and gives the
 * adapter the mdata list. initPtr then links pull-to-refresh to loadData(1) and the list's
 * load-more to loadData(mPage), and starts the first refresh. Each successful response either
 * replaces mdata (page 1) or appends to it, advances mPage, and tells the list whether another
 * page may exist.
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

public class CustomerFg4 extends BaseFragment {
    private View view;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    @Bind(R.id.lv)
    ListViewFinal lv;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * Next page for load-more. It is set to page + 1 after each successful response, so it is 2
     * after page 1, and a failed request leaves it unchanged.
     */
    private int mPage=1;
    private CustomerAdapter adapter;
    /**
     * The adapter reads this same list, so rows are changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<CustomerEntity.ResultBean>mdata;
    private String build_id="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_customerfg,container,false);
        ButterKnife.bind(this,view);
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments Bundle. getString yields null if the key is absent.
        build_id=getArguments().getString("build_id");
        mdata=new ArrayList<>();
        adapter=new CustomerAdapter(context,mdata);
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
                // A pull starts a refresh only when the default handler reports the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts at page 1, which clears mdata once its response
                // arrives.
                loadData(1);
            }
        });

        lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Requests the page after the last one loaded; for example, page 3 once page 2 has
                // succeeded.
                loadData(mPage);
            }
        });
        // Starts a refresh without a user pull, so the first page loads as soon as the view is set
        // up.
        ptr.autoRefresh();
    }

    /**
     * Sends the query asynchronously. The callbacks update mdata and mPage and stop the indicator
     * that belongs to this request: the refresh header for page 1, the load-more footer for any
     * other page.
     */
    private void loadData(final int page) {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("type", "3");
        map.put("build_id", build_id);
        map.put("page", page+"");
        OkHttpUtils
                .get()
                .url("http://app.housing.example/apis/room/build/build-client-list")
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context,"请检查网络",Toast.LENGTH_SHORT);
                        // After onDestroyView unbinds, lv and ptr are null; the resulting
                        // exception is caught here and printed.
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
                        // Only code "200" is parsed; any other code only stops the loading
                        // indicator.
                        if ("200".equals(JsonUtil.codeOf(response))) {
                            try {
                                // Reads "result" as JSON text and maps it to ResultBean objects;
                                // malformed JSON throws into the catch below.
                                List<CustomerEntity.ResultBean> datas = JSON.parseArray(JSONObject.parseObject(response).getString("result"), CustomerEntity.ResultBean.class);
                                // A missing result gives null, which is treated as an empty page.
                                if (datas == null) {
                                    datas = new ArrayList<>();
                                }
                                if (page == 1) {
                                    mdata.clear();
                                    ptr.refreshComplete();
                                    lv.setNoLoadMoreHideView(true);
                                    // An empty first page shows llEmpty in place of ptr; a
                                    // non-empty one shows the list again.
                                    if(datas.size()==0){
                                        llEmpty.setVisibility(View.VISIBLE);
                                        ptr.setVisibility(View.GONE);
                                    }else {
                                        llEmpty.setVisibility(View.GONE);
                                        ptr.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    lv.onLoadMoreComplete();
                                    lv.setNoLoadMoreHideView(false);
                                }
                                // Derived from the page actually returned, so a refresh resets it:
                                // page 1 sets mPage to 2.
                                mPage = page + 1;
                                mdata.addAll(datas);
                                // Fewer than 10 rows marks the last page: 10 rows keep load-more
                                // on, 7 turn it off. After exactly 10, one more request runs, and
                                // an empty reply then turns it off.
                                if (datas.size() < 10) {
                                    lv.setHasLoadMore(false);
                                } else {
                                    lv.setHasLoadMore(true);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Non-200 codes leave mdata and mPage as they were.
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
        // Nulls ptr, lv and llEmpty, so callbacks arriving later fail inside the try blocks above.
        ButterKnife.unbind(this);
    }
}
