package com.alteto.reportsdk.http;

/**
 * 请求结果的回调接口
 */
public class Response {

	public interface SuccessListener<T> {
		void onSuccessResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(HodoError error);
	}
}
