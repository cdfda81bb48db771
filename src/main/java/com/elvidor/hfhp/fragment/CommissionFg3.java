/*
 * Shows a paged list of CommissionEntity.ResultBean rows fetched by HTTP GET, with pull-to-refresh
 * for the first page and load-more at the bottom of the list. Both gestures go through loadData: a
 * refresh always asks for page 1, and load-more asks for mPage. The response callback either
 * replaces mdata (page 1) or extends it. mdata is the list the adapter displays, and the callback
 * then advances mPage and decides whether more pages may be loaded. An empty first page swaps the
 * list container for an empty-state view.
 */
package com.elvidor.hfhp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.CommissionAdapter;
import com.elvidor.hfhp.activity.base.BaseFragment;
import com.elvidor.hfhp.activity.entity.CommissionEntity;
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

public class CommissionFg3 extends BaseFragment implements CommissionAdapter.Callback
{
    @Bind(R.id.lv)
    ListViewFinal lv;
    @Bind(R.id.ptr)
    PtrClassicFrameLayout ptr;
    private View view;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    private CommissionAdapter adapter;
    /**
     * This is the same instance given to the adapter in onCreateView, and it is only changed in
     * place (clear/addAll), so the adapter keeps seeing it.
     */
    private List<CommissionEntity.ResultBean> mdata;
    /**
     * Holds the next page that load-more will request. It starts at 1 and is set to page + 1 only
     * after a 200 response has been parsed; for example, page 2 succeeding sets it to 3.
     */
    private int mPage = 1;//搜索页码
    private String last_yongjin = "";
    private String item_id = "";
    private EditText et_nickname;
    private int postion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_commission, container, false);
        ButterKnife.bind(this, view);
        mdata = new ArrayList<>();
        adapter = new CommissionAdapter(context, mdata, this);
        lv.setAdapter(adapter);
        // Runs after the adapter is set, because autoRefresh at its end may start loadData, whose
        // callback uses lv, ptr and adapter.
        initPtr();
        return view;
    }

    private void initPtr()
    {
        ptr.setLastUpdateTimeRelateObject(this);
        ptr.disableWhenHorizontalMove(true);
        ptr.setEnabledNextPtrAtOnce(true);
        ptr.setPtrHandler(new PtrHandler()
        {
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header)
            {
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
            }

            // A refresh always restarts at page 1, so on success the list is replaced rather than
            // extended.
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout)
            {
                loadData(1);
            }
        });
        lv.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            public void loadMore()
            {
                // Before any page has succeeded, mPage is still 1, so the callback handles this
                // request as a refresh.
                loadData(mPage);
            }
        });
        ptr.autoRefresh();
    }

    private void loadData(final int page)
    {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", 2+"");
        params.put("page", page + "");
        // The date range and kehu_name are always sent as empty strings.
        params.put("start_time", "");
        params.put("end_time", "");
        params.put("kehu_name", "");
        OkHttpUtils.get().url("http://api.example/apis/room/build/jie-yong-manage").params(params)
                .build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                // ButterKnife.unbind in onDestroyView nulls these fields, so a reply arriving
                // afterwards would throw here, and the catch absorbs it.
                try
                {
                    lv.showFailUI();
                    // Page 1 stops the pull-to-refresh indicator; any other page stops the
                    // load-more footer.
                    if (page == 1)
                    {
                        ptr.refreshComplete();
                    }
                    else
                    {
                        lv.onLoadMoreComplete();
                    }
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(String response, int id)
            {
                // Any code other than "200" only stops the active indicator and leaves mdata and
                // mPage as they were.
                if ("200".equals(JsonUtil.codeOf(response)))
                {

                    try
                    {
                        List<CommissionEntity.ResultBean> list = JSON.parseArray(JSONObject.parseObject(response).getString("result"), CommissionEntity.ResultBean.class);
                        // A null parse result is treated as an empty page.
                        if (list == null)
                        {
                            list = new ArrayList<>();
                        }
                        if (page == 1)
                        {
                            // The list is cleared before the addAll below, so a refresh replaces
                            // the old rows instead of appending to them.
                            mdata.clear();
                            ptr.refreshComplete();
                            lv.setNoLoadMoreHideView(true);
                            // An empty first page hides ptr and shows llEmpty; a later non-empty
                            // first page reverses this.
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
                        // Fewer than 10 rows is taken as the last page: 7 rows turns load-more
                        // off, while 10 rows keeps it on.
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
    public void onDestroyView()
    {
        super.onDestroyView();
        // After this the bound view fields are null, which is why the network callbacks wrap their
        // view calls in try/catch.
        ButterKnife.unbind(this);
    }

    @Override
    public void click(View v)
    {

    }

}
