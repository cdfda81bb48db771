/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): a
 * series drawn as bars; barSpacePercent of each x slot is left empty beside the bar.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

	private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
	private float barSpacePercent = 15f;

	public BarDataSet(List<BarEntry> entries, String label) {
		super(entries, label);
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
		axisDependency = dependency;
	}

	public void setBarSpacePercent(float percent) {
		barSpacePercent = percent;
	}

	public float getBarSpacePercent() {
		return barSpacePercent;
	}
}
