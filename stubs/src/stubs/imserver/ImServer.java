/*
 * The IM stand-in server: a program of its own on loopback, for the app's IM client (com.lormelix.xmpp through
 * the stand-in smack in org.jivesoftware) and for tests.
 * - Push connection (default port 15222): one stanza a line, UTF-8, "name key=value&key=value" with URL-encoded
 *   values, inside the RC4 packets of XMPPEncryptOutputStream / XMPPDecryptInputStream when the client's first
 *   byte is their flag (0xFF), plain otherwise. Client: login (user, password, tokenType, deviceToken, ...), ping,
 *   heartbeat, each with an id; server: success / failure, pong (same id), and notification lines.
 * - A login is valid when its password is the account's password given at start (account=password), and the
 *   empty password for every other account: the app logs in with its account, "" and the device token.
 * - HTTP API of com.lormelix.xmpp.NetUtils (default port 19090): notification.do?action=send (multipart; the
 *   "param" part RC4-encrypted JSON, or plain fields; "file"/"videopic" parts kept and served under file/),
 *   notification.do?action=read (id=ids, comma-separated), session.do?action=loginOut (account). Answers are
 *   {"returnCode":200,...}. A message is kept until its receiver reads it: pushed at once when the receiver
 *   is logged in, and at each login of the receiver.
 * Run: java -cp <classes>:<fastjson jar> stubs.imserver.ImServer [imPort [httpPort [account=password ...]]]
 */
package stubs.imserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lormelix.util.RC4;
import com.lormelix.xmpp.XMPPDecryptInputStream;
import com.lormelix.xmpp.XMPPEncryptOutputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class ImServer {

	private final ServerSocket listener;
	private final HttpServer http;
	private final String httpBase;
	private final Map<String, String> passwords;
	private final Map<String, Writer> online = new ConcurrentHashMap<String, Writer>();
	private final Set<Socket> sockets = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
	// messages not yet read, by id, in the order sent
	private final Map<String, Map<String, String>> unread = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final AtomicLong ids = new AtomicLong();
	private final Thread acceptor;

	private ImServer(int imPort, int httpPort, Map<String, String> passwords) throws IOException {
		this.passwords = passwords;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		listener = new ServerSocket(imPort, 50, loopback);
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		httpBase = "http://127.0.0.1:" + httpPort + "/";
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		http.start();
		acceptor = new Thread("ImServer accept") {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket s = listener.accept();
						sockets.add(s);
						new Thread("ImServer session") {
							@Override
							public void run() {
								serve(s);
							}
						}.start();
					}
				} catch (IOException e) {
					// listener closed by stop()
				}
			}
		};
		acceptor.start();
	}

	public static ImServer start(int imPort, int httpPort, Map<String, String> passwords) throws IOException {
		return new ImServer(imPort, httpPort, passwords);
	}

	public void stop() throws IOException {
		http.stop(0);
		listener.close();
		// the port is free only once the accepting thread has left accept()
		try {
			acceptor.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		for (Socket s : sockets) {
			s.close();
		}
	}

	public static void main(String[] args) throws IOException {
		int imPort = args.length > 0 ? Integer.parseInt(args[0]) : 15222;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 19090;
		Map<String, String> passwords = new HashMap<String, String>();
		for (int i = 2; i < args.length; i++) {
			String[] kv = args[i].split("=", 2);
			passwords.put(kv[0], kv[1]);
		}
		start(imPort, httpPort, passwords);
		System.out.println("IM stand-in server: push 127.0.0.1:" + imPort + ", HTTP http://127.0.0.1:" + httpPort + "/");
	}

	private void serve(Socket s) {
		String user = null;
		Writer writer = null;
		try {
			BufferedInputStream in = new BufferedInputStream(s.getInputStream());
			in.mark(1);
			boolean encrypted = in.read() == 0xFF;
			in.reset();
			BufferedReader reader = new BufferedReader(new InputStreamReader(encrypted ? new XMPPDecryptInputStream(in) : in, "UTF-8"));
			OutputStream out = encrypted ? new XMPPEncryptOutputStream(s.getOutputStream()) : s.getOutputStream();
			writer = new OutputStreamWriter(out, "UTF-8");
			String line;
			while ((line = reader.readLine()) != null) {
				int space = line.indexOf(' ');
				String name = space < 0 ? line : line.substring(0, space);
				Map<String, String> fields = decode(space < 0 ? "" : line.substring(space + 1));
				Map<String, String> reply = new LinkedHashMap<String, String>();
				reply.put("id", fields.get("id"));
				if ("login".equals(name)) {
					String account = fields.get("user");
					String password = passwords.containsKey(account) ? passwords.get(account) : "";
					if (account == null || account.length() == 0 || !password.equals(fields.get("password"))) {
						reply.put("reason", "not-authorized");
						send(writer, "failure", reply);
						continue;
					}
					user = account;
					online.put(user, writer);
					reply.put("user", user);
					send(writer, "success", reply);
					List<Map<String, String>> messages;
					synchronized (unread) {
						messages = new ArrayList<Map<String, String>>(unread.values());
					}
					for (Map<String, String> message : messages) {
						if (user.equals(message.get("receiver")))
							send(writer, "notification", message);
					}
				} else if ("ping".equals(name)) {
					send(writer, "pong", reply);
				}
				// heartbeat: nothing to answer
			}
		} catch (IOException e) {
			// the connection dropped
		} finally {
			if (user != null)
				online.remove(user, writer);
			sockets.remove(s);
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void send(Writer writer, String name, Map<String, String> fields) {
		try {
			synchronized (writer) {
				writer.write(name + " " + encode(fields) + "\n");
				writer.flush();
			}
		} catch (IOException e) {
			// the receiver's connection dropped: the message stays unread
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String action = path + "?" + exchange.getRequestURI().getQuery();
		Map<String, byte[]> parts = multipart(exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
		String json = "{\"returnCode\":200}";
		int status = 200;
		if (path.startsWith("/file/") && files.containsKey(path.substring(6))) {
			reply(exchange, 200, files.get(path.substring(6)));
			return;
		} else if ("/notification.do?action=send".equals(action)) {
			json = "{\"returnCode\":200,\"id\":\"" + send(parts) + "\"}";
		} else if ("/notification.do?action=read".equals(action)) {
			for (String id : text(parts.get("id")).split(",")) {
				unread.remove(id.trim());
			}
		} else if ("/session.do?action=loginOut".equals(action)) {
			Writer writer = online.remove(text(parts.get("account")));
			if (writer != null)
				writer.close();
		} else {
			status = 404;
			json = "{\"returnCode\":404}";
		}
		reply(exchange, status, json.getBytes("UTF-8"));
	}

	// keeps the message and pushes it to its receiver if logged in; returns its id
	private String send(Map<String, byte[]> parts) throws UnsupportedEncodingException {
		Map<String, String> message = new LinkedHashMap<String, String>();
		if (parts.containsKey("param")) {
			JSONObject json = JSON.parseObject(new String(RC4.enc_dec(parts.get("param")), "UTF-8"));
			for (String key : json.keySet()) {
				message.put(key, json.getString(key));
			}
		} else {
			for (Map.Entry<String, byte[]> part : parts.entrySet()) {
				message.put(part.getKey(), text(part.getValue()));
			}
		}
		String id = String.valueOf(ids.incrementAndGet());
		message.put("id", id);
		message.put("createTimestamp", String.valueOf(System.currentTimeMillis()));
		if (parts.containsKey("file")) {
			files.put(id, parts.get("file"));
			message.put("file", httpBase + "file/" + id);
			message.put("originFile", httpBase + "file/" + id);
		}
		if (parts.containsKey("videopic")) {
			files.put(id + "-videopic", parts.get("videopic"));
			message.put("videopic", httpBase + "file/" + id + "-videopic");
		}
		unread.put(id, message);
		Writer receiver = online.get(message.get("receiver"));
		if (receiver != null)
			send(receiver, "notification", message);
		return id;
	}

	// the parts of a multipart/form-data body by name (bytes kept 1:1 as ISO-8859-1 chars while splitting)
	private static Map<String, byte[]> multipart(String contentType, byte[] body) throws UnsupportedEncodingException {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		if (contentType == null || !contentType.contains("boundary="))
			return parts;
		String delimiter = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		for (String section : ("\r\n" + new String(body, "ISO-8859-1")).split(Pattern.quote(delimiter))) {
			int headerEnd = section.indexOf("\r\n\r\n");
			int nameAt = section.indexOf(" name=\"");
			if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd)
				continue;
			String name = section.substring(nameAt + 7, section.indexOf('"', nameAt + 7));
			parts.put(name, section.substring(headerEnd + 4).getBytes("ISO-8859-1"));
		}
		return parts;
	}

	private static String text(byte[] bytes) throws UnsupportedEncodingException {
		return bytes == null ? "" : new String(bytes, "UTF-8");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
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

	private static Map<String, String> decode(String form) throws UnsupportedEncodingException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}
}
