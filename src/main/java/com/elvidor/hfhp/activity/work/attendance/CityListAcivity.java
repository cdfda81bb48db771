/*
 * Shows a city list fetched from the server for the id passed in the starting intent and returns
 * the tapped city to the caller. LoadData requests the list with that id, parses the result into
 * key/value Items, drops the first entry and hands the list to MyAdapter, which renders each value
 * in a row. A tap puts the value as cityname and the key as citycode into a result with code 200
 * and closes the activity.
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

public class CityListAcivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        mContext = this;
        // A missing "id" extra makes getStringExtra return null, replacing the empty default
        // before LoadData sends it.
        id = getIntent().getStringExtra("id");
        flag = getIntent().getStringExtra("flag");
        initView();
    }
    MyAdapter adapter;
    private String flag;
    private LinearLayout ly_left_img;
    private TextView tv_title;
    /**
     * Holds the displayed cities; LoadData replaces it and the adapter receives the same list
     * object, so positions in onItemClick and getView index the same entries.
     */
    List<JsonUtil.Item> initListnew = new ArrayList<>();
    private String id = "";
    Context mContext;
    ListView mlistView;

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("城市列表");
        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);
        mlistView = (ListView) findViewById(R.id.mlist_view);
        mlistView.setOnItemClickListener(this);
        // Loading starts here, after mlistView is found, because the response handler sets its
        // adapter.
        LoadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // val is the name shown in the row and key is the code; both go back under the extra keys
        // that BusinessApplyNewActivity's onActivityResult reads.
        String name = initListnew.get(position).val;
        String code = initListnew.get(position).key;
        Intent intent = new Intent();
        intent.putExtra("cityname", name);
        intent.putExtra("citycode", code);
        // Result code 200 is what the caller tests for; leaving without a tap returns no city.
        setResult(200, intent);
        ActivityUtil.finish(this);
    }

    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.company.example/apis/on-business/city-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(
                            new String(responseBody));
                    if (JsonUtil.isSuccess(jsonObject)) {
                        String jsonArray = jsonObject.getString("result");
                        initListnew = JsonUtil.parse(jsonArray);
                        // The first parsed entry is dropped before display; an empty result makes
                        // remove(0) throw, which the catch prints, leaving the list without an
                        // adapter.
                        initListnew.remove(0);
                        adapter = new MyAdapter(mContext, initListnew);
                        mlistView.setAdapter(adapter);
                    } else {
                        JsonUtil.toastWrongMsg(CityListAcivity.this, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                // If the failure body is null or not JSON, the exception is only printed and no
                // message is shown.
                try {
                    JSONObject jsonObject = new JSONObject(
                            new String(responseBody));
                    String str = jsonObject.getString("message");
                    toast(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class MyAdapter extends BaseAdapter {
        List<JsonUtil.Item> mList;
        Context mContext;

        MyAdapter(Context context, List<JsonUtil.Item> mList) {
            this.mList = mList;
            mContext = context;
        }

        /**
         * mList is the same object as initListnew, so clearing it empties the activity's list too
         * before the outer adapter refreshes.
         */
        public void clear(){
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
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reads from initListnew rather than mList; the two are the same object when the
            // adapter is built in LoadData.
            JsonUtil.Item s = initListnew.get(i);
            final vh_schedule holder;
            // Rows are recycled: a row is inflated only when none is passed in, and its holder is
            // cached in the tag so later calls skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_add_type, null);
                holder = new vh_schedule();
                holder.tv_date = (TextView) view.findViewById(R.id.tv_type_name);
                view.setTag(holder);
            } else {
                holder = (vh_schedule) view.getTag();
            }
            holder.tv_date.setText(s.val);
            return view;
        }


    }

    /**
     * Caches the row's single TextView for getView.
     */
    private static class vh_schedule {
        TextView tv_date;
    }

}
