/*
 * Lets the user pick a province, then hands off to a city list and returns the whole
 * province/city/zone choice to the caller. onCreate binds the views and calls getProvice. That
 * method fetches the province list over HTTP and, when the response code is "200", fills the list.
 * A tap records the province in fields and opens CityListActivity with request code 200. When that
 * screen returns an Intent, onActivityResult merges its city and zone extras with the stored
 * province and passes all six values back through setResult before finishing. The six string
 * fields are the state shared between the tap handler and onActivityResult, so the province must
 * be chosen before the city result arrives.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.ProviceAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.ProviceEntity;
import com.elvidor.hfhp.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * 省份列表，选择省份后进入城市列表，并把省市区结果返回
 */

public class ProviceListActivity extends BaseActivity{

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.lv)
    ListView lv;

    /**
     * All six start empty. The two province fields are filled on tap, and the city and zone fields
     * are copied from CityListActivity's result.
     */
    String cityCode = "";
    String cityName = "";
    String proviceCode = "";
    String proviceName = "";
    String zoneCode = "";
    String zoneName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_provicelist);

        // Binding must follow setContentView so the ids resolve in the inflated layout; tvTitle is
        // null until this runs.
        ButterKnife.bind(this);
        tvTitle.setText("省份列表");

        getProvice();

    }

    @OnClick(R.id.rl_back)
    public void onClick() {
        finish();
    }


    private void getProvice(){
        // Both callbacks below dismiss this dialog, so it closes on network failure and on any
        // parsed response.
        showWaitDialog("加载中...", true, null);
        OkHttpUtils.get()
                .url("http://api.example/apis/room/build/province-list")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                // The dialog is dismissed before the code check, so a code other than "200" closes
                // it and leaves the list empty with no message.
                dismissDialog();
                if (JSONObject.parseObject(response).getString("code").equals("200")) {

                    // The raw response is parsed a second time to read its "result" array. The
                    // list is final so the tap listener can index it by position, which matches
                    // the adapter rows because the same list backs the adapter.
                    final List<ProviceEntity.ResultBean> resultBeen = JSON.parseArray(JSONObject.parseObject(response).getString("result"), ProviceEntity.ResultBean.class);
                    ProviceAdapter adapter = new ProviceAdapter(context,resultBeen);
                    lv.setAdapter(adapter);

                    // The listener is only set inside the success branch, so taps do nothing until
                    // a load succeeds.
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {
                            Intent intent = new Intent(context, CityListActivity.class);
                            // Code and name are kept here because CityListActivity receives only
                            // the code, but both are needed later for the result.
                            proviceCode = resultBeen.get(position).getProvince_code();
                            proviceName = resultBeen.get(position).getProvince_name();
                            intent.putExtra("province_code", resultBeen.get(position).getProvince_code());
                            startActivityForResult(intent, 200);
                        }
                    });

                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 200 with a non-null Intent is handled; the city and zone values come from
        // that Intent's extras.
        if (requestCode == 200 && null != data) {

            cityName = data.getExtras().getString("cityname");
            cityCode = data.getExtras().getString("citycode");
            zoneCode = data.getExtras().getString("zonecode");
            zoneName = data.getExtras().getString("zonename");

            // The outgoing keys "provicecode" and "provicename" differ from the "province_code"
            // key sent to CityListActivity; the caller must read these exact keys.
            Intent intent = new Intent();
            intent.putExtra("zonecode", zoneCode);
            intent.putExtra("zonename", zoneName);
            intent.putExtra("cityname", cityName);
            intent.putExtra("citycode", cityCode);
            intent.putExtra("provicecode", proviceCode);
            intent.putExtra("provicename", proviceName);
            setResult(RESULT_OK, intent);
            // Finishing right after setResult delivers the six values to the caller's
            // onActivityResult.
            finish();
        }
    }

}
