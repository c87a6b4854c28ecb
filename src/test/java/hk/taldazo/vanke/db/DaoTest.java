/*
 * Tests each DAO that DaoFactory hands out against Robolectric's SQLite, with a plain Application
 * so that VankeClubApplication's start does not run. setUp clears every static field of DaoFactory
 * by reflection and calls init again, so each test works on a freshly opened database; tearDown
 * closes each DAO's helper. The tests save rows as the app's screens do and read them back. They
 * check filtering by account, house, channel and conversation, paging of 10 per page, sort order,
 * the update methods, and the unread counts of dialogues.
 */
package hk.taldazo.vanke.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormelix.xmpp.XMPPMessage;
import com.lormelix.xmpp.XMPPUtils;

import hk.taldazo.vanke.db.dao.AdInfoDao;
import hk.taldazo.vanke.db.dao.ForumDao;
import hk.taldazo.vanke.db.dao.HouseDao;
import hk.taldazo.vanke.db.dao.IMDialogueDao;
import hk.taldazo.vanke.db.dao.MessageDao;
import hk.taldazo.vanke.db.dao.StoreDao;
import hk.taldazo.vanke.db.dao.XMPPMessageDao;
import hk.taldazo.vanke.db.po.AdInfoPO;
import hk.taldazo.vanke.db.po.HousePO;
import hk.taldazo.vanke.db.po.IMDialoguePO;
import hk.taldazo.vanke.db.po.MessagePO;
import hk.taldazo.vanke.db.po.PostAccessoryUploadPO;
import hk.taldazo.vanke.db.po.PostDraftsPO;
import hk.taldazo.vanke.db.po.StoreImgPO;
import hk.taldazo.vanke.db.po.StorePO;
import hk.taldazo.vanke.db.po.XMPPMessagePO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The DAOs on Robolectric's SQLite, called as the screens and MessageService call them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaoTest {

	@Before
	public void setUp() throws Exception {
		// DaoFactory keeps its DAOs in static fields, which outlive a test: drop them so that this
		// test's database is opened
		for (Field f : DaoFactory.class.getDeclaredFields()) {
			f.setAccessible(true);
			// Every declared field is set to null, whatever its type.
			f.set(null, null);
		}
		// Creates the DAOs again on this test's application.
		DaoFactory.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		// Casts each declared field to BaseDao. This holds only while DaoFactory declares nothing
		// but DAO fields and init has filled all of them.
		for (Field f : DaoFactory.class.getDeclaredFields()) {
			f.setAccessible(true);
			((BaseDao) f.get(null)).mDBHelper.close();
		}
	}

	// HomeFragment.getAdList: old ads deleted, the new ones saved and listed
	@Test
	public void adsAreReplacedByTheServerList() {
		AdInfoDao dao = DaoFactory.getAdInfoDao();
		dao.saveAdInfo(new AdInfoPO("http://127.0.0.1/old.png", "http://127.0.0.1/old", ""));
		// The old row must be deleted before the server's list is saved, so that only the two new
		// ads remain.
		assertTrue(dao.deleteAd());
		assertTrue(dao.saveAdInfo(new AdInfoPO("http://127.0.0.1/a.png", "http://127.0.0.1/a", "")));
		// The single quotes in the URL check that such text survives the insert and the read.
		assertTrue(dao.saveAdInfo(new AdInfoPO("http://127.0.0.1/b.png", "http://127.0.0.1/b?q='x'", "")));

		List<AdInfoPO> ads = dao.getAllAdList();
		assertEquals(2, ads.size());
		// Rows come back in insert order: a first, b second.
		assertEquals("http://127.0.0.1/a.png", ads.get(0).getImgPath());
		assertEquals("http://127.0.0.1/b?q='x'", ads.get(1).getUrl());
	}

	// VankeClubApplication.updateHouseList / getHouseList
	@Test
	public void housesAreKeptPerAccountAndDeletedById() {
		HouseDao dao = DaoFactory.getHouseDao();
		// The arguments, as the getters below confirm, are house id, house name, community id,
		// community name, default flag and account.
		assertTrue(dao.saveHouse(new HousePO("h1", "1-101", "c1", "Garden", 1, "13800000000")));
		dao.saveHouse(new HousePO("h2", "2-202", "c1", "Garden", 0, "13800000000"));
		dao.saveHouse(new HousePO("h3", "3-303", "c2", "Park", 1, "13900000000"));

		// h3 belongs to another account, so two of the three rows come back, with h1 first.
		List<HousePO> houses = dao.getHoseListByAccount("13800000000");
		assertEquals(2, houses.size());
		HousePO h1 = houses.get(0);
		assertEquals("h1", h1.getHouseId());
		assertEquals("1-101", h1.getHouseName());
		assertEquals("c1", h1.getCommunityId());
		assertEquals("Garden", h1.getCommunityName());
		assertEquals(1, h1.getDefault_house());

		// Deleting by house id removes that row only; h2 stays for the same account.
		assertTrue(dao.deleteHouse("h1"));
		houses = dao.getHoseListByAccount("13800000000");
		assertEquals(1, houses.size());
		assertEquals("h2", houses.get(0).getHouseId());
	}

	// PlusPostActivity.uploadAccessory: draft, one upload row per picture, status 1 once uploaded
	@Test
	public void postAccessoriesAreListedAndMarkedUploaded() {
		ForumDao dao = DaoFactory.getForumDao();
		// The apostrophe in the draft text checks an insert that contains a quote.
		assertTrue(dao.savePostDrafts(new PostDraftsPO("p1", 1, 2, "it's mine", "text")));
		dao.savePostAccessoryUpload(new PostAccessoryUploadPO("p1", 0, "/sdcard/a.jpg"));
		dao.savePostAccessoryUpload(new PostAccessoryUploadPO("p1", 0, "/sdcard/b.jpg"));
		// p2's row must not show up in p1's list.
		dao.savePostAccessoryUpload(new PostAccessoryUploadPO("p2", 0, "/sdcard/c.jpg"));

		List<PostAccessoryUploadPO> list = dao.getPostAccessoryUploadListByPostId("p1");
		assertEquals(2, list.size());
		assertEquals("/sdcard/a.jpg", list.get(0).getFile_url());
		// Only the row with this id changes: a becomes 1 and b stays 0.
		assertTrue(dao.updatePostAccessoryUpload(list.get(0).getId(), 1));

		list = dao.getPostAccessoryUploadListByPostId("p1");
		assertEquals(1, list.get(0).getUpload_status());
		assertEquals(0, list.get(1).getUpload_status());
	}

	// DelayedChatFragment / MessageService: saved messages come back by channel, house and account, 10 a page
	@Test
	public void maintainMessagesArePagedPerChannelHouseAndAccount() {
		MessageDao dao = DaoFactory.getMessageDao();
		int firstId = 0;
		for (int i = 0; i < 12; i++) {
			// saveMessage returns the new row id, which is positive on success.
			int id = dao.saveMessage(message(0, "h1", "13800000000", "m" + i));
			assertTrue(id > 0);
			if (i == 0) {
				firstId = id;
			}
		}
		// One row in another channel and one in another house; neither may appear in the listing
		// for channel 0 and h1.
		dao.saveMessage(message(1, "h1", "13800000000", "complain"));
		dao.saveMessage(message(0, "h2", "13800000000", "other house"));

		PageData page1 = dao.getMessageBychannel(0, "h1", "13800000000", 1);
		// 12 matching rows at 10 per page give 2 pages, with 10 rows on page 1 and 2 on page 2.
		assertEquals(2, page1.getPageCount());
		assertEquals(10, page1.getDataList().size());
		assertEquals(12, bothPages(dao).size());
		// An unknown house and account give 0 pages, not an empty first page.
		assertEquals(0, dao.getMessageBychannel(0, "无", "旅客", 1).getPageCount());

		// send result and voice played mark
		assertTrue(dao.updateSendStatus(firstId, MessagePO.MessageStatusEnum.FAILED.toInteger()));
		assertTrue(dao.updateAudioPlayed(firstId));
		// bothPages keys every row of both pages by id, so the first row is found whichever page
		// it lands on.
		MessagePO first = bothPages(dao).get(firstId);
		assertEquals("m0", first.getContent());
		assertEquals(MessagePO.MessageStatusEnum.FAILED, first.getSendStatus());
		assertTrue(first.isAudioPlayed());

		// DelayedChatFragment's order: each message by its server date, or by its local date while it has none
		List<MessagePO> chat = new ArrayList<MessagePO>();
		// The pending message has "null" as its server date and sorts by its local 10:04. The
		// answer sorts by its server 10:01 and the later answer by 10:02. That gives answer, later
		// answer, pending, although by local dates the later answer (10:03) would come before the
		// answer (10:05).
		chat.add(new MessagePO(0, MessagePO.MessageOrientationEnum.OUT, MessagePO.FileTypeEnum.MESSAGE, "h1", "c1",
				"pending", "2025-03-15 10:04:00", "null", null, null, MessagePO.MessageStatusEnum.SENDING, 0));
		chat.add(new MessagePO(0, MessagePO.MessageOrientationEnum.IN, MessagePO.FileTypeEnum.MESSAGE, "h1", "c1",
				"answer", "2025-03-15 10:05:00", "2025-03-15 10:01:00", null, null, MessagePO.MessageStatusEnum.SENDED, 0));
		chat.add(new MessagePO(0, MessagePO.MessageOrientationEnum.IN, MessagePO.FileTypeEnum.MESSAGE, "h1", "c1",
				"later answer", "2025-03-15 10:03:00", "2025-03-15 10:02:00", null, null, MessagePO.MessageStatusEnum.SENDED, 0));
		// Sorted with MessagePO's compareTo.
		Collections.sort(chat);
		assertEquals("answer", chat.get(0).getContent());
		assertEquals("later answer", chat.get(1).getContent());
		assertEquals("pending", chat.get(2).getContent());
	}

	// ChatActivity: both directions of one conversation, newest 10 first; MessageService: received once
	@Test
	public void chatHistoryIsPagedNewestFirstAndReceivedMessagesSavedOnce() {
		XMPPMessageDao dao = DaoFactory.getXmppMessageDao();
		for (int i = 0; i < 12; i++) {
			XMPPMessagePO msg = new XMPPMessagePO();
			// Even i sends from alice to bob and odd i from bob to alice, so all 12 rows belong to
			// one conversation, in both directions.
			msg.setSender(i % 2 == 0 ? "alice" : "bob");
			msg.setReceiver(i % 2 == 0 ? "bob" : "alice");
			// Only the last message carries an apostrophe, to check quoting.
			msg.setContent("m" + i + (i == 11 ? " it's" : ""));
			msg.setOrientation(XMPPUtils.MessageOrientationEnum.OUT.ordinal());
			msg.setFileType(XMPPUtils.FileTypeEnum.MESSAGE.ordinal());
			assertTrue(dao.saveMessage(msg));
		}
		XMPPMessagePO other = new XMPPMessagePO();
		other.setSender("alice");
		other.setReceiver("carol");
		// A row to carol must not appear among the alice–bob pages.
		dao.saveMessage(other);

		// Querying by the two parties returns both directions of the conversation.
		PageData page1 = dao.getMessageBychannel("alice", "bob", 1);
		assertEquals(2, page1.getPageCount());
		List<XMPPMessagePO> list = new ArrayList<XMPPMessagePO>(page1.getDataList());
		assertEquals(10, list.size());
		// Page 1 holds the newest 10 rows, from m11 down to m2, newest first.
		assertEquals("m11 it's", list.get(0).getContent());
		// Sorting with compareTo puts the page oldest first, so m2 leads.
		Collections.sort(list);
		assertEquals("m2", list.get(0).getContent());
		// Page 2 holds the two oldest rows, newest first: m1, then m0.
		List<XMPPMessagePO> older = dao.getMessageBychannel("alice", "bob", 2).getDataList();
		assertEquals(2, older.size());
		assertEquals("m0", older.get(1).getContent());

		// voice played mark
		assertTrue(dao.updateAudioPlayed(older.get(1).getId()));
		older = dao.getMessageBychannel("alice", "bob", 2).getDataList();
		assertTrue(older.get(1).isAudioPlayed());

		// a pushed message as MessageService stores it
		XMPPMessage pushed = new XMPPMessage(XMPPUtils.MessageOrientationEnum.IN, new Date());
		pushed.setServerDateTime(new Date());
		pushed.setSender("bob");
		pushed.setReceiver("alice");
		pushed.setSenderName("Bob");
		pushed.setContent("hello");
		pushed.setFileType(XMPPUtils.FileTypeEnum.MESSAGE);
		pushed.setMessageType(XMPPUtils.MessageTypeEnum.NORMAL);
		pushed.setServerMessageId("sid-1");
		// exists checks the server message id together with the receiver. sid-1 is found for alice
		// only after the save, and is not found for carol.
		assertFalse(dao.exists("sid-1", "alice"));
		assertTrue(dao.saveMessage(new XMPPMessagePO(pushed)));
		assertTrue(dao.exists("sid-1", "alice"));
		assertFalse(dao.exists("sid-1", "carol"));
		// The pushed message is the newest, so it comes first on page 1, with direction IN and its
		// server date kept.
		XMPPMessagePO newest = (XMPPMessagePO) dao.getMessageBychannel("alice", "bob", 1).getDataList().get(0);
		assertEquals("hello", newest.getContent());
		assertEquals(XMPPUtils.MessageOrientationEnum.IN.ordinal(), newest.getOrientation());
		assertNotNull(newest.getServerDate());
	}

	// MessageService / ChatActivity / DialogueTabFragment / HomeActivity: dialogues, unread counts
	@Test
	public void dialoguesCountUnreadAndListNewestFirst() {
		IMDialogueDao dao = DaoFactory.getImDialogueDao();
		assertTrue(dao.saveIMDialoguePO(new IMDialoguePO("alice", "bob", "Bob", "", 0, "hi", "2000-01-01 10:00:00", 0)));
		dao.saveIMDialoguePO(new IMDialoguePO("alice", "carol", "Carol", "", 0, "yo", "2000-01-02 10:00:00", 0));
		dao.saveIMDialoguePO(new IMDialoguePO("dave", "bob", "Bob", "", 4, "x", "2000-01-03 10:00:00", 0));

		// dave's dialogue is not listed for alice. carol's dialogue, with the later time of
		// 2000-01-02, comes first.
		List<IMDialoguePO> list = dao.getIMDialoguePOList("alice");
		assertEquals(2, list.size());
		assertEquals("carol", list.get(0).getReceiver());

		// two pushed messages from bob, one picture from carol, while not in the chat
		dao.updateIMDialogue("alice", "bob", "Bob", "one", 0, 1);
		dao.updateIMDialogue("alice", "bob", "Bob", "two it's", 0, 2);
		dao.updateIMDialogue("alice", "carol", "Carol", "[图片]", XMPPUtils.FileTypeEnum.PHOTO.ordinal(), 1);
		// The last argument sets the count rather than adding to it. bob's count ends at 2, not 1
		// + 2, and carol's is 1, so alice has 3.
		assertEquals(3, dao.countUnreadMsg("alice"));
		IMDialoguePO bob = dao.findIMDialoguePO("alice", "bob");
		assertEquals(2, bob.getUnreadCount());
		assertEquals("two it's", bob.getLastMsg());
		// A dialogue can also be found by its row id given as a string.
		assertEquals(bob.getReceiver(), dao.findIMDialoguePO(String.valueOf(bob.getId())).getReceiver());

		// a message while the chat is open keeps the count; opening the chat clears it
		assertTrue(dao.updateIMDialogue("alice", "bob", "Bob", "three", 0));
		// The form without a count updates the last message but leaves the unread count at 2.
		assertEquals(2, dao.findIMDialoguePO("alice", "bob").getUnreadCount());
		// Setting bob's count to 0 leaves only carol's 1.
		dao.updateIMDialogue("alice", "bob", "Bob", "three", 0, 0);
		assertEquals(1, dao.countUnreadMsg("alice"));
		assertEquals(XMPPUtils.FileTypeEnum.PHOTO.ordinal(), dao.findIMDialoguePO("alice", "carol").getMsgType());
		// An unknown peer gives null, not an empty row.
		assertNull(dao.findIMDialoguePO("alice", "erin"));
	}

	// DaoFactory's store DAO on a new install: a store and its picture are saved and listed together
	@Test
	public void storesAreListedWithTheirPictures() {
		StoreDao dao = DaoFactory.getStoreDao();
		StorePO store = new StorePO();
		store.setStoreId("shop02");
		store.setName("早安包点");
		// The picture is saved on its own and is tied to the store only by the storeId shop02.
		assertTrue(dao.saveStorePO(store));
		StoreImgPO img = new StoreImgPO();
		img.setStoreId("shop02");
		img.setFileUrl("http://127.0.0.1/shop02.png");
		assertTrue(dao.saveStoreImgPO(img));

		List<StorePO> stores = dao.getALLStorePOList();
		assertEquals(1, stores.size());
		assertEquals("早安包点", stores.get(0).getName());
		// Each listed store's image list is filled from the pictures that share its storeId.
		assertEquals("http://127.0.0.1/shop02.png", stores.get(0).getImgList().get(0).getFileUrl());
	}

	private static MessagePO message(int channel, String houseId, String account, String content) {
		// Builds an outgoing text in the given channel, with null local and server dates and
		// status SENDING; the account is set afterwards through its setter.
		MessagePO msg = new MessagePO(channel, MessagePO.MessageOrientationEnum.OUT, MessagePO.FileTypeEnum.MESSAGE,
				houseId, "c1", content, null, null, null, null, MessagePO.MessageStatusEnum.SENDING, 0);
		msg.setUserAccount(account);
		return msg;
	}

	private static Map<Integer, MessagePO> bothPages(MessageDao dao) {
		Map<Integer, MessagePO> byId = new HashMap<Integer, MessagePO>();
		// Pages 1 and 2 cover all 12 rows of channel 0 in h1. Because rows are keyed by id, a row
		// appearing on both pages would be counted once.
		for (int page = 1; page <= 2; page++) {
			for (Object o : dao.getMessageBychannel(0, "h1", "13800000000", page).getDataList()) {
				byId.put(((MessagePO) o).getId(), (MessagePO) o);
			}
		}
		return byId;
	}
}
