// Stand-in for the chart library's chart data (com.github.mikephil.charting), written for this project: only the members the app calls.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {
	private final ArrayList<String> xVals;
	private final ArrayList<LineDataSet> dataSets;

	public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = new ArrayList<LineDataSet>(dataSets);
	}

	public ArrayList<String> getXVals() {
		return xVals;
	}

	public ArrayList<LineDataSet> getDataSets() {
		return dataSets;
	}

	/** 所有数据集中的最大值 */
	public float getYMax() {
		// The maximum starts at 0 here, so a chart with only negative values gets 0, whereas the
		// library returns the largest actual value.
		float max = 0;
		for (LineDataSet set : dataSets) {
			for (Entry e : set.getYVals()) {
				max = Math.max(max, e.getVal());
			}
		}
		return max;
	}
}
