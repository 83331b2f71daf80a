package com.evvitor.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

/**
 * 首页底部抽屉的身体数据：每项一个数值，展开后是说明。
 * 数值顺序：水分、肌肉、骨量、基础代谢，以及（游客页）内脏脂肪、身体年龄、皮下脂肪
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
	private static final int[] TITLES = { R.string.con_water, R.string.con_muscle, R.string.con_bone,
			R.string.con_bmr, R.string.detail_viscfat, R.string.con_age, R.string.con_tissue };
	private static final int[] CONTENTS = { R.string.my_water, R.string.my_muscle, R.string.my_bone,
			R.string.my_bmr, R.string.my_fat, R.string.my_age, R.string.my_tissue };
	private final LayoutInflater inflater;
	private String[] armTypes_percent = new String[0];

	public MyExpandableListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setArmTypes_percent(String[] armTypes_percent) {
		this.armTypes_percent = armTypes_percent;
	}

	@Override
	public int getGroupCount() {
		return Math.min(armTypes_percent.length, TITLES.length);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return armTypes_percent[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return CONTENTS[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.list_grouplayout, parent, false);
		}
		((TextView) view.findViewById(R.id.title)).setText(TITLES[groupPosition]);
		((TextView) view.findViewById(R.id.percent)).setText(armTypes_percent[groupPosition]);
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.list_childlayout, parent, false);
		}
		((TextView) view.findViewById(R.id.textView1)).setText(CONTENTS[groupPosition]);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
