/*
 * Tests the app's util helpers through their public calls: RC4 and the IM packet format it shares,
 * stored and shown date texts, form checks, expression tags and repair labels. Only
 * shownDatesDependOnToday reads the clock, and it derives its expectations from today so it passes
 * on any day.
 */
package hk.taldazo.vanke.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormelix.util.EncryptMessage;
import com.lormelix.xmpp.XMPPDecryptInputStream;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class UtilsTest {

	/**
	 * Calendar months are zero-based, hence month - 1; clear() zeroes the seconds and milliseconds
	 * that getInstance() takes from the clock, so comparisons match exactly.
	 */
	private static Date at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTime();
	}

	@Test
	public void rc4IsItsOwnInverseAndSharedWithTheImLibrary() throws Exception {
		byte[] json = "{\"account\":\"zhangwei\",\"password\":\"123456\",\"nick\":\"阿伟\"}".getBytes("UTF-8");
		byte[] enc = RC4.enc_dec(json);
		assertEquals(json.length, enc.length);
		assertFalse(Arrays.equals(json, enc));
		// 每次都从密钥重新开始：同样的明文得到同样的密文，再做一次就还原
		assertArrayEquals(enc, RC4.enc_dec(json));
		assertArrayEquals(json, RC4.enc_dec(enc));
		// The app's RC4 and the IM library's RC4 give identical bytes, so each decrypts what the
		// other encrypted.
		assertArrayEquals(enc, com.lormelix.util.RC4.enc_dec(json));

		// IM 包：FF FF FF FF，4 字节长度（高位在前），RC4 内容；XMPPDecryptInputStream 读回明文
		byte[] packet = EncryptMessage.formMsg("<ping id=\"1\"/>");
		assertEquals(-1, packet[0]);
		// The length is in bytes 4 to 7, high byte first; the 14-byte body, which RC4 keeps at
		// that length, needs only packet[7].
		assertEquals(14, packet[7]);
		byte[] buf = new byte[64];
		int n = new XMPPDecryptInputStream(new ByteArrayInputStream(packet)).read(buf, 0, buf.length);
		assertEquals("<ping id=\"1\"/>", new String(buf, 0, n, "UTF-8"));
	}

	@Test
	public void storedDatesRoundTripAndBadTextGivesNull() {
		Date d = at(2025, 3, 15, 9, 5);
		assertEquals("2025-03-15 09:05:00", Utils.dateToStr(d));
		assertEquals("2025-03-15 09:05:00", Utils.timestampToStr(new Timestamp(d.getTime())));
		assertEquals("2025-03-15 09:05", Utils.timestampToStr(new Timestamp(d.getTime()), "yyyy-MM-dd HH:mm"));
		assertEquals(d.getTime(), Utils.strToTimestamp("2025-03-15 09:05:00").getTime());
		// 聊天列表和排序靠 null 判断“没有可用日期”
		assertNull(Utils.strToTimestamp(null));
		assertNull(Utils.strToTimestamp("null"));
		// A date without a time does not match the stored pattern, so it gives null, not midnight.
		assertNull(Utils.strToTimestamp("2025-03-15"));
	}

	@Test
	public void shownDatesDependOnToday() {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		Date today = at(year, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 8, 30);
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		// Day 1 of this year, or day 2 when today is day 1, gives a date in this year that is
		// never today.
		c.set(Calendar.DAY_OF_YEAR, now.get(Calendar.DAY_OF_YEAR) == 1 ? 2 : 1);
		Date thisYear = c.getTime();
		Date lastYear = at(year - 1, 12, 31, 23, 59);

		DateUtils du = new DateUtils();
		assertEquals("08:30", du.getDateText(today));
		// The expected text is built with the same MM-dd pattern, since which day was chosen
		// depends on today.
		assertEquals(new java.text.SimpleDateFormat("MM-dd").format(thisYear) + " 08:30", du.getDateText(thisYear));
		assertEquals((year - 1) + "-12-31 23:59", du.getDateText(lastYear));
		// With now passed as both calendars, an older date also shows its seconds.
		assertEquals((year - 1) + "-12-31 23:59:00", du.getDateText(now, now, lastYear));

		// Today's stored text shows only its time, an earlier year's only month and day, and text
		// that does not parse comes back unchanged.
		assertEquals("08:30", StringUtil.formatInformDateTime(Utils.dateToStr(today)));
		assertEquals("12-31", StringUtil.formatInformDateTime(Utils.dateToStr(lastYear)));
		assertEquals("no date", StringUtil.formatInformDateTime("no date"));
	}

	@Test
	public void inputChecksOfTheForms() {
		// isEmpty counts only null and the empty string; isBlank also counts text that is only
		// whitespace.
		assertTrue(StringUtil.isEmpty(null));
		assertTrue(StringUtil.isEmpty(""));
		assertFalse(StringUtil.isEmpty(" "));
		assertTrue(StringUtil.isBlank(" \n"));
		assertFalse(StringUtil.isBlank(" a "));

		// Asserted cases: three letters or a space fail an account, five characters or a space
		// fail a password, 16 digits fail an ID card while a final X passes, and a landline with
		// area code passes as a telephone.
		assertTrue(StringUtil.isAccount("zhangwei"));
		assertFalse(StringUtil.isAccount("abc"));
		assertFalse(StringUtil.isAccount("zhang wei"));
		assertTrue(StringUtil.isPassword("123456"));
		assertFalse(StringUtil.isPassword("12345"));
		assertFalse(StringUtil.isPassword("12345 6"));
		assertTrue(StringUtil.isNickname("阿伟_2"));
		assertFalse(StringUtil.isNickname("阿伟!"));
		assertTrue(StringUtil.isName("张伟"));
		assertFalse(StringUtil.isName("张"));
		assertTrue(StringUtil.isIdCard("440301198001011234"));
		assertTrue(StringUtil.isIdCard("44030119900303456X"));
		assertFalse(StringUtil.isIdCard("4403011990030345"));
		assertTrue(StringUtil.isMobileNumber("13800000001"));
		assertFalse(StringUtil.isMobileNumber("23800000001"));
		assertTrue(StringUtil.isTelephone("13800000001"));
		assertTrue(StringUtil.isTelephone("0755-88886666"));
		assertFalse(StringUtil.isTelephone("12345"));
		assertTrue(StringUtil.isCode("123456"));
		assertFalse(StringUtil.isCode("12a4"));

		// Both the supplementary emoji, a surrogate pair, and the BMP symbol U+2600 are dropped.
		assertEquals("标题ok", StringUtil.filterEmoji("标题\uD83D\uDE00ok\u2600"));
	}

	@Test
	public void expressionTagsAndCodesConvertOnlyThemselves() {
		ExpressionUtil.initHashMap();
		// a description typed as a tag becomes its code; the same characters elsewhere, or in a longer tag, stay
		assertEquals("[000]好色[102]", ExpressionUtil.dealExpressionFormate(null, "[色]好色[c色]"));
		// a received code becomes its description; the same digits in a phone number stay
		assertEquals("[微笑]请拨13800027000", ExpressionUtil.expressionFormat(null, "[027]请拨13800027000"));
	}

	@Test
	public void repairStatusTexts() {
		assertEquals("待受理", StringUtil.getRepairStatusText("NEW"));
		assertEquals("已受理", StringUtil.getRepairStatusText("ACCEPTED"));
		assertEquals("已完工", StringUtil.getRepairStatusText("REPAIRED"));
		assertEquals("已撤单", StringUtil.getRepairStatusText("CANCELED"));
		assertEquals("已完成", StringUtil.getRepairStatusText("COMPLETED"));
		// null gives an empty string rather than null.
		assertEquals("", StringUtil.getRepairStatusText(null));
	}
}
