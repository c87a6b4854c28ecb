/*
 * Supplies a device identifier and the request headers sent with calls to the IM server's HTTP
 * interface.
 */
package com.lormelix.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import hk.taldazo.im.R;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class NetUtil {

	/** 设备号：IMEI，取不到时（Android 10 起普通应用无权读取）用 ANDROID_ID */
	public static String getDeviceImei(Context context) {
		String imei = null;
		try {
			// A SecurityException from getDeviceId is swallowed, so the ANDROID_ID fallback below
			// still runs.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
		}
		if (TextUtils.isEmpty(imei))
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return imei;
	}

	/** IM 服务器 HTTP 接口的请求头：appkey 与 version */
	public static Header[] getHeaders(Context context) {
		// The version header falls back to an empty string when the version name cannot be read.
		return new Header[] { new BasicHeader("appkey", context.getString(R.id.server_appkey)),
				new BasicHeader("version", ContextUtils.getVersionName(context)) };
	}
}
