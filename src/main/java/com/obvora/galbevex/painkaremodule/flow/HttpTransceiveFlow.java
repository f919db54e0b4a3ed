/*
 * Base class for one HTTP request-and-response exchange run as a task. Its runnable gets a request
 * body from onPrepare and posts it to a main-looper Handler, which sends it with
 * HttpClientHelper.onPostJson to the host address. It then waits until mHttpTransStatus is
 * non-null and passes it, with the mResponse queue, to onResponse. This class only ever sets the
 * status to null, so a subclass has to set it, or the wait ends only through stop.
 */
package com.obvora.galbevex.painkaremodule.flow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.obvora.galbevex.common.base.IGalbevexFlow;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeQueue;
import com.obvora.galbevex.common.task.GalbevexTaskRunnable;
import com.obvora.galbevex.painkaremodule.model.http.HttpClientHelper;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.ref.WeakReference;

public abstract class HttpTransceiveFlow implements IGalbevexFlow {
    public static final String HTTP_TRANS_SUCCESS = "http.trans.SUCCESS";
    public static final String HTTP_TRANS_FAILURE = "http.trans.FAILURE";
    public static final int MSG_POST_REQUEST = 0;
    public static final int BUFFER_CAPACITY = 100;
    private static final String TAG = HttpTransceiveFlow.class.getSimpleName();
    private static final String ACTION_PREPARE = "action.PREPARE";
    private static final String ACTION_REQUEST = "action.REQUEST";
    private static final String ACTION_RESPONSE = "action.RESPONSE";
    private static final String ACTION_COMPLETE = "action.COMPLETE";
    /**
     * Non-null means a response has arrived; the RESPONSE state polls it from the task thread,
     * hence volatile.
     */
    protected volatile String mHttpTransStatus;
    /**
     * Exists only while a run is active: created at the start of run and cleared and nulled at its
     * end.
     */
    protected GalbevexThreadSafeQueue<byte[]> mResponse;
    private volatile boolean mStop;
    private HttpClientHelper mHttpClientHelper;
    private String mHostAddress;
    private Handler mSelfHandler;
    /**
     * Reset to PREPARE after each run, so the same runnable can be run again.
     */
    private String mAction;
    /**
     * One instance is shared by every caller of getTaskRunnable, so two runs at the same time
     * would share mAction and mResponse.
     */
    private GalbevexTaskRunnable mTaskRunnable = new GalbevexTaskRunnable() {

        @Override
        public void run() {
            String reqMsg = null;
            // A new queue per run, since the previous run nulled it.
            mResponse = new GalbevexThreadSafeQueue<>(BUFFER_CAPACITY);
            while (true) {
                // A stop goes straight to COMPLETE, so onStop runs even when a request is still
                // waiting for its response.
                if (mStop) {
                    mStop = false;
                    mAction = ACTION_COMPLETE;
                }
                switch (mAction) {
                    case ACTION_PREPARE:
                        onStart();
                        Log.d(TAG, "Http transceive start.");
                        reqMsg = onPrepare();
                        // A null body from onPrepare ends the run without sending anything, though
                        // onStart has already been called.
                        if (reqMsg == null) {
                            mAction = ACTION_COMPLETE;
                            // continue restarts the while loop; only COMPLETE and the default case
                            // break out of the switch and reach the cleanup below.
                            continue;
                        }
                        mAction = ACTION_REQUEST;
                        continue;
                    case ACTION_REQUEST:
                        Log.d(TAG, "Send Request.");
                        // A late reply to a stopped earlier run does not answer this request.
                        mHttpTransStatus = null;
                        // The post happens on the main thread through the Handler, while this
                        // thread moves on to wait for the status.
                        mSelfHandler.sendMessage(mSelfHandler.obtainMessage(MSG_POST_REQUEST, reqMsg));
                        mAction = ACTION_RESPONSE;
                        continue;
                    case ACTION_RESPONSE:
                        // No timeout here: the loop polls until a status appears or stop is
                        // called.
                        if (mHttpTransStatus != null) {
                            onResponse(mHttpTransStatus, mResponse);
                            mHttpTransStatus = null;
                            mAction = ACTION_COMPLETE;
                        }
                        continue;
                    case ACTION_COMPLETE:
                        Log.d(TAG, "Stop http transceive.");
                        // Set before onStop so the runnable is ready for its next run even if
                        // onStop triggers one.
                        mAction = ACTION_PREPARE;
                        onStop();
                        break;
                    default:
                        // An unknown action also falls through to the cleanup and ends the run.
                        Log.d(TAG, String.format("Unknown action %s.", mAction));
                        break;
                }
                mResponse.clear();
                mResponse = null;
                break;
            }
        }
    };

    public HttpTransceiveFlow(Context context, final String hostAddress) {
        // The helper asks this flow for its response handler, so a subclass's getResponseHandler
        // decides how responses are consumed.
        mHttpClientHelper = new HttpClientHelper(context) {
            @Override
            public ResponseHandlerInterface getResponseHandler() {
                return HttpTransceiveFlow.this.getResponseHandler();
            }
        };
        mHostAddress = hostAddress;
        mSelfHandler = new SelfHandler(context.getMainLooper(), this);
        mAction = ACTION_PREPARE;
    }

    /**
     * With sslEnable true, the helper is built with its two-argument constructor and a null second
     * argument; otherwise this matches the two-argument flow constructor.
     */
    public HttpTransceiveFlow(Context context, final String hostAddress, boolean sslEnable) {
        if (sslEnable) {
            mHttpClientHelper = new HttpClientHelper(context, null) {
                @Override
                public ResponseHandlerInterface getResponseHandler() {
                    return HttpTransceiveFlow.this.getResponseHandler();
                }
            };
        } else {
            mHttpClientHelper = new HttpClientHelper(context) {
                @Override
                public ResponseHandlerInterface getResponseHandler() {
                    return HttpTransceiveFlow.this.getResponseHandler();
                }
            };
        }
        mHostAddress = hostAddress;
        mSelfHandler = new SelfHandler(context.getMainLooper(), this);
        mAction = ACTION_PREPARE;
    }

    /**
     * Read at the top of the next loop pass, which then runs COMPLETE and onStop.
     */
    @Override
    public void stop() {
        mStop = true;
    }

    @Override
    public GalbevexTaskRunnable getTaskRunnable() {
        return mTaskRunnable;
    }

    // Test purpose.
    public GalbevexTaskRunnable getTestRunnable() {
        return new GalbevexTaskRunnable() {
            @Override
            public void run() {
                Log.d(TAG, "Test runnable.");
            }
        };
    }

    public abstract ResponseHandlerInterface getResponseHandler();

    protected abstract void onStart();

    /**
     * Returns the JSON body to post; returning null skips the request and goes straight to onStop.
     */
    protected abstract String onPrepare();

    protected abstract void onResponse(String status, GalbevexThreadSafeQueue<byte[]> response);

    protected abstract void onStop();

    /**
     * Sends posts from the main looper and holds the flow weakly, like the Bluetooth flow's
     * Handler.
     */
    private static class SelfHandler extends Handler {
        private final WeakReference<HttpTransceiveFlow> mFlow;

        public SelfHandler(Looper looper, HttpTransceiveFlow flow) {
            super(looper);
            mFlow = new WeakReference<>(flow);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HttpTransceiveFlow flow = mFlow.get();
            switch (msg.what) {
                // Any non-String payload is logged and not sent, and the runnable keeps waiting in
                // RESPONSE.
                case MSG_POST_REQUEST:
                    if (msg.obj instanceof String) {
                        flow.mHttpClientHelper.onPostJson(flow.mHostAddress, (String) msg.obj);
                    } else
                        Log.e(TAG, "Data type error.");
                    break;
                default:
                    break;
            }
        }
    }
}
