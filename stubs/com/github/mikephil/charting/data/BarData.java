/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): the
 * bar series of a chart over its x labels.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

	public BarData(List<String> xVals, BarDataSet dataSet) {
		super(xVals);
		dataSets.add(dataSet);
	}
}
