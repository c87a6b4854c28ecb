/*
 * Shows a store passed as the serializable "storeVO" extra and lets the user open a chat with the
 * store's account. When the extra is missing, it only shows an error toast and wires neither the
 * call button nor the back button.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.vo.StoreVO;
import hk.taldazo.vanke.util.ImageLoaderUtils;

public class StoreInfoActivity extends BaseActivity implements View.OnClickListener {
	StoreVO storeVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_info);
		storeVO = (StoreVO) getIntent().getSerializableExtra("storeVO");
		if (storeVO == null) {
			app.showToastMsg("信息错误!");
		} else {
			((TextView) findViewById(R.id.tv_store_name)).setText(storeVO
					.getName());
			((TextView) findViewById(R.id.tv_store_introduction)).setText(storeVO
					.getIntroduction());
			((TextView) findViewById(R.id.tv_store_scope)).setText(storeVO
					.getScope());
			((TextView) findViewById(R.id.tv_store_time)).setText(storeVO
					.getTime());
			((TextView) findViewById(R.id.tv_store_address)).setText(storeVO
					.getAddress());
			((TextView) findViewById(R.id.tv_store_telnumber)).setText(storeVO
					.getTelnumber());
			findViewById(R.id.bt_call_store).setOnClickListener(this);
			findViewById(R.id.back_but).setOnClickListener(this);

			// 显示头像
			ImageView img_head_portrait = (ImageView) findViewById(R.id.img_head_portrait);
			// 获取头像信息
			if (storeVO.getIcon() != null && !storeVO.getIcon().equals("")) {
				ImageLoaderUtils.displayImage(ImageLoaderUtils.UriType.WEB, storeVO.getIcon(),
						img_head_portrait, R.drawable.head_portrait);
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.bt_call_store) {
			if (app.checkLogin(StoreInfoActivity.this)) {
				// A chat with your own store is refused by comparing account strings. Otherwise
				// ChatActivity receives the store's account and name, and this screen finishes, so
				// back from the chat skips it.
				if (app.getUserInfo().getAccount().equals(storeVO.getAccount()))
					app.showToastMsg("不能和自己对话");
				else {
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("receiver", storeVO.getAccount());
					intent.putExtra("receiverName", storeVO.getName());
					startActivity(intent);
					finish();
				}
			}
		} else if (arg0.getId() == R.id.back_but) {
			onBackPressed();
		}

	}
}
