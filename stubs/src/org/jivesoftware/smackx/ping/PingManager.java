// Stand-in for the IM library's smack: one per connection (made with the connection, as smack does);
// XMPPConnection.ping reports a ping without answer here, and this tells the listeners.
package org.jivesoftware.smackx.ping;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.jivesoftware.smack.Connection;

public class PingManager {

	private static final Map<Connection, PingManager> INSTANCES = new WeakHashMap<Connection, PingManager>();

	private final Connection connection;
	private final Set<PingFailedListener> listeners = new CopyOnWriteArraySet<PingFailedListener>();

	private PingManager(Connection connection) {
		this.connection = connection;
	}

	public static synchronized PingManager getInstanceFor(Connection connection) {
		PingManager manager = INSTANCES.get(connection);
		if (manager == null) {
			manager = new PingManager(connection);
			INSTANCES.put(connection, manager);
		}
		return manager;
	}

	public static synchronized boolean hasInstanceFor(Connection connection) {
		return INSTANCES.containsKey(connection);
	}

	public void registerPingFailedListener(PingFailedListener listener) {
		listeners.add(listener);
	}

	public void unregisterPingFailedListener(PingFailedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Unlike smack's PingManager, this one sends no pings of its own; the listeners hear of a
	 * failure only when pingFailed is called.
	 */
	public void pingFailed() {
		for (PingFailedListener listener : listeners) {
			listener.pingFailed(connection);
		}
	}
}
