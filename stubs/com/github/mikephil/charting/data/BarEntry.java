/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): one
 * bar's value at an x index.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
