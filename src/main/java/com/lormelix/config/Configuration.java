/*
 * Contract for reading and writing the IM XMPP host and port, the HTTP server path and a device
 * token, each getter paired with a setter.
 */
package com.lormelix.config;

public interface Configuration {
	public String getImXMPPServer();
	public void setImXMPPServer(String xmppServer);
	public int getImServerPort();
	public void setImServerPort(int port);
	public String getImHttpServerPath();
	public void setImHttpServerPath(String httpServer);
	
	public String getDeviceToken();
	public void setDeviceToken(String token);
}
