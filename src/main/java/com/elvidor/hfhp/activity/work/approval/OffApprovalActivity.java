/*
 * Displays one approval request with its chain of approvers, and lets the current approver agree
 * or disagree with it. onCreate reads the request ids from the launching intent, sets the layout
 * and binds the views, then starts two asynchronous GETs. load fetches the detail and hands a
 * successful response to setData. setData fills the header fields, gives the users array to
 * MyAdapter, and shows the agree/disagree bar only while the status is pending. Agree or disagree
 * opens ApprovalOpinionActivity under request code 200; when that returns RESULT_OK, this screen
 * also returns RESULT_OK and closes.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.DateUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OffApprovalActivity extends BaseActivity {
    private TextView tv_date;
    private TextView tv_state;
    private TextView tv_applyPerson;

    private TextView tv_sTime;
    private TextView tv_eTime;
    private TextView tv_dec;
    private TextView tv_approvalPerson;
    private TextView tv_hours;

    private ImageView img_state;

    private mListView listView;
    MyAdapter adapter;

    private TextView tv_title;
    private LinearLayout ll_goback;
    /**
     * Request ids are copied from intent extras in onCreate. getStringExtra returns null for a
     * missing extra, which replaces these empty defaults. The values are sent as request
     * parameters and forwarded to the opinion screen.
     */
    String applyUserID = "";
    String applyID = "";
    String workflow_node_userid = "";
    String workflow_id = "";
    /**
     * Approver entries parsed from the users array. setData replaces this list, and MyAdapter
     * reads it both through its own reference and directly for the connector rule.
     */
    private List<Item> mList = new ArrayList<>();

    /**
     * One approver step. fastjson fills it by matching JSON keys to these public field names.
     */
    public static class Item{
        public String executor_time;
        public String status;
        public String username;
        public String message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before load and dealRed, because both send them as query parameters.
        applyUserID = getIntent().getStringExtra("applyUserID");
        applyID = getIntent().getStringExtra("applyID");
        workflow_id = getIntent().getStringExtra("workflow_id");
        workflow_node_userid = getIntent().getStringExtra("workflow_node_userid");
        // The layout must be set before initView, since every findViewById there resolves against
        // it.
        setContentView(R.layout.activity_off);
        initView();
        // load and dealRed each start an independent asynchronous request, so their responses may
        // arrive in either order.
        load();
        dealRed();
    }



    private void initView() {
        doTitle();
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);

        tv_sTime = (TextView) findViewById(R.id.tv_sTime);
        tv_eTime = (TextView) findViewById(R.id.tv_eTime);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
        tv_hours = (TextView) findViewById(R.id.tv_hours);

        img_state = (ImageView) findViewById(R.id.img_state);

        listView = (mListView) findViewById(R.id.lv);
        listView.setFocusable(false);
    }

    /**
     * Sets the title text and makes the back area visible; its id is handled in onClick.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.attendance_approval_06);
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }

    // 处理小红点
    private void dealRed() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("companyid", SharedPrefUtil.getCompID());
        // Holds null if the launching intent carried no workflow_node_userid extra.
        params.put("workflow_node_userid", workflow_node_userid);
        client.get("http://app.approval.example/apis/user-leave/view-examine", params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Fetches the detail by applyID and company id. A modal "please wait" dialog covers the screen
     * until either callback runs.
     */
    private void load(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", applyID);
        params.put("company_id", SharedPrefUtil.getCompID());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.approval.example/apis/days-off/detail-reset",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The dialog is dismissed before parsing, so an exception from parsing or setData
                // cannot leave it open.
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // Only a body that JsonUtil.isSuccess accepts is rendered; any other body goes
                    // to JsonUtil.toastWrongMsg.
                    if(JsonUtil.isSuccess(object)){
                        setData(object);
                    }else{
                        JsonUtil.toastWrongMsg(OffApprovalActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                // The async client calls onFailure for transport errors and non-2xx statuses;
                // either way the user is asked to check the network.
                toast("请检查网络");
            }
        });
    }

    /**
     * Throws as soon as any key is missing, because JSONObject.getString does; load catches the
     * exception.
     */
    private void setData(JSONObject object) throws Exception{
        // result is read as a string and parsed again. Android's getString turns a nested object
        // into its JSON text, so this works for a nested object or an encoded string.
        JSONObject ob = new JSONObject(object.getString("result"));
        tv_date.setText(
                DateUtil.changeDateStr(
                        ob.getString("apply_time"),
                        "yyyy-MM-dd", "yyyy年MM月dd日")
        );
        // Status picks the text, color and icon. A status other than pending, agreed or disagreed
        // leaves tv_state and img_state as the layout set them.
        if ("待审批".equals(ob.getString("status"))) {
            tv_state.setText(ob.getString("status"));
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
            img_state.setImageResource(R.drawable.normal_blue);
        } else if ("已同意".equals(ob.getString("status"))) {
            tv_state.setText(ob.getString("status"));
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
            img_state.setImageResource(R.drawable.smile_green);
        } else  if ("不同意".equals(ob.getString("status"))) {
            tv_state.setText(ob.getString("status"));
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_state.setImageResource(R.drawable.smile_red);
        }

        tv_applyPerson.setText(ob.getString("apply_name"));
        // Rebuilds each value from its first two space-separated parts, so "a b c" shows as "a b".
        // A value with no space throws ArrayIndexOutOfBoundsException, which ends setData early.
        tv_sTime.setText(ob.getString("begin_date").split(" ")[0]+" "+ob.getString("begin_date").split(" ")[1]);
        tv_eTime.setText(ob.getString("end_date").split(" ")[0]+" "+ob.getString("end_date").split(" ")[1]);
        tv_dec.setText(ob.getString("reason"));
        tv_hours.setText(ob.getString("time"));

        // mList is replaced rather than refilled, so a new adapter is built each time setData
        // runs.
        mList = JSON.parseArray(ob.getString("users"),Item.class);
        adapter = new MyAdapter(this, mList);
        listView.setAdapter(adapter);

        // The agree/disagree bar appears only while the status is pending; view v is hidden then
        // and shown for any other status.
        if ("待审批".equals(ob.getString("status"))) {
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            findViewById(R.id.v).setVisibility(View.GONE);
        }else{
            findViewById(R.id.v).setVisibility(View.VISIBLE);
        }

        // Joins approver names with commas: users A, B, C give "A,B,C". An empty users array makes
        // get(0) throw after the list is already bound, and load catches it.
        String user = mList.get(0).username;
        if (mList.size() > 1) {
            for (int i=1; i<mList.size(); i++) {
                user += ","+ mList.get(i).username;
            }
        }
        tv_approvalPerson.setText(user);
    }

    /**
     * Only request code 200 with RESULT_OK acts. A submitted opinion closes this screen and passes
     * RESULT_OK up; any other result keeps it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK ) {
            return;
        }
        if (requestCode == 200) {
            setResult(RESULT_OK);
            ActivityUtil.finish(this);
        }
    }

    /**
     * Dispatches on the clicked view's id. Agree and disagree build the same intent and differ
     * only in flag, "1" or "0".
     */
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
                break;
            // Forwards all four ids plus type "4". The answer comes back to onActivityResult under
            // request code 200.
            case R.id.tv_disagree:
                i.setClass(this,ApprovalOpinionActivity.class);
                i.putExtra("flag","0");
                i.putExtra("type","4");
                i.putExtra("applicant_user_id",applyUserID);
                i.putExtra("applyID", applyID);
                i.putExtra("workflow_id",workflow_id);
                i.putExtra("workflow_node_userid",workflow_node_userid);
                startActivityForResult(i,200);
                break;
            case R.id.tv_agree:
                i.setClass(this,ApprovalOpinionActivity.class);
                i.putExtra("flag","1");
                i.putExtra("type","4");
                i.putExtra("applicant_user_id",applyUserID);
                i.putExtra("applyID", applyID);
                i.putExtra("workflow_id",workflow_id);
                i.putExtra("workflow_node_userid",workflow_node_userid);
                startActivityForResult(i,200);
                break;
            default:
                break;
        }
    }

    /**
     * Back reports RESULT_OK just as the title-bar back area does, whether or not an opinion was
     * submitted.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        ActivityUtil.finish(this);
    }

    /**
     * Builds one row per approver entry from item_overtime_detail, keeping a ViewHolder in each
     * row's tag.
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<Item> data;

        MyAdapter(Context c, List<Item> list) {
            mContext = c;
            data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Item obj = (Item) getItem(position);

            ViewHolder holder = null;
            // A null convertView means there is no recycled row, so the row is inflated and its
            // subviews cached. Otherwise the cached holder is reused, so every field below must be
            // reset for each position.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the inflater applies no layout parameters
                // from the root's XML.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
                holder.v_01 = convertView.findViewById(R.id.item_v_01);
                holder.v_02 = convertView.findViewById(R.id.item_v_02);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.img_state = (ImageView) convertView.findViewById(R.id.item_img_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(obj.username);
            // 待审批、已同意、不同意
            if ("待审批".equals(obj.status)) {
                // If the status matches none of the three branches, a recycled row keeps its
                // previous label, color and dot.
                holder.tv_state.setText(R.string.wait_approval);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                holder.img_state.setImageResource(R.drawable.circle_gary);
            } else if ("已同意".equals(obj.status)) {
                holder.tv_state.setText(R.string.agree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                holder.img_state.setImageResource(R.drawable.circle_green);
            } else  if ("不同意".equals(obj.status)) {
                holder.tv_state.setText(R.string.disagree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                holder.img_state.setImageResource(R.drawable.circle_red);
            }
            holder.tv_time.setText(obj.executor_time);
            holder.tv_content.setText(obj.message);

            // A row with no message (null or empty) collapses its message line.
            if (TextUtils.isEmpty(obj.message)) {
                holder.tv_content.setVisibility(View.GONE);
            } else {
                holder.tv_content.setVisibility(View.VISIBLE);
            }

            // Connector v_02 is hidden on the last row only: with three entries, positions 0 and 1
            // show it and position 2 hides it. The size comes from mList, which setData keeps
            // identical to data.
            if (position == mList.size()-1) {
                holder.v_02.setVisibility(View.INVISIBLE);
            } else {
                if (mList.size()-position >= 2) {
                    holder.v_02.setVisibility(View.VISIBLE);
                } else {
                    holder.v_02.setVisibility(View.INVISIBLE);
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's subviews. Being static, it holds no reference to the activity.
     */
    public static class ViewHolder {
        View v_01;
        View v_02;
        TextView tv_name;
        TextView tv_state;
        TextView tv_time;
        TextView tv_content;
        ImageView img_state;
    }
}
