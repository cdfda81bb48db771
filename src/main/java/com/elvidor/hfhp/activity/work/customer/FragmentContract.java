/*
 * Shows one customer's contracts in a list and reloads them from the server each time the fragment
 * resumes. onCreateView reads the customer id from the host activity's intent and binds an adapter
 * to the shared list. onResume empties that list and calls loadData, which sends a GET with the
 * user, company and customer ids while a progress dialog is shown. A successful response replaces
 * the list and installs a new adapter, and an empty result shows the empty-state layout. Tapping a
 * row opens the contract detail screen with that row's ids.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.contract.ContaractDetailActivity;
import com.elvidor.hfhp.beans.ContractMainListBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 合同fragment
 */
public class FragmentContract extends Fragment {
    View view;
    Context mContext;
    mListView listView;
    MyAdapter adapter;
    RelativeLayout ly_cry;
    TextView tv_dec_nonumber;
    /**
     * Holds the status of the row bound most recently; getView overwrites it on every bind.
     */
    String type = "";
    /**
     * The adapter starts with this same instance, but loadData reassigns the field, so a new
     * adapter is built whenever that happens.
     */
    List<ContractMainListBean> list = new ArrayList<ContractMainListBean>();
    /**
     * Sent to the server as the custorm_id request parameter.
     */
    String custoemr_id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_business_oprieation, null);
        mContext = getActivity();
        // The host activity's intent must carry an extras bundle; otherwise getExtras returns null
        // and this line throws.
        custoemr_id = getActivity().getIntent().getExtras().getString("customer_id");
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Empties the rows before reloading so stale contracts are not shown while the request
        // runs. adapter is non-null here because initView runs in onCreateView, before onResume.
        if (list.size() != 0) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        loadData();


    }

    private void initView(View view) {
        tv_dec_nonumber = (TextView) view.findViewById(R.id.tv_dec_nonumber);
        ly_cry = (RelativeLayout) view.findViewById(R.id.rl_cry);
        listView = (mListView) view.findViewById(R.id.listview);
        // The adapter wraps the same list object, so clearing the list also empties what the
        // adapter reports.
        adapter = new MyAdapter(mContext, list);
        listView.setAdapter(adapter);
    }

    class MyAdapter extends BaseAdapter {
        Context mContext;
        List<ContractMainListBean> data;

        public MyAdapter(Context mContext, List<ContractMainListBean> data) {
            this.mContext = mContext;
            this.data = data;
        }


        public void clear() {
            data.clear();
            adapter.notifyDataSetChanged();
        }

        /**
         * Swaps the backing reference and redraws; the fragment's list field keeps its old
         * reference.
         */
        public void update(List<ContractMainListBean> data) {
            this.data = data;
            this.notifyDataSetChanged();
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
            // Uses the row position as the id, so ids are stable only while the list order stays
            // the same.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ContractMainListBean item = (ContractMainListBean) getItem(position);
            viewHolder vh;
            // Inflates and looks up the child views only when no recycled row is passed in.
            // Recycled rows reuse the holder stored in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_contract_list1, null);
                vh = new viewHolder();
                vh.tv_contract_num = (TextView) convertView
                        .findViewById(R.id.tv_contract_num);
                vh.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                vh.tv_account = (TextView) convertView
                        .findViewById(R.id.tv_account);
                vh.img_state = (ImageView) convertView
                        .findViewById(R.id.img_state);
                convertView.setTag(vh);
            } else {
                vh = (viewHolder) convertView.getTag();
            }
            if (item != null) {
                vh.tv_contract_num.setText(item.getContract_code());
                vh.tv_date.setText(item.getDue_time());
                vh.tv_account.setText(item.getPrice());
                // Chooses the badge from the status string. For example, "4" shows the valid
                // drawable and "3" shows re, while "1" and "2" hide the badge.
                type = item.getStatus();
                if ("3".equals(type)) {
                    vh.img_state.setVisibility(View.VISIBLE);
                    vh.img_state .setImageResource(R.drawable.re);
                } else if ("4".equals(type)) {
                    vh.img_state.setVisibility(View.VISIBLE);
                    vh.img_state .setImageResource(R.drawable.valid);
                }else if ("1".equals(type)) {
                    vh.img_state.setVisibility(View.GONE);
                }else if ("2".equals(type)) {
                    vh.img_state.setVisibility(View.GONE);
                }
            }
            // The listener is set again on every bind, so a recycled row opens the contract it
            // currently shows through the captured final item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    String user_id = item.getUser_id();
                    String custorm_id=item.getCustorm_id();
                    String contract_id=item.getId();
                    // These extra keys are what the detail screen receives. custorm_id keeps that
                    // spelling.
                    intent.putExtra("user_id", user_id);
                    intent.putExtra("contract_id", contract_id);
                    intent.putExtra("custorm_id", custorm_id);

                    intent.setClass(mContext, ContaractDetailActivity.class);
                    getActivity().startActivity(intent);
                }
            });
            return convertView;
        }
    }

    //holder
    private class viewHolder {
        TextView tv_contract_num;
        TextView tv_date;
        TextView tv_account;
        ImageView img_state;

    }
    private void loadData() {

        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        // Timeout in milliseconds, so 5000 is five seconds.
        mAsyncHttpClient.setTimeout(5000);
        RequestParams mParams = new RequestParams();
        mParams.put("user_id", SharedPrefUtil.getUserID());
        mParams.put("company_id", SharedPrefUtil.getCompID());
        mParams.put("custorm_id", custoemr_id);
        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        mAsyncHttpClient.get("https://app.example/apis/crm/contract/custorm-contract-list", mParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    // Decodes the body with the platform default charset. JsonUtil.isSuccess
                    // decides whether the result field is read.
                    JSONObject result = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(result)) {
                        list.clear();
                        // Reassigns the field to the parsed array, so the adapter is rebuilt and
                        // set again. The old adapter would still point at the cleared list.
                        list  = JSON.parseArray(result.getString("result"),ContractMainListBean.class);
                        adapter = new MyAdapter(getActivity(), list);
                        listView.setAdapter(adapter);
                        // An empty array shows the empty-state layout with its message. Any rows
                        // hide it.
                        if (list.size() == 0) {
                            ly_cry.setVisibility(View.VISIBLE);
                            tv_dec_nonumber.setText("暂无合同");

                        } else {
                            ly_cry.setVisibility(View.GONE);
                        }
                    } else {
                        JsonUtil.toastWrongMsg(getActivity(), result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
