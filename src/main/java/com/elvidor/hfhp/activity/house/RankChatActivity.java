/*
 * Shows a ranking list of sites that can be narrowed by site name and by a date range. onCreate
 * binds the views, gets the InputMethodManager, loads once and then sets up search. loadData sends
 * the user id, company id, trimmed search text and the start and end times as GET parameters. On
 * code "200" it rebuilds the list, toggles the empty view and lets a tap open
 * PersonnalRankActivity for that site. The keyboard search action, the clear button and the date
 * range returned by RankSelectActivity (request 100) all call loadData again. tvQh switches to
 * RankListActivity and closes this screen.
 */
package com.elvidor.hfhp.activity.house;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.adapter.RankChatAdapter;
import com.elvidor.hfhp.activity.base.BaseActivity;
import com.elvidor.hfhp.activity.entity.RanklistEntity;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.StringUtils;
import com.elvidor.hfhp.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 空间排行榜界面
 */

public class RankChatActivity extends BaseActivity{

    @Bind(R.id.rl_back)
    RelativeLayout rlBack;
    @Bind(R.id.query)
    AutoCompleteTextView query;
    @Bind(R.id.search_clear)
    ImageButton searchClear;
    @Bind(R.id.lv)
    ListView lv;
    @Bind(R.id.tv_qh)
    TextView tvQh;
    @Bind(R.id.ll_empty)
    LinearLayout llEmpty;
    @Bind(R.id.tv_serch)
    TextView tvSerch;

    /**
     * mdata is replaced on each successful load, and the tap handler reads it by position, so it
     * always indexes the list the current adapter shows.
     */
    private List<RanklistEntity.ResultBean> mdata;
    private RankChatAdapter adapter;
    /**
     * site_name is only set by the keyboard search action and used for its blank check; the
     * request itself reads the query text directly.
     */
    private String site_name = "";
    /**
     * The dates stay empty until RankSelectActivity returns. Once set, they persist through later
     * name searches and clears, so the date filter stays in force.
     */
    private String start_time = "";
    private String end_time = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rankchat_activity);

        ButterKnife.bind(this);
        // The manager is fetched before initserch installs listeners, because hideSoftKeyboard
        // relies on it.
        inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        // The first load runs before any input exists, so it sends an empty site_name and empty
        // start and end times.
        loadData();
        initserch();
    }

    private void initserch(){

        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while the field has text. Typing "a" shows it;
                // deleting back to empty hides it again.
                if (s.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which hides the button. The reload then
                // sends an empty site_name but keeps any chosen dates.
                query.getText().clear();
                hideSoftKeyboard();
                loadData();
            }
        });
        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (true); any other action returns false and is
                // handled as usual. A query of spaces trims to empty and fails notBlank, so
                // nothing reloads and the keyboard stays open.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    site_name = query.getText().toString().trim();
                    if(StringUtils.notBlank(site_name)){
                        loadData();
                        hideSoftKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private InputMethodManager inputMethodManager;
    private void hideSoftKeyboard() {
        // Nothing is done when the window's soft-input mode is SOFT_INPUT_STATE_HIDDEN. A focused
        // view is needed to supply the window token. HIDE_NOT_ALWAYS hides the keyboard only if
        // the user did not open it explicitly.
        if (RankChatActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (RankChatActivity.this.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(RankChatActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void loadData(){
        showWaitDialog("加载中...", true, null);

        // site_name comes from the live query text, so the clear path and any edit since the last
        // search are sent as typed, after trimming.
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("user_id", SharedPrefUtil.getUserID());
        mMap.put("company_id", SharedPrefUtil.getCompID());
        mMap.put("site_name", query.getText().toString().trim());
        mMap.put("start_time", start_time);
        mMap.put("end_time", end_time);

        OkHttpUtils.get()
                .params(mMap)
                .url("http://api.example/apis/room/build/site-rank")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showToast(context, "请检查网络", Toast.LENGTH_SHORT);
                dismissDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                dismissDialog();
                // Putting the constant first means a missing "code" compares false instead of
                // throwing. A non-200 reply leaves the previous list on screen.
                if ("200".equals(JSONObject.parseObject(response).getString("code"))) {
                    // A parse failure is caught and only logged, so the screen keeps whatever list
                    // and empty state it had.
                    try {
                        String result = JSONObject.parseObject(response).getString("result");
                        mdata = JSON.parseArray(result, RanklistEntity.ResultBean.class);
                        adapter = new RankChatAdapter(context,mdata);
                        lv.setAdapter(adapter);

                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                Intent intent = new Intent(context,PersonnalRankActivity.class);
                                intent.putExtra("site_id",mdata.get(position).getSite_id());
                                startActivity(intent);
                            }
                        });

                        // An empty result, such as a name that matches no site, shows llEmpty and
                        // hides the list; any rows reverse that.
                        if(mdata.size() == 0){
                            llEmpty.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                        }else{
                            llEmpty.setVisibility(View.GONE);
                            lv.setVisibility(View.VISIBLE);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }


    @OnClick({R.id.rl_back, R.id.tv_qh, R.id.tv_serch})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_qh:
                // Finishing after the start means going back from RankListActivity skips this
                // screen.
                startActivity(new Intent(context,RankListActivity.class));
                finish();
                break;
            case R.id.tv_serch:
                Intent intent = new Intent(context,RankSelectActivity.class);
                // Request code 100 is the one onActivityResult checks to pick up the chosen dates.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK is required, so cancelling RankSelectActivity keeps the current dates and
        // list.
        if (requestCode == 100 && resultCode == RESULT_OK && null != data) {

            // The new dates replace the old ones and are sent, together with the current query
            // text, by the reload that follows.
            start_time = data.getExtras().getString("start_time");
            end_time = data.getExtras().getString("end_time");
            loadData();

        }
    }

}
