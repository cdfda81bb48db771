/*
 * Lists the members of one task, fetched for the task id from the intent with status "2", and
 * returns the tapped member to the caller. onCreate binds the views, reads the user and company
 * ids, builds a TaskUnCompleteAdapter over mList and then loads; the response refills mList in
 * place and notifies the adapter. Tapping a row puts that member's name and user_id into the
 * result and closes the screen.
 */
package com.elvidor.hfhp.activity.work.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.TaskUnCompleteAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.TaskMemBerBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 选择分派人的列表
 */
public class SelectSubTaskMemberActivity extends BaseActivity {

    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.lv_member)
    ListView mLvMember;
    private String mUserID;
    private String mCompID;
    /**
     * Passed both to the adapter and as the status query parameter, so the two agree.
     */
    private String status = "2";
    /**
     * The same list instance the adapter was given; load must clear and refill it rather than
     * assign a new list.
     */
    List<TaskMemBerBean> mList = new ArrayList<TaskMemBerBean>();
    private TaskUnCompleteAdapter mAdapter;
    private String task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_subtask_member);
        ButterKnife.bind(this);

        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        // Sent to the server to pick the task whose members are listed.
        task_id = getIntent().getStringExtra("task_id");

        initEvent();
        load();
    }

    private void initEvent() {
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        mTitlebarTitle.setText("选择指派人");

        mAdapter = new TaskUnCompleteAdapter(SelectSubTaskMemberActivity.this, mList, status);
        mLvMember.setAdapter(mAdapter);
        // The adapter's click callback is set but does nothing here.
        mAdapter.setToColckListener(new TaskUnCompleteAdapter.toColckListener() {
            @Override
            public void colckListener(String position) {

            }
        });
        //添加选择分派人监听
        mLvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mList directly, the list backing the adapter.
                TaskMemBerBean taskMemBerBean = mList.get(position);
                String name = taskMemBerBean.getName();
                String user_id = taskMemBerBean.getUser_id();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("user_id", user_id);
                // The caller reads the extras name and user_id.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Bound to the back layout by the view binder.
     */
    @OnClick(R.id.titlebar_left_ll)
    public void onClick() {
        //点击返回键
        finish();
    }

    private void load() {
        final ProgressDialog dlg = ProgressDialog.show(SelectSubTaskMemberActivity.this, "", "请稍等");

        OkHttpUtils.get()
                .url("http://app.company.example/apis/user-task01/get-people-in-task")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("task_id", task_id)
                .addParams("status", status)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        Toast.makeText(SelectSubTaskMemberActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        // mList is emptied on every response, before the code is checked.
                        mList.clear();

                        String result = JSONObject.parseObject(response).getString("result");
                        String code = JSONObject.parseObject(response).getString("code");
                        // Only a code of "200" fills the list; any other code shows the server's
                        // message as a toast.
                        if ("200".equals(code)) {
                            List<TaskMemBerBean> dataList = JSON.parseArray(result, TaskMemBerBean.class);

                            // addAll keeps the adapter's list reference, so notifyDataSetChanged
                            // shows the new rows.
                            mList.addAll(dataList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            String message = JSONObject.parseObject(response).getString("message");
                            Toast.makeText(SelectSubTaskMemberActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
