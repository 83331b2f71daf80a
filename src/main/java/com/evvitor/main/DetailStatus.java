/*
 * Shows one status picture chosen from two string extras. "showtype" selects one of five drawable
 * groups ("0" to "4"), and within that group "status" picks the image: "2" for high, "1" for
 * normal and any other value for low. A showtype outside "0" to "4" leaves the image unset. The
 * back button closes the screen through its own listener.
 */
package com.evvitor.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class DetailStatus extends Activity implements View.OnClickListener {

	private ImageView img_status;
	private ImageButton backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailstatus);
		img_status = (ImageView) findViewById(R.id.img_status);
		backButton = (ImageButton)findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both extras must be present: with no extras or a missing key the value is null and the
		// equals calls below throw NullPointerException.
		Bundle mBundle = getIntent().getExtras();
		String strShowType = mBundle.getString("showtype");
		String strStatus = mBundle.getString("status");
		// The picture is set as the view's background, so it is stretched to the view's bounds.
		if(strShowType.equals("0")){
			if(strStatus.equals("2")){
				img_status.setBackgroundResource(R.drawable.i5_bmi_high);
			}else if(strStatus.equals("1")){
				img_status.setBackgroundResource(R.drawable.i5_bmi_normal);
			}else{
				img_status.setBackgroundResource(R.drawable.i5_bmi_low);
			}
		}else if(strShowType.equals("1")){
			if(strStatus.equals("2")){
				img_status.setBackgroundResource(R.drawable.i5_bodyfat_high);
			}else if(strStatus.equals("1")){
				img_status.setBackgroundResource(R.drawable.i5_bodyfat_normal);
			}else{
				img_status.setBackgroundResource(R.drawable.i5_bodyfat_low);
			}
		}else if(strShowType.equals("2")){
			if(strStatus.equals("2")){
				img_status.setBackgroundResource(R.drawable.i5_musle_high);
			}else if(strStatus.equals("1")){
				img_status.setBackgroundResource(R.drawable.i5_musle_normal);
			}else{
				img_status.setBackgroundResource(R.drawable.i5_musle_low);
			}
		}else if(strShowType.equals("3")){
			if(strStatus.equals("2")){
				img_status.setBackgroundResource(R.drawable.i5_bone_high);
			}else if(strStatus.equals("1")){
				img_status.setBackgroundResource(R.drawable.i5_bone_normal);
			}else{
				img_status.setBackgroundResource(R.drawable.i5_bone_low);
			}
		}else if(strShowType.equals("4")){
			if(strStatus.equals("2")){
				img_status.setBackgroundResource(R.drawable.i5_water_high);
			}else if(strStatus.equals("1")){
				img_status.setBackgroundResource(R.drawable.i5_water_normal);
			}else{
				img_status.setBackgroundResource(R.drawable.i5_water_low);
			}
		}
		
	}

	/**
	 * Interface method left empty; the only click handled is the back button's anonymous listener.
	 */
	@Override
	public void onClick(View v) {

	}

}
