/*
 * Lets the user name a new document category and sends it with the company id to the server. The
 * complete button blocks an empty or blank name with a toast; otherwise addDoctype sends the
 * request under a progress dialog. On success the server's message is shown and the screen closes,
 * returning to the category list, whose onResume reloads the list.
 */
package com.elvidor.hfhp.activity.work.docment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddTypeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private LinearLayout ly_left_back;
    private EditText et_type_name;
    private Button btn_commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_type);

        initView();
        setListener();
    }

    private void initView() {

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.add_doc_type);
        ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_back.setVisibility(View.VISIBLE);
        et_type_name = (EditText) findViewById(R.id.et_doc_type);
        btn_commit = (Button) findViewById(R.id.btn_complete);
    }

    private void setListener() {
        ly_left_back.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                // Back closes the screen without sending anything.
                ActivityUtil.finish(this);
                break;
            case R.id.btn_complete:
                // The name is trimmed before the check, so a name of only spaces counts as empty;
                // addDoctype trims it again when it sends.
                if (TextUtils
                        .isEmpty(et_type_name.getText().toString().trim())) {
                    toast("文档种类不能为空");
                } else {
                    addDoctype();
                }
                break;
        }
    }

    private void addDoctype() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", SharedPrefUtil.getCompID());
        // Read from the field at send time, after the emptiness check in onClick has passed.
        params.put("name", et_type_name.getText().toString().trim());
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");

        // Sent as a GET with company_id and name as query parameters, under a progress dialog that
        // both callbacks dismiss.
        client.get("http://app.docs.example/apis/user/add-category", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            // Only a reply that JsonUtil.isSuccess accepts closes the screen;
                            // otherwise the form stays open so the name can be changed and sent
                            // again.
                            if (JsonUtil.isSuccess(jsonObject)) {
                                String msag = jsonObject.getString("message");
                                toast(msag);
                                ActivityUtil.finish(AddTypeActivity.this);
                            } else {
                                JsonUtil.toastWrongMsg(AddTypeActivity.this,
                                        jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        dlg.dismiss();
                        try {
                            // If the failure has no body, or a body without message, the exception
                            // is printed and no toast appears.
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            String msag = jsonObject.getString("message");
                            toast(msag);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
