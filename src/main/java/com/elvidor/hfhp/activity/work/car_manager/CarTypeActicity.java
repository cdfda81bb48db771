/*
 * Lists car types fetched from the server and returns the tapped one to the calling screen.
 * onCreate reads the user and company ids from shared preferences before initEvent, because
 * loadData posts them as request parameters. The response's result array is parsed and appended to
 * mList, which the adapter shares, so notifyDataSetChanged shows the new rows. Tapping a row sets
 * RESULT_OK with key and value extras and finishes; CreateCarActivity reads these under
 * REQUEST_CARTYPE.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.CarTypeAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.CarTypeBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Function:车辆型号
 */

public class CarTypeActicity extends BaseActivity {
    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.lv_car_trademark)
    ListView mLvCarTrademark;
    private CarTypeAdapter mAdapter;
    /**
     * Backs mAdapter directly, so rows added here appear only after notifyDataSetChanged, and list
     * positions equal adapter positions.
     */
    private List<CarTypeBean> mList = new ArrayList<>();
    private String mUserID;
    private String mCompID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type);
        ButterKnife.bind(this);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        initEvent();
    }

    private void initEvent() {
        // loadData only starts the request and fills mList in its callback, which uses mAdapter,
        // so the adapter must be created in the next lines of this method.
        loadData();
        mAdapter = new CarTypeAdapter(this,mList);
        mLvCarTrademark.setAdapter(mAdapter);
        mTitlebarTitle.setText("车辆型号");
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        mLvCarTrademark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes mList directly, which is valid because the adapter was built
                // over this same list.
                String key = mList.get(position).getKey();
                String value = mList.get(position).getValue();
                intent.putExtra("key",key);
                intent.putExtra("value",value);
                // The caller receives both the key and the display value: the value for its text
                // view, the key to submit.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
    }

    private void loadData() {
        // Both callbacks dismiss this dialog, so it closes whether the request fails or succeeds.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        OkHttpUtils.post()
                .url("http://app.fleet.example/apis/car/car-type")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On error the list stays as it was (empty on first load) and no message
                        // is shown.
                        dlg.dismiss();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        // The body must be a JSON object whose result holds an array; for
                        // {"result":[{"key":"1","value":"A"}]} one CarTypeBean with key 1 and
                        // value A is produced.
                        String result = JSONObject.parseObject(response).getString("result");
                        List<CarTypeBean> list = JSON.parseArray(result, CarTypeBean.class);
                        // Rows are appended rather than replacing the list, so loading again would
                        // add them a second time.
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @OnClick(R.id.titlebar_left_ll)
    public void onClick() {
        finish();
    }
}
