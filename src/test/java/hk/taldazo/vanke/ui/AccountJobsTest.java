/*
 * Drives the account screens under Robolectric against the in-process backend. Helpers type into
 * and click views by id, read their text and open the home menu fragment. Each test walks a screen
 * flow, then checks app() login status, the account and password saved in systemSP, toasts,
 * dialogs and the next started activity. Server answers arrive asynchronously, so checks that
 * follow a request use waitFor, while local input checks are asserted at once. Tests that change
 * the password of a shared account restore it in a finally block so the later logins with the old
 * password still work.
 */
package hk.taldazo.vanke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.MessageService;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.view.LoginWarnDialog;
import hk.taldazo.vanke.view.LogoutWarnDialog;
import stubs.backend.BackendServer;

/** Jobs 2-5: login, auto-login, logout, the login warnings, register, reset and change the password. */
public class AccountJobsTest extends AppTest {

	/**
	 * The id must name an EditText in the activity's layout, or the cast throws.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * showMenu must run first so that the menu fragment is attached under R.id.home_menu. The
	 * fragment's root view is returned for finding the menu buttons.
	 */
	static View menu(HomeActivity home) {
		home.showMenu();
		return home.getSupportFragmentManager().findFragmentById(R.id.home_menu).getView();
	}

	@Test
	public void loginFromMenuThenLogout() throws Exception {
		// Fixes the secure ANDROID_ID before any login, so every login in this test sees the same
		// value.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a");
		ActivityController<HomeActivity> homeCtl = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = homeCtl.get();
		menu(home).findViewById(R.id.bt_menu_login).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		type(login, R.id.et_account, ACCOUNT);
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.bt_login);
		// The login screen finishes only after the server accepts, so waiting for isFinishing
		// orders the following checks after the answer.
		waitFor(() -> login.isFinishing());
		assertEquals(1, app().getLoginStatus());
		assertEquals(ACCOUNT, app().systemSP.getAccount(""));
		assertEquals(PASSWORD, app().systemSP.getPassword(""));

		homeCtl.pause().resume(); // back from the login screen; the user opens the menu again
		View menu = menu(home);
		Button menuLogin = (Button) menu.findViewById(R.id.bt_menu_login);
		// Reopening the menu shows the logged-in state: the button label changes, and the name and
		// address come from the resident info returned by login.
		assertEquals("注销", menuLogin.getText().toString());
		assertEquals("张伟", ((TextView) menu.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("3栋1201", ((TextView) menu.findViewById(R.id.house_address)).getText().toString());

		// The same button now logs out. It clears the login status and the saved account, restores
		// the label and starts the next screen with the extra source set to logout.
		menuLogin.performClick();
		assertEquals(0, app().getLoginStatus());
		assertEquals("", app().systemSP.getAccount(""));
		assertEquals("登录", menuLogin.getText().toString());
		assertEquals("logout", shadowOf(home).getNextStartedActivity().getStringExtra("source"));
	}

	@Test
	public void loginChecksInputThenShowsTheServersAnswer() throws Exception {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_account, "zw");
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.bt_login);
		// The short account fails a local format check before any request, so the toast is already
		// there. The wrong password below needs the server, which is why that check waits.
		assertEquals("账号或密码格式不正确", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_account, ACCOUNT);
		type(login, R.id.et_password, "999999");
		click(login, R.id.bt_login);
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, app().getLoginStatus());
		assertFalse(login.isFinishing());
	}

	@Test
	public void autoLoginAtStartFromTheSavedAccount() throws Exception {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a");
		app().systemSP.setAccount(ACCOUNT);
		app().systemSP.setPassword(PASSWORD);
		// Calling onCreate again on the same application object reruns the start-up auto-login
		// from the saved account and password.
		app().onCreate(); // the next start of the app
		waitFor(() -> app().getLoginStatus() == 1);
		assertEquals("张伟", app().getUserInfo().getName());
		assertEquals("1", app().getCommunityId());
		assertEquals("101", app().getHouseId());
	}

	@Test
	public void autoLoginWithAChangedPasswordForgetsTheSavedAccount() throws Exception {
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-a");
		app().systemSP.setAccount(ACCOUNT);
		app().systemSP.setPassword("changed1");
		app().onCreate();
		// When the server refuses the saved password, auto-login clears both saved values and
		// leaves the app logged out.
		waitFor(() -> app().systemSP.getAccount("").isEmpty() && app().systemSP.getPassword("").isEmpty());
		assertEquals(0, app().getLoginStatus());
	}

	@Test
	public void screenNeedingLoginShowsLoginWarnDialogThatLeadsToLogin() throws Exception {
		// No login has happened, so the complaint entry shows LoginWarnDialog. Its button closes
		// the dialog and opens LoginActivity, and the home body stays on HomeFragment.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		menu(home).findViewById(R.id.bt_menu_complain).performClick();
		LoginWarnDialog dialog = (LoginWarnDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.but_in_login).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_body) instanceof HomeFragment);
	}

	@Test
	public void loginOnAnotherPhoneLogsOutWithLogoutWarnDialog() throws Exception {
		// The direct login on phone-b replaces this session. Idling the main looper lets the
		// MessageService poll run, and the poll's answer makes the app log out and show
		// LogoutWarnDialog.
		login(ACCOUNT, PASSWORD);
		Robolectric.buildService(MessageService.class).create();
		assertTrue(NetService.get().login(ACCOUNT, PASSWORD, "phone-b").resultStatus());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the next poll of the unread counts
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LogoutWarnDialog);
		assertEquals(0, app().getLoginStatus());
		assertEquals("", app().systemSP.getAccount(""));
		ShadowDialog.getLatestDialog().findViewById(R.id.but_in_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerWithAnSmsAuthCode() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_in_register);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		type(reg, R.id.et_telnumber, "13800000003");
		click(reg, R.id.bt_get_code);
		// The message panel becomes visible only after the code request succeeds, so
		// BackendServer.authCode is read after this wait.
		waitFor(() -> reg.findViewById(R.id.layout_get_ccode_mgs).getVisibility() == View.VISIBLE);
		assertEquals("13800000003", text(reg, R.id.tv_get_code_telnumber));
		type(reg, R.id.et_name, "王芳");
		type(reg, R.id.et_idcard, "44030119900303456X");
		type(reg, R.id.et_code, BackendServer.authCode("13800000003", "register"));
		click(reg, R.id.bt_verifica);
		// A successful verification swaps panels, showing the register form and hiding the verify
		// form.
		waitFor(() -> reg.findViewById(R.id.layout_register).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, reg.findViewById(R.id.layout_register_verify).getVisibility());

		type(reg, R.id.et_account, "wangfang");
		type(reg, R.id.et_password, "fang2025");
		type(reg, R.id.et_nickname, "芳芳");
		click(reg, R.id.bt_register);
		waitFor(() -> reg.findViewById(R.id.layout_register_finish).getVisibility() == View.VISIBLE);
		assertEquals("wangfang", text(reg, R.id.tv_register_finish_account));
		// The nickname is read from the server, which confirms that register sent it.
		assertEquals("芳芳", NetService.get().getOthersInfo("wangfang").getNick_name());

		click(reg, R.id.bt_login);
		Intent next = shadowOf(reg).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen opened from the finish panel is prefilled with the new account.
		assertEquals("wangfang", text(Robolectric.buildActivity(LoginActivity.class, next).setup().get(), R.id.et_account));
		login("wangfang", "fang2025");
		assertEquals("王芳", app().getUserInfo().getName());
	}

	@Test
	public void registerRefusesBadInputAndAnUnknownOwner() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_name, "李娜");
		type(reg, R.id.et_idcard, "440301198505052345");
		type(reg, R.id.et_telnumber, "138");
		type(reg, R.id.et_code, "123456");
		click(reg, R.id.bt_verifica);
		// The three-digit phone fails local validation with no request, so the toast is checked at
		// once.
		assertEquals("请正确填写姓名、身份证号、手机号和验证码", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.et_name, "王五");
		type(reg, R.id.et_telnumber, "13800000002");
		click(reg, R.id.bt_verifica);
		// A name that does not match the owner record is refused by the server, and the page stays
		// on the verify panel.
		waitFor(() -> "身份信息与业主登记资料不符".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.layout_register_verify).getVisibility());
		assertEquals(View.GONE, reg.findViewById(R.id.layout_register).getVisibility());
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		menu(home).findViewById(R.id.tv_in_reset_password).performClick();
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		type(reset, R.id.et_account, "lina");
		type(reset, R.id.et_telnumber, "13800000002");
		click(reset, R.id.bt_get_code);
		// Waits for both the code and the panel, because the code exists only once the request has
		// reached the server.
		waitFor(() -> BackendServer.authCode("13800000002", "setpw") != null
				&& reset.findViewById(R.id.layout_get_ccode_mgs).getVisibility() == View.VISIBLE);
		type(reset, R.id.et_code, BackendServer.authCode("13800000002", "setpw"));
		click(reset, R.id.bt_verifica);
		waitFor(() -> reset.findViewById(R.id.layout_reset_password).getVisibility() == View.VISIBLE);
		type(reset, R.id.et_new_password, "lina2025");
		click(reset, R.id.bt_reset_password);
		try {
			waitFor(() -> reset.findViewById(R.id.layout_reset_password_finish).getVisibility() == View.VISIBLE);
			assertEquals("lina", text(reset, R.id.tv_reset_password_finish_account));
			assertTrue(NetService.get().login("lina", "lina2025", "phone-lina").resultStatus());
		} finally {
			// Puts back the password 654321 that changeThePasswordFromTheMenu logs in with, even
			// when an assertion above failed.
			NetService.get().updatePassword("lina", "lina2025", "654321");
		}
	}

	@Test
	public void resetRefusesAWrongCode() throws Exception {
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.et_account, "lina");
		type(reset, R.id.et_telnumber, "13800000002");
		// A two-digit code fails locally with no request. A well-formed code that the server did
		// not issue then fails with the server's text, and the reset panel stays hidden.
		type(reset, R.id.et_code, "12");
		click(reset, R.id.bt_verifica);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_code, "000000");
		click(reset, R.id.bt_verifica);
		waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, reset.findViewById(R.id.layout_reset_password).getVisibility());
	}

	@Test
	public void changeThePasswordFromTheMenu() throws Exception {
		login("lina", "654321");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		menu(home).findViewById(R.id.bt_menu_update_password).performClick();
		UpdatePasswordActivity upd = Robolectric.buildActivity(UpdatePasswordActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		type(upd, R.id.et_past_password, "111111");
		type(upd, R.id.et_new_password, "lina2026");
		click(upd, R.id.bt_update_password);
		// This rejection is asserted without waiting, so it comes before any server answer.
		assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());

		type(upd, R.id.et_past_password, "654321");
		click(upd, R.id.bt_update_password);
		try {
			waitFor(() -> upd.findViewById(R.id.layout_update_password_finish).getVisibility() == View.VISIBLE);
			assertEquals("lina", text(upd, R.id.tv_update_password_finish_account));
			// A successful change logs the user out and clears the saved password, so the next
			// start does not try to auto-login with the old one.
			assertEquals(0, app().getLoginStatus());
			assertEquals("", app().systemSP.getPassword(""));
			assertTrue(NetService.get().login("lina", "lina2026", "phone-lina").resultStatus());
		} finally {
			// Restores 654321 so the other tests that log in with it keep working.
			NetService.get().updatePassword("lina", "lina2026", "654321");
		}
	}
}
