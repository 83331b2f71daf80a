/*
 * Lets the user pick one of two weight unit codes, UtilConstants.KG_DANWEI_CODE or
 * JIN_DANWEI_CODE, by tapping row t1 or t2, which shows that row's marker image and hides the
 * other. onCreate binds the views, wires the tap handlers and then calls initView to preselect the
 * code stored on UtilConstants.CURRENT_USER. Each tap writes the code to the shared current user,
 * saves it through a lazily fetched DAO and broadcasts an update action. Both the back button and
 * the back key return the chosen code in the "unit" extra with result code 4.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.UserInfoBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * bodyscale单位选择
 * 
 */
public class UnitSelectActivty extends Activity{

	 RelativeLayout reminder_time_set;
	 int hour;
	 int minute;
	 TextView time;
	 String period;
	 TextView spinner_unit;
	 ArrayAdapter<String> adapter;
	 // 点击按钮变量
	 ImageButton back;
	 private int selectedIndex = 0;
	 private String[] arrayFruit=null;
	 TextView weightTX;
	 /**
	  * Currently chosen unit code; set by initView and by each tap, and read by both exit paths as
	  * the activity result.
	  */
	 String unit;
	 
	 RelativeLayout t1,t2;
	 ImageView t1_img,t2_img;
	 
	 
	 /**
	  * Fetched from UtilConstants.dbHelper on the first tap made while a current user exists, then
	  * reused by later taps.
	  */
	 Dao<UserInfoBean,Integer> userdao = null;   //用户信息操作
	 
	    /** Called when the activity is first created. */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        setContentView(R.layout.unitselect);
	        t1 = (RelativeLayout) findViewById(R.id.t1);
	        t2 = (RelativeLayout) findViewById(R.id.t2);
	        t1_img = (ImageView) findViewById(R.id.t1_img);
	        t2_img = (ImageView) findViewById(R.id.t2_img);
	        back = (ImageButton) findViewById(R.id.back);
	        
	        t1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The code is recorded before the user check, so with no current user the
					// choice is still returned on exit, just not saved.
					unit =UtilConstants.KG_DANWEI_CODE;
	        		t1_img.setVisibility(View.VISIBLE);
		        	t2_img.setVisibility(View.GONE);
		        	try {
	        		if(UtilConstants.CURRENT_USER!=null){
	        			if(userdao==null)
	        				userdao=UtilConstants.dbHelper.getUserinfoDao();  //获取到用户信息dao
        				// The shared in-memory user is changed before the database write; if
        				// update throws SQLException, the object keeps the new unit, the broadcast
        				// is skipped and only a log line is written.
        				UtilConstants.CURRENT_USER.setUnit(unit);
        				userdao.update(UtilConstants.CURRENT_USER);
        				//更新相应的bean,通知更新
        				Intent intentS = new Intent("com.health.main.updateuser");
        			    sendBroadcast(intentS);
	        		}
	        	} catch (SQLException e) {
        			Log.e( "Setting", "用户更新设置成功,但更新数据库失败");
        		}
				}
	        	
	        });
	        
	        t2.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Same steps as the t1 handler, with the other code and the visibilities
					// swapped; a change to one handler needs the same change here.
					unit =UtilConstants.JIN_DANWEI_CODE;
					t1_img.setVisibility(View.GONE);
					t2_img.setVisibility(View.VISIBLE);
					 try {
			        		if(UtilConstants.CURRENT_USER!=null){
			        			if(userdao==null)
			        				userdao=UtilConstants.dbHelper.getUserinfoDao();  //获取到用户信息dao
		        				UtilConstants.CURRENT_USER.setUnit(unit);
		        				userdao.update(UtilConstants.CURRENT_USER);
		        				//更新相应的bean,通知更新
		        				Intent intentS = new Intent("com.health.main.updateuser");
		        			    sendBroadcast(intentS);
			        		}
			        	} catch (SQLException e) {
		        			Log.e( "Setting", "用户更新设置成功,但更新数据库失败");
		        		}
					
				}
	        	
	        });
	        
	        // Must run after the findViewById calls above, because it sets visibility on t1_img
	        // and t2_img.
	        initView();
	        
	        //监听后退监听
	        back.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) { //后退
					Intent intent3 = new Intent();        
				    intent3.putExtra("unit", unit);        
				    // Result code 4 with the "unit" extra is what the caller receives; the back
				    // key in onKeyDown sends the same result.
				    UnitSelectActivty.this.setResult(4, intent3);     
				    finish();
				}
			   });
	        
	    }

	    /**
	     * 初始化相关数据
	     */
	    private void initView(){
	    	// Only a stored JIN_DANWEI_CODE selects t2; a missing user, a null or empty unit, or
	    	// any other stored code all fall back to KG_DANWEI_CODE with t1 marked, so unit always
	    	// ends up holding one of the two codes.
	    	if(UtilConstants.CURRENT_USER!=null){
	    		if(UtilConstants.CURRENT_USER.getUnit()!=null && !"".equals(UtilConstants.CURRENT_USER.getUnit())){
	    			unit = UtilConstants.CURRENT_USER.getUnit();
	    			if(UtilConstants.KG_DANWEI_CODE.equals(unit)){
	    				unit = UtilConstants.KG_DANWEI_CODE;
	    				t1_img.setVisibility(View.VISIBLE);
	    				t2_img.setVisibility(View.GONE);
	    			}else if(UtilConstants.JIN_DANWEI_CODE.equals(unit)){
	    				unit = UtilConstants.JIN_DANWEI_CODE;	
	    				t1_img.setVisibility(View.GONE);
	    				t2_img.setVisibility(View.VISIBLE);
	    			}else{
	    				unit = UtilConstants.KG_DANWEI_CODE;
	    				t1_img.setVisibility(View.VISIBLE);
	    				t2_img.setVisibility(View.GONE);
	    			}
	    		}else{
	    			unit = UtilConstants.KG_DANWEI_CODE;
    				t1_img.setVisibility(View.VISIBLE);
    				t2_img.setVisibility(View.GONE);
	    		}
	    	}else{
	    		unit = UtilConstants.KG_DANWEI_CODE;
				t1_img.setVisibility(View.VISIBLE);
				t2_img.setVisibility(View.GONE);
	    	}
	    }
	   
	   @Override
	   protected void onActivityResult( int requestCode, int resultCode,Intent data) {
	        /**
	         * 选择闹钟结束
	         */
	       super.onActivityResult(requestCode, resultCode, data);
	       // Result code 2 reads hour and minute, each 0 if missing, and joins them without
	       // padding, so 7 and 5 become "7:5".
	       if (2 == resultCode) {
	            hour=data.getIntExtra("hour",0);
	            minute=data.getIntExtra("minute", 0);
	    	    time.setText(hour+":"+minute);
	       }
	   }
	   
	   @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // Sets the same result as the back button and finishes, then still passes the key on
		    // to the default handling.
		    if(keyCode == KeyEvent.KEYCODE_BACK){
		    		Intent intent3 = new Intent();        
			        intent3.putExtra("unit", unit);        
		    		UnitSelectActivty.this.setResult(4, intent3);     
		    		finish();
		    }
		   return super.onKeyDown(keyCode, event);
		}

}
