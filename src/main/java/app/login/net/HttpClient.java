/*
 * getCommonParams builds a fresh DeviceRequest filled by the init helper and turns it into a map
 * that callers extend and pass to post. post builds the headers and body on the caller's thread,
 * then starts a new thread per request. That thread sends one form POST with 10-second timeouts
 * and reads the whole answer. The status and text reach the HttpCallback on the main thread, with
 * -1 and the exception's text when anything throws.
 */
package app.login.net;

import common.util.SdkUtils;
import app.data.request.DeviceRequest;

import android.os.Handler;
import android.os.Looper;

import com.mellarel.sdk.base.RGameLog;
import com.mellarel.sdk.external.RCSDK;
import com.mellarel.sdk.external.RCSDKInitHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form requests on a background thread; the answer reaches the callback on the main thread.
 */
public class HttpClient {
    /**
     * Bound to the main looper, so answers land on the UI thread whichever thread called post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A new, mutable map of the device request's fields.
     */
    public Map<String, Object> getCommonParams() {
        DeviceRequest request = new DeviceRequest();
        RCSDK.getInstance().getSdkInitHelper().fillDeviceRequest(request);
        return SdkUtils.fillParams(request, new HashMap<String, Object>());
    }

    public void post(final String url, Map<String, Object> params, final HttpCallback callback) {
        RCSDKInitHelper initHelper = RCSDK.getInstance().getSdkInitHelper();
        final Map<String, Object> headers = initHelper.buildHeaders(initHelper.context);
        // The body is built into bytes before the thread starts, so later changes to params are
        // not sent; getBytes uses UTF-8, the Android default charset.
        final byte[] body = SdkUtils.buildQuery(params).getBytes();
        RGameLog.i("post " + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String text;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    for (Map.Entry<String, Object> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                    }
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body);
                    }
                    status = conn.getResponseCode();
                    // Statuses of 400 and above carry their body on the error stream;
                    // getErrorStream can return null, and the loop below checks for that.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        answer.write(buf, 0, n);
                    }
                    text = answer.toString("UTF-8");
                } catch (Exception e) {
                    // Any failure, including a timeout, reports -1 with the exception's text as
                    // the body.
                    status = -1;
                    text = String.valueOf(e);
                }
                final int code = status;
                final String result = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(code, result);
                    }
                });
            }
        }).start();
    }
}
