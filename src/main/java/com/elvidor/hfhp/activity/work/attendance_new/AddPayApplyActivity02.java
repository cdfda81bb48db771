/*
 * Builds a form for creating a payment request and sends it to the server. On start it fetches the
 * list of approvers and shows their names; the user then picks a fund type, payment method and
 * bank on separate screens, picks a date in a dialog, and fills in the amount, payee, account and
 * note. The IDs chosen on the picker screens come back through onActivityResult and are kept in
 * string fields until submit reads them. Submit checks the required fields, posts the request, and
 * on success sends an "approval" broadcast and closes the screen.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.money_apply.SelectBankActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectPayApplyTypeActivity;
import com.elvidor.hfhp.activity.work.money_apply.SelectPayTypeActivity;
import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.beans.ApprovalPerBean;
import com.elvidor.hfhp.util.JsonUtil;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONObject;

public class AddPayApplyActivity02 extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_goback ,ll_type , ll_payType , ll_createBank, ll_date;
	private TextView tv_title ;
	private TextView tv_right ;
	private EditText et_money, et_receiverPerson , et_bankNum , et_note , et_createBank;
	private TextView tv_reportObject , tv_type , tv_payType , tv_date;
	
	/**
	 * These start as empty strings so that submit's TextUtils.isEmpty checks treat a category or
	 * payment method that was never picked as missing. Each one is overwritten by the matching
	 * picker result.
	 */
	String typeID = "" , typePayID = "" , bankID = "";
	/**
	 * Shared by every date pick, so it keeps the last chosen day. The month it holds is 0-based,
	 * as Calendar requires.
	 */
	protected Calendar dateCalendar = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pay_apply02);
		// initView must run before initEvent, because initEvent attaches listeners to the views
		// that initView and doTitle look up. loadReceiverPerson writes into tv_reportObject, so it
		// has to come after both.
		initView();
		initEvent();
		loadReceiverPerson();
	}

	private void initView() {
		
		doTitle();
		
		ll_type = (LinearLayout) findViewById(R.id.ll_type);
		ll_payType = (LinearLayout) findViewById(R.id.ll_payType);
		ll_createBank = (LinearLayout) findViewById(R.id.ll_createBank);
		ll_date = (LinearLayout) findViewById(R.id.ll_date);
		
		tv_reportObject = (TextView) findViewById(R.id.tv_reportObject);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_payType = (TextView) findViewById(R.id.tv_payType);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_date = (TextView) findViewById(R.id.tv_date);
		
		et_money = (EditText) findViewById(R.id.et_money);
		et_receiverPerson = (EditText) findViewById(R.id.et_receiverPerson);
		et_bankNum = (EditText) findViewById(R.id.et_bankNum);
		et_note = (EditText) findViewById(R.id.et_note);
		et_createBank = (EditText) findViewById(R.id.et_createBank);
	}
	private void initEvent() {
		ll_goback.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		ll_type.setOnClickListener(this);
		ll_payType.setOnClickListener(this);
		ll_createBank.setOnClickListener(this);
		ll_date.setOnClickListener(this);
	}
	private void doTitle() { // 标题头
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("新建付款申请");
		
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		
		tv_right = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_right.setText("提交");
		tv_right.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Asks for the approvers of request type 1 for the stored user and company. Their names fill
	 * the report-object label, which submit requires to be non-empty.
	 */
	private void loadReceiverPerson(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID());
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("type", "1");
		client.get("http://api.office.example/apis/examine/examine-users", params, new AsyncHttpResponseHandler() {
			
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				List<ApprovalPerBean> list ;
				try {
					JSONObject res = new JSONObject(new String(arg2));
					// The response's "result" field is read as a JSON array of ApprovalPerBean. A
					// parse failure lands in the catch and leaves the label unchanged.
					list = JSON.parseArray(res.getString("result") , ApprovalPerBean.class);
					
					// With no approvers, a reminder view is shown instead, and the empty label
					// will later stop submit.
					if(list.size() == 0){
						findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
					}else{
						String name = list.get(0).getName();
	               		// Joins the names with commas, so approvers A, B and C show as "A,B,C".
	               		if(list.size() > 1){
	               			for (int j = 1; j < list.size(); j++) {
	               				name += "," + list.get(j).getName();
							}
	               			
	               		}
	               		tv_reportObject.setText(name);
					}
					
				} catch (Exception e) {
					e.printStackTrace() ;
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				toast("请检查网络");
			}
		});
	}

	   /**
	    * Opens a date picker that starts on the date already shown in tv_date, or on today if none
	    * is set.
	    */
	   private void showDate() {   
           // 获取界面上选择的年月日并显示到界面上   
           Calendar calendar = Calendar.getInstance();   
           String d = tv_date.getText().toString().trim() ;
           int len = d.length();
           int year = 0 , month = 0 , day = 0 ;
           // Only text longer than four characters is split on "-" into year, month and day.
           // Shorter text leaves all three at 0, and today's values are used.
           if(len > 4){
	           year = Integer.parseInt(d.split("-")[0]);
	           month = Integer.parseInt(d.split("-")[1]);
	           day = Integer.parseInt(d.split("-")[2]);
           }
           DatePickerDialog dateDialog = new DatePickerDialog(this,   
                       new DatePickerDialog.OnDateSetListener() {   
                   @Override   
                   public void onDateSet(DatePicker view, int y, int m, int d) {   
                       dateCalendar.set(Calendar.YEAR, y);   
                       // The picker passes a 0-based month and stores it into Calendar unchanged.
                       // The "yyyy-MM-dd" format prints month index 2 as "03".
                       dateCalendar.set(Calendar.MONTH, m);   
                       dateCalendar.set(Calendar.DAY_OF_MONTH, d);  
                       SimpleDateFormat dateFormat = new SimpleDateFormat(   
                              "yyyy-MM-dd", Locale.US); 
                       String str_date = dateFormat.format(dateCalendar.getTime());   
                       tv_date.setText(str_date);   
                   }   
               }, year == 0 ? calendar.get(Calendar.YEAR) : year, month == 0 ? calendar   
                      .get(Calendar.MONTH) : month - 1, day == 0 ? calendar   
                      .get(Calendar.DAY_OF_MONTH) : day);   
           dateDialog.show();   
       }  
	
	
	private void submit() throws Exception{
		
		String reportObj = tv_reportObject.getText().toString().trim() ;
		String money = et_money.getText().toString().trim() ;
		String receiverPerson = et_receiverPerson.getText().toString().trim() ;
		String banKNum = et_bankNum.getText().toString().trim() ;
		String date = tv_date.getText().toString().trim() ;
		String note = et_note.getText().toString().trim() ;
		String createBank = et_createBank.getText().toString().trim() ;
		
		// The checks run in this order and stop at the first failure: approvers, fund type,
		// amount, payment method, payee. Bank, account, date and note are optional and may be sent
		// empty.
		if(TextUtils.isEmpty(reportObj)){
			toast("请管理员设置财务审批权限") ;
			return ;
		}
		if(TextUtils.isEmpty(typeID)){
			toast("请选择款项类别") ;
			return ;
		}
		if(TextUtils.isEmpty(money)){
			toast("请填写支付金额") ;
			return ;
		}
		if(TextUtils.isEmpty(typePayID)){
			toast("请选择付款方式") ;
			return ;
		}
		if(TextUtils.isEmpty(receiverPerson)){
			toast("请填写收款方") ;
			return ;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID() );
		params.put("company_id", SharedPrefUtil.getCompID());
		params.put("fund_type", typeID); //款项id
		params.put("pay_amount", money);//支付金额
		params.put("pay_type", typePayID);
		params.put("receive_side", receiverPerson); //收款人
		params.put("opening_bank", createBank);  //开户行
		params.put("bank_account", banKNum); //银行账号
		params.put("pay_date", date);  //付款日期
		params.put("description", note);
		// The progress dialog is dismissed in both the success and failure callbacks so it never
		// stays on screen.
		final ProgressDialog dlg = ProgressDialog.show(this, "", "请稍等");
		client.post("http://api.office.example/apis/pay-apply/add-apply", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						dlg.dismiss();
						JSONObject result;
						try {
							// 解析JSON数据
							result = new JSONObject(new String(responseBody));
							// The parsed result is passed to JsonUtil.toastWrongMsg before the
							// success check. The broadcast, RESULT_OK and finish happen only when
							// JsonUtil.isSuccess accepts it.
							JsonUtil.toastWrongMsg(AddPayApplyActivity02.this, result);
							if(JsonUtil.isSuccess(result)) {
				            	
				            	// Sends the "approval" broadcast so any receiver registered for
				            	// that action learns that a new request exists.
				            	Intent localIntent = new Intent("approval");
				            	sendBroadcast(localIntent);
								
	                            setResult(RESULT_OK);
	                            finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dlg.dismiss();
						toast("请检查网络");
					}
				});
	}
	/**
	 * Shows a two-button confirmation dialog. With type 1 the confirm button closes this screen,
	 * and with type 2 it only closes the dialog. Cancel just closes the dialog in both cases.
	 */
	private void dialog(final int type) {
	       View view = View.inflate(this, R.layout.dialog_del, null);
	       final TextView title =(TextView) view.findViewById(R.id.tv_title);
	       final Button cancel=(Button) view.findViewById(R.id.tv_left);
	       Button ok=(Button) view.findViewById(R.id.tv_right);
	       
	       if(1 == type)title.setText(R.string.determine_edit);
	       else if(2 == type)title.setText(R.string.determine_delete);
			
		   final Dialog dialog = new Dialog(this, R.style.friend_dialog);
	       dialog.setContentView(view);
	       dialog.show();
	       
	       cancel.setOnClickListener(new View.OnClickListener() { 
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
	       ok.setOnClickListener(new View.OnClickListener() { 
				
				@Override
				public void onClick(View v) {
					if(1 == type) { //提醒是否确定编辑该页
						finish();
						dialog.cancel(); 
					}else if(2 == type){ //提醒是否确定删除
						dialog.cancel();
					}
				}
			});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results count only when they return RESULT_OK. A null intent is ignored, and the
		// current selection is kept.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
	        
			// Request codes 200, 201 and 202 match the fund-type, payment-method and bank screens
			// started in onClick. Each screen returns its ID in the "key" extra and its label in
			// the "val" extra.
			case 200:
				if(data != null){
					typeID = data.getExtras().getString("key");
					tv_type.setText(data.getExtras().getString("val"));
				}
				break;
			case 201:
				if(data != null){
					typePayID = data.getExtras().getString("key");
					tv_payType.setText(data.getExtras().getString("val"));
				}
				break;
			case 202:
				if(data != null){
					bankID = data.getExtras().getString("key");
					// A picked bank name is written into the editable bank field, so the user can
					// still change it by hand.
					et_createBank.setText(data.getExtras().getString("val"));
				}
				break;
			default:
				break;
			}
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(); 
		switch (v.getId()) {
		case R.id.titlebar_right_Txt:
			// submit is declared to throw, so any exception is caught here and printed rather than
			// passed up to the click handler.
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.titlebar_left_ll:
			// Leaving the screen from the title bar asks for confirmation first, so the entered
			// data isn't lost by accident.
			dialog(1);
			break;
		case R.id.ll_type:
			intent.setClass(this, SelectPayApplyTypeActivity.class) ;
			startActivityForResult(intent, 200);
			break;
		case R.id.ll_payType:
			intent.setClass(this, SelectPayTypeActivity.class) ;
			startActivityForResult(intent, 201);
			break;
		case R.id.ll_createBank:
			intent.setClass(this, SelectBankActivity.class) ;
			startActivityForResult(intent, 202);
			break;
		case R.id.ll_date:
			showDate();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// The system back button goes through the same confirmation as the title-bar back control
		// instead of closing at once.
		dialog(1);
	}

}
