/*
 * Lets the user pick a gender by tapping one of two images, with "0" for the male image and "1"
 * for the female one, and routes the choice by the "isnewdata" extra. In the new-user flow ("1"),
 * the pick is forwarded to NameSelect together with "isnewdata". Otherwise it is returned to the
 * caller as the "sex" extra with result code 112.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/***
 * 模块：性别选择模块
 * ***/
public class SexSelect extends Activity implements View.OnClickListener{

	/****性别男选择按钮****/
	private ImageView imgsexnan;
	/****性别女选择按钮****/
	private ImageView imgsexnv;
	/****下一步按钮****/
	private Button nextButton;
	/****上一步按钮****/
	private Button backButton;
	/****是否是新增用户标识****/
	private String strisnewdata="0";

	/****用户昵称****/
	private String strName="";
	/****用户性别****/
	private String strSex = "0";
	/****用户身高****/
	private String strHeight ="0";
	/****用户出生日期****/
	private String strBirthday="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sexselect);
		
		Bundle mBundle = this.getIntent().getExtras();
		strSex  = mBundle.getString("sex");
		// Both extras are required: the intent must carry a bundle, and "isnewdata" must be
		// non-null before the equals check below.
		strisnewdata = mBundle.getString("isnewdata");
		
		if(strisnewdata.equals("1")){
			strSex = "0";
		}else {
			strSex = mBundle.getString("sex");
		}
		
		
		
		
		imgsexnan =(ImageView)findViewById(R.id.imgsexnan);
		imgsexnan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(strisnewdata.equals("1")){
					strSex = "0";
					
					Intent intent3 = new Intent(SexSelect.this,NameSelect.class);
	                Bundle mBundle = new Bundle();
	                mBundle.putString("isnewdata", "1");
	                mBundle.putString("sex", strSex);
	                intent3.putExtras(mBundle);
	                // Result code 111 is recorded for the caller while the same intent also starts
	                // NameSelect.
	                SexSelect.this.setResult(111, intent3);
	                startActivity(intent3);
		                
				}else{
					Intent intent3 = new Intent();
	                Bundle mBundle = new Bundle();
	                mBundle.putString("sex", "0");
	                intent3.putExtras(mBundle);
	                SexSelect.this.setResult(112, intent3);
	                finish();
				}
			}
		});
		
		imgsexnv =(ImageView)findViewById(R.id.imgsexnv);
		imgsexnv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(strisnewdata.equals("1")){
					strSex = "1";
					
					Intent intent3 = new Intent(SexSelect.this,NameSelect.class);
	                Bundle mBundle = new Bundle();
	                mBundle.putString("isnewdata", "1");
	                mBundle.putString("sex", strSex);
	                intent3.putExtras(mBundle);
	                SexSelect.this.setResult(111, intent3);
	                startActivity(intent3);
		                
				}else{
					Intent intent3 = new Intent();
	                Bundle mBundle = new Bundle();
	                mBundle.putString("sex", "1");
	                intent3.putExtras(mBundle);
	                SexSelect.this.setResult(112, intent3);
				}
				
				
				// Reached on both paths, so the female image always closes this screen, after
				// either starting NameSelect or setting the result.
				finish();
			}
		});

	}
		

	/**
	 * The image views get their own listeners in onCreate, so their taps do not come here.
	 */
	@Override
	public void onClick(View v) {
		v.getId();
	}
}
