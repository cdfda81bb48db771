/*
 * Edits the money amount of one existing sales target. onCreate takes the target id from the "id"
 * intent extra. Tapping the title bar's right 完成 text calls load, which sends that id, the company
 * id from SharedPrefUtil and the typed amount to the modify-target endpoint as GET parameters. A
 * successful reply closes the screen, so the list underneath reloads in its onResume.
 */
package com.elvidor.hfhp.activity.work.sales_target;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class EditSalesTargertActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ly_goback;
    private TextView title;
    private TextView tv_right_txt;
    private EditText et_amount;
    /**
     * Starts empty, but onCreate replaces it with the "id" extra, which is null when the launching
     * intent carries none.
     */
    String id ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salestarget_amount);
        id = getIntent().getStringExtra("id");
        initView();

    }

    private void initView() {
        doTitle();
        et_amount = (EditText) findViewById(R.id.et_amount);
    }

    /**
     * Wires both title-bar ends to onClick, which tells them apart by view id; back just finishes
     * without saving.
     */
    private void doTitle() {
        ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ly_goback.setVisibility(View.VISIBLE);
        ly_goback.setOnClickListener(this);
        title = (TextView) findViewById(R.id.titlebar_title);
        title.setText("修改销售目标金额");
        tv_right_txt = (TextView) findViewById(R.id.titlebar_right_Txt);
        tv_right_txt.setVisibility(View.VISIBLE);
        tv_right_txt.setText("完成");
        tv_right_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_ll:
                finish();
                break;
            case R.id.titlebar_right_Txt:

                load();

                break;

        }

    }

    private void load() {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Read when 完成 is tapped, so whatever the field holds at that moment is sent, with
        // surrounding spaces trimmed.
        String amount = et_amount.getText().toString().trim();
        params.put("target_id",id);
        params.put("company_id", SharedPrefUtil.getCompID());
        params.put("target_money",amount);
        // Modal wait dialog; both callbacks dismiss it before anything else, whatever the outcome.
        final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.salesdemo.example/apis/crm/sale-target/modify-target", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                dlg.dismiss();
                try {
                    // The body is decoded with the platform default charset and JsonUtil.isSuccess
                    // decides the outcome; a parse error lands in the catch with only a stack
                    // trace and leaves the screen open.
                    JSONObject jsonObj = new JSONObject(new String(bytes));

                    if (JsonUtil.isSuccess(jsonObj)) {
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(EditSalesTargertActivity.this, jsonObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs for transport errors and non-2xx statuses; the screen stays open with the
            // entered amount, so the user can tap 完成 again.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlg.dismiss();
                Toast.makeText(EditSalesTargertActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });


    }
}
