/*
 * Checks that the application switches the Bluetooth adapter on while any of its screens is
 * started and off once the last one stops, using Robolectric activity controllers and the shadow
 * adapter. Before each test, the per-process AppForegroundStateManager's started count and state
 * are reset by reflection.
 */
package com.galbevex.triouser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.galbevex.triouser.activity.FAQActivity;
import com.galbevex.triouser.activity.FeedbackActivity;
import com.galbevex.triouser.utils.AppForegroundStateManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PainKAREApplicationTest {

    /**
     * The manager is one per process, while Robolectric makes a new Application per test and leaves
     * the screens of earlier tests started: start this test, like a fresh process, with none shown.
     */
    @Before
    public void noScreenShownYet() throws Exception {
        // Both fields are reset together, with a count of zero and NOT_IN_FOREGROUND, so that the
        // first screen started counts as the app entering the foreground.
        Field started = AppForegroundStateManager.class.getDeclaredField("mStartedActivities");
        started.setAccessible(true);
        started.setInt(AppForegroundStateManager.getInstance(), 0);
        Field state = AppForegroundStateManager.class.getDeclaredField("mAppForegroundState");
        state.setAccessible(true);
        state.set(AppForegroundStateManager.getInstance(), AppForegroundStateManager.AppForegroundState.NOT_IN_FOREGROUND);
    }

    @Test
    public void bluetoothIsOnWhileAScreenOfTheAppIsShownAndOffWhenTheAppLeaves() {
        // Confirms that the runner built the app's own Application class, the one whose behaviour
        // is under test.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PainKAREApplication);
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The adapter starts off, so that turning it on can be seen.
        shadowOf(adapter).setEnabled(false);

        // setup() takes the screen through create, start and resume.
        ActivityController<FAQActivity> faq = Robolectric.buildActivity(FAQActivity.class).setup();
        assertTrue(adapter.isEnabled());

        // Going from one screen to the next keeps the app in the foreground.
        ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class).setup();
        // The second screen was started before the first one stops, so the started count never
        // reaches zero and the adapter stays on.
        faq.pause().stop();
        assertTrue(adapter.isEnabled());

        // With the last screen stopped, the app has left the foreground.
        feedback.pause().stop();
        assertFalse(adapter.isEnabled());

        // Starting the screen again must turn the adapter back on.
        feedback.start().resume();
        assertTrue(adapter.isEnabled());
    }
}
