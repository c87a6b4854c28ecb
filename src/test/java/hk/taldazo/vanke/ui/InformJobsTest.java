/*
 * Covers the notices tab on HomeActivity, its public and private lists, and InformInfoActivity,
 * which marks a private notice read on the backend. The list helper is looked up again on every
 * call, because the two lists are separate ListView instances. count reports -1 while no list
 * exists, so waits keep polling until data arrives. The tests switch lists with the radio buttons
 * and check the login guard on the private list.
 */
package hk.taldazo.vanke.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.InformMessagesVO;

/** Notices: the notices tab with its public and private lists, and a private notice opened and marked read. */
public class InformJobsTest extends AppTest {

	static ListView list(HomeActivity home) {
		// This can return null while the notices view has not been built yet.
		return (ListView) home.findViewById(R.id.infrom_list_view);
	}

	/** The notices of a list (without its header and footer rows). */
	static int count(HomeActivity home) {
		ListView list = list(home);
		// For example, two notices with one header and one footer give an adapter count of 4, so
		// count is 2.
		return list == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void publicAndPrivateNoticesThenOneReadMarked() throws Exception {
		login(ACCOUNT, PASSWORD);
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rBtn_menu_hoseing).performClick();
		// community 1 of the account has two public notices, newest first
		waitFor(() -> count(home) == 2);
		ListView list = list(home);
		assertEquals("春季消杀", ((TextView) row(list, 0).findViewById(R.id.tv_inform_title)).getText().toString());

		home.findViewById(R.id.rBtn_private_notify).performClick();
		// Waiting for a different ListView instance keeps the public list's two rows from being
		// mistaken for the private ones.
		waitFor(() -> count(home) == 2 && list(home) != list);
		ListView priList = list(home);
		assertEquals("缴费提醒", ((TextView) row(priList, 0).findViewById(R.id.tv_inform_title)).getText().toString());
		// the older one, 快递到件, is unread: opening it marks it read
		View older = row(priList, 1);
		// Row 1 shows the unread mark before it is opened.
		assertEquals(View.VISIBLE, older.findViewById(R.id.img_unread).getVisibility());
		older.performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(InformInfoActivity.class.getName(), next.getComponent().getClassName());
		// a phone copies the extras at startActivity, before the row marks its own notice read
		((InformMessagesVO) next.getSerializableExtra("inform")).setStatus(0);
		InformInfoActivity info = Robolectric.buildActivity(InformInfoActivity.class, next).setup().get();
		assertEquals("快递到件", ((TextView) info.findViewById(R.id.tv_inform_title)).getText().toString());
		assertTrue(((TextView) info.findViewById(R.id.tv_inform_content)).getText().toString().contains("取件码"));
		// The backend's private notices for community "1", page 1, are polled until notice "11"
		// has status 1; if it is missing, the check returns false and the wait goes on.
		waitFor(() -> {
			for (InformMessagesVO n : NetService.get().queryPriNotification(ACCOUNT, "1", 1).getNotifications())
				if (n.getId().equals("11"))
					return n.getStatus() == 1;
			return false;
		});
	}

	static View row(ListView list, int i) {
		// The index is offset by the header rows, and a null convertView makes the adapter inflate
		// a fresh row.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	@Test
	public void privateNoticesNeedLogin() throws Exception {
		// Logging out makes the private tab show a dialog instead of loading.
		app().logout();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rBtn_menu_hoseing).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.rBtn_private_notify).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.but_cancle).performClick();
		assertFalse(dialog.isShowing());
		// Cancelling the dialog puts the selection back on the public notices button.
		assertTrue(((RadioButton) home.findViewById(R.id.rBtn_public_notify)).isChecked());
	}
}
