/*
 * Robolectric tests of the complaint and maintenance channels with the property office, and of
 * feedback. They reuse await, lists and text from RepairJobsTest. Messages are checked on screen,
 * in the local MessageDao (channel 1 for complaints, channel 0 for maintenance, house "101"), and
 * through the server's unread counters via NetService. MessageService is built by hand from the
 * intent queued at login, and the main looper is advanced 30 s so its polling runs.
 */
package hk.taldazo.vanke.ui;

import static hk.taldazo.vanke.ui.RepairJobsTest.await;
import static hk.taldazo.vanke.ui.RepairJobsTest.lists;
import static hk.taldazo.vanke.ui.RepairJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.lormelix.util.NetUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.MessageService;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.MessagePO;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.NoReadMessageCountRespVO;
import hk.taldazo.vanke.util.ContextUtils;
import hk.taldazo.vanke.view.LoginWarnDialog;
import hk.taldazo.vanke.view.PullToRefreshListView;

/** Complaints and maintenance messages (the menu's chat with the property office) and feedback. */
public class ComplainJobsTest extends AppTest {

	@Test
	public void complaintFromTheMenuIsAnsweredListedAndMarkedRead() throws Exception {
		login(ACCOUNT, PASSWORD);
		// The service intent is taken now but used only after the complaint has been sent, so the
		// polling starts only when the test wants it.
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.showMenu();
		menu(home).findViewById(R.id.bt_menu_complain).performClick();
		// The body fragment is swapped asynchronously, so the test waits until home_body holds a
		// DelayedChatFragment.
		await(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_body) instanceof DelayedChatFragment);
		View chat = home.getSupportFragmentManager().findFragmentById(R.id.home_body).getView();
		assertEquals(home.getString(R.string.bt_in_complain_text), text(chat, R.id.tv_im_title));
		// Choosing the complaint entry also closes the sliding menu.
		assertFalse(home.getSlidingMenu().isMenuShowing());

		AbsListView messages = (AbsListView) chat.findViewById(R.id.listview);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("东门路灯坏了一周");
		chat.findViewById(R.id.btn_send).performClick();
		await(() -> lists(messages, "东门路灯坏了一周"));
		assertEquals("", text(chat, R.id.et_sendmessage));
		// The message is stored locally on channel 1 at once, and its status reaches SENDED only
		// later.
		assertTrue(stored(1, "东门路灯坏了一周"));
		await(() -> message(1, "东门路灯坏了一周").getSendStatus() == MessagePO.MessageStatusEnum.SENDED);
		// the office has it and answers; a maintenance message, as the repair channel sends it, is answered too
		await(() -> unread().getSuggest_count() > 0);
		// A maintenance message is added directly through NetService so that both unread counters
		// have something to clear.
		assertTrue(NetService.get().addMaintain("MESSAGE", "楼下水管一直滴水", null, null, ACCOUNT, "101", "1").resultStatus());

		// the message service, polling every 30 s, lists the answers and marks them read
		Robolectric.buildService(MessageService.class, service).create();
		// idleFor advances the main looper's clock by 30 s, which runs the poll that the service
		// scheduled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		await(() -> lists(messages, "您好，已收到您的意见，我们会尽快处理并回复您。"));
		// the maintenance answers are fetched and stored by a task of their own
		await(() -> stored(0, "您好，已收到您的报修信息，维修人员会尽快与您联系。"));
		// Fetching the answers marks them read on the server, so both counters fall to 0.
		await(() -> unread().getSuggest_count() == 0 && unread().getMaintain_count() == 0);
	}

	@Test
	public void complaintScreenSendsNoEmptyMessage() throws Exception {
		login(ACCOUNT, PASSWORD);
		ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class).setup().get();
		assertEquals(complain.getString(R.string.bt_in_complain_text), text(complain, R.id.tv_im_title));
		AbsListView messages = (AbsListView) complain.findViewById(R.id.listview);
		// The screen opens with a greeting row already listed, so the count below includes it.
		assertTrue(lists(messages, "怎么了，亲？"));
		int shown = messages.getAdapter().getCount();
		((EditText) complain.findViewById(R.id.et_sendmessage)).setText("  ");
		complain.findViewById(R.id.btn_send).performClick();
		assertEquals(complain.getString(R.string.messageisnull), ShadowToast.getTextOfLatestToast());
		// The refused message adds no row.
		assertEquals(shown, messages.getAdapter().getCount());
	}

	@Test
	public void olderComplaintsLoadOnPullDownAndPicturesKeepTheirOwnSize() throws Exception {
		// another resident, whose list the other cases don't read
		login("lina", "654321");
		ComplainActivity first = Robolectric.buildActivity(ComplainActivity.class).setup().get();
		// Nine texts and two pictures make eleven messages. The refresh below must add rows, so
		// the first page holds fewer than eleven.
		for (int i = 1; i <= 9; i++) {
			((EditText) first.findViewById(R.id.et_sendmessage)).setText("第" + i + "条意见");
			first.findViewById(R.id.btn_send).performClick();
		}
		// a wide picture, then a small one
		for (String name : new String[] { "wide.jpg", "small.jpg" }) {
			File picture = new File(app().getCacheDir(), name);
			// The wide picture is 800x40 and the small one 60x40.
			ImageIO.write(new BufferedImage(name.equals("wide.jpg") ? 800 : 60, 40, BufferedImage.TYPE_INT_RGB), "jpg", picture);
			first.findViewById(R.id.tv_image).performClick();
			// The picker result is handed back directly, and the captured intent stands for the
			// picker's start.
			shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("file_path", picture.getPath()).putExtra("original_file_path", picture.getPath()));
		}
		// Idling runs the sends that the clicks posted before the second screen reads the store.
		shadowOf(Looper.getMainLooper()).idle();

		ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) complain.findViewById(R.id.listview);
		ListAdapter messages = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int shown = messages.getCount();
		// Child 0 of the list's first row is the loading header. The refresh is done when it
		// becomes GONE.
		View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		list.onRefresh();
		await(() -> header.getVisibility() == View.GONE && messages.getCount() > shown);

		// the row that showed the wide picture, shrunk to 140 dp, shows the small one at its own size
		int wide = 0, small = 0;
		for (int i = 0; i < messages.getCount(); i++) {
			String content = ((MessagePO) messages.getItem(i)).getContent();
			// Keeps the index of the last row with that content. It stays 0 if none matches.
			wide = "wide.jpg".equals(content) ? i : wide;
			small = "small.jpg".equals(content) ? i : small;
		}
		View row = messages.getView(wide, null, list);
		View image = row.findViewById(R.id.tv_chatimg);
		await(() -> image.getLayoutParams().width == ContextUtils.convertDIP2PX(app(), 140));
		// The row that showed the wide picture is reused as convertView. Its width must go back to
		// WRAP_CONTENT, so the adapter resets the size for each row instead of keeping 140 dp.
		messages.getView(small, row, list);
		await(() -> image.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Test
	public void feedbackFromTheMenuAndComplaintNeedsLogin() throws Exception {
		// No login in this test, so choosing complaint shows LoginWarnDialog and leaves
		// HomeFragment in the body.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.showMenu();
		menu(home).findViewById(R.id.bt_menu_complain).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginWarnDialog);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_body) instanceof HomeFragment);

		menu(home).findViewById(R.id.bt_menu_feedback).performClick();
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.et_feedback);
		text.setText("太慢了");
		feedback.findViewById(R.id.send_feedback_but).performClick();
		// The first text has 3 characters, below the minimum of 5, so it is refused locally.
		assertEquals("内容不能少于5个字符!", ShadowToast.getTextOfLatestToast());
		text.setText("希望增加夜间报修电话");
		feedback.findViewById(R.id.send_feedback_but).performClick();
		// The screen finishes after the server accepts the feedback, and then the thank-you toast
		// is the latest one.
		await(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	static View menu(HomeActivity home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.home_menu).getView();
	}

	static boolean stored(int channel, String content) {
		return message(channel, content) != null;
	}

	/** The stored message of the resident's house on the channel with this content, or null. */
	static MessagePO message(int channel, String content) {
		// Searches page 1 of the channel for house "101" and the main account, and returns the
		// first row with matching content.
		for (Object m : DaoFactory.getMessageDao().getMessageBychannel(channel, "101", ACCOUNT, 1).getDataList()) {
			if (content.equals(((MessagePO) m).getContent())) {
				return (MessagePO) m;
			}
		}
		return null;
	}

	static NoReadMessageCountRespVO unread() {
		// Asks the server for the account's unread counts for house "101", passing the device
		// IMEI.
		return NetService.get().queryNoReadMessageCount(ACCOUNT, "101", "1", "", NetUtil.getDeviceImei(app()));
	}
}
