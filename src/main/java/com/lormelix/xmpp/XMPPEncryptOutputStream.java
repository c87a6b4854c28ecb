/*
 * Wraps a stream so that every write is cut into chunks, and each chunk is turned into a packet by
 * EncryptMessage.formMsg before it is written. flush and close go straight to the wrapped stream.
 */
package com.lormelix.xmpp;

import com.lormelix.util.EncryptMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * XMPPDecryptInputStream 的对应：写入的数据按包发出，每包至多 BUFFER_SIZE 字节，
 * 8 字节包头（标志，长度）后跟 RC4 加密的内容（EncryptMessage.formMsg）
 */
public class XMPPEncryptOutputStream extends OutputStream {
	private final static int BUFFER_SIZE = 8192;
	final private OutputStream stream;

	public XMPPEncryptOutputStream(OutputStream stream) {
		this.stream = stream;
	}

	@Override
	public void write(int oneByte) throws IOException {
		// Each single byte written this way becomes a packet of its own.
		write(new byte[] { (byte) oneByte }, 0, 1);
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int count) throws IOException {
		int end = offset + count;
		for (int pos = offset; pos < end; pos += BUFFER_SIZE) {
			stream.write(EncryptMessage.formMsg(Arrays.copyOfRange(buffer, pos, Math.min(pos + BUFFER_SIZE, end))));
		}
	}

	@Override
	public void flush() throws IOException {
		stream.flush();
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}
}
