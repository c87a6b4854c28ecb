/*
 * Writes an Ogg Speex file as it goes. The constructor opens the file and writes the header and
 * comment pages, encode() writes one page for each full frame, and stop() flushes the remainder,
 * writes the end page and closes the file. Every page holds at most one packet, and granulepos
 * counts the samples encoded so far.
 */
package hk.taldazo.speex;

import org.xiph.speex.AudioFileWriter;
import org.xiph.speex.OggCrc;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

/**
 * 把录音的 PCM 编码为 Ogg Speex 文件(.spx): 窄带, 8000Hz, 单声道, 每个 Ogg 页一个包, 每包一帧(160个采样)。
 * 每帧编码后立即写入文件, 录音一停文件里就有全部已编码的声音。
 * 不足一帧的数据留到下次 encode, stop 时补零编码, 再写一个空的结束页并关闭文件。
 */
public class SpeexEncoder {
	private static final int SAMPLE_RATE = 8000;
	private static final int MODE = 0; // 窄带
	private static final int QUALITY = 8;
	private static final int BOS = 2, EOS = 4; // Ogg 页头类型: 流开始, 流结束

	private final org.xiph.speex.SpeexEncoder encoder = new org.xiph.speex.SpeexEncoder();
	private final OutputStream out;
	/**
	 * Chosen at random per file and written as the stream serial on every one of its pages.
	 */
	private final int serialNumber = new Random().nextInt();
	private int pageCount;
	private long granulepos; // 已写入的采样数
	private final short[] frame;
	private int filled; // frame 里已有的采样数
	/**
	 * Reused for every encoded frame, and also passed as zero-length data for the end page.
	 */
	private final byte[] packet = new byte[256];

	public SpeexEncoder(String fileName) throws IOException {
		encoder.init(MODE, QUALITY, SAMPLE_RATE, 1);
		frame = new short[encoder.getFrameSize()];
		out = new FileOutputStream(fileName);
		byte[] header = AudioFileWriter.buildSpeexHeader(SAMPLE_RATE, MODE, 1, false, 1);
		writePage(BOS, header, header.length);
		byte[] comment = AudioFileWriter.buildSpeexComment("Encoded with JSpeex");
		writePage(0, comment, comment.length);
	}

	public void encode(short[] data, int size) throws IOException {
		for (int i = 0; i < size; i++) {
			frame[filled++] = data[i];
			// Example with 160-sample frames: 400 samples write two pages and leave 80 in frame
			// for the next call.
			if (filled == frame.length) {
				writeFrame();
			}
		}
	}

	public void stop() throws IOException {
		if (filled > 0) {
			// The 80 leftover samples from the example above are padded with zeros into one frame,
			// so granulepos ends at 480.
			Arrays.fill(frame, filled, frame.length, (short) 0);
			writeFrame();
		}
		writePage(EOS, packet, -1);
		out.close();
	}

	private void writeFrame() throws IOException {
		encoder.processData(frame, 0, frame.length);
		int len = encoder.getProcessedData(packet, 0);
		// Advanced before writePage, so each page's granule position includes the frame it
		// carries.
		granulepos += frame.length;
		writePage(0, packet, len);
		filled = 0;
	}

	/** 写一个 Ogg 页, 内含一个 len 字节(小于255)的包; len 为 -1 时是不含包的空页。 */
	private void writePage(int headerType, byte[] data, int len) throws IOException {
		byte[] sizes = len < 0 ? new byte[0] : new byte[] { (byte) len };
		len = Math.max(len, 0);
		byte[] page = AudioFileWriter.buildOggPageHeader(headerType, granulepos, serialNumber, pageCount++,
				sizes.length, sizes);
		// The CRC runs over the header as built and then over the packet bytes, and the result is
		// stored at header offset 22.
		int crc = OggCrc.checksum(0, page, 0, page.length);
		AudioFileWriter.writeInt(page, 22, OggCrc.checksum(crc, data, 0, len));
		out.write(page);
		out.write(data, 0, len);
	}
}
