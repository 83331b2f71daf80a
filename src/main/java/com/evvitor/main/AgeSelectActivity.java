package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;
import com.evvitor.view.NumberPicker;
import com.healthcare.main.HeightSelectActivty;

import java.sql.SQLException;

/**
 * 游客模式：选择年龄，下一步进入身高选择
 */
public class AgeSelectActivity extends Activity implements NumberPicker.OnValueChangeListener {
	private static final String TAG = AgeSelectActivity.class.getSimpleName();
	private TextView age_tv;
	private int age = 25;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ageselect);
		age_tv = (TextView) findViewById(R.id.age_tv);
		ImageView boygirle_img = (ImageView) findViewById(R.id.boygirle_img);
		((TextView) findViewById(R.id.choicesex)).setTypeface(UtilConstants.typeFace);
		age_tv.setTypeface(UtilConstants.typeFace);
		if (UtilConstants.CURRENT_USER != null && UtilConstants.CURRENT_USER.getAge() > 0) {
			age = UtilConstants.CURRENT_USER.getAge();
		}
		// 游客模式下 1 为男，0 为女
		int sex = getIntent().getIntExtra("sex",
				UtilConstants.CURRENT_USER == null ? 1 : UtilConstants.CURRENT_USER.getSex());
		boygirle_img.setBackgroundResource(sex == 0 ? R.drawable.girl : R.drawable.boy);

		NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker);
		np.setMinValue(10);
		np.setMaxValue(99);
		np.setValue(age);
		np.setOnValueChangedListener(this);
		age_tv.setText("" + age);

		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UtilConstants.CURRENT_USER != null) {
					UtilConstants.CURRENT_USER.setAge(age);
					try {
						UtilConstants.dbHelper.getUserinfoDao().update(UtilConstants.CURRENT_USER);
					} catch (SQLException e) {
						Log.e(TAG, "save guest age failed:" + e.getMessage());
					}
				}
				startActivity(new Intent(AgeSelectActivity.this, HeightSelectActivty.class));
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				finish();
			}
		});
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
		age = newVal;
		age_tv.setText("" + age);
	}
}
