/*
 * Lets the user pick a height from a number picker and passes it on. onCreate reads the caller's
 * extras to choose between a new-user flow and an existing-user flow, seeds the picker and label,
 * and sets the image from the sex extra. The picker callback keeps newVale and the on-screen value
 * in step. The next button reads newVale: for a new user it forwards all collected fields to
 * DeviceSelect, otherwise it returns just the height to the caller.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;
import com.evvitor.view.NumberPicker;

/**
 * 选择身高
 *
 */
public class HeightSelectActivty extends Activity implements View.OnClickListener , NumberPicker.OnValueChangeListener {
	private static final String TAG = HeightSelectActivty.class.getSimpleName();
	
	private Button backButton,nextButton;
	Button btn2, btn1;
	
	@SuppressWarnings("unused")
	private Animation scaleAnimation = null;
	private ImageView boygirle_img;
	
	/**
	 * Flags and profile fields arrive as strings from the launching intent; "1" in strisnewdata
	 * means a new user.
	 */
	private String strisnewdata = "0";
	private String strName = "";
	private String strSex = "0";
	private String strHeight = "0";
	private String strBirthday = "";
	
	/**
	 * Current height, written by onCreate and onValueChange and read by the next button.
	 */
	private int newVale;
	TextView visitor, forget,choicecm,choicesex ,choiceheight;
	NumberPicker np = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heightselect);
		boygirle_img=(ImageView)this.findViewById(R.id.boygirle_img);
		choicecm=(TextView)this.findViewById(R.id.choicecm);
		choicesex=(TextView)this.findViewById(R.id.choicesex);
		choiceheight=(TextView)this.findViewById(R.id.choiceheight);
		
		np = (NumberPicker) findViewById(R.id.numberPicker);	//自定义选择器
		// The picker spans 100 to 230, and the new-user default of 170 below falls inside that
		// range.
		np.setMaxValue(230);
		np.setMinValue(100);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setOnValueChangedListener(this);
		initView();					//初始化
		
		choiceheight.setTypeface(UtilConstants.typeFace);
		choicecm.setTypeface(UtilConstants.typeFace);		//设置字体
		
		// The intent must carry "sex" and "isnewdata". An existing user also needs a "height" that
		// parses as an int; for example "165" seeds both the picker and the label with 165.
		Bundle mBundle = this.getIntent().getExtras(); 
		strSex = mBundle.getString("sex");
		strisnewdata =mBundle.getString("isnewdata");
		
		if(strisnewdata.equals("1")){						//是新用户
			
			strName = mBundle.getString("name");
			strBirthday = mBundle.getString("birthday");
			//新用户默认身高为170
			np.setValue(170);
            newVale=170;			//默认的身高
			choiceheight.setText("170");
		}else{		//老用户
			strHeight = mBundle.getString("height");
			np.setValue(Integer.parseInt(strHeight));
			newVale = Integer.parseInt(strHeight);
			choiceheight.setText(strHeight);
		}
		backButton=(Button)this.findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
							finish();
						}
					});
		
		nextButton=(Button)this.findViewById(R.id.next);
		nextButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){ 
	
			// A new user goes on to DeviceSelect with name, sex, birthday and the chosen height in
			// a fresh bundle, with result code 111. An existing user gets result code 113 with
			// only the height, and this screen closes.
			if(strisnewdata.equals("1")){
		
			Intent intent3 = new Intent(HeightSelectActivty.this,DeviceSelect.class);
				Bundle mBundle = new Bundle(); 
				mBundle.putString("isnewdata", "1");
				mBundle.putString("sex", strSex);
				mBundle.putString("name", strName);
				mBundle.putString("birthday", strBirthday);
				mBundle.putString("height", String.valueOf(newVale));
				intent3.putExtras(mBundle);
				setResult(111, intent3);
				startActivity(intent3);
			}else{
				Intent intent3 = new Intent(); 
				Bundle mBundle = new Bundle(); 
				mBundle.putString("height", String.valueOf(newVale));
				intent3.putExtras(mBundle);
				setResult(113, intent3);
				finish();
			}
		     }
	    });
		
		// Any sex value other than "0" selects the second image.
		if(strSex.equals("0")){
			boygirle_img.setBackgroundResource(R.drawable.ip5s_nan_xuanzhong);
		}else{
			boygirle_img.setBackgroundResource(R.drawable.ip5s_nv_xuanzhong);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView(){
	}
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText) {
        Log.i("tag", "oldValue:"+oldVal+"   ; newValue: "+newVal);  
        // Storing the value here lets the next button send the last picked height rather than the
        // starting one.
        newVale = newVal;
        choiceheight.setText(""+ newVale);	//显示选择值
	}
	
	/**
	 * 按钮监听器
	 */
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		}
	}

}
