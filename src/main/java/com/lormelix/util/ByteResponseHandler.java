package com.lormelix.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/** 不论状态码都返回响应体的字节，没有响应体时为 null */
public class ByteResponseHandler implements ResponseHandler<byte[]> {
	@Override
	public byte[] handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		HttpEntity entity = response.getEntity();
		return entity != null ? EntityUtils.toByteArray(entity) : null;
	}
}
