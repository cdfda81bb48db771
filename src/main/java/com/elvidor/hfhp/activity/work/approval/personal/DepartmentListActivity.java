/*
 * Fetches the company's departments, lists them, and returns the one tapped to the calling screen.
 * load() fills mList from the server and attaches a new MyAdapter. Each row's click calls goBace,
 * which sets RESULT_OK with the department id under "key" and its name under "val", then finishes.
 * The back control also finishes with RESULT_OK but sends no data intent, so callers must handle
 * missing extras.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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

/**
 * 部门列表
 */
public class DepartmentListActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_left_back;
    private TextView tv_title;
    private MyAdapter adapter;
    private ListView lv;//列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protype_list);
        // load() runs after initView() because its callback binds the adapter to lv.
        initView();
        load();

    }

    /**
     * 部门列表
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("部门列表");
        ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_back.setVisibility(View.VISIBLE);
        lv = (ListView) findViewById(R.id.lv);
        ly_left_back.setOnClickListener(DepartmentListActivity.this);
    }

    /**
     * 获得所有部门网络请求
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("user_id", SharedPrefUtil.getUserID());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.backend.example/apis/move-job-apply/department-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        // Each successful reply replaces mList and builds a fresh adapter over it;
                        // fastjson fills Item's public fields from the department_id and
                        // depart_name keys.
                        mList = JSON.parseArray(json.getString("result"), Item.class);
                        adapter = new MyAdapter(mList, DepartmentListActivity.this);
                        lv.setAdapter(adapter);
                    } else {
                        JsonUtil.toastWrongMsg(DepartmentListActivity.this, json);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                // Any failure shows a generic network toast without reading the response body.
                Toast.makeText(DepartmentListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the chosen department to the caller and closes this screen; both extras are strings
     * taken from the tapped Item.
     */
    private void goBace(String id, String name) {
        Intent i = new Intent();
        i.putExtra("key", id);
        i.putExtra("val", name);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // Back still reports RESULT_OK but attaches no intent, unlike a row tap.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Plain holder for one department as parsed from the result array.
     */
    public static class Item {
        public String department_id;
        public String depart_name;

    }

    List<Item> mList = new ArrayList<Item>();

    public class MyAdapter extends BaseAdapter {
        private List<Item> mItemList;
        private Context mContext;

        public MyAdapter(List<Item> itemList, Context context) {
            this.mItemList = itemList;
            this.mContext = context;
        }

        /**
         * Swaps the backing list and asks the ListView to redraw.
         */
        public void update(ArrayList<Item> list) {
            this.mItemList = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView asks for no rows from it.
            return mItemList != null ? mItemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mItemList != null ? mItemList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Item item = mItemList.get(position);
            ViewHolder holder;
            // Rows are inflated once and reused; the holder stored in the view's tag saves
            // repeated findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_data, null);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv.setText(item.depart_name);
            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows, not the one it was built for.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBace(item.department_id, item.depart_name);
                }
            });
            return convertView;
        }

    }

    /**
     * Caches the row container and label for one recycled row view.
     */
    private static class ViewHolder {
        LinearLayout ll;
        TextView tv;
    }

}
