/*
 * Part of a small replacement for the MPAndroidChart library (com.github.mikephil.charting), which
 * no registry serves: a plain chart view. It keeps the data and settings it is given and draws them
 * simply: y axes with evenly spaced labels and grid lines, x labels below, bars as rectangles,
 * lines through circles, the legend in a row below. At most visibleXRangeMaximum x indices show at
 * once; a horizontal drag (when touch and drag are enabled) moves them. It does not zoom or
 * highlight: those settings are kept only. Sizes given to it are in dp.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;
import java.util.Locale;

public abstract class BarLineChartBase<T extends ChartData<?>> extends View {

	protected T data;
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final ViewPortHandler viewPortHandler = new ViewPortHandler();
	private String noDataText = "No chart data available.";
	private String description = "";
	private boolean drawGridBackground;
	private boolean touchEnabled = true;
	private boolean dragEnabled = true;
	private boolean scaleXEnabled = true;
	private boolean scaleYEnabled = true;
	private boolean pinchZoom;
	private boolean doubleTapToZoom = true;
	private boolean highlightPerDrag = true;
	private boolean highlightPerTap = true;
	private float extraTopOffset;
	private float extraBottomOffset;
	private float visibleXRangeMaximum = Float.MAX_VALUE;

	private int firstVisible;
	private float dragStartX;
	private int dragStartIndex;
	private float yMin;
	private float yMax;
	private final RectF content = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(T data) {
		this.data = data;
		firstVisible = 0;
		invalidate();
	}

	public T getData() {
		return data;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public ViewPortHandler getViewPortHandler() {
		return viewPortHandler;
	}

	public void setNoDataText(String text) {
		noDataText = text;
	}

	public void setDescription(String desc) {
		description = desc;
	}

	public void setDrawGridBackground(boolean enabled) {
		drawGridBackground = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		touchEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		scaleXEnabled = enabled;
		scaleYEnabled = enabled;
	}

	public void setScaleXEnabled(boolean enabled) {
		scaleXEnabled = enabled;
	}

	public void setScaleYEnabled(boolean enabled) {
		scaleYEnabled = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		pinchZoom = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		doubleTapToZoom = enabled;
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
		highlightPerDrag = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		highlightPerTap = enabled;
	}

	public void setExtraTopOffset(float offset) {
		extraTopOffset = offset;
	}

	public void setExtraBottomOffset(float offset) {
		extraBottomOffset = offset;
	}

	public void setVisibleXRangeMaximum(float maxXRange) {
		visibleXRangeMaximum = maxXRange;
		invalidate();
	}

	/** Shows the x indices again from the first. */
	public void fitScreen() {
		firstVisible = 0;
		invalidate();
	}

	private boolean hasData() {
		return data != null && !data.getXVals().isEmpty();
	}

	private int slots() {
		return (int) Math.max(1, Math.min(data.getXVals().size(), visibleXRangeMaximum));
	}

	private float slotWidth() {
		return content.width() / slots();
	}

	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	protected float xPos(int xIndex) {
		return content.left + (xIndex - firstVisible + 0.5f) * slotWidth();
	}

	protected float yPos(float val) {
		return content.bottom - (val - yMin) / (yMax - yMin) * content.height();
	}

	private static String format(float v) {
		return v == Math.rint(v) ? Long.toString((long) v) : String.format(Locale.US, "%.1f", v);
	}

	/**
	 * A drag moves the view by whole x slots and stops when the finger lifts: with slots 40 px
	 * wide, a 90 px drag to the left moves firstVisible on by round(2.25) = 2; MPAndroidChart pans
	 * by the pixel and by default keeps gliding after release.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || !dragEnabled || !hasData() || content.isEmpty()) {
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragStartX = event.getX();
			dragStartIndex = firstVisible;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int last = data.getXVals().size() - slots();
			int moved = Math.round((dragStartX - event.getX()) / slotWidth());
			firstVisible = Math.max(0, Math.min(last, dragStartIndex + moved));
			invalidate();
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setStyle(Paint.Style.FILL);
		if (!hasData()) {
			paint.setColor(0xff999999);
			paint.setTextSize(dp(12));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
			return;
		}
		yMin = Float.MAX_VALUE;
		yMax = -Float.MAX_VALUE;
		for (DataSet<?> set : data.getDataSets()) {
			for (Entry e : set.getEntries()) {
				yMin = Math.min(yMin, e.getVal());
				yMax = Math.max(yMax, e.getVal());
			}
		}
		// Both y axes share this one range, and only the left axis's start-at-zero flag is read,
		// unlike MPAndroidChart, where each axis is scaled from the data sets that depend on it
		// and honours its own flag.
		if (yMin > yMax || axisLeft.isStartAtZeroEnabled()) {
			yMin = Math.min(0, yMin);
			yMax = Math.max(0, yMax);
		}
		// No space is added above the highest value, whereas MPAndroidChart's y axes leave a
		// margin there by default.
		if (yMax == yMin) {
			yMax = yMin + 1;
		}
		float pad = dp(4);
		float legendHeight = data.getDataSets().isEmpty() ? 0 : dp(legend.getFormSize()) + 2 * pad;
		float xLabels = xAxis.isEnabled() ? dp(xAxis.getTextSize()) + 2 * pad : 0;
		content.set(getPaddingLeft() + yLabelWidth(axisLeft) + pad,
				getPaddingTop() + dp(extraTopOffset) + pad,
				getWidth() - getPaddingRight() - yLabelWidth(axisRight) - pad,
				getHeight() - getPaddingBottom() - dp(extraBottomOffset) - legendHeight - xLabels);
		if (drawGridBackground) {
			paint.setColor(0xfff0f0f0);
			canvas.drawRect(content, paint);
		}
		drawYAxis(canvas, axisLeft, true);
		drawYAxis(canvas, axisRight, false);
		drawXAxis(canvas);
		canvas.save();
		canvas.clipRect(content.left, 0, content.right, getHeight());
		drawSets(canvas);
		canvas.restore();
		drawLegend(canvas, getHeight() - getPaddingBottom() - dp(extraBottomOffset) - legendHeight / 2);
		if (description.length() > 0) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xff999999);
			paint.setTextSize(dp(8));
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, content.right, content.bottom - pad, paint);
		}
	}

	private float yLabelWidth(YAxis axis) {
		if (!axis.isEnabled()) {
			return 0;
		}
		paint.setTextSize(dp(axis.getTextSize()));
		return Math.max(paint.measureText(format(yMin)), paint.measureText(format(yMax))) + dp(4);
	}

	private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
		if (!axis.isEnabled()) {
			return;
		}
		int count = Math.max(2, axis.getLabelCount());
		float pad = dp(4);
		for (int k = 0; k < count; k++) {
			// Labels always split the range into equal steps, e.g. yMin 0, yMax 10 and 6 labels
			// give 0, 2, 4, 6, 8, 10, and the force flag passed to setLabelCount is never read;
			// MPAndroidChart, unless forced, picks rounded steps instead.
			float val = yMin + (yMax - yMin) * k / (count - 1);
			float y = yPos(val);
			if (axis.isDrawGridLinesEnabled()) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(axis.getGridColor());
				paint.setStrokeWidth(dp(axis.getGridLineWidth()));
				canvas.drawLine(content.left, y, content.right, y, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(axis.getTextColor());
			paint.setTextSize(dp(axis.getTextSize()));
			paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
			canvas.drawText(format(val), left ? content.left - pad : content.right + pad,
					y + paint.getTextSize() / 3, paint);
		}
		if (axis.isDrawAxisLineEnabled()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(axis.getAxisLineColor());
			paint.setStrokeWidth(dp(axis.getAxisLineWidth()));
			float x = left ? content.left : content.right;
			canvas.drawLine(x, content.top, x, content.bottom, paint);
		}
	}

	private void drawXAxis(Canvas canvas) {
		if (!xAxis.isEnabled()) {
			return;
		}
		List<String> labels = data.getXVals();
		paint.setTextSize(dp(xAxis.getTextSize()));
		float widest = 0;
		for (String label : labels) {
			widest = Math.max(widest, paint.measureText(String.valueOf(label)));
		}
		float space = xAxis.getSpaceBetweenLabels() * paint.measureText("0");
		int step = (int) Math.max(1, Math.ceil((widest + space) / slotWidth()));
		float baseline = content.bottom + dp(4) + paint.getTextSize();
		for (int i = firstVisible; i < firstVisible + slots(); i++) {
			float x = xPos(i);
			if (xAxis.isDrawGridLinesEnabled()) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(xAxis.getGridColor());
				paint.setStrokeWidth(dp(xAxis.getGridLineWidth()));
				canvas.drawLine(x, content.top, x, content.bottom, paint);
			}
			if (i % step == 0) {
				String label = String.valueOf(labels.get(i));
				float half = paint.measureText(label) / 2;
				if (xAxis.isAvoidFirstLastClippingEnabled()) {
					x = Math.max(half, Math.min(getWidth() - half, x));
				}
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(xAxis.getTextColor());
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(label, x, baseline, paint);
			}
		}
		if (xAxis.isDrawAxisLineEnabled()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(xAxis.getAxisLineColor());
			paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
			canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
		}
	}

	/** Draws the data sets in the order the data holds them. */
	protected void drawSets(Canvas canvas) {
		for (DataSet<?> set : data.getDataSets()) {
			drawSet(canvas, set);
		}
	}

	protected void drawSet(Canvas canvas, DataSet<?> set) {
		if (set instanceof BarDataSet) {
			drawBars(canvas, (BarDataSet) set);
		} else {
			drawLine(canvas, (LineDataSet) set);
		}
	}

	private void drawBars(Canvas canvas, BarDataSet set) {
		float half = slotWidth() * (1 - set.getBarSpacePercent() / 100f) / 2;
		float base = yPos(Math.max(yMin, Math.min(0, yMax)));
		for (Entry e : set.getEntries()) {
			float x = xPos(e.getXIndex());
			float y = yPos(e.getVal());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getColor());
			canvas.drawRect(x - half, Math.min(y, base), x + half, Math.max(y, base), paint);
			drawValue(canvas, set, e, x, Math.min(y, base));
		}
	}

	private void drawLine(Canvas canvas, LineDataSet set) {
		List<Entry> entries = set.getEntries();
		if (entries.isEmpty()) {
			return;
		}
		path.reset();
		for (Entry e : entries) {
			if (path.isEmpty()) {
				path.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
			} else {
				path.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
			}
		}
		if (set.isDrawFilledEnabled()) {
			Path fill = new Path(path);
			fill.lineTo(xPos(entries.get(entries.size() - 1).getXIndex()), content.bottom);
			fill.lineTo(xPos(entries.get(0).getXIndex()), content.bottom);
			fill.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getFillColor());
			paint.setAlpha(set.getFillAlpha());
			canvas.drawPath(fill, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(set.getColor());
		paint.setStrokeWidth(dp(set.getLineWidth()));
		canvas.drawPath(path, paint);
		for (Entry e : entries) {
			float x = xPos(e.getXIndex());
			float y = yPos(e.getVal());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getCircleColor());
			canvas.drawCircle(x, y, dp(set.getCircleSize()), paint);
			drawValue(canvas, set, e, x, y - dp(set.getCircleSize()));
		}
	}

	private void drawValue(Canvas canvas, DataSet<?> set, Entry e, float x, float top) {
		if (!set.isDrawValuesEnabled()) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff333333);
		paint.setTextSize(dp(9));
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(format(e.getVal()), x, top - dp(2), paint);
	}

	private void drawLegend(Canvas canvas, float centreY) {
		List<? extends DataSet<?>> sets = data.getDataSets();
		float form = dp(legend.getFormSize());
		float formToText = dp(legend.getFormToTextSpace());
		float entrySpace = dp(legend.getXEntrySpace());
		paint.setTextSize(dp(legend.getTextSize()));
		float total = 0;
		for (DataSet<?> set : sets) {
			total += form + formToText + paint.measureText(String.valueOf(set.getLabel())) + entrySpace;
		}
		float x = (getWidth() - total + entrySpace) / 2;
		for (DataSet<?> set : sets) {
			String label = String.valueOf(set.getLabel());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(set.getColor());
			canvas.drawRect(x, centreY - form / 2, x + form, centreY + form / 2, paint);
			x += form + formToText;
			paint.setColor(legend.getTextColor());
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, x, centreY + paint.getTextSize() / 3, paint);
			x += paint.measureText(label) + entrySpace;
		}
	}
}
