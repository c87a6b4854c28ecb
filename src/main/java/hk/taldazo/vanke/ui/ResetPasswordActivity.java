/*
 * Runs a three-step password reset on one screen by switching the visibility of a verify layout, a
 * new-password layout and a finish layout. GetCodeAsyncTask requests a code for the entered phone
 * number and, on success, starts the 60-second TimeCount cooldown. VerificaAsyncTask checks
 * account, phone and code, then shows the new-password layout. ResetPasswordAsyncTask sends
 * account, new password and the same code, then shows the finish layout. All three tasks share one
 * progressDialog, and the timer and the code-field watcher share the getClodeIng flag to decide
 * when btGetCode may be re-enabled.
 */
package hk.taldazo.vanke.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.ResultRespVO;
import hk.taldazo.vanke.util.StringUtil;

/**
 * 重置密码
 * 
 * 
 */
public class ResetPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * etCode is read by both the verify step and the reset step, so the code typed in the first
	 * step is sent again with the new password.
	 */
	private EditText etTelnumber, etCode, etAccount, etNewPassword;
	private Button btResetPassword, btGetCode;
	ProgressDialog progressDialog;
	private LinearLayout layoutResetPasswordVerify, layoutResetPassword,
			layoutResetPasswordFinish, layoutgetCcodeMgs;
	private TextView tvGetCodeTelnumber, tvResetPasswordFinishAccount;
	private TimeCount time;
	/**
	 * Set on every timer tick and cleared in onFinish; while it is true, the code watcher does not
	 * re-enable btGetCode, even when the code text gets shorter.
	 */
	private boolean getClodeIng = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		initView();
	}

	public void initView() {

		etTelnumber = (EditText) findViewById(R.id.et_telnumber);
		etCode = (EditText) findViewById(R.id.et_code);
		etAccount = (EditText) findViewById(R.id.et_account);
		etNewPassword = (EditText) findViewById(R.id.et_new_password);

		btResetPassword = (Button) findViewById(R.id.bt_reset_password);
		btGetCode = (Button) findViewById(R.id.bt_get_code);

		findViewById(R.id.back_but).setOnClickListener(this);
		findViewById(R.id.reset_back_but).setOnClickListener(this);
		findViewById(R.id.finish_back_but).setOnClickListener(this);
		findViewById(R.id.bt_verifica).setOnClickListener(this);
		findViewById(R.id.bt_login).setOnClickListener(this);

		btResetPassword.setOnClickListener(this);
		// setPressed(true) gives the disabled look here; the code watcher always toggles clickable
		// and pressed together.
		btResetPassword.setClickable(false);
		btResetPassword.setPressed(true);
		btGetCode.setOnClickListener(this);
		// 进度条模型
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// 验证码冷却时间
		time = new TimeCount(60000, 1000);

		layoutResetPasswordVerify = (LinearLayout) findViewById(R.id.layout_reset_password_verify);
		layoutResetPassword = (LinearLayout) findViewById(R.id.layout_reset_password);
		layoutResetPasswordFinish = (LinearLayout) findViewById(R.id.layout_reset_password_finish);

		layoutgetCcodeMgs = (LinearLayout) findViewById(R.id.layout_get_ccode_mgs);
		tvGetCodeTelnumber = (TextView) findViewById(R.id.tv_get_code_telnumber);
		tvResetPasswordFinishAccount = (TextView) findViewById(R.id.tv_reset_password_finish_account);
		// 验证码输入监听
		etCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Four or more characters counts as a complete code, which enables reset and locks
				// get-code.
				if (s.toString().length() >= 4) {
					btResetPassword.setClickable(true);
					btResetPassword.setPressed(false);

					btGetCode.setClickable(false);
					btGetCode.setPressed(true);
					// start == 3 means the change began at the fourth character, for example
					// typing the last digit of a four-digit code, so the keyboard is hidden;
					// pasting a whole code has start 0 and leaves the keyboard open.
					if (start == 3) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
					}
				} else {
					btResetPassword.setClickable(false);
					btResetPassword.setPressed(true);
					// Below four characters, get-code is re-enabled only when no cooldown is
					// running.
					if (!getClodeIng) {
						btGetCode.setClickable(true);
						btGetCode.setPressed(false);
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_get_code) {// 获取验证码
			String telnumber = etTelnumber.getText().toString().trim();
			if (!StringUtil.isBlank(telnumber)) {

				// A blank phone number is silently ignored; "setpw" goes to getAuthCode as the
				// second argument.
				new GetCodeAsyncTask().execute(telnumber, "setpw");
			}

		} else if (v.getId() == R.id.bt_reset_password) {

			String code = etCode.getText().toString().trim();
			String account = etAccount.getText().toString().trim();
			String newPassword = etNewPassword.getText().toString().trim();
			// Checks run in the order account, code, password, and only the first failure is
			// shown.
			if (!StringUtil.isAccount(account)) {
				app.showToastMsg(R.string.msg_account_err);
			} else if (!StringUtil.isCode(code)) {
				app.showToastMsg(R.string.msg_code_err);
			} else if (!StringUtil.isPassword(newPassword)) {
				app.showToastMsg(R.string.msg_password_err);
			} else {
				new ResetPasswordAsyncTask().execute(account, newPassword, code);
			}
		} else if (v.getId() == R.id.back_but
				|| v.getId() == R.id.reset_back_but
				|| v.getId() == R.id.finish_back_but) {
			onBackPressed();
		} else if (v.getId() == R.id.bt_verifica) {
			String telnumber = etTelnumber.getText().toString().trim();
			String code = etCode.getText().toString().trim();
			String account = etAccount.getText().toString().trim();
			// The account and phone-number checks share one error message, so the toast does not
			// say which of the two failed.
			if (!StringUtil.isAccount(account)) {
				app.showToastMsg(R.string.msg_resetpwd_err);
			} else if (!StringUtil.isMobileNumber(telnumber)) {
				app.showToastMsg(R.string.msg_resetpwd_err);
			} else if (!StringUtil.isCode(code)) {
				app.showToastMsg(R.string.msg_code_err);
			} else {
				new VerificaAsyncTask().execute(account, telnumber, code);
			}
		} else if (v.getId() == R.id.bt_login) {
			// The trimmed account is passed to LoginActivity as "account"; finish() is not called,
			// so this screen stays on the back stack.
			String account = etAccount.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("account", account);
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back from the new-password step returns to the verify step; from the verify or finish
		// step it leaves the activity.
		if (layoutResetPassword.getVisibility() == View.VISIBLE) {
			layoutResetPasswordVerify.setVisibility(View.VISIBLE);
			layoutResetPassword.setVisibility(View.GONE);
			layoutResetPasswordFinish.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its callbacks no longer touch views after destruction.
		time.cancel();
		super.onDestroy();
	}

	public class GetCodeAsyncTask extends AsyncTask<String, Void, ResultRespVO> {

		@Override
		protected void onPreExecute() {
			// Clears the previous "code sent to" message before each new request.
			layoutgetCcodeMgs.setVisibility(View.GONE);
			tvGetCodeTelnumber.setText("");
			progressDialog.setMessage(getString(R.string.msg_request_await));
			progressDialog.show();
		}

		@Override
		protected ResultRespVO doInBackground(String... arg0) {
			// arg0[0] is the phone number and arg0[1] is the tag passed from onClick.
			return netService.getAuthCode(arg0[0], arg0[1]);
		}

		@Override
		protected void onPostExecute(ResultRespVO result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) {
				// Only a success starts the cooldown and shows the target number, but the server
				// text is shown either way; a null result is treated as a failed request.
				if (result.resultStatus()) {
					time.start();
					layoutgetCcodeMgs.setVisibility(View.VISIBLE);
					// Shows what etTelnumber holds now, which may differ from the number sent if
					// the field was edited during the request.
					tvGetCodeTelnumber.setText(etTelnumber.getText());
				}
				app.showToastMsg(result.getText());

			} else {
				app.showToastMsg(getString(R.string.msg_request_defeated));
			}
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getClodeIng = false;
			btGetCode.setText(R.string.bt_register_re_get_code_text);
			btGetCode.setClickable(true);
			btGetCode.setPressed(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The flag first becomes true on the first tick, not at start().
			getClodeIng = true;
			btGetCode.setPressed(true);
			btGetCode.setClickable(false);
			btGetCode.setText(millisUntilFinished / 1000 + "秒后可重新获取");
		}
	}

	class ResetPasswordAsyncTask extends
			AsyncTask<String, Integer, ResultRespVO> {
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(getString(R.string.msg_request_await));
			progressDialog.show();
		}

		@Override
		protected ResultRespVO doInBackground(String... params) {
			// params[0]为账号，params[1]为新密码，params[2]为验证码
			return netService.setPassword(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(ResultRespVO result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (result != null) {
				if (result.resultStatus()) {

					tvResetPasswordFinishAccount.setText(etAccount.getText());
					layoutResetPassword.setVisibility(View.GONE);
					layoutResetPasswordFinish.setVisibility(View.VISIBLE);
				} else {
					app.showToastMsg(result.getText());
				}
			} else {
				app.showToastMsg(getString(R.string.msg_request_defeated));
			}
		}
	}

	public class VerificaAsyncTask extends
			AsyncTask<String, Integer, ResultRespVO> {
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(getString(R.string.msg_request_await));
			progressDialog.show();
		}

		@Override
		protected ResultRespVO doInBackground(String... params) {
			// The parameters are account, phone and code, in the order passed from onClick.
			return netService.setPasswordVerifica(params[0], params[1],params[2]);
		}

		@Override
		protected void onPostExecute(ResultRespVO result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (result != null) {
				if (result.resultStatus()) {
					layoutResetPasswordVerify.setVisibility(View.GONE);
					layoutResetPassword.setVisibility(View.VISIBLE);
				} else {
					app.showToastMsg(result.getText());
				}
			} else {
				app.showToastMsg(getString(R.string.msg_request_defeated));
			}

			// After any verification outcome, get-code is locked again; the code watcher unlocks
			// it only when the code drops below four characters outside a cooldown.
			btGetCode.setClickable(false);
			btGetCode.setPressed(true);
		}
	}
}
