/*
 * Detail screen for one notice, received as a serialized InformMessagesVO under "inform". It fills
 * in the date, title, body and an optional image. For a private notice (informType 1) still in
 * status 0, it lowers the shared unread counter and reports the read on a background executor.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.InformMessagesVO;
import hk.taldazo.vanke.util.ImageLoaderUtils;
import hk.taldazo.vanke.util.Utils;

import java.sql.Timestamp;

// 消息通知页面
public class InformInfoActivity extends BaseActivity implements View.OnClickListener{
	TextView tvInformDate;
	TextView tvInformTitle;
	TextView tvInformContent;
	ImageView imgInform;
	int informType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inform_info);
		tvInformDate = (TextView) findViewById(R.id.tv_inform_time);
		tvInformContent = (TextView) findViewById(R.id.tv_inform_content);
		tvInformTitle = (TextView) findViewById(R.id.tv_inform_title);
		imgInform = (ImageView)findViewById(R.id.img_inform);
		findViewById(R.id.back_but).setOnClickListener(this);

		Intent intent = getIntent();
		InformMessagesVO inform = (InformMessagesVO) intent.getSerializableExtra("inform");
		informType = intent.getIntExtra("informType", 0);

		if (inform != null) {
			// The image is shown only when pic_url is non-null, not the literal text "null" and
			// not empty; otherwise it is hidden.
			if((inform.getPic_url() != null && !inform.getPic_url().equals("null"))
					&&(!inform.getPic_url().equals(""))){
				imgInform.setVisibility(View.VISIBLE);
				ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, inform.getPic_url(), imgInform, R.drawable.inform_default_img);
			}
			else{
				imgInform.setVisibility(View.GONE);
			}
			// createTime is passed straight to Timestamp, so it is read as milliseconds since the
			// epoch.
			tvInformDate.setText(Utils.timestampToStr(new Timestamp(
					inform.getCreateTime())));
			tvInformTitle.setText(inform.getTitle());
			tvInformContent.setText(inform.getContent());

			// 如果当前是private的，并且数据处于默认状态，更改其状态
			if (informType == 1 && inform.getStatus() == 0) {
				// The check keeps the counter from going below zero.
				if (app.private_inform_Unread > 0) {
					app.private_inform_Unread = app.private_inform_Unread - 1;
				} 
				// getAccount("") yields the empty default when no account is stored, and readpriNo
				// then returns without a request.
				readpriNo(inform, app.systemSP.getAccount(""));

			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			onBackPressed();
		}
	}

	void readpriNo(final InformMessagesVO informMessagesVO, final String account) {
		// 读取私信
		if (informMessagesVO == null || account.equals("")) {
			return;
		}
		app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
			@Override
			public void run() {
				// Runs on the executor thread; the response is not used.
				NetService.get().readpriNo(informMessagesVO.getId(), account);
			}
		});
	}

}
