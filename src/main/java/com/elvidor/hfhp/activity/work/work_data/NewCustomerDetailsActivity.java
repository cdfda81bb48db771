/*
 * Shows the customer rows for one time value, department and user, taking those filters from its
 * intent extras. onCreate reads the extras and then calls getData. The reply callback fills the
 * ListView through NewCustomerDetailsAdapter, switches between the column header and the no-data
 * panel, and sets a row click that opens PersonalCustromDetailActivity for that row. A progress
 * dialog stays up from the request until either callback runs.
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
import com.elvidor.hfhp.activity.work.customer.PersonalCustromDetailActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class NewCustomerDetailsActivity extends BaseActivity {

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.ll_title)
    LinearLayout llTitle;
    @Bind(R.id.ll_noData)
    LinearLayout llNoData;

    /**
     * Sent as month_or_day. The string field data is what goes out under the key time.
     */
    private int time;
    private String depart_id;
    private String to_user_id;
    private String data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_newcustomerdetails_activity);
        ButterKnife.bind(this);
        // getInt yields 0 when "time" is absent, and getString yields null for the missing string
        // keys. A starter that sends no extras at all leaves bundle null.
        Bundle bundle = getIntent().getExtras();
        time = bundle.getInt("time");
        depart_id = bundle.getString("depart_id");
        to_user_id = bundle.getString("to_user_id");
        data = bundle.getString("data");
        // Must follow ButterKnife.bind, because the reply callback writes to lv, llTitle and
        // llNoData.
        getData();
    }

    private void getData(){
        final ProgressDialog dialog = ProgressDialog.show(this,"","加载中");
        Map map = new HashMap();
        map.put("user_id", SharedPrefUtil.getUserID());
        map.put("company_id",SharedPrefUtil.getCompID());

        map.put("time",data);
        map.put("depart_id",depart_id);
        map.put("to_user_id",to_user_id);
        // Turns the int into text, for example 1 into "1", because the params map is passed on as
        // string to string.
        map.put("month_or_day",time+"");
        // Both callbacks dismiss the dialog, so it closes whether the request succeeds or fails.
        OkHttpUtils.get().url("http://app.crm.example/apis/data-board/custorm-list").params((Map<String, String>) map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                toast("请检查网络");
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.dismiss();
                // getString turns a numeric 200 into "200", so either JSON form matches. Any other
                // code leaves the screen as laid out and shows no message.
                if (JSONObject.parseObject(response).getString("code").equals("200")){
                    // Kept final because the click listener below captures it. Positions clicked
                    // in the list index this same list that the adapter shows.
                    final List<NewContractDetailsEntity.ResultBean> resultBeen = JSON.parseArray(JSONObject.parseObject(response).getString("result"),NewContractDetailsEntity.ResultBean.class);
                    lv.setAdapter(new NewCustomerDetailsAdapter(NewCustomerDetailsActivity.this,resultBeen));
                    // An empty list hides the column header and shows the no-data panel. Otherwise
                    // the header shows and the panel hides.
                    if (resultBeen.size() == 0){
                        llTitle.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }else {
                        llTitle.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                    }
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent(NewCustomerDetailsActivity.this, PersonalCustromDetailActivity.class);
                            // Position i indexes resultBeen directly, which holds while the list
                            // has no header views.
                            intent.putExtra("customer_id",resultBeen.get(i).getCustorm_id());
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
