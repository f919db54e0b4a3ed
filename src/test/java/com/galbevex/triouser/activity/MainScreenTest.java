/*
 * Robolectric tests for MainActivity's Main tab and for GetLogActivity, run against a PadStub for
 * PadFixture.PRODUCT_ID. Before each test, PadFixture.registerAndPair sets up a paired pad. The
 * pad exchanges run off the main thread, so the tests poll with PadFixture.waitFor for up to 60 s
 * before asserting. mainTab reads the row values the tab shows. stored reads back the treatment
 * logs the app saved, so a test can check that each pad log is stored exactly once.
 */
package com.galbevex.triouser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.pkbasicfunclib.flow.ble.LaunchTreatmentFlow;
import com.galbevex.pkbasicfunclib.flow.ble.SetPadTreatmentProtocolFlow;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.stubs.PadStub;
import com.galbevex.triouser.PadFixture;
import com.galbevex.triouser.R;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.database.adapter.TreatmentLogDBAdapter;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.flow.IBluetoothLeFlow;
import com.obvora.galbevex.painkaremodule.model.ble.message.TreatmentDataParser;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentMetadataPad;
import com.obvora.galbevex.painkaremodule.model.json.JsonHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The main screen against the stand-in pad.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Context context;
    /**
     * The test keeps the pad so aTreatmentRunsToItsEnd can end each treatment on it.
     */
    private PadStub pad;

    @Before
    public void pairedPad() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A device is registered and paired before the PadStub is attached to the same product id.
        PadFixture.registerAndPair(context, true);
        pad = PadStub.attach(context, PadFixture.PRODUCT_ID);
    }

    /** The values of the Main tab's rows: treatment time, battery, position. */
    private static List<String> mainTab(MainActivity activity) {
        ListView rows = activity.findViewById(R.id.lv_content);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built fresh with getView(i, null, rows), so the values come straight
            // from the adapter whether or not the list has been laid out.
            values.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_value)).getText().toString());
        }
        return values;
    }

    @Test
    public void theMainTabShowsElapsedAndTotalMinutesThePadsBatteryAndThePosition() throws Exception {
        // What PreparationActivity leaves for a Knee/1028 treatment started a minute ago.
        context.getSharedPreferences("protocol", Context.MODE_PRIVATE).edit()
                .putString("position", "Knee").putString("symptom", "1028").putString("body_id", "1")
                .putLong("start_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(1)).commit();
        // The "is_connected" extra of "1" is given as it is when the app opens MainActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("is_connected", "1")).setup().get();
        // The expected rows are elapsed/total minutes ("1/2 min" after one minute), the pad's
        // battery and the stored position "Knee".
        List<String> expected = Arrays.asList("1/2 min", "80%", "Knee");

        PadFixture.waitFor(() -> mainTab(activity).equals(expected), 60000);

        // Asserting again after the wait shows the values present when the wait returned if they
        // do not match.
        assertEquals(expected, mainTab(activity));
        // The treatment's state goes to the app's own receivers alone.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("bc.treatment".equals(sent.getAction())) {
                // Every "bc.treatment" broadcast must be limited to the app's own package.
                assertEquals(context.getPackageName(), sent.getPackage());
            }
        }
    }

    /** The app installs a protocol on the pad, which runs it to its end. */
    private void aTreatmentRunsToItsEnd(IBluetoothLeFlow install) throws Exception {
        // The listener is registered before the flow runs so every event is collected. Any event
        // text containing "msg.type.error" fails the test, and the events are printed in the
        // message.
        List<String> events = new PadFixture().listen(context).run(context, install).events;
        assertFalse(events.toString(), events.toString().contains("msg.type.error"));
        pad.endTreatment();
    }

    /** The stored treatment logs: log index @ buffer index, status, protocol id of the metadata. */
    private static List<String> stored(TreatmentLogDBAdapter logs) {
        List<String> stored = new ArrayList<>();
        try {
            for (DBTreatmentLog log : logs.getAll()) {
                // Each entry has the form "logIndex@bufferIndex status protocolId", for example
                // "1@0 1 2999-1000".
                stored.add(log.getLog_index() + "@" + log.getBuffer_index() + " " + log.getStatus() + " "
                        + JsonHelper.jsonStringToObj(log.getLog_metadata(), TreatmentMetadataPad.class).getProtocol_id());
            }
        } catch (Exception e) {
            // Checked exceptions are wrapped so this method can be called from the waitFor lambdas
            // without a throws clause.
            throw new AssertionError(e);
        }
        return stored;
    }

    @Test
    public void theTreatmentLogsOfThePadAreStoredOnceEachFromTheMainTabAndFromGetLogActivity() throws Exception {
        // One task service with a cached pool serves all three treatment flows.
        GalbevexTaskService service = new GalbevexTaskService(Executors.newCachedThreadPool());
        SetPadTreatmentProtocolFlow install = new SetPadTreatmentProtocolFlow(context, service, new GalbevexBluetoothLeState());
        install.setProtocols(TreatmentDataParser.PadModule.parseStringToTreatmentProtocolsPad(
                Collections.singletonList("0,2,B,20,s,100,200,0,0,0;")));
        // The protocol id "2999-1000" in this metadata is the id every stored log is expected to
        // carry.
        install.setMetadata(TreatmentDataParser.PadModule.parseStringToTreatmentMetadataPad("1;2999-1000;0;F,50000,2;5;1;1;0x0;"));
        aTreatmentRunsToItsEnd(install);
        TreatmentLogDBAdapter logs = new TreatmentLogDBAdapter(context, new Utility.EncryptHelper(context, true));
        // MainActivity opens on the Record tab, so the poll does not start until the switch to tab
        // 0 below.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("is_connected", "1").putExtra("tab", "Record")).setup();

        // The user turns to the Main tab, which starts the log-index poll.
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(0);
        PadFixture.waitFor(() -> stored(logs).size() == 1, 60000);
        // The first treatment is stored as log 1 at buffer index 0 with status 1.
        assertEquals(Collections.singletonList("1@0 1 2999-1000"), stored(logs));
        // The app leaves the screen and comes back after another treatment: the poll goes on.
        main.pause().stop();
        // The second treatment runs while MainActivity is stopped.
        aTreatmentRunsToItsEnd(new LaunchTreatmentFlow(context, service, new GalbevexBluetoothLeState()));
        main.restart().resume();
        PadFixture.waitFor(() -> stored(logs).size() == 2, 60000);
        // After the resume only log 2 at buffer 1 is added, and log 1 is not stored a second time.
        assertEquals(Arrays.asList("1@0 1 2999-1000", "2@1 1 2999-1000"), stored(logs));
        // Another treatment, then GetLogActivity in front, its spinner gone as it closes.
        main.pause();
        // The third treatment runs while MainActivity is only paused.
        aTreatmentRunsToItsEnd(new LaunchTreatmentFlow(context, service, new GalbevexBluetoothLeState()));
        GetLogActivity getLog = Robolectric.buildActivity(GetLogActivity.class).setup().get();
        // GetLogActivity finishing marks that it is done fetching, so the stored list is checked
        // only after that.
        PadFixture.waitFor(getLog::isFinishing, 60000);

        assertEquals(Arrays.asList("1@0 1 2999-1000", "2@1 1 2999-1000", "3@2 1 2999-1000"), stored(logs));
        // The latest dialog, GetLogActivity's spinner, must no longer be showing once the activity
        // finishes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void getLogActivityWithNoPadStoredClosesAtOnce() {
        // Removing device row 1 leaves no pad stored, so GetLogActivity finishes during setup.
        new DeviceDBAdapter(context).remove(1L);

        assertTrue(Robolectric.buildActivity(GetLogActivity.class).setup().get().isFinishing());
    }
}
