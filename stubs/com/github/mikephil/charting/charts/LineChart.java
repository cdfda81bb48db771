/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): a
 * chart of line series (see BarLineChartBase for what it draws).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BarLineChartBase<LineData> {

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
