/*
 * A single callback, loadMore, asked for when more items should be loaded.
 */
package com.elvidor.hfhp.view.LoadMore;

/**
 * 加载更多的回调
 */
public interface OnLoadMoreListener {
	void loadMore();
}
