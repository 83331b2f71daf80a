/*
 * Shows three device frames and highlights whichever one the user taps by swapping the backgrounds
 * of all three, so only one looks selected at a time. onCreate wires the back button to close the
 * screen and registers the activity itself as the click listener for each frame. onClick then
 * chooses the backgrounds from the tapped view's id.
 */
package com.evvitor.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class HeightSelect extends Activity implements View.OnClickListener{
	
	private Button backButton;
	/**
	 * Each frame's background is reset on every tap, so the selection lives only in these
	 * drawables; nothing records which frame was picked.
	 */
	private View frame_device01,frame_device02,frame_device03; //设备选择布局
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceselect);
		backButton=(Button)this.findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		frame_device01=(View)findViewById(R.id.frame_device01);
		frame_device01.setOnClickListener(this);
		frame_device02=(View)findViewById(R.id.frame_device02);
		frame_device02.setOnClickListener(this);
		frame_device03=(View)findViewById(R.id.frame_device03);
		frame_device03.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 高亮选中的设备，其余恢复未选中背景
		switch(v.getId()){
		/************************设备选择页面*****************************/
		case R.id.frame_device01:
				frame_device01.setBackgroundResource(R.drawable.ip5s_tizhichen_xuanze);
				frame_device02.setBackgroundResource(R.drawable.ip5s_lanyachen_shebei);
				frame_device03.setBackgroundResource(R.drawable.ip5s_tzhichen_shebei);
				break;
		case R.id.frame_device02:
			frame_device01.setBackgroundResource(R.drawable.ip5s_tizhichen_shebei);
			frame_device02.setBackgroundResource(R.drawable.ip5s_lanyachen_xuanze);
			frame_device03.setBackgroundResource(R.drawable.ip5s_tzhichen_shebei);
			break;
		case R.id.frame_device03:
			frame_device01.setBackgroundResource(R.drawable.ip5s_tizhichen_shebei);
			frame_device02.setBackgroundResource(R.drawable.ip5s_lanyachen_shebei);
			frame_device03.setBackgroundResource(R.drawable.ip5s_tzhongichen_xuanzei);
			break;
	}
	}

}
