/*
 * Builds a form for applying to move to another job. On start it fetches the current user's own
 * department and position and uses them to prefill the original fields. The user then picks a new
 * department, a new position within that department and an approval flow. Each picker is opened
 * for a result and is told apart by its request code. Every result is copied into paired name and
 * id fields and shown in its text view. Submitting checks each field for emptiness, then posts the
 * ids, the salary, the description and the chosen flow id.
 */
package com.elvidor.hfhp.activity.work.personnal_office;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.approval.personal.DepartmentListActivity;
import com.elvidor.hfhp.activity.work.approval.personal.PositionListActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新建岗位调整申请
 */
public class AddAdjustmentApplyNewActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ly_goback;
	private LinearLayout ll_approval_flow;//选择审批流程
	private TextView title;
	private TextView tv_right;
	private TextView warning;
	private TextView tv_old_depart,tv_old_pos;//原部门  原职位
	private TextView tv_new_depart,tv_new_pos;//新部门  新职位
	private EditText et_salary;//要求薪资
	private EditText et_reason;//申请描述
	private TextView tv_approval_flow;//选择审批流程
	/**
	 * Names feed the submit checks and the display, while ids are what gets posted. All of them
	 * start empty, so the checks in onClick fail until a value arrives.
	 */
	private String old_dept_name = "";//原部门--name
	private String old_pos_name = "";//原职位--name
	private String old_dept_id = "";//原部门--id
	private String old_pos_id = "";//原职位--id
	private String new_dept_name = "";//新部门--name
	private String new_pos_name = "";//新职位--name
	private String new_dept_id = "";//新部门--id
	private String new_pos_id = "";//新职位--id
	/**
	 * Set only by the approval-flow picker result and sent unchanged on submit. The submit check
	 * looks at the displayed flow name, not at this id.
	 */
	String node_name_id = "";//选择的审批流程的name_id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjustment_apply_new);
		
		// Views are bound before loadPersonInfo, so its asynchronous callback can write into
		// tv_old_depart and tv_old_pos.
		initView();
		
		//加载个人资料
		loadPersonInfo();
	}
	
	private void initView() {
		ly_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_approval_flow = (LinearLayout)findViewById(R.id.ll_approval_flow);
		ly_goback.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.titlebar_title);
		title.setText("新建岗位调整申请");
		
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("提交");
		
		warning = (TextView) findViewById(R.id.warning);
		
		tv_old_depart = (TextView)findViewById(R.id.tv_old_depart);
		tv_old_pos = (TextView)findViewById(R.id.tv_old_pos);
		tv_new_depart = (TextView)findViewById(R.id.tv_new_depart);
		tv_new_pos = (TextView)findViewById(R.id.tv_new_pos);
		tv_approval_flow = (TextView)findViewById(R.id.tv_approval_flow);
		et_salary = (EditText)findViewById(R.id.et_salary);
		// Limits the keyboard to digits, so the salary is entered without a decimal point or sign.
		et_salary.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_reason = (EditText)findViewById(R.id.et_reason);
		
		ly_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_old_depart.setOnClickListener(this);
		tv_old_pos.setOnClickListener(this);
		tv_new_depart.setOnClickListener(this);
		tv_new_pos.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is created up front and filled in by whichever picker branch runs; the other
		// branches ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll: 		
			dialog();//返回时的提示

			break;
		case R.id.titlebar_right_Txt: 		
			// Checks run in a fixed order and stop at the first empty value, so only one toast
			// shows per tap. The flow is checked by its displayed text, departments and positions
			// by their name fields, and no id is checked.
			if("".equals(tv_approval_flow.getText().toString().trim())){
				toast("请选择审批流程");
				return;
			}
			if("".equals(old_dept_name)){
				toast("请选择原部门");
				return;
			}
			if("".equals(old_pos_name)){
				toast("请选择原职位");
				return;
			}
			if("".equals(new_dept_name)){
				toast("请选择新部门");
				return;
			}
			if("".equals(new_pos_name)){
				toast("请选择新职位");
				return;
			}
			if("".equals(et_salary.getText().toString().trim())){
				toast("请输入要求薪资");
				return;
			}
			if("".equals(et_reason.getText().toString().trim())){
				toast("请输入申请内容");
				return;
			}				

			loadData();//提交数据
			
			break;
		case R.id.tv_new_depart: 			
			//查询部门列表--->新部门
			intent.setClass(AddAdjustmentApplyNewActivity.this, DepartmentListActivity.class);
			// Request code 402 sends the picked department back to the new-department case of
			// onActivityResult.
			startActivityForResult(intent, 402);
			
			break;
		case R.id.tv_new_pos: 
			//查询职位列表--->新职位
			if("".equals(new_dept_id)){
				toast("请选择新部门");
			}else{
				intent.putExtra("id", new_dept_id);
				intent.setClass(AddAdjustmentApplyNewActivity.this, PositionListActivity.class);
				startActivityForResult(intent, 403);
			}
			
			break;
		case R.id.ll_approval_flow:
			// Type "7" is passed to the flow picker, whose result comes back under request code
			// 405.
			intent.putExtra("type", "7");
			intent.setClass(AddAdjustmentApplyNewActivity.this, ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 405);
			
			break;
		default:
			break;
		}		
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves every field as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 400://查询部门列表--->原部门
			if(data != null){
				old_dept_name = data.getStringExtra("val");
				old_dept_id = data.getStringExtra("key");
				tv_old_depart.setText(old_dept_name);
			}			
			break;
		case 401://查询职位列表--->原职位
			if(data != null){
				old_pos_name = data.getStringExtra("val");
				old_pos_id = data.getStringExtra("key");
				tv_old_pos.setText(old_pos_name);
			}
			break;
		case 402://查询部门列表--->新部门
			if(data != null){
				new_dept_name = data.getStringExtra("val");
				new_dept_id = data.getStringExtra("key");
				tv_new_depart.setText(new_dept_name);
			}			
			break;
		case 403://查询职位列表--->新职位
			if(data != null){
				new_pos_name = data.getStringExtra("val");
				new_pos_id = data.getStringExtra("key");
				tv_new_pos.setText(new_pos_name);
			}
			break;
		case 405:// 选择审批流程
			if (data != null){
				// The flow result is read from the extras bundle under "node_name_id" and
				// "node_name". The department and position pickers use "key" and "val" instead.
				node_name_id = data.getExtras().getString("node_name_id");
				tv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载个人资料
	 */
	private void loadPersonInfo(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user and company ids come from shared preferences and pick whose profile is fetched.
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());

		// Both callbacks dismiss this progress dialog first, so it closes even when parsing the
		// body throws.
		final Dialog dlg = ProgressDialog.show(this, "", "请稍等");

		client.get("http://app.company.example/apis/common/get-my-info", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(
									responseBody));

							if (JsonUtil.isSuccess(obj)) {
								// getString throws if a key is absent, and the catch below then
								// skips the remaining fields. For example, a missing "jobname"
								// keeps the department just stored but sets no position.
								JSONObject jobject = obj.getJSONObject("result");
								old_dept_name =jobject.getString("departmentame");//部门name
								old_dept_id =jobject.getString("department");//部门ID
								// Text is only shown when the name is non-empty. An empty name
								// leaves the view's layout text in place, while the field still
								// holds the empty string and so blocks submission later.
								if(!"".equals(old_dept_name)&&old_dept_name!=null){
									tv_old_depart.setText(old_dept_name);
								}
								
								old_pos_name =jobject.getString("jobname");//职位name
								old_pos_id =jobject.getString("job");//职位ID
								if(!"".equals(old_pos_name)&&old_pos_name!=null){
									tv_old_pos.setText(old_pos_name );
								}
								
							} else {
								JsonUtil.toastWrongMsg(
										AddAdjustmentApplyNewActivity.this, obj);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// If the failure body is missing, is not JSON, or has no "message", the
						// exception is only logged and no toast appears.
						dlg.dismiss();
						try {
							JSONObject obj = new JSONObject(new String(
									responseBody));
							String msg = obj.getString("message");
							toast(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}	
	
	//退出前提示
		private void dialog() {	
			// Builds the exit confirmation from the shared delete-dialog layout. The local
			// tv_right shadows the title-bar field of the same name.
			View view = View.inflate(AddAdjustmentApplyNewActivity.this, R.layout.dialog_del, null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			Button tv_left = (Button) view.findViewById(R.id.tv_left);
			Button tv_right = (Button) view.findViewById(R.id.tv_right);
			tv_title.setText("确定退出编辑吗");
			final Dialog dialog = new Dialog(AddAdjustmentApplyNewActivity.this, R.style.friend_dialog);
			dialog.setContentView(view);
			dialog.show();
			
			tv_left.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
						dialog.cancel();
				}
			});	
			
			// Confirming finishes the activity and discards unsent input; the left button only
			// closes the dialog.
			tv_right.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					AddAdjustmentApplyNewActivity.this.finish();
					dialog.cancel();
				}
			});
		}	
	
	/**
	 * 新建岗位调整申请--->提交数据
	 */
	private void loadData(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		//个人资料
		params.put("department", old_dept_id);//个人资料--原部门(部门)
		params.put("position", old_pos_id);//个人资料--原职位(职位)
		//新部门
		params.put("apply_department", new_dept_id);//新部门(部门)
		//新职位
		params.put("apply_position", new_pos_id);//新职位(职位)
		//要求薪资
		params.put("request_salary", et_salary.getText().toString().trim());//要求薪资
		//申请描述
		params.put("description", et_reason.getText().toString().trim());//申请描述
		//选择的审批流程的name_id
		params.put("node_name_id", node_name_id);//选择的审批流程的name_id
		
		final Dialog dlg = ProgressDialog.show(this, "", "请稍等");

		// Sends the form parameters as a POST, and the JSON response is judged with the same
		// success test as the profile fetch.
		client.post("https://app.company.example/apis/move-job-apply/add-apply01", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				dlg.dismiss();
				try {
					JSONObject obj = new JSONObject(new String(responseBody));

					if (JsonUtil.isSuccess(obj)) {
						// A broadcast with action "approval" goes out before the screen finishes,
						// so receivers registered for that action learn that an application was
						// added.
						Intent intent = new Intent("approval");
						sendBroadcast(intent);
						AddAdjustmentApplyNewActivity.this.finish();
					} else {
						// When the server rejects the submission, the form stays open with its
						// values so the user can correct them and resend.
						JsonUtil.toastWrongMsg(AddAdjustmentApplyNewActivity.this, obj);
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
					JSONObject obj = new JSONObject(new String(responseBody));
					String msg = obj.getString("message");
					toast(msg);
				} catch (Exception e) {
					// Unlike the profile fetch, an unreadable failure body falls back to a generic
					// network-error toast. Every failure path here therefore shows the user a
					// message.
					e.printStackTrace();
					toast("提交失败，请检查网络");
				}
			}
		});
	}
}
