/*
 * Shows and edits the current user's target weight and weight unit, both held as strings in the
 * weight and unit fields and read from the global current user at start. Tapping the weight opens
 * a single-choice list whose pick is saved at once. Tapping the unit starts a unit picker for a
 * result, and the returned code converts the weight between the kg and jin codes. Every save
 * updates the user row through the lazily fetched DAO and then broadcasts the user-updated action.
 */
package com.evvitor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserInfoBean;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UtilTooth;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class Setting extends Activity{

	RelativeLayout reminder_time_set;
	TextView  time, weightTX, spinner_unit;
	ImageButton back;
	int hour, minute;
	String unit, weight, period,unit2;
	ArrayAdapter<String> adapter;
	
	private int selectedIndex = 0;
	private String[] arrayFruit = null;

	
    /**
     * Fetched from the shared database helper on the first save and reused afterwards.
     */
    Dao<UserInfoBean, Integer> userdao = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		reminder_time_set = (RelativeLayout) findViewById(R.id.t4);
		time = (TextView) findViewById(R.id.reminder_time);
		back = (ImageButton) findViewById(R.id.back);
		weightTX = (TextView)findViewById(R.id.weight);
		spinner_unit = (TextView)findViewById(R.id.unit);

		weightTX.setTypeface(UtilConstants.typeFace);
		time.setTypeface(UtilConstants.typeFace);
		
		initView();
		
		spinner_unit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到单位选择
  				Intent intent2 = new Intent();
  				intent2.setClass(Setting.this, UnitSelectActivty.class);
  				
  		        Setting.this.startActivityForResult(intent2, 4);
			}
		});
			
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		weightTX.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDailog();
				
			}
		});

	}


	/**
	 * With no current user or a blank unit, the screen falls back to 0 in the kg code, and an
	 * unknown unit code is also reset to kg. In the jin branch the label shows the rounded target
	 * weight, while the weight field keeps the unrounded string.
	 */
	private void initView() {
		ininWeightArray();
		if(UtilConstants.CURRENT_USER!=null){
			if(UtilConstants.CURRENT_USER.getUnit()==null||"".equals(UtilConstants.CURRENT_USER.getUnit())){
				weight = "0";
				unit = UtilConstants.KG_DANWEI_CODE;
				weightTX.setText("0"+UtilConstants.KGCN_DANWEI);
			}else{
				unit = UtilConstants.CURRENT_USER.getUnit();
				
				weight = ""+UtilConstants.CURRENT_USER.getTargetweight();
				if(UtilConstants.KG_DANWEI_CODE.equals(unit)){
					spinner_unit.setText(UtilConstants.KGCN_DANWEI);
					weightTX.setText(weight+" "+UtilConstants.KGCN_DANWEI);
				}else if(UtilConstants.JIN_DANWEI_CODE.equals(unit)){
					spinner_unit.setText(UtilConstants.Jin_DANWEI);
					weightTX.setText(UtilTooth.round1(UtilConstants.CURRENT_USER.getTargetweight())+" "+UtilConstants.Jin_DANWEI);
				}else{
					unit = UtilConstants.KG_DANWEI_CODE;
					spinner_unit.setText(UtilConstants.KGCN_DANWEI);
					weightTX.setText(weight+" "+UtilConstants.KGCN_DANWEI);
				}
			}
		}else{
			weight = "0";
			unit = UtilConstants.KG_DANWEI_CODE;
			weightTX.setText("0 "+UtilConstants.KGCN_DANWEI);
		}
	}
	
	/**
	 * Index i holds i+40, so the 400 entries run from "40" at index 0 to "439" at index 399.
	 */
	private void ininWeightArray(){
		arrayFruit = new String[400];
		for(int i=0;i<400;i++){
			arrayFruit[i]= ""+(i+40);
		}
	}
	
	private void showDailog() {
		
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(
						getText(R.string.plsselectyourtargetweight))
				.setPositiveButton(
						getText(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Uses the last index picked in this list, or 0 ("40") if none has
								// been picked since the activity started.
								weight = arrayFruit[selectedIndex];
								weightTX.setText(weight);
								
								dialog.dismiss();
							}
						}).setSingleChoiceItems(arrayFruit, 0, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Picking an item saves it at once and closes the dialog, so the
								// number is stored as-is in the current unit with no kg/jin
								// conversion; for example, picking index 35 stores 75.
								selectedIndex = which;
								weight =  arrayFruit[selectedIndex];
								weightTX.setText(weight+ToolUtil.UnitCodeToUnit(unit));
								
								try{
									if(UtilConstants.CURRENT_USER!=null){
										if(userdao==null){
									    	userdao  = UtilConstants.dbHelper.getUserinfoDao();
									    }
										UtilConstants.CURRENT_USER.setTargetweight(Float.parseFloat(weight));
										userdao.update(UtilConstants.CURRENT_USER);
										
										Intent intentS = new Intent("com.health.main.updateuser");
							       		sendBroadcast(intentS);
									}
								}catch(SQLException e){
									Log.e("Setting", "用户更新设置成功,但更新数据库失败");
								}
								dialog.dismiss();
							}
						}).setNegativeButton(getText(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code set by the started activity, not on the request code. Code 2
		// carries a reminder time shown without padding, so 7 and 5 read "7:5".
		if (resultCode == 2) {
			hour = data.getIntExtra("hour", 0);
			minute = data.getIntExtra("minute", 0);
			time.setText(hour + ":" + minute);
		}else if(resultCode == 4){
			unit2 = data.getStringExtra("unit");
			
			
			// A returned code other than kg or jin changes nothing. Returning the unit already in
			// use only rewrites the label, and conversion happens only when switching between the
			// two codes.
			if(unit2!=null&&!"".equals(unit2)){
				if(UtilConstants.KG_DANWEI_CODE.equals(unit2)){
					if(unit!=null&&unit.equals(UtilConstants.JIN_DANWEI_CODE)){
						// Jin to kg halves the value, so 130 jin becomes 65 after round1, and the
						// converted number is saved before the label changes.
						weight = ""+UtilTooth.round1( (Float.parseFloat(weight)* 0.5f));
						//更新数据库
						try{
							if(UtilConstants.CURRENT_USER!=null){
								if(userdao==null){
							    	userdao  = UtilConstants.dbHelper.getUserinfoDao();
							    }
								UtilConstants.CURRENT_USER.setTargetweight(Float.parseFloat(weight));
								userdao.update(UtilConstants.CURRENT_USER);
								
								Intent intentS = new Intent("com.health.main.updateuser");
					       		sendBroadcast(intentS);
							}
						}catch(SQLException e){
							Log.e("Setting", "用户更新设置成功,但更新数据库失败");
						}
						weightTX.setText(weight+UtilConstants.KGCN_DANWEI);
					}
					spinner_unit.setText(UtilConstants.KGCN_DANWEI);
					unit = unit2;
				}else if(UtilConstants.JIN_DANWEI_CODE.equals(unit2)){
					if(unit!=null&&unit.equals(UtilConstants.KG_DANWEI_CODE)){
						// Kg to jin doubles the value, so 60 kg becomes 120 after round1.
						weight = ""+UtilTooth.round1( (Float.parseFloat(weight)* 2f));
						//更新数据库
						try{
							if(UtilConstants.CURRENT_USER!=null){
								if(userdao==null){
							    	userdao  = UtilConstants.dbHelper.getUserinfoDao();
							    }
								UtilConstants.CURRENT_USER.setTargetweight(Float.parseFloat(weight));
								userdao.update(UtilConstants.CURRENT_USER);
								
								Intent intentS = new Intent("com.health.main.updateuser");
					       		sendBroadcast(intentS);
							}
						}catch(SQLException e){
							Log.e("Setting", "用户更新设置成功,但更新数据库失败");
						}
						weightTX.setText(weight+ UtilConstants.Jin_DANWEI );
					}
					spinner_unit.setText(UtilConstants.Jin_DANWEI);
					unit = unit2;
				}
			}
		}
	}
	
	/**
	 * Passes every key to the default handling unchanged.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
