/*
 * Drives the recording indicator: one lazily built dialog with a microphone image and a text line,
 * reused for every recording. showRecordDialog resets the cancel state and starts a 60-second
 * countdown whose last ten ticks replace the text with the remaining seconds. showCancel swaps the
 * image and hint as the finger moves, and updateVoiceVolumnBars maps a volume to one of four mic
 * images. stopDialog records the stop time used by checkEnabled and closes the dialog, after a
 * one-second notice when the clip was too short.
 */
package hk.taldazo.vanke.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hk.taldazo.vanke.R;

import java.util.ArrayList;
import java.util.List;

class ChatDialogHelper  {
	/**
	 * Handler message code for the delayed close after a too-short clip.
	 */
	private static final int VOICE_SHORT_CLOSE = 34;
	private final Context mContext;
	private TextView mDialogTextInfo;
	private boolean mIsCanceling;
	private Dialog mRecordIndicatorDialog;
	private float mStartX, mStartY;
	private ImageView mImageMic;

	/**
	 * Turns true once the countdown is within ten seconds; while it is true, showCancel leaves the
	 * countdown text in place.
	 */
	boolean countDown = false;
	List<Integer> mVolumnBars = new ArrayList<Integer>();
	
	public ChatDialogHelper(Context context) {
		mContext = context;
	}

	TimeCount time;
	
	public Dialog showRecordDialog(float x, float y) {
		if (mRecordIndicatorDialog == null) {
			mRecordIndicatorDialog = new Dialog(mContext,
					R.style.im_voice_dialog_style);
			View dialogView = View.inflate(mContext, R.layout.im_voice_dialog, null);
			mDialogTextInfo = (TextView) dialogView.findViewById(R.id.tv_text);
			mRecordIndicatorDialog.setContentView(dialogView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT));
			mImageMic = (ImageView) dialogView.findViewById(R.id.iv_mic);
			
			// Countdown of 60,000 ms with ticks about every 1,000 ms, created together with the
			// dialog and reused.
			time = new TimeCount(1 * 60 * 1000, 1000);
		}
		
		mDialogTextInfo.setText(R.string.im_voice_cancle_tip);

		mStartX = x;
		mStartY = y;
		mIsCanceling = false;
		mRecordIndicatorDialog.show();
		
		time.start();
		
		return mRecordIndicatorDialog;
	}

	public void updateVoiceVolumnBars(int currVolumn) {
		if (mVolumnBars.isEmpty()) {
			mVolumnBars.add(R.drawable.mic);
			mVolumnBars.add(R.drawable.mic_1);
			mVolumnBars.add(R.drawable.mic_2);
			mVolumnBars.add(R.drawable.mic_3);
		}

		// Volume is bucketed by tens and capped at 4, and the loop leaves the image at index
		// bucket minus one. For example, 25 gives bucket 2 and mic_1, 47 gives mic_3, and anything
		// under 20 shows mic.
		int reange = currVolumn / 10;
		// 最市50分贝最大的声音，超过这个自动切合为最大声音
		if (reange > 4)
			reange = 4;
		for (int i = 0; i < reange; i++) {
			mImageMic.setImageResource(mVolumnBars.get(i));
		}
		if (reange <= 0) {
			mImageMic.setImageResource(mVolumnBars.get(0));
		}
	}

	public boolean isRecordDialogShowing() {
		return mRecordIndicatorDialog != null
				&& mRecordIndicatorDialog.isShowing();
	}

	private float getStartY() {
		return mStartY;
	}

	private long mLastCancelTime = 0;

	/**
	 * Allows a new recording when no stop time is stored, or when more than 1,000 ms have passed;
	 * a stop at 5,000 blocks a touch at 5,800 but not one at 6,100.
	 */
	public boolean checkEnabled(long currentTime) {
		return (mLastCancelTime == 0 || (currentTime - mLastCancelTime) > 1000);
	}

	public boolean isCanceling() {
		return mIsCanceling;
	}

	public void showCancel(boolean isCancel) {
		if (isCancel) {
			mIsCanceling = true;
			// Any running frame animation on the mic image is stopped before the image is
			// replaced.
			if (mImageMic.getDrawable() instanceof AnimationDrawable) {
				AnimationDrawable frameAnimation = (AnimationDrawable) mImageMic
						.getDrawable();
				frameAnimation.stop();
			}
			mImageMic.setImageResource(R.drawable.voice_error);
			if (!countDown) {
				mDialogTextInfo.setBackgroundColor(Color.WHITE);
				mDialogTextInfo.setText(R.string.im_voice_cancle);
			}
		} else {
			mIsCanceling = false;
			mImageMic.setImageResource(R.drawable.mic);
			if (!countDown) {
				mDialogTextInfo.setBackgroundColor(Color.WHITE);
				mDialogTextInfo.setText(R.string.im_voice_cancle_tip);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler voiceShortHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VOICE_SHORT_CLOSE:
				try {
					if (mRecordIndicatorDialog != null) {
						mRecordIndicatorDialog.dismiss();
					}
				} catch (Throwable tr) {
					tr.printStackTrace();
				}
				break;
			}
		}
	};

	public void stopDialog(long lastTime,boolean isVoiceShort) {
		// Stored even when no dialog is showing, so every stop restarts the one-second wait; a
		// value of 0 removes it.
		mLastCancelTime = lastTime;
		if (isRecordDialogShowing()) {
			if (mImageMic.getDrawable() instanceof AnimationDrawable) {
				AnimationDrawable frameAnimation = (AnimationDrawable) mImageMic
						.getDrawable();
				frameAnimation.stop();
			}
			if (isVoiceShort) {
				mImageMic.setImageResource(R.drawable.voice_error);
				mDialogTextInfo.setBackgroundColor(Color.WHITE);
				mDialogTextInfo.setText(R.string.im_voice_tooshort);
				// The too-short notice stays for one second before the handler closes the dialog.
				voiceShortHandler.sendEmptyMessageDelayed(VOICE_SHORT_CLOSE,
						1000);
			} else {
				mRecordIndicatorDialog.dismiss();
			}
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mDialogTextInfo.setText("录音结束.");
		}

		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			// Remaining whole seconds; for example, 9,400 ms left gives 9, and the text then shows
			// nine seconds left.
			int time = (int) (millisUntilFinished / 1000);
			if (!countDown && time <= 10) {
				countDown = true;
			} 
			if (time <= 10) {
				mDialogTextInfo.setText("还可以录制" + time + "秒");
			}
		}
	}

}
