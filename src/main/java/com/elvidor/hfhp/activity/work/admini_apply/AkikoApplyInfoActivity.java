/*
 * Shows one seal-use application fetched by its id, with its approvers as a timeline list, and
 * offers editing while it is still pending. onCreate reads the id from the "ID" extra, load
 * requests the detail, and setData fills the views, stores the status and builds the adapter whose
 * rows all read that status. Returning from the edit screen with RESULT_OK, or leaving through the
 * title-bar back button, ends this screen with RESULT_OK so the list that started it reloads.
 */
package com.elvidor.hfhp.activity.work.admini_apply;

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
 * 	申请  -》行政--》用章申请列表-》点击
 * @类名：AkikoApplyInfoActivity
 */
public class AkikoApplyInfoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Set from the "ID" extra and sent as chapter_id; a missing extra leaves it null.
     */
    String ID = "";
    private LinearLayout ll_goback;
    private TextView tv_title,tv_right;
    private mListView listView;
    private TextView tv_date, tv_state, tv_applyPerson, tv_approvalPerson,tv_type,
            tv_sDate,tv_eDate,tv_note;
    private ImageView img_state;

    MyAdapter adapter;

    /**
     * Approver entries from the response's users array; setData reassigns it, and the adapter's
     * row logic reads this field.
     */
    private List<Item> mList = new ArrayList<Item>();
    /**
     * Overall application status from the last response, shared by every adapter row.
     */
    String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ID = getIntent().getStringExtra("ID");
        setContentView(R.layout.activity_akiko_apply_info);
        initView();
        initEvent();
        load();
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
        /**轨迹列表*/
        listView = (mListView) findViewById(R.id.lv);
        listView.setFocusable(false);

    }

    /** 设置标题 */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("用章申请详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("编辑");
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    /** 加载数据 */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The detail is looked up by the id passed in, with user and company taken from stored
        // preferences.
        params.put("chapter_id", ID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("https://app.sample.example/apis/chapter/chapter-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                dlg.dismiss();
                try {
                    JSONObject obj = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(obj)) {
                        setData(obj);
                    } else {
                        // A response flagged as failed is passed to JsonUtil.toastWrongMsg and no
                        // view is filled.
                        JsonUtil.toastWrongMsg(AkikoApplyInfoActivity.this, obj);
                    }
                } catch (Exception e) {
                    // Any exception from setData, such as a missing key, lands here and is only
                    // printed, so views filled before the failure keep their new values.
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

    /**为控件填值*/
    private void setData(final JSONObject obj) throws Exception {
        // The result field is read as a string and parsed again, so it must hold a JSON object or
        // its text.
        JSONObject result = new JSONObject(obj.getString("result"));
        tv_date.setText(result.getString("created_at"));
        status = result.getString("status");
        // Status "0" is pending, "1" agreed and "2" not agreed; any other value leaves the state
        // label and icon as the layout defines them. The edit button is made visible only in the
        // pending branch.
        if ("0".equals(result.getString("status"))){
            //未审批  没审批完 先可以编辑
            tv_right.setVisibility(View.VISIBLE);
            tv_state.setText("待审批");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
            img_state.setImageResource(R.drawable.normal_blue);
        }else if ("1".equals(result.getString("status"))){
            tv_state.setText("已同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
            img_state.setImageResource(R.drawable.smile_green);
        }else if ("2".equals(result.getString("status"))){
            tv_state.setText("不同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_state.setImageResource(R.drawable.smile_red);
        }
        tv_applyPerson.setText(result.getString("name"));
        tv_type.setText(result.getString("chapter_type_name"));
        tv_sDate.setText(result.getString("user_time"));
        tv_eDate.setText(result.getString("return_time"));
        tv_note.setText(result.getString("reason"));
        // Each users entry is mapped onto Item by field name.
        mList = JSON.parseArray(result.getString("users"), Item.class);
        adapter = new MyAdapter(AkikoApplyInfoActivity.this, mList);
        listView.setAdapter(adapter);
        // Joins approver names with commas, e.g. A, B and C give "A,B,C"; an empty users array
        // makes get(0) throw, which the catch in load prints after the adapter was already set.
        String str = mList.get(0).name;
        if (mList.size() > 1) {
            for (int i = 1; i < mList.size(); i++) {
                str += "," + mList.get(i).name;
            }
        }
        tv_approvalPerson.setText(str);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the edit screen; an OK result there closes this screen with
        // RESULT_OK, so the list screen reloads instead of this screen.
        if (resultCode != RESULT_OK) {
            return;
        }else{
            if(requestCode == 200){
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
            }
        }
    }
    /**点击事件*/
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // The title-bar back always reports RESULT_OK, so the list reloads even without
                // changes; the system back in onBackPressed finishes without setting a result.
                setResult(RESULT_OK, intent);
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_Txt:
                intent.setClass(this, UpdataAkikoApplyActivity.class);
                intent.putExtra("ID",ID);
                // The edit screen receives the same id under "ID".
                startActivityForResult(intent,200);
                break;
            default:
                break;
        }
    }
    /**
     * 列表适配器
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<Item> data;

        MyAdapter(Context mContext, List<Item> b) {
            this.mContext = mContext;
            data = b;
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

        /**
         * Reuses the recycled row's holder from its tag; every row shows the overall status, not a
         * per-approver one.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            Item item = (Item) getItem(position);
            final ViewHolder holder;
            if (convertView == null) {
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
            holder.tv_name.setText(item.name);

            // Same mapping as the header: "0", "1" and "2"; any other value leaves whatever state
            // a recycled row last showed.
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

            holder.tv_time.setText(item.time);
            holder.tv_content.setText(item.message);

            // The connector view v_02 is hidden only on the last row; e.g. with 3 rows, positions
            // 0 and 1 give 3-0=3 and 3-1=2, both at least 2, so visible, and position 2 is last,
            // so hidden. It reads the activity's mList, the same list the adapter holds.
            if(position == mList.size()-1){
                holder.v_02.setVisibility(View.INVISIBLE);
            }else{
                if(mList.size() - position >= 2){
                    holder.v_02.setVisibility(View.VISIBLE);
                }else{
                    holder.v_02.setVisibility(View.INVISIBLE);
                }
            }
            //设置不可点击
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }
    }

    /** 设置内容*/
    public static class ViewHolder {
        /**
         * Caches one row's views; stored as the row's tag.
         */
        View v_01, v_02;
        TextView tv_name, tv_time, tv_state, tv_content;
        ImageView img_state;
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, unlike the title-bar back button.
        ActivityUtil.finish(this);
    }

    /**
     * Target type for fastjson parsing of users entries; public fields are filled by matching JSON
     * keys, and name, time and message are shown on each row.
     */
    public static class Item {
       public String is_executor, name, message, time;
    }
}
