/*
 * Shows the follow records for one customer in a vertical list, fetched from one of three server
 * lists chosen by the flag extra ("0", "1" or "2"). Each load sends the id extra as a query
 * parameter, checks the reply's code and parses its result array. It then installs a new adapter
 * of the matching kind and swaps the list for the empty-state layout when the array is empty.
 * Tapping write-follow opens WriteFollowActivity with the same id and flag under request code 200,
 * 201 or 202, and a return with result code 100 reloads the list for that code. With any other
 * flag nothing is loaded and the write button starts nothing.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.FollowDetailsAdapter0;
import com.elvidor.hfhp.activity.adapter.FollowDetailsAdapter1;
import com.elvidor.hfhp.activity.adapter.FollowDetailsAdapter2;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.FollowDetailsEntity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.FollowDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FollowDetailsActivity extends BaseActivity {



    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.ll_write_follow)
    LinearLayout llWriteFollow;
    @Bind(R.id.ll_noData)
    LinearLayout llNoData;
    private FollowDetailsAdapter0 adapter0;
    private FollowDetailsAdapter1 adapter1;
    private FollowDetailsAdapter2 adapter2;
    private RecyclerView lv;
    /**
     * id and flag are read from the intent in onCreate and reused when opening
     * WriteFollowActivity, so they stay fixed for the screen's life; a missing extra leaves them
     * null rather than the empty default.
     */
    private String id="";
    private String flag="";
    /**
     * Replaced wholesale by each successful load rather than appended to.
     */
    private List<FollowDetailsEntity.ResultBean> mdatas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followdetails);
        ButterKnife.bind(this);
        lv = (RecyclerView)findViewById(R.id.lv);
        id=getIntent().getStringExtra("id");
        flag=getIntent().getStringExtra("flag");
        // The layout manager and decoration are set once here; reloads only swap the adapter, so
        // the decoration is never added twice.
        lv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        lv.addItemDecoration(new FollowDecoration(context));
        // equals is called on the literal, so a null flag simply matches nothing and no request is
        // made.
        if ("0".equals(flag)){
            LoadData0();
        }else if ("1".equals(flag)){
            LoadData1();
        }else if ("2".equals(flag)){
            LoadData2();
        }
    }
    //二手跟进记录
    private void LoadData0() {
        showWaitDialog("加载中...", true, null);
        // This list is queried with the stored user and company ids plus the customer id sent as
        // kehu_id.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("kehu_id", id);
        GetBuilder builder = OkHttpUtils.get()
                .url("https://app.house-portal.example/apis/room/er-shou/follow-list")
                .params(map);
        // Inside these callbacks the name id is the int parameter, which hides the field of the
        // same name.
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The wait dialog is closed first in both callbacks, so it never stays up whatever
                // the reply holds.
                dismissDialog();
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                // A reply whose code is not "200" is dropped without a message: the dialog closes,
                // and the list and empty view keep their previous state.
                if (isSuccess(response)) {
                    try {
                        String result = JSONObject.parseObject(response).getString("result");
                        mdatas = JSON.parseArray(result, FollowDetailsEntity.ResultBean.class);
                        // A fresh adapter is built around the newly parsed list each time, so a
                        // reload after a written follow shows the new records.
                        adapter0 = new FollowDetailsAdapter0(context, mdatas);
                        lv.setAdapter(adapter0);
                        // After a good reply exactly one of the empty layout and the list is
                        // visible; an empty array shows llNoData.
                        if (mdatas.size() == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        } else {
                            llNoData.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    //直销跟进记录
    private void LoadData1() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        // Unlike the other two loaders, this one sends only the customer id.
        map.put("kehu_id", id);
        GetBuilder builder = OkHttpUtils.get()
                .url("https://app.house-portal.example/apis/room/zhi-xiao/kehu-follow-records")
                .params(map);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                if (isSuccess(response)) {
                    try {
                        String result = JSONObject.parseObject(response).getString("result");
                        mdatas = JSON.parseArray(result, FollowDetailsEntity.ResultBean.class);
                        adapter1 = new FollowDetailsAdapter1(context, mdatas);
                        lv.setAdapter(adapter1);
                        if (mdatas.size() == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        } else {
                            llNoData.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //拓展跟进记录
    private void LoadData2() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        // Here the id goes out as kuozhan_id rather than kehu_id, while the stored user and
        // company ids are sent as in LoadData0.
        map.put("kuozhan_id", id);
        Log.i("ccc",""+map);
        GetBuilder builder = OkHttpUtils.get()
                .url("https://app.house-portal.example/apis/room/kuo-zhan/follow-list")
                .params(map);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissDialog();
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                if (isSuccess(response)) {
                    try {
                        String result = JSONObject.parseObject(response).getString("result");
                        mdatas = JSON.parseArray(result, FollowDetailsEntity.ResultBean.class);
                        adapter2 = new FollowDetailsAdapter2(context, mdatas);
                        lv.setAdapter(adapter2);
                        if (mdatas.size() == 0) {
                            llNoData.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        } else {
                            llNoData.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns true only for a JSON object whose code field reads as the string "200", as with
     * {"code":"200"} or {"code":200}. A null or unparsable reply, or any other code, gives false.
     */
    private static boolean isSuccess(String response) {
        try {
            JSONObject obj = JSONObject.parseObject(response);
            return obj != null && "200".equals(obj.getString("code"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @OnClick({ R.id.rl_back, R.id.ll_write_follow})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_write_follow:
                Intent intent=new Intent(context,WriteFollowActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("flag",flag);
                // The request code records which list the new follow belongs to, so
                // onActivityResult can reload the same one; 200, 201 and 202 pair with flags "0",
                // "1" and "2".
                if ("0".equals(flag)){
                    startActivityForResult(intent,200);
                }else if ("1".equals(flag)){
                    startActivityForResult(intent,201);
                }else if ("2".equals(flag)){
                    startActivityForResult(intent,202);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only when the child returns result code 100, so cancelling or any other result
        // leaves the list as it was. For example, flag "2" opens the child with 202, and a return
        // of 100 calls LoadData2 again.
        if (resultCode==100){
            switch (requestCode){
                case 200:
                    LoadData0();
                    break;
                case 201:
                    LoadData1();
                    break;
                case 202:
                    LoadData2();
                    break;
            }
        }

    }
}
