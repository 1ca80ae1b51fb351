package com.alteto.reportsdk.http;

/**
 * 请求失败：服务端返回错误状态时带有它的响应内容，否则带有失败原因
 */
public class HodoError extends Exception {

	private final String errorBody;

	public HodoError(String errorBody, Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.errorBody = errorBody;
	}

	@Override
	public String toString() {
		return errorBody != null ? errorBody : String.valueOf(getMessage());
	}
}
