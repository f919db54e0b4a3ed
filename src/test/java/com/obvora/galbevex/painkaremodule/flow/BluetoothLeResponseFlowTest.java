/*
 * Runs BluetoothLeResponseFlow against a PadStub attached for the fixture product. Each time the
 * flow reports BLE_RESP_REQUEST, the callback drains the request queue, parses each request, sets
 * its status attribute and returns the inverse string through addResponse. The second answer is
 * held back 5.5 s, until after the flow has stopped waiting for it. The pad sends three requests,
 * and the check is that exactly two answers, both "R0401,OK", reach it, so the late answer never
 * goes to the third request. The flow must report BLE_RESP_STOP after transceive is disabled.
 */
package com.obvora.galbevex.painkaremodule.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galbevex.stubs.PadStub;
import com.galbevex.triouser.PadFixture;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeQueue;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeAttribute;
import com.obvora.galbevex.painkaremodule.model.ble.message.BluetoothLeMessageParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeResponseFlowTest {

    @Test
    public void aRequestThePadStartsIsAnsweredOnTheSameLinkAndALateAnswerGoesToNoOtherRequest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PadStub pad = PadStub.attach(context, PadFixture.PRODUCT_ID);
        BluetoothLeMessageParser parser = new BluetoothLeMessageParser();
        GalbevexTaskService service = new GalbevexTaskService(Executors.newCachedThreadPool());
        BluetoothLeResponseFlow flow = new BluetoothLeResponseFlow(context, service, new GalbevexBluetoothLeState());
        List<String> events = new CopyOnWriteArrayList<>();
        // Counts requests across callbacks on the pool's threads, so only the second request
        // overall is answered late.
        AtomicInteger asked = new AtomicInteger();
        flow.setCallback((who, what, val) -> {
            events.add(what);
            if (BluetoothLeResponseFlow.BLE_RESP_REQUEST.equals(what)) {
                GalbevexThreadSafeQueue<?> requests = (GalbevexThreadSafeQueue<?>) val;
                // The whole queue is drained, so requests that arrive together are each answered
                // in turn.
                while (!requests.isEmpty()) {
                    BluetoothLeAttribute request = parser.parse((String) requests.poll());
                    // The answer to the second request comes after the flow has stopped waiting.
                    boolean late = asked.incrementAndGet() == 2;
                    request.setValue("ble.attr.STATUS", late ? "late" : "OK");
                    String response = parser.inverse(request);
                    if (late) {
                        new Thread(() -> {
                            try {
                                Thread.sleep(5500);
                            } catch (InterruptedException e) {
                                return;
                            }
                            // This answer arrives 5500 ms after its request, on a thread of its
                            // own.
                            flow.addResponse(response);
                        }).start();
                    } else {
                        flow.addResponse(response);
                    }
                }
            }
        });
        flow.setDevice(null, PadStub.ADDRESS);

        // The first request is made before transceive is enabled and before the runnable runs, and
        // it must still be answered.
        pad.request("S0401");
        flow.enableTransceive();
        service.execute(flow.getTaskRunnable());
        PadFixture.waitFor(() -> !pad.answers().isEmpty(), 30000);
        pad.request("S0401");
        // The condition never holds, so this waits out its 6000 ms bound, longer than the 5500 ms
        // delay, and the late answer has been added before the next request.
        PadFixture.waitFor(() -> false, 6000);
        // The next request gets its own answer, not the late one.
        pad.request("S0401");
        // A second answer can only come from the third request, because the second one was never
        // answered in time.
        PadFixture.waitFor(() -> pad.answers().size() > 1, 30000);
        flow.disableTransceive();
        // The stop event comes through the callback, so the test waits for it instead of checking
        // it at once.
        PadFixture.waitFor(() -> events.contains(BluetoothLeResponseFlow.BLE_RESP_STOP), 30000);

        // Only two answers reach the pad, both with status OK, and the late status is not among
        // them.
        assertEquals(Arrays.asList("R0401,OK", "R0401,OK"), pad.answers());
        assertTrue(events.contains(BluetoothLeResponseFlow.BLE_RESP_STOP));
    }
}
