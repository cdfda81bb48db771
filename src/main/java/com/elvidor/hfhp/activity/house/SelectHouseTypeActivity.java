/*
 * Lets the user pick a house type for one building and enter an amount, then hands both back to
 * the caller. onCreate reads build_id and starts loadHouseType, whose GET response fills mdata,
 * the adapter and the list. Tapping a row opens showDialog with that row's id, and confirming the
 * dialog sets RESULT_OK with the id and amount and finishes. The row click listener is attached
 * only after a successful response, so no row can be picked before data arrives.
 */
package com.elvidor.hfhp.activity.house;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.elvidor.hfhp.activity.adapter.SelectHouseTypeAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.HouseTypeEntity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 选择户型
 */
public class SelectHouseTypeActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    /**
     * Rows returned by the server; the adapter and the click listener both index this same list,
     * so a row position maps straight to its entry.
     */
    private List<HouseTypeEntity.ResultBean> mdata;
    private SelectHouseTypeAdapter adapter;
    private String build_id = "";
    /**
     * Amount input found inside the dialog layout; reassigned each time showDialog runs, so it
     * points at the most recently opened dialog.
     */
    private EditText et_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_selecthousetype_activity);
        ButterKnife.bind(this);

        // Null if the starting intent carried no build_id extra; the value is sent as-is in the
        // request.
        build_id = getIntent().getStringExtra("build_id");
        loadHouseType();

    }

    //获取所有房户型
    private void loadHouseType() {
        //加载进度
        showWaitDialog("加载中...", true, null);
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("user_id", SharedPrefUtil.getUserID());
        parms.put("company_id", SharedPrefUtil.getCompID());
        parms.put("build_id", build_id);
        OkHttpUtils.get().url("http://app.example/apis/room/build/huxing-list").params(parms).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                // The wait dialog closes before parsing, so it also goes away when the code is not
                // 200, in which case nothing else on screen changes.
                dismissDialog();
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    try {
                        //获取返回数据
                        String result = JSONObject.parseObject(response).getString("result");
                        mdata = JSON.parseArray(result, HouseTypeEntity.ResultBean.class);
                        // An empty array shows the empty-state layout and hides the list,
                        // otherwise the reverse; in both cases the adapter is still set.
                        if (mdata.size() == 0) {
                            llEmpty.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        } else {
                            llEmpty.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }
                        adapter = new SelectHouseTypeAdapter(context, mdata);
                        lv.setAdapter(adapter);

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Example: tapping the third row (position 2) takes the id of
                                // mdata.get(2).
                                String kehu_huxing = mdata.get(position).getId();

                                //对话框
                                showDialog(kehu_huxing);
                            }
                        });
                    } catch (Exception e) {
                        // Parsing or view errors here are only printed, leaving the list as it
                        // was.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showDialog(final String kehu_huxing) {
        // The dialog is shown first; only then is its window's content swapped for the custom
        // layout, which the lookups below search.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).create();
        EditText editText = new EditText(this);
        dialog.setView(editText);
        //显示
        dialog.show();
        //基本设置
        Window win = dialog.getWindow();
        win.setContentView(R.layout.activity_je_dialog);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        //弹出动画
        win.setWindowAnimations(R.style.AnimBottom);
        //成交
        final TextView tv_comit = (TextView) win.findViewById(R.id.tv_comit);
        //金额
        et_nickname = (EditText) win.findViewById(R.id.et_nickname);
        //取消
        TextView tv_cancel = (TextView) win.findViewById(R.id.tv_cancel);

        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //成交
        tv_comit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check uses the raw text but the trimmed text is returned; for input " 500 "
                // the caller receives "500".
                if (StringUtils.notBlank(et_nickname.getText().toString())) {
                    dialog.dismiss();

                    //返回
                    Intent intent = new Intent();
                    //户型id
                    intent.putExtra("kehu_huxing", kehu_huxing);
                    //认购金额
                    intent.putExtra("rengou_money", et_nickname.getText().toString().trim());

                    // Results go back through setResult before finish, so the caller sees
                    // kehu_huxing and rengou_money only if it started this screen for a result.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // A blank amount keeps the dialog open so the user can correct it.
                    ToastUtil.showToast(context, "认购金额不能为空", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Reached through the view binder's listener on the back bar; closes without setting a result.
     */
    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }
}
