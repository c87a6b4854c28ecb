/*
 * Both methods always throw UnsupportedOperationException, so any decryption routed here fails at
 * the call.
 */
package hk.taldazo.common.util;

/**
 * DecryptHelper 用的三重 DES 解密：本项目不提供（没有密钥，也没有解码实现），调用即失败
 */
public class TripleDESUtil {

	public static byte[] decrypt(String keyText, byte[] src) {
		throw new UnsupportedOperationException("TripleDESUtil is not provided");
	}

	public static byte[] des3DecodeECB(byte[] keys, byte[] src) throws Exception {
		throw new UnsupportedOperationException("TripleDESUtil is not provided");
	}
}
