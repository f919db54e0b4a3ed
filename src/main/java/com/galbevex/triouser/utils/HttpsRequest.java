package com.galbevex.triouser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.galbevex.pkbasicfunclib.util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts a request's JSON to the web service off the main thread and hands the reply text to the
 * handler as a Message whose what is the one given with the request.
 */
public class HttpsRequest {

    /**
     * Base URL of the web service, e.g. "http://127.0.0.1:8000", in the preferences Utility keeps
     * its spk.* keys in. Without it the address is built from Constant.WebService.
     */
    public static final String SPK_WEB_SERVICE_URL = "spk.web.service.url";

    // One worker for every request, so they reach the server in the order they were sent.
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    Context context;
    Handler handler;

    public HttpsRequest(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    /**
     * Returns at once. On a reply its text is sent to the handler with this what; on a network
     * failure nothing is sent.
     */
    public void sendHttpsRequest(final String json, final int what) {
        final String url_str = getServiceUrl();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(url_str);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream os = conn.getOutputStream();
                    os.write(json.getBytes(StandardCharsets.UTF_8));
                    os.close();

                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = is.read(bytes)) != -1) {
                        reply.write(bytes, 0, len);
                    }
                    is.close();
                    conn.disconnect();
                    handler.obtainMessage(what, new String(reply.toByteArray(), StandardCharsets.UTF_8)).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String getServiceUrl() {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.obvora.galbevex.individualver", Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString(SPK_WEB_SERVICE_URL,
                (Constant.WebService.SSL ? "https://" : "http://") + Constant.WebService.HOST_ADDRESS);
    }
}
