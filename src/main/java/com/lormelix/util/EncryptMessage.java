/*
 * Builds and unpacks framed messages whose payload passes through RC4.enc_dec. Framing and
 * unframing both use that same call.
 */
package com.lormelix.util;

public class EncryptMessage 
{
	public EncryptMessage()
	{
	
	}
	
	/**
	 * Big-endian packing, most significant byte first: 258 becomes {0, 0, 1, 2}.
	 */
	public static byte[] intToNetBytes( int n )
	{
		byte[] b = new byte[4];
		b[ 3] = (byte)( n & 0xff);
		b[ 2] = (byte)( n >> 8 & 0xff);
		b[ 1] = (byte)( n >> 16 & 0xff);
		b[ 0] = (byte)( n >> 24 & 0xff);
		return b;
	}
	
	public static byte[] formMsg(String msg)
	{
		// getBytes uses the platform default charset, and so does decodeStrings when it rebuilds
		// the text.
		return formMsg(msg.getBytes());
	}
	

	public static byte[] formMsg(byte[] msg)
	{	
		byte[] encrypted = RC4.enc_dec(msg);
		// Layout is four bytes of -1 (0xFF), then the payload length as four big-endian bytes,
		// then the payload, so the packet is payload length plus 8 bytes.
		byte[] packet = new byte[encrypted.length + 4 + 4];
		int len = encrypted.length;
		byte[] len_array = EncryptMessage.intToNetBytes(len);
		
		byte[] flag_array = {-1,-1,-1,-1};
		
		System.arraycopy(flag_array, 0, packet, 0, flag_array.length);
		System.arraycopy(len_array, 0, packet, 4, len_array.length);
		System.arraycopy(encrypted, 0, packet, 8, encrypted.length);	
		
		return packet;
	}
	
	public static byte[] decode(byte[] buf_org, int len)
	{
		byte[] buf_msg = new byte[len];
		
		// len is the payload length, not the packet length. The header is skipped without being
		// checked, and buf_org must hold at least len + 8 bytes or arraycopy throws.
		System.arraycopy(buf_org, 8, buf_msg, 0, len);
		return RC4.enc_dec(buf_msg);
	}
	
	public static String decodeStrings(byte[] buf_org, int len)
	{
		byte[] buf_msg = new byte[len];
		
		System.arraycopy(buf_org, 8, buf_msg, 0, len);
		return new String(RC4.enc_dec(buf_msg));
	}
	
}
