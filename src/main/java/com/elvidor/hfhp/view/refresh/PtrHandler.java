package com.elvidor.hfhp.view.refresh;

import android.view.View;

/**
 * 下拉刷新的回调
 */
public interface PtrHandler {

	/**
	 * 是否可以开始下拉刷新（通常是内容已滚到顶部）
	 */
	boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

	/**
	 * 开始刷新；完成后调用 frame.refreshComplete()
	 */
	void onRefreshBegin(PtrFrameLayout frame);
}
