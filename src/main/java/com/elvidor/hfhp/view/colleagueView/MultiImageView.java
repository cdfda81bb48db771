/*
 * Lays out pictures in rows of up to three, loading each URL with Picasso and reporting taps with
 * the picture's index. setUrls rebuilds all rows and views. Sizes come from the measured width:
 * onMeasure stores it and resizes every cell when it changes. setUrls reapplies the stored width,
 * so views added after the first measure still get a size.
 */
package com.elvidor.hfhp.view.colleagueView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：每行最多3张正方形图片；只有一张时按 setAspectRation 的宽高比显示得大一些
 */
public class MultiImageView extends LinearLayout {

	private static final int MAX_PER_ROW = 3;

	/**
	 * A 4dp gap between rows and between pictures in a row.
	 */
	private final int mGap;
	/** 单张图片的宽高比，0 为与多张时一样的正方形 */
	private float mAspectRatio = 0;
	private OnItemClickListener mOnItemClickListener;
	private final List<ImageView> mImageViews = new ArrayList<>();
	private int mWidth = 0;

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mGap = (int) (4 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 单张图片时的宽高比（宽/高）
	 */
	public void setAspectRation(float ratio) {
		mAspectRatio = ratio;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setUrls(List<String> urls) {
		removeAllViews();
		mImageViews.clear();
		LinearLayout row = null;
		// Indexes 0, 3, 6 and so on start a new row. Only rows after the first get a top margin,
		// and only pictures after a row's first get a left margin.
		for (int i = 0; i < urls.size(); i++) {
			if (i % MAX_PER_ROW == 0) {
				row = new LinearLayout(getContext());
				LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rowParams.topMargin = i == 0 ? 0 : mGap;
				addView(row, rowParams);
			}
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(v, position);
					}
				}
			});
			// Zero size until applySizes sets it.
			LayoutParams params = new LayoutParams(0, 0);
			params.leftMargin = i % MAX_PER_ROW == 0 ? 0 : mGap;
			row.addView(imageView, params);
			mImageViews.add(imageView);
			Picasso.with(getContext()).load(urls.get(i)).into(imageView);
		}
		if (mWidth > 0) {
			applySizes(mWidth);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// Only a new positive width triggers resizing. The layout params changed here take effect
		// in the measure that super performs next.
		if (width > 0 && width != mWidth) {
			mWidth = width;
			applySizes(width);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private void applySizes(int width) {
		// Three cells share the width minus two gaps. With 308 px and 4 px gaps, that gives
		// (308-8)/3 = 100 px squares.
		int cell = (width - mGap * (MAX_PER_ROW - 1)) / MAX_PER_ROW;
		for (ImageView imageView : mImageViews) {
			LayoutParams params = (LayoutParams) imageView.getLayoutParams();
			// A lone picture with a ratio spans two cells plus a gap, here 204 px wide. At ratio
			// 1.5 it is 136 px tall.
			if (mImageViews.size() == 1 && mAspectRatio > 0) {
				params.width = cell * 2 + mGap;
				params.height = (int) (params.width / mAspectRatio);
			} else {
				params.width = cell;
				params.height = cell;
			}
		}
	}

	/**
	 * 点击第 position 张图片
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
