/*
 * Runs the email-and-password login screen and decides whether the user goes straight to Mainpage
 * or through SyncDateActivity first. When there is no network, onClick checks the credentials
 * against the local register table. When there is a network, it hands them to
 * ProgressBarAsyncTask, which posts them to the server and then compares the local record's appid
 * with the one the server returns. The outer fields js and bean carry state between these steps:
 * the task writes js, and onPostExecute sets bean, which onActivityResult later saves once the
 * sync screen reports back.
 */
package com.evvitor.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvitor.constants.HttpUrlHelper;
import com.evvitor.constants.UtilConstants;
import com.evvitor.db.DatabaseHelper;
import com.evvitor.http.HttpService;
import com.evvitor.model.Json;
import com.evvitor.model.PassPersister;
import com.evvitor.model.RegisterBean;
import com.evvitor.service.RegisterService;
import com.evvitor.util.HttpUtil;
import com.evvitor.util.SharedPreferencesUtil;
import com.evvitor.util.ToolUtil;
import com.evvitor.util.UID;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Login extends Activity implements View.OnClickListener {
	/**
	 * Request code passed to startActivityForResult when opening SyncDateActivity;
	 * onActivityResult does not check it.
	 */
	public static final int SYNC_DATE_SUCCESS=888;
	/**
	 * Bundle key under which the RegisterBean is handed to SyncDateActivity as a Serializable.
	 */
	public static final String SER_KEY = "com.healthcare.main.sys";
	private static final String TAG = Login.class.getSimpleName();
	private Dao<RegisterBean, String> regsiterDao;
	private RegisterService regService = null;
	private EditText t1, t2;
	private TextView button1;
	private TextView button2;
	private ImageButton backBtn;
	/**
	 * Server reply, written by ProgressBarAsyncTask.doInBackground on a worker thread and read in
	 * onPostExecute on the UI thread.
	 */
	private Json js = null;
	/**
	 * The account being logged in; onActivityResult depends on it, so it must be set before
	 * SyncDateActivity is started.
	 */
	private RegisterBean bean = null;
	ProgressDialog mypDialog = null;

	public Login() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		InitView();
		// The keyboard is shown 500 ms after creation rather than immediately, and the timer
		// cancels itself after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) t1
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(t1, 0);
				timer.cancel();
			}
		}, 500);

		// The database helper is a shared global, created once by whichever screen gets here
		// first.
		if (UtilConstants.dbHelper == null) {
			UtilConstants.dbHelper = new DatabaseHelper(getApplicationContext());
		}

		mypDialog = new ProgressDialog(this);
		// 实例化
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置进度条风格，风格为圆形，旋转的
		mypDialog.setTitle(getResources().getString(
				R.string.intente_login_title));// 标题
		mypDialog.setMessage(getResources().getString(R.string.intente_login));// 内容
		mypDialog.setIndeterminate(false);// 是否形成一个加载动画
									// true表示不清楚进度，false表示清楚进度
		mypDialog.setCancelable(true);// 是否可以按返回键取消
		if (UtilConstants.su == null) {
			UtilConstants.su = new SharedPreferencesUtil(Login.this);
		}
		// Pre-fills the email box with the address saved by the last successful login, or leaves
		// it empty the first time.
		String lastLogin = (String) UtilConstants.su.readbackUp("healscale",
				"lastlogin", "");
		t1.setText(lastLogin);
	}

	private void InitView() {
		backBtn = (ImageButton) findViewById(R.id.back);
		button1 = (TextView) findViewById(R.id.forget_tv);
		button2 = (TextView) findViewById(R.id.save);
		t1 = (EditText) findViewById(R.id.usermang_title);
		t2 = (EditText) findViewById(R.id.passwd);

		// UtilConstants.typeFace is loaded by MainActivity.onCreate, so this screen relies on that
		// having run earlier in the process.
		button1.setTypeface(UtilConstants.typeFace);
		button2.setTypeface(UtilConstants.typeFace);
		t1.setTypeface(UtilConstants.typeFace);
		t2.setTypeface(UtilConstants.typeFace);

		backBtn.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// Each validation failure shows a toast and uses break to leave the switch, so no
			// login is attempted; for example an empty email field stops here before the password
			// is checked.
			try {
				String account1 = t1.getText().toString();
				String passwd1 = t2.getText().toString();
				if ("".equals(account1.trim())) {
					Toast.makeText(
							this,
							getText(R.string.email_not_empty_error).toString(),
							Toast.LENGTH_SHORT).show();
					break;

				}
				if (passwd1.trim().equals("")) {

					Toast.makeText(
							this,
							getText(R.string.password_not_empty_error)
									.toString(), Toast.LENGTH_SHORT).show();
					break;
				}
				if (!ToolUtil.isEmail(account1.trim())) {
					Toast.makeText(
							Login.this,
							Login.this.getText(R.string.email_format_error)
									.toString(), Toast.LENGTH_SHORT).show();
					break;

				}
				// 判断网络状态是否ok
				boolean wifi = HttpUtil
						.checkNetWorkInfo(getApplicationContext());

				// No network: the account must already exist locally with the same email and
				// password, otherwise login is refused.
				if (!wifi) {
					// 无网络客户端校验

					if (regsiterDao == null) {
						regsiterDao = UtilConstants.dbHelper.getRegsiterDao();
					}
					if (regService == null) {
						regService = new RegisterService(regsiterDao);
					}
					bean = regService.queryByEmailAndPass(account1, passwd1);
					if (bean != null) {
						UtilConstants.IS_CLIENT_MODEL = false;
						UtilConstants.REGISTER = bean;
						// --保存上次登录email
						if (UtilConstants.su == null) {
							UtilConstants.su = new SharedPreferencesUtil(
									Login.this);
						}
						// lastlogin pre-fills this screen next time; lastregier and lastpass are
						// what MainActivity.jumpToMain reads to log in automatically.
						UtilConstants.su.editSharedPreferences("healscale",
								"lastlogin", bean.getEmail());
						UtilConstants.su.editSharedPreferences("healscale",
								"lastregier", bean.getEmail());
						UtilConstants.su.editSharedPreferences("healscale",
								"lastpass", bean.getPass());

						Intent intent1 = new Intent(Login.this, Mainpage.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivity(intent1);
						finish();
						Log.e(TAG, "没有网络状态下登录成功!");

					} else {
						Toast.makeText(Login.this,
								Login.this.getText(R.string.login_nouser)
										.toString(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// Only the typed email and password are filled in; this bean is the request
					// body the task serialises to JSON.
					bean = new RegisterBean();
					bean.setEmail(account1);
					bean.setPass(passwd1);
					new ProgressBarAsyncTask(bean).execute();

				}

			} catch (SQLException e) {
				// Only the local DAO calls in the offline branch can raise SQLException here; the
				// online path reports its own errors inside the task.
				Toast.makeText(
						Login.this,
						Login.this.getText(R.string.login_exception).toString()
								+ e.getMessage(), Toast.LENGTH_SHORT).show();
				UtilConstants.REGISTER = null;
				Log.e(TAG, "登录异常:" + e.getMessage());
			}

			break;
		case R.id.forget_tv:
			Intent intent = new Intent(Login.this, Retrieve.class);
			startActivity(intent);
			break;
		}
	}

	public boolean isEmail(String email) {

		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();

	}

	/**
	 * Sends the login request off the UI thread, with the progress dialog shown while it runs, and
	 * then chooses between logging in directly and syncing first.
	 */
	class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, Boolean> {

		private RegisterBean gbean = null;

		public ProgressBarAsyncTask(RegisterBean gbean) {
			this.gbean = gbean;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// true here means only that the request returned without an exception; whether the
			// server accepted the login is decided from js in onPostExecute.
			boolean result = false;
			if (gbean != null) {
				try {
					js = HttpService.httpParamSend(
							HttpUrlHelper
									.getRequestUrl(HttpUrlHelper.LOGIN_URL),
							JSON.toJSONString(gbean), "param");
					result = true;
				} catch (Exception e) {
					Log.e(TAG, "doInBackground login失败:" + e.getMessage());
					result = false;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				try {
					if (js != null && js.isSuccess()) {
						// The server's account object is converted into a RegisterBean so its
						// appid can be compared with the local record's.
						JSONObject jobj = (JSONObject) js.getObj();
						RegisterBean be = JSON.toJavaObject(jobj,
								RegisterBean.class);
						if (be != null) {
							Log.e("tag reginfo:", be.toString());
							if (regsiterDao == null) {
								regsiterDao = UtilConstants.dbHelper
										.getRegsiterDao();
							}
							if (regService == null) {
								regService = new RegisterService(regsiterDao);
							}
							// Looks up the local account with exactly the typed email and
							// password, not the server's copy.
							bean = regService.queryByEmailAndPass(
									gbean.getEmail(), gbean.getPass());
							if (bean != null) {
								// Matching appids mean the local data belongs to this server
								// account, so the user is logged in without syncing; a null local
								// appid always forces the sync branch.
								if (bean.getAppid() != null
										&& bean.getAppid().equals(
												be.getAppid())) {
									UtilConstants.REGISTER = bean;
									// --保存上次登录email
									if (UtilConstants.su == null) {
										UtilConstants.su = new SharedPreferencesUtil(
												Login.this);
									}
									UtilConstants.su.editSharedPreferences(
											"healscale", "lastlogin",
											bean.getEmail());
									UtilConstants.su.editSharedPreferences(
											"healscale", "lastregier",
											bean.getEmail());
									UtilConstants.su.editSharedPreferences(
											"healscale", "lastpass",
											bean.getPass());

									Intent intent1 = new Intent(Login.this,
											Mainpage.class);
									intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
									startActivity(intent1);
									finish();
									Log.e(TAG, "有网络状态下且用户存在情况下登录成功!");
								} else {
									// appid不一致，跳入到同步界面；库里的是密码哈希，同步时向服务器提交输入的密码
									bean.setPass(gbean.getPass());
									Intent tent0 = new Intent(Login.this,SyncDateActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putSerializable(SER_KEY,bean);
									tent0.putExtras(mBundle);
									startActivityForResult(tent0,SYNC_DATE_SUCCESS);
								}
							} else {
								// No local record: the server's account is stored locally with a
								// fixed appid and then synced, so bean becomes the server's object
								// instead of the local one.
								if (regsiterDao == null) {
									regsiterDao = UtilConstants.dbHelper
											.getRegsiterDao();
								}
								if (regService == null) {
									regService = new RegisterService(
											regsiterDao);
								}
								be.setAppid("1234abcd");
								regService.add(be);
								bean = be;
								Log.e(TAG, "新用户登录成功 ，开始同步数据");
								Intent tent0 = new Intent(Login.this,SyncDateActivity.class);
								Bundle mBundle = new Bundle();
								mBundle.putSerializable(SER_KEY,bean);
								tent0.putExtras(mBundle);
								startActivityForResult(tent0,SYNC_DATE_SUCCESS);

							}
						} else {
							Toast.makeText(
									Login.this,
									Login.this.getText(R.string.login_failed)
											.toString(), Toast.LENGTH_LONG)
									.show();
						}
					} else {
						Toast.makeText(
								Login.this,
								Login.this.getText(R.string.login_failed)
										.toString(), Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					Log.e(TAG, "doInBackground数据提交失败:" + e.getMessage());
					Toast.makeText(
							Login.this,
							Login.this.getText(R.string.login_failed)
									.toString(), Toast.LENGTH_LONG).show();
					result = false;
				}
			} else {
				Toast.makeText(Login.this,
						Login.this.getText(R.string.login_failed).toString(),
						Toast.LENGTH_LONG).show();
			}
			// Reached on every path, because the catch above does not rethrow, so the dialog never
			// stays on screen.
			mypDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			mypDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	/**
	 * Gives the account a new random 8-character appid, sends it to the update URL, and writes it
	 * to the local record only when the server reports success.
	 */
	class UpdateAppidAsyncTask extends AsyncTask<Integer, Integer, Boolean> {

		private RegisterBean gbean = null;

		public UpdateAppidAsyncTask(RegisterBean gbean) {
			this.gbean = gbean;
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean result = false;
			if (gbean != null) {
				try {
					String appid = UID.getRandomString(8);
					gbean.setAppid(appid);
					// This local js shadows the outer field, so the login task's reply is left
					// untouched.
					Json js = HttpService
							.httpParamSend(HttpUrlHelper
									.getRequestUrl(HttpUrlHelper.UPDATE_APPID_URL),
									JSON.toJSONString(gbean), "param");
					if (js != null && js.isSuccess()) {
						result = true;
						if (regsiterDao == null) {
							regsiterDao = UtilConstants.dbHelper
									.getRegsiterDao();
						}
						if (regService == null) {
							regService = new RegisterService(regsiterDao);
						}
						gbean.setAppid(appid);
						regService.update(gbean);

					}
				} catch (Exception e) {
					Log.e(TAG, "doInBackground数据提交失败:" + e.getMessage());
					result = false;
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Log.e(TAG, "doInBackground登录成功 ，开始同步数据" + gbean.getAppid());

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 999 counts as a finished sync; any other result leaves the user on this
		// screen with nothing saved.
		if(resultCode==999){
			UtilConstants.REGISTER = bean;
			// --保存上次登录email
			if (UtilConstants.su == null) {
				UtilConstants.su = new SharedPreferencesUtil(
						Login.this);
			}
			UtilConstants.su.editSharedPreferences("healscale",
					"lastlogin", bean.getEmail());
			UtilConstants.su.editSharedPreferences("healscale",
					"lastregier", bean.getEmail());
			// Unlike the offline and matching-appid paths, which store bean's password as read
			// from the database, this path stores a hash of the plain password that was placed on
			// bean before the sync.
			UtilConstants.su.editSharedPreferences("healscale",
					"lastpass", PassPersister.hash(bean.getPass()));

			Intent intent1 = new Intent(Login.this, Mainpage.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(intent1);
			finish();
		}
		
	}
	

}
