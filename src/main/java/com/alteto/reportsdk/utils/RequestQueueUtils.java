package com.alteto.reportsdk.utils;

import android.content.Context;

import com.alteto.reportsdk.http.RequestQueue;

/**
 * 全局唯一的请求队列
 */
public class RequestQueueUtils {
	private static RequestQueue requestQueue;

	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = new RequestQueue();
		}
		return requestQueue;
	}
}
