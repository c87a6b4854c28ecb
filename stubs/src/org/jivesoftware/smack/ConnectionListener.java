// Stand-in for the IM library's smack: told when the connection closes, and how a reconnect() went.
package org.jivesoftware.smack;

public interface ConnectionListener {

	void connectionClosed();

	void connectionClosedOnError(Exception e);

	void reconnectingIn(int seconds);

	void reconnectionFailed(Exception e);

	void reconnectionSuccessful();
}
