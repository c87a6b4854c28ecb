/*
 * Collects free-text feedback and sends it along with device details. onClick checks the length,
 * gathers brand and model, SDK and release, screen size, IMEI, app version and the stored account,
 * shows a progress dialog and runs the request on the task executor. The result comes back to the
 * handler, which hides the dialog, shows the server's text as a toast and, on success, clears the
 * field and closes the screen. Pressing back while the field has text shows a warning dialog
 * instead of leaving.
 */
package hk.taldazo.vanke.ui;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lormelix.util.NetUtil;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.ResultRespVO;
import hk.taldazo.vanke.view.PlusPostWarnDialog;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

	EditText feedback;
	 // 发送完成
    final int SEND_FINISH = 1;
	ProgressDialog sendProgressDialog;
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
	        if (msg.what == SEND_FINISH) {
	        	// sendProgressDialog is created in onCreate, before any send can be started.
	        	if(sendProgressDialog.isShowing()){
	        		sendProgressDialog.cancel();
	        	}
	        	// When the request yields null, only the dialog closes and no message is shown.
	        	if (msg.obj != null) {
	        		ResultRespVO result = (ResultRespVO) msg.obj;
	        		if (result != null) {
		        		app.showToastMsg(result.getText());
		        		if (result.resultStatus()) {
		        			feedback.setText("");
							finish();
		        		}
	        		}
	        	}
	        }

		}
	};
	private final String TAG = FeedbackActivity.class.getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback); 
		findViewById(R.id.send_feedback_but).setOnClickListener(this);
		findViewById(R.id.back_but).setOnClickListener(this);

		feedback = (EditText) findViewById(R.id.et_feedback);
		sendProgressDialog = app.getProgressDialog(this, "发送中...");

	}
	@Override
	protected void onResume() {
		super.onResume();

	}	
	@Override
	public void onBackPressed() {
		String content = feedback.getText().toString();
		if(TextUtils.isEmpty(content)){
			super.onBackPressed();
		}else{
			new PlusPostWarnDialog(this, null).show();
		}
	}
	
	@Override
	public void onClick(View arg0) {
		if (arg0.getId()==R.id.send_feedback_but) {
			final String content = feedback.getText().toString();
			// Length counts UTF-16 units without trimming, so "abcd" is rejected while five spaces
			// pass.
			if(content.length()<5){
				app.showToastMsg("内容不能少于5个字符!");
			}else{
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int heigth = getWindowManager().getDefaultDisplay().getHeight();
				final String phone_model = Build.BRAND+" "+Build.MODEL;
				final String sys_version_no = "sdk: " + Build.VERSION.SDK_INT + " release:" + Build.VERSION.RELEASE;
				// Formatted as width*height, for example "1080*1920".
				final String resolution = width+"*"+heigth;
				final String eic = NetUtil.getDeviceImei(this);
				String appVersion = "";
				try {
					// If the package lookup fails, appVersion stays an empty string and is sent as
					// such.
					appVersion = getPackageManager()
									.getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				final String app_version_no = appVersion;
				final String account = app.systemSP.getAccount("");

				if (sendProgressDialog != null && !sendProgressDialog.isShowing()) {
					sendProgressDialog.show();
				}
				//提交服务器并刷新界面
				app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
					@Override
					public void run() {
						// This runs on a worker thread and reads only the final locals captured
						// above, never the views.
						ResultRespVO result = netService.addFeedBackReq(phone_model, sys_version_no, resolution, eic, app_version_no, account, content);
						Message msg = handler.obtainMessage();
						msg.what = SEND_FINISH;
						msg.obj = result;
						handler.sendMessage(msg);
					}});

			}
		}else if (arg0.getId()==R.id.back_but) {
			// The back button goes through onBackPressed so that the unsent-text warning also
			// applies to it.
			onBackPressed();
		}
	}

}
