/*
 * Posts feedback off the main thread as a URL-encoded form and reports the outcome back on the
 * main looper. send reads the server URL on the caller's thread, post does the blocking HTTP
 * exchange on a ThreadUtils worker, and a main-looper Handler hands the result to the callback.
 */
package com.cytevel.filetransfer.feedback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.trailblazer.framework.utils.ThreadUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts feedback to the feedback server named by FeedbackPrefs.getServerUrl(), as a form with the
 * fields contact and content. Any 2xx answer is a success; no server set, a network error or
 * another answer is a failure. The callback runs on the main thread.
 */
public class FeedbackSender {

    private static final int TIMEOUT_MS = 15000;

    public static void send(final String contact, final String content, final FeedbackCallback callback) {
        // Read before going async, so a URL changed after this call does not affect this post.
        final String serverUrl = FeedbackPrefs.getServerUrl();
        ThreadUtils.runAsync(new Runnable() {
            @Override
            public void run() {
                final boolean ok = post(serverUrl, contact, content);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    private static boolean post(String serverUrl, String contact, String content) {
        // A null or empty URL fails without any network call.
        if (TextUtils.isEmpty(serverUrl)) return false;
        HttpURLConnection connection = null;
        try {
            // Each value is encoded, so an '&' or '=' the user typed, e.g. 'a&b', goes out as
            // 'a%26b' and cannot split into another field.
            byte[] body = ("contact=" + URLEncoder.encode(contact, "UTF-8")
                    + "&content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body length is known in advance, so it is sent with a Content-Length header
            // instead of being buffered or chunked.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
