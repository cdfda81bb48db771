/*
 * Base FragmentActivity that sets TAG to the class's simple name and context to itself in
 * onCreate. One Dialog slot is shared by the alert and wait helpers. A helper builds a new dialog
 * only when the slot is empty or not showing; otherwise it returns the dialog already on screen,
 * even one of the other kind. On destroy the dialog is dismissed and OkHttpUtils requests tagged
 * with this activity are cancelled.
 */
package com.elvidor.hfhp.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elvidor.hfhp.util.DialogMaker;
import com.zhy.http.okhttp.OkHttpUtils;

public class BaseActivity extends FragmentActivity {

	protected Context context;
	protected String TAG ;
	protected Dialog dialog;
	
	 @Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		TAG = this.getClass().getSimpleName();
		context = this ;
	}
	
	public Dialog showAlertDialog(String title ,String message, String[] choices,
			boolean cancelable ,final DialogMaker.DialogCallBack callback, boolean cancelTouchout ,Object data){
		if (dialog == null || !dialog.isShowing()) {
			dialog = DialogMaker.showCommonAlertDialog( this ,title , message, choices,  callback, cancelable,
					cancelTouchout, data);
		}
		return dialog ;
	}

	public Dialog showWaitDialog(String message , boolean cancelTouchout , Object data){
		if (dialog == null || !dialog.isShowing()) {
			dialog = DialogMaker.showCommenWaitDialog(this,  message, null, cancelTouchout, data) ;
		}
		return dialog ;
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected synchronized void onDestroy() {
		super.onDestroy();
		dismissDialog();
		// Only requests that were given this activity as their tag are cancelled.
		OkHttpUtils.getInstance().cancelTag(this);

	}

}
