/*
 * Lets the user pick colleagues from the company address book for a chat group and returns their
 * mobile numbers to the caller. onCreate reads an optional groupId extra. When it is present, that
 * group's member list from the chat SDK becomes exitingMembers, which is matched against each
 * contact's mobile. load fetches the contacts asynchronously and builds MyAdapter over them. The
 * adapter tracks selection in isCheckedArray, indexed by position in mList, and in isSelected,
 * indexed by row position. The search box filters rows by name prefix, and the save button returns
 * the checked contacts that are not already members.
 */
package com.elvidor.hfhp.chatgroup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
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
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SelectgroupsActivity extends BaseActivity{
    
	/**
	 * Stays null until load succeeds, so the search, select-all and save handlers all check it
	 * before use.
	 */
	MyAdapter adapter;
	
    private ListView lv;
    /**
     * Holds the current group's members, or an empty list when creating a new group; each
     * contact's mobile is looked up in it.
     */
    private List<String> exitingMembers;
    String groupId;

    private ProgressDialog progressDialog;
    private ImageButton clearSearch;
    private EditText query;
    
    /**
     * Set only when no groupId extra was passed.
     */
    protected boolean isCreatingNewGroup;
    
    

    private Button bt_sava;

    
    //选择部门部分参数
    private RelativeLayout rl_back;
    private LinearLayout ll_cb_qx;
    private CheckBox cb_check;
    private List<AddAdminiBean> mList = new ArrayList<AddAdminiBean>();
    
    HashMap<Integer,Boolean> state=new HashMap<Integer,Boolean>();
    HashMap<Integer,Boolean>stateDept =new HashMap<Integer,Boolean>() ;
    /**
     * Maps row position to checked state; MyAdapter's constructor creates it, so it is null until
     * the contact list has loaded.
     */
    public HashMap<Integer, Boolean> isSelected;

    List<String> members = new ArrayList<String>();
    private boolean isSignleChecked;
    private  InputMethodManager inputMethodManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectgroups);
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        rl_back=(RelativeLayout) findViewById(R.id.rl_back);
        ll_cb_qx= (LinearLayout) findViewById(R.id.ll_cb_qx);
        cb_check= (CheckBox) findViewById(R.id.cb_check);
        rl_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.list);
        bt_sava = (Button) findViewById(R.id.bt_sava);
        // A missing extra means a new group is being created, so there are no existing members to
        // preselect.
        groupId = getIntent().getStringExtra("groupId");
        initView();
        if(groupId==null){
            isCreatingNewGroup=true;
            
        }else{
            EMGroup group=EMGroupManager.getInstance().getGroup(groupId);
            exitingMembers = group.getMembers();
        }
            
        // Guarantees a non-null list, because getView, the save handler and load all call contains
        // or size on it.
        if(exitingMembers==null)
                exitingMembers=new ArrayList<String>();
        
            // Runs after initView, so the search listener is in place, and returns at once; the
            // list fills when the response arrives.
            load();

            bt_sava.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                    // Sends back an array of mobiles for checked rows whose mobile is not already
                    // in exitingMembers; it is empty if nothing loaded.
                    setResult(RESULT_OK, new Intent().putExtra(
                            "newmembers",
                            getToBeAddMembers().toArray(
                                    new String[0])));
                    finish();
                }
            });
            ll_cb_qx.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                    // Tapping select-all before the contact list arrives does nothing.
                    if (isSelected == null || adapter == null) {
                        return;
                    }
                    Iterator itMap = isSelected.keySet().iterator();  
                    // The box is flipped by hand here because the whole row is the click target.
                    // Both selection stores are set to the new state. Existing members cleared
                    // here are set back to checked by getView on the next redraw, and
                    // getToBeAddMembers skips them anyway.
                    if (cb_check.isChecked()) {
                        cb_check.setChecked(false);
                        while (itMap.hasNext()) {  
                            Integer key = (Integer) itMap.next(); 
                            isSelected.put(key, false);
                        }  
                        // isCheckedArray was sized from the same list object that mList refers to,
                        // so mList.size() matches its length.
                        for (int j = 0; j < mList.size(); j++) {  
                            adapter.isCheckedArray[j] = false;
                        }  
                    } else {
                        cb_check.setChecked(true);
                        while (itMap.hasNext()) {  
                            Integer key = (Integer) itMap.next();  
                            isSelected.put(key, true);
                        }  
                        for (int j = 0; j < mList.size(); j++) {
                            adapter.isCheckedArray[j] = true;
                        }  
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        
    }
    
    private void initView() {
        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        // 搜索框中清除按钮
        query.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearSearch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                query.getText().clear();
                hideSoftKeyboard();
            }
        });

    }

    private void hideSoftKeyboard() {
        // Hides the keyboard only when the window's soft-input mode is not already the hidden
        // state and some view has focus to supply a window token.
        if (SelectgroupsActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params =new RequestParams();
        params.put("user_id",SharedPrefUtil.getUserID());
        params.put("company_id",SharedPrefUtil.getCompID());
        // Posts the user and company ids from shared preferences. Only the success path does
        // anything, so a failed request leaves the list empty and the adapter null.
        client.post("http://app.example/apis/address-book/address-list01",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONObject json;
                try {
                    json = new JSONObject(new String(responseBody));
                    // A reply that does not report success, or that fails to parse, is dropped
                    // after printing the stack trace.
                    if (JsonUtil.isSuccess(json)) {
                        String result =  json.getString("result");
                        // 将分组的嵌套数组展平为一个数组
                        String replace= JsonUtil.flatten(result);
                        // mList and the adapter's data start as the same full list; later
                        // filtering replaces only the adapter's data.
                        mList = JSON.parseArray(replace, AddAdminiBean.class);
                        adapter=new MyAdapter(SelectgroupsActivity.this, mList);
                        lv.setAdapter(adapter);
                        // Treats the group as already containing everyone when the counts match,
                        // for example 5 members and 5 contacts, and then locks select-all in the
                        // checked state.
                        if(exitingMembers.size()==mList.size()){
                            cb_check.setChecked(true);
                            cb_check.setClickable(false);
                            ll_cb_qx.setClickable(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                
            }
        });
    }

    /**
     * 获取选中联系人
     */
    private List<String> getToBeAddMembers() {
        List<String> members = new ArrayList<String>();
        if (adapter == null) {
            return members;
        }
        // Index i is an mList position, so the result ignores any active search filter. Example:
        // contacts A(m1), B(m2), C(m3), exitingMembers [m1], A and C checked gives [m3].
        int length = adapter.isCheckedArray.length;
        for (int i = 0; i < length; i++) {
        	String mobile = mList.get(i).getMobile();
            if (adapter.isCheckedArray[i] && !exitingMembers.contains(mobile)) {
                members.add(mobile);
            }
        }
        return members;
    }
    /**
     * Same selection rule as getToBeAddMembers, but collects user ids instead of mobiles; it
     * assumes the adapter exists.
     */
    private List<String> getToBeAddMembersuserid() {
        List<String> members = new ArrayList<String>();
        int length = adapter.isCheckedArray.length;
        for (int i = 0; i < length; i++) {
            String mobile = mList.get(i).getMobile();
            String user_id = mList.get(i).getUser_id();
            if (adapter.isCheckedArray[i] && !exitingMembers.contains(mobile)) {
                members.add(user_id);
            }
        }
        return members;
    }
        /**
         * Renders data, which the filter can narrow to a subset, while checked state stays keyed
         * to the full mList.
         */
        class MyAdapter extends BaseAdapter implements Filterable{

            Context mContext;
            List<AddAdminiBean> data;
            private PersonFilter filter;
            
            public MyAdapter(Context context, List<AddAdminiBean> data) {
                mContext = context;
                this.data = data;
                // Sized once from the full list. The constructor also replaces the activity's
                // isSelected, so each new adapter starts with nothing selected.
                isCheckedArray= new boolean[data.size()];
                isSelected = new HashMap<Integer, Boolean>();  
                // 初始化，默认不选中  
                initDate();
            }
            
            public HashMap<Integer, Boolean> getIsSelected() {  
                return isSelected;  
            }

            /**
             * Puts false for every position 0..size-1, so the get in getView never returns null
             * for these rows.
             */
            private void initDate(){  
                for(int i=0; i<data.size();i++) {  
                    getIsSelected().put(i,false);  
                }  
            }
            
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public AddAdminiBean getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
         // 列表项的 ViewHolder
            private  class ViewHolder{
                TextView tv_dept;//部门名称
                ImageCircleView img;
                public 	ImageView img_admin;
                TextView tv_name;
                TextView tv_pos;
                TextView tv_mood;
                RelativeLayout rl_dept;//设置部门名称布局；
                RelativeLayout item_ll;
                public CheckBox cb;
            } 
            public boolean[] isCheckedArray;
            private static final String IP_PREFIX="http://app.example/";
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final ViewHolder vh ;
                final AddAdminiBean item = getItem(position);
                if (convertView == null){
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_colleague_io, null);
                    vh = new ViewHolder();
                    vh.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
                    vh.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
                    vh.tv_pos= (TextView) convertView.findViewById(R.id.tv_job);
                    vh.tv_mood= (TextView) convertView.findViewById(R.id.tv_state);
                    vh.img = (ImageCircleView) convertView.findViewById(R.id.item_img);
                    vh.img_admin = (ImageView) convertView.findViewById(R.id.iv_admin);
                    vh.rl_dept = (RelativeLayout) convertView.findViewById(R.id.rl_dept);
                    vh.item_ll = (RelativeLayout) convertView.findViewById(R.id.item_ll);
                    vh.cb = (CheckBox)convertView.findViewById(R.id.cb);
                    convertView.setTag(vh);
                }else{
                    vh = (ViewHolder) convertView.getTag();
                }
                
                // Row 0 is forced visible in case the recycled view was hidden.
                if(position == 0){
                    convertView.setVisibility(View.VISIBLE);
                }
                
                
                //判断是否被选中 
                vh.cb.setChecked(getIsSelected().get(position));

                vh.tv_name.setText(item.getName());
                vh.tv_dept.setText(item.getDepartmentame());
                
                // Shows no job title when it is empty or the literal text "null"; otherwise it is
                // shown in parentheses.
                if(TextUtils.isEmpty(item.getJobname()) || "null".equals(item.getJobname())){
                    vh.tv_pos.setText("");
                }else{
                    vh.tv_pos.setText("("+item.getJobname()+")");
                }
                
                vh.tv_mood.setText(item.getWork_status());
                
                // The admin badge shows only when is_admin is exactly "1".
                if("1".equals(item.getIs_admin())){
                    vh.img_admin.setVisibility(View.VISIBLE);
                }else{
                    vh.img_admin.setVisibility(View.GONE);
                }
                
                String deptStr = item.getDepartmentame();
                // A department header appears on the first row and wherever the department differs
                // from the previous row's. If the previous row's department is empty, the header
                // keeps whatever visibility the recycled view had.
                if(position == 0){
                    vh.rl_dept.setVisibility(View.VISIBLE);
                }else{
                     if(!TextUtils.isEmpty(data.get(position - 1).getDepartmentame())){ 
                        if(deptStr.equals(data.get(position - 1).getDepartmentame())){
                            vh.rl_dept.setVisibility(View.GONE);
                        }else{
                            vh.rl_dept.setVisibility(View.VISIBLE);
                        }
                    } 
                }
                // The avatar URL is the fixed prefix plus head_pic. The Picasso request is tagged
                // with the user id so that requests can be paused or cancelled as a group.
                vh.img.setTag(IP_PREFIX+item.getHead_pic());
                if(vh.img.getTag().equals(IP_PREFIX+item.getHead_pic())){
                    Picasso.with(SelectgroupsActivity.this)
                    .load((String)vh.img.getTag())
                    .tag(item.getUser_id())
                    .into(vh.img);
                }
				
                // Uses the index in the full mList so that a checked item stays checked when
                // filtering moves it to a different row. Example: a filtered row 0 may map to
                // mList index 7.
                final int index = mList.indexOf(item);
                // Existing members are always shown checked, and that is written back into
                // isCheckedArray.
                if(exitingMembers.contains(item.getMobile())){
                    vh.cb.setChecked(true);
                    isCheckedArray[index] = true;
                }else{
                    vh.cb.setChecked(isCheckedArray[index]);
                }
                // The listener is on the row container, not the checkbox. Existing members cannot
                // be unchecked. Other rows toggle and record the result both by row position and
                // by mList index.
                vh.item_ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(exitingMembers.contains(item.getMobile())){
                            vh.cb.setChecked(true);
                        }else{
                                vh.cb.toggle();
                                adapter.getIsSelected().put(position,vh.cb.isChecked());//将CheckBox的选中状况记录下来 
                                if(vh.cb.isChecked()){
                                    isCheckedArray[index] = true;
                                }else{
                                    isCheckedArray[index] = false;
                                }
                        }
                    }
                });
                return convertView;
            }



            @Override
            public Filter getFilter() {
                // Created lazily from the full list, so every search filters the original contacts
                // rather than the results of the previous filter.
                if (filter == null) {
                    filter = new PersonFilter(data);
                }
                return filter;
            }

            class PersonFilter extends Filter {
                private List<AddAdminiBean> original;

                public PersonFilter(List<AddAdminiBean> myOriginal) {
                    original = myOriginal;
                }

                @Override
                protected FilterResults performFiltering(CharSequence prefix) {
                    FilterResults results = new FilterResults();

                    // An empty or null query restores the full list.
                    if (prefix == null || prefix.length() == 0) {
                        results.values = original;
                        results.count = original.size();
                    } else {
                        List<AddAdminiBean> newValues = new ArrayList<AddAdminiBean>();
                        for (AddAdminiBean value : original) {
                            // The prefix match ignores case, so "li" matches "Lisa" but not "Eli".
                            if (value.getName().toUpperCase().startsWith(prefix.toString().toUpperCase())) {
                                newValues.add(value);
                            }
                        }
                        results.values = newValues;
                        results.count = newValues.size();
                    }

                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint,
                        FilterResults results) {
                    // Swaps only the displayed rows and redraws; isCheckedArray and mList keep
                    // their full-list indexing.
                    data = (List<AddAdminiBean>) results.values;
                    notifyDataSetChanged();
                }
            }
        }
    }
