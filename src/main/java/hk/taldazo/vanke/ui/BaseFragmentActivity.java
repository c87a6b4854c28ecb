/*
 * Base for screens that host fragments. It only stores the application object in onCreate and,
 * unlike BaseActivity, holds no NetService.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import hk.taldazo.vanke.VankeClubApplication;

/**
 * 含Fragment界面的基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	protected VankeClubApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (VankeClubApplication) getApplication();
	}
}
