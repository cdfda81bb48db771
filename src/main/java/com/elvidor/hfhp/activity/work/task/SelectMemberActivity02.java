/*
 * Shows the company's members, fetched from the server, as a checklist grouped by department, and
 * returns the ticked members to the caller. load posts the user and company ids, replaces mList
 * with the parsed members, builds a MyAdapter and calls initData, which restores the selection
 * passed in the intent and only then binds the adapter. The selection lives in shared state: IDs
 * and names are parallel lists in tick order, state holds the mList positions that are ticked, and
 * stateDept holds the department numbers whose members are all ticked. Row, department-header and
 * select-all clicks each update all four, and the confirm text joins IDs and names with commas
 * into the result.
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

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AddAdminiBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 选择人员
 */
public class SelectMemberActivity02 extends BaseActivity {
    private LinearLayout ll_goback;
    private ListView listView;//人员列表
    private CheckBox cb;
    private EditText et;
    /**
     * Full member list from the last successful load; positions in it are the keys of state, even
     * while a filtered adapter is shown.
     */
    private List<AddAdminiBean> mList = new ArrayList<>();
    /**
     * Replaced on load and on every search keystroke; onClick refreshes whichever one is current.
     */
    private MyAdapter adapter;
    //状态，标记cb，每个item中的cb状态
    //int标记位置
    HashMap<Integer,Boolean> state=new HashMap<>();
    //key是部门int，标记每个Dept下的所有item的选中值
    HashMap<Integer,Boolean> stateDept=new HashMap<>();
    //保存选中的id
    List<String> IDs=new ArrayList<>();
    //保存选中的name
    List<String> names=new ArrayList<>();
    /**
     * Mirrors the select-all checkbox; onClick reads it to choose between clearing and filling the
     * selection.
     */
    private Boolean isAll=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_select_person);
        // Views must be found first, because the load callback runs initData, which uses cb and
        // listView.
        initView();
        initEvent();
        load();//数据加载放在最后！
    }

    /**
     * 设置选中的人员
     */
    private void initData(){
        // Both extras are expected, as comma-joined strings with the same count and order, the
        // format submit returns; getStringExtra gives null for a missing one, and split would then
        // throw.
        String ids = getIntent().getStringExtra("IDs");
        String names01 = getIntent().getStringExtra("names");
        String[] split = ids.split(",");
        String[] split2 = names01.split(",");
        // An empty ids string splits into one empty element, so this check skips restoring while
        // the adapter is still bound below. For ids "u1,u3" and names "A,C", IDs becomes [u1,u3]
        // and names [A,C].
        if(!"".equals(ids)){
            for (int i = 0; i < split.length; i++) {
                IDs.add(split[i]);
                names.add(split2[i]);
            }
            // Marks every matching mList position in state, and for now marks every department as
            // full; the next loop takes that mark back off where needed.
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < split.length; j++) {
                    if(split[j].equals(mList.get(i).getUser_id())){
                        state.put(i,true);
                    }
                }
                stateDept.put(Integer.parseInt(mList.get(i).getDepartment()),true);
            }
            // Drops the mark of any department that has an unticked member, so stateDept keeps
            // only fully ticked ones. Example: department 3 at positions 0 and 1, with only
            // position 0 ticked, is removed when position 1 is reached.
            for (int i = 0; i < mList.size(); i++) {
                if(state.get(i)==null){
                    stateDept.remove(Integer.parseInt(mList.get(i).getDepartment()));
                }
            }
            // Select-all starts checked only when the passed count equals the member count.
            if(IDs.size()==mList.size()){
                isAll=true;
                cb.setChecked(true);
            }
        }
        listView.setAdapter(adapter);//全部初始化完成后再绑定adapter
    }

    private void initView() {
        doTitle();//标题
        cb= (CheckBox) findViewById(R.id.cb);
        et= (EditText) findViewById(R.id.et);
        listView= (ListView) findViewById(R.id.lv);

        //点击确定后，跳转
        findViewById(R.id.titlebar_right_Txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the parallel lists in order: IDs [u1,u3] and names [A,C] give "u1,u3" and
                // "A,C". With nothing ticked, a toast is shown and the activity stays open.
                if(IDs.size()>0){
                    String str1 = IDs.get(0);
                    String str2 = names.get(0);
                    for (int i = 1; i < IDs.size(); i++) {
                        str1+=","+IDs.get(i);
                        str2+=","+names.get(i);
                    }
                    submit(str1, str2);
                }else {
                    toast("请添加人员");
                }
            }
        });
    }

    private void doTitle() {
        TextView tv_center = (TextView) findViewById(R.id.titlebar_title);
        tv_center.setText("选择参与人");

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);

        // Makes the confirm text visible; its click listener is attached in initView.
        findViewById(R.id.titlebar_right_Txt).setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String word = s.toString();

                if (word.length() != 0) {
                    word = word.replaceFirst(Pattern.quote(word.substring(0, 1)), Matcher.quoteReplacement(word.substring(0, 1)));
                }
                // 按字面内容匹配姓名
                Pattern p = Pattern.compile(Pattern.quote(word));

                // Collects the members whose name contains the typed text literally, in mList
                // order; empty text matches every member, since an empty pattern is found at index
                // 0.
                List<AddAdminiBean> list = new ArrayList<AddAdminiBean>();
                for (int i = 0; i < mList.size(); i++) {
                    AddAdminiBean pattent = mList.get(i);
                    Matcher m = p.matcher(pattent.getName());
                    if (m.find()) {
                        list.add(pattent);
                    }
                    // Runs once per member inside the loop, so the adapter left bound holds the
                    // full filtered list; with an empty mList the old adapter stays. The rows
                    // still map back to mList through indexOf, so tick marks survive filtering.
                    adapter = new MyAdapter(SelectMemberActivity02.this, list);
                    listView.setAdapter(adapter);//重新设置
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    //去除id和name中的重复值
    public void getNewList(){
        // Keeps the first occurrence of each ID, in order.
        List<String> newIDs=new ArrayList<>();
        for (int i = 0; i < IDs.size(); i++) {
            String s = IDs.get(i);
            if(!newIDs.contains(s)){
                newIDs.add(s);
            }
        }


        List<String> newNames=new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            String s = names.get(i);
            // A name is kept only where its index is the first occurrence of the ID at that same
            // index, so names are pruned in step with IDs. This reads the old IDs, so it must run
            // before IDs is cleared, and names must not be longer than IDs. Example: IDs
            // [u1,u2,u1] and names [A,B,A] become [u1,u2] and [A,B].
            if(IDs.indexOf(IDs.get(i))==i){
                newNames.add(s);
            }
        }
        names.clear();
        names.addAll(newNames);
        IDs.clear();
        IDs.addAll(newIDs);
    }

    private void load() {
        AsyncHttpClient httpClient=new AsyncHttpClient();
        RequestParams params=new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        // Dismissed in both callbacks.
        final ProgressDialog dlg=ProgressDialog.show(this,"","请稍等");
        httpClient.post("http://app.company.example/apis/address-book/address-list01", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // JsonUtil.isSuccess decides between parsing result and showing the server's
                    // error toast.
                    if (JsonUtil.isSuccess(object)) {
                        String resultStr = object.getString("result");
                        // Nested arrays such as [[A,B],[C]] parse as the flat list [A,B,C].
                        resultStr = JsonUtil.flatten(resultStr);

                        // mList is reassigned, not refilled; the filter, the adapters and the
                        // click handlers all read the field, so they see the new list.
                        mList = JSON.parseArray(resultStr, AddAdminiBean.class);

                        adapter = new MyAdapter(SelectMemberActivity02.this, mList);
                        // initData binds the adapter after restoring the selection, so the first
                        // draw already shows the ticks.
                        initData();
                    } else {
                        JsonUtil.toastWrongMsg(SelectMemberActivity02.this, object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                Toast.makeText(SelectMemberActivity02.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     *
     * @param key  字符串中间添加逗号，可以转换成list
     */
    private void submit(String key, String val) {
        // The caller receives the joined IDs as key and the joined names as val, both
        // comma-separated and in the same order.
        Intent intent = new Intent();
        intent.putExtra("key", key);
        intent.putExtra("val", val);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * @param v onClick事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll://返回
                finish();
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
                break;
            // Toggles between nothing and everything; isAll is flipped after either branch.
            case R.id.ll_allPerson://所有人
                if (isAll) {//原来是true，做相反操作 false
                    // All four selection holders are cleared together so no row or header stays
                    // ticked.
                    names.clear();
                    IDs.clear();
                    state.clear();
                    stateDept.clear();//这几个要清空。
                    cb.setChecked(false);
                } else {// false,变为true
                    // Cleared first so members already ticked are not added twice; IDs and names
                    // are then filled in mList order.
                    IDs.clear();
                    names.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        names.add(mList.get(i).getName());
                        IDs.add(mList.get(i).getUser_id());
                        state.put(i,true);//标记位置
                        stateDept.put(Integer.parseInt(mList.get(i).getDepartment()),true);//标记部门
                    }
                    cb.setChecked(true);
                }
                // Refreshes whichever adapter is bound, which may be a filtered one.
                adapter.notifyDataSetChanged();
                isAll = !isAll;
                break;
        }
    }


    /**
     * Holds a row's views, stored with setTag so recycled rows skip the findViewById calls.
     */
    private static class ViewHolder {
        CheckBox cb,cb_dept;
        TextView tv_dept,tv_name,tv_mood,tv_pos;
        ImageCircleView img;
        ImageView img_admin;
        LinearLayout llDept,ll;
    }

    /**
     * 员工列表适配器
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        /**
         * Either mList itself or a filtered subset of it.
         */
        List<AddAdminiBean> data;

        MyAdapter(Context context, List<AddAdminiBean> list) {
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
        public View getView(final int position, View v, ViewGroup parent) {
            final AddAdminiBean item = (AddAdminiBean) getItem(position);
            // Maps the row to its index in mList, the key used by state; indexOf returns the first
            // element equal to item, or -1 if there is none, in which case the row shows unticked.
            final int listPos = mList.indexOf(item);

            final ViewHolder vh;
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.item_public_select_person, null);
                vh = new ViewHolder();
                vh.llDept= (LinearLayout) v.findViewById(R.id.item_llDept);
                vh.ll=(LinearLayout)v.findViewById(R.id.item_ll);
                vh.tv_dept= (TextView) v.findViewById(R.id.item_tv_dept);
                vh.tv_name = (TextView) v.findViewById(R.id.item_tv_name);
                vh.tv_pos = (TextView) v.findViewById(R.id.item_tv_pos);
                vh.tv_mood = (TextView) v.findViewById(R.id.item_tv_mood);
                vh.img = (ImageCircleView) v.findViewById(R.id.item_img);
                vh.img_admin = (ImageView) v.findViewById(R.id.item_img_admin);
                vh.cb_dept= (CheckBox) v.findViewById(R.id.item_cbDept);
                vh.cb = (CheckBox) v.findViewById(R.id.item_cb);
                v.setTag(vh);
            } else {
                vh = (ViewHolder) v.getTag();
            }


            //第一个item设为可见
            if (position == 0) {
                v.setVisibility(View.VISIBLE);
            }
            vh.tv_name.setText(item.getName());
            vh.tv_dept.setText(item.getDepartmentame());
            // The job name is shown in parentheses unless it is empty or the literal text "null".
            if(!TextUtils.isEmpty(item.getJobname())&&!"null".equals(item.getJobname())){
                vh.tv_pos.setText("("+item.getJobname()+")");
            }else {
                vh.tv_pos.setText("");
            }

            vh.tv_mood.setText(item.getWork_status());
            vh.img_admin.setVisibility(View.GONE);

            //获取各个item的部门名称
            String departmentame = item.getDepartmentame();
            //比较一个和前一个部门名称是否相等
            if(position==0){
                vh.llDept.setVisibility(View.VISIBLE);
            }else {
                // The department header appears only when this row's department name differs from
                // the previous row's in data; names [Sales, Sales, HR] show headers at rows 0 and
                // 2.
                if(!TextUtils.isEmpty(data.get(position-1).getDepartmentame())){
                    //前一个的部门
                    String s = data.get(position - 1).getDepartmentame();
                    if(departmentame.equals(s)){
                        vh.llDept.setVisibility(View.GONE);
                    }
                    else {
                        vh.llDept.setVisibility(View.VISIBLE);
                    }
                }
            }
            //显示图片
            Picasso.with(SelectMemberActivity02.this).load("http://app.company.example/" + item.getHead_pic()).into(vh.img);
            // A recycled row takes its checked state from state by the member's place in mList,
            // never from the view's earlier state.
            vh.cb.setChecked(state.get(listPos)!=null);
            // Tapping a row toggles its box directly and updates IDs, names, state and stateDept
            // to match.
            vh.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vh.cb.isChecked()) {
                        vh.cb.setChecked(false);
                        // Removes the first ID and the first name equal to this member's.
                        IDs.remove(item.getUser_id());
                        names.remove(item.getName());
                        state.remove(listPos);//移除状态
                        //去除stateDept中的值
                        for (int i = 0; i < mList.size(); i++) {//包含这个部门的人没有全选
                           // The member's own department always matches, so the department loses
                           // its full mark as soon as one member is unticked.
                           if(item.getDepartment().equals(mList.get(i).getDepartment())){
                               stateDept.remove(Integer.parseInt(item.getDepartment()));
                           }
                        }
                        // Select-all is unticked and the list redrawn, so the header box clears as
                        // well.
                        cb.setChecked(false);
                        isAll = false;
                        MyAdapter.this.notifyDataSetChanged();
                    } else {
                        vh.cb.setChecked(true);
                        state.put(listPos,true);
                        IDs.add(item.getUser_id());
                        names.add(item.getName());
                        //如果添加某个人后，其部门和个数恰好相等，则讲部门改为true
                        int total=0,yes=0;
                        // Counts the department's members (total) and its ticked ones (yes) over
                        // mList. Example: three members with two already ticked; ticking the third
                        // gives total 3 and yes 3, so the department is marked full.
                        for (int i = 0; i < mList.size(); i++) {
                            //统计此部门的总数
                            if(item.getDepartment().equals(mList.get(i).getDepartment())){
                                total++;
                            }
                            //此部门的状态个数
                            if(item.getDepartment().equals(mList.get(i).getDepartment())&&state.get(i)!=null){
                                yes++;
                            }
                        }
                        // Select-all turns on once every member's ID has been added.
                        if(mList.size()==IDs.size()){
                            cb.setChecked(true);
                            isAll=true;
                        }
                        if(total==yes){
                            stateDept.put(Integer.parseInt(item.getDepartment()),true);
                            // The list is redrawn only when the department becomes full; otherwise
                            // the row box was already set directly.
                            MyAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
            });
            // Department numbers must parse as int; the header box shows ticked while stateDept
            // holds the number.
            vh.cb_dept.setChecked(stateDept.get(Integer.parseInt(item.getDepartment()))!=null);//如果状态表里有这个部门
            //部门状态和某个部门对应
            vh.llDept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unticking the header unticks every member of the department: each one's
                    // position, ID and name are removed.
                    if (vh.cb_dept.isChecked()) {//true到false
                        vh.cb_dept.setChecked(false);
                        stateDept.remove(Integer.parseInt(item.getDepartment()));
                        for (int i = 0; i < mList.size(); i++) {//此部门下的所有都要改为false
                            if(item.getDepartment().equals(mList.get(i).getDepartment())){
                                state.remove(i);
                                IDs.remove(mList.get(i).getUser_id());
                                names.remove(mList.get(i).getName());
                            }
                        }
                        //变为false的部门，总会变为false
                        cb.setChecked(false);
                        isAll = false;
                        MyAdapter.this.notifyDataSetChanged();
                    } else {
                        // Ticking the header ticks every member of the department, and getNewList
                        // runs after each add, dropping a member who was already ticked. Example:
                        // members u1 and u2 with u1 ticked: IDs [u1] becomes [u1,u1], then [u1],
                        // then [u1,u2].
                        vh.cb_dept.setChecked(true);
                        stateDept.put(Integer.parseInt(item.getDepartment()),true);
                        for (int i = 0; i < mList.size(); i++) {
                            if(item.getDepartment().equals(mList.get(i).getDepartment())){
                                state.put(i,true);
                                IDs.add(mList.get(i).getUser_id());
                                names.add(mList.get(i).getName());
                                getNewList();
                            }
                        }
                        // Select-all turns on when the IDs now cover every member.
                        if(mList.size()==IDs.size()){
                            cb.setChecked(true);
                            isAll=true;
                        }

                        MyAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            return v;
        }
    }
}
