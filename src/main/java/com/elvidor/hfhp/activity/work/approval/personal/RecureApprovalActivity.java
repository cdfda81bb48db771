/*
 * Shows one recruitment request in detail and lets the signed-in user approve or reject it.
 * onCreate reads the request ids from the launching Intent, and initView binds the views and then
 * calls loadData. loadData fetches the request and fills the header fields, the status badge and
 * the approver list from the JSON "result" object. The status it stores in examine_status is
 * shared with MyAdapter, which uses it to style every approver row. Agree and disagree open an
 * opinion screen under request code 200, and an OK result from it is passed back to this screen's
 * caller before the screen closes.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A single onClick handles the back bar, agree and disagree, told apart by view id.
 */
public class RecureApprovalActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_goback;
    private LinearLayout ly_approval;
    private TextView title;

    TextView tv_date;
    TextView tv_state;
    TextView tv_apply;
    TextView tv_approval_list;
    TextView tv_apply_depart;
    TextView tv_apply_pos;
    TextView tv_per_num;
    TextView tv_salary;
    TextView tv_content;
    TextView tv_content_02;
    View v;

    ImageView img_02;

    /**
     * id is replaced by the Intent extra, which is null if the caller did not supply it.
     * examine_status stays "" until a response arrives, and until then the adapter writes no state
     * text.
     */
    String id = "";
    String examine_status = "";
    private mListView lv_list;
    /**
     * loadData replaces this list with the parsed one and hands the same list to the adapter, so
     * getView's use of mList and the adapter's data refer to one list.
     */
    private List<Item> mList = new ArrayList<>();
    MyAdapter adapter;

    private TextView tv_agree, tv_unagree;
    String work_id = "";
    String work_user_id = "";
    String work_name = "";

    /*
* 申请状态：0待审批，1同意，2不同意
* */

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_recrure_approval);
        id = getIntent().getStringExtra("id");
        work_id = getIntent().getStringExtra("work_id");
        work_user_id = getIntent().getStringExtra("work_user_id");

        initView();
    }


    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("审批招聘申请");

        ly_approval = (LinearLayout) findViewById(R.id.ly_approval);

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        img_02 = (ImageView) findViewById(R.id.img_02);

        tv_apply = (TextView) findViewById(R.id.tv_apply);
        tv_approval_list = (TextView) findViewById(R.id.tv_approval_list);
        tv_apply_depart = (TextView) findViewById(R.id.tv_apply_depart);
        tv_apply_pos = (TextView) findViewById(R.id.tv_apply_pos);
        tv_per_num = (TextView) findViewById(R.id.tv_per_num);
        tv_salary = (TextView) findViewById(R.id.tv_salary);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content_02 = (TextView) findViewById(R.id.tv_content_02);

        tv_agree = (TextView) findViewById(R.id.tv_agree);
        tv_unagree = (TextView) findViewById(R.id.tv_unagree);

        v = findViewById(R.id.v);
        lv_list = (mListView) findViewById(R.id.lv_list);

        tv_agree.setOnClickListener(this);
        tv_unagree.setOnClickListener(this);
        ly_goback.setOnClickListener(this);

        // Runs last so every view the callbacks write to is already bound.
        loadData();
    }

    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Five seconds; a timeout ends in onFailure.
        client.setTimeout(5 * 1000);
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("work_user_id", work_user_id);
        params.put("id", id);
        // Both callbacks dismiss this dialog first, so it closes on success, parse error and
        // network failure alike.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("https://app.recruit-service.example/apis/job-fair-apply/apply-detail", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                String response = new String(bytes);
                try {
                    JSONObject object = new JSONObject(response);
                    // Nothing is shown or reported when the response does not count as a success.
                    if (JsonUtil.isSuccess(object)) {
                        JSONObject result = object.getJSONObject("result");
                        // A field is written only when its value is non-empty, so otherwise the
                        // layout's own text stays. getString throws for a missing key, and the
                        // catch below swallows it, leaving every later field unset.
                        if (!"".equals(result.getString("name")))
                            tv_apply.setText(result.getString("name"));
                        if (!"".equals(result.getString("apply_time")))
                            tv_date.setText(result.getString("apply_time"));
                        if (!"".equals(result.getString("d_name")))
                            tv_apply_depart.setText(result.getString("d_name"));
                        if (!"".equals(result.getString("salary")))
                            tv_salary.setText(result.getString("salary"));
                        if (!"".equals(result.getString("position")))
                            tv_apply_pos.setText(result.getString("position"));
                        if (!"".equals(result.getString("numbers")))
                            tv_per_num.setText(result.getString("numbers") + "人");

                        if (!"".equals(result.getString("description")))
                            tv_content.setText(result.getString("description"));
                        if (!"".equals(result.getString("duty")))
                            tv_content_02.setText(result.getString("duty"));
                        // Stored for MyAdapter. A value other than 0, 1 or 2 leaves the badge, the
                        // buttons and the list visibility as the layout set them.
                        examine_status = result.getString("status");
                        // When pending, the approve/reject bar is shown and the approver history
                        // hidden; a decided request shows the reverse.
                        if ("0".equals(result.getString("status"))) {
                            tv_state.setText("待审批");
                            tv_state.setTextColor(getResources().getColor(R.color.tv_color_blue));
                            img_02.setImageResource(R.drawable.normal_blue);
                            ly_approval.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                        } else if ("1".equals(result.getString("status"))) {
                            tv_state.setText("已同意");
                            tv_state.setTextColor(getResources().getColor(R.color.green));
                            ly_approval.setVisibility(View.GONE);
                            img_02.setImageResource(R.drawable.smile_green);
                            lv_list.setVisibility(View.VISIBLE);
                        } else if ("2".equals(result.getString("status"))) {
                            tv_state.setText("不同意");
                            tv_state.setTextColor(getResources().getColor(R.color.red));
                            ly_approval.setVisibility(View.GONE);
                            img_02.setImageResource(R.drawable.smile_red);
                            lv_list.setVisibility(View.VISIBLE);
                        }

                        // Each load builds a new adapter over the freshly parsed list instead of
                        // updating the old one.
                        mList = JSON.parseArray(result.getString("users"), Item.class);
                        adapter = new MyAdapter(RecureApprovalActivity.this, mList);
                        lv_list.setAdapter(adapter);

                        // The approver names are joined with commas. For users A, B and C the loop
                        // starts from "A" and appends ",B" then ",C", giving "A,B,C". An empty
                        // list leaves the label's layout text.
                        if (mList.size() != 0) {
                            String name = mList.get(0).name;
                            if (mList.size() > 1) {
                                for (int j = 1; j < mList.size(); j++) {
                                    name += "," + mList.get(j).name;
                                }
                            }
                            tv_approval_list.setText(name);
                        }
                    }
                } catch (Exception e) {
                    // Only printed; the user gets no message for a malformed or partial response.
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Any HTTP error status or a connection failure ends here, with a short toast
                // asking the user to check the network.
                dlg.dismiss();
                Toast.makeText(RecureApprovalActivity.this,
                        "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored, for example when the user backs out of the opinion
        // screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 200 is the request code both buttons use. After an OK result, this screen reports OK
            // to its own caller so that caller can react, then closes.
            case 200:
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // Only the agree and disagree branches use this Intent; the back branch just finishes.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.tv_agree:
                intent.setClass(RecureApprovalActivity.this, ApprovalOpinionActivity01.class);
                // flag is "1" here and "0" for disagree, while type is "1" for both. The value
                // passed under "work_name" is work_user_id.
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_user_id);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_unagree:
                intent.setClass(RecureApprovalActivity.this, ApprovalOpinionActivity01.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_user_id);
                startActivityForResult(intent, 200);
                break;
        }
    }

    /**
     * Renders one row per approver. The state text and icon come from the screen-wide
     * examine_status, not from the item, so all rows show the same state.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<Item> data;

        MyAdapter(Context context, List<Item> mData) {
            mContext = context;
            data = mData;
        }

        @Override
        public int getCount() {
            // The size of the list handed in by loadData, which is the same list as mList.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as its id; items carry no id of their own.
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final Item item = (Item) getItem(i);
            ViewHolder holder = null;
            // New rows are inflated once and their child views cached in the tag. Recycled rows
            // reuse that holder, so each call must overwrite every field it shows.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
                holder = new ViewHolder();
                holder.v_01 = view.findViewById(R.id.item_v_01);
                holder.v_02 = view.findViewById(R.id.item_v_02);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_desc);
                holder.img_state = (ImageView) view.findViewById(R.id.item_img_state);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(item.name);

            // Only statuses 0, 1 and 2 write the state views. With any other value a recycled row
            // keeps whatever state it showed before.
            if ("0".equals(examine_status)) {
                holder.tv_state.setText("待审批");
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                holder.img_state.setImageResource(R.drawable.circle_gary);
            } else if ("1".equals(examine_status)) {
                holder.tv_state.setText("已同意");
                holder.tv_state.setTextColor(getResources().getColor(R.color.green));
                holder.img_state.setImageResource(R.drawable.circle_green);
            } else if ("2".equals(examine_status)) {
                holder.tv_state.setText("不同意");
                holder.tv_state.setTextColor(getResources().getColor(R.color.red));
                holder.img_state.setImageResource(R.drawable.circle_red);
            }
            holder.tv_time.setText(item.time);
            holder.tv_content.setText(item.message);
            // A null or empty message hides the description line, and a non-empty one shows it
            // again, which matters for recycled rows.
            if (TextUtils.isEmpty(item.message)) {
                holder.tv_content.setVisibility(View.GONE);
            } else {
                holder.tv_content.setVisibility(View.VISIBLE);
            }
            // The lower connector v_02 is hidden only on the last row. With three approvers, rows
            // 0 and 1 give 3 - 0 = 3 and 3 - 1 = 2, both at least 2, so both are visible, while
            // row 2 is the last row and hides it.
            if (i == mList.size() - 1) {
                holder.v_02.setVisibility(View.INVISIBLE);
            } else {
                if (mList.size() - i >= 2) {
                    holder.v_02.setVisibility(View.VISIBLE);
                } else {
                    holder.v_02.setVisibility(View.INVISIBLE);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return view;
        }
    }

    /**
     * fastjson fills these public fields from each "users" entry by matching the key names
     * message, name and time. Keys that are absent leave the field null.
     */
    public static class Item {
        public String message;
        public String name;
        public String time;
    }

    /**
     * The child views of one approver row, kept in the row's tag so recycled rows skip
     * findViewById.
     */
    public static class ViewHolder {
        ImageView img_state;
        View v_01;
        View v_02;
        TextView tv_name;
        TextView tv_state;
        TextView tv_time;
        TextView tv_content;
    }
}
