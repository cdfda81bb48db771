/*
 * Form for publishing a company announcement. The person row opens SelectCompAnnounPersonActivity
 * with the current choice, and onActivityResult keeps the ids and names it returns. The submit
 * button trims the title and content, checks them in that order and posts them with the chosen ids
 * and the saved user and company ids. A success reply sets RESULT_OK and closes the form, and any
 * other outcome leaves the form filled in.
 */
package com.elvidor.hfhp.activity.work.comp_announcement;

import android.app.ProgressDialog;
import android.content.Intent;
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
 * 发布公告：标题、内容和可见人（在 SelectCompAnnounPersonActivity 中选择，不选为全员可见），发布成功后返回 RESULT_OK
 */
public class AddCompAnnounActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Links the person-picker launch in onClick to its result in onActivityResult.
     */
    private static final int REQUEST_PERSON = 100;
    private EditText mEt_title, mEt_content;
    private TextView mTv_person;
    /** 可见人的ID和名字，逗号分隔 */
    private String mIDs = "", mNames = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comp_announ);
        ((TextView) findViewById(R.id.titlebar_title)).setText("发布公告");
        mEt_title = (EditText) findViewById(R.id.et_title);
        mEt_content = (EditText) findViewById(R.id.et_content);
        mTv_person = (TextView) findViewById(R.id.tv_person);
        findViewById(R.id.titlebar_left_ll).setOnClickListener(this);
        findViewById(R.id.ll_person).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.ll_person:
                Intent intent = new Intent(this, SelectCompAnnounPersonActivity.class);
                // Passes the current picks so the picker can start from them.
                intent.putExtra("IDs", mIDs);
                intent.putExtra("names", mNames);
                startActivityForResult(intent, REQUEST_PERSON);
                break;
            case R.id.tv_submit:
                String title = mEt_title.getText().toString().trim();
                String content = mEt_content.getText().toString().trim();
                // The title is checked first, so with both fields empty only the title message
                // appears.
                if ("".equals(title)) {
                    toast("请输入公告标题");
                } else if ("".equals(content)) {
                    toast("请输入公告内容");
                } else {
                    submit(title, content);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the previous ids and names. On RESULT_OK the picker's data is
        // expected to be present.
        if (requestCode == REQUEST_PERSON && resultCode == RESULT_OK) {
            // The result's key holds the ids and val holds the names, both stored as returned.
            mIDs = data.getStringExtra("key");
            mNames = data.getStringExtra("val");
            mTv_person.setText(mNames);
        }
    }

    private void submit(String title, String content) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("title", title);
        params.put("content", content);
        // The ids go out exactly as the picker returned them, or at their initial value if it was
        // never used.
        params.put("user_ids", mIDs);
        // Shown until either callback dismisses it.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/admin-notice/add-notice", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(responseBody));
                    // Shows the server's message before the success check, for both outcomes.
                    JsonUtil.toastWrongMsg(AddCompAnnounActivity.this, json);
                    if (JsonUtil.isSuccess(json)) {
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
                // A network failure keeps the typed title and content.
                Toast.makeText(AddCompAnnounActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
