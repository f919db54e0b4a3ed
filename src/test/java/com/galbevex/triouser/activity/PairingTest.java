/*
 * Robolectric tests for the Next button on Preparation0Activity, run after
 * PadFixture.registerAndPair with pairing left undone. When a PadStub is attached for the
 * registered product, the scan finds it, stores it as device 1 and opens PreparationActivity with
 * "is_scanned" set to "1". When no pad is attached, the first empty scan only shows a note and the
 * second opens PreparationActivity with "0".
 */
package com.galbevex.triouser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galbevex.pkbasicfunclib.data.database.DBDevice;
import com.galbevex.stubs.PadStub;
import com.galbevex.triouser.PadFixture;
import com.galbevex.triouser.R;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/**
 * Pair and power up (Preparation0Activity, after registration) against the stand-in pad.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {
    private Context context;
    private Preparation0Activity activity;

    @Before
    public void registerTheProduct() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PadFixture.registerAndPair(context, false);
        // The activity gets the position and symptom extras the earlier screens pass it.
        activity = Robolectric.buildActivity(Preparation0Activity.class,
                new Intent().putExtra("position", "Knee").putExtra("symptom", "1")).setup().get();
    }

    /** Taps Next and lets the scan and the app's dispatcher run until a screen opens. */
    private Intent tapNextUntilTheNextScreen() throws InterruptedException {
        activity.findViewById(R.id.bt_ready).performClick();
        Intent next = null;
        // Each round advances the looper clock and real time by 20 ms and checks for a started
        // activity. The counter allows 3000 rounds and returns null if nothing opens.
        for (long waited = 0; next == null && waited < 60000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void thePadIsFoundItsInformationStoredAndThePlacementScreenOpens() throws Exception {
        // The pad is attached before Next is tapped, so the scan can find it.
        PadStub.attach(context, PadFixture.PRODUCT_ID);

        Intent next = tapNextUntilTheNextScreen();

        assertEquals(PreparationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("is_scanned"));
        DBDevice device = new DeviceDBAdapter(context).getById(1);
        // Device row 1 must hold the product's BLE name from DeviceUtils, the PadStub address, the
        // product id and the type "pad".
        assertEquals(Arrays.asList(new DeviceUtils().getBLEName(PadFixture.PRODUCT_ID), PadStub.ADDRESS, PadFixture.PRODUCT_ID, "pad"),
                Arrays.asList(device.getDevice_name(), device.getDevice_address(), device.getDevice_id(), device.getDevice_type()));
    }

    @Test
    public void withNoPadInRangeTheSecondScanGoesOnUnscanned() {
        // Each scan ends after 10 s; the first one that ends empty only shows a note.
        activity.findViewById(R.id.bt_ready).performClick();
        // Only the looper clock is advanced here, so the 10 s scan timeout runs on that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The first empty scan opens no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.bt_ready).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreparationActivity.class.getName(), next.getComponent().getClassName());
        // The second empty scan continues to PreparationActivity with "is_scanned" set to "0".
        assertEquals("0", next.getStringExtra("is_scanned"));
    }
}
