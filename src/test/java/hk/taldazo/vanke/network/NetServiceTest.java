/*
 * Runs each NetService call against the shared in-process backend and checks both the result
 * status and the fields the server sends back. SMS codes are requested first and then read
 * straight from BackendServer.authCode with the same phone and purpose pair, so every verify step
 * must come after its request. Uploads are checked by downloading the returned URL and comparing
 * the body length with the file that was written. Calls that take no account, such as queryBill,
 * rely on the login made just before them in the same test.
 */
package hk.taldazo.vanke.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import hk.taldazo.vanke.AppTest;
import hk.taldazo.vanke.network.vo.NoReadMessageCountRespVO;
import hk.taldazo.vanke.network.vo.QueryBillRespVO;
import hk.taldazo.vanke.network.vo.QueryMaintainListRespVO;
import hk.taldazo.vanke.network.vo.ResultRespVO;
import hk.taldazo.vanke.network.vo.UnreadMessagesVO;
import hk.taldazo.vanke.network.vo.UpdateVersionRespVO;
import hk.taldazo.vanke.network.vo.community.AddPostRespVO;
import hk.taldazo.vanke.network.vo.community.QueryPostListRespVO;
import hk.taldazo.vanke.network.vo.community.UploadPostFileRespVO;
import hk.taldazo.vanke.network.vo.notification.QueryPriNotificationRespVO;
import hk.taldazo.vanke.network.vo.repair.GetRepairOrderListRespVO;
import hk.taldazo.vanke.network.vo.repair.RepairOrderVO;
import hk.taldazo.vanke.network.vo.repair.SubmitRepairOrderRespVO;
import hk.taldazo.vanke.network.vo.repair.UpdateRepairOrderReasonRespVO;
import hk.taldazo.vanke.network.vo.user.GetOthersInfoRespVO;
import hk.taldazo.vanke.network.vo.user.LoginRespVO;
import hk.taldazo.vanke.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.BackendServer;

/**
 * NetService against the property backend stand-in, which AppTest starts in-process once per JVM on the port the
 * app's strings name. That server is shared with the other tests, so each test here uses data of its own (the
 * resident 赵强, house 102, order 1002) or compares counts before and after.
 */
public class NetServiceTest extends AppTest {

	/**
	 * Reassigned before every test from the NetService.get() accessor.
	 */
	private NetService net;

	@Before
	public void setUp() {
		net = NetService.get();
	}

	/**
	 * Writes a fixed nine-byte array to a new temporary file and returns its path. The upload
	 * tests expect the downloaded body to be exactly 9 bytes, so this array's length and those
	 * assertions must change together.
	 */
	private static String picture() throws IOException {
		File f = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, '\r', '\n', '-', '-', 1, 2, 3 });
		out.close();
		return f.getPath();
	}

	/** A GET of the body (NetUtil.get answers only whether it succeeded). */
	private static byte[] fetch(String url) throws IOException {
		// InputStream.read with a non-empty buffer returns -1 only at end of stream, so the > 0
		// test stops the loop there and the whole body is collected.
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	/**
	 * Each step depends on the one before it. The auth code must exist before verifica, verifica
	 * must pass before register, and the password changes are confirmed by logging in with each
	 * new password in turn.
	 */
	@Test
	public void registerLoginEditAndResetAccount() throws IOException {
		// The purpose string "register" must match the one passed to BackendServer.authCode below,
		// because codes are looked up by phone number and purpose.
		assertTrue(net.getAuthCode("13800000004", "register").resultStatus());
		String code = BackendServer.authCode("13800000004", "register");
		assertTrue(net.verifica("13800000004", "440301199212124567", "赵强", code, "register").resultStatus());
		assertTrue(net.register("zhaoqiang", "abc123", "440301199212124567", "强哥").resultStatus());
		// A second registration with the same account is refused, so rerunning this step is
		// expected to fail.
		assertFalse(net.register("zhaoqiang", "abc123", "440301199212124567", "强哥").resultStatus());

		LoginRespVO login = net.login("zhaoqiang", "abc123", "dev-zq");
		assertTrue(login.resultStatus());
		// Role 0 and house 203 are not sent in register. They come back from the resident record
		// the server holds for this ID number.
		assertEquals(0, login.getRole());
		assertEquals("赵强", login.getPeopleInfo().getName());
		assertEquals("203", login.getPeopleInfo().getHouse_id());

		assertTrue(net.editInfo("zhaoqiang", "小强", 0, "你好").resultStatus());
		// uploadIcon is declared to return ResultRespVO, and the cast two lines down depends on
		// the runtime object being an UploadPostFileRespVO.
		ResultRespVO icon = net.uploadIcon("zhaoqiang", picture(), null);
		assertTrue(icon.resultStatus());
		String url = ((UploadPostFileRespVO) icon).getFile_url();
		// Nine bytes, the length picture() wrote, shows that the stored file is served back at its
		// full size.
		assertEquals(9, fetch(url).length);
		GetOthersInfoRespVO info = net.getOthersInfo("zhaoqiang");
		assertEquals("小强", info.getNick_name());
		// The profile's icon equals the URL the upload returned, so the upload linked the file to
		// this account.
		assertEquals(url, info.getIcon());

		// The password is changed with the current one, then reset through an SMS code without it.
		// Each change is followed by a login, so a step that silently kept the old password would
		// fail.
		assertTrue(net.updatePassword("zhaoqiang", "abc123", "abc456").resultStatus());
		assertTrue(net.login("zhaoqiang", "abc456", "dev-zq").resultStatus());

		assertTrue(net.getAuthCode("13800000004", "setpw").resultStatus());
		code = BackendServer.authCode("13800000004", "setpw");
		// The same code is sent to both setPasswordVerifica and setPassword, so a code must stay
		// usable after it has been verified.
		assertTrue(net.setPasswordVerifica("zhaoqiang", "13800000004", code).resultStatus());
		assertTrue(net.setPassword("zhaoqiang", "new789", code).resultStatus());
		assertTrue(net.login("zhaoqiang", "new789", "dev-zq").resultStatus());
	}

	/**
	 * A code other than the one issued is refused with the server's own text, and the same code
	 * also fails in setPassword. updatePassword with a wrong current password fails as well.
	 */
	@Test
	public void wrongPasswordAndWrongAuthCodeFail() {
		LoginRespVO login = net.login("zhangwei", "wrong", "dev-1");
		assertFalse(login.resultStatus());
		assertEquals("密码错误", login.getText());

		assertTrue(net.getAuthCode("13800000001", "setpw").resultStatus());
		ResultRespVO verifica = net.setPasswordVerifica("zhangwei", "13800000001", "000000");
		assertFalse(verifica.resultStatus());
		assertEquals("验证码错误或已失效", verifica.getText());
		assertFalse(net.setPassword("zhangwei", "x1", "000000").resultStatus());
		assertFalse(net.updatePassword("zhangwei", "wrong", "x1").resultStatus());
	}

	/**
	 * queryBill takes no account, so the bills returned are those of the account logged in on the
	 * line before it.
	 */
	@Test
	public void billsNoticesAndUnreadCounts() {
		assertTrue(net.login("zhangwei", "123456", "dev-1").resultStatus());
		QueryBillRespVO bill = net.queryBill();
		assertTrue(bill.resultStatus());
		assertEquals(3, bill.getBills().size());
		// The date string is compared exactly, so the server's date format is part of what this
		// checks.
		assertEquals("2025-03-01 00:00:00", bill.getBills().get(0).getDate());
		assertNotNull(bill.getWaterPosition());

		assertEquals(2, net.queryPubNotification("1", 1).getNotifications().size());
		QueryPriNotificationRespVO pri = net.queryPriNotification("zhangwei", "1", 1);
		assertEquals(2, pri.getNotifications().size());
		NoReadMessageCountRespVO before = net.queryNoReadMessageCount("zhangwei", "101", "1", "", "dev-1");
		// VerifyStatus, not resultStatus, reports whether the device id still matches the latest
		// login. dev-1 is the device used in the login above.
		assertTrue(before.VerifyStatus());
		assertTrue(net.readpriNo(pri.getNotifications().get(0).getId(), "zhangwei").resultStatus());
		// This call passes back the first query's present_time. With it, the public count comes
		// back as 0, and the private count drops by exactly the one notice marked read in between.
		NoReadMessageCountRespVO after = net.queryNoReadMessageCount("zhangwei", "101", "1", before.getPresent_time(), "dev-1");
		assertEquals(before.getPri_no_count() - 1, after.getPri_no_count());
		assertEquals(0, after.getPub_no_count());
		// logged in since on another device
		assertFalse(net.queryNoReadMessageCount("zhangwei", "101", "1", "", "dev-9").VerifyStatus());
	}

	/**
	 * A null device id is passed to the count queries here, and this test checks only the counts,
	 * not VerifyStatus.
	 */
	@Test
	public void maintainSuggestAndFeedbackMessages() {
		assertTrue(net.addMaintain("MESSAGE", "楼道灯又坏了", null, null, "zhangwei", "101", "1").resultStatus());
		assertTrue(net.addSuggest("MESSAGE", "建议增加充电桩", null, null, "zhangwei", "101", "1").resultStatus());
		NoReadMessageCountRespVO count = net.queryNoReadMessageCount("zhangwei", "101", "1", "", null);
		assertTrue(count.getMaintain_count() > 0);
		assertTrue(count.getSuggest_count() > 0);

		QueryMaintainListRespVO maintain = net.queryMaintainList("101", "zhangwei", "1");
		// The list length must equal the unread count, which makes every listed message unread.
		// Marking the whole list read is what brings both counts to 0 below.
		assertEquals(count.getMaintain_count(), maintain.getNotifications().size());
		assertTrue(net.readMaintain(maintain.getNotifications(), "zhangwei").resultStatus());
		List<UnreadMessagesVO> suggest = net.querySuggestList("101", "zhangwei", "1").getNotifications();
		assertTrue(net.readSuggest(suggest, "zhangwei").resultStatus());
		count = net.queryNoReadMessageCount("zhangwei", "101", "1", "", null);
		assertEquals(0, count.getMaintain_count());
		assertEquals(0, count.getSuggest_count());

		assertTrue(net.addFeedBackReq("robolectric", "15", "1080x1920", "46000", "1.0", "zhangwei", "很好用").resultStatus());
		// Feedback with empty content is refused even though every other field matches the
		// accepted call.
		assertFalse(net.addFeedBackReq("robolectric", "15", "1080x1920", "46000", "1.0", "zhangwei", "").resultStatus());
	}

	@Test
	public void repairOrderSubmittedListedRepliedAndCancelled() throws IOException {
		assertEquals("0755-88886666", net.getRepairHotline().getHotline());
		assertEquals(4, net.getRepairOrderReasonsList("REPAIR").getReasons().size());
		assertEquals(3, net.getRepairOrderReasonsList("CANCELL").getReasons().size());

		// The arguments 2 and 102 are a reason id and a house id. The listing below reads back the
		// description the server keeps for REPAIR reason 2.
		SubmitRepairOrderRespVO submit = net.submitRepairOrder("zhangwei", 2, "客厅灯不亮", "13800000001", 102);
		assertTrue(submit.resultStatus());
		String id = submit.getId();
		assertTrue(net.uploadRepairOrderFile(id, picture()).resultStatus());
		// Index 0 is expected to be the order just submitted, which makes the newest order for
		// house 102 come first.
		GetRepairOrderListRespVO list = net.getRepairOrderList("User", 102, null, null, 1);
		RepairOrderVO order = list.getRepairOrderList().get(0);
		assertEquals(id, order.getId());
		assertEquals("NEW", order.getStatus());
		assertEquals("电路故障", order.getService_order_reason_desc());
		assertEquals(1, order.getFile().size());

		assertTrue(net.setRepairOrderReply(id, "zhangwei", "晚上七点后在家").resultStatus());
		assertEquals("晚上七点后在家", net.getRepairOrderInfo("User", id, 1).getRepairOrderReply().get(0).getSupplement_content());

		// Reason 2 is looked up within CANCELL, so it gives a different description from REPAIR
		// reason 2. A second cancel of an order that is already CANCELED fails.
		UpdateRepairOrderReasonRespVO cancel = net.updateRepairOrderReason("CANCELL", id, 2, "重复报修了", 0F);
		assertTrue(cancel.resultStatus());
		assertEquals("CANCELED", cancel.getStatus());
		assertEquals("重复提交", cancel.getRepairOrderReason().getReason_desc());
		assertFalse(net.updateRepairOrderReason("CANCELL", id, 2, "再撤一次", 0F).resultStatus());

		// Order 1002 can be rated and 1001 cannot. Both orders come from the server's preset data,
		// and this test relies on their states there.
		assertTrue(net.setRepairValue("1002", 5, "师傅很专业").resultStatus());
		assertFalse(net.setRepairValue("1001", 5, "还没修好").resultStatus());
		assertTrue(net.serviceUserLogin("wx001", "123456").resultStatus());
		assertFalse(net.serviceUserLogin("wx001", "bad").resultStatus());
		// The task count is requested after the worker login above, and only a positive accepted
		// count is asserted.
		assertTrue(net.getTaskCount(0L, "wx001").getAccepted_status_count() > 0);
	}

	@Test
	public void postWithPictureAndReply() throws IOException {
		assertEquals(3, net.queryPostType().getTypelist().size());
		// A post of type 1 is refused, while type 3 below is accepted with the same account.
		assertFalse(net.addPost("内容", 1, "标题", "lina").resultStatus());
		AddPostRespVO post = net.addPost("九成新，50元", 3, "出售儿童自行车", "lina");
		assertTrue(post.resultStatus());
		UploadPostFileRespVO file = net.uploadPostFile(post.getPostid(), picture(), null);
		assertEquals(9, fetch(file.getFile_url()).length);

		QueryPostListRespVO list = net.queryPostList(null, 3, 1);
		assertEquals(post.getPostid(), list.getNotelist().get(0).getId());
		assertEquals(1, list.getNotelist().get(0).getFile().size());

		// The owner's new-reply count goes up by one after a reply. Reading the replies through
		// the mynotes view then brings it back to the starting value.
		int before = net.queryMyPostNoteNewCount("lina").getNewReplyCount1();
		assertTrue(net.addReply(post.getPostid(), "zhangwei", "我要了").resultStatus());
		assertEquals(before + 1, net.queryMyPostNoteNewCount("lina").getNewReplyCount1());
		assertEquals("我要了", net.queryReplys(post.getPostid(), 1, "lina", "mynotes").getReplys().get(0).getReply_content());
		assertEquals(before, net.queryMyPostNoteNewCount("lina").getNewReplyCount1());
		// The replier's myreplynotes list has this post first.
		assertEquals(post.getPostid(), net.queryMyNoteList("zhangwei", "myreplynotes", 1).getNotelist().get(0).getId());
	}

	@Test
	public void shopsHousesAdsWeatherVersionAndPay() {
		assertEquals(2, net.queryShops(null, "餐饮", 1).getShops().size());
		assertEquals(3, net.querySellSelection().getCommunityids().size());
		// The two calls use different filter shapes, one passing prices and one passing ids and
		// counts, and each is expected to match a single listing.
		assertEquals(1, net.queryHouseListReq(0, null, 600, 300, null, null, null, null, 1).getHouselist().size());
		assertEquals(1, net.queryHouseListReq(1, "1", null, null, null, null, 1, 2, 1).getHouselist().size());
		assertEquals(2, net.queryAd("1").getAdlist().size());
		assertEquals("多云", net.queryWeather("深圳市").getWeatherinfo().getWeather());
		// An unknown city gives a failed result rather than empty weather data.
		assertFalse(net.queryWeather("火星").resultStatus());

		UpdateVersionRespVO version = net.updateVersionReq("key", "Android");
		assertEquals(2, version.getVersion_no());
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "club.apk");
		// The URL returned by the version check is downloaded into the app cache directory.
		// downloadFileByUrl gets a main-looper Handler and returns true when it succeeds.
		assertTrue(NetUtil.downloadFileByUrl(version.getUrl(), apk.getPath(), new Handler(Looper.getMainLooper())));

		assertTrue(net.payVerificaReq("440301198001011234", "张伟").resultStatus());
		// The same ID number is accepted only with the matching name.
		assertFalse(net.payVerificaReq("440301198001011234", "李四").resultStatus());
	}
}
