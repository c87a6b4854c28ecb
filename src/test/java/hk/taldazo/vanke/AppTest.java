/*
 * Common base for the app tests. It starts the backend on port 18080 and the IM server on 15222
 * and 19090 once per JVM. It also provides helpers that return the running application, run the
 * main looper until a condition holds, and log in through the real login screen.
 */
package hk.taldazo.vanke;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import java.net.BindException;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.taldazo.vanke.ui.LoginActivity;
import stubs.backend.BackendServer;
import stubs.imserver.ImServer;

/**
 * Base of the tests that run the app as the manifest starts it (VankeClubApplication) against the stand-in
 * servers of stubs/, which start here once per JVM on their usual loopback ports.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The seeded resident of stubs/backend-data.json. */
	protected static final String ACCOUNT = "zhangwei";
	protected static final String PASSWORD = "123456";

	@BeforeClass
	public static void startServers() throws Exception {
		// The lock is on System.class and the flag is a system property, because Robolectric gives
		// each sandbox its own class loader, and with it its own copy of this class's statics. A
		// static field would not be seen across sandboxes.
		synchronized (System.class) {
			if (System.getProperty("vanke.test.servers") != null) {
				return;
			}
			// each one may be serving already (started by hand, or by another sandbox of this JVM)
			try {
				BackendServer.start(18080);
			} catch (BindException e) {
			}
			try {
				ImServer.start(15222, 19090, Collections.<String, String>emptyMap());
			} catch (BindException e) {
			}
			System.setProperty("vanke.test.servers", "1");
		}
	}

	protected static VankeClubApplication app() {
		return (VankeClubApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, giving background work time; fails after 15 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling the main looper runs the callbacks that background work has posted to it, so
			// their results can satisfy the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// With a 20 ms pause between checks, that allows about 750 rounds before the 15 s
			// limit.
			Thread.sleep(20);
		}
	}

	/** Logs the account in through LoginActivity as a user does (the device id is set first, as a phone has one). */
	protected static void login(String account, String password) throws Exception {
		// Each account gets its own device id, such as phone-zhangwei. MessageServiceTest uses
		// that same id when it queries the server.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-" + account);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(account);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		waitFor(() -> app().getLoginStatus() == 1);
	}
}
