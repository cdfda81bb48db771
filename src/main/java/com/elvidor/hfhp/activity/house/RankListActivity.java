/*
 * Lists the staff ranking from the staff-rank request, sent with the saved user and company ids,
 * the trimmed search text and an optional date range. loadData runs on start, on the keyboard
 * search action, after the clear button, and when RankSelectActivity (request 100) returns a
 * range. Each success swaps in a new adapter and shows either the list or the empty view. A row
 * tap opens SalesDetailActivity for that row's sale_user_id, and tv_qh replaces this screen with
 * the store ranking.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.PersonnalRankAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.RanklistEntity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 个人排行榜：员工成交排行，可按姓名搜索、按时间段筛选；tv_qh 切换到门店排行（RankChatActivity）
 */
public class RankListActivity extends BaseActivity implements View.OnClickListener {
    private EditText query;
    private View searchClear;
    private ListView lv;
    private View llEmpty;
    /**
     * Holds the rows of the last successful load, read by position on tap. It is null until the
     * first load succeeds.
     */
    private List<RanklistEntity.ResultBean> mdata;
    /**
     * Empty until a range comes back from RankSelectActivity, and sent as empty strings before
     * that.
     */
    private String start_time = "";
    private String end_time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rankchat_activity);
        query = (EditText) findViewById(R.id.query);
        searchClear = findViewById(R.id.search_clear);
        lv = (ListView) findViewById(R.id.lv);
        llEmpty = findViewById(R.id.ll_empty);
        ((TextView) findViewById(R.id.tv_qh)).setText("门店排行");
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.tv_qh).setOnClickListener(this);
        findViewById(R.id.tv_serch).setOnClickListener(this);
        searchClear.setOnClickListener(this);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing only toggles the clear button; the list reloads on the search action.
                searchClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData();
                    return true;
                }
                return false;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SalesDetailActivity.class);
                intent.putExtra("sale_user_id", mdata.get(position).getSale_user_id());
                startActivity(intent);
            }
        });
        loadData();
    }

    private void loadData() {
        showWaitDialog("加载中...", true, null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Surrounding spaces are trimmed, so "  abc " is sent as "abc".
        params.put("name", query.getText().toString().trim());
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        OkHttpUtils.get()
                .params(params)
                .url("http://app.estate.example/apis/room/build/staff-rank")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                // Only code "200" updates the list. Comparing from the literal side means a
                // missing code leaves the screen as it was instead of throwing.
                if ("200".equals(JSONObject.parseObject(response).getString("code"))) {
                    // The new list replaces mdata before the adapter is set, so later taps index
                    // the rows now shown.
                    mdata = JSON.parseArray(JSONObject.parseObject(response).getString("result"), RanklistEntity.ResultBean.class);
                    lv.setAdapter(new PersonnalRankAdapter(context, mdata));
                    // An empty result shows ll_empty in place of the list, and a non-empty one
                    // does the reverse.
                    llEmpty.setVisibility(mdata.size() == 0 ? View.VISIBLE : View.GONE);
                    lv.setVisibility(mdata.size() == 0 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.search_clear:
                // Clearing the text also reloads, with an empty name and the current date range
                // kept.
                query.getText().clear();
                loadData();
                break;
            case R.id.tv_qh:
                startActivity(new Intent(context, RankChatActivity.class));
                // Finishing here lets the store ranking take this screen's place instead of
                // stacking above it.
                finish();
                break;
            case R.id.tv_serch:
                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(new Intent(context, RankSelectActivity.class), 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter screen or missing data leaves the previous range and list in place.
        if (requestCode == 100 && resultCode == RESULT_OK && null != data) {
            start_time = data.getStringExtra("start_time");
            end_time = data.getStringExtra("end_time");
            loadData();
        }
    }
}
