/*
 * Delegates to the IM library's RC4; the same call both encrypts and decrypts.
 */
package hk.taldazo.vanke.util;

/** 与 IM 库同一个 RC4（同一密钥），见 com.lormelix.util.RC4 */
public class RC4 {

	public static byte[] enc_dec(byte[] data) {
		return com.lormelix.util.RC4.enc_dec(data);
	}
}
