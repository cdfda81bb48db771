/*
 * Walks a company's department tree so that a position can be assigned to a user. Each screen is
 * opened for one department (deptID) and one user (userID) taken from its Intent. load() then
 * fills two lists from the sub-department-list response: the department's positions and its child
 * departments. Tapping a position posts update-position with that position's ID as job, and on
 * success sets RESULT_OK and finishes. Tapping a child department opens another DeptListActivity
 * for it with request code 200. A RESULT_OK coming back makes this screen set RESULT_OK and finish
 * too, so one successful assignment closes every nested level in turn.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.MessageItem;
import com.elvidor.hfhp.beans.OrgarchiteBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 组织架构
 *
 */
public class DeptListActivity extends BaseActivity {

    private LinearLayout ll_goback;
    private TextView tv_title;
    mListView lv_user, lv_dept;
    MyAdapterUser adapterUser;
    MyAdapterDept adapterDept;

    /**
     * The department being shown. It is sent as "id" when loading and as "department" when
     * submitting, so the position is recorded against the department whose list was tapped.
     */
    String deptID = "";
    /**
     * The user whose position is changed; it is passed on unchanged to every nested screen.
     */
    String userID = "";

    /**
     * Both lists are replaced by newly parsed lists on a successful load, each with a fresh
     * adapter.
     */
    List<MessageItem> listUser = new ArrayList<>();
    List<OrgarchiteBean> listDept = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_list);
        userID = this.getIntent().getStringExtra("userID");
        deptID = this.getIntent().getStringExtra("deptID");

        initView();
        load();
    }

    private void initView() {
        doTitle();

        lv_user = (mListView) findViewById(R.id.lv_user);
        lv_dept = (mListView) findViewById(R.id.lv_dept);

    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("组织架构");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the contents of deptID for the stored company. The progress dialog is dismissed before
     * any parsing in both callbacks.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", deptID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.service.example/apis/department/sub-department-list", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();
                        try {

                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            boolean isSuccess = JsonUtil.isSuccess(jsonObject);
                            if (isSuccess) {
                                // "result" is itself a JSON object holding two arrays: comPosition
                                // for the positions and subDepart for the child departments. It is
                                // parsed once for each key. A missing key throws here, before
                                // either list is replaced, and the exception is only printed.
                                String comPosition = new JSONObject(jsonObject.getString("result")).getString("comPosition");
                                String subDepart = new JSONObject(jsonObject.getString("result")).getString("subDepart");

                                // Positions go to the lv_user list and child departments to the
                                // lv_dept list.
                                listUser = JSON.parseArray(comPosition,
                                        MessageItem.class);
                                adapterUser = new MyAdapterUser(DeptListActivity.this, listUser);
                                lv_user.setAdapter(adapterUser);
                                listDept = JSON.parseArray(subDepart,
                                        OrgarchiteBean.class);
                                adapterDept = new MyAdapterDept(DeptListActivity.this, listDept);
                                lv_dept.setAdapter(adapterDept);

                            }else {
                                JsonUtil.toastWrongMsg(DeptListActivity.this, jsonObject);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        toast("请检查网络");
                    }
                });
    }

    /**
     * Sends the chosen position ID as job, together with userID, the company and this screen's
     * deptID. The server's message is passed to toastWrongMsg whatever the outcome, and only a
     * success sets RESULT_OK and finishes.
     */
    private void submit(String job) {
        AsyncHttpClient client = new AsyncHttpClient();
        final RequestParams params = new RequestParams();
        params.put("user_id", userID);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("department", deptID);
        params.put("job", job);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.service.example/apis/address-book/update-position", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();
                        try {

                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            JsonUtil.toastWrongMsg(DeptListActivity.this, jsonObject);
                            boolean isSuccess = JsonUtil.isSuccess(jsonObject);
                            if (isSuccess) {
                                // This RESULT_OK is what the parent DeptListActivity's
                                // onActivityResult reacts to, so the parent closes in turn.
                                setResult(Activity.RESULT_OK);
                                ActivityUtil.finish(DeptListActivity.this);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        toast("请检查网络");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK, such as backing out of a child screen, leaves this screen
        // open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 200 is a child department screen. Its success means the assignment is done,
            // so this level passes RESULT_OK on and closes as well.
            case 200:
                setResult(Activity.RESULT_OK);
                ActivityUtil.finish(DeptListActivity.this);
                break;
        }
    }

    /**
     * Back in the title bar closes the screen through ActivityUtil without setting a result.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
        }
    }

    /**
     * Adapter for the position list. Each row shows the position name and submits that position on
     * tap.
     */
    public class MyAdapterUser extends BaseAdapter {
        Context mContext;
        List<MessageItem> data;

        MyAdapterUser(Context ctx, List<MessageItem> list) {
            this.mContext = ctx;
            this.data = list;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final MessageItem item = (MessageItem) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_data, null);
                holder = new ViewHolder();
                holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.tv_data = (TextView) convertView.findViewById(R.id.item_tv);
                holder.img = (ImageView) convertView.findViewById(R.id.item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_data.setText(item.getName());
            holder.ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position's ID is what update-position receives as job.
                    submit(item.getId());
                }
            });
            return convertView;
        }
    }

    /**
     * Adapter for the child-department list. Each row shows the department name and opens a nested
     * screen for it on tap.
     */
    public class MyAdapterDept extends BaseAdapter {
        Context mContext;
        List<OrgarchiteBean> data;

        MyAdapterDept(Context ctx, List<OrgarchiteBean> list) {
            this.mContext = ctx;
            this.data = list;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OrgarchiteBean item = (OrgarchiteBean) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_data, null);
                holder = new ViewHolder();
                holder.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                holder.tv_data = (TextView) convertView.findViewById(R.id.item_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_data.setText(item.getName());
            holder.ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The child screen gets the tapped department's ID and the same userID, so it
                    // loads that department and assigns to the same user.
                    Intent intent = new Intent();
                    intent.setClass(DeptListActivity.this, DeptListActivity.class);
                    intent.putExtra("deptID", item.getId());
                    intent.putExtra("userID", userID);
                    // Code 200 ties the child's result to the matching case in onActivityResult.
                    startActivityForResult(intent, 200);
                }
            });
            return convertView;
        }
    }

    /**
     * Shared by both adapters over the same item_data layout. img is looked up only by
     * MyAdapterUser and stays null in rows built by MyAdapterDept.
     */
    private static class ViewHolder {
        ImageView img;
        TextView tv_data;
        LinearLayout ll;
    }

}
