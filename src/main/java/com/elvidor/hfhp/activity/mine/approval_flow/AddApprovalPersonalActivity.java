/*
 * Lists the approvers attached to one flow node name (the "node_name_id" extra) and lets the user
 * add, change or delete them. LoadData fetches the list and rebuilds the adapter. Tapping the add
 * text or a row opens ChooseApprovalpersonalActivity with code 200, and a RESULT_OK return reloads
 * the list. Each row slides to reveal a delete area; confirming a delete calls the delete endpoint
 * and then reloads. With flag "1" the right button just finishes with RESULT_OK. Otherwise it
 * requires at least one approver and opens AddRoleActivity with code 300, whose RESULT_OK also
 * finishes this screen with RESULT_OK. mList is shared by the load callback, the adapter, row
 * clicks and the next-step check.
 */
package com.elvidor.hfhp.activity.mine.approval_flow;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalFlowPersonBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.SilderListView02;
import com.elvidor.hfhp.view.SliderView02;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddApprovalPersonalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView title_left, title_right, title, tv_addper;

    private SilderListView02 lv;
    private LinearLayout ly_goback, ll_noData;
    /**
     * Replaced wholesale by each successful load; the adapter's count and items, and onItemClick,
     * all read this field directly, so list positions index into whatever it currently holds.
     */
    List<ApprovalFlowPersonBean> mList = new ArrayList<>();
    SlideAdapter adapter;
    String node_name_id = "";
    String flag = "";
    /**
     * Overwritten on every getView call and used only there to pick alternating row colours.
     */
    int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_approval_personal);
        node_name_id = getIntent().getStringExtra("node_name_id");
        flag = getIntent().getStringExtra("flag");
        initView();
    }

    private void initView() {
        title_left = ((TextView) findViewById(R.id.titlebar_left_Txt));
        ly_goback = ((LinearLayout) findViewById(R.id.titlebar_left_ll));
        title = ((TextView) findViewById(R.id.titlebar_title));
        title_right = ((TextView) findViewById(R.id.titlebar_right_Txt));
        title_right.setVisibility(View.VISIBLE);

        if ("1".equals(flag)) {
            ly_goback.setVisibility(View.VISIBLE);
            title.setText("编辑审批人");
            title_right.setText("完成");
        } else {
            title_left.setText("上一步");
            title_left.setVisibility(View.VISIBLE);
            title.setText("添加审批人");
            title_right.setText("下一步");
        }

        tv_addper = ((TextView) findViewById(R.id.tv_addper));

        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        lv = (SilderListView02) findViewById(R.id.lv);

        title_right.setOnClickListener(this);
        title_left.setOnClickListener(this);
        tv_addper.setOnClickListener(this);
        ly_goback.setOnClickListener(this);
        lv.setOnItemClickListener(this);
        LoadData();
    }

    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_name_id", node_name_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/examination-node/node-position-list", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {

                    JSONObject object = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(object)) {
                        // The old list is emptied first, then parseArray supplies a new list
                        // object, and a fresh adapter is bound to it on each load.
                        mList.clear();
                        mList = JSON.parseArray(object.getString("result"),
                                ApprovalFlowPersonBean.class);
                        adapter = new SlideAdapter(AddApprovalPersonalActivity.this, mList);
                        lv.setAdapter(adapter);
                        ll_noData.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    } else {
                        mList.clear();
                        ll_noData.setVisibility(View.VISIBLE);
                        lv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(AddApprovalPersonalActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Wraps each row in a SliderView02 so a delete area can be slid into view; getCount and
     * getItem read the outer mList rather than the data field passed to the constructor.
     */
    class SlideAdapter extends BaseAdapter {
        List<ApprovalFlowPersonBean> data;
        Context mContext;
        LayoutInflater mInfalter = LayoutInflater.from(AddApprovalPersonalActivity.this);

        public SlideAdapter(Context context, List<ApprovalFlowPersonBean> list) {
            this.data = list;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        public void update(List<ApprovalFlowPersonBean> list) {
            this.data = list;
            this.notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * View.setBackground, used below, exists only from API 16, hence the JELLY_BEAN target.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ApprovalFlowPersonBean item = (ApprovalFlowPersonBean) getItem(position);
           /*
            *最重要的一步，如果SliderView为空， 我们需要首先创建SliderView，
            * 并且加载删除按钮的布局
            */
            SliderView02 sliderView = (SliderView02) convertView;
            ViewHolder holder;
            // A null convertView means a new row: the item layout is inflated and wrapped in a
            // SliderView02, and the ViewHolder is built from the slider so its lookups reach both
            // the content and the delete area. Reused views are assumed to be sliders created
            // here.
            if (sliderView == null) {
                View itemView = mInfalter.inflate(R.layout.item_approval_personal, null);
                sliderView = new SliderView02(AddApprovalPersonalActivity.this);
                sliderView.setContentView(itemView);
                holder = new ViewHolder(sliderView);
                sliderView.setTag(holder);
            } else {
                holder = (ViewHolder) sliderView.getTag();
            }
            //使用ViewHolder提高效率
            num = position + 1;
            // Alternates colours by one-based row number. For example, position 1 gives num 2,
            // which is even, so the row gets the yellow drawables and approval_money; positions 0,
            // 2 and 4 give odd numbers and use the main colour.
            if (num % 2 == 0) {
                holder.tv_zone.setBackgroundColor(getResources().getColor(R.color.approval_money));
                holder.item_tv_level.setBackground(getResources().getDrawable(R.drawable.txt_circle_no_top_left_yellow));
                holder.item_tv_depart.setBackground(getResources().getDrawable(R.drawable.txt_circle_no_top_right_yellow));
                holder.deleteHolder.setBackgroundColor(getResources().getColor(R.color.approval_money));
            } else {
                holder.tv_zone.setBackgroundColor(getResources().getColor(R.color.main));
                holder.item_tv_level.setBackground(getResources().getDrawable(R.drawable.txt_circle_no_top_left));
                holder.item_tv_depart.setBackground(getResources().getDrawable(R.drawable.txt_circle_no_top_right));
                holder.deleteHolder.setBackgroundColor(getResources().getColor(R.color.main));
            }
            holder.item_tv_level.setText(item.getLevel());
            holder.item_tv_depart.setText(item.getPosition_name());
            // head_pic is appended to the fixed host to form the image URL, and Picasso loads it
            // asynchronously into the circular view.
            Picasso.with(mContext).load("http://app.example/" + item.getHead_pic()).into(holder.img_head);
            holder.item_tv_approval_name.setText(item.getUsername());
            // The listener is replaced on every bind, so a recycled row deletes the node of the
            // item it currently shows (captured as the final item) and not one it showed earlier.
            holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String node_id = item.getNode_id();
                    dialogDetele(node_id);
                }
            });
            return sliderView;
        }
    }

    /**
     * Builds a confirmation dialog from dialog_del. The left button just cancels. The right button
     * starts the delete and closes the dialog at once, without waiting for the reply.
     */
    private void dialogDetele(final String node_id) {
        View outerView = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) outerView.findViewById(R.id.tv_title);
        Button tv_left = (Button) outerView.findViewById(R.id.tv_left);
        Button tv_right = (Button) outerView.findViewById(R.id.tv_right);
        tv_title.setText("确定删除吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(outerView);
        dialog.show();
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteApprovalPer(node_id);
                dialog.cancel();
            }
        });
    }

    /**
     * Sends node_id with the user and company ids; a success reply triggers a full reload through
     * LoadData, while a non-success reply changes nothing on screen.
     */
    private void deleteApprovalPer(String node_id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("node_id", node_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/examination-node/delete-node-position", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(object)) {
                      LoadData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(AddApprovalPersonalActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
    * 删除 按钮的点击事件 由自己定义
    * */
    private static class ViewHolder {

        /**
         * Points at the R.id.holder area that the row slides to reveal; getView gives it the row
         * colour and the delete click handler.
         */
        public ViewGroup deleteHolder;
        TextView item_tv_level, item_tv_depart, item_tv_approval_name, tv_zone;
        RelativeLayout item_rl;
        ImageView item_img_edit;
        ImageCircleView img_head;

        ViewHolder(View view) {
            item_rl = (RelativeLayout) view.findViewById(R.id.item_rl);
            tv_zone = (TextView) view.findViewById(R.id.tv_zone);
            item_tv_level = (TextView) view.findViewById(R.id.item_tv_level);
            item_tv_depart = (TextView) view.findViewById(R.id.item_tv_depart);
            item_tv_approval_name = (TextView) view.findViewById(R.id.item_tv_approval_name);
            item_img_edit = (ImageView) view.findViewById(R.id.item_img_edit);
            img_head = (ImageCircleView) view.findViewById(R.id.img_head);

            deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
        }
    }

    /**
     * Opens the chooser in change mode (flag "1") with the row's node_id and user_id; it uses code
     * 200, like adding, so a RESULT_OK return reloads the list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("node_id", mList.get(position).getNode_id());
        intent.putExtra("user_id", mList.get(position).getUser_id());
        intent.putExtra("flag", "1");
        intent.setClass(this, ChooseApprovalpersonalActivity.class);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onClick(View v) {
        // Created up front but only filled and started by the right-button (add mode) and
        // add-approver cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_right_Txt:
                if ("1".equals(flag)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Add mode needs at least one approver before going on; because a failed load
                    // also empties mList, this check blocks in that case too.
                    if (mList.size() == 0) {
                        toast("请添加审批人");
                        return;
                    }

                    intent.putExtra("node_name_id", node_name_id);
                    intent.setClass(this, AddRoleActivity.class);
                    startActivityForResult(intent, 300);
                }

                break;
            case R.id.tv_addper:
            /*添加审批人*/
                intent.putExtra("node_name_id", node_name_id);
                intent.setClass(this, ChooseApprovalpersonalActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.titlebar_left_ll:
                setResult(RESULT_OK);
                finish();

                break;
            // Finishes without setResult, so the caller gets RESULT_CANCELED, which keeps
            // AddApprovalFlowNameActivity open as a previous-step move; the back layout above
            // reports RESULT_OK instead.
            case R.id.titlebar_left_Txt:

                finish();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored, so cancelling the chooser or the role screen
        // leaves the list unchanged and this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 200:
                /*添加审批人*/
                LoadData();
                break;
            case 300:
                /*添加角色*/
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
}
