package com.evvitor.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evvitor.constants.HttpUrlHelper;
import com.evvitor.constants.UtilConstants;
import com.evvitor.http.HttpService;
import com.evvitor.model.Json;
import com.evvitor.model.PassPersister;
import com.evvitor.model.RegisterBean;
import com.evvitor.service.RegisterService;
import com.evvitor.util.SharedPreferencesUtil;

/**
 * 修改密码：服务器校验当前密码后保存新密码
 */
public class ChangePassword extends Activity implements View.OnClickListener {
	private static final String TAG = ChangePassword.class.getSimpleName();
	private EditText currentPass, newPass, confirmPass;
	private ProgressDialog mypDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword);
		currentPass = (EditText) findViewById(R.id.passwd1);
		newPass = (EditText) findViewById(R.id.passwd2);
		confirmPass = (EditText) findViewById(R.id.passwd3);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		mypDialog = new ProgressDialog(this);
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mypDialog.setTitle(getString(R.string.changepass_waitting_title));
		mypDialog.setMessage(getString(R.string.changepass_waitting));
		mypDialog.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		String current = currentPass.getText().toString().trim();
		String pass = newPass.getText().toString().trim();
		if ("".equals(current)) {
			Toast.makeText(this, R.string.current_pass_empty_waitting, Toast.LENGTH_SHORT).show();
		} else if ("".equals(pass)) {
			Toast.makeText(this, R.string.new_pass_empty_waitting, Toast.LENGTH_SHORT).show();
		} else if (!pass.equals(confirmPass.getText().toString().trim())) {
			Toast.makeText(this, R.string.new_again_pass_not_waitting, Toast.LENGTH_SHORT).show();
		} else if (UtilConstants.REGISTER != null) {
			new ModifyPassTask(current, pass).execute();
		}
	}

	class ModifyPassTask extends AsyncTask<Void, Void, Json> {
		private final RegisterBean bean = new RegisterBean();

		ModifyPassTask(String current, String pass) {
			bean.setUcode(UtilConstants.REGISTER.getUcode());
			bean.setEmail(UtilConstants.REGISTER.getEmail());
			bean.setPass(current);
			bean.setNewpass(pass);
		}

		@Override
		protected void onPreExecute() {
			mypDialog.show();
		}

		@Override
		protected Json doInBackground(Void... params) {
			try {
				return HttpService.httpParamSend(HttpUrlHelper.getRequestUrl(HttpUrlHelper.MODIFYPASS_URL),
						JSON.toJSONString(bean), "param");
			} catch (Exception e) {
				Log.e(TAG, "modify password failed:" + e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(Json js) {
			mypDialog.dismiss();
			if (js == null) {
				Toast.makeText(ChangePassword.this, R.string.update_pass_failed, Toast.LENGTH_LONG).show();
			} else if (!js.isSuccess()) {
				Toast.makeText(ChangePassword.this, R.string.wrong_curn_pass_empty_waitting, Toast.LENGTH_LONG).show();
			} else {
				try {
					UtilConstants.REGISTER.setPass(bean.getNewpass());
					new RegisterService(UtilConstants.dbHelper.getRegsiterDao()).update(UtilConstants.REGISTER);
					if (UtilConstants.su == null) {
						UtilConstants.su = new SharedPreferencesUtil(ChangePassword.this);
					}
					UtilConstants.LAST_LOGIN_PASS = PassPersister.hash(bean.getNewpass());
					UtilConstants.su.editSharedPreferences("healscale", "lastpass", UtilConstants.LAST_LOGIN_PASS);
					Toast.makeText(ChangePassword.this, R.string.update_pass_success, Toast.LENGTH_LONG).show();
					finish();
				} catch (Exception e) {
					Toast.makeText(ChangePassword.this, R.string.update_pass_failed, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
