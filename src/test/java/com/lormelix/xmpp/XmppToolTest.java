/*
 * Runs the chat client end to end. XmppTool sessions log in to the IM server that AppTest starts,
 * messages are sent through NetUtils.upload, and they arrive through each session's Listener. The
 * Listener's queue and latch let the test wait with a timeout instead of sleeping. The cases cover
 * delivery to an online user and to an offline one, a wrong password, a logout on the server side,
 * a server that is absent at first and then started, a read report that stops a group message from
 * being pushed again, and the notification that IMReceiver posts.
 */
package com.lormelix.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.NotificationIQPacket;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.lormelix.android.config.AndroidConfiguration;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.ui.LauncherActivity;
import stubs.imserver.ImServer;

// XmppTool, NetUtils and IMReceiver against the shared IM stand-in server of AppTest, on the ports the app's IM settings name
public class XmppToolTest extends AppTest {

	private Context context;

	static class Listener implements XmppTool.OnXMPPRegisterChangedEventListener {
		/**
		 * Filled by the callback and read by the test with poll(timeout). A message that never
		 * arrives shows up as null after 5 s instead of as a hang.
		 */
		final BlockingQueue<XMPPMessage> messages = new LinkedBlockingQueue<XMPPMessage>();
		/**
		 * The count is 1, so the first disconnect callback releases await and any later callbacks
		 * change nothing.
		 */
		final CountDownLatch disconnected = new CountDownLatch(1);

		@Override
		public void OnXMPPMessageReceived(XMPPMessage msg, NotificationIQPacket notificationIQ) {
			messages.add(msg);
		}

		@Override
		public void onXMPPPingFailed() {
		}

		@Override
		public void onXMPPRegisterDisconnected() {
			disconnected.countDown();
		}

		@Override
		public void onXMPPRegisterSuccessed(String userName) {
		}
	}

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
	}

	// as MessageService logs in: the account, an empty password, the device id
	private XmppTool login(String account, Listener listener) throws Exception {
		XmppTool tool = new XmppTool(context, listener);
		// The password is empty and the third argument comes from the account, so alice logs in
		// with device-alice.
		tool.login(account, "", "device-" + account);
		assertTrue(tool.isXMPPLogined());
		return tool;
	}

	private void assertLoginFails(XmppTool tool, String account, String password) throws Exception {
		try {
			// Passes only if login throws XMPPException and leaves the tool logged out. A login
			// that succeeds reaches fail(), and an exception of any other type propagates and
			// errors the test.
			tool.login(account, password, "device-" + account);
			fail();
		} catch (XMPPException e) {
			assertFalse(tool.isXMPPLogined());
		}
	}

	// as ChatActivity sends a text
	private void send(String sender, String receiver, String text) throws Exception {
		send(sender, receiver, text, XMPPUtils.MessageTypeEnum.NORMAL);
	}

	private void send(String sender, String receiver, String text, XMPPUtils.MessageTypeEnum type) throws Exception {
		XMPPMessage message = new XMPPMessage(XMPPUtils.MessageOrientationEnum.OUT, new Date());
		message.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
		message.setMessageType(type);
		message.setContent(text);
		message.setSender(sender);
		message.setSenderName(sender);
		message.setReceiver(receiver);
		message.setReceiverName(receiver);
		message.setTitle("");
		// The server must answer with return code 200 and an id for the stored message.
		StatusReceiver status = NetUtils.upload(context, message, null);
		assertEquals(200, status.getReturnCode());
		assertNotNull(status.getId());
	}

	@Test
	public void textReachesTheOtherUser() throws Exception {
		login("alice", new Listener());
		Listener bob = new Listener();
		login("bob", bob);
		send("alice", "bob", "hello bob");
		// bob's session is already open before the send, so this checks delivery on a live
		// connection within 5 s.
		XMPPMessage received = bob.messages.poll(5, TimeUnit.SECONDS);
		assertEquals("hello bob", received.getContent());
		assertEquals("alice", received.getSender());
	}

	@Test
	public void messageToOfflineUserArrivesAtLogin() throws Exception {
		// Sent before carol has any session, so the text can reach her queue only if it is
		// delivered at login.
		send("alice", "carol", "while you were out");
		Listener carol = new Listener();
		login("carol", carol);
		assertEquals("while you were out", carol.messages.poll(5, TimeUnit.SECONDS).getContent());
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		XmppTool tool = new XmppTool(context, new Listener());
		assertLoginFails(tool, "alice", "wrong");
	}

	@Test
	public void droppedConnectionIsReported() throws Exception {
		Listener dave = new Listener();
		XmppTool tool = login("dave", dave);
		// the server ends dave's session, as its HTTP API does at a logout
		assertEquals(200, NetUtils.logout(context, new AndroidConfiguration(context), "dave").getReturnCode());
		assertTrue(dave.disconnected.await(5, TimeUnit.SECONDS));
		assertFalse(tool.isConnected());
	}

	@Test
	public void unreachableServerFailsTheLogin() throws Exception {
		// nothing serves this port yet
		new AndroidConfiguration(context).setImServerPort(15223);
		Listener erin = new Listener();
		// Created after the port was changed to 15223. The test relies on XmppTool taking its port
		// from that configuration.
		XmppTool tool = new XmppTool(context, erin);
		assertLoginFails(tool, "erin", "");
		// Uses 15223 and 19091, so this server does not collide with the shared one on 15222 and
		// 19090.
		ImServer server = ImServer.start(15223, 19091, Collections.<String, String>emptyMap());
		try {
			// The same tool that just failed now logs in, so a failed attempt must leave it usable
			// again.
			tool.login("erin", "", "device-erin");
			assertTrue(tool.isXMPPLogined());
		} finally {
			// Stopped in finally so that the port is freed even if the assertion fails. Stopping
			// the server ends erin's session, which the latch below checks.
			server.stop();
		}
		assertTrue(erin.disconnected.await(5, TimeUnit.SECONDS));
		// the server is gone again: reconnecting fails
		assertLoginFails(tool, "erin", "");
	}

	@Test
	public void groupMessageLateInTheSessionIsRead() throws Exception {
		Listener frank = new Listener();
		login("frank", frank);
		// 10 s after connecting the client reports each message read at once
		Thread.sleep(10500);
		send("alice", "frank", "group news", XMPPUtils.MessageTypeEnum.GROUPRECV);
		assertEquals("group news", frank.messages.poll(5, TimeUnit.SECONDS).getContent());
		// Gives the read report time to reach the server before frank logs in again.
		Thread.sleep(2000);
		// a message that was read is not pushed again at the next login
		Listener again = new Listener();
		login("frank", again);
		// A second session for frank. Null after 2 s means the group message was not delivered
		// again.
		assertNull(again.messages.poll(2, TimeUnit.SECONDS));
	}

	@Test
	public void imNotificationOpensTheApp() {
		// The receiver is called directly, with no broadcast. The notification text comes from the
		// MESSAGE extra.
		new IMReceiver().onReceive(context, new Intent().putExtra(IMReceiver.MESSAGE, "新消息"));
		Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
		// The intent is started from a receiver's context rather than from an activity, which is
		// why NEW_TASK is checked.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
