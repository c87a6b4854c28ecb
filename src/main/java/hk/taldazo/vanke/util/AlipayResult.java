/*
 * Parses a payment result string into its resultStatus and memo fields when constructed; getResult
 * maps the status code to a message and falls back to the memo for unknown codes.
 */
package hk.taldazo.vanke.util;

/**
 * 支付接口返回串的解析, 形如 resultStatus={9000};memo={...};result={...}。
 * getResult() 给出状态码对应的提示文字。
 */
public class AlipayResult {
	private final String resultStatus;
	private final String memo;

	public AlipayResult(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
		memo = getValue(rawResult, "memo");
	}

	/** 取 key={value} 的 value; value 里可以有 ; 和括号, 到 "};" 或串尾的 } 为止 */
	private static String getValue(String raw, String key) {
		// The leading ";" lets the first key match and keeps a key from matching the tail of a
		// longer one; the index found in the prefixed string equals the key's start in raw.
		int start = (";" + raw).indexOf(";" + key + "={");
		if (start < 0) {
			return "";
		}
		// Skips past "key={": for "resultStatus={9000};memo={}" start is 0 + 12 + 2 = 14 and end
		// is 18, giving "9000".
		start += key.length() + 2;
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		// An empty value such as "memo={}" gives end == start and returns "".
		return end < start ? "" : raw.substring(start, end);
	}

	/** 状态码对应的提示 */
	public String getResult() {
		if ("9000".equals(resultStatus)) {
			return "支付成功";
		} else if ("8000".equals(resultStatus)) {
			return "支付结果确认中";
		} else if ("6001".equals(resultStatus)) {
			return "支付已取消";
		} else if ("6002".equals(resultStatus)) {
			return "网络连接出错";
		}
		return memo.length() > 0 ? "支付失败: " + memo : "支付失败";
	}
}
