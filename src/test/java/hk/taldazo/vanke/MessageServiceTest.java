/*
 * Tests the background message service for a logged-in resident. Every test logs in through
 * AppTest and brings LauncherActivity to the top. tearDown logs out of XMPP, closes any chat peer
 * and removes notice 19, so the shared backend is left as it was found. The poll is triggered by
 * moving the main looper's clock forward 30 s, and its results are awaited with waitFor. The
 * checks read the app's unread counters, the local database, the file cache, the server and the
 * notifications Robolectric recorded. Other cases cover an instant message from a peer, a login on
 * another phone, and the crash handler's report file.
 */
package hk.taldazo.vanke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.MessagePO;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.ui.ChatActivity;
import hk.taldazo.vanke.ui.ChatJobsTest;
import hk.taldazo.vanke.ui.HomeActivity;
import hk.taldazo.vanke.ui.LauncherActivity;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.LogoutWarnDialog;
import stubs.backend.TestData;

public class MessageServiceTest extends AppTest {

	/**
	 * Set only by the chat test. It stays null elsewhere, so tearDown skips closing it.
	 */
	private ChatJobsTest.Peer peer;

	@Before
	public void setUp() throws Exception {
		login(ACCOUNT, PASSWORD);
		ChatJobsTest.topActivity(LauncherActivity.class);
	}

	@After
	public void tearDown() {
		app().xmppLogout();
		if (peer != null)
			peer.close();
		// Runs after every test, including those that never added notice 19.
		TestData.remove("pri_notices", "19");
	}

	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The poll runs 30 s after the service starts. */
	private static void poll() {
		// Moves the looper's clock forward and runs every callback due within 30 s, with no real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
	}

	@Test
	public void pollBringsNoticesAndStaffRepliesWithANotification() throws Exception {
		// an unread private notice of this test's own (other tests read the seeded ones)
		TestData.addOnce("pri_notices", "{\"id\":\"19\",\"account\":\"" + ACCOUNT + "\",\"title\":\"停车证办理\",\"content\":\"请到物业服务中心领取停车证。\",\"pic_url\":\"\",\"createTime\":1742112000000,\"status\":0}");
		// the resident writes to the staff; their answer is an unread maintain message
		assertTrue(NetService.get().addMaintain("0", "楼道灯又坏了", null, null, ACCOUNT, app().getHouseId(), app().getCommunityId()).resultStatus());
		// The notification checked at the end is expected while the app's own process is reported
		// as a background process.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		ChatJobsTest.startService();
		poll();

		// All three counters must go up, which shows that a single poll fetched repairs, public
		// notices and private notices.
		waitFor(() -> app().repairsUnread > 0 && app().public_inform_Unread > 0 && app().private_inform_Unread > 0);
		boolean answer = false;
		// The staff reply is found by the start of its text among page 1 of channel 0 for this
		// house and account.
		for (Object m : DaoFactory.getMessageDao().getMessageBychannel(0, app().getHouseId(), ACCOUNT, 1).getDataList())
			answer |= ((MessagePO) m).getContent().startsWith("您好，已收到您的报修信息");
		assertTrue(answer);
		// The public notices from the poll must also have been written to the file cache for this
		// account.
		assertTrue(VankeClubFileService.readQueryPubNotificationRespVO(ACCOUNT).getNotifications().size() > 0);
		// the staff's answers are reported read
		waitFor(() -> NetService.get().queryNoReadMessageCount(ACCOUNT, app().getHouseId(), app().getCommunityId(), "", "phone-" + ACCOUNT).getMaintain_count() == 0);

		Notification n = notifications().get(0);
		// The text is the sum of the four counters. For example, 1 repair, 3 public notices, 0
		// complaints and 1 private notice give 你有5条未读信息!
		int all = app().repairsUnread + app().public_inform_Unread + app().complainUnread + app().private_inform_Unread;
		assertEquals("你有" + all + "条未读信息!", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void imMessageWhileAwayNotifiesAndOpensTheChat() throws Exception {
		ChatJobsTest.startService();
		peer = new ChatJobsTest.Peer("wangfang");
		peer.send(ACCOUNT, "快递帮你拿了", null);
		// messages other tests left unread may come first: wait for this one's notification
		waitFor(() -> notifications().size() > 0 && shadowOf(notifications().get(0)).getContentText().toString().endsWith("快递帮你拿了"));
		// A single message from wangfang leaves exactly one unread in that dialogue.
		assertEquals(1, DaoFactory.getImDialogueDao().findIMDialoguePO(ACCOUNT, "wangfang").getUnreadCount());

		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals("wangfang", open.getStringExtra("receiver"));
		// Opening the chat with the notification's own intent must show the message, clear the
		// notification and set the unread count back to 0.
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals(1, chat.mMessageAdapter.getCount());
		assertTrue(notifications().isEmpty());
		assertEquals(0, DaoFactory.getImDialogueDao().findIMDialoguePO(ACCOUNT, "wangfang").getUnreadCount());
	}

	@Test
	public void loginOnAnotherPhoneLogsOut() throws Exception {
		ChatJobsTest.startService();
		// A server-side login with another device id; the next poll must detect it.
		assertTrue(NetService.get().login(ACCOUNT, PASSWORD, "another-phone").resultStatus());
		poll();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof LogoutWarnDialog);
		// Logging out leaves login status 0, an empty stored account and no XMPP connection.
		assertEquals(0, app().getLoginStatus());
		assertEquals("", app().systemSP.getAccount(""));
		assertFalse(app().xmppTool.isConnected());
	}

	@Test
	public void crashReportIsKept() throws Exception {
		// Saved so it can be restored below; otherwise the app's handler would stay installed
		// after this test.
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		final AtomicReference<Throwable> before = new AtomicReference<Throwable>();
		// the handler the system had before the app's
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> before.set(e));
		// init is expected to keep the handler installed just above and pass the crash on to it,
		// which the last assertion checks.
		CrashHandler.getInstance().init(app());
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		}, "worker");
		crash.start();
		// The uncaught handler runs on the dying thread before it ends, so after join the report
		// file is already written.
		crash.join();
		Thread.setDefaultUncaughtExceptionHandler(installed);
		File[] reports = new File(VankeClubFileService.getDataPath()).listFiles((dir, name) -> name.startsWith("crash-"));
		String report = new String(java.nio.file.Files.readAllBytes(reports[0].toPath()), "UTF-8");
		assertTrue(report.contains("thread: worker"));
		assertTrue(report.contains("java.lang.IllegalStateException: boom"));
		assertEquals("boom", before.get().getMessage());
	}
}
