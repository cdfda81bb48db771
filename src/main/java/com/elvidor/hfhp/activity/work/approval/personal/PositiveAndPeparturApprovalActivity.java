/*
 * Shows one pending or decided personal application, either a probation-to-regular request or a
 * resignation request, and lets the approver agree or disagree with it. onCreate reads the ids and
 * work_name from the intent, then initView binds the views and calls loadData. loadData fetches
 * the detail and fills the applicant header, the status and the approver list. Agree and disagree
 * open ApprovalOpinionActivity01 with request code 200, and an OK result from it closes this
 * screen with RESULT_OK. MyAdapter draws the approver rows, and it reads examine_status and mList,
 * which loadData sets.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity01;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PositiveAndPeparturApprovalActivity extends BaseActivity implements View.OnClickListener {

    private ImageCircleView img_icon;
    private TextView tv_name, tv_postion, tv_time, tv_status, tv_content,
            tv_approval_list, tv_agree, tv_unagree;
    private mListView lv_list;

    private TextView title;
    private LinearLayout ly_approval, ly_goback;

    View v;

    MyAdapter adapter;

    /**
     * Replaced as a whole by each successful load, and getView reads its size to decide which row
     * hides the connector line.
     */
    private List<Item> mList = new ArrayList<Item>();
    /**
     * Id of the application, sent as the id request parameter; a missing intent extra makes it
     * null.
     */
    String id = "";
    /**
     * Raw status string from the response: "0" is pending, "1" agreed and "2" disagreed. Every
     * adapter row shows this one status, so all approvers appear with the same state.
     */
    String examine_status = "";
    /**
     * Holds the application_form text from the latest successful response.
     */
    String content = "";

    /**
     * Forwarded unchanged to the opinion screen.
     */
    String work_id = "";
    /**
     * Sent to the detail request and forwarded to the opinion screen.
     */
    String work_user_id = "";
    /**
     * Decides both the title and the endpoint; any value other than the two known names leaves the
     * layout's default title.
     */
    String work_name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_positive_approval_detail);
        // getStringExtra returns null when the caller did not set an extra, so these assignments
        // can replace the "" defaults with null.
        id = getIntent().getStringExtra("id");
        work_id = getIntent().getStringExtra("work_id");
        work_user_id = getIntent().getStringExtra("work_user_id");
        work_name = getIntent().getStringExtra("work_name");
        initView();

    }

    private void initView() {

        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_approval = (LinearLayout) findViewById(R.id.ly_approval);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        if ("转正申请".equals(work_name)) {
            title.setText("审批转正申请");
        } else if ("离职申请".equals(work_name)) {
            title.setText("审批离职申请");
        }

        img_icon = (ImageCircleView) findViewById(R.id.img_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_postion = (TextView) findViewById(R.id.tv_postion);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_approval_list = (TextView) findViewById(R.id.tv_approval_list);

        tv_agree = (TextView) findViewById(R.id.tv_agree);

        tv_unagree = (TextView) findViewById(R.id.tv_unagree);

        v = findViewById(R.id.v);
        lv_list = (mListView) findViewById(R.id.lv_list);

        tv_agree.setOnClickListener(this);
        tv_unagree.setOnClickListener(this);

        ly_goback.setOnClickListener(this);

        // Called only after every view is bound, because the response callbacks write into these
        // fields.
        loadData();

    }

    private void loadData() {

        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 5 * 1000 ms, which is 5 seconds.
        client.setTimeout(5 * 1000);
        RequestParams params = new RequestParams();
        String urlServlet = "";
        // The endpoint follows the same work_name test as the title, so heading and data come from
        // the same kind of application.
        if ("转正申请".equals(work_name)) {
            urlServlet = "http://app.example/apis/full-member-apply/apply-detail";
        } else if ("离职申请".equals(work_name)) {
            urlServlet = "http://app.example/apis/leave-office-apply/apply-detail";
        }

        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", work_user_id);
        params.put("id", id);

        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get(urlServlet, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Dismissed before parsing, so a malformed body still clears the dialog.
                dlg.dismiss();
                try {
                    JSONObject jsonAll;
                    jsonAll = new JSONObject(new String(responseBody));
                    // Only a response that passes JsonUtil.isSuccess updates the screen; otherwise
                    // it keeps its layout defaults.
                    if (JsonUtil.isSuccess(jsonAll)) {
                        JSONObject jsonResult = jsonAll.getJSONObject("result");
                        // getString throws when a key is absent, and the catch below then skips
                        // every later field. Each text is only set when it is non-empty, so the
                        // layout text stays in place otherwise.
                        if (!"".equals(jsonResult.getString("head_pic"))) {
                            Picasso.with(PositiveAndPeparturApprovalActivity.this)
                                    .load("http://app.example/" + jsonResult.getString("head_pic"))
                                    .into(img_icon);
                        }

                        if (!"".equals(jsonResult.getString("name"))) {
                            tv_name.setText(jsonResult.getString("name"));
                        }
                        if (!"".equals(jsonResult.getString("depart_name"))) {
                            tv_postion.setText("("
                                    + jsonResult.getString("depart_name") + ")");
                        }
                        if (!"".equals(jsonResult.getString("created_at"))) {
                            tv_time.setText(jsonResult.getString("created_at"));
                        }
                        if (!"".equals(jsonResult.getString("application_form"))) {
                            tv_content.setText(jsonResult.getString("application_form"));
                        }
                        content = jsonResult.getString("application_form");

                        examine_status = jsonResult.getString("status");
                        // Pending shows the agree and disagree bar and hides the list. A decided
                        // status does the reverse. Any other value leaves visibility and text
                        // unchanged.
                        if ("0".equals(jsonResult.getString("status"))) {

                            tv_status.setText("待审批");
                            tv_status.setTextColor(getResources().getColor(R.color.tv_color_blue));
                            ly_approval.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                        } else if ("1".equals(jsonResult.getString("status"))) {

                            tv_status.setText("已同意");
                            tv_status.setTextColor(getResources().getColor(R.color.green));
                            ly_approval.setVisibility(View.GONE);
                            lv_list.setVisibility(View.VISIBLE);
                        } else if ("2".equals(jsonResult.getString("status"))) {

                            tv_status.setText("不同意");
                            tv_status.setTextColor(getResources().getColor(R.color.red));
                            ly_approval.setVisibility(View.GONE);
                            lv_list.setVisibility(View.VISIBLE);
                        }


                        // fastjson maps each element of the users array onto Item through its
                        // public fields name, time and message.
                        mList = JSON.parseArray(jsonResult.getString("users"),
                                Item.class);

                        adapter = new MyAdapter(
                                PositiveAndPeparturApprovalActivity.this, mList);
                        lv_list.setAdapter(adapter);
                        // An empty approver list leaves tv_approval_list with its layout text.
                        if (mList.size() == 0) {

                        } else {

                            // Comma-separated names of all approvers
                            String str = mList.get(0).name;
                            // For names A, B and C the loop appends ",B" and then ",C", which
                            // gives "A,B,C".
                            if (mList.size() > 1) {
                                for (int i = 1; i < mList.size(); i++) {

                                    str += "," + mList.get(i).name;

                                }
                            }

                            tv_approval_list.setText(str);

                        }


                    }


                } catch (Exception e) {
                    // Exceptions are only logged, and fields already set before the failure stay
                    // on screen.
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(PositiveAndPeparturApprovalActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    public void onClick(View v) {
        // Created for every click but only used by the two approval cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(PositiveAndPeparturApprovalActivity.this);
                break;
            case R.id.tv_agree:
                intent.setClass(PositiveAndPeparturApprovalActivity.this,
                        ApprovalOpinionActivity01.class);
                // flag "1" marks agree and the disagree case sends "0"; type is "1" in both cases.
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_user_id);
                // Request code 200 is the one onActivityResult checks.
                startActivityForResult(intent, 200);
                break;

            case R.id.tv_unagree:
                intent.setClass(PositiveAndPeparturApprovalActivity.this,
                        ApprovalOpinionActivity01.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_user_id);
                startActivityForResult(intent, 200);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled opinion screen leaves this screen open so the approver can try again.
        if (resultCode != RESULT_OK) {
            return;
        } else

        {
            if (requestCode == 200) {
                // After an opinion is submitted, RESULT_OK goes back to the caller and this screen
                // closes.
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back also reports RESULT_OK, whether or not a decision was made.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Renders one row per approver; data is the list handed in when the adapter was built.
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
            // The row position doubles as the id, since Item has no id field.
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder mHolder;
            final Item mItem = (Item) getItem(position);
            // Rows are inflated once and then recycled. The ViewHolder kept in the view's tag
            // saves repeated findViewById lookups.
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.item_overtime_detail, null);
                mHolder = new ViewHolder();
                mHolder.v_01 = v.findViewById(R.id.item_v_01);
                mHolder.v_02 = v.findViewById(R.id.item_v_02);
                mHolder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                mHolder.tv_state = (TextView) v.findViewById(R.id.tv_state);
                mHolder.tv_time = (TextView) v.findViewById(R.id.tv_time);
                mHolder.tv_content = (TextView) v.findViewById(R.id.tv_desc);
                mHolder.img_state = (ImageView) v
                        .findViewById(R.id.item_img_state);
                v.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) v.getTag();
            }

            mHolder.tv_name.setText(mItem.name);

            // The state comes from the activity-wide examine_status, not from the Item, so a
            // recycled row always gets every state view reset.
            if ("0".equals(examine_status)) {

                mHolder.tv_state.setText("待审批");
                mHolder.tv_state.setTextColor(getResources().getColor(
                        R.color.tv_color_03));
                mHolder.img_state.setImageResource(R.drawable.circle_gary);

            } else if ("1".equals(examine_status)) {

                mHolder.tv_state.setText("已同意");
                mHolder.tv_state.setTextColor(getResources().getColor(
                        R.color.green));
                mHolder.img_state.setImageResource(R.drawable.circle_green);
            } else if ("2".equals(examine_status)) {

                mHolder.tv_state.setText("不同意");
                mHolder.tv_state.setTextColor(getResources().getColor(
                        R.color.red));
                mHolder.img_state.setImageResource(R.drawable.circle_red);
            }
            mHolder.tv_time.setText(mItem.time);
            mHolder.tv_content.setText(mItem.message);

            // TextUtils.isEmpty treats null and "" alike. The else branch is needed because a
            // recycled row may have been hidden earlier.
            if (TextUtils.isEmpty(mItem.message)) {
                mHolder.tv_content.setVisibility(View.GONE);

            } else {
                mHolder.tv_content.setVisibility(View.VISIBLE);

            }

            // Hide the connector line below the last entry
            if (position == mList.size() - 1) {
                // With three rows, position 2 hides the line, while positions 0 and 1 satisfy 3 -
                // position >= 2 and show it.
                mHolder.v_02.setVisibility(View.INVISIBLE);
            } else if (mList.size() - position >= 2) {
                mHolder.v_02.setVisibility(View.VISIBLE);
            } else {

                mHolder.v_02.setVisibility(View.INVISIBLE);
            }

            // Consumes item clicks without any action
            v.setOnClickListener(new View.OnClickListener() {

                // The empty handler gives the row a click listener that does nothing.
                @Override
                public void onClick(View v) {
                }
            });

            return v;
        }

    }

    /**
     * Caches the child views of one row layout; v_01 is looked up but this adapter never changes
     * it.
     */
    public static class ViewHolder {
        TextView tv_name, tv_state, tv_time, tv_content;
        ImageView img_state;
        View v_01, v_02;
    }

    /**
     * Field names must match the JSON keys of the users array for fastjson to fill them.
     */
    public static class Item {
        public String name;
        public String time;
        public String message;
    }

}
