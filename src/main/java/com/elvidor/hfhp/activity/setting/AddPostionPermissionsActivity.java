/*
 * Lets the user pick positions or users for an approval setting and submits them. The "type" extra
 * picks the endpoints. For "5" or "7" it loads the address list and submits the picks as
 * examine_user_id to add-position01. For any other type it loads and submits through add-position,
 * sending the picks as department_position. After loading, initData reads the comma-joined "IDs"
 * extra to pre-check rows and seed IDs. Row taps toggle a position-keyed state map and IDs; the
 * title-bar right text joins IDs and posts them, returning RESULT_OK on success.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddPostionPermissionsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_goback;
    private ListView listView;
    private List<AddAdminiBean> mList = new ArrayList<AddAdminiBean>();
    private MyAdapter adapter;
    /**
     * Row positions that are checked; unlike the admin screen, this map is what draws each
     * checkbox.
     */
    HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    /**
     * Keyed by user id parsed as an int; after initData it holds only the ids of rows found in the
     * "IDs" extra.
     */
    HashMap<Integer, Boolean> stateDept = new HashMap<Integer, Boolean>();
    /**
     * Ids to submit, seeded from the "IDs" extra and then changed by row taps.
     */
    List<String> IDs = new ArrayList<String>();

    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_postion_permission);
        initView();
        // type has to be read before load, because load chooses its URL from it.
        type = getIntent().getStringExtra("type");
        load();
    }

    /**
     * Runs only after a successful load, because it needs mList and the adapter. It expects the
     * "IDs" extra to be present.
     */
    private void initData() {
        String IDs = getIntent().getStringExtra("IDs");
        String[] temp = IDs.split(",");
        // "".split(",") yields [""], so this check keeps an empty string out of IDs. For "4,9",
        // IDs gets "4" and "9".
        if (!"".equals(IDs))
            for (int i = 0; i < temp.length; i++) {
                this.IDs.add(temp[i]);
            }

        // check the entries that were chosen before
        for (int i = 0; i < mList.size(); i++) {
            for (int j = 0; j < temp.length; j++) {
                if (temp[j].equals(mList.get(i).getUser_id())) {
                    state.put(i, true);
                }
            }
            stateDept.put(Integer.parseInt(mList.get(i).getUser_id()), true);
        }

        // Removes the stateDept entries of rows left unchecked, so the map ends up with only the
        // pre-checked ids.
        for (int i = 0; i < mList.size(); i++) {
            if (state.get(i) == null)
                stateDept.remove(Integer.parseInt(mList.get(i).getUser_id()));
        }
        // Setting the same adapter again redraws the rows with the new state.
        listView.setAdapter(adapter);
    }

    private void initView() {
        doTitle();
        listView = (ListView) findViewById(R.id.lv);

        findViewById(R.id.titlebar_right_Txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IDs.size() > 0) {
                    String postions = IDs.get(0);
                    for (int i = 1; i < IDs.size(); i++) {
                        postions += "," + IDs.get(i);
                    }
                    submit(postions);
                } else {
                    toast("请添加岗位");
                }
            }
        });
    }

    private void doTitle() {
        TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("添加岗位");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        findViewById(R.id.titlebar_right_Txt).setVisibility(View.VISIBLE);
    }

    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String url = "";

        // Only types "5" and "7" use the address list; every other type loads from add-position.
        if ("5".equals(type) || "7".equals(type))
            url = "http://app.sample-host.example/apis/address-book/address-list01";
        else
            url = "http://app.sample-host.example/apis/examine/add-position";

        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] httpBack) {
                dlg.dismiss();
                try {
                    JSONObject msg = new JSONObject(new String(httpBack));
                    if (JsonUtil.isSuccess(msg)) {
                        String all = msg.getString("result");
                        all = JsonUtil.flatten(all);
                        mList = JSON.parseArray(all, AddAdminiBean.class);
                        adapter = new MyAdapter(AddPostionPermissionsActivity.this, mList);
                        listView.setAdapter(adapter);
                        // initData comes after the adapter is created, because it reads mList and
                        // sets the adapter again. A non-numeric user id throws inside it and is
                        // caught below.
                        initData();
                    } else {
                        JsonUtil.toastWrongMsg(AddPostionPermissionsActivity.this, msg);
                    }
                } catch (Exception e) {
                    // A parse failure, or a failure inside initData, is only logged; the dialog
                    // has already been dismissed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(AddPostionPermissionsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submit(String ids) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        String url = "";

        // The endpoint and the name of the ids parameter both follow type. User id, company id and
        // type itself are sent either way.
        if ("5".equals(type) || "7".equals(type)) {
            url = "http://app.sample-host.example/apis/examine/add-position01";
            params.put("examine_user_id", ids);
        } else {
            url = "http://app.sample-host.example/apis/examine/add-position";
            params.put("department_position", ids);
        }
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", type);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] httpBack) {
                dlg.dismiss();
                try {
                    JSONObject msg = new JSONObject(new String(httpBack));
                    // The server message is passed to JsonUtil.toastWrongMsg before the success
                    // check, whatever the outcome.
                    JsonUtil.toastWrongMsg(AddPostionPermissionsActivity.this, msg);
                    if (JsonUtil.isSuccess(msg)) {
                        // Only success sets RESULT_OK and closes the screen; otherwise the choices
                        // stay on screen.
                        AddPostionPermissionsActivity.this.setResult(RESULT_OK);
                        ActivityUtil.finish(AddPostionPermissionsActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(AddPostionPermissionsActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static class ViewHolder {
        TextView tv_dept;
        TextView tv_name;
        CheckBox cb;
        TextView tv_pos;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back row is handled here; the right text uses the listener set in initView.
            case R.id.titlebar_left_ll:
                finish();
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
                break;
        }
    }

    /**
     * Shows the given list by reference. getItemId is the position, which is also the key into
     * state.
     */
    public class MyAdapter extends BaseAdapter {
        Context mContext;
        List<AddAdminiBean> data;

        MyAdapter(Context c, List<AddAdminiBean> data) {
            mContext = c;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            final AddAdminiBean item = (AddAdminiBean) getItem(i);
            final ViewHolder vh;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_add_pos_per, null);
                vh = new ViewHolder();
                vh.tv_dept = (TextView) view.findViewById(R.id.item_tv_dept);
                vh.tv_name = (TextView) view.findViewById(R.id.item_tv_name);
                vh.tv_pos = (TextView) view.findViewById(R.id.item_tv_pos);
                vh.cb = (CheckBox) view.findViewById(R.id.item_cb);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            if (i == 0) {
                view.setVisibility(View.VISIBLE);
            }
            // INVISIBLE hides the position label but keeps its space in the row layout.
            vh.tv_pos.setVisibility(View.INVISIBLE);
            vh.tv_name.setText(item.getName());
            vh.tv_dept.setText(item.getDepartmentame());

            // Unlike the admin screen, grouping here compares department names: for names X, X, Y
            // the header shows on rows 0 and 2 and is hidden on row 1.
            String currentDept = " ";

            if (!TextUtils.isEmpty(item.getDepartmentame()))
                currentDept = item.getDepartmentame();

            // show the department header only where the department changes
            if (i == 0)
                vh.tv_dept.setVisibility(View.VISIBLE);
            else {
                // When the previous row has no department name, this row's header visibility is
                // left as it was.
                if (!TextUtils.isEmpty(data.get(i - 1).getDepartmentame())) {
                    if (currentDept.equals(data.get(i - 1).getDepartmentame()))
                        vh.tv_dept.setVisibility(View.GONE);
                    else
                        vh.tv_dept.setVisibility(View.VISIBLE);
                }
            }
            // The check comes from state by position, so it stays with the row index rather than
            // with the user.
            vh.cb.setChecked(state.get(i) != null ? true : false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (vh.cb.isChecked()) {
                        vh.cb.setChecked(false);
                        // Unchecking drops the first occurrence of this user id from IDs and
                        // clears the position from state; checking adds both back.
                        IDs.remove(item.getUser_id());

                        state.remove(i);
                    } else {
                        vh.cb.setChecked(true);
                        state.put(i, true);
                        IDs.add(item.getUser_id());
                    }
                }
            });
            return view;
        }
    }

}
