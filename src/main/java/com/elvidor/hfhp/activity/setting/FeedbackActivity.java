/*
 * Collects a feedback text of up to 200 characters and an optional contact value, then sends both
 * to the server. onCreate builds the views. initView wires the title bar's right text to submit,
 * and initEvent then attaches mTextwatcher, which keeps the counter label current and trims input
 * past maxNumber. submit checks that the text is not blank, sends a GET request with the stored
 * user id, and closes the screen only when the JSON reply reports success.
 */
package com.elvidor.hfhp.activity.setting;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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

public class FeedbackActivity extends BaseActivity{

	/**
	 * 提意见
	 * */
	
	private LinearLayout ll_goback ;
	private TextView tv_title ;
	private EditText et ;
	private TextView tv_submit ;
	private TextView tv_num ;
	private EditText et_phone ;
	
	/**
	 * Cap enforced by mTextwatcher; the counter label's "/200" suffix is written as a literal, not
	 * read from this field.
	 */
	private int maxNumber=200;// 超出后只允许删
	/**
	 * Offset added to the text length in the counter; at 0 the label shows the plain length, e.g.
	 * "0/200" at start.
	 */
	private int mixNumber=0;// 初始化字数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		// initView must run first because initEvent attaches the watcher to et, which initView
		// looks up.
		initView();
		initEvent();}

	private void initView(){
		
		doTitle();
		et = (EditText) findViewById(R.id.et);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_num.setText(mixNumber+"/200");
		et_phone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.titlebar_right_Txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();// 提交
			}
		});
	}
	
	private void initEvent(){
		et.addTextChangedListener(mTextwatcher); 
	}
	private void doTitle(){
		tv_title = (TextView) findViewById(R.id.titlebar_title);
		tv_title.setText("信息反馈");
		ll_goback = (LinearLayout) findViewById(R.id.titlebar_left_ll);
		ll_goback.setVisibility(View.VISIBLE);
		tv_submit = (TextView) findViewById(R.id.titlebar_right_Txt);
		tv_submit.setVisibility(View.VISIBLE);
	}
	
	/**
	 * temp keeps the text seen in onTextChanged so afterTextChanged can compare its length with
	 * maxNumber.
	 */
	TextWatcher mTextwatcher = new TextWatcher() {
	     private CharSequence temp;
	     private int editStart ;
	     private int editEnd ;
	     public void onTextChanged(CharSequence s, int start, 
	                int before,int count) {
	          temp = s;
	     }
	     public void beforeTextChanged(CharSequence s, int start, 
	               int count, int after) {
	     }
	     public void afterTextChanged(Editable s) {
	    	int num= mixNumber+ s.length();
	          tv_num.setText(num+"/200");
	          editStart = et.getSelectionStart();
	          editEnd = et.getSelectionEnd();
	          // Over the cap, the surplus is cut out just before the cursor, where the new input
	          // went. Example: with 200 characters and five more typed at the end, the length is
	          // 205, the cursor 205, excess 5 and deleteStart 200, so characters 200 to 205 go and
	          // the cursor lands on 200. If the cursor sits nearer the start than the surplus, the
	          // last characters of the text are dropped instead.
	          if(temp.length() > maxNumber){
	               toast("你的输入的字数已经超过了限制！");
	               // 前面的为删除范围，设置删除后的值和光标的位置
	               int excess = temp.length() - maxNumber;
	               int deleteStart = editStart >= excess ? editStart - excess : maxNumber;
	               s.delete(deleteStart, deleteStart + excess);
	               int tempSelection = deleteStart;
	               // setText runs this watcher again; with the text now at the cap nothing is
	               // deleted and the counter is rewritten with the trimmed length.
	               et.setText(s);
	               et.setSelection(tempSelection);
	          }
	     }
	};
	
	private void submit(){
		// 提交反馈
		final String content = et.getText().toString().trim();
		final String contact = et_phone.getText().toString().trim() ;
		// Only the content is required; an empty contact is still sent.
		if(TextUtils.isEmpty(content)){
			toast("请输入意见反馈");
			return;
		}
		
		AsyncHttpClient clientManage = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", SharedPrefUtil.getUserID()) ;
		params.put("content", content) ;
		params.put("contact", contact) ;
		final ProgressDialog dlg = ProgressDialog.show(FeedbackActivity.this, "", "请稍等");
		// As a GET request, content and contact travel in the query string.
		clientManage.get("http://app.server.example/apis/user/feedback", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dlg.dismiss() ;
				try {
					// A reply that is not valid JSON lands in the catch, which only prints the
					// trace; the progress dialog is already closed.
					JSONObject result = new JSONObject(new String(arg2)) ;
					JsonUtil.toastWrongMsg(FeedbackActivity.this, result) ;
					// On any other reply the screen stays open with the typed text intact.
					if (JsonUtil.isSuccess(result)) {
						ActivityUtil.finish(FeedbackActivity.this) ;
					}
				} catch (Exception e) {
					e.printStackTrace() ;
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dlg.dismiss() ;
				toast("请检查网络") ;
			}
		});
	}

	/**
	 * Finishes the screen for the title bar's back area and ignores any other view.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_ll:ActivityUtil.finish(FeedbackActivity.this) ;
			break;

		default:
			break;
		}
	}
}
