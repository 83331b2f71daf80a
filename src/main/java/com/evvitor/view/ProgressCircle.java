/*
 * Draws a green ring that fills clockwise from the top in proportion to the progress set through
 * updateProgress.
 */
package com.evvitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 首页的进度圆环，progress 0-100
 */
public class ProgressCircle extends View {
	private int progress = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ProgressCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		paint.setColor(Color.rgb(137, 230, 81));
	}

	public void updateProgress(int progress) {
		this.progress = progress;
		// invalidate schedules a new onDraw, so the new value shows on screen.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth();
		// The stroke is centred on the oval, so insetting by the stroke width keeps it inside the
		// view.
		oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// -90 degrees is the top of the circle. Multiplying by 360f first keeps the result a
		// float, so 25 gives a 90 degree arc.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
	}
}
