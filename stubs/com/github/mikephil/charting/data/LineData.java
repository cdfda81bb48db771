/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): the
 * line series of a chart over its x labels.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {

	public LineData(List<String> xVals, LineDataSet dataSet) {
		super(xVals);
		dataSets.add(dataSet);
	}

	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		super(xVals);
		this.dataSets.addAll(dataSets);
	}
}
