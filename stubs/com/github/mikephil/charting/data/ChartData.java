/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): the x
 * labels of a chart and the data sets drawn over them.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S extends DataSet<?>> {

	private final List<String> xVals;
	protected final List<S> dataSets = new ArrayList<>();

	protected ChartData(List<String> xVals) {
		this.xVals = xVals;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<S> getDataSets() {
		return dataSets;
	}
}
