/*
 * First-launch entry screen that fills shared statics for the rest of the app: the font, screen
 * size, English-language flag and database helper. It then tries an automatic login from the
 * stored last email and password, opening Mainpage when a matching local account row exists.
 * Otherwise it stays on screen. The log-in and register buttons open their screens in non-guest
 * mode. Tapping the male or female image loads or creates a guest user in
 * UtilConstants.CURRENT_USER, sets its sex and opens age selection for a result.
 */
package com.evvitor.main;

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
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Locale;

/**
 * 首次登陆界面
 * 
 * 游客模式页面
 */
public class MainActivity extends Activity implements View.OnClickListener
{
	/**
	 * Request code sent with the age-selection launch so the returned result can be matched to it.
	 */
	private static final int REQUEST_CODE = 1;
	private static final String TAG = MainActivity.class.getSimpleName();
	TextView choicesex;
	Button btn1, btn2;
	TextView forget;
	// 游客模式
	TextView visitor;
	private ImageView maleImg;
	private ImageView femaleImg;
	// 登陆验证
	private RegisterService regService = null;
	private RegisterBean bean = null;
	private Animation scaleAnimation = null;
	public Dao<UserInfoBean, Integer> userdao = null;
	private UserService userService = null;
	private Dao<RegisterBean, String> regsiterDao;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginone);
		// The font is loaded into a shared static so other screens can reuse it; it must be set
		// before the setTypeface calls below read it.
		UtilConstants.typeFace = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
		choicesex = (TextView) findViewById(R.id.choicesex);
		btn1 = (Button) findViewById(R.id.log_in);
		btn2 = (Button) findViewById(R.id.register);
		// 性别选择
		this.maleImg = (ImageView) findViewById(R.id.male_img);
		this.femaleImg = (ImageView) findViewById(R.id.female_img);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		// 性别选择
		this.maleImg.setOnClickListener(this);
		this.femaleImg.setOnClickListener(this);
		// 设置字体
		choicesex.setTypeface(UtilConstants.typeFace);
		btn1.setTypeface(UtilConstants.typeFace);
		btn2.setTypeface(UtilConstants.typeFace);

		// Screen size in pixels is published to Constant statics for other views to read.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 获取屏幕width
		Constant.displayWidth = displayMetrics.widthPixels;
		// 获取屏幕height
		Constant.displayHeight = displayMetrics.heightPixels;
		// 判断是否为英文系统
		UtilConstants.IS_EN_LANGUAGE = isENlanguage();
		// One DatabaseHelper is created per process and shared; jumpToMain and InitView both read
		// it, so it must exist before jumpToMain runs.
		if (UtilConstants.dbHelper == null)
		{
			UtilConstants.dbHelper = new DatabaseHelper(getApplicationContext());
		}
		// Even when jumpToMain starts Mainpage, onCreate still finishes, so the animation below is
		// loaded in both cases and onResume can use it.
		jumpToMain();
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.imagescale);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Both images run the same Animation instance at the same moment.
		this.maleImg.startAnimation(scaleAnimation);
		this.femaleImg.startAnimation(scaleAnimation);
	}

	/**
	 * Auto-login: both stored values must be non-empty and match a local register row through
	 * queryByEmailAndPass. On a match, guest mode is cleared, the row is stored in
	 * UtilConstants.REGISTER, and Mainpage is opened. When there is no match, nothing changes and
	 * the screen stays up.
	 */
	private void jumpToMain()
	{
		try
		{
			if (UtilConstants.su == null)
			{
				UtilConstants.su = new SharedPreferencesUtil(this);
			}
			// The "" default makes a missing key read as an empty string, which fails the check
			// below.
			UtilConstants.LAST_LOGIN_EMAIL = (String) UtilConstants.su.readbackUp("healscale", "lastregier", "");
			UtilConstants.LAST_LOGIN_PASS = (String) UtilConstants.su.readbackUp("healscale", "lastpass", "");
			if (UtilConstants.LAST_LOGIN_EMAIL != null && !"".equals(UtilConstants.LAST_LOGIN_EMAIL) && UtilConstants.LAST_LOGIN_PASS != null
					&& !"".equals(UtilConstants.LAST_LOGIN_PASS))
			{
				if (regsiterDao == null)
				{
					regsiterDao = UtilConstants.dbHelper.getRegsiterDao();
				}
				if (this.regService == null)
				{
					this.regService = new RegisterService(regsiterDao);
				}
				this.bean = regService.queryByEmailAndPass(UtilConstants.LAST_LOGIN_EMAIL, UtilConstants.LAST_LOGIN_PASS);
				if (bean != null)
				{
					UtilConstants.IS_CLIENT_MODEL = false;
					UtilConstants.REGISTER = bean;
					// An earlier Mainpage recorded in lastMainpage is finished and its reference
					// cleared before a new one is started.
					if (UtilConstants.lastMainpage != null)
					{
						UtilConstants.lastMainpage.finish();
						UtilConstants.lastMainpage = null;
					}
					Intent intent = new Intent(MainActivity.this, Mainpage.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					startActivity(intent);
				}
			}
		}
		catch (SQLException e)
		{
			// On a database error no account is kept, so the user stays on this screen.
			UtilConstants.REGISTER = null;
		}
	}

	/**
	 * 判断系统语言
	 * 
	 * @return boolean
	 */
	public boolean isENlanguage()
	{
		boolean isen = false;
		// 获取系统当前语言环境
		Locale local = Locale.getDefault();
		// True when the language code is "en" or the country is US or GB. For example, zh_US gives
		// true because of its country, and fr_FR gives false.
		if (local.getLanguage().equals("en") || local.getCountry().equals(Locale.US.getCountry())
				|| local.getCountry().equals(Locale.UK.getCountry()))
		{
			isen = true;
		}
		return isen;
	}

	// 先用游客登陆
	private void InitView()
	{
		// After this call CURRENT_USER holds the stored guest, or a newly created one when none is
		// stored. On SQLException only a log line is written and CURRENT_USER keeps its previous
		// value.
		try
		{
			if (userdao == null)
			{
				userdao = UtilConstants.dbHelper.getUserinfoDao();
			}
			if (userService == null)
			{
				userService = new UserService(userdao);
			}
			UtilConstants.CURRENT_USER = userService.queryGuest();
			if (UtilConstants.CURRENT_USER == null)
			{
				UtilConstants.CURRENT_USER = userService.createGuest();
			}
		}
		catch (SQLException e)
		{
			Log.e(TAG, "InitView() failed" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v)
	{
		// Log in and register both clear guest mode before sliding to their screens. The sex
		// images instead run guest setup: male stores sex 1 and female stores 0. Any other clicked
		// view only turns guest mode on.
		switch (v.getId())
		{
		case R.id.log_in:
			UtilConstants.IS_CLIENT_MODEL = false;
			Intent intent = new Intent(MainActivity.this, Login.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.register:
			UtilConstants.IS_CLIENT_MODEL = false;
			Intent intent_register = new Intent(MainActivity.this, Register.class);
			startActivity(intent_register);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.male_img:
			// InitView has to run before setSex because it is what fills CURRENT_USER.
			InitView();
			Intent intent1m = new Intent(MainActivity.this, AgeSelectActivity.class);
			UtilConstants.CURRENT_USER.setSex(1);
			startActivityForResult(intent1m, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.female_img:
			InitView();
			Intent intent1f = new Intent(MainActivity.this, AgeSelectActivity.class);
			UtilConstants.CURRENT_USER.setSex(0);
			startActivityForResult(intent1f, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		default:
			UtilConstants.IS_CLIENT_MODEL = true;
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// 回到桌面
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			// 退出进程
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
