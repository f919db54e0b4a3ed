/*
 * Checks that an HttpTransceiveFlow subclass, run on its own thread against a local
 * WebServiceStub, calls its start, prepare, response and stop hooks in that order and posts the
 * prepared JSON. The anonymous subclass supplies an AsyncHttpResponseHandler that fills the
 * inherited mResponse queue and sets mHttpTransStatus. Each hook appends to a shared list. After
 * the run thread ends, the test compares that list with the expected sequence and checks which
 * command the server recorded.
 */
package com.obvora.galbevex.painkaremodule.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galbevex.stubs.WebServiceStub;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.obvora.galbevex.common.callback.INotifyPlusCallback;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeQueue;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HttpTransceiveFlowTest {

    @Test
    public void postsThePreparedJsonAndHandsTheReplyToItsSubclass() throws Exception {
        WebServiceStub server = new WebServiceStub();
        // The flow's address is built from getPort, so it follows whatever port the stub ends up
        // listening on.
        server.start(0);
        // A copy-on-write list because the hooks append from the flow's thread while the test
        // thread reads the list afterwards.
        final List<String> hooks = new CopyOnWriteArrayList<>();
        // A caller's flow: its response handler fills the queue and sets the status the run waits on.
        HttpTransceiveFlow flow = new HttpTransceiveFlow(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getPort()) {
            @Override
            public ResponseHandlerInterface getResponseHandler() {
                return new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // onResponse polls exactly this entry, so the body must be queued for the
                        // reply text to reach the hook list.
                        mResponse.add(responseBody);
                        mHttpTransStatus = HTTP_TRANS_SUCCESS;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        mHttpTransStatus = HTTP_TRANS_FAILURE;
                    }
                };
            }

            @Override
            public void setCallback(INotifyPlusCallback<Object> callbackPlus) {
            }

            @Override
            protected void onStart() {
                hooks.add("start");
            }

            @Override
            protected String onPrepare() {
                // The server records the command field, which the test expects to be
                // "reqCheckUpdate"; the stub answers with "repCheckUpdate".
                return "{\"command\":\"reqCheckUpdate\",\"version\":\"1.6\",\"app_type\":\"1\"}";
            }

            @Override
            protected void onResponse(String status, GalbevexThreadSafeQueue<byte[]> response) {
                hooks.add(status + " " + new String(response.poll(), StandardCharsets.UTF_8));
            }

            @Override
            protected void onStop() {
                hooks.add("stop");
            }
        };
        // The task runnable runs on a plain thread so the test thread stays free to drive the main
        // looper.
        Thread run = new Thread(flow.getTaskRunnable());
        run.start();
        // Waits up to 5 seconds, so a flow that never finishes fails the assertions instead of
        // hanging the test.
        long end = System.currentTimeMillis() + 5000;
        while (run.isAlive() && System.currentTimeMillis() < end) {
            // Under Robolectric the main looper only runs posted work when idled, so anything the
            // flow or the HTTP library posted there runs here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Stopped before asserting, so the server is shut down even when an assertion fails.
        server.stop();
        // Pins both the hook order and the "status body" text that onResponse builds.
        assertEquals(Arrays.asList("start",
                HttpTransceiveFlow.HTTP_TRANS_SUCCESS + " {\"command\":\"repCheckUpdate\",\"status\":\"R0000\"}", "stop"), hooks);
        assertEquals(Arrays.asList("reqCheckUpdate"), server.getReceivedCommands());
    }
}
