/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): a y
 * axis (left or right of the chart) with labelCount evenly spaced labels.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

	public enum AxisDependency {
		LEFT
	}

	private boolean startAtZero = true;
	private int labelCount = 6;
	private boolean forceLabels;

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public boolean isStartAtZeroEnabled() {
		return startAtZero;
	}

	public void setLabelCount(int count, boolean force) {
		labelCount = count;
		forceLabels = force;
	}

	public int getLabelCount() {
		return labelCount;
	}
}
