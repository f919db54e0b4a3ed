/*
 * Checks that a dispatcher reports a GetDeviceStatusFlow whose pad never answers as exactly a
 * start, an E0000 error and a stop, in that order, and leaves its queue empty. A local receiver
 * records each message as "from type param", and the test runs the main looper until three events
 * arrive or ten seconds pass.
 */
package com.galbevex.pkbasicfunclib.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.galbevex.pkbasicfunclib.flow.ble.GetDeviceStatusFlow;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.task.GalbevexTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class SingleThreadTaskFlowDispatcherTest {
    /**
     * The dispatcher is started with this action and the receiver filters on it, so the two must
     * stay equal.
     */
    private static final String ACTION = "test.action.ble.response";

    @Test
    public void aFlowWhosePadCannotBeReachedIsBroadcastAsStartErrorAndStop() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Notifications are left out, so the list holds only the lifecycle messages being
                // compared.
                String type = intent.getStringExtra("msg.type");
                if (!"msg.type.notification".equals(type)) {
                    // Start and stop are expected with an empty param, hence the trailing space in
                    // the expected text; a null param would be appended as "null".
                    events.add(intent.getStringExtra("msg.from") + " " + type + " " + intent.getStringExtra("msg.param"));
                }
            }
        }, new IntentFilter(ACTION));

        // Uses the same tick of 50 that PadFixture uses.
        SingleThreadTaskFlowDispatcher dispatcher = new SingleThreadTaskFlowDispatcher(50);
        dispatcher.start(context, ACTION);
        // No PadStub is attached here, so nothing answers at this address.
        GetDeviceStatusFlow flow = new GetDeviceStatusFlow(context,
                new GalbevexTaskService(Executors.newCachedThreadPool()), new GalbevexBluetoothLeState());
        flow.setDevice("PD", "AA:BB:CC:DD:EE:01");
        dispatcher.addTask(flow);

        // Robolectric's main looper does not run on its own: idle() delivers the posted
        // broadcasts, while the sleep lets the flow's thread move on; the ten-second deadline
        // turns a hang into a failed comparison.
        long deadline = System.currentTimeMillis() + 10000;
        while (events.size() < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Stopped before the assertions, so the dispatcher thread is ended even when they fail.
        dispatcher.stop();

        assertEquals(Arrays.asList(
                "get.device.status msg.type.start ",
                "get.device.status msg.type.error E0000",
                "get.device.status msg.type.stop "), events);
        // The flow that finished has been taken off the queue.
        assertEquals(0, dispatcher.size());
    }
}
