/*
 * Builds and submits a new invoice application form. onCreate binds the views, wires the click
 * handlers and starts an asynchronous fetch of approver names for display. The invoice type comes
 * from a two-entry in-memory list shown in a dialog. The approval flow is picked in
 * ChooseApprovalFlowActivity and comes back through onActivityResult as node_name_id plus a
 * display name. Submitting checks the required fields in a fixed order and posts the form; on a
 * success response it broadcasts an "approval" action, sets RESULT_OK and finishes, while both
 * back paths go through a confirmation dialog.
 */
package com.elvidor.hfhp.activity.work.attendance_new.finance_approval;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.money_apply.SelectBankActivity;
import com.elvidor.hfhp.adapter.DialogSelectAdapter;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.MathUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Description：新建开票申请
 */
public class AddBillingApplyActivity03 extends BaseActivity implements View.OnClickListener{
	/**
	 * ll_goback and tv_right are assigned in doTitle, so initEvent must run after initView;
	 * otherwise setOnClickListener is called on null and throws NullPointerException.
	 */
	private LinearLayout ll_goback, ll_type, ll_approval_flow, ll_createBank;
	private TextView tv_title, tv_reportObject, tv_approval_flow, tv_type, tv_right;
	private EditText et_top, et_money, et_personNum, et_bankAddr, et_bankNum, et_compAddr, et_compPhone, et_note, et_createBank;
	/**
	 * typeID holds the key of the chosen invoice type ("1" or "2"), and submit rejects it while it
	 * is empty. node_name_id stays empty until the approval-flow picker returns.
	 */
	String typeID = "",node_name_id="";
	private ArrayList<JsonUtil.Item> list = new ArrayList<JsonUtil.Item>();
	/**
	 * key and val are parallel arrays. initView loops over key.length and reads val[i], so both
	 * arrays must keep the same length.
	 */
	String[] key = new String[] { "1", "2" };
	String[] val = new String[] { "增值税专用发票", "增值税普通发票" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_billing_apply03);
		
		// initView must come before initEvent because it creates the views that initEvent
		// registers listeners on.
		initView();
		initEvent();
		loadReceiverPerson();
	}

	private void initView() {
		doTitle();
		
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_createBank = (LinearLayout) findViewById(R.id.ll_createBank);
		ll_approval_flow = (LinearLayout) findViewById(R.id.ll_approval_flow);
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_approval_flow = (TextView) findViewById(R.id.tv_approval_flow);
		et_top = (EditText) findViewById(R.id.et_top);
		
		et_money = (EditText) findViewById(R.id.et_money);
		et_personNum = (EditText) findViewById(R.id.et_personNum);
		et_bankAddr = (EditText) findViewById(R.id.et_bankAddr);
		et_bankNum = (EditText) findViewById(R.id.et_bankNum);
		et_compAddr = (EditText) findViewById(R.id.et_compAddr);
		et_compPhone = (EditText) findViewById(R.id.et_compPhone);
		et_note = (EditText) findViewById(R.id.et_note);
		et_createBank = (EditText) findViewById(R.id.et_createBank);
		
		// Fills the list that dialogSelect shows. For example, i = 1 yields an item with key "2"
		// and the second label.
		for (int i = 0; i < key.length; i++) {
			JsonUtil.Item l = new JsonUtil.Item();
			l.key = key[i];
			l.val = val[i];
			list.add(l);
		}
	}

	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		
		ll_type.setOnClickListener(this);
		ll_createBank.setOnClickListener(this);
		ll_approval_flow.setOnClickListener(this);
	}

	private void doTitle() {
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建开票申请");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}
	
	//加载审批人
		private void loadReceiverPerson() {
			// 发送请求
			AsyncHttpClient client = new AsyncHttpClient();
			// A GET request with the stored user and company ids and type "1". The response
			// callback runs later, so the approver label is empty until it arrives.
			RequestParams params = new RequestParams();
			params.put("user_id", SharedPrefUtil.getUserID()); //获取用户唯一标识
			params.put("company_id", SharedPrefUtil.getCompID()); //获取公司唯一标识
			params.put("type", "1");
			
			client.get("http://app.company.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] body) {
					try {
						// The body is decoded with the platform default charset, and "result" is
						// read as a JSON array of ApprovalPerBean. Any parse error is caught and
						// only printed, so the label keeps its previous text.
						JSONObject json = new JSONObject(new String(body));
						//获取result
						String result = json.getString("result");
						//转换json对象
						List<ApprovalPerBean> mList = JSON.parseArray(result, ApprovalPerBean.class);
						//循环给审批人赋值(首位的审批人拼接在前面)
						if(mList.size()!=0) {
							// Joins the names with commas: [A, B, C] becomes "A,B,C" and a single
							// entry gives "A". An empty list leaves the label untouched.
							String approvalPersonResult = mList.get(0).getName();
							if(mList.size()>1) {
								for (int i = 1; i < mList.size(); i++) {
									approvalPersonResult += ","+mList.get(i).getName();
								}
							}
							tv_reportObject.setText(approvalPersonResult);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] body,
						Throwable arg3) {
					// Network failure only shows a toast, and the approver label stays as it was.
					toast("请检查网络");
				}
			});
		}

	/*
	 * 提交数据
	 */
	private void submit() throws Exception {
		String reportObject = tv_reportObject.getText().toString().trim();
    	String top = et_top.getText().toString().trim();
    	String money = et_money.getText().toString().trim();
    	String personNum = et_personNum.getText().toString().trim();
    	String bankAddr = et_bankAddr.getText().toString().trim();
    	String bankNum = et_bankNum.getText().toString().trim();
    	String compAddr = et_compAddr.getText().toString().trim();
    	String compPhone = et_compPhone.getText().toString().trim();   
    	String note = et_note.getText().toString().trim();
    	String bankName = et_createBank.getText().toString().trim();
    	// The checks run in this order: approval flow, title, amount, type, bank name, account
    	// number. The first empty one toasts and returns, so one tap shows at most one message.
    	// The flow check reads the displayed label, which only the request-400 result sets.
    	if (TextUtils.isEmpty(tv_approval_flow.getText().toString().trim())) {
			toast("请选择审批流程");
		return;
    	}
    	if (TextUtils.isEmpty(top)) {
			toast("请填写发票抬头");
			return;
		}
    	if (TextUtils.isEmpty(money)) {
			toast("请填写开票金额");
			return;
		}
    	if (TextUtils.isEmpty(typeID)) {
			toast("请选择发票类型");
			return;
		}
    	if (TextUtils.isEmpty(bankName)) {
			toast("请输入开户行");
			return;
		}
    	if (TextUtils.isEmpty(bankNum)) {
			toast("请填写银行账号");
			return;
		}
    	
    	// Tax number, bank address, company address, phone and remark are optional and are sent
    	// even when empty.
    	AsyncHttpClient client = new AsyncHttpClient();
    	RequestParams params = new RequestParams();
    	params.put("user_id", SharedPrefUtil.getUserID());
    	params.put("company_id", SharedPrefUtil.getCompID());
    	params.put("bill_header", top);
    	params.put("bill_money", money);
    	params.put("bill_type", typeID);
    	params.put("tax_number", personNum);
    	// bank_account receives the bank name typed into et_createBank, and bank_number receives
    	// the account number.
    	params.put("bank_account", bankName);
    	params.put("bank_address", bankAddr);
    	params.put("bank_number", bankNum);
    	params.put("company_address", compAddr);
    	params.put("company_mobile", compPhone);
    	params.put("remark", note);
    	params.put("node_name_id", node_name_id);

    	// The progress dialog stays up until a response arrives. Both callbacks dismiss it before
    	// doing anything else.
    	final ProgressDialog dlg = ProgressDialog.show(AddBillingApplyActivity03.this, "", "请稍等");
    	client.post("http://app.company.example/apis/bill/add-bill01", params, new AsyncHttpResponseHandler() {
    		@Override
    		public void onSuccess(int arg0, Header[] arg1, byte[] body) {
    			dlg.dismiss();
    			try {
    				JSONObject json = new JSONObject(new String(body));
    				// JsonUtil.toastWrongMsg gets the parsed response on every successful HTTP
    				// reply, before isSuccess decides whether the screen closes.
    				JsonUtil.toastWrongMsg(AddBillingApplyActivity03.this, json);
    				if(JsonUtil.isSuccess(json)){
                        // The "approval" broadcast goes out before setResult and finish, so
                        // registered receivers hear of the new application. The caller then
                        // receives RESULT_OK.
                        Intent intent =new Intent();
                        intent.setAction("approval");
                        sendBroadcast(intent);
    					setResult(RESULT_OK);
    					AddBillingApplyActivity03.this.finish();
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}

    		@Override
    		public void onFailure(int arg0, Header[] arg1, byte[] body, Throwable arg3) {
    			dlg.dismiss();
    			toast("请检查网络");
    		}
    	});
    }

	/**
	 * With type 1 the dialog shows determine_edit, and confirming finishes the activity. With type
	 * 2 it shows determine_delete, and confirming only closes the dialog. Other values keep the
	 * layout's default title, and confirming does nothing.
	 */
	private void dialog(int type) {
    	View view = View.inflate(this, R.layout.dialog_del, null);
    	TextView txt_title = (TextView) view.findViewById(R.id.tv_title);
    	Button cancel = (Button) view.findViewById(R.id.tv_left);
    	Button apply = (Button) view.findViewById(R.id.tv_right);
		if (1 == type) {
			txt_title.setText(R.string.determine_edit);
		} else if (2 == type) {
			txt_title.setText(R.string.determine_delete);
		}
    	
    	final Dialog dialog = new Dialog(this, R.style.friend_dialog);
    	dialog.setContentView(view);
    	dialog.show();
    	
    	cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
    	apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (1 == type) {
					AddBillingApplyActivity03.this.finish();
					dialog.cancel();
				} else if (2 == type) {
					dialog.cancel();
				}
			}
		});
    }
	
	/**
	 * Shows the type list in a dialog. Tapping a row stores its key in typeID, shows its label and
	 * closes the dialog.
	 */
	private void dialogSelect() {
		View view = View.inflate(this, R.layout.dialog_lv, null);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		
		final Dialog dialog = new Dialog(this, R.style.friend_dialog);
    	dialog.setContentView(view);
    	dialog.show();
    	
    	ViewGroup.LayoutParams lp = lv.getLayoutParams();
		// The list height is capped at nine 45dp rows only when there are more than nine items;
		// for example, 12 items give a height of dip2px(45) * 9. With the two built-in types no
		// cap applies.
		if (list.size() > 9) {
			lp.height = MathUtil.dip2px(AddBillingApplyActivity03.this, 45)*9;
			lv.setLayoutParams(lp);
		}
		DialogSelectAdapter adapter = new DialogSelectAdapter(list, this);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				typeID = list.get(position).key;
				tv_type.setText(list.get(position).val);
				dialog.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request 200 reads "key"/"val" into the type, and request 400 reads
		// node_name_id/node_name into the approval flow. Any other request code has no effect, and
		// null data is ignored.
		switch (requestCode) {
		case 200:
			if(data!=null){
			typeID = data.getExtras().getString("key");
			tv_type.setText(data.getExtras().getString("val"));
			}
			break;
			
		case 400:
			if(data!=null){
			 node_name_id = data.getExtras().getString("node_name_id");	
			 tv_approval_flow.setText(data.getExtras().getString("node_name"));
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is made per click. Only the branches that start another activity use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.titlebar_left_ll:
			dialog(1);
			break;
		case R.id.titlebar_right_Txt:
			// submit declares throws Exception, so anything it throws here is caught and only
			// printed.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.ll_createBank:
			intent.setClass(this, SelectBankActivity.class);
			startActivityForResult(intent, 201);
			break;
			
		case R.id.ll_type:
			dialogSelect();
			break;
			
			
		/**
		 * 选择审批流程
		 */
		case R.id.ll_approval_flow:
			// Passes type "1" to ChooseApprovalFlowActivity; the cash-advance form passes "2".
			intent.putExtra("type", "1");
			intent.setClass(this, ChooseApprovalFlowActivity.class);
			startActivityForResult(intent, 400);
			break;
		}
	}
	
	/**
	 * super is not called, so the back key never closes the screen directly. The activity closes
	 * only when the user confirms in dialog(1).
	 */
	@Override
	public void onBackPressed() {
		dialog(1);
	}
}
