/*
 * Draws a dashed light-gray grid with four horizontal lines a tenth of the display height apart,
 * crossed by vertical lines whose count SetData picks. All sizes come from Constant's static
 * display size, not from the view's measured size.
 */
package com.evvitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DashedLine extends View {
	private int state = 8;
	private float multiple;
	
	public DashedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		multiple = 0.102f;
	}
	
	/**
	 * Only 8, 19 or 25 change the spacing; any other count still sets the number of lines but
	 * keeps the old multiple.
	 */
	public void SetData(int num) {
		state = num;
		
		if (state == 8) {
			multiple = 0.102f;
		} else if (state == 19) {
			multiple = 0.04f;
		} else if (state == 25) {
			multiple = 0.03f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float width = Constant.displayWidth;
		float height = Constant.displayHeight;
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.LTGRAY);
		
		Path path = new Path();
		for (int i = 0; i < 4; i++) {
			path.moveTo(0, 0.1f*height*i);
			path.lineTo(0.71f*width, 0.1f*height*i);
		}
		for (int i = 0; i < state; i++) {
			// With 8 lines at 0.102, the last one sits at 0.714 of the width, just past the 0.71
			// length of the horizontal lines.
			path.moveTo(i*width*multiple, 0);
			path.lineTo(i*width*multiple, 0.3f*height);
		}
		
		float d1 = 5;
		float d2 = 5;
		float d3 = 5;
		float d4 = 5;
		
		PathEffect effects = new DashPathEffect(new float[] {d1,d2,d3,d4}, 1);
		paint.setPathEffect(effects);
		canvas.drawPath(path, paint);
	}
}
