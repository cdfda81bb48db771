/*
 * Lets the user pick participants from the company address book and hands the picks back to the
 * calling screen. onCreate binds the views, wires the search box, then load() fetches the member
 * list. On success, initData() restores the caller's preselection and attaches the adapter. IDs,
 * names and heads are parallel lists that stay index-aligned; state marks checked members by their
 * position in mList, and stateDept marks fully checked departments by numeric department id. Row
 * clicks, department header clicks and the select-all row all edit these same structures, and the
 * title bar's right button sends the three lists back joined with commas.
 */
package com.elvidor.hfhp.activity.work.metting;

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
 * 选择参与人
 */
public class SelectMemberActivity03 extends BaseActivity {
    private ListView listView;
    private List<AddAdminiBean> mList = new ArrayList<>();
    private CheckBox cb;
    private EditText et;
    /**
     * Keys are positions in the full mList, not in whatever list the adapter currently shows. A
     * key is only ever stored with true, so code tests for presence against null rather than
     * reading the value.
     */
    HashMap<Integer, Boolean> state = new HashMap<>();
    /**
     * Keyed by Integer.parseInt of the department string, so every member's department must be a
     * decimal integer or the parse throws NumberFormatException.
     */
    HashMap<Integer, Boolean> stateDept = new HashMap<>();//部门选中状态
    private MyAdapter adapter;
    /**
     * Element i of IDs, names and heads always describes the same person, so every add or remove
     * must touch all three at the same index.
     */
    List<String> IDs = new ArrayList<>();
    List<String> names = new ArrayList<>();
    List<String> heads = new ArrayList<>();
    private LinearLayout ll_goback;
    /**
     * Set to false by any uncheck; elsewhere flipped with !isAll, so each flip must match a real
     * change of the select-all state.
     */
    private Boolean isAll = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent and load, because the text watcher uses et and the
        // success path of load reaches cb and listView through initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_select_person);
        initView();
        initEvent();
        load();
    }

    /**
     * Runs only from the success callback of load, after mList and adapter have been replaced. The
     * three extras are comma-joined lists matched by index, e.g. IDs "7,9", names "A,B", heads
     * "h1,h2" give IDs [7,9], names [A,B], heads [h1,h2].
     */
    private void initData() {
        String personIDs = getIntent().getStringExtra("IDs");
        String personsNames = getIntent().getStringExtra("names");
        String personheads = getIntent().getStringExtra("heads");
        String[] strs = personIDs.split(",");
        String[] strsNames = personsNames.split(",");
        String[] strsHeads = personheads.split(",");
        // An empty IDs extra still splits into one empty part, so this guard keeps an empty entry
        // out of the lists.
        if (!"".equals(personIDs)) {
            for (int i = 0; i < strs.length; i++) {
                IDs.add(strs[i]);
                names.add(strsNames[i]);
                heads.add(strsHeads[i]);
            }

            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < strs.length; j++) {
                    if (strs[j].equals(mList.get(i).getUser_id())) {
                        state.put(i,true);
                    }
                }
                // Each department is first marked as checked. The loop below then unmarks any
                // department that has at least one unchecked member, e.g. department 3 with
                // members at indexes 0 (checked) and 1 (unchecked) is put twice here and then
                // removed at index 1.
                stateDept.put(Integer.parseInt(mList.get(i).getDepartment()),true);
            }

            for (int i = 0; i < mList.size(); i++) {
                if (state.get(i)==null){
                    stateDept.remove(Integer.parseInt(mList.get(i).getDepartment()));
                }
            }

            // Select-all is decided by count alone: the number of preselected IDs against the size
            // of the fetched list.
            if (IDs.size() == mList.size()){
                isAll = true;
                cb.setChecked(true);
            }

        }
        // The adapter is attached only after the selection is restored, so the first rendering
        // already shows the checks.
        listView.setAdapter(adapter);
    }

    private void initView() {
        doTitle();
        cb = (CheckBox) findViewById(R.id.cb);
        et = (EditText) findViewById(R.id.et);
        listView = (ListView) findViewById(R.id.lv);
        findViewById(R.id.titlebar_right_Txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three strings are joined in the same order, so the caller can split them
                // back into matching entries, e.g. IDs [7,9] become "7,9".
                if (IDs.size() > 0) {
                    String strID = IDs.get(0);
                    String strNames = names.get(0);
                    String strHeads = heads.get(0);
                    for (int i = 1; i < IDs.size(); i++) {
                        strID += "," + IDs.get(i);
                        strNames += "," + names.get(i);
                        strHeads += "," + heads.get(i);
                    }
                    submit(strID, strNames, strHeads);
                } else {
                    toast("请添加人员");
                }
            }
        });
    }

    private void doTitle() {
        ((TextView) findViewById(R.id.titlebar_title)).setText(R.string.add_person);
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        findViewById(R.id.titlebar_right_Txt).setVisibility(View.VISIBLE);

    }

    private void initEvent() {

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                {
                    // Pattern.quote makes the whole key a literal, so characters such as '.' or
                    // '*' in a name search match only themselves. An empty key matches every name,
                    // so clearing the box shows the full list again.
                    String key = s.toString();
                    // 输入内容按字面匹配姓名
                    String reg = key.length() == 0 ? key : key.replaceFirst(Pattern.quote(key.substring(0, 1)), Matcher.quoteReplacement(key.substring(0, 1)));
                    Pattern p = Pattern.compile(Pattern.quote(reg));

                    // The filtered list holds the same bean objects as mList. Rows look up their
                    // checks through mList.indexOf, so checks survive filtering.
                    List<AddAdminiBean> newData = new ArrayList<AddAdminiBean>();

                    //查找数据
                    for (int i = 0; i < mList.size(); i++) {
                        AddAdminiBean bean = mList.get(i);
                        Matcher m = p.matcher(bean.getName());
                        if (m.find()) {
                            newData.add(bean);
                        }
                        // When mList is empty the loop body never runs and the current adapter
                        // stays in place.
                        adapter = new MyAdapter(SelectMemberActivity03.this, newData);
                        listView.setAdapter(adapter);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Keeps the first occurrence of each ID, with the name and head at the same position, in their
     * original order.
     */
    public void getNewList() {
        //IDs
        List<String> list = new ArrayList<>();
        List<String> listName = new ArrayList<>();
        List<String> listHead = new ArrayList<>();
        for (int i = 0; i < IDs.size(); i++) {
            String s = IDs.get(i);
            // The contains check scans the kept list, so the pass takes time quadratic in the
            // number of selections. Only the first occurrence's name and head survive.
            if (!list.contains(s)) {
                list.add(s);
                listName.add(names.get(i));
                listHead.add(heads.get(i));
            }
        }
        IDs.clear();
        IDs.addAll(list);

        //names
        names.clear();
        names.addAll(listName);
        heads.clear();
        heads.addAll(listHead);
    }

    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The request is scoped to the logged-in user and company read from shared preferences.
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        // The modal dialog is dismissed in both the success and the failure callback, so it cannot
        // stay on screen after a response.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/address-book/address-list01", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(json)) {
                        String result = json.getString("result");
                        // The server result may be an array of arrays. Flattening it gives a single
                        // list, e.g. "[[x],[y]]" becomes "[x,y]".
                        result = JsonUtil.flatten(result);
                        // This replaces mList with a new list. Indexes in state refer to this list
                        // from here on.
                        mList = JSON.parseArray(result, AddAdminiBean.class);
                        adapter = new MyAdapter(SelectMemberActivity03.this, mList);
                        // Runs after the adapter exists, because initData ends by setting it on
                        // the list view.
                        initData();
                    } else {
                        JsonUtil.toastWrongMsg(SelectMemberActivity03.this, json);
                    }
                } catch (Exception e) {
                    // A parse failure is only logged. In that case no adapter is set and the list
                    // stays blank.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(SelectMemberActivity03.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * data may be the full mList or a filtered subset. Positions in data are used only for display
     * and neighbour comparisons, while selection state goes through each item's index in mList.
     */
    public class MyAdapter extends BaseAdapter {

        Context mContext;
        List<AddAdminiBean> data;

        MyAdapter(Context context, List<AddAdminiBean> data) {
            mContext = context;
            this.data = data;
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
            final AddAdminiBean item = (AddAdminiBean) getItem(position);
            // Turns the row's position in the possibly filtered data into the key used by state,
            // by finding the first element of mList equal to the item.
            final int index = mList.indexOf(item);
            // Rows are recycled, so every field below is reset on each bind instead of relying on
            // what the reused view last showed.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_public_select_person, null);
                vh = new ViewHolder();
                vh.llDept= (LinearLayout) convertView.findViewById(R.id.item_llDept);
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

            if (position == 0) {
                convertView.setVisibility(View.VISIBLE);
            }
            vh.tv_name.setText(item.getName());
            vh.tv_dept.setText(item.getDepartmentame());
            // The server may send a missing job name as the literal text "null", which is treated
            // the same as empty.
            if (!TextUtils.isEmpty(item.getJobname()) && !"null".equals(item.getJobname())){
                vh.tv_pos.setText("("+item.getJobname()+")");
            }else {
                vh.tv_pos.setText("");
            }


            vh.tv_mood.setText(item.getWork_status());
            vh.img_admin.setVisibility(View.GONE);

            // 与上一项部门相同时隐藏部门栏
            String departmentame = item.getDepartmentame();
            // A department header appears on the first row and wherever the department name
            // changes from the row above, e.g. rows in departments A, A, B show headers on rows 0
            // and 2 only.
            if (position == 0) {
                vh.llDept.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(data.get(position - 1).getDepartmentame())) {
                if (departmentame.equals(data.get(position - 1).getDepartmentame())) {
                    vh.llDept.setVisibility(View.GONE);
                } else {
                    vh.llDept.setVisibility(View.VISIBLE);
                }
            }

            // Picasso loads head_pic as a path relative to the app host into the circular image
            // view.
            Picasso.with(SelectMemberActivity03.this)
                    .load("http://app.example/" + item.getHead_pic())
                    .into(vh.img);


            if (state.get(index) != null) {
                vh.cb.setChecked(true);
            } else {
                vh.cb.setChecked(false);
            }

            vh.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the member at its place in IDs from all three lists, so they stay in
                    // step. Unchecking any member also unchecks the member's department and the
                    // select-all box.
                    if (vh.cb.isChecked()) {
                        vh.cb.setChecked(false);
                        // Finds the member by user id, since its place in IDs depends on click
                        // order and not on its row.
                        int idx = IDs.indexOf(item.getUser_id());
                        IDs.remove(idx);
                        names.remove(idx);
                        heads.remove(idx);
                        state.remove(index);
                        for (int i = 0; i < mList.size(); i++) {
                            if (item.getDepartment().equals(mList.get(i).getDepartment())) {
                                stateDept.remove(Integer.parseInt(item.getDepartment()));
                            }
                        }
                        cb.setChecked(false);
                        isAll = false;
                        MyAdapter.this.notifyDataSetChanged();
                    } else {
                        vh.cb.setChecked(true);
                        state.put(index, true);
                        IDs.add(item.getUser_id());
                        names.add(item.getName());
                        heads.add("http://app.example/" + item.getHead_pic());
                        // y counts the members of the clicked member's department in mList, and x
                        // counts those of them now checked. For a department of three with two
                        // already checked, this click makes x=3 and y=3, so the department box
                        // becomes checked.
                        int y = 0, x = 0;
                        for (int i = 0; i < mList.size(); i++) {
                            if (item.getDepartment().equals(mList.get(i).getDepartment())) {
                                y++;
                            }
                            if (item.getDepartment().equals(mList.get(i).getDepartment()) && state.get(i) != null) {
                                x++;
                            }
                        }

                        // Select-all is again decided by comparing counts.
                        if (mList.size() == IDs.size()) {
                            cb.setChecked(true);
                            isAll = !isAll;
                        }

                        if (y == x) {
                            stateDept.put(Integer.parseInt(item.getDepartment()), true);
                            // The whole list is refreshed only when the department box changes,
                            // because this row's own checkbox was already set directly.
                            MyAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
            });

            // The department checkbox is drawn from stateDept, so every row in one department
            // shows the same value.
            if (stateDept.get(Integer.parseInt(item.getDepartment())) != null) {
                vh.cb_dept.setChecked(true);
            } else {
                vh.cb_dept.setChecked(false);
            }
            final ViewHolder vh1 = vh;
            vh.llDept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unchecking a department removes each of its members from state and from all
                    // three lists, finding each member's place in IDs by user id.
                    if (vh1.cb_dept.isChecked()) {
                        vh1.cb_dept.setChecked(false);
                        stateDept.remove(Integer.parseInt(item.getDepartment()));
                        for (int i = 0; i < mList.size(); i++) {
                            if (item.getDepartment().equals(mList.get(i).getDepartment())) {
                                state.remove(i);
                                int idx = IDs.indexOf(mList.get(i).getUser_id());
                                IDs.remove(idx);
                                names.remove(idx);
                                heads.remove(idx);
                            }
                        }

                        cb.setChecked(false);
                        isAll = false;
                        MyAdapter.this.notifyDataSetChanged();
                    } else {
                        vh1.cb_dept.setChecked(true);
                        stateDept.put(Integer.parseInt(item.getDepartment()), true);
                        // Each member is appended and the lists are then deduplicated, so members
                        // already picked one by one appear once in their earlier place. For
                        // example, IDs [7] with department members 7 and 8 become [7,7], then [7],
                        // then [7,8].
                        for (int i = 0; i < mList.size(); i++) {
                            if (item.getDepartment().equals(mList.get(i).getDepartment())) {
                                state.put(i, true);

                                IDs.add(mList.get(i).getUser_id());
                                names.add(mList.get(i).getName());
                                heads.add("http://app.example/" + mList.get(i).getHead_pic());
                                getNewList();
                            }
                        }

                        if (mList.size() == IDs.size()) {
                            cb.setChecked(true);
                            isAll = !isAll;
                        }

                        MyAdapter.this.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Holds a row's child views, stored in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        LinearLayout llDept;
        LinearLayout ll;
        TextView tv_name, tv_dept, tv_pos, tv_mood;
        ImageCircleView img;
        ImageView img_admin;
        CheckBox cb_dept;
        CheckBox cb;
    }

    /**
     * Returns the comma-joined IDs, names and image URLs under the extras key, val and val02 with
     * RESULT_OK, then closes the screen.
     */
    private void submit(String key, String val, String val02) {
        Intent intent = new Intent();
        intent.putExtra("key", key);
        intent.putExtra("val", val);
        intent.putExtra("val02", val02);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Handles clicks by view id for the select-all row and the back area of the title bar.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_allPerson:
                // isAll decides the direction of the click: when true everything is cleared,
                // otherwise the lists are rebuilt from mList with every member and department
                // marked.
                if (isAll){
                    heads.clear();
                    names.clear();
                    IDs.clear();
                    state.clear();
                    stateDept.clear();
                    cb.setChecked(false);
                }else {
                    IDs.clear();
                    names.clear();
                    heads.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        names.add(mList.get(i).getName());
                        IDs.add(mList.get(i).getUser_id());
                        // Heads added here carry the host prefix, the same as heads added by row
                        // and department clicks.
                        heads.add("http://app.example/" + mList.get(i).getHead_pic());
                        state.put(i, true);
                        stateDept.put(Integer.parseInt(mList.get(i).getDepartment()), true);
                    }
                    cb.setChecked(true);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The flip follows either branch, so isAll matches the checkbox state that was
                // just set.
                isAll = !isAll;
                break;
            case R.id.titlebar_left_ll:
                finish();
                // Applies the screen's own closing animation in place of the default one.
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
                break;
        }
    }


}
