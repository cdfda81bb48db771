/*
 * Edits an existing departure application. The launching Intent supplies the reason text, the
 * record id and the current approval flow id and name, which prefill the form. Tapping the flow
 * row opens the approval-flow chooser, and its result replaces node_name_id and the label. The
 * title-bar action checks that the flow label and reason are not empty, then posts the edit
 * through loadData and returns RESULT_OK to the caller on success. The title-bar back arrow asks
 * before closing.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdataDepartureApplyNewActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ly_goback;
	private TextView title;
	private TextView warning;
	
	private TextView tv_right;
	
	private LinearLayout ll_approval_flow;// 审批流程
    private TextView tv_approval_flow;// 审批流程
    private EditText et_reason;
    
    List<ApprovalPerBean> mList = new ArrayList<ApprovalPerBean>();
    String content = "";// 申请内容
    String item_id = "";// 记录标号
    /**
     * Flow id sent with the edit. It starts from the Intent and is replaced by chooser request
     * 400.
     */
    String node_name_id = "";
    String node_name = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_positive_apply_new);
		content = getIntent().getStringExtra("reason");
		item_id = getIntent().getStringExtra("item_id");
		node_name_id = getIntent().getStringExtra("node_name_id");
		node_name = getIntent().getStringExtra("node_name");
		initView();
	}
	
	private void initView(){
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ly_goback.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("编辑离职申请");
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
		warning =(TextView) findViewById(R.id.warning);
		
		ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
        tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
        et_reason = (EditText) findViewById(R.id.et_reason); 
        et_reason.setText(content);
        
        // The flow label is set only when the Intent carried a name. Otherwise it keeps the
        // layout's text, and the submit check rejects it if that text is empty.
        if(node_name != null){
        	tv_approval_flow.setText(node_name);
        }
		
		ly_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog();
			break;
		case R.id.titlebar_right_Txt:
			// The flow label is checked before the reason, so only one message shows per tap, and
			// loadData runs only when both have text.
			if("".equals(tv_approval_flow.getText().toString().trim())){
				toast("请选择审批流程");
			}else if("".equals(et_reason.getText().toString().trim())){
				toast("请输入申请内容");
			}else{
				loadData();
			}
			break;
		case R.id.ll_approval_flow:
			// 审批流程
            Intent intent = new Intent();
            // The chooser is opened with type "9" and answers through request code 400 in
            // onActivityResult.
            intent.putExtra("type", "9");
            intent.setClass(UpdataDepartureApplyNewActivity.this,
                    ChooseApprovalFlowActivity.class);
            startActivityForResult(intent, 400);
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with data updates the flow. A cancelled chooser leaves the previous id
        // and name in place.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
          
                // 审批流程
                case 400:
                    if (data != null) {
                        node_name_id = data.getExtras().getString("node_name_id");
                        tv_approval_flow.setText(data.getExtras().getString("node_name"));
                    }
                    break;

                default:
                    break;
            }
        }
    }
	
	private void dialog() {
		View layout = View.inflate(this, R.layout.dialog_del, null);
		
		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		Button tv_left = (Button) layout.findViewById(R.id.tv_left);
		Button tv_right = (Button) layout.findViewById(R.id.tv_right);
		tv_title.setText("确定退出编辑吗");
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
		
		dialog.setContentView(layout);
		dialog.show();
		
		tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirming finishes without setting a result, so the caller gets Android's
				// default cancelled result.
				finish();
				dialog.cancel();
			}
		});
	}
	
	private void loadData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		// The reason is sent trimmed as application_form and item_id as id. The user id comes from
		// SharedPrefUtil, not from the Intent.
		params.put("application_form", et_reason.getText().toString().trim());
		params.put("id", item_id);
		params.put("node_name_id", node_name_id);
		final ProgressDialog dlg = ProgressDialog.show(UpdataDepartureApplyNewActivity.this, "", "请稍等");
		client.post("https://app.portal.example/apis/leave-office-apply/edit-apply01", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(arg2));
					// Only a success result reports RESULT_OK and closes. Otherwise the server
					// message is shown and the form stays open for correction. Parse errors are
					// only logged.
					if(JsonUtil.isSuccess(obj)){
						setResult(RESULT_OK);
						finish();
					}else{
						JsonUtil.toastWrongMsg(UpdataDepartureApplyNewActivity.this, obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss();
				try {
					// The error body is read as JSON with a "message" field. A missing or non-JSON
					// body gives a plain failure toast.
					JSONObject obj = new JSONObject(new String(arg2));
					String message = obj.getString("message");
					toast(message);
				} catch (Exception e) {
					e.printStackTrace();
					toast("提交失败，请检查网络");
				}
			}
		});
	}
}
