/*
 * Shows the current user's task list with three drop-down filters and opens screens that create or
 * show a task. onCreate binds the views, reads the user and company ids, prepares one shared popup
 * and loads page 1. A popup choice updates the mStatus or mType request field and reloads page 1.
 * Pull-to-refresh resets both to their defaults, and load-more raises the page counter. Successful
 * returns from the create and detail screens reset the filters and reload, and the adapter calls
 * back to start a task and restyle its status label.
 */
package com.elvidor.hfhp.activity.work.task;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.work_data.DataInfoPoptimeAdapter;
import com.elvidor.hfhp.adapter.TaskNewAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.TaskListBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TaskNewActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, TaskNewAdapter.SendTaskListener {
    @Bind(R.id.titlebar_left_ll)
    LinearLayout mTitlebarLeftLl;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar_right_Img)
    ImageView mTitlebarRightImg;
    @Bind(R.id.titlebar_right_ll)
    LinearLayout mTitlebarRightLl;
    @Bind(R.id.tv_going)
    TextView mTvGoing;
    @Bind(R.id.iv_going)
    ImageView mIvGoing;
    @Bind(R.id.rl_going)
    RelativeLayout mRlGoing;
    @Bind(R.id.tv_range)
    TextView mTvRange;
    @Bind(R.id.iv_range)
    ImageView mIvRange;
    @Bind(R.id.rl_range)
    RelativeLayout mRlRange;
    @Bind(R.id.tv_update)
    TextView mTvUpdate;
    @Bind(R.id.iv_update)
    ImageView mIvUpdate;
    @Bind(R.id.rl_update)
    RelativeLayout mRlUpdate;
    @Bind(R.id.lv_task)
    XListView mLvTask;
    @Bind(R.id.ll_head)
    LinearLayout mLlHead;
    /**
     * initPop creates one popup and its inflated view once, and every filter reuses them;
     * showTimePop only swaps the adapter and listeners.
     */
    private ListView mLv_pop;
    private PopupWindow mPoptime;
    private View mPviewtime;
    private String mUserID, mCompID;
    private List<TaskListBean> mList = new ArrayList<>();
    private TaskNewAdapter mAdapter;
    /**
     * Request codes for startActivityForResult; onActivityResult handles both the same way.
     */
    private static final int CREATE_TASK = 110;
    private static final int MODEFY_TASK = 111;

    /**
     * Each label array lines up by index with the id array below it. Choosing position p sends
     * goingId[p] as status, so the third label sends "2".
     */
    private String[] goingArr = {"全部", "未开始", "进行中", "已完成", "逾期已完成"};
    private String[] goingId = {"0", "1", "2", "3", "4"};
    private String[] rangeArr = {"我负责的", "我参与的"};
    private String[] rangeId = {"1", "2"};
    private String[] updateArr = {"优先级", "截止日期"};
    private String[] updateId = {"1", "2"};
    /**
     * Each list holds at most one entry, the last chosen popup position for its filter, because it
     * is cleared before each add. When a list is empty, showTimePop falls back to a default
     * highlight.
     */
    private List<Integer> mGoingPos = new ArrayList<>();
    private List<Integer> mRangePos = new ArrayList<>();
    private List<Integer> mUpdatePos = new ArrayList<>();
    private boolean isGoingDown = true;
    private boolean isRangeDown = true;
    private boolean isUpdateDown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_new);
        ButterKnife.bind(this);
        // Read before initEvent because loadData sends them as request parameters.
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        initPop();
        initEvent();
    }

    /**
     * 初始化pop
     */
    private void initPop() {
        // Inflated with no parent; the popup fills the width and wraps its content in height.
        mPviewtime = LayoutInflater.from(this).inflate(
                R.layout.work_datainfo_time_pop, null);
        mPoptime = new PopupWindow(mPviewtime, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initEvent() {
        // loadData returns before the response arrives, and onResponse uses mAdapter, which is
        // assigned a few lines below.
        loadData("1");
        mTitlebarLeftLl.setVisibility(View.VISIBLE);
        mTitlebarTitle.setText("任务");
        mTitlebarRightLl.setVisibility(View.VISIBLE);
        mAdapter = new TaskNewAdapter(this, mList);
        mLvTask.setAdapter(mAdapter);
        // The list calls onLoadMore for load-more and onRefresh for pull-down through the listener
        // set next.
        mLvTask.setPullLoadEnable(true);
        mLvTask.setXListViewListener(this);
        mLvTask.setOnItemClickListener(this);
        mAdapter.setOnSendTaskListener(this);
    }

    /**
     * Only onLoadMore advances this counter. mStatus "0" and mType "2" are the defaults that match
     * the labels goingArr[0] and rangeArr[1].
     */
    int page = 1;
    private String mStatus = "0";
    private String mType = "2";

    /**
     * Sends the current filters plus the given page. The dialog shown first is dismissed in both
     * the error and response callbacks.
     */
    private void loadData(final String page) {
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        OkHttpUtils.get().url("http://app.example/apis/user-task01/task-list")
                .addParams("user_id", mUserID)
                .addParams("company_id", mCompID)
                .addParams("status", mStatus)
                .addParams("type", mType)
                .addParams("page", page)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        Toast.makeText(TaskNewActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        try {
                            // Only a "200" code changes the list; other codes leave it as it was,
                            // and a parse failure is printed and ignored.
                            String code = JSONObject.parseObject(response).getString("code");
                            if ("200".equals(code)) {
                                // A first-page load replaces the list, while other pages append to
                                // the tasks already shown.
                                if (page == "1") {
                                    mList.clear();
                                }

                                String result = JSONObject.parseObject(response).getString("result");
                                // The "result" field is parsed as a JSON array of TaskListBean.
                                List<TaskListBean> listTemp = JSONObject.parseArray(result, TaskListBean.class);
                                mList.addAll(listTemp);

                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @OnClick({R.id.titlebar_left_ll, R.id.titlebar_right_ll, R.id.rl_going, R.id.rl_range, R.id.rl_update})
    public void onClick(View view) {
        // One handler serves the five views wired by the binder. For the filters, it passes 1, 2
        // or 3 to showTimePop to pick which filter the popup edits.
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_ll:
                // Started for a result, so a RESULT_OK return makes onActivityResult reset the
                // filters and reload page 1.
                Intent intent = new Intent(this, CreateTaskActivity.class);
                intent.putExtra("isModify", false);
                startActivityForResult(intent, CREATE_TASK);
                break;

            //进行中
            case R.id.rl_going:
                showTimePop(goingArr, 1);
                break;

            //展示范围
            case R.id.rl_range:
                showTimePop(rangeArr, 2);
                break;

            //更新日期
            case R.id.rl_update:
                showTimePop(updateArr, 3);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return other than RESULT_OK leaves the list and filters untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Labels go back to the defaults that match the values set below: goingArr[0] for status
        // "0", and rangeArr[1], whose id rangeId[1] is "2".
        mTvGoing.setText(goingArr[0]);
        mTvRange.setText(rangeArr[1]);
        mTvGoing.setTextColor(getResources().getColor(R.color.tv_color_03));
        mTvRange.setTextColor(getResources().getColor(R.color.tv_color_03));
        mIvGoing.setBackground(getResources().getDrawable(R.drawable.icon_xiajiantou));
        mIvRange.setBackground(getResources().getDrawable(R.drawable.icon_xiajiantou));

        // Both request codes reset the filters and reload the first page.
        switch (requestCode) {
            case CREATE_TASK:
                mStatus = "0";
                mType = "2";
                loadData("1");
                break;
            case MODEFY_TASK:
                mStatus = "0";
                mType = "2";
                loadData("1");
                break;
        }
    }

    /**
     * type picks the filter: 1 for status, 2 for range, 3 for sort. The popup is anchored below
     * mLlHead.
     */
    private void showTimePop(String[] content, final int type) {
        mLv_pop = (ListView) mPviewtime.findViewById(R.id.lv_pop);
        View view = mPviewtime.findViewById(R.id.dview);
        mPoptime.setFocusable(false);
        mPoptime.setOutsideTouchable(false);
        mPoptime.setBackgroundDrawable(new BitmapDrawable());
        mLv_pop.setBackgroundResource(R.color.white);
        mPoptime.showAsDropDown(mLlHead);
        // Tapping the dview area dismisses the popup without changing any filter; it only restores
        // the default colours and arrows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPoptime.dismiss();
                clearstate();
                isGoingDown = true;
            }
        });
        final DataInfoPoptimeAdapter adapter = new DataInfoPoptimeAdapter(this, content);
        mLv_pop.setAdapter(adapter);
        // Highlights the previously chosen item. If nothing has been chosen yet, the defaults are
        // 0, 1 and 0, matching status "0", range "2" and the first sort label.
        if (type == 1) {
            if (mGoingPos.size() == 0) {
                adapter.setSelectedPosition(0);
            } else {
                adapter.setSelectedPosition(mGoingPos.get(0));
            }
        } else if (type == 2) {
            if (mRangePos.size() == 0) {
                adapter.setSelectedPosition(1);
            } else {
                adapter.setSelectedPosition(mRangePos.get(0));
            }
        } else if (type == 3) {
            if (mUpdatePos.size() == 0) {
                adapter.setSelectedPosition(0);
            } else {
                adapter.setSelectedPosition(mUpdatePos.get(0));
            }
        }
        mLv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A choice dismisses the popup and resets every label's colour. It then highlights
                // only the chosen filter with the up arrow.
                mPoptime.dismiss();
                clearstate();
                isGoingDown = true;
                // 选择进行中
                if (type == 1) {
                    mTvGoing.setText(goingArr[position]);
                    mTvGoing.setTextColor(getResources().getColor(R.color.product02));
                    mIvGoing.setBackgroundResource(R.drawable.icon_shangjianotu);
                    mGoingPos.clear();
                    mGoingPos.add(position);

                    // For example, position 3 sets mStatus to "3", which the reload below sends.
                    mStatus = goingId[position];
                }
                // 选择展示范围
                else if (type == 2) {
                    mTvRange.setText(rangeArr[position]);
                    mTvRange.setTextColor(getResources().getColor(R.color.product02));
                    mIvRange.setBackgroundResource(R.drawable.icon_shangjianotu);
                    mRangePos.clear();
                    mRangePos.add(position);

                    mType = rangeId[position];
                }
                // 选择更新日期
                else if (type == 3) {
                    mTvUpdate.setText(updateArr[position]);
                    mTvUpdate.setTextColor(getResources().getColor(R.color.product02));
                    mIvUpdate.setBackgroundResource(R.drawable.icon_shangjianotu);
                    mUpdatePos.clear();
                    // Records the position so the next popup highlights this sort choice.
                    mUpdatePos.add(position);
                }
                // Every filter change restarts the list from page 1.
                mList.clear();
                loadData("1");
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void clearstate() {
        mTvGoing.setTextColor(getResources().getColor(R.color.tv_color_03));
        mTvRange.setTextColor(getResources().getColor(R.color.tv_color_03));
        mTvUpdate.setTextColor(getResources().getColor(R.color.tv_color_03));
        mIvGoing.setBackground(getResources().getDrawable(R.drawable.icon_xiajiantou));
        mIvRange.setBackground(getResources().getDrawable(R.drawable.icon_xiajiantou));
        mIvUpdate.setBackground(getResources().getDrawable(R.drawable.icon_xiajiantou));
    }


    @Override
    public void onRefresh() {
        // Runs on mHandler after 500 ms, resets status and range to their defaults, then reloads
        // page 1.
        mHandler.postDelayed(new Runnable() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                mStatus = "0";
                mType = "2";
                // mStatus "0" indexes goingArr[0], so the label matches the status sent.
                mTvGoing.setText(goingArr[Integer.parseInt(mStatus)]);
                mTvRange.setText(rangeArr[1]);
                mTvGoing.setTextColor(getResources().getColor(R.color.tv_color_03));
                mTvRange.setTextColor(getResources().getColor(R.color.tv_color_03));
                mIvGoing.setBackground(getResources().getDrawable(R.drawable.icon_xiajiantou));
                mIvRange.setBackground(getResources().getDrawable(R.drawable.icon_xiajiantou));
                loadData("1");

                // loadData only starts the request, so the refresh and load-more indicators stop
                // before the new data arrives.
                onLoad();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The counter rises before the request, so the first load-more asks for page 2.
                page++;
                loadData(page + "");
                onLoad();
            }
        }, 500);
    }


    private void onLoad() {
        mLvTask.stopRefresh();
        mLvTask.stopLoadMore();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i is read as mList index i-1, so position 1 opens the first task.
        TaskListBean task = mList.get(i - 1);
        String taskId = task.getTask_id();
        task.getPublisher();
        task.getFinish_status();
        Intent intent = new Intent(this, TaskNewDetialActivity.class);
        intent.putExtra("task_id", taskId);
        // Started with MODEFY_TASK, so a RESULT_OK return resets the filters and reloads just as a
        // creation does.
        startActivityForResult(intent, MODEFY_TASK);
    }


    /**
     * Asks the server to start the given task. On a "200" code, the status view passed in by the
     * adapter is restyled in place instead of reloading the list.
     */
    private void startTask(String taskID, String userId, final TextView shape) {
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        OkHttpUtils.get().url("http://app.example/apis/user-task01/start-task")
                .addParams("user_id", userId)
                .addParams("task_id", taskID)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dlg.dismiss();
                        Toast.makeText(TaskNewActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dlg.dismiss();
                        try {
                            String code = JSONObject.parseObject(response).getString("code");
                            String message = JSONObject.parseObject(response).getString("message");
                            if ("200".equals(code)) {
                                shape.setText("进行中");
                                shape.setTextColor(getResources().getColor(R.color.product01));
                                shape.setBackgroundColor(getResources().getColor(R.color.white));
                            }
                            // The server's message is shown for any parsed response, whether or
                            // not the code is "200".
                            Toast.makeText(TaskNewActivity.this, message, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onSendTaskListener(String value1, String userId, TextView shape) {
        startTask(value1, userId, shape);
    }
}
