/*
 * Wraps one shared, lazily built Apache HttpClient for all of the app's HTTP calls. Plain GET and
 * form POST report only whether the status was 200. The JSON posts and the multipart upload parse
 * a 200 reply with fastjson into a class the caller supplies. The file download reports its
 * progress through an Android Handler. Every request goes through getHttpClient, so the pool
 * limits, timeouts and retry policy set there apply to all of them. On a non-200 reply the JSON
 * methods return a failure object from errorToJson, while protocol or I/O exceptions leave the
 * result null.
 */
package hk.taldazo.vanke.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class NetUtil {

	/**
	 * Charset used both to encode form and JSON request bodies and to decode response bodies into
	 * strings.
	 */
	public final static String CHARSET_UTF8 = "UTF-8";
	/**
	 * Retry limit read by the retry handler that getHttpClient installs.
	 */
	public final static int RETRY_COUNT = 5;
	private final static String TAG = "NetUtil";
	/**
	 * The single client that every method uses; getHttpClient creates it on first use and never
	 * replaces it afterwards.
	 */
	private static DefaultHttpClient httpClient;
	
	/**
	 * Synchronized so that two threads racing on the first call cannot each build a client; later
	 * calls only return the cached instance. The connection manager is
	 * ThreadSafeClientConnManager, so this one client can serve concurrent requests from several
	 * threads.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null){
			HttpParams params= new BasicHttpParams();  
			//设置参数  
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);  
            HttpProtocolParams.setContentCharset(params, NetUtil.CHARSET_UTF8);
            
            // The pool allows up to 800 connections in total, and a request waiting for a free
            // pooled connection gives up after 60 s with a ConnectionPoolTimeoutException.
            ConnManagerParams.setMaxTotalConnections(params, 800);
            ConnManagerParams.setTimeout(params, 60 * 1000L);
            // Allows 15 s to read before timing out and 15 s to connect; both timeouts surface as
            // exceptions that the retry handler below treats as retryable.
            HttpConnectionParams.setSoTimeout(params, 15 * 1000);
            HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            HttpConnectionParams.setTcpNoDelay(params, true);
            
            SchemeRegistry sr = new SchemeRegistry();  
            //设置支持的协议  
            sr.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));  
            // http URLs go to port 80 and https URLs to port 443 unless the URL names its own
            // port.
            sr.register(new Scheme("https", SSLSocketFactory .getSocketFactory(), 443));  
            ClientConnectionManager manager =  
                    new ThreadSafeClientConnManager( params, sr );  
            
            httpClient = new DefaultHttpClient(manager, params);  
    		
			if (httpClient != null) {
				httpClient
						.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {

							@Override
							public boolean retryRequest(IOException exception,
									int executionCount, HttpContext context) {
								// The checks run in this order, so the attempt limit wins over
								// everything else, and an SSL handshake failure is never retried,
								// even though it is also an IOException.
								boolean retry = false;
								Log.i(TAG, "第"+executionCount + "次重试请求");
								// executionCount counts the attempts made so far; for example, the
								// fifth failure arrives with 5 and stops here, so a request runs
								// at most five times.
								if (executionCount >= RETRY_COUNT) {
									// Do not retry if over max retry count
									Log.i(TAG, "Max Request Retry");
								} else if (exception instanceof SSLHandshakeException) {
									// SSL handshake exception
									Log.i(TAG, "SSLHandshakeException no Retry");
								} else if (exception instanceof SocketTimeoutException||
									exception instanceof ConnectTimeoutException||
									exception instanceof SocketException || 
									exception instanceof ConnectionPoolTimeoutException) {
									// Timeout
									Log.i(TAG, "TimeOut  Retry");
									retry = true;
								} else if (exception instanceof NoHttpResponseException) {
									// NoHttpResponseException, retry
									Log.i(TAG, " NoHttpResponseException  Retry");
									retry = true;
								} else {
									// For any other IOException, a request is resent only if it is
									// not an HttpEntityEnclosingRequest. GETs are retried, but
									// every HttpPost is refused on this branch, even one without a
									// body, so a form or upload is not submitted twice.
									HttpRequest request = (HttpRequest) context
											.getAttribute("http.request");
									boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
									if (idempotent) {
										// Retry if the request is considered idempotent
										Log.i(TAG, "HttpEntityEnclosingRequest  Retry");
										retry = true;
									} else {
										exception.printStackTrace();
										Log.i(TAG, "Othe no  Retry");
										}

								}
								return retry;
							}
						});
			}
		}
	    return httpClient;  
	}

	/**
	 * Sends a GET and returns true only for status 200; protocol and I/O failures are printed and
	 * give false.
	 */
	public static boolean get(String uri) {
		HttpClient client = getHttpClient();
		HttpGet get = new HttpGet(uri);
		try {
			HttpResponse response = client.execute(get);
			// Consuming the body before the status check hands the pooled connection back whether
			// or not the request succeeded.
			closeEntity(response.getEntity());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Form-encodes the map as UTF-8 name=value pairs in map iteration order; a null map sends a
	 * POST with no body. Returns true only for status 200, and logs exceptions and returns false.
	 */
	public static boolean post(String uri,
			Map<String, String> requestDataMap) {
		HttpClient client = getHttpClient();
		
		HttpPost post = new HttpPost(uri);
		try {
			if (requestDataMap != null) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				Iterator<Map.Entry<String, String>> iterator = requestDataMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> elem = iterator.next();
					NameValuePair pair = new BasicNameValuePair(elem.getKey(),
							elem.getValue());
					list.add(pair);
				}
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list, CHARSET_UTF8);
				post.setEntity(entity);
			}
			
			HttpResponse response = client.execute(post);
			closeEntity(response.getEntity());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return true;
			} else {
				post.abort();
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		} 
		return false;
	}

	/**
	 * The encrypt flag picks the transport: true sends the JSON through RC4.enc_dec as a multipart
	 * part, false sends the string itself as the body. Both paths parse a 200 reply into clazz.
	 */
	public static <T> T jsonPost(String url, String json, Class<T> clazz, boolean encrypt, boolean outLog) {
		if (encrypt)
			return encryptJsonPost(url, json, clazz ,outLog);
		else
			return ordinaryJsonPost(url, json, clazz ,outLog);
	}
	
	/**
	 * Same as the five-argument form, with logging of the URL, the request JSON and the reply
	 * turned on.
	 */
	public static <T> T jsonPost(String url, String json, Class<T> clazz, boolean encrypt) {
		return jsonPost(url, json, clazz, encrypt, true);
	}
	
	/**
	 * Posts the JSON string as a UTF-8 StringEntity, and a null json sends an empty POST. The
	 * result is null when the reply body is empty or a protocol or I/O exception occurs.
	 */
	private static <T> T ordinaryJsonPost(String url, String json, Class<T> clazz, boolean outLog) {
		HttpClient client = getHttpClient();
		
		HttpPost post =  new HttpPost(url);
		T jsonObj = null;
		if (outLog)
			Log.i(TAG, "encryptJsonPost url="+ url +" json=" + json);
		try {
			if (json != null) {
				StringEntity se = new StringEntity(json, CHARSET_UTF8);
				post.setEntity(se);
			}
			
			HttpResponse response = client.execute(post);
			// Only a 200 reply body is read; an empty body leaves the result null, so fastjson is
			// never called on an empty string.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String resultJson = EntityUtils.toString(response.getEntity(),
						CHARSET_UTF8);
				if (outLog)
					Log.i(TAG, "jsonPost result =" + resultJson);
			    if (resultJson != null && resultJson.length() > 0) {
					jsonObj = JSON.parseObject(resultJson, clazz);
				}
			} else {
				// For any other status the caller gets errorToJson's object instead of null. For
				// example, status 500 becomes result "failed" with a text ending in "- 500",
				// mapped onto clazz.
				post.abort();
				jsonObj = (T)errorToJson(response.getStatusLine().getStatusCode(),clazz);
				Log.i(TAG, "jsonPost result getStatusCode=" + response.getStatusLine().getStatusCode() + " url="+ url +" json=" + json);
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}

		return jsonObj;
	}

	/**
	 * Sends one multipart part named "param", whose bytes are the JSON string's bytes run through
	 * RC4.enc_dec, with "json" given as the part's file name. A 200 reply is parsed the same way
	 * as in ordinaryJsonPost.
	 */
	private static <T> T encryptJsonPost(String url, String json, Class<T> clazz, boolean outLog) {
		HttpClient client = getHttpClient();
		HttpPost post = new HttpPost(url);
		T jsonObj = null;
		if (outLog)
			Log.i(TAG, "encryptJsonPost url="+ url +" json=" + json);
		try {
			if (json != null) {
				byte[] ecnBytes = json.getBytes();
				ecnBytes = RC4.enc_dec(ecnBytes);
				MultipartEntity entity = new MultipartEntity();
				ByteArrayBody fileBody = new ByteArrayBody(ecnBytes, "json");
				entity.addPart("param", fileBody);
				post.setEntity(entity);
			}

			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String resultJson = EntityUtils.toString(response.getEntity(),
						CHARSET_UTF8);
				if (outLog)
					Log.i(TAG, "encryptJsonPost result json="+resultJson);
				if (resultJson != null && resultJson.length() > 0) {
					jsonObj = JSON.parseObject(resultJson, clazz);
				}
			} else {
				jsonObj = (T)errorToJson(response.getStatusLine().getStatusCode(),clazz);
				post.abort();
				Log.i(TAG, "encryptJsonPost result getStatusCode=" + response.getStatusLine().getStatusCode() + " url="+ url +" json=" + json);
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, e.toString());
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

	/**
	 * Upload progress callback: max is the file length in bytes, and progress is the count passed
	 * to ProgressMultipartEntity's transferred callback.
	 */
	public interface ProgressListener {

		public void onProgressUpdate(long max, long progress);
	}

	/**
	 * Message.what codes sent to the download Handler. DOWNLOAD_START carries the content length
	 * in arg1. DOWNLOAD_COMPLETE is a progress tick with the bytes read so far in arg2. SUCCESS,
	 * FAIL or SERVER_ERROR ends a run.
	 */
	protected static final int DOWNLOAD_START = 1;
	protected static final int DOWNLOAD_COMPLETE = 2;
	protected static final int DOWNLOAD_SUCCESS = 3;
	protected static final int DOWNLOAD_FAIL = 4;
	protected static final int SERVER_ERROR = 5;
	/**
	 * Progress granularity in percent: a tick is sent whenever the integer percentage read is a
	 * multiple of 5.
	 */
	protected static final int DOWNLOADSTEP = 5;
	
	/**
	 * Streams a GET response into savePath in 8 KB chunks, returning true only when the whole body
	 * has arrived. If the byte count falls short of a known content length, the method returns
	 * false without sending any final message to the handler.
	 */
	public static boolean downloadFileByUrl(String url, String savePath, Handler handler) {

		InputStream input = null;
		OutputStream output = null;
		HttpEntity entity = null;

		try {
			HttpGet httpGet = new HttpGet();
			// A malformed url makes URI.create throw, and the catch below turns that into
			// DOWNLOAD_FAIL.
			httpGet.setURI(URI.create(url));
			HttpResponse response = NetUtil.getHttpClient().execute(httpGet);
			entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				httpGet.abort();
				Message msg = new Message();
				msg.what = SERVER_ERROR;
				if (handler != null)
					handler.sendMessage(msg);
				return false;
			}

			// getContentLength is -1 when the server sends no length; that value reaches the
			// handler in arg1 and also the success check after the loop.
			int contentLength = (int) entity.getContentLength();
			if (handler != null) {
				Message msg = new Message();
				msg.what = DOWNLOAD_START;
				msg.arg1 = contentLength;
				handler.sendMessage(msg);
			}
			input = entity.getContent();
			output = new FileOutputStream(savePath);

			byte[] b = new byte[8192];
			int readSize = 0;
			int totalReadSize = 0;
			while ((readSize = input.read(b)) != -1) {
				totalReadSize += readSize;
				// Computed in long so that totalReadSize * 100 cannot overflow int. For example,
				// with contentLength 2000, 800 bytes read gives 40 and a tick, while 820 gives 41
				// and no tick. Several chunks can land on the same multiple of 5, so the same
				// percentage may be reported more than once. Each tick is sent before its chunk is
				// written to the file.
				int progress = (int) (totalReadSize * 100L / contentLength);
				if (progress % DOWNLOADSTEP == 0) {
					Message msg = new Message();
					msg.what = DOWNLOAD_COMPLETE;
					msg.arg2 = totalReadSize;
					if (handler != null)
						handler.sendMessage(msg);
				}
				output.write(b, 0, readSize);
			}

			// Only a complete download counts as success; an unknown length (-1) is read to its end
			if (totalReadSize == contentLength || contentLength < 0) {
				Message msg = new Message();
				msg.what = DOWNLOAD_SUCCESS;
				if (handler != null)
					handler.sendMessage(msg);
				return true;
			}
		    return false;
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = DOWNLOAD_FAIL;
			if (handler != null)
				handler.sendMessage(msg);
			return false;
		} finally {
			closeCloseable(input);
			closeCloseable(output);
			closeEntity(entity);
		}
	}

	/**
	 * Builds one multipart POST with an optional "file" part and an optional "param" part holding
	 * the JSON bytes after RC4.enc_dec, then parses a 200 reply into clazz. For any other status
	 * it returns errorToJson's object, as the JSON posts do.
	 */
	public static <T> T uploadFileByUrl(String uri, String filePath, String json,
			final ProgressListener listener, Class<T> clazz) {
		T jsonObj = null;
		try {
		    Log.i(TAG, "uploadFileByUrl url="+ uri +" json=" + json);
			ProgressMultipartEntity multipartEntity = null;
			// The literal string "null" is treated like a null or empty path; in that case no file
			// part is added and the caller's listener is never called.
			if (filePath != null && filePath.length() > 0 && !filePath.equals("null")) {
				final File file = new File(filePath);
				// The length is read once here and used as max for every progress callback; a file
				// that does not exist gives 0.
				final long fileLength = file.length();
				multipartEntity = new ProgressMultipartEntity(
						new ProgressMultipartEntity.MEProgressListener() {

							@Override
							public void transferred(long num) {
								if (listener != null) {
									listener.onProgressUpdate(fileLength, num);
								}
							}

						});
				multipartEntity.addPart("file", new FileBody(new File(filePath)));
			}

			if (json != null) {
				// Without a file, the entity is created with no progress listener, so a JSON-only
				// upload reports no progress.
				if (multipartEntity == null)
					multipartEntity = new ProgressMultipartEntity(null);
				byte[] ecnBytes = json.getBytes();
				ecnBytes = RC4.enc_dec(ecnBytes);
				ByteArrayBody fileBody = new ByteArrayBody(ecnBytes, "json");
				multipartEntity.addPart("param", fileBody);
			}

			// When there is neither a file nor json, multipartEntity is still null and the POST
			// goes out with no body.
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(multipartEntity);

			HttpResponse response = NetUtil.getHttpClient().execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String resultJson = EntityUtils.toString(response.getEntity(),
						CHARSET_UTF8);
				Log.i(TAG, "uploadFileByUrl result json=" + resultJson);
			    if (resultJson != null && resultJson.length() > 0) {
			    	jsonObj = JSON.parseObject(resultJson, clazz);
			    }
			} else {
				httpPost.abort();
				jsonObj = (T)errorToJson(response.getStatusLine().getStatusCode(),clazz);
				Log.i(TAG, "uploadFileByUrl result getStatusCode=" + response.getStatusLine().getStatusCode() + " url="+ uri +" json=" + json);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null after an I/O or protocol failure or an empty reply; a runtime exception such as a
		// fastjson parse error is not caught here and reaches the caller.
		return jsonObj;
	}

	/**
	 * Parses a fixed JSON text into clazz, setting result to "failed" and text to a message that
	 * ends with the HTTP status code.
	 */
	private static Object errorToJson(int status,Class clazz) {
		return JSON.parseObject("{\"result\":\"failed\",\"text\":\"请求失败 - "
				+ status + "\"}",clazz);
	}

	/**
	 * Sends a POST with no body to url and returns true only for status 200; any exception,
	 * runtime ones included, yields false.
	 */
	public static boolean execute(Context context, String url) {
		boolean flag = false;
		try {
			HttpClient client = getHttpClient();
			
			HttpPost post = new HttpPost(url);
			HttpResponse response = client.execute(post);
			closeEntity(response.getEntity());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				flag = true;
			} else {
				post.abort();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * True only when the system reports an active network that is also available; the caller needs
	 * permission to read the network state.
	 */
	public static boolean hasNetwork(Context context) {
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workinfo = con.getActiveNetworkInfo();
		if (workinfo != null && workinfo.isAvailable())
			return true;
		return false;
	}

	/**
	 * Closes without throwing: null is ignored and an IOException is printed, so cleanup in a
	 * finally block cannot replace the original outcome.
	 */
	public static void closeCloseable(Closeable closeable) {
		try {
			if (closeable != null)
				closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same null-tolerant, exception-swallowing close, applied to a Socket.
	 */
	public static void closeSocket(Socket socket) {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * consumeContent reads the rest of the body, which lets the pooled client reuse the
	 * connection; a reply without an entity is skipped.
	 */
	private static void closeEntity(HttpEntity entity) {
		try {
			if (entity != null)
				entity.consumeContent();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
