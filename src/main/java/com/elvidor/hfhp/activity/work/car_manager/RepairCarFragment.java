/*
 * Shows one page at a time of cars from the list-car endpoint, filtered with status "2", in a
 * pull-to-refresh list. onResume, pull-to-refresh and load-more all end in loadData, after setting
 * the shared page counter and, except for load-more, clearing carList. Each response appends to
 * carList, which is the list the adapter was built with, then switches between the list and the
 * no-data view. Refresh and load-more run through mHandler after a short delay, and onDestroyView
 * drops any that are still pending.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.CarManagerAdaper;
import com.elvidor.hfhp.beans.CarInfoBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RepairCarFragment extends Fragment implements XListView.IXListViewListener {

    private XListView mLv_gree;
    /**
     * The adapter is given this same list object in onViewCreated, so appending here and calling
     * notifyDataSetChanged is how rows reach the screen.
     */
    private List<CarInfoBean.ResultBean> carList = new ArrayList<>();
    private CarManagerAdaper mAdaper;
    private LinearLayout mLl_noData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_free_car, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLv_gree = (XListView) view.findViewById(R.id.lv_free);
        mLl_noData = (LinearLayout) view.findViewById(R.id.ll_noData);
        mAdaper = new CarManagerAdaper(getContext(), carList);
        mLv_gree.setAdapter(mAdaper);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts over from page 1 with both lists emptied, so coming back to the
        // fragment discards pages loaded before.
        page = 1;
        carList.clear();
        mAdaper.clear();
        loadData(1);
        // The refresh and load-more listener is attached only after the first load has been sent.
        mLv_gree.setPullLoadEnable(true);
        mLv_gree.setXListViewListener(this);
    }

    /**
     * 请求列表数据
     */
    private void loadData(int index) {

        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils.get().url("http://app.example/apis/car/list-car")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id", SharedPrefUtil.getCompID())
                .addParams("status", "2")
                .addParams("page", "" + index)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        try {
                            JSONObject obj = JSONObject.parseObject(response);
                            String result = obj.getString("result");
                            List<CarInfoBean.ResultBean> list = JSON.parseArray(result, CarInfoBean.ResultBean.class);

                            // Results are appended, not swapped in; onResume and onRefresh clear
                            // carList first, while load-more keeps the earlier pages.
                            carList.addAll(list);

                            mAdaper.notifyDataSetChanged();
                            // The empty view depends on the whole accumulated list. If page 1
                            // returns [], the no-data view shows; if a later page returns [],
                            // earlier rows keep the list visible.
                            if (carList.size() != 0) {
                                mLl_noData.setVisibility(View.GONE);
                                mLv_gree.setVisibility(View.VISIBLE);
                            } else {
                                mLv_gree.setVisibility(View.GONE);
                                mLl_noData.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or has no parsable "result", is only
                            // printed; the list keeps what it had and the dialog is already gone.
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Delays refresh and load-more by 500 ms; its queue is emptied in onDestroyView so no delayed
     * load runs after the view is gone.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                carList.clear();
                page = 1;
                mAdaper.clear();
                loadData(page);
                // loadData only sends the request, so the header and footer indicators stop right
                // away rather than when the response comes in.
                onLoad();
            }
        }, 500);
    }

    private void onLoad() {
        mLv_gree.stopRefresh();
        mLv_gree.stopLoadMore();
    }

    /**
     * Page numbers start at 1; onLoadMore increments before loading, so the first load-more asks
     * for page 2.
     */
    int page = 1;

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                loadData(page);
                onLoad();
            }
        }, 500);
    }
}
