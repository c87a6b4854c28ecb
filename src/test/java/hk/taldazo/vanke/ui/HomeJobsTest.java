/*
 * Checks the home page after login (the ad flipper, the weather and the three newest-notice slots)
 * and the app's version check through to the downloaded package. Helpers menu and text come from
 * AccountJobsTest. The launcher is run first so it caches the notices and the city. HomeActivity
 * is then built from the intent the launcher started. The update tests run DownloadService by hand
 * from the recorded service intent and read the install intent it starts.
 */
package hk.taldazo.vanke.ui;

import static hk.taldazo.vanke.ui.AccountJobsTest.menu;
import static hk.taldazo.vanke.ui.AccountJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.util.DownloadService;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.UpdateVersionDialog;

/** Jobs 7 and 20: the home page (ads, weather, newest notices) and the version check with the update download. */
public class HomeJobsTest extends AppTest {

	@Test
	public void homeShowsAdsWeatherAndNewestNotices() throws Exception {
		login(ACCOUNT, PASSWORD);
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// The launcher must first cache the account's notices and save a city, since the home page
		// reads them when it is built.
		waitFor(() -> VankeClubFileService.readQueryPubNotificationRespVO(ACCOUNT) != null
				&& !app().systemSP.getLocationCity("").isEmpty());
		// Two seconds of looper time let the launcher's delayed start of the next activity run, so
		// that its intent is recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();

		ViewFlipper ads = (ViewFlipper) home.findViewById(R.id.home_view_flipper);
		// All three parts load separately, so the test waits until there are two ads, the weather
		// text and a first notice.
		waitFor(() -> ads.getChildCount() == 2 && "多云".equals(text(home, R.id.tv_weather))
				&& text(home, R.id.tv_news_one).length() > 0);
		assertEquals("21℃~27℃", text(home, R.id.tv_temp));
		assertEquals("深圳", text(home, R.id.tv_city));
		assertEquals(R.drawable.d1, shadowOf(((ImageView) home.findViewById(R.id.img_weather)).getDrawable()).getCreatedFromResId());
		assertEquals("春季消杀", text(home, R.id.tv_news_one));
		assertEquals("停水通知", text(home, R.id.tv_news_two));
		// Only two notices exist, so the third slot stays empty.
		assertEquals("", text(home, R.id.tv_news_three));

		ads.performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
		// Each ad's link is kept as its view's tag, and the click passes the current ad's tag on
		// as the "url" extra.
		assertEquals(ads.getCurrentView().getTag(), open.getStringExtra("url"));
		assertTrue(open.getStringExtra("url").startsWith("http://127.0.0.1:18080/club/files/ad-"));
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, open).setup().get();
		// The browser's content view holds the WebView as its first child, so the loaded URL can
		// be read from it.
		WebView web = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(open.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void versionCheckOffersTheUpdateAndDownloadsIt() throws Exception {
		// the check that the start of the app made shows its answer after 5 s
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog;
		});
		UpdateVersionDialog dialog = (UpdateVersionDialog) ShadowDialog.getLatestDialog();
		assertEquals("1. 报修支持上传图片\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
		// Clearing the started services leaves the download service as the next one recorded.
		shadowOf(app()).clearStartedServices(); // MessageService, started with the app
		dialog.findViewById(R.id.btn_update_now).performClick();
		assertFalse(dialog.isShowing());

		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
		String url = start.getStringExtra("url");
		// The service's start command is run by hand, and the test then waits for the install
		// activity that it starts when the download is done.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The file behind the install intent must match, byte for byte, what the backend serves at
		// the same URL.
		assertArrayEquals(new URL(url).openStream().readAllBytes(), Files.readAllBytes(apk.toPath()));
		assertTrue(app().getUpdateFlag());

		// a secure link is taken as well
		String secure = url.replace("http://", "https://");
		// The services are cleared again so that only this dialog's start is read below.
		shadowOf(app()).clearStartedServices();
		new UpdateVersionDialog(app(), "", secure, UpdateVersionDialog.GENERAL_UPDATE).findViewById(R.id.btn_update_now).performClick();
		assertEquals(secure, shadowOf(app()).getNextStartedService().getStringExtra("url"));
	}

	@Test
	public void aMissingPackageIsReportedAsANetworkError() throws Exception {
		Intent start = new Intent(app(), DownloadService.class).putExtra("url", "http://127.0.0.1:18080/club/files/none.apk");
		// Asking for a package the backend does not have must end in the network error toast, and
		// the update flag must stay unset.
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app().getUpdateFlag());
	}

	@Test
	public void aboutFromTheMenuShowsTheVersion() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		menu(home).findViewById(R.id.bt_menu_about).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The about screen is opened from the menu and shows the app's version text.
		assertEquals("版本 1.0", text(about, R.id.tv_about_version));
		// the menu's update check asks at once: the backend offers a newer version
		menu(home).findViewById(R.id.bt_menu_check_udpate).performClick();
		// The menu check answers without the start-up delay, so no extra looper time is needed.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateVersionDialog);
	}
}
