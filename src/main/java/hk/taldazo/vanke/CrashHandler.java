/*
 * A process-wide singleton that init() installs as the default uncaught-exception handler. On each
 * crash it writes a text report and then still runs the handler that was installed before it.
 * Without init the context is null, so the version lookup throws, the report is left unfinished
 * and the failure is logged.
 */
package hk.taldazo.vanke;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lormelix.util.ContextUtils;

import hk.taldazo.vanke.util.VankeClubFileService;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常时把崩溃报告（时间、版本、机型、堆栈）存到数据目录的 crash-*.log，再交给系统原来的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// 已经装上时不再把自己当作原来的处理(否则会自己调用自己)
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Saved before the replacement, so uncaughtException can pass the crash on.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
		try {
			// The file name has one-second resolution and follows the pattern
			// crash-yyyyMMdd-HHmmss.log.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(VankeClubFileService.getDataPath(), "crash-" + time + ".log")));
			pw.println("time: " + time);
			pw.println("version: " + ContextUtils.getVersionName(context));
			pw.println("device: " + Build.BRAND + " " + Build.MODEL + " sdk " + Build.VERSION.SDK_INT);
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e(TAG, "crash report not saved", e);
		}
		if (defaultHandler != null)
			defaultHandler.uncaughtException(thread, ex);
	}
}
