/*
 * Lists the comments of one task. The task id comes from the fragment arguments, and the comments
 * are loaded when the view is created. mList is shared with TaskCommentAdapter, so a reload clears
 * it, refills it from the reply and calls notifyDataSetChanged. When the user taps reply on a row,
 * the adapter's callback is forwarded to the listener set through ToCommentListener, if there is
 * one. upData lets the host reload the list, for example after posting a comment.
 */
package com.elvidor.hfhp.activity.work.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.TaskCommentAdapter;
import com.elvidor.hfhp.beans.TaskCommentBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.view.mListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 任务的评论列表；点击某条评论的回复交给 OnToCommentListener（任务 id、被回复人 id）
 */
public class TaskCommentFragment extends Fragment {
    private mListView mLv_all_comment;
    /**
     * The adapter holds this same list instance, so it must be changed in place and never
     * reassigned.
     */
    private List<TaskCommentBean> mList = new ArrayList<>();
    private TaskCommentAdapter mAdapter;
    private String mTask_id;
    private OnToCommentListener mOnToCommentListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLv_all_comment = (mListView) view.findViewById(R.id.lv_all_comment);
        // getArguments() must carry "task_id"; with no arguments this line throws.
        mTask_id = getArguments().getString("task_id");
        mAdapter = new TaskCommentAdapter(getContext(), mList);
        mLv_all_comment.setAdapter(mAdapter);
        mAdapter.setOnCommentListener(new TaskCommentAdapter.OnCommentListener() {
            @Override
            public void toComent(String id, String uid) {
                // The listener is optional; a reply tap with no listener set is ignored.
                if (mOnToCommentListener != null) {
                    mOnToCommentListener.toComment(id, uid);
                }
            }
        });
        loadData();
    }

    public void upData() {//刷新
        loadData();
    }

    private void loadData() {
        OkHttpUtils.get().url("http://server.example/apis/user-task01/get-task-comments")
                .addParams("user_id", SharedPrefUtil.getUserID())
                .addParams("company_id", SharedPrefUtil.getCompID())
                .addParams("task_id", mTask_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // getContext() is null once the fragment is detached, so the toast is skipped
                // then.
                if (getContext() != null) Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Cleared before parsing, so a reply whose code is not "200" shows an empty list.
                mList.clear();
                try {
                    String code = JSONObject.parseObject(response).getString("code");
                    String result = JSONObject.parseObject(response).getString("result");
                    // "200" here is the reply's own "code" field, not the HTTP status.
                    if ("200".equals(code)) {
                        mList.addAll(JSONObject.parseArray(result, TaskCommentBean.class));
                    } else {
                        Toast.makeText(getContext(), JSONObject.parseObject(response).getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void ToCommentListener(OnToCommentListener listener) {
        mOnToCommentListener = listener;
    }

    /**
     * Called with the task id and the id of the user being replied to, in that order, as passed by
     * the adapter.
     */
    public interface OnToCommentListener {
        void toComment(String title, String user_id);
    }
}
