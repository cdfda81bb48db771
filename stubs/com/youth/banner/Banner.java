/*
 * A small replacement for the Banner library (com.youth.banner), which no registry serves: a view
 * that shows its images one page each in a ViewPager (the image loader fills each page) and, when
 * auto play is on, turns to the next page every delayTime ms after start(), back to the first after
 * the last, while it is attached to a window. It draws no indicator; the style and indicator
 * gravity are kept.
 */
package com.youth.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

	private final ViewPager pager;
	private ImageLoader imageLoader;
	private final List<Object> images = new ArrayList<>();
	private Transformer transformer = Transformer.Default;
	private boolean autoPlay = true;
	private int delayTime = 2000;
	private int bannerStyle;
	private int indicatorGravity;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (images.size() > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
			}
			postDelayed(this, delayTime);
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setImages(List<?> images) {
		this.images.clear();
		this.images.addAll(images);
		return this;
	}

	public Banner setBannerAnimation(Transformer transformer) {
		this.transformer = transformer;
		return this;
	}

	public Banner isAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public Banner setBannerStyle(int bannerStyle) {
		this.bannerStyle = bannerStyle;
		return this;
	}

	public Banner setIndicatorGravity(int indicatorGravity) {
		this.indicatorGravity = indicatorGravity;
		return this;
	}

	/** Shows the images given so far, from the first, and starts auto play if it is on. */
	public Banner start() {
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (imageLoader != null) {
					imageLoader.displayImage(getContext(), images.get(position), image);
				}
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		removeCallbacks(next);
		if (autoPlay) {
			postDelayed(next, delayTime);
		}
		return this;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
