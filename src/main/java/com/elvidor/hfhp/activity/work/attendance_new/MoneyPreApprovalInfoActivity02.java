/*
 * Shows the details of one cash advance request fetched from the server and lets the current user
 * approve it, reject it, edit it or delete it. The launching intent supplies the item id and a
 * flag, initView wires the screen from that flag, and load() fetches the record; setData then
 * fills the header and builds the list of approvers. The request status stored by setData is
 * shared with the adapter, which uses it to colour every approver row. The approval opinion screen
 * and the edit screen both return through request code 200, and a successful result is passed back
 * to the caller before this screen closes.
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
import android.widget.ScrollView;
import android.widget.TextView;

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

public class MoneyPreApprovalInfoActivity02 extends BaseActivity implements View.OnClickListener {

    /**
     * Header views for the applicant and the request; setData fills them once the detail response
     * arrives.
     */
    private ImageCircleView img_head;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_time;
    private TextView tv_date;
    private TextView tv_money;
    private TextView tv_note;
    private TextView tv_applyPerson;

    private ScrollView view_sc;
    private LinearLayout ll_noData;

    /**
     * Holds one row per approver parsed from the response's "users" array; it is hidden unless the
     * status is "1".
     */
    private mListView listView;
    MyAdapter adapter;

    private LinearLayout ll_photo;


    private TextView tv_title;
    private ImageView img_right;
    private LinearLayout ll_goback,ll_right;
    /**
     * Item id from the "item_id" extra; load() sends it as "item_id" and del() sends it as "id".
     */
    String id = "";
    private LinearLayout ll_approval;
    /**
     * Not read anywhere in this class.
     */
    String[] photoStr;
    
    /**
     * Set only when the "flag" extra is non-empty, from "workflow_id" and "workflow_node_userid",
     * and forwarded unchanged to the approval opinion screen.
     */
    String work_id="";
    String work_name="";
    String work_user_id="";

    /**
     * Replaced wholesale by setData, so the adapter and the divider logic in getView see the
     * parsed approver list.
     */
    private List<Item> mList = new ArrayList<Item>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_pre_info02);
        // initData must run before initView because initView reads flag to decide whether the
        // approve and reject bar is visible.
        initData();
        initView();
        // Runs after initView because its callbacks write into the views found there.
        load();
    }
    /**
     * Holds the request status string from the last detail response; MyAdapter.getView reads it
     * for every row.
     */
    String status = "";
    String flag = "";
    /**
     * Copies the launch extras into fields; flag stays null if the caller passed no "flag" extra,
     * and then the workflow fields keep their empty defaults.
     */
    private void initData() {
        id = getIntent().getStringExtra("item_id");
        work_user_id = getIntent().getStringExtra("userid");
        flag = getIntent().getStringExtra("flag");
        if(!TextUtils.isEmpty(flag)){
            work_id = getIntent().getStringExtra("workflow_id");
            work_name = getIntent().getStringExtra("workflow_node_userid");

        }
    }
    private void initView() {
        doTitle();
        img_head = (ImageCircleView) this.findViewById(R.id.img_head);
        tv_name = (TextView) this.findViewById(R.id.tv_name);
        tv_type = (TextView) this.findViewById(R.id.tv_type);
        tv_time = (TextView) this.findViewById(R.id.tv_time);
        tv_money = (TextView) this.findViewById(R.id.tv_money);

        tv_date= (TextView) this.findViewById(R.id.tv_date);
        tv_note= (TextView) this.findViewById(R.id.tv_note);
        tv_applyPerson = (TextView) this.findViewById(R.id.tv_applyPerson);

        view_sc = (ScrollView) findViewById(R.id.view_sc);
        ll_noData = (LinearLayout) findViewById(R.id.ll_noData);

        listView = (mListView) findViewById(R.id.lv);
        listView.setFocusable(false);
        ll_photo = (LinearLayout) this.findViewById(R.id.ll_photo);

        // The agree and disagree buttons below differ only in the "flag" extra ("1" or "0"); both
        // use request code 200, so onActivityResult treats them alike.
        ll_approval = (LinearLayout) this.findViewById(R.id.ll_approval);
        this.findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent=new Intent();
                intent.setClass(MoneyPreApprovalInfoActivity02.this,ApprovalOpinionActivity01.class);
                intent.putExtra("flag","1");
                intent.putExtra("type","1");
                intent.putExtra("work_id",work_id);
                intent.putExtra("work_name",work_name);

                startActivityForResult(intent,200);

            }
        });
        this.findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Intent intent=new Intent();
                intent.setClass(MoneyPreApprovalInfoActivity02.this,ApprovalOpinionActivity01.class);
                intent.putExtra("flag","0");
                intent.putExtra("type","1");
                intent.putExtra("work_id",work_id);
                intent.putExtra("work_name",work_name);
                startActivityForResult(intent,200);

            }
        });

        // Only flag "0" shows the approval bar here; setData can show it again, together with the
        // divider view, when the status is also "0".
        if ("0".equals(flag)){
            ll_approval.setVisibility(View.VISIBLE);
        }else{
            ll_approval.setVisibility(View.GONE);
        }

    }

    /**
     * Sets up the title bar; both the back area and the right menu area route to this activity's
     * onClick, and the right area stays hidden until setData finds that the current user is the
     * applicant.
     */
    private void doTitle() {
        tv_title = (TextView)this.findViewById(R.id.titlebar_title);
        tv_title.setText("现金预支详情");
        ll_goback = (LinearLayout)this.findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_goback.setOnClickListener(this);
        ll_right = (LinearLayout)this.findViewById(R.id.titlebar_right_ll);
        ll_right.setOnClickListener(this);
        img_right= (ImageView) this.findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.menu);
    }

    /**
     * Requests the detail record with the current user, company, item id and the applicant's user
     * id, and shows a blocking progress dialog until either callback dismisses it.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("item_id", id);
        params.put("work_user_id",work_user_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://api.example/apis/cash-advance/cash-advance-detail01", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json01 = new JSONObject(new String(responseBody));
                    // A response that parses but does not report success hides the content and the
                    // approval bar and shows the empty placeholder instead.
                    if (JsonUtil.isSuccess(json01)) {
                            setData(json01);
                    } else {
                        view_sc.setVisibility(View.GONE);
                        ll_approval.setVisibility(View.GONE);
                        ll_noData.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // Parse errors, and any exception thrown by setData, end up here and are only
                    // logged, so the screen can be left half filled.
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
     * Reads the "result" object, which arrives as a JSON string, and fills the header. It then
     * switches on status: "0" is waiting, "1" is agreed and "2" is refused. Any other value leaves
     * visibility and the status text unchanged. getString throws if a key is absent, which aborts
     * the rest of the method.
     */
    private void setData(JSONObject json01) throws Exception {
        JSONObject rst01 = new JSONObject(json01.getString("result"));
        tv_name.setText(rst01.getString("name"));
        tv_type.setText(rst01.getString("type_name"));
        tv_time.setText(rst01.getString("created_at"));
        // need_money is shown with the currency suffix appended, e.g. "500" becomes "500元".
        tv_money.setText(rst01.getString("need_money")+"元");
        tv_date.setText(rst01.getString("repay_date"));
        tv_note.setText(rst01.getString("description"));
        // head_pic is a relative path joined to the server root to form the avatar URL.
        Picasso.with(this).load("http://api.example/" + rst01.getString("head_pic")).into(img_head);
        status = rst01.getString("status");
        if("0".equals(rst01.getString("status"))){
            if("0".equals(flag)){
                this.findViewById(R.id.ll_approval).setVisibility(View.VISIBLE);
                this.findViewById(R.id.v).setVisibility(View.VISIBLE);
            }
            // The edit and delete menu is offered only on a pending request whose applicant name
            // matches the stored user name.
            if(rst01.getString("name").equals(SharedPrefUtil.getUserName())){
                ll_right.setVisibility(View.VISIBLE);
            }
            tv_applyPerson.setText("等待审核");
            listView.setVisibility(View.GONE);
        }else if("1".equals(rst01.getString("status"))){
            listView.setVisibility(View.VISIBLE);
            tv_applyPerson.setText("已同意");
        }else if("2".equals(rst01.getString("status"))){
            listView.setVisibility(View.GONE);
            tv_applyPerson.setText("不同意");
        }
        // fastjson maps each JSON object in "users" onto Item by matching keys to its public field
        // names.
        mList = JSON.parseArray(rst01.getString("users"),Item.class);

        adapter = new MyAdapter(MoneyPreApprovalInfoActivity02.this,mList);
        listView.setAdapter(adapter);
        // Joins the approver names with commas, e.g. names A, B and C give "A,B,C"; the result is
        // not used afterwards.
        String String_names = mList.get(0).name;
        if (mList.size() > 1) {
            for (int i = 1; i < mList.size(); i++) {
                String_names += ("," + mList.get(i).name);
            }
        }
    }


    /**
     * Shows a small menu anchored below the title bar's right area, offset 110 px left and 10 px
     * down. Edit opens the update screen with request code 200, and delete asks for confirmation
     * first. Each action dismisses the popup after starting its work.
     */
    private void showPopupWindow(View target) {
        View view = LayoutInflater.from(this).inflate(R.layout.detail_dialog, null);
        Intent intent = new Intent();
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,true);
        TextView tv_update = (TextView) view.findViewById(R.id.tv_01);
        TextView tv_delete = (TextView) view.findViewById(R.id.tv_02);
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("itemID", id);
                intent.setClass(MoneyPreApprovalInfoActivity02.this, UpdateMoneyPreActivity02.class);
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
        // Returning false means the interceptor consumes nothing, so touches reach the popup's
        // content as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable is set so the focusable popup can be dismissed by touching outside
        // it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
        popupWindow.showAsDropDown(target, -110, 10);
    }
    /**
     * Confirmation dialog for deletion; only the right-hand button calls del(), and both buttons
     * close the dialog.
     */
    private void dialogDetele(){
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button bt_cancel = (Button) view.findViewById(R.id.tv_left);
        Button bt_del = (Button) view.findViewById(R.id.tv_right);

        tv_title.setText("确定删除吗");

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        bt_cancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dialog.cancel();
            }
        });
        bt_del.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                del();
                dialog.cancel();
            }
        });

    }
    /**
     * Asks the server to delete this item. On success it returns RESULT_OK to the caller and
     * closes, so the caller can refresh its list.
     */
    private void del() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("id", id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://api.example/apis/cash-advance/delete-cash-advance", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json01 = new JSONObject(new String(responseBody));
                    // The server's message is shown before the success check, so a failure reason
                    // still reaches the user.
                    JsonUtil.toastWrongMsg(MoneyPreApprovalInfoActivity02.this, json01);
                    if (JsonUtil.isSuccess(json01)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // On HTTP failure the body is read for a "message" field to show; if it cannot
                    // be parsed, the error is only logged.
                    JSONObject object = new JSONObject(new String(responseBody));
                    String message04 = object.getString("message");
                    toast(message04);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Both the approval opinion screen and the update screen use request code 200. A RESULT_OK
     * from either is forwarded to this screen's caller, and this screen then closes so the caller
     * can reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;       // 非正常情况就不处理了
        if (requestCode == 200) {
            setResult(RESULT_OK);
            ActivityUtil.finish(this);
        }
    }

    /**
     * Handles only the title bar areas registered in doTitle; back closes through ActivityUtil,
     * and the right area opens the edit and delete popup.
     */
    public void onClick(View v){
        Intent intent=new Intent();
        int id=v.getId();
        switch (id){
            case R.id.titlebar_left_ll: {
                ActivityUtil.finish(MoneyPreApprovalInfoActivity02.this);
                break;
            }
            case R.id.titlebar_right_ll:{
                showPopupWindow(v);
                break;
            }
            default:{
                break;
            }
        }
    }
    /**
     * Routed through the same ActivityUtil.finish used by the title bar back area.
     */
    @Override
    public void onBackPressed() {
        ActivityUtil.finish(MoneyPreApprovalInfoActivity02.this);
    }



    /**
     * Lists the approvers from setData; each row reuses a cached ViewHolder when Android supplies
     * a recycled view.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<Item> data;

        MyAdapter(Context context, List<Item> data){
            mContext = context;
            this.data = data;
        }

        @Override
        public int getCount(){return data.size();}
        @Override
        public Object getItem(int position){return data.get(position);}
        @Override
        public long getItemId(int position){return position;}
        /**
         * The state text, colour and icon come from the activity-wide status, not from the item,
         * so every row shows the same state.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            Item item = (Item) getItem(position);
            ViewHolder vh;

            // 转换view
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_overtime_detail02, null);

                vh = new ViewHolder();

                vh.v_01 = convertView.findViewById(R.id.item_v_01);
                vh.v_02 = convertView.findViewById(R.id.item_v_02);
                vh.v_03 = convertView.findViewById(R.id.item_v_03);

                vh.img_head = (ImageCircleView) convertView.findViewById(R.id.img_head);
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                vh.tv_content = (TextView) convertView.findViewById(R.id.tv_desc);
                vh.img_state= (ImageView) convertView.findViewById(R.id.item_img_state);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            Picasso.with(MoneyPreApprovalInfoActivity02.this).load("http://api.example/"+item.head_pic).into(vh.img_head);
            vh.tv_name.setText(item.name);
            if("0".equals(status)){
                vh.tv_state.setText(R.string.wait_approval);
                vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_03));
                vh.img_state.setImageResource(R.drawable.circle_gary);
            }else if("1".equals(status)){
                vh.tv_state.setText(R.string.agree);
                vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_green));
                vh.img_state.setImageResource(R.drawable.icon_agree);
            }else if("2".equals(status)){
                vh.tv_state.setText(R.string.disagree);
                vh.tv_state.setTextColor(getResources().getColor(R.color.tv_color_red));
                vh.img_state.setImageResource(R.drawable.icon_unagree);
            }
            vh.tv_time.setText(item.time);
            vh.tv_content.setText(item.message);

            // Connector views v_02 and v_03 are hidden on the last row and shown on the others;
            // for three approvers, positions 0 and 1 show them and position 2 hides them.
            if(position==mList.size()-1){
                vh.v_02.setVisibility(View.INVISIBLE);
                vh.v_03.setVisibility(View.INVISIBLE);
            }else if((mList.size()-position)>=2){
                vh.v_02.setVisibility(View.VISIBLE);
                vh.v_03.setVisibility(View.VISIBLE);
            }else{
                vh.v_02.setVisibility(View.INVISIBLE);
                vh.v_03.setVisibility(View.INVISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view){
                }

            });
            return convertView;
        }
    }

    /**
     * Caches the row's child views, stored in the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    public static class ViewHolder {
        ImageCircleView img_head;
        ImageView img_state;
        TextView tv_name, tv_state, tv_time, tv_content;
        View v_01,v_02,v_03;
    }

    /**
     * One approver entry from the "users" array; getView reads head_pic, name, time and message,
     * and is_executor is not read here.
     */
    public static class Item{
        public String head_pic;
        public String is_executor;
        public String name;
        public String time;
        public String message;
    }

}
