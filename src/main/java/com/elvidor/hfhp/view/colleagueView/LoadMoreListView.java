/*
 * A list with a header and a loading footer, both built in the constructor. The header is a 220dp
 * cover image with a label at its bottom right, and its taps go to the header listener. When
 * scrolling stops with the last row visible, the list shows the footer, sets a loading flag and
 * asks the refresh listener for more. loadMoreComplete clears the flag and hides the footer; until
 * then no further request is made.
 */
package com.elvidor.hfhp.view.colleagueView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * 同事圈说说列表：头部是可点击更换的背景图，右下角“选择范围”可切换小组；
 * 滑到底部时显示“正在加载...”并回调 onLoadingMore，加载完成后调用 loadMoreComplete
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	private final ImageView mIvCover;
	private final TextView mTvFooter;
	private OnRefreshListener mOnRefreshListener;
	private OnHeardClickListener mOnHeardClickListener;
	/**
	 * True from a load request until loadMoreComplete; it stops the same bottom from triggering
	 * twice.
	 */
	private boolean isLoading;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		FrameLayout head = new FrameLayout(context);
		mIvCover = new ImageView(context);
		mIvCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mIvCover.setBackgroundColor(0xff8a9bb0);
		head.addView(mIvCover, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (220 * density)));
		TextView tvSelect = new TextView(context);
		tvSelect.setText("选择范围");
		tvSelect.setTextColor(0xffffffff);
		int pad = (int) (10 * density);
		tvSelect.setPadding(pad, pad, pad, pad);
		head.addView(tvSelect, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		mIvCover.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnHeardClickListener != null) {
					mOnHeardClickListener.setHeardClickListener();
				}
			}
		});
		tvSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnHeardClickListener != null) {
					mOnHeardClickListener.setSelectClickListener();
				}
			}
		});
		// Added as not selectable, so the list treats it as a disabled row while its own children
		// still take taps. It holds list position 0, so data positions are shifted by the header
		// count.
		addHeaderView(head, null, false);

		mTvFooter = new TextView(context);
		mTvFooter.setText("正在加载...");
		mTvFooter.setGravity(Gravity.CENTER);
		mTvFooter.setPadding(pad, pad, pad, pad);
		mTvFooter.setVisibility(GONE);
		// The footer always stays in the list, only GONE while idle, so it counts in getCount.
		addFooterView(mTvFooter, null, false);
		setOnScrollListener(this);
	}

	/** 网络背景图 */
	public void setNetImage(String url) {
		// Picasso loads the URL asynchronously into the cover view.
		Picasso.with(getContext()).load(url).into(mIvCover);
	}

	/** 刚选好的本地背景图 */
	public void setHeadImageBitMap(Bitmap bitmap) {
		mIvCover.setImageBitmap(bitmap);
	}

	/** 加载更多结束，隐藏底部提示 */
	public void loadMoreComplete() {
		isLoading = false;
		mTvFooter.setVisibility(GONE);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	public void setHeardClickListener(OnHeardClickListener onHeardClickListener) {
		mOnHeardClickListener = onHeardClickListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops, nothing is loading, a listener is set and the footer is
		// the last visible position. The count check skips a list holding only header and footer,
		// two rows with no data.
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && mOnRefreshListener != null
				&& getLastVisiblePosition() == getCount() - 1 && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			isLoading = true;
			mTvFooter.setVisibility(VISIBLE);
			mOnRefreshListener.onLoadingMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface OnRefreshListener {
		void onLoadingMore();
	}

	public interface OnHeardClickListener {
		/** 点击“选择范围” */
		void setSelectClickListener();

		/** 点击背景图 */
		void setHeardClickListener();
	}
}
