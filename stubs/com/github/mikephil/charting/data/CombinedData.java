/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): the
 * line data and the bar data of a CombinedChart over shared x labels; its data sets are the bars'
 * then the lines'.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData extends ChartData<DataSet<?>> {

	private LineData lineData;
	private BarData barData;

	public CombinedData(List<String> xVals) {
		super(xVals);
	}

	public void setData(LineData data) {
		lineData = data;
		collect();
	}

	public void setData(BarData data) {
		barData = data;
		collect();
	}

	public LineData getLineData() {
		return lineData;
	}

	public BarData getBarData() {
		return barData;
	}

	private void collect() {
		dataSets.clear();
		if (barData != null) {
			dataSets.addAll(barData.getDataSets());
		}
		if (lineData != null) {
			dataSets.addAll(lineData.getDataSets());
		}
	}
}
