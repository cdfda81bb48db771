/*
 * Inflates the classic header, gives it to PtrFrameLayout, and updates it from the three UI hooks.
 * A position change switches between the pull and release texts. Refresh begin shows the progress
 * bar, and refresh complete hides it and stores the time. The time is kept in private shared
 * preferences under the key from setLastUpdateTimeRelateObject, and showLastUpdateTime turns it
 * into minutes, hours or a month-day clock.
 */
package com.elvidor.hfhp.view.refresh;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvidor.hfhp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带经典头部（提示文字、进度条、上次更新时间）的下拉刷新容器
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

	private static final String PREFS_NAME = "ptr_classic_last_update";

	private ProgressBar mProgressBar;
	private TextView mTitleView;
	private TextView mLastUpdateView;
	/** 上次更新时间按此键保存，未设置时不显示 */
	private String mLastUpdateTimeKey;

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.ptr_classic_header, this, false);
		mProgressBar = (ProgressBar) header.findViewById(R.id.ptr_classic_header_progressbar);
		mTitleView = (TextView) header.findViewById(R.id.ptr_classic_header_title);
		mLastUpdateView = (TextView) header.findViewById(R.id.ptr_classic_header_last_update);
		setHeaderView(header);
	}

	/**
	 * 上次更新时间与该对象（按类名）关联，例如每个页面各记各的
	 */
	public void setLastUpdateTimeRelateObject(Object object) {
		// Calling this again with an object of another class switches which stored time is shown.
		mLastUpdateTimeKey = object.getClass().getName();
		showLastUpdateTime();
	}

	@Override
	protected void onUiPositionChange(boolean overThreshold) {
		mTitleView.setText(overThreshold ? R.string.ptr_release : R.string.ptr_pull_down);
		showLastUpdateTime();
	}

	@Override
	protected void onUiRefreshBegin() {
		mProgressBar.setVisibility(View.VISIBLE);
		mTitleView.setText(R.string.ptr_refreshing);
	}

	@Override
	protected void onUiRefreshComplete() {
		mProgressBar.setVisibility(View.GONE);
		mTitleView.setText(R.string.ptr_pull_down);
		// With no key, nothing is stored and the last-update line stays hidden.
		if (mLastUpdateTimeKey != null) {
			getPrefs().edit().putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
		}
		showLastUpdateTime();
	}

	private SharedPreferences getPrefs() {
		return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private void showLastUpdateTime() {
		// -1 means there is no key or nothing is stored yet, and either way the line is hidden.
		long time = mLastUpdateTimeKey == null ? -1 : getPrefs().getLong(mLastUpdateTimeKey, -1);
		if (time == -1) {
			mLastUpdateView.setVisibility(View.GONE);
			return;
		}
		// Whole minutes, rounded down; 150 minutes gives 2 hours ago, and 1500 minutes, past a
		// day, falls through to the month-day clock.
		long minutes = (System.currentTimeMillis() - time) / 60000;
		String ago;
		if (minutes < 1) {
			ago = getContext().getString(R.string.ptr_just_now);
		} else if (minutes < 60) {
			ago = getContext().getString(R.string.ptr_minutes_ago, minutes);
		} else if (minutes < 24 * 60) {
			ago = getContext().getString(R.string.ptr_hours_ago, minutes / 60);
		} else {
			ago = new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
		}
		mLastUpdateView.setText(getContext().getString(R.string.ptr_last_update, ago));
		mLastUpdateView.setVisibility(View.VISIBLE);
	}
}
