/*
 * Every /club/ request goes through answer, one at a time. It serves a stored file, or finds a
 * static method named after the path in Accounts, Estate, Repairs or Forum, in that order, and
 * calls it with a parsed Req. All of them share the static db, files and seq, and seed replaces
 * those wholesale.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import hk.taldazo.vanke.util.RC4;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the property backend: answers every URL that NetService uses (http://127.0.0.1:18080/club/...)
 * from accounts, auth codes, houses, bills, notices, messages, repair orders, posts, shops and houses for sale
 * kept in memory, seeded from stubs/backend-data.json. Requests come as NetUtil sends them: a multipart part
 * "param" with the RC4-encrypted JSON (and a part "file" on uploads), or the plain JSON body; replies are plain
 * JSON {"result":"success"|"failed","text":...}. Uploaded files and the update package are served at /club/files/.
 * Run: java stubs.backend.BackendServer [port] [data file]
 */
public class BackendServer {

	static final int PAGE_SIZE = 10;
	static final Class<?>[] HANDLERS = { Accounts.class, Estate.class, Repairs.class, Forum.class };

	static JSONObject db;
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static int seq;

	private final HttpServer server;

	private BackendServer(HttpServer server) {
		this.server = server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		if (args.length > 1)
			System.setProperty("backend.data", args[1]);
		start(port);
		System.out.println("property backend on http://127.0.0.1:" + port + "/club");
	}

	/** Seeds the data afresh and serves it on loopback; requests are answered one at a time. */
	public static BackendServer start(int port) throws IOException {
		seed(new File(System.getProperty("backend.data", "stubs/backend-data.json")));
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.createContext("/club/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				answer(ex);
			}
		});
		s.start();
		return new BackendServer(s);
	}

	public void stop() {
		server.stop(0);
	}

	/** The last auth code sent to this number for this reason ("register", "setpw"), null when none is pending. */
	public static synchronized String authCode(String telnumber, String reason) {
		return Accounts.codes.get(telnumber + " " + reason);
	}

	static synchronized void seed(File data) throws IOException {
		db = JSON.parseObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
		Accounts.reset();
		files.clear();
		seq = 5000;
		// the pictures of the ads and the update package that checkversion offers
		int n = 0;
		for (JSONObject ad : items("ads")) {
			// The ad pictures are drawn as plain 640x240 PNGs in memory, with the hue stepping by
			// 0.12 per ad, instead of being read from disk; img_path must begin with "files/".
			BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor(0.12f * n++, 0.5f, 0.9f));
			g.fillRect(0, 0, 640, 240);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			files.put(ad.getString("img_path").substring("files/".length()), png.toByteArray());
		}
		JSONObject version = db.getJSONObject("version");
		// The offered update package is only a zip holding version.txt with the version number and
		// update text, so it cannot be installed.
		ByteArrayOutputStream apk = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(apk);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write((version.getString("version_no") + "\n" + version.getString("update_content")).getBytes(StandardCharsets.UTF_8));
		zip.close();
		files.put(version.getString("file"), apk.toByteArray());
	}

	static synchronized void answer(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/club/".length());
		byte[] out;
		int status = 200;
		String type = "application/json; charset=UTF-8";
		try {
			if (name.startsWith("files/")) {
				out = files.get(name.substring("files/".length()));
				type = "application/octet-stream";
			} else {
				Req r = new Req(ex);
				Method m = handler(name);
				// A name with no handler gives 404; an exception thrown by a handler reaches the
				// catch wrapped by invoke and gives 500 with its text.
				JSONObject resp = m == null ? null : (JSONObject) m.invoke(null, r);
				System.out.println("backend /" + name + " " + r.json + " -> " + (resp == null ? "404" : resp.toJSONString()));
				out = resp == null ? null : resp.toJSONString().getBytes(StandardCharsets.UTF_8);
				if (r.setCookie != null)
					ex.getResponseHeaders().set("Set-Cookie", r.setCookie);
			}
			if (out == null) {
				status = 404;
				out = ("no such resource: " + name).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	static Method handler(String name) {
		for (Class<?> c : HANDLERS) {
			try {
				return c.getDeclaredMethod(name, Req.class);
			} catch (NoSuchMethodException e) {
				// try the next group
			}
		}
		return null;
	}

	/**
	 * One request: its JSON (empty when none was sent), the uploaded file if any, the URL base of the files, and
	 * the account logged in on the client that sent it (by its session cookie; null when none).
	 */
	static class Req {
		JSONObject json;
		byte[] file;
		String fileName;
		final String base;
		JSONObject account;
		/** the cookie that the answer sets on the client (login's session), if any */
		String setCookie;

		Req(HttpExchange ex) throws IOException {
			base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/club/";
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie != null && cookie.contains("session="))
				account = Accounts.sessions.get(cookie.substring(cookie.indexOf("session=") + 8).split(";")[0]);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			String text = null;
			if (ct != null && ct.startsWith("multipart/")) {
				// parts between "--boundary" lines: headers, a blank line, the data, CRLF
				byte[] delim = ("--" + ct.substring(ct.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
				byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
				int p = indexOf(body, delim, 0);
				int next;
				while (p >= 0 && (next = indexOf(body, delim, p + delim.length)) >= 0) {
					int h = indexOf(body, crlf2, p);
					String head = new String(body, p, h - p, StandardCharsets.UTF_8);
					byte[] data = Arrays.copyOfRange(body, h + 4, next - 2);
					if ("param".equals(attr(head, "name")))
						text = new String(RC4.enc_dec(data), StandardCharsets.UTF_8);
					else if ("file".equals(attr(head, "name"))) {
						file = data;
						fileName = attr(head, "filename");
					}
					p = next;
				}
			} else if (body.length > 0) {
				text = new String(body, StandardCharsets.UTF_8);
			}
			json = text == null ? null : JSON.parseObject(text);
			if (json == null)
				json = new JSONObject();
		}

		String str(String key) {
			return json.getString(key);
		}

		int num(String key) {
			return json.getIntValue(key);
		}

		/** Keeps the uploaded file and answers the URL it is served at. */
		String saveFile(String prefix) {
			String ext = fileName != null && fileName.lastIndexOf('.') > 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
			String name = prefix + "-" + nextId() + ext;
			files.put(name, file);
			return base + "files/" + name;
		}

		private static String attr(String head, String key) {
			int i = head.indexOf(" " + key + "=\"");
			return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		outer: for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- helpers of the handler groups ----

	static JSONObject ok(String text) {
		JSONObject o = new JSONObject(true);
		o.put("result", "success");
		o.put("text", text);
		return o;
	}

	static JSONObject fail(String text) {
		JSONObject o = ok(text);
		o.put("result", "failed");
		return o;
	}

	/** A list of the data, by its key in the data file. */
	static List<JSONObject> items(String key) {
		return list(db.getJSONArray(key));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	static List<JSONObject> list(JSONArray array) {
		return (List) array;
	}

	static JSONObject find(String key, String field, Object value) {
		return find(items(key), field, value);
	}

	static JSONObject find(List<JSONObject> list, String field, Object value) {
		for (JSONObject o : list)
			if (value != null && String.valueOf(value).equals(o.getString(field)))
				return o;
		return null;
	}

	/** A filter value: null or empty matches everything. */
	static boolean match(Object want, Object have) {
		return want == null || "".equals(want) || String.valueOf(want).equals(String.valueOf(have));
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String nextId() {
		return String.valueOf(++seq);
	}

	static String fmt(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time);
	}

	static List<JSONObject> newestFirst(List<JSONObject> list, final String field) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString(field).compareTo(a.getString(field));
			}
		});
		return list;
	}

	/** Puts page currentpage (from 1) of list under key, and the page count under pagesKey. */
	static JSONObject page(JSONObject resp, String key, List<JSONObject> list, int currentpage, String pagesKey) {
		int from = Math.max(currentpage - 1, 0) * PAGE_SIZE;
		// Example: page 3 of 25 items starts at 20 and holds items 20 to 24, with (25 + 9) / 10 =
		// 3 pages; a page past the end gives an empty list, and page 0 reads as page 1.
		resp.put(key, new JSONArray(new ArrayList<Object>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())))));
		resp.put(pagesKey, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		return resp;
	}
}
