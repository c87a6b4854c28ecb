/*
 * Reads a big-endian 32-bit int from four bytes starting at offset; for example bytes 00 00 01 02
 * give 258.
 */
package com.lormelix.util;

public class ByteUtils {

	/** 从 offset 起读 4 字节网络字节序（高位在前）整数，与 EncryptMessage.intToNetBytes 相对 */
	public static int byteToInt(byte[] b, int offset) {
		return (b[offset] & 0xff) << 24 | (b[offset + 1] & 0xff) << 16
				| (b[offset + 2] & 0xff) << 8 | (b[offset + 3] & 0xff);
	}
}
