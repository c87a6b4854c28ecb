/*
 * Robolectric tests of instant messaging between the logged-in resident and other accounts. setUp
 * logs in, fakes the top activity, starts MessageService from the intent the Application queued,
 * and waits until app().xmppTool is logged in. Peer logs a second account into the same IM server
 * through XmppTool and keeps what it receives in a blocking queue. ChatActivity sends text,
 * expressions, pictures and voice, and each message is checked on the Peer side, in the local
 * database through DaoFactory, and in chat.mMessageAdapter. Peer.send goes the other way. The
 * voice tests feed ShadowAudioRecord a scripted source and count Speex frames by decoding the
 * files with SpeexDecoder.
 */
package hk.taldazo.vanke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormelix.xmpp.NetUtils;
import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;
import com.lormelix.xmpp.XmppTool;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.jivesoftware.smack.packet.NotificationIQPacket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.speex.SpeexDecodeCallBack;
import hk.taldazo.speex.SpeexDecoder;
import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.MessageService;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.IMDialoguePO;
import hk.taldazo.vanke.db.po.XMPPMessagePO;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.PostVO;
import hk.taldazo.vanke.network.vo.StoreVO;
import hk.taldazo.vanke.ui.adapter.StoreTabFragmentPagerAdapter;
import hk.taldazo.vanke.util.ContextUtils;
import hk.taldazo.vanke.util.NetUtil;
import hk.taldazo.vanke.view.PullDownLoadListView;

/**
 * Every test starts from setUp's logged-in, IM-connected state. The peer field is closed in
 * tearDown only if a test created one.
 */
public class ChatJobsTest extends AppTest {

	/** Another user on the IM stand-in, logged in with XmppTool as MessageService logs in; keeps what arrives. */
	public static class Peer implements XmppTool.OnXMPPRegisterChangedEventListener {
		/**
		 * A blocking queue lets the test wait in next() for a message that the connection's
		 * callback adds.
		 */
		public final BlockingQueue<XMPPMessage> inbox = new LinkedBlockingQueue<XMPPMessage>();
		final String account;
		final XmppTool tool;

		public Peer(String account) throws Exception {
			this.account = account;
			// Passing this as the listener routes incoming messages to OnXMPPMessageReceived.
			tool = new XmppTool(app(), this);
			tool.login(account, "", "device-" + account);
		}

		/** Sends as ChatActivity sends (NetUtils.upload); a file makes it a picture, a .spx file a voice. */
		public void send(String to, String text, File file) throws Exception {
			XMPPMessage m = new XMPPMessage(XMPPUtils.MessageOrientationEnum.OUT, new Date());
			// The file type follows the file: no file gives MESSAGE, a name ending in .spx gives
			// VOICE, and any other file gives PHOTO. For example, received.spx is sent as a voice.
			m.setFileType(file == null ? XMPPUtils.FileTypeEnum.MESSAGE
					: file.getName().endsWith(".spx") ? XMPPUtils.FileTypeEnum.VOICE : XMPPUtils.FileTypeEnum.PHOTO);
			m.setFilePath(file == null ? null : file.getPath());
			m.setMessageType(XMPPUtils.MessageTypeEnum.NORMAL);
			m.setContent(text);
			m.setSender(account);
			// The sender name is the account plus "-name". The dialogue list shows it with the
			// unread count, as in "shop02-name(1)".
			m.setSenderName(account + "-name");
			m.setReceiver(to);
			m.setReceiverName(to);
			m.setTitle("");
			// The send must answer with return code 200, or the test fails at this point instead
			// of waiting for a reply.
			assertEquals(200, NetUtils.upload(app(), m, null).getReturnCode());
		}

		public XMPPMessage next() throws InterruptedException {
			// Waits up to 10 s and returns null on timeout, so a caller that reads the message
			// fails with a NullPointerException instead of hanging.
			return inbox.poll(10, TimeUnit.SECONDS);
		}

		public void close() {
			tool.closeConnection();
		}

		@Override
		public void OnXMPPMessageReceived(XMPPMessage msg, NotificationIQPacket notificationIQ) {
			inbox.add(msg);
		}

		@Override
		public void onXMPPPingFailed() {
		}

		@Override
		public void onXMPPRegisterDisconnected() {
		}

		@Override
		public void onXMPPRegisterSuccessed(String userName) {
		}
	}

	/** What getRunningTasks answers as the top activity (the phone's task list). */
	public static void topActivity(Class<?> activity) {
		// setTasks replaces the whole task list with this single task, so code that asks for the
		// top activity sees the given class.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), activity);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** The app's user logged in and its MessageService running, logged in to IM. */
	public static void startService() throws Exception {
		// the service the Application starts
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MessageService.class, started).create();
		// The null check covers the time before the service has created app().xmppTool. The IM
		// login itself finishes asynchronously.
		waitFor(() -> app().xmppTool != null && app().xmppTool.isXMPPLogined());
	}

	private Peer peer;

	@Before
	public void setUp() throws Exception {
		login(ACCOUNT, PASSWORD);
		// HomeActivity is reported on top by default. Tests that open a chat switch this to
		// ChatActivity first.
		topActivity(HomeActivity.class);
		startService();
	}

	@After
	public void tearDown() {
		app().xmppLogout();
		ShadowAudioRecord.clearSource();
		if (peer != null)
			peer.close();
	}

	private static List<XMPPMessagePO> stored(String other) {
		// Reads page 1 of the stored messages between the main account and the other account.
		// Tests use row 0 as the first message sent.
		return DaoFactory.getXmppMessageDao().getMessageBychannel(ACCOUNT, other, 1).getDataList();
	}

	@Test
	public void chatFromPostTextWithExpressionAndReply() throws Exception {
		peer = new Peer("lina");
		PostVO post = null;
		// The last matching post of the first page wins. If none matches, post stays null and is
		// passed on as a null extra.
		for (PostVO p : NetService.get().queryPostList("", 0, 1).getNotelist())
			if ("lina".equals(p.getAccount()))
				post = p;
		PostInfoActivity info = Robolectric.buildActivity(PostInfoActivity.class,
				new Intent(app(), PostInfoActivity.class).putExtra("postVO", post)).setup().get();
		info.findViewById(R.id.bt_call_store).performClick();
		Intent open = shadowOf(info).getNextStartedActivity();
		// The call button opens a chat whose receiver is the post's account.
		assertEquals("lina", open.getStringExtra("receiver"));

		// With ChatActivity on top, the reply later in the test is delivered into the open chat.
		topActivity(ChatActivity.class);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		assertEquals(post.getName(), ((TextView) chat.findViewById(R.id.tv_im_title)).getText().toString());
		chat.findViewById(R.id.tv_smile).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The expression grid is nested inside the expression view, so a depth-first search finds
		// the first GridView.
		GridView grid = firstGrid(chat.findViewById(R.id.expression));
		// Clicking expression 0 puts its code "[000]" into the empty box. The appended text
		// follows it, which gives the content "[000]晚上好".
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, grid.getAdapter().getItemId(0));
		EditText edit = (EditText) chat.findViewById(R.id.et_sendmessage);
		edit.append("晚上好");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("[000]晚上好", peer.next().getContent());
		assertEquals("", edit.getText().toString());
		assertEquals("[000]晚上好", stored("lina").get(0).getContent());
		// The message is stored at once, and its status changes to SENDED only after the send
		// completes, so the test polls for it.
		waitFor(() -> stored("lina").get(0).getSendStatus() == XMPPUtils.MessageStatusEnum.SENDED.ordinal());
		assertEquals("[000]晚上好", DaoFactory.getImDialogueDao().findIMDialoguePO(ACCOUNT, "lina").getLastMsg());

		// lina answers: it comes through the IM stand-in and MessageService into the open chat
		peer.send(ACCOUNT, "好的", null);
		// The reply comes through MessageService's broadcast, which adds it to the adapter as row
		// 1 after the sent row.
		waitFor(() -> chat.mMessageAdapter.getCount() == 2);
		assertEquals("好的", shown(chat, 1).toString());
		// the expression code is shown as its picture
		Spanned sent = (Spanned) shown(chat, 0);
		// The stored text keeps the code, while the row shows it as a Spanned with exactly one
		// ImageSpan in place of "[000]".
		assertEquals(1, sent.getSpans(0, sent.length(), ImageSpan.class).length);
		assertEquals(2, stored("lina").size());
	}

	@Test
	public void chatFromShopSendsPicture() throws Exception {
		peer = new Peer("shop01");
		StoreVO shop = null;
		// The shop is chosen as the post was: the last match on the first page, or null if there
		// is none.
		for (StoreVO v : NetService.get().queryShops("", "", 1).getShops())
			if ("shop01".equals(v.getAccount()))
				shop = v;
		StoreInfoActivity info = Robolectric.buildActivity(StoreInfoActivity.class,
				new Intent(app(), StoreInfoActivity.class).putExtra("storeVO", shop)).setup().get();
		info.findViewById(R.id.bt_call_store).performClick();
		// The store screen finishes itself when it opens the chat.
		assertTrue(info.isFinishing());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();

		chat.findViewById(R.id.chatting_plus_btn).performClick();
		// The picture button starts SelectPicActivity. Its result is handed back with
		// receiveResult, since no picker actually runs.
		chat.findViewById(R.id.tv_image).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		File picture = new File(app().getCacheDir(), "door.jpg");
		// A 600x600 JPEG is written to the cache so the chat has a real file to upload and show.
		ImageIO.write(new BufferedImage(600, 600, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		shadowOf(chat).receiveResult(pick, ChatActivity.RESULT_OK,
				new Intent().putExtra("file_path", picture.getPath()).putExtra("original_file_path", picture.getPath()));

		XMPPMessage got = peer.next();
		assertEquals(XMPPUtils.FileTypeEnum.PHOTO, got.getFileType());
		// The peer receives the address on the file server, while the local row keeps the phone's
		// own path, as the next asserts show.
		assertTrue(got.getFilePath().startsWith("http://127.0.0.1:19090/file/"));
		assertEquals("[图片]", DaoFactory.getImDialogueDao().findIMDialoguePO(ACCOUNT, "shop01").getLastMsg());
		assertEquals(picture.getPath(), stored("shop01").get(0).getFilePath());
		// the square picture is shown within the chat's 140 dp
		final View shown = chat.mMessageAdapter.getView(0, null, (ListView) chat.findViewById(R.id.listview))
				.findViewById(R.id.tv_chatimg);
		// The row's size is set once the picture has loaded, so waitFor polls. The square 600x600
		// picture is scaled to 140 dp on both sides.
		waitFor(() -> shown.getLayoutParams().width == ContextUtils.convertDIP2PX(app(), 140));
		assertEquals(ContextUtils.convertDIP2PX(app(), 140), shown.getLayoutParams().height);
	}

	@Test
	public void voiceIsRecordedSentAndPlayed() throws Exception {
		peer = new Peer("shop03");
		topActivity(ChatActivity.class);
		// the microphone hands over its samples as they are spoken, 160 (20 ms) a read; as a phone's may, it
		// ends the read under way when the button is let go only after the message has gone out
		final AtomicInteger recorded = new AtomicInteger();
		final CountDownLatch letGo = new CountDownLatch(1), sent = new CountDownLatch(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					// Sleeping size/8 ms paces the reads at 8000 samples per second: 160 samples
					// take 20 ms.
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					// let go during the read
				}
				// Once the button is let go, the read under way blocks until the message has gone
				// out (or 10 s pass) and then returns 0, so no samples are added after the
				// release.
				if (letGo.getCount() == 0) {
					try {
						sent.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
					}
					return 0;
				}
				// A sine wave of amplitude 8000 gives the encoder audible input rather than
				// silence.
				for (int i = 0; i < size; i++)
					data[offset + i] = (short) (8000 * Math.sin(i / 3.0));
				// Counts only the samples actually handed over, which are compared with the
				// decoded frames later.
				recorded.addAndGet(size);
				return size;
			}
		});
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class)
				.putExtra("receiver", "shop03").putExtra("receiverName", "邻家便利店")).setup().get();
		chat.findViewById(R.id.chatting_voice_btn).performClick();
		View hold = chat.findViewById(R.id.btn_yuyin);
		// The voice button reveals the hold-to-talk button's container.
		assertEquals(View.VISIBLE, ((View) hold.getParent()).getVisibility());
		// held for two and a half seconds
		long down = SystemClock.uptimeMillis();
		// The duration comes from the event times: the up event is 2500 ms after the down, which
		// the message carries as 2 s. Real time held is only the 500 ms sleep.
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(500);
		// Released before the up event, so the read under way sees the release and stops supplying
		// samples.
		letGo.countDown();
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down + 2500, MotionEvent.ACTION_UP, 10, 10, 0));

		XMPPMessage got = peer.next();
		assertEquals(XMPPUtils.FileTypeEnum.VOICE, got.getFileType());
		assertEquals(2, got.getDuration());
		// what shop03 receives holds the recording
		int frames = recorded.get() / 160;
		sent.countDown();
		File received = new File(app().getCacheDir(), "received.spx");
		assertTrue(NetUtil.downloadFileByUrl(got.getFilePath(), received.getPath(), null));
		// More than 10 frames means more than 1600 samples, or 200 ms of audio.
		assertTrue(frames > 10);
		// The decoded count may differ from the recorded count by up to 2 frames.
		assertEquals(frames, decodedFrames(received), 2);

		// shop03 sends it back: a tap on the received voice row downloads and plays it
		peer.send(ACCOUNT, "", received);
		waitFor(() -> chat.mMessageAdapter.getCount() == 2);
		View row = chat.mMessageAdapter.getView(1, null, (ListView) chat.findViewById(R.id.listview));
		assertEquals("0''", ((TextView) row.findViewById(R.id.tv_duration)).getText().toString());
		row.findViewById(R.id.formclient_row_voice).performClick();
		// The tap sets the playing message at once, and the download and playback finish later, so
		// isAudioPlayed is polled.
		final XMPPMessagePO played = chat.mMessageAdapter.getPlayingMessage();
		waitFor(() -> played.isAudioPlayed());
		// The played file is the phone's downloaded copy, and it holds the same frames as the
		// recording.
		assertEquals(frames, decodedFrames(new File(played.getFilePath())), 2);
	}

	/** The frames (160 samples each) that the app's SpeexDecoder decodes from a voice file. */
	private static int decodedFrames(File file) throws Exception {
		final AtomicInteger samples = new AtomicInteger();
		// Returning null for the AudioTrack means nothing is played. The callback only adds up the
		// decoded sample counts.
		SpeexDecoder decoder = new SpeexDecoder(file, new SpeexDecodeCallBack() {
			public AudioTrack onCreateAudioTrack(int sampleRate) {
				return null;
			}

			public void onAudioDataDecoded(short[] data, int size) {
				samples.addAndGet(size);
			}

			public void onStopAudioDecode() {
			}
		});
		decoder.open();
		decoder.decode();
		decoder.close();
		// Integer division drops any partial last frame.
		return samples.get() / 160;
	}

	@Test
	public void dialogueListShowsUnreadAndOpensChat() throws Exception {
		peer = new Peer("shop02");
		// HomeActivity is built after login and is the reported top activity, so the incoming
		// message shows up as the unread badge.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		peer.send(ACCOUNT, "包子做好了", null);
		final TextView count = (TextView) home.findViewById(R.id.tv_im_msg_count);
		waitFor(() -> count.getVisibility() == View.VISIBLE);

		home.findViewById(R.id.rBtn_menu_store).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) home.findViewById(R.id.storeViewPager);
		// The store tab opens on page 0, the dialogue list.
		assertEquals(0, pager.getCurrentItem());
		DialogueTabFragment tab = (DialogueTabFragment) ((StoreTabFragmentPagerAdapter) pager.getAdapter()).getFragment(0);
		ListView list = (ListView) tab.getView().findViewById(R.id.store_list_view);
		// The list has header views, so the wrapped adapter is used to index data rows directly.
		ListAdapter dialogues = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View row = null;
		for (int i = 0; i < dialogues.getCount(); i++) {
			View v = dialogues.getView(i, null, list);
			// A prefix match is used because the name is followed by the unread count. The last
			// matching row wins, and row stays null if none matches.
			if (((TextView) v.findViewById(R.id.tv_dialogue_receiver_name)).getText().toString().startsWith("shop02"))
				row = v;
		}
		assertEquals("shop02-name(1)", ((TextView) row.findViewById(R.id.tv_dialogue_receiver_name)).getText().toString());
		assertEquals("包子做好了", ((TextView) row.findViewById(R.id.tv_dialogue_last_msg)).getText().toString());
		row.performClick();

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// Opening the chat loads the one stored message and resets the dialogue's unread count to
		// 0.
		assertEquals(1, chat.mMessageAdapter.getCount());
		IMDialoguePO dialogue = DaoFactory.getImDialogueDao().findIMDialoguePO(ACCOUNT, "shop02");
		assertEquals(0, dialogue.getUnreadCount());
		// still a text: opening the chat keeps the last message's type
		assertEquals(XMPPUtils.FileTypeEnum.MESSAGE.ordinal(), dialogue.getMsgType());
	}

	@Test
	public void chatNeedsAPartnerAndText() throws Exception {
		// With no receiver extra, the chat shows a toast, and the activity is then driven through
		// destroy.
		Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class)).setup().pause().stop().destroy();
		assertEquals("没有聊天对象", ShadowToast.getTextOfLatestToast());
		ActivityController<ChatActivity> opened = Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class)
				.putExtra("receiver", "nobody").putExtra("receiverName", "nobody")).setup();
		ChatActivity chat = opened.get();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("   ");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(app().getString(R.string.messageisnull), ShadowToast.getTextOfLatestToast());
		assertEquals(0, chat.mMessageAdapter.getCount());
		assertTrue(stored("nobody").isEmpty());
		// a closed chat no longer listens for messages
		opened.pause().stop().destroy();
		// After destroy, no receiver registered for the new-message action is a ChatActivity
		// receiver.
		for (BroadcastReceiver r : shadowOf(app()).getReceiversForIntent(new Intent("cc.anr.vanke.NEW_IM_MSG_RECEIVED")))
			assertFalse(r instanceof ChatActivity.NewImMsgBroadcastReceiver);
	}

	@Test
	public void pullingDownShowsTheOlderPage() throws Exception {
		topActivity(ChatActivity.class);
		Intent open = new Intent(app(), ChatActivity.class).putExtra("receiver", "shop04").putExtra("receiverName", "shop04");
		ChatActivity first = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		// Eleven messages are sent from a first instance, so the second instance must page them.
		for (int i = 1; i <= 11; i++) {
			((EditText) first.findViewById(R.id.et_sendmessage)).setText("第" + i + "条");
			first.findViewById(R.id.btn_send).performClick();
		}

		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		// A newly opened chat loads only the 10 newest of the 11 messages.
		assertEquals(10, chat.mMessageAdapter.getCount());
		PullDownLoadListView list = (PullDownLoadListView) chat.findViewById(R.id.listview);
		// onRefresh loads the older page. The header's time text is set when the load is done, so
		// the test waits for that text.
		list.onRefresh();
		waitFor(() -> list.getmHeaderTimeView().getText().length() > 0);
		assertEquals(11, chat.mMessageAdapter.getCount());
		// The oldest message, "第1条", is now the first row.
		assertEquals("第1条", shown(chat, 0).toString());
	}

	@Test
	public void voicesRecordedInARowAreKeptAndPlayedOneAtATime() throws Exception {
		topActivity(ChatActivity.class);
		// the microphone hands over its samples as they are spoken; as a phone's may, it ends the read under way
		// when the button is let go only when it is pressed again
		final CountDownLatch letGo = new CountDownLatch(1), pressedAgain = new CountDownLatch(1);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					// let go during the read
				}
				// After the release and until the second press, every read waits, so the first
				// recording's last read stalls across the gap. The loop waits again if
				// interrupted.
				while (letGo.getCount() == 0 && pressedAgain.getCount() > 0) {
					try {
						pressedAgain.await();
					} catch (InterruptedException e) {
					}
				}
				for (int i = 0; i < size; i++)
					data[offset + i] = (short) (8000 * Math.sin(i / 3.0));
				return size;
			}
		});
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(app(), ChatActivity.class)
				.putExtra("receiver", "shop05").putExtra("receiverName", "shop05")).setup().get();
		chat.findViewById(R.id.chatting_voice_btn).performClick();
		View hold = chat.findViewById(R.id.btn_yuyin);
		// two presses of two and a half seconds, the second soon after the first
		long down = SystemClock.uptimeMillis();
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// About 1100 ms of real time is recorded, roughly 55 reads of 20 ms, before the release.
		Thread.sleep(1100);
		letGo.countDown();
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down + 2500, MotionEvent.ACTION_UP, 10, 10, 0));
		// The second press comes 4000 ms after the first down, that is 1500 ms after the first up
		// by event time.
		down += 4000;
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Releasing the stalled read only after the second press makes the two recordings overlap
		// in time, which the checks below rely on.
		pressedAgain.countDown();
		Thread.sleep(1100);
		hold.dispatchTouchEvent(MotionEvent.obtain(down, down + 2500, MotionEvent.ACTION_UP, 10, 10, 0));

		// the second voice is a recording of its own
		waitFor(() -> stored("shop05").size() == 2);
		// Each voice keeps its own file path instead of the second one overwriting the first.
		assertFalse(stored("shop05").get(0).getFilePath().equals(stored("shop05").get(1).getFilePath()));
		// More than 20 frames means the first file holds more than 3200 samples.
		assertTrue(decodedFrames(new File(stored("shop05").get(0).getFilePath())) > 20);

		// a tap on the first voice plays it; a tap on the second plays that instead, and a tap on it again stops it
		ListView list = (ListView) chat.findViewById(R.id.listview);
		chat.mMessageAdapter.getView(0, null, list).findViewById(R.id.formclient_row_voice).performClick();
		View second = chat.mMessageAdapter.getView(1, null, list).findViewById(R.id.formclient_row_voice);
		second.performClick();
		// The row's message sits in its tag under R.id.tv_chatcontent. The second tap switched the
		// playing message from the first voice to the second.
		assertEquals(second.getTag(R.id.tv_chatcontent), chat.mMessageAdapter.getPlayingMessage());
		Thread.sleep(300);
		// The sleep and idle let playback start and its posted work run before the second tap on
		// the same row stops it.
		shadowOf(Looper.getMainLooper()).idle();
		second.performClick();
		assertNull(chat.mMessageAdapter.getPlayingMessage());
	}

	/** The text of a row of the chat list as the adapter draws it. */
	private static CharSequence shown(ChatActivity chat, int row) {
		// getView with no convertView inflates a new row each time, so the text reflects the
		// adapter's current data.
		ListView list = (ListView) chat.findViewById(R.id.listview);
		View view = chat.mMessageAdapter.getView(row, null, list);
		return ((TextView) view.findViewById(R.id.tv_chatcontent)).getText();
	}

	/**
	 * Depth-first in child order. Returns the first GridView found, or null if there is none.
	 */
	private static GridView firstGrid(View view) {
		if (view instanceof GridView)
			return (GridView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				GridView g = firstGrid(((ViewGroup) view).getChildAt(i));
				if (g != null)
					return g;
			}
		return null;
	}
}
