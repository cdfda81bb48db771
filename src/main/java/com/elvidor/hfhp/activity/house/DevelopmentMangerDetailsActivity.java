/*
 * Shows the details of one record whose id arrives in the "id" extra from the list screen.
 * onCreate binds the views, reads the id and calls loadData once, and a successful response fills
 * each text view from a fixed key of the result object. The back view finishes the activity. The
 * follow-record view opens FollowDetailsActivity with the same id and a flag of "2".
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

public class DevelopmentMangerDetailsActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_xh)
    TextView tvXh;
    @Bind(R.id.tv_ksrq)
    TextView tvKsrq;
    @Bind(R.id.tv_kfs)
    TextView tvKfs;
    @Bind(R.id.tv_kflp)
    TextView tvKflp;
    @Bind(R.id.tv_zjzmj)
    TextView tvZjzmj;
    @Bind(R.id.tv_tdxz)
    TextView tvTdxz;
    @Bind(R.id.tv_rjl)
    TextView tvRjl;
    @Bind(R.id.tv_kfts)
    TextView tvKfts;
    @Bind(R.id.tv_zxdtmj)
    TextView tvZxdtmj;
    @Bind(R.id.tv_zddtmj)
    TextView tvZddtmj;
    @Bind(R.id.tv_jj)
    TextView tvJj;
    @Bind(R.id.tv_kfdz)
    TextView tvKfdz;
    @Bind(R.id.tv_lxr)
    TextView tvLxr;
    @Bind(R.id.tv_zw)
    TextView tvZw;
    @Bind(R.id.tv_dh)
    TextView tvDh;
    @Bind(R.id.tv_tzr)
    TextView tvTzr;
    @Bind(R.id.ll_follow_record)
    LinearLayout llFollowRecord;

    /**
     * Replaced in onCreate by the intent extra; it is both the request parameter and the id passed
     * on to the follow-record screen.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developmentmangerdetails);
        ButterKnife.bind(this);
        // The id must be read before loadData, which puts it into the request parameters.
        id = getIntent().getStringExtra("id");
        loadData();
    }

    private void loadData() {
        // The wait dialog is dismissed at the start of both callbacks.
        showWaitDialog("加载中...", true, null);
        Map<String, String> data = new HashMap<String, String>();
        data.put("company_id", SharedPrefUtil.getCompID());
        data.put("user_id", SharedPrefUtil.getUserID());
        data.put("id", id);
        OkHttpUtils.get().params(data).url("http://api.example/apis/room/kuo-zhan/kuozhan-detail").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the user sees only a toast, and the text views stay unfilled.
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                // A code other than "200" leaves the views untouched and shows no message.
                String json = JSONObject.parseObject(response).getString("code");
                if (json.equals("200")) {
                    try {
                        // The fields are set in order, so an exception partway through leaves the
                        // earlier views filled and the later ones unset.
                        JSONObject item = JSONObject.parseObject(response).getJSONObject("result");
                        tvXh.setText(item.getString("xuhao"));
                        tvKsrq.setText(item.getString("kaishi_time"));
                        tvKfs.setText(item.getString("kaifashang"));
                        tvKflp.setText(item.getString("kaifaloupan"));
                        tvZjzmj.setText(item.getString("jianzhu_area"));
                        tvTdxz.setText(item.getString("tudi_xingzhi"));
                        tvRjl.setText(item.getString("rongjilv"));
                        tvKfts.setText(item.getString("kaifa_taoshu"));
                        tvZxdtmj.setText(item.getString("zuixiao_area"));
                        tvZddtmj.setText(item.getString("zuida_area"));
                        tvJj.setText(item.getString("junjia"));
                        tvKfdz.setText(item.getString("kaifa_dizhi"));
                        tvLxr.setText(item.getString("lianxiren"));
                        tvZw.setText(item.getString("zhiwei"));
                        tvDh.setText(item.getString("dianhua"));
                        tvTzr.setText(item.getString("kuozhanren"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @OnClick({R.id.rl_back, R.id.ll_follow_record})
    public void onClick(View view) {
        // One method serves both clickable views, so the view id picks the action.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_follow_record:
                Intent intent = new Intent(context,FollowDetailsActivity.class);
                intent.putExtra("id",id);
                // Sends the fixed flag "2" together with the record id.
                intent.putExtra("flag","2");
                startActivity(intent);
                break;
        }
    }
}
