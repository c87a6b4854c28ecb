/*
 * Runs the app's start as a phone does, from LauncherActivity to HomeActivity, and checks what the
 * splash caches and what the home screen shows. waitFor gives the splash time until the hotline,
 * the repair and cancel reasons, the public notices and the city are all stored. Then the looper's
 * clock is moved 2 s so the splash starts HomeActivity and finishes. A second case leaves the app
 * by pressing back twice, then checks that the message receiver is gone and that a city found
 * later is not stored. print and collect write every visible text of a view tree to standard
 * output.
 */
package hk.taldazo.vanke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import com.baidu.location.LocationClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import hk.taldazo.vanke.ui.HomeActivity;
import hk.taldazo.vanke.ui.HomeFragment;
import hk.taldazo.vanke.ui.LauncherActivity;
import hk.taldazo.vanke.util.VankeClubFileService;

/** The start as a phone runs it: the Application, the splash, then HomeActivity with its home tab and menu. */
public class StartTest extends AppTest {

	@Test
	public void launcherCachesAndOpensHomeWithHomeTabAndMenu() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		print("splash", launcher.getWindow().getDecorView());
		waitFor(() -> !app().systemSP.getHotline("").isEmpty()
				&& VankeClubFileService.readRepairOrderReasonsRespVO("REPAIR") != null
				&& VankeClubFileService.readRepairOrderReasonsRespVO("CANCELL") != null
				&& VankeClubFileService.readQueryPubNotificationRespVO("") != null
				&& !app().systemSP.getLocationCity("").isEmpty());
		assertEquals("深圳", app().systemSP.getLocationCity(""));

		// After these 2 s the splash must have started HomeActivity and be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(launcher).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(launcher.isFinishing());

		// Built from the splash's own intent, so any extras it carries reach HomeActivity.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_body) instanceof HomeFragment);
		View screen = home.getWindow().getDecorView();
		print("home", screen);
		assertTrue(home.findViewById(R.id.main_menu_radio_group).isShown());

		// showMenu and showContent switch the state that the sliding menu's isMenuShowing reports.
		home.showMenu();
		assertTrue(home.getSlidingMenu().isMenuShowing());
		View menu = home.getSupportFragmentManager().findFragmentById(R.id.home_menu).getView();
		assertTrue(menu.findViewById(R.id.bt_menu_login).isShown());
		print("menu", menu);
		home.showContent();
		assertFalse(home.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void leavingTheAppStopsTheLocationAndTheMessageReceiver() throws Exception {
		// The test relies on LocationClient reading this system property. The finally block clears
		// it so other tests see the default again.
		System.setProperty(LocationClient.CITY_PROPERTY, ""); // the phone finds no city
		try {
			ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(launcher.get().isFinishing());
			// The splash is destroyed before HomeActivity is built, in the same order as on a
			// device.
			launcher.pause().stop().destroy();
			ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, shadowOf(launcher.get()).getNextStartedActivity()).setup();
			home.get().onBackPressed();
			home.get().onBackPressed(); // back twice leaves the app
			assertTrue(home.get().isFinishing());
			home.pause().stop().destroy();
			// Once HomeActivity is destroyed, no receiver for NEW_MSG_ACTION may be left
			// registered.
			assertTrue(shadowOf(app()).getReceiversForIntent(new Intent(MessageService.NEW_MSG_ACTION)).isEmpty());
			// a city found later is no longer looked for
			System.setProperty(LocationClient.CITY_PROPERTY, "广州市");
			// 6 s of looper time gives a late location result the chance to be stored; the city
			// must still be empty afterwards.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertEquals("", app().systemSP.getLocationCity(""));
		} finally {
			System.clearProperty(LocationClient.CITY_PROPERTY);
		}
	}

	/** Prints the texts that the screen shows, as the README's start command does. */
	static void print(String title, View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		System.out.println("== " + title + ":" + sb);
	}

	private static void collect(View view, StringBuilder sb) {
		// isShown checks this view and all its ancestors, so hidden subtrees are skipped as a
		// whole.
		if (!view.isShown()) {
			return;
		}
		// Only non-empty texts are added, each as [text], so a line reads like == home: [a] [b].
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
