// Stand-in for the IM library's smack: wraps the socket's streams (XmppTool hands in the RC4 packet streams).
package org.jivesoftware.smack.compression;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class XMPPInputOutputStream {

	public abstract boolean isDecryptEnabled();

	public abstract boolean isEncryptEnabled();

	public abstract InputStream getInputStream(InputStream stream) throws Exception;

	public abstract OutputStream getOutputStream(OutputStream stream) throws Exception;
}
