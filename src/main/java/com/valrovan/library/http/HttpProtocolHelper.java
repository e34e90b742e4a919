/*
 * Sends form-encoded POST requests on a fresh background thread and hands the response body, as
 * text, to a callback on that same thread. postToServer wraps post, which builds a UTF-8
 * url-encoded body from the name/value pairs, writes it, and reads back either the normal or the
 * error stream. A thrown exception never reaches the caller: it becomes a small JSON object with
 * errcode -1, so the callback always receives a string. The single instance holds no state, so
 * concurrent calls do not interfere.
 */
package com.valrovan.library.http;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpProtocolHelper {

    /**
     * 网络请求回调，在后台线程上调用
     */
    public interface HttpCallback {
        void onResponse(String result);
    }

    /**
     * The holder class is only loaded on the first call, so the instance is created lazily, and
     * JVM class initialisation makes that creation happen exactly once.
     */
    public static HttpProtocolHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static final HttpProtocolHelper INSTANCE = new HttpProtocolHelper();
    }

    private HttpProtocolHelper() {
    }

    /**
     * 在后台线程以表单(UTF-8)POST参数到url，把响应内容交给callback；网络失败时交给callback一个errcode非0的结果
     * @param context
     * @param params
     * @param url
     * @param callback 回调
     */
    public void postToServer(Context context, final List<NameValuePair> params, final String url, final HttpCallback callback) {
        // Each request gets its own new thread; nothing queues or limits them, and the callback
        // runs on that thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    result = post(params, url);
                } catch (Exception e) {
                    // Any failure, from a bad URL to a timeout, becomes a JSON text with errcode
                    // -1 and the exception text, so the callback always receives exactly one
                    // string.
                    JSONObject error = new JSONObject();
                    try {
                        error.put("errcode", -1);
                        error.put("msg", e.toString());
                    } catch (JSONException ignored) {
                    }
                    result = error.toString();
                }
                callback.onResponse(result);
            }
        }, "HttpProtocolHelper").start();
    }

    private String post(List<NameValuePair> params, String url) throws Exception {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : params) {
            // The ampersand goes before every pair but the first, e.g. a=1 and b=x y gives
            // a=1&b=x+y.
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty value, e.g. b=null becomes b=, rather than failing.
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each give up after 10 seconds, and the resulting exception lands in
            // the errcode -1 path above.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // Codes of 400 and above are read from the error stream, so a server's error body
            // still reaches the callback; if that stream is null, the loop is skipped and the
            // result is an empty string.
            InputStream in = connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while (in != null && (n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Disconnecting in finally releases the connection whether reading succeeded or threw.
            connection.disconnect();
        }
    }
}
