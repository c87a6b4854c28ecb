package hk.taldazo.speex;

import android.media.AudioTrack;

/** SpeexDecoder 解码过程的回调 */
public interface SpeexDecodeCallBack {
	/** 读到文件头时调用; 返回的 AudioTrack 由解码器播放并在结束时释放, 返回 null 则只解码不播放 */
	AudioTrack onCreateAudioTrack(int sampleRate);

	/** 每解出一帧调用一次 */
	void onAudioDataDecoded(short[] data, int size);

	/** 解码结束(读完或被 stop)时调用 */
	void onStopAudioDecode();
}
