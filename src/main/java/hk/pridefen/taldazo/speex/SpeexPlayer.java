/*
 * Plays a Speex file on a background thread. startPlay stops any current playback, remembers the
 * file name and starts a RecordPlayThread, which opens, decodes and closes a SpeexDecoder built
 * over that file. The decoder gets its output track through the shared decode callback, which
 * builds a mono 16-bit streaming AudioTrack at the sample rate it is given. The shared playing
 * flag serialises threads: a new thread sleeps until it is false, then holds it while decoding.
 * The RecordPlayListen hears playStop when playback is cut short and playFinish when it ends on
 * its own.
 */
package hk.pridefen.taldazo.speex;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import hk.taldazo.speex.SpeexDecodeCallBack;
import hk.taldazo.speex.SpeexDecoder;

import java.io.File;

public class SpeexPlayer {
	private final static String TAG = "SpeexPlayer";
	private final SpeexPlayerCallback speexPlayerCallback;
	private final AudioHandler handler;
	/**
	 * Set by a RecordPlayThread from just before open until after close; other threads poll it to
	 * wait their turn, and stopPlay reads it to decide whether to stop the decoder.
	 */
	private boolean playing = false;
	private RecordPlayThread mPlayThread;
	/**
	 * The file given to the latest startPlay; stop clears it, so getPlaying returns null once
	 * playback has been stopped.
	 */
	private String fileName;

	/**
	 * One callback instance is passed to every decoder this player builds; onCreateAudioTrack may
	 * hand back null when the sample rate gives no valid buffer size.
	 */
	private SpeexDecodeCallBack speexDecodeCallBack = new SpeexDecodeCallBack() {
		@Override
		public AudioTrack onCreateAudioTrack(int sampleRate) {
			return initializeAndroidAudio(sampleRate);
		}

		@Override
		public void onAudioDataDecoded(short[] data, int size) {

		}

		@Override
		public void onStopAudioDecode() {
		}
	};

	public SpeexPlayer(SpeexPlayerCallback speexPlayerCallback) {
		this.speexPlayerCallback = speexPlayerCallback;
		HandlerThread audioHandlerThread = new HandlerThread("speex_player");
		audioHandlerThread.start();
		// The thread is started before its looper is read, because getLooper only yields a looper
		// for a started thread.
		handler = new AudioHandler(audioHandlerThread.getLooper());
	}

	public boolean isPlaying() {
		return playing;
	}

	public String getPlaying() {
		return fileName;
	}

	public void startPlay(String fileName, int playIndex, RecordPlayListen listen) {
		// Stopping first means the previous thread's listener receives playStop for its index
		// before the new thread is created.
		stop();
		this.fileName = fileName;
		Log.e("RecordPlayThread", "startPlay fileName=" + fileName);
		try {
			mPlayThread = new RecordPlayThread(fileName, playIndex, listen);
			mPlayThread.start();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		Log.e("RecordPlayThread", "startPlay mPlayThread=" + mPlayThread);
	}

	public void stop() {
		if (mPlayThread != null) {
			// The interrupt ends a thread that is still waiting for an earlier playback, and run
			// then returns without playing.
			mPlayThread.interrupt();
			mPlayThread.stopPlay();
			mPlayThread = null;
		}
		fileName = null;
	}

	public void close() {
	}

	/**
	 * On INIT it builds a track for the sample rate in arg1 and flushes it; on DATA it writes arg1
	 * samples from the short[] in obj, then sets volume 0.7 on both channels and plays; other
	 * message types are ignored.
	 */
	private class AudioHandler extends Handler {
		public static final int MESSAGE_TYPE_INIT = 0x0;
		public static final int MESSAGE_TYPE_DATA = 0x1;
		public static final int MESSAGE_TYPE_END = 0x2;
		public static final int MESSAGE_TYPE_PLAYING = 0x3;
		private AudioTrack mAudioTrack;

		public AudioHandler(Looper looper) {
			super(looper);
		}

		public void stop() {
			if (mAudioTrack != null) {
				mAudioTrack.stop();
				mAudioTrack = null;
			}
		}

		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_TYPE_INIT) {
				int sampleRate = msg.arg1;
				try {
					// A null track makes flush throw, which is caught here; later DATA messages
					// are then skipped by the null check.
					mAudioTrack = initializeAndroidAudio(sampleRate);
					mAudioTrack.flush();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			} else if (msg.what == MESSAGE_TYPE_DATA) {
				short[] data = (short[]) msg.obj;
				if (mAudioTrack != null) {
					mAudioTrack.write(data, 0, msg.arg1);
					mAudioTrack.setStereoVolume(0.7f, 0.7f);
					mAudioTrack.play();
				}
			}
		}
	}

	class RecordPlayThread extends Thread {
		private final String fileName;
		private final RecordPlayListen listen;
		private final int playIndex;
		/**
		 * Set by stopPlay so that run does not also report playFinish.
		 */
		private boolean stopPlay = false;
		private final SpeexDecoder speexdec;

		public RecordPlayThread(String fileName, int playIndex, RecordPlayListen listen) {
			this.fileName = fileName;
			this.listen = listen;
			this.playIndex = playIndex;
			this.speexdec = new SpeexDecoder(new File(this.fileName), speexDecodeCallBack);
		}

		/**
		 * playStop is reported at once, even if this thread has not begun decoding yet.
		 */
		public void stopPlay() {
			Log.e("RecordPlayThread", "stop()");
			stopPlay = true;
			if (listen != null) {
				listen.playStop(playIndex);
			}
			if (playing) {
				speexdec.stop();
			}
		}

		/**
		 * Sleeps in 100 ms steps while another playback holds the flag; an interrupt during the
		 * wait returns without playing and without calling the listener.
		 */
		public synchronized void run() {
			try {
				// 如果已经在播放，等待播放完毕
				while (playing) {
					Log.e("RecordPlayThread", "playing=" + playing);
					Thread.sleep(100);
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				return;
			}

			playing = true;
			Log.e("RecordPlayThread", "start playing=" + playing);
			try {
				this.speexdec.open();
				this.speexdec.decode();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				// close runs even when open or decode throws, and the flag is cleared afterwards
				// so a waiting thread can start.
				this.speexdec.close();
			}
			playing = false;
			Log.v("RecordPlayThread", "stop playing=" + playing);
			if (listen != null && !stopPlay) {
				listen.playFinish(playIndex);
			}
		}
	}

	/**
	 * getMinBufferSize returns a negative error code for parameters the device rejects; null is
	 * returned then instead of building a track. The method is synchronized on the player, so two
	 * threads never build a track at the same time.
	 */
	private synchronized AudioTrack initializeAndroidAudio(int sampleRate) {
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Log.v(TAG, "sampleRate=" + sampleRate + ";minBufferSize=" + minBufferSize);
		if (minBufferSize < 0) {
			return null;
		}
		return new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
		    minBufferSize, AudioTrack.MODE_STREAM);
	}

	/**
	 * Both calls carry the playIndex that was passed to startPlay.
	 */
	public interface RecordPlayListen {
		void playFinish(int index);

		void playStop(int index);
	}
}
