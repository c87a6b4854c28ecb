/*
 * Checks whether external storage is mounted, and optionally tells the user with a toast when it
 * is not.
 */
package hk.taldazo.vanke.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

public class FileTools {

	/** SD 卡是否已挂载；showToast 时挂载不上会提示用户 */
	public static boolean isSdCardExist(Context context, boolean showToast) {
		// Only MEDIA_MOUNTED counts; read-only or removed states return false.
		boolean exist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (!exist && showToast)
			Toast.makeText(context, "SD卡不可用", Toast.LENGTH_SHORT).show();
		return exist;
	}
}
