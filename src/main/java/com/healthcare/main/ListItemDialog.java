/*
 * Shows the details of one weight record passed in the intent extra "com.healthcare.model.record",
 * with a close image that finishes the activity. initView finds the text views and fills them from
 * the record, and fields equal to zero show "--" instead of a value.
 */
package com.healthcare.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.util.ToolUtil;
import com.evvitor.main.R;

/**
 *列表详情页面  
 *
 */
public class ListItemDialog extends Activity {

	private ImageView button;
	private TextView weight_tv,bone_tv,muscle_tv,water_tv,bmi_tv,bmr_tv,
			viscfat_tv,fat_tv;
	private UserWeightRecordBean re=null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listitemdialog);

        // When the extra is absent this is null; initView then only wires the close button and
        // leaves every text as the layout defines it.
        re=(UserWeightRecordBean) getIntent().getSerializableExtra("com.healthcare.model.record");
        initView(re);
    }
    
	/**
	 * 初始化页面数据
	 * @param bean 具体数据实体
	 */
    private void initView(UserWeightRecordBean bean){

    	weight_tv=(TextView) this.findViewById(R.id.weight_tv);
    	bone_tv=(TextView) this.findViewById(R.id.bone_tv);
    	muscle_tv=(TextView) this.findViewById(R.id.muscle_tv);
    	water_tv=(TextView) this.findViewById(R.id.water_tv);
    	bmi_tv=(TextView) this.findViewById(R.id.bmi_tv);
    	bmr_tv=(TextView) this.findViewById(R.id.bmr_tv);
    	viscfat_tv=(TextView) this.findViewById(R.id.viscfat_tv);
    	fat_tv=(TextView) this.findViewById(R.id.fat_tv);

		button=(ImageView) findViewById(R.id.close_img);
		button.setOnClickListener(new View.OnClickListener() {      
            @Override  
            public void onClick(View v) {  
                ListItemDialog.this.finish();  
            }  
        });
		
    	if(bean != null){
    		weight_tv.setText(""+bean.getRweight());
			if(UtilConstants.CURRENT_USER != null) {
				// BMI comes from the record's weight and the user's height converted from cm to m,
				// then is rounded to one decimal; for example, a height of 170 gives 1.7 m. It is
				// skipped when there is no current user.
				bmi_tv.setText("" + ToolUtil.changeOnePoint(ToolUtil.countBMI2(bean.getRweight(), (float) (UtilConstants.CURRENT_USER.getHeight() * 0.01)), 1));
			}
			// Percentage fields get a "%" suffix, while bone and BMR are shown without a unit.
			fat_tv.setText(bean.getRbodyfat() == 0.0f ? "--" : bean.getRbodyfat() + "%");
    		water_tv.setText(bean.getRbodywater()== 0.0f ? "--" : bean.getRbodywater() + "%");
    		muscle_tv.setText(bean.getRmuscale() == 0.0f ? "--" : bean.getRmuscale() + "%");
    		bone_tv.setText(bean.getRbone() == 0.0f ? "--":""+bean.getRbone());
    		bmr_tv.setText(bean.getRbmr() == 0?"--":""+bean.getRbmr());
    	}
    }

}
