/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): the
 * legend, one square of each data set's colour and its label, in a row below the chart (sizes in dp).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

	public enum LegendPosition {
		BELOW_CHART_CENTER
	}

	private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;
	private float formSize = 8f;
	private float formToTextSpace = 5f;
	private float xEntrySpace = 6f;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public void setFormSize(float size) {
		formSize = size;
	}

	public float getFormSize() {
		return formSize;
	}

	public void setFormToTextSpace(float space) {
		formToTextSpace = space;
	}

	public float getFormToTextSpace() {
		return formToTextSpace;
	}

	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}
}
