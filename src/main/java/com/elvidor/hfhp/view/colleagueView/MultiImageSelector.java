/*
 * A builder that gathers the picker options: camera cell on by default, at most nine pictures by
 * default, and optional preselected paths. start puts these as extras on an intent for the picker
 * activity and launches it for a result under the caller's request code.
 */
package com.elvidor.hfhp.view.colleagueView;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 图片选择器的入口
 *
 * MultiImageSelector.create().showCamera(true).count(n).multi().origin(list).start(activity, code)
 * opens MultiImageSelectorActivity; the chosen file paths come back to onActivityResult as the
 * string list extra "select_result".
 */
public class MultiImageSelector {

	/**
	 * Public because callers read the chosen paths from the returned intent under this key. The
	 * other keys are read only by the picker in this package.
	 */
	public static final String EXTRA_RESULT = "select_result";
	static final String EXTRA_SHOW_CAMERA = "show_camera";
	static final String EXTRA_SELECT_COUNT = "max_select_count";
	static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";

	private boolean mShowCamera = true;
	private int mMaxCount = 9;
	private ArrayList<String> mOriginData;

	public static MultiImageSelector create() {
		return new MultiImageSelector();
	}

	/** 第一格为拍照 */
	public MultiImageSelector showCamera(boolean show) {
		mShowCamera = show;
		return this;
	}

	/** 最多选几张 */
	public MultiImageSelector count(int count) {
		mMaxCount = count;
		return this;
	}

	/** 多选（本选择器总是多选，最多 count 张） */
	public MultiImageSelector multi() {
		return this;
	}

	/** 打开时已选中的图片 */
	public MultiImageSelector origin(ArrayList<String> images) {
		mOriginData = images;
		return this;
	}

	public void start(Activity activity, int requestCode) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		intent.putExtra(EXTRA_SHOW_CAMERA, mShowCamera);
		intent.putExtra(EXTRA_SELECT_COUNT, mMaxCount);
		// Without preselected paths the extra is left out, and the picker starts with nothing
		// chosen.
		if (mOriginData != null) {
			intent.putStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST, mOriginData);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
