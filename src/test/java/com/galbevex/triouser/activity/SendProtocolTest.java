/*
 * Robolectric test of sending a treatment protocol when Ready is pressed on PreparationActivity
 * for Knee/1028. PadFixture registers and pairs the pad, and PadStub.attach connects the pad for
 * the fixture's product id. failNext("1000") arms one refusal before Ready is pressed. waitFor
 * then collects every started intent until the activity is finishing. The test checks that exactly
 * one log row was written and reads the protocol back from the pad through
 * GetTreatmentInformationFlow.
 */
package com.galbevex.triouser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.galbevex.pkbasicfunclib.data.device.TreatmentInformation;
import com.galbevex.pkbasicfunclib.flow.ble.GetTreatmentInformationFlow;
import com.galbevex.stubs.PadStub;
import com.galbevex.triouser.PadFixture;
import com.galbevex.triouser.R;
import com.galbevex.triouser.utils.MyOpenHelper;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.task.GalbevexTaskService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Send the protocol (PreparationActivity, Ready) to the stand-in pad.
 */
@RunWith(RobolectricTestRunner.class)
public class SendProtocolTest {

    @Test
    public void readyWritesTheProtocolOnceRetriedAfterARefusedWriteAndOpensTheMainScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PadFixture.registerAndPair(context, true);
        PadStub pad = PadStub.attach(context, PadFixture.PRODUCT_ID);
        // Armed before the activity is built, so the refusal is in place for the first send
        // triggered by Ready.
        pad.failNext("1000");
        PreparationActivity activity = Robolectric.buildActivity(PreparationActivity.class, new Intent()
                .putExtra("position", "Knee").putExtra("symptom", "1028")
                .putExtra("is_scanned", "1").putExtra("is_connected", "1")).setup().get();

        Views.withText(activity.getWindow().getDecorView(), activity.getString(R.string.char_ready)).performClick();
        List<Intent> started = new ArrayList<>();
        // Every intent is collected while waiting, so the assertion below can show that the
        // refused write and its retry still started only one screen; the wait gives up after
        // 60,000 ms.
        PadFixture.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                started.add(next);
            }
            return activity.isFinishing() && started.size() > 0;
        }, 60000);

        assertEquals(1, started.size());
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        // Opens protocols.db directly at version 1, and try-with-resources closes the cursor; the
        // row count and both column values are compared in one list, so a second log row fails the
        // test.
        try (Cursor logs = new MyOpenHelper(context, "protocols.db", null, 1).getReadableDatabase()
                .rawQuery("select position, symptom from logs", null)) {
            logs.moveToFirst();
            assertEquals(Arrays.asList(1, "Knee", "1028"), Arrays.asList(logs.getCount(), logs.getString(0), logs.getString(1)));
        }
        // The pad holds the protocol protocols.db gives Knee/1028 (the generic 2999-1000, body 1, placement 1).
        TreatmentInformation information = (TreatmentInformation) new PadFixture().listen(context).run(context,
                new GetTreatmentInformationFlow(context, new GalbevexTaskService(Executors.newCachedThreadPool()),
                        new GalbevexBluetoothLeState())).results.get("get.treatment.information");
        assertEquals(Arrays.asList("2999-1000", "1", "1"),
                Arrays.asList(information.getProtocol_id(), information.getBody_id(), information.getPlacement_id()));
    }
}
