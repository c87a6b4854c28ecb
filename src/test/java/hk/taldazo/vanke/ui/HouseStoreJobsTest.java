/*
 * Runs the house listing and the shop listing on HomeActivity, with test data added through
 * TestData and loads run on the app's loading executor. settle advances the main looper's clock
 * while polling, and loadsAnswered waits until that executor and the looper are both empty. That
 * keeps a late page-one answer from overwriting a page loaded after it. The house test pages,
 * filters by spinners and opens one house, and the store test finds the shops list among the
 * pager's children, searches it and opens a shop's card.
 */
package hk.taldazo.vanke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.ui.adapter.StoreListAdapter;
import hk.taldazo.vanke.util.TaskExecutor;
import hk.taldazo.vanke.view.DataLoadRefreshListView;
import stubs.backend.TestData;

/** Houses for sale or rent (filters, pages, a house's card) and shops (the store tabs, search, a shop's card). */
public class HouseStoreJobsTest extends AppTest {

	/** waitFor that lets delayed handler messages come due too (the house list shows a fresh page after 2 s). */
	static void settle(final Callable<Boolean> condition) throws Exception {
		waitFor(() -> {
			// Each check first advances the looper by 500 ms, so the house list's delayed page
			// display can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return condition.call();
		});
	}

	/**
	 * Waits until the app's loading tasks are all answered: the house tab loads page 1 once per selections answer
	 * and once per spinner, and one answered late would replace a page loaded after it.
	 */
	static void loadsAnswered() throws Exception {
		// The executor is a private field of TaskExecutor, so it is read by reflection and cast to
		// ThreadPoolExecutor to see its running and queued tasks.
		Field executor = TaskExecutor.class.getDeclaredField("executor");
		executor.setAccessible(true);
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(app().getLoadingDataTaskExecutor());
		// All three must hold together: no task running, none queued, and no main-looper message
		// left to deliver a result.
		settle(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	static int rows(ListView list) {
		// The wrapped adapter's count leaves out the list's header and footer rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void housesFilteredAndPagedThenOneOpened() throws Exception {
		// ten more houses for sale in 碧水湾: twelve in all, two pages
		for (int i = 1; i <= 10; i++)
			TestData.addOnce("sale_houses", "{\"title\":\"碧水湾 两房 " + i + "\",\"communityid\":\"2\",\"sell_type\":0,\"price\":"
					+ (200 + i) + ",\"room\":2,\"hall\":1,\"area\":80,\"floor\":" + i + ",\"totalfloor\":20,\"label\":[],\"imgs\":[]}");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rBtn_menu_house).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final DataLoadRefreshListView list = (DataLoadRefreshListView) home.findViewById(R.id.hoseing_list_view);
		settle(() -> rows(list) == 10);
		// Page 1 may be loaded more than once, so all loads must answer before load-more, or a
		// late page 1 would replace the two-page list.
		loadsAnswered();
		list.onLoadMore();
		// The 10 rows of page 1 plus the 2 rows of page 2 make 12.
		settle(() -> rows(list) == 12);

		Spinner community = (Spinner) home.findViewById(R.id.community_spiner);
		assertEquals(3, community.getCount());
		community.setSelection(1); // 翠湖花园
		// Picking the community at index 1 reloads page 1 with the one house that matches.
		settle(() -> rows(list) == 1);
		Spinner price = (Spinner) home.findViewById(R.id.price_spiner);
		price.setSelection(2); // 300~600
		loadsAnswered();
		// The price pick starts another load, so the count is checked only after every load has
		// answered.
		assertEquals(1, rows(list));
		// 房屋出租 has prices of its own: the price filter starts again from 全部
		((Spinner) home.findViewById(R.id.deal_type_spiner)).setSelection(1);
		// Position 1 is used as the first house row, after the header at position 0; the rent
		// price shown confirms that the rent list has loaded.
		settle(() -> rows(list) == 1 && list.getAdapter().getView(1, null, list) != null
				&& BillJobsTest.text(list.getAdapter().getView(1, null, list), R.id.tv_house_price).equals("3500元/月"));

		// Switching the deal type resets the price spinner to its first entry.
		assertEquals(0, price.getSelectedItemPosition());
		list.getAdapter().getView(1, null, list).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		HouseInfoActivity info = Robolectric.buildActivity(HouseInfoActivity.class, next).setup().get();
		assertEquals("翠湖花园 两房 拎包入住", BillJobsTest.text(info, R.id.tv_house_title));
	}

	@Test
	public void storeTabsSearchAndAShopsCard() throws Exception {
		// Logging out first makes the later chat button ask for a login.
		app().logout();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rBtn_menu_store).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final ViewPager pager = (ViewPager) home.findViewById(R.id.storeViewPager);
		assertEquals("对话", pager.getAdapter().getPageTitle(0));
		// no unread chat: the shops show first
		assertEquals(1, pager.getCurrentItem());
		final ListView[] shops = new ListView[1];
		// The pager's children are not in tab order, so each page's list is checked for the one
		// that wraps a StoreListAdapter; a one-element array lets the lambda keep the result.
		settle(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				ListView l = (ListView) pager.getChildAt(i).findViewById(R.id.store_list_view);
				if (((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() instanceof StoreListAdapter)
					shops[0] = l;
			}
			return shops[0] != null && rows(shops[0]) == 3;
		});
		((DataLoadRefreshListView) shops[0]).onLoadMore();
		assertEquals("没有更多数据!", ShadowToast.getTextOfLatestToast());

		((EditText) home.findViewById(R.id.search_edit)).setText("便利");
		// Typing the search text filters the list down to the one matching shop.
		settle(() -> rows(shops[0]) == 1);
		shops[0].getAdapter().getView(1, null, shops[0]).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		StoreInfoActivity info = Robolectric.buildActivity(StoreInfoActivity.class, next).setup().get();
		assertEquals("邻家便利店", BillJobsTest.text(info, R.id.tv_store_name));
		assertEquals("0755-86660003", BillJobsTest.text(info, R.id.tv_store_telnumber));

		// chatting with the shop needs a login
		info.findViewById(R.id.bt_call_store).performClick();
		// While logged out, the chat button shows a dialog instead of opening the chat.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		login(ACCOUNT, PASSWORD);
		info.findViewById(R.id.bt_call_store).performClick();
		next = shadowOf(info).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		// After login the button opens ChatActivity with the shop's id as the "receiver" extra.
		assertEquals("shop03", next.getStringExtra("receiver"));
	}
}
