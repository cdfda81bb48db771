/*
 * Shows a paged list of records fetched from the server, where pull-to-refresh reloads page 1 and
 * reaching the list bottom loads the next page. loadData is the single path for both: it sends the
 * user id, company id and page number, then on page 1 replaces the list and toggles the empty-data
 * view, and on later pages appends to it. mPage holds the next page to request and moves forward
 * only after a successful response. Tapping a row opens DevelopmentMangerDetailsActivity with that
 * row's id.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.DevelopAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.DevelopEntity;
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

public class DevelopmentMangerActivity extends BaseActivity {

    private DevelopAdapter madapter;
    /**
     * Backing list shared with the adapter; it is only cleared and appended in place, never
     * reassigned after onCreate, so the adapter always reads the same list.
     */
    private List<DevelopEntity.ResultBean> mdata;

    /**
     * Next page for load-more; each successful response sets it to page + 1, so it becomes 2 after
     * the first load and 3 after page 2.
     */
    private int mPage = 1;

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    private ListViewFinal lv;
    @Bind(R.id.ll_noData)
    LinearLayout llNoData;
    @Bind(R.id.ll_tab)
    LinearLayout llTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developmentmanger);
        // Binding must follow setContentView so the annotated views exist in the layout.
        ButterKnife.bind(this);

        // The list and its adapter are set up before initPtr, because initPtr attaches the
        // load-more listener to lv.
        lv = (ListViewFinal) findViewById(R.id.lv);
        mdata = new ArrayList<>();
        madapter = new DevelopAdapter(context, mdata);
        lv.setAdapter(madapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,DevelopmentMangerDetailsActivity.class);
                // Sends the tapped record's id as the "id" extra that the details screen reads
                // back.
                intent.putExtra("id",mdata.get(position).getId());
                startActivity(intent);
            }
        });

        initPtr();

        // The first load asks for page 1, so it takes the branch that clears the list and decides
        // whether the empty-data layout is shown.
        loadData(1);
    }

    private void initPtr() {
        // 设置ptr
        ptr.setLastUpdateTimeRelateObject(this);
        ptr.disableWhenHorizontalMove(true);
        ptr.setEnabledNextPtrAtOnce(true);
        // 刷新模式为下拉刷新
        ptr.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content can still be pulled down, that is,
                // when it is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(1);
            }
        });
        // 滑到列表底部时加载下一页
        lv.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Uses the page stored by the last success; a failed load leaves mPage unchanged,
                // so the next load-more asks for the same page again.
                loadData(mPage);
            }
        });
    }

    private void loadData(final int page) {
        // One wait dialog per request; both callbacks dismiss it.
        showWaitDialog("加载中...", true, null);
        Map<String, String> data = new HashMap<String, String>();
        data.put("user_id", SharedPrefUtil.getUserID());
        data.put("company_id", SharedPrefUtil.getCompID());
        data.put("page", page + "");
        OkHttpUtils.get().params(data).url("http://api.example/apis/room/kuo-zhan/kuozhan-list").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
                // The indicator that matches the request is stopped: the refresh header for page
                // 1, the load-more footer for any other page.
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
                dismissDialog();
                // The status is read as a string and compared with "200"; any other code takes the
                // branch that only stops the indicators.
                String json = JSONObject.parseObject(response).getString("code");
                if (json.equals("200")) {
                    try {
                        List<DevelopEntity.ResultBean> temp = JSON.parseArray(JSONObject.parseObject(response).getString("result"), DevelopEntity.ResultBean.class);
                        // Page 1 means a fresh load or a refresh, so earlier rows are dropped
                        // before the new ones are added.
                        if(page==1){
                            mdata.clear();
                            ptr.refreshComplete();
                            lv.setNoLoadMoreHideView(true);
                            // An empty first page hides the list frame and the tab layout and
                            // shows only the no-data layout.
                            if(temp.size()==0){
                                llNoData.setVisibility(View.VISIBLE);
                                llTab.setVisibility(View.GONE);
                                ptr.setVisibility(View.GONE);
                            }else{
                                llNoData.setVisibility(View.GONE);
                                ptr.setVisibility(View.VISIBLE);
                                llTab.setVisibility(View.VISIBLE);
                            }
                        }else{
                            // Later pages stop the footer instead, and they pass false to
                            // setNoLoadMoreHideView where page 1 passes true.
                            lv.onLoadMoreComplete();
                            lv.setNoLoadMoreHideView(false);
                        }

                        // Example: page 1 returns 10 rows, so mPage becomes 2 and load more is
                        // still allowed; page 2 then returns 4 rows, so mPage becomes 3 and load
                        // more is switched off.
                        mPage = page+1;
                        mdata.addAll(temp);
                        // Fewer than 10 rows is taken as the last page.
                        if(temp.size()<10){
                            lv.setHasLoadMore(false);
                        }else{
                            lv.setHasLoadMore(true);
                        }

                        // A single refresh of the adapter covers both the clear and the append
                        // above.
                        madapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (page == 1) {
                        ptr.refreshComplete();
                    } else {
                        lv.onLoadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * Bound to the back button; it closes this screen.
     */
    @OnClick(R.id.rl_back)
    public void onClick() {
            finish();
    }
}
