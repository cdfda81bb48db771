/*
 * Lists customer records page by page from an HTTP endpoint and opens a detail screen for the
 * tapped row. onCreateView binds the views, gives the adapter the shared mdata list, sets up
 * refresh and load-more, and then loads page 1 directly. Each request shows a wait dialog, and
 * both callbacks dismiss it. On success page 1 replaces the list and other pages append to it,
 * while mPage moves one past the page that just loaded.
 */
package com.elvidor.hfhp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.DirectCAdapter;
import com.elvidor.hfhp.activity.base.BaseFragment;
import com.elvidor.hfhp.activity.entity.DirectCEntity;
import com.elvidor.hfhp.activity.house.DirectCustomerDetailsActivity;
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

public class DirectFragment2 extends BaseFragment {


    private View view;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    /**
     * Found by findViewById after binding, so it stays set when ButterKnife.unbind runs.
     */
    private ListViewFinal lv;
    private List<DirectCEntity.ResultBean> mdata;
    private DirectCAdapter madapter;
    @Bind(R.id.ll_tab)
    LinearLayout llTab;
    @Bind(R.id.ll_noData)
    LinearLayout llNoData;
    /**
     * Next page for load-more. It stays at its old value when a request fails, so the same page is
     * requested again.
     */
    private int mPage = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_direct2, container, false);
        ButterKnife.bind(this,view);
        lv = (ListViewFinal) view.findViewById(R.id.lv);
        mdata = new ArrayList<>();
        madapter = new DirectCAdapter(context, mdata);
        lv.setAdapter(madapter);
        // The row position indexes mdata directly, which relies on the adapter keeping mdata's
        // order.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,DirectCustomerDetailsActivity.class);
                // Hands the tapped customer's id to the detail screen under the key "id".
                intent.putExtra("id",mdata.get(position).getId());
                startActivity(intent);
            }
        });
        initPtr();
        // This direct call is the first load, shown with the wait dialog; there is no
        // auto-refresh.
        loadData(1);
        return view;
    }

    private void initPtr() {
        ptr.setLastUpdateTimeRelateObject(this);
        ptr.disableWhenHorizontalMove(true);
        ptr.setEnabledNextPtrAtOnce(true);
        ptr.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the content can be pulled down, so a drag inside the
                // list scrolls it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh always restarts at page 1.
                loadData(1);
            }

        });
        lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses mPage as it stands now, which is the page after the last successful load.
                loadData(mPage);
            }
        });
    }

    /**
     * Sends the company id and the page number as query parameters. Page 1 means replace the list
     * and any later page means append.
     */
    private void loadData(final int page) {
        showWaitDialog("加载中...", true, null);
        Map map = new HashMap();
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("page", page+"");
        OkHttpUtils.get().params(map).url("http://app.estate.example/apis/room/zhi-xiao/kehu").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
                try {
                    // Ends the refresh or load-more that this request started. An exception from a
                    // view that is already null is only printed.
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
                        // Reads "result" as a JSON array of customer beans. A null or missing
                        // array becomes an empty list.
                        List<DirectCEntity.ResultBean> list = JSON.parseArray(JSONObject.parseObject(response).getString("result"), DirectCEntity.ResultBean.class);
                        if (list == null) {
                            list = new ArrayList<>();
                        }

                        // First page: clear the old rows. An empty result hides the list and tab
                        // bar and shows the no-data view, and a non-empty result does the
                        // opposite.
                        if (page == 1) {
                            mdata.clear();
                            ptr.refreshComplete();
                            lv.setNoLoadMoreHideView(true);
                            if (list.size() == 0){
                                llNoData.setVisibility(View.VISIBLE);
                                ptr.setVisibility(View.GONE);
                                llTab.setVisibility(View.GONE);
                            }else {
                                llNoData.setVisibility(View.GONE);
                                ptr.setVisibility(View.VISIBLE);
                                llTab.setVisibility(View.VISIBLE);
                            }
                        } else {
                            lv.onLoadMoreComplete();
                            lv.setNoLoadMoreHideView(false);
                        }
                        // Example: loading page 3 with 10 rows sets mPage to 4 and keeps load-more
                        // on. With 3 rows it still sets mPage to 4, but turns load-more off.
                        mPage = page + 1;

                        mdata.addAll(list);
                        // a page shorter than 10 items is the last one
                        if (list.size() < 10) {
                            lv.setHasLoadMore(false);
                        } else {
                            lv.setHasLoadMore(true);
                        }
                        madapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A code other than "200" only ends the loading indicator. mdata and mPage
                    // keep their earlier values.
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
        // Cancels OkHttpUtils requests tagged with this fragment once the view is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
