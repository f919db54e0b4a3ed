/*
 * Sends JSON strings by HTTP POST through one static AsyncHttpClient and logs the outcome. The
 * constructor chosen sets the scheme to http or https, and the TLS variant can install an SSL
 * socket factory. Both the client and the scheme are static, so they are shared by every instance,
 * and the helper constructed last sets them for all later posts. onPostJson turns the string into
 * a UTF-8 entity, adds the scheme if the address lacks it, and posts asynchronously, so it returns
 * before any response arrives.
 */
package com.obvora.galbevex.painkaremodule.model.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpClientHelper {

    private Context mContext;

    /**
     * The override only passes through to super, so requests are built exactly as the library
     * builds them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {

        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client,
                HttpContext httpContext, HttpUriRequest uriRequest,
                String contentType, ResponseHandlerInterface responseHandler,
                Context context) {

            return super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
        }

    };

    private final static String TAG = HttpClientHelper.class.getSimpleName();

    private final static String PROTOCOL_HTTP = "http://";

    private final static String PROTOCOL_HTTPS = "https://";

    /**
     * Overwritten by every constructor call; the most recent helper decides the scheme for every
     * instance.
     */
    private static String PROTOCOL;

    private final static String CONTENT_TYPE_JSON = "application/json";

    public HttpClientHelper(Context context) {

        mContext = context;

        PROTOCOL = PROTOCOL_HTTP;
    }

    public HttpClientHelper(Context context, SSLSocketFactory sslSFactory) {

        mContext = context;

        // A null factory still switches to https, but the client keeps whatever socket factory it
        // already had.
        if (sslSFactory != null) {
            client.setSSLSocketFactory(sslSFactory);

        }

        PROTOCOL = PROTOCOL_HTTPS;
    }

    public void onPostJson(String addr, String jsonStr) {

        HttpEntity jsonEntity = jsonStringToStringEntity(jsonStr);

        if (jsonEntity == null) {

            Log.d(TAG, "Convert to HTTP entity failed.");

            return;
        }

        addr = addr.contains(PROTOCOL) ? addr : PROTOCOL + addr;

        client.post(mContext, addr, jsonEntity, CONTENT_TYPE_JSON,
                getResponseHandler());

        ((AsyncHttpResponseHandler) getResponseHandler()).onStart();

    }

    /**
     * Builds a new handler on every call. The handler only logs, so the caller gets no status or
     * body back.
     */
    public ResponseHandlerInterface getResponseHandler() {
        return new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                Log.d(TAG, "----Request is started.");
                super.onStart();
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "Request is done.");
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {

                Log.d(TAG, "Headers:" + Arrays.toString(headers));
                Log.d(TAG, "Status code:" + String.valueOf(statusCode));
                // Arrays.toString prints the body as numeric byte values, not as text.
                Log.d(TAG, "Response:" + Arrays.toString(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] responseBody, Throwable error) {

                Log.d(TAG, "Headers:" + Arrays.toString(headers));
                Log.d(TAG, "Status code:" + String.valueOf(statusCode));
                Log.d(TAG, "Error:" + error);
                // The failure body may be absent, for example when no connection was made. When
                // present, it is decoded with the platform default charset.
                if (responseBody != null)
                    Log.d(TAG, "Error response:" + new String(responseBody));
            }
        };
    }

    /**
     * Returns null when the input is null or when building the entity throws (the stack trace is
     * printed). onPostJson treats null as "do not send".
     */
    private HttpEntity jsonStringToStringEntity(String jsonStr) {

        if (jsonStr == null) {

            Log.d(TAG, "Json string is null.");

            return null;
        }

        StringEntity jsonEntity = null;

        try {

            jsonEntity = new StringEntity(jsonStr,
                    StandardCharsets.UTF_8.name());

        } catch (Exception e) {

            e.printStackTrace();
        }

        return jsonEntity;

    }
}
