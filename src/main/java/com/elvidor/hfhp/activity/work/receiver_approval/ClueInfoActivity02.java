/*
 * Shows one lead's details for a leader's approval and lets the user pass it or send it back.
 * onCreate reads the itemID, clueID and userID intent extras, binds the views and listeners, then
 * load() fetches the detail by itemID and setData copies it into the text views. The pass and
 * dismiss buttons open a confirmation dialog with type "1" or "2". Confirming calls approval(),
 * which posts clueID with that status; on a successful reply the activity returns RESULT_OK to its
 * caller and closes.
 */
package com.elvidor.hfhp.activity.work.receiver_approval;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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

public class ClueInfoActivity02 extends BaseActivity implements
        View.OnClickListener {

    /**
     * Title bar text, assigned in doTitle() together with the back area.
     */
    private TextView tv_title;
    private TextView tv_name, tv_sex, tv_phone01, tv_phone02, tv_follow,
            tv_compName, tv_pos, tv_city, tv_addr, tv_qq, tv_wechat, tv_email,
            tv_source, tv_createPerson, tv_desc;
    private LinearLayout ll_goback;
    private Button btn_pass, btn_dismiss;
    /**
     * itemID keys the detail request in load(), and clueID is sent as leads_id in approval(). Both
     * are overwritten from the launching intent and become null if that extra is absent.
     */
    String itemID = "", clueID = "", userID = "";
    Boolean IsFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clue_info_new02);

        // The extras are read before load() runs because its request parameters are taken from
        // these fields.
        itemID = getIntent().getStringExtra("itemID");
        clueID = getIntent().getStringExtra("clueID");
        userID = getIntent().getStringExtra("userID");

        // The order matters: initEvent sets listeners on views that initView finds, and load()
        // goes last because its callback writes into those views.
        initView();
        initEvent();
        load();
    }

    private void initView() {
        // doTitle also assigns ll_goback, which initEvent needs to be non-null.
        doTitle();

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phone01 = (TextView) findViewById(R.id.tv_phone01);
        tv_phone02 = (TextView) findViewById(R.id.tv_phone02);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        tv_compName = (TextView) findViewById(R.id.tv_compName);
        tv_pos = (TextView) findViewById(R.id.tv_pos);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wechat = (TextView) findViewById(R.id.tv_wechat);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_source = (TextView) findViewById(R.id.tv_source);
        tv_createPerson = (TextView) findViewById(R.id.tv_createPerson);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        btn_pass = (Button) findViewById(R.id.btn_pass);
        btn_dismiss = (Button) findViewById(R.id.btn_dismiss);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("线索详情");

        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        btn_pass.setOnClickListener(this);
        btn_dismiss.setOnClickListener(this);
    }

    // ⑦ 领导审核线索详情 /apis/crm/leads/leader-approve-detail
    // params：id：clueID company_id
    private void load() {
        // Sent as a GET request, with itemID as id and the company id from shared preferences.
        final String url = "http://app.example/apis/crm/leads/leader-approve-detail";
        AsyncHttpClient client = new AsyncHttpClient();
        // Five seconds, in milliseconds; approval() sets no timeout, so the client default applies
        // there.
        client.setTimeout(5000);
        RequestParams params = new RequestParams();
        params.put("id", itemID);
        params.put("company_id", SharedPrefUtil.getCompID());

        // A progress dialog covers the screen until one of the two callbacks dismisses it first
        // thing.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                dlg.dismiss();
                try {
                    // If parsing fails or setData throws, the exception is only printed, and the
                    // views keep whatever text they already hold.
                    JSONObject object = new JSONObject(new String(body));
                    // JsonUtil.isSuccess decides whether the reply holds data; otherwise the
                    // server's message is shown through JsonUtil.toastWrongMsg.
                    if (JsonUtil.isSuccess(object)) {
                        setData(object);
                    } else {
                        JsonUtil.toastWrongMsg(ClueInfoActivity02.this,
                                object);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body,
                                  Throwable e) {
                // On a failed request the user only sees a network hint and the views keep their
                // layout text.
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    /**
     * "result" is read as a string and parsed again, so it must hold a JSON object. getString
     * throws on a missing key, which ends setData partway: fields already set stay, and the rest
     * keep their layout text. A field replaces the layout text only when its value is non-empty.
     */
    private void setData(JSONObject object) throws Exception {
        JSONObject result = new JSONObject(object.getString("result"));

        if (!TextUtils.isEmpty(result.getString("contacts_name"))) {
            tv_name.setText(result.getString("contacts_name"));
        }
        if (!TextUtils.isEmpty(result.getString("sex"))) {
            tv_sex.setText(result.getString("sex"));
        }
        if (!TextUtils.isEmpty(result.getString("mobile"))) {
            tv_phone01.setText(result.getString("mobile"));
        }
        if (!TextUtils.isEmpty(result.getString("mobile2"))) {
            tv_phone02.setText(result.getString("mobile2"));
        }
        if (!TextUtils.isEmpty(result.getString("frequency"))) {
            tv_follow.setText(result.getString("frequency"));
        }
        if (!TextUtils.isEmpty(result.getString("name"))) {
            tv_compName.setText(result.getString("name"));
        }

        if (!TextUtils.isEmpty(result.getString("position"))) {
            tv_pos.setText(result.getString("position"));
        }
        // For a JSON null, org.json's getString returns the text "null", so city_name is also
        // checked against that literal.
        if (!TextUtils.isEmpty(result.getString("city_name"))&&!"null".equals(result.getString("city_name"))) {
            tv_city.setText(result.getString("city_name"));
        }
        if (!TextUtils.isEmpty(result.getString("address"))) {
            tv_addr.setText(result.getString("address"));
        }
        if (!TextUtils.isEmpty(result.getString("qq"))) {
            tv_qq.setText(result.getString("qq"));
        }
        if (!TextUtils.isEmpty(result.getString("weixin"))) {
            tv_wechat.setText(result.getString("weixin"));
        }
        if (!TextUtils.isEmpty(result.getString("email"))) {
            tv_email.setText(result.getString("email"));
        }
        if (!TextUtils.isEmpty(result.getString("orign_name"))) {
            tv_source.setText(result.getString("orign_name"));
        }
        if (!TextUtils.isEmpty(result.getString("createUserName"))) {
            tv_createPerson.setText(result.getString("createUserName"));
        }
        if (!TextUtils.isEmpty(result.getString("description"))) {
            tv_desc.setText(result.getString("description"));
        }
    }

    // 通过、打回对话框
    private void dialogApproval(final String type) {
        // The layout is reused for the confirm dialog. Type "1" sets a pass question and "2" a
        // return question; any other value keeps the layout's own title.
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        Button tvLeft = (Button) view.findViewById(R.id.tv_left);
        Button tvRight = (Button) view.findViewById(R.id.tv_right);
        if ("1".equals(type)) {
            tvTitle.setText("确认通过吗");
        } else if ("2".equals(type)) {
            tvTitle.setText("确认打回吗");
        }
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        // The left button only closes the dialog, without sending any request.
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // approval() starts an asynchronous request and returns at once, so the dialog
                // closes while the progress dialog shows.
                approval(type);
                dialog.cancel();
            }
        });
    }

    // ⑧线索通过 /apis/crm/leads/approve-leads
    // params：user_id，company_id，leads_id，status 1：通过，2：打回
    private void approval(final String status) {
        String url = "http://app.example/apis/crm/leads/approve-leads";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The user id comes from shared preferences, not from the userID intent extra.
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // The lead is identified by clueID here, while the detail request used itemID.
        params.put("leads_id", clueID);
        // Per the comment above, "1" passes the lead and "2" sends it back.
        params.put("status", status);

        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                dlg.dismiss();
                try {
                    JSONObject object = new JSONObject(new String(body));
                    // toastWrongMsg runs whatever the outcome; only a success reply then closes
                    // the screen.
                    JsonUtil.toastWrongMsg(ClueInfoActivity02.this,
                            object);
                    if (JsonUtil.isSuccess(object)) {
                        // setResult comes before finishing so that the caller receives RESULT_OK
                        // when it regains control.
                        setResult(RESULT_OK);
                        ActivityUtil.finish(ClueInfoActivity02.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body,
                                  Throwable e) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back area finishes the activity, and the two buttons open the confirm dialog with
        // status "1" or "2".
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.btn_pass:
                dialogApproval("1");
                break;
            case R.id.btn_dismiss:
                dialogApproval("2");
                break;
        }
    }

}
