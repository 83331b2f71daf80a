// Stand-in for the chart library's y-axis labels (com.github.mikephil.charting), written for this project: only the members the app calls.
package com.github.mikephil.charting.utils;

public class YLabels {
	private int textColor = 0xFF000000;

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}
}
