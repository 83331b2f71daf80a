/*
 * Displays one weight record's measurements on a closable screen. onCreate pulls the record from
 * the intent's serializable extra and hands it to initView. initView binds the text views, wires
 * the close image to finish, and fills in values only when a record was supplied.
 */
package com.evvitor.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.util.ToolUtil;

public class ListItemDialog extends Activity {
	private TextView   weight_tv;
	private TextView   fat_tv;
	private TextView   water_tv;
	private TextView   muscle_tv;
	private TextView   bone_tv;
	private TextView   bmr_tv;
	private TextView   viscfat_tv;
	private TextView   bmi_tv;
	private ImageView button;

	private UserWeightRecordBean re=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listitemdialog);
		// A missing extra leaves re null, so the labels keep their layout text.
		re=(UserWeightRecordBean) getIntent().getSerializableExtra("com.healthcare.model.record");
		initView(re);
	}

	private void initView(UserWeightRecordBean bean){
		weight_tv=(TextView) this.findViewById(R.id.weight_tv);
		bone_tv=(TextView) this.findViewById(R.id.bone_tv);
		muscle_tv=(TextView) this.findViewById(R.id.muscle_tv);
		water_tv=(TextView) this.findViewById(R.id.water_tv);
		bmi_tv=(TextView) this.findViewById(R.id.bmi_tv);
		bmr_tv=(TextView) this.findViewById(R.id.bmr_tv);
		viscfat_tv=(TextView) this.findViewById(R.id.viscfat_tv);
		fat_tv=(TextView) this.findViewById(R.id.fat_tv);
		button=(ImageView)findViewById(R.id.close_img);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ListItemDialog.this.finish();
				
			}
		});
		
		if(bean!=null){
			weight_tv.setText(bean.getRweight()+"");
			if(UtilConstants.CURRENT_USER!=null){
				// The current user's height is scaled by 0.01 before it goes to the BMI helper, so
				// 170 becomes 1.7. The result is passed to changeOnePoint with 1, and without a
				// current user the BMI label is left unchanged.
				bmi_tv.setText(ToolUtil.changeOnePoint(ToolUtil.countBMI2(bean.getRweight(),(float)(UtilConstants.CURRENT_USER.getHeight()*0.01)),1)+"");
			}
			// A zero reading shows "--". Fat, water and muscle get a "%" suffix, so 22.5 shows as
			// "22.5%", while bone and BMR are shown without one.
			fat_tv.setText(bean.getRbodyfat()==0f?"--":bean.getRbodyfat()+"%");
			water_tv.setText(bean.getRbodywater()==0f?"--":bean.getRbodywater()+"%");
			muscle_tv.setText(bean.getRmuscale()==0f?"--":bean.getRmuscale()+"%");
			bone_tv.setText(bean.getRbone()==0f?"--":(bean.getRbone())+"");
			bmr_tv.setText(bean.getRbmr()==0?"--":(bean.getRbmr())+"");
		}
	}

}
