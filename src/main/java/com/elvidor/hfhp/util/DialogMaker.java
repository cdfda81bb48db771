/*
 * Builds dialogs from the app's layouts in the app's dialog style and shows them at once,
 * returning the shown dialog. The alert hides a title or message that is null or empty and adds
 * one equal-width button per choice; a press dismisses the dialog, then reports the button's index
 * and the caller's tag. Both kinds report a cancel through the same callback when one is given.
 */
package com.elvidor.hfhp.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvidor.hfhp.R;

/**
 * Builds and shows the app's common dialogs: an alert with a row of buttons, and a wait dialog.
 */
public class DialogMaker {

	/**
	 * Both calls carry back the tag passed when the dialog was built, so one callback can serve
	 * several dialogs.
	 */
	public interface DialogCallBack {
		/** A button was pressed; position is its index in the choices. The dialog is dismissed. */
		void onButtonClicked(Dialog dialog, int position, Object tag);

		/** The dialog was cancelled (back key, or a touch outside where allowed). */
		void onCancelDialog(Dialog dialog, Object tag);
	}

	public static Dialog showCommonAlertDialog(Context context, String title, String message,
			String[] choices, final DialogCallBack callBack, boolean cancelable,
			boolean cancelTouchOutside, final Object tag) {
		final Dialog dialog = new Dialog(context, R.style.dialog_style);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_alert, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView tvMessage = (TextView) view.findViewById(R.id.dialog_message);
		LinearLayout llButtons = (LinearLayout) view.findViewById(R.id.dialog_buttons);
		setText(tvTitle, title);
		setText(tvMessage, message);
		if (choices != null) {
			for (int i = 0; i < choices.length; i++) {
				final int position = i;
				Button button = new Button(context);
				button.setText(choices[i]);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing is not cancelling, so a button press never also calls
						// onCancelDialog.
						dialog.dismiss();
						if (callBack != null) {
							callBack.onButtonClicked(dialog, position, tag);
						}
					}
				});
				// Width 0 with weight 1 shares the row equally, so three choices get a third each.
				llButtons.addView(button, new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelTouchOutside);
		setOnCancel(dialog, callBack, tag);
		dialog.show();
		return dialog;
	}

	/**
	 * The wait dialog keeps a dialog's default cancelable setting, so the back key can cancel it;
	 * only touches outside are set here.
	 */
	public static Dialog showCommenWaitDialog(Context context, String message,
			final DialogCallBack callBack, boolean cancelTouchOutside, final Object tag) {
		final Dialog dialog = new Dialog(context, R.style.dialog_style);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_wait, null);
		setText((TextView) view.findViewById(R.id.dialog_message), message);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelTouchOutside);
		setOnCancel(dialog, callBack, tag);
		dialog.show();
		return dialog;
	}

	private static void setText(TextView textView, String text) {
		if (TextUtils.isEmpty(text)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(text);
		}
	}

	private static void setOnCancel(final Dialog dialog, final DialogCallBack callBack, final Object tag) {
		if (callBack == null) {
			return;
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				callBack.onCancelDialog(dialog, tag);
			}
		});
	}
}
