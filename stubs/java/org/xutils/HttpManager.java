/*
 * Replaces org.xutils.HttpManager of xUtils3 (org.xutils, not served as a jar). Only what the
 * app calls: GET and POST of a String, over HttpURLConnection on a background thread, with the
 * callback on the main thread.
 */
package org.xutils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xutils-http");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void get(RequestParams params, Callback.CommonCallback<String> callback) {
        request("GET", params, callback);
    }

    public void post(RequestParams params, Callback.CommonCallback<String> callback) {
        request("POST", params, callback);
    }

    private void request(final String method, final RequestParams params, final Callback.CommonCallback<String> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = send(method, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                            callback.onFinished();
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(e, false);
                            callback.onFinished();
                        }
                    });
                }
            }
        });
    }

    private static String send(String method, RequestParams params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(params.getUri()).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            for (RequestParams.Header header : params.getHeaders()) {
                if (!TextUtils.isEmpty(header.key) && !TextUtils.isEmpty(header.value)) {
                    if (header.setHeader) {
                        connection.setRequestProperty(header.key, header.value);
                    } else {
                        connection.addRequestProperty(header.key, header.value);
                    }
                }
            }
            int code = connection.getResponseCode();
            if (code >= 300) {
                throw new IOException("response code: " + code + ", " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return new String(bytes.toByteArray(), charset(connection.getContentType()));
        } finally {
            connection.disconnect();
        }
    }

    /** The charset of the Content-Type, UTF-8 when it names none. */
    private static String charset(String contentType) {
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }
}
