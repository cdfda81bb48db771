/*
 * Lets a user join a company either by typing its ID or by opening the QR scanner. The userID and
 * userName received in the starting Intent are passed on to whichever screen opens next, and this
 * screen finishes after either forward move. onClick routes by view ID; nothing in this class
 * registers it as a listener.
 */
package com.elvidor.hfhp.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.QRCodeScanningActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;

/**
 * 申请加入团队
 *加入企业
 *
 */
public class JoinTeamActivity extends BaseActivity {

    private LinearLayout ll_goback;

    private Button btn_next;
    private Button btn_scanning_code;

    private EditText et;
    private TextView tv_title;
    private LinearLayout ll_right;
    private ImageView img_right;
    String  userID ="";
    String  userName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, replacing the empty-string
        // defaults.
        userID=getIntent().getStringExtra("userID");
        userName=getIntent().getStringExtra("userName");

        setContentView(R.layout.activity_join_team);
        initView();
    }

    private void initView() {
        doTitle();
        et = (EditText) findViewById(R.id.et);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_scanning_code = (Button) findViewById(R.id.btn_scanning_code);
    }

    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.join_team);
        // The title bar's left and right areas are made visible here; their IDs are the ones
        // onClick switches on.
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);

        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ll_right.setVisibility(View.VISIBLE);
        img_right = (ImageView) findViewById(R.id.titlebar_right_Img);
        img_right.setImageResource(R.drawable.go_qrcode);
    }

    public void onClick(View v) {

        // One Intent is shared by every branch; each branch fills in its own extras and target.
        Intent i = new Intent();
        int viewID = v.getId();
        switch (viewID) {
            case R.id.titlebar_left_ll:

                ActivityUtil.finish(this);

                break;
            case R.id.titlebar_right_ll:
                // Only userID is forwarded to the scanner, not userName.
                i.putExtra("userID", userID);
                i.setClass(JoinTeamActivity.this, QRCodeScanningActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.btn_next:
                // A blank or all-space ID does nothing and shows no message; the trimmed ID is
                // sent as compID.
                if (!"".equals(et.getText().toString().trim())){
                    i.putExtra("compID", et.getText().toString().trim());
                    i.putExtra("userID", userID);
                    i.putExtra("userName", userName);
                    i.setClass(JoinTeamActivity.this, SelectCompActivity.class);
                    startActivity(i);
                    // Finishing here means Back from the company screen skips this one.
                    finish();
                }
                break;

        }
    }



}
