/*
 * Lets the user pick one or more employees and assign them to the customer whose id arrives in the
 * "customer_id" intent extra. onCreate starts the employee list request before the views are
 * bound, and the asynchronous response fills mList, which the list adapter shows. Typing in the
 * search box rebuilds the adapter over the entries whose name contains the typed text. Ticked rows
 * are kept as user ids in cueIds, so a selection survives filtering. Tapping the title bar's right
 * text sends those ids as one comma-joined value, and a success response closes the screen with
 * RESULT_OK.
 */
package com.elvidor.hfhp.activity.work.customer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AdminNewBean;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc：客户：选择员工
 */
public class DepartmentEmployeeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_goback;
    private TextView tv_right_txt;
    private ListView listView;
    private EditText et;
    private MyBaseAdapter adapter;
    /**
     * Full list loaded from the server; the search filter reads it without changing it, so
     * clearing the box shows every entry again.
     */
    private List<AdminNewBean> mList = new ArrayList<>();
    /**
     * User ids of the ticked rows in the order they were ticked; each row's checkbox is derived
     * from this list at bind time, and asSignCustomer sends all of it.
     */
    private ArrayList<String> cueIds = new ArrayList<>();
    String customer_id = "";

    @SuppressLint("UseSparseArrays")
    HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();

    List<JsonUtil.Item> initListnew = new ArrayList<>();
    String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_person);
        // Null if the starting intent lacks this extra; the value is passed unchanged as
        // custorm_id when assigning.
        customer_id = getIntent().getStringExtra("customer_id");
        // getData only starts an asynchronous request whose callback runs after onCreate returns,
        // so initView has already created listView and adapter by the time the response is
        // handled.
        initData();
        initView();
        initEvent();
    }

    private void initData() {
        getData();
    }

    private void initView() {
        doTitle();
        et = (EditText) findViewById(R.id.et);
        listView = (ListView) findViewById(R.id.lv);
        adapter = new MyBaseAdapter(this, mList);
        listView.setAdapter(adapter);
        // 隐藏全选栏
        findViewById(R.id.ll_allPerson).setVisibility(View.GONE);
    }

    private void doTitle() {
        ((TextView) findViewById(R.id.titlebar_title)).setText("添加负责人");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        findViewById(R.id.titlebar_right_Txt).setVisibility(View.VISIBLE);
        tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_right_txt.setOnClickListener(this);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // 搜索框的变化监听
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                String name = s.toString();
                String simple;
                // 如果输入框不为空
                if (name.length() != 0)
                // 获取输入框的首字母
                {
                    simple = name.substring(0, 1);
                    name = name.replaceFirst(Pattern.quote(simple), Matcher.quoteReplacement(simple));
                } else

                {// 输入框为空时匹配全部，listview显示所有列表
                    simple = name;
                }
                // Pattern.quote turns the input into a literal, so characters such as '.' or '('
                // match themselves; find() accepts any name containing the text anywhere, and an
                // empty input matches every name.
                Pattern p = Pattern.compile(Pattern.quote(name));// 按输入内容匹配姓名
                List<AdminNewBean> mList2 = new ArrayList<>();
                // Example: with names Anna, Ann and Bob and the input "Ann", mList2 ends as Anna
                // and Ann.
                for (int i = 0; i < mList.size(); i++) {
                    AdminNewBean listBean = mList.get(i);
                    Matcher m = p
                            .matcher(listBean.getName());
                    if (m.find()) {

                        mList2.add(listBean);

                    }
                    // The adapter is replaced on each pass of the loop, and the one left after the
                    // last pass holds the whole filtered list; when mList is empty no pass runs
                    // and the previous adapter stays.
                    adapter = new MyBaseAdapter(DepartmentEmployeeActivity.this, mList2);
                    listView.setAdapter(adapter);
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

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
                break;
            case R.id.titlebar_right_Txt:
                // Nothing is sent without a selection, which also keeps cueIds.get(0) in
                // asSignCustomer from failing on an empty list.
                if (cueIds.size() == 0) {
                    toast("请选择负责人");
                } else {
                    asSignCustomer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds employees to rows by holding a reference to the list it is given, so an adapter built
     * over mList sees entries appended later.
     */
    public class MyBaseAdapter extends BaseAdapter {
        Context mContext;
        List<AdminNewBean> data;

        MyBaseAdapter(Context context, List<AdminNewBean> data) {
            this.mContext = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            return data.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AdminNewBean item = (AdminNewBean) getItem(position);
            final ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_add_admini, null);
                vh = new ViewHolder();
                vh.tv_dept = (TextView) convertView
                        .findViewById(R.id.item_tv_dept);
                vh.tv_name = (TextView) convertView
                        .findViewById(R.id.item_tv_name);
                vh.tv_pos = (TextView) convertView.findViewById(R.id.item_tv_pos);
                vh.img = (ImageView) convertView.findViewById(R.id.item_img);
                vh.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.tv_dept.setVisibility(View.GONE);
            // The job label is kept invisible, so the text set on it below takes up space but is
            // not shown.
            vh.tv_pos.setVisibility(View.INVISIBLE);
            if (position == 0) {
                convertView.setVisibility(View.VISIBLE);
            }
            vh.tv_name.setText(item.getName());
            vh.tv_pos.setText("(" + item.getJobname() + ")");
            // head_pic is appended directly to the server base address, so it has to be a path
            // relative to that address.
            Picasso.with(DepartmentEmployeeActivity.this)
                    .load("http://app.sample-crm.example/" + item.getHead_pic())
                    .into(vh.img);
            // Rows are recycled, so the tick is reset from cueIds on every bind; otherwise a
            // reused view would keep the tick of the employee it showed before.
            vh.cb.setChecked(cueIds.contains(item.getUser_id()));
            // The whole row is the click target; the checkbox's current state decides the
            // direction, and the checkbox and cueIds are changed together so the tick matches the
            // id list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果是已经选中的情况
                    if (vh.cb.isChecked()) {
                        vh.cb.setChecked(false);
                        cueIds.remove(item.getUser_id());
                        state.remove(position);
                    } else {
                        vh.cb.setChecked(true);
                        state.put(position, true);
                        cueIds.add(item.getUser_id());
                    }

                }
            });
            return convertView;

        }
    }

    private static class ViewHolder {
        TextView tv_dept;
        TextView tv_name;
        TextView tv_pos;
        ImageView img;
        CheckBox cb;
    }

    /**
     * 获取部门列表
     */
    private void getData() {
        // Each entry of the response's result array becomes an AdminNewBean with user id, name and
        // picture path; no job name is read here.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.sample-crm.example/apis/common/get-department-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject response = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(response)) {
                        JSONArray array = response.getJSONArray("result");
                        for (int i = 0; i < array.length(); i++) {
                            AdminNewBean adminNewBean = new AdminNewBean();
                            JSONObject object = array.getJSONObject(i);
                            adminNewBean.setUser_id(object.getString("user_id"));
                            adminNewBean.setName(object.getString("name"));
                            adminNewBean.setHead_pic(object.getString("head_pic"));
                            // Appending to mList also grows the list the adapter holds, and the
                            // adapter is rebuilt and reattached after every entry.
                            mList.add(adminNewBean);
                            adapter = new MyBaseAdapter(DepartmentEmployeeActivity.this, mList);
                            listView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        JsonUtil.toastWrongMsg(DepartmentEmployeeActivity.this, response);
                    }
                } catch (Exception e) {
                    // A body that is not JSON, or an entry missing one of the three keys, ends
                    // parsing here; entries added before the failure stay in the list.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * 分配客户负责人
     */
    private void asSignCustomer() {
        // Joins the ids with commas in tick order, e.g. ["12","34","56"] becomes "12,34,56"; a
        // single id is sent as it is.
        String user_id = cueIds.get(0);
        if (cueIds.size() > 1) {
            for (int i = 1; i < cueIds.size(); i++) {
                user_id = user_id + "," + cueIds.get(i);
            }
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("custorm_id", customer_id);
        // The chosen ids travel in apply_user_id, while user_id and company_id identify the
        // logged-in user.
        params.put("apply_user_id", user_id);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.sample-crm.example/apis/crm/customer/assign-custorm", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject response = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(response)) {
                        // RESULT_OK tells the starting activity that the assignment was accepted.
                        setResult(RESULT_OK);
                        ActivityUtil.finish(DepartmentEmployeeActivity.this);
                    } else {
                        JsonUtil.toastWrongMsg(DepartmentEmployeeActivity.this, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                try {
                    // If the failure brings no body or a body that is not JSON, the exception is
                    // caught and printed, and no message reaches the user.
                    JSONObject response = new JSONObject(new String(responseBody));
                    String msg = response.getString("message");
                    toast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
