/*
 * Shows one direct-sales property record. onCreate binds the views, reads the string extra "id"
 * and calls loadData. loadData sends that id as loupan_id in a GET request and, when the response
 * code is "200", copies nineteen keys of the result object into the text views, one key per view.
 * onClick closes the screen from the back bar. The id field is the only state the request depends
 * on.
 */
package com.elvidor.hfhp.activity.house;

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
 * 直销楼盘详情
 */
public class DirectHouseDetailsActivity extends BaseActivity {
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_xh)
    TextView tvXh;//编号
    @Bind(R.id.tv_slsj)
    TextView tvSlsj;//受理时间
    @Bind(R.id.tv_lpmc)
    TextView tvLpmc;//楼盘名称
    @Bind(R.id.tv_lpdz)
    TextView tvLpdz;//楼盘地址
    @Bind(R.id.tv_fwlx)
    TextView tvFwlx;//房屋类型
    @Bind(R.id.tv_zxmj)
    TextView tvZxmj;//最小面积
    @Bind(R.id.tv_zdmj)
    TextView tvZdmj;//最大面积
    @Bind(R.id.tv_ksts)
    TextView tvKsts;//可售套数
    @Bind(R.id.tv_yjbz)
    TextView tvYjbz;//佣金标准
    @Bind(R.id.tv_bxcf)
    TextView tvBxcf;//报销车费
    @Bind(R.id.tv_dkj)
    TextView tvDkj;//带客奖
    @Bind(R.id.tv_qt)
    TextView tvQt;//其他
    @Bind(R.id.tv_xsjl)
    TextView tvXsjl;//销售经理
    @Bind(R.id.tv_lxdh)
    TextView tvLxdh;//联系电话
    @Bind(R.id.tv_kssj)
    TextView tvKssj;//开始时间
    @Bind(R.id.tv_tgzq)
    TextView tvTgzq;//推广周期
    @Bind(R.id.tv_dksl)
    TextView tvDksl;//带客数量
    @Bind(R.id.tv_cjts)
    TextView tvCjts;//成交套数
    /**
     * Unlike its neighbours it carries no label; it shows the result's popularize_others value.
     */
    @Bind(R.id.tv_sqt)
    TextView tvSqt;
    @Bind(R.id.ll_follow_record)
    LinearLayout llFollowRecord;

    /**
     * Replaced in onCreate by getStringExtra, which returns null when the caller put no "id"
     * extra.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directhousedetails);
        // Binding must follow setContentView to find the views and precede loadData, whose
        // callback writes into the bound fields.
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
        params.put("loupan_id", id);

        OkHttpUtils.get()
                .params(params)
                .url("https://app.realestate.example/apis/room/zhi-xiao/get-loupan-detail")
                .build()
                .execute(new StringCallback() {
                    // Inside both callbacks the int id parameter hides the String field id; a
                    // failed request only shows a toast and leaves the views with their layout
                    // text.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(DirectHouseDetailsActivity.this.context, "请检查网络", Toast.LENGTH_SHORT);
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Dismissing before parsing closes the dialog whatever the body holds; a
                        // code other than "200" leaves every view unfilled.
                        dismissDialog();
                        if (JSONObject.parseObject(response).getString("code").equals("200")) {
                            try {
                                // Each getString returns the key's value as text, or null when the
                                // key is absent, which setText shows as empty; areas, counts, fees
                                // and times are displayed exactly as received, with no formatting.
                                JSONObject result = JSONObject.parseObject(response).getJSONObject("result");
                                tvXh.setText(result.getString("id"));
                                tvSlsj.setText(result.getString("recored_time"));
                                tvLpmc.setText(result.getString("house_name"));
                                tvLpdz.setText(result.getString("house_address"));
                                tvFwlx.setText(result.getString("house_type"));
                                tvZxmj.setText(result.getString("min_area"));
                                tvZdmj.setText(result.getString("max_area"));
                                tvKsts.setText(result.getString("vendibility"));
                                tvYjbz.setText(result.getString("commission_standard"));
                                tvBxcf.setText(result.getString("reimburse_fare"));
                                tvDkj.setText(result.getString("leading_award"));
                                tvQt.setText(result.getString("fee_others"));
                                tvXsjl.setText(result.getString("sales_manager"));
                                tvLxdh.setText(result.getString("sales_mobile"));
                                tvKssj.setText(result.getString("popularize_begin_time"));
                                tvTgzq.setText(result.getString("popularize_period"));
                                tvDksl.setText(result.getString("leading_num"));
                                tvCjts.setText(result.getString("knockdown_num"));
                                tvSqt.setText(result.getString("popularize_others"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }


    /**
     * Both ids are registered on this one method, and the switch below chooses the behaviour by
     * the clicked view's id.
     */
    @OnClick({R.id.ll_follow_record, R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_follow_record:
                break;
        }
    }
}
