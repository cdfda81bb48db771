/*
 * Shows a staff ranking for one site. It loads once in onCreate and again each time a time filter
 * is picked. The filter dialog stores the picked entry's index in time and calls loadData.
 * loadData sends site and time with the user and company ids, rebuilds the adapter from the
 * result, and toggles the empty placeholder. Tapping a ranked row opens SalesDetailActivity with
 * that row's sale_user_id.
 */
package com.elvidor.hfhp.activity.house;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import com.elvidor.hfhp.activity.adapter.PersonnalRankAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.RanklistEntity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.ToastUtil;
import com.elvidor.hfhp.view.picktime.DateUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PersonnalRankActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    @Bind(R.id.tv_serch)
    TextView tvSerch;
    private PersonnalRankAdapter adapter;
    private List<RanklistEntity.ResultBean> mdata;
    /**
     * site_id comes from the launching intent; time is the index of the selected filter entry and
     * stays 0, the first entry, until the user picks another.
     */
    private String site_id="";
    private int time=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personnalrank_activity);
        ButterKnife.bind(this);
        site_id = getIntent().getStringExtra("site_id");
        // Loading only here, not in onResume, means the ranking is fetched again only when a
        // filter is picked.
        loadData();
    }

    private void loadData() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("site_id", site_id);
        // time is sent as a decimal string; for example, picking the fourth filter entry sends
        // "3".
        params.put("time", time+"");
        OkHttpUtils
                .get()
                .params(params)
                .url("http://app.estate.example/apis/room/build/staff-rank")//接口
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
                        // Any code other than 200 is ignored, so the previous list and placeholder
                        // stay on screen.
                        if ("200".equals(re)) {
                            try {
                                String result = JSONObject.parseObject(response).getString("result");
                                mdata = JSON.parseArray(result, RanklistEntity.ResultBean.class);
                                // A new adapter and a new item listener are attached on every
                                // successful load.
                                adapter = new PersonnalRankAdapter(context, mdata);
                                lv.setAdapter(adapter);
                                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent = new Intent(context, SalesDetailActivity.class);
                                        // The listener reads mdata at click time, so it always
                                        // uses the list from the latest successful load.
                                        intent.putExtra("sale_user_id",mdata.get(position).getSale_user_id());
                                        startActivity(intent);

                                    }
                                });
                                // An empty result shows llEmpty and hides the list; any non-empty
                                // result does the reverse.
                                if (mdata.size() == 0) {
                                    llEmpty.setVisibility(View.VISIBLE);
                                    lv.setVisibility(View.GONE);
                                } else {
                                    llEmpty.setVisibility(View.GONE);
                                    lv.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.rl_back, R.id.tv_serch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_serch://查询
                showDialog();
                break;
        }
    }

    //显示dialog
    public void showDialog() {

        // The dialog is shown before its window is adjusted so the attributes and content can be
        // replaced; bottom gravity and full screen width place it along the bottom edge.
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.dialog_style).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DateUtils.getScreenWidth(context);
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_def_list);
        ((TextView) window.findViewById(R.id.tv_title)).setText("筛选条件");
        // The order of these labels defines the time values, because the tapped label's array
        // index is what gets sent.
        String[] ss={ "全部", "最近一周", "最近一个月", "最近三个月","最近半年","一年以内","一年以前"};
        ListView listView = (ListView) window.findViewById(R.id.lv);
        ListAdapter adaper = new ArrayAdapter<String>(context, R.layout.dialog_def_list_item,R.id.tv_name, ss);
        listView.setAdapter(adaper);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // time is set before loadData so the request carries the new index; for example,
                // tapping the second label sends time "1".
                time=position;
                loadData();
                dialog.dismiss();
            }
        });
        ((TextView) window.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves time unchanged and sends no request.
                dialog.dismiss();
            }
        });
    }
}
