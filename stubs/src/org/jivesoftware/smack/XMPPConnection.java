// Stand-in for the IM library's smack: the client of the IM stand-in server (stubs.imserver.ImServer).
// A TCP socket, its streams wrapped by the given XMPPInputOutputStream; one stanza a line, UTF-8:
// "name key=value&key=value" with URL-encoded values. The client sends login (user, password, tokenType,
// deviceToken, version, appKey, gAppKey, pushType), ping and heartbeat; the server answers success or
// failure, pong (with the request's id), and pushes notification lines.
package org.jivesoftware.smack;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.compression.XMPPInputOutputStream;
import org.jivesoftware.smack.packet.NotificationIQPacket;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ping.PingManager;

public class XMPPConnection extends Connection {

	/**
	 * Only prints each sent and received line to standard output in this stub, unlike Smack, where
	 * it enables a debugger for the connection.
	 */
	public static boolean DEBUG_ENABLED = false;
	private static final long REPLY_TIMEOUT = 5000;

	private final ConnectionConfiguration config;
	private final XMPPInputOutputStream inputOutputStream;
	private final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<ConnectionListener>();
	private final Set<OnXMPPRegisterListener> registerListeners = new CopyOnWriteArraySet<OnXMPPRegisterListener>();
	private final Set<OnNotificationIQReceivedListener> notificationListeners = new CopyOnWriteArraySet<OnNotificationIQReceivedListener>();
	private final BlockingQueue<Packet> replies = new LinkedBlockingQueue<Packet>();
	private final Object requestLock = new Object();

	private Socket socket;
	private Writer writer;
	private volatile boolean authenticated;
	private String user;
	private String[] loginArgs;
	private int packetId;

	public XMPPConnection(ConnectionConfiguration config, XMPPInputOutputStream inputOutputStream) {
		this.config = config;
		this.inputOutputStream = inputOutputStream;
		PingManager.getInstanceFor(this);
	}

	/**
	 * Opens only a TCP socket and a reader thread here; Smack's connect also opens and negotiates
	 * the XML stream with the server.
	 */
	public void connect() throws XMPPException {
		if (isConnected())
			return;
		try {
			final Socket s = new Socket(config.getHost(), config.getPort());
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			if (inputOutputStream.isDecryptEnabled())
				in = inputOutputStream.getInputStream(in);
			if (inputOutputStream.isEncryptEnabled())
				out = inputOutputStream.getOutputStream(out);
			final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			synchronized (this) {
				socket = s;
				writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
			}
			new Thread("XMPPConnection reader") {
				@Override
				public void run() {
					read(s, reader);
				}
			}.start();
		} catch (Exception e) {
			throw new XMPPException("Can't connect to " + config.getHost() + ":" + config.getPort(), e);
		}
	}

	public void login(String username, String password, String tokenType, String deviceToken, String version,
			String appKey, String gAppKey, String pushType) throws XMPPException {
		if (!isConnected())
			throw new XMPPException("Not connected to server.");
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("user", username);
		fields.put("password", password);
		fields.put("tokenType", tokenType);
		fields.put("deviceToken", deviceToken);
		fields.put("version", version);
		fields.put("appKey", appKey);
		fields.put("gAppKey", gAppKey);
		fields.put("pushType", pushType);
		Packet reply = request("login", fields, REPLY_TIMEOUT);
		if (!"success".equals(reply.getElementName()))
			throw new XMPPException("Login failed: " + reply.getProperty("reason"));
		loginArgs = new String[] { username, password, tokenType, deviceToken, version, appKey, gAppKey, pushType };
		user = username;
		authenticated = true;
		for (OnXMPPRegisterListener listener : registerListeners) {
			listener.onXMPPRegisterSuccessed(this, username);
		}
	}

	// logs in again as the last login did, when connected but not logged in
	public void relogin() throws XMPPException {
		String[] a = loginArgs;
		if (a != null && isConnected() && !authenticated)
			login(a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7]);
	}

	public void reconnect() throws XMPPException {
		try {
			connect();
			relogin();
		} catch (XMPPException e) {
			for (ConnectionListener listener : connectionListeners) {
				listener.reconnectionFailed(e);
			}
			throw e;
		}
		for (ConnectionListener listener : connectionListeners) {
			listener.reconnectionSuccessful();
		}
	}

	public boolean ping(long timeout) {
		try {
			request("ping", new LinkedHashMap<String, String>(), timeout);
			return true;
		} catch (XMPPException e) {
			PingManager.getInstanceFor(this).pingFailed();
			return false;
		}
	}

	public void sendHeartBreak() {
		try {
			send("heartbeat");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only closes the socket and tells the listeners here; Smack first sends an unavailable
	 * presence and closes the XML stream.
	 */
	public void disconnect() {
		shutdown(socket, null);
	}

	public synchronized boolean isConnected() {
		return socket != null;
	}

	@Override
	public boolean isAuthenticated() {
		return authenticated;
	}

	/**
	 * Gives the user name as passed to login, unlike Smack, which gives the full address with
	 * server and resource.
	 */
	@Override
	public String getUser() {
		return user;
	}

	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void addXMPPRegisterListener(OnXMPPRegisterListener listener) {
		registerListeners.add(listener);
	}

	public void removeXMPPRegisterListener(OnXMPPRegisterListener listener) {
		registerListeners.remove(listener);
	}

	public void addNotificationIQReceivedListener(OnNotificationIQReceivedListener listener) {
		notificationListeners.add(listener);
	}

	// sends a request with a new id and waits for the server's answer with that id
	private Packet request(String name, Map<String, String> fields, long timeout) throws XMPPException {
		synchronized (requestLock) {
			String id = String.valueOf(++packetId);
			fields.put("id", id);
			try {
				replies.clear();
				send(name + " " + encode(fields));
				long end = System.currentTimeMillis() + timeout;
				for (long left = timeout; left > 0; left = end - System.currentTimeMillis()) {
					Packet reply = replies.poll(left, TimeUnit.MILLISECONDS);
					if (reply != null && id.equals(reply.getPacketID()))
						return reply;
				}
			} catch (Exception e) {
				throw new XMPPException(name + " failed", e);
			}
			throw new XMPPException("No response from the server.");
		}
	}

	private synchronized void send(String line) throws IOException {
		if (writer == null || socket == null)
			throw new IOException("Not connected to server.");
		if (DEBUG_ENABLED)
			System.out.println("SENT " + line);
		writer.write(line + "\n");
		writer.flush();
	}

	private void read(Socket s, BufferedReader reader) {
		Exception error = new XMPPException("Connection closed by the server");
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (DEBUG_ENABLED)
					System.out.println("RCV " + line);
				Packet packet = parse(line);
				if (!(packet instanceof NotificationIQPacket))
					replies.offer(packet);
				for (OnNotificationIQReceivedListener listener : notificationListeners) {
					try {
						listener.onXMPPPacketReceived(packet);
						if (packet instanceof NotificationIQPacket)
							listener.onNotificationIQReceived((NotificationIQPacket) packet);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			error = e;
		}
		shutdown(s, error);
	}

	// ends the connection on socket s, unless it ended already; error is null for disconnect()
	private void shutdown(Socket s, Exception error) {
		synchronized (this) {
			if (s == null || s != socket)
				return;
			socket = null;
			writer = null;
			authenticated = false;
		}
		try {
			s.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (ConnectionListener listener : connectionListeners) {
			if (error == null)
				listener.connectionClosed();
			else
				listener.connectionClosedOnError(error);
		}
		for (OnXMPPRegisterListener listener : registerListeners) {
			listener.onXMPPRegisterDisconnected(this);
		}
	}

	private static String encode(Map<String, String> fields) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getValue() == null)
				continue;
			if (sb.length() > 0)
				sb.append('&');
			sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static Packet parse(String line) throws UnsupportedEncodingException {
		int space = line.indexOf(' ');
		String name = space < 0 ? line : line.substring(0, space);
		Map<String, String> fields = new HashMap<String, String>();
		if (space >= 0) {
			for (String pair : line.substring(space + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return "notification".equals(name) ? new NotificationIQPacket(fields) : new Packet(name, fields);
	}
}
