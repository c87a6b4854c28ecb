/*
 * Turns a broadcast into a system notification. onReceive stores the context and notification
 * manager in fields, reads the string extras and calls notify. notify builds an auto-cancelling
 * notification with default lights, sound and vibration that opens this app's launch activity.
 * notify reads those fields, so it only works after onReceive has set them.
 */
package com.lormelix.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IMReceiver extends BroadcastReceiver{
	private NotificationManager notificationManager;
	private Context context;
	/**
	 * A fixed id makes each new notification replace the previous one instead of adding another.
	 */
	private final int NOTIFY_ID = 1;
	public static final String KEY="KEY";
	public static final String TITLE="聚聚";
	public static final String MESSAGE="您有新信息,请查看!";
	public static final String URI="URI";
	public static final String ID = "ID";

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String id = intent.getStringExtra(ID);
		String apikey = intent.getStringExtra(KEY);
		// TITLE and MESSAGE act as extra keys here and also as the text that notify displays.
		String title = intent.getStringExtra(TITLE);
		String message = intent.getStringExtra(MESSAGE);
		String uri = intent.getStringExtra(URI);
		notify(id,apikey,title,message,uri);
	}


	public void notify(String id,String apikey,String title,String message,String uri){
		Notification notification = new Notification();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;

		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		// The ticker is the only place the received message appears; the title and text below come
		// from the class constants.
		notification.tickerText = message;

		Intent intentMsg = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity is started from a receiver context with no task, hence NEW_TASK. CLEAR_TOP
		// together with SINGLE_TOP reuses a running instance instead of stacking a new one.
		intentMsg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentMsg.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intentMsg.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intentMsg.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentMsg.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with FLAG_UPDATE_CURRENT means every call reuses the same PendingIntent
		// and overwrites its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentMsg, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, TITLE);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, MESSAGE);
		notificationManager.notify(NOTIFY_ID,notification);
	}
}
