/*
 * Shared helpers: date text in one fixed format, the app's storage folders, and showing or hiding
 * the soft keyboard. The date methods use the same format, so strToTimestamp reads what
 * timestampToStr and dateToStr write.
 */
package hk.taldazo.vanke.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import hk.taldazo.vanke.R;

import java.io.Closeable;
import java.io.File;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/** 应用中存取日期用的格式，如 "2014-03-15 09:30:00" */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String timestampToStr(Timestamp time) {
		return timestampToStr(time, DATE_FORMAT);
	}

	public static String timestampToStr(Timestamp time, String format) {
		// A new formatter on each call, since SimpleDateFormat instances are not thread-safe; the
		// default format drops milliseconds.
		return new SimpleDateFormat(format).format(time);
	}

	public static String dateToStr(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/** 解析 DATE_FORMAT 的文本，解不出（或为 null）时返回 null */
	public static Timestamp strToTimestamp(String str) {
		if (str == null)
			return null;
		try {
			// "2014-03-15 09:30:00" becomes a Timestamp at that local time with zero nanos.
			return new Timestamp(new SimpleDateFormat(DATE_FORMAT).parse(str).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	/** 应用目录下的子目录（有 SD 卡时在 SD 卡上，否则在私有目录），不存在时建立；不带结尾的 "/" */
	public static String getFolderPath(Context context, String dir) {
		String path;
		// External storage is used whenever it is mounted; the user is not told when it is not.
		if (FileTools.isSdCardExist(context, false)) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ context.getString(R.id.default_application_sdpath) + "/" + dir;
		} else {
			path = context.getFilesDir() + "/" + dir;
		}
		File file = new File(path);
		// mkdirs also creates any missing parent folders.
		if (!file.exists())
			file.mkdirs();
		return file.getPath();
	}

	public static void closeCloseable(Closeable closeable) {
		NetUtil.closeCloseable(closeable);
	}

	public static void hidesoftInput(Activity activity) {
		// The window token comes from the focused view, so with nothing focused there is nothing
		// to hide.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(Context context, View view) {
		// Focus is requested first so that the input method has a target view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
