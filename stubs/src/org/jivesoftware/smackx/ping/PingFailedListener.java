// Stand-in for the IM library's smack: told when a ping of the server gets no answer.
package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.Connection;

public interface PingFailedListener {

	void pingFailed(Connection connection);
}
