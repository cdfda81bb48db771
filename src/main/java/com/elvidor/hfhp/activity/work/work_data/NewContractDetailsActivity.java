/*
 * Lists the new contracts for a department or user over a period. onCreate reads the filter extras
 * and calls getData, which sends them with the signed-in user and company ids to the contract list
 * endpoint. When the response has code "200", the result array becomes
 * NewContractDetailsEntity.ResultBean items for NewContractDetailsAdapter. The header row and the
 * no-data view are switched according to whether the list is empty. Tapping a row opens
 * ContractDetailNewActivity with that row's contract id, and the back button finishes the
 * activity.
 */
package com.elvidor.hfhp.activity.work.work_data;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.contract.ContractDetailNewActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/*
新增合同
 */
public class NewContractDetailsActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.ll_title)
    LinearLayout llTitle;
    @Bind(R.id.ll_noData)
    LinearLayout llNoData;

    /**
     * getInt yields 0 when the "time" extra is absent, and that 0 is sent as month_or_day.
     */
    private int time;//按月或按日
    private String depart_id;//部门id
    private String to_user_id;//目标用户id
    /**
     * Sent to the server under the key "time", separate from the int field time.
     */
    private String data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_newcontractdetails_activity);
        // Must follow setContentView, since binding looks the ids up in the current layout.
        ButterKnife.bind(this);
        // The caller supplies all four extras; any missing string extra becomes null and goes into
        // the request map as is.
        Bundle bundle = getIntent().getExtras();
        time = bundle.getInt("time");
        depart_id = bundle.getString("depart_id");
        to_user_id = bundle.getString("to_user_id");
        data = bundle.getString("data");
        getData();
    }

    private void getData() {
        // Dismissed in both callbacks, so the dialog stays up until the request fails or returns.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "加载中");
        Map<String,String> mapParse = new HashMap<>();
        mapParse.put("user_id", SharedPrefUtil.getUserID());
        mapParse.put("company_id",SharedPrefUtil.getCompID());
        mapParse.put("time",data);
        mapParse.put("depart_id",depart_id);
        mapParse.put("to_user_id",to_user_id);
        // The int flag becomes text because the parameter map holds only Strings, for example 1
        // becomes "1".
        mapParse.put("month_or_day",time+"");
        OkHttpUtils.get().url("https://app.crm-board.example/apis/data-board/contanct-list")
                .params(mapParse).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("请检查网络");
                dialog.dismiss();
            }
            @Override
            public void onResponse(String response, int id) {
                // Dismissed before the code check, so a non-"200" response still closes the
                // dialog.
                dialog.dismiss();
                // Any code other than "200" leaves the screen unchanged, with no message shown.
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    // The response is parsed again to pull out "result", and fastjson maps each
                    // element onto a ResultBean.
                    final List<NewContractDetailsEntity.ResultBean> resultBean = JSON.parseArray(JSONObject.parseObject(response).getString("result"), NewContractDetailsEntity.ResultBean.class);
                    lv.setAdapter(new NewContractDetailsAdapter(NewContractDetailsActivity.this,resultBean));
                    // Example: an empty result hides the header and shows the no-data view; a
                    // non-empty one shows the header and hides the no-data view.
                    if (resultBean.size()==0){
                        llTitle.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }else {
                        llTitle.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                    }
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent(NewContractDetailsActivity.this,ContractDetailNewActivity.class);
                            // The detail screen receives the id under "item_id", taken from the
                            // list element at the clicked position.
                            intent.putExtra("item_id",resultBean.get(i).getContanct_id());
                            startActivity(intent);
                        }
                    });
                }

            }
        });
    }

    @OnClick(R.id.rl_back)
    public void onClick() {
        finish();
    }
}
