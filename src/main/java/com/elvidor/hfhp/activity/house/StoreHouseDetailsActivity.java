/*
 * Shows one second-hand house record, read only. onCreate sets the layout, binds the views, takes
 * the record id from the launching intent and starts loadData. loadData sends an asynchronous GET
 * with the user, company and record ids, and shows a wait dialog until either callback runs. On a
 * "200" code it copies the fields of "result" into the text views one by one; any other reply
 * leaves them unchanged. The back bar closes the screen, and the follow-record row opens
 * FollowDetailsActivity.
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
 * @desc ：二手房-详情
 */
public class StoreHouseDetailsActivity extends BaseActivity {

    /**
     * The view fields are package-private so the binder class in the same package can assign them
     * in bind and null them in unbind.
     */
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_xh)
    TextView tvXh;
    @Bind(R.id.tv_slsj)
    TextView tvSlsj;
    @Bind(R.id.tv_xqmc)
    TextView tvXqmc;
    @Bind(R.id.tv_dzmph)
    TextView tvDzmph;
    @Bind(R.id.tv_fwlx)
    TextView tvFwlx;
    @Bind(R.id.tv_hx)
    TextView tvHx;
    @Bind(R.id.tv_jzmj)
    TextView tvJzmj;
    @Bind(R.id.tv_wyf)
    TextView tvWyf;
    @Bind(R.id.tv_yzxm)
    TextView tvYzxm;
    @Bind(R.id.tv_lxdh)
    TextView tvLxdh;
    @Bind(R.id.tv_cszj)
    TextView tvCszj;
    @Bind(R.id.tv_cs)
    TextView tvCs;
    @Bind(R.id.tv_qk)
    TextView tvQk;
    @Bind(R.id.tv_sj)
    TextView tvSj;
    @Bind(R.id.tv_cjj)
    TextView tvCjj;
    @Bind(R.id.tv_sfbgs)
    TextView tvSfbgs;
    @Bind(R.id.ll_follow_record)
    LinearLayout llFollowRecord;

    /**
     * The empty default is replaced in onCreate; when the intent has no "id" extra, getStringExtra
     * returns null and that null is what gets sent.
     */
    private String id = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storehousedetails);
        // Must follow setContentView, because binding looks views up in the inflated layout and
        // fails on any id it cannot find.
        ButterKnife.bind(this);
        id = getIntent().getStringExtra("id");
        // Runs after binding, because the response handler writes straight into the bound text
        // views.
        loadData();
    }

    /* 加载详情的数据 */
    private void loadData(){
        // The dialog is closed in both callbacks, so every completed request, failed or not,
        // removes it.
        showWaitDialog("加载中...",true,null);
        Map<String,String> map = new HashMap<>();
        // The two ids from SharedPrefUtil identify the signed-in user and company, and the record
        // id picks the house.
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id",SharedPrefUtil.getCompID());
        map.put("id", id);
        OkHttpUtils.get().params(map).url("http://app.example/apis/room/er-shou/fangyuan-detail").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                // Dismissed before any parsing, so a body that fails to parse still closes the
                // dialog.
                dismissDialog();
                try {
                    // If the body is not JSON, or has no "code" key, getString yields null and
                    // equals throws; the catch below absorbs either, leaving the views as they
                    // were.
                    if (JSONObject.parseObject(response)
                            .getString("code").equals("200")){
                        // If a call inside this block throws, the views filled before it keep their
                        // new text and the rest stay unchanged.
                        // The body is parsed a second time here.
                        JSONObject object = JSONObject.parseObject(response).getJSONObject("result");
                        // A key missing from "result" gives null from getString, which the
                        // TextView shows as empty text rather than failing.
                        tvXh.setText(object.getString("xuhao"));        // 序号
                        tvSlsj.setText(object.getString("shoulu_time"));  // 收录时间
                        tvXqmc.setText(object.getString("xiaoqu_name"));  // 小区名称
                        tvDzmph.setText(object.getString("dizhi_menpai"));// 地址门牌
                        tvFwlx.setText(object.getString("fangwu_type"));  // 房屋类型
                        tvHx.setText(object.getString("fang_ting_wei"));  // 户型
                        tvJzmj.setText(object.getString("jianzhu_area")); // 建筑面积
                        tvWyf.setText(object.getString("wuye_money"));    // 物业费
                        tvYzxm.setText(object.getString("yezhu_name"));   // 业主姓名
                        tvLxdh.setText(object.getString("lianxi_dianhua"));// 联系电话
                        tvCszj.setText(object.getString("chushou_zongjia"));// 出售总价
                        tvCs.setText(object.getString("cishu"));          // 次数
                        tvQk.setText(object.getString("qingkuang"));      // 情况
                        tvSj.setText(object.getString("shijian"));        // 时间
                        tvCjj.setText(object.getString("chengjiaojia"));  // 成交价
                        tvSfbgs.setText(object.getString("is_ben"));      // 是否本公司
                    }
                } catch (Exception e) {
                    // Every parse or view error ends here with only a stack trace and no message
                    // to the user.
                    e.printStackTrace();
                }
            }
        });
    }


    // 点击事件
    @OnClick({R.id.rl_back, R.id.ll_follow_record})
    public void onClick(View view) {
        // Ids not listed in the annotation never reach here, so the switch needs no default.
        switch (view.getId()){
            case R.id.rl_back:  // 返回
                finish();
                break;
            case R.id.ll_follow_record:  // 跟进记录
                // The intent carries no extras, so the opened screen receives no record id from
                // here.
                startActivity(new Intent(context,FollowDetailsActivity.class));
                break;
        }
    }

}
