/*
 * A small replacement for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no
 * registry serves: a view that holds a menu behind the screen's content. attachToActivity moves
 * the activity's content into it; showMenu() shifts the content aside (all but behindOffset pixels
 * of the width) to show the menu beside it, closeMenu() puts it back, toggle() switches. It opens
 * and closes at once, without dragging or animation; touch modes, shadow and fade are kept only.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_MARGIN = 0;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private int behindOffset;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private int shadowDrawable;
	private boolean fadeEnabled;
	private float fadeDegree;
	private boolean open;
	private OnOpenListener onOpenListener;
	private OnOpenedListener onOpenedListener;
	private OnCloseListener onCloseListener;
	private OnClosedListener onClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	/** Moves the activity's content views into this view and puts this view in their place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		behind.setPadding(0, 0, offset, 0);
		if (open) {
			above.setTranslationX(menuWidth());
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setTouchModeBehind(int mode) {
		touchModeBehind = mode;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		onCloseListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	private int menuWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		return Math.max(0, width - behindOffset);
	}

	public void showMenu() {
		if (open) {
			return;
		}
		if (onOpenListener != null) {
			onOpenListener.onOpen();
		}
		open = true;
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(menuWidth());
		if (onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	public void closeMenu() {
		if (!open) {
			return;
		}
		if (onCloseListener != null) {
			onCloseListener.onClose();
		}
		open = false;
		above.setTranslationX(0);
		behind.setVisibility(View.GONE);
		if (onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	public void toggle() {
		if (open) {
			closeMenu();
		} else {
			showMenu();
		}
	}
}
