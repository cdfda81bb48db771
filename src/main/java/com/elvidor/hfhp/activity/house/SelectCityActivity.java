/*
 * Lists cities fetched from the city-list endpoint in a RecyclerView and hands the tapped one back
 * to the caller. onCreate builds the list around cityLists, which the adapter reads, and then
 * starts loadData. The response refills that same list in place and notifies the adapter, so the
 * adapter never needs replacing. A tap reads the city at the tapped position from cityLists and
 * returns its name.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.CityEntity;
import com.elvidor.hfhp.adapter.SelectCityAdapter;
import com.elvidor.hfhp.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 选择城市：列出城市，点选后以结果码100返回城市名（city_name）
 */
public class SelectCityActivity extends BaseActivity {
    private List<CityEntity> cityLists = new ArrayList<>();
    private SelectCityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        ((TextView) findViewById(R.id.tv_title)).setText("选择城市");
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SelectCityAdapter(context, cityLists);
        adapter.setListener(new SelectCityAdapter.onItemClickListener() {
            @Override
            public void itemClick(int position) {
                Intent intent = new Intent();
                intent.putExtra("city_name", cityLists.get(position).getCity_name());
                // The result code is 100, not RESULT_OK, so a caller must test for 100 to receive
                // the city.
                setResult(100, intent);
                finish();
            }
        });
        rv.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // The wait dialog is dismissed in both callbacks.
        showWaitDialog("加载中...", true, null);
        OkHttpUtils.get()
                .url("http://app.homes.example/apis/room/build/city-list")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                // The code field is compared as text; any other code leaves the list as it was and
                // shows nothing.
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    // Clearing first keeps a repeated load from listing each city twice.
                    cityLists.clear();
                    cityLists.addAll(JSON.parseArray(JSONObject.parseObject(response).getString("result"), CityEntity.class));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
