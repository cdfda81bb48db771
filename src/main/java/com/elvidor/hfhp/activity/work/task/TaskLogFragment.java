/*
 * Loads a task's log entries into a list. onViewCreated reads "task_id" from the fragment
 * arguments, attaches a TaskLogAdapter over mList, and then calls loadData. loadData fetches
 * get-task-logs through OkHttpUtils. A "200" code refills mList in place and notifies the adapter;
 * any other code shows the server message.
 */
package com.elvidor.hfhp.activity.work.task;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.TaskLogAdapter;
import com.elvidor.hfhp.beans.TaskLogBean;
import com.elvidor.hfhp.view.mListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TaskLogFragment extends Fragment {
    private mListView mLv_all_comment;
    /**
     * The adapter keeps this same list object, so updates clear and refill it instead of replacing
     * it.
     */
    private List<TaskLogBean> mList = new ArrayList<>();
    private TaskLogAdapter mAdapter;
    private String mTask_id;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        return view;
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLv_all_comment = (mListView) view.findViewById(R.id.lv_all_comment);
        
        // Arguments must be set before the fragment is shown; without them getArguments returns
        // null and this line throws.
        mTask_id = getArguments().getString("task_id");
        
        mAdapter = new TaskLogAdapter(getContext(), mList);
        mLv_all_comment.setAdapter(mAdapter);
        loadData();
    }
    
    private void loadData() {
        final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "请稍等");
        OkHttpUtils.get().url("http://api.example/apis/user-task01/get-task-logs")
            .addParams("task_id", mTask_id)
            .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dlg.dismiss();
                // The context can be null once the fragment is detached, so the error toast is
                // skipped then.
                if (getContext() != null) Toast.makeText(getContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onResponse(String response, int id) {
                dlg.dismiss();
                try {
                    // fastjson's getString converts the value to text, so a numeric code of 200
                    // still equals "200".
                    String code = JSONObject.parseObject(response).getString("code");
                    String result = JSONObject.parseObject(response).getString("result");
                    String message = JSONObject.parseObject(response).getString("message");
                    if ("200".equals(code)) {
                        List<TaskLogBean> list = JSONObject.parseArray(result, TaskLogBean.class);
                        mList.clear();
                        mList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
