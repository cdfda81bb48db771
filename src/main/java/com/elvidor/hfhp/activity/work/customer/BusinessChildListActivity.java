/*
 * Lists the child industries under a parent id passed in the intent and returns the tapped one to
 * the caller. onCreate reads the "id" extra, then initView sets the title bar and list and calls
 * LoadData. LoadData fetches son-business with that id as parent_id and appends each entry to
 * mlist, which the inner adapter reads directly. A tap sets result code 505 with "id" and "name"
 * extras and finishes the activity.
 */
package com.elvidor.hfhp.activity.work.customer;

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
import com.elvidor.hfhp.beans.DocTypeBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行业列表
 */
public class BusinessChildListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Must be set before initView runs, because DocTypeAdapter builds its inflater from it when it
     * is constructed.
     */
    Context mContext;
    private TextView tv_title;
    private LinearLayout ly_left_img;
    ListView mlistView;
    DocTypeAdapter adapter;
    /**
     * Parent industry id from the intent's "id" extra, sent as parent_id.
     */
    private String id = "";
    private List<DocTypeBean> mlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        mContext = this;
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("行业列表");
        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);

        mlistView = (ListView) findViewById(R.id.mlist_view);
        adapter = new DocTypeAdapter(mlist);
        mlistView.setAdapter(adapter);
        mlistView.setOnItemClickListener(this);
        LoadData();

    }

    /**
     * The title bar's left area closes the screen through ActivityUtil.
     */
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

        // The list has no header rows, so position indexes mlist directly.
        String itemid = mlist.get(position).getId();
        String name = mlist.get(position).getName();

        Intent intent = new Intent();
        intent.putExtra("id", itemid);
        intent.putExtra("name", name);
        // Result code 505 with "id" and "name" extras; the caller reads these in its result
        // handler.
        setResult(505, intent);
        ActivityUtil.finish(this);
    }

    /**
     * Reads the enclosing activity's mlist field directly, so appending to mlist and notifying is
     * enough to show new rows.
     */
    class DocTypeAdapter extends BaseAdapter {
        /**
         * Initialised when the adapter is constructed, which is why mContext has to be assigned
         * first.
         */
        LayoutInflater mInfalter = LayoutInflater.from(mContext);

        public DocTypeAdapter(List<DocTypeBean> mlist) {
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHelper holder;
            // View-holder reuse: the row is inflated and tagged once, and recycled rows take the
            // holder from their tag.
            if (convertView == null) {
                holder = new ViewHelper();
                convertView = mInfalter.inflate(R.layout.item_add_type, null);
                holder.typeName = (TextView) convertView.findViewById(R.id.tv_type_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHelper) convertView.getTag();
            }
            // Guards against a call on an empty list; null entries leave the recycled row's old
            // text in place.
            if (mlist.size() != 0) {
                DocTypeBean vo = mlist.get(position);
                if (vo != null) {
                    holder.typeName.setText(vo.getName());
                }
            }
            return convertView;
        }

        private class ViewHelper {
            TextView typeName;
        }
    }

    /**
     * Appends to mlist without clearing it first; it is called once, from initView.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("parent_id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://crm.example/apis/common/son-business", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(new String(responseBody));
                            // getJSONArray throws when "result" is absent, and the catch then
                            // skips both the list fill and the error toast.
                            JSONArray array = jsonObject.getJSONArray("result");
                            if (JsonUtil.isSuccess(jsonObject)) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject job = array.getJSONObject(i);
                                    DocTypeBean bean = new DocTypeBean();
                                    bean.setId(job.getString("id"));
                                    bean.setName(job.getString("name"));
                                    mlist.add(bean);
                                    // The adapter is notified inside the loop, once per appended
                                    // item.
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A non-success response shows the server's message through
                                // JsonUtil, and the list stays empty.
                                JsonUtil.toastWrongMsg(BusinessChildListActivity.this, jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        JSONObject jsonObject = null;
                        try {
                            // Reads "message" from the error body. A null or non-JSON body throws,
                            // the catch swallows it, and no toast appears.
                            jsonObject = new JSONObject(new String(responseBody));
                            String msg = jsonObject.getString("message");
                            toast(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
