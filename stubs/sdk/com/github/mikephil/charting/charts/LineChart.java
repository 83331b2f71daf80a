// Stand-in for the chart library's line chart (com.github.mikephil.charting), written for this project: it keeps
// the settings and data it is given and draws the lines, the x labels, the unit and the marker of a touched point.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

public class LineChart extends View {
	private static final float PAD = 40f;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Legend legend = new Legend();
	private final XLabels xLabels = new XLabels();
	private final YLabels yLabels = new YLabels();
	private LineData data;
	private MarkerView markerView;
	private Entry highlighted;
	private boolean ispercent, startAtZero, drawYValues, drawBorder, drawVerticalGrid, drawGridBackground;
	// 拖动缩放和双指缩放只记录设置，这个替身不支持缩放
	private boolean touchEnabled, dragScaleEnabled, pinchZoom;
	private String unit = "", description = "", noDataTextDescription = "";
	private int gridColor = 0xFF888888;
	private float gridWidth = 1f;
	private float animationProgress = 1f;

	/**
	 * Only the layout constructor exists in this stub, so the chart cannot be built from code with
	 * a context alone, unlike the library, which also offers LineChart(Context) and a
	 * three-argument constructor.
	 */
	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		this.data = data;
		highlighted = null;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public Legend getLegend() {
		return legend;
	}

	public XLabels getXLabels() {
		return xLabels;
	}

	public YLabels getYLabels() {
		return yLabels;
	}

	public void setMarkerView(MarkerView markerView) {
		this.markerView = markerView;
	}

	public void setIspercent(boolean ispercent) {
		this.ispercent = ispercent;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public void setStartAtZero(boolean startAtZero) {
		this.startAtZero = startAtZero;
	}

	public void setDrawYValues(boolean drawYValues) {
		this.drawYValues = drawYValues;
	}

	public void setDrawBorder(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setNoDataTextDescription(String noDataTextDescription) {
		this.noDataTextDescription = noDataTextDescription;
	}

	public void setDrawVerticalGrid(boolean drawVerticalGrid) {
		this.drawVerticalGrid = drawVerticalGrid;
	}

	public void setDrawGridBackground(boolean drawGridBackground) {
		this.drawGridBackground = drawGridBackground;
	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public void setGridWidth(float gridWidth) {
		this.gridWidth = gridWidth;
	}

	public void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}

	public void setDragScaleEnabled(boolean dragScaleEnabled) {
		this.dragScaleEnabled = dragScaleEnabled;
	}

	public void setPinchZoom(boolean pinchZoom) {
		this.pinchZoom = pinchZoom;
	}

	/** 线条沿 x 方向逐步画出 */
	public void animateX(int durationMillis) {
		final long start = System.currentTimeMillis();
		final int duration = Math.max(durationMillis, 1);
		animationProgress = 0f;
		post(new Runnable() {
			@Override
			public void run() {
				animationProgress = Math.min(1f, (System.currentTimeMillis() - start) / (float) duration);
				invalidate();
				if (animationProgress < 1f) {
					postDelayed(this, 16);
				}
			}
		});
	}

	private float maxValue() {
		float max = ispercent ? 100f : data.getYMax() * 1.2f;
		return max <= 0 ? 1f : max;
	}

	private float xOf(int index) {
		int count = Math.max(data.getXVals().size() - 1, 1);
		return PAD + (getWidth() - 2 * PAD) * index / count;
	}

	private float minValue() {
		float min = Float.MAX_VALUE;
		for (LineDataSet set : data.getDataSets()) {
			for (Entry e : set.getYVals()) {
				min = Math.min(min, e.getVal());
			}
		}
		return startAtZero || min == Float.MAX_VALUE ? 0f : min;
	}

	private float yOf(float value) {
		float min = minValue();
		return getHeight() - PAD - (getHeight() - 2 * PAD) * (value - min) / (maxValue() - min);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || data == null || data.getXVals().isEmpty()) {
			return false;
		}
		int count = Math.max(data.getXVals().size() - 1, 1);
		int index = Math.round((event.getX() - PAD) * count / Math.max(getWidth() - 2 * PAD, 1));
		index = Math.max(0, Math.min(index, data.getXVals().size() - 1));
		for (LineDataSet set : data.getDataSets()) {
			if (index < set.getYVals().size()) {
				highlighted = set.getYVals().get(index);
			}
		}
		if (highlighted != null && markerView != null) {
			markerView.refreshContent(highlighted);
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setTextSize(24f);
		if (data == null || data.getXVals().isEmpty()) {
			paint.setColor(yLabels.getTextColor());
			canvas.drawText(noDataTextDescription, PAD, getHeight() / 2f, paint);
			return;
		}
		if (drawGridBackground) {
			paint.setColor(0xFFF0F0F0);
			canvas.drawRect(PAD, PAD, getWidth() - PAD, getHeight() - PAD, paint);
		}
		paint.setColor(gridColor);
		paint.setStrokeWidth(gridWidth);
		for (int i = 0; i <= 4; i++) {
			float y = PAD + (getHeight() - 2 * PAD) * i / 4;
			canvas.drawLine(PAD, y, getWidth() - PAD, y, paint);
			if (drawVerticalGrid || drawBorder && (i == 0 || i == 4)) {
				canvas.drawLine(PAD + (getWidth() - 2 * PAD) * i / 4, PAD, PAD + (getWidth() - 2 * PAD) * i / 4,
						getHeight() - PAD, paint);
			}
		}
		// This stub draws the unit and the description together at the top left and draws no y
		// axis value labels, so yLabels only gives a text color; the library draws its description
		// at the bottom right and value labels along the y axis.
		paint.setColor(yLabels.getTextColor());
		canvas.drawText(unit + " " + description, PAD, PAD - 8, paint);
		paint.setColor(xLabels.getTextColor());
		float labelY = xLabels.getPosition() == XLabels.XLabelPosition.BOTTOM ? getHeight() - 8 : PAD - 8;
		for (int i = 0; i < data.getXVals().size(); i++) {
			canvas.drawText(data.getXVals().get(i), xOf(i) - 8, labelY, paint);
		}
		int visible = Math.round(data.getXVals().size() * animationProgress);
		for (LineDataSet set : data.getDataSets()) {
			Entry last = null;
			for (Entry e : set.getYVals()) {
				if (e.getXIndex() >= visible) {
					break;
				}
				paint.setColor(set.getColor());
				paint.setStrokeWidth(set.getLineWidth());
				if (last != null) {
					canvas.drawLine(xOf(last.getXIndex()), yOf(last.getVal()), xOf(e.getXIndex()), yOf(e.getVal()), paint);
				}
				paint.setColor(set.getCircleColor());
				canvas.drawCircle(xOf(e.getXIndex()), yOf(e.getVal()), set.getCircleSize(), paint);
				if (drawYValues) {
					canvas.drawText(String.valueOf(e.getVal()), xOf(e.getXIndex()), yOf(e.getVal()) - 10, paint);
				}
				last = e;
			}
			paint.setColor(set.getColor());
			if (legend.getForm() == Legend.LegendForm.CIRCLE) {
				canvas.drawCircle(PAD, getHeight() - PAD / 2, legend.getFormSize() / 2, paint);
			} else {
				canvas.drawRect(PAD, getHeight() - PAD / 2, PAD + legend.getFormSize(), getHeight() - PAD / 2 + legend.getFormSize(), paint);
			}
			paint.setColor(legend.getTextColor());
			canvas.drawText(set.getLabel(), PAD + legend.getFormSize() * 2, getHeight() - PAD / 2, paint);
		}
		if (highlighted != null && markerView != null) {
			markerView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
			paint.setColor(data.getDataSets().get(0).getHighLightColor());
			canvas.drawCircle(xOf(highlighted.getXIndex()), yOf(highlighted.getVal()), data.getDataSets().get(0).getCircleSize() * 1.5f, paint);
			canvas.save();
			canvas.translate(xOf(highlighted.getXIndex()) + markerView.getXOffset(), yOf(highlighted.getVal()) + markerView.getYOffset());
			markerView.draw(canvas);
			canvas.restore();
		}
	}
}
