/*
 * Lets the user pick one approver from the company address list and saves that choice on the
 * server. LoadData posts the user and company ids, parses the result into AddAdminiBean rows and
 * installs MyAdapter, whose constructor marks every row unchecked; initData then, when flag is
 * "1", checks the row matching the approver id passed in. Each row tap leaves at most one entry
 * true in state and copies that row's user id into approval_user_id. The confirm button sends
 * approval_user_id either to modify-node-position with node_id (flag "1") or to add-node-position
 * with node_name_id, and a success response finishes with RESULT_OK.
 */
package com.elvidor.hfhp.activity.mine.approval_flow;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChooseApprovalpersonalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private TextView tv_right, tv_title;
    private LinearLayout ly_left_img;
    ListView mlistView;
    List<AddAdminiBean> initListnew = new ArrayList<AddAdminiBean>();

    /**
     * Maps row index to checked flag; MyAdapter's constructor puts a false entry for every row, so
     * getView can unbox state.get(position) for any row it binds.
     */
    HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

    /**
     * Holds the selected AddAdminiBean itself, not its id; each row tap clears it and adds back
     * only a newly checked bean, so it has zero or one element.
     */
    List IDs = new ArrayList();
    MyAdapter adapter;
    String node_name_id = "";
    /**
     * Starts as the "user_id" intent extra, which is null when the extra is absent, and is
     * overwritten by row taps, with "" meaning nothing is selected.
     */
    String approval_user_id = ""; //审批人id
    String node_id = "";
    String flag = "";//0:新建流程的时候选择节点 1:修改节点负责人

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        node_name_id = getIntent().getStringExtra("node_name_id");
        node_id = getIntent().getStringExtra("node_id");
        approval_user_id = getIntent().getStringExtra("user_id");
        flag = getIntent().getStringExtra("flag");
        mContext = this;
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("选择审批人");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("确定");
        tv_right.setVisibility(View.VISIBLE);

        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);
        mlistView = (ListView) findViewById(R.id.mlist_view);
        mlistView.setOnItemClickListener(this);
        tv_right.setOnClickListener(this);
        ly_left_img.setOnClickListener(this);
        LoadData();
    }

    /**
     * Runs after the adapter exists, because the adapter's constructor resets every state entry to
     * false and would wipe this preselection. With flag "1", every row whose user id equals
     * approval_user_id is set true, and setting the adapter again redraws the list with that
     * checkbox on; other flags leave all rows unchecked.
     */
    private void initData() {
        if ("1".equals(flag)){
            for (int i = 0; i < initListnew.size(); i++) {
                if (approval_user_id.equals(initListnew.get(i).getUser_id())){
                    state.put(i, true);
                }
            }
            mlistView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right_Txt:
                // Flag "1" edits an existing node and goes straight to the modify request; any
                // other flag creates a node and needs a chosen approver first.
                if ("1".equals(flag)){
                    changeApprovalPer();
                }else {
                    // Covers the three forms of "no approver": "" after a row was unticked, null
                    // from a missing extra, and the literal text "null".
                    if ("".equals(approval_user_id) || approval_user_id == null || "null".equals(approval_user_id)){
                        toast("请选择审批人");
                    }else {
                        submit();
                    }
                }
                break;
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
        }
    }

    /**
     * Does nothing; selection is handled by the click listener that getView puts on each row view.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * Posts the current user and company ids to the address-list endpoint; the rows come from the
     * "result" field passed through JsonUtil.flatten and parsed by fastjson into AddAdminiBean
     * objects. A non-success response returns before any adapter is built, leaving the list empty.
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
                    // initListnew is replaced before the adapter is built, so the adapter's mList
                    // and the initListnew that getView reads are the same list object.
                    initListnew = JSON.parseArray(s, AddAdminiBean.class);
                    adapter = new MyAdapter(ChooseApprovalpersonalActivity.this, initListnew);
                    mlistView.setAdapter(adapter);
                    // preselect the current approver once the list is loaded
                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                // Shows the server's "message" text; if the body cannot be parsed as JSON with
                // that key, the exception is only printed and nothing is shown.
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

    /**
     * Creates the node's approver assignment from node_name_id and approval_user_id. A progress
     * dialog covers the screen until either callback dismisses it first; a success response
     * finishes with RESULT_OK for the caller, any other response shows the server's error through
     * JsonUtil.toastWrongMsg, and a transport failure shows a check-network toast.
     */
    private void submit(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        //参数
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_name_id", node_name_id);
        params.put("node_user_id", approval_user_id);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        String url = "http://app.example/apis/examination-node/add-node-position";
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(json)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(ChooseApprovalpersonalActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                Toast.makeText(ChooseApprovalpersonalActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reassigns the approver of an existing node, identified by node_id rather than node_name_id.
     * Unlike submit there is no progress dialog, and a response that parses but is not a success
     * leaves the screen open with nothing shown; transport failures show the body's message as in
     * LoadData.
     */
    private void changeApprovalPer(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        //参数
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_id", node_id);
        params.put("node_user_id", approval_user_id);
        String url = "http://app.example/apis/examination-node/modify-node-position";
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(json)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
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

    /**
     * Single-choice list adapter whose checked flags live in the activity's state map rather than
     * in the rows.
     */
    public class MyAdapter extends BaseAdapter {
        List<AddAdminiBean> mList;
        Context mContext;

        MyAdapter(Context context, List<AddAdminiBean> list) {
            mList = list;
            mContext = context;
            inteDate();
        }

        /**
         * Resets selection for a freshly loaded list: one false entry per index and an empty IDs
         * list, so nothing stays selected from an earlier load.
         */
        private void inteDate() {
            for (int i = 0; i < mList.size(); i++) {
                state.put(i, false);
            }
            if (IDs.size() > 0){
                IDs.clear();
            }
        }

        /**
         * Empties the list it shares with initListnew and redraws through the activity's adapter
         * field.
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
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            vh_schedule vh = null;
            // Reads initListnew rather than mList; both refer to the same list once LoadData has
            // built the adapter.
            final AddAdminiBean item = initListnew.get(position);
            // A reused row keeps its holder in the tag, so the findViewById lookups run only when
            // a row view is first inflated.
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_add_pos_per, null);
                vh = new vh_schedule();
                vh.tv_dept = (TextView) v.findViewById(R.id.item_tv_dept);
                vh.tv_name = (TextView) v.findViewById(R.id.item_tv_name);
                vh.tv_pos = (TextView) v.findViewById(R.id.item_tv_pos);
                vh.cb = (CheckBox) v.findViewById(R.id.item_cb);
                v.setTag(vh);
            } else {
                vh = (vh_schedule) v.getTag();
            }

            vh.tv_name.setText(item.getName());
            vh.tv_dept.setText(item.getDepartmentame());
            String name = item.getDepartmentame();
            // Shows the department heading only at the start of each run of equal departments,
            // which relies on the list arriving grouped by department. Example: departments A, A,
            // B give headings on rows 0 and 2 and hide it on row 1. When the previous row's
            // department is empty, visibility is not set and stays as the reused view left it.
            if (position == 0) {
                vh.tv_dept.setVisibility(View.VISIBLE);
            } else if(!TextUtils.isEmpty(mList.get(position - 1).getDepartmentame())) {
                if (name.equals(mList.get(position - 1).getDepartmentame())) {
                    vh.tv_dept.setVisibility(View.GONE);
                } else {
                    vh.tv_dept.setVisibility(View.VISIBLE);
                }
            }
            //与checkbox关联示例
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the tapped row and clears every other one, giving single choice.
                    // Example: with row 1 checked, tapping row 1 gives b = false and leaves all
                    // rows unchecked; tapping row 2 instead gives b = true and moves the check to
                    // row 2.
                    boolean b = !state.get(position);
                    Set<Integer> keys = state.keySet();
                    for (Integer single : keys)
                        state.put(single, false);

                    state.put(position, b);
                    // Redraws every visible row, since unchecking the previously chosen row is a
                    // change outside the tapped view.
                    adapter.notifyDataSetChanged();

                    IDs.clear();
                    if (b) {
                        IDs.add(initListnew.get(position));
                    }
                    // An untick stores "", which the confirm button treats as no approver chosen.
                    approval_user_id = b ? item.getUser_id() : "";
                }
            });
            // Set on every bind, because a reused row view would otherwise keep the checkbox state
            // of the row it last showed.
            vh.cb.setChecked(state.get(position));
            // 与checkbox关联示例 end
            return v;
        }
    }

    /**
     * Per-row view holder stored as the row view's tag; tv_pos is looked up but given no text
     * here.
     */
    private static class vh_schedule {
        TextView tv_name, tv_pos, tv_dept;
        CheckBox cb;
    }

}
