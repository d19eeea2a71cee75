/*
 * A shared client that runs each GET on a cached thread pool and posts the outcome to the main
 * looper. get() records the request in a list kept on the main thread. The posted callback fires
 * only if it can still remove its request from that list, so cancelAll, by clearing the list,
 * drops late replies. Non-200 statuses and I/O errors reach onFailure, and a 200 body is decoded
 * as UTF-8 and passed to onSuccess.
 */
package com.pelsatro.goddess.NetworkResponse;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs HTTP GETs off the main thread and hands each result back on the main thread.
 */
public class RequestManager {

    public interface Callback {
        void onSuccess(String body);

        void onFailure(Exception e);
    }

    private static final RequestManager INSTANCE = new RequestManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Requests in flight; touched on the main thread only. */
    private final List<Request> requests = new ArrayList<>();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * The posted callback also runs on the main thread, so it can't run before this method
     * returns; future is therefore always set by the time it is read.
     */
    public void get(String url, Callback callback) {
        Request request = new Request(url, callback);
        requests.add(request);
        request.future = executor.submit(request);
    }

    /** Cancels what is in flight; its callbacks are dropped. */
    public void cancelAll() {
        for (Request request : requests) {
            // cancel(true) interrupts a running fetch or keeps a queued one from starting.
            request.future.cancel(true);
        }
        requests.clear();
    }

    private class Request implements Runnable {
        final String url;
        final Callback callback;
        Future<?> future;

        Request(String url, Callback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            String body = null;
            Exception error = null;
            try {
                body = fetch();
            } catch (IOException e) {
                error = e;
            }
            // These are effectively final copies, which the lambda needs.
            String result = body;
            Exception failure = error;
            mainHandler.post(() -> {
                // This is false once cancelAll has cleared the list, and the reply is then
                // dropped.
                if (!requests.remove(this)) {
                    return;
                }
                if (failure != null) {
                    callback.onFailure(failure);
                } else {
                    callback.onSuccess(result);
                }
            });
        }

        private String fetch() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status but 200 becomes an IOException; a 404, for example, gives the text
                // "HTTP 404".
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // The reply is decoded as UTF-8, whatever charset the server names.
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
