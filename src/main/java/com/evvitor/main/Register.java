/*
 * Account registration screen. The entered email and the two password fields are checked, a
 * RegisterBean is built, and it is posted to the server from an AsyncTask while a progress dialog
 * is shown. When the server answers with success, the returned ucode is saved into the local
 * register table, either by updating the row with that email or by creating one. The user is then
 * sent to Login. The save text and the register button run the same checks and start the same
 * task.
 */
package com.evvitor.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evvitor.constants.HttpUrlHelper;
import com.evvitor.constants.UtilConstants;
import com.evvitor.http.HttpService;
import com.evvitor.model.Json;
import com.evvitor.model.RegisterBean;
import com.evvitor.service.RegisterService;
import com.evvitor.util.HttpUtil;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UID;
import com.evvitor.util.UtilTooth;
import com.j256.ormlite.dao.Dao;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 普通用户注册页
 */
public class Register extends Activity
{
	private static final String TAG = Register.class.getSimpleName();
	private EditText account1, password1, password2;
	private ImageButton btn1, btn2;
	private TextView saveTx;

	/**
	 * Created lazily inside the background task and then kept for later attempts.
	 */
	private Dao<RegisterBean, String> dao = null;
	private RegisterService regService = null;
	private RegisterBean regbean = null;
	private List<RegisterBean> reglists = null;
	ProgressDialog mypDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		account1 = (EditText) findViewById(R.id.usermang_title);
		password1 = (EditText) findViewById(R.id.passwd1);
		password2 = (EditText) findViewById(R.id.passwd2);
		btn1 = (ImageButton) findViewById(R.id.back);
		btn2 = (ImageButton) findViewById(R.id.register);
		saveTx = (TextView) findViewById(R.id.save);
		// 实例化
		mypDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形，旋转的
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 标题
		mypDialog.setTitle(getResources().getString(R.string.intente_waitting_title));
		// 设置ProgressDialog 提示信息
		mypDialog.setMessage(getResources().getString(R.string.intente_waitting));
		// 设置ProgressDialog 的进度条是否不明确
		mypDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		mypDialog.setCancelable(true);
		// 设置字体
		account1.setTypeface(UtilConstants.typeFace);
		password1.setTypeface(UtilConstants.typeFace);
		password2.setTypeface(UtilConstants.typeFace);
		saveTx.setTypeface(UtilConstants.typeFace);

		btn1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Register.this.finish();
			}
		});

		saveTx.setOnClickListener(new TextView.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 检查网络连接
				boolean wifi = HttpUtil.checkNetWorkInfo(getApplicationContext());
				// The network check comes first, so the fields are not read or checked while
				// offline.
				if (!wifi)
				{
					Toast.makeText(Register.this, getText(R.string.wifi_not_use).toString(), Toast.LENGTH_SHORT).show();
					return;
				}
				String t1 = account1.getText().toString().trim();
				String t2 = password1.getText().toString().trim();
				String t3 = password2.getText().toString().trim();
				if ("".equals(t1.trim()))
				{
					// 用户名不能为空
					Toast.makeText(Register.this, getText(R.string.email_not_empty_error).toString(), Toast.LENGTH_SHORT).show();
				}
				else if (!ToolUtil.isEmail(t1))
				{// 验证邮箱格式
					// 邮箱格式错误
					Toast.makeText(Register.this, getText(R.string.email_format_error).toString(), Toast.LENGTH_SHORT).show();
				}
				else if (t2.equals("") || t3.equals(""))
				{
					Toast.makeText(Register.this, getText(R.string.password_not_empty_error).toString(), Toast.LENGTH_SHORT).show();
				}
				else if (!t2.equals(t3))
				{
					Toast.makeText(Register.this, getText(R.string.password_not_yizhi).toString(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					regbean = new RegisterBean();
					// The registration time and last-login time share one formatted timestamp.
					String time = UtilTooth.dateTimeChange(new Date());
					// appid is a random 8-character string from UID.
					regbean.setAppid(UID.getRandomString(8));
					regbean.setEmail(t1);
					regbean.setPass(t2);
					regbean.setPlatform("android");
					regbean.setNeedvalidate("N");
					regbean.setIsvalidate("Y");
					regbean.setAppname("heshibodyscale");
					regbean.setRegtime(time);
					regbean.setLastlogintime(time);
					// The network request runs on the task's worker thread, not the UI thread.
					new ProgressBarAsyncTask(regbean).execute();
					// 1、调用注册方法
					// 注册请求走上传单独的线程执行
				}
			}
		});
		// Same checks and same request as the save text handler above.
		btn2.setOnClickListener(new ImageButton.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 检查网络连接
				boolean wifi = HttpUtil.checkNetWorkInfo(getApplicationContext());
				if (!wifi)
				{
					Toast.makeText(Register.this, getText(R.string.wifi_not_use).toString(), Toast.LENGTH_SHORT).show();
					return;
				}
				String t1 = account1.getText().toString().trim();
				String t2 = password1.getText().toString().trim();
				String t3 = password2.getText().toString().trim();
				if ("".equals(t1.trim()))
				{
					// 用户名不能为空
					Toast.makeText(Register.this, getText(R.string.email_not_empty_error).toString(), Toast.LENGTH_SHORT).show();
				}
				else if (!ToolUtil.isEmail(t1))
				{// 验证邮箱格式
					// 邮箱格式错误
					Toast.makeText(Register.this, getText(R.string.email_format_error).toString(), Toast.LENGTH_SHORT).show();
				}
				else if (t2.equals("") || t3.equals(""))
				{
					Toast.makeText(Register.this, getText(R.string.password_not_empty_error).toString(), Toast.LENGTH_SHORT).show();
				}
				else if (!t2.equals(t3))
				{
					Toast.makeText(Register.this, getText(R.string.password_not_yizhi).toString(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					regbean = new RegisterBean();
					String time = UtilTooth.dateTimeChange(new Date());
					regbean.setAppid(UID.getRandomString(8));
					regbean.setEmail(t1);
					regbean.setPass(t2);
					regbean.setPlatform("android");
					regbean.setNeedvalidate("N");
					regbean.setIsvalidate("Y");
					regbean.setAppname("heshibodyscale");
					regbean.setRegtime(time);
					regbean.setLastlogintime(time);
					// 1、调用注册方法
					// 注册请求走上传单独的线程执行
					new ProgressBarAsyncTask(regbean).execute();
				}
			}
		});
		// One-shot timer: after 500 ms it asks the input method to show the keyboard for the email
		// field, then cancels itself so its thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				InputMethodManager inputManager = (InputMethodManager) account1.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(account1, 0);
				timer.cancel();
			}
		}, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first Back press finishes the screen; key repeats fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Flow: onPreExecute shows the dialog on the UI thread, doInBackground does the request and
	 * database write, and onPostExecute reports the outcome and dismisses the dialog.
	 */
	class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, Boolean>
	{
		private RegisterBean gbean = null;

		public ProgressBarAsyncTask(RegisterBean gbean)
		{
			this.gbean = gbean;
		}

		protected Boolean doInBackground(Integer... params)
		{
			boolean result = false;
			// A null bean skips all work and returns false, which shows the failure toast.
			if (gbean != null)
			{
				try
				{
					// The bean is serialized with fastjson and sent as the "param" parameter to
					// the register URL.
					Json js = HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.REGISTER_URL), JSON.toJSONString(gbean), "param");
					if (js != null && js.isSuccess())
					{
						result = true;
						// 保存对应的数据信息到数据库同时修改对应的属性
						if (dao == null)
						{
							dao = UtilConstants.dbHelper.getRegsiterDao();
						}
						if (regService == null)
						{
							regService = new RegisterService(dao);
						}
						// The lookup is by email. An existing row keeps its identity but takes the
						// new password, both times and the ucode from js.getObj(). Without a row,
						// the submitted bean itself is stored with that ucode.
						regbean = regService.queryByEmail(gbean.getEmail());
						if (regbean != null)
						{
							regbean.setLastlogintime(gbean.getLastlogintime());
							regbean.setPass(gbean.getPass());
							regbean.setRegtime(gbean.getRegtime());
							regbean.setUcode(js.getObj().toString());
							dao.update(regbean);
						}
						else
						{
							gbean.setUcode(js.getObj().toString());
							dao.create(gbean);
						}
						Log.e(TAG, "doInBackground数据提交成功，并保存数据库:" + gbean.getUcode());
					}
				}
				catch (Exception e)
				{
					Log.e(TAG, "doInBackground数据提交失败:" + e.getMessage());
					result = false;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				Toast.makeText(Register.this, getText(R.string.regist_success).toString(), Toast.LENGTH_LONG).show();
				// 调转回登陆页面
				Intent tent0 = new Intent(Register.this, Login.class);
				startActivity(tent0);
				Register.this.finish();
			}
			else
			{
				Toast.makeText(Register.this, getText(R.string.regist_failed).toString(), Toast.LENGTH_LONG).show();
			}
			// The dialog is dismissed in both branches.
			mypDialog.dismiss();
		}

		@Override
		protected void onPreExecute()
		{
			mypDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}
	}
}
