/*
 * Lets a logged-in user edit their signature. onCreate prefills the field from the "signature"
 * extra when a profile is available. Saving cleans the text, sends it through editInfo together
 * with the stored nick name and sex on a background executor, and at once returns it to the caller
 * as the "content" result without waiting for that call.
 */
package hk.taldazo.vanke.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.user.PeopleInfoVO;
import hk.taldazo.vanke.util.StringUtil;
import hk.taldazo.vanke.view.LoginWarnDialog;
import hk.taldazo.vanke.view.PlusPostWarnDialog;

public class SetSignatureActivity extends BaseActivity implements
		View.OnClickListener {
	private final String TAG = SetSignatureActivity.class.getName();
	EditText et_signature;
	ProgressDialog sendProgressDialog;
	final int SEND_FINISH = 1;
	PeopleInfoVO peopleinfo = null;
	/**
	 * Kept as a field because the background Runnable reads it after onClick returns.
	 */
	String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_signature);
		findViewById(R.id.but_save).setOnClickListener(this);
		findViewById(R.id.back_but).setOnClickListener(this);
		et_signature = (EditText) findViewById(R.id.et_signature);

		sendProgressDialog = app.getProgressDialog(this,"保存中...");

		// The field is prefilled only when the login check passes and a profile exists; otherwise
		// it stays empty.
		if (app.checkLogin(this)) {
			if (app.getUserInfo() != null) {
				peopleinfo = app.getUserInfo().getPeopleInfo();
			}
			if (peopleinfo == null) {
				app.showToastMsg("获取个人信息失败!");
			} else {
				String signature = getIntent().getStringExtra("signature");
				if (signature != null) {
					et_signature.setText(signature);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 1 表示已登录
		if (app.getLoginStatus() != 1) {
			LoginWarnDialog dialog = new LoginWarnDialog(this);
			dialog.setCancelBackActivity(this);
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		String content = et_signature.getText().toString();
		// Any text, even an unchanged prefilled signature, makes back show PlusPostWarnDialog
		// instead of leaving.
		if (TextUtils.isEmpty(content)) {
			super.onBackPressed();
		} else {
			PlusPostWarnDialog warnDialog = new PlusPostWarnDialog(this, null);
			warnDialog.show();
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.but_save) {
			if (app.checkLogin(this)) {
				if (peopleinfo == null) {
					app.showToastMsg("获取个人信息失败!");
					return;
				}
				// Line breaks are removed and the text trimmed; a blank result is replaced with a
				// fixed default signature.
				content = et_signature.getText().toString().trim()
						.replace("\n", "");

				if (StringUtil.isBlank(content))
					content = "我正在构想一个伟大的签名";
				app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
					@Override
					public void run() {
						// Runs on the executor thread, possibly after finish() below has already
						// run.
						peopleinfo.setSignature(content);
						netService.editInfo(app.systemSP.getAccount(""),
								peopleinfo.getNick_name(),
								peopleinfo.getSex(),
								peopleinfo.getSignature());
					}
				});

				Intent intent = new Intent();
				intent.putExtra("content", content);
				// The caller receives the content even if editInfo later fails.
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		} else if (arg0.getId() == R.id.back_but) {
			onBackPressed();
		}
	}
}
