/*
 * Runs one-shot HTTP GET and POST requests through Apache HttpClient and returns the response as
 * bytes, a string, an in-memory stream or a file on disk. get and getFile always use the TLS
 * client from getNewHttpClient; most other request methods pick that client only when the URI
 * starts with "https" and otherwise use the tuned client from getDefaultHttpClient. Each of those
 * methods builds its client, runs one request through a nested ResponseHandler and shuts the
 * client's connection manager down in finally. The progress-reporting POST overloads instead take
 * a caller-supplied client, shut it down the same way, and forward upload counts to a
 * ProgressListener after setting the XMPPMessage's file size. Failures are printed and become a
 * null result, or -1 from getFile, rather than being thrown.
 */
package com.lormelix.util;

import android.text.TextUtils;

import com.lormelix.xmpp.XMPPMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Holds no mutable state, only constants and static methods, so concurrent calls share nothing
 * beyond the constants.
 */
public class HttpClientUtils {

	private static final String TAG = HttpClientUtils.class.getName();

	/**
	 * Connect timeout in milliseconds. Only getNewHttpClient applies it.
	 */
	private static final int CONNECTION_TIMEOUT = 3000;
	/**
	 * Socket read timeout in milliseconds, also applied only by getNewHttpClient.
	 */
	private static final int DATE_TIMEOUT = 6000;
	/**
	 * Receives the combined byte length of the uploaded files, the count forwarded from
	 * ProgressMultipartEntity, and the message being uploaded.
	 */
	public interface ProgressListener{
		void onProgressUpdate(long totalLength, long transfered, XMPPMessage msg);
	}

	static class ByteResponseHandler implements ResponseHandler<byte[]> {
		/**
		 * Reads the whole body into memory whatever the status code, and returns null when the
		 * response has no entity.
		 */
		@Override
		public byte[] handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
			final HttpEntity entity = response.getEntity();
			return entity != null ? EntityUtils.toByteArray(entity) : null;
		}
	}

	/**
	 * Saves a response body to a path and reports the HTTP status code to the caller.
	 */
	private static class FileResponseHandler implements ResponseHandler<Integer> {

		private final String fileName;
		
		public FileResponseHandler(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public Integer handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
			final HttpEntity entity = response.getEntity();
			int code = response.getStatusLine().getStatusCode();
			// Only a 200 with a body opens the file. For a 404 no FileOutputStream is created, so
			// an existing file at fileName is left untouched and 404 is returned.
			if(code == HttpStatus.SC_OK && entity != null){
				FileOutputStream outsStream = new FileOutputStream(fileName);
				try {
					entity.writeTo(outsStream);
				} finally {
					// Closing in finally releases the file handle even if writeTo fails midway, in
					// which case the partly written file stays on disk and the IOException
					// propagates.
					outsStream.close();
				}
			}
			return code;
		}
	}

	/**
	 * Decodes the body as text whatever the status code, so an error page comes back like a normal
	 * result.
	 */
	static class StringResponseHandler implements ResponseHandler<String> {

		private String encoding;

		public StringResponseHandler() {
		}

		public StringResponseHandler(String encoding) {
			this.encoding = encoding;
		}

		@Override
		public String handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
			final HttpEntity entity = response.getEntity();
			// With no encoding given, the body is decoded as UTF-8; with no entity, the result is
			// null.
			return entity != null ? encoding == null ? EntityUtils.toString(entity, CHARSET_UTF8)
					: EntityUtils.toString(entity, encoding) : null;
		}
	}

	/**
	 * The sockets this factory returns come from its own sslContext, not from the superclass built
	 * on the truststore argument.
	 */
	static class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * SSLContext.getInstance can throw NoSuchAlgorithmException in this field initializer,
		 * which is why the constructor must declare it.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			// validate server certificates against the platform's default trust store
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			// Null key managers mean no client certificate is offered, and a null SecureRandom
			// lets the provider choose its default.
			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			// Layers TLS over an already connected socket and checks the host name before
			// returning it. getNewHttpClient sets a strict verifier, and a mismatch makes verify
			// throw, so the socket never reaches the caller.
			Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			return sslSocket;
		}
		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket from the same context, so its handshake also uses the
			// platform default trust managers.
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Charset object for the text parts of multipart bodies.
	 */
	private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

	/**
	 * Name of the default decoding charset for StringResponseHandler.
	 */
	public static final String CHARSET_UTF8 = "UTF-8";


	/**
	 * Always uses the TLS client, which also registers plain http on port 80, so both schemes work
	 * here.
	 */
	public static byte[] get(String uri) {
		byte[] jsonStr = null;
		HttpClient httpClient = null;
		try {
			HttpGet httpGet = new HttpGet(uri);
			ByteResponseHandler handler = new ByteResponseHandler();
			httpClient = getNewHttpClient();
			jsonStr = httpClient.execute(httpGet, handler);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		// Null on any failure or when the response has no entity.
		return jsonStr;
	}

	public static String doHttpGet(String uri) {
		String jsonStr = null;
		HttpClient httpClient = null;
		try {
			HttpGet httpGet = new HttpGet(uri);
			StringResponseHandler handler = new StringResponseHandler();
			if (uri.startsWith("https")) {
				httpClient = getNewHttpClient();
			} else {
				httpClient = getDefaultHttpClient();
			}
			jsonStr = httpClient.execute(httpGet, handler);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return jsonStr;
	}

	public static String doHttpPost(String uri, Header[] headers, String requestStr) {
		String jsonStr = null;
		HttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(uri);
			StringResponseHandler handler = new StringResponseHandler();
			if (uri.startsWith("https")) {
				httpClient = getNewHttpClient();
			} else {
				httpClient = getDefaultHttpClient();
			}
			if (headers != null) {
				// setHeaders replaces any headers already on the request rather than appending to
				// them.
				httpPost.setHeaders(headers);
			}
			if (requestStr != null) {
				// The string entity is built without an explicit content type or charset.
				StringEntity entity = new StringEntity(requestStr);
				httpPost.setEntity(entity);
			}
			jsonStr = httpClient.execute(httpPost, handler);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return jsonStr;
	}

	/**
	 * 暂时只支持单文件和文字post
	 */
	public static String doHttpPost(String uri, Map<String, String> headers, Map<String, String> paramsMap, File singleFile, String fileType) {
		String jsonStr = null;
		HttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(uri);
			StringResponseHandler handler = new StringResponseHandler();
			if (uri.startsWith("https")) {
				httpClient = getNewHttpClient();
			} else {
				httpClient = getDefaultHttpClient();
			}
			if (headers != null && headers.size() > 0) {
				for (String key : headers.keySet()) {
					httpPost.addHeader(key, headers.get(key));
				}
			}
			// Param and file cases: params only gives text parts; params plus a file adds a "file"
			// part after them; a file alone is sent raw as a FileEntity with fileType as its
			// content type; neither sends no body.
			if (paramsMap != null || singleFile != null) {
				if (paramsMap != null) {
					MultipartEntity mpEntity = new MultipartEntity();
					for (String key : paramsMap.keySet()) {
						mpEntity.addPart(key, new StringBody(paramsMap.get(key), UTF8_CHARSET));
					}
					if (singleFile != null) {
						mpEntity.addPart("file", new FileBody(singleFile));
					}
					httpPost.setEntity(mpEntity);
				} else {
					FileEntity entity = new FileEntity(singleFile, fileType);
					httpPost.setEntity(entity);
				}
			}
			jsonStr = httpClient.execute(httpPost, handler);
			
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return jsonStr;
	}
	
	
	/**
	 * 暂时只支持单文件和文字post
	 */
	public static String doHttpPost(String uri, Map<String, String> headers, Map<String, String> paramsMap, File singleFile, File singleVideoImageFile, String fileType, ProgressListener listener, final XMPPMessage msg, HttpClient httpClient) {
		// The caller supplies the client, and finally shuts it down, so the client cannot be
		// reused after this call. A null client throws inside the try and yields null.
		String jsonStr = null;
		try {
			HttpPost httpPost = new HttpPost(uri);
			StringResponseHandler handler = new StringResponseHandler();
			if (headers != null && headers.size() > 0) {
				for(String key : headers.keySet()) {
					httpPost.addHeader(key, headers.get(key));
				}
			}
			if(paramsMap != null || singleFile != null) {
				if(paramsMap != null){
					final ProgressMultipartEntity mpEntity;
					// A null or zero-length main file means no file parts at all, not even the
					// video image, no setFileSize call and no progress callbacks.
					if (singleFile != null && singleFile.length() > 0) {
						long fileLength = singleFile.length();
						if(singleVideoImageFile != null && singleVideoImageFile.length() > 0){
							// The reported total covers both files. For example, 2,000,000 +
							// 50,000 bytes gives 2,050,000. A zero-length image adds nothing to
							// the total but is still attached as an empty "videopic" part.
							fileLength = singleFile.length() + singleVideoImageFile.length();
						}
						final long finalFileLength = fileLength;
						// msg must be non-null whenever a non-empty file is sent. Otherwise the
						// NullPointerException is caught and null is returned.
						msg.setFileSize(fileLength);
						mpEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.MEProgressListener() {
							@Override
							public void transferred(long num) {
								if(listener != null){
									listener.onProgressUpdate(finalFileLength, num, msg);
								}
							}
						});
						if(singleFile != null){
							mpEntity.addPart("file", new FileBody(singleFile));
						}
						if(singleVideoImageFile != null){
							mpEntity.addPart("videopic", new FileBody(singleVideoImageFile));
						}
					} else {
						mpEntity = new ProgressMultipartEntity(null);
					}
					
					// Text parts follow the file parts here, the opposite order from the overload
					// without progress.
					for(String key : paramsMap.keySet()){
						mpEntity.addPart(key, new StringBody(paramsMap.get(key), UTF8_CHARSET));
					}
					httpPost.setEntity(mpEntity);
				}else{
					// Without params, the file goes out raw with fileType as its content type and
					// no progress reporting.
					FileEntity entity = new FileEntity(singleFile, fileType);
					httpPost.setEntity(entity);
				}
			}
			jsonStr = httpClient.execute(httpPost, handler);
		}catch(Throwable t){
			t.printStackTrace();
		}finally{
			if(httpClient != null)httpClient.getConnectionManager().shutdown();
		}
		return jsonStr;
	}


	public static String doHttpPost(String uri, Map<String, String> headers, Map<String, String> paramsMap) {
		String jsonStr = null;
		HttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(uri);
			StringResponseHandler handler = new StringResponseHandler();
			if (uri.startsWith("https")) {
				httpClient = getNewHttpClient();
			} else {
				httpClient = getDefaultHttpClient();
			}
			if (headers != null && headers.size() > 0) {
				for (String key : headers.keySet()) {
					httpPost.addHeader(key, headers.get(key));
				}
			}
			// A null map sends the POST with no body. An empty map sends an empty multipart body.
			if (paramsMap != null) {
				MultipartEntity mpEntity = new MultipartEntity();
				for (String key : paramsMap.keySet()) {
					mpEntity.addPart(key, new StringBody(paramsMap.get(key), UTF8_CHARSET));
				}
				httpPost.setEntity(mpEntity);
			}
			jsonStr = httpClient.execute(httpPost, handler);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		return jsonStr;
	}

	/**
	 * Each map entry is sent as a byte part named by its key.
	 */
	public static String doHttpPost(String uri, Map<String, String> headers, Map<String, byte[]> map, File singleFile) {
		String jsonStr = null;
		HttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(uri);
			StringResponseHandler handler = new StringResponseHandler();
			if (uri.startsWith("https")) {
				httpClient = getNewHttpClient();
			} else {
				httpClient = getDefaultHttpClient();
			}
			if (headers != null && headers.size() > 0) {
				for (String key : headers.keySet()) {
					httpPost.addHeader(key, headers.get(key));
				}
			}

			MultipartEntity mpEntity = new MultipartEntity();
			// map must be non-null, or the NullPointerException is caught and null is returned.
			// Each key serves as both the part name and the part's file name.
			for (String key : map.keySet()) {
				mpEntity.addPart(key, new ByteArrayBody(map.get(key), key));
			}
			if (singleFile != null) {
				mpEntity.addPart("file", new FileBody(singleFile));
			}
			httpPost.setEntity(mpEntity);
			jsonStr = httpClient.execute(httpPost, handler);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return jsonStr;
	}
	
	
	public static String doHttpPost(String uri, Map<String, String> headers, Map<String, byte[]> map, File singleFile, File singleVideoImageFile, ProgressListener listener, final XMPPMessage msg, HttpClient httpClient) {
		// Same flow as the progress overload with text params, but the multipart entity is always
		// built and the map's values go out as byte parts.
		String jsonStr = null;
		try {
			HttpPost httpPost = new HttpPost(uri);
			StringResponseHandler handler = new StringResponseHandler();
			if (headers != null && headers.size() > 0) {
				for(String key : headers.keySet()) {
					httpPost.addHeader(key, headers.get(key));
				}
			}
				final ProgressMultipartEntity mpEntity;
				if (singleFile != null && singleFile.length() > 0) {
					long fileLength = singleFile.length();
					if(singleVideoImageFile != null && singleVideoImageFile.length() > 0){
						fileLength = singleFile.length() + singleVideoImageFile.length();
					}
					final long finalFileLength = fileLength;
					// Sets the message's size to the combined length before any bytes are written,
					// so progress callbacks can be compared against it.
					msg.setFileSize(fileLength);
					mpEntity = new ProgressMultipartEntity(new ProgressMultipartEntity.MEProgressListener() {
						@Override
						public void transferred(long num) {
							if(listener != null){
								listener.onProgressUpdate(finalFileLength, num, msg);
							}
						}
					});
					if(singleFile != null){
						mpEntity.addPart("file", new FileBody(singleFile));
					}
					if(singleVideoImageFile != null){
						mpEntity.addPart("videopic", new FileBody(singleVideoImageFile));
					}
				} else {
					mpEntity = new ProgressMultipartEntity(null);
				}
			
			// Byte parts are appended after any file parts. A null map aborts the call with a null
			// result.
			for(String key : map.keySet()){
				mpEntity.addPart(key, new ByteArrayBody(map.get(key), key));
			}
			httpPost.setEntity(mpEntity);
			jsonStr = httpClient.execute(httpPost, handler);
		}catch(Throwable t){
			t.printStackTrace();
		}finally{
			if(httpClient != null)httpClient.getConnectionManager().shutdown();
		}
		return jsonStr;
	}
	
	
	/**
	 * Each map entry is sent as a byte part named by its key.
	 */
	public static String doHttpPost(String uri, Header[] headers, Map<String, byte[]> map, File singleFile) {
		String jsonStr = null;
		HttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(uri);
			StringResponseHandler handler = new StringResponseHandler();
			if (uri.startsWith("https")) {
				httpClient = getNewHttpClient();
			} else {
				httpClient = getDefaultHttpClient();
			}
			if (headers != null) {
				// Replaces rather than appends headers. Otherwise this matches the Map-header
				// overload with byte parts and a "file" part.
				httpPost.setHeaders(headers);
			}

			MultipartEntity mpEntity = new MultipartEntity();
			for (String key : map.keySet()) {
				mpEntity.addPart(key, new ByteArrayBody(map.get(key), key));
			}
			if (singleFile != null) {
				mpEntity.addPart("file", new FileBody(singleFile));
			}
			httpPost.setEntity(mpEntity);
			jsonStr = httpClient.execute(httpPost, handler);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return jsonStr;
	}

	
	/**
	 * Each map entry is sent as a byte part named by its key; the file goes in the "icon" part.
	 */
	public static String doHttpPostForUploadPortrait_V2(String uri, Header[] headers, Map<String, byte[]> map, File singleFile) {
		String jsonStr = null;
		HttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(uri);
			StringResponseHandler handler = new StringResponseHandler();
			// The portrait upload selects its client the same way as the other methods and differs
			// only in the "icon" part name.
			if (uri.startsWith("https")) {
				httpClient = getNewHttpClient();
			} else {
				httpClient = getDefaultHttpClient();
			}
			if (headers != null) {
				httpPost.setHeaders(headers);
			}

			MultipartEntity mpEntity = new MultipartEntity();
			for (String key : map.keySet()) {
				mpEntity.addPart(key, new ByteArrayBody(map.get(key), key));
			}
			if (singleFile != null) {
				mpEntity.addPart("icon", new FileBody(singleFile));
			}
			httpPost.setEntity(mpEntity);
			jsonStr = httpClient.execute(httpPost, handler);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return jsonStr;
	}
	
	/**
	 * Each map entry is sent as a UTF-8 text part; the file goes in the "param" part.
	 */
	public static String doHttpPostForUploadPortrait(String uri, Header[] headers, Map<String, String> map, File singleFile) {
		String jsonStr = null;
		HttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(uri);
			StringResponseHandler handler = new StringResponseHandler();
			if (uri.startsWith("https")) {
				httpClient = getNewHttpClient();
			} else {
				httpClient = getDefaultHttpClient();
			}
			if (headers != null) {
				httpPost.setHeaders(headers);
			}

			MultipartEntity mpEntity = new MultipartEntity();
			for (String key : map.keySet()) {
				// Text values are encoded as UTF-8 string parts before the file is appended.
				mpEntity.addPart(key, new StringBody(map.get(key), UTF8_CHARSET));
			}
			if (singleFile != null) {
				mpEntity.addPart("param", new FileBody(singleFile));
			}
			httpPost.setEntity(mpEntity);
			jsonStr = httpClient.execute(httpPost, handler);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return jsonStr;
	}

	public static InputStream doHttpGetStream(String uri) {
		HttpClient httpClient = null;
		InputStream is = null;
		try {
			HttpGet httpGet = new HttpGet(uri);
			if (uri.startsWith("https")) {
				httpClient = getNewHttpClient();
			} else {
				httpClient = getDefaultHttpClient();
			}
			// Executes without a handler so the raw response is available. The status code is
			// ignored and any body is returned.
			HttpResponse res = httpClient.execute(httpGet);
			// buffer the body, the connection is shut down before returning
			is = new ByteArrayInputStream(EntityUtils.toByteArray(res.getEntity()));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
		// Null if the request or the body read failed.
		return is;
	}

	public static int getFile(String uri, String path) {
		int ret = -1;
		// Returns -1 without any network call when uri or path is empty or uri is the literal text
		// "null". Otherwise it returns the status from FileResponseHandler, or -1 if an exception
		// occurs.
		if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(path) && !"null".equals(uri)) {
			HttpClient httpClient = null;
			try {
				HttpGet httpGet = new HttpGet(uri);
				FileResponseHandler handler = new FileResponseHandler(path);
				// Always the TLS client, whatever the scheme of uri.
				httpClient = getNewHttpClient();
				ret = httpClient.execute(httpGet, handler);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		return ret;
	}

	public static HttpClient getNewHttpClient() {
		DefaultHttpClient client = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null arguments creates an empty key store, which only satisfies the
			// superclass constructor.
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);

			// Strict verification is what createSocket applies when checking the host name.
			sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// A thread-safe connection manager lets one client serve requests from several
			// threads.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			client = new DefaultHttpClient(ccm, params);

			// The 3000 ms connect and 6000 ms read timeouts go on the client's params after
			// construction.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECTION_TIMEOUT);

			HttpConnectionParams.setSoTimeout(client.getParams(), DATE_TIMEOUT);
		} catch (Exception e) {
			// Any setup failure falls back to a plain client with the library's default settings,
			// without these timeouts.
			client = new DefaultHttpClient();
		}
		return client;
	}

	public static DefaultHttpClient getDefaultHttpClient() {
		return getDefaultHttpClient(null, false);
	}

	public static DefaultHttpClient getDefaultHttpClient(boolean bFastFile) {
		return getDefaultHttpClient(null, bFastFile);
	}

	/**
	 * A null charset means UTF-8, and both public wrappers pass null.
	 */
	private static DefaultHttpClient getDefaultHttpClient(String charset, boolean fastMode) {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// Disabling expect-continue sends the request body at once instead of waiting for a 100
		// response.
		httpclient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
		httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, charset == null ? HTTP.UTF_8 : charset);
		// In fast mode the client uses a 3 s connect and a 5 s read timeout. Otherwise it uses 8 s
		// to connect and 60 s to read.
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), fastMode ? 5 * 1000 : 60000);
		HttpConnectionParams.setSocketBufferSize(httpclient.getParams(), 8192);
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), fastMode ? 3 * 1000 : 8 * 1000);
		return httpclient;
	}

}
