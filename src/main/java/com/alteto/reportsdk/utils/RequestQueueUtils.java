/*
 * Lazily creates a single Volley request queue on the first call and returns that same queue to
 * every later caller, whatever context they pass.
 */
package com.alteto.reportsdk.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的请求队列
 */
public class RequestQueueUtils {
	private static RequestQueue requestQueue;

	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}
}
