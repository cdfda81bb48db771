/*
 * Collects a new document's title, content, category and visibility, sends them to the server, and
 * closes on success. The category comes back from AddDocTypeActivity, started with tag "1" and
 * request code 200; onActivityResult stores its id and shows its name in tv_type. Visibility is
 * picked in a three-option dialog that sets quanxId to "1", "2" or "3" together with its label.
 * Tapping complete runs checkParam and, if it passes, editNewDocInfo, which rereads the text
 * fields and sends everything as query parameters. Cancel asks for confirmation before finishing.
 */
package com.elvidor.hfhp.activity.work.docment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class AddDocmentActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tv_title;
    private TextView tv_left_back;
    private TextView tv_right_complete;
    private TextView tv_type;
    private TextView tv_qx;
    private TextView tv_doc_name;
    private EditText et_doc_name;
    private EditText et_doc_content;
    private ImageView img_open;
    /**
     * Category id returned by AddDocTypeActivity; it stays empty until one is picked and is sent
     * as catalog_id.
     */
    private String typeId = "";
    private String name = "";
    /**
     * Visibility code sent as auth_type; initView sets it to "1" to match the default label, and
     * dialogXingz always changes the code and the label together.
     */
    private String quanxId = "";
    /**
     * title and content are reread from the fields just before sending, which replaces the values
     * initData read.
     */
    private String title;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_docment);
        initView();
        setListener();
    }

    private void setListener() {
        tv_left_back.setOnClickListener(this);
        tv_right_complete.setOnClickListener(this);
        tv_left_back.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_qx.setOnClickListener(this);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.create_doc);
        tv_left_back = (TextView) findViewById(R.id.titlebar_left_Txt);
        tv_left_back.setVisibility(View.VISIBLE);
        tv_left_back.setText(R.string.cancel);
        tv_right_complete = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right_complete.setVisibility(View.VISIBLE);
        tv_right_complete.setText(R.string.complete);
        et_doc_name = (EditText) findViewById(R.id.et_doc_name);
        et_doc_name.setVisibility(View.VISIBLE);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_qx = (TextView) findViewById(R.id.tv_quanxian);
        img_open = (ImageView) findViewById(R.id.img_open_type);
        et_doc_content = (EditText) findViewById(R.id.et_doc_content);
        // The label and the code are set together so an untouched form still sends a visibility
        // that matches what is shown.
        tv_qx.setText("自己可见");
        quanxId = "1";

        initData();

    }

    /**
     * 文档的标题和内容信息
     */
    private void initData() {
        // At creation the fields hold only what the layout provides; editNewDocInfo reads them
        // again before the request.
        title = et_doc_name.getText().toString().trim();
        content = et_doc_content.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel goes through a confirmation dialog rather than closing at once, so a single
            // tap does not drop typed text.
            case R.id.titlebar_left_Txt:
                dialog();
                break;
            case R.id.titlebar_right_Txt:
                if (checkParam()) {
                    editNewDocInfo();
                }
                break;
            case R.id.tv_type:
                Intent intent = new Intent();
                // Tag "1" identifies this screen as the caller to the picker; request code 200 is
                // what onActivityResult matches.
                intent.putExtra("tag", "1");
                intent.setClass(this, AddDocTypeActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_quanxian:
                dialogXingz();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker without choosing gives null data, so the stored type and label stay
        // as they were.
        if (requestCode == 200 && data != null) {
            // The picker's row tap always puts both extras, so getExtras is non-null whenever data
            // is.
            typeId = data.getExtras().getString("typeId");
            name = data.getExtras().getString("name");
            if (!"".equals(name) || name != null) {
                tv_type.setText(name);
            }
        }

    }

    private void editNewDocInfo() {
        // Reread here because initData ran when the form was still empty.
        title = et_doc_name.getText().toString().trim();
        content = et_doc_content.getText().toString().trim();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", SharedPrefUtil.getUserID());
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("auth_type", quanxId);
        params.put("title", title);
        params.put("catalog_id", typeId);
        params.put("content", content);
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        // Sent as a GET, so the title and content travel as query parameters; on success the
        // server's message is shown and the screen closes.
        client.get("http://app.docs.example/apis/user/add-document", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        dlg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    responseBody));
                            if (JsonUtil.isSuccess(jsonObject)) {
                                String msag = jsonObject.getString("message");
                                toast(msag);
                                ActivityUtil.finish(AddDocmentActivity.this);
                            } else {
                                JsonUtil.toastWrongMsg(AddDocmentActivity.this,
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
                            // A failure without a body throws here and is only printed, so the
                            // user sees no message in that case.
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

    /**
     * 检查标题、类别和内容是否为空
     */
    private boolean checkParam() {
        // Checks the title, then the category, then the content, and stops at the first empty one,
        // so each tap shows at most one toast.
        String doc_name = et_doc_name.getText().toString().trim();
        // The category check reads the label in tv_type, which onActivityResult fills after a
        // pick.
        String doc_type = tv_type.getText().toString().trim();
        String doc_content = et_doc_content.getText().toString().trim();
        if (TextUtils.isEmpty(doc_name)) {
            toast("文档标题为空");
            return false;
        }
        if (TextUtils.isEmpty(doc_type)) {
            toast("请选择文档类别");
            return false;
        }
        if (TextUtils.isEmpty(doc_content)) {
            toast("文档内容不能为空！");
            return false;
        }
        return true;
    }

    /**
     * 取消编辑
     */
    private void dialog() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_left = (Button) view.findViewById(R.id.tv_left);
        Button btn_right = (Button) view.findViewById(R.id.tv_right);
        // Reuses the delete dialog layout with a confirm-exit question; the right button finishes
        // the screen, and the left one only closes the dialog.
        tv_title.setText("确定退出编辑吗");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        btn_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                dialog.cancel();

            }
        });
    }

    private void dialogXingz() {
        // Reuses a three-row selection layout: each row writes its code into quanxId and its label
        // into tv_qx, then closes; for example, tapping the second row sets quanxId to "2".
        View view = View.inflate(this, R.layout.dialog_select_edu_dia, null);
        final TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
        final TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        final TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
        tv_01.setText("自己可见");
        tv_02.setText("部门可见");
        tv_03.setText("公司可见");
        final Dialog dialog = new Dialog(this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        tv_01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                quanxId = "1";
                tv_qx.setText(tv_01.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                quanxId = "2";
                tv_qx.setText(tv_02.getText().toString().trim());
                dialog.cancel();
            }
        });
        tv_03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                quanxId = "3";
                tv_qx.setText(tv_03.getText().toString().trim());
                dialog.cancel();
            }
        });
    }
}
