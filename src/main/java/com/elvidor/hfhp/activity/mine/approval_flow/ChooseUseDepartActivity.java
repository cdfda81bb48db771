/*
 * Fetches the company's department list from the server, shows it as a checkable list and returns
 * the chosen department ids and names, each joined by commas, to the calling activity. onCreate
 * sets up the title bar and starts LoadData. A successful response is parsed into Item objects and
 * bound to MyAdapter, and dealData then pre-checks the ids passed in through the intent. Row taps
 * update the checkbox, the row-keyed state map and the parallel depart_IDs/depart_names lists, and
 * the confirm button joins those lists and hands them back through setResult.
 */
package com.elvidor.hfhp.activity.mine.approval_flow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChooseUseDepartActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ly_left_img;
    private TextView tv_title, tv_right;
    Context mContext;
    ListView mlistView;
    MyAdapter adapter;
    List<Item> initListnew=new ArrayList<>();
    /**
     * Keyed by row position, not department id; a present key means the row is checked and a
     * missing key means unchecked, so rows are unchecked by removal, never by storing false.
     */
    HashMap<Integer, Boolean> state = new HashMap<>();      //状态值
    /**
     * Keyed by the numeric department id; after dealData it holds only the ids that were
     * pre-selected.
     */
    HashMap<Integer, Boolean> stateDept = new HashMap<>();

    /**
     * Parallel lists: entry i of depart_IDs belongs with entry i of depart_names, so the joined
     * strings line up in submit.
     */
    List<String>depart_IDs=new ArrayList<>();
    List<String>depart_names=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);

        mContext = this;
        initView();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("选择部门");

        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("确定");
        tv_right.setVisibility(View.VISIBLE);

        ly_left_img = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_img.setVisibility(View.VISIBLE);

        mlistView=(ListView)findViewById(R.id.mlist_view);

        tv_right.setOnClickListener(this);
        ly_left_img.setOnClickListener(this);
        LoadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_Txt:
                // Nothing is checked, so the screen stays open instead of returning empty strings.
                if (depart_IDs.size()==0){
                    toast("请选择部门");
                    return;
                }
                String s_id=depart_IDs.get(0);
                String s_name=depart_names.get(0);

                // Joins in selection order, for example ids ["3","7","9"] become "3,7,9", and the
                // names are joined the same way.
                for (int i=1;i<depart_IDs.size();i++){
                    s_id=s_id+","+depart_IDs.get(i);
                    s_name=s_name+","+depart_names.get(i);
                }
                submit(s_id,s_name);
                break;
        }
    }

    private void submit(String s_id, String s_name) {
        Intent intent = new Intent();
        intent.putExtra("key",s_id);    //   id=1,2,3,4,5,6
        intent.putExtra("val",s_name);  //   name=A,B,C,D,E,F
        // The caller reads the result under the extras "key" and "val".
        setResult(RESULT_OK,intent);
        finish();
    }

    private void LoadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The request sends the stored user and company ids as form parameters and handles the
        // response asynchronously.
        client.post("http://api.example/apis/common/all-department-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    JSONObject obj = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(obj)) {
                        // The "result" field must be a JSON array of objects with id and name; any
                        // parse error falls into the catch below and only prints the stack trace.
                        initListnew = JSON.parseArray(obj.getString("result"), Item.class);

                        adapter = new MyAdapter(ChooseUseDepartActivity.this,initListnew);
                        mlistView.setAdapter(adapter);
                        // Runs only after the list has arrived, because pre-selection needs the
                        // row positions of the loaded items.
                        dealData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                try {
                    // When the failure body is missing or is not JSON with a "message" field, the
                    // exception is caught and no toast is shown.
                    JSONObject obj = new JSONObject(new String(bytes));
                    String desc = obj.getString("message");
                    toast(desc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    //处理传参
    private void dealData() {
        String getOld_use_Ids=getIntent().getStringExtra("useDeptartIds");
        String getOld_useName=getIntent().getStringExtra("useDeptarName");
        // Splitting an empty extra gives [""], so the empty-string checks below stop a blank entry
        // from entering the selection lists.
        String[] ids=getOld_use_Ids.split(",");
        String[] names=getOld_useName.split(",");
        if (!"".equals(getOld_use_Ids)){
            for (int i=0;i<ids.length;i++){
                depart_IDs.add(ids[i]);
            }
        }
        if (!"".equals(getOld_useName)){
            for (int i=0;i<names.length;i++){
                depart_names.add(names[i]);
            }
        }

        //刷新界面状态

        for (int i=0;i<initListnew.size();i++){
            for (int j=0;j<ids.length;j++){             //按部门id配对
                // Matches the passed ids against the loaded items, so ids that are not in the list
                // add no row state.
                if (ids[j].equals(initListnew.get(i).id)){
                    state.put(i,true);                  //key关联的是行号
                }
            }
            // Integer.parseInt requires numeric ids; a non-numeric id throws, and the catch in
            // onSuccess stops the rest of dealData.
            stateDept.put(Integer.parseInt(initListnew.get(i).id),true);  //key关联的部门id
        }
        //对不需要打勾的进行清除
        for (int i=0;i<initListnew.size();i++){
            // Rows with no state entry were not pre-selected, so their ids are removed again and
            // only the checked departments remain.
            if (state.get(i)==null){
                stateDept.remove(Integer.parseInt(initListnew.get(i).id));
            }
        }
        // Setting the adapter again redraws the visible rows, so their checkboxes pick up the new
        // state entries.
        mlistView.setAdapter(adapter);
    }

    public static class Item{
        public String id;
        public String name;
    }

    public class MyAdapter extends BaseAdapter {
        List<Item> mList;

        Context mContext;

        MyAdapter(Context context,List<Item> list) {
            mList = list;
            mContext = context;
        }
        public void clear(){
            mList.clear();
            adapter.notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reads from initListnew, the same list that LoadData passed in as mList.
            final Item item = initListnew.get(position);
            final vh_schedule holder;
            // Inflates a row only when there is no recycled view; otherwise it reuses the
            // ViewHolder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_add_pos_per, null);
                holder = new vh_schedule();
                holder.tv_dept = (TextView) convertView.findViewById(R.id.item_tv_dept);
                holder.tv_name = (TextView) convertView.findViewById(R.id.item_tv_name);
                holder.tv_pos = (TextView) convertView.findViewById(R.id.item_tv_pos);
                holder.cb = (CheckBox)convertView.findViewById(R.id.item_cb);
                holder.item_ll=(LinearLayout)convertView.findViewById(R.id.item_ll);
                convertView.setTag(holder);
            }else {
                holder = (vh_schedule) convertView.getTag();
            }
            holder.tv_dept.setVisibility(View.GONE);
            holder.tv_name.setText(item.name);

            // The checkbox is reset on every bind because recycled views keep the checked flag of
            // whatever row they showed last.
            holder.cb.setChecked(state.get(position)!=null);        //初始化cb状态的方式
            holder.item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's checkbox is the current truth, and the lists and state map follow
                    // it. Removal by value drops the first matching id and name, so the two lists
                    // stay aligned when ids and names are unique.
                    if (holder.cb.isChecked()){
                        holder.cb.setChecked(false);
                        depart_IDs.remove(item.id);
                        depart_names.remove(item.name);
                        state.remove(position);
                    }else {
                        holder.cb.setChecked(true);
                        // The new id and name are appended at the same index in both lists, which
                        // keeps the pairs matched for the comma-joined result.
                        state.put(position,true);
                        depart_names.add(item.name);
                        depart_IDs.add(item.id);
                    }
                }
            });
            return convertView;
        }
    }

    private static class vh_schedule {
        TextView tv_dept;
        TextView tv_name;
        TextView tv_pos;
        CheckBox cb;
        LinearLayout item_ll;
    }

}
