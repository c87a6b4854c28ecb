/*
 * Drives the community forum screens through Robolectric, with posts and replies made directly
 * through NetService so the screens find known data. The static helpers are shared by the tests
 * and some are used by other test classes. settle checks a condition after advancing the main
 * looper's clock, rows and row read data rows past list headers, and community and tabList open
 * the forum tab and reach a tab's list. Each test builds its own activities from the intents that
 * the previous screen recorded, then asserts on views, toasts, dialogs and backend state.
 */
package hk.taldazo.vanke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.db.DaoFactory;
import hk.taldazo.vanke.db.po.PostAccessoryUploadPO;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.PostVO;
import hk.taldazo.vanke.network.vo.community.QueryPostTypeRespVO.PostTypeVO;
import hk.taldazo.vanke.ui.adapter.TabFragmentPagerAdapter;
import hk.taldazo.vanke.util.VankeClubFileService;
import hk.taldazo.vanke.view.LoginWarnDialog;
import hk.taldazo.vanke.view.PlusPostWarnDialog;

/** Job 16: the community forum. */
public class ForumJobsTest extends AppTest {

	/** waitFor that also lets the delayed handler messages of the screens come due. */
	static void settle(final Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			// Advancing the main looper's clock by 500 ms before each check lets messages posted
			// with a delay run, since they would not run with a plain idle.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return condition.call();
		});
	}

	/** A new post of account (the newest of all), replied to by replier unless null. */
	static String postOf(String account, int type, String title, String replier) {
		// The content is derived from the title, so each post can be told apart by its title
		// alone; the returned id is what the reply is attached to.
		String id = NetService.get().addPost("内容 " + title, type, title, account).getPostid();
		if (replier != null)
			assertTrue(NetService.get().addReply(id, replier, "回复 " + title).resultStatus());
		return id;
	}

	static int rows(ListView list) {
		// Only the wrapped adapter's count excludes header and footer rows: for example, ten posts
		// with one header and one footer give an outer count of 12 but rows 10.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(ListView list, int i) {
		// The index is shifted past the header rows so that i = 0 is the first post, and a null
		// convertView makes the adapter inflate a fresh row.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** HomeActivity with its community tab chosen, the post types cached as at start. */
	static HomeActivity community() throws Exception {
		// Waits for the cached post-type answer before the activity exists, so the screen finds it
		// when it is created.
		settle(() -> VankeClubFileService.readQueryPostTypeRespVO() != null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rBtn_menu_community).performClick();
		// Idling runs the work that the tab click posted, so the forum pager and its fragments
		// exist before the method returns.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	static ListView tabList(HomeActivity home, int tab) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.forumViewPager);
		// getView() on the tab's fragment is non-null only while that fragment's view exists, so
		// callers ask only for tabs that the pager has built.
		return (ListView) ((TabFragmentPagerAdapter) pager.getAdapter()).getFragment(tab).getView().findViewById(R.id.post_list_view);
	}

	@Test
	public void communityTabsListPagesAndRefresh() throws Exception {
		// Posts are added one at a time until the unfiltered first query reports at least two
		// pages, so the load-more step below always has a second page to fetch.
		while (NetService.get().queryPostList(null, null, 1).getTotalpage() < 2)
			postOf("lina", 3, "闲置书架", null);
		HomeActivity home = community();
		ViewPager pager = (ViewPager) home.findViewById(R.id.forumViewPager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("全部", pager.getAdapter().getPageTitle(0));
		assertEquals("二手闲置", pager.getAdapter().getPageTitle(3));

		final ListView list = tabList(home, 0);
		// Ten rows make one full first page, as the later checks expect after a refresh.
		settle(() -> rows(list) == 10);
		// The footer is the last adapter position, and its first child is the control that loads
		// the next page.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
		settle(() -> rows(list) > 10);

		long t = SystemClock.uptimeMillis();
		// Drags downward from y 10 to y 400: the loop sends moves at 40, 70, ..., 400 (13 moves),
		// each timed y ms after the down event, and the up event comes at 500 ms, which acts as a
		// pull-to-refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 40; y <= 400; y += 30)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
		// The refresh reloads from page one, so the list shrinks back to exactly ten rows.
		settle(() -> rows(list) == 10);

		// the second page again, then a tab at a time to the third tab and back: the first tab's list is built anew
		// and starts from its first page
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		settle(() -> rows(list) > 10);
		// Stepping one tab at a time moves tab 0 two pages away from the current page when tab 2
		// is shown, outside the single page a ViewPager keeps on each side by default.
		for (int tab : new int[] { 1, 2, 1, 0 }) {
			pager.setCurrentItem(tab);
			shadowOf(Looper.getMainLooper()).idle();
		}
		final ListView again = tabList(home, 0);
		// A different ListView instance proves that the view was recreated rather than kept.
		assertNotEquals(list, again);
		settle(() -> rows(again) == 10);
	}

	@Test
	public void openPostAndReply() throws Exception {
		// Replying needs a logged-in account, and the post is opened only after the login.
		login(ACCOUNT, PASSWORD);
		// nanoTime makes the title unique, so the top row matches only this run's post.
		final String title = "电梯停运通知 " + System.nanoTime();
		postOf("lina", 2, title, "lina");
		HomeActivity home = community();
		final ListView list = tabList(home, 0);
		// The newest post comes first, so the test waits until row 0 carries this title rather
		// than an older post's.
		settle(() -> rows(list) > 0 && text(row(list, 0), R.id.tv_post_title).equals(title));
		row(list, 0).performClick();
		// Robolectric records the started activity instead of launching it, so the test builds
		// PostInfoActivity itself from this intent.
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(PostInfoActivity.class.getName(), open.getComponent().getClassName());

		PostInfoActivity info = Robolectric.buildActivity(PostInfoActivity.class, open).setup().get();
		assertEquals(title, text(info, R.id.tv_post_title));
		final ListView replys = (ListView) info.findViewById(R.id.replys_list_view);
		// The single reply added by postOf must be shown before a new one is sent.
		settle(() -> rows(replys) == 1);
		info.findViewById(R.id.bt_comment).performClick();
		assertEquals(View.VISIBLE, info.findViewById(R.id.reply_edite_layout).getVisibility());
		((EditText) info.findViewById(R.id.post_content_edit)).setText("我也遇到了");
		info.findViewById(R.id.btn_send).performClick();
		// The count rising to two shows that the sent reply was reloaded into the list.
		settle(() -> rows(replys) == 2);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, info.findViewById(R.id.reply_edite_layout).getVisibility());
	}

	/**
	 * Overload of text for a view looked up in an activity rather than in a row.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void replyNeedsLoginAndText() throws Exception {
		// Any post will do here, so the first post of page one is passed directly as the "postVO"
		// extra.
		PostVO post = NetService.get().queryPostList(null, null, 1).getNotelist().get(0);
		Intent open = new Intent(app(), PostInfoActivity.class).putExtra("postVO", post);
		PostInfoActivity info = Robolectric.buildActivity(PostInfoActivity.class, open).setup().get();
		info.findViewById(R.id.bt_comment).performClick();
		// Without a login the comment button shows the login warning and leaves the reply box
		// hidden.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginWarnDialog);
		assertEquals(View.GONE, info.findViewById(R.id.reply_edite_layout).getVisibility());

		login(ACCOUNT, PASSWORD);
		info.findViewById(R.id.bt_comment).performClick();
		((EditText) info.findViewById(R.id.post_content_edit)).setText("   ");
		info.findViewById(R.id.btn_send).performClick();
		assertEquals("回复内容不能为空!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void plusPostWithPictures() throws Exception {
		login(ACCOUNT, PASSWORD);
		HomeActivity home = community();
		home.findViewById(R.id.bt_plus).performClick();
		Intent plusIntent = shadowOf(home).getNextStartedActivity();
		// PlusPostActivity is built from the intent that home recorded, and that intent is later
		// needed to hand the result back to home.
		PlusPostActivity plus = Robolectric.buildActivity(PlusPostActivity.class, plusIntent).setup().get();
		Spinner types = (Spinner) plus.findViewById(R.id.tabSpinner);
		assertEquals(2, types.getAdapter().getCount());
		// Index 1 of the two types is picked, and the result intent later shows that it is the
		// type with id 3.
		types.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		final String title = "出闲置 " + System.nanoTime();
		((EditText) plus.findViewById(R.id.post_title_edit)).setText(title);
		((EditText) plus.findViewById(R.id.post_content_edit)).setText("九成新书桌");

		plus.findViewById(R.id.picture_but).performClick();
		Intent pick = shadowOf(plus).getNextStartedActivity();
		assertEquals(MediaSelectActivity.class.getName(), pick.getComponent().getClassName());
		File dir = new File(app().getFilesDir(), "DCIM");
		ArrayList<String> chosen = new ArrayList<String>();
		// Two picture files are made in the app's files dir and passed back as the picker's
		// "selectFileList" result.
		chosen.add(PictureJobsTest.picture(dir, "a.jpg").getPath());
		chosen.add(PictureJobsTest.picture(dir, "b.jpg").getPath());
		shadowOf(plus).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectFileList", chosen));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ((GridView) plus.findViewById(R.id.diary_edit_grid)).getAdapter().getCount());

		plus.findViewById(R.id.send_post_but).performClick();
		// The activity finishes only after the post is sent, so isFinishing marks the end of the
		// upload.
		settle(() -> plus.isFinishing());
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());
		// The query uses the unique title and type 3, so item 0 is the post just made.
		PostVO post = NetService.get().queryPostList(title, 3, 1).getNotelist().get(0);
		assertEquals(2, post.getFile().size());
		// Each picture gets its own upload record under the post's id, and the second one has
		// upload status 1.
		List<PostAccessoryUploadPO> uploads = DaoFactory.getForumDao().getPostAccessoryUploadListByPostId(post.getId());
		assertEquals(2, uploads.size());
		assertEquals(1, uploads.get(1).getUpload_status());

		Intent result = shadowOf(plus).getResultIntent();
		assertEquals(Integer.valueOf(3), ((PostTypeVO) result.getSerializableExtra("posttype")).getId());
		// Feeding the result back to home switches the pager to the tab of the chosen type, which
		// is index 3.
		shadowOf(home).receiveResult(plusIntent, Activity.RESULT_OK, result);
		ViewPager pager = (ViewPager) home.findViewById(R.id.forumViewPager);
		assertEquals(3, pager.getCurrentItem());
		final ListView mine = tabList(home, 3), other = tabList(home, 2);
		final long until = System.currentTimeMillis() + 2000;
		// At least 2 s of real time must pass before the check passes, so both tabs' loads have
		// time to answer before tab 2 is checked not to show the new post.
		settle(() -> System.currentTimeMillis() > until && text(row(mine, 0), R.id.tv_post_title).equals(title));
		assertNotEquals(title, text(row(other, 0), R.id.tv_post_title));
	}

	@Test
	public void plusPostChecksAndWarnsOnLeaving() throws Exception {
		HomeActivity home = community();
		home.findViewById(R.id.bt_plus).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		// Opening the screen while logged out shows the login warning straight away.
		Robolectric.buildActivity(PlusPostActivity.class, open).setup();
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginWarnDialog);

		login(ACCOUNT, PASSWORD);
		// The screen is built again after login, from the same intent.
		PlusPostActivity plus = Robolectric.buildActivity(PlusPostActivity.class, open).setup().get();
		// An empty title is refused first; once a title is set, an empty content is refused next.
		plus.findViewById(R.id.send_post_but).performClick();
		assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) plus.findViewById(R.id.post_title_edit)).setText("求助");
		plus.findViewById(R.id.send_post_but).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());

		plus.findViewById(R.id.back_but).performClick();
		// Back with unsent input shows a warning instead of closing, and only its OK button
		// finishes the screen.
		assertTrue(ShadowDialog.getLatestDialog() instanceof PlusPostWarnDialog);
		assertFalse(plus.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(plus.isFinishing());
	}

	@Test
	public void newRepliesMarkedThenMyNotesListed() throws Exception {
		login(ACCOUNT, PASSWORD);
		final String title = "车位出租 " + System.nanoTime();
		// The account's own post gets a reply from lina, which counts as a new reply to the
		// account's notes.
		postOf(ACCOUNT, 2, title, "lina");
		HomeActivity home = community();
		home.findViewById(R.id.bt_postnote_manage).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		final NotesManageActivity manage = Robolectric.buildActivity(NotesManageActivity.class, open).setup().get();
		final Button mine = (Button) manage.findViewById(R.id.bt_menu_my_postnote);
		// Index 2 of getCompoundDrawables is the right-hand drawable, used here as the new-reply
		// marker.
		settle(() -> mine.getCompoundDrawables()[2] != null);
		mine.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Opening my notes clears the marker, and the click also starts MyNotesActivity, which is
		// read below.
		assertNull(mine.getCompoundDrawables()[2]);

		Intent notes = shadowOf(manage).getNextStartedActivity();
		MyNotesActivity my = Robolectric.buildActivity(MyNotesActivity.class, notes).setup().get();
		assertEquals("我的帖子", text(my, R.id.tv_my_notes_title));
		final ListView list = (ListView) my.findViewById(R.id.post_list_view);
		settle(() -> rows(list) > 0 && text(row(list, 0), R.id.tv_post_title).equals(title));
		// The row of the post with the new reply shows its unread mark.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.msg_postnote_unread).getVisibility());
	}

	@Test
	public void newReplyCountFailureIsToasted() throws Exception {
		// The account is set directly in prefs to "nobody", so the new-reply count request made on
		// creation fails.
		app().systemSP.setAccount("nobody");
		Robolectric.buildActivity(NotesManageActivity.class).setup();
		// The test waits for any toast first, then checks that it is the request-failed message.
		settle(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app().getString(R.string.msg_request_defeated), ShadowToast.getTextOfLatestToast());
	}
}
