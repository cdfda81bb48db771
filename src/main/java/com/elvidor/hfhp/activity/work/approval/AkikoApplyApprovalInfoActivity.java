/*
 * Shows the detail of one seal-use (用章) application. It reads ids from the launching intent,
 * fetches the chapter-detail record, and fills the header fields and a list of approvers. The
 * agree and disagree buttons open ApprovalOpinionActivity01 with flag "1" or "0" and request code
 * 200. When that screen returns RESULT_OK, this screen also sets RESULT_OK and closes. The status
 * string from the response is kept in a field and used in two places: setData uses it to show the
 * approval bar only for pending records, and the adapter uses it to colour every approver row.
 */
package com.elvidor.hfhp.activity.work.approval;

import android.app.Activity;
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

/**
 * 审批 用章申请详情
 */
public class AkikoApplyApprovalInfoActivity extends BaseActivity implements View.OnClickListener {
	
    /**
     * The four intent values are filled in onCreate. id and work_user_id are used in the detail
     * request, and work_id and work_name are passed on to the opinion screen.
     */
    String				id		= "";											//item_id
    String				work_id	= "";											//work_id
    String				work_name= "";											//work_name
    String				work_user_id	= "";										//work_user_id
    private LinearLayout	ll_goback;								
    private TextView		tv_title;

    private TextView		tv_date, tv_state, tv_applyPerson, tv_approvalPerson, tv_type, tv_sDate, tv_eDate, tv_note;
    private ImageView		img_state;
    private mListView		listView;

    MyAdapter			adapter;
    private List<Item>	mList	= new ArrayList<>();
    String status = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the layout is set, and load() runs last, after initView has
        // found every view setData writes to.
        id = getIntent().getStringExtra("id");
        work_id = getIntent().getStringExtra("work_id");
        work_name = getIntent().getStringExtra("work_name");
        work_user_id = getIntent().getStringExtra("work_user_id");
        setContentView(R.layout.activity_akiko_apply_info);
        initView();
        initEvent();
        load();// 加载详情
    }
    private void initView() {
        doTitle();
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        tv_approvalPerson = (TextView) findViewById(R.id.tv_approvalPerson);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_sDate = (TextView) findViewById(R.id.tv_sDate);
        tv_eDate = (TextView) findViewById(R.id.tv_eDate);
        tv_note = (TextView) findViewById(R.id.tv_note);
        img_state = (ImageView) findViewById(R.id.img_state);
        listView = (mListView) findViewById(R.id.lv);
        // Stops the inner list from taking focus inside the page layout.
        listView.setFocusable(false);
    }
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("用章申请详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }
    private void initEvent() {// 点击事件
        ll_goback.setOnClickListener(this);
        // flag "1" marks an approval and flag "0" a rejection. type "1" is sent by both buttons.
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener()// 同意
                {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(AkikoApplyApprovalInfoActivity.this, ApprovalOpinionActivity01.class);
                        intent.putExtra("flag", "1");
                        intent.putExtra("type", "1");
                        intent.putExtra("work_id", work_id);
                        intent.putExtra("work_name", work_name);
                        startActivityForResult(intent, 200);
                    }
                });
        // 反对
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AkikoApplyApprovalInfoActivity.this, ApprovalOpinionActivity01.class); // 意见
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });
    }
    /**
     * Sends the record id as chapter_id together with the applicant's work_user_id and the current
     * user and company.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("chapter_id", id);// item_id
        params.put("work_user_id", work_user_id);// work_user_id
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/chapter/chapter-detail", params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject Object = new JSONObject(new String(arg2));
                    // A failed success flag shows the server's message. An exception thrown in
                    // setData is caught below and only printed, so fields set before the error
                    // stay on screen.
                    if (JsonUtil.isSuccess(Object)) {
                        setData(Object);
                    } else {
                        JsonUtil.toastWrongMsg(AkikoApplyApprovalInfoActivity.this, Object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }
    /**
     * "result" holds the record as a JSON string, so it is parsed a second time. getString throws
     * JSONException when a key is missing, and that stops the rest of the method.
     */
    private void setData(JSONObject Object) throws Exception {
        JSONObject obj = new JSONObject(Object.getString("result"));
        tv_date.setText(obj.getString("created_at"));
        // Stored before the adapter is created, because getView reads this field for every row.
        status = obj.getString("status");
        if ("0".equals(obj.getString("status"))) {
            tv_state.setText("待审批");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
            img_state.setImageResource(R.drawable.normal_blue);
        } else if ("1".equals(obj.getString("status"))) {
            tv_state.setText("已同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
            img_state.setImageResource(R.drawable.smile_green);
        } else if ("2".equals(obj.getString("status"))) {
            tv_state.setText("不同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_state.setImageResource(R.drawable.smile_red);
        }
        tv_applyPerson.setText(obj.getString("name"));
        tv_type.setText(obj.getString("chapter_type_name"));
        tv_sDate.setText(obj.getString("user_time"));
        tv_eDate.setText(obj.getString("return_time"));
        tv_note.setText(obj.getString("reason"));
        // fastjson fills Item by matching its public field names to the keys of each object in
        // "users".
        mList = JSON.parseArray(obj.getString("users"), AkikoApplyApprovalInfoActivity.Item.class);
        adapter = new AkikoApplyApprovalInfoActivity.MyAdapter(AkikoApplyApprovalInfoActivity.this, mList);
        listView.setAdapter(adapter);
        // Only pending ("0") records show the agree/disagree bar. Every other status shows the
        // view with id v.
        if ("0".equals(status)) {// 待审批
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            findViewById(R.id.v).setVisibility(View.GONE);
        } else {
            findViewById(R.id.v).setVisibility(View.VISIBLE);
        }
        // 审批人
        String s = mList.get(0).name;
        if (mList.size() > 1) {
            for (int i = 1; i < mList.size(); i++) {
                s += ("," + mList.get(i).name);
            }
        }
        tv_approvalPerson.setText(s);
    }
    /** 审批详情 **/
    public static class Item
    {
        public String	name;
        public String	time;
        public String	message;
        public String	is_executor;
    }
    /** item **/
    public class MyAdapter extends BaseAdapter {
        Context				mContext;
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
        public Object getItem(int index) {
            return this.data.get(index);
        }
        @Override
        public long getItemId(int index) {
            return index;
        }
        @Override
        public View getView(final int position, View v, ViewGroup p) {
            ViewHolder holder;
            final Item item = (AkikoApplyApprovalInfoActivity.Item) getItem(position);
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
                holder = new ViewHolder();
                holder.v_01 = v.findViewById(R.id.item_v_01);
                holder.v_02 = v.findViewById(R.id.item_v_02);
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                holder.tv_state = (TextView) v.findViewById(R.id.tv_state);
                holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
                holder.tv_content = (TextView) v.findViewById(R.id.tv_desc);
                holder.img_state = (ImageView) v.findViewById(R.id.item_img_state);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.tv_name.setText(item.name);
            // The row state comes from the record's overall status, not from each approver, so
            // every row shows the same label and icon.
            if ("0".equals(status)) {// 待审批
                holder.tv_state.setText(R.string.wait_approval);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                holder.img_state.setImageResource(R.drawable.circle_gary);
            } else if ("1".equals(status)) {// 同意
                holder.tv_state.setText(R.string.agree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                holder.img_state.setImageResource(R.drawable.circle_green);
            } else if ("2".equals(status)) {// 不同意
                holder.tv_state.setText(R.string.disagree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                holder.img_state.setImageResource(R.drawable.circle_red);
            }
            holder.tv_time.setText(item.time);
            holder.tv_content.setText(item.message);
            // v_02 is hidden on the last row and shown on every other row. For 3 approvers, rows 0
            // and 1 show it and row 2 does not.
            if (position == mList.size() - 1) {
                holder.v_02.setVisibility(View.INVISIBLE);
            } else {
                if ((mList.size() - position) < 2) {
                    holder.v_02.setVisibility(View.INVISIBLE);
                } else {
                    holder.v_02.setVisibility(View.VISIBLE);
                }
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return v;
        }
    }
    /**
     * Holds one row's views between recycles, and is stored in the row's tag.
     */
    public static class ViewHolder {
        View	v_01, v_02;
        TextView			tv_name, tv_state, tv_time, tv_content;
        ImageView			img_state;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == 200){
            setResult(Activity.RESULT_OK);// 审批完成
            ActivityUtil.finish(AkikoApplyApprovalInfoActivity.this);
        }
    }
    /**
     * The title-bar back button reports RESULT_OK with an empty intent.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                setResult(Activity.RESULT_OK, intent);
                ActivityUtil.finish(AkikoApplyApprovalInfoActivity.this);
                break;
        }
    }
    /**
     * The system back key closes the screen without calling setResult, so the caller gets
     * Android's default RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        ActivityUtil.finish(AkikoApplyApprovalInfoActivity.this);
    }
}
