/*
 * Lets the user pick an approval flow. The "type" extra from the caller is posted with the user
 * and company ids, and the reply's "result" array is parsed into Item records shown in a ListView
 * through MyAdapter. Tapping a row returns its node_name_id and node_name as extras with RESULT_OK
 * and finishes. A successful reply with no flows, or an unsuccessful reply, shows the no-data
 * panel instead of the list, each with its own hint; a network failure only toasts.
 */
package com.elvidor.hfhp.activity.work.attendance_new.finance_approval;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

//选择审批流程
public class ChooseApprovalFlowActivity extends BaseActivity implements View.OnClickListener{
    private TextView title;
    private LinearLayout ly_goback;
    private TextView tv_warning;
    private LinearLayout ll_noData;
    private RelativeLayout rl_zy_02;
    private ListView lv;
    private ImageView img_zy_know_01;
    MyAdapter adapter;
    List<Item> mList = new ArrayList<ChooseApprovalFlowActivity.Item>();
    String type="";
    /**
     * Filled by fastjson from the result entries, so its field names must match the JSON keys
     * node_name_id and node_name.
     */
    private static class Item {
        public String node_name_id;
        public String node_name;
    }

    private static class ViewHolder {
        LinearLayout ll;
        TextView item_approval_flow_name;
        ImageView img_open;
    }

    /**
     * Keeps the list reference it is given. clear() empties that list and notifies through the
     * outer adapter field, so it relies on this instance being that adapter.
     */
    public class MyAdapter extends BaseAdapter {
        List<Item> mList;
        Context mContext;
        MyAdapter(Context context,  List<Item> mList) {
            this.mList = mList;
            mContext = context;
        }
        public void clear() {
            mList.clear();
            adapter.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return mList.size();
        }
        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Rows are recycled through ViewHolder tags: a row is inflated, and its views looked up,
         * only when convertView is null.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.item_finalcial_flow, null);
                holder.ll =(LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.img_open = (ImageView) convertView.findViewById(R.id.img_open);
                holder.item_approval_flow_name = (TextView) convertView.findViewById(R.id.item_approval_flow_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Item item = mList.get(position);
            holder.item_approval_flow_name.setText(item.node_name);
            // The open arrow is hidden for every row. The click listener is set again on each
            // bind, so a recycled row returns the item now at its position.
            holder.img_open.setVisibility(View.GONE);
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("node_name_id", item.node_name_id);
                    intent.putExtra("node_name", item.node_name);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_flow_main_list);
        // getStringExtra returns null when the caller passes no "type"; AddPayApplyActivity03
        // passes "4".
        type=getIntent().getStringExtra("type");
        initView();
        LoadData();

    }

    private void initView() {
        ly_goback= (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title=(TextView) findViewById(R.id.titlebar_title);
        tv_warning=(TextView) findViewById(R.id.tv_warning);
        title.setText("选择流程");
        rl_zy_02=(RelativeLayout) findViewById(R.id.rl_zy_02);
        ll_noData=(LinearLayout) findViewById(R.id.ll_noData);
        img_zy_know_01= (ImageView) findViewById(R.id.img_zy_know_01);
        lv=(ListView) findViewById(R.id.lv);
        img_zy_know_01.setOnClickListener(this);
        ly_goback.setOnClickListener(this);
    }

    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.put("user_id", SharedPrefUtil.getUserID());
        param.put("company_id", SharedPrefUtil.getCompID());
        param.put("type", type);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.company.example/apis/examination-node/choice-node-list", param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        // The old list is cleared and then replaced by the newly parsed one, and a
                        // new adapter is built around it, so each load rebuilds the whole list.
                        mList.clear();
                        mList = com.alibaba.fastjson.JSON.parseArray(json.getString("result"), Item.class);
                        adapter = new MyAdapter(ChooseApprovalFlowActivity.this, mList);
                        lv.setAdapter(adapter);
                        // An empty result shows the no-data panel, while the hint still asks for a
                        // choice; an unsuccessful reply instead shows the hint to have an
                        // administrator set up flows.
                        if(mList.size() == 0){
                            ll_noData.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        }else{
                            ll_noData.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);
                        }
                        tv_warning.setText("请选择对应的审批流程");
                    } else {
                        tv_warning.setText("暂无审批流程，请联系管理员前往“权限设置->审批流程设置”中设置");
                        ll_noData.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The progress dialog is dismissed here too, but the list and panels stay as they
            // were.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(ChooseApprovalFlowActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled, and it finishes without setting a result, so the caller
        // sees RESULT_CANCELED and keeps its earlier flow.
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            default:
                break;
        }
    }
}
