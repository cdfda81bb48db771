/*
 * Shows one document's details. onCreate reads the "id" and "flag" extras, and initView sets up
 * the title bar from the flag. Every onResume calls getDocDetail, which requests the detail
 * endpoint by id and company id and passes a successful reply to setData. setData fills the views
 * and keeps title, docType, content, category_id and auth_type in fields, which the edit click
 * later sends on to EditDocmentActivity; those fields stay null until a reply has been applied.
 */
package com.elvidor.hfhp.activity.work.docment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DocDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_right_edit, tv_docname, tv_doc_type, tv_doctime, tv_createman, tv_doc_content;
    private LinearLayout ly_left_back, ly_right_edit;
    private ImageView titlebar_right_Img, img_doc_icon;

    /**
     * id selects the document on every request; flag only decides the edit label's state in
     * initView.
     */
    private String id, flag = "", title;
    private String content, docType, category_id, auth_type;

    private Intent intent;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docdetail);
        mContext = this;
        intent = getIntent();
        id = intent.getStringExtra("id");
        flag = intent.getStringExtra("flag");
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the document every time the screen comes
        // back to the front, not just once.
        getDocDetail();
    }

    @SuppressLint("CutPasteId")
    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.doc_detail);

        ly_left_back = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_left_back.setVisibility(View.VISIBLE);

        titlebar_right_Img = (ImageView) findViewById(R.id.titlebar_right_Img);
        titlebar_right_Img.setVisibility(View.GONE);
        tv_right_edit = (TextView) findViewById(R.id.titlebar_right_Txt);
        // Flag "2" (one's own document) shows the edit label; flag "1" (a company document) gives
        // it its text but keeps it hidden. Any other flag, including null, keeps the layout's own
        // text and visibility.
        if ("2".equals(flag)) {
            tv_right_edit.setVisibility(View.VISIBLE);
            tv_right_edit.setText(R.string.edit);
        } else if ("1".equals(flag)) {
            tv_right_edit.setVisibility(View.GONE);
            tv_right_edit.setText(R.string.edit);
        }
        tv_docname = (TextView) findViewById(R.id.tv_docname);
        tv_doc_type = (TextView) findViewById(R.id.tv_doctype);
        tv_doctime = (TextView) findViewById(R.id.tv_doctime);
        tv_createman = (TextView) findViewById(R.id.tv_create_man);
        img_doc_icon = (ImageView) findViewById(R.id.img_icon);
        tv_doc_content = (TextView) findViewById(R.id.tv_content);
    }

    private void setListener() {
        ly_left_back.setOnClickListener(this);
        tv_right_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;

            case R.id.titlebar_right_Txt:
                // Hands the values kept by setData to the edit screen and then finishes this one,
                // so going back from the editor does not return here. If no reply has been applied
                // yet, these extras are null.
                Intent intent = new Intent();
                intent.putExtra("id", id);
                intent.putExtra("title", title);
                intent.putExtra("docType", docType);
                intent.putExtra("content", content);
                intent.putExtra("category_id", category_id);
                intent.putExtra("auth_type", auth_type);
                intent.setClass(mContext, EditDocmentActivity.class);
                startActivity(intent);
                ActivityUtil.finish(this);
                break;

            default:
                break;
        }
    }

    @SuppressLint("ShowToast")
    private void getDocDetail() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("company_id", SharedPrefUtil.getCompID());
        // The dialog is dismissed first thing in both callbacks, so it closes whatever the
        // outcome, even when parsing afterwards throws.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.docs-host.example/apis/user/detail-document", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    // Any exception from parsing or from setData is only printed, which leaves the
                    // views as they were.
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    if (JsonUtil.isSuccess(jsonObject)) {

                        setData(jsonObject);
                    } else {
                        JsonUtil.toastWrongMsg(mContext, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                try {
                    // A failure body is expected to be JSON with a "message" string. Anything
                    // else, an empty body included, throws here and is caught, so no toast
                    // appears.
                    JSONObject jsonObject1 = new JSONObject(new String(bytes));
                    String msg = jsonObject1.getString("message");
                    Toast.makeText(DocDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes the first element when "result" is an array, so that a one-object array in "result"
     * parses as that object. getString throws on a missing key, which stops the remaining
     * fields from being set.
     */
    private void setData(JSONObject jsonObject) throws Exception {
        // getString gives "result" as text whether it holds an object or an array, and the
        // tokenizer re-reads that text to tell which. For example, a result of [{"title":"A"}]
        // yields the object with title A, while an empty array throws in getJSONObject(0) and is
        // caught in onSuccess.
        Object result = new JSONTokener(jsonObject.getString("result")).nextValue();
        JSONObject jsonObject1 = result instanceof JSONArray
                ? ((JSONArray) result).getJSONObject(0) : (JSONObject) result;
        // Each isEmpty check leaves both the view's current text and the stored field untouched
        // when the server sends an empty string, so on a reload such a value keeps what the
        // earlier load set.
        if (!TextUtils.isEmpty(jsonObject1.getString("title"))) {
            tv_docname.setText(jsonObject1.getString("title"));
            title = jsonObject1.getString("title");
        }
        if (!TextUtils.isEmpty(jsonObject1.getString("created_at"))) {
            tv_doctime.setText(jsonObject1.getString("created_at"));
        }
        if (!TextUtils.isEmpty(jsonObject1.getString("category_name"))) {
            tv_doc_type.setText(jsonObject1.getString("category_name"));
            docType = jsonObject1.getString("category_name");
        }
        if (!TextUtils.isEmpty(jsonObject1.getString("username"))) {
            tv_createman.setText(jsonObject1.getString("username"));
        }
        if (!TextUtils.isEmpty(jsonObject1.getString("content"))) {
            ChangeHtmlToText(jsonObject1.getString("content"));
            content = jsonObject1.getString("content");
        }

        // Unlike the fields above, these two are stored even when empty and are never shown; they
        // only travel to the edit screen.
        category_id = jsonObject1.getString("category_id");
        auth_type = jsonObject1.getString("auth_type");

        if (!TextUtils.isEmpty(jsonObject1.getString("head_pic"))) {
            // head_pic is a path relative to the host, so it is appended to the base address;
            // Picasso then loads it into the icon asynchronously.
            Picasso.with(this).load("http://app.docs-host.example/" + jsonObject1
                    .getString("head_pic")).into(img_doc_icon);
        }

    }

    private void ChangeHtmlToText(String content) {
        // Html.fromHtml renders the markup as styled text, while setData keeps the raw markup in
        // content for editing.
        Spanned spanned = Html.fromHtml(content);
        tv_doc_content.setText(spanned);
    }

}
