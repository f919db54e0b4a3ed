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

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeResponseFlowTest {

    @Test
    public void aRequestThePadStartsIsAnsweredOnTheSameLink() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PadStub pad = PadStub.attach(context, PadFixture.PRODUCT_ID);
        BluetoothLeMessageParser parser = new BluetoothLeMessageParser();
        GalbevexTaskService service = new GalbevexTaskService(Executors.newCachedThreadPool());
        BluetoothLeResponseFlow flow = new BluetoothLeResponseFlow(context, service, new GalbevexBluetoothLeState());
        List<String> events = new CopyOnWriteArrayList<>();
        flow.setCallback((who, what, val) -> {
            events.add(what);
            if (BluetoothLeResponseFlow.BLE_RESP_REQUEST.equals(what)) {
                GalbevexThreadSafeQueue<?> requests = (GalbevexThreadSafeQueue<?>) val;
                while (!requests.isEmpty()) {
                    BluetoothLeAttribute request = parser.parse((String) requests.poll());
                    request.setValue("ble.attr.STATUS", "OK");
                    flow.addResponse(parser.inverse(request));
                }
            }
        });
        flow.setDevice(null, PadStub.ADDRESS);

        pad.request("S0401");
        flow.enableTransceive();
        service.execute(flow.getTaskRunnable());
        PadFixture.waitFor(() -> !pad.answers().isEmpty(), 30000);
        flow.disableTransceive();
        PadFixture.waitFor(() -> events.contains(BluetoothLeResponseFlow.BLE_RESP_STOP), 30000);

        assertEquals(Collections.singletonList("R0401,OK"), pad.answers());
        assertTrue(events.contains(BluetoothLeResponseFlow.BLE_RESP_STOP));
    }
}
