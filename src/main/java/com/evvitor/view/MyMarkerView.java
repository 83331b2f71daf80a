/*
 * A chart marker that shows the touched entry's value as plain text; the layout passed to the
 * constructor must contain a TextView with id tvContent.
 */
package com.evvitor.view;

import android.content.Context;
import android.widget.TextView;

import com.evvitor.main.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.MarkerView;

/**
 * 图表上点中的数值
 */
public class MyMarkerView extends MarkerView {
	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e) {
		// String.valueOf prints the float as it is, with no rounding and no unit.
		tvContent.setText(String.valueOf(e.getVal()));
	}
}
