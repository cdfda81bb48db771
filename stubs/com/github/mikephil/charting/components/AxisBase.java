/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): what
 * an axis draws, its labels, its line and its grid lines (widths in dp).
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

	protected boolean enabled = true;
	protected boolean drawGridLines = true;
	protected boolean drawAxisLine = true;
	/**
	 * The grid and axis-line colours default to other greys than MPAndroidChart's Color.GRAY.
	 */
	protected int gridColor = 0xffcccccc;
	protected float gridLineWidth = 1f;
	protected int axisLineColor = 0xff999999;
	protected float axisLineWidth = 1f;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setDrawGridLines(boolean enabled) {
		drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void setDrawAxisLine(boolean enabled) {
		drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridLineWidth(float width) {
		gridLineWidth = width;
	}

	public float getGridLineWidth() {
		return gridLineWidth;
	}

	public void setAxisLineColor(int color) {
		axisLineColor = color;
	}

	public int getAxisLineColor() {
		return axisLineColor;
	}

	public void setAxisLineWidth(float width) {
		axisLineWidth = width;
	}

	public float getAxisLineWidth() {
		return axisLineWidth;
	}
}
