/*
 * Lets the user pick task participants from the users fetched for the current company, with
 * checkboxes per person, per department and for everyone, and returns the picked user IDs as one
 * comma-joined string. onCreate reads the user and company IDs, wires the views and the search
 * box, then calls load; only after the response arrives does initData apply the IDs passed in by
 * the caller and attach the adapter. The selection lives in three shared structures that
 * MyAdapter's click handlers and onClick keep in step: state (checked mList positions), stateDept
 * (checked departments) and IDs (chosen user IDs).
 */
package com.elvidor.hfhp.activity.work.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.TaskMemBerBean;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class TaskSelectMemberActivity extends BaseActivity {

    private CheckBox cb;
    private EditText et;
    private ListView listView;
    /**
     * Full user list from the last successful response; it is replaced on each response, and its
     * indexes, not adapter positions, are the keys of state.
     */
    private List<TaskMemBerBean> mList = new ArrayList<>();
    /**
     * A key present means that mList position is checked; every check uses != null, so absence
     * alone means unchecked.
     */
    HashMap<Integer, Boolean> state = new HashMap<>();
    /**
     * Keyed by the department value run through Integer.parseInt, so a department that is not a
     * numeric string throws NumberFormatException wherever it is read or written.
     */
    HashMap<Integer, Boolean> stateDept = new HashMap<>();
    /**
     * Chosen user IDs in the order they were picked; getNewList drops repeats after a department
     * is selected.
     */
    List<String> IDs = new ArrayList<>();
    private LinearLayout ll_goback;
    private String mUserID;
    private String mCompID;
    private MyAdapter adapter;
    /**
     * Tracks whether select-all is active; the all-person branch of onClick flips it after every
     * tap.
     */
    private Boolean isAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_select_person);
        mUserID = SharedPrefUtil.getUserID();
        mCompID = SharedPrefUtil.getCompID();
        initView();
        initEvent();
        load();
    }
    /**
     * Runs only after mList is filled. The "IDs" extra is comma-separated, e.g. "7,9" adds both to
     * IDs and marks state at every position whose user_id is 7 or 9.
     */
    private void initData() {
        String str = getIntent().getStringExtra("IDs");
        if (str != null) {
            String[] strs = str.split(",");
            if (!"".equals(str)) {//有选择的人
                for (int i = 0; i < strs.length; i++) {
                    //有选择的人put进来
                    IDs.add(strs[i]);
                }
                for (int i = 0; i < mList.size(); i++) {//for循环遍历集合
                    for (int j = 0; j < strs.length; j++) {
                        if (strs[j].equals(mList.get(i).getUser_id())) {
                            state.put(i, true);
                        }
                    }
                    // Every department in the list is flagged first; the next loop then removes
                    // any department that has an unchecked member, so only fully preselected
                    // departments keep their flag.
                    stateDept.put(Integer.parseInt(mList.get(i).getDepartment()),true);
                }
                for (int i = 0; i < mList.size(); i++) {//for循环遍历集合
                    if (state.get(i) == null) {
                        stateDept.remove(Integer.parseInt(mList.get(i).getDepartment()));
                    }
                }
                // Only counts are compared: with 3 passed IDs and 3 users the select-all box is
                // checked.
                if (IDs.size() == mList.size()){//如果数据都能对上号
                    isAll = true;
                    cb.setChecked(true);
                }
            }

        }
        // Attached here even when no IDs were passed, so the list appears only once the data has
        // arrived.
        listView.setAdapter(adapter);
    }
    private void initView() {
        doTitle();
        cb = (CheckBox) findViewById(R.id.cb); //全选checkbox
        et = (EditText) findViewById(R.id.et);
        listView = (ListView) findViewById(R.id.lv);
        // Joins IDs with commas, e.g. ["5","8"] becomes "5,8", and hands it to submit; with
        // nothing chosen it only shows a toast.
        findViewById(R.id.titlebar_right_Txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击添加
                if (IDs.size() > 0) {
                    String s = IDs.get(0);
                    for (int i = 1; i < IDs.size(); i++) {
                        s = s + "," + IDs.get(i);
                    }
                    submit(s);
                } else {
                    toast("请添加人员");
                }
            }
        });

    }
    private void doTitle() {
        TextView titleBar_title = (TextView) findViewById(R.id.titlebar_title);
        titleBar_title.setText("选择参与人");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        findViewById(R.id.titlebar_right_Txt).setVisibility(View.VISIBLE);
    }
    private void initEvent() {
        et.addTextChangedListener(new TextWatcher() { //搜索框输入
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String string = s.toString();
                if (string.length() != 0) {
                    // Swaps the first character for a quoted copy of itself, which leaves the text
                    // as typed.
                    string = string.replaceFirst(Pattern.quote(string.substring(0, 1)),
                            Matcher.quoteReplacement(string.substring(0, 1)));
                }
                // Pattern.quote makes the typed text a literal substring, so "a.b" matches only
                // "a.b", and an empty box matches every name and shows the whole list.
                Pattern pattern = Pattern.compile(Pattern.quote(string));
                List dataList = new ArrayList();
                for (int j = 0; j < mList.size(); j++) {
                    TaskMemBerBean constactBean = mList.get(j);
                    if (pattern.matcher(constactBean.getName()).find()) {
                        dataList.add(constactBean);
                    }
                    // The field now points at an adapter over the filtered list; its rows still
                    // read state through mList.indexOf, so checks survive filtering, and later
                    // notifyDataSetChanged calls refresh this adapter.
                    adapter = new MyAdapter(TaskSelectMemberActivity.this, dataList);
                    listView.setAdapter(adapter);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Keeps the first occurrence of each ID in its original order, e.g. [3,5,3] becomes [3,5].
     */
    public void getNewList(){
        //去除重复数据
        List newList = new ArrayList();
        for(int i = 0 ; i < IDs.size();i++){
            String datei = IDs.get(i);
            if(!newList.contains(datei)){
                newList.add(datei);
            }
        }
        IDs.clear();
        IDs.addAll(newList);
    }
    /**
     * The progress dialog blocks the screen until either callback dismisses it.
     */
    private void load() {

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        OkHttpUtils.get()
                .url("http://app.example/apis/user-task01/get-company-users")
                .addParams("users", "")
                .addParams("company_id", mCompID)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dlg.dismiss();
                Toast.makeText(TaskSelectMemberActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                dlg.dismiss();
                try {
                    // The body must be a JSON object whose "result" field holds an array of users;
                    // a parse failure is only printed, leaving mList and the screen as they were.
                    String result = JSONObject.parseObject(response).getString("result");
                    mList = JSONObject.parseArray(result, TaskMemBerBean.class);
                    // The adapter must exist before initData, which attaches it to the list.
                    adapter = new MyAdapter(TaskSelectMemberActivity.this, mList);
                    initData();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Row views are looked up once per inflated row and stored as the row's tag for reuse.
     */
    private static class ViewHolder {
        LinearLayout llDept;
        LinearLayout ll;
        TextView tv_dept;
        TextView tv_name;
        TextView tv_pos;
        TextView tv_mood;
        ImageView img_admin;
        ImageCircleView img;
        CheckBox cb_dept;
        CheckBox cb;
    }

    /**
     * data is either mList or a filtered sublist; positions refer to data, while all selection
     * state is keyed by mList index.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<TaskMemBerBean> data;

        MyAdapter(Context context, List<TaskMemBerBean> list) {
            mContext = context;
            data = list;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder vh;
            final TaskMemBerBean item = (TaskMemBerBean) getItem(position);
            // Maps the row back to mList, e.g. filtered row 0 that is mList item 4 reads
            // state.get(4).
            final int index = mList.indexOf(item);
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_public_select_person,null);
                vh  = new ViewHolder();
                vh.llDept = (LinearLayout) convertView.findViewById(R.id.item_llDept);
                vh.ll = (LinearLayout) convertView.findViewById(R.id.item_ll);
                vh.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
                vh.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
                vh.tv_pos = (TextView) convertView.findViewById(R.id.item_tv_pos);
                vh.tv_mood = (TextView) convertView.findViewById(R.id.item_tv_mood);
                vh.img = (ImageCircleView) convertView.findViewById(R.id.item_img);
                vh.img_admin = (ImageView) convertView.findViewById(R.id.item_img_admin);
                vh.cb_dept = (CheckBox) convertView.findViewById(R.id.item_cbDept);
                vh.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            if (position == 0)convertView.setVisibility(View.VISIBLE);
            //设置心情
            vh.tv_mood.setVisibility(View.GONE);
            vh.tv_name.setText(item.getName() + " (" + item.getPosition_name() + ")");
            vh.tv_dept.setText(item.getDepartment_name());
            //设置主管
            vh.img_admin.setVisibility(View.GONE);
            //设置部门标题
            String dept = item.getDepartment_name();
            // A department header shows on the first row and wherever the previous row's
            // department name differs; when the previous name is empty, the header keeps whatever
            // visibility the recycled view had.
            if (position == 0)
                vh.llDept.setVisibility(View.VISIBLE);
            else {
                if (!TextUtils.isEmpty(data.get(position - 1).getDepartment_name())) {
                    String departments = data.get(position - 1).getDepartment_name();
                    if (dept.equals(departments)) {
                        vh.llDept.setVisibility(View.GONE);
                    } else {
                        vh.llDept.setVisibility(View.VISIBLE);
                    }
                }
            }
            Picasso.with(TaskSelectMemberActivity.this).load("http://app.example/"
                    + item.getHead_pic()).into(vh.img);
            //根据state的值来操作person中的cb
            vh.cb.setChecked(state.get(index) != null);
            // Toggles one person and updates the department flag and select-all to match.
            vh.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vh.cb.isChecked()) { //选中后的反应 取消对应
                        vh.cb.setChecked(false);
                        IDs.remove(item.getUser_id());
                        state.remove(index);
                        //取消全选和单部门选择
                        for(int i = 0 ; i < mList.size();i++){
                            if(item.getDepartment().equals(mList.get(i).getDepartment())){
                                stateDept.remove(Integer.parseInt(item.getDepartment()));
                            }
                        }
                        cb.setChecked(false);
                        isAll = false;
                        notifyDataSetChanged();
                    } else {
                        vh.cb.setChecked(true);
                        state.put(index, true);
                        IDs.add(item.getUser_id());
                        // Counts members and checked members of this person's department across
                        // the whole mList, e.g. 3 members with 2 already checked become 3 of 3,
                        // which sets the department flag.
                        int isCount = 0;//计算本部门人数
                        int isSelect = 0;//计算本部门选中人数
                        for(int i = 0 ;i < mList.size();i++){
                            if(item.getDepartment().equals(mList.get(i).getDepartment())){
                                isCount ++;
                            }
                            if(item.getDepartment().equals(mList.get(i).getDepartment()) && state.get(i) != null){
                                isSelect ++;
                            }
                        }
                        //全选情况
                        if (mList.size() == IDs.size()){
                            cb.setChecked(true);
                            isAll = !isAll;
                        }
                        //单部门全选情况
                        if (isCount == isSelect){//如果当前部门的人数和选中的人数一样
                            stateDept.put(Integer.parseInt(item.getDepartment()),true);
                            // The list is refreshed only when a department becomes complete;
                            // otherwise only this row's checkbox changes.
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            // The header checkbox shows whether the row's department is in stateDept.
            vh.cb_dept.setChecked(stateDept.get(Integer.parseInt(item.getDepartment())) != null);
            // Toggles a whole department, acting on every member in mList, not just the rows shown
            // by the search.
            vh.llDept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vh.cb_dept.isChecked()) {
                        vh.cb_dept.setChecked(false);
                        stateDept.remove(Integer.parseInt(item.getDepartment()));
                        for(int i = 0 ; i < mList.size();i++){
                            if(item.getDepartment().equals(mList.get(i).getDepartment())){
                                state.remove(i);
                                IDs.remove(mList.get(i).getUser_id());
                            }
                        }
                        cb.setChecked(false);
                        isAll = false;
                        notifyDataSetChanged();
                    } else {
                        vh.cb_dept.setChecked(true);
                        stateDept.put(Integer.parseInt(item.getDepartment()), true);
                        for(int i = 0 ;i < mList.size();i++){
                            if(item.getDepartment().equals(mList.get(i).getDepartment())){
                                state.put(i,true);
                                IDs.add(mList.get(i).getUser_id());
                                // Drops IDs that were already chosen one by one, so IDs stays free
                                // of repeats and the count check below stays meaningful.
                                getNewList();
                            }
                        }
                        if (mList.size() == IDs.size()){
                            cb.setChecked(true);
                            isAll = !isAll;
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Returns the joined IDs under the "key" extra with RESULT_OK and closes the screen.
     */
    private void submit(String s) {
        Intent intent = new Intent();
        intent.putExtra("key", s);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Handles the back area and the all-person row by view id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
                break;
            case R.id.ll_allPerson://allclick
                // When select-all is on, every selection structure is cleared; otherwise they are
                // rebuilt from the full mList.
                if (isAll) {
                    // 取消全选
                    IDs.clear();
                    state.clear();
                    stateDept.clear();
                    cb.setChecked(false);
                }else {
                    // 全选
                    IDs.clear();
                    for(int i = 0 ;i < mList.size();i++){
                        IDs.add(mList.get(i).getUser_id());
                        state.put(i, true);
                        stateDept.put(Integer.parseInt(mList.get(i).getDepartment()),true);
                    }
                    cb.setChecked(true);
                }
                // The adapter is null until the first response, so a tap before then only changes
                // the state maps.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();//刷新
                }
                // Flipped after either branch, so the next tap takes the other one.
                isAll = !isAll;
                break;
        }
    }
}
