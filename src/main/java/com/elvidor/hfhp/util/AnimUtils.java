package com.elvidor.hfhp.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The like button's flip.
 */
public class AnimUtils {

	/** Turns the view once round its vertical axis. */
	public static void rotateyAnimRun(View view) {
		ObjectAnimator.ofFloat(view, "rotationY", 0f, 360f).setDuration(500).start();
	}
}
