package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.evvitor.util.ToolUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择出生日期，保存为 yyyy-MM-dd。新增会员时下一步进入身高选择，修改时以 114 返回
 */
public class BirthdaySelect extends Activity {
	private String strisnewdata = "0";
	private String strSex = "0";
	private String strName = "";
	private DatePicker datepicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_birthdayselect);
		Bundle mBundle = getIntent().getExtras();
		strisnewdata = mBundle.getString("isnewdata");
		strSex = mBundle.getString("sex");
		strName = mBundle.getString("name");

		((ImageView) findViewById(R.id.imgsex)).setBackgroundResource(
				"0".equals(strSex) ? R.drawable.ip5s_nan_zhengchang : R.drawable.ip5s_nv_zhengchang);
		datepicker = (DatePicker) findViewById(R.id.datepicker);
		Calendar c = Calendar.getInstance();
		c.set(1990, Calendar.JANUARY, 1);
		String birthday = mBundle.getString("birthday");
		Date date = birthday == null ? null : ToolUtil.StringToDate(birthday, "yyyy-MM-dd");
		if (date != null) {
			c.setTime(date);
		}
		datepicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar chosen = Calendar.getInstance();
				chosen.set(datepicker.getYear(), datepicker.getMonth(), datepicker.getDayOfMonth());
				String strBirthday = new SimpleDateFormat("yyyy-MM-dd").format(chosen.getTime());
				Bundle bundle = new Bundle();
				bundle.putString("birthday", strBirthday);
				if ("1".equals(strisnewdata)) {
					Intent intent = new Intent(BirthdaySelect.this, HeightSelectActivty.class);
					bundle.putString("isnewdata", "1");
					bundle.putString("sex", strSex);
					bundle.putString("name", strName);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(114, intent);
					finish();
				}
			}
		});
	}
}
