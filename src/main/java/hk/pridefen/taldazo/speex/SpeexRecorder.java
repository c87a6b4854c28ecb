/*
 * Records microphone audio into a .spx file named after the current time. startRecord starts a
 * thread running run, which picks the path, posts INIT to the "speex_recoder" handler thread to
 * open a SpeexEncoder, and waits on mutex until isRecording is true. It then reads 160-sample
 * packets from the first AudioRecord setup that initializes and posts a copy of each packet as a
 * DATA message, followed by END once the loop stops. The encoder lives only on the handler thread,
 * so INIT, DATA and END are handled in the order they were posted. stopRecord clears the flag and
 * then blocks until the handler has worked through everything queued before it.
 */
package hk.pridefen.taldazo.speex;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import hk.taldazo.speex.SpeexEncoder;
import hk.taldazo.vanke.R;
import hk.taldazo.vanke.util.ChatAudioHelper;
import hk.taldazo.vanke.util.FileTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

public class SpeexRecorder implements Runnable {
	private final static String TAG = "SpeexRecorder";
	/**
	 * findAudioRecord tries these in nested order (rate, then format, then channel), so 8000 Hz
	 * 8-bit mono is tried first and the first setup that initializes wins.
	 */
	private static final int[] mSampleRates = { 8000, 11025, 22050, 44100 };
	private static final short[] mAudioFormats = { AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT };
	private final static short[] mAudioChannels = { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO };
	/**
	 * Samples per read and per DATA message; at 8000 Hz, 160 samples is 20 ms.
	 */
	private static final int packagesize = 160;
	/**
	 * Written by the caller's thread in startRecord and stopRecord and read by the recording loop,
	 * hence volatile.
	 */
	private volatile boolean isRecording;
	/**
	 * startRecord notifies on this after setting isRecording; run waits on it.
	 */
	private final Object mutex = new Object();
	private final Handler handler;
	private String mAudioFilePath;
	private Handler volumeHandler;
	private Context context;
	private String PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Creates the audio directory up front, under the external storage root when a card is present
	 * and in the app's private files directory otherwise; run creates the directory again only in
	 * the external case.
	 */
	public SpeexRecorder(Context context) {
		this.context = context;
		if (FileTools.isSdCardExist(context, false)) {
			String sdpath = context.getString(R.id.default_application_sdpath);
			String fileDir = PATH + "/" + sdpath + "/audio/";
			File file = new File(fileDir);
			if (!file.exists())
				file.mkdirs();
		} else {
			String fileDir = context.getFilesDir() + "/audio/";// 私有文件目录
			File file = new File(fileDir);
			if (!file.exists())
				file.mkdirs();
		}

		HandlerThread audioHandlerThread = new HandlerThread("speex_recoder");
		audioHandlerThread.start();
		handler = new AyncHandler(audioHandlerThread.getLooper());
	}

	/**
	 * Owns the SpeexEncoder; every call on it happens on the handler thread, in message order.
	 */
	private class AyncHandler extends Handler {
		public static final int MESSAGE_TYPE_INIT = 0x0;
		public static final int MESSAGE_TYPE_DATA = 0x1;
		public static final int MESSAGE_TYPE_END = 0x2;
		private SpeexEncoder speexEncoder;

		public AyncHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_TYPE_INIT) {
				String fileName = (String) msg.obj;
				// Cleared first so that a failed constructor leaves null and later DATA messages
				// are dropped instead of reaching an encoder for an earlier file.
				speexEncoder = null;
				try {
					speexEncoder = new SpeexEncoder(fileName);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			} else if (msg.what == MESSAGE_TYPE_DATA) {
				if (speexEncoder != null) {
					short[] data = (short[]) msg.obj;
					try {
						speexEncoder.encode(data, data.length);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			} else if (msg.what == MESSAGE_TYPE_END) {
				if (speexEncoder != null) {
					try {
						speexEncoder.stop();
					} catch (Throwable t) {
						t.printStackTrace();
					}
					// After END, DATA messages are ignored until the next INIT.
					speexEncoder = null;
				}
			}
		}
	}

	/**
	 * The thread started by the latest startRecord; the read loop stops once the running thread no
	 * longer matches it, so stopRecord or a newer startRecord ends an older loop.
	 */
	private Thread mCurrentThread = null;

	public String getFilePath() {
		return mAudioFilePath;
	}

	public void setVolumeHandler(Handler volumeHandler) {
		this.volumeHandler = volumeHandler;
	}

	@Override
	public synchronized void run() {
		AudioRecord audioRecord = null;
		// 判断是否有外部存储设备sdcard
		if (FileTools.isSdCardExist(context, false)) {
			String sdpath = context.getString(R.id.default_application_sdpath);
			String fileDir = PATH + "/" + sdpath + "/audio/";
			File file = new File(fileDir);
			if (!file.exists())
				file.mkdirs();
			mAudioFilePath = fileDir + getTime() + ".spx";
		} else {
			String fileDir = context.getFilesDir() + "/audio/";// 私有文件目录
			mAudioFilePath = fileDir + getTime() + ".spx";
		}

		try {
			Message msg = handler.obtainMessage(AyncHandler.MESSAGE_TYPE_INIT);
			msg.obj = mAudioFilePath;
			// INIT is queued before any DATA, so the encoder exists before the first packet
			// arrives.
			handler.sendMessage(msg);
			synchronized (mutex) {
				// If startRecord already set the flag before this point, no wait happens; the loop
				// also guards against spurious wakeups.
				while (!isRecording) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
						throw new IllegalStateException("Wait() interrupted!", e);
					}
				}
			}

			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

			short[] tempBuffer = new short[packagesize];

			audioRecord = findAudioRecord();

			if (audioRecord != null) {
				int bufferRead = 0;

				audioRecord.startRecording();
				while (isRecording && (mCurrentThread == Thread.currentThread()) && (!mCurrentThread.isInterrupted())) {

					bufferRead = audioRecord.read(tempBuffer, 0, packagesize);

					if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
						throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
					} else if (bufferRead == AudioRecord.ERROR_BAD_VALUE) {
						throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
					} else if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
						throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
					} else if (bufferRead > 0) {
						// Write to file
						short[] pcmdata = new short[bufferRead];
						System.arraycopy(tempBuffer, 0, pcmdata, 0, bufferRead);
						msg = handler.obtainMessage(AyncHandler.MESSAGE_TYPE_DATA);
						msg.obj = pcmdata;
						handler.sendMessage(msg);
						if (volumeHandler != null) {
							int volumeMax = 0;
							// The level is the sum of squares, divided by the samples read, then
							// by 100000, then halved. Example: 160 samples each at 1000 give
							// 160,000,000, then 1,000,000, then 10, then 5.
							for (int i = 0; i < tempBuffer.length; i++) {
								volumeMax += tempBuffer[i] * tempBuffer[i];

							}
							final int celiang = Math.abs(((int) ((float) volumeMax / bufferRead) / 100000)) >> 1;

							Message volumeMsg = new Message();
							Bundle data = new Bundle();
							data.putInt("PCM_VOLUME", celiang);
							volumeMsg.setData(data);
							volumeMsg.what = ChatAudioHelper.VOICE_MSG_UPDATE_VOLUMN;
							volumeHandler.sendMessage(volumeMsg);

						}
					}

				}
				audioRecord.stop();
				audioRecord.release();
				// Nulled so the finally block does not stop and release it a second time.
				audioRecord = null;
			} else {
				// With no usable setup, this return skips the END message below; the finally block
				// still runs.
				isRecording = false;
				return;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// Cleared only when it still points at this thread, so a newer recording's thread is
			// kept.
			if (mCurrentThread == Thread.currentThread())
				mCurrentThread = null;
			if (audioRecord != null) {
				try {
					audioRecord.stop();
					audioRecord.release();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
		// Queued behind every DATA message this run posted, so the encoder is stopped only after
		// they have been encoded.
		handler.sendEmptyMessage(AyncHandler.MESSAGE_TYPE_END);
	}

	/**
	 * Returns the first recorder that reaches STATE_INITIALIZED, or null if none does; a setup
	 * whose constructor throws is skipped. The caller owns the recorder and must release it.
	 */
	public AudioRecord findAudioRecord() {
		for (int rate : mSampleRates) {
			for (short audioFormat : mAudioFormats) {
				for (short channelConfig : mAudioChannels) {
					try {
						int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);
						if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
							AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channelConfig, audioFormat, bufferSize);
							if (recorder.getState() == AudioRecord.STATE_INITIALIZED) return recorder;
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	private String getTime() {
		// Timestamp to the second, used as the file name.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return df.format(curDate);
	}

	public void startRecord() {
		mCurrentThread = new Thread(SpeexRecorder.this);
		mCurrentThread.start();
		// The thread is started before the flag is set, which is why run waits on mutex.
		isRecording = true;
		synchronized (mutex) {
			mutex.notify();
		}
	}

	public void stopRecord() {
		if (mCurrentThread != null) {
			try {
				// Clearing the reference also fails the loop's identity check, so the loop ends
				// even if the interrupt is missed.
				mCurrentThread.interrupt();
				mCurrentThread = null;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		isRecording = false;
		// the packets read so far are encoded into the file before the caller hands it on
		final CountDownLatch encoded = new CountDownLatch(1);
		// Runs only after every message queued before it, so stopRecord returns once those have
		// been handled.
		handler.post(new Runnable() {
			@Override
			public void run() {
				encoded.countDown();
			}
		});
		try {
			encoded.await();
		} catch (InterruptedException e) {
			// If interrupted, the interrupt status is restored and the method returns without
			// waiting further.
			Thread.currentThread().interrupt();
		}
	}

	public boolean isRecording() {
		synchronized (mutex) {
			return isRecording;
		}
	}

}
