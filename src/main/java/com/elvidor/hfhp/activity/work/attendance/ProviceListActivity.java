/*
 * Screen that lists provinces from the server and passes a city choice back to its caller. Tapping
 * a province opens CityListAcivity with that province's ADM_code as "id" and the incoming flag.
 * When that screen returns result code 200, this one adds the province code to the returned city
 * name and code, hands all three back with result code 200 and finishes. LoadData builds the list
 * once, from initView, replacing initListnew and installing a new adapter over it.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProviceListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tv_title;
    private LinearLayout ly_left_img;
    Context mContext;
    ListView mlistView;
    MyAdapter adapter;
    /**
     * Replaced wholesale by a successful load; onItemClick and the adapter both index into it, so
     * tapped positions match the rows shown.
     */
    List<Item> initListnew = new ArrayList<>();
    private String id = "";
    private String flag = "";
    String cityCode = "";
    String cityName = "";
    /**
     * Kept from the last tap so onActivityResult can return it along with the chosen city.
     */
    String proviceCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        this.mContext = this;

        id = getIntent().getStringExtra("id");
        flag = getIntent().getStringExtra("flag");

        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("省份列表");

        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);
        mlistView = (ListView) findViewById(R.id.mlist_view);
        mlistView.setOnItemClickListener(this);
        LoadData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes initListnew directly, which is the same list the adapter displays.
        proviceCode = initListnew.get(position).ADM_code;
        Intent intent = new Intent();
        intent.putExtra("id", proviceCode);
        intent.putExtra("flag", flag);
        intent.setClass(mContext, CityListAcivity.class);
        // Request code 200 is passed here, but onActivityResult tests the result code, not the
        // request code.
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open so another province can be chosen.
        if (200 == resultCode) {
            // The extras are read from data without a null check, so a result code of 200 must
            // come with an intent holding cityname and citycode.
            cityName = data.getExtras().getString("cityname");
            cityCode = data.getExtras().getString("citycode");
            Intent intent = new Intent();
            intent.putExtra("cityname", cityName);
            intent.putExtra("citycode", cityCode);
            intent.putExtra("proviceCode", proviceCode);
            setResult(200, intent);
            finish();
        }
    }

    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // No parameters are sent; the whole province list comes back under result.
        client.get("http://app.server.example/apis/on-business/pro-list01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    final JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        String jRlt = json.getString("result");
                        // fastjson maps each JSON object onto Item by field name; fields absent
                        // from the JSON stay null.
                        initListnew = JSON.parseArray(jRlt, Item.class);
                        adapter = new MyAdapter(ProviceListActivity.this, initListnew);
                        mlistView.setAdapter(adapter);

                    } else {
                        JsonUtil.toastWrongMsg(ProviceListActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    String msg = new JSONObject(new String(responseBody)).getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Renders each Item's zone as one row of item_data and reuses recycled rows through ViewHolder
     * tags.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<Item> mList;

        MyAdapter(Context context, List<Item> list) {
            this.mList = list;
            this.mContext = context;
        }

        /**
         * Empties the list it holds, which is the same object as initListnew when built in
         * LoadData, then refreshes through the activity's adapter field.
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
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reads from initListnew rather than mList; both refer to the same list as built in
            // LoadData.
            Item friend = initListnew.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv.setText(friend.zone);

            return convertView;
        }
    }

    private static class ViewHolder {
        LinearLayout ll;
        TextView tv;
    }

    /**
     * Row parsed from the server response; the code here uses ADM_code as the key passed to the
     * city screen and zone as the displayed text.
     */
    public static class Item {
        public String ADM_code;
        public String prefix_name;
        public String zone;
    }
}
