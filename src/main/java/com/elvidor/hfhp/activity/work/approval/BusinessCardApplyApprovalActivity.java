/*
 * Shows one business-card application for approval. onCreate reads the card and workflow ids from
 * the launching Intent, load fetches the card detail over HTTP, and setData fills the header, the
 * card fields and the approver list from the response. The status string that setData stores is
 * shared with MyAdapter, which colours every approver row from it, and it also decides whether the
 * agree/disagree bar appears. Either button opens ApprovalOpinionActivity01 with request code 200;
 * when that screen returns RESULT_OK, this screen passes RESULT_OK to its own caller and closes.
 */
package com.elvidor.hfhp.activity.work.approval;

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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class BusinessCardApplyApprovalActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_goback;

    private TextView tv_title;

    MyAdapter adapter;

    /**
     * id is sent as card_id and work_user_id is sent unchanged in load, while work_id and
     * work_name are only forwarded to the opinion screen. The "" defaults become null whenever an
     * extra is absent, since getStringExtra returns null then.
     */
    String id = "";
    String work_id = "";
    String work_name = "";
    String work_user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before load runs, so the request parameters are already set when it
        // starts.
        id = getIntent().getStringExtra("id");
        work_id = getIntent().getStringExtra("work_id");
        work_name = getIntent().getStringExtra("work_name");
        work_user_id = getIntent().getStringExtra("work_user_id");

        setContentView(R.layout.activity_business_card_apply_info);
        initView();
        initEvent();
        // load has to follow initView, because its callback writes into the views that initView
        // looks up.
        load();

    }

    private TextView tv_date, tv_state, tv_applyPerson, tv_approvalPerson;
    private TextView tv_name, tv_dept, tv_pos, tv_email, tv_phone, tv_tel, tv_qq, tv_wechat, tv_note;
    private mListView listView;
    private ImageView img_state;


    private void initView() {
        doTitle();
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_note = (TextView) findViewById(R.id.tv_note);


        img_state = (ImageView) findViewById(R.id.img_state);
        listView = (mListView) findViewById(R.id.lv);
        listView.setFocusable(false);

    }

    //私有方法
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("名片申请详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);

        // 同意
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BusinessCardApplyApprovalActivity.this, ApprovalOpinionActivity01.class);
                // flag "1" here and "0" in the disagree handler is the only difference between the
                // two Intents; request code 200 is the value onActivityResult checks.
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);

                startActivityForResult(intent, 200);
            }
        });

        // 不同意
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BusinessCardApplyApprovalActivity.this, ApprovalOpinionActivity01.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });
    }

    /**
     * Holds the approvers. setData replaces it with the parsed list, and getView reads its size to
     * place the row connectors.
     */
    private List<Item> mList = new ArrayList<>();

    /**
     * 加载数据
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("card_id", id);
        params.put("work_user_id", work_user_id);

        // The dialog is dismissed first in both callbacks, so it closes even when parsing later
        // fails.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.cardsvc.example/apis/card/card-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // Any exception from parsing or setData, such as a missing key, is only
                    // printed. Views filled before the failing key keep their new text, and the
                    // rest stay as they were.
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        setData(json);
                    } else {
                        JsonUtil.toastWrongMsg(BusinessCardApplyApprovalActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * Set by setData and read by the adapter's getView; it stays "" until a response arrives.
     */
    String status = "";

    private void setData(JSONObject json) throws Exception {
        // The result field holds JSON text that is parsed again into an object; each getString
        // below throws if its key is missing.
        JSONObject obj = new JSONObject(json.getString("result"));

        tv_date.setText(obj.getString("created_at"));

        status = obj.getString("status");
        // Maps status to a label: "0" pending in blue, "1" agreed in green, "2" rejected in red.
        // Any other value leaves the label and icon as the layout defines them.
        if ("0".equals(obj.getString("status"))) {
            tv_state.setText("待审批");
            tv_state.setTextColor(getResources().getColor((R.color.tv_color_03)));
            img_state.setImageResource(R.drawable.normal_blue);
        } else if ("1".equals(obj.getString("status"))) {
            tv_state.setText("已同意");
            tv_state.setTextColor(getResources().getColor((R.color.tv_color_green)));
            img_state.setImageResource(R.drawable.smile_green);
        } else if ("2".equals(obj.getString("status"))) {
            tv_state.setText("不同意");
            tv_state.setTextColor(getResources().getColor((R.color.tv_color_red)));
            img_state.setImageResource(R.drawable.smile_red);
        }


        tv_applyPerson.setText(obj.getString("name"));

        tv_name.setText(obj.getString("user_name"));
        tv_dept.setText(obj.getString("depart_name"));
        tv_pos.setText(obj.getString("position_name"));
        tv_email.setText(obj.getString("email"));
        tv_phone.setText(obj.getString("mobile"));
        tv_tel.setText(obj.getString("tel"));
        tv_qq.setText(obj.getString("qq"));
        tv_wechat.setText(obj.getString("weixin"));
        tv_note.setText(obj.getString("remark"));

        // fastjson turns each array element into an Item, matching the keys name, message, time
        // and is_executor to its public fields.
        mList = JSON.parseArray(obj.getString("users"), Item.class);

        adapter = new MyAdapter(this, mList);
        listView.setAdapter(adapter);


        // The approval bar ll_approval is made visible only while the status is pending. For other
        // statuses it keeps its layout visibility, and view v is shown instead.
        if ("0".equals(status)) {
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            findViewById(R.id.v).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v).setVisibility(View.VISIBLE);
        }

        // Joins the approver names with commas, so users A, B and C give "A,B,C". Reading index 0
        // needs at least one user; an empty array throws here, the catch in onSuccess takes the
        // exception, and the approver text stays unset.
        String approvalPerson = mList.get(0).name;


        if (mList.size() > 1) {
            for (int i = 1; i < mList.size(); i++) {
                approvalPerson += "," + mList.get(i).name;
            }
        }
        tv_approvalPerson.setText(approvalPerson);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, including leaving the opinion screen with back, keeps
        // this screen open.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == 200) {
            // Only for request code 200, this passes RESULT_OK on to this screen's caller before
            // closing.
            setResult(RESULT_OK);
            ActivityUtil.finish(this);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // The title-bar back button sets RESULT_OK. The system back in onBackPressed
                // finishes without setting a result, so in that case the caller receives
                // RESULT_CANCELED.
                setResult(RESULT_OK, intent);
                ActivityUtil.finish(BusinessCardApplyApprovalActivity.this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.finish(this);
    }


    /**
     * Renders one row per approver. After setData, its data field is the same list object as
     * mList.
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<Item> data;

        MyAdapter(Context context, List<Item> data) {
            this.mContext = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            final Item log = (Item) getItem(position);
            ViewHolder holder;
            // Inflates a row and looks up its children only when no recycled view is offered; a
            // recycled view reuses the holder stored in its tag.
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
            holder.tv_name.setText(log.name);
            // Every row takes the activity-wide status, not a per-item field, so all approvers
            // show the same state.
            if ("0".equals(status)) {
                holder.tv_state.setText(R.string.wait_approval);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                holder.img_state.setImageResource(R.drawable.circle_gary);
            } else if ("1".equals(status)) {
                holder.tv_state.setText(R.string.agree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                holder.img_state.setImageResource(R.drawable.circle_green);
            } else if ("2".equals(status)) {
                holder.tv_state.setText(R.string.disagree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                holder.img_state.setImageResource(R.drawable.circle_red);
            }
            holder.tv_time.setText(log.time);

            holder.tv_content.setText(log.message);

            // The connector v_02 is hidden on the last row. For any earlier row, size minus
            // position is at least 2, so the connector is shown. With 3 rows, positions 0 and 1
            // show it and position 2 hides it.
            if (position == (mList.size() - 1)) { //是最后一项
                holder.v_02.setVisibility(View.INVISIBLE);  //竖线02不显示
            } else {  //不是最后一项
                if ((mList.size() - position) >= 2) {
                    holder.v_02.setVisibility(View.VISIBLE);
                } else {
                    holder.v_02.setVisibility(View.INVISIBLE);
                }
            }


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return view;
        }


    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    public static class ViewHolder {
        TextView tv_name, tv_state, tv_time, tv_content;
        ImageView img_state;
        View v_01, v_02;
    }

    /**
     * Being static lets fastjson create Item without an enclosing activity instance. is_executor
     * is parsed, but nothing in this class reads it.
     */
    public static class Item {
        public String name;
        public String message;
        public String time;
        public String is_executor;

    }

}
