/*
 * Shows the details of one payment application and lets the approver agree or disagree with it.
 * onCreate reads the record ids from the launching Intent, binds the views, then fetches the
 * record over HTTP. The success callback hands the JSON to setData, which fills the fields, builds
 * the approver list adapter and shows the approval buttons while the status is "0". The status
 * string is kept in a field that the adapter reads each time it draws a row. Agree or disagree
 * opens an opinion screen for a result; when that screen returns RESULT_OK, this screen also
 * reports RESULT_OK and closes.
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

public class PayApplyApprovalInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_photo01, img_photo02, img_photo03;
    private TextView tv_title, tv_date, tv_state, tv_applyPerson, tv_type, tv_dec, tv_money, tv_payType;
    private TextView tv_receiverPerson, tv_bank, tv_bankNum, tv_payDate, tv_approvalPerson;
    private ImageView img_state;

    private LinearLayout ll_goback;
    /**
     * Filled from Intent extras in onCreate. id and work_user_id go to the detail request, and
     * work_id and work_name are forwarded to the opinion screen. Each becomes null if its extra is
     * missing.
     */
    String id = "", work_id = "", work_name = "", work_user_id = "";

    private mListView listView;
    /**
     * Replaced by setData with the parsed users array. The adapter also reads this field's size to
     * decide which rows show a connector line.
     */
    private List<Item> mList = new ArrayList<Item>();
    MyAdapter adapter;
    /**
     * Status code from the last detail response: "0" is pending, "1" agreed and "2" disagreed,
     * going by the labels setData applies. MyAdapter reads this single value for every row.
     */
    String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before load() runs, because the request sends id and
        // work_user_id.
        id = getIntent().getStringExtra("id");
        work_id = getIntent().getStringExtra("work_id");
        work_name = getIntent().getStringExtra("work_name");
        work_user_id = getIntent().getStringExtra("work_user_id");
        setContentView(R.layout.activity_pay_apply_info);
        // initView must run before load, since the response callback writes into the views it
        // looks up.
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
        tv_payType = (TextView) findViewById(R.id.tv_payType);
        tv_receiverPerson = (TextView) findViewById(R.id.tv_receiverPerson);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_bankNum = (TextView) findViewById(R.id.tv_bankNum);
        tv_payDate = (TextView) findViewById(R.id.tv_payDate);
        img_state = (ImageView) findViewById(R.id.img_state);

        listView = (mListView) findViewById(R.id.lv);
        // Made non-focusable so the embedded list does not take focus.
        listView.setFocusable(false);

        img_photo01 = (ImageView) findViewById(R.id.img_photo01);
        img_photo02 = (ImageView) findViewById(R.id.img_photo02);
        img_photo03 = (ImageView) findViewById(R.id.img_photo03);

        // Both buttons open the same opinion screen with request code 200. Only flag differs: "1"
        // for agree and "0" for disagree. Type "1" is passed in both cases.
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PayApplyApprovalInfoActivity.this, ApprovalOpinionActivity01.class);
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
                intent.setClass(PayApplyApprovalInfoActivity.this, ApprovalOpinionActivity01.class);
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
        tv_title.setText("付款申请详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_goback.setOnClickListener(this);
    }

    /**
     * Sends the stored user and company ids plus the record ids from the Intent. A modal progress
     * dialog stays up until either callback dismisses it. On success the body is parsed as JSON. A
     * non-success response is shown through JsonUtil, and any exception from parsing or from
     * setData is only printed, which can leave the views partly filled.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", id);
        params.put("work_user_id", work_user_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/pay-apply/apply-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(json)) {
                        setData(json);
                    } else
                        JsonUtil.toastWrongMsg(PayApplyApprovalInfoActivity.this, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A network or HTTP error only shows a toast, with no retry, and the screen keeps its
            // empty fields.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * Expects result to be a string that holds a JSON object. Each getString throws a
     * JSONException if its key is missing, and that stops the rest of the binding.
     */
    private void setData(JSONObject json) throws Exception {
        JSONObject obj = new JSONObject(json.getString("result"));
        tv_date.setText(obj.getString("apply_time"));
        status = obj.getString("status");
        // A status other than "0", "1" or "2" leaves the label and icon as the layout defines
        // them.
        if ("0".equals(obj.getString("status"))) {
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            tv_state.setText("待审批");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
            img_state.setImageResource(R.drawable.normal_blue);
        } else if ("1".equals(obj.getString("status"))) {
            tv_state.setText("已同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
            img_state.setImageResource(R.drawable.smile_green);
        } else if ("2".equals(obj.getString("status"))) {
            tv_state.setText("不同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_state.setImageResource(R.drawable.smile_red);
        }
        tv_applyPerson.setText(obj.getString("name"));
        tv_type.setText(obj.getString("fund_name"));
        tv_dec.setText(obj.getString("description"));

        // The amount is shown as the raw string from the response, without any formatting.
        tv_money.setText(obj.getString("pay_amount"));
        tv_payType.setText(obj.getString("pay_name"));
        tv_receiverPerson.setText(obj.getString("receive_side"));
        tv_bank.setText(obj.getString("bank_name"));
        tv_bankNum.setText(obj.getString("bank_account"));
        // The pay date field shows apply_time, the same value that tv_date shows.
        tv_payDate.setText(obj.getString("apply_time"));
        // fastjson maps the name, is_executor, time and message keys of each element onto Item's
        // public fields by name. A new adapter is created each time setData runs.
        mList = JSON.parseArray(obj.getString("users"), Item.class);
        adapter = new MyAdapter(PayApplyApprovalInfoActivity.this, mList);
        listView.setAdapter(adapter);

        // A pending record shows the approval buttons and hides view v. A decided record shows v
        // instead.
        if ("0".equals(status)) {
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            findViewById(R.id.v).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v).setVisibility(View.VISIBLE);
        }
        // Join all approver names with commas
        String names = mList.get(0).name;
        if (mList.size() > 1) {
            for (int i = 1; i < mList.size(); i++) {
                names += ("," + mList.get(i).name);
            }
        }
        tv_approvalPerson.setText(names);
    }


    /**
     * Only request code 200 with RESULT_OK is handled. In that case this screen passes RESULT_OK
     * back to its own caller and closes. If the opinion screen returns any other result, this
     * screen stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    setResult(RESULT_OK);
                    ActivityUtil.finish(PayApplyApprovalInfoActivity.this);
                    break;

            }
        }
    }

    /**
     * Only the title-bar back area is handled here. It sets RESULT_OK with an empty Intent before
     * closing.
     */
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                setResult(RESULT_OK, i);
                ActivityUtil.finish(this);
                break;
        }
    }

    /**
     * System back closes the screen without calling setResult, unlike the title-bar back area.
     */
    @Override
    public void onBackPressed() {
        ActivityUtil.finish(this);
    }

    /**
     * The fields are public so that fastjson can fill them by matching JSON key names.
     */
    public static class Item {
        public String name, is_executor, time, message;
    }

    /**
     * A non-static inner class, so getView can read the activity's status and mList fields. Rows
     * are recycled through ViewHolder tags.
     */
    public class MyAdapter extends BaseAdapter {
        List<Item> data;
        Context mContext;

        MyAdapter(Context ct, List<Item> data) {
            this.mContext = ct;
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
            // The position doubles as the row id, so ids change if the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Item item = (Item) getItem(position);
            ViewHolder vh;

            // Child views are inflated and looked up only for new rows. Recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
                vh = new ViewHolder();
                vh.v_01 = convertView.findViewById(R.id.item_v_01);
                vh.v_02 = convertView.findViewById(R.id.item_v_02);
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                vh.tv_content = (TextView) convertView.findViewById(R.id.tv_desc);
                vh.img_state = (ImageView) convertView.findViewById(R.id.item_img_state);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_name.setText(item.name);

            // Each row shows the record's overall status, not a per-approver decision. For
            // example, with status "1" every row shows the agree text and a green circle.
            if ("0".equals(status)) {
                vh.tv_state.setText(R.string.wait_approval);
                vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                vh.img_state.setImageResource(R.drawable.circle_gary);
            } else if ("1".equals(status)) {
                vh.tv_state.setText(R.string.agree);
                vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                vh.img_state.setImageResource(R.drawable.circle_green);
            } else if ("2".equals(status)) {
                vh.tv_state.setText(R.string.disagree);
                vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                vh.img_state.setImageResource(R.drawable.circle_red);
            }

            vh.tv_time.setText(item.time);
            vh.tv_content.setText(item.message);

            // Hide the connector line below the last item
            if (position == (mList.size() - 1)) {
                vh.v_02.setVisibility(View.INVISIBLE);
            } else if (((mList.size()) - position) >= 2) {
                vh.v_02.setVisibility(View.VISIBLE);
            } else {
                vh.v_02.setVisibility(View.INVISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's child views so that findViewById runs only once per inflated row.
     */
    public static class ViewHolder {
        View v_01, v_02;
        TextView tv_name, tv_state, tv_time, tv_content;
        ImageView img_state;
    }
}
