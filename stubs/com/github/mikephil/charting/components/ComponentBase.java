/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting), which
 * no registry serves: the text colour and size (dp) an axis or legend draws with.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

	protected int textColor = 0xff000000;
	protected float textSize = 10f;

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public float getTextSize() {
		return textSize;
	}
}
