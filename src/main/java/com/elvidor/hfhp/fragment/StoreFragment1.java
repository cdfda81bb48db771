/*
 * Shows a server-fetched list one page at a time, with pull-to-refresh for the first page and
 * load-more for later pages. onCreateView builds the adapter over the shared mdata list, then
 * initPtr routes refresh to loadData(1) and load-more to loadData(mPage). A successful response
 * either replaces mdata (page 1) or appends to it, advances mPage and decides whether more pages
 * remain. Tapping a row opens a detail screen with that row's id.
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
import com.elvidor.hfhp.activity.adapter.Store1Adapter;
import com.elvidor.hfhp.activity.base.BaseFragment;
import com.elvidor.hfhp.activity.entity.Store1Entity;
import com.elvidor.hfhp.activity.house.StoreHouseDetailsActivity;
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

/**
 * 二手房源仓库
 */
public class StoreFragment1 extends BaseFragment {
  /**
   * These fields are set by the generated ViewBinder during ButterKnife.bind and nulled in
   * onDestroyView.
   */
  @Bind(R.id.ll_tab)
  LinearLayout llTab;
  @Bind(R.id.ptr)
  PtrClassicFrameLayout ptr;
  @Bind(R.id.ll_noData)
  LinearLayout llNoData;
  /**
   * Looked up by hand with findViewById, so unbind does not clear it.
   */
  private ListViewFinal lv;
  private Store1Adapter madapter;
  /**
   * The adapter reads this list. loadData changes it in place and then notifies the adapter, so
   * the instance must not be swapped.
   */
  private List<Store1Entity.ResultBean> mdata;
  private View view;
  /**
   * The next page for load-more. It starts at 1 and becomes page + 1 after each successful
   * response: refreshing sets it to 2, and loading page 2 sets it to 3.
   */
  private int mPage = 1;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_store1, container, false);
    lv = (ListViewFinal) view.findViewById(R.id.lv);
    ButterKnife.bind(this, view);

    mdata = new ArrayList<>();
    madapter = new Store1Adapter(context, mdata);
    lv.setAdapter(madapter);

    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, StoreHouseDetailsActivity.class);
        // position is used directly as an index into mdata.
        intent.putExtra("id", mdata.get(position).getId());
        startActivity(intent);
      }
    });


    initPtr();
    loadData(1);
    return view;
  }

  private void initPtr() {
    ptr.setLastUpdateTimeRelateObject(this);
    ptr.disableWhenHorizontalMove(true);
    ptr.setEnabledNextPtrAtOnce(true);
    // A pull starts only when the default check finds the content scrolled to its top. It always
    // reloads page 1.
    ptr.setPtrHandler(new PtrHandler() {
      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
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
        loadData(mPage);
      }
    });
  }


  /**
   * page 1 means refresh and any higher page means load-more. Every outcome ends whichever
   * indicator matches the page.
   */
  private void loadData(final int page) {
    showWaitDialog("加载中...", true, null);

    Map<String, String> map = new HashMap<>();
    map.put("user_id", SharedPrefUtil.getUserID());
    map.put("company_id", SharedPrefUtil.getCompID());
    map.put("page", "" + page);

    OkHttpUtils.get()
        .params(map)
        .url("http://app.estate-api.example/apis/room/er-shou/fangyuan-list")
        .build()
        .execute(new StringCallback() {

          @Override
          public void onError(Call call, Exception e, int i) {
            ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
            dismissDialog();
            // A failure leaves mPage unchanged, so the next load-more retries the same page. The
            // catch keeps exceptions from these view calls inside the callback.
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
          public void onResponse(String response, int i) {
            dismissDialog();
            // Only code "200" updates the list. Any other code only dismisses the dialog and ends
            // the refresh or load-more.
            if ("200".equals(JsonUtil.codeOf(response))) {
              try {
                List<Store1Entity.ResultBean> list = JSON.parseArray(JSONObject.parseObject(response).getString("result"), Store1Entity.ResultBean.class);
                // A null result from parseArray becomes an empty list so the size checks below
                // still work.
                if (list == null) {
                    list = new ArrayList<>();
                }
                if (page == 1) {
                  mdata.clear();
                  ptr.refreshComplete();
                  lv.setNoLoadMoreHideView(true);

                  // An empty first page swaps the list and tabs for the no-data view. A non-empty
                  // page restores them after an earlier empty result.
                  if (list.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                    llTab.setVisibility(View.GONE);
                    ptr.setVisibility(View.GONE);
                  } else {
                    llNoData.setVisibility(View.GONE);
                    llTab.setVisibility(View.VISIBLE);
                    ptr.setVisibility(View.VISIBLE);
                  }

                } else {
                  lv.onLoadMoreComplete();
                  lv.setNoLoadMoreHideView(false);
                }
                // This advances even on an empty page, but load-more is then switched off below.
                mPage = page + 1;
                mdata.addAll(list);
                // Fewer than 10 items marks the last page. With 7 items load-more turns off; with
                // exactly 10 it stays on and the next request asks for page + 1.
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

    // Unbind nulls the bound fields, and any request tagged with this fragment is cancelled.
    ButterKnife.unbind(this);
    OkHttpUtils.getInstance().cancelTag(this); //取消网络请求
  }


}
