/*
 * Lists the company's colleague groups and filters them by the text typed into the search box.
 * loadData fetches the company-group list and appends it to mList, which stays the full,
 * unfiltered source. Every text change rebuilds a filtered adapter from mList. Both adapter
 * callbacks open GroupApplyActivity with the group's extras. joinClickListener also works out
 * whether the current user administers the group.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.ColleagueGroupListAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ColleagueGroupListBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 小組列表
 *
 **/
public class GroupListActivity extends BaseActivity implements View.OnClickListener,
        ColleagueGroupListAdapter.OnApplyClickListener, TextWatcher {
    
    private ListView mLv_group;
    private ColleagueGroupListAdapter mAdapter;
    private List<ColleagueGroupListBean> mList = new ArrayList<ColleagueGroupListBean>();
    
    private String mUserID;
    private String mCompID;
    
    // 搜尋
    private EditText mEt;
    
    // title
    private LinearLayout mLl_goback;
    private TextView mTv_title;
    
    /**
     * Sent as the page parameter. Nothing in this class changes it, so only page 1 is requested.
     */
    private int page = 1;
    
    // key
    public final static String GROUP_NUM = "group_num";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        initView();
        initEvent();
    } 
    
    private void initView() {
        
        initTitle();
        
        mLv_group = (ListView) findViewById(R.id.lv_group);
        mEt = (EditText) findViewById(R.id.et);
        
        mAdapter = new ColleagueGroupListAdapter(this, mList);
        mLv_group.setAdapter(mAdapter);
    }
    
    private void initTitle() {
        mLl_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        mTv_title = (TextView) findViewById(R.id.titlebar_title);
    }
    
    private void initEvent() {
        mTv_title.setText("同事圈小组列表");
        loadData();
        mLl_goback.setOnClickListener(this);
        mEt.addTextChangedListener(this);
        mLl_goback.setVisibility(View.VISIBLE);
        mTv_title.setVisibility(View.VISIBLE);
        
        mAdapter.setOnApplyClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_left_ll:
            finish();
            break;
        }
    }
    
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        // An empty group_id is sent, not a specific group.
        params.put("group_id", "");
        params.put("page", page);
        client.get("http://app.example/apis/circle/company-group-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if(JsonUtil.isSuccess(json)) {
                        List<ColleagueGroupListBean> temp = JSON.parseArray(json.getString("result"), ColleagueGroupListBean.class);
                        // Results are appended, so mList holds every group fetched and serves as
                        // the filter source.
                        mList.addAll(temp);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(GroupListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 點選加入小組
    @Override
    public void applyClickListener(String group_id, String group_name, String add_type, String group_num, int isIn) {
        // The apply path always sends isAdmin 0, so the detail screen hides editing and shows
        // apply unless isIn is 1.
        Intent intent = new Intent(this, GroupApplyActivity.class);
        intent.putExtra("group_id", group_id);
        intent.putExtra("group_name", group_name);
        intent.putExtra("add_type", add_type);
        intent.putExtra("group_num", group_num);
        intent.putExtra("isAdmin", 0);
        intent.putExtra("isIn", isIn);
        startActivity(intent);
    }
    
    // 點擊小組跳入
    @Override
    public void joinClickListener(String group_id, String group_name, String add_type, String group_num, int isIn, String admin_id) {
        // The user counts as admin only when the stored user id equals the group's admin_id
        // exactly; for example, "42" and "42" give 1. mUserID must be non-null.
        int isAdmin = 0;
        if(mUserID.equals(admin_id)) {
            isAdmin = 1;
        }
        Intent intent = new Intent(this, GroupApplyActivity.class);
        intent.putExtra("group_id", group_id);
        intent.putExtra("group_name", group_name);
        intent.putExtra("add_type", add_type);
        intent.putExtra("group_num", group_num);
        intent.putExtra("isAdmin", isAdmin);
        intent.putExtra("isIn", isIn);
        startActivity(intent);
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Pattern p;
        Matcher m;
        // mList is never modified here; each keystroke builds a new filtered list from it.
        String stemp = s.toString();
        if (stemp.length() != 0) {
            // Both the pattern and the replacement are quoted, so a regex metacharacter typed
            // first is matched and written literally.
            stemp = stemp.replaceFirst(Pattern.quote(stemp.substring(0, 1)), Matcher.quoteReplacement(stemp.substring(0, 1)));
        }
        // 搜尋文字按字面比對
        p = Pattern.compile(Pattern.quote(stemp));
        List<ColleagueGroupListBean> list = new ArrayList<ColleagueGroupListBean>();
        for (int i = 0; i < mList.size(); i++) {
            ColleagueGroupListBean chemical = mList.get(i);
            // getGroup_name must return non-null for the matcher.
            m = p.matcher(chemical.getGroup_name());
            if (m.find()) {
                list.add(chemical);
            }
            // Each new adapter starts with no listener, so the apply and join callbacks are
            // attached again. If mList is empty, the loop body never runs and the previous adapter
            // stays.
            mAdapter = new ColleagueGroupListAdapter(this, list);
            mAdapter.setOnApplyClickListener(this);
            mLv_group.setAdapter(mAdapter);
        }
    }
    
}
