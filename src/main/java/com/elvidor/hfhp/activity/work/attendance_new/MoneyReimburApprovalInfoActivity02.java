/*
 * Shows one expense reimbursement request and lets the user act on it. onCreate reads the intent
 * extras, wires the views, then load() fetches the record and setData fills the text fields, up to
 * three attachment thumbnails and the approver list. The status field set by setData drives both
 * the header text and every row badge drawn by MyAdapter. Approve, reject and edit open other
 * screens with request code 200, and onActivityResult closes this screen with RESULT_OK when one
 * of them succeeds; del() does the same directly after a successful delete. photoStr, read by the
 * thumbnail taps, is only filled once setData has run.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.BigImageActivity;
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

/**
 * @use 财务报销 详情界面
 */
public class MoneyReimburApprovalInfoActivity02 extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_name, tv_time, tv_note, tv_applyPerson, tv_type, tv_money;
    private ImageCircleView img_head;
    private ImageView img_right, img_photo01, img_photo02, img_photo03;
    private LinearLayout ll_goback, ll_right, ll_approval, ll_noData, ll_photo;
    private RelativeLayout rl_01, rl_02, rl_03;
    private mListView listView;
    /**
     * Reimbursement item id from the "item_id" extra; it is sent as item_id when loading and as
     * cash_id when deleting.
     */
    String id = "";
    /**
     * work_id and work_name are filled only when flag is non-empty and are forwarded unchanged to
     * the opinion screen; work_name holds the "workflow_node_userid" extra. work_user_id is sent
     * with the detail request.
     */
    String work_id = "", work_name = "", work_user_id = "";
    /**
     * Attachment paths split from the server's "img" field on '#'; indexes 0 to 2 feed the three
     * thumbnails and their click handlers.
     */
    String[] photoStr;

    private ScrollView view_sc;
    /**
     * Replaced by the parsed "users" list in setData; MyAdapter reads this field, not only its own
     * copy, to decide which rows draw connector lines.
     */
    private List<Item> mList = new ArrayList<>();

    MyAdapter adapter;
    /**
     * status holds the server state: "0" pending, "1" agreed, "2" rejected. flag "0" from the
     * caller marks a viewer who may approve or reject.
     */
    String status = "", flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_reimbur_info02);
        // initData must run before initView, which reads flag to set the approval bar; load runs
        // last because its callback writes into the views found in initView.
        initData();
        initView();
        load();
    }

    private void initData() {
        id = getIntent().getStringExtra("item_id");
        work_user_id = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        // TextUtils.isEmpty also covers a missing extra, so workflow ids are read only when flag
        // is present and non-empty.
        if (!TextUtils.isEmpty(flag)){
            work_id = getIntent().getStringExtra("workflow_id");
            work_name = getIntent().getStringExtra("workflow_node_userid");
        }
    }

    private void initView() {
        doTitle();

        img_head = (ImageCircleView) findViewById(R.id.img_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_note = (TextView) findViewById(R.id.tv_note);
        tv_applyPerson = (TextView) findViewById(R.id.tv_applyPerson);
        listView = (mListView) findViewById(R.id.lv);
        listView.setFocusable(false);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_approval = (LinearLayout) findViewById(R.id.ll_approval);
        img_photo01 = (ImageView) findViewById(R.id.img_01);
        img_photo02 = (ImageView) findViewById(R.id.img_02);
        img_photo03 = (ImageView) findViewById(R.id.img_03);
        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);
        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
        rl_01.setOnClickListener(this);
        rl_02.setOnClickListener(this);
        rl_03.setOnClickListener(this);

        // Agree and disagree differ only in the "flag" extra ("1" agree, "0" disagree); both use
        // request code 200 so a confirmed opinion closes this screen.
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoneyReimburApprovalInfoActivity02.this, ApprovalOpinionActivity01.class);
                intent.putExtra("flag", "1");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });

        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MoneyReimburApprovalInfoActivity02.this, ApprovalOpinionActivity01.class);
                intent.putExtra("flag", "0");
                intent.putExtra("type", "1");
                intent.putExtra("work_id", work_id);
                intent.putExtra("work_name", work_name);
                startActivityForResult(intent, 200);
            }
        });

        // Initial state of the approval bar; setData shows it again for a pending record, and a
        // failed load hides it.
        if ("0".equals(flag)){
            ll_approval.setVisibility(View.VISIBLE);
        }else {
            ll_approval.setVisibility(View.GONE);
        }

    }

    /**
     * The right-hand menu gets its click handler here, but setData makes it visible only when the
     * logged-in user owns a pending request.
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("财务报销详情");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_goback.setOnClickListener(this);
        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ll_right.setOnClickListener(this);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
    }

    /**
     * Sends the user, company, item and work_user_id; a success reply goes to setData, any other
     * reply swaps the content and approval bar for the no-data view.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", id);
        params.put("work_user_id", work_user_id);
        // Dismissed in both callbacks, so the dialog never outlives the request.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://server.example/apis/cash/cash-detail01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dlg.dismiss();
                // Parse errors and exceptions thrown inside setData, such as a missing key or an
                // empty users list, are only printed, which can leave the screen partly filled.
                try {
                    String result = new String(response);
                    JSONObject json = new JSONObject(result);
                    if (JsonUtil.isSuccess(json)) {
                        setData(json);
                    } else {
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errResponse, Throwable e) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * Reads "result" with getString and parses it again; org.json returns an object value as JSON
     * text, so this handles both a nested object and an encoded string.
     */
    private void setData(JSONObject json) throws Exception {
        String result = json.getString("result");
        JSONObject jo = new JSONObject(result);
        // 加赋值
        tv_name.setText(jo.getString("name"));
        tv_type.setText(jo.getString("type_name"));
        tv_time.setText(jo.getString("created_at"));
        // Amount is shown with the yuan suffix, e.g. cash_money "120" displays as "120元".
        tv_money.setText(jo.getString("cash_money") + "元");
        tv_note.setText(jo.getString("message"));

        Picasso.with(this).load("http://server.example/" + jo.getString("head_pic")).into(img_head);

        // Stored for the popup menu and for the row badges drawn by MyAdapter.
        status = jo.getString("status");
        // 待审核
        if ("0".equals(jo.getString("status"))) {
            if ("0".equals(flag)){
                findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
            }
            // The edit/delete menu appears only on a pending request whose name matches the saved
            // user name.
            if (jo.getString("name").equals(SharedPrefUtil.getUserName())) {
                ll_right.setVisibility(View.VISIBLE);
            }
            tv_applyPerson.setText("等待审核");
            // The approver list is shown only for agreed records; pending and rejected ones hide
            // it.
            listView.setVisibility(View.GONE);
        }
        // 已同意
        else if ("1".equals(jo.getString("status"))) {
            listView.setVisibility(View.VISIBLE);
            tv_applyPerson.setText("已同意");
        }
        // 已拒绝
        else if ("2".equals(jo.getString("status"))) {
            listView.setVisibility(View.GONE);
            tv_applyPerson.setText("不同意");
        }

        // For example "a.jpg#b.jpg" gives two entries and fills two thumbnails. An empty field
        // splits to one empty entry, which the check below skips; four or more entries match no
        // branch, so nothing is shown.
        photoStr = jo.getString("img").split("#");
        if (photoStr.length == 1) {
            if (!TextUtils.isEmpty(photoStr[0])) {
                ll_photo.setVisibility(View.VISIBLE);
                img_photo01.setVisibility(View.VISIBLE);
                rl_01.setVisibility(View.VISIBLE);
                // Server paths are relative and joined to the host; thumbnails are resized to 70
                // by 70.
                Picasso.with(this).load("http://server.example/" + photoStr[0]).resize(70, 70).into(img_photo01);
            }
        } else if (photoStr.length == 2) {
            ll_photo.setVisibility(View.VISIBLE);
            rl_01.setVisibility(View.VISIBLE);
            rl_02.setVisibility(View.VISIBLE);
            img_photo01.setVisibility(View.VISIBLE);
            img_photo02.setVisibility(View.VISIBLE);
            Picasso.with(this).load("http://server.example/" + photoStr[0]).resize(70, 70).into(img_photo01);
            Picasso.with(this).load("http://server.example/" + photoStr[1]).resize(70, 70).into(img_photo02);
        } else if (photoStr.length == 3) {
            ll_photo.setVisibility(View.VISIBLE);
            rl_01.setVisibility(View.VISIBLE);
            rl_02.setVisibility(View.VISIBLE);
            rl_03.setVisibility(View.VISIBLE);
            img_photo01.setVisibility(View.VISIBLE);
            img_photo02.setVisibility(View.VISIBLE);
            img_photo03.setVisibility(View.VISIBLE);
            Picasso.with(this).load("http://server.example/" + photoStr[0]).resize(70, 70).into(img_photo01);
            Picasso.with(this).load("http://server.example/" + photoStr[1]).resize(70, 70).into(img_photo02);
            Picasso.with(this).load("http://server.example/" + photoStr[2]).resize(70, 70).into(img_photo03);
        }

        // 流程
        mList = JSON.parseArray(jo.getString("users"), Item.class);
        adapter = new MyAdapter(MoneyReimburApprovalInfoActivity02.this, mList);
        listView.setAdapter(adapter);

        // Joins the approver names, e.g. A, B, C gives "A,B,C". get(0) needs at least one user,
        // else the exception ends in load's catch.
        String names = mList.get(0).name;
        if (mList.size() > 1) {
            for (int i = 1; i < mList.size(); i++) {
                names = names + "," + mList.get(i).name;
            }
        }
    }

    /**
     * Drop-down menu under the title bar with edit and delete entries.
     */
    private void showPopupWindow(View parent) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
        Intent intent = new Intent();
        // The final true makes the popup focusable, so with the background drawable set below it
        // closes on an outside touch or back press.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tv_edit = (TextView) contentView.findViewById(R.id.tv_01);
        TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_02);
        if ("0".equals(status)) {
        }
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Edit uses request code 200 as well, so a saved edit also closes this screen with
                // RESULT_OK.
                intent.putExtra("itemID", id);
                intent.setClass(MoneyReimburApprovalInfoActivity02.this, UpdateMoneyReimburActivity02.class);
                startActivityForResult(intent, 200);
                popupWindow.dismiss();
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetele();
                popupWindow.dismiss();
            }
        });
        popupWindow.setTouchable(true);
        // Returning false passes every touch on to the popup's own handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        // Shown below the menu button, shifted 110 px left and 10 px down.
        popupWindow.showAsDropDown(parent, -110, 10);
    }

    /**
     * Confirmation before deleting; OK starts the asynchronous del() and closes the dialog at once
     * without waiting for the reply.
     */
    private void dialogDetele() {
        View dialogView = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        final Button tv_cancel = (Button) dialogView.findViewById(R.id.tv_left);
        final Button tv_ok = (Button) dialogView.findViewById(R.id.tv_right);
        tv_title.setText("确定删除吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(dialogView);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                del();
                dialog.cancel();
            }
        });
    }

    /**
     * Deletes the request by cash_id; the server's message is toasted by toastWrongMsg, and only a
     * success result sets RESULT_OK and finishes.
     */
    private void del() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("cash_id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://server.example/apis/cash/delete-cash", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                dlg.dismiss();
                try {
                    String result = new String(response);
                    JSONObject json = new JSONObject(result);
                    JsonUtil.toastWrongMsg(MoneyReimburApprovalInfoActivity02.this, json);
                    if (JsonUtil.isSuccess(json)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errResponse, Throwable e) {
                dlg.dismiss();
                // Reads "message" from the error body; a missing or non-JSON body throws, is
                // caught, and shows no toast.
                try {
                    String message = new JSONObject(new String(errResponse)).getString("message");
                    toast(message);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 200:
                setResult(RESULT_OK);
                ActivityUtil.finish(this);
                break;
        }
    }

    /**
     * Handles the title bar buttons and the three thumbnail frames; a thumbnail tap passes its raw
     * relative path and flag "1" to BigImageActivity.
     */
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_ll:
                showPopupWindow(v);
                break;
            case R.id.rl_01:
                intent.setClass(this, BigImageActivity.class);
                intent.putExtra("url", photoStr[0]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.rl_02:
                intent.setClass(this, BigImageActivity.class);
                intent.putExtra("url", photoStr[1]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case R.id.rl_03:
                intent.setClass(this, BigImageActivity.class);
                intent.putExtra("url", photoStr[2]);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityUtil.finish(this);
    }

    /**
     * One approver row parsed from "users"; the adapter reads head_pic, name, time and message.
     */
    public static class Item {
        public String head_pic;
        public String name;
        public String time;
        public String is_executor;
        public String message;
    }

    /**
     * Row views looked up once per inflated row and kept in its tag for reuse.
     */
    public static class ViewHolder {
        ImageCircleView img_head;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        TextView tv_state;
        ImageView img_state;
        View v_01, v_02, v_03;
    }

    /**
     * Builds the approver rows; getCount uses the list passed in, which is the same list as mList
     * because setData builds the adapter from it.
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
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            Item item = (Item) getItem(position);
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view to reuse.
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail02, null);
                holder = new ViewHolder();
                holder.v_01 = view.findViewById(R.id.item_v_01);
                holder.v_02 = view.findViewById(R.id.item_v_02);
                holder.v_03 = view.findViewById(R.id.item_v_03);
                holder.img_head = (ImageCircleView) view.findViewById(R.id.img_head);
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_content = (TextView) view.findViewById(R.id.tv_desc);
                holder.img_state = (ImageView) view.findViewById(R.id.item_img_state);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            Picasso.with(MoneyReimburApprovalInfoActivity02.this).load("http://server.example/" + item.head_pic).into(holder.img_head);
            holder.tv_name.setText(item.name);

            // Every row shows the overall request status, not a per-approver state.
            if ("0".equals(status)) {
                holder.tv_state.setText(R.string.wait_approval);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                holder.img_state.setImageResource(R.drawable.circle_gary);
            } else if ("1".equals(status)) {
                holder.tv_state.setText(R.string.agree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                holder.img_state.setImageResource(R.drawable.icon_agree);
            } else if ("2".equals(status)) {
                holder.tv_state.setText(R.string.disagree);
                holder.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                holder.img_state.setImageResource(R.drawable.icon_unagree);
            }

            holder.tv_time.setText(item.time);
            holder.tv_content.setText(item.message);
            // Hides the connector views below the last row only; with three rows, positions 0 and
            // 1 show them and position 2 hides them. Each earlier row meets the second check, so
            // it shows them.
            if (position == mList.size() - 1) {
                holder.v_02.setVisibility(View.INVISIBLE);
                holder.v_03.setVisibility(View.INVISIBLE);
            } else if (mList.size() - position >= 2) {
                holder.v_02.setVisibility(View.VISIBLE);
                holder.v_03.setVisibility(View.VISIBLE);
            } else {
                holder.v_02.setVisibility(View.INVISIBLE);
                holder.v_03.setVisibility(View.INVISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return view;
        }
    }
}
