/*
 * Loads the company contacts, flattens their per-department groups into one list and shows it
 * through ReceivedAdapter, whose filter narrows the rows as the search text changes. A tapped row
 * ends the screen with RESULT_OK and that contact's "name". The adapter field is null until the
 * load succeeds, and the text watcher and the row tap both go through it.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.ReceivedAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.beans.ContactEntity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 选择市场对接人：公司通讯录，可按姓名搜索，点选后返回姓名（name）
 */
public class ReceivedActivity extends BaseActivity {
    private ReceivedAdapter adapter;
    private ListView lv;
    private EditText query;
    private ImageButton clearSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received);
        ((TextView) findViewById(R.id.tv_title)).setText("市场对接人");
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The name is read from the adapter, so the position refers to the rows the
                // adapter shows now, filtered or not.
                intent.putExtra("name", adapter.getItem(position).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        query = (EditText) findViewById(R.id.query);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        query.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text typed before the load finishes is not applied. Filtering starts only with
                // the next text change after the adapter exists.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
                // The clear button shows only while the search box has text.
                clearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing fires onTextChanged, which resets the filter and hides the button.
                query.getText().clear();
            }
        });
        loadData();
    }

    private void loadData() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // This request is a POST with the saved user and company ids.
        OkHttpUtils.post().url("http://app.company.example/apis/address-book/address-list01")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request leaves the list empty and the adapter null, so typing only
                // toggles the clear button.
                dismissDialog();
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                // Any other code leaves the list empty after the dialog closes.
                if (JSONObject.parseObject(response).getString("code").equals("200")) {
                    // The result holds one array of contacts per department.
                    List<ContactEntity> list = new ArrayList<ContactEntity>();
                    JSONArray groups = JSONObject.parseObject(response).getJSONArray("result");
                    // Groups are appended in response order, so groups of 3 and 2 contacts give 5
                    // rows, with the first group's 3 coming first.
                    for (int i = 0; i < groups.size(); i++) {
                        list.addAll(groups.getJSONArray(i).toJavaList(ContactEntity.class));
                    }
                    adapter = new ReceivedAdapter(context, list);
                    lv.setAdapter(adapter);
                }
            }
        });
    }
}
