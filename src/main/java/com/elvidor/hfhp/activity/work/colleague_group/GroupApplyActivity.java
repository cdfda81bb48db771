/*
 * Shows one colleague group's details: name, initial, id, join rule and the first four member
 * avatars with a member count. It also decides whether the apply and edit buttons appear. The
 * group's id, name, join type and number, plus the admin and joined flags, arrive as intent
 * extras; the member list and a server-side admin flag come from the group-detail request. Clicks
 * open the member list, the apply-reason form or the edit screen. The two screens opened for a
 * result feed back through onActivityResult, which reloads members or updates the name.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.GroupNumberFourAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.GroupDetialMemberBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 同事圈小组申請
 *
 **/
public class GroupApplyActivity extends BaseActivity implements View.OnClickListener{
    
    private TextView mTv_initial;
    
    private TextView mTv_name;
    
    private TextView mTv_group_id;
    
    private TextView mTv_apply_type;
    
    private TextView mTv_apply;
    
    private LinearLayout mLl_number;
    
    private GridView mGv_number;
    
    private List<GroupDetialMemberBean> mList = new ArrayList<GroupDetialMemberBean>();
    
    private GroupNumberFourAdapter mFourAdapter;
    
    private String mUserID;
    private String mCompID;
    
    private String mGroup_id;
    private String mAdd_type;
    private String mGroup_name;
    /**
     * Admin flag taken from the group-detail response, not from the intent. It stays 0 until
     * loadData succeeds, and it is the value passed on to the member list.
     */
    private int mIs_admin;
    
    //組員人數
    private TextView mTv_number;
    
    // title
    private LinearLayout mLl_goback;
    private TextView mTv_title;
    private TextView mTv_edit;
    
    // flag
    private int mIsAdmin;
    /**
     * Non-null only when the caller supplied "group_num". The edit action opens its screen only
     * when this is set.
     */
    private String mGroup_num;
    
    /**
     * Request code for the edit screen. Its result either closes this screen or renames the group.
     */
    private static final int REQUEST_OK = 111;
    /**
     * Request code for the member list. Any OK result from it triggers a reload of the members.
     */
    private static final int REQUEST_DELETE = 112;
    
    // 是否已加入
    private int mIsIn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_apply);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        mGroup_id = getIntent().getStringExtra("group_id");
        mGroup_name = getIntent().getStringExtra("group_name");
        mAdd_type = getIntent().getStringExtra("add_type");
        mGroup_num = getIntent().getStringExtra("group_num");
        // Missing extras default to -1, which counts as neither admin nor joined. Without "isIn",
        // the apply button is therefore shown.
        mIsAdmin = getIntent().getIntExtra("isAdmin", -1);
        mIsIn = getIntent().getIntExtra("isIn", -1);
        initView();
        initEvent();
    }
    
    private void initView() {
        
        initTitle();
        
        mTv_initial = (TextView) findViewById(R.id.tv_initial);
        mTv_name = (TextView) findViewById(R.id.tv_name);
        mTv_group_id = (TextView) findViewById(R.id.tv_group_id);
        mTv_apply_type = (TextView) findViewById(R.id.tv_apply_type);
        mTv_apply = (TextView) findViewById(R.id.tv_apply);
        mTv_number = (TextView) findViewById(R.id.tv_number);

        mLl_number = (LinearLayout) findViewById(R.id.ll_number);
        mGv_number = (GridView) findViewById(R.id.gv_number);
        mFourAdapter = new GroupNumberFourAdapter(this, mList);
        mGv_number.setAdapter(mFourAdapter);
        
    }

    private void initTitle() {
        mLl_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        mTv_title = (TextView) findViewById(R.id.titlebar_title);
        mTv_edit = (TextView) findViewById(R.id.titlebar_right_Txt);
        mLl_goback.setVisibility(View.VISIBLE);
        mTv_title.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        // The request is asynchronous, so the header fields below are filled in before any member
        // data arrives.
        loadData();
        mTv_title.setText("同事圈小组");
        mLl_goback.setOnClickListener(this);
        // 管理員不顯示申請按鈕
        if(mIsAdmin == 1) {
            mTv_apply.setVisibility(View.GONE);
        } else {
            // 已加入則隱藏申請按鈕
            if(mIsIn == 1) {
                mTv_apply.setVisibility(View.GONE);
            } else {
                mTv_apply.setVisibility(View.VISIBLE);
            }
        }
        mTv_apply.setOnClickListener(this);
        mLl_number.setOnClickListener(this);
        
        // The initial is the name's first character, so the name extra must be non-null and
        // non-empty or substring throws.
        mTv_initial.setText(mGroup_name.substring(0, 1));
        mTv_group_id.setText(mGroup_id);
        mTv_name.setText(mGroup_name);
        // Only the codes "1", "2" and "3" set a description; any other value leaves the layout's
        // text. A null add_type throws here.
        if(mAdd_type.equals("1")) {
            mTv_apply_type.setText("只有管理员邀请才能进入");
        } else if(mAdd_type.equals("2")) {
            mTv_apply_type.setText("组员邀请才能进入");
        } else if(mAdd_type.equals("3")) {
            mTv_apply_type.setText("个人申请管理员批准才能进入");
        }
        if(mIsAdmin == 1) {
            mTv_edit.setVisibility(View.VISIBLE);
            mTv_edit.setText("编辑");
            mTv_edit.setOnClickListener(this);
        } else {
            mTv_edit.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_left_ll:
            finish();
            break;
        case R.id.ll_number:
            // Passes the server's admin flag, which is still 0 if the detail request has not
            // returned yet.
            Intent intent = new Intent(this, GroupMemberListActivity.class);
            intent.putExtra("group_id", mGroup_id);
            intent.putExtra("add_type", mAdd_type);
            intent.putExtra("is_admin", mIs_admin);
            startActivityForResult(intent, REQUEST_DELETE);
            break;
        case R.id.tv_apply:
            Intent intent1 = new Intent(this, ApplyReasonActivity.class);
            intent1.putExtra("group_id", mGroup_id);
            startActivity(intent1);
            break;
        case R.id.titlebar_right_Txt:
            // Editing needs the group number, so a caller that omitted "group_num" makes this
            // button do nothing.
            if(mGroup_num != null) {
                Intent intent2 = new Intent(this, EditGroupActivity.class);
                intent2.putExtra("group_id", mGroup_id);
                intent2.putExtra("group_num", mGroup_num);
                intent2.putExtra("add_type", mAdd_type);
                intent2.putExtra("group_name", mGroup_name);
                startActivityForResult(intent2, REQUEST_OK);
            }
            break;
        default:
            break;
        }
        
    }
    
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("group_id", mGroup_id);
        client.get("http://app.example/apis/circle/group-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if(JsonUtil.isSuccess(json)) {
                        JSONObject result = json.getJSONObject("result");
                        // A missing is_admin or member field throws into the catch below, which
                        // reports the group as dissolved.
                        mIs_admin = result.getInt("is_admin");
                        List<GroupDetialMemberBean> temp = JSON.parseArray(result.getString("member"), GroupDetialMemberBean.class);
                        // Clearing first makes a reload replace the avatars instead of appending
                        // them. For example, with 6 members the first four are kept and the count
                        // reads 6.
                        mList.clear();
                        // 頭像顯示四個
                        if(temp.size() > 4) {
                            for (int i = 0; i < 4; i++) {
                                mList.add(temp.get(i));
                            }
                        } else {
                            mList.addAll(temp);
                        }
                        mTv_number.setText(temp.size() + "名成员");
                        mFourAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(GroupApplyActivity.this, "您所在的同事圈小组已被圈主解散", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(GroupApplyActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen, including a back press, returns a non-OK result and changes
        // nothing. A non-null data intent is expected past this point.
        if(resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case REQUEST_OK:
            boolean isDel = data.getBooleanExtra("isDel", false);
            // 解散小组
            if(isDel) {
                // Passes the dissolve on to whoever opened this screen with a result, then closes,
                // since the group no longer exists.
                setResult(RESULT_OK);
                finish();
            } else if((resultCode == RESULT_OK)) {
                // The edited name replaces both the title and its initial; it must be non-empty
                // for substring.
                String group_name = data.getStringExtra("group_name");
                mTv_name.setText(group_name);
                mTv_initial.setText(group_name.substring(0, 1));
            }
            break;

        case REQUEST_DELETE:
            // Members may have been removed on the list screen, so the avatars and count are
            // fetched again.
            loadData();
            break;
        }
    }
}
