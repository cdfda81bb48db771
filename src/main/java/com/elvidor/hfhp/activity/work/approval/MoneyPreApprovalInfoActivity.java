/*
 * Shows the detail of one cash advance request and lets the approver agree or disagree with it.
 * onCreate reads the ids passed in the intent, and load() fetches the detail from the
 * cash-advance-detail endpoint. setData fills the header fields, stores the overall status and
 * builds the approver list that MyAdapter draws. The agree and disagree buttons open
 * ApprovalOpinionActivity01 with request code 200, and a RESULT_OK reply makes this screen finish
 * with RESULT_OK too.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *
 * 现金预支申请详情
 *
 */
public class MoneyPreApprovalInfoActivity extends BaseActivity implements View.OnClickListener {
    MyAdapter adapter;
    /**
     * Record id and work_user_id from the intent, sent by load(); work_id and work_name are only
     * forwarded to the opinion screen.
     */
    String id = "";
    String work_id = "";
    String work_name = "";
    String work_user_id = "";
    private LinearLayout ll_goback;
    private TextView tv_date, tv_state, tv_approvalPerson, tv_applyPerson, tv_type, tv_dec, tv_money, tv_BackDate;
    private ImageView img_state, img_photo01, img_photo02, img_photo03;
    private mListView listView;
    private TextView tv_title;
    /**
     * Replaced by the list parsed in setData; the adapter reads its size to place the connector
     * lines between rows.
     */
    private List<Item> mList = new ArrayList<>();
    /**
     * Overall request status from the server, cached so that MyAdapter can colour every row by it.
     */
    String status = "";

    /**
     * The extras are read before load() is called, because the request sends id and work_user_id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        work_id = getIntent().getStringExtra("work_id");
        work_name = getIntent().getStringExtra("work_name");
        work_user_id = getIntent().getStringExtra("work_user_id");
        setContentView(R.layout.activity_money_pre_info);
        initView();
        load();
    }

    private void initView() {
        doTitle();
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_BackDate = (TextView) findViewById(R.id.tv_BackDate);
        img_state = (ImageView) findViewById(R.id.img_state);

        listView = (mListView) findViewById(R.id.lv);
        listView.setFocusable(false);
        img_photo01 = (ImageView) findViewById(R.id.img_photo01);
        img_photo02 = (ImageView) findViewById(R.id.img_photo02);
        img_photo03 = (ImageView) findViewById(R.id.img_photo03);

        // Agree and disagree differ only in flag, "1" for agree and "0" for disagree; both use
        // request code 200, which onActivityResult handles.
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoneyPreApprovalInfoActivity.this, ApprovalOpinionActivity01.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoneyPreApprovalInfoActivity.this, ApprovalOpinionActivity01.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });


    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("现金预支详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_goback.setOnClickListener(this);
    }

    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", id);
        params.put("work_user_id", work_user_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/cash-advance/cash-advance-detail", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject result = new JSONObject(new String(bytes));
                    // A non-success reply shows the server's error message through JsonUtil, and
                    // the screen keeps its empty fields.
                    if (JsonUtil.isSuccess(result)) {
                        setData(result);
                    } else {
                        JsonUtil.toastWrongMsg(MoneyPreApprovalInfoActivity.this, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * Parses the "result" string as a nested JSON object; any missing key throws, and the catch in
     * onSuccess logs it, leaving the fields filled so far on screen.
     */
    private void setData(JSONObject result) throws Exception {
        JSONObject object = new JSONObject(result.getString("result"));
        tv_date.setText(object.getString("apply_time"));
        status = object.getString("status");
        // Status codes are "0" for pending, "1" for agreed and "2" for disagreed; only a pending
        // request shows the ll_approval bar with the agree and disagree buttons.
        if ("0".equals(object.getString("status"))) { //"0待审批 1为同意 2 为不同意"
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            tv_state.setText("待审批");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
            img_state.setImageResource(R.drawable.normal_blue);
        } else if ("1".equals(object.getString("status"))) {
            tv_state.setText("已同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
            img_state.setImageResource(R.drawable.smile_green);
        } else if ("2".equals(object.getString("status"))) {
            tv_state.setText("不同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_state.setImageResource(R.drawable.smile_red);
        }
        tv_applyPerson.setText(object.getString("name"));
        tv_type.setText(object.getString("type_name"));
        tv_dec.setText(object.getString("description"));
        tv_money.setText(object.getString("need_money"));
        tv_BackDate.setText(object.getString("repay_date"));

        // Fastjson fills the public fields of Item by matching each JSON key of the "users" array.
        mList = JSON.parseArray(object.getString("users"), com.elvidor.hfhp.activity.work.approval.MoneyPreApprovalInfoActivity.Item.class);
        adapter = new MyAdapter(MoneyPreApprovalInfoActivity.this, mList);
        listView.setAdapter(adapter);
        // While the request is pending the action bar is shown and the view with id v is hidden;
        // in every other state v is shown.
        if ("0".equals(status)) {
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            findViewById(R.id.v).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v).setVisibility(View.VISIBLE);
        }
        // Joins the approver names with commas, for example ["A","B","C"] gives "A,B,C"; an empty
        // users array makes get(0) throw, so the approver text stays unset.
        String str = mList.get(0).name;
        if (mList.size() > 1) {
            for (int i = 1; i < mList.size(); i++) {
                str = str + "," + mList.get(i).name;
            }
        }
        tv_approvalPerson.setText(str);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceling the opinion screen returns here and keeps the detail open.
        if (RESULT_OK != resultCode) return;
        switch (requestCode) {
            case 200:
                // Tells the caller that a decision was made, then closes this screen.
                setResult(RESULT_OK);
                ActivityUtil.finish(MoneyPreApprovalInfoActivity.this);
                break;
        }
    }

    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The title bar back button returns RESULT_OK, while the system back key in
            // onBackPressed finishes without setting a result.
            case R.id.titlebar_left_ll:
                this.setResult(RESULT_OK, intent);
                ActivityUtil.finish(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.finish(this);
    }

    /**
     * 审批流程集合
     */
    public static class Item {
        /**
         * Public fields named like the JSON keys, so fastjson can fill them; is_executor is parsed
         * but not read on this screen.
         */
        public String name;
        public String is_executor;
        public String time;
        public String message;
    }

    /**
     * 填充审批流程集合
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<Item> data;

        MyAdapter(Context mContext, List<Item> data) {
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and its holder when one is given, then sets every field again for
         * this position.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Item item = (Item) getItem(i);
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
                holder = new ViewHolder();
                holder.v_01 = view.findViewById(R.id.item_v_01);
                holder.v_02 = view.findViewById(R.id.item_v_02);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_desc);
                holder.img_state = (ImageView) view.findViewById(R.id.item_img_state);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_name.setText(item.name);
            // Every row shows the overall request status held by the activity, not a per-approver
            // state, so all rows share one colour and icon.
            if ("0".equals(status)) {//状态"0待审批 1为同意 2 为不同意"
                holder.tv_state.setText(R.string.wait_approval);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                holder.img_state.setImageResource(R.drawable.circle_gary);
            } else if ("1".equals(status)) {
                holder.tv_state.setText(R.string.agree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                holder.img_state.setImageResource(R.drawable.circle_green);
            } else if ("2".equals(status)) {
                holder.tv_state.setText(R.string.disagree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                holder.img_state.setImageResource(R.drawable.circle_red);
            }

            holder.tv_time.setText(item.time);
            holder.tv_content.setText(item.message);
            //设置最后一条
            if (i == mList.size() - 1) {
                // The connector below the last row is hidden, since no step follows it.
                holder.v_02.setVisibility(View.INVISIBLE);
            } else {
                // For any row before the last, size minus index is at least 2, so the connector is
                // shown; with 3 rows, rows 0 and 1 show it and row 2 hides it.
                if (mList.size() - i >= 2) {
                    holder.v_02.setVisibility(View.VISIBLE);
                } else {
                    holder.v_02.setVisibility(View.INVISIBLE);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return view;
        }
    }

    /**
     * 设置审批流程控件优化
     */
    public static class ViewHolder {
        /**
         * v_02 is the connector line handled above; v_01 is looked up, but no code here changes
         * it.
         */
        View v_01, v_02;
        TextView tv_name, tv_state, tv_time, tv_content;
        ImageView img_state;
    }
}
