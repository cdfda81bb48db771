/*
 * Lists the colleague circle's pending friend requests and sends approve or reject replies for
 * them. load fetches the requests once into mList, which GroupApproveNoticeAdapter renders from
 * the same list object. The adapter's listener calls reply with the agree or disagree endpoint and
 * the request's message id. reply only shows the server's message: mList is neither reloaded nor
 * changed afterwards.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.GroupApproveNoticeAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ColleagueGroupApproveBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 同事圈好友审批：列出加好友的申请，逐条同意或拒绝
 */
public class PersonApproveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared with the adapter by reference. load appends to it and then notifies the adapter.
     */
    private List<ColleagueGroupApproveBean> mList = new ArrayList<>();
    private GroupApproveNoticeAdapter mAdapter;
    /**
     * XListView is used here only through setAdapter and setVisibility.
     */
    private XListView lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_approve);
        ((TextView) findViewById(R.id.titlebar_title)).setText("好友审批");
        findViewById(R.id.titlebar_left_ll).setOnClickListener(this);
        lv = (XListView) findViewById(R.id.lv);
        mAdapter = new GroupApproveNoticeAdapter(this, mList);
        lv.setAdapter(mAdapter);
        // Both callbacks receive a group_id, but only message_id is sent to the server.
        mAdapter.setOnToMessageListener(new GroupApproveNoticeAdapter.OnAdminListener() {
            @Override
            public void toAgreeListener(String group_id, String message_id) {
                // Agree and reject differ only in the endpoint handed to reply.
                reply("http://app.example/apis/circle/agree-friend", message_id);
            }

            @Override
            public void toRejustListener(String group_id, String message_id) {
                reply("http://app.example/apis/circle/dis-agree-friend", message_id);
            }
        });
        // The only call to load, so mList is empty when the appended results arrive.
        load();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titlebar_left_ll) {
            finish();
        }
    }

    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        client.get("http://app.example/apis/circle/friend-message-list", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        // The result text is parsed by fastjson straight into beans and appended,
                        // not replacing earlier entries.
                        mList.addAll(JSON.parseArray(json.getString("result"), ColleagueGroupApproveBean.class));
                        mAdapter.notifyDataSetChanged();
                    }
                    // Runs whether or not the server reported success, so a failed reply with an
                    // empty list shows ll_noData.
                    lv.setVisibility(mList.size() != 0 ? View.VISIBLE : View.GONE);
                    findViewById(R.id.ll_noData).setVisibility(mList.size() != 0 ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(PersonApproveActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shared by approve and reject. The url chooses the action, and the request is a GET carrying
     * the user, company and message ids.
     */
    private void reply(String url, String message_id) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("message_id", message_id);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The outcome is only toasted. The row stays in the list whatever the server
                    // answers.
                    JsonUtil.toastWrongMsg(PersonApproveActivity.this, new JSONObject(new String(responseBody)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(PersonApproveActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
