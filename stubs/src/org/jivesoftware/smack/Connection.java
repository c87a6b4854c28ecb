// Stand-in for the IM library's smack: the connection as its listeners see it.
package org.jivesoftware.smack;

public abstract class Connection {

	public abstract String getUser();

	public abstract boolean isAuthenticated();
}
