/*
 * Downloads an APK named after the app into the app's data path, then opens the package installer
 * on it. onStartCommand reads the URL and target path and posts a runnable that hands
 * NetUtil.downloadFileByUrl to the application's task executor. The main-thread handler turns
 * start, progress, success and failure messages into a notification, the installer launch, toasts
 * and stopSelf.
 */
package hk.taldazo.vanke.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import hk.taldazo.vanke.R;
import hk.taldazo.vanke.VankeClubApplication;

import java.io.File;

/**
 * 下载APK
 * 
 * 
 */
public class DownloadService extends Service {
	private static final int notificationID = 0;
	/**
	 * Total size taken from the start message and kept for the progress math.
	 */
	private static int length;
	private String url;
	private String saveFileUrl;
	private VankeClubApplication app;

	private NotificationManager manager;
	private Notification notif;
	protected static final int DOWNLOAD_START = 1;
	protected static final int DOWNLOAD_COMPLETE = 2;
	protected static final int DOWNLOAD_SUCCESS = 3;
	protected static final int DOWNLOAD_FAIL = 4;
	protected static final int SERVER_ERROR = 5;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The notification is built only here, so progress messages must come after a start
			// message.
			case DOWNLOAD_START: {
				length = msg.arg1;
				manager = (NotificationManager) app
						.getSystemService(NOTIFICATION_SERVICE);
				notif = new Notification();
				notif.icon = R.drawable.ic_launcher;
				notif.tickerText = "示例线版本安装包下载";
				notif.contentView = new RemoteViews(app.getPackageName(),
						R.layout.download_view);
				manager.notify(notificationID, notif);
				break;
			}
			case DOWNLOAD_COMPLETE: {
				// The long multiply keeps large sizes from overflowing int; 500,000 of 2,000,000
				// bytes shows 25%.
				notif.contentView.setTextViewText(R.id.download_view_text,
						(msg.arg2 * 100L / length) + "%");
				notif.contentView.setProgressBar(
						R.id.download_view_progress, length, msg.arg2, false);
				manager.notify(notificationID, notif);
				break;
			}
			case DOWNLOAD_SUCCESS: {
				Uri uri = Uri.fromFile(new File(saveFileUrl));
				Intent inte = new Intent(Intent.ACTION_VIEW);
				// The new-task flag is needed to start an activity from a service context.
				inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				inte.setDataAndType(uri,
						"application/vnd.android.package-archive");
				startActivity(inte);
				manager.cancel(notificationID);
				stopSelf();
				break;
			}
			case DOWNLOAD_FAIL: {
				app.showToastMsg("下载失败");
				stopSelf();
				break;
			}
			case SERVER_ERROR: {
				app.showToastMsg("网络错误");
				stopSelf();
				break;
			}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A start without an intent does nothing.
		if (intent != null && getApplication() != null) {
			this.app = (VankeClubApplication) getApplication();
			url = intent.getStringExtra("url");
			saveFileUrl = VankeClubFileService.getDataPath(
					) + "/"+ getString(R.string.app_name)+
					".apk";
			handler.post(downloadRun);
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	Runnable downloadRun = new Runnable() {

		@Override
		public synchronized void run() {
			app.getLoadingDataTaskExecutor().executeTask(new Runnable() {
				@Override
				public void run() {
					// The update flag is false while the download runs and then holds its result.
					app.setUpdateFlag(false);
					app.setUpdateFlag(NetUtil.downloadFileByUrl(url,
							saveFileUrl, handler));
				}
			});
		}
	};

}
