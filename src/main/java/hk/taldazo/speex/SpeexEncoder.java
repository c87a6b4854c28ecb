package hk.taldazo.speex;

import org.xiph.speex.OggSpeexWriter;

import java.io.IOException;
import java.util.Arrays;

/**
 * 把录音的 PCM 编码为 Ogg Speex 文件(.spx): 窄带, 8000Hz, 单声道, 每个 Ogg 包一帧(160个采样)。
 * 不足一帧的数据留到下次 encode, stop 时补零编码并关闭文件。
 */
public class SpeexEncoder {
	private static final int SAMPLE_RATE = 8000;
	private static final int MODE = 0; // 窄带
	private static final int QUALITY = 8;

	private final org.xiph.speex.SpeexEncoder encoder = new org.xiph.speex.SpeexEncoder();
	private final OggSpeexWriter writer = new OggSpeexWriter(MODE, SAMPLE_RATE, 1, 1, false);
	private final short[] frame;
	private int filled; // frame 里已有的采样数
	private final byte[] packet = new byte[256];

	public SpeexEncoder(String fileName) throws IOException {
		encoder.init(MODE, QUALITY, SAMPLE_RATE, 1);
		frame = new short[encoder.getFrameSize()];
		writer.open(fileName);
		writer.writeHeader("Encoded with JSpeex");
	}

	public void encode(short[] data, int size) throws IOException {
		for (int i = 0; i < size; i++) {
			frame[filled++] = data[i];
			if (filled == frame.length) {
				writeFrame();
			}
		}
	}

	public void stop() throws IOException {
		if (filled > 0) {
			Arrays.fill(frame, filled, frame.length, (short) 0);
			writeFrame();
		}
		writer.close();
	}

	private void writeFrame() throws IOException {
		encoder.processData(frame, 0, frame.length);
		int len = encoder.getProcessedData(packet, 0);
		writer.writePacket(packet, 0, len);
		filled = 0;
	}
}
