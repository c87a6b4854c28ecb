/*
 * Shows the cached service hotline and opens the phone dialer with it on tap. The number is read
 * from app.systemSP again at click time, so an empty value is reported with a toast instead of
 * being dialed.
 */
package hk.taldazo.vanke.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.taldazo.vanke.R;

/** 一卡通挂失: 后台没有挂失接口, 挂失打服务热线(启动时缓存的热线) */
public class LossmarkFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lossmark, null);
		((TextView) view.findViewById(R.id.tv_lossmark_hotline)).setText(app.systemSP.getHotline(""));
		view.findViewById(R.id.btn_lossmark_call).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		String hotline = app.systemSP.getHotline("");
		if (TextUtils.isEmpty(hotline)) {
			app.showToastMsg("暂无服务热线");
		} else {
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotline)));
		}
	}

	@Override
	void refreshView(String origin, Object data) {
	}
}
