/*
 * Runs a two-stage background sync behind a waiting screen, and starts only when the launching
 * intent carries a RegisterBean under "com.healthcare.main.sys". ProgressBarAsyncTask fetches the
 * account's users over HTTP and stores them, or falls back to the users already stored for the
 * ucode. It then pulls each user's weight records page by page into the local database, and only a
 * fully successful pass starts UpdateAppidAsyncTask. The tasks share regBean, the last Json
 * response in js, and DAOs and services that are created lazily on first use. Every exit path,
 * success or failure, sets result code 999 and finishes, so the outcome shows only in the toast.
 */
package com.evvitor.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.andy.model.heath.DownRecordBean;
import com.andy.model.heath.DownUserBean;
import com.evvitor.constants.HttpUrlHelper;
import com.evvitor.constants.UtilConstants;
import com.evvitor.http.DownloadHelper;
import com.evvitor.http.HttpService;
import com.evvitor.model.Json;
import com.evvitor.model.RegisterBean;
import com.evvitor.model.UserInfoBean;
import com.evvitor.model.UserWeightRecordBean;
import com.evvitor.service.RegisterService;
import com.evvitor.service.UserService;
import com.evvitor.service.UserWeightRecordService;
import com.evvitor.util.UID;
import com.j256.ormlite.dao.Dao;

import java.util.List;

/**
 * Downloads the registered account's users and their weight records, then
 * assigns a new appid to the registration.
 */
public class SyncDateActivity extends Activity {

	private final static String TAG = SyncDateActivity.class.getSimpleName();
	public static Handler handler;

	LinearLayout layout1;

	TextView tv1;

	private Bitmap mBitmap;

	// ---UserInfo
	private Dao<RegisterBean, String> regsiterDao;
	RegisterBean regBean = null;
	private Json js = null;
	private UserService userService = null;
	public Dao<UserWeightRecordBean, Integer> recorddao = null;
	private List<UserInfoBean> sysUerList = null;

	private UserWeightRecordService recordService = null;
	private RegisterService regService = null;

	private Handler downhandler = new Handler();
	DownloadHelper httpDownLoader = new DownloadHelper();

	private Dao<UserInfoBean, Integer> userinfoDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why both calls come
		// first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.waiting_alert);
		// Touches outside the window do not close it, so the sync cannot be cut short that way.
		setFinishOnTouchOutside(false);
		layout1 = (LinearLayout) findViewById(R.id.waiting_alert_layout_1);
		tv1 = (TextView) findViewById(R.id.textView1);

		try {
			// The whole sync depends on this bean: its ucode identifies the account in every
			// request, and its appid is replaced at the end.
			regBean = (RegisterBean) this.getIntent().getSerializableExtra(
					"com.healthcare.main.sys");

			// A missing bean ends the activity at once with result 999 and no network call.
			if (regBean == null) {
				Toast.makeText(this,
						getText(R.string.beginsysdate_faile).toString(),
						Toast.LENGTH_SHORT).show();
				Intent intent3 = new Intent();
				setResult(999, intent3);
				this.finish();
			} else {
				new ProgressBarAsyncTask().execute();
			}

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());

			Toast.makeText(this, getText(R.string.sysdate_faile).toString(),
					Toast.LENGTH_SHORT).show();
			Intent intent3 = new Intent();
			setResult(999, intent3);
			this.finish();

		}

	}

	@Override
	protected void onPause() {
		// Leaving the screen for any reason finishes the activity; the task started in onCreate is
		// not cancelled here, and its onPostExecute may still call setResult and finish later.
		finish();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first, non-repeated back press returns false without reaching the base class, so the
		// base class never handles it while the sync runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	// Downloads users, then their weight records in pages of 20
	class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
		/**
		 * Reused for each record request body: first a count query with 0 and 0, then one bean per
		 * page with the from and to values.
		 */
		private DownRecordBean downre = null;

		public ProgressBarAsyncTask() {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Starts true and is cleared by any failed step; a failure for one user does not stop
			// the loop over the remaining users.
			boolean result = true;
			try {

				// Requests the account's users with the ucode and the fixed values 0 and 100,
				// serialised to JSON and passed under the name "param".
				DownUserBean dwonbean = new DownUserBean(regBean.getUcode(), 0,
						100);
				js = HttpService.httpParamSend(
						HttpUrlHelper.getRequestUrl(HttpUrlHelper.SYSUSER_URL),
						com.alibaba.fastjson.JSON.toJSONString(dwonbean),
						"param");

				if (js != null && js.isSuccess()) {

					List<UserInfoBean> ls = null;
					// An absent or empty payload leaves ls null, which routes to the local
					// fallback below.
					if ((js.getObj() != null && !"".equals(js.getObj()))) {
						ls = com.alibaba.fastjson.JSON.parseArray(js.getObj()
								.toString(), UserInfoBean.class);

					}

					if (ls != null && ls.size() > 0) {
						Log.e(TAG, "sys users ****:" + ls.size());
						if (userinfoDao == null) {
							userinfoDao = UtilConstants.dbHelper
									.getDao(UserInfoBean.class);
						}
						if (userService == null) {
							userService = new UserService(userinfoDao);
						}

						// The downloaded users are handed to UserService together with the ucode,
						// and its returned list, not ls, drives the record download.
						sysUerList = userService.addUserList(ls,
								regBean.getUcode());

					} else {
						if (userinfoDao == null) {
							userinfoDao = UtilConstants.dbHelper
									.getDao(UserInfoBean.class);
						}
						if (userService == null) {
							userService = new UserService(userinfoDao);
						}
						// With no users from the server, the users already stored for this ucode
						// are used instead, so their records can still be fetched.
						sysUerList = userService.queryRegUsersByUcode(regBean
								.getUcode());

					}

					// An empty list from either source counts as a failed sync.
					if (sysUerList != null && sysUerList.size() > 0) {
						Log.e(TAG, "sys users and add database success ***:"
								+ sysUerList.size());
						for (UserInfoBean userInfoBean : sysUerList) {
							// Passing 0 and 0 to the count endpoint; its payload is read below as
							// a plain integer.
							downre = new DownRecordBean(regBean.getUcode(),
									userInfoBean.getUserno(), 0, 0);

							js = HttpService
									.httpParamSend(
											HttpUrlHelper
													.getRequestUrl(HttpUrlHelper.SYSUSER_RECORD_REQUEST_URL),
											com.alibaba.fastjson.JSON
													.toJSONString(downre),
											"param");

							if (js != null && js.isSuccess()) {

								String num = "";
								if ((js.getObj() != null && !""
										.equals(js.getObj().toString()))) {
									num = js.getObj().toString();
								}

								int count = 0;
								// A missing or blank payload means a count of 0, so no pages are
								// requested; a non-numeric payload throws from parseInt and is
								// caught below as a failure.
								if (num != null && !"".equals(num.trim()))
									count = Integer.parseInt(num);
								Log.e(TAG, "sys records count  success ***:"
										+ count);
								if (count > 0) {
									int from = 0;
									int to = 20;
									// Worked example for count 45: pages 0-20 and 20-40 are
									// requested, then to is clamped from 60 to 45 for the last
									// page, after which from becomes 45 and the loop ends.
									while (from < count) {
										if(to>count){
											to = count;
										}	
										downre = new DownRecordBean(regBean
												.getUcode(), userInfoBean
												.getUserno(), from, to);

										js = HttpService
												.httpParamSend(
														HttpUrlHelper
																.getRequestUrl(HttpUrlHelper.SYSUSER_RECORD_URL),
														com.alibaba.fastjson.JSON
																.toJSONString(downre),
														"param");
										if (js != null && js.isSuccess()) {

											// A success response with a null payload throws here
											// and ends the whole sync through the outer catch.
											List<UserWeightRecordBean> resls = com.alibaba.fastjson.JSON
													.parseArray(
															js.getObj()
																	.toString(),
															UserWeightRecordBean.class);
											Log.e(TAG, "sys records  success from" + "**" + from + "****to" 
											+"**" + to);
											// An empty page stores nothing but still advances the
											// window.
											if (resls != null
													&& resls.size() > 0) {
												if (recorddao == null) {
													recorddao = UtilConstants.dbHelper
															.getRecordDao();
												}
												if (recordService == null) {
													recordService = new UserWeightRecordService(
															recorddao);
												}

												recordService
														.addSyncRecords(resls);
											}
											// Advances by one page of 20; if the new to passes
											// count, it is clamped at the top of the next pass.
											from =to;
											to = to+20;

										} else {
											// A failed page stops this user's paging only; the
											// remaining users are still processed, though the
											// overall result stays false.
											result = false;
											Log.e(TAG, "sys user records failed ***:"
													+ userInfoBean.getUserno());
											break;
										}
										
									}
								}
							} else {
								result = false;
								Log.e(TAG, "sys records count  failed ***:");

							}
						}
					} else {
						result = false;
						Log.e(TAG, "sys users and add database failed ***:");

					}

				} else {
					result = false;
					Log.e(TAG, "sys users failed ****");
				}

			} catch (Exception e) {
				result = false;
				Log.e(TAG, "doInBackground login失败:" + e.getMessage());

			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// The appid update runs only after a fully successful download.
				new UpdateAppidAsyncTask().execute();
			} else {
				Toast.makeText(SyncDateActivity.this, getText(R.string.sysdate_faile).toString(),
						Toast.LENGTH_SHORT).show();
				Intent intent3 = new Intent();
				setResult(999, intent3);
				finish();
			}

		}
	}

	class UpdateAppidAsyncTask extends AsyncTask<Integer, Integer, Boolean> {

		public UpdateAppidAsyncTask() {

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean result = true;
			// The new appid is set on regBean before sending, so the request body already carries
			// it.
			String appid = UID.getRandomString(8);
			regBean.setAppid(appid);
			try {
				js = HttpService.httpParamSend(
						HttpUrlHelper
								.getRequestUrl(HttpUrlHelper.UPDATE_APPID_URL),
						com.alibaba.fastjson.JSON.toJSONString(regBean), "param");

				// The local registration row is updated only after the server accepts the change;
				// on failure the in-memory regBean still holds the new appid.
				if (js != null && js.isSuccess()) {
					if (regsiterDao == null) {
						regsiterDao = UtilConstants.dbHelper.getRegsiterDao();
					}
					if (regService == null) {
						regService = new RegisterService(regsiterDao);
					}
					regService.update(regBean);

				} else {
					result = false;
					Log.e(TAG, "update reg appid ");
				}
			} catch (Exception e) {
				Log.e(TAG, "update reg appid failed" + e.getMessage());
				result = false;
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Both branches set 999 and finish; only the toast text differs.
			if (result) {
				Toast.makeText(SyncDateActivity.this,
						getText(R.string.sysdate_success).toString(),
						Toast.LENGTH_SHORT).show();
				Intent intent3 = new Intent();
				setResult(999, intent3);
				finish();
			} else {
				Toast.makeText(SyncDateActivity.this, getText(R.string.sysdate_faile).toString(),
						Toast.LENGTH_SHORT).show();
				Intent intent3 = new Intent();
				setResult(999, intent3);
				finish();
			}

		}
	}
}
