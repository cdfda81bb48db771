/*
 * Shows a seller's deal details for the "sale_user_id" extra, which RankListActivity passes from a
 * tapped ranking row. The request carries the saved user and company ids with that id, and a
 * successful reply shows either the list or the empty view.
 */
package com.elvidor.hfhp.activity.house;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.SalesDetailAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.SalesDetailEntity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 成交明细：一个销售（sale_user_id）每个楼盘的成交套数和金额
 */
public class SalesDetailActivity extends BaseActivity {
    private ListView lv;
    private View llEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salesdetail_activity);
        ((TextView) findViewById(R.id.tv_title)).setText("成交明细");
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.lv);
        llEmpty = findViewById(R.id.ll_empty);
        loadData(getIntent().getStringExtra("sale_user_id"));
    }

    private void loadData(String sale_user_id) {
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        showWaitDialog("加载中...", true, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // A missing extra is sent as an empty sale_user_id rather than null.
        params.put("sale_user_id", sale_user_id == null ? "" : sale_user_id);
        OkHttpUtils.get()
                .params(params)
                .url("http://app.estate.example/apis/room/build/sale-detail")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only a toast appears, and the list and empty view keep their layout
                // state.
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                // Testing from the literal means a reply without a code leaves the screen
                // unchanged instead of throwing.
                if ("200".equals(JSONObject.parseObject(response).getString("code"))) {
                    List<SalesDetailEntity.ResultBean> mdata = JSON.parseArray(JSONObject.parseObject(response).getString("result"), SalesDetailEntity.ResultBean.class);
                    lv.setAdapter(new SalesDetailAdapter(context, mdata));
                    // An empty result shows ll_empty instead of the list, so 0 rows hides lv; any
                    // rows do the reverse.
                    llEmpty.setVisibility(mdata.size() == 0 ? View.VISIBLE : View.GONE);
                    lv.setVisibility(mdata.size() == 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }
}
