/*
 * Screen showing the app's version, which it reads from the package manager when created. Its back
 * button behaves like the system back key.
 */
package hk.taldazo.vanke.ui;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import hk.taldazo.vanke.R;

/** 关于: 应用名和版本 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.back_but).setOnClickListener(this);
		// Starts empty so that, if the package lookup fails, the label still shows only the prefix
		// with no version number.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + version);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_but) {
			onBackPressed();
		}
	}
}
