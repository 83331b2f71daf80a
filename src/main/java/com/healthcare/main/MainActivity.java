/*
 * Entry screen that first sets up shared global state and then offers login, registration, or
 * guest use by picking a sex. onCreate loads the font, screen size, language flag and database
 * helper into static holders that later screens read. It then tries an automatic login from the
 * saved lastregier and lastpass preferences. Choosing the male or female image creates or loads
 * the guest user before AgeSelectActivity opens, so CURRENT_USER is set before its sex is
 * assigned.
 */
package com.healthcare.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitor.constants.UtilConstants;
import com.evvitor.db.DatabaseHelper;
import com.evvitor.model.RegisterBean;
import com.evvitor.model.UserInfoBean;
import com.evvitor.service.RegisterService;
import com.evvitor.service.UserService;
import com.evvitor.util.SharedPreferencesUtil;
import com.evvitor.view.Constant;
import com.evvitor.main.AgeSelectActivity;
import com.evvitor.main.Login;
import com.evvitor.main.Mainpage;
import com.evvitor.main.R;
import com.evvitor.main.Register;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener {
	private static final String TAG = MainActivity.class.getSimpleName();
	Button btn1; // 安全登录
	Button btn2;
	TextView choicesex;
	TextView visitor;
	TextView forget;
	private ImageView maleImg;
	private ImageView femaleImg;
	private static final int REQUEST_CODE = 1;
	private Dao<RegisterBean, String> regsiterDao;
	private RegisterService regService = null;
	private RegisterBean bean = null;
	private Animation scaleAnimation=null;
	public Dao<UserInfoBean, Integer> userdao = null;
	private UserService userService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginone);

		// Later screens such as Login apply this typeface, so it has to be loaded here before they
		// open.
		UtilConstants.typeFace = Typeface.createFromAsset(getAssets(),
				"OpenSans-Light.ttf");

		choicesex = (TextView) this.findViewById(R.id.choicesex);

		btn1 = (Button) this.findViewById(R.id.log_in);
		btn2 = (Button) this.findViewById(R.id.register);
		maleImg=(ImageView) findViewById(R.id.male_img);
		femaleImg=(ImageView) findViewById(R.id.female_img);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		maleImg.setOnClickListener(this);
		femaleImg.setOnClickListener(this);

		choicesex.setTypeface(UtilConstants.typeFace);
		btn1.setTypeface(UtilConstants.typeFace);
		btn2.setTypeface(UtilConstants.typeFace);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		Constant.displayWidth = displayMetrics.widthPixels;
		Constant.displayHeight = displayMetrics.heightPixels;

		UtilConstants.IS_EN_LANGUAGE = isENlanguage();
		if (UtilConstants.dbHelper == null) {
			UtilConstants.dbHelper = new DatabaseHelper(getApplicationContext());
		}
		// Runs before the animation is loaded; the animation is still ready in time because
		// onResume always comes after onCreate.
		jumpToMain();
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.imagescale);
	}

	@Override
	protected void onResume() {
		super.onResume();
		maleImg.startAnimation(scaleAnimation);
		femaleImg.startAnimation(scaleAnimation);
	}

	/**
	 * Automatic login: both saved values must be non-empty, and the local account must match them
	 * exactly; otherwise the method returns silently and this screen stays.
	 */
	private void jumpToMain() {
		try {
			if (UtilConstants.su == null) {
				UtilConstants.su = new SharedPreferencesUtil(MainActivity.this);
			}
			UtilConstants.LAST_LOGIN_EMAIL = (String) UtilConstants.su
					.readbackUp("healscale", "lastregier", "");
			UtilConstants.LAST_LOGIN_PASS = (String) UtilConstants.su
					.readbackUp("healscale", "lastpass", "");
			if (UtilConstants.LAST_LOGIN_EMAIL == null
					|| "".equals(UtilConstants.LAST_LOGIN_EMAIL)) {
				return;
			}
			if (UtilConstants.LAST_LOGIN_PASS == null
					|| "".equals(UtilConstants.LAST_LOGIN_PASS)) {
				return;
			}

			if (regsiterDao == null) {
				regsiterDao = UtilConstants.dbHelper.getRegsiterDao();
			}
			if (regService == null) {
				regService = new RegisterService(regsiterDao);
			}
			bean = regService.queryByEmailAndPass(
					UtilConstants.LAST_LOGIN_EMAIL,
					UtilConstants.LAST_LOGIN_PASS);
			if (bean != null) {
				UtilConstants.IS_CLIENT_MODEL = false;
				UtilConstants.REGISTER = bean;
				Intent intent1 = new Intent(MainActivity.this, Mainpage.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				// This activity is not finished, so it stays underneath Mainpage in the back
				// stack.
				startActivity(intent1);
			}

		} catch (SQLException e) {
			// A database error only clears the current account, leaving the user on this screen.
			UtilConstants.REGISTER = null;
		}
	}

	/**
	 * Returns true if the language is English, or if the country is the US or the UK regardless of
	 * language; for example en_IN and fr_GB give true, while zh_CN gives false.
	 */
	public boolean isENlanguage() {
		boolean isen = false;
		Locale local = Locale.getDefault(); // 获取系统当前语言环境
		if (local.getLanguage().equals("en")
				|| local.getCountry().equals(Locale.US.getCountry())
				|| local.getCountry().equals(Locale.UK.getCountry()))
			isen = true;
		return isen;
	}

	/**
	 * Reuses the stored guest user, or creates one if none exists, and publishes it as
	 * CURRENT_USER for AgeSelectActivity.
	 */
	private void InitView() {
		try {
			if (userdao == null) {
				userdao = UtilConstants.dbHelper.getUserinfoDao();
			}
			if (userService == null) {
				userService = new UserService(userdao);
			}
			UtilConstants.CURRENT_USER = userService.queryGuest();
			if (UtilConstants.CURRENT_USER == null) {
				UtilConstants.CURRENT_USER=userService.createGuest();
			}
		} catch (SQLException e) {
			Log.e(TAG, "InitView() failed"+e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.male_img:
			InitView();
			Intent intent1= new Intent(MainActivity.this,AgeSelectActivity.class);
			// Sex is encoded as 1 for the male image and 0 for the female image, set on the shared
			// guest user before the age screen opens.
			UtilConstants.CURRENT_USER.setSex(1);
			startActivityForResult(intent1, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;

		case R.id.log_in:
			// The log-in and register buttons both turn off client model mode before opening their
			// screens.
			UtilConstants.IS_CLIENT_MODEL = false;
			Intent intent = new Intent(MainActivity.this, Login.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.register:
			UtilConstants.IS_CLIENT_MODEL = false;
			Intent intent2 = new Intent(MainActivity.this, Register.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.female_img:
			InitView();
			Intent intent3= new Intent(MainActivity.this,AgeSelectActivity.class);
			UtilConstants.CURRENT_USER.setSex(0);
			startActivityForResult(intent3, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
			
		default:
			UtilConstants.IS_CLIENT_MODEL = true;
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back opens the home screen and then ends the whole process, so all static state held
			// in UtilConstants is lost as well.
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
