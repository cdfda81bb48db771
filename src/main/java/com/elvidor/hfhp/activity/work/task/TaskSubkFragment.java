/*
 * Shows the sub-tasks of one task, lets the user finish a sub-task through the adapter's callback,
 * and lets the task publisher open an edit screen for sub-tasks with status "0" or "1".
 * onViewCreated reads the user and company IDs and the "task_id" argument, binds TaskSubAdapter to
 * the shared mList, then loadData refills mList in place and sets isPublisher from the first
 * entry's user_id. Finishing a sub-task, a successful edit and upData all end in loadData.
 */
package com.elvidor.hfhp.activity.work.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.TaskSubAdapter;
import com.elvidor.hfhp.beans.TaskSubBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TaskSubkFragment extends Fragment {

    private TaskSubAdapter mAdapter;
    private String mUserID;
    private String mCompID;
    private String mTask_id;
    private mListView mLv_all_comment;
    /**
     * The same instance is handed to the adapter, so loadData clears and refills it rather than
     * replacing it.
     */
    private List<TaskSubBean> mList = new ArrayList<>();
    /**
     * Stays false until a load succeeds, so item taps before then do nothing.
     */
    private boolean isPublisher;
    /**
     * Matched in onActivityResult to reload after an edit.
     */
    private static final int REQUEST_MODIFY = 120; // 修改子任务


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        mLv_all_comment = (mListView) view.findViewById(R.id.lv_all_comment);
        // The fragment must be created with an arguments bundle holding "task_id".
        mTask_id = getArguments().getString("task_id");
        mAdapter = new TaskSubAdapter(getContext(),mList);
        mLv_all_comment.setAdapter(mAdapter);
        // The adapter passes the sub-task id, which is sent straight to finish.
        mAdapter.setOnFinishClickListener(new TaskSubAdapter.finishClickListener() {
            @Override
            public void onFinishClickListener(String string) {
                String sub_task_id = string;
                finish(sub_task_id);
            }
        });
        loadData();
        mLv_all_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isPublisher){
                    TaskSubBean taskSubBean = mList.get(position);
                    String status = taskSubBean.getStatus();
                    // Only sub-tasks with status "0" or "1" open the edit screen; the extras
                    // prefill it.
                    if ("0".equals(status) || "1".equals(status)){
                        //进入修改界面
                        Intent intent = new Intent(getContext(), AddSubTaskActicity.class);
                        intent.putExtra("isModify",true);
                        intent.putExtra("sub_task_id",taskSubBean.getId());
                        intent.putExtra("content",taskSubBean.getContent());
                        intent.putExtra("end_time",taskSubBean.getEnd_time());
                        intent.putExtra("task_user_id",taskSubBean.getTask_user_id());
                        intent.putExtra("task_user_name",taskSubBean.getName());
                        startActivityForResult(intent,REQUEST_MODIFY);
                    }
                }
            }
        });
    }
    public void upData() {//刷新类
        loadData();
    }

    private void loadData() {
        OkHttpUtils.get()//全部
                .url("http://app.example/apis/user-task01/get-child-task-list")
                .addParams("task_id", mTask_id)
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The callback can arrive after the fragment is detached, when getContext
                        // returns null.
                        if (getContext() != null) Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            String code = JSONObject.parseObject(response).getString("code");
                            String result = JSONObject.parseObject(response).getString("result");
                            String message = JSONObject.parseObject(response).getString("message");
                            // Code "200" means success; any other code shows the server's message.
                            if ("200".equals(code)) {
                                List<TaskSubBean> taskSubBeen = JSONObject.parseArray(result, TaskSubBean.class);
                                mList.clear();
                                mList.addAll(taskSubBeen);
                                mAdapter.notifyDataSetChanged();
                                //判断自己是否为发起人
                                String user_id = mList.get(0).getUser_id();
                                if (mUserID.equals(user_id)) isPublisher = true;
                                else isPublisher = false;
                            } else {
                                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends the sub-task id as the task_id parameter and reloads the list when the code is "200";
     * the server's message is shown either way.
     */
    private void finish(String sub_task_id) {
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils.get()
            .url("http://app.example/apis/user-task01/finish-child-task")
            .addParams("task_id", sub_task_id)
            .addParams("user_id", mUserID)
            .addParams("company_id", mCompID)
            .build()
            .execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    dlg.dismiss();
                    if (getContext() != null) Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(String response, int id) {
                    dlg.dismiss();
                    try {
                        String code = JSONObject.parseObject(response).getString("code");
                        String message = JSONObject.parseObject(response).getString("message");
                        if ("200".equals(code)) {
                            loadData();
                        }
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
    }

    //接收结果码
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; only REQUEST_MODIFY triggers a reload.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_MODIFY:
                loadData();
                //修改子任务成功后刷新
                break;
        }
    }
}
