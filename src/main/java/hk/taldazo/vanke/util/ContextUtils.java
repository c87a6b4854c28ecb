/*
 * Small view helpers: dp to pixel conversion, and hiding the soft keyboard through Utils.
 */
package hk.taldazo.vanke.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {

	/** dp 转 px（四舍五入） */
	public static int convertDIP2PX(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the value: 3dp at density 1.5 is 4.5 + 0.5 = 5px.
		return (int) (dip * scale + 0.5f);
	}

	public static void hideSoftKeyboard(Activity activity) {
		Utils.hidesoftInput(activity);
	}
}
