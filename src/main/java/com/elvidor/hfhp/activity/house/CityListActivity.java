/*
 * Runs a two-step place picker on a single ListView. It first loads the cities of the province
 * given as "province_code", and a tapped city is stored in cityName and cityCode before its zones
 * are loaded. The zone response replaces the adapter and the click listener and sets the title to
 * the city name. A tapped zone ends the screen with RESULT_OK and the city and zone names and
 * codes. Both loads show a wait dialog that each callback dismisses.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.AreaListAdapter;
import com.elvidor.hfhp.activity.adapter.CityListAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.AreaListEntity;
import com.elvidor.hfhp.activity.entity.CitylistEntity;
import com.elvidor.hfhp.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 城市列表：列出省份（province_code）下的城市，选城市后列出它的片区，选片区后返回
 * cityname、citycode、zonename、zonecode
 */
public class CityListActivity extends BaseActivity {
    private ListView lv;
    private TextView tvTitle;
    /**
     * These two fields are set only when a city is tapped, and they are read by getZone and by the
     * zone result. They stay empty before that.
     */
    private String cityName = "";
    private String cityCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provicelist);
        lv = (ListView) findViewById(R.id.lv);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("城市列表");
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra is sent as an empty province_code rather than null.
        getCity(getIntent().getStringExtra("province_code"));
    }

    private void getCity(String province_code) {
        showWaitDialog("加载中...", true, null);
        OkHttpUtils.get()
                .url("http://api.example/apis/room/build/city-list")
                .addParams("province_code", province_code == null ? "" : province_code)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                // Only code "200" fills the list. Any other code leaves the screen unchanged after
                // the dialog closes.
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    final List<CitylistEntity.ResultBean> cities = JSON.parseArray(JSONObject.parseObject(response).getString("result"), CitylistEntity.ResultBean.class);
                    lv.setAdapter(new CityListAdapter(context, cities));
                    // The listener keeps this call's cities list, so a position always indexes the
                    // rows this adapter shows.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            cityName = cities.get(position).getCity_name();
                            cityCode = cities.get(position).getCode();
                            // cityCode is already updated here, so getZone requests the zones of
                            // the city just tapped.
                            getZone();
                        }
                    });
                }
            }
        });
    }

    private void getZone() {
        showWaitDialog("加载中...", true, null);
        OkHttpUtils.get()
                .url("http://api.example/apis/room/build/zone-list")
                .addParams("city_code", cityCode == null ? "" : cityCode)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the city list and title stay as they were, so tapping a city again
                // retries the zone load.
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    final List<AreaListEntity.ResultBean> zones = JSON.parseArray(JSONObject.parseObject(response).getString("result"), AreaListEntity.ResultBean.class);
                    // The title moves to the city name only once its zones arrive.
                    tvTitle.setText(cityName);
                    lv.setAdapter(new AreaListAdapter(context, zones));
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.putExtra("cityname", cityName);
                            intent.putExtra("citycode", cityCode);
                            // The zone name and code come from the row at the tapped position of
                            // this call's zones list.
                            intent.putExtra("zonename", zones.get(position).getZone_name());
                            intent.putExtra("zonecode", zones.get(position).getZone_code());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            }
        });
    }
}
