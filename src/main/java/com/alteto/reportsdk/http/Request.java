package com.alteto.reportsdk.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次HTTP请求：在后台线程执行，结果交给主线程的回调
 */
public abstract class Request<T> {
	public static final int GET = 0;
	public static final int POST = 1;

	private final int method;
	private final String url;
	private final Response.SuccessListener<T> listener;
	private final Response.ErrorListener errorListener;

	protected Request(int method, String url, Response.SuccessListener<T> listener, Response.ErrorListener errorListener) {
		this.method = method;
		this.url = url;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	/** POST 请求的请求体 */
	public byte[] getPostBody() {
		return null;
	}

	protected abstract T parseResponse(String body) throws Exception;

	/**
	 * 执行请求（在后台线程），返回交给主线程执行的回调
	 */
	Runnable perform() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (method == POST) {
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				byte[] body = getPostBody();
				if (body != null) {
					out.write(body);
				}
				out.close();
			}
			int status = connection.getResponseCode();
			if (status >= 400) {
				final HodoError error = new HodoError(read(connection.getErrorStream()), null);
				return deliverError(error);
			}
			final T result = parseResponse(read(connection.getInputStream()));
			return new Runnable() {
				@Override
				public void run() {
					listener.onSuccessResponse(result);
				}
			};
		} catch (Exception e) {
			return deliverError(new HodoError(null, e));
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private Runnable deliverError(final HodoError error) {
		return new Runnable() {
			@Override
			public void run() {
				errorListener.onErrorResponse(error);
			}
		};
	}

	private static String read(InputStream in) throws Exception {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		while ((length = in.read(buffer)) != -1) {
			bos.write(buffer, 0, length);
		}
		in.close();
		return bos.toString("UTF-8");
	}
}
