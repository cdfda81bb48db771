/*
 * Shows the participants chosen for a task and hands their IDs back to the caller. The IDs string
 * comes in as an intent extra and is replaced by replies from TaskSelectMemberActivity. It is also
 * sent as a server query whose result list fills mList through TaskMemBerAdapter. The confirm text
 * returns the current IDs with RESULT_OK, so the single IDs field links onCreate, the picker round
 * trip, loadData and confirm.
 */
package com.elvidor.hfhp.activity.work.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.TaskMemBerAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.TaskMemBerBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TaskMemberActivity extends BaseActivity {
    @Bind(R.id.titlebar_title) TextView mTitlebarTitle;    //中间标题头
    @Bind(R.id.titlebar_right_Txt)
    TextView mTitlebarRightTxt;
    @Bind(R.id.iv_number_img) ImageCircleView mIvNumberImg; //头像
    @Bind(R.id.tv_member_name)TextView mTvMemberName;  //成员名称
    @Bind(R.id.rl_member)RelativeLayout mRlMember;     //默认隐藏
    @Bind(R.id.lv_member)ListView mLvMember;          //成员列表
    private String mUserID;
    private String mCompID;
    private String mHeadPic;
    private String mUserName;
    private String mJopType;
    /**
     * This is the same list object the adapter is built with; loadData clears and refills it in
     * place rather than replacing it.
     */
    private List<TaskMemBerBean> mList = new ArrayList<>();
    private TaskMemBerAdapter mAdapter;

    /**
     * Request code for the picker opened by the add text, matched again in onActivityResult.
     */
    private static final int SELECT_MEMBER = 1;  //选择成员
    @Bind(R.id.titlebar_left_Txt)
    TextView mTitlebarLeftTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_member);
        // Must run after setContentView so the bound views exist, and before initEvent, which uses
        // them.
        ButterKnife.bind(this);
        // Session values read once here; mHeadPic, mUserName and mJopType fill the leader row in
        // initEvent.
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        mHeadPic = SharedPrefUtil.getHeadPic();
        mUserName = SharedPrefUtil.getUserName();
        mJopType = SharedPrefUtil.getJoptype();
        //接收传递过来的ID
        IDs = getIntent().getStringExtra("IDs");
        // initEvent creates the adapter, so it has to come before loadData, whose reply calls
        // notifyDataSetChanged on it.
        initEvent();
        //IDs != null 表示 当前有任务负责人
        if (IDs != null) {
            loadData();
        }
    }

    private void initEvent() {
        mTitlebarLeftTxt.setVisibility(View.VISIBLE);
        mTitlebarTitle.setVisibility(View.VISIBLE);
        mTitlebarLeftTxt.setText("确定");
        mTitlebarTitle.setText("任务参与人");
        mTitlebarRightTxt.setVisibility(View.VISIBLE);
        mTitlebarRightTxt.setText("添加");
        mRlMember.setVisibility(View.GONE);  //隐藏组长头像
        // The leader row is filled now but stays hidden until loadData finds at least one member.
        Picasso.with(this).load(mHeadPic).into(mIvNumberImg);
        mTvMemberName.setText(mUserName+"("+mJopType+")");
        mAdapter = new TaskMemBerAdapter(this, mList);
        mLvMember.setAdapter(mAdapter);


    }

    @OnClick({R.id.titlebar_right_Txt, R.id.titlebar_left_Txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_right_Txt:   //点击添加
                Intent intent = new Intent(this, TaskSelectMemberActivity.class);
                //传递ID
                if (IDs != null) {
                    intent.putExtra("IDs", IDs);
                }
                // The picker's reply arrives in onActivityResult under SELECT_MEMBER.
                startActivityForResult(intent, SELECT_MEMBER);
                break;
            case R.id.titlebar_left_Txt:   //点击 确定
                // TextUtils.isEmpty treats null and empty alike; with no selection no result is
                // set, so the caller receives RESULT_CANCELED with no data.
                if (!TextUtils.isEmpty(IDs)){
                    Intent intent1 = new Intent();
                    intent1.putExtra("IDs",IDs);
                    setResult(RESULT_OK,intent1);
                }
                finish();
                break;
        }
    }

    /**
     * The field is set before onCreate runs, and every query and returned result uses whatever
     * value it holds at that moment.
     */
    String IDs = "";  //已选择成员的ID，为空表示无人选择或取消选择

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //该页面无结果返回
        if (resultCode != RESULT_OK) {
            // A cancelled picker leaves IDs and the list as they were.
            return;
        }

        switch (requestCode) {
            case SELECT_MEMBER:
                //得到参与人的ID进行数据加载   为空则没有加载
                IDs = data.getExtras().getString("key");
                if (!TextUtils.isEmpty(IDs)) {
                    loadData();
                }
                break;
            default:
                break;
        }
    }

    private void loadData() {
        // The dialog is dismissed in both callbacks, so it cannot outlast either outcome.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // The company ID is read fresh from SharedPrefUtil here rather than taken from the cached
        // mCompID.
        OkHttpUtils.get().url("http://api.example/apis/user-task01/get-company-users")
                .addParams("users", IDs)
                .addParams("company_id", SharedPrefUtil.getCompID())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dlg.dismiss();
                Toast.makeText(TaskMemberActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                dlg.dismiss();
                // Clearing first means a failed parse leaves the list empty instead of still
                // showing the previous members.
                mList.clear();
                List<TaskMemBerBean> beanList = null;
                try {
                    JSONObject obj = JSONObject.parseObject(response);
                    // A null parse is checked before reading the result key, and malformed text
                    // throws JSONException, which is caught below and leaves beanList null.
                    String result = obj == null ? null : obj.getString("result");
                    beanList = JSONObject.parseArray(result, TaskMemBerBean.class);
                } catch (JSONException e) {
                    beanList = null;
                }
                if (beanList != null) {
                    mList.addAll(beanList);
                }
                mAdapter.notifyDataSetChanged();

                //数据不为空，改变负责人头像框的可见性
                if (mList.size() != 0) {
                    mRlMember.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
