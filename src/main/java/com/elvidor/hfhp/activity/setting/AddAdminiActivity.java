/*
 * Lets the user pick people from the company address list and submits them together as admins.
 * onCreate reads the already-chosen user ids and an optional title from the intent, builds the
 * views, wires the search box, and then fetches the list. The fetched entries are filtered against
 * those incoming ids, and the rest are shown through MyAdapter. Tapping a row toggles its checkbox
 * and adds or removes that user id in IDs. Tapping the title-bar right text joins IDs with commas
 * and posts them; on success the screen returns RESULT_OK and closes.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.ProgressDialog;
import android.content.Context;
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
import org.json.JSONObject;

public class AddAdminiActivity extends BaseActivity {

    private LinearLayout ll_goback;
    private EditText et;
    private ListView listView;
    private List<AddAdminiBean> mList = new ArrayList<AddAdminiBean>();
    private MyAdapter adapter;
    /**
     * Row positions marked checked by taps. The checkboxes are drawn from IDs, not from this map.
     */
    HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
    /**
     * User ids passed in under the "IDs" extra; load removes these users from the fetched list.
     */
    List<String> ids = new ArrayList<String>();
    /**
     * User ids picked on this screen, in tap order; this is the only source of what submit sends.
     */
    List<String> IDs = new ArrayList<String>();
    /**
     * Optional screen title from the intent; doTitle falls back to R.string.add_person when it is
     * empty or null.
     */
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_person);
        // The caller is expected to pass "IDs"; load calls ids.size() when filtering the fetched
        // list.
        ids = getIntent().getStringArrayListExtra("IDs");
        title = getIntent().getStringExtra("title");
        initData();
        initView();
        initEvent();
        load();
    }

    private void initView() {
        doTitle();
        et = (EditText) findViewById(R.id.et);
        listView = (ListView) findViewById(R.id.lv);

        findViewById(R.id.titlebar_right_Txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are joined in tap order with commas, e.g. ["3","8","12"] becomes "3,8,12".
                // An empty selection only shows a toast and sends nothing.
                if (IDs.size() > 0) {
                    String postions = IDs.get(0);
                    for (int i = 1; i < IDs.size(); i++) {
                        postions += "," + IDs.get(i);
                    }
                    submit(postions);
                } else {
                    toast("请添加人员");
                }
            }
        });
    }

    private void doTitle() {
        TextView tv_title = (TextView) findViewById(R.id.titlebar_title);
        if (TextUtils.isEmpty(title))
            tv_title.setText(R.string.add_person);
        else
            tv_title.setText(title);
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
                // Filtering always starts from the full mList, so deleting characters widens the
                // result again.
                String str = s.toString();
                if (str.length() != 0) {
                    String first = str.substring(0, 1);
                    str = str.replaceFirst(Pattern.quote(first), Matcher.quoteReplacement(first));
                }
                // the typed text is matched literally against the names
                Pattern p = Pattern.compile(Pattern.quote(str));
                List<AddAdminiBean> rusult = new ArrayList<AddAdminiBean>();

                for (int i = 0; i < mList.size(); i++) {
                    AddAdminiBean list = mList.get(i);
                    Matcher m = p.matcher(list.getName());
                    // find() on the quoted pattern is a case-sensitive substring test, e.g. "an"
                    // matches any name containing "an"; empty text matches every entry.
                    if (m.find())
                        rusult.add(list);

                    // The adapter is rebuilt inside the loop over the current result, so when
                    // mList is empty the list view keeps its previous adapter.
                    adapter = new MyAdapter(AddAdminiActivity.this, rusult);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String url = "http://app.sample-host.example/apis/address-book/address-list01";

        // The list is scoped to the signed-in user and company held in SharedPrefUtil.
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());

        // Both callbacks dismiss this dialog first, so it closes whether the request succeeds,
        // fails or returns unparsable data.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] httpBack) {
                dlg.dismiss();
                try {
                    JSONObject msg = new JSONObject(new String(httpBack));
                    // JsonUtil.isSuccess decides the outcome; otherwise JsonUtil.toastWrongMsg
                    // shows the server's message and the list stays empty.
                    if (JsonUtil.isSuccess(msg)) {
                        String all = msg.getString("result");
                        // The result string goes through JsonUtil.flatten before fastjson parses
                        // it into AddAdminiBean objects. The parsed list replaces mList, which is
                        // also the list the search box filters.
                        all = JsonUtil.flatten(all);
                        mList = JSON.parseArray(all, AddAdminiBean.class);

                        // drop the users that are already chosen
                        for (int k = 0; k < ids.size(); k++) {
                            for (int j = 0; j < mList.size(); j++) {
                                // Entries are matched on user id, and remove(Object) drops the
                                // matched entry so an already-chosen user is not offered again.
                                if (ids.get(k).equals(mList.get(j).getUser_id()))
                                    mList.remove(mList.get(j));
                            }

                        }


                        adapter = new MyAdapter(AddAdminiActivity.this, mList);
                        listView.setAdapter(adapter);
                    } else {
                        JsonUtil.toastWrongMsg(AddAdminiActivity.this, msg);
                    }
                } catch (Exception e) {
                    // A malformed response is only logged; the dialog is already gone and the list
                    // is left as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(AddAdminiActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Takes the comma-joined user ids and posts them as the single "userid" parameter; no user or
     * company id is sent with this request.
     */
    private void submit(String ids) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        String url = "http://app.sample-host.example/apis/common/assign-admin";

        params.put("userid", ids);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] httpBack) {
                dlg.dismiss();
                try {
                    JSONObject msg = new JSONObject(new String(httpBack));
                    // The server message is handed to JsonUtil.toastWrongMsg before the success
                    // check, whatever the outcome.
                    JsonUtil.toastWrongMsg(AddAdminiActivity.this, msg);
                    if (JsonUtil.isSuccess(msg)) {
                        // RESULT_OK is set only on success; on any other response the screen stays
                        // open and the selection in IDs is kept.
                        AddAdminiActivity.this.setResult(RESULT_OK);
                        ActivityUtil.finish(AddAdminiActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(AddAdminiActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                // Going back closes the screen with the finish_enter and finish_exit animations
                // instead of the default transition.
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
                break;
            case R.id.titlebar_right_Txt:
                // Same join-and-submit step as the listener set in initView, e.g. ["5","7"] is
                // sent as "5,7".
                if (IDs.size() > 0) {
                    String postions = IDs.get(0);
                    for (int i = 1; i < IDs.size(); i++) {
                        postions += "," + IDs.get(i);
                    }
                    submit(postions);
                } else {
                    toast("请添加人员");
                }
                break;
        }

    }

    private void initData() {

    }

    /**
     * Holds a row's child views; it is stored with setTag so a recycled row skips the findViewById
     * lookups.
     */
    private static class ViewHolder {
        TextView tv_dept;
        TextView tv_name;
        CheckBox cb;
        ImageView img;
        TextView tv_pos;
    }

    /**
     * Shows the list it is given by reference, without copying it, so the search result and the
     * full list each get their own adapter. getItemId returns the position.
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
                view = LayoutInflater.from(mContext).inflate(R.layout.item_add_admini, null);
                vh = new ViewHolder();
                vh.tv_dept = (TextView) view.findViewById(R.id.item_tv_dept);
                vh.tv_name = (TextView) view.findViewById(R.id.item_tv_name);
                vh.tv_pos = (TextView) view.findViewById(R.id.item_tv_pos);
                vh.img = (ImageView) view.findViewById(R.id.item_img);
                vh.cb = (CheckBox) view.findViewById(R.id.item_cb);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }

            if (i == 0) {
                view.setVisibility(View.VISIBLE);
            }

            // The head picture path is appended to the server base address. The Picasso request is
            // tagged with the user id, and its result is loaded into the row's image view.
            vh.img.setTag("http://app.sample-host.example/" + item.getHead_pic());
            if (vh.img.getTag().equals("http://app.sample-host.example/" + item.getHead_pic())) {
                Picasso.with(AddAdminiActivity.this)
                        .load(((String) vh.img.getTag()))
                        .tag(item.getUser_id())
                        .into(vh.img);
            }
            vh.tv_name.setText(item.getName());
            vh.tv_dept.setText(item.getDepartmentame());
            vh.tv_pos.setText("(" + item.getJobname() + ")");

            // Department comparison uses getDepartment, and a missing department becomes a single
            // space so equals has a non-null receiver.
            String currentDept = " ";

            if (!TextUtils.isEmpty(item.getDepartment()))
                currentDept = item.getDepartment();

            // show the department header only where the department changes
            if (i == 0)
                vh.tv_dept.setVisibility(View.VISIBLE);
            else {
                if (!TextUtils.isEmpty(data.get(i - 1).getDepartmentame())) {
                    if (currentDept.equals(data.get(i - 1).getDepartment()))
                        vh.tv_dept.setVisibility(View.GONE);
                    else
                        vh.tv_dept.setVisibility(View.VISIBLE);
                }
            }
            // The check state is derived from IDs by user id, so recycled rows and filtered lists
            // still show the right boxes.
            vh.cb.setChecked(IDs.contains(item.getUser_id()));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap toggles the box and keeps IDs in step; IDs.remove(Object) drops the
                    // first occurrence of this user id.
                    if (vh.cb.isChecked()) {
                        vh.cb.setChecked(false);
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
