/*
 * Sends a forward of one post to a group, with a line of text typed by the user. The post id and
 * group id are read from the intent in onCreate. The send button passes the edit text to forward,
 * which posts it with both ids and the saved user and company ids. A success reply sets RESULT_OK
 * and closes the screen. A failed request, a non-success reply or an unparsable reply leaves the
 * screen open so the text can be sent again.
 */
package com.elvidor.hfhp.activity.work.colleague_group;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 转发说说：写一句转发语，把说说（forward_s_id）转发到小组（group_id），成功后返回 RESULT_OK
 */
public class ForwardSendTalkActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEt_edit;
    private String mForward_s_id;
    private String mGroup_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_send_talk);
        // Both ids are read once here and sent exactly as received.
        mForward_s_id = getIntent().getStringExtra("forward_s_id");
        mGroup_id = getIntent().getStringExtra("group_id");
        ((TextView) findViewById(R.id.tv_title)).setText("转发");
        mEt_edit = (EditText) findViewById(R.id.et_edit);
        findViewById(R.id.ll_goback).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_goback:
                finish();
                break;
            case R.id.tv_send:
                // The text is passed untrimmed and is not checked, so an empty line is sent as it
                // is.
                forward(mEt_edit.getText().toString());
                break;
        }
    }

    private void forward(String content) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("group_id", mGroup_id);
        params.put("forward_s_id", mForward_s_id);
        // The typed text goes in the content field alongside the two ids.
        params.put("content", content);
        // Shown until either callback dismisses it.
        final Dialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://api.example/apis/circle/forward-shuo-shuo", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject all = new JSONObject(new String(responseBody));
                    // Shows the server's message before the success check, for both outcomes.
                    JsonUtil.toastWrongMsg(ForwardSendTalkActivity.this, all);
                    if (JsonUtil.isSuccess(all)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dlg.dismiss();
                // A network or HTTP failure keeps the screen and its text so the user can retry.
                Toast.makeText(ForwardSendTalkActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
