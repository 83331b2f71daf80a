/*
 * Lets the user pick a target weight between 40.0 and 200.0 on a SeekBar, with buttons that step
 * it by 0.1 and a button that restores the stored target. The chosen value lives in
 * currentSelectedValue and is shown in weight_current. It is written to CURRENT_USER and the
 * database only when back is pressed and the value differs from the stored target, after which an
 * update-user broadcast is sent.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserInfoBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class TargetSelect extends Activity implements SeekBar.OnSeekBarChangeListener {
	private ImageButton backButton;
	private SeekBar mSeekBarDef;
	private TextView weight_reduce,weight_add,weight_keep,weight_current;
	/**
	 * Stays false while onCreate sets the initial progress, so that programmatic change does not
	 * overwrite currentSelectedValue.
	 */
	private boolean isLoaded = false;

	float currentSelectedValue =0;

	int minValue = 0;
	/**
	 * Replaced by 1600 in onCreate before any button can be pressed, matching the SeekBar maximum.
	 */
	int maxValue = 160;
	Dao<UserInfoBean, Integer> userdao = null;
	

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_targetselect);
		weight_current = (TextView)findViewById(R.id.weight_current);
		
		weight_reduce = (TextView)findViewById(R.id.weight_reduce);
		weight_reduce.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			   
				// Each step is one progress unit, which is 0.1 in weight; the check stops the bar
				// at progress 0, which is 40.0.
				if(mSeekBarDef.getProgress() > minValue){
					mSeekBarDef.setProgress(mSeekBarDef.getProgress() - 1);	
				}
			}
     });
		
		weight_add = (TextView)findViewById(R.id.weight_add);
		weight_add.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				if(mSeekBarDef.getProgress() < maxValue){
					mSeekBarDef.setProgress(mSeekBarDef.getProgress() + 1);	
				}
			}
     });
		
		weight_keep =  (TextView)findViewById(R.id.weight_keep);
		weight_keep.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				 
		 		   if(UtilConstants.CURRENT_USER!=null){
					   currentSelectedValue = UtilConstants.CURRENT_USER.getTargetweight();
				   }else{
					   // With no current user the bar goes to 40, which is progress 0.
					   currentSelectedValue = 40;
				   }
					// A target of 65.5 gives 655 - 400 = 255; the int cast drops any tail finer
					// than 0.1, so 65.55 also lands on 255.
					mSeekBarDef.setProgress((int)(currentSelectedValue*10)-400);	
			}
     });
		
		backButton =  (ImageButton) this.findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Nothing is saved when the value equals the stored target; the activity finishes
				// either way.
				if(UtilConstants.CURRENT_USER != null && currentSelectedValue !=  UtilConstants.CURRENT_USER.getTargetweight()){
					try {
						if(UtilConstants.CURRENT_USER != null){
							if (userdao == null)
								userdao = UtilConstants.dbHelper.getUserinfoDao();
							UtilConstants.CURRENT_USER.setTargetweight(currentSelectedValue);
							userdao.update(UtilConstants.CURRENT_USER);
							Intent intentS = new Intent("com.health.main.updateuser");
							sendBroadcast(intentS);
						}
						
					} catch (SQLException e) {
						Log.e("Setting", "\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00f3\u0279\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u077f\ufffd\u02a7\ufffd\ufffd");
					}	
				}
				TargetSelect.this.finish();
					
				}
			});
		
		mSeekBarDef = (SeekBar) findViewById(R.id.seekbar_def);  
		mSeekBarDef.setOnSeekBarChangeListener(this);  
		mSeekBarDef.setMax(1600);  
		
		minValue = 0;
		maxValue = 1600;
		if(UtilConstants.CURRENT_USER!=null){
			currentSelectedValue = UtilConstants.CURRENT_USER.getTargetweight();
		}else{
			currentSelectedValue = 40;
		}
		weight_current.setText(this.getString(R.string.currentweight)+String.valueOf(currentSelectedValue));
		// Progress 0..1600 maps to 40.0..200.0 in steps of 0.1
		mSeekBarDef.setProgress((int)(currentSelectedValue*10)-400);
		// Set last, so the onProgressChanged fired by the setProgress above leaves the exact
		// stored target in currentSelectedValue.
		isLoaded = true;

	}


	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}


	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		 
		if (isLoaded) {
			if (progress < minValue) {
				progress = minValue;
			}
			if (progress > maxValue) {
				progress = maxValue;
			}
			// The value is derived from the bar's own progress, so progress 255 gives 25.5 + 40 =
			// 65.5.
			currentSelectedValue = (float) (seekBar.getProgress()/10.0 +40);  
			weight_current.setText(this.getString(R.string.currentweight)+String.valueOf(currentSelectedValue));
		}
		
	}
}
