/*
 * Applies RC4 with a fixed built-in key to a whole byte array and returns a new array of the same
 * length, leaving the input untouched.
 */
package com.lormelix.util;

/**
 * RC4：每次调用从密钥重新开始，所以加密与解密是同一个运算
 */
public class RC4 {
	private static final byte[] KEY = "club-rc4-key".getBytes();

	public static byte[] enc_dec(byte[] data) {
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (KEY[i % KEY.length] & 0xff)) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
		}
		byte[] out = new byte[data.length];
		for (int k = 0, i = 0, j = 0; k < data.length; k++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i]; s[i] = s[j]; s[j] = t;
			// Each output byte is the input byte XORed with the next keystream byte; an empty
			// input gives an empty array.
			out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
		}
		return out;
	}
}
