/*
 * Turns press-and-hold touches on a view into voice recordings. A press opens the record dialog
 * through ChatDialogHelper and starts a reused SpeexRecorder with a 60-second timeout. Dragging
 * above the view arms cancel. Release then does one of three things: it cancels, it rejects clips
 * under two seconds, or it stops and reports the file and whole seconds to the callback. A handler
 * holding weak references delivers the timeout and volume updates back to the helper.
 */
package hk.taldazo.vanke.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import hk.pridefen.taldazo.speex.SpeexRecorder;

import java.lang.ref.WeakReference;

public class ChatAudioHelper implements View.OnTouchListener {
	private static final int MESSAGE_TYPE_RECORDAUDIOTIMEOUT = 100;
	/**
	 * Recording timeout in milliseconds; it is also passed as the length when it fires, giving 60
	 * seconds to the callback.
	 */
	private static final int RECORDAUDIOTIMEOUT_INVATE = 60000;
	public static final int VOICE_MSG_UPDATE_VOLUMN = 120;
	private final Activity activity;
	private final AudioHelperCallBack mAudioHelperCallBack;
	private final AudioHandler mAudioHandler;
	public ChatDialogHelper chatDialogHelper = null;

	private SpeexRecorder recorderInstance = null;
	
	public ChatAudioHelper(Activity activity,AudioHelperCallBack callBack) {
		this.activity = activity;
		mAudioHelperCallBack = callBack;
		mAudioHandler = new AudioHandler(activity, this);
		chatDialogHelper = new ChatDialogHelper(activity);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A new recording starts only when no dialog is up, checkEnabled reports that more than a
		// second has passed since the last stop, and exactly one finger is down.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!chatDialogHelper.isRecordDialogShowing()) {
				if (chatDialogHelper.checkEnabled(event.getEventTime())) {
					// Clears any timeout still queued from a previous recording before a new one
					// is scheduled.
					mAudioHandler.removeMessages(MESSAGE_TYPE_RECORDAUDIOTIMEOUT);
					if (event.getPointerCount() == 1) {
						startRecord(event.getX(), event.getY());
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mAudioHandler.removeMessages(MESSAGE_TYPE_RECORDAUDIOTIMEOUT);
			if (chatDialogHelper.isRecordDialogShowing()) {
				if (chatDialogHelper.isCanceling()) {
					// 取消
					chatDialogHelper.stopDialog(event.getEventTime(), false);
					if (recorderInstance != null) {
						recorderInstance.stopRecord();
					}
				} else {
					// Held time is measured from the down event. For example, 3,500 ms passes the
					// 2,000 ms minimum and is later reported as 3 seconds, because integer
					// division drops the fraction.
					long time = event.getEventTime() - event.getDownTime();
					if (time < 2000) {
						chatDialogHelper
								.stopDialog(event.getEventTime(), true);
						if (recorderInstance != null) {
							recorderInstance.stopRecord();
						}
					} else {
						onRecordVoiceStop(event.getEventTime(), time);
					}
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Y is relative to the view, so a negative value means the finger has slid above its
			// top edge.
			if (event.getY() < 0) {
				// 显示cancel
				if (chatDialogHelper.isRecordDialogShowing()) {
					chatDialogHelper.showCancel(true);
				}
			} else {
				// 显示第一个提示
				if (chatDialogHelper.isRecordDialogShowing()) {
					chatDialogHelper.showCancel(false);
				}
			}
		}
		// Returns false so the view's own touch handling still runs.
		return false;
	}

	private void onRecordVoiceStop(long eventTime, long time) {
		chatDialogHelper.stopDialog(eventTime, false);
		// The callback fires only for a recorder that is still recording; the path is read before
		// stopRecord.
		if (recorderInstance != null && recorderInstance.isRecording()) {
			final String filePath = recorderInstance.getFilePath();
			recorderInstance.stopRecord();
			int second = (int) (time / 1000);
			mAudioHelperCallBack.onAudioRecordSuccessed(filePath, second);
		}
	}

	private void startRecord(float eventX, float eventY) {
		chatDialogHelper.showRecordDialog(eventX, eventY);
		mAudioHelperCallBack.onAudioRecordStarted();
		// The recorder is built once and reused, with this helper's AudioHandler as its volume
		// handler.
		try {
			if (recorderInstance == null) {
				recorderInstance = new SpeexRecorder(activity);
				recorderInstance.setVolumeHandler(mAudioHandler);
			}
			recorderInstance.startRecord();
			mAudioHandler.sendEmptyMessageDelayed(
					MESSAGE_TYPE_RECORDAUDIOTIMEOUT, RECORDAUDIOTIMEOUT_INVATE);
		} catch (Throwable tr) {
			tr.printStackTrace();
			chatDialogHelper.stopDialog(0, false);
		}
	}

	/**
	 * Weak references let a queued timeout message outlive the activity without holding it;
	 * messages arriving after either referent is gone are dropped.
	 */
	private static class AudioHandler extends Handler {
		private final WeakReference<Activity> mActivityReference;
		private final WeakReference<ChatAudioHelper> mHelperReference;

		public AudioHandler(Activity activity, ChatAudioHelper audioHelper) {
			mActivityReference = new WeakReference<Activity>(activity);
			mHelperReference = new WeakReference<ChatAudioHelper>(audioHelper);
		}

		@Override
		public void handleMessage(Message msg) {
			final Activity activity = mActivityReference.get();
			final ChatAudioHelper audioHelper = mHelperReference.get();
			if (activity == null || audioHelper == null) {
				return;
			}
			if (msg.what == MESSAGE_TYPE_RECORDAUDIOTIMEOUT) {
				// The timeout passes 0 as the event time, so the next press is allowed at once,
				// and the full 60,000 ms as the length.
				audioHelper.onRecordVoiceStop(0, RECORDAUDIOTIMEOUT_INVATE);
			} else if (msg.what == VOICE_MSG_UPDATE_VOLUMN) {
				// Volume arrives in the message's data bundle under "PCM_VOLUME", defaulting to 0
				// when missing.
				final int curVolumn = msg.getData().getInt("PCM_VOLUME", 0);
				audioHelper.chatDialogHelper.updateVoiceVolumnBars(curVolumn);
			}
		}
	}

	public interface AudioHelperCallBack {

		void onAudioRecordStarted();

		void onAudioRecordSuccessed(String filePath, int second);
	}
}
