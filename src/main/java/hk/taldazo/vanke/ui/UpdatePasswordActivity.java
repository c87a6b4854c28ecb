/*
 * Lets a logged-in user change the password. The current password is checked against the one saved
 * in systemSP, and the change is sent on a background AsyncTask. On success the saved account and
 * password are cleared and the login status is set to 0. Without login (status 0), initView opens
 * LoginActivity and binds no views. After success the finish layout replaces the form, and its
 * login button opens LoginActivity with the account as an extra.
 */
package hk.taldazo.vanke.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.ResultRespVO;
import hk.taldazo.vanke.util.StringUtil;

public class UpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText etTelnumber;
	private EditText etCode;
	private EditText etPastPassword;
	private EditText etNewPassword;
	private Button btUpdatePassword;
	private LinearLayout layoutUpdatePassword;
	private LinearLayout layoutUpdatePasswordFinish;
	private TextView tvUpdatePasswordFinishAccount;
	ProgressDialog progressDialog;
	String account;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		initView();
	}

	public void initView() {
		if (app.getLoginStatus() == 0) {
			Intent intent = new Intent(UpdatePasswordActivity.this,
					LoginActivity.class);
			startActivity(intent);
		} else {
			// Read once here, so the account is still available to the finish screen and the login
			// button after systemSP is cleared.
			account = app.systemSP.getAccount("");
			etTelnumber = (EditText) findViewById(R.id.et_telnumber);
			etCode = (EditText) findViewById(R.id.et_code);
			etPastPassword = (EditText) findViewById(R.id.et_past_password);
			etNewPassword = (EditText) findViewById(R.id.et_new_password);
			btUpdatePassword = (Button) findViewById(R.id.bt_update_password);
			findViewById(R.id.back_but).setOnClickListener(this);
			findViewById(R.id.finish_back_but).setOnClickListener(this);
			findViewById(R.id.bt_login).setOnClickListener(this);
			btUpdatePassword.setOnClickListener(this);

			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			
			layoutUpdatePassword = (LinearLayout) findViewById(R.id.layout_update_password);
			layoutUpdatePasswordFinish = (LinearLayout) findViewById(R.id.layout_update_password_finish);
			
			tvUpdatePasswordFinishAccount = (TextView) findViewById(R.id.tv_update_password_finish_account);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_update_password) {
			String pastPassword = etPastPassword.getText().toString().trim();
			String newPassword = etNewPassword.getText().toString().trim();
			
			//验证当前业主密码
			if (!StringUtil.isPassword(pastPassword)
					|| !pastPassword.equals(app.systemSP.getPassword(""))) {
				app.showToastMsg(R.string.msg_past_password_err);
			} else if (!StringUtil.isPassword(newPassword)) {
				//验证新密码
				app.showToastMsg(R.string.msg_new_password_err);
			} else {
				// The argument order (account, old password, new password) matches
				// doInBackground's params[0], params[1] and params[2].
				new UpdatePasswordAsyncTask().execute(account,pastPassword,newPassword);
			}
		} else if(v.getId() == R.id.back_but || v.getId() == R.id.finish_back_but){
			super.onBackPressed();
		} else if(v.getId() == R.id.bt_login){
			Intent intent = new Intent();
			intent.putExtra("account", account);
			intent.setClass(UpdatePasswordActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	class UpdatePasswordAsyncTask extends
			AsyncTask<String, Integer, ResultRespVO> {

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(getString(R.string.msg_request_await));
			progressDialog.show();
		}

		@Override
		protected ResultRespVO doInBackground(String... params) {
			// Runs off the UI thread; a null result is treated as a failed request in
			// onPostExecute.
			return netService.updatePassword(params[0],params[1], params[2]);
		}

		@Override
		protected void onPostExecute(ResultRespVO result) {
			// Dismisses the dialog only if it is still shown.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) {
				if (result.resultStatus()) {
					tvUpdatePasswordFinishAccount.setText(account);
					layoutUpdatePassword.setVisibility(View.GONE);
					layoutUpdatePasswordFinish.setVisibility(View.VISIBLE);
					// Clearing the stored credentials and the status means the user must log in
					// again with the new password.
					app.systemSP.setAccount("");
					app.systemSP.setPassword("");
					app.setLoginStatus(0);
				} else {
					// On a server rejection the server's own text is shown, and the form stays
					// visible for another try.
					app.showToastMsg(result.getText());
				}
			} else {
				app.showToastMsg(getString(R.string.msg_request_defeated));
			}
		}
	}
}
