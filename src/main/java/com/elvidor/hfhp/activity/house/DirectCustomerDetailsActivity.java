/*
 * Shows one direct-sales customer record. onCreate inflates the layout, binds the views, reads the
 * string extra "id" and calls loadData. loadData sends that id as kehu_id in a GET request and,
 * when the response code is "200", copies eight keys of its result object into the bound text
 * views. onClick either closes the screen or opens FollowDetailsActivity with the same id, which
 * is the only state shared between loading and navigation.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 直销客户详情
 */
public class DirectCustomerDetailsActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;

    @Bind(R.id.tv_xh)
    TextView tvXh;
    @Bind(R.id.tv_slsj)
    TextView tvSlsj;
    @Bind(R.id.tv_khxm)
    TextView tvKhxm;
    @Bind(R.id.tv_lxfs)
    TextView tvLxfs;
    @Bind(R.id.tv_fwlx)
    TextView tvFwlx;
    @Bind(R.id.tv_xqmj)
    TextView tvXqmj;
    @Bind(R.id.tv_kzzj)
    TextView tvKzzj;
    @Bind(R.id.tv_zygw)
    TextView tvZygw;
    @Bind(R.id.ll_follow_record)
    LinearLayout llFollowRecord;

    /**
     * Replaced in onCreate by whatever getStringExtra returns, which is null when the caller put
     * no "id" extra.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directcustomerdetails);
        // Binding must follow setContentView because it looks views up in the inflated layout, and
        // it must precede loadData because the response callback writes into the bound fields.
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        loadData();
    }

    /**
     * @function 加载数据
     */
    private void loadData() {
        // The wait dialog stays up until one of the two callbacks calls dismissDialog.
        showWaitDialog("加载中...", true, null);
        Map<String, String> params = new HashMap<>();
        params.put("kehu_id", id);

        OkHttpUtils.get()
                .params(params)
                .url("https://app.realestate.example/apis/room/zhi-xiao/get-kehu-detail")
                .build()
                .execute(new StringCallback() {
                    // Inside both callbacks the int id parameter hides the String field id; a
                    // failed request only shows a toast, leaving every view with its layout text.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(DirectCustomerDetailsActivity.this.context, "请检查网络", Toast.LENGTH_SHORT);
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissing before any parsing closes the dialog whatever the body holds;
                        // a code other than "200" leaves the views unfilled.
                        dismissDialog();
                        if (JSONObject.parseObject(response).getString("code").equals("200")){
                            // A failure while filling, such as a missing result object, is printed
                            // to the log and leaves the views filled before it as they are.
                            try{
                                JSONObject result=JSONObject.parseObject(response).getJSONObject("result");
                                tvXh.setText(result.getString("id"));
                                tvSlsj.setText(result.getString("record_time"));
                                tvKhxm.setText(result.getString("name"));
                                tvLxfs.setText(result.getString("mobile"));
                                tvFwlx.setText(result.getString("house_type"));
                                tvXqmj.setText(result.getString("require_area"));
                                tvKzzj.setText(result.getString("toalprice_limit"));
                                tvZygw.setText(result.getString("property_consultant"));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }


    @OnClick({R.id.ll_follow_record, R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_follow_record:
                // The same id read in onCreate is passed on, together with the flag extra "1", so
                // the follow screen opens for this customer.
                Intent intent=new Intent(context,FollowDetailsActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("flag","1");
                startActivity(intent);
                break;

        }
    }

}
