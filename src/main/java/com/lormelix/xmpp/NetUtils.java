/*
 * Client for the IM HTTP server. It sends messages with an optional attachment, uploads a
 * portrait, marks messages read and logs out. Each call joins a server base URL and an action
 * path, posts form data through HttpClientUtils, and wraps a non-null response in a StatusReceiver
 * or a result map. Otherwise it returns null. The send path chooses between plain form fields and
 * one RC4-processed JSON blob under "param", and that choice is fixed when the class loads.
 */
package com.lormelix.xmpp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lormelix.config.Configuration;
import com.lormelix.util.ContextUtils;
import com.lormelix.util.HttpClientUtils;
import com.lormelix.util.NetUtil;
import com.lormelix.util.RC4;

import hk.taldazo.im.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONObject;

public class NetUtils {
	/**
	 * Action paths are concatenated straight onto the base URL, so the base must already end with
	 * the path separator.
	 */
	private static final String HOST_SEND = "notification.do?action=send";
	private static final String HOST_READ = "notification.do?action=read";
	private static final String SESSION_LOGOUT = "session.do?action=loginOut";
	private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";
	/**
	 * Copied once at class load, so the branch taken in upload is the same for the whole process.
	 */
	private static final boolean HTTP_ENCRYPT_ENABLED = XmppTool.ISENCRYPTION;
	private static final String TAG = "NetUtils";
	/**
	 * Always posts to the resource base URL, never to the configured server path. Returns null
	 * when no response arrives, and exceptions from JSON building or the HTTP helpers propagate to
	 * the caller.
	 */
	public static StatusReceiver upload(Context context, XMPPMessage xmppMessage, HttpClientUtils.ProgressListener listener) throws Exception {
		StatusReceiver statusReceiver = null;
		String url = context.getString(R.id.default_im_httpserverbase).concat(HOST_SEND);
		File file = null;
		File file_videoImage = null;
		// Attachment and video thumbnail are optional; a null path leaves the File null and it is
		// passed on as is.
		if(xmppMessage.getFilePath()!=null){
			file = new File(xmppMessage.getFilePath());
		}
		if(xmppMessage.getVideoImageFile()!=null){
			file_videoImage = new File(xmppMessage.getVideoImageFile());
		}
		String json = null;
		//业务的加密
		if(HTTP_ENCRYPT_ENABLED){
			JSONObject jsonData = new JSONObject();
			jsonData.put("receiver", xmppMessage.getReceiver());
			jsonData.put("sender", xmppMessage.getSender());
			jsonData.put("receiverName", xmppMessage.getReceiverName());
			jsonData.put("senderName", xmppMessage.getSenderName());
			jsonData.put("title", xmppMessage.getTitle());
			// getFileType and getMessageType must be non-null, since toInteger is called on them
			// directly.
			jsonData.put("fileType", String.valueOf(xmppMessage.getFileType().toInteger()));
			jsonData.put("type", String.valueOf(xmppMessage.getMessageType().toInteger()));
			jsonData.put("duration", String.valueOf(xmppMessage.getDuration()));
			if(xmppMessage.getTextType() !=null){
				jsonData.put("messageType", xmppMessage.getTextType());
			}
			String msgContent = xmppMessage.getMessage();
			// A null or empty message is left out entirely rather than sent as an empty field.
			if(!TextUtils.isEmpty(msgContent)){
				jsonData.put("message", msgContent);
			}
			System.out.println("im send json msg=="+jsonData.toString());

			byte[] bytes = jsonData.toString().getBytes();
			// The whole JSON text is processed with RC4.enc_dec, the same routine
			// XMPPDecryptInputStream applies to incoming data.
			bytes = RC4.enc_dec(bytes);
			Map<String, byte[]> map = new HashMap<String, byte[]>();
			map.put("param", bytes);
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("appkey", context.getString(R.id.server_appkey));
			headers.put("version", ContextUtils.getVersionName(context));
			// Non-video sends use the plain post. Video uses the overload that also carries the
			// thumbnail, the progress listener, the message and an explicit HttpClient.
			if(xmppMessage.getFileType() != XMPPUtils.FileTypeEnum.VIDEO){
				json = HttpClientUtils.doHttpPost(url, headers, map, file);
			}else{
				HttpClient httpclient = null;
				// https URLs take the client from getNewHttpClient and plain http URLs take the
				// default one.
				if (url.startsWith("https")) {
					httpclient = HttpClientUtils.getNewHttpClient();
				} else {
					httpclient = HttpClientUtils.getDefaultHttpClient();
				}
				json = HttpClientUtils.doHttpPost(url, headers, map, file,file_videoImage,listener,xmppMessage,httpclient);
			}

		}else{//业务无加密
			// Same field set as the JSON branch, sent as individual form fields.
			Map<String, String> map = new HashMap<String, String>();
			map.put("receiver", xmppMessage.getReceiver());
			map.put("sender", xmppMessage.getSender());
			map.put("receiverName", xmppMessage.getReceiverName());
			map.put("senderName", xmppMessage.getSenderName());
			map.put("title", xmppMessage.getTitle());
			map.put("fileType", String.valueOf(xmppMessage.getFileType().toInteger()));
			map.put("type", String.valueOf(xmppMessage.getMessageType().toInteger()));
			map.put("duration", String.valueOf(xmppMessage.getDuration()));
			if(xmppMessage.getTextType() !=null){
				map.put("messageType", xmppMessage.getTextType());
			}		
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("appkey", context.getString(R.id.server_appkey));
			headers.put("version", ContextUtils.getVersionName(context));
			String msgContent = xmppMessage.getMessage();
			if(!TextUtils.isEmpty(msgContent)){
				map.put("message", msgContent);
			}
			if(xmppMessage.getFileType() != XMPPUtils.FileTypeEnum.VIDEO){
				// This branch passes the form-urlencoded content type explicitly.
				json = HttpClientUtils.doHttpPost(url, headers, map, file,CONTENT_TYPE);
			}else{
				HttpClient httpclient = null;
				if (url.startsWith("https")) {
					httpclient = HttpClientUtils.getNewHttpClient();
				} else {
					httpclient = HttpClientUtils.getDefaultHttpClient();
				}
				json = HttpClientUtils.doHttpPost(url, headers, map, file,file_videoImage,CONTENT_TYPE,listener,xmppMessage,httpclient);
			}
		}
		Log.v(TAG, "json=" + json);
		if (json != null)
			statusReceiver = new StatusReceiver(json);
		return statusReceiver;
	}
	/**
	 * Posts a portrait file with "param" set to the file name without its extension, for example
	 * "avatar.png" gives "avatar". Returns portraitUrl and portraitThumbnailUrl only when the
	 * response result is "success". Otherwise it returns null, including on any exception, which
	 * is printed and swallowed. A name with no dot makes substring throw and also ends in null.
	 */
	public static Map<String, String> uploadUserFile(Context context,String url, File file, String localUserNumber) {
		try{
			Map<String, String> result = null;

			Map<String, String> map = new HashMap<String, String>();
			String fileNme = file.getName().substring(0, file.getName().lastIndexOf("."));
			map.put("param", fileNme);
			
			map.put("user_num", localUserNumber);

			String responseStr = HttpClientUtils.doHttpPostForUploadPortrait(url,NetUtil.getHeaders(context), map, file);
			
			if(responseStr != null){
				JSONObject json;
					json = new JSONObject(responseStr);
					// A missing "result" key throws here and falls through to the catch, giving
					// null.
					String resultStatus = json.getString("result");
					
					if("success".equals(resultStatus)){
						result = new HashMap<String, String>();
						result.put("portraitUrl", json.getString("iconurl"));
						result.put("portraitThumbnailUrl", json.getString("smalliconurl"));
					}else{
						Log.v(TAG, "responseStr="+responseStr);
					}
				}
			return result;
		}catch(Exception ex){
			ex.printStackTrace();
		}

		return null;
	}
	/**
	 * Same contract as uploadUserFile. Here the file name, and the phone number and user id when
	 * non-null, travel as an RC4-processed JSON blob under "param".
	 */
	public static Map<String, String> uploadUserFileV2(Context context,
			String url, File file, String telnumber, String userid) {
		try {
			String fileNme = file.getName().substring(0,
					file.getName().lastIndexOf("."));
			JSONObject jsonData = new JSONObject();
			jsonData.put("filename", fileNme);
			if (telnumber != null) {
				jsonData.put("telnumber", telnumber);
			}
			if (userid != null) {
				jsonData.put("userid", userid);
			}
			byte[] bytes = jsonData.toString().getBytes();
			bytes = RC4.enc_dec(bytes);
			Map<String, byte[]> map = new HashMap<String, byte[]>();
			map.put("param", bytes);
			String responseStr = HttpClientUtils
					.doHttpPostForUploadPortrait_V2(url, NetUtil.getHeaders(
							context), map, file);
			if (responseStr != null) {
				Log.e("responseStr", responseStr);

				JSONObject json = new JSONObject(responseStr);
				String resultStatus = json.getString("result");
				if ("success".equals(resultStatus)) {
					Map<String, String> result = new HashMap<String, String>();
					result.put("portraitUrl", json.getString("iconurl"));
					result.put("portraitThumbnailUrl",
							json.getString("smalliconurl"));
					return result;
				} else {
					Log.v(TAG, "responseStr="
							+ responseStr);
				}
			}
			return null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Marks one message read. Uses the configured server path, falls back to the resource base
	 * when it is null, and sends no headers.
	 */
	public static StatusReceiver updateMessage(Context context, Configuration configuration, String id) {
		StatusReceiver statusReceiver = null;
		Map<String, String> map = new HashMap<String, String>();
		map.put("id",id);
		String url = configuration.getImHttpServerPath();
		url = (url!=null) ? url : context.getString(R.id.default_im_httpserverbase);
		String json = HttpClientUtils.doHttpPost(url + HOST_READ, null, map, null, null);
		Log.v(TAG, "updateMessage json=" + json+";id="+id);
		if (json != null)
			statusReceiver = new StatusReceiver(json);
		return statusReceiver;
	}

	/**
	 * Marks several messages read in one request. Their server ids are joined with commas, so ids
	 * 12, 15 and 20 become "12,15,20". A null or empty list returns null without any request.
	 */
	public static StatusReceiver updateMessage(Context context, Configuration configuration, List<XMPPMessage> xmppMessages) {
		StatusReceiver statusReceiver = null;
		if (xmppMessages == null || xmppMessages.size() == 0) {
			return statusReceiver;
		}
		StringBuilder result = new StringBuilder();
		for (XMPPMessage xmppMessage : xmppMessages) {
			// Commas go only between entries, never before the first.
			if (result.length() > 0) {
				result.append(",");
			}
			result.append(xmppMessage.getServerMessageId());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("id",result.toString());
		String url = configuration.getImHttpServerPath();
		url = (url!=null) ? url : context.getString(R.id.default_im_httpserverbase);
		String json = HttpClientUtils.doHttpPost(url + HOST_READ, null, map, null, null);
		Log.v(TAG, "updateMessage json=" + json+";ids="+result.toString());
		if (json != null)
			statusReceiver = new StatusReceiver(json);
		return statusReceiver;

	}

	/**
	 * Ends the server session for the account. Uses the same base-URL fallback as updateMessage,
	 * but sends the appkey and version headers.
	 */
	public static StatusReceiver logout(Context context, Configuration configuration, String account) {
		StatusReceiver statusReceiver = null;
		String url = configuration.getImHttpServerPath();
		url = (url!=null) ? url : context.getString(R.id.default_im_httpserverbase);
		url = url.concat(SESSION_LOGOUT);
		Map<String, String> map = new HashMap<String, String>();
		map.put("account", account);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("appkey", context.getString(R.id.server_appkey));
		headers.put("version", ContextUtils.getVersionName(context));
		String json = HttpClientUtils.doHttpPost(url, headers, map);
		Log.v(TAG, "json=" + json);
		if (json != null)
			statusReceiver = new StatusReceiver(json);
		return statusReceiver;
	}
}
