/*
 * Grows a zero-height header row or the footer's bottom margin as the finger moves, dividing the
 * motion by a damping factor, and on release decides from the size reached whether to start a
 * refresh or a load. Two flags, mPullRefreshing and mPullLoading, hold the busy states that
 * startRefresh and startLoadMore set and the stop methods clear. The footer is added on the first
 * setAdapter call, so it sits after the adapter's rows, and stays hidden until loading more is
 * enabled.
 */
package com.elvidor.hfhp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvidor.hfhp.R;

/**
 * 下拉刷新、上拉加载更多的ListView
 *
 * The pull-down header is always the first row, so the adapter's rows start at position 1. Pulling
 * it down past its height and letting go calls onRefresh; pulling up at the end, scrolling to the
 * end, or tapping the footer calls onLoadMore (once setPullLoadEnable(true)). Each stays busy until
 * stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 拖动阻尼 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过此距离(px)松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * -1 means no touch is in progress; onTouchEvent then takes the first event's position as the
	 * start, so a move that arrives without a down event gets a zero first delta.
	 */
	private float mLastY = -1;
	/** 本次触摸拉动过头部或底部 */
	private boolean mPulled = false;
	private IXListViewListener mListViewListener;

	private View mHeaderView;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterContainer;
	private View mFooterView;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Guards setAdapter so the footer is added once, even when the adapter is replaced.
	 */
	private boolean mIsFooterReady = false;
	/** 用户拖动或滑动过列表 */
	private boolean mUserScrolled = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		// 头部：高度随下拉变化，平时为0
		LinearLayout headerContainer = new LinearLayout(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, headerContainer, false);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		// The header starts at height 0 inside its container, so it takes no space until pulled;
		// its height is what the later steps change.
		headerContainer.addView(mHeaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
		addHeaderView(headerContainer, null, false);

		// 底部：上拉时增加底边距，未开启加载更多时隐藏
		mFooterContainer = new LinearLayout(context);
		mFooterView = inflater.inflate(R.layout.xlistview_footer, mFooterContainer, false);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContainer.addView(mFooterView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部放在最后，只加一次
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterContainer, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开启或关闭上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.setVisibility(View.GONE);
		} else {
			mPullLoading = false;
			mFooterView.setVisibility(View.VISIBLE);
			setFooterState(false);
		}
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
		}
	}

	/**
	 * 停止加载更多，底部恢复
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
		// Heights below 0 are clamped, so a fast upward move on a short header closes it instead
		// of failing.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void updateHeaderHeight(float delta) {
		// delta is cast to int first, so moves under one damped pixel are dropped: a 1.5 px finger
		// move gives 1.5 / 1.8 = 0.83, which adds nothing.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			mHeaderHintView.setText(getHeaderVisibleHeight() > mHeaderViewHeight
					? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
		// Keeps the list scrolled to the header row while it grows, so the pull shows at the top.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		// During a refresh the header stays open at its full height to show the progress;
		// otherwise it closes.
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterView.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterView.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterView.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		setFooterBottomMargin(getFooterBottomMargin() + (int) delta);
		if (mEnablePullLoad && !mPullLoading) {
			// The hint turns to ready once the margin passes 50 px, which with the damping is 90
			// px of finger movement.
			mFooterHintView.setText(getFooterBottomMargin() > PULL_LOAD_MORE_DELTA
					? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
		}
	}

	/** loading: 显示进度条；否则显示"查看更多" */
	private void setFooterState(boolean loading) {
		mFooterProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHintView.setVisibility(loading ? View.GONE : View.VISIBLE);
		// The hint text is always reset to normal, so a ready hint does not linger after a release
		// or a finished load.
		mFooterHintView.setText(R.string.xlistview_footer_hint_normal);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Skips when loading more is off or a load is already running, so scroll, tap and pull
		// cannot start two loads at once.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0;
	}

	private boolean atEnd() {
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY is a downward move; mLastY is updated on each move, so each step
			// adds only the latest movement.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is open, upward moves are taken too, so the user can push it closed
			// again before letting go.
			if (atTop() && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				mPulled = true;
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (mEnablePullLoad && atEnd() && (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：拉高底部
				mPulled = true;
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (getHeaderVisibleHeight() > 0) {
				// Example: with a 60 px header height, a release at 70 px starts a refresh and the
				// header settles at 60; a release at 40 px closes it with no refresh.
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
				if (!mPullRefreshing) {
					mHeaderProgressBar.setVisibility(View.GONE);
					mHeaderHintView.setText(R.string.xlistview_header_hint_normal);
				}
			}
			if (getFooterBottomMargin() > 0) {
				boolean load = getFooterBottomMargin() > PULL_LOAD_MORE_DELTA;
				setFooterBottomMargin(0);
				if (load) {
					startLoadMore();
				} else if (!mPullLoading) {
					setFooterState(false);
				}
			}
			if (mPulled) {
				// 拖动过头部或底部：这次触摸不是点击
				mPulled = false;
				// A cancel copy of the release goes to the list instead of the up event, so a pull
				// that ends over a row does not click it.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a scroll that passed through a non-idle state arms this check, which then runs once
		// when the list comes to rest.
		if (scrollState != SCROLL_STATE_IDLE) {
			mUserScrolled = true;
		} else if (mUserScrolled) {
			// 用户滑到最后一行时自动加载更多
			mUserScrolled = false;
			if (atEnd()) {
				startLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
