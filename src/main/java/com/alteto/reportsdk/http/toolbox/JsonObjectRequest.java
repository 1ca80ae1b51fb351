package com.alteto.reportsdk.http.toolbox;

import com.alteto.reportsdk.http.Request;
import com.alteto.reportsdk.http.Response;

import org.json.JSONObject;

/**
 * 返回JSON的请求：没有请求JSON时用GET，否则用POST发送 getPostBody()
 */
public class JsonObjectRequest extends Request<JSONObject> {

	public JsonObjectRequest(String url, JSONObject jsonRequest, Response.SuccessListener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(jsonRequest == null ? GET : POST, url, listener, errorListener);
	}

	@Override
	protected JSONObject parseResponse(String body) throws Exception {
		return new JSONObject(body);
	}
}
