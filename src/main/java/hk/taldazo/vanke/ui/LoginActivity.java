/*
 * Login screen that checks the account and password formats locally and may show an update dialog
 * instead of logging in. It then runs LoginAsyncTask with the account, password and device IMEI.
 * On success the credentials are stored, login status is set to 1 and user info is saved. What
 * follows, on both login and back, depends on whether the launching intent carried an "account"
 * extra: if so it opens HomeActivity with a "source" extra, otherwise it goes back.
 */
package hk.taldazo.vanke.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormelix.util.NetUtil;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.user.LoginRespVO;
import hk.taldazo.vanke.util.ContextUtils;
import hk.taldazo.vanke.util.StringUtil;
import hk.taldazo.vanke.view.UpdateVersionDialog;

/**
 * 登录
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = LoginActivity.class.getName();
	/**
	 * Comes from the launching intent, not from the text field; it is null when the extra is
	 * absent.
	 */
	private String account;
	private EditText etAccount, etPassword;
	private Button btLogin;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		account = getIntent().getStringExtra("account");

		initView();
	}

	public void initView() {
		etAccount = (EditText) findViewById(R.id.et_account);
		etPassword = (EditText) findViewById(R.id.et_password);
		etAccount.setText(account);
		btLogin = (Button) findViewById(R.id.bt_login);
		btLogin.setOnClickListener(this);
		findViewById(R.id.tv_in_register).setOnClickListener(this);
		findViewById(R.id.tv_in_reset_password).setOnClickListener(this);
		findViewById(R.id.back_but).setOnClickListener(this);
		// Not cancelable, so the spinner stays up until onPostExecute dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
        // 设置为转圈样式
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_login) {
			// This local shadows the field; the field is still what drives navigation below.
			String account = etAccount.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			// Both checks show the same message, so the user is not told which field failed.
			if(!StringUtil.isAccount(account)){
				app.showToastMsg(getString(R.string.msg_login_err));
			}else if(!StringUtil.isPassword(password)){
				app.showToastMsg(getString(R.string.msg_login_err));
			}else if(!app.updateState && app.updateUrl != null){
				new UpdateVersionDialog(getApplicationContext(),app.updateContent,app.updateUrl,0).show();
			}else {
				// A null or empty IMEI stops the login with a toast.
				String deviceId = NetUtil.getDeviceImei(this);
				if (deviceId != null && !deviceId.equals("")) {
					new LoginAsyncTask().execute(account, password,deviceId);
				} else {
					app.showToastMsg(getString(R.string.msg_deviceid_empty));
				}
			}
		} else if (v.getId() == R.id.tv_in_register) {
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_in_reset_password) {
			Intent intent = new Intent();
			intent.setClass(this, ResetPasswordActivity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.back_but) {
			if (!StringUtil.isBlank(account)) {
				Intent intent = new Intent();
				intent.putExtra("source", "logout");
				intent.setClass(this, HomeActivity.class);
				startActivity(intent);
			} else {
				onBackPressed();
			}
		}

	}

	/**
	 * 登录线程
	 * 
	 */
	class LoginAsyncTask extends AsyncTask<String, Integer, LoginRespVO> {

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(getString(R.string.msg_request_await));
			progressDialog.show();
		}

		@Override
		protected LoginRespVO doInBackground(String... param) {
			// Runs on the background thread with account, password and device id, in the order
			// passed to execute.
			LoginRespVO result = netService.login(param[0], param[1],param[2]);

			// The submitted account and password are attached to the result so onPostExecute
			// stores exactly what was sent, after trimming.
			if (result != null && result.resultStatus())
				result.setObj(param[0], param[1]);
			return result;
		}

		@Override
		protected void onPostExecute(LoginRespVO result) {
			// Dismissed before the result is handled, whether the login succeeded or failed.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			if (result != null) {
				if (result.resultStatus()) {
					// Indexes 0 and 1 are the account and password set in doInBackground.
					app.systemSP.setAccount(String.valueOf(result.getObj()[0]));
					app.systemSP.setPassword(String.valueOf(result.getObj()[1]));
					app.setLoginStatus(1);
					app.setUserInfo(result); // 保存结果信息
					ContextUtils.hideSoftKeyboard(LoginActivity.this);
					if (!StringUtil.isBlank(account)) {
						Intent intent = new Intent();
						intent.putExtra("source", "login");
						intent.setClass(LoginActivity.this, HomeActivity.class);
						startActivity(intent);
					} else {
						onBackPressed();
					}
				} else {
					app.showToastMsg(result.getText());
				}
			} else {
				// A null result means no usable response came back, so a generic failure message
				// is shown.
				app.showToastMsg(getString(R.string.msg_request_defeated));
			}
		}

	}
}
