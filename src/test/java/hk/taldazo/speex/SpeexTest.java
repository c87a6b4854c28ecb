/*
 * Encodes synthetic audio with SpeexEncoder into a temp file and decodes it again with
 * SpeexDecoder. The decoder's callback records the sample rate it reports, the total number of
 * samples, the sum of squared samples, and whether decoding stopped. JUnit creates a new instance
 * for each test, so these fields start at zero every time.
 */
package hk.taldazo.speex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import java.io.File;

import org.junit.Test;

/** 录音文件的编码/解码往返: 解出的采样数、采样率和音量要与录进去的一致。 */
public class SpeexTest {
	private int decodedSamples;
	private int sampleRate;
	private boolean stopped;
	private double energy;

	private void decode(File file) throws Exception {
		SpeexDecoder decoder = new SpeexDecoder(file, new SpeexDecodeCallBack() {
			public AudioTrack onCreateAudioTrack(int rate) {
				sampleRate = rate;
				// Only the rate is recorded; no track is created here.
				return null;
			}

			public void onAudioDataDecoded(short[] data, int size) {
				for (int i = 0; i < size; i++) {
					energy += data[i] * (double) data[i];
				}
				decodedSamples += size;
			}

			public void onStopAudioDecode() {
				stopped = true;
			}
		});
		decoder.open();
		decoder.decode();
		decoder.close();
		file.delete();
	}

	/** 以录音线程的方式(大小不等于帧长的块)写入 10 帧的正弦波 */
	@Test
	public void roundTripKeepsSamplesAndLoudness() throws Exception {
		File file = File.createTempFile("speex", ".spx");
		SpeexEncoder encoder = new SpeexEncoder(file.getPath());
		short[] chunk = new short[100];
		double inEnergy = 0;
		for (int t = 0; t < 1600; t++) {
			// A 440 Hz sine at amplitude 8000, sampled at 8000 Hz. The loop fills 16 chunks of 100
			// samples, 1600 samples in all, and hands each chunk over as soon as its 100th sample
			// is written.
			chunk[t % 100] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000.0));
			inEnergy += chunk[t % 100] * (double) chunk[t % 100];
			if (t % 100 == 99) {
				encoder.encode(chunk, chunk.length);
			}
		}
		encoder.stop();

		decode(file);
		assertEquals(1600, decodedSamples);
		assertEquals(8000, sampleRate);
		assertTrue(stopped);
		// Taking the square root of the energy ratio compares RMS levels. The 0.7..1.3 window
		// leaves room for the lossy coding.
		double ratio = Math.sqrt(energy / inEnergy);
		assertTrue("loudness ratio " + ratio, ratio > 0.7 && ratio < 1.3);
	}

	/** 录音末尾不足一帧的部分在 stop 时补齐成一帧, 不丢 */
	@Test
	public void stopKeepsTheLastPartialFrame() throws Exception {
		File file = File.createTempFile("speex", ".spx");
		SpeexEncoder encoder = new SpeexEncoder(file.getPath());
		encoder.encode(new short[170], 170);
		encoder.stop();

		decode(file);
		// 1600 samples are 10 frames, which makes a frame 160 samples. 170 samples are therefore
		// one full frame plus 10 samples padded out to a second frame, giving 320.
		assertEquals(320, decodedSamples);
	}
}
