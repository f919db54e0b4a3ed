/*
 * Robolectric tests for the splash screen (StartActivity) and the terms screen
 * (AgreementActivity). They check results through started intents, the protocols database and the
 * "protocol" preferences. The splash tests combine real-time sleeps with idling the main looper,
 * and they bound each wait at 6 s. The agreement tests move the terms pager to item 5 and then
 * find the accept and decline buttons by their text. The decline test replaces the JVM security
 * manager so it can catch System.exit, and it puts the old one back in a finally block.
 */
package com.galbevex.triouser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galbevex.stubs.WebServiceStub;
import com.galbevex.triouser.R;
import com.galbevex.triouser.utils.HttpsRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LaunchAndAgreementTest {

    /**
     * JUnit makes a new instance for each test method, so this field is read again for every
     * test's fresh Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashPreparesProtocolsResetsPrefsAndOpensTheAgreementAfterThreeSeconds() throws Exception {
        WebServiceStub webService = new WebServiceStub();
        // The return value of start(0) becomes the port in the URL. The app reads the URL from
        // SPK_WEB_SERVICE_URL, so its requests reach this WebServiceStub.
        app.getSharedPreferences("com.obvora.galbevex.individualver", Context.MODE_PRIVATE).edit()
                .putString(HttpsRequest.SPK_WEB_SERVICE_URL, "http://127.0.0.1:" + webService.start(0)).commit();
        // Non-default values are seeded here so the asserts below can show that the splash resets
        // both keys to "000".
        app.getSharedPreferences("protocol", Context.MODE_PRIVATE).edit()
                .putString("treatment_time", "12/30").putString("battery", "080").commit();
        ShadowApplication shadowApp = shadowOf(app);

        // The time is taken before setup, so the elapsed-time checks below cover the whole launch.
        long launched = System.currentTimeMillis();
        Robolectric.buildActivity(StartActivity.class).setup();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("protocols.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("select count(*) from protocols", null);
        cursor.moveToFirst();
        // A count above 79 means the splash stored at least 80 protocol rows during setup.
        assertTrue(cursor.getInt(0) > 79);
        cursor.close();
        db.close();
        assertEquals("000", app.getSharedPreferences("protocol", Context.MODE_PRIVATE).getString("treatment_time", null));
        assertEquals("000", app.getSharedPreferences("protocol", Context.MODE_PRIVATE).getString("battery", null));
        // Right after setup nothing has been started yet, because the delay has not passed.
        assertNull(shadowApp.peekNextStartedActivity());

        // The splash waits on a java.util.Timer, which runs on real time.
        while (shadowApp.peekNextStartedActivity() == null && System.currentTimeMillis() - launched < 6000) {
            SystemClock.sleep(50);
        }
        // Idling after the loop runs any main-looper work posted when the timer fired.
        shadowOf(Looper.getMainLooper()).idle();
        // Elapsed time of at least 3000 ms shows that the next screen did not open early.
        assertTrue(System.currentTimeMillis() - launched >= 3000);
        assertEquals(AgreementActivity.class.getName(),
                shadowApp.getNextStartedActivity().getComponent().getClassName());
        // With it the update check goes to the web service; StartActivity's handler ignores the reply.
        while (webService.getReceivedCommands().isEmpty() && System.currentTimeMillis() - launched < 6000) {
            // This waits, bounded by the same 6 s from launch, for the stub to log its first
            // command.
            Thread.sleep(50);
        }
        // The short sleep lets the reply arrive so the idle below runs its handling before the
        // stub stops.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        webService.stop();
        // Exactly one command must have reached the web service: a single update check.
        assertEquals(Arrays.asList("reqCheckUpdate"), webService.getReceivedCommands());
    }

    @Test
    public void aSplashLeftWithinThreeSecondsOpensNothingLaterOnAPhoneWithoutWifi() throws Exception {
        // Setting the Wi-Fi network info to null leaves the phone with no Wi-Fi connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ShadowApplication shadowApp = shadowOf(app);

        // The splash is paused and stopped right after setup, well inside its 3 s delay.
        Robolectric.buildActivity(StartActivity.class).setup().pause().stop();
        // The sleep of 3500 ms is longer than the delay, so a timer that was left running would
        // have fired by now.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void acceptNeedsTheCheckBoxThenOpensMainAndASecondLaunchSkipsTheTerms() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        ViewPager pager = agreement.findViewById(R.id.view_pager_terms);
        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        View root = agreement.getWindow().getDecorView();
        View accept = Views.withText(root, agreement.getString(R.string.char_accept));
        View checkBox = agreement.findViewById(R.id.checkBox_agreement);

        // Tapping accept before the box is checked, then checking and unchecking the box and
        // tapping accept again, must start nothing.
        accept.performClick();
        checkBox.performClick();
        checkBox.performClick();
        accept.performClick();
        assertNull(shadowOf(agreement).getNextStartedActivity());

        // This third click checks the box again, so this accept is the one that opens
        // MainActivity.
        checkBox.performClick();
        accept.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());

        // A second AgreementActivity starts MainActivity at once, has no terms pager and finishes.
        // This shows the acceptance was remembered.
        AgreementActivity second = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        Intent main = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertNull(second.findViewById(R.id.view_pager_terms));
        assertTrue(second.isFinishing());
    }

    /** Decline ends the process with System.exit(0); a security manager stops that exit here. */
    @Test
    public void declineFinishesAndExitsTheProcess() {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        ((ViewPager) agreement.findViewById(R.id.view_pager_terms)).setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        View decline = Views.withText(agreement.getWindow().getDecorView(), agreement.getString(R.string.char_decline));

        // A one-element array lets the anonymous manager record the status. The value -1 means
        // exit was never attempted.
        int[] exitStatus = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, including the finally block's call that
            // restores the previous manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing here stops the JVM from exiting while the status is still recorded.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            decline.performClick();
        } catch (IllegalStateException clickFailed) {
            // android:onClick wraps the stopped exit.
        } finally {
            System.setSecurityManager(before);
        }
        // The activity must be finishing, and the exit it attempted must have used status 0.
        assertTrue(agreement.isFinishing());
        assertEquals(0, exitStatus[0]);
    }
}
