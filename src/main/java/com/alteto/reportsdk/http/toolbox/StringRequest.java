package com.alteto.reportsdk.http.toolbox;

import com.alteto.reportsdk.http.Request;
import com.alteto.reportsdk.http.Response;

/**
 * 返回文本的请求，method 为 {@link Request#GET} 或 {@link Request#POST}
 */
public class StringRequest extends Request<String> {

	public StringRequest(int method, String url, Response.SuccessListener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected String parseResponse(String body) {
		return body;
	}
}
