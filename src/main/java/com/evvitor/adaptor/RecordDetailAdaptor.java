package com.evvitor.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitor.main.R;
import com.evvitor.model.UserWeightRecordBean;

import java.util.List;

/**
 * 历史记录列表：测量时间、体重、BMI、体脂
 */
public class RecordDetailAdaptor extends BaseAdapter {
	private final List<UserWeightRecordBean> records;
	private final LayoutInflater inflater;
	private final int layout;

	public RecordDetailAdaptor(Context context, List<UserWeightRecordBean> records, ListView listView, int layout) {
		this.records = records;
		this.inflater = LayoutInflater.from(context);
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(layout, parent, false);
		}
		UserWeightRecordBean bean = records.get(position);
		((TextView) view.findViewById(R.id.time_tv)).setText(bean.getMeasuretime());
		((TextView) view.findViewById(R.id.weight_tv)).setText(bean.getRweight() + "kg");
		((TextView) view.findViewById(R.id.bmi_tv)).setText("BMI " + bean.getRbmi());
		((TextView) view.findViewById(R.id.fat_tv)).setText(bean.getRbodyfat() == 0f ? "--" : bean.getRbodyfat() + "%");
		return view;
	}
}
