/*
 * Hosts a date-and-time dialog with no layout of its own and returns the pick as text. onSure
 * checks the pick against the optional lower bound read in onCreate and re-shows the dialog if it
 * is too early. onDismiss closes the screen unless the dialog is showing again.
 */
package com.elvidor.hfhp.activity.work.car_manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elvidor.hfhp.application.BaseActivity;
import com.elvidor.hfhp.view.picktime.DatePickDialog;
import com.elvidor.hfhp.view.picktime.OnSureLisener;
import com.elvidor.hfhp.view.picktime.bean.DateType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择日期时间（年、月、日、时、分）。
 * intent "date"：可选的最早时间，Date 或 "yyyy-MM-dd HH:mm" 字符串（其他值不设下限）；
 * 确定后返回 RESULT_OK 和 "date"（yyyy-MM-dd HH:mm），取消则直接关闭。
 */
public class DataPickActivity extends BaseActivity implements OnSureLisener, DialogInterface.OnDismissListener {

	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	private final SimpleDateFormat mFormat = new SimpleDateFormat(FORMAT, Locale.getDefault());
	private Date mMinDate;
	private DatePickDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable date = getIntent().getSerializableExtra("date");
		if (date instanceof Date) {
			mMinDate = (Date) date;
		} else if (date instanceof String) {
			try {
				// A string that does not parse leaves mMinDate null, so no lower bound applies.
				mMinDate = mFormat.parse((String) date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mDialog = new DatePickDialog(this);
		mDialog.setTitle("选择时间");
		mDialog.setType(DateType.TYPE_YMDHM);
		mDialog.setMessageFormat(FORMAT);
		mDialog.setOnSureLisener(this);
		mDialog.setOnDismissListener(this);
		mDialog.show();
	}

	@Override
	public void onSure(Date date) {
		// A pick equal to the bound passes; one a minute earlier is refused.
		if (mMinDate != null && date.before(mMinDate)) {
			toast("时间不能早于" + mFormat.format(mMinDate));
			mDialog.show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("date", mFormat.format(date));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Checking isShowing keeps the screen open when the dialog has been shown again after a
		// refused pick; other dismissals end it with no result set.
		if (!mDialog.isShowing()) {
			finish();
		}
	}
}
