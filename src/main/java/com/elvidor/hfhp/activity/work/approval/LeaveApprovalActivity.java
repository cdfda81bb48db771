/*
 * Shows one leave request and lets the current approver agree or disagree with it. onCreate reads
 * the applicant, request, workflow and node ids plus a list position from the launching Intent,
 * binds the views, then sends two independent GET requests: leave-detail, whose JSON fills the
 * header fields and the approver list, and view-examine with the node id. Agree and disagree open
 * ApprovalOpinionActivity with request code 200; when that screen returns OK, this one also
 * returns OK and finishes. Back and the title-bar back control return OK with the position extra.
 * The approver list lives in mList, which setData replaces and MyAdapter reads.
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

public class LeaveApprovalActivity extends BaseActivity {
    private mListView listView;
    private LinearLayout ll_goback;
    private TextView tv_date, tv_state, tv_applyPerson, tv_type, tv_sTime, tv_eTime, tv_dec, tv_approvalPerson, tv_hours,
            tv_title;
    private ImageView img_state;

    /**
     * Filled from Intent extras in onCreate; getStringExtra yields null for a missing extra,
     * replacing the empty defaults, and these values go straight into request params and the
     * extras passed to the opinion screen.
     */
    String applyUserID = "", applyID = "", workflow_node_userid = "", workflow_id = "";
    MyAdapter adapter;
    /**
     * setData replaces this list and hands the same object to MyAdapter, whose getView compares
     * positions against mList.size(), so the adapter's data and this field must stay the same
     * list.
     */
    private List<Item> mList = new ArrayList<Item>();

    /**
     * Received as a string extra and handed back unchanged on back navigation so the caller can
     * find the row it opened.
     */
    String position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyUserID = getIntent().getStringExtra("applyUserID");
        applyID = getIntent().getStringExtra("applyID");
        workflow_id = getIntent().getStringExtra("workflow_id");
        workflow_node_userid = getIntent().getStringExtra("workflow_node_userid");
        position = getIntent().getStringExtra("position");
        // The layout must be set before initView, since every findViewById there depends on it;
        // load and dealRed then run concurrently with no ordering between their responses.
        setContentView(R.layout.activity_leave);
        initView();
        load();
        dealRed();
    }

    private void initView() {
        doTitle();
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_sTime = (TextView) findViewById(R.id.tv_sTime);
        tv_eTime = (TextView) findViewById(R.id.tv_eTime);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
        tv_hours = (TextView) findViewById(R.id.tv_hours);
        img_state = (ImageView) findViewById(R.id.img_state);
        listView = (mListView) findViewById(R.id.lv);
        listView.setFocusable(false);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.attendance_approval_01);
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }

    // The response of this request is ignored.
    private void dealRed() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("workflow_node_userid", workflow_node_userid);
        client.get("http://app.backend.example/apis/user-leave/view-examine", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid", applyUserID);
        params.put("companyid", SharedPrefUtil.getCompID());
        params.put("leaveid", applyID);
        // The dialog is shown before the request and dismissed in both callbacks, so it stays up
        // until the server answers or the request fails.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.backend.example/apis/user-leave/leave-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    // Any exception from parsing or from setData (a missing key, a malformed time,
                    // an empty users array) is caught here and only printed, so the screen can be
                    // left partly filled with no message to the user.
                    JSONObject object = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(object)) {
                        setData(object);
                    } else {
                        JsonUtil.toastWrongMsg(LeaveApprovalActivity.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    private void setData(JSONObject o) throws Exception {
        // Reading "result" as text and parsing it again works whether the server sends a nested
        // object or a JSON-encoded string, because getString turns a nested object into its JSON
        // text.
        JSONObject object = new JSONObject(o.getString("result"));
        tv_date.setText(DateUtil.changeDateStr(object.getString("apply_time"), "yyyy-MM-dd", "yyyy年MM月dd日"));
        // Only three status values are handled: pending, agreed and disagreed; any other value
        // leaves the state text and icon as the layout defines them. Pending also shows the
        // approval bar and hides view v.
        if ("待审批".equals(object.getString("status"))) {
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            findViewById(R.id.v).setVisibility(View.GONE);
            tv_state.setText(object.getString("status"));
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
            img_state.setImageResource(R.drawable.normal_blue);
        } else if ("已同意".equals(object.getString("status"))) {
            tv_state.setText(object.getString("status"));
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
            img_state.setImageResource(R.drawable.smile_green);
        } else if ("不同意".equals(object.getString("status"))) {
            tv_state.setText(object.getString("status"));
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_state.setImageResource(R.drawable.smile_red);
        }
        tv_applyPerson.setText(object.getString("username"));
        tv_type.setText(object.getString("typename"));
        // Drops the seconds: "YYYY-MM-DD 09:30:00" splits on ":" into "YYYY-MM-DD 09", "30", "00",
        // and rejoining the first two gives "YYYY-MM-DD 09:30". A value with no ":" throws here
        // and is caught in load.
        tv_sTime.setText(object.getString("begin_date").split(":")[0] + ":" + object.getString("begin_date").split(":")[1]);
        tv_eTime.setText(object.getString("end_date").split(":")[0] + ":" + object.getString("end_date").split(":")[1]);
        tv_dec.setText(object.getString("reason"));
        tv_hours.setText(object.getString("hours"));

        // fastjson maps each element of the users array onto Item's public fields by matching key
        // names.
        mList = JSON.parseArray(object.getString("users"), Item.class);
        adapter = new MyAdapter(this, mList);
        listView.setAdapter(adapter);
        // Only the non-pending branch shows v; ll_approval is not hidden there, so it keeps its
        // layout visibility unless the pending branch showed it.
        if ("待审批".equals(object.getString("status"))) {
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            findViewById(R.id.v).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v).setVisibility(View.VISIBLE);
        }
        // Joins approver names with commas, e.g. three users A, B, C give "A,B,C"; the loop starts
        // at 1 so no leading comma appears. An empty users array throws at get(0), which load's
        // catch swallows, leaving this text unset.
        String s = mList.get(0).username;
        if (mList.size() > 1)
            for (int i = 1; i < mList.size(); i++) {
                s = s + "," + mList.get(i).username;
            }
        tv_approvalPerson.setText(s);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only when the opinion screen reports success; if it is cancelled, this screen
        // stays open. The result sent up here carries no position extra, unlike back navigation.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    setResult(RESULT_OK);
                    ActivityUtil.finish(this);
                    break;
            }
        }
    }

    /**
     * Both approval buttons start the same screen with identical extras except flag, which is "1"
     * for agree and "0" for disagree; request code 200 is what onActivityResult matches.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Same result as onBackPressed, so the caller gets the position whichever way the user
            // leaves.
            case R.id.titlebar_left_ll:
                intent.putExtra("position", position);
                setResult(RESULT_OK, intent);
                ActivityUtil.finish(LeaveApprovalActivity.this);
                break;
            case R.id.tv_agree:
                intent.setClass(this, ApprovalOpinionActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");

                intent.putExtra("applicant_user_id", applyUserID);
                intent.putExtra("applyID", applyID);
                intent.putExtra("workflow_id", workflow_id);
                intent.putExtra("workflow_node_userid", workflow_node_userid);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_disagree:
                intent.setClass(this, ApprovalOpinionActivity.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("applicant_user_id", applyUserID);
                intent.putExtra("applyID", applyID);
                intent.putExtra("workflow_id", workflow_id);
                intent.putExtra("workflow_node_userid", workflow_node_userid);
                startActivityForResult(intent, 200);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        setResult(RESULT_OK, intent);
        ActivityUtil.finish(LeaveApprovalActivity.this);
    }

    /**
     * Renders one row per approver with name, status, action time and message, reusing recycled
     * rows through ViewHolder.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<Item> data;

        MyAdapter(Context mContext, List<Item> data) {
            this.mContext = mContext;
            this.data = data;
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
            // Rows are recycled, so every field is set on each call; tv_content visibility is
            // reset both ways for that reason. The status chain has no final else, so an unknown
            // status keeps whatever text, colour and icon the recycled row last showed.
            final Item oi = (Item) getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the row's root layout parameters from the XML are
                // not applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
                holder = new ViewHolder();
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
            holder.tv_name.setText(oi.username);
            if ("待审批".equals(oi.status)) {
                holder.tv_state.setText(R.string.wait_approval);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                holder.img_state.setImageResource(R.drawable.circle_gary);
            } else if ("已同意".equals(oi.status)) {
                holder.tv_state.setText(R.string.agree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                holder.img_state.setImageResource(R.drawable.circle_green);
            } else if ("不同意".equals(oi.status)) {
                holder.tv_state.setText(R.string.disagree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                holder.img_state.setImageResource(R.drawable.circle_red);
            }
            holder.tv_time.setText(oi.executor_time);
            holder.tv_content.setText(oi.message);
            if (TextUtils.isEmpty(oi.message)) {
                holder.tv_content.setVisibility(View.GONE);
            } else {
                holder.tv_content.setVisibility(View.VISIBLE);
            }
            // v_02 is hidden only on the last row: with three items, positions 0 and 1 give 3 and
            // 2 remaining (at least 2) and stay visible, while position 2 is the last and is
            // hidden.
            if (position == mList.size() - 1) {
                holder.v_02.setVisibility(View.INVISIBLE);
            } else if (mList.size() - position >= 2) {
                holder.v_02.setVisibility(View.VISIBLE);
            } else
                holder.v_02.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    }

    /**
     * Field names must match the keys of the users array elements exactly, since fastjson fills
     * them by name; absent keys leave fields null.
     */
    public static class Item {
        public String message;
        public String status;
        public String executor_time;
        public String node_index;
        public String username;
    }

    /**
     * Cached in each row's tag so getView can skip findViewById when a row is reused.
     */
    public static class ViewHolder {
        TextView tv_name, tv_content, tv_state, tv_time;
        ImageView img_state;
        View v_01, v_02;
    }
}
