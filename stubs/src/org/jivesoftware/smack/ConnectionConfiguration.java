// Stand-in for the IM library's smack: where to connect. The other settings XmppTool makes (no TLS, no SASL,
// no roster, presence, debugger, reconnection) have no counterpart in the stand-in's protocol, so their setters keep nothing.
package org.jivesoftware.smack;

public class ConnectionConfiguration {

	public enum SecurityMode {
		required, enabled, disabled
	}

	private final String host;
	private final int port;

	public ConnectionConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public void setSecurityMode(SecurityMode securityMode) {
	}

	public void setSASLAuthenticationEnabled(boolean enabled) {
	}

	public void setRosterLoadedAtLogin(boolean loaded) {
	}

	public void setReconnectionAllowed(boolean allowed) {
	}

	public void setSendPresence(boolean sendPresence) {
	}

	public void setDebuggerEnabled(boolean enabled) {
	}
}
