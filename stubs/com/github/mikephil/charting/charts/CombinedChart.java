/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting): a
 * chart of bar and line series over the same x labels, drawn in the order setDrawOrder gives (see
 * BarLineChartBase for what it draws).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;

public class CombinedChart extends BarLineChartBase<CombinedData> {

	public enum DrawOrder {
		BAR, LINE
	}

	private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.LINE};

	public CombinedChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawOrder(DrawOrder[] order) {
		drawOrder = order;
		invalidate();
	}

	@Override
	protected void drawSets(Canvas canvas) {
		for (DrawOrder order : drawOrder) {
			ChartData<?> part = order == DrawOrder.BAR ? data.getBarData() : data.getLineData();
			if (part != null) {
				for (DataSet<?> set : part.getDataSets()) {
					drawSet(canvas, set);
				}
			}
		}
	}
}
