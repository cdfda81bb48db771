/*
 * Loads one reimbursement record, identified by the "cashID" extra, into an editable form and lets
 * the user save or delete it. onCreate binds the views and then starts two independent GET
 * requests: one fills the type, note, amount and up to three receipt thumbnails, and the other
 * fills the approver names as a comma-joined string. Tapping the type row opens
 * SelectReimburTypeActivity with request code 200. The result comes back through onActivityResult
 * and replaces typeID. The title-bar "完成" button validates the form and posts an edit, and the
 * delete button first asks for confirmation; each sets RESULT_OK and finishes only when the server
 * reports success.
 */
package com.elvidor.hfhp.activity.work.money_apply;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdataMoneyReimburActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_right, tv_reportObject, tv_type;
    private LinearLayout ll_goback, ll_type;
    private EditText et_money, et_note;
    private Button btn_del;
    private ImageView img_01, img_02, img_03;
    private RelativeLayout rl_01, rl_02, rl_03;

    /**
     * Stays null until a detail response has been applied by setData; only lengths 0 to 3 lead to
     * thumbnails being shown.
     */
    String[] photoStr;//财务数据中以#分隔的图片路径

    /**
     * Replaced from the intent in onCreate and sent unchanged with the detail, edit and delete
     * requests.
     */
    String cashID = "";
    /**
     * Starts empty, so submit refuses to send until either the detail response or the type picker
     * supplies an id.
     */
    String typeID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_reimbur);
        // Read before load() so that the detail request already carries the record id.
        cashID = getIntent().getStringExtra("cashID");
        // initView must run before initEvent, because doTitle (called from initView) assigns
        // ll_goback and tv_right, which initEvent registers listeners on.
        initView();
        initEvent();
        // The two requests run concurrently with no ordering between them; each callback touches
        // only its own views.
        load();
        loadReceiverPerson();//请求财务指派接收人
    }

    private void initView() {
        doTitle();
        tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
        tv_type = (TextView) findViewById(R.id.tv_type);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        et_money = (EditText) findViewById(R.id.et_money);
        et_note = (EditText) findViewById(R.id.et_note);
        btn_del = (Button) findViewById(R.id.btn_del);
        // The delete button is made visible here explicitly so it appears on this edit screen.
        btn_del.setVisibility(View.VISIBLE);

        rl_01 = (RelativeLayout) findViewById(R.id.rl_01);
        rl_02 = (RelativeLayout) findViewById(R.id.rl_02);
        rl_03 = (RelativeLayout) findViewById(R.id.rl_03);
        img_01 = (ImageView) findViewById(R.id.img_01);
        img_02 = (ImageView) findViewById(R.id.img_02);
        img_03 = (ImageView) findViewById(R.id.img_03);

    }

    private void initEvent() {
        ll_goback.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        btn_del.setOnClickListener(this);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText("编辑财务报销");
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right.setText("完成");
        tv_right.setVisibility(View.VISIBLE);
    }

    //加载数据
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("cash_id", cashID);
        // The blocking progress dialog is dismissed in both the success and the failure callback.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.backend.example/apis/cash/cash-detail", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    // A body that fails to parse is only logged, so the form stays empty without
                    // any message to the user.
                    JSONObject jo = new JSONObject(new String(responseBody));
                    if (JsonUtil.isSuccess(jo)) {
                        setData(jo);
                    } else {
                        JsonUtil.toastWrongMsg(UpdataMoneyReimburActivity.this, jo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    private void setData(JSONObject jo) throws Exception {
        // Re-parsing the string value of "result" gives a nested object whose fields fill the
        // form.
        JSONObject jo_result = new JSONObject(jo.getString("result"));
        // Keeping the server's type id lets the user save without reopening the picker.
        typeID = jo_result.getString("type");
        tv_type.setText(jo_result.getString("type_name"));
        et_note.setText(jo_result.getString("message"));
        et_money.setText(jo_result.getString("cash_money"));

        String cashImg = jo_result.getString("cash_img");
        // The empty check avoids "".split("#"), which yields one empty entry and would load the
        // bare host as an image; for example "a.jpg#b.jpg" gives two entries and takes the
        // two-image branch.
        photoStr = TextUtils.isEmpty(cashImg) ? new String[0] : cashImg.split("#");
        // Zero entries hide only the first slot; the second and third slots keep whatever
        // visibility the layout gives them.
        if (photoStr.length == 0) {
            rl_01.setVisibility(View.GONE);
            img_01.setVisibility(View.GONE);
        } else if (photoStr.length == 1) {
            rl_01.setVisibility(View.VISIBLE);
            img_01.setVisibility(View.VISIBLE);
            // Each stored path is appended to the server host and scaled to 70 by 70 pixels before
            // display.
            Picasso.with(this).load("http://app.backend.example/" + photoStr[0])
                    .resize(70, 70)
                    .into(img_01);
        } else if (photoStr.length == 2) {
            rl_01.setVisibility(View.VISIBLE);
            rl_02.setVisibility(View.VISIBLE);
            img_01.setVisibility(View.VISIBLE);
            img_02.setVisibility(View.VISIBLE);
            Picasso.with(this).load("http://app.backend.example/" + photoStr[0])
                    .resize(70, 70)
                    .into(img_01);
            Picasso.with(this).load("http://app.backend.example/" + photoStr[1])
                    .resize(70, 70)
                    .into(img_02);
        }
        // A separate if rather than an else-if, but the lengths are mutually exclusive, so at most
        // one branch runs.
        if (photoStr.length == 3) {
            rl_01.setVisibility(View.VISIBLE);
            rl_02.setVisibility(View.VISIBLE);
            rl_03.setVisibility(View.VISIBLE);
            img_01.setVisibility(View.VISIBLE);
            img_02.setVisibility(View.VISIBLE);
            img_03.setVisibility(View.VISIBLE);
            Picasso.with(this).load("http://app.backend.example/" + photoStr[0])
                    .resize(70, 70)
                    .into(img_01);
            Picasso.with(this).load("http://app.backend.example/" + photoStr[1])
                    .resize(70, 70)
                    .into(img_02);
            Picasso.with(this).load("http://app.backend.example/" + photoStr[2])
                    .resize(70, 70)
                    .into(img_03);
        }
    }

    //获取指派接收人
    private void loadReceiverPerson() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("type", "1");
        client.get("http://app.backend.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject jo = new JSONObject(new String(responseBody));
                    List<ApprovalPerBean> apprList = JSON.parseArray(jo.getString("result"), ApprovalPerBean.class);
                    // With no approvers a reminder view is shown and tv_reportObject stays empty,
                    // which later makes submit stop with the permission toast.
                    if (apprList.size() == 0) {
                        findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
                    } else {
                        // Names are joined with commas, so approvers A, B and C become "A,B,C".
                        String per = apprList.get(0).getName();
                        if (apprList.size() > 1) {
                            for (int i = 1; i < apprList.size(); i++) {
                                per += ("," + apprList.get(i).getName());
                            }
                        }
                        tv_reportObject.setText(per);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                toast("请检查网络");
            }
        });
    }

    //提交修改
    private void submit() throws Exception {
        // The approver text doubles as a permission check, so saving is blocked whenever the
        // approver request returned nobody or failed.
        String name = tv_reportObject.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        String note = et_note.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast("请管理员设置财务审批权限");
            return;
        }
        if (TextUtils.isEmpty(typeID)) {
            toast("请选择报销类型");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            toast("请填写报销金额");
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        // Only the amount, type and note are sent; the receipt images are shown for display and
        // are not part of the edit request.
        params.put("cash_id", cashID);
        params.put("cash_money", money);
        params.put("type", typeID);
        params.put("message", note);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.backend.example/apis/cash/edit-cash", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(UpdataMoneyReimburActivity.this, jo);
                    // RESULT_OK is returned only on server success; on any other reply the screen
                    // stays open so the user can correct and retry.
                    if (JsonUtil.isSuccess(jo)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    private void del() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("cash_id", cashID);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // Deletion is sent as a GET carrying the same user, company and record ids as the detail
        // request.
        client.get("http://app.backend.example/apis/cash/delete-cash", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dlg.dismiss();
                try {
                    JSONObject jo = new JSONObject(new String(responseBody));
                    JsonUtil.toastWrongMsg(UpdataMoneyReimburActivity.this, jo);
                    if (JsonUtil.isSuccess(jo)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dlg.dismiss();
                toast("请检查网络");
            }
        });
    }

    //dialog用来提示是否确定编辑 1 来确定编辑  2 来确定删除
    private void dialog(final int type) {
        // 加载dialog布局
        View view = View.inflate(this, R.layout.dialog_del, null);
        // Mode 1 asks whether to leave the editor and mode 2 asks whether to delete; any other
        // value keeps the layout's default title, and its confirm button then does nothing.
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button tv_left = (Button) view.findViewById(R.id.tv_left);
        Button tv_right = (Button) view.findViewById(R.id.tv_right);

        if (1 == type) {
            tv_title.setText(R.string.determine_edit);
        } else if (2 == type) {
            tv_title.setText(R.string.determine_delete);
        }

        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button only closes the dialog and leaves the form untouched.
                dialog.cancel();
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (1 == type) {
                    // Confirming mode 1 finishes without calling submit, so unsaved edits are
                    // discarded.
                    finish();
                    dialog.cancel();
                } else if (2 == type) {
                    // del() runs asynchronously, so this dialog closes at once and the request's
                    // own progress dialog covers the wait.
                    del();
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns without a RESULT_OK result, so typeID and the label keep
        // their previous values.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 200://报销类型
                if (data != null) {
                    // The type picker returns the type id under "key" and its display label under
                    // "val".
                    typeID = data.getExtras().getString("key");
                    tv_type.setText(data.getExtras().getString("val"));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The intent is created on every click but is used only by the type-row branch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                dialog(1);
                break;
            case R.id.ll_type:
                intent.setClass(this, SelectReimburTypeActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.btn_del:
                dialog(2);
                break;
            case R.id.titlebar_right_Txt:
                // submit declares Exception; anything it throws is only logged and the screen
                // remains open.
                try {
                    submit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key always goes through the leave
        // confirmation, and cancelling that dialog keeps the screen open.
        dialog(1);
    }
}
