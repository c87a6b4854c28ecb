/*
 * Performs one-shot HTTP GET and POST requests with Apache HttpClient and returns the response
 * body as bytes or a String. Every public method builds a fresh DefaultHttpClient through
 * getDefaultHttpClient and runs one request with a ByteResponseHandler or StringResponseHandler.
 * It then shuts that client's connection manager down in finally, so no connection is reused
 * between calls. All clients share the static retry handler. Failures of any kind are printed and
 * reach the caller only as a null result.
 */
package com.lormelix.util;

import com.lormelix.util.HttpClientUtils.ByteResponseHandler;
import com.lormelix.util.HttpClientUtils.StringResponseHandler;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class HttpClientUtilsEx {

	
	public static final String CHARSET_UTF8 = HTTP.UTF_8;
	public static final String CHARSET_GBK = "GBK";
	
	private static final int SSL_DEFAULT_PORT = 443;  
    private static final String SSL_DEFAULT_SCHEME = "https";
    
	/**
	 * Retries only while executionCount is below 3. A NoHttpResponseException is always retried
	 * and an SSL handshake failure never is. Any other IOException is retried only when the
	 * request carries no entity, so a GET is repeated but a POST with a body is not sent again.
	 */
	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
		// 自定义的恢复策略
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			// 设置恢复策略，执行次数少于3次时在发生异常时候自动重试
			boolean result = false;
	        if (executionCount < 3) {
	            if (exception instanceof NoHttpResponseException) {
	                result = true;
	            } else if (!(exception instanceof SSLHandshakeException)) {
	                // The handler receives only the exception and the count, so the failed request
	                // is looked up from the execution context to see whether it has a body.
	                HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
	                boolean enclosesEntity = (request instanceof HttpEntityEnclosingRequest);
	                if (!enclosesEntity) {
	                     result = true;
	                }
	            }
	        }
	        return result;
		}
	};
	
	/**
	 * Passing null selects UTF-8 in the overload below.
	 */
	private static DefaultHttpClient getDefaultHttpClient()
	{
		return getDefaultHttpClient(null);
	}

	
	/**
	 * 获取默认的DefaultHttpClient
	 * @return DefaultHttpClient
	 */
	private static DefaultHttpClient getDefaultHttpClient(String charset) {
		final DefaultHttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION,HttpVersion.HTTP_1_1);
		// Disabling Expect: 100-continue makes a POST send its body immediately instead of waiting
		// for an interim reply from the server.
		httpclient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
		httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET,(charset == null) ? HTTP.UTF_8 : charset);

		// The client waits up to 10,000 ms for data on the socket and up to 3,000 ms to connect.
		HttpConnectionParams.setSoTimeout(httpclient.getParams(), 10000);
		HttpConnectionParams.setSocketBufferSize(httpclient.getParams(), 8192);
		// 设置连接超时时间
		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 3000);
		// 设置请求重试处理
		httpclient.setHttpRequestRetryHandler(requestRetryHandler);
		return httpclient;
	}
    
	public static byte[] get(String uri)
	{
		return get(uri,null);
	}
	
	/**
	 * 以Get方式获取数据
	 * @param uri
	 * @param requestHeader
	 * @return
	 */
	public static byte[] get(String uri,Map<String,String> requestHeader) {
		byte[] responseBytes = null;
		// 创建默认的httpClient实例.    
		DefaultHttpClient httpclient = null;
		try {
			// 创建httpget   
			HttpGet httpget = new HttpGet(uri);
			
			ByteResponseHandler brs = new ByteResponseHandler();
			// addHeader appends rather than replaces, so a name the request already carries gets a
			// second value. A null or empty map adds nothing.
			if(requestHeader != null && requestHeader.size() > 0)
			{
				for(String hName : requestHeader.keySet())
				{
					httpget.addHeader(hName, requestHeader.get(hName));
				}
			}
			
			httpclient = getDefaultHttpClient();
			// execute hands the response to the handler, which produces the result. Any exception
			// from the request or the handler is caught below and leaves responseBytes null.
			responseBytes = httpclient.execute(httpget, brs);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			
			if(httpclient != null)
			{
				// Each call owns its client, so shutting the manager down here closes that call's
				// connections, whether the request succeeded or not.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return responseBytes;
	}
	

	/**
	 * Like get without headers, but the body comes back through StringResponseHandler as a String,
	 * or null on failure.
	 */
	public static String doHttpGet(String url) {
		
		String result = null;
		// 创建默认的httpClient实例.    
		DefaultHttpClient httpclient = null;
		try {
			// 创建httpget   
			HttpGet httpget = new HttpGet(url);
			
			StringResponseHandler brs = new StringResponseHandler();
			
			httpclient = getDefaultHttpClient();
			result = httpclient.execute(httpget, brs);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			
			if(httpclient != null)
			{
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * 以POST方式发送消息
	 * @param uri
	 * @param params
	 * @return
	 */
	public static byte[] post(String uri,Map<String,String> params)
	{
		return post(uri,params,null);
	}
	
	/**
	 * 以POST方式发送消息
	 * @param uri
	 * @param params
	 * @param requestHeader
	 * @return
	 */
	public static byte[] post(String uri,Map<String,String> params,Map<String,String> requestHeader) {
		byte[] responseBytes = null;
		
		// 创建默认的httpClient实例.    
		DefaultHttpClient httpclient = null;
		try {
			// 创建httppost   
			HttpPost httppost = new HttpPost(uri);
			
			if(requestHeader != null && requestHeader.size() > 0)
			{
				for(String hName : requestHeader.keySet())
				{
					httppost.addHeader(hName, requestHeader.get(hName));
				}
			}
			
			// With null params the POST goes out with no body. Otherwise each map entry becomes
			// one form field, URL-encoded as UTF-8 whatever charset the client was given.
			if(params != null)
			{
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				for(String pname : params.keySet())
				{
					String pvalue = params.get(pname);
					formparams.add(new BasicNameValuePair(pname, pvalue));
				}
				
				// If the encoding is rejected, the error is printed and the request is still sent,
				// just without an entity.
				try {
					UrlEncodedFormEntity uefEntity;
					uefEntity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
					httppost.setEntity(uefEntity);    
				
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
			}
			
			
			ByteResponseHandler brs = new ByteResponseHandler();
			
			httpclient = getDefaultHttpClient();
			responseBytes = httpclient.execute(httppost, brs);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(httpclient != null)
			{
				httpclient.getConnectionManager().shutdown();
			}
		}
		return responseBytes;
	}
	
	

	/**
	 * Sends the same URL-encoded form as post, without extra headers, and returns the body through
	 * StringResponseHandler, or null on any failure.
	 */
	public static String doHttpPost(String url,Map<String,String> params)
	{
		String result = null;
		DefaultHttpClient httpclient = null;
		try {
			HttpPost httppost = new HttpPost(url);
			StringBuilder sbParam = new StringBuilder();
			if(params != null)
			{
				for(String key : params.keySet())
				{
					sbParam.append(key);
					sbParam.append("=");
					sbParam.append(params.get(key));
					sbParam.append(";");
				}
			}
			if(params != null)
			{
				List<NameValuePair> formparams = new ArrayList<NameValuePair>();
				for(String pname : params.keySet())
				{
					String pvalue = params.get(pname);
					formparams.add(new BasicNameValuePair(pname, pvalue));
				}
				
				try {
					UrlEncodedFormEntity uefEntity;
					uefEntity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
					httppost.setEntity(uefEntity);    
				
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} 
			}
			StringResponseHandler brs = new StringResponseHandler();
			httpclient = getDefaultHttpClient();
			result = httpclient.execute(httppost, brs);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(httpclient != null)
			{
				httpclient.getConnectionManager().shutdown();
			}
		}
		return result;
	}
}
