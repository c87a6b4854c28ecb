/*
 * Shows the page named by the "url" extra in a WebView that fills the screen. Back steps through
 * the page history before it closes the screen.
 */
package hk.taldazo.vanke.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 打开广告等网页: Intent 的 "url" */
public class BrowserActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient()); // 页内链接仍在本页打开
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Leaves the screen only once the WebView has no earlier page to return to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
