/*
 * Shows the details of one invoice application, identified by the "billID" intent extra, and lets
 * the user open an edit screen for it. onCreate binds views, wires the title bar clicks, then
 * fetches the bill detail over HTTP. On success, setData fills the invoice, header and bank fields
 * and a list of approvers. The status string from the response is kept in a field that both
 * setData and the row adapter read, so every approver row shows the bill's overall status. The
 * edit screen is started with request code 200, and a RESULT_OK from it is passed on to this
 * screen's caller before it closes.
 */
package com.elvidor.hfhp.activity.work.money_apply;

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

public class BillingApplyInfoActivity extends BaseActivity implements View.OnClickListener {

    //标题部分
    private TextView tv_title;
    private LinearLayout ll_goback;
    private TextView tv_right;


    private TextView tv_date, tv_state, tv_applyPerson, tv_type, tv_dec, tv_approvalPerson, tv_money;
    private TextView tv_header, tv_personNum, tv_bank, tv_bankAddr, tv_bankNum, tv_compAddr, tv_compPhone;
    private mListView listView;
    private ImageView img_state;

    /**
     * Read from the intent in onCreate before load runs; it is sent as bill_id in the request and
     * handed on to the edit screen.
     */
    String billID = "";//开票ID

    /**
     * Replaced with the parsed approver list in setData. MyAdapter.getView reads its size to place
     * separators, so it must stay the same list that was given to the adapter.
     */
    private List<Item> mList = new ArrayList<>();
    MyAdapter adapter;

    /**
     * Set from the response in setData before the adapter is created, so rows always see the
     * loaded value; "0", "1" and "2" mean pending, agreed and disagreed.
     */
    String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billID = getIntent().getStringExtra("billID");
        setContentView(R.layout.activity_billing_apply_info);
        // Views must be bound before initEvent attaches listeners and before the response handler
        // writes to them.
        initView();
        initEvent();
        load();
    }

    private void initView() {

        doTitle();
        //开票信息
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
        tv_money = (TextView) findViewById(R.id.tv_money);
        //抬头信息
        tv_header = (TextView) findViewById(R.id.tv_header);
        tv_personNum = (TextView) findViewById(R.id.tv_personNum);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_bankAddr = (TextView) findViewById(R.id.tv_bankAddr);
        tv_bankNum = (TextView) findViewById(R.id.tv_bankNum);
        tv_compAddr = (TextView) findViewById(R.id.tv_compAddr);
        tv_compPhone = (TextView) findViewById(R.id.tv_compPhone);
        img_state = (ImageView) findViewById(R.id.img_state);
        listView = (mListView) findViewById(R.id.lv);
        listView.setFocusable(false);
    }

    private void doTitle() {
        //标题
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("开票申请详情");

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        // Only the label is set here; setData makes the button visible, and only for a pending
        // bill.
        tv_right.setText("编辑");

    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /**
     * Sends the user and company ids from SharedPrefUtil plus the bill id as GET parameters. A
     * modal progress dialog is shown first and dismissed in both callbacks, so it goes away after
     * either a reply or a network failure.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("bill_id", billID);
        final ProgressDialog dlg = ProgressDialog.show(BillingApplyInfoActivity.this, "", "请稍等");
        client.get("http://app.example-office.example/apis/bill/bill-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(json)) {

                        // setData throws on a missing key or bad JSON, and the catch below only
                        // prints the trace, leaving the fields filled up to that point.
                        setData(json);
                    } else {
                        // When JsonUtil.isSuccess rejects the response, the server's message is
                        // shown through JsonUtil instead of filling the screen.
                        JsonUtil.toastWrongMsg(BillingApplyInfoActivity.this, json);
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

    private void setData(JSONObject json) throws Exception {

        // The "result" field is read as text and parsed again into its own object.
        JSONObject result = new JSONObject(json.getString("result"));
        //开票信息
        tv_date.setText(result.getString("apply_time"));
        status = result.getString("status");

        // Only a pending bill ("0") shows the edit button; "1" and "2" set the agreed or disagreed
        // styling, and any other value leaves the state text and icon untouched.
        if ("0".equals(result.getString("status"))) {
            tv_right.setVisibility(View.VISIBLE);
            tv_state.setText("待审批");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
            img_state.setImageResource(R.drawable.normal_blue);
        } else if ("1".equals(result.getString("status"))) {
            tv_state.setText("已同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
            img_state.setImageResource(R.drawable.smile_green);
        } else if ("2".equals(result.getString("status"))) {//不同意
            tv_state.setText("不同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_state.setImageResource(R.drawable.smile_red);
        }

        tv_applyPerson.setText(result.getString("name"));
        tv_type.setText(result.getString("bill_type_name"));
        tv_dec.setText(result.getString("remark"));
        tv_money.setText(result.getString("bill_money"));

        tv_header.setText(result.getString("bill_header"));
        tv_personNum.setText(result.getString("tax_number"));
        tv_bank.setText(result.getString("bank_account"));
        tv_bankAddr.setText(result.getString("bank_address"));
        tv_bankNum.setText(result.getString("bank_number"));
        tv_compAddr.setText(result.getString("company_address"));
        tv_compPhone.setText(result.getString("company_mobile"));

        // fastjson maps each element of the "users" array onto Item's public fields by name. The
        // adapter gets this same list, which getView also reads through mList.
        mList = JSON.parseArray(result.getString("users"), Item.class);
        adapter = new MyAdapter(this, mList);
        listView.setAdapter(adapter);

        // With no approvers, the ll_approval block is shown and the v view hidden; otherwise only
        // v is made visible.
        if (mList.size() == 0) {
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            findViewById(R.id.v).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v).setVisibility(View.VISIBLE);
        }

        //审批
        String s = mList.get(0).name;
        // Starting from the first name read above, each later approver is appended after a comma,
        // so names A, B and C give "A,B,C", and one approver gives just its name.
        if (mList.size() > 1) {
            for (int i = 1; i < mList.size(); i++) {
                s += ("," + mList.get(i).name);
            }
        }
        tv_approvalPerson.setText(s);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the edit screen, started with request code 200 in onClick, is
        // handled; this screen then reports RESULT_OK to its own caller and closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // The title bar back button reports RESULT_OK, while the system back key in
                // onBackPressed closes without setting a result.
                setResult(RESULT_OK, intent);
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_Txt:
                intent.setClass(BillingApplyInfoActivity.this, UpdataBillingApplyActivity.class);
                intent.putExtra("billID", billID);
                startActivityForResult(intent, 200);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Closes through ActivityUtil without calling super, so no result is set here.
        ActivityUtil.finish(this);
    }



    /**
     * Each row shows one approver's name, time and message. The state text and icon come from the
     * activity's status field, not from the Item, so all rows share one state.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<Item> data;

        MyAdapter(Context context, List<Item> data) {
            mContext = context;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final Item item = (Item) getItem(position);
            ViewHolder holder;
            View view = convertView;
            // A row is inflated and its views cached in a ViewHolder tag only when there is no
            // recycled view; recycled rows reuse the tagged holder.
            if (convertView == null) {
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
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(item.name);
            if ("0".equals(status)) {
                holder.tv_state.setText(R.string.wait_approval);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                holder.img_state.setImageResource(R.drawable.circle_gary);
            } else if ("1".equals(status)) {
                holder.tv_state.setText(R.string.agree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                holder.img_state.setImageResource(R.drawable.circle_green);
            } else if ("2".equals(status)) {//不同意
                holder.tv_state.setText(R.string.disagree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                holder.img_state.setImageResource(R.drawable.circle_red);
            }

            holder.tv_time.setText(item.time);
            holder.tv_content.setText(item.message);
            // v_02 is hidden on the last row and shown on every other. With 3 rows, positions 0
            // and 1 give 3-0=3 and 3-1=2, both at least 2, so they are visible, while position 2
            // is last and hidden.
            if (position == mList.size() - 1) {  //最后一个
                holder.v_02.setVisibility(View.INVISIBLE);
            } else {
                if (mList.size() - position >= 2) {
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
     * Caches a row's child views so getView looks them up once per inflated row.
     */
    public static class ViewHolder {
        View v_01;
        View v_02;

        TextView tv_name;
        TextView tv_state;
        TextView tv_time;
        TextView tv_content;
        ImageView img_state;
    }

    /**
     * One approver entry from the response's "users" array; field names must match the JSON keys
     * for fastjson to fill them.
     */
    public static class Item {
        public String name;
        public String is_executor;
        public String time;
        public String message;
    }
}
