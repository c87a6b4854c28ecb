/*
 * Covers the repair-order screens against the server through NetService: the repair tab's list, an
 * order's detail with paged replies, a new order with album photos, cancelling, rating, and input
 * checks. The helpers at the bottom hold what the tests share. repairTab switches the home screen
 * to the tab, row and lists find rows by text, find walks a view tree, pull and drag replay finger
 * gestures, and order reads the server's current copy of an order. Every wait goes through await,
 * which moves the main looper's clock 200 ms before each check, because the screens post their
 * results with delays. Tests seed the server directly, then check that the screens show that data.
 */
package hk.taldazo.vanke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.repair.RepairOrderVO;
import hk.taldazo.vanke.util.LocalFileScan;

/** Repairs: the list of the repair tab, a new order with photos, its detail and replies, cancelling and rating. */
public class RepairJobsTest extends AppTest {

	@Test
	public void listOpensOrderWithRepliesAndOwnerAddsOne() throws Exception {
		login(ACCOUNT, PASSWORD);
		// the worker has answered ten times more: his first answer is on the second page of the replies
		for (int i = 1; i <= 10; i++) {
			assertTrue(NetService.get().setRepairOrderReply("1001", "wx001", "配件已订 " + i).resultStatus());
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// row scrolls the list to the order, so the views read from it are real on-screen
		// children.
		View row = row(repairTab(home), "厨房水槽下水管漏水");
		assertEquals("已受理", text(row, R.id.tv_status));
		assertEquals("3栋/1201", text(row, R.id.tv_house_number));
		// An order in the accepted state offers the cancel button on its row.
		assertEquals("撤单", text(row, R.id.bt_revocation));

		row.performClick();
		RepairOrderInfoActivity info = Robolectric.buildActivity(RepairOrderInfoActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("BX202503110001", text(info, R.id.tv_repairorder_info_orderid));
		assertEquals("李师傅", text(info, R.id.tv_repair_worker_name));
		assertEquals("水管漏水", text(info, R.id.tv_repair_trouble_type));
		AbsListView replies = (AbsListView) info.findViewById(R.id.repair_replys_list_view);
		// The newest reply is on the first page. The oldest appears only after a drag has loaded
		// the next page.
		await(() -> lists(replies, "配件已订 10"));
		// drag always returns true so it can sit inside the condition, where it drags again on
		// every check until the second page shows.
		await(() -> drag(replies) && lists(replies, "明天上午十点上门查看。"));
		// Opening the detail clears the order's new-reply count on the server.
		assertEquals(0, order("1001").getNewReplyCount());

		info.findViewById(R.id.bt_repair_reply).performClick();
		assertTrue(info.findViewById(R.id.ll_repairorder_reply).isShown());
		info.findViewById(R.id.btn_repair_reply_send).performClick();
		// An empty reply is refused with a toast.
		assertEquals("补充回复内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) info.findViewById(R.id.repairorder_post_content)).setText("上午在家，请按门铃");
		info.findViewById(R.id.btn_repair_reply_send).performClick();
		await(() -> lists(replies, "上午在家，请按门铃"));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// After a successful send the reply panel is hidden again.
		assertFalse(info.findViewById(R.id.ll_repairorder_reply).isShown());
		// the list starts again from the first page: the second one loads under it
		await(() -> drag(replies) && lists(replies, "明天上午十点上门查看。"));
	}

	@Test
	public void newOrderWithTwoPhotosFromTheAlbum() throws Exception {
		// the album: two photos on the phone's storage
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Leak");
		album.mkdirs();
		// photo asserts that each file is over 20 KB, so the album picker accepts both.
		photo(new File(album, "leak-1.jpg"));
		photo(new File(album, "leak-2.jpg"));
		// the album scan is kept for the process, and each test has its own storage
		Field scanned = LocalFileScan.class.getDeclaredField("imgCatalogueList");
		scanned.setAccessible(true);
		scanned.set(null, null);

		login(ACCOUNT, PASSWORD);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// repairTab is called here only to open the tab, which holds the add button.
		repairTab(home);
		home.findViewById(R.id.bt_plus_repair_order).performClick();
		PlusRepairOrderActivity plus = Robolectric.buildActivity(PlusRepairOrderActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		Spinner reasons = (Spinner) plus.findViewById(R.id.plus_repairorder_spiner);
		// The reason list and the hotline load asynchronously, and both must be in place before
		// the form is filled.
		await(() -> reasons.getAdapter().getCount() == 5 && text(plus, R.id.tv_repair_hotline).length() > 0);
		assertEquals("0755-88886666", text(plus, R.id.tv_repair_hotline));
		// The phone field is prefilled from the logged-in account.
		assertEquals("13800000001", text(plus, R.id.et_repair_user_tel));
		// Index 1 is the reason whose description is checked on the server below.
		reasons.setSelection(1);
		((EditText) plus.findViewById(R.id.plus_repair_troubles_edit)).setText("卫生间地漏返水");

		plus.findViewById(R.id.plus_repair_picture_but).performClick();
		Intent pick = shadowOf(plus).getNextStartedActivity();
		MediaSelectActivity media = Robolectric.buildActivity(MediaSelectActivity.class, pick).setup().get();
		AbsListView folders = (AbsListView) media.findViewById(R.id.media_catalog_List);
		// Folders are found by their label, which is the folder name plus its picture count.
		await(() -> find(folders, "Leak(2)") != null);
		click(folders, find(folders, "Leak(2)"));
		AbsListView grid = (AbsListView) media.findViewById(R.id.media_grid);
		// Grid children are counted instead of the adapter count, so both cells are laid out and
		// clickable.
		await(() -> grid.getChildCount() == 2);
		click(grid, grid.getChildAt(0));
		click(grid, grid.getChildAt(1));
		media.findViewById(R.id.select_Ok_but).performClick();
		// The picker's result is handed to the form explicitly.
		shadowOf(plus).receiveResult(pick, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
		AbsListView photos = (AbsListView) plus.findViewById(R.id.plus_repair_edit_grid);
		await(() -> photos.getAdapter().getCount() == 2);

		plus.findViewById(R.id.plus_repairorder_submit).performClick();
		await(plus::isFinishing);
		assertEquals("报修已提交", ShadowToast.getTextOfLatestToast());
		RepairOrderVO order = order("卫生间地漏返水");
		// A new order is NEW on the server and is shown as pending on the list.
		assertEquals("NEW", order.getStatus());
		assertEquals("水管漏水", order.getService_order_reason_desc());
		assertEquals(2, order.getFile().size());

		// back on the list, the new order shows with its two photos
		AbsListView list = repairTab(home);
		await(() -> lists(list, "卫生间地漏返水"));
		View row = row(list, "卫生间地漏返水");
		assertEquals("待受理", text(row, R.id.tv_status));
		// Two photos show the second thumbnail and keep the third hidden.
		assertTrue(row.findViewById(R.id.img_thumbnail_2).isShown());
		assertFalse(row.findViewById(R.id.img_thumbnail_3).isShown());
	}

	@Test
	public void ownerCancelsANewOrderWithAReason() throws Exception {
		login(ACCOUNT, PASSWORD);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AbsListView list = repairTab(home);
		// an order sent meanwhile (from another phone) shows when the list is pulled down
		String id = NetService.get().submitRepairOrder(ACCOUNT, 3, "书房窗户关不严", "13800000001", 101).getId();
		pull(list);
		await(() -> lists(list, "书房窗户关不严"));
		row(list, "书房窗户关不严").performClick();
		RepairOrderInfoActivity info = Robolectric.buildActivity(RepairOrderInfoActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("待受理", text(info, R.id.tv_repairorder_info_status));
		info.findViewById(R.id.btn_repairorder_info_userorder).performClick();
		Intent open = shadowOf(info).getNextStartedActivity();
		RepairCancelActivity cancel = Robolectric.buildActivity(RepairCancelActivity.class, open).setup().get();
		Spinner reasons = (Spinner) cancel.findViewById(R.id.repair_cancel_spiner);
		// The four cancel reasons load asynchronously.
		await(() -> reasons.getAdapter().getCount() == 4);

		cancel.findViewById(R.id.btn_repair_cancel_submit).performClick();
		// Submitting at once, with the spinner's first entry and no comment, is refused.
		assertEquals("请描述撤单的原因！", ShadowToast.getTextOfLatestToast());
		reasons.setSelection(2);
		// Idling the looper lets the new selection take effect before the comment is typed and the
		// form is sent.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) cancel.findViewById(R.id.et_repair_cancel_comment)).setText("和上一单重复了");
		cancel.findViewById(R.id.btn_repair_cancel_submit).performClick();
		await(cancel::isFinishing);
		assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
		// The server holds CANCELED, while the detail screen shows its own label for that status
		// below.
		assertEquals("CANCELED", order(id).getStatus());

		// Passing the cancel screen's result back updates the detail screen in place: status,
		// reason, comment, and the now hidden action button.
		shadowOf(info).receiveResult(open, shadowOf(cancel).getResultCode(), shadowOf(cancel).getResultIntent());
		assertEquals("已撤单", text(info, R.id.tv_repairorder_info_status));
		assertEquals("重复提交", text(info, R.id.tv_repairorder_user_status_title_text));
		assertEquals("和上一单重复了", text(info, R.id.tv_repairorder_user_status_content_text));
		assertFalse(info.findViewById(R.id.btn_repairorder_info_userorder).isShown());
	}

	@Test
	public void ownerRatesARepairedOrder() throws Exception {
		login(ACCOUNT, PASSWORD);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View row = row(repairTab(home), "卧室空调插座松动");
		assertEquals("已完工", text(row, R.id.tv_status));
		// A finished order offers the completion button on its row instead of cancel.
		assertEquals("完成", text(row, R.id.bt_revocation));
		row.performClick();
		RepairOrderInfoActivity info = Robolectric.buildActivity(RepairOrderInfoActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		info.findViewById(R.id.btn_repairorder_info_userorder).performClick();
		Intent open = shadowOf(info).getNextStartedActivity();
		RepairValueActivity value = Robolectric.buildActivity(RepairValueActivity.class, open).setup().get();
		((RatingBar) value.findViewById(R.id.rb_repair_level)).setRating(4);
		// Rating 4 gives this label. The server then stores the label, a full stop and a space,
		// followed by the comment.
		assertEquals("满意", text(value, R.id.tv_repair_level_text));
		((EditText) value.findViewById(R.id.et_repair_comment)).setText("师傅准时");
		value.findViewById(R.id.btn_repair_value_submit).performClick();
		await(value::isFinishing);
		assertEquals(value.getString(R.string.tv_submit_repair_value_warm_text), ShadowToast.getTextOfLatestToast());
		RepairOrderVO rated = order("1003");
		// Rating moves the order to COMPLETED on the server.
		assertEquals("COMPLETED", rated.getStatus());
		assertEquals(4, rated.getComment().getComment_level());
		assertEquals("满意。 师傅准时", rated.getComment().getComment());

		shadowOf(info).receiveResult(open, shadowOf(value).getResultCode(), shadowOf(value).getResultIntent());
		assertEquals("已完成", text(info, R.id.tv_repairorder_info_status));
		assertEquals(4f, ((RatingBar) info.findViewById(R.id.rb_repairorder_user_status_title_level)).getRating(), 0f);
		assertEquals("满意。 师傅准时", text(info, R.id.tv_repairorder_user_status_content_text));
		assertFalse(info.findViewById(R.id.btn_repairorder_info_userorder).isShown());
	}

	@Test
	public void formsCheckTheirInputAndShowTheServersRefusal() throws Exception {
		login(ACCOUNT, PASSWORD);
		// The activity is built without a parent, so the checks are tested without the home
		// screen.
		PlusRepairOrderActivity plus = Robolectric.buildActivity(PlusRepairOrderActivity.class).setup().get();
		EditText tel = (EditText) plus.findViewById(R.id.et_repair_user_tel);
		// A five-digit number fails the phone check. The landline with an area code then passes,
		// and the empty description fails next.
		tel.setText("12345");
		plus.findViewById(R.id.plus_repairorder_submit).performClick();
		assertEquals("联系电话错误!", ShadowToast.getTextOfLatestToast());
		tel.setText("0755-26668888");
		plus.findViewById(R.id.plus_repairorder_submit).performClick();
		assertEquals("请描述您遇到的故障！", ShadowToast.getTextOfLatestToast());
		assertFalse(plus.isFinishing());

		// an order cancelled elsewhere while the list still showed it as new
		String id = NetService.get().submitRepairOrder(ACCOUNT, 4, "门铃不响", "13800000001", 101).getId();
		RepairOrderVO shown = order(id);
		// The order is cancelled on the server after the VO was read, so the screen still holds it
		// as new. The server refuses the second cancel, and the screen stays open.
		assertTrue(NetService.get().updateRepairOrderReason("CANCELL", id, 1, "", 0F).resultStatus());
		RepairCancelActivity cancel = Robolectric.buildActivity(RepairCancelActivity.class,
				new Intent(app(), RepairCancelActivity.class).putExtra("repairCancelOrder", shown)).setup().get();
		((EditText) cancel.findViewById(R.id.et_repair_cancel_comment)).setText("不用修了");
		cancel.findViewById(R.id.btn_repair_cancel_submit).performClick();
		await(() -> "当前状态不能撤单".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cancel.isFinishing());
	}

	/** Opens the repair tab as the bottom bar does and waits for its list of orders. */
	static AbsListView repairTab(HomeActivity home) throws Exception {
		// Home is clicked first, so the repair click is always a switch from another tab.
		home.findViewById(R.id.rBtn_menu_home).performClick();
		home.findViewById(R.id.rBtn_menu_repair).performClick();
		// The list view exists only once the tab's page has been inflated.
		await(() -> home.findViewById(R.id.repairorder_list_view) != null);
		AbsListView list = (AbsListView) home.findViewById(R.id.repairorder_list_view);
		// The seeded accepted order's status text shows that the list has loaded.
		await(() -> lists(list, "已受理"));
		return list;
	}

	/** Pulls the list down from its top and lets go, as a finger does. */
	static void pull(AbsListView list) {
		// All events share one timestamp. The finger goes down at y 10 and moves in steps of 60
		// from 40 to 400, a 390-pixel pull downward.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 400; y += 60) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/** Drags the list up with a finger, towards its end (answers true, to lead a condition). */
	static boolean drag(AbsListView list) {
		long t = SystemClock.uptimeMillis();
		int h = list.getHeight();
		// The finger starts three quarters down and moves up 30 pixels per step to a quarter.
		// Event times grow with the distance travelled: with h = 800 it runs from y 600 at t+200
		// to the lift at y 200 at t+800. An unlaid list has h = 0, and every event then lands at y
		// 0.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, h * 3 / 4, 0));
		for (int y = h * 3 / 4; y >= h / 4; y -= 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + h - y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + h, MotionEvent.ACTION_UP, 50, h / 4, 0));
		return true;
	}

	/** Runs the main looper with its clock moving (the screens show their answers a second or two later). */
	static void await(Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			// Each check advances the clock first, so a condition checked n times has let n × 200
			// ms of posted work run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return condition.call();
		});
	}

	/** The row of the list that shows the text, scrolled onto the screen. */
	static View row(AbsListView list, String text) throws Exception {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are built from the adapter off-screen to find the index. setSelection then
			// scrolls there, and the real row is found and climbed to the list's direct child.
			if (find(list.getAdapter().getView(i, null, list), text) != null) {
				((ListView) list).setSelection(i);
				await(() -> find(list, text) != null);
				View view = find(list, text);
				while (view.getParent() != list) {
					view = (View) view.getParent();
				}
				return view;
			}
		}
		// An AssertionError makes a missing row a test failure rather than an error.
		throw new AssertionError("no row " + text);
	}

	/** Whether a row of the list shows the text (rows out of the screen included). */
	static boolean lists(AbsListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (find(list.getAdapter().getView(i, null, list), text) != null) {
				return true;
			}
		}
		return false;
	}

	/** The shown view under root with that text, or null. */
	static View find(View root, String text) {
		// A TextView matches only on its whole text. The search is depth-first, and the first
		// match in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void click(AbsListView list, View child) {
		// getPositionForView and performItemClick need the list's direct child, so the clicked
		// view is climbed to its row first.
		while (child.getParent() != list) {
			child = (View) child.getParent();
		}
		int position = list.getPositionForView(child);
		list.performItemClick(child, position, list.getItemIdAtPosition(position));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The order of the owner's house 101 with this id or content, as the server has it now. */
	static RepairOrderVO order(String key) {
		// The page count comes from a first request for page 1. Every page is then fetched fresh,
		// so the search sees the server's current state.
		for (int page = 1; page <= NetService.get().getRepairOrderList("User", 101, null, null, 1).getTotalpage(); page++) {
			for (RepairOrderVO o : NetService.get().getRepairOrderList("User", 101, null, null, page).getRepairOrderList()) {
				// A key may be either the order id or its content text, whichever the test knows.
				if (o.getId().equals(key) || o.getContent().equals(key)) {
					return o;
				}
			}
		}
		throw new AssertionError("no order " + key);
	}

	/** A photo as a camera saves it: a JPEG of some tens of KB. */
	static void photo(File file) throws Exception {
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(file.getName().hashCode());
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 300; y++) {
				// Every pixel is random, so the JPEG compresses poorly and 400×300 exceeds the 20
				// KB that the next assertions check.
				img.setRGB(x, y, random.nextInt(0xffffff));
			}
		}
		assertTrue(ImageIO.write(img, "jpg", file));
		assertTrue(file.length() > 20 * 1024);
	}
}
