/*
 * Decodes a framed stream. Each packet is an 8-byte header followed by a payload of the length it
 * declares, which is read in full, passed through RC4.enc_dec and copied to the caller. Payload
 * bytes beyond the caller's request wait in mDecrypedBuffer and are served by later reads before
 * the next header is read. mark, skip, available and close act on the wrapped stream's raw bytes,
 * while reset also drops pending leftovers.
 */
package com.lormelix.xmpp;

import com.lormelix.util.ByteUtils;
import com.lormelix.util.RC4;

import java.io.IOException;
import java.io.InputStream;

public class XMPPDecryptInputStream extends InputStream {
	private static final String TAG = XMPPDecryptInputStream.class.getSimpleName();
	final private InputStream stream;

	/**
	 * Leftover decoded bytes, counted by mDecrypedEndPos; a count of 0 means the next read starts
	 * a new packet.
	 */
	private final byte[] mDecrypedBuffer;
	private final static int BUFFER_SIZE = 8192;
	private static final int PACKAGE_HEADER_LENGTH = 8;
	private byte[] mTempStreamBuffer;
	private final byte[] mBufferHeader;
	private int mDecrypedEndPos;
	private int mTempEndPos;

	public XMPPDecryptInputStream(InputStream stream) {
		this.stream = stream;
		this.mDecrypedBuffer = new byte[BUFFER_SIZE];
		this.mTempStreamBuffer = new byte[BUFFER_SIZE];
		this.mBufferHeader = new byte[PACKAGE_HEADER_LENGTH];
		this.mDecrypedEndPos = 0;
		this.mTempEndPos = 0;
	}

	@Override
	public void mark(int readlimit) {
		stream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return stream.markSupported();
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public synchronized void reset() throws IOException {
		stream.reset();
		this.mDecrypedEndPos = 0;
		this.mTempEndPos = 0;
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return stream.skip(byteCount);
	}

	@Override
	public int available() throws IOException {
		return stream.available();
	}

	@Override
	public int read() throws IOException {
		// Only array reads are supported, because decoding works on whole packets.
		throw new IOException("Reading simple byte isn't allowed");
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		synchronized (this) {
			length = readFromStream(buffer, offset, length);
		}
		return length;
	}

	// Reads one packet (8-byte header, payload length at offset 4) and decrypts it;
	// any part that doesn't fit into the caller's buffer is kept for the next read.
	private synchronized int readFromStream(byte[] buffer, int offset, int length) throws IOException {
		int count = 0;
		if (mDecrypedEndPos <= 0) {
			int recvlength = 0;
			// A single read may return fewer bytes than asked, so the loop continues until the
			// whole header has arrived.
			while (recvlength < PACKAGE_HEADER_LENGTH) {
				int len = PACKAGE_HEADER_LENGTH - recvlength;
				count = stream.read(mBufferHeader, recvlength, len);
				if (count < 0) {
					break;
				}
				recvlength += count;
			}

			// End of stream during the header returns the stream's negative count, even if part of
			// a header was read.
			if (count < 0) {
				length = count;
			} else {
				int packetLength = ByteUtils.byteToInt(mBufferHeader, 4);
				// Lengths outside 1..8192 are reported as end of stream, because the payload must
				// fit in mTempStreamBuffer.
				if (packetLength <= 0 || packetLength > BUFFER_SIZE) {
					length = -1;
				} else {
					recvlength = 0;
					while (recvlength < packetLength) {
						int len = packetLength - recvlength;
						count = stream.read(mTempStreamBuffer, recvlength, len);
						if (count < 0) {
							return -1;
						}
						recvlength += count;
					}
					mTempStreamBuffer = RC4.enc_dec(mTempStreamBuffer);
					// Example: a 3000-byte packet with a 1024-byte request copies 1024 out and
					// keeps 1976 with mDecrypedEndPos = 1976. The next 1024-byte read leaves 952,
					// and the third read returns those 952.
					if (packetLength > length) {
						System.arraycopy(mTempStreamBuffer, 0, buffer, offset, length);
						recvlength = length;
						int len = packetLength - recvlength;
						System.arraycopy(mTempStreamBuffer, recvlength, mDecrypedBuffer, 0, len);
						mDecrypedEndPos = len;
					} else {
						length = packetLength;
						System.arraycopy(mTempStreamBuffer, 0, buffer, offset, length);
					}
				}
			}
		} else if (mDecrypedEndPos > length) {
			System.arraycopy(mDecrypedBuffer, 0, buffer, offset, length);
			// Shifts the unread rest to the front so the leftovers always start at index 0.
			moveBuffer(mDecrypedBuffer, length, mDecrypedEndPos);
			mDecrypedEndPos -= length;
		} else {
			// Returns only what is left of the current packet, possibly fewer bytes than asked,
			// without reading the next header.
			length = mDecrypedEndPos;
			System.arraycopy(mDecrypedBuffer, 0, buffer, offset, mDecrypedEndPos);
			mDecrypedEndPos = 0;
		}
		return length;
	}

	/**
	 * Copies buf[startPos..endPos) to the start of buf. When endPos is 0 or less, it copies up to
	 * buf.length instead.
	 */
	private void moveBuffer(byte[] buf, int startPos, int endPos) {
		if (endPos > 0) {
			int i = 0;
			for (; startPos < endPos; startPos++) {
				buf[i] = buf[startPos];
				i++;
			}
		} else {
			int i = 0;
			for (; startPos < buf.length; startPos++) {
				buf[i] = buf[startPos];
				i++;
			}
		}
	}
}
