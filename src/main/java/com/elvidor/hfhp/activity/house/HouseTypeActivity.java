/*
 * Lists the house types of one building, as returned by the server, and shows an empty placeholder
 * when there are none. The list reloads in onResume, so it refreshes each time the screen comes
 * back, including after AddHouseTypeActivity closes. A click reported through the adapter's
 * Callback stores the row index in postion and opens a bottom sheet. Its edit action passes that
 * row's fields to AddHouseTypeActivity. Its delete action sends the row's id and, on success,
 * removes that same index from mdata. The tag and build_id extras are forced to non-null strings
 * and forwarded both to the list request and to the add screen.
 */
package com.elvidor.hfhp.activity.house;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.HouseTypeEntity;
import com.elvidor.hfhp.adapter.HouseTypeAdapter;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.picktime.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HouseTypeActivity extends BaseActivity implements HouseTypeAdapter.Callback {
    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_add)
    TextView tvAdd;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    /**
     * adapter and mdata are replaced together on each successful load; mdata is the list the
     * adapter shows and the list postion indexes into.
     */
    private HouseTypeAdapter adapter;
    private List<HouseTypeEntity.ResultBean> mdata;
    /**
     * Both fields start empty and are reset to empty in onCreate when the extra is missing or
     * blank, so the request map never holds null for them.
     */
    private String tag = "";
    private String build_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_housetype_activity);
        ButterKnife.bind(this);
        tag = getIntent().getStringExtra("tag");
        build_id = getIntent().getStringExtra("build_id");
        // getStringExtra gives null when the extra is absent; replacing blank values with an empty
        // string keeps the query parameters and forwarded extras non-null.
        if (StringUtils.isBlank(tag)) {
            tag = "";
        }
        if (StringUtils.isBlank(build_id)) {
            build_id = "";
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that returning from the add or edit screen
        // fetches the list again.
        loadHouseType();
    }

    /**
     * Sends user, company, building and tag as GET parameters and rebuilds the adapter from the
     * result array; a response code other than 200 leaves the current list and placeholder as they
     * were.
     */
    private void loadHouseType() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("build_id", build_id);
        map.put("tag",tag);
        OkHttpUtils
                .get()
                .params(map)
                .url("http://app.estate.example/apis/room/build/huxing-list")//接口
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        // The wait dialog opened at the start is closed on both the error path and
                        // the response path.
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissDialog();
                        String re = JSONObject.parseObject(response).getString("code");
                        if ("200".equals(re)) {
                            try {
                                String result = JSONObject.parseObject(response).getString("result");
                                mdata = JSON.parseArray(result, HouseTypeEntity.ResultBean.class);
                                // An empty result array, for example a building with zero house
                                // types, shows llEmpty and hides the list; any non-empty result
                                // does the reverse.
                                if (mdata.size() == 0) {
                                    llEmpty.setVisibility(View.VISIBLE);
                                    lv.setVisibility(View.GONE);
                                } else {
                                    llEmpty.setVisibility(View.GONE);
                                    lv.setVisibility(View.VISIBLE);
                                }
                                // A new adapter is built on every load, with this activity passed
                                // as the Callback that receives item clicks.
                                adapter = new HouseTypeAdapter(context, mdata, HouseTypeActivity.this);
                                lv.setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    //删除
    private void deleteHouseType(String huxingId) {
        // Sends the id of the row chosen in itemDialog; on success the row is removed from the
        // local list and the adapter refreshed, instead of reloading from the server.
        showWaitDialog("加载中...", true, null);
        Map<String, String> map = new HashMap<>();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id", SharedPrefUtil.getCompID());
        map.put("huxing_id", huxingId);
        OkHttpUtils
                .get()
                .params(map)
                .url("http://app.estate.example/apis/room/build/delete-huxing")//接口
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissDialog();
                        String re = JSONObject.parseObject(response).getString("code");
                        String message = JSONObject.parseObject(response).getString("message");
                        if ("200".equals(re)) {
                            try {
                                ToastUtil.showToast(context, "删除成功", Toast.LENGTH_SHORT);
                                // postion still holds the index set by the click that opened the
                                // dialog, and because it is an int, remove drops the element at
                                // that position; for example, tapping the third row sets postion
                                // to 2 and removes mdata element 2.
                                mdata.remove(postion);
                                adapter.refreshDatas(mdata);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (re.equals("400")) {
                            ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * These ids are also wired by the view binder, which calls this method through a debouncing
     * listener.
     */
    @OnClick({R.id.rl_back, R.id.tv_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add://添加
                // The add screen gets only tag and build_id here, while the edit path in
                // itemDialog sends huxing_id and the row's other fields instead.
                Intent intent = new Intent(context, AddHouseTypeActivity.class);
                intent.putExtra("tag",tag);
                intent.putExtra("build_id",build_id);
                startActivity(intent);
                break;
        }
    }

    /**
     * Index of the row last clicked; click sets it and both dialog actions read it, so it must be
     * set before itemDialog opens.
     */
    private int postion;

    @Override
    public void click(View v) {
        // The cast requires the adapter to have stored the row index as an Integer in the view's
        // tag; any other tag type throws here.
        postion = (int) v.getTag();
        itemDialog();
    }

    private void itemDialog() {
        // Showing the dialog first lets its window attributes and content be replaced afterwards;
        // bottom gravity with full screen width places it as a sheet along the bottom edge.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_style).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DateUtils.getScreenWidth(context);
        window.setAttributes(lp);
        // The dialog_img_photo layout is reused, and its two text items are relabelled as edit and
        // delete just below.
        window.setContentView(R.layout.dialog_img_photo);
        ((TextView) window.findViewById(R.id.tv_1)).setText("编辑");
        ((TextView) window.findViewById(R.id.tv_2)).setText("删除");
        window.findViewById(R.id.tv_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(context, AddHouseTypeActivity.class);
                // Every extra is read from mdata at postion, the same row the delete action would
                // use.
                intent.putExtra("huxing_id", mdata.get(postion).getId());
                intent.putExtra("huxing_name", mdata.get(postion).getHuxing_name());
                intent.putExtra("huxing_type", mdata.get(postion).getHuxing_type());
                intent.putExtra("huxing_area", mdata.get(postion).getHuxing_area());
                intent.putExtra("huxing_money", mdata.get(postion).getHuxing_money());
                intent.putExtra("huxing_count", mdata.get(postion).getHuxing_count());
                intent.putExtra("huxing_img", mdata.get(postion).getHuxing_img());
                startActivity(intent);
            }
        });
        window.findViewById(R.id.tv_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The id is read before the request is sent; the list index used to remove the row
                // afterwards is postion, not this id.
                String huxingId = mdata.get(postion).getId();
                deleteHouseType(huxingId);
            }
        });
        ((TextView) window.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; postion keeps its value until the next click.
                dialog.dismiss();
            }
        });
    }
}
