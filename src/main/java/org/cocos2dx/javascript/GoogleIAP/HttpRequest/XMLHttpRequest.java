/*
 * Sends one HTTP request with an optional text body, reads the whole response, and reports it to
 * its listeners. Running the request reports the ready states in order: OPENED, then
 * HEADERS_RECEIVED, then LOADING, but only when there is a body stream to read, and finally DONE.
 * Every report passes through notify, and only the DONE report carries an outcome. A LOADED
 * outcome stores the response text and fires onProgress(100) and onLoad, TIMED_OUT fires
 * onTimeout, and FAILED fires onError with the exception's text. Any body or timeout must be set
 * before send, because run reads both when the request goes out.
 */
package org.cocos2dx.javascript.GoogleIAP.HttpRequest;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * An HTTP request over HttpURLConnection. Sent asynchronously, it runs on its own thread and its
 * listeners hear on the sending thread's looper (or on that thread when the sender has none).
 */
public class XMLHttpRequest implements HttpRequest {
    // How a request stands when its listeners are told.
    private static final int ONGOING = 0;
    private static final int LOADED = 1;
    private static final int TIMED_OUT = 2;
    private static final int FAILED = 3;

    /**
     * Called in the order they were added, once for each state report.
     */
    private final List<HttpRequestListener> listeners = new ArrayList<>();
    /**
     * Null means no body is written and no Content-Type is set.
     */
    private String bodyContents = null;
    private int timeout = 0;
    /**
     * Replaced only on a LOADED outcome; a timeout or failure leaves the text of any earlier
     * request.
     */
    private String responseText = "";

    public void setBodyContents(String bodyContents) {
        this.bodyContents = bodyContents;
    }

    /**
     * @param timeout milliseconds for connecting and for each read; 0 waits for ever.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addEventListener(HttpRequestListener listener) {
        listeners.add(listener);
    }

    @Override
    public String getResponseText() {
        return responseText;
    }

    public void send(final String method, final String url, boolean async) {
        if (!async) {
            // Runs on the caller's thread with no handler, so the listeners are called inline
            // before send returns.
            run(method, url, null);
            return;
        }
        // The looper is captured on the sending thread, because on the worker thread
        // Looper.myLooper() would return null.
        final Handler handler = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                XMLHttpRequest.this.run(method, url, handler);
            }
        }, "XMLHttpRequest").start();
    }

    private void run(String method, String url, Handler handler) {
        HttpURLConnection conn = null;
        try {
            // Reported before the URL is even parsed, so a malformed URL still produces OPENED and
            // then DONE with FAILED.
            notify(handler, HttpRequestReadyState.OPENED, ONGOING, null);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (bodyContents != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bodyContents.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and blocks until the status line arrives, which is
            // why HEADERS_RECEIVED is reported after it.
            int status = conn.getResponseCode();
            notify(handler, HttpRequestReadyState.HEADERS_RECEIVED, ONGOING, null);
            // A status of 400 or more is read from the error stream, so a 404 page still ends as
            // LOADED with its text. When that stream is null, the body stays empty and LOADING is
            // skipped.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                notify(handler, HttpRequestReadyState.LOADING, ONGOING, null);
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            // LOADED means only that the server answered; a 500 with an empty body gives onLoad
            // with a response text of "".
            notify(handler, HttpRequestReadyState.DONE, LOADED,
                    new String(body.toByteArray(), StandardCharsets.UTF_8));
        } catch (SocketTimeoutException e) {
            notify(handler, HttpRequestReadyState.DONE, TIMED_OUT, null);
        } catch (IOException | RuntimeException e) {
            // RuntimeException covers failures such as a file: URL, whose connection fails the
            // HttpURLConnection cast.
            notify(handler, HttpRequestReadyState.DONE, FAILED, e.toString());
        } finally {
            if (conn != null) {
                // Runs on every outcome, so the connection is always released.
                conn.disconnect();
            }
        }
    }

    /**
     * Tells each listener of the new state and, at the end, of how the request ended.
     * @param text the response text once LOADED, the error once FAILED
     */
    private void notify(Handler handler, final HttpRequestReadyState state, final int outcome,
            final String text) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (outcome == LOADED) {
                    // Stored inside the runnable, on the listener's thread, just before the
                    // listeners run, so onLoad can read it through getResponseText.
                    responseText = text;
                }
                for (HttpRequestListener l : listeners) {
                    l.onReadyStateChange(XMLHttpRequest.this, state);
                    if (outcome == LOADED) {
                        l.onProgress(XMLHttpRequest.this, 100f);
                        l.onLoad(XMLHttpRequest.this);
                    } else if (outcome == TIMED_OUT) {
                        l.onTimeout(XMLHttpRequest.this);
                    } else if (outcome == FAILED) {
                        l.onError(XMLHttpRequest.this, text);
                    }
                }
            }
        };
        // No handler means either a synchronous send or a sender without a looper; the listeners
        // then run on the current thread.
        if (handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
