/*
 * Shows a paged list of cars with status "0", fetched from a remote endpoint for the stored user
 * and company IDs. Each onResume resets to page 1, clears the list and loads it again.
 * Pull-to-refresh and load-more run after a 500 ms delay on a shared Handler. Every successful
 * response is appended to the list the adapter was built with, and the list is swapped for a
 * no-data layout when nothing is loaded or parsing fails.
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

public class FreeCarFragment extends Fragment implements XListView.IXListViewListener {

    private XListView mLv_gree;
    private LinearLayout mLl_noData;

    /**
     * The same list is handed to the adapter; responses append to it and resets clear it.
     */
    private List<CarInfoBean.ResultBean> carList = new ArrayList();
    /**
     * A single Handler holds all delayed refresh and load-more tasks, so onDestroyView can drop
     * them together.
     */
    private Handler mHandler = new Handler();
    private CarManagerAdaper mAdaper;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_car, container, false);
        return view;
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
        // Runs every time the fragment returns to the foreground, so data restarts from page 1;
        // both list and adapter are cleared so old rows are not duplicated.
        page = 1;
        carList.clear();
        mAdaper.clear();
        loadData(1);
        mLv_gree.setPullLoadEnable(true);
        mLv_gree.setXListViewListener(this);
    }


    private void loadData(int mPage) {
        // The dialog is dismissed in both the error and response callbacks.
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils.get().
                url("http://fleet-api.example/apis/car/list-car")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id", SharedPrefUtil.getCompID())
                .addParams("status", "0")
                .addParams("page", mPage + "")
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
                            JSONObject jsonObject = JSONObject.parseObject(response);
                            // The response must be a JSON object whose "result" field holds an
                            // array of car records.
                            String ResultList = jsonObject.getString("result");

                            List<CarInfoBean.ResultBean> ResultBeanList = JSON.parseArray(ResultList, CarInfoBean.ResultBean.class);

                            // Rows are appended, so load-more pages accumulate; refresh depends on
                            // clearing before the request.
                            carList.addAll(ResultBeanList);
                            mAdaper.notifyDataSetChanged();

                            // Visibility depends on the accumulated total, not this page: if page
                            // 3 returns an empty array after earlier pages had rows, the list
                            // stays visible.
                            if (carList.size() != 0) {
                                mLl_noData.setVisibility(View.GONE);
                                mLv_gree.setVisibility(View.VISIBLE);
                            } else {
                                mLv_gree.setVisibility(View.GONE);
                                mLl_noData.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure hides the list even when earlier pages already
                            // loaded rows.
                            mLv_gree.setVisibility(View.GONE);
                            mLl_noData.setVisibility(View.VISIBLE);

                        }

                    }
                });

    }

    /**
     * The last page requested; load-more increments it, while refresh and onResume reset it to 1.
     */
    int page = 1;

    @Override
    public void onDestroyView() {
        // Removes pending delayed tasks so none runs against views after they are destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                carList.clear();
                mAdaper.clear();
                loadData(page);
                // Called right after the request is issued, so the pull indicators stop before the
                // response arrives.
                onLoad();
            }
        }, 500);
    }

    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The counter advances as soon as the request is issued, whatever its outcome.
                page += 1;
                loadData(page);
                onLoad();
            }
        }, 500);
    }

    private void onLoad() {
        mLv_gree.stopRefresh();
        mLv_gree.stopLoadMore();
    }
}
