/*
 * Drives the personal-data screens end to end under Robolectric and checks them against the server
 * reached through NetService. openPersonal logs in, opens the home screen's side menu and builds
 * the PersonalUpdateActivity that the personal row started. Each test then edits through a dialog
 * or a child activity, hands that activity's result back with receiveResult, and checks both the
 * screen and the server copy that lina() reads. The edits change shared server data, so
 * restoreLina writes the starting nickname, sex and signature back after every test, and no test
 * depends on the order they run in.
 */
package hk.taldazo.vanke.ui;

import static hk.taldazo.vanke.ui.AccountJobsTest.click;
import static hk.taldazo.vanke.ui.AccountJobsTest.menu;
import static hk.taldazo.vanke.ui.AccountJobsTest.text;
import static hk.taldazo.vanke.ui.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.network.NetService;
import hk.taldazo.vanke.network.vo.user.GetOthersInfoRespVO;

/** Job 6: the personal data (nickname, sex, signature, portrait) and another user's card. */
public class PersonalJobsTest extends AppTest {

	static GetOthersInfoRespVO lina() {
		// The profile is fetched again on every call, so a waitFor condition built on it reads the
		// server anew each time instead of holding one answer.
		return NetService.get().getOthersInfo("lina");
	}

	@After
	public void restoreLina() {
		// Sex 1 is the value shown as the female label; editNicknameSexAndSignature sets it to 0,
		// so it must be written back here for the other tests.
		NetService.get().editInfo("lina", "娜娜", 1, "业委会为大家服务");
	}

	PersonalUpdateActivity openPersonal() throws Exception {
		login("lina", "654321");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// menu comes from AccountJobsTest. The click only records a started intent, which is why
		// the next line builds the activity from that intent itself.
		menu(home).findViewById(R.id.personal_layout).performClick();
		return Robolectric.buildActivity(PersonalUpdateActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void editNicknameSexAndSignature() throws Exception {
		PersonalUpdateActivity p = openPersonal();
		// These starting values are the seeded profile that restoreLina returns the server to
		// after each test.
		assertEquals("娜娜", text(p, R.id.tv_nick_name));
		assertEquals("女生", text(p, R.id.tv_sex));
		assertEquals("李娜", text(p, R.id.tv_name));
		assertEquals("lina", text(p, R.id.tv_account));
		assertEquals("1栋0601", text(p, R.id.tv_house_number));

		// The nickname is edited in a dialog, and the latest dialog is the one this click opened.
		click(p, R.id.ll_nick_name);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("娜姐");
		ShadowDialog.getLatestDialog().findViewById(R.id.but_confirm).performClick();
		assertEquals("娜姐", text(p, R.id.tv_nick_name));
		// The label was checked before this wait, so the screen updates at once and does not wait
		// for the network round trip.
		waitFor(() -> "娜姐".equals(lina().getNick_name()));

		click(p, R.id.ll_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.but_sex_man).performClick();
		assertEquals("男生", text(p, R.id.tv_sex));
		// Sex 0 is the value behind the male label that was just asserted.
		waitFor(() -> lina().getSex() == 0);

		click(p, R.id.ll_signature);
		ShadowActivity.IntentForResult sign = shadowOf(p).getNextStartedActivityForResult();
		SetSignatureActivity s = Robolectric.buildActivity(SetSignatureActivity.class, sign.intent).setup().get();
		assertEquals("业委会为大家服务", text(s, R.id.et_signature));
		// The trailing newline is typed as well, and the saved signature is expected below without
		// it.
		type(s, R.id.et_signature, "有事找业委会\n");
		click(s, R.id.but_save);
		assertTrue(s.isFinishing());
		// Robolectric does not pass results between activities that were built separately, so the
		// signature screen's result is handed to the personal screen here.
		shadowOf(p).receiveResult(sign.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("有事找业委会", text(p, R.id.tv_signature));
		waitFor(() -> "有事找业委会".equals(lina().getSignature()));
		// Confirms that saving the signature did not overwrite the nickname set earlier in the
		// same test.
		assertEquals("娜姐", lina().getNick_name());
	}

	@Test
	public void aBadNicknameIsRefusedAndNothingIsSent() throws Exception {
		PersonalUpdateActivity p = openPersonal();
		click(p, R.id.ll_nick_name);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("娜 娜!");
		ShadowDialog.getLatestDialog().findViewById(R.id.but_confirm).performClick();
		assertEquals("昵称格式错误！", ShadowToast.getTextOfLatestToast());
		// After a refusal the dialog stays open, so the user can correct the text.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("娜娜", text(p, R.id.tv_nick_name));
		// The server copy is unchanged, which shows that no update request went out.
		assertEquals("娜娜", lina().getNick_name());
	}

	@Test
	public void uploadAPortraitFromThePhotos() throws Exception {
		PersonalUpdateActivity p = openPersonal();
		// A tap on the portrait reveals a choice panel in the same screen instead of starting an
		// activity.
		click(p, R.id.ly_head_portrait);
		assertEquals(View.VISIBLE, p.findViewById(R.id.rl_select_img).getVisibility());
		click(p, R.id.btn_personal_photo);
		ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, pick.intent).setup().get();

		// A real PNG is written, so the gallery answer below can point at an existing file through
		// a file URI.
		File photo = new File(app().getFilesDir(), "me.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ShadowActivity.IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The test answers the gallery pick as the system would, with RESULT_OK and the file's
		// URI.
		shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// Once the pick arrives, SelectPicActivity opens a preview. Sending the original returns
		// the path, and SelectPicActivity passes it on under PORTRAIT_FILE_PATH.
		ShadowActivity.IntentForResult preview = shadowOf(select).getNextStartedActivityForResult();
		PhotoPreviewActivity pp = Robolectric.buildActivity(PhotoPreviewActivity.class, preview.intent).setup().get();
		click(pp, R.id.btn_send_origin_image);
		shadowOf(select).receiveResult(preview.intent, shadowOf(pp).getResultCode(), shadowOf(pp).getResultIntent());
		assertEquals(photo.getPath(), shadowOf(select).getResultIntent().getStringExtra("PORTRAIT_FILE_PATH"));

		shadowOf(p).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The icon URL changes only after the upload finishes. The byte count then compares the
		// downloaded file with the local PNG.
		waitFor(() -> lina().getIcon().startsWith("http://127.0.0.1:18080/club/files/"));
		assertEquals(photo.length(), new URL(lina().getIcon()).openStream().readAllBytes().length);
		// a tap on the portrait shows the new picture full size
		click(p, R.id.img_head_portrait);
		// The full-size viewer is given the local file path, not the server URL.
		assertEquals(photo.getPath(), shadowOf(p).getNextStartedActivity().getStringArrayListExtra("originalfile_url").get(0));
	}

	@Test
	public void anotherUsersCard() throws Exception {
		// The card is looked up by the account extra and filled in later, so the test waits for a
		// non-empty nickname.
		OthersInfoActivity o = Robolectric.buildActivity(OthersInfoActivity.class,
				new Intent(app(), OthersInfoActivity.class).putExtra("account", "lina")).setup().get();
		waitFor(() -> text(o, R.id.tv_nick_name).length() > 0);
		assertEquals("娜娜", text(o, R.id.tv_nick_name));
		assertEquals("业委会为大家服务", text(o, R.id.tv_signature));
		// getCreatedFromResId names the resource the sex icon was made from; sex 1 gives the woman
		// icon.
		assertEquals(R.drawable.woman_icon, shadowOf(((android.widget.ImageView) o.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());

		OthersInfoActivity none = Robolectric.buildActivity(OthersInfoActivity.class,
				new Intent(app(), OthersInfoActivity.class).putExtra("account", "nobody")).setup().get();
		// An unknown account produces the failure toast and leaves the fields empty.
		waitFor(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(none, R.id.tv_nick_name));
	}
}
