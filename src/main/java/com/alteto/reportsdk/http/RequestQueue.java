package com.alteto.reportsdk.http;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列：请求在后台线程执行，结果在主线程回调
 */
public class RequestQueue {
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void add(final Request<?> request) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				mainHandler.post(request.perform());
			}
		});
	}
}
