package hk.taldazo.vanke.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringUtil {

	/** null 或长度为 0 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** null 或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 账号：4-20 位字母、数字或下划线 */
	public static boolean isAccount(String str) {
		return str.matches("[A-Za-z0-9_]{4,20}");
	}

	/** 密码：6-16 位，不含空白 */
	public static boolean isPassword(String str) {
		return str.matches("\\S{6,16}");
	}

	/** 昵称：1-12 位汉字、字母、数字或下划线 */
	public static boolean isNickname(String str) {
		return str.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{1,12}");
	}

	/** 姓名：2-20 位汉字或字母，可带间隔号 */
	public static boolean isName(String str) {
		return str.matches("[\\u4e00-\\u9fa5A-Za-z·]{2,20}");
	}

	/** 身份证号：15 位数字，或 17 位数字加数字或 X */
	public static boolean isIdCard(String str) {
		return str.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/** 手机号：1 开头的 11 位数字 */
	public static boolean isMobileNumber(String str) {
		return str.matches("1[3-9]\\d{9}");
	}

	/** 联系电话：手机号，或带区号的固话（如 0755-88886666） */
	public static boolean isTelephone(String str) {
		return isMobileNumber(str) || str.matches("0\\d{2,3}-?\\d{7,8}");
	}

	/** 短信验证码：4-6 位数字 */
	public static boolean isCode(String str) {
		return str.matches("\\d{4,6}");
	}

	/** 去掉 emoji（基本平面以外的字符和常见符号区） */
	public static String filterEmoji(String str) {
		return str.replaceAll("[^\\u0000-\\uffff]|[\\u2600-\\u27bf\\ufe0f]", "");
	}

	/** 通知时间（Utils.DATE_FORMAT）：当天显示 "HH:mm"，其余显示 "MM-dd"；解不出时原样返回 */
	public static String formatInformDateTime(String dateTime) {
		try {
			Date date = new SimpleDateFormat(Utils.DATE_FORMAT).parse(dateTime);
			Calendar day = Calendar.getInstance();
			Calendar today = Calendar.getInstance();
			day.setTime(date);
			boolean sameDay = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
			return new SimpleDateFormat(sameDay ? "HH:mm" : "MM-dd").format(date);
		} catch (ParseException e) {
			return dateTime;
		}
	}

	/** 维保单状态的显示文字 */
	public static String getRepairStatusText(String status) {
		if ("NEW".equals(status))
			return "待受理";
		if ("ACCEPTED".equals(status))
			return "已受理";
		if ("REPAIRED".equals(status))
			return "已完工";
		if ("CANCELED".equals(status))
			return "已撤单";
		if ("COMPLETED".equals(status))
			return "已完成";
		return "";
	}
}
