// Stand-in for Fast Android Networking's request (com.androidnetworking.common.ANRequest) and its
// GET/POST builders: does the HTTP call with HttpURLConnection on a background thread and calls the
// listener back on the main looper. Only the members the app calls.
package com.androidnetworking.common;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRequest {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final int TIMEOUT_MILLIS = 15000;

    private final String method;

    private final String url;

    /**
     * The priority is stored here, but nothing in this stub ever reads it. Every request goes
     * straight to the shared thread pool in the order it is submitted, whereas Fast Android
     * Networking itself uses the priority to order the requests it has queued.
     */
    private final Priority priority;

    private final Map<String, String> queryParameters;

    private final byte[] body;

    ANRequest(String method, String url, Priority priority, Map<String, String> queryParameters, byte[] body) {
        this.method = method;
        this.url = url;
        this.priority = priority;
        this.queryParameters = queryParameters;
        this.body = body;
    }

    public void getAsString(StringRequestListener listener) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                String response = execute();
                mainHandler.post(() -> listener.onResponse(response));
            } catch (ANError error) {
                mainHandler.post(() -> listener.onError(error));
            } catch (Exception e) {
                ANError error = new ANError(e);
                mainHandler.post(() -> listener.onError(error));
            }
        });
    }

    private String execute() throws Exception {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                try (OutputStream out = connection.getOutputStream()) {
                    if (body != null) {
                        out.write(body);
                    }
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in);
            if (code < 200 || code >= 300) {
                throw new ANError(code, text);
            }
            return text;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    public static class GetRequestBuilder {

        final String url;

        Priority priority = Priority.MEDIUM;

        final Map<String, String> queryParameters = new LinkedHashMap<>();

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return this;
        }

        public ANRequest build() {
            return new ANRequest("GET", url, priority, queryParameters, null);
        }
    }

    public static class PostRequestBuilder {

        final String url;

        Priority priority = Priority.MEDIUM;

        final Map<String, String> queryParameters = new LinkedHashMap<>();

        byte[] body;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public PostRequestBuilder addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.body = bytes;
            return this;
        }

        public ANRequest build() {
            return new ANRequest("POST", url, priority, queryParameters, body);
        }
    }
}
