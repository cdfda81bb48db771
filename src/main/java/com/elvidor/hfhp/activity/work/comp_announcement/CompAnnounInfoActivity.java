/*
 * Detail screen for one announcement, named by the "ID" extra. onCreate starts load, and also
 * loadPeople when the "flag" extra is "0". Both requests use params, so they send the same user,
 * company and notice ids, and they run independently, so their replies can arrive in either order.
 * load fills in the title, publisher name, time, content and the publisher's head picture.
 * loadPeople puts the announcement's visible people into a RecyclerView.
 */
package com.elvidor.hfhp.activity.work.comp_announcement;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.adapter.AnnounPeopleLookNumAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.AnnounPeopleLookNumBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;
import com.tarena.utils.ImageCircleView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 公告详情：公告（ID）的标题、发布人、时间和内容；自己发布的公告（flag 为 "0"）还列出可见人
 */
public class CompAnnounInfoActivity extends BaseActivity {
    /**
     * Read once in onCreate and sent as notice_id by both requests.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_announ_info);
        mId = getIntent().getStringExtra("ID");
        ((TextView) findViewById(R.id.titlebar_title)).setText("公告详情");
        findViewById(R.id.titlebar_left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        load();
        // Any other flag, or none, skips the people request, so rv_people never gets an adapter.
        if ("0".equals(getIntent().getStringExtra("flag"))) {
            loadPeople();
        }
    }

    /**
     * Builds fresh params on each call, so the two requests share no state.
     */
    private RequestParams params() {
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("notice_id", mId);
        return params;
    }

    private void load() {
        new AsyncHttpClient().get("http://app.example/apis/admin-notice/notice-detail", params(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        // getJSONObject throws when result is missing or not an object; the catch
                        // below then leaves every field as laid out.
                        JSONObject result = json.getJSONObject("result");
                        ((TextView) findViewById(R.id.tv_title)).setText(result.optString("title"));
                        ((TextView) findViewById(R.id.tv_name)).setText(result.optString("name"));
                        ((TextView) findViewById(R.id.tv_time)).setText(result.optString("created_at"));
                        ((TextView) findViewById(R.id.tv_content)).setText(result.optString("content"));
                        // head_pic is appended to the server base address, so it is a path
                        // relative to it.
                        Picasso.with(CompAnnounInfoActivity.this).load("http://app.example/" + result.optString("head_pic"))
                                .into((ImageCircleView) findViewById(R.id.img_head));
                    } else {
                        // On a non-success reply only the server's message shows.
                        JsonUtil.toastWrongMsg(CompAnnounInfoActivity.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure only toasts, and the screen keeps its empty layout.
                Toast.makeText(CompAnnounInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 可见人 */
    private void loadPeople() {
        new AsyncHttpClient().get("http://app.example/apis/admin-notice/notice-people", params(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(json)) {
                        // The layout manager and adapter are set only after a success reply.
                        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_people);
                        rv.setLayoutManager(new LinearLayoutManager(CompAnnounInfoActivity.this));
                        // The result array is parsed by fastjson straight into ResultBean items
                        // for the adapter.
                        rv.setAdapter(new AnnounPeopleLookNumAdapter(CompAnnounInfoActivity.this,
                                JSON.parseArray(json.getString("result"), AnnounPeopleLookNumBean.ResultBean.class)));
                    }
                } catch (Exception e) {
                    // A parse failure leaves rv_people without an adapter.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Shares the same failure toast as load, so two toasts can appear when both
                // requests fail.
                Toast.makeText(CompAnnounInfoActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
