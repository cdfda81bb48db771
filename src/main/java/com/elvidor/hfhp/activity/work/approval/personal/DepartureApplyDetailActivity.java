/*
 * Fetches one resignation application by the id passed in the intent, then fills the header
 * fields, status badge and approver timeline from the response. loadData() runs once from
 * initView(). Its success callback sets examine_status and content, which the adapter and the edit
 * button read later, so both depend on that response having arrived. Pending applications show the
 * edit button and hide the approver list; agreed or rejected ones do the reverse. The edit button
 * hands the content and id to the edit screen and closes this one.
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
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Description:离职申请详情
 */
public class DepartureApplyDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView title, tv_name, tv_postion, tv_status, tv_content, tv_time, tv_right, tv_approval_list;//标题，名字，职位，状态，申请内容，时间，编辑，抄送人列表
    private ImageCircleView img_icon;//头像
    private mListView lv_list;//审批人列表
    private LinearLayout ly_goback;//返回按钮
    /**
     * Replaced by the parsed approver array on success. The adapter holds this list, and getView
     * also reads its size to decide where the connector lines stop.
     */
    private List<Item> mList = new ArrayList<Item>();//审批人列表数据源
    MyAdapter adapter;//列表的适配器
    View v;//审批人列表下面的线条
    /**
     * Read from the "id" extra set by the list screen. It is null if the starting intent carried
     * no such extra.
     */
    String id = "";//审批id
    /**
     * Overall status code of the application. Every approver row takes its label, colour and dot
     * from this single value rather than from per-approver data.
     */
    String examine_status = "";//审批状态
    /**
     * Stored even when empty so that the edit screen always receives the current text.
     */
    String content = "";//申请内容

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_positive_detail);
        id = getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("离职申请详情");
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("编辑");
        tv_right.setOnClickListener(this);
        ly_goback.setOnClickListener(this);
        img_icon = (ImageCircleView) findViewById(R.id.img_icon);//头像
        tv_name = (TextView) findViewById(R.id.tv_name);//名字
        tv_postion = (TextView) findViewById(R.id.tv_postion);//职位
        tv_time = (TextView) findViewById(R.id.tv_time);//时间
        tv_status = (TextView) findViewById(R.id.tv_status);//状态
        tv_content = (TextView) findViewById(R.id.tv_content);//申请内容
        tv_approval_list=(TextView)findViewById(R.id.tv_approval_list);//抄送人列表
        v=findViewById(R.id.v);//审批人列表下面的线条
        lv_list = (mListView) findViewById(R.id.lv_list);//审批人列表
        loadData();

    }

    /**
     * 加载离职申请详情
     */
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();//异步
        client.setTimeout(5000);//超时时间
        RequestParams params = new RequestParams();//参数传递
        params.put("user_id", SharedPrefUtil.getUserID());//个人ID
        params.put("company_id", SharedPrefUtil.getCompID());//公司ID
        params.put("id", id);//审批id
        final ProgressDialog dlg = ProgressDialog.show(DepartureApplyDetailActivity.this, "", "请稍等");//显示动画
        client.get("http://app.example/apis/leave-office-apply/apply-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int paramInt, Header[] paramArrayOfHeader, byte[] body) {
                dlg.dismiss();//关闭动画
                String jsonString = new String(body);
                try {
                    JSONObject jsonObj = new JSONObject(jsonString);//转换为JSON类型
                    if (JsonUtil.isSuccess(jsonObj)) {//如果成功
                        JSONObject object = jsonObj.getJSONObject("result");//拿到result的内容
                        // Each field is written only when it is non-empty; otherwise the layout's
                        // default text stays. getString throws on a missing key, and the catch
                        // below then leaves all later fields unset.
                        if (!"".equals(object.getString("head_pic"))) {
                            Picasso.with(DepartureApplyDetailActivity.this).load("http://app.example/" + object.getString("head_pic")).into(img_icon);//头像
                        }
                        if (!"".equals(object.getString("name"))) {
                            tv_name.setText(object.getString("name"));//名字
                        }
                        if (!"".equals(object.getString("depart_name"))) {
                            tv_postion.setText("(" + object.getString("depart_name") + ")");//职位
                        }
                        if (!"".equals(object.getString("created_at"))) {
                            tv_time.setText(object.getString("created_at"));//创建时间
                        }
                        if (!"".equals(object.getString("application_form"))) {
                            tv_content.setText(object.getString("application_form"));//申请内容
                        }
                        content=object.getString("application_form");//申请内容
                        examine_status=object.getString("status");//申请状态
                        // Status drives both the badge and the layout. "0" keeps the edit button
                        // and hides the approver list, while "1" and "2" show the list and hide
                        // editing.
                        if ("0".equals(object.getString("status"))) {
                            tv_status.setText("待审批");
                            tv_status.setTextColor(getResources().getColor(R.color.tv_color_blue));
                            lv_list.setVisibility(View.GONE);
                            tv_right.setVisibility(View.VISIBLE);
                        } else if ("1".equals(object.getString("status"))) {
                            tv_status.setText("已同意");
                            tv_status.setTextColor(getResources().getColor(R.color.green));
                            lv_list.setVisibility(View.VISIBLE);
                            tv_right.setVisibility(View.GONE);
                        } else if ("2".equals(object.getString("status"))) {
                            tv_status.setText("不同意");
                            tv_status.setTextColor(getResources().getColor(R.color.red));
                            lv_list.setVisibility(View.VISIBLE);
                            tv_right.setVisibility(View.GONE);
                        }
                        // fastjson maps each entry of "users" onto Item's public fields by name.
                        mList = JSON.parseArray(object.getString("users"), Item.class);//获取审批人列表
                        adapter = new MyAdapter(DepartureApplyDetailActivity.this, mList);//审批列表适配器
                        lv_list.setAdapter(adapter);//数据传送到列表上
                        // Builds a comma-joined name list. For example, approvers A, B and C give
                        // "A,B,C". With no approvers the text view keeps its layout value.
                        if (mList.size() != 0) {//如果审批人列表长度不为空
                            String lists = mList.get(0).name;//取第一个姓名
                            if (mList.size() > 1) {
                                for (int i = 1; i < mList.size(); i++) {
                                    lists = lists + "," + mList.get(i).name;//给抄送人加逗号
                                }
                            }
                            tv_approval_list.setText(lists);//抄送人列表赋值
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int paramInt, Header[] paramArrayOfHeader,
                                  byte[] paramArrayOfByte, Throwable paramThrowable) {
                dlg.dismiss();//关闭动画
                Toast.makeText(DepartureApplyDetailActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll://左边返回按钮
                finish();
                break;
            case R.id.titlebar_right_Txt://后面编辑按钮
                // The current content and id are passed to the editor. finish() means going back
                // from the editor skips this detail screen and returns to the screen below it.
                Intent i = new Intent();
                i.putExtra("content",content);
                i.putExtra("id",id);
                i.setClass(this,EditDepartureApplyActivity.class);
                startActivity(i);
                finish();
                break;
        }

    }

    /**
     * Draws the approvers as a vertical timeline with name, shared status, time and an optional
     * reason. The lower connector line is hidden on the last row.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<Item> data;

        MyAdapter(Context mContext, List<Item> date) {
            this.mContext = mContext;
            this.data = date;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final Item item = (Item) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail, null);
                holder = new ViewHolder();
                holder.v_01 = convertView.findViewById(R.id.item_v_01);//竖线，起点
                holder.v_02 = convertView.findViewById(R.id.item_v_02);//竖线，终点
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);//姓名
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);//状态
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);//时间
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_desc);//审批理由
                holder.img_state = (ImageView) convertView.findViewById(R.id.item_img_state);//状态图片
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(item.name);//设置姓名
            // The state comes from the application-wide examine_status, so every row shows the
            // same label. An unknown code leaves the recycled row's values.
            if ("0".equals(examine_status)){
                holder.tv_state.setText("待审批");//状态
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));//状态颜色
                holder.img_state.setImageResource(R.drawable.circle_gary);//状态图片
            }else if ("1".equals(examine_status)){
                holder.tv_state.setText("已同意");
                holder.tv_state.setTextColor(getResources().getColor(R.color.green));
                holder.img_state.setImageResource(R.drawable.circle_green);
            }else if ("2".equals(examine_status)){
                holder.tv_state.setText("不同意");
                holder.tv_state.setTextColor(getResources().getColor(R.color.red));
                holder.img_state.setImageResource(R.drawable.circle_red);
            }
            holder.tv_time.setText(item.time);//时间
            holder.tv_content.setText(item.message);//审批理由
            // Rows with an empty or null reason collapse that text view. The explicit VISIBLE
            // branch restores it when a recycled row is reused.
            if (TextUtils.isEmpty(item.message)) {//审批理由为空则隐藏
                holder.tv_content.setVisibility(View.GONE);
            }else {
                holder.tv_content.setVisibility(View.VISIBLE);
            }

            // mList is the same list as data. With three approvers, rows 0 and 1 show the lower
            // line and row 2 hides it, so the timeline ends at the last approver.
            if (position == mList.size()-1 ){
                holder.v_02.setVisibility(View.INVISIBLE);//不显示竖线
            }else if (mList.size()-position >= 2){
                holder.v_02.setVisibility(View.VISIBLE);//显示竖线
            }else {
                holder.v_02.setVisibility(View.INVISIBLE);
            }

            // Tapping an approver row does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {//审批人列表子项监听
                @Override
                public void onClick(View v) {
                }
            });
            return convertView;
        }


    }

    /**
     * Public fields named to match the keys of each "users" entry, so fastjson can fill them
     * directly.
     */
    public static class Item {//审批人列表数据实体
        public String name;//名字
        public String time;//时间
        public String message;//审批人审批理由
    }

    /**
     * Caches a timeline row's views in the view tag for reuse in getView.
     */
    public static class ViewHolder {
        TextView tv_name, tv_state, tv_time, tv_content;//名，状态，时间，理由
        View v_01, v_02;//竖线，起点，终点
        ImageView img_state;//状态图片
    }
}
