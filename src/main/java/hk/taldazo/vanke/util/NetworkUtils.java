/*
 * Classifies the current active network through ConnectivityManager: getAPNType maps it to one of
 * the APN_TYPE codes, and getAPNTypeName returns a display string. Both query the system on every
 * call and keep no state.
 */
package hk.taldazo.vanke.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	
	/**
	 * Codes returned by getAPNType; APN_TYPE_CMWAP covers every mobile APN name that the method
	 * recognises as a WAP entry.
	 */
	public static final int APN_TYPE_NONE = 0;
	public static final int APN_TYPE_WIFI = 1;
	public static final int APN_TYPE_CMWAP = 2;
	public static final int APN_TYPE_CMNET = 3;
	
	public static int getAPNType(Context context) {
		int netType = APN_TYPE_NONE;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			// A mobile network that reports no extra info stays APN_TYPE_NONE.
			if (networkInfo.getExtraInfo() != null) {
				// Matching ignores case. For example, "CTWAP" becomes "ctwap" and maps to
				// APN_TYPE_CMWAP, while any unlisted APN name counts as APN_TYPE_CMNET.
				String extraInfo = networkInfo.getExtraInfo().toLowerCase();
				if (extraInfo.equals("cmnet")) {
					netType = APN_TYPE_CMNET;
				} else if (extraInfo.equals("cmwap")) {
					netType =  APN_TYPE_CMWAP;
				} else if (extraInfo.equals("unwap")) {
					netType =  APN_TYPE_CMWAP;
				} else if (extraInfo.equals("3gwap")) {
					netType =  APN_TYPE_CMWAP;
				} else if (extraInfo.equals("ctwap")) {
					netType =  APN_TYPE_CMWAP;
				}else {
					netType =  APN_TYPE_CMNET;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType =  APN_TYPE_WIFI;
		}
		// Connection types other than mobile and Wi-Fi also return APN_TYPE_NONE.
		return netType;
	}

	/**
	 * Returns the lower-cased APN name for mobile and "WIFI" for Wi-Fi. It returns the fixed
	 * no-network label when nothing is active, for other connection types, and for a mobile
	 * network with no extra info.
	 */
	public static String getAPNTypeName(Context context) {
		String netType = "无网络";
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			if (networkInfo.getExtraInfo() != null) {
				netType = networkInfo.getExtraInfo().toLowerCase();
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = "WIFI";
		}
		return netType;
	}

}
