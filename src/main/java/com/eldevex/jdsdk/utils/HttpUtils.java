/*
 * Performs blocking HTTP GET requests with 5-second timeouts and returns the body as a string,
 * while requestAsync runs the same request on a new thread and passes the result to a callback
 * there. Every failure inside httpGet, including a status other than 200, is caught, printed and
 * turned into a null result, so callers never see an exception from it.
 */
package com.eldevex.jdsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单Http读写工具
 *
 */
public class HttpUtils {

    /**
     * 异步执行HTTP请求
     * @param url 请求地址
     * @param callback 回调
     */
    public static void requestAsync(final String url, final HttpCallback callback) {
        // Each call starts its own thread, and the callback runs on that thread rather than the
        // main thread, so view updates inside it have to be posted to the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String result = httpGet(url);
                    // A null body from a failed request still reaches the callback; only a null
                    // callback is skipped.
                    if (callback != null) {
                        callback.onResponse(result);
                    }
                } catch (Exception e) {
                    // Catches anything the callback throws as well, printing it so the thread ends
                    // quietly.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * HTTP请求获取数据
     *
     * @param url HTTP地址
     * @return 返回HTTP的响应内容
     */
    public static String httpGet(String url) {
        HttpURLConnection urlConnection = null;
        InputStream socketInputStream = null;
        ByteArrayOutputStream bos = null;
        String result = null;
        try {
            URL mUrl = new URL(url);
            urlConnection = (HttpURLConnection) mUrl.openConnection();
            // Reading and connecting each give up after 5000 ms and throw into the catch below.
            urlConnection.setReadTimeout(5000);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("accept", "*/*");
            urlConnection.setRequestProperty("connection", "Keep-Alive");
            //判断请求是否成功
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                socketInputStream = urlConnection.getInputStream();
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[128];
                int lenght;
                // Copies the body in 128-byte chunks until read returns -1.
                while ((lenght = socketInputStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, lenght);
                }
                bos.flush();
                // Decodes the bytes with the platform default charset; the finally block still
                // runs before the value is returned.
                return bos.toString();
            } else {
                throw new RuntimeException(" responseCode is not 200 ... ");
            }
        } catch (Exception e) {
            // Malformed URLs, timeouts and the status exception all end here and fall through to
            // the null return.
            e.printStackTrace();
        } finally {
            // Runs on every path, closing the stream and buffer and then disconnecting; errors
            // from close are ignored.
            if (socketInputStream != null) {
                try {
                    socketInputStream.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Reached only after a failure, when result is still null.
        return result;
    }

    /**
     * 异步HTTP结果回调接口
     *
     */
    public interface HttpCallback {
        //读取结果
        void onResponse(String result);
    }
}
