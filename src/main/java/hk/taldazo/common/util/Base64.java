/*
 * decode always throws UnsupportedOperationException, whatever its input.
 */
package hk.taldazo.common.util;

/**
 * DecryptHelper 在 API 8 以下用的 Base64：本项目不提供，调用即失败
 */
public class Base64 {

	public static byte[] decode(byte[] input, int flags) {
		throw new UnsupportedOperationException("Base64 is not provided");
	}
}
