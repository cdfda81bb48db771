/*
 * Shows the contracts of one customer. The customer id arrives in the launching intent as
 * customer_id, together with an isFzr value that is only passed on to the detail screen. On
 * creation it sends one GET request with the stored user id, company id and customer id, and shows
 * a progress dialog while it waits. It then parses the result array into beans and binds them
 * through the inner adapter. An empty result hides the list container and shows the no-data view
 * instead. Tapping a row opens the contract detail screen, and the title-bar back button closes
 * the screen with RESULT_OK.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.contract.ContractDetailNewActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ContractMainListBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CustromerContractsListActivity extends BaseActivity implements
        View.OnClickListener {

    private LinearLayout ly_goback;
    private TextView title;
    private ListView lv;
    /**
     * Replaced with a new instance on every successful load.
     */
    MyAdapter adapter;
    List<ContractMainListBean> mList = new ArrayList<ContractMainListBean>();

    /**
     * Overwritten in onCreate by the intent extras; getStringExtra gives null when the launcher
     * did not supply one.
     */
    String customer_id = "";
    String isFzr="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custromer_contract_list);
        customer_id = getIntent().getStringExtra("customer_id");
        isFzr = getIntent().getStringExtra("isFzr");
        initView();
        // The request goes out right after the views are found, because the success callback uses
        // lv and the container views.
        loadData();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setOnClickListener(this);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("合同列表");

        lv = (ListView) findViewById(R.id.lv);
    }

    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 5000 ms.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The server takes the customer id under the key custorm_id.
        params.put("custorm_id", customer_id);
        // Both callbacks dismiss the dialog first, so it closes whether the request succeeds,
        // fails or the reply cannot be parsed.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        String url = "http://app.example/apis/crm/contract/custorm-contract-list";
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();
                // Decoded with the platform default charset.
                String rString = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(rString);
                    // Only a reply that JsonUtil.isSuccess accepts changes the list; otherwise the
                    // screen keeps its earlier state.
                    if (JsonUtil.isSuccess(object)) {
                        // Empties the list the previous adapter holds before the field is pointed
                        // at the newly parsed list.
                        mList.clear();
                        mList = JSON.parseArray(object.getString("result"),
                                ContractMainListBean.class);
                        // A fresh adapter is built on each load instead of calling update on the
                        // old one.
                        adapter = new MyAdapter(CustromerContractsListActivity.this, mList);
                        lv.setAdapter(adapter);
                        // Picks which container to show: zero contracts hides ll_listview and
                        // shows ll_noData, and one or more does the reverse.
                        if (mList.size() == 0) {
                            findViewById(R.id.ll_listview).setVisibility(View.GONE);
                            findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.ll_listview).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_noData).setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // A parse error, such as a missing result key, is only logged, and the dialog
                    // is already closed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dlg.dismiss();
                // Any HTTP failure shows a short toast asking the user to check the network.
                Toast.makeText(CustromerContractsListActivity.this, "请检查网络",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // Returns RESULT_OK to the launching activity before closing.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Caches the row's views so a recycled row does not repeat findViewById.
     */
    private class viewHolder {
        TextView tv_time, item_con_num, item_custorm, item_con_money,  item_tv_date;
        ImageView img_status;
        TextView  tv_status;
    }

    class MyAdapter extends BaseAdapter {
        Context mContext;
        List<ContractMainListBean> data;
        /**
         * One holder field is shared by all rows. getView reassigns it before each use, so it
         * always points at the row being bound.
         */
        viewHolder holder;

        public MyAdapter(Context mContext, List<ContractMainListBean> data) {
            super();
            this.mContext = mContext;
            this.data = data;
        }

        /**
         * Empties the backing list and then refreshes through the activity's adapter field, not
         * through this instance.
         */
        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        /**
         * Swaps in a new list reference, then redraws.
         */
        public void update(List<ContractMainListBean> data) {
            this.data = data;
            notifyDataSetChanged();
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ContractMainListBean item = (ContractMainListBean) getItem(position);

            // A new row is inflated and its holder stored as the tag; a recycled row reuses the
            // holder from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_new_contract_list, null);
                holder = new viewHolder();
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.item_con_num = (TextView) convertView
                        .findViewById(R.id.item_con_num);
                holder.item_custorm = (TextView) convertView
                        .findViewById(R.id.item_custorm);
                holder.item_con_money = (TextView) convertView
                        .findViewById(R.id.item_con_money);
                holder.item_tv_date = (TextView) convertView
                        .findViewById(R.id.item_tv_date);
                holder.tv_status = (TextView) convertView
                        .findViewById(R.id.tv_status);
                holder.img_status = (ImageView) convertView
                        .findViewById(R.id.img_status);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder) convertView.getTag();
            }

            if (null != item) {
                holder.item_con_num.setText(item.getContract_code());// 合同号
                holder.item_custorm.setText(item.getCustorm_name());// 合同的客户名称
                holder.tv_time.setText(item.getApply_time());
                // The price is prefixed with the ¥ sign and a space, so a price of 1200 shows as
                // "¥ 1200".
                holder.item_con_money.setText("\u00a5 " + item.getPrice());// 金额
                holder.item_tv_date.setText(item.getCreated_at());// 创建时间
                // Status codes "1" to "4" map to not invoiced, invoiced, payment received and
                // voided.
                if ("1".equals(item.getStatus())) {
                    holder.tv_status.setText("未开票");
                } else if ("2".equals(item.getStatus())) {
                    holder.tv_status.setText("已开票");
                } else if ("3".equals(item.getStatus())) {
                    holder.tv_status.setText("已回款");
                } else if ("4".equals(item.getStatus())) {
                    holder.tv_status.setText("已作废");
                }
                // The same status icon is set for every status.
                holder.img_status.setImageResource(R.drawable.con_agree);
            }

            // A new listener is attached on every bind, so a recycled row opens the contract it
            // now shows, not the one it was first inflated for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String item_id = item.getId();// 合同id
                    String custorm_id = item.getCustorm_id();// 客户id
                    String user_id = item.getUser_id();

                    Intent intent = new Intent();
                    // Passes the contract, user and customer ids from the tapped bean, plus the
                    // isFzr value this screen received.
                    intent.putExtra("item_id", item_id);// 合同id

                    intent.putExtra("user_id", user_id);
                    intent.putExtra("custorm_id", custorm_id);
                    intent.putExtra("isFzr", isFzr);
                    intent.setClass(mContext, ContractDetailNewActivity.class);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
