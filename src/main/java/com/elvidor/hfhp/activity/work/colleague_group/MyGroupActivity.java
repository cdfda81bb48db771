/*
 * Lists the groups the current user belongs to, with a search box that filters them by group name.
 * groupList() fetches the first page and appends it to mList, which the adapter shows. The filter
 * swaps in an adapter over the matching subset and points mShowList at it, so item taps map
 * positions to the right group. Tapping a group opens GroupApplyActivity with its details under
 * request code 200, and a RESULT_OK reply clears and reloads the list; the company row opens the
 * first group in mList.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.content.Intent;
import android.os.Bundle;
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
import com.elvidor.hfhp.adapter.MyGroupAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.MyGroupListBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 我的群组界面
 */
public class MyGroupActivity extends BaseActivity implements View.OnClickListener,TextWatcher{
    private ListView mLv_group;
    private LinearLayout mLl_goback;
    private TextView mTv_title;
    //集团公司
    private LinearLayout mLl_company;
    private MyGroupAdapter mAdapter;
    private List<MyGroupListBean> mList = new ArrayList<>();
    //当前列表显示的数据
    private List<MyGroupListBean> mShowList = mList;
    //搜索框
    private EditText mEt_search;
    private String mCompID;
    private String mUserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, rebinding the full mList and resetting
        // mShowList, so a filtered view is replaced by the whole list while the search text stays.
        mAdapter = new MyGroupAdapter(this, mList);
        mLv_group= (ListView) findViewById(R.id.lv_group);
        mShowList = mList;
        mLv_group.setAdapter(mAdapter);
    }

    private void initView() {
        initTitle();
        mEt_search = (EditText) findViewById(R.id.et_search);
        mAdapter = new MyGroupAdapter(this, mList);
        mLv_group= (ListView) findViewById(R.id.lv_group);
        //集团公司
        mLl_company = (LinearLayout) findViewById(R.id.ll_company);
        mLv_group.setAdapter(mAdapter);
    }

    private void initTitle() {
        //返回页面
        mLl_goback = (LinearLayout)findViewById(R.id.titlebar_left_ll);
        //标题
        mTv_title = (TextView)findViewById(R.id.titlebar_title);

    }

    private void initEvent() {
        // Asynchronous: mList fills later, and the callback notifies whichever mAdapter is current
        // at that time.
        groupList();
        mEt_search.addTextChangedListener(this);
        mTv_title.setText("我的同事圈");
        mLl_goback.setOnClickListener(this);
        mLl_company.setOnClickListener(this);
        mLl_goback.setVisibility(View.VISIBLE);
        mTv_title.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        mLv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(MyGroupActivity.this, GroupApplyActivity.class);
                MyGroupListBean bean = mShowList.get(position);
                intent.putExtra("group_id",bean.getGroup_id());
                intent.putExtra("group_name",bean.getGroup_name());
                intent.putExtra("add_type",bean.getAdd_type());
                intent.putExtra("group_num",bean.getGroup_num());
                // getIs_admin must hold an integer string because it is parsed into the int extra;
                // request code 200 lets onActivityResult reload the list.
                intent.putExtra("isAdmin",Integer.parseInt(bean.getIs_admin()));
                intent.putExtra("isIn",1);
                startActivityForResult(intent,200);
            }
        });

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_company:
                // The company row needs a loaded list; it opens the first group and passes isAdmin
                // 0.
                if (mList.isEmpty()) {
                    break;
                }
                Intent intent = new Intent(MyGroupActivity.this,GroupApplyActivity.class);
                MyGroupListBean bean = mList.get(0);
                intent.putExtra("group_id",bean.getGroup_id());
                intent.putExtra("group_name",bean.getGroup_name());
                intent.putExtra("add_type",bean.getAdd_type());
                intent.putExtra("group_num",bean.getGroup_num());
                intent.putExtra("isAdmin",0);
                intent.putExtra("isIn",1);
                startActivity(intent);
                break;
            case R.id.titlebar_left_ll:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 获取我的群组列表
     */
    private void groupList() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id",mUserID);
        params.put("company_id",mCompID);
        // An empty name with page 1 requests only the first unfiltered page.
        params.put("name","");
        params.put("page", 1);

        client.get("http://app.example/apis/circle/my-group-list", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        try {
                            JSONObject jo = new JSONObject(new String(bytes));
                            if (JsonUtil.isSuccess(jo)) {
                                List<MyGroupListBean> list = JSON.parseArray(jo.getString("result"), MyGroupListBean.class);
                                // Appends rather than replaces, which is why a reload must clear
                                // mList first.
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(MyGroupActivity.this, "请检查网络",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence cs, int i, int i1, int i2) {
        String s = cs.toString();
        String temp = "";
        if (s.length() != 0) {
            temp = s.substring(0, 1);
            s = s.replaceFirst(Pattern.quote(temp), Matcher.quoteReplacement(temp));
        }
        // Pattern.quote makes the text match literally and case-sensitively anywhere in the group
        // name; empty text matches every group.
        Pattern p = Pattern.compile(Pattern.quote(s));
        List<MyGroupListBean> newList = new ArrayList<>();
        for (int j = 0; j < mList.size(); j++) {
            MyGroupListBean bean = mList.get(j);
            String name = bean.getGroup_name();
            Matcher matcher = p.matcher(name);
            if (matcher.find()) {
                newList.add(bean);
            }
            mAdapter = new MyGroupAdapter(MyGroupActivity.this, newList);
            // mShowList must track the bound list, otherwise a tapped position would index the
            // wrong group.
            mShowList = newList;
            mLv_group.setAdapter(mAdapter);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 200 triggers a reload; other results leave the list as
        // it is.
        switch (resultCode){
            case RESULT_OK:

                if(requestCode == 200)
                {
                    // Cleared before the request because groupList appends its result.
                    mList.clear();
                    groupList();
                }
                break;
        }
    }
}
