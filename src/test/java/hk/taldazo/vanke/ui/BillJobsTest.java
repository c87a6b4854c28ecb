/*
 * Robolectric tests of the pay tab. Helpers build HomeActivity, switch to the pay tab, drain the
 * main looper, and then click through to the bill summary, the water or electricity analysis in
 * BillInfoActivity, and the month list in BillListActivity. Bills come from the local test server.
 * loginOnAnotherPhone logs in with a separate HTTP client, so the tests can check that each
 * phone's bills follow its own login and not the latest one. The other tests cover the order of
 * the recharge form's checks and the loss-report hotline, which is read from app().systemSP.
 */
package hk.taldazo.vanke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.R;

/** Bills of the pay tab with the chart and the list of months; card top-up and loss report. */
public class BillJobsTest extends AppTest {

	/**
	 * Finds the view by id under any parent and reads its text. A ClassCastException follows if
	 * the id is not a TextView.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searching from the decor view covers the whole window, so views inside the tab fragments are
	 * found too.
	 */
	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static HomeActivity payTab() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The tab switch is posted to the main looper. Idling it before returning makes sure the
		// pay fragment's views exist for the caller.
		home.findViewById(R.id.rBtn_menu_pay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	/** The pay tab's bills of the account logged in, once they have come. */
	static HomeActivity bills() throws Exception {
		final HomeActivity home = payTab();
		home.findViewById(R.id.rBtn_bill).performClick();
		// Bills arrive asynchronously, so waitFor polls until the total view exists and holds
		// non-empty text. The null check covers the time before the bill fragment is inflated.
		waitFor(() -> home.findViewById(R.id.tv_bill_total) != null && text(home, R.id.tv_bill_total).length() > 0);
		return home;
	}

	/** The water analysis that the bills open, its chart drawn on the canvas. */
	static BillInfoActivity waterInfo(HomeActivity home, Canvas canvas) {
		home.findViewById(R.id.layout_water).performClick();
		// Robolectric records started activities without launching them, so the captured intent is
		// used to build the analysis screen by hand.
		BillInfoActivity info = Robolectric.buildActivity(BillInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// The chart is the first child of the layout. With no real layout pass it would have zero
		// size, so it is laid out at 480x320 to match the bitmap before it is drawn.
		View chart = ((LinearLayout) info.findViewById(R.id.linearlayout)).getChildAt(0);
		chart.layout(0, 0, 480, 320);
		chart.draw(canvas);
		return info;
	}

	/** Logs in on another phone: a client, and so a session, of its own. */
	static void loginOnAnotherPhone(String account, String password) throws Exception {
		HttpPost post = new HttpPost("http://127.0.0.1:18080/club/login");
		post.setEntity(new StringEntity("{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}", "UTF-8"));
		// The response body is consumed only to release the connection, so its content is ignored.
		// A failed request shows up only as an exception.
		EntityUtils.consume(new DefaultHttpClient().execute(post).getEntity());
	}

	@Test
	public void billsWithChartOfTheMonthsAndList() throws Exception {
		// each phone shows the bills of its own account, whoever logged in last elsewhere
		login("lina", "654321");
		// This phone is logged in as the second account and the other phone logs in as the main
		// one afterwards, so the total below must still be the second account's.
		loginOnAnotherPhone(ACCOUNT, PASSWORD);
		HomeActivity home = bills();
		assertEquals("702.2", text(home, R.id.tv_bill_total));
		// lina's bills of March, January and December: January is drawn at its amount, above the empty February
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		waterInfo(home, canvas);
		// Circles are indexed from the newest month backwards: 0 is March, 1 February, 2 January.
		// A smaller centerY is higher on screen, so January's nonzero point lies above the empty
		// February.
		assertTrue(shadowOf(canvas).getDrawnCircle(2).centerY < shadowOf(canvas).getDrawnCircle(1).centerY);

		// The roles are swapped: this phone logs in as the main account and the other phone uses
		// the second one.
		app().logout();
		login(ACCOUNT, PASSWORD);
		loginOnAnotherPhone("lina", "654321");
		home = bills();
		// the newest bill of house 101: March, unpaid
		assertEquals("45.0", text(home, R.id.tv_water));
		assertEquals("142.2", text(home, R.id.tv_electricity));
		assertEquals("537.2", text(home, R.id.tv_bill_total));
		assertEquals("3月账单尚未缴清，请及时缴费", text(home, R.id.tv_bill_msg));

		// A fresh canvas is used so the circle indexes below count only this chart's points.
		canvas = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
		BillInfoActivity info = waterInfo(home, canvas);
		assertEquals("用水分析", text(info, R.id.tv_bill_info_titile));
		// 18 t in March, 15 t in February, the month's average over the houses 17 t
		assertEquals("本月用水18.0吨，比上月多3.0吨，比小区平均多1.0吨。", text(info, R.id.tv_bill_analyze));
		// the chart draws one point per month of the year back from March: 45, 37.5, 42.5 yuan, then nothing
		assertEquals(12, shadowOf(canvas).getCirclePaintHistoryCount());
		// Y grows downward, so the order asserted next means March at 45 is highest, then January
		// at 42.5, then February at 37.5, then December with no bill at the bottom.
		float march = shadowOf(canvas).getDrawnCircle(0).centerY, february = shadowOf(canvas).getDrawnCircle(1).centerY;
		float january = shadowOf(canvas).getDrawnCircle(2).centerY, december = shadowOf(canvas).getDrawnCircle(3).centerY;
		assertTrue(march < january && january < february && february < december);

		info.findViewById(R.id.bill_list_but).performClick();
		// The list button starts BillListActivity, which is again built by hand from the captured
		// intent.
		Intent next = shadowOf(info).getNextStartedActivity();
		BillListActivity months = Robolectric.buildActivity(BillListActivity.class, next).setup().get();
		ListView list = (ListView) months.findViewById(R.id.bill_list_view);
		// The house has three monthly bills, and row 1 is February, so the rows run newest first.
		assertEquals(3, list.getAdapter().getCount());
		// getView with no convertView inflates a fresh row, so its text can be read without a
		// layout pass.
		View february2 = list.getAdapter().getView(1, null, list);
		assertEquals("2025-02", text(february2, R.id.tv_bill_date));
		assertEquals("548.3", text(february2, R.id.tv_bill_total));

		// the electricity analysis opens the list of the electricity bills
		home.findViewById(R.id.layout_electricity).performClick();
		BillInfoActivity electric = Robolectric.buildActivity(BillInfoActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		electric.findViewById(R.id.bill_list_but).performClick();
		// The list screen gets the bill kind through the "type" extra, which is "electric" when
		// opened from the electricity analysis.
		assertEquals("electric", shadowOf(electric).getNextStartedActivity().getStringExtra("type"));
	}

	@Test
	public void billsNeedLogin() throws Exception {
		app().logout();
		// After logout, choosing the bill tab shows a dialog, and the total stays empty.
		HomeActivity home = payTab();
		home.findViewById(R.id.rBtn_bill).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", text(home, R.id.tv_bill_total));
	}

	@Test
	public void rechargeVerifiesTheHolderThenPaysUnpaid() throws Exception {
		HomeActivity home = payTab();
		EditText name = (EditText) home.findViewById(R.id.et_recharge_name);
		EditText idcard = (EditText) home.findViewById(R.id.et_recharge_id);
		View pay = home.findViewById(R.id.btn_recharge_alipay);
		// The checks run in order: first the name, then the ID number. Each failed click shows a
		// toast and stops there.
		pay.performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		name.setText("张伟");
		pay.performClick();
		assertEquals("证件号不能为空", ShadowToast.getTextOfLatestToast());
		idcard.setText("440301198505052345");
		pay.performClick();
		// The ID number is checked by the server, so the rejection comes back later as a toast,
		// which waitFor polls for.
		waitFor(() -> "非本校人员".equals(ShadowToast.getTextOfLatestToast()));
		idcard.setText("440301198001011234");
		((Spinner) home.findViewById(R.id.recharge_spiner)).setSelection(1);
		pay.performClick();
		// verified; the payment stand-in answers that the user left the payment unpaid
		waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void lossmarkCallsTheHotline() throws Exception {
		HomeActivity home = payTab();
		home.findViewById(R.id.rBtn_lossmark).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no hotline stored, the call button only shows a toast and starts nothing.
		home.findViewById(R.id.btn_lossmark_call).performClick();
		assertEquals("暂无服务热线", ShadowToast.getTextOfLatestToast());

		app().systemSP.setHotline("0755-88886666");
		// The test switches away and back so that the loss tab shows again and picks up the
		// hotline just stored.
		home.findViewById(R.id.rBtn_recharge).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.rBtn_lossmark).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0755-88886666", text(home, R.id.tv_lossmark_hotline));
		home.findViewById(R.id.btn_lossmark_call).performClick();
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-88886666", dial.getDataString());
	}
}
