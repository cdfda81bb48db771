package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.entity.CityEntity;
import com.elvidor.hfhp.adapter.SelectCityAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 城市筛选：列出开通的城市，点选的城市名（city_name）以结果码 100 交回
 */
public class SelectCityActivity extends BaseActivity implements View.OnClickListener {

	private RecyclerView rv;
	private List<CityEntity> cityLists = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		((TextView) findViewById(R.id.titlebar_title)).setText("选择城市");
		LinearLayout ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		ll_goback.setOnClickListener(this);
		rv = (RecyclerView) findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		load();
	}

	private void load() {
		OkHttpUtils.get()
				.url("http://app.homes.example/apis/room/build/main-city-list")
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						toast("请检查网络");
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject json = JSON.parseObject(response);
						if ("200".equals(json.getString("code"))) {
							cityLists = JSON.parseArray(json.getString("result"), CityEntity.class);
							SelectCityAdapter adapter = new SelectCityAdapter(SelectCityActivity.this, cityLists);
							adapter.setListener(new SelectCityAdapter.onItemClickListener() {
								@Override
								public void itemClick(int position) {
									Intent intent = new Intent();
									intent.putExtra("city_name", cityLists.get(position).getCity_name());
									setResult(100, intent);
									finish();
								}
							});
							rv.setAdapter(adapter);
						} else {
							toast(json.getString("message"));
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.titlebar_left_ll) {
			ActivityUtil.finish(this);
		}
	}
}
