/*
 * Shows a list of top-level industry entries fetched from the server and passes the user's final
 * pick back to the caller. onCreate calls initView, which binds the adapter to the shared mlist
 * and starts LoadData. The HTTP callback fills mlist and refreshes the adapter. Tapping a row
 * opens BusinessChildListActivity for that entry's id with request code 505. When that screen
 * answers with result code 505, the chosen id and name are passed up with the same code and this
 * screen closes.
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

public class BusinessListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout ly_left_img;
    private TextView tv_title;
    private String id = "";
    @SuppressWarnings("unused")
    private String flag = "";

    DocTypeAdapter adapter;
    ListView mlistView;
    Context mContext;

    /**
     * Backing list for the adapter. It starts empty, so the list view shows nothing until the
     * request in LoadData succeeds, and each successful reply appends to it rather than replacing
     * it.
     */
    private List<DocTypeBean> mlist = new ArrayList<DocTypeBean>();//所有数据
    /**
     * Set only from the child screen's reply in onActivityResult, then forwarded to the caller as
     * busId and busName.
     */
    String busId=""; //选择的id
    String busName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        mContext = this;
        id = this.getIntent().getStringExtra("id");

        initView();
    }

    /**
     * Must run after setContentView, since every findViewById here looks in that layout. The
     * adapter is attached before LoadData so the async callback has a live adapter to notify.
     */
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes through ActivityUtil without setting a result, so the caller receives no
            // busId or busName.
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mlist directly, matching getItemId, which returns the position
        // itself. The id parameter hides the id field and is not used here.
        String doc_id = mlist.get(position).getId();
        Intent intent = new Intent();
        intent.putExtra("id", doc_id);
        intent.setClass(mContext, BusinessChildListActivity.class);

        // 505 is the request code, but onActivityResult below checks only the result code.
        startActivityForResult(intent, 505);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches on the result code, not the request code. The child screen is expected to answer
        // with 505 and put "id" and "name" in its extras; any other result leaves this screen
        // open.
        if (resultCode == 505) {
            busId = data.getExtras().getString("id");
            busName = data.getExtras().getString("name");

            Intent intent=new Intent();
            intent.putExtra("busId",busId);
            intent.putExtra("busName",busName);
            intent.setClass(mContext,MainCustromerListActivity.class);
            // Replies with the same 505 code, so the caller can apply the same check. The class
            // set on the intent plays no part in how setResult delivers it.
            setResult(505,intent);
            finish();
        }
    }

    /*
       * 获取行业列表
       */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        final ProgressDialog dlg = ProgressDialog.show(BusinessListActivity.this, "", "请稍等");
        client.get("http://crm.example/apis/common/parent-business", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String((responseBody)));
                    // The result array is read before the success check, so a reply without it
                    // throws and ends in the catch block without showing a toast.
                    JSONArray parent = obj.getJSONArray("result");
                    if (JsonUtil.isSuccess(obj)) {
                        for (int i = 0; i < parent.length(); i++) {
                            JSONObject json = parent.getJSONObject(i);
                            DocTypeBean bean = new DocTypeBean();
                            bean.setId(json.getString("id"));
                            bean.setName(json.getString("name"));
                            // Each entry needs both "id" and "name" as strings. A missing key
                            // throws and stops the loop, and the entries already added stay in the
                            // list.
                            mlist.add(bean);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        JsonUtil.toastWrongMsg(BusinessListActivity.this, obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // Expects the error body to be JSON with a message field. A null or non-JSON
                    // body is caught and only printed.
                    JSONObject obj = new JSONObject(new String(responseBody));
                    String msg = obj.getString("message");
                    toast(msg);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the outer mlist directly. The list given to the constructor is not kept, so the
     * adapter and the activity always see the same data.
     */
    class DocTypeAdapter extends BaseAdapter {
        LayoutInflater mInfalter = LayoutInflater.from(mContext);

        public DocTypeAdapter(List<DocTypeBean> list) {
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
            ViewHelper helper;
            if (convertView == null) {
                helper = new ViewHelper();
                convertView = mInfalter.inflate(R.layout.item_add_type, null);
                helper.typeName = (TextView) convertView.findViewById(R.id.tv_type_name);
                convertView.setTag(helper);
            } else {
                helper = (ViewHelper) convertView.getTag();
            }
            // Returns the view unbound when mlist is empty.
            if (mlist.size() == 0)
                return convertView;
            DocTypeBean bean = mlist.get(position);
            if (bean != null) {
                helper.typeName.setText(bean.getName());
            }
            return convertView;
        }

        /**
         * Caches the row's TextView in the view's tag so a recycled row skips findViewById.
         */
        private class ViewHelper {
            TextView typeName;
        }
    }
}
