/*
 * Keeps four flags (has more, loading, failed, hide when none) and sends every change through
 * updateFooter. updateFooter picks the footer text in priority order: loading, failed, has more,
 * no more. Loading starts only in startLoadMore, which is called from onScroll when the end of the
 * list is reached or from a tap on the footer. It stays on until the caller ends it with
 * onLoadMoreComplete or showFailUI.
 */
package com.elvidor.hfhp.view.LoadMore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvidor.hfhp.R;

/**
 * 滑到底部自动加载更多的ListView
 *
 * The footer row comes after the adapter's rows, so positions index the data directly. While
 * setHasLoadMore(true) is in force, showing the last row calls loadMore once; the footer shows
 * "loading" until onLoadMoreComplete(). After showFailUI() it waits for a tap on the footer.
 * Without more data the footer says so, or is hidden after setNoLoadMoreHideView(true).
 */
public class ListViewFinal extends ListView implements AbsListView.OnScrollListener {

	private View mFooterView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;

	private OnLoadMoreListener mOnLoadMoreListener;
	private boolean mHasLoadMore = false;
	private boolean mLoading = false;
	private boolean mFailed = false;
	private boolean mNoLoadMoreHideView = false;

	public ListViewFinal(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 底部内容放在容器里，隐藏内容时整行高度为0
		LinearLayout footerContainer = new LinearLayout(context);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.loadmore_footer, footerContainer, false);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.loadmore_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.loadmore_footer_hint);
		footerContainer.addView(mFooterView);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps work whenever more data exists and nothing is loading; this is how a failed
				// load is retried, since onScroll skips while failed.
				if (mHasLoadMore && !mLoading) {
					startLoadMore();
				}
			}
		});
		// A footer with no data object that cannot be selected; it adds one to the footer count
		// that onScroll subtracts.
		addFooterView(footerContainer, null, false);
		super.setOnScrollListener(this);
		updateFooter();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	/**
	 * 是否还有下一页
	 */
	public void setHasLoadMore(boolean hasLoadMore) {
		mHasLoadMore = hasLoadMore;
		// Setting the flag also clears a failure, so a caller can reset the footer after a failed
		// page.
		mFailed = false;
		updateFooter();
	}

	/**
	 * 没有更多数据时隐藏底部（否则显示"没有更多了"）
	 */
	public void setNoLoadMoreHideView(boolean hide) {
		mNoLoadMoreHideView = hide;
		updateFooter();
	}

	/**
	 * 本次加载更多结束
	 */
	public void onLoadMoreComplete() {
		mLoading = false;
		updateFooter();
	}

	/**
	 * 加载失败：底部显示"加载失败，点击重试"
	 */
	public void showFailUI() {
		mLoading = false;
		mFailed = true;
		updateFooter();
	}

	private void startLoadMore() {
		// Set before loadMore is called, so scroll events during the callback do not start a
		// second load.
		mLoading = true;
		mFailed = false;
		updateFooter();
		if (mOnLoadMoreListener != null) {
			mOnLoadMoreListener.loadMore();
		}
	}

	private void updateFooter() {
		mFooterProgressBar.setVisibility(mLoading ? View.VISIBLE : View.GONE);
		if (mLoading) {
			mFooterHintView.setText(R.string.loadmore_loading);
		} else if (mFailed) {
			mFooterHintView.setText(R.string.loadmore_fail);
		} else if (mHasLoadMore) {
			mFooterHintView.setText(R.string.loadmore_normal);
		} else {
			mFooterHintView.setText(R.string.loadmore_no_more);
		}
		// The footer is hidden only in the no-more state and only when that was asked for; while
		// loading or after a failure it is always shown.
		boolean hide = !mLoading && !mFailed && !mHasLoadMore && mNoLoadMoreHideView;
		mFooterView.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Headers and the footer count in totalItemCount, so a list holding only the footer does
		// not trigger a load.
		boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
		// The end of the visible range reaching totalItemCount means the footer is on screen, e.g.
		// first 8, 5 visible, 13 in total.
		if (mHasLoadMore && !mLoading && !mFailed && hasRows && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
