/*
 * A subclass of the platform NumberPicker whose value listener also receives the picker's own text
 * field, so a caller can read or change that text on each change.
 */
package com.evvitor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * 数字选择器，值变化时连同其输入框一起回调
 */
public class NumberPicker extends android.widget.NumberPicker {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnValueChangedListener(final OnValueChangeListener listener) {
		// Registers the wrapper with the platform picker, so setting a new listener replaces the
		// previous one.
		super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
				// The field is looked up again on every change, and it is null if the picker has
				// no EditText child.
				listener.onValueChange(NumberPicker.this, oldVal, newVal, findEditText());
			}
		});
	}

	private EditText findEditText() {
		// Only direct children are searched, and the first EditText found is used.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof EditText) {
				return (EditText) child;
			}
		}
		return null;
	}
}
