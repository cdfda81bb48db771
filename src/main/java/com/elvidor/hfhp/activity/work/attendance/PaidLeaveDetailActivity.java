/*
 * Shows one time-off request fetched by id. onCreate reads the "id" extra, binds the views, starts
 * the server request and wires the title-bar buttons. The asynchronous response fills the detail
 * fields, keeps begin date, end date, hours and reason in fields, colours the status, and installs
 * an adapter listing the approvers. The edit button forwards those kept fields and the id to
 * PaidLeaveEditActivity; until the response arrives they are still null.
 */
package com.elvidor.hfhp.activity.work.attendance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.PaidLeaveDetailBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PaidLeaveDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_right_txt,tv_date,tv_hoursType,tv_hours,tv_state,tv_per_append,tv_start_time,tv_end_time,tv_reason,tv_per_approver;
    private LinearLayout ly_left_img;
    private RelativeLayout ly_list;
    private MyAdapter adapter;
    private ImageView img_state;
    /**
     * Replaced in onCreate by the "id" extra, which is null if the starting intent did not supply
     * one; it is sent as the request's "id" parameter.
     */
    private String id = "";
    private mListView mlistview;
    private String approval_per, approval_status;
    /**
     * Replaced by the parsed "users" array on each successful load; the adapter's last-row check
     * reads this field, so it must stay the same list the adapter was given.
     */
    private List<PaidLeaveDetailBean> mlist = new ArrayList<PaidLeaveDetailBean>();
    /**
     * Filled only by a successful response and read only when the edit button is clicked.
     */
    private String start_time,end_time,time,reason;
    Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overtime_detail);
        mContext = this;
        id = getIntent().getStringExtra("id");
        // initView must run first because the response handler writes into the views it looks up,
        // and setListener needs ly_left_img and tv_right_txt to be bound.
        initView();
        initData();
        setListener();
    }

    private void initData() {
        LoadData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("调休申请详情");
        // 修改-提交
        tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        // Visible by default; a successful load hides it again for approved or rejected requests,
        // leaving editing only for pending ones and for unrecognised statuses.
        tv_right_txt.setText(R.string.edit);
        tv_right_txt.setVisibility(View.VISIBLE);

        // back
        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);

        tv_date = (TextView) findViewById(R.id.tv_date);

        //调休小时数
        tv_hoursType = (TextView) findViewById(R.id.hours_type);
        // The layout is the overtime detail layout, so the hours label is overwritten here to name
        // time-off hours instead.
        tv_hoursType.setText("调休小时数");

        tv_hours = (TextView) findViewById(R.id.tv_overtime_hours);

        tv_state = (TextView) findViewById(R.id.tv_state);

        img_state = (ImageView) findViewById(R.id.img_02);

        tv_per_append = (TextView) findViewById(R.id.tv_send_pserson);

        //调休时间段
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);

        tv_reason = (TextView) findViewById(R.id.tv_task_dec);
        tv_per_approver = (TextView) findViewById(R.id.tv_per_approver);

        mlistview = (mListView) findViewById(R.id.lv_list);

    }

    private void setListener() {
        ly_left_img.setOnClickListener(this);
        tv_right_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_Txt:
                Intent intent = new Intent();
                intent.putExtra("id",id);
                // The begin date goes under "begin_date" but the end date goes under "end_time",
                // so the edit screen must read those exact keys.
                intent.putExtra("begin_date",start_time);
                intent.putExtra("end_time",end_time);
                intent.putExtra("time",time);
                intent.putExtra("reason",reason);
                intent.setClass(PaidLeaveDetailActivity.this,PaidLeaveEditActivity.class);
                startActivity(intent);
                // Closing this screen after starting the editor means going back from the editor
                // does not return to this copy of the details.
                finish();
                break;

        }
    }

    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", id);
        // The request is scoped by the company id kept in SharedPrefUtil together with the record
        // id.
        params.put("company_id", SharedPrefUtil.getCompID());
        // Shown before the request starts and dismissed at the top of both callbacks, so it closes
        // even when parsing later throws.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        String url = "http://app.example/apis/days-off/detail-reset";

        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jsonObj = new JSONObject(new String(responseBody));
                    // JsonUtil.isSuccess decides between filling the screen and toasting the
                    // server's error via JsonUtil.toastWrongMsg.
                    if (JsonUtil.isSuccess(jsonObj)) {
                        JSONObject result = jsonObj.getJSONObject("result");
                        // org.json getString throws when a key is missing; the catch below then
                        // stops the filling, leaving later views and fields untouched.
                        tv_date.setText(result.getString("apply_time"));
                        tv_per_append.setText(result.getString("apply_name"));
                        tv_reason.setText(result.getString("reason"));
                        tv_start_time.setText(result.getString("begin_date"));
                        tv_end_time.setText(result.getString("end_date"));
                        tv_state.setText(result.getString("status"));
                        tv_hours.setText(result.getString("time"));
                        start_time = result.getString("begin_date");
                        end_time = result.getString("end_date");
                        time =  result.getString("time");
                        Log.e("36666666666666666", "aaaaaaaaaaaaaaaaaaaaaaa==================" +  result.getString("status"));
                        approval_status = result.getString("status");
                        reason = result.getString("reason");
                        // Each of the three known statuses (pending, approved, rejected) picks a
                        // text colour, an icon and whether editing stays possible; e.g. "已同意"
                        // gives green text, the green smile icon and hides the edit button. Any
                        // other status keeps the text set above with the layout's default colour
                        // and icon.
                        if("待审批" .equals(approval_status)){
                            tv_state.setTextColor(getResources().getColor(R.color.title_bg));
                            tv_state.setText(approval_status);
                            img_state.setImageResource(R.drawable.normal_blue);
                            tv_right_txt.setVisibility(View.VISIBLE);
                        }else if("已同意" .equals(approval_status)){
                            tv_state.setText(approval_status);
                            tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                            img_state.setImageResource(R.drawable.smile_green);
                            tv_right_txt.setVisibility(View.GONE);
                        }else if("不同意" .equals(approval_status)){
                            tv_state.setText(approval_status);
                            tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                            img_state.setImageResource(R.drawable.smile_red);
                            tv_right_txt.setVisibility(View.GONE);
                        }
                        // fastjson maps each element of the "users" array to a
                        // PaidLeaveDetailBean, and a new adapter is built over that list on every
                        // load.
                        mlist = JSON.parseArray(result.getString("users"), PaidLeaveDetailBean.class);
                        adapter = new MyAdapter(PaidLeaveDetailActivity.this,mlist);
                        mlistview.setAdapter(adapter);
                        // Joins approver names with commas, e.g. users A, B and C give "A,B,C"; an
                        // empty list leaves the approver text as the layout defines it.
                        if(mlist.size() !=0){
                            String names = mlist.get(0).getUsername();
                            if(mlist.size()>1){
                                for (int i = 1; i < mlist.size(); i++) {
                                    names = names + "," + mlist.get(i).getUsername();
                                }
                            }
                            tv_per_approver.setText(names);
                        }
                    }else {
                        JsonUtil.toastWrongMsg(PaidLeaveDetailActivity.this, jsonObj);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // On failure the body is read as JSON and its "message" is toasted; if the
                    // body cannot be parsed the error is only printed.
                    JSONObject jsonObj = new JSONObject(new String(responseBody));
                    String message = jsonObj.getString("message");
                    toast(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }
    /**
     * Caches one row's child views in the row's tag so recycled rows skip the findViewById
     * lookups.
     */
    private static class ViewHolder {
        View v_01, v_02;
        TextView tv_name, tv_time, tv_dec, tv_state;
        ImageView img_state;
    }

    /**
     * Renders approver rows from the list it is given: name, time, message and a per-approver
     * status with matching colour and circle icon.
     */
    class MyAdapter extends BaseAdapter {

        Context mContext;
        List<PaidLeaveDetailBean> data;

        public MyAdapter(Context context, List<PaidLeaveDetailBean> list) {
            mContext = context;
            data = list;
        }

        /**
         * Empties the backing list in place and refreshes the activity's current adapter field,
         * which is this adapter once loading has set it.
         */
        public void clear(){
            data.clear();
            adapter.notifyDataSetChanged();
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);

        }

        public long getItemId(int position) {
            // Rows have no stable key, so the position serves as the id.
            return position;
        }

        public View getView(final int position, View view, ViewGroup parent) {

            ViewHolder holder = null;
            PaidLeaveDetailBean bean = (PaidLeaveDetailBean) getItem(position);
            // A row is inflated and its holder built only when the list passes no view to recycle;
            // otherwise the cached holder is reused.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_overtime_detail, null);

                holder = new ViewHolder();

                holder.v_01 = view.findViewById(R.id.item_v_01);
                holder.v_02 = view.findViewById(R.id.item_v_02);
                holder.img_state = (ImageView) view.findViewById(R.id.item_img_state);

                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_dec = (TextView) view.findViewById(R.id.tv_desc);
                holder.tv_state = (TextView) view.findViewById(R.id.tv_state);

                // 储存子控件
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // A null bean leaves the recycled row's previous name, time, message and status in place.
            if (bean != null) {
                holder.tv_name.setText(bean.getUsername());
                holder.tv_time.setText(bean.getExecutor_time());
                holder.tv_dec.setText(bean.getMessage());

                // Row colours differ from the header's: a pending approver is grey with a grey
                // circle, approved is green, rejected is red.
                if("待审批" .equals(bean.getStatus())){
                    holder.tv_state.setText(bean.getStatus());
                    holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                    holder.img_state.setImageResource(R.drawable.circle_gary);
                }else if("已同意" .equals(bean.getStatus())){
                    holder.tv_state.setText(bean.getStatus());
                    holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                    holder.img_state.setImageResource(R.drawable.circle_green);
                }else if("不同意" .equals(bean.getStatus())){
                    holder.tv_state.setText(bean.getStatus());
                    holder.tv_state.setTextColor(getResources().getColor(R.color.red));
                    holder.img_state.setImageResource(R.drawable.circle_red);
                }
            }

            // Hides the connector below the last row only; e.g. with three approvers, positions 0
            // and 1 give 3-0=3 and 3-1=2, both at least 2, so it is shown, while position 2 is the
            // last and hides it.
            if (position == mlist.size()-1) {//最后一条数据
                holder.v_02.setVisibility(View.INVISIBLE);
            }else if ((mlist.size()-position) >= 2) {
                holder.v_02.setVisibility(View.VISIBLE);
            }else{
                holder.v_02.setVisibility(View.INVISIBLE);
            }

            return view;
        }

    }
}
