// Stand-in for the IM library's smack: a failed connect, login or request.
package org.jivesoftware.smack;

public class XMPPException extends Exception {

	public XMPPException(String message) {
		super(message);
	}

	public XMPPException(String message, Throwable cause) {
		super(message, cause);
	}
}
