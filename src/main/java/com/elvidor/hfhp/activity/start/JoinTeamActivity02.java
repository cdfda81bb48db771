/*
 * Lets a user find a team by its ID, typed in or scanned from a QR code, and then either continue
 * to a personal-details screen or apply to join from here. Intent extras pick the mode: flag
 * decides the button's label and action, and type decides whether the invite-code field shows and
 * whether the search icon follows the input. load() looks the team up by ID and stores its short
 * name in compName. dialog() asks for confirmation using that name, and submit() posts the join
 * request. The tag field records whether a lookup came from the search row ("2") or from the
 * button ("1"), which decides how load() shows its result.
 */
package com.elvidor.hfhp.activity.start;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.QRCodeScanningActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.ActivityUtil;
import com.elvidor.hfhp.util.JsonUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class JoinTeamActivity02 extends BaseActivity implements View.OnClickListener{
    private TextView tv_title;
    private LinearLayout ll_right, ll_goback,ll_search,ll;
    private EditText et,et_invite;
    Button btn ;
    /**
     * Both come from the launching intent. userID is sent with the join request and handed to the
     * QR scanner, while userName is only passed on to the waiting screen after a successful join.
     */
    String userID = "";
    String userName = "";
    /**
     * With flag "1" the button moves on to JoinTeamUserInfoActivity, and any other value applies
     * to join from this screen. With type "1" the invite-code field is shown, and with type "2"
     * the search icon follows the input.
     */
    String flag="";
    String type="";
    TextView tv_team_name;
    
    ImageView img_search;
    
    /**
     * Starts as "1" and is set to "2" once the search row is used, with nothing here setting it
     * back. load() shows the found name inline when it is "2" and opens the confirm dialog
     * otherwise.
     */
    String tag="1";//标记
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        userID = getIntent().getStringExtra("userID");
        userName = getIntent().getStringExtra("userName");
        flag = getIntent().getStringExtra("flag");
        setContentView(R.layout.activity_join_team03);
        // initView() reads type and flag, so the extras above must be read before it runs.
        initView();
        initEvent();
    }

    private void initView() {
        doTitle();
        et = (EditText) findViewById(R.id.et);
        et_invite = (EditText) findViewById(R.id.et_invite);
        // Only type "1" changes the invite field's visibility here; for any other type it keeps
        // whatever the layout gives it.
        if("1".equals(type)){
        	et_invite.setVisibility(View.VISIBLE);
        }
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll = (LinearLayout) findViewById(R.id.ll);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        img_search = (ImageView) findViewById(R.id.img_search);
        btn = (Button) findViewById(R.id.btn_ok);
        // Any flag other than "1" or "2" keeps the layout's button text, but it still takes the
        // apply branch in onClick.
        if("1".equals(flag)){
            btn.setText("下一步");
        }else if("2".equals(flag)){
            btn.setText("申请加入");
        }
        // The button is the only view given this activity as its click listener here.
        btn.setOnClickListener(this);
    }

    /**
     * 设置标题栏
     */
    private void doTitle() {
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.join_team);
        
        ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
        ll_goback.setVisibility(View.VISIBLE);
        ll_right = (LinearLayout) findViewById(R.id.titlebar_right_ll);
        ll_right.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        // Focus on et highlights its container ll rather than et itself, whereas the invite
        // field's own background is swapped.
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ll.setBackgroundResource(R.drawable.forget_pwd_et02);
                } else {
                    ll.setBackgroundResource(R.drawable.forget_pwd_et);
                }
            }
        };
        View.OnFocusChangeListener listener02 = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_invite.setBackgroundResource(R.drawable.forget_pwd_et02);
                } else {
                    et_invite.setBackgroundResource(R.drawable.forget_pwd_et);
                }
            }
        };
        et.setOnFocusChangeListener(listener);
        et_invite.setOnFocusChangeListener(listener02);
        et.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only type "2" switches the search icon between red and grey. For every type the
                // button background switches on the same test, so input made only of whitespace
                // counts as empty.
                if("2".equals(type)){
                    if(!TextUtils.isEmpty(et.getText().toString().trim())){
                        img_search.setImageResource(R.drawable.search_red);
                    }else{
                        img_search.setImageResource(R.drawable.seach_gary);
                    }
                }
                if(!TextUtils.isEmpty(et.getText().toString().trim())  ){
                    btn.setBackgroundResource(R.drawable.login_btn05);
                }else{
                    btn.setBackgroundResource(R.drawable.login_btn04);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }
    
    /**
     * Short team name from the last successful lookup. It is shown in the confirm dialog and
     * passed to the waiting screen, and stays empty until a lookup succeeds.
     */
    String compName = "";
    /**
     * Sends a GET for the team whose ID is in et and shows a progress dialog, which both callbacks
     * dismiss. On success it stores result.shot_name in compName and then, depending on tag,
     * either shows the name in tv_team_name or opens dialog(). A body that JsonUtil.isSuccess
     * rejects is handed to JsonUtil.toastWrongMsg, and a parse error is only printed.
     */
    private void load() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("id",et.getText().toString().trim());
        
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "请稍等");
        client.get("http://app.example/apis/user/search", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(response));
                    if (JsonUtil.isSuccess(json)) {
                        // getString returns the nested value's text whether it arrives as an
                        // object or as an encoded string, and that text is parsed again here.
                        JSONObject resultJson = new JSONObject(json.getString("result"));
                        if("2".equals(tag)){
                            compName = resultJson.getString("shot_name");
                            tv_team_name.setText(compName);
                            tv_team_name.setVisibility(View.VISIBLE);
                            findViewById(R.id.btn_ok).setBackgroundResource(R.drawable.mainactivity_02_btn_bg02);
                            ll.setBackgroundResource(R.drawable.forget_pwd_et02);
                            tv_team_name.setBackgroundResource(R.drawable.forget_pwd_et02);
                        }else{
                            compName = resultJson.getString("shot_name");
                            findViewById(R.id.btn_ok).setBackgroundResource(R.drawable.mainactivity_02_btn_bg02);
                            dialog();
                        }
                    } else {
                        JsonUtil.toastWrongMsg(JoinTeamActivity02.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
                progressDialog.dismiss();
                toast("请检查网络");
            }
        });
    }
    private void submit() {
        // load() only starts its request, so the join request below is built and sent straight
        // away rather than after the lookup finishes.
        if("1".equals(tag) && TextUtils.isEmpty(compName)){
            load();
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userid",userID);
        params.put("companyid",et.getText().toString().trim());
        // The reason is always sent empty. The invite code is sent whatever the field holds, even
        // when the field is hidden.
        params.put("reason","");
        params.put("invitecode",et_invite.getText().toString().trim());
        
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "请稍等");
        client.post("http://app.example/apis/common/join-team", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(new String(response));
                    if (JsonUtil.isSuccess(json)) {
                        // On success the response is also passed to toastWrongMsg. The waiting
                        // screen then opens with userName and compName, and finish() keeps Back
                        // from returning here.
                        JsonUtil.toastWrongMsg(JoinTeamActivity02.this, json);
                        Intent intent = new Intent();
                        intent.putExtra("name", userName);
                        intent.putExtra("compName", compName);
                        intent.setClass(JoinTeamActivity02.this, WaitJoinTeamActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        JsonUtil.toastWrongMsg(JoinTeamActivity02.this, json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
                progressDialog.dismiss();
                toast("请检查网络");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns here without touching the input.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 200 is the request code used when the scanner is started in onClick. Setting the
            // scanned compID into et fires the text watcher, and load() then runs with the current
            // tag.
            case 200:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    String compID = extras.getString("compID");
                    et.setText(compID);
                    load();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front and filled only by the branches that start another
        // screen.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left_ll:
                ActivityUtil.finish(this);
                break;
            case R.id.titlebar_right_ll:
                intent.putExtra("userID", userID);
                intent.setClass(JoinTeamActivity02.this, QRCodeScanningActivity.class);
                startActivityForResult(intent, 200);
                break;
            case R.id.btn_ok:
                // Goes on only when tv_team_name holds non-blank text, which load() sets after a
                // search. It forwards the typed ID and the shown name, then finishes this screen.
                if("1".equals(flag)){
                    if(!TextUtils.isEmpty(tv_team_name.getText().toString().trim())){
                        intent.putExtra("compID", et.getText().toString().trim());
                        intent.putExtra("compName", tv_team_name.getText().toString().trim());
                        intent.setClass(JoinTeamActivity02.this, JoinTeamUserInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }else{//申请
                    // Before any search, a tap runs a lookup and load() opens the dialog itself.
                    // After a search, the dialog opens directly, but only if a name is shown.
                    if("1".equals(tag)){
                        load();
                    }else{
                        if(!TextUtils.isEmpty(tv_team_name.getText().toString().trim())){
                            dialog();//申请
                        }
                    }
                }
                break;
            case R.id.ll_search:
                // Blank input is ignored. The old name is cleared before the new lookup so that a
                // failed search leaves no earlier name behind, and tag switches to "2".
                if(!"".equals(et.getText().toString().trim())){
                    tv_team_name.setText("");
                    tag="2";
                    load();
                }
                break;
        }
    }
    /**
     * Builds a confirmation dialog from the dialog_del layout, titled with compName. Cancel only
     * closes it, while confirm starts submit() and then closes it. Each call inflates a new view
     * and creates a new Dialog.
     */
    private void dialog() {
        View view = View.inflate(this, R.layout.dialog_del, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_cancel = (Button) view.findViewById(R.id.tv_left);
        Button btn_confirm = (Button) view.findViewById(R.id.tv_right);
        tv_title.setText("是否确认加入" + compName + "?");
        
        final Dialog dialog = new Dialog(JoinTeamActivity02.this, R.style.friend_dialog);
        dialog.setContentView(view);
        dialog.show();
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
                dialog.cancel();
            }
        });
    }
}
