/*
 * Fragment counterpart of the base activity. It keeps the host activity as context from onAttach
 * and sets TAG in onCreateView. One Dialog slot is shared by the alert and wait helpers, which
 * build a new dialog only when none is showing. On destroy it dismisses that dialog and cancels
 * OkHttpUtils requests tagged with this fragment.
 */
package com.elvidor.hfhp.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvidor.hfhp.util.DialogMaker;
import com.zhy.http.okhttp.OkHttpUtils;

public class BaseFragment extends Fragment {
	
	public Context context ;
	protected String TAG ; 
	protected Dialog dialog;

	public BaseFragment() {
	}
	
	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// context stays null until attach, so the dialog helpers need the fragment to be attached
		// first.
		this.context = context ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// TAG is assigned here rather than at construction, so it stays null until a view is first
		// requested. The base Fragment returns null here unless a subclass supplies a view.
		TAG = this.getClass().getSimpleName();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public Dialog showAlertDialog( String title ,String message, String[] choices, 
			DialogMaker.DialogCallBack callback ,boolean cancelTouchout,  boolean cancel ,Object data){

		// An alert requested while a wait dialog is showing returns the wait dialog instead of
		// building an alert.
		if (dialog == null || !dialog.isShowing()) {
			dialog = DialogMaker.showCommonAlertDialog(context, title, message, choices,  callback, cancelTouchout,
					cancel, data);
		}
		return dialog ;
	}
	
 
	public Dialog showWaitDialog(String message , boolean cancelTouchout ,  Object data){
		
		if (dialog == null || !dialog.isShowing()) {
			dialog = DialogMaker.showCommenWaitDialog(context, message, null, cancelTouchout , data) ;
		}
		return dialog ;
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		dismissDialog();
		OkHttpUtils.getInstance().cancelTag(this);
	}
}
