/*
 * Shows a paged, pull-to-refresh list of cars fetched from the car-list endpoint with status "1".
 * Each time the fragment resumes it resets to page 1, empties the list and adapter, and loads
 * again. A pull down does the same, and a pull up increments the page and appends. Each response's
 * "result" array is appended to carList, which the adapter shares, and an empty-state view
 * replaces the list when nothing has loaded or parsing fails. Refresh and load-more run 500 ms
 * later through a Handler whose pending tasks are removed when the view is destroyed.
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

public class BorrowCarFragment extends Fragment implements XListView.IXListViewListener {
    private XListView mLv_gree;
    private CarManagerAdaper mAdaper;
    private LinearLayout mLl_noData;
    /**
     * The same list object is given to the adapter, so appending here and calling
     * notifyDataSetChanged updates the rows.
     */
    private List<CarInfoBean.ResultBean> carList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_car, container, false);
        return view;
    }

    /**
     * Delays refresh and load-more by 500 ms; onDestroyView removes pending tasks so none runs
     * after the view is gone.
     */
    private Handler mHandler = new Handler();
    /**
     * Page number of the last request; reset to 1 on resume and refresh, and raised by one on each
     * load-more.
     */
    int page=1;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLv_gree = (XListView) view.findViewById(R.id.lv_free);
        mAdaper = new CarManagerAdaper(getContext(), carList);
        mLl_noData = (LinearLayout) view.findViewById(R.id.ll_noData);
        mLv_gree.setAdapter(mAdaper);
    }

    /**
     * 初始加载数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means returning from another screen shows fresh data; clearing
        // first keeps page 1 from being appended twice.
        page = 1;
        carList.clear();
        mAdaper.clear();
        loadData(1);
        // The pull listener is set here, after the first load has started, so it is in place
        // before the user can pull.
        mLv_gree.setPullLoadEnable(true);
        mLv_gree.setXListViewListener(this);

    }

    /**
     * 加载使用车辆的界面
     */
    private void loadData(int page) {
        final ProgressDialog progressDlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils
                .get()
                .url("http://api.carmanager.example/apis/car/list-car")//
                .addParams("user_id", SharedPrefUtil.getUserID())//
                .addParams("company_id", SharedPrefUtil.getCompID())
                .addParams("status", "1")
                .addParams("page", "" + page)
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDlg.dismiss();
                        Toast.makeText(BorrowCarFragment.this.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        progressDlg.dismiss();
                        try {
                            JSONObject o = JSONObject.parseObject(response);
                            String resultStr = o.getString("result");
                            List<CarInfoBean.ResultBean> list = JSON.parseArray(resultStr, CarInfoBean.ResultBean.class);
                            carList.addAll(list);
                            mAdaper.notifyDataSetChanged();
                            // Visibility depends on the whole accumulated list, so a later page
                            // that comes back empty keeps the earlier rows visible.
                            if (carList.size() != 0) {
                                mLl_noData.setVisibility(View.GONE);
                                mLv_gree.setVisibility(View.VISIBLE);
                            } else {
                                mLv_gree.setVisibility(View.GONE);
                                mLl_noData.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mLv_gree.setVisibility(View.GONE);
                            mLl_noData.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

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
                page = 1;
                carList.clear();
                mAdaper.clear();
                loadData(page);
                // onLoad runs as soon as the request starts, not when it completes, so the pull
                // indicator stops while the request may still be in progress.
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, after page 1 the field becomes 2 and that page's items are added
                // after the rows already shown.
                page++;
                loadData(page);
                onLoad();
            }
        }, 500);
    }
    /**
     * 停止刷新和加载更多
     */
    private void onLoad() {
        // Both indicators are stopped together because one method serves refresh and load-more
        // alike.
        mLv_gree.stopRefresh();
        mLv_gree.stopLoadMore();
    }
}
