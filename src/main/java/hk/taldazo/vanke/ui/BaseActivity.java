/*
 * Base for plain screens. In onCreate it stores the application object and the NetService from
 * NetService.get(), so subclasses can use app and netService only after super.onCreate has run.
 */
package hk.taldazo.vanke.ui;

import android.app.Activity;
import android.os.Bundle;

import hk.taldazo.vanke.VankeClubApplication;
import hk.taldazo.vanke.network.NetService;

/**
 * 界面基类: 提供应用对象和网络服务
 */
public class BaseActivity extends Activity {

	protected VankeClubApplication app;
	protected NetService netService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (VankeClubApplication) getApplication();
		netService = NetService.get();
	}
}
