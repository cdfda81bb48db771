/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): the
 * chart's zoom limit. The stand-in chart does not zoom; the limit is kept.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

	private float maxScaleX = Float.MAX_VALUE;

	public void setMaximumScaleX(float xScale) {
		maxScaleX = xScale;
	}
}
