/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): a
 * series drawn as a line through circles (sizes in dp), optionally filled below with fillColor at
 * fillAlpha (0-255).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

	private float lineWidth = 1f;
	private float circleSize = 4f;
	private int circleColor = 0xff8ceaff;
	private boolean drawFilled;
	private int fillColor = 0xff8ceaff;
	private int fillAlpha = 85;

	public LineDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleSize(float size) {
		circleSize = size;
	}

	public float getCircleSize() {
		return circleSize;
	}

	public void setCircleColor(int color) {
		circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setDrawFilled(boolean filled) {
		drawFilled = filled;
	}

	public boolean isDrawFilledEnabled() {
		return drawFilled;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillAlpha(int alpha) {
		fillAlpha = alpha;
	}

	public int getFillAlpha() {
		return fillAlpha;
	}
}
