/*
 * Registration step where the user picks a height from 100 to 230 cm on a NumberPicker, with a
 * picture chosen by the current user's sex. The chosen value lives in newVale, set first by
 * initView and then by onValueChange, and is shown in choiceheight. The log_in button writes
 * newVale and a scale type into the static current user, saves it through the user DAO and moves
 * on to MainpageVistor. The register button and the back key leave toward the earlier steps
 * instead.
 */
package com.healthcare.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;
import com.evvitor.model.ScaleType;
import com.evvitor.view.NumberPicker;
import com.evvitor.main.AgeSelectActivity;
import com.evvitor.main.MainpageVistor;
import com.evvitor.main.R;

import java.sql.SQLException;

/**
 * 注册页面- 身高设置
 */
public class HeightSelectActivty extends Activity implements View.OnClickListener,NumberPicker.OnValueChangeListener{
 
	private static final String TAG = HeightSelectActivty.class.getSimpleName();
	Button btn1,btn2;
	TextView  choiceheight,choicesex,choicecm;

	/**
	 * Request code used when the back key reopens AgeSelectActivity.
	 */
	private static final  int REQUEST_CODE=1;

	/**自定义数字选择器**/
	NumberPicker np=null;

	/**头像图片**/
	private ImageView boygirle_img;

	/**动画效果**/
	private Animation scaleAnimation = null;

	/**
	 * Height in cm currently chosen; it always matches the text shown in choiceheight.
	 */
	private int newVale;

	TextView forget,visitor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.heightselect);

		boygirle_img=(ImageView) this.findViewById(R.id.boygirle_img);
		choicecm=(TextView) this.findViewById(R.id.choicecm);
		choicesex=(TextView) this.findViewById(R.id.choicesex);
		choiceheight=(TextView) this.findViewById(R.id.choiceheight);
		np=(NumberPicker) this.findViewById(R.id.numberPicker);

        // The range is 100 to 230 cm, and initView then sets the starting value within it, so the
        // picker must be configured before initView runs.
        np.setMaxValue(230);
        np.setMinValue(100);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setOnValueChangedListener(this);  //设置监听事件
		// Must come after np, choiceheight and boygirle_img are found, because initView writes to
		// all three.
		initView(); //初始化页面数据

		btn1=(Button) this.findViewById(R.id.log_in);
		btn2=(Button) this.findViewById(R.id.register);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);

		choicesex.setTypeface(UtilConstants.typeFace);
		btn1.setTypeface(UtilConstants.typeFace);
		btn2.setTypeface(UtilConstants.typeFace);
		choiceheight.setTypeface(UtilConstants.typeFace);
		choicecm.setTypeface(UtilConstants.typeFace);

		// Loaded once here and started in onResume, so the animation replays each time the screen
		// comes back to the front.
		scaleAnimation = AnimationUtils.loadAnimation(this,  R.anim.imagescale);

	}

	@Override
	protected void onResume() {
		super.onResume();
		/**加载头像图片动画效果**/
		boygirle_img.startAnimation(scaleAnimation);
	}

	/**
	 * 初始化数据
	 */
	private void initView(){
		if(UtilConstants.CURRENT_USER != null) {
			// A stored height of 0 means unset, so the default of 170 cm is used; for example, a
			// new user sees 170.
			if (UtilConstants.CURRENT_USER.getHeight() != 0) {
				np.setValue(UtilConstants.CURRENT_USER.getHeight());
				newVale = UtilConstants.CURRENT_USER.getHeight();
				choiceheight.setText(""+newVale);
			} else {
				np.setValue(170);
				newVale = 170;
				choiceheight.setText("" + newVale);
			}

			// Clears any earlier background before choosing one: sex 0 shows the girl picture and
			// any other value shows the boy picture. With no current user, the image from the
			// layout stays.
			boygirle_img.setBackground(null);
			if(UtilConstants.CURRENT_USER.getSex() == 0){
				boygirle_img.setBackgroundResource(R.drawable.girl);
			}else{
				boygirle_img.setBackgroundResource(R.drawable.boy);
			}
		}else{
			np.setValue(170);
			newVale = 170;
			choiceheight.setText("" + newVale);
		}
	}

	/**
	 * 数字选择器事件监听方法，当数值变化时触发
	 * @param picker 数字选择器
	 * @param oldVal  失去焦点是的值(可忽略)
	 * @param newVal 获得焦点时的值
	 * @param editText 输入框
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal,
			EditText editText) {

    	Log.i("tag","oldValue:"+oldVal+"   ; newValue: "+newVal);
		// Only newVale and the label change here; nothing is saved until log_in is clicked.
		newVale = newVal;
		choiceheight.setText(""+newVale);
	}
    
   
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.log_in:  //开始体验
			if(UtilConstants.CURRENT_USER != null){
				// Stores the scale type name for index 1 along with the height; a SQLException is
				// only logged, and navigation goes on regardless.
				UtilConstants.CURRENT_USER.setScaletype(ScaleType.getName(1));
				UtilConstants.CURRENT_USER.setHeight(newVale);
				try {
					UtilConstants.dbHelper.getUserinfoDao().update(UtilConstants.CURRENT_USER);
				} catch (SQLException e) {
					Log.e(TAG, "save guest height failed:" + e.getMessage());
				}
			}
			// With no current user nothing is saved, but the user still moves on to
			// MainpageVistor.
			Intent intent =new Intent(HeightSelectActivty.this,MainpageVistor.class);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			startActivity(intent);
			finish();
			break;
		case R.id.register:  //返回上个页面
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		// Any other clicked view turns on client mode; only the two buttons are registered with
		// this listener here.
		default:
			UtilConstants.IS_CLIENT_MODEL = true;

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:

				// Back reopens age selection with the user's sex, or 1 when there is no user, then
				// finishes this screen; the key event is still passed to super afterwards.
				Intent intent=new Intent(HeightSelectActivty.this, AgeSelectActivity.class);
				if(UtilConstants.CURRENT_USER != null) {
					intent.putExtra("sex",UtilConstants.CURRENT_USER.getSex());
				}
				else{
					intent.putExtra("sex", 1);
				}
				startActivityForResult(intent,REQUEST_CODE);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				finish();

				break;
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
