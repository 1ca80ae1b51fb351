/*
 * Wraps Volley so that each request reports success and failure through one Callback, and queues
 * it on the shared queue from RequestQueueUtils.
 */
package com.alteto.reportsdk.utils;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求工具类
 * 通过 {@link RequestQueueUtils} 添加
 */

public class HttpUtils {
	
	/**
	 * 请求JSON数据
	 *
	 */
	public static void requestJson(Context context, String url, final JSONObject jsonrequest, final Callback<JSONObject> callback) {
		// Volley picks GET when jsonrequest is null and POST otherwise.
		JsonObjectRequest jsonRequest = new JsonObjectRequest(url, jsonrequest,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						callback.onResponse(jsonObject);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The error text is parsed as JSON if it can be, else wrapped as
						// {"message": text}, so callers get failures as ordinary responses and
						// must tell them apart by their content.
						if (error != null) {
							String errorResponse = error.toString();
							try {
								JSONObject errorObject = new JSONObject(errorResponse);
								callback.onResponse(errorObject);
							} catch (JSONException e) {
								e.printStackTrace();
								callback.onResponse(new JSONObject(Collections.singletonMap("message", errorResponse)));
							}
						}
					}

				}){

			@Override
			public byte[] getBody() {
				byte[] postBodyBytes = null;
				String postBody = null;
				try {
					// The body is the request JSON as UTF-8 bytes, or null if encoding fails.
					postBody = jsonrequest.toString();
					postBodyBytes = postBody.getBytes("UTF-8");
					return postBodyBytes;
				} catch (UnsupportedEncodingException e) {
				}
				return postBodyBytes;
			}
			
				};
				
				
				
				RequestQueueUtils.getRequestQueue(context).add(jsonRequest);
	}
	
	public static void requestString(Context context, int what, String url, Map<String, String> params, final Callback<String> callback) {
		// what is the Volley HTTP method constant passed through.
		StringRequest stringRequest = new StringRequest(what, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				callback.onResponse(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure reaches the callback as null, never as a response body.
				if (error != null) {
					callback.onResponse(null);
				}
			}
		});
		
		RequestQueueUtils.getRequestQueue(context).add(stringRequest);
	}

	/**
	 * 网络请求响应接口
	 *
	 */
	public interface Callback<T> {

		/**
		 * Called for both success and failure; the payload's content shows which one it was.
		 */
		void onResponse(T response);

	}
}
