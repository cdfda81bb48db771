/*
 * Lists one customer's business opportunities and starts the detail screen for a tapped row. The
 * customer id comes from the hosting activity's intent in onCreateView. On every onResume, the
 * shown rows are cleared and loadData fetches the records over HTTP. A success response replaces
 * the list field and installs a new MyAdapter built on it. Rows are bound through vh_schedule
 * holders, and a placeholder appears when the result is empty.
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
import com.elvidor.hfhp.activity.work.business_opportunity.BusiOppoInfoActivity;
import com.elvidor.hfhp.beans.BusinessOpeationBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class Fragment_Com_Business extends Fragment{
    View view;
    mListView listView;

    /**
     * Shared row storage. The current adapter's mList refers to this same object, both after
     * initView and after each successful load.
     */
    List<BusinessOpeationBean> list=new ArrayList<BusinessOpeationBean>();
    MyAdapter adapter;
    /**
     * Overwritten in onCreateView from the intent's customer_id extra, which is null when absent.
     * It is sent as custorm_id and forwarded to the detail screen.
     */
    String custoemr_id="";
    /**
     * Placeholder layout shown only after a successful load with no records.
     */
    RelativeLayout ly_cry;
    TextView tv_dec_nonumber;
    Context mContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_business_oprieation, null);
        custoemr_id=getActivity().getIntent().getStringExtra("customer_id");
        mContext=getActivity();
        initView(view);
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Empties the shown rows before refetching so earlier results are not visible during the
        // request. The adapter shares this list, so notifying it refreshes the view.
        if(list.size()!=0){
            list.clear();
            adapter.notifyDataSetChanged();
        }
        loadData();
    }

    private void initView(View view) {
        tv_dec_nonumber=(TextView)view.findViewById(R.id.tv_dec_nonumber);
        ly_cry=(RelativeLayout)view.findViewById(R.id.rl_cry);
        listView=(mListView)view.findViewById(R.id.listview);
        // Given the list reference itself, so changes made through the field show up in the
        // adapter.
        adapter = new MyAdapter(mContext, list);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Requests running past 5000 ms end in onFailure.
        client.setTimeout(5000);
        RequestParams entity = new RequestParams();
        entity.put("user_id", SharedPrefUtil.getUserID());
        entity.put("company_id",SharedPrefUtil.getCompID());
        entity.put("custorm_id",custoemr_id);
        // Blocking "please wait" dialog; both callbacks dismiss it first.
        final ProgressDialog dlg = ProgressDialog.show(getActivity(), "", "请稍等");
        client.get("http://app.crm-service.example/apis/crm/customer/custorm-of-business", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // The body is decoded with the platform default charset before JSON parsing.
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        // Clears the old list, then the field takes the parsed records and a new
                        // adapter on them replaces the old one in the list view.
                        list.clear();
                        list = JSON.parseArray(json.getString("result"),BusinessOpeationBean.class);
                        adapter = new MyAdapter(getActivity(), list);
                        listView.setAdapter(adapter);
                        // An empty result reveals the placeholder with "暂无商机"; any rows hide it.
                        if(list.size()==0){
                            ly_cry.setVisibility(View.VISIBLE);
                            tv_dec_nonumber.setText("暂无商机");
                        }else{
                            ly_cry.setVisibility(View.GONE );
                        }
                    } else {
                        // A non-success response toasts the server's message; the rows stay
                        // cleared.
                        JsonUtil.toastWrongMsg(getActivity(), json);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The dialog is dismissed unconditionally. Only the "check network" toast needs a
                // non-null activity.
                dlg.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<BusinessOpeationBean> mList;

        MyAdapter(Context context, List<BusinessOpeationBean> list) {
            mList = list;
            mContext = context;
        }

        /**
         * Clears the shared list and notifies the fragment's current adapter field.
         */
        public void clear() {
            mList.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the stable id.
            return i;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            // Inflates and caches the row views only when nothing is recycled; otherwise the
            // holder comes from the view's tag.
            vh_schedule vh = null;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_business_opreation, null);
                vh = new vh_schedule();
                vh.img_state=(ImageView)view.findViewById(R.id.img_state);
                vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
                vh.tv_jd=(TextView)view.findViewById(R.id.tv_sale_jieduan);
                vh.tv_amount = (TextView) view.findViewById(R.id.tv_account);
                vh.tv_date = (TextView) view.findViewById(R.id.tv_date);
                view.setTag(vh);
            } else {
                vh = (vh_schedule) view.getTag();
            }
            // Binding is skipped when the list is empty. Otherwise pos is below getCount and
            // indexes a valid row.
            if (mList.size() != 0) {
                BusinessOpeationBean bean = mList.get(pos);
                if(bean!=null){
                    vh.tv_name.setText(bean.getName());
                    vh.tv_amount .setText(bean.getEstimate_price());
                    vh.tv_date.setText(bean.getEstimate_date());
                    // Resets the icon because a recycled row may still show a win or lose image
                    // from another status.
                    vh.img_state.setImageDrawable(null);
                    // Status ids 1–6 choose the stage label, and only 5 and 6 also set an icon.
                    // For example, "6" shows 输单 with lose3x, while "3" shows its label with a
                    // cleared icon. Other values leave the label unset.
                    if ("1".equals(bean.getStatus_id())) {
                        vh.tv_jd.setText("初步接洽 ");
                    } else if("2".equals(bean.getStatus_id())){
                        vh.tv_jd.setText("立项跟踪");
                    }else if ("3".equals(bean.getStatus_id())){
                        vh.tv_jd.setText("拟定方案报价 ");
                    }else if ("4".equals(bean.getStatus_id())) {
                        vh.tv_jd.setText("签约谈判 ");
                    }else if ("5".equals(bean.getStatus_id())) {
                        vh.tv_jd.setText("赢单");
                        vh.img_state.setImageResource(R.drawable.win3x);
                    }else if ("6".equals(bean.getStatus_id())){
                        vh.tv_jd.setText("输单");
                        vh.img_state.setImageResource(R.drawable.lose3x);
                    }
                }
            }
            // A listener is re-created on every bind so a recycled view targets the row at this
            // position. Values are read when the row is tapped, not at bind time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String busId=mList.get(pos).getId();
                    String customer=mList.get(pos).getName();
                    Intent intent=new Intent();
                    intent.putExtra("customerId",custoemr_id);
                    // customerName carries the tapped opportunity's name.
                    intent.putExtra("customerName",customer);
                    // Taken from the fragment's list, which is the same object as mList for the
                    // current adapter, so it reads the same record.
                    intent.putExtra("userID",list.get(pos).getUser_id());
                    intent.putExtra("busId",busId);
                    intent.setClass(getActivity(), BusiOppoInfoActivity.class);
                    startActivity(intent);

                }
            });

            return view;
        }

    }

    /**
     * Holds one row's views, stored as the row's tag for reuse.
     */
    private static class vh_schedule {
        ImageView img_state;
        TextView tv_name, tv_jd;
        TextView tv_amount, tv_date;
    }
}
