/*
 * Runs the device flows no screen starts, in order on a dispatcher through PadFixture, against
 * PadStub attached to the fixture's product id, and checks every broadcast and the parsed results.
 * The first test writes protocols and metadata, then reads status and information, launches,
 * resets and launches again; each flow is pointed at PadStub.ADDRESS by the fixture. The second
 * test stops a flow while it waits for a pad that is not attached, and then runs the same flow
 * object again.
 */
package com.galbevex.pkbasicfunclib.flow.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galbevex.pkbasicfunclib.data.device.TreatmentInformation;
import com.galbevex.pkbasicfunclib.data.device.TreatmentStatus;
import com.galbevex.pkbasicfunclib.dispatcher.SingleThreadTaskFlowDispatcher;
import com.galbevex.stubs.PadStub;
import com.galbevex.triouser.PadFixture;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.model.ble.message.TreatmentDataParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;

/**
 * The device flows no screen starts, queued on a dispatcher as the screens queue theirs, against
 * the stand-in pad.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFlowsTest {

    @Test
    public void statusInformationLaunchAndResetOfATreatmentThePadRuns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Must come before the receivers are registered, so that receivers left by earlier tests
        // cannot take these broadcasts.
        PadFixture.freshLocalBroadcasts();
        PadStub.attach(context, PadFixture.PRODUCT_ID);
        // All the flows share one task service.
        GalbevexTaskService service = new GalbevexTaskService(Executors.newCachedThreadPool());
        SetPadTreatmentProtocolFlow setProtocol = new SetPadTreatmentProtocolFlow(context, service, new GalbevexBluetoothLeState());
        // Two protocol sections, each ending in ";", parsed into the pad model that setProtocols
        // takes.
        setProtocol.setProtocols(TreatmentDataParser.PadModule.parseStringToTreatmentProtocolsPad(
                Collections.singletonList("1,10,B,20,s,100,200,0,0,0;2,20,B,20,s,100,200,0,0,0;")));
        // By the information assertions below, the metadata fields come back as PKP01, 7, 3, B01
        // and P01; placement 3 lies within the 0-9 that writing metadata requires.
        setProtocol.setMetadata(TreatmentDataParser.PadModule.parseStringToTreatmentMetadataPad("1;PKP01;7;F,10000,1;5;3;B01;P01;"));
        // Taken before the run starts, so the timestamp read back must fall between this value and
        // the end of the run.
        long before = System.currentTimeMillis();

        LaunchTreatmentFlow stopped = new LaunchTreatmentFlow(context, service, new GalbevexBluetoothLeState());
        // Stopped before it is queued, so the expected events show only its stop and no start.
        stopped.stop();
        // The fixture points each flow at PadStub.ADDRESS, queues all seven and waits for seven
        // new stop events.
        PadFixture run = new PadFixture().listen(context).run(context, setProtocol, stopped,
                new GetTreatmentStatusFlow(context, service, new GalbevexBluetoothLeState()),
                new GetTreatmentInformationFlow(context, service, new GalbevexBluetoothLeState()),
                new LaunchTreatmentFlow(context, service, new GalbevexBluetoothLeState()),
                new FactoryResetFlow(context, service, new GalbevexBluetoothLeState()),
                new LaunchTreatmentFlow(context, service, new GalbevexBluetoothLeState()));

        // Status and information lines have no trailing space: their param is a Parcelable, which
        // the fixture records in results and not in the text.
        assertEquals(Arrays.asList(
                "set.pad.treatment.protocol msg.type.start ",
                "set.pad.treatment.protocol msg.type.response.data ",
                "set.pad.treatment.protocol msg.type.stop ",
                // A launch stopped before it runs launches nothing.
                "launch.treatment msg.type.stop ",
                "get.treatment.status msg.type.start ",
                "get.treatment.status msg.type.response.data",
                "get.treatment.status msg.type.stop ",
                "get.treatment.information msg.type.start ",
                "get.treatment.information msg.type.response.data",
                "get.treatment.information msg.type.stop ",
                "launch.treatment msg.type.start ",
                "launch.treatment msg.type.stop ",
                "factory.reset msg.type.start ",
                "factory.reset msg.type.response.data OK",
                "factory.reset msg.type.stop ",
                // Nothing is left to launch once the pad is reset.
                "launch.treatment msg.type.start ",
                "launch.treatment msg.type.error BLE_E0003",
                "launch.treatment msg.type.stop "), run.events);
        // Results are keyed by msg.from, and a later Parcelable from the same sender would replace
        // an earlier one.
        TreatmentStatus status = (TreatmentStatus) run.results.get("get.treatment.status");
        assertEquals(Arrays.asList("PKP01", "0", "600000", "0"),
                Arrays.asList(status.getProtocol_id(), status.getSection_index(), status.getTotal_time(), status.getError()));
        TreatmentInformation information = (TreatmentInformation) run.results.get("get.treatment.information");
        assertEquals(Arrays.asList("PKP01", "7", "3", "B01", "P01"), Arrays.asList(information.getProtocol_id(),
                information.getProfile_id(), information.getPlacement_id(), information.getBody_id(), information.getProvider_id()));
        // The timestamp is epoch milliseconds in text; falling inside the window shows it was set
        // during this run.
        long started = Long.parseLong(information.getTimestamp());
        assertTrue(started >= before && started <= System.currentTimeMillis());
    }

    @Test
    public void aFlowStoppedWhileItWaitsReportsItsOwnOutcomeWhenRunAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is attached this time, so no pad answers at PadStub.ADDRESS.
        PadFixture.freshLocalBroadcasts();
        PadFixture fixture = new PadFixture().listen(context);
        GetTreatmentStatusFlow flow = new GetTreatmentStatusFlow(context,
                new GalbevexTaskService(Executors.newCachedThreadPool()), new GalbevexBluetoothLeState());
        flow.setDevice(null, PadStub.ADDRESS);
        // Dispatcher started by hand so the flow can be stopped while it waits.
        SingleThreadTaskFlowDispatcher dispatcher = new SingleThreadTaskFlowDispatcher(50);
        dispatcher.start(context, PadFixture.ACTION);
        dispatcher.addTask(flow);
        // No pad in range: the flow is stopped while it waits; its link reports its stop after that.
        PadFixture.waitFor(() -> fixture.events.contains("get.treatment.status msg.type.start "), 5000);
        flow.stop();
        // The condition never holds, so this simply runs the looper for a full second and lets
        // late broadcasts arrive before the list is cleared.
        PadFixture.waitFor(() -> false, 1000);
        dispatcher.stop();
        // Cleared so that only the second run's events are compared.
        fixture.events.clear();

        // The same flow object again; it must report a fresh start, the E0000 error and a stop.
        fixture.run(context, flow);

        assertEquals(Arrays.asList(
                "get.treatment.status msg.type.start ",
                "get.treatment.status msg.type.error E0000",
                "get.treatment.status msg.type.stop "), fixture.events);
    }
}
