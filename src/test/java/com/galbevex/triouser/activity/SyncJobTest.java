package com.galbevex.triouser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galbevex.pkbasicfunclib.data.database.DBDevice;
import com.galbevex.pkbasicfunclib.data.database.DBProfileDetails;
import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.pkbasicfunclib.data.database.DBUser;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.stubs.WebServiceStub;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.database.adapter.ProfileDetailsDBAdapter;
import com.galbevex.triouser.database.adapter.TreatmentLogDBAdapter;
import com.galbevex.triouser.database.adapter.UserDBAdapter;
import com.galbevex.triouser.needed.ProfileNeeds;
import com.galbevex.triouser.utils.CommonFunctions;
import com.galbevex.triouser.utils.HttpsRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** The launch sync (StartActivity → HttpsRequestActivity → HttpsRequestDeal) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {

    private Application app;
    private WebServiceStub server;
    private UserDBAdapter users;
    private ProfileDetailsDBAdapter profiles;
    private TreatmentLogDBAdapter logs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new WebServiceStub();
        server.start(0);
        app.getSharedPreferences("com.obvora.galbevex.individualver", 0).edit()
                .putString(HttpsRequest.SPK_WEB_SERVICE_URL, "http://127.0.0.1:" + server.getPort()).commit();
        Utility.EncryptHelper encrypt = new CommonFunctions().getBlueEncrypt(app);
        users = new UserDBAdapter(app, encrypt);
        profiles = new ProfileDetailsDBAdapter(app, encrypt);
        logs = new TreatmentLogDBAdapter(app, encrypt);

        // RegisterActivity's user, the paired pad, ProfileFragment's new profile, two pad logs.
        DBUser user = new DBUser();
        user.setUser_name("Ann");
        user.setUser_email("ann@example.com");
        user.setUser_status("0");
        users.insert(user);
        DBDevice device = new DBDevice();
        device.setDevice_id("DEV123");
        device.setDevice_type("pad");
        new DeviceDBAdapter(app).insert(device);
        DBProfileDetails profile = new DBProfileDetails();
        profile.setSex("0");
        profile.setAge_group(ProfileNeeds.age_group[1]);
        profile.setRace(ProfileNeeds.race[2]);
        profile.setHeight("170");
        profile.setWeight("60");
        profile.setContraindications("no");
        profile.setStatus(0);
        profiles.insert(profile);
        storeLog(1, "0");
        storeLog(2, "4");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void storeLog(long index, String rating) throws Exception {
        DBTreatmentLog log = new DBTreatmentLog();
        log.setDevice_id("DEV123");
        log.setDevice_type("pad");
        log.setLog_index(index);
        log.setBuffer_index(index);
        log.setLog_protocols("{}");
        log.setLog_metadata("{\"protocol_id\":\"2001-1001\"}");
        log.setLog_status("{}");
        log.setLog_biodata("{}");
        log.setRating(rating);
        log.setStatus(1);
        logs.insert(log);
    }

    /** Launches the app; returns the sync screen its onResume started, or null. */
    private HttpsRequestActivity launch() {
        // Its timer (the update check and the terms, LaunchAndAgreementTest) is left out.
        Robolectric.buildActivity(StartActivity.class).setup().get().timer.cancel();
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(HttpsRequestActivity.class, next).create().get();
    }

    /** Runs the replies HttpsRequest's worker posts until done holds (a few seconds at most). */
    private void settle(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** User status, profile status and each log's status. */
    private String statuses() throws Exception {
        StringBuilder s = new StringBuilder(users.getById(1).getUser_status() + " " + profiles.getById(1).getStatus());
        for (DBTreatmentLog log : logs.getAll()) {
            s.append(" ").append(log.getStatus());
        }
        return s.toString();
    }

    @Test
    public void launchesSyncUserProfileLogsAndRatingOnceThenOnlyWhatChanged() throws Exception {
        HttpsRequestActivity sync = launch();
        settle(() -> "1 1 2 3".equals(statuses()));
        assertNotNull(sync);
        assertEquals("1 1 2 3", statuses());
        assertEquals(Arrays.asList("reqRegisterLoginAccount", "reqProfileListAdd", "reqTreatmentLogUpdate",
                "reqUpdateTreatmentRating"), server.getReceivedCommands());
        DBUser user = users.getById(1);
        assertNotNull(user.getUser_id());
        assertNotNull(user.getTmp_access_key());
        String profileId = profiles.getById(1).getProfile_id();
        String log1 = logs.getAll().get(0).getLog_id();
        String log2 = logs.getAll().get(1).getLog_id();
        assertNotNull(profileId);
        assertNotNull(log1);
        assertNotEquals(log1, log2);

        // Nothing pending: no sync screen, nothing sent.
        int sent = server.getReceivedCommands().size();
        assertNull(launch());
        assertEquals(sent, server.getReceivedCommands().size());

        // ProfileFragment saved a change (status 2) and a new pad log came in.
        DBProfileDetails changed = profiles.getById(1);
        changed.setWeight("62");
        changed.setStatus(2);
        profiles.update(changed);
        storeLog(3, "0");
        sync = launch();
        settle(() -> "1 1 2 3 2".equals(statuses()));
        assertNotNull(sync);
        assertEquals("1 1 2 3 2", statuses());
        assertEquals(Arrays.asList("reqRegisterLoginAccount", "reqProfileListUpdate", "reqTreatmentLogUpdate"),
                server.getReceivedCommands().subList(sent, server.getReceivedCommands().size()));
        assertEquals(profileId, profiles.getById(1).getProfile_id());
        assertEquals(log1, logs.getAll().get(0).getLog_id());
        assertEquals(log2, logs.getAll().get(1).getLog_id());
        assertFalse(Arrays.asList(log1, log2).contains(logs.getAll().get(2).getLog_id()));
    }

    @Test
    public void replyWithAnotherStatusChangesNothingStored() throws Exception {
        // A profile update for an id the service does not know: R0019.
        DBProfileDetails changed = profiles.getById(1);
        changed.setProfile_id("P404");
        changed.setStatus(2);
        profiles.update(changed);
        HttpsRequestActivity sync = launch();
        // The log upload leaves after the refused update; its reply, handled after the update's, settles it.
        settle(() -> "1 2 2 3".equals(statuses()));
        assertNotNull(sync);
        assertEquals("1 2 2 3", statuses());
        assertEquals(Arrays.asList("reqRegisterLoginAccount", "reqProfileListUpdate", "reqTreatmentLogUpdate",
                "reqUpdateTreatmentRating"), server.getReceivedCommands());
        assertEquals("P404", profiles.getById(1).getProfile_id());
    }
}
