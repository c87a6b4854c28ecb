/*
 * Shows another user's profile for the account given in the "account" extra. A runnable on the
 * app's task executor fetches the profile while a progress dialog shows, then posts the response
 * to the handler. The handler fills the avatar, sex icon, nickname, classes and signature, or
 * shows a failure toast. After a successful load, tapping the avatar opens ImageSelectActivity
 * with the small and large icon URLs.
 */
package hk.taldazo.vanke.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.user.GetOthersInfoRespVO;
import hk.taldazo.vanke.util.ImageLoaderUtils;

import java.util.ArrayList;

public class OthersInfoActivity extends BaseActivity implements View.OnClickListener {

	ProgressDialog sendProgressDialog;
	String account;
	ImageView img_head_portrait, iv_sex;
	TextView tv_nick_name, tv_classes, tv_signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_others_info);

		account = getIntent().getStringExtra("account");
		// With no account, only a toast appears: views aren't looked up and no request is made.
		if (account == null || account.equals("")) {
			app.showToastMsg("信息错误!");
		} else {
			img_head_portrait = (ImageView) findViewById(R.id.img_head_portrait);
			iv_sex = (ImageView) findViewById(R.id.iv_sex);
			tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
			tv_classes = (TextView) findViewById(R.id.tv_classes);
			tv_signature = (TextView) findViewById(R.id.tv_signature);

			findViewById(R.id.back_but).setOnClickListener(this);

			sendProgressDialog = app.getProgressDialog(this, "加载中...");
			sendProgressDialog.show();

			// The network call runs off the main thread; the response, possibly null, travels as
			// msg.obj with what left at 0.
			app.getLoadingDataTaskExecutor().executeTask(new Runnable() {

				@Override
				public void run() {
					GetOthersInfoRespVO getOthersInfoRespVO = netService.getOthersInfo(account);

					Message msg = new Message();
					msg.obj = getOthersInfoRespVO;
					handler.sendMessage(msg);
				}

			});
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog first, so it closes on both success and failure.
			sendProgressDialog.cancel();
			final GetOthersInfoRespVO getOthersInfoRespVO = (GetOthersInfoRespVO) msg.obj;
			if (getOthersInfoRespVO != null && getOthersInfoRespVO.resultStatus()) {
				ImageLoaderUtils.displayImage(getOthersInfoRespVO.getIcon(), img_head_portrait, R.drawable.user_contact_icon);
				// Sex 0 shows the man icon; any other value shows the woman icon.
				if (getOthersInfoRespVO.getSex() == 0) {
					iv_sex.setImageResource(R.drawable.man_icon);
				} else {
					iv_sex.setImageResource(R.drawable.woman_icon);
				}
				tv_nick_name.setText(getOthersInfoRespVO.getNick_name());
				tv_classes.setText(getOthersInfoRespVO.getClasses());
				// A null or empty signature is replaced by fixed placeholder text.
				if (getOthersInfoRespVO.getSignature() == null || getOthersInfoRespVO.getSignature().equals("")) {
					tv_signature.setText("我正在构想一个伟大的签名!");
				} else {
					tv_signature.setText(getOthersInfoRespVO.getSignature());
				}
				
				// Attached only after a successful load, so a tap before the response arrives does
				// nothing.
				img_head_portrait.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Needs both URLs. It opens the viewer at position 0 with one-element
						// lists: the icon as file_url and the large icon as originalfile_url.
						if(getOthersInfoRespVO.getIcon() != null && getOthersInfoRespVO.getLarge_icon() != null){
							ArrayList<String> file_url = new ArrayList<String>();
							file_url.add(getOthersInfoRespVO.getIcon());
							ArrayList<String> originalfile_url = new ArrayList<String>();
							originalfile_url.add(getOthersInfoRespVO.getLarge_icon());
							Intent intent = new Intent(getApplicationContext(), ImageSelectActivity.class);
							intent.putExtra("position", 0);
							intent.putStringArrayListExtra("file_url", file_url);
							intent.putStringArrayListExtra("originalfile_url", originalfile_url);
							startActivity(intent);
						}
					}
				});
			} else {
				app.showToastMsg("查询失败");
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			onBackPressed();
		}
	}
}
