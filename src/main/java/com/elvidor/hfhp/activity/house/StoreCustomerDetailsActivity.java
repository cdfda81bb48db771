/*
 * Shows one customer's details fetched by id and links to that customer's follow records. onCreate
 * reads the id extra and calls loadData, whose GET response fills nine text views; onClick either
 * closes the screen or opens FollowDetailsActivity. The id field is shared between the request and
 * the follow-record intent.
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
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 客户详情
 */
public class StoreCustomerDetailsActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_xh)
    TextView tvXh;
    @Bind(R.id.tv_slsj)
    TextView tvSlsj;
    @Bind(R.id.tv_kfxm)
    TextView tvKfxm;
    @Bind(R.id.tv_lxfs)
    TextView tvLxfs;
    @Bind(R.id.tv_fwlx)
    TextView tvFwlx;
    @Bind(R.id.tv_xqmj)
    TextView tvXqmj;
    @Bind(R.id.tv_kzzj)
    TextView tvKzzj;
    @Bind(R.id.tv_qy)
    TextView tvQy;
    @Bind(R.id.tv_zygw)
    TextView tvZygw;
    @Bind(R.id.ll_follow_record)
    LinearLayout llFollowRecord;
    /**
     * Set once in onCreate from the intent; null if the extra was missing, and that value is what
     * both the request and the follow-record link carry.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storecustomerdetails);
        ButterKnife.bind(this);

        id = getIntent().getStringExtra("id");
        loadData();
    }

    //获取数据
    private void loadData() {
        //加载进度
        showWaitDialog("加载中...", true, null);
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("user_id", SharedPrefUtil.getUserID());
        parms.put("company_id", SharedPrefUtil.getCompID());
        parms.put("id", id);
        OkHttpUtils.get().url("http://app.example/apis/room/er-shou/kehu-detail").params(parms).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                // The wait dialog closes on any response; a code other than 200 leaves the text
                // views as laid out.
                dismissDialog();
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    try {
                        //获取返回数据
                        JSONObject result = JSONObject.parseObject(response).getJSONObject("result");

                        tvXh.setText(result.getString("id")); //序号
                        tvSlsj.setText(result.getString("shoulu_time")); //受录时间
                        tvKfxm.setText(result.getString("kehu_name")); //客户姓名
                        tvLxfs.setText(result.getString("lianxi_type")); //联系方式
                        tvFwlx.setText(result.getString("fangwu_type")); //房屋类型
                        tvXqmj.setText(result.getString("xuqiu_area")); //需求面积
                        tvKzzj.setText(result.getString("kongzhi_zongjia")); //控制总价
                        tvQy.setText(result.getString("quyu")); //区域
                        tvZygw.setText(result.getString("zhiye_guwen")); //职业顾问
                    } catch (Exception e) {
                        // An exception, such as a missing result object, is only printed; views
                        // already filled keep their text.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Both ids reach this one handler through the view binder's listeners.
     */
    @OnClick({R.id.rl_back, R.id.ll_follow_record})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back: //返回
                finish();
                break;
            case R.id.ll_follow_record: //跟进记录
                // Passes the same customer id that loadData requested, with flag as the string
                // "0".
                Intent intent = new Intent(context, FollowDetailsActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("flag", "0");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
