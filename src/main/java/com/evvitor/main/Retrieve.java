/*
 * Runs the password recovery screen: the user types an email address, the send control checks that
 * it is non-empty and well formed, and a background task posts it to the server. The shared
 * spinner dialog is shown when the task starts and dismissed when it ends, with a toast reporting
 * success or failure. Half a second after creation, a one-shot timer asks the input method to show
 * the keyboard for the email field.
 */
package com.evvitor.main;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.evvitor.constants.HttpUrlHelper;
import com.evvitor.constants.UtilConstants;
import com.evvitor.http.HttpService;
import com.evvitor.model.Json;
import com.evvitor.util.ToolUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 密码找回
 */
public class Retrieve extends Activity {

	private static final String TAG = Retrieve.class.getSimpleName();
	private EditText account;
	private ImageButton btn1;
	private TextView btn2;

	/**
	 * Owned by the activity but shown and dismissed by the inner task, so one dialog covers
	 * whichever request is running.
	 */
	ProgressDialog mypDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve);
		account = (EditText) findViewById(R.id.usermang_title);
		btn1 = (ImageButton) findViewById(R.id.back);
		btn2 = (TextView) findViewById(R.id.getpassback_tv);

		mypDialog = new ProgressDialog(this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setTitle(getResources().getString(
				R.string.retrieve_waitting_title));
		mypDialog.setMessage(getResources().getString(R.string.retrieve_waitting));
		mypDialog.setIndeterminate(false);
		// The dialog is cancelable, so the back key closes the spinner without stopping the task,
		// and the result toast still appears when the request ends.
		mypDialog.setCancelable(true);
		
		account.setTypeface(UtilConstants.typeFace);
		btn2.setTypeface(UtilConstants.typeFace);

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed before the checks, so an entry of only spaces counts as empty
				// and the email check never sees outer spaces.
				String t1 = account.getText().toString().trim();
				if ("".equals(t1.trim())) {
					Toast.makeText(Retrieve.this, getText(R.string.email_not_empty_error).toString(), Toast.LENGTH_SHORT).show();
					return;
				}

				//检测是否是邮件地址
				boolean isOk = ToolUtil.isEmail(t1);
				if(!isOk){
					Toast.makeText(Retrieve.this, getText(R.string.email_format_error).toString(), Toast.LENGTH_SHORT).show();
					return;
				}
				new ProgressBarAsyncTask(t1).execute();
			}
		});

		// Fires once after 500 ms, and the task cancels its own timer so the timer thread does not
		// stay alive afterwards.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) account
						.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(account, 0);
				timer.cancel();
			}
		}, 500);

	}

	/* 创建AsyncTask的子类ProgressBarAsyncTask */
	class ProgressBarAsyncTask extends AsyncTask<Integer, Integer, Boolean> {

		private String email = null;

		public ProgressBarAsyncTask(String email) {
			super();
			this.email = email;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (result) {
				Toast.makeText(Retrieve.this,
						R.string.passwordhas_sentmail, Toast.LENGTH_LONG)
						.show();
			} else  {
				Toast.makeText(Retrieve.this,
						R.string.passwordretrievefail, Toast.LENGTH_LONG)
						.show();
			} 
			
			mypDialog.dismiss();
		}

		@Override
		protected Boolean doInBackground(Integer... unused) {
			
			if(email==null||"".equals(email)){
				return false;
			}
			try {
				Json js = HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.GETPASS_URL), JSON.toJSONString(email),"param");
				// Only a non-null reply with its success flag set counts; a null reply, a false
				// flag or any exception below all yield false and the failure toast.
				if(js!=null&&js.isSuccess()){
					Log.e(TAG, "doInBackground获取密码数据提交成功");
					return true;
				}else{
					return false;
				}
			} catch (Exception e) {
				Log.e(TAG, "doInBackground获取密码数据提交失败:"+e.getMessage());
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			mypDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}

}
