// Stand-in for the chart library's legend settings (com.github.mikephil.charting), written for this project: only the members the app calls.
package com.github.mikephil.charting.utils;

public class Legend {
	public enum LegendForm {
		CIRCLE, SQUARE
	}

	private LegendForm form = LegendForm.SQUARE;
	private float formSize = 8f;
	private int textColor = 0xFF000000;

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public LegendForm getForm() {
		return form;
	}

	public void setFormSize(float formSize) {
		this.formSize = formSize;
	}

	public float getFormSize() {
		return formSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextColor() {
		return textColor;
	}
}
