/*
 * Lets the user tick any number of people from the company address list as notify recipients and
 * hands the choice back to the calling screen without a network write. LoadData fetches and parses
 * the list as the approver picker does, installs MyAdapter, and then dealData loads the
 * comma-separated ids and names passed in the intent and ticks the matching rows. Row taps keep
 * state, which holds an index only while its row is ticked, in step with the parallel IDs and
 * names lists. The confirm button joins IDs and names into two comma-separated strings and returns
 * them as the "key" and "val" extras with RESULT_OK.
 */
package com.elvidor.hfhp.activity.mine.approval_flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChooseNoticepersonalActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_right, tv_title;
    private LinearLayout ly_left_img;
    ListView mlistView;
    List<AddAdminiBean> initListnew = new ArrayList<AddAdminiBean>();

    /**
     * Holds only ticked rows: a present key means checked and an absent key means unchecked, so
     * lookups null-check instead of unboxing.
     */
    HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    /**
     * After dealData, maps the numeric user id of every preselected row to true.
     */
    HashMap<Integer, Boolean> stateDept = new HashMap<Integer, Boolean>();

    /**
     * IDs and names are parallel: entry i of each belongs to the same person, which is what lets
     * onClick join them index by index.
     */
    List<String> IDs = new ArrayList<String>();
    List<String> names = new ArrayList<String>();
    MyAdapter adapter;
    String node_name_id = "";
    String flag = "";

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        node_name_id = getIntent().getStringExtra("node_name_id");
        flag = getIntent().getStringExtra("flag");
        mContext = this;
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("选择知会人");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("确定");
        tv_right.setVisibility(View.VISIBLE);

        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);
        mlistView = (ListView) findViewById(R.id.mlist_view);

        tv_right.setOnClickListener(this);
        ly_left_img.setOnClickListener(this);
        LoadData();
    }

    /**
     * Must run after initListnew is loaded so preselected ids can be matched to row indexes. Both
     * extras must be non-null, since split is called before any check; an empty string splits into
     * one empty element, which the empty-string tests keep out of IDs and names. Example:
     * noticePersonalId "12,15" adds "12" and "15" to IDs and ticks the rows whose user id is 12 or
     * 15.
     */
    private void dealData(){
        String noticePersonalId = getIntent().getStringExtra("noticePersonalId");
        String noticePersonalName = getIntent().getStringExtra("noticePersonalName");
        String[] ids = noticePersonalId.split(",");
        String[] names = noticePersonalName.split(",");
        if (!"".equals(noticePersonalId)){
            for (int i = 0; i < ids.length; i++) {
                IDs.add(ids[i]);
            }
        }
        if (!"".equals(noticePersonalName)){
            for (int i = 0; i < names.length; i++) {
                this.names.add(names[i]);
            }
        }
        for (int i = 0; i < initListnew.size(); i++) {
            for (int j = 0; j < ids.length; j++) {
                if (ids[j].equals(initListnew.get(i).getUser_id())){
                    state.put(i, true);
                }
            }
            // Adds every row's user id parsed as an integer, and the next loop removes those whose
            // row was not ticked, leaving only preselected ids. Each user id must be numeric here,
            // or parseInt throws and the rest of setup ends in the caller's catch.
            stateDept.put(Integer.parseInt(initListnew.get(i).getUser_id()), true);
        }
        for (int i = 0; i < initListnew.size(); i++) {
            if (state.get(i) == null){
                stateDept.remove(Integer.parseInt(initListnew.get(i).getUser_id()));
            }
        }
        // Setting the adapter again redraws the list so the new state entries show as ticked
        // checkboxes.
        mlistView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right_Txt:
                // With nothing ticked there is nothing to return, so the screen stays open.
                if (IDs.size() == 0){
                    toast("请选择知会人");
                    return;
                }
                // Builds both strings by index, so names must hold at least as many entries as
                // IDs. Example: IDs 3, 7 and names A, B give "3,7" and "A,B".
                String s = IDs.get(0);
                String s1 = names.get(0);
                for (int i = 1; i < IDs.size(); i++) {
                    s = s + "," + IDs.get(i);
                    s1 = s1 + "," + names.get(i);
                }
                submit(s, s1);
                break;
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
        }
    }

    /**
     * Returns the joined ids under "key" and the joined names under "val"; nothing is sent to the
     * server from this screen.
     */
    private void submit(String s, String s1){
        Intent intent = new Intent();
        intent.putExtra("key", s);
        intent.putExtra("val", s1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Same request and parsing as the approver picker; dealData runs only after the adapter is in
     * place so its preselection is drawn. A non-success response returns early and leaves the list
     * empty.
     */
    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        //参数
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        String url = "http://app.example/apis/address-book/address-list01";
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    if (!JsonUtil.isSuccess(json)) return;
                    String s = JsonUtil.flatten(json.getString("result"));
                    initListnew = JSON.parseArray(s, AddAdminiBean.class);
                    adapter = new MyAdapter(ChooseNoticepersonalActivity.this, initListnew);
                    mlistView.setAdapter(adapter);
                    dealData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    String msg = json.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public class MyAdapter extends BaseAdapter {
        List<AddAdminiBean> mList;
        Context mContext;

        /**
         * Unlike the single-choice adapter, the constructor touches no shared state, so the
         * preselection made by dealData is not reset.
         */
        MyAdapter(Context context, List<AddAdminiBean> list) {
            mList = list;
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
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            vh_schedule vh = null;
            final AddAdminiBean item = initListnew.get(position);
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_add_pos_per, null);
                vh = new vh_schedule();
                vh.tv_dept = (TextView) v.findViewById(R.id.item_tv_dept);
                vh.tv_name = (TextView) v.findViewById(R.id.item_tv_name);
                vh.tv_pos = (TextView) v.findViewById(R.id.item_tv_pos);
                vh.cb = (CheckBox) v.findViewById(R.id.item_cb);
                vh.item_ll = (LinearLayout)v.findViewById(R.id.item_ll);
                v.setTag(vh);
            } else {
                vh = (vh_schedule) v.getTag();
            }

            vh.tv_name.setText(item.getName());
            vh.tv_dept.setText(item.getDepartmentame());
            String name = item.getDepartmentame();
            // The department heading shows only on the first row of each run of equal departments;
            // it is left as the reused view had it when the previous row's department is empty.
            if (position == 0) {
                vh.tv_dept.setVisibility(View.VISIBLE);
            } else if(!TextUtils.isEmpty(mList.get(position - 1).getDepartmentame())) {
                if (name.equals(mList.get(position - 1).getDepartmentame())) {
                    vh.tv_dept.setVisibility(View.GONE);
                } else {
                    vh.tv_dept.setVisibility(View.VISIBLE);
                }
            }
            // Set on every bind so a reused row view does not keep another row's tick.
            vh.cb.setChecked(state.get(position) == null ? false : true);
            // A final copy of the holder lets the click listener flip this row's checkbox
            // directly, so no notifyDataSetChanged call is needed.
            final vh_schedule holder = vh;
            // The listener goes on item_ll rather than the row view and is replaced on each bind,
            // so it always refers to the current position and item.
            vh.item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.cb.isChecked()){
                        holder.cb.setChecked(false);
                        // remove receives a String here, so it removes the first equal value
                        // rather than an entry at an index.
                        IDs.remove(item.getUser_id());
                        names.remove(item.getName());
                        state.remove(position);
                    }else {
                        holder.cb.setChecked(true);
                        state.put(position, true);
                        names.add(item.getName());
                        IDs.add(item.getUser_id());
                    }
                }
            });
            return v;
        }
    }

    private static class vh_schedule {
        TextView tv_name, tv_pos, tv_dept;
        CheckBox cb;
        LinearLayout item_ll;
    }

}
