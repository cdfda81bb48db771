/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): a
 * labelled series of entries drawn in one colour, with or without its values written beside it.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<E extends Entry> {

	private final List<E> entries;
	private final String label;
	private int color = 0xff8ceaff;
	private boolean drawValues = true;
	private boolean highlightEnabled = true;

	public DataSet(List<E> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public List<E> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDrawValues(boolean enabled) {
		drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public void setHighlightEnabled(boolean enabled) {
		highlightEnabled = enabled;
	}
}
