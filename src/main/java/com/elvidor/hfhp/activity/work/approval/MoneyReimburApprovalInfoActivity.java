/*
 * Shows the details of one cash reimbursement request and lets the user approve or reject it while
 * it is still pending. onCreate reads the request ids from the launching Intent, binds the views,
 * then load() fetches the detail over HTTP. setData() fills the header fields, the up to three
 * receipt photos and the approver list, and stores the request status that the list adapter also
 * reads. Agree and disagree open ApprovalOpinionActivity01 with request code 200; a RESULT_OK
 * reply makes this screen return RESULT_OK and close.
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
import com.elvidor.hfhp.activity.setting.BigImageActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的审批 - 财务报销
 */
public class MoneyReimburApprovalInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_goback;
    private TextView tv_title;
    private ImageView img_photo01;
    private ImageView img_photo02;
    private ImageView img_photo03;
    private TextView tv_state;
    private TextView tv_date;
    private TextView tv_applyPerson;
    private TextView tv_type;
    private TextView tv_dec;
    private TextView tv_approvalPerson;
    private TextView tv_money;
    private ImageView img_state;
    private mListView listView;

    /**
     * Request id from the "id" extra, sent to the server as cash_id.
     */
    String id = "";
    String work_id = "";    //应用id
    String work_name = "";  //应用名称
    /**
     * Sent as work_user_id with the detail request; it is read from the launching Intent.
     */
    String work_user_id = "";

    //适配器
    MyAdapter adapter;
    /**
     * One approver row; fastjson fills these public fields from the "users" array by matching JSON
     * keys to field names.
     */
    public static class Item {
        public String is_executor;
        public String name;
        public String message;
        public String time;
    }
    /**
     * Caches the row's child views in the row's tag, so recycled rows skip the findViewById
     * lookups.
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
    /**
     * Binds the approver list; the same List instance is also assigned to mList, so the timeline
     * checks in getView and the adapter count agree.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<Item> data;
        MyAdapter(Context mContext, List<Item> data) {
            this.mContext = mContext;
            this.data = data;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Item item = (Item) getItem(position);
            ViewHolder holder;
            // A null convertView means there is no recycled row, so a new row is inflated and its
            // holder is stored as the tag.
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

            /****
             * 赋值
             * ****/
            holder.tv_name.setText(item.name);
            //判断状态
            if("0".equals(status)){
                // The status label and dot use the activity-wide status field set in setData, not
                // a value from the item, so every row shows the same state; a status other than 0,
                // 1 or 2 leaves the recycled row's previous label and image.
                holder.tv_state.setText(R.string.wait_approval);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                holder.img_state.setImageResource(R.drawable.circle_gary);
            }else if("1".equals(status)){
                holder.tv_state.setText(R.string.agree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                holder.img_state.setImageResource(R.drawable.circle_green);
            }else if("2".equals(status)){
                holder.tv_state.setText(R.string.disagree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                holder.img_state.setImageResource(R.drawable.circle_red);
            }

            holder.tv_time.setText(item.time);
            holder.tv_content.setText(item.message);

            //判断时间线的显示
            if(position == (mList.size()-1)){
                // The connector below the dot is hidden on the last row and shown on the others;
                // for three rows, positions 0 and 1 give 3-0 and 3-1, both at least 2, so visible,
                // while position 2 is last and hidden.
                holder.v_02.setVisibility(View.INVISIBLE);
            }else{
                if((mList.size()-position)>=2){
                    holder.v_02.setVisibility(View.VISIBLE);
                } else {
                    holder.v_02.setVisibility(View.INVISIBLE);
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });

            return convertView;
        }
    }
    /**
     * Replaced by setData with the parsed approvers; empty until the detail loads.
     */
    private List<Item> mList=new ArrayList<>();

    //进度对话框
    private ProgressDialog dlg;

    /**
     * Request status as a string: "0" pending, "1" agreed, "2" rejected, matching the branches in
     * setData and getView.
     */
    String status="";
    //图片地址数组
    String[] photoStr;
    /**
     * Extras are read before setContentView, and load() runs after initView because its callbacks
     * write into the views bound there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        work_id = getIntent().getStringExtra("work_id");            //应用id
        work_name = getIntent().getStringExtra("work_name");        //应用名称
        work_user_id = getIntent().getStringExtra("work_user_id");

        setContentView(R.layout.activity_money_reimbur_info);
        initView();
        load();
    }

    private void initView() {
        doTitle();
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_applyPerson = (TextView)findViewById(R.id.tv_applyPerson) ;
        tv_type = (TextView)findViewById(R.id.tv_type);
        tv_dec = (TextView)findViewById(R.id.tv_dec);
        tv_approvalPerson = (TextView)findViewById(R.id.tv_approvalPerson);
        tv_money = (TextView)findViewById(R.id.tv_money);
        img_state = (ImageView)findViewById(R.id.img_state);
        listView = (mListView) findViewById(R.id.lv);
        listView.setFocusable(false);
        img_photo01 = (ImageView)findViewById(R.id.img_photo01);
        img_photo02 = (ImageView)findViewById(R.id.img_photo02);
        img_photo03 = (ImageView)findViewById(R.id.img_photo03);
        img_photo01.setOnClickListener(this);
        img_photo02.setOnClickListener(this);
        img_photo03.setOnClickListener(this);

        //同意与不同意
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转审批意见填写页面
                Intent intent = new Intent();
                // flag "1" marks agree and "0" disagree; request code 200 is what onActivityResult
                // checks.
                intent.setClass(MoneyReimburApprovalInfoActivity.this,ApprovalOpinionActivity01.class);
                intent.putExtra("flag","1");//1同意，0不同意，
                intent.putExtra("type","1");
                intent.putExtra("work_id",work_id);
                intent.putExtra("work_name",work_name);
                startActivityForResult(intent,200);
            }
        });
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转审批意见填写页面
                Intent intent = new Intent();
                intent.setClass(MoneyReimburApprovalInfoActivity.this,ApprovalOpinionActivity01.class);
                intent.putExtra("flag","0");//1同意，0不同意，
                intent.putExtra("type","1");
                intent.putExtra("work_id",work_id);
                intent.putExtra("work_name",work_name);
                startActivityForResult(intent,200);
            }
        });
    }

    private void doTitle() {
        tv_title = (TextView)findViewById(R.id.titlebar_title);
        tv_title.setText("财务报销详情");
        ll_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_goback.setOnClickListener(this);
    }
    private void load() {
        // Starts an async GET; the result arrives later in the handler callbacks, not in this
        // method.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("cash_id",id);
        params.put("work_user_id",work_user_id);
        // The modal dialog blocks the screen until the response comes back; both callbacks dismiss
        // it.
        dlg = ProgressDialog.show(MoneyReimburApprovalInfoActivity.this, "", "请稍等");
        client.get("http://app.example/apis/cash/cash-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    // A reply that parses but is not a success shows the server's message and
                    // fills no views.
                    if(JsonUtil.isSuccess(json)) {
                        setData(json);
                    }
                    else {
                        JsonUtil.toastWrongMsg(MoneyReimburApprovalInfoActivity.this, json);
                    }
                } catch (Exception e) {
                    // A bad JSON body or any exception from setData, such as a missing key, ends
                    // up here and is only printed, so the screen stays partly filled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                // Network or HTTP failure only shows a toast; nothing retries.
                toast("请检查网络");
            }
        });
    }

    private void setData(JSONObject json) throws Exception {
        // "result" holds a JSON object, which is read as a string and parsed again into info.
        JSONObject info = new JSONObject( json.getString("result") );
        tv_date.setText(info.getString("apply_time"));
        status = info.getString("status");
        if("0".equals(info.getString("status"))){
            // Pending requests show the approval bar; it is made visible again further down with
            // the separator view.
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            tv_state.setText("待审批");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
            img_state.setImageResource(R.drawable.normal_blue);
        }else if("1".equals(info.getString("status"))){
            tv_state.setText("已同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
            img_state.setImageResource(R.drawable.smile_green);
        }else if("2".equals(info.getString("status"))){
            tv_state.setText("不同意");
            tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
            img_state.setImageResource(R.drawable.smile_red);
        }
        tv_applyPerson.setText(info.getString("name"));
        tv_type.setText(info.getString("type_name"));
        tv_dec.setText(info.getString("message"));
        tv_money.setText(info.getString("cash_money"));

        //加载照片
        photoStr = info.getString("cash_img").split("#");
        // cash_img holds relative paths joined by "#", each prefixed with the host and scaled to
        // 70x70; "a.jpg#b.jpg" splits into two parts and fills the first two image views.
        if (photoStr.length == 1){
            img_photo01.setVisibility(View.VISIBLE);
            Picasso.with(this).load("http://app.example/"+photoStr[0]).resize(70,70).into(img_photo01);
        }else if (photoStr.length == 2){
            img_photo01.setVisibility(View.VISIBLE);
            img_photo02.setVisibility(View.VISIBLE);
            Picasso.with(this).load("http://app.example/"+photoStr[0]).resize(70,70).into(img_photo01);
            Picasso.with(this).load("http://app.example/"+photoStr[1]).resize(70,70).into(img_photo02);
        }
        // Checked on its own rather than chained; more than three parts leave all three image
        // views untouched.
        if (photoStr.length == 3){
            img_photo01.setVisibility(View.VISIBLE);
            img_photo02.setVisibility(View.VISIBLE);
            img_photo03.setVisibility(View.VISIBLE);
            Picasso.with(this).load("http://app.example/"+photoStr[0]).resize(70,70).into(img_photo01);
            Picasso.with(this).load("http://app.example/"+photoStr[1]).resize(70,70).into(img_photo02);
            Picasso.with(this).load("http://app.example/"+photoStr[2]).resize(70,70).into(img_photo03);
        }
        // Keys in "users" that have no matching field are dropped.
        mList = JSON.parseArray(info.getString("users"), Item.class);
        adapter = new MyAdapter(this,mList);
        listView.setAdapter(adapter);
        //待审批时显示审批按钮
        if("0".equals(status)){
            // Pending shows the approve/reject bar and hides the separator; any other status shows
            // only the separator.
            findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            findViewById(R.id.v).setVisibility(View.GONE);
        }else{
            findViewById(R.id.v).setVisibility(View.VISIBLE);
        }

        //审批人
        String str=mList.get(0).name;
        // Approver names joined with commas, e.g. A, B and C give "A,B,C"; an empty users array
        // makes get(0) throw, which lands in the catch in onSuccess and leaves this field unset.
        if(mList.size()>1){
            for (int i=1;i<mList.size();i++){
                str=str+","+mList.get(i).name;
            }
        }
        tv_approvalPerson.setText(str);


    }

    /***
     * 返回
     * **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or non-OK replies from the opinion screen keep this page open.
        if(resultCode != RESULT_OK) {
            return;
        }
        if(requestCode == 200) {
            // After a submitted opinion, RESULT_OK is passed on to whoever started this screen
            // before it closes.
            setResult(RESULT_OK);
            ActivityUtil.finish(this);
        }
    }


    @Override
    public void onBackPressed() {
        // The system back key closes without calling setResult, unlike the title-bar back button.
        ActivityUtil.finish(this);
    }

    /**
     * 点击事件
     * **/
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            //返回事件
            case R.id.titlebar_left_ll:
                // The title-bar back button sets RESULT_OK before closing, so the caller sees a
                // success result.
                setResult(RESULT_OK,intent);
                ActivityUtil.finish(this);
                break;
            case R.id.img_photo01:
                intent.setClass(MoneyReimburApprovalInfoActivity.this,BigImageActivity.class);
                // Passes the relative path as split from cash_img, without the host prefix used
                // for the thumbnails, with flag "1".
                intent.putExtra("url",photoStr[0]);
                intent.putExtra("flag","1");
                startActivity(intent);
                break;
            case R.id.img_photo02:
                intent.setClass(MoneyReimburApprovalInfoActivity.this,BigImageActivity.class);
                intent.putExtra("url",photoStr[1]);
                intent.putExtra("flag","1");
                startActivity(intent);
                break;
            case R.id.img_photo03:
                intent.setClass(MoneyReimburApprovalInfoActivity.this,BigImageActivity.class);
                intent.putExtra("url",photoStr[2]);
                intent.putExtra("flag","1");
                startActivity(intent);

                break;
        }

    }
}
