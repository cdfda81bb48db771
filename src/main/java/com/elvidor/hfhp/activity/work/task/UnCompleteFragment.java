/*
 * Shows the task participants returned for status "0" and lets the user remind one of them. The
 * ids are read in onViewCreated, and the list loads straight away. load() replaces mList in place,
 * notifies the adapter and switches between the list and the no-data view. The adapter's clock
 * callback calls remind(), which sends the member's id and shows the server's message. Both
 * requests show a progress dialog until either callback runs.
 */
package com.elvidor.hfhp.activity.work.task;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.TaskUnCompleteAdapter;
import com.elvidor.hfhp.beans.TaskMemBerBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 未完成的参与人；点击成员的闹钟提醒他完成任务
 */
public class UnCompleteFragment extends Fragment {
    private String mUserID;
    private String mCompID;
    /**
     * Shared with TaskUnCompleteAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    List<TaskMemBerBean> mList = new ArrayList<>();
    private ListView mLv_member;
    private TaskUnCompleteAdapter mAdapter;
    private String task_id;
    /**
     * The same status goes to both the adapter and the request, which keeps the list and its rows
     * consistent.
     */
    private String status = "0";
    private LinearLayout mLlNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_un_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        Bundle arguments = getArguments();
        // Without arguments, task_id stays null.
        if (arguments != null) {
            task_id = arguments.getString("task_id");
        }
        mLv_member = (ListView) view.findViewById(R.id.lv_member);
        mLlNoData = (LinearLayout) view.findViewById(R.id.ll_noData);
        mAdapter = new TaskUnCompleteAdapter(getContext(), mList, status);
        mLv_member.setAdapter(mAdapter);
        mAdapter.setToColckListener(new TaskUnCompleteAdapter.toColckListener() {
            @Override
            public void colckListener(String user_id) {
                remind(user_id);
            }
        });
        load();
    }

    private void load() {
        // Dismissed in both callbacks, so it never outlives the request.
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils.get()
                .url("http://app.worktrack.example/apis/user-task01/get-people-in-task")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("task_id", task_id)
                .addParams("status", status)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        if (UnCompleteFragment.this.getContext() != null) {
                            Toast.makeText(UnCompleteFragment.this.getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        mList.clear();
                        // The "result" array is parsed straight into beans; the reply's "code"
                        // field is not checked here.
                        String result = JSONObject.parseObject(response).getString("result");
                        List<TaskMemBerBean> members = JSON.parseArray(result, TaskMemBerBean.class);
                        mList.addAll(members);
                        mAdapter.notifyDataSetChanged();
                        // An empty result hides the list and shows the no-data layout; a non-empty
                        // one does the reverse.
                        if (mList.size() != 0) {
                            mLv_member.setVisibility(View.VISIBLE);
                            mLlNoData.setVisibility(View.GONE);
                        } else {
                            mLv_member.setVisibility(View.GONE);
                            mLlNoData.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * 提醒该成员完成任务
     */
    private void remind(String user_id) {
        // Shows the progress dialog until the remind request answers.
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils.get()
                .url("http://app.worktrack.example/apis/user-task01/remind-task")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("task_id", task_id)
                .addParams("remind_user_id", user_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        if (UnCompleteFragment.this.getContext() != null) {
                            Toast.makeText(UnCompleteFragment.this.getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        // Whatever message the server returns is shown, whether the reminder
                        // succeeded or not.
                        String message = JSONObject.parseObject(response).getString("message");
                        Toast.makeText(UnCompleteFragment.this.getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
