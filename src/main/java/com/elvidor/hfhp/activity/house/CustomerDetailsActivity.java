/*
 * Shows one customer's details and their per-building progress, and lets the user push a row to
 * its next step or repeat a step. onCreate reads the customer name and phone from the intent, and
 * loadData fetches the detail and fills the header and list. The adapter calls back into click
 * with the tapped row's index, and click chooses apply or aginapply from that row's step and
 * status codes. Some steps first open SelectHouseTypeActivity, and onActivityResult finishes them.
 * Both request methods read shared fields that are set just before the call, and both reload the
 * detail on success.
 */
package com.elvidor.hfhp.activity.house;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.CustomerDetailsAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.CustomerDetailsEntity;
import com.elvidor.hfhp.util.DialogMaker;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.mListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CustomerDetailsActivity extends BaseActivity implements CustomerDetailsAdapter.Callback {
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_name)
    TextView tvName;
    @Bind(R.id.tv_phone)
    TextView tvPhone;
    @Bind(R.id.iv_phone)
    ImageView ivPhone;
    @Bind(R.id.tv_gfyx)
    TextView tvGfyx;
    @Bind(R.id.rl_xzyxlp)
    RelativeLayout rlXzyxlp;
    /**
     * Looked up by id rather than through the binder, so unbind does not clear it.
     */
    private mListView lv;
    private String name = "";
    private String phone = "";
    /**
     * item_id, type, kehu_huxing and rengou_money are the request state for apply. click and
     * onActivityResult set them just before a call, and they keep their values between taps.
     */
    private String item_id = "";
    private String type = "";
    private String kehu_huxing = "";
    private String rengou_money = "";
    /**
     * Step code for aginapply only, kept apart from type so each endpoint reads its own value.
     */
    private String againtype = "";
    private String kehu_mobile = "";
    private String kehu_name = "";
    private String sex = "";
    /**
     * Rows from the last successful detail load. click indexes into it by the tapped view's tag,
     * so it must be loaded before any row tap.
     */
    private List<CustomerDetailsEntity.ResultBean.ListBeanX> mdata;
    private int postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_customerdetails_activity);
        ButterKnife.bind(this);
        lv = (mListView) findViewById(R.id.lv);
        // getStringExtra returns null when the extra is absent, and that value goes straight into
        // the query map.
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        loadData();
    }

    /**
     * Queries the detail endpoint with the stored user and company ids plus the customer name and
     * phone. A reply with code "200" refreshes the header texts and replaces mdata and the
     * adapter.
     */
    private void loadData() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("kehu_name", name);
        map.put("kehu_mobile", phone);
        OkHttpUtils.get()
                .url("http://app.sample-estate.example/apis/room/build/client-detail")
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                JSONObject root;
                try {
                    // A body that is not valid JSON is logged and dropped, and the screen keeps
                    // its earlier contents.
                    root = JSONObject.parseObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // Only code "200" updates the screen. Any other code, or a missing one, leaves it
                // unchanged.
                if (root != null && "200".equals(root.getString("code"))) {
                    try {
                        JSONObject object = JSONObject.parseObject(response).getJSONObject("result");
                        kehu_name = object.getString("kehu_name");
                        tvName.setText(kehu_name);
                        kehu_mobile = object.getString("kehu_mobile");
                        tvPhone.setText(kehu_mobile);
                        tvGfyx.setText(object.getString("yixiang"));
                        // list is read as raw JSON text and parsed into row entities. The new
                        // adapter gets this activity as its callback, so row taps come back to
                        // click.
                        String list = object.getString("list");
                        sex = object.getString("sex");
                        mdata = JSON.parseArray(list, CustomerDetailsEntity.ResultBean.ListBeanX.class);
                        CustomerDetailsAdapter adapter = new CustomerDetailsAdapter(context, mdata, CustomerDetailsActivity.this);
                        lv.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the current item_id, type, kehu_huxing and rengou_money to the next-step endpoint. On
     * code "200" it shows a success toast and calls loadData, so the list shows the new step.
     */
    private void apply() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("item_id", item_id);
        map.put("type", type);
        map.put("kehu_huxing", kehu_huxing);
        map.put("rengou_money", rengou_money);
        OkHttpUtils.get()
                .url("http://app.sample-estate.example/apis/room/build/client-next")
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    try {
                        ToastUtil.showToast(context, "申请成功", Toast.LENGTH_SHORT);
                        loadData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Same request shape as apply, but it sends againtype as type and uses a different endpoint.
     * On success it shows the server's message and then reloads the detail.
     */
    private void aginapply() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("item_id", item_id);
        map.put("type", againtype);
        map.put("kehu_huxing", kehu_huxing);
        map.put("rengou_money", rengou_money);
        OkHttpUtils.get()
                .url("http://app.sample-estate.example/apis/room/build/client-again")
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                String code = JSONObject.parseObject(response).getString("code");
                String message = JSONObject.parseObject(response).getString("message");
                if (code.equals("200")) {
                    try {
                        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
                        loadData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Adapter callback for taps inside a list row.
     */
    @Override
    public void click(View v) {
        switch (v.getId()) {
            case R.id.tv_state:
                // Row views carry their list index as the tag, and the cast expects an Integer.
                postion = (int) v.getTag();
                String kehu_step = mdata.get(postion).getKehu_step();
                item_id = mdata.get(postion).getKehu_id();
                String baobei_status = mdata.get(postion).getBaobei_status();
                String kanfang_status = mdata.get(postion).getKanfang_status();
                String rengou_status = mdata.get(postion).getRengou_status();
                String jieyong_status = mdata.get(postion).getJieyong_status();
                // Example: kehu_step "1" with baobei_status "1" sends type "2" through apply,
                // while baobei_status "2" sends againtype "1" through aginapply. Status values
                // other than the ones tested do nothing.
                if (kehu_step.equals("1")) {
                    if (baobei_status.equals("1")) {
                        type = "2";
                        apply();
                    } else if (baobei_status.equals("2")) {
                        againtype = "1";
                        aginapply();
                    }
                } else if (kehu_step.equals("2")) {
                    // This step needs a house type and amount first, so it opens the selector
                    // under request 200, and apply runs later from onActivityResult.
                    if (kanfang_status.equals("1")) {
                        Intent intent = new Intent(context, SelectHouseTypeActivity.class);
                        intent.putExtra("build_id", mdata.get(postion).getBuild_id());
                        startActivityForResult(intent, 200);
                        // Set after the launch. onActivityResult for request 200 sets type to "3"
                        // again before calling apply.
                        type = "3";
                    } else if (kanfang_status.equals("2")) {
                        againtype = "2";
                        aginapply();
                    }
                } else if (kehu_step.equals("3")) {
                    if (rengou_status.equals("1")) {
                        type = "4";
                        apply();
                    } else if (rengou_status.equals("2")) {
                        // Also goes through the selector, under request 100, which ends in
                        // aginapply with againtype "3".
                        Intent intent = new Intent(context, SelectHouseTypeActivity.class);
                        intent.putExtra("build_id", mdata.get(postion).getBuild_id());
                        startActivityForResult(intent, 100);
                    }
                } else if (kehu_step.equals("4")) {
                    // At step 4 only status "2" triggers a request.
                    if (jieyong_status.equals("2")) {
                        againtype = "4";
                        aginapply();
                    }
                }
                break;
            // tv_del taps are accepted but do nothing.
            case R.id.tv_del:
                break;
        }
    }


    /**
     * resultCode is ignored, and only a non-null data intent sends a request. item_id still holds
     * the row chosen in click.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (data != null) {
                    // These values stay in the fields afterwards and are reused by later apply or
                    // aginapply calls started from click.
                    kehu_huxing = data.getStringExtra("kehu_huxing");
                    rengou_money = data.getStringExtra("rengou_money");
                    againtype = "3";
                    aginapply();
                }
                break;
            case 200:
                if (data != null) {
                    kehu_huxing = data.getStringExtra("kehu_huxing");
                    rengou_money = data.getStringExtra("rengou_money");
                    type = "3";
                    apply();
                }
                break;
        }
    }

    /**
     * Handles the header views the view binder attaches to this method.
     */
    @OnClick({R.id.rl_back,R.id.iv_phone,R.id.rl_xzyxlp})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_phone:
                // Position 1 is the second button and opens the dialer prefilled with kehu_mobile
                // from the last load. ACTION_DIAL only fills in the number and does not place the
                // call. Position 0 does nothing in this callback.
                showAlertDialog("确定拨打电话吗", "电话号码为：" + kehu_mobile, new String[]{"取消", "确定"},
                        true, new DialogMaker.DialogCallBack() {
                            @Override
                            public void onButtonClicked(Dialog dialog, int position, Object tag) {
                                switch (position) {
                                    case 1:
                                        Uri telUri = Uri.parse("tel:" + kehu_mobile);
                                        Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
                                        startActivity(intent);
                                        break;
                                }

                            }

                            @Override
                            public void onCancelDialog(Dialog dialog, Object tag) {
                                dialog.dismiss();
                            }
                        }, true, null);
                break;
            case R.id.rl_xzyxlp:
                // Passes the loaded customer's name, mobile and sex, plus flag "2". Before a
                // detail load succeeds these fields hold their empty initial values.
                Intent intent = new Intent(context, CustomerReportActivity.class);
                intent.putExtra("kehu_name", kehu_name);
                intent.putExtra("kehu_mobile", kehu_mobile);
                intent.putExtra("sex", sex);
                intent.putExtra("flag", "2");
                startActivity(intent);
                break;
        }
    }
}
