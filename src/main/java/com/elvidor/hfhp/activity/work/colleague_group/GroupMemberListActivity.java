/*
 * Shows the members of one group, fetched from the server and sorted by the upper-cased first
 * spell letter of each name, and lets the user pick one, search, jump by letter or remove a
 * member. loadData refills mList in place, and mFullAdapter is bound to that same list. A search
 * swaps mAdapter and mShownList to a filtered copy, and the next successful load swaps both back.
 * A tapped row returns its user id and name as the activity result. Deletions come in through the
 * adapter callback, go to deleteNumber, and end in another loadData.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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
import com.elvidor.hfhp.adapter.GroupNumberAdapter;
import com.elvidor.hfhp.beans.GroupDetialMemberBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.PinyinGroupMember;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.SpellUtil;
import com.elvidor.hfhp.view.MySideBar;
import com.elvidor.hfhp.view.colleagueView.SwipeListLayout;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 群成员列表
 *
 */
public class GroupMemberListActivity extends Activity implements View.OnClickListener, MySideBar.OnTouchingLetterChangedListener {
    private LinearLayout mLl_goback;
    private TextView mTv_title, mTv_add;
    /** 组内成员列表 **/
    private ListView mLv_group;
    /** 成员列表适配器 **/
    private GroupNumberAdapter mAdapter;
    /** 成员数据列表 **/
    private List<GroupDetialMemberBean> mList = new ArrayList<GroupDetialMemberBean>();
    /** 当前显示的成员列表 **/
    private List<GroupDetialMemberBean> mShownList = mList;
    /** 完整成员列表适配器 **/
    private GroupNumberAdapter mFullAdapter;
    /** 成员适配器的监听（搜索后的适配器也要用） **/
    private GroupNumberAdapter.setOnAdminName mOnAdminName;
    /** 公司id、用户id、群组id **/
    private String mCompID, mUserID, mGroup_id;
    /** 群成员添加权限设置 **/
    private String mAdd_type;
    /** 搜索框 **/
    private EditText mEt_search;
    /** 是否是管理员，1为是 **/
    private int mIs_admin;
    /** 侧边栏 **/
    private MySideBar myView;
    /** 字符悬浮框 **/
    private TextView mOverlay;
    private OverlayThread overlayThread = new OverlayThread();
    /**
     * Main-thread handler that runs overlayThread to hide the letter overlay.
     */
    private Handler han = new Handler();
    private ImageCircleView mIv_number_img;//头像
    private TextView mTv_member_name;
    /** 侧滑布局集合 **/
    private Set<SwipeListLayout> set;
    /** 字母排序 **/
    private PinyinGroupMember mPinyinComparator;

    /**
     * The user and company ids come from shared preferences, and the group id, add_type and
     * is_admin come from the intent. A missing is_admin defaults to -1, which initEvent treats as
     * not an admin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        mGroup_id = this.getIntent().getStringExtra("group_id");
        mAdd_type = this.getIntent().getStringExtra("add_type");
        mIs_admin = this.getIntent().getIntExtra("is_admin", -1);

        // initView must come first because initEvent and the loadData callback use the views and
        // adapter it creates.
        initView();
        initEvent();
    }

    private void initView() {
        initTitle();
        // The same set instance is passed to the full adapter and to every filtered adapter the
        // search builds.
        set = new HashSet<SwipeListLayout>();
        mAdapter = new GroupNumberAdapter(GroupMemberListActivity.this, mList,set, mGroup_id);
        // Keeps a handle on the adapter over mList so loadData can put it back after a search has
        // replaced mAdapter.
        mFullAdapter = mAdapter;
        mLv_group = (ListView) findViewById(R.id.lv_group);
        mLv_group.setAdapter(mAdapter);
        mEt_search = (EditText) findViewById(R.id.et);
        myView = (MySideBar) findViewById(R.id.myView);
        mOverlay = (TextView) findViewById(R.id.tvLetter);
        mIv_number_img = (ImageCircleView) findViewById(R.id.iv_number_img);
        mTv_member_name = (TextView) findViewById(R.id.tv_member_name);
        mPinyinComparator = new PinyinGroupMember();
        //成员适配器
        mOnAdminName = new GroupNumberAdapter.setOnAdminName() {
            @Override
            public void onAdminName(String img, String name) {
                // The image path is appended to the server's base address and loaded into the
                // header avatar view, and the name goes into the header text view.
                Picasso.with(GroupMemberListActivity.this)
                        .load("http://app.company.example/" + img).into(mIv_number_img);
                mTv_member_name.setText(name);
            }

            @Override
            public void ondelete(String id, String groupId) {
                // groupId from the adapter is sent as group_user_id, while the group itself is
                // always taken from mGroup_id.
                deleteNumber(id, groupId);
            }
        };
        // The listener is kept in mOnAdminName so each filtered adapter can attach the same one.
        mAdapter.setOnAdminNameListener(mOnAdminName);
    }

    private void initTitle() {
        mLl_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        mTv_title = (TextView) findViewById(R.id.titlebar_title);
        mTv_add = (TextView) findViewById(R.id.titlebar_right_Txt);
    }

    private void initEvent() {
        // Asynchronous: the list stays empty until the response fills mList.
        loadData();
        mOverlay.setVisibility(View.GONE);
        myView.setOnTouchingLetterChangedListener(this);
        mEt_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Only the first character is upper-cased and the rest is matched as typed, so
                // "abc" searches for "Abc" and matching stays case-sensitive.
                String sub = s.toString();
                if (sub.length() != 0) sub = sub.substring(0, 1).toUpperCase() + sub.substring(1);
                // 输入内容按普通文字匹配
                Pattern pattern = Pattern.compile(Pattern.quote(sub));

                // Collects matches into a new list and leaves mList untouched. An empty query
                // matches every name, so clearing the box shows all members again in a fresh
                // adapter.
                List<GroupDetialMemberBean> list = new ArrayList<GroupDetialMemberBean>();
                for (int i = 0; i < mList.size(); i++) {
                    GroupDetialMemberBean bean = mList.get(i);
                    // find() matches anywhere in the name, not only at the start, so "Li" matches
                    // a name with "Li" in the middle.
                    Matcher matcher = pattern.matcher(bean.getName());
                    if (matcher.find()) {
                        list.add(bean);
                    }
                    // Until the next reload mAdapter wraps the filtered list, not mList. With an
                    // empty mList the loop never runs and the current adapter stays.
                    mShownList = list;
                    mAdapter = new GroupNumberAdapter(GroupMemberListActivity.this, list,set, mGroup_id);
                    mAdapter.setOnAdminNameListener(mOnAdminName);
                    mLv_group.setAdapter(mAdapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mTv_title.setText("组内成员");
        mLl_goback.setOnClickListener(this);
        mTv_add.setText("邀请");
        mLv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                // Position is looked up in mShownList, the list the adapter currently shows.
                String user_id = mShownList.get(position).getUser_id();
                String name = mShownList.get(position).getName();
                // The caller receives the chosen member under the keys at_id and name.
                intent.putExtra("at_id", user_id);
                intent.putExtra("name", name);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The invite button is shown to admins for add_type "1" or "2". It is shown to other users
        // unless add_type is "3" or "1". So "3" hides it for everyone, "2" shows it for everyone,
        // and any other value shows it only to non-admins.
        if (mIs_admin == 1) {
            if (mAdd_type.equals("1") || mAdd_type.equals("2")) {
                mTv_add.setVisibility(View.VISIBLE);
            } else {
                mTv_add.setVisibility(View.GONE);
            }
        } else {
            if (mAdd_type.equals("3") || mAdd_type.equals("1")) {
                mTv_add.setVisibility(View.GONE);
            } else {
                mTv_add.setVisibility(View.VISIBLE);
            }
        }

        mTv_add.setOnClickListener(this);
        mLl_goback.setVisibility(View.VISIBLE);
        mTv_title.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // Back returns RESULT_OK with no data, so no at_id is passed back.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.titlebar_right_Txt:
                //邀请其他同事加入群组
                Intent intent = new Intent(this, InviteGroupActivity.class);
                intent.putExtra("groupId", mGroup_id);
                startActivity(intent);
                break;
        }
    }

    //删除成员
    private void deleteNumber(String id, String groupId) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("group_id", mGroup_id);
        params.put("remove_user_id", id);
        params.put("group_user_id", groupId);
        // Member ids and the group go to the server as GET query parameters.
        client.get("http://app.company.example/apis/circle/remove-group-member", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(json)) {
                        String message = json.getString("message");
                        // Reloads the list so the removed member disappears, which also drops any
                        // active search filter.
                        loadData();
                        Toast.makeText(GroupMemberListActivity.this, message, Toast.LENGTH_SHORT).show();
                        // Records the result without finishing, so it is what is returned if the
                        // activity finishes without setting another result.
                        setResult(RESULT_OK);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {

            }
        });

    }

    /**
     * 组内成员列表
     **/
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserID);
        params.put("company_id", mCompID);
        params.put("group_id", mGroup_id);
        client.get("http://app.company.example/apis/circle/group-detail", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject json = new JSONObject(new String(arg2));
                    if (JsonUtil.isSuccess(json)) {
                        // Members arrive as the JSON array under result.member and are parsed into
                        // beans with fastjson.
                        String _json = json.getJSONObject("result").getString("member");
                        List<GroupDetialMemberBean> mMemberList = JSON.parseArray(_json, GroupDetialMemberBean.class);
                        // paint refills mList. Then the full list and full adapter are restored,
                        // and the adapter is reattached only if a search had replaced it.
                        paint(mMemberList);
                        mShownList = mList;
                        mAdapter = mFullAdapter;
                        if (mLv_group.getAdapter() != mAdapter) mLv_group.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse or field errors are shown to the user as the exception's text.
                    Toast.makeText(GroupMemberListActivity.this, "" + e, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
                Toast.makeText(GroupMemberListActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the rows into the shared mList, which stays bound to mFullAdapter. Each member's
     * order key is the upper-cased result of SpellUtil.converterToFirstSpell on the first
     * character of the name. The list is then sorted with PinyinGroupMember.
     */
    protected void paint(List<GroupDetialMemberBean> _list) {
        mList.clear();
        for (int i = 0; i < _list.size(); i++) {
            mList.add(_list.get(i));
        }
        for (int i = 0; i < mList.size(); i++) {
            String str = mList.get(i).getName().substring(0, 1);
            String pyName = SpellUtil.converterToFirstSpell(str);
            mList.get(i).setOrder(pyName.toUpperCase());
        }
        // alphaIndexer depends on this sorted order to find the first member for a letter.
        Collections.sort(mList, mPinyinComparator);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        mOverlay.setText(s);
        mOverlay.setVisibility(View.VISIBLE);
        // Removing the pending hide before posting a new one restarts the timer, so the overlay
        // disappears one second after the last letter change.
        han.removeCallbacks(overlayThread);
        han.postDelayed(overlayThread, 1000);
        // The index comes from the full list, which can differ from the rows shown while a search
        // filter is active.
        int pos = alphaIndexer(s);
        mLv_group.setSelection(pos);
    }

    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            mOverlay.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the index of the first member whose order key starts with s, or 0 when none does.
     * For keys [A, B, D], "D" gives 2 and "C" gives 0, the top of the list.
     */
    public int alphaIndexer(String s) {
        int position = 0;
        for (int i = 0; i < mList.size(); i++) {
            String ss = mList.get(i).getOrder();
            if (ss.startsWith(s)) {
                position = i;
                break;
            }
        }
        return position;
    }
}
