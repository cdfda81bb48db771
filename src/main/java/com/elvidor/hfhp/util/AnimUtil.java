/*
 * Returns three fresh 500 ms animations meant to run side by side on one view: a full fade out, a
 * shrink to a fifth about the view's centre, and a rise. Nothing is shared between calls.
 */
package com.elvidor.hfhp.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The parts of the "sent" animation of a finished form: it fades, shrinks and flies up.
 */
public class AnimUtil {

	private static final long DURATION = 500;

	public static Animation getAlphaAnimation() {
		Animation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(DURATION);
		return animation;
	}

	public static Animation getScaleAnimation() {
		Animation animation = new ScaleAnimation(1f, 0.2f, 1f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(DURATION);
		return animation;
	}

	public static Animation getTranslateAnimation() {
		// Only Y moves, from 0 to -1 times the view's own height, so a 100 px tall view ends 100
		// px higher.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f);
		animation.setDuration(DURATION);
		return animation;
	}
}
