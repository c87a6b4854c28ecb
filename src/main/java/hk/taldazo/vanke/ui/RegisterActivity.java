/*
 * Runs a three-step sign-up screen in which three layouts take turns being visible: identity check
 * with an SMS code, account creation, and a finish page. onClick dispatches by view id, checks the
 * fields through StringUtil, and starts one of three AsyncTasks. Each task shows the shared
 * progress dialog and calls netService in the background. Back on the main thread, it dismisses
 * the dialog and either moves to the next layout or shows the server text as a toast. A 60-second
 * TimeCount, the getClodeIng flag and the code field's TextWatcher decide which of the get-code
 * and verify buttons can be tapped.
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
 * Handles every button click itself; onClick tells them apart by view id.
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btVerifica;
	private Button btGetCode;
	private Button btRegister;
	private EditText etTelnumber;
	private EditText etName;
	private EditText etIdCard;
	private EditText etCode;
	private EditText etAccount;
	private EditText etPassword;
	private EditText etNickname;
	/**
	 * Only one of these three step layouts is meant to be visible at a time; the tasks'
	 * onPostExecute and onBackPressed switch between them.
	 */
	private LinearLayout layoutRegisterVerify;
	private LinearLayout layoutRegister;
	private LinearLayout layoutRegisterFinish;
	private LinearLayout layoutgetCcodeMgs;
	private TextView tvGetCodeTelnumber;
	private TextView tvRegisterFinishAccount;
	/**
	 * True while the resend countdown is running. onTick sets it and onFinish clears it. The
	 * TextWatcher reads it so that a short code does not re-enable get-code mid-countdown.
	 */
	private boolean getClodeIng = false;
	
	

	/**
	 * Shared by all three tasks, so starting a second request while one runs reuses the same
	 * dialog and only one spinner shows.
	 */
	ProgressDialog progressDialog;
	/**
	 * One timer per activity, started by a successful code request and cancelled in onDestroy.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	public void initView() {
		etTelnumber = (EditText) findViewById(R.id.et_telnumber);
		etIdCard = (EditText) findViewById(R.id.et_idcard);
		etName = (EditText) findViewById(R.id.et_name);
		etCode = (EditText) findViewById(R.id.et_code);
		etAccount = (EditText) findViewById(R.id.et_account);
		etPassword = (EditText) findViewById(R.id.et_password);
		etNickname = (EditText) findViewById(R.id.et_nickname);
		btVerifica = (Button) findViewById(R.id.bt_verifica);
		btGetCode = (Button) findViewById(R.id.bt_get_code);
		btRegister = (Button) findViewById(R.id.bt_register);

		findViewById(R.id.bt_login).setOnClickListener(this);
		findViewById(R.id.back_but).setOnClickListener(this);
		findViewById(R.id.register_back_but).setOnClickListener(this);
		findViewById(R.id.finish_back_but).setOnClickListener(this);
		btVerifica.setOnClickListener(this);
		btGetCode.setOnClickListener(this);
		btRegister.setOnClickListener(this);
		// Verify starts disabled until at least four code characters are typed. Each disable in
		// this class pairs setClickable(false) with setPressed(true).
		btVerifica.setClickable(false);
		btVerifica.setPressed(true);

		layoutRegisterVerify = (LinearLayout) findViewById(R.id.layout_register_verify);
		layoutRegister = (LinearLayout) findViewById(R.id.layout_register);
		layoutRegisterFinish = (LinearLayout) findViewById(R.id.layout_register_finish);
		layoutgetCcodeMgs = (LinearLayout) findViewById(R.id.layout_get_ccode_mgs);
		tvGetCodeTelnumber = (TextView) findViewById(R.id.tv_get_code_telnumber);
		tvRegisterFinishAccount = (TextView) findViewById(R.id.tv_register_finish_account);

		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// A 60000 ms countdown ticking every 1000 ms, so the button label counts down whole
		// seconds.
		time = new TimeCount(60000, 1000);
		
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// At four or more characters, verify is enabled and get-code is disabled. Below
				// four, verify is disabled again.
				if (s.toString().length() >= 4) {
					btVerifica.setClickable(true);
					btVerifica.setPressed(false);
					btGetCode.setClickable(false);
					btGetCode.setPressed(true);
					// start is where the edit began. Typing the fourth digit of "1234" gives start
					// 3 and length 4, so the keyboard is hidden as soon as the code is complete.
					if (start == 3) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etCode.getWindowToken(), 0);
					}
				} else {
					btVerifica.setClickable(false);
					btVerifica.setPressed(true);
					// Get-code comes back only when no countdown is running; otherwise
					// TimeCount.onFinish re-enables it later.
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
		if (v.getId() == R.id.bt_get_code) {
			String telnumber = etTelnumber.getText().toString().trim();
			if (!StringUtil.isBlank(telnumber)) {
				// A blank number is ignored without any message. "register" is passed as the
				// purpose of the code.
				new GetCodeAsyncTask().execute(telnumber, "register");
			}
		} else if (v.getId() == R.id.bt_verifica) {
			String name = etName.getText().toString().trim();
			String idcard = etIdCard.getText().toString().trim();
			String telnumber = etTelnumber.getText().toString().trim();
			String code = etCode.getText().toString().trim();
			// All four checks show the same message, so the user is not told which field failed.
			// They run in the order name, ID card, phone, code.
			if (!StringUtil.isName(name)) {
				app.showToastMsg(R.string.msg_register_err);
			} else if (!StringUtil.isIdCard(idcard)) {
				app.showToastMsg(R.string.msg_register_err);
			} else if (!StringUtil.isMobileNumber(telnumber)) {
				app.showToastMsg(R.string.msg_register_err);
			} else if (!StringUtil.isCode(code)) {
				app.showToastMsg(R.string.msg_register_err);
			} else {
				// Argument order must match VerificaAsyncTask.doInBackground: phone, ID card,
				// name, code.
				new VerificaAsyncTask().execute(telnumber, idcard, name, code);
			}
		} else if (v.getId() == R.id.bt_register) {
			String account = etAccount.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			// The ID card comes from the verify step's field, which stays filled after that layout
			// is hidden.
			String idcard = etIdCard.getText().toString().trim();
			String nickname = etNickname.getText().toString().trim();
			if (!StringUtil.isAccount(account)) {
				app.showToastMsg(R.string.msg_account_err);
			} else if (!StringUtil.isPassword(password)) {
				app.showToastMsg(R.string.msg_password_err);
			} else if (!StringUtil.isNickname(nickname)) {
				app.showToastMsg(R.string.msg_nickname_err);
			} else if (!StringUtil.isIdCard(idcard)) {
				app.showToastMsg(R.string.msg_register_number_empty);
			} else {
				// Argument order must match RegisterAsyncTask.doInBackground: account, password,
				// ID card, nickname.
				new RegisterAsyncTask().execute(account, password, idcard,
						nickname);
			}
		} else if (v.getId() == R.id.bt_login) {
			// The trimmed account is passed to LoginActivity under the extra "account". It can be
			// empty if the user never reached the register step.
			String account = etAccount.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("account", account);
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.back_but || v.getId() == R.id.register_back_but
				|| v.getId() == R.id.finish_back_but) {
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		// From the account step, back returns to the verify step instead of leaving.
		if(layoutRegister.getVisibility()==View.VISIBLE){
			layoutRegisterVerify.setVisibility(View.VISIBLE);
			layoutRegister.setVisibility(View.GONE);
			layoutRegisterFinish.setVisibility(View.GONE);
		}else{
			// From the verify or finish step, back leaves the activity as usual.
			super.onBackPressed();
		}
		
	}

	@Override
	protected void onDestroy() {
		// Stops pending ticks so they don't update the button after the activity is destroyed.
		time.cancel();
		super.onDestroy();
	}
	
	
	public class GetCodeAsyncTask extends AsyncTask<String, Void, ResultRespVO>{
		@Override
		protected void onPreExecute() {
			// Clears any earlier "code sent" notice before the new request.
			layoutgetCcodeMgs.setVisibility(View.GONE);
			tvGetCodeTelnumber.setText("");
			progressDialog
			.setMessage(getString(R.string.msg_request_await));
	progressDialog.show();
		}

		@Override
		protected ResultRespVO doInBackground(String... params) {
			return netService.getAuthCode(params[0],params[1]);
		}
		
		@Override
		protected void onPostExecute(ResultRespVO result) {
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			if(result!=null){
				if(result.resultStatus()){
					// The countdown starts only when the server accepts the request, so a failed
					// request leaves get-code usable right away.
					time.start();
					layoutgetCcodeMgs.setVisibility(View.VISIBLE);
					tvGetCodeTelnumber.setText(etTelnumber.getText());
				}
				// The server text is shown whether or not the request succeeded. A null result
				// means the call itself failed.
				app.showToastMsg(result.getText());
			}else{
				app.showToastMsg(getString(R.string.msg_request_defeated));
			}
		}
		
	}

	class VerificaAsyncTask extends AsyncTask<String, Integer, ResultRespVO> {
		@Override
		protected void onPreExecute() {
			progressDialog
					.setMessage(getString(R.string.msg_request_await));
			progressDialog.show();
		}

		protected ResultRespVO doInBackground(String... params) {
			// "register" is appended as a fifth argument after the four values passed to execute.
			return netService.verifica(params[0],
					params[1], params[2], params[3], "register");
		}

		protected void onPostExecute(ResultRespVO result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) {
				if (result.resultStatus()) {
					layoutRegisterVerify.setVisibility(View.GONE);
					layoutRegister.setVisibility(View.VISIBLE);
				} else {
					app.showToastMsg(result.getText());
				}
			} else {
				app.showToastMsg(getString(R.string.msg_request_defeated));
			}
			// Runs after every outcome, including failure, so get-code stays disabled until the
			// code field is shortened below four characters or the countdown finishes.
			btGetCode.setClickable(false);
			btGetCode.setPressed(true);
		}
	}

	class RegisterAsyncTask extends AsyncTask<String, Integer, ResultRespVO> {
		@Override
		protected void onPreExecute() {
			progressDialog
					.setMessage(getString(R.string.msg_request_await));
			progressDialog.show();
		}

		protected ResultRespVO doInBackground(String... params) {
			return netService.register(params[0],
					params[1], params[2], params[3]);
		}

		protected void onPostExecute(ResultRespVO result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) {
				if (result.resultStatus()) {
					// Shows the account as it is in the field now, not the trimmed value that was
					// sent.
					tvRegisterFinishAccount.setText(etAccount.getText());
					layoutRegister.setVisibility(View.GONE);
					layoutRegisterFinish.setVisibility(View.VISIBLE);
				} else {
					app.showToastMsg(result.getText());
				}
			} else {
				app.showToastMsg(getString(R.string.msg_request_defeated));
			}
		}
	}
	
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		

		@Override
		public void onFinish() {
			// Re-enables the button and switches its label to the "get again" text.
			getClodeIng = false;
			btGetCode.setText(R.string.bt_register_re_get_code_text);
			btGetCode.setClickable(true);
			btGetCode.setPressed(false);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getClodeIng = true;
			btGetCode.setPressed(true);
			btGetCode.setClickable(false);
			// Integer division turns, for example, 59400 ms into 59 seconds in the label.
			btGetCode.setText(millisUntilFinished / 1000 + "秒后可重新获取");
		}
	}
}
