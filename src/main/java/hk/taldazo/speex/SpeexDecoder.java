/*
 * Plays or just decodes an Ogg Speex file. Call open() first; decode() then runs the read loop on
 * the calling thread, stop() ends it early and close() closes the file afterwards. Segments are
 * joined into packets, and onPacket handles each finished packet by its index. The callback is
 * always told when decoding ends, even after an exception.
 */
package hk.taldazo.speex;

import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;

/**
 * 解码 SpeexEncoder 写的 Ogg Speex 文件: 逐页读 Ogg, 按分段表拼出包; 第一个包是 Speex 头
 * (采样率、模式、声道、每包帧数), 第二个是注释, 其余每包解出 PCM 交给回调和 AudioTrack。
 */
public class SpeexDecoder {
	private final File srcFile;
	private final SpeexDecodeCallBack callBack;
	private DataInputStream in;
	/**
	 * Volatile because stop() may run on another thread; decode checks the flag before each page
	 * and each segment.
	 */
	private volatile boolean stopped;

	private org.xiph.speex.SpeexDecoder decoder;
	private AudioTrack track;
	private int framesPerPacket;
	private short[] pcm;

	public SpeexDecoder(File srcFile, SpeexDecodeCallBack callBack) {
		this.srcFile = srcFile;
		this.callBack = callBack;
	}

	public void open() throws IOException {
		in = new DataInputStream(new BufferedInputStream(new FileInputStream(srcFile)));
	}

	public void decode() throws IOException {
		byte[] header = new byte[27];
		ByteArrayOutputStream packet = new ByteArrayOutputStream();
		int packetNo = 0;
		try {
			while (!stopped) {
				try {
					// An Ogg page header is a fixed 27 bytes, and its last byte gives the number
					// of entries in the segment table that follows.
					in.readFully(header);
				} catch (EOFException e) {
					break; // 文件读完
				}
				if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
					throw new StreamCorruptedException("not an Ogg page");
				}
				byte[] segments = new byte[header[26] & 0xff];
				in.readFully(segments);
				for (int i = 0; i < segments.length && !stopped; i++) {
					int len = segments[i] & 0xff;
					byte[] seg = new byte[len];
					in.readFully(seg);
					packet.write(seg, 0, len);
					// 小于255的分段结束一个包
					if (len < 255) {
						// A run of 255-byte segments at the end of a page carries the packet over
						// into the next page.
						onPacket(packetNo++, packet.toByteArray());
						packet.reset();
					}
				}
			}
		} finally {
			// Runs on normal end, on stop and on an exception alike, so the track is released and
			// the callback fires once per decode call.
			if (track != null) {
				track.stop();
				track.release();
				track = null;
			}
			callBack.onStopAudioDecode();
		}
	}

	private void onPacket(int packetNo, byte[] data) throws IOException {
		if (packetNo == 0) {
			// The value at offset 56, multiplied by channels, sizes the pcm buffer that every
			// frame reuses.
			int sampleRate = readInt(data, 36);
			int mode = readInt(data, 40);
			int channels = readInt(data, 48);
			// Clamped to 1, so a header that gives zero frames per packet still decodes one frame.
			framesPerPacket = Math.max(1, readInt(data, 64));
			decoder = new org.xiph.speex.SpeexDecoder();
			decoder.init(mode, sampleRate, channels, true);
			pcm = new short[readInt(data, 56) * channels];
			track = callBack.onCreateAudioTrack(sampleRate);
			if (track != null) {
				track.play();
			}
		} else if (packetNo > 1) { // 1 是注释包
			decoder.processData(data, 0, data.length);
			for (int i = 0; i < framesPerPacket; i++) {
				if (i > 0) {
					decoder.processData(false); // 同一包里的下一帧
				}
				// The same pcm array is handed over for every frame, so a callback that keeps the
				// data must copy it.
				int size = decoder.getProcessedData(pcm, 0);
				if (track != null) {
					track.write(pcm, 0, size);
				}
				callBack.onAudioDataDecoded(pcm, size);
			}
		}
	}

	/**
	 * Little-endian, unlike ByteUtils.byteToInt: bytes 40 1F 00 00 give 8000.
	 */
	private static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	public void stop() {
		stopped = true;
	}

	public void close() {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
