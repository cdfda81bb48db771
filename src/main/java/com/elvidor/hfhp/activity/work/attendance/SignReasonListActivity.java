/*
 * Shows a selectable list of attendance-exception reasons fetched from a dictionary endpoint and
 * returns the chosen one to the caller. onCreate reads the caller's flag, binds the views and
 * starts the load. The success callback parses the result into key/value items and sets a
 * MyAdapter on the list. Tapping a row puts the item's value as "name" and its key as "id" into an
 * intent, sets result code 200 and closes the screen.
 */
package com.elvidor.hfhp.activity.work.attendance;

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

public class SignReasonListActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_title;
    private LinearLayout ly_left_img;
    Context mContext;
    ListView mlistView;
    MyAdapter adapter;
    /**
     * Holds the parsed reasons. The adapter is built on this same list, so getView and the click
     * handler read the same items.
     */
    List<JsonUtil.Item> initListnew = new ArrayList<JsonUtil.Item>();
    private String flag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        mContext = this;
        // "1" when opened from the new-exception form; each row's click handler compares it again.
        flag = getIntent().getStringExtra("flag");
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("异常原因");
        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);
        mlistView = (ListView) findViewById(R.id.mlist_view);
        LoadData();
    }

    @Override
    public void onClick(View v) {
        // The title-bar back area closes the screen through ActivityUtil without setting a result.
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(SignReasonListActivity.this);
                break;
        }

    }

    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", 16);
        // The list stays empty until the response arrives, because no adapter is set before then.
        final ProgressDialog dlg = ProgressDialog.show(SignReasonListActivity.this, "", "请稍等");
        client.get("http://app.attendance-api.example/apis/common/dictionary-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    // A new adapter is created on each successful load and replaces any earlier
                    // one.
                    if (JsonUtil.isSuccess(json)) {
                        String result = json.getString("result");
                        initListnew = JsonUtil.parse(result);
                        adapter = new MyAdapter(mContext, initListnew);
                        mlistView.setAdapter(adapter);
                    } else {
                        JsonUtil.toastWrongMsg(SignReasonListActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                // Failure bodies are read for a server message. A missing or non-JSON body only
                // logs the exception and shows no toast.
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapter over the reason items; mList is the list passed to the constructor.
     */
    public class MyAdapter extends BaseAdapter {
        List<JsonUtil.Item> mList;
        Context mContext;

        MyAdapter(Context mContext, List<JsonUtil.Item> mList) {
            this.mList = mList;
            this.mContext = mContext;
        }

        /**
         * Empties the shared list, which also empties initListnew, then refreshes through the
         * activity's adapter field.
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
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            vh_schedule holder = null;
            JsonUtil.Item bean = initListnew.get(position);
            // Rows are inflated once and then recycled; the holder stored as the tag spares
            // repeated view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_type, null);
                holder = new vh_schedule();
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_type_name);
                convertView.setTag(holder);
            } else {
                holder = (vh_schedule) convertView.getTag();
            }
            holder.tv_date.setText(bean.val);
            // A new listener is attached on every bind, so the captured position always matches
            // the row currently shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取数据
                    String txt = mList.get(position).val;
                    String id = mList.get(position).key;
                    Intent intent = new Intent();
                    intent.putExtra("name", txt);
                    intent.putExtra("id", id);
                    // flag chooses the component named in the intent. setResult still returns the
                    // intent to whichever activity started this screen for a result. A flag other
                    // than "1" or "2" leaves the component unset.
                    if("1".equals(flag)){
                        intent.setClass(SignReasonListActivity.this, SignObortNewActivity.class);
                    }else if("2".equals(flag)){
                        intent.setClass(SignReasonListActivity.this, SignObortEditActivity.class);
                    }
                    // Result code 200 is what SignObortNewActivity checks before it reads the name
                    // and id extras.
                    setResult(200,intent);
                    finish();
                }
            });
            return convertView;
        }
    }


    /**
     * Row holder; getView fills only tv_date.
     */
    private static class vh_schedule {
        TextView tv_date, tv_doc_name, tv_time, tv_doc_type;
        ImageView img_state;
    }

}
