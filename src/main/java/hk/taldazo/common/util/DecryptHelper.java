/*
 * Decrypts area-specific Triple DES data with a key built from a format string that the native
 * library returns once. decryptText caches that format, pads the area code to three characters,
 * formats it into the key and returns TripleDESUtil's result as text, or null.
 */
package hk.taldazo.common.util;

import android.annotation.TargetApi;

public class DecryptHelper {
	public static String filename_keyText_format = null; //存储数据文件名
	private static String keyText_format = null; //解密格式
	private static String JNI_STRING = null; //本地库返回的解密密钥格式
	
	static { //加载C库
		// Runs at class load, so the native stringFromJNI is bound before any call.
		System.loadLibrary("yidiantong"); //调用类加载本地库
	}
	
	public static String getJNIString() { //返回类加载调用结果
		if (JNI_STRING == null) {
			JNI_STRING = stringFromJNI(); //调用类加载本地库
		}
		
		return JNI_STRING;
	}

	public static String decryptText( String area, byte[] src ) {
		if ( keyText_format == null ) {
			keyText_format =  getJNIString(); //调用类加载本地库，获取解密格式
		}

		//补齐区号为3位
		String area_code = area;
		// Only lengths 1 and 2 are padded with trailing zeros, e.g. "85" becomes "850"; longer
		// codes pass unchanged and a null area throws.
		int length = area_code.length();
		if ( length == 2 ) {
			area_code += "0";
		} else if ( length == 1 ) {
			area_code += "00";
		}

		//拼接密钥，并解密
		String keyText = String.format(keyText_format, area_code); //拼接密钥串
		byte[] decrypted_data = TripleDESUtil.decrypt(keyText, src); //密钥对三重DES解密
		return decrypted_data != null ? new String(decrypted_data) : null;
	}
	
	/* 为适应Android2.2（API8）及以下版本而做了匹配 */
	@TargetApi(7)
	private static String decryptText7(String keyStr, byte[] src) {
		byte[] keys = Base64.decode(keyStr.getBytes(), 0);
		String ret = null;
		try {
			byte[] decrypted_data = TripleDESUtil.des3DecodeECB(keys, src);
			ret = new String(decrypted_data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	@TargetApi(8)
	private static String decryptText8(String keyStr, byte[] src) {
		byte[] keys = android.util.Base64.decode(keyStr.getBytes(), android.util.Base64.DEFAULT);
		String ret = null;
		try {
			byte[] decrypted_data = TripleDESUtil.des3DecodeECB(keys, src);
			ret = new String(decrypted_data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public native static String stringFromJNI(); //声明类加载本地库
}
