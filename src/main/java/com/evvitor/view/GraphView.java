/*
 * Plots SetData's values as a blue polyline with a filled dot at each point, sized from Constant's
 * display size. The array length chooses the horizontal spacing, and each value rises from a
 * baseline at 0.3 of the display height.
 */
package com.evvitor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GraphView extends View {
	private float[] data;
	private float multiple;
	private int state;
	
	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		state = 6;
		multiple = 0.102f;
		data = new float[state + 1];
	}
	
	/**
	 * Holds the caller's array itself. Lengths other than 7, 18 or 24 keep the previous state and
	 * multiple, and onDraw reads up to data[state], so state must stay below the array length.
	 */
	public void SetData(float[] arr) {
		int length = arr.length;
		
		data = new float[length];		
		data = arr;
		if (length == 7) {
			state = 6;
			multiple = 0.102f;
		} else if (length == 18) {
			state = 17;
			multiple = 0.04f;
		} else if (length == 24) {
			state = 23;
			multiple = 0.03f;
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
				
		float width = Constant.displayWidth;
		float height = Constant.displayHeight;
		
		Paint paint = new Paint();
		Paint paint2 = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(5);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.BLUE);
		paint2.setStyle(Style.FILL);
		paint2.setStrokeWidth(5);
		
		Path path = new Path();
				
		for (int i = 1; i <= state; i++) {
			// A value of 20 gives 0.3h - 0.1h = 0.2h, and a value of 60 reaches the top edge at y
			// = 0.
			float m = 0.1f*height*3-0.005f*height*data[i-1];
			float n = 0.1f*height*3-0.005f*height*data[i];
			
			path.moveTo(multiple*width*i, m);
			path.lineTo(multiple*width*(i+1), n);
			canvas.drawCircle(multiple*width*i, m, 0.01f*width, paint2);
			// Each pass dots only its start point, so the final end point gets its dot here.
			if (i == state) {
				canvas.drawCircle(multiple*width*(i+1), n, 0.01f*width, paint2);
			}
		}
		canvas.drawPath(path, paint);
		
		canvas.translate(0, 60);
	}
}
