/*
 * Parses an IM HTTP reply into a return code and a server message id.
 */
package com.lormelix.xmpp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IM HTTP接口的应答 {"returnCode":200,"id":"..."}：200 成功（id 为服务器上的消息ID），401 消息被拦截
 */
public class StatusReceiver {
	private int returnCode;
	private String id;

	public StatusReceiver(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			// A missing returnCode reads as 0 and a missing id as null; on malformed JSON the
			// stack trace is printed and both fields keep those defaults.
			returnCode = obj.optInt("returnCode");
			id = obj.optString("id", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getReturnCode() {
		return returnCode;
	}

	public String getId() {
		return id;
	}
}
