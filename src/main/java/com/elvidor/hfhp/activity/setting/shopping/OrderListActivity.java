/*
 * Loads the signed-in user's orders from a shop web service and shows them in a list, where each
 * order row holds a nested list of its goods. load() sends a GET request with user_id and shows a
 * progress dialog that closes on success or failure. On success it parses the "result" array into
 * OrderListBean objects and installs a new MyAdapter. MyAdapter.getView parses each order's goods
 * JSON into ShoppingCarBean items and gives the row's inner mListView a MyAdapter02. Tapping an
 * order row or a goods row opens OrderInfoActivity, and a RESULT_OK return for request code 200
 * reloads the list.
 */
package com.elvidor.hfhp.activity.setting.shopping;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.OrderListBean;
import com.elvidor.hfhp.beans.ShoppingCarBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity{
    mListView lv;
    private TextView tv_title;
    private LinearLayout ll_goback;
    /**
     * A successful load replaces this list with the parsed array rather than appending to it, so
     * each reload shows only the server's latest result.
     */
    List<OrderListBean> mList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        initView();
        // initView runs first because the response callback sets its adapter on lv.
        load();
    }


    private void initView() {
        doTitle();
        lv = (mListView) findViewById(R.id.lv);
    }
    private void doTitle(){
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("点币订单");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }

    /**
     * Each successful load, and each paint call, builds a new adapter instead of calling update on
     * this one.
     */
    MyAdapter adapter;
    private void load(){
        // Every call creates its own client and dialog, so a reload issues a fresh, independent
        // request.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        final ProgressDialog dlg = ProgressDialog.show(this,"","请稍等");
        client.get("http://app.shop.example/apis/shop/shop-goods/order-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // The dialog is dismissed before parsing so it still closes if parsing throws.
                dlg.dismiss();
                try {
                    // new String(bytes) decodes with the platform default charset.
                    JSONObject object = new JSONObject(new String(bytes));
                    if(JsonUtil.isSuccess(object)){
                         // fastjson maps each array element onto OrderListBean by field name. If
                         // "result" is absent, getString throws and the catch below leaves the
                         // previous list and adapter on screen.
                         mList = JSON.parseArray(object.getString("result"), OrderListBean.class);
                         adapter = new MyAdapter(mList,OrderListActivity.this);
                        lv.setAdapter(adapter);
                    }else{
                        JsonUtil.toastWrongMsg(OrderListActivity.this,object);
                    }
                } catch (Exception e) {
                    // Parse failures are only logged, so the user sees the dialog close with no
                    // message.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // AsyncHttpResponseHandler sends both connection errors and non-2xx status codes
                // here, and every one gets the same toast.
                dlg.dismiss();
                Toast.makeText(OrderListActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Does the same binding as the success path for a caller-supplied list, and leaves mList
     * unchanged.
     */
    protected void paint(List<OrderListBean> list){
        adapter = new MyAdapter(list,this);
        lv.setAdapter(adapter);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results are ignored, so the list reloads only when the started
        // activity reports RESULT_OK.
        if(resultCode != RESULT_OK) return;
        switch (requestCode){
            // 200 matches the request code passed to startActivityForResult in onClick.
            case 200:
                load();
                break;
        }
    }
    /**
     * Dispatches by view id, so only the title bar's left and right containers react.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_ll:
                Intent intent = new Intent();
                intent.setClass(this,AddAddressActivity.class);
                // Request code 200 routes the returned result into onActivityResult, which reloads
                // the orders.
                startActivityForResult(intent,200);
                break;
        }
    }
    public class MyAdapter extends BaseAdapter {
        private List<OrderListBean> mItemList;
        private Context mContext;
        public MyAdapter(List<OrderListBean> list,Context context){
            mItemList = list;
            mContext = context;
        }
        public void update(List<OrderListBean> list){
            mItemList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so getView is never called for it.
            if(mItemList != null){
                return mItemList.size();
            }else{
                return 0;
            }
        }
        @Override
        public Object getItem(int position) {
            if(mItemList != null){
                return mItemList.get(position);
            }else{
                return null;
            }
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads mItemList directly and relies on getCount returning 0 when the list is null.
            final OrderListBean item = mItemList.get(position);
            ViewHolder holder = null;
            // The first inflation looks up the child views once and stores them in the tag.
            // Recycled rows reuse that holder, so each field must be rebound below for the current
            // position.
            if(convertView == null){
                holder = new ViewHolder();
                convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_order,null);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.tv_orderCode = (TextView) convertView.findViewById(R.id.item_tv_orderCode);
                holder.tv_time = (TextView) convertView.findViewById(R.id.item_tv_time);
                holder.lv = (mListView) convertView.findViewById(R.id.item_lv);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_orderCode.setText("订单编号："+item.getOrder_code());
            try {
                // Reformats the creation time by dropping the seconds. If parsing throws, the time
                // view is left with whatever text it already had.
                holder.tv_time.setText(DateUtil.changeDateStr(item.getCreated_at(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Without this the nested list can take focus and clicks away from the outer row.
            holder.lv.setFocusable(false);
            List<ShoppingCarBean>list = new ArrayList<>();
            // Goods arrive as a JSON string and are parsed on every bind. If parsing yields null,
            // MyAdapter02.getCount returns 0 and the inner list shows nothing.
            list = JSON.parseArray(item.getGoods(),ShoppingCarBean.class);

            // Each bind builds a new inner adapter, because a recycled row may belong to a
            // different order.
            MyAdapter02 adapter = new  MyAdapter02(list,OrderListActivity.this);
            holder.lv.setAdapter(adapter);

            // The listener is reassigned on every bind so it captures the current item, not the
            // order a recycled view showed before.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(OrderListActivity.this,OrderInfoActivity.class);
                    // OrderInfoActivity receives the order under the "orderID" key.
                    intent.putExtra("orderID",item.getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
    /**
     * The static holder caches one order row's views so findViewById runs only at inflation.
     */
    private static class ViewHolder {
        LinearLayout ll ;
        TextView         tv_orderCode;
        TextView  tv_time;
        mListView lv;
    }
    /**
     * Binds the goods of a single order into the nested list inside an order row.
     */
    public class MyAdapter02 extends BaseAdapter{
        private List<ShoppingCarBean> mItemList;
        private Context mContext;
        public MyAdapter02(List<ShoppingCarBean> list,Context context){
            mItemList = list;
            mContext = context;
        }
        public void update(List<ShoppingCarBean> list){
            mItemList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if(mItemList != null){
                return mItemList.size();
            }else{
                return 0;
            }
        }
        @Override
        public Object getItem(int position) {
            if(mItemList != null){
                return mItemList.get(position);
            }else{
                return null;
            }
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ShoppingCarBean item = mItemList.get(position);
            ViewHolder02 holder = null;
            if(convertView == null){
                holder = new ViewHolder02();
                convertView =  LayoutInflater.from(mContext).inflate(R.layout.item_next_order,null);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.img = (ImageView) convertView.findViewById(R.id.item_img);
                holder.tv_name = (TextView) convertView.findViewById(R.id.item_tvName);
                holder.tv_coin = (TextView) convertView.findViewById(R.id.item_tvNeedCoin);
                holder.tv_num = (TextView) convertView.findViewById(R.id.item_tvNum);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder02) convertView.getTag();
            }

            // The image URL is the uploads base path with getGoods_big_pic appended, and the image
            // is resized to 120 by 120 pixels. Loading into a reused ImageView makes Picasso
            // cancel that view's earlier request.
            Picasso.with(OrderListActivity.this).load("http://app.shop.example/uploads/goods/"+item.getGoods_big_pic()).resize(120,120).into(holder.img);
            holder.tv_name.setText(item.getGoods_name());
            // The score is shown followed by the unit text.
            holder.tv_coin.setText(item.getScore()+"点币");
            // For example, a goods_num of 3 is shown as "×3".
            holder.tv_num.setText("×"+item.getGoods_num());

            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(OrderListActivity.this,OrderInfoActivity.class);
                    // Uses the goods item's own order_id field, not the enclosing order's id that
                    // the outer row passes.
                    intent.putExtra("orderID",item.getOrder_id());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
    /**
     * Caches one goods row's views for reuse in the same way as ViewHolder.
     */
    private static class ViewHolder02 {
        LinearLayout ll ;
        ImageView img;
        TextView         tv_name;
        TextView         tv_num;
        TextView         tv_coin;
    }
}
