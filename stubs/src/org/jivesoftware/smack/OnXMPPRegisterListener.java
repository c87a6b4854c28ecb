// Stand-in for the IM library's smack: told when a login (register with the push server) succeeds and when the connection ends.
package org.jivesoftware.smack;

public interface OnXMPPRegisterListener {

	void onXMPPRegisterDisconnected(Connection connection);

	void onXMPPRegisterSuccessed(Connection connection, String userName);
}
