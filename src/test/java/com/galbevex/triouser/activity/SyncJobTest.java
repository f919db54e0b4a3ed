/*
 * Robolectric tests of the sync that runs when the app is launched. Each launch builds
 * StartActivity; when something is pending, it starts HttpsRequestActivity, which sends commands
 * to a WebServiceStub server on a local port whose URL setUp stores in shared preferences. The
 * first test drives a new user through registration, profile entry, two pad treatments, log
 * downloads, ratings and a weight change. After each launch it compares the commands the server
 * received and a status string built from the user, the profile and every log. The second test
 * seeds a synced user, device and profile with status 2 and checks that a refused update leaves
 * the profile unchanged.
 */
package com.galbevex.triouser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galbevex.pkbasicfunclib.data.database.DBDevice;
import com.galbevex.pkbasicfunclib.data.database.DBProfileDetails;
import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.pkbasicfunclib.data.database.DBUser;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.stubs.PadStub;
import com.galbevex.stubs.WebServiceStub;
import com.galbevex.triouser.PadFixture;
import com.galbevex.triouser.R;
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
        PadFixture.freshLocalBroadcasts();
        server = new WebServiceStub();
        // start(0) lets the server take a free port, which getPort reads back to build the URL.
        server.start(0);
        // Committed synchronously under HttpsRequest.SPK_WEB_SERVICE_URL so the first launch
        // already points at the local server.
        app.getSharedPreferences("com.obvora.galbevex.individualver", 0).edit()
                .putString(HttpsRequest.SPK_WEB_SERVICE_URL, "http://127.0.0.1:" + server.getPort()).commit();
        // All three adapters share the one encrypt helper from CommonFunctions.
        Utility.EncryptHelper encrypt = new CommonFunctions().getBlueEncrypt(app);
        users = new UserDBAdapter(app, encrypt);
        profiles = new ProfileDetailsDBAdapter(app, encrypt);
        logs = new TreatmentLogDBAdapter(app, encrypt);
    }

    @After
    public void tearDown() {
        // Stopping the server after each test frees its port for the next one.
        server.stop();
    }

    /** Launches the app; returns the sync screen its onResume started, or null. */
    private HttpsRequestActivity launch() {
        // Drains the application's started-activity queue so the intent read after StartActivity
        // is one that this launch started; the condition does all the work and the loop body is
        // empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Screens the steps before started.
        }
        // Its timer (the update check and the terms, LaunchAndAgreementTest) is left out.
        Robolectric.buildActivity(StartActivity.class).setup().get().timer.cancel();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Only create is run on the sync screen; its effects show up as server commands and status
        // changes, which settle waits for.
        return next == null ? null : Robolectric.buildActivity(HttpsRequestActivity.class, next).create().get();
    }

    /** Runs the replies HttpsRequest's worker posts until done holds (a few seconds at most). */
    private void settle(Callable<Boolean> done) throws Exception {
        // Waits at most 5,000 ms and returns quietly on timeout, leaving the checks to the caller;
        // each pass idles the main looper to deliver posted replies, then sleeps 20 ms so the
        // worker can progress.
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** User status, profile status and each log's status. */
    private String statuses() throws Exception {
        // User 1 and profile 1 come first, then every log in getAll order; for example, "1 1 2"
        // means user status 1, profile status 1 and a single log with status 2.
        StringBuilder s = new StringBuilder(users.getById(1).getUser_status() + " " + profiles.getById(1).getStatus());
        for (DBTreatmentLog log : logs.getAll()) {
            s.append(" ").append(log.getStatus());
        }
        return s.toString();
    }

    private List<String> commandsSince(int sent) {
        // subList is a view of the server's list from index sent onward; for example, with 3
        // commands before a launch it returns only the commands from the fourth on.
        return server.getReceivedCommands().subList(sent, server.getReceivedCommands().size());
    }

    private static ActivityController<MainActivity> main(String tab) {
        // Starts MainActivity with is_connected=1 on the given tab, resumes it and idles; the
        // controller is returned so the caller can pause and stop it like a screen being left.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("is_connected", "1").putExtra("tab", tab)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Settings > Registration, typed. */
    private void register(String productId) {
        // Without extras RegisterActivity shows the form; the fixed email typed here is the one
        // later expected in the server's account record.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.et_register_name)).setText("Ann Lee");
        ((EditText) register.findViewById(R.id.et_register_email)).setText("ann@example.com");
        ((EditText) register.findViewById(R.id.et_product_id)).setText(productId);
        register.findViewById(R.id.bt_join).performClick();
    }

    /** The Main tab's treatment button asks for the profile; Next opens the positions. */
    private void enterTheProfile() {
        ActivityController<MainActivity> main = main("Main");
        main.get().findViewById(R.id.bt_treatment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Height 5 is typed here, and the remaining fields are filled through
        // MainTabsAndProfileTest.enterTheRest before Next is pressed.
        MainTabsAndProfileTest.type(main.get(), R.id.et_profile_height, "5");
        MainTabsAndProfileTest.enterTheRest(main.get(), "150", 3, 2, R.id.rb_male, R.id.rb_no);
        main.get().findViewById(R.id.bt_next).performClick();
        // TreatmentActivity covers the profile, which pauses.
        main.pause().stop();
    }

    /** The next screen of this class the app starts (others are passed over), waiting for it. */
    private Intent started(Class<?> screen) throws InterruptedException {
        // Polls for up to 60,000 ms in 20 ms steps, about 3,000 passes; intents for other classes
        // are consumed and dropped, and idleFor advances the looper clock 20 ms so delayed posts
        // run.
        for (long waited = 0; waited < 60000; waited += 20) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Reaching the limit fails the test and names the screen that never started.
        throw new AssertionError(screen + " not started");
    }

    /** Pairs the pad for the chosen position and symptom, Ready, and the pad runs it to its end. */
    private void treat(PadStub pad, String position, String symptom) throws Exception {
        // listen makes the fixture record flow events; the wait below matches the exact event
        // string for the stop message of set.pad.treatment.protocol, including its trailing space.
        PadFixture flows = new PadFixture().listen(app);
        ActivityController<Preparation0Activity> pairing = Robolectric.buildActivity(Preparation0Activity.class,
                new Intent().putExtra("position", position).putExtra("symptom", symptom)).setup();
        pairing.get().findViewById(R.id.bt_ready).performClick();
        Intent placement = started(PreparationActivity.class);
        // The pairing screen is paused and stopped before PreparationActivity is built, as a real
        // screen change would do.
        pairing.pause().stop();
        ActivityController<PreparationActivity> preparation = Robolectric.buildActivity(PreparationActivity.class, placement).setup();
        Views.withText(preparation.get().getWindow().getDecorView(), app.getString(R.string.char_ready)).performClick();
        PadFixture.waitFor(() -> flows.events.contains("set.pad.treatment.protocol msg.type.stop "), 60000);
        preparation.pause().stop();
        // The pad ends the treatment only after the protocol's stop message has been seen.
        pad.endTreatment();
    }

    /** The user turns to the Main tab, whose poll downloads the pad's logs. */
    private void downloadLogs(int count) throws Exception {
        // The activity opens on the Record tab and then switches to tab 0, so the Main tab's poll
        // begins on a tab change; the wait ends once the local log table holds count rows, or
        // after 60 s.
        ActivityController<MainActivity> main = main("Record");
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(0);
        PadFixture.waitFor(() -> {
            try {
                return logs.getAll().size() == count;
            } catch (Exception e) {
                // Exceptions from getAll are wrapped in AssertionError inside the polling lambda.
                throw new AssertionError(e);
            }
        }, 60000);
        main.pause().stop();
        assertEquals(count, logs.getAll().size());
    }

    /** Stars on a record of the Record tab. */
    private void rate(int record, float stars) throws InterruptedException {
        ActivityController<MainActivity> main = main("Record");
        ListView records = main.get().findViewById(R.id.lv_record);
        // The row view at index record is clicked; only the RatingBar is set on the opened log
        // screen, and no Rate button is pressed.
        records.performItemClick(records.getChildAt(record), record, 0);
        TreatmentLogActivity log = Robolectric.buildActivity(TreatmentLogActivity.class,
                started(TreatmentLogActivity.class)).setup().get();
        ((RatingBar) log.findViewById(R.id.rb_treatment_log)).setRating(stars);
        main.pause().stop();
    }

    @Test
    public void aNewUsersAccountProfileLogsAndRatingsReachTheServiceOnceThenOnlyWhatChanged() throws Exception {
        // First start: nobody registered, nothing to sync.
        assertNull(launch());
        // The pad is attached under the same product id that is registered next, which ties the
        // account to this pad.
        PadStub pad = PadStub.attach(app, PadFixture.PRODUCT_ID);
        register(PadFixture.PRODUCT_ID);
        enterTheProfile();
        treat(pad, "Knee", "1028");
        downloadLogs(1);

        HttpsRequestActivity sync = launch();
        settle(() -> "1 1 2".equals(statuses()));
        // The assertion follows settle, because settle returns quietly on timeout and the sync
        // screen must have been started.
        assertNotNull(sync);
        assertEquals("1 1 2", statuses());
        assertEquals(Arrays.asList("reqRegisterLoginAccount", "reqProfileListAdd", "reqTreatmentLogUpdate"),
                server.getReceivedCommands());
        // Read after the first sync, for comparison with the id the pad wrote into the second log
        // and the id the server stores.
        String profileId = profiles.getById(1).getProfile_id();

        // Stars on the uploaded log alone make the next launch sync.
        rate(0, 4f);
        // sent counts the commands received so far, so commandsSince checks only this launch;
        // every launch starts with reqRegisterLoginAccount.
        int sent = server.getReceivedCommands().size();
        sync = launch();
        // The uploaded log's status moves from 2 to 3 after this sync, and only the rating command
        // follows the account command.
        settle(() -> "1 1 3".equals(statuses()));
        assertNotNull(sync);
        assertEquals(Arrays.asList("reqRegisterLoginAccount", "reqUpdateTreatmentRating"), commandsSince(sent));

        // A second treatment, rated before its log is downloaded, and a changed weight.
        treat(pad, "LowBack", "1908");
        rate(1, 2f);
        downloadLogs(2);
        // Typing 160 into the weight field changes the stored profile, which this launch sends as
        // reqProfileListUpdate rather than reqProfileListAdd.
        ActivityController<MainActivity> profile = main("Profile");
        MainTabsAndProfileTest.type(profile.get(), R.id.et_profile_weight, "160");
        profile.pause().stop();
        sent = server.getReceivedCommands().size();
        sync = launch();
        // Both logs end at status 3; the new, already rated log is sent with reqTreatmentLogUpdate
        // and then reqUpdateTreatmentRating in the same launch.
        settle(() -> "1 1 3 3".equals(statuses()));
        assertNotNull(sync);
        assertEquals("1 1 3 3", statuses());
        assertEquals(Arrays.asList("reqRegisterLoginAccount", "reqProfileListUpdate", "reqTreatmentLogUpdate",
                "reqUpdateTreatmentRating"), commandsSince(sent));

        // The pad ran the second treatment with the profile's id.
        DBTreatmentLog second = logs.getAll().get(1);
        // The log metadata is JSON, and its profile_id must equal the id read after the first
        // sync.
        assertEquals(profileId, new ObjectMapper().readTree(second.getLog_metadata()).get("profile_id").asText());
        // getStored returns the server's whole store as JSON with accounts, profiles and logs
        // arrays.
        JsonNode stored = server.getStored();
        assertEquals("ann@example.com", stored.get("accounts").get(0).get("email").asText());
        assertEquals(PadFixture.PRODUCT_ID, stored.get("accounts").get(0).get("device_id").asText());
        assertEquals(1, stored.get("profiles").size());
        JsonNode storedProfile = stored.get("profiles").get(0);
        // The server's single profile holds the updated weight 160; contraindications is compared
        // as its JSON array text.
        assertEquals(Arrays.asList(profileId, "1", "5", "160", "[\"C0000\"]"), Arrays.asList(
                storedProfile.get("profile_id").asText(), storedProfile.get("sex").asText(),
                storedProfile.get("height").asText(), storedProfile.get("weight").asText(),
                storedProfile.get("contraindications").toString()));
        assertEquals(2, stored.get("logs").size());
        Map<String, String> ratings = new HashMap<>();
        // Each stored log's log field is itself a JSON string and is parsed again; findValue
        // searches that whole tree for impedance.
        for (JsonNode log : stored.get("logs")) {
            JsonNode text = new ObjectMapper().readTree(log.get("log").asText());
            assertEquals(profileId, log.get("profile_id").asText());
            assertEquals("500", text.findValue("impedance").asText());
            ratings.put(log.get("log_id").asText(), log.get("rating").asText());
        }
        // Ratings are keyed by log id, so the order of logs on the server does not matter: 4 for
        // the first log, 2 for the second.
        Map<String, String> expected = new HashMap<>();
        expected.put(logs.getAll().get(0).getLog_id(), "4");
        expected.put(second.getLog_id(), "2");
        assertEquals(expected, ratings);

        // Nothing pending: no sync screen, nothing sent.
        sent = server.getReceivedCommands().size();
        assertNull(launch());
        assertEquals(sent, server.getReceivedCommands().size());
    }

    @Test
    public void aRefusedProfileUpdateKeepsTheProfileAsItWas() throws Exception {
        // A synced profile whose id the service does not know: R0019.
        DBUser user = new DBUser();
        user.setUser_name("Ann");
        user.setUser_email("ann@example.com");
        user.setUser_status("1");
        users.insert(user);
        // A device row is seeded too; profile status 2 is the pending state here, since the launch
        // sends reqProfileListUpdate for it.
        DBDevice device = new DBDevice();
        device.setDevice_id("DEV123");
        device.setDevice_type("pad");
        new DeviceDBAdapter(app).insert(device);
        DBProfileDetails profile = new DBProfileDetails();
        profile.setProfile_id("404");
        profile.setSex("0");
        profile.setAge_group(ProfileNeeds.age_group[1]);
        profile.setRace(ProfileNeeds.race[2]);
        profile.setHeight("170");
        profile.setWeight("60");
        profile.setContraindications("no");
        profile.setStatus(2);
        profiles.insert(profile);
        HttpsRequestActivity sync = launch();
        // Waits until the second command reaches the server; its reply may still be on its way to
        // the main thread.
        settle(() -> server.getReceivedCommands().size() == 2);
        // The sync's worker posts the update's reply as soon as the service has answered it.
        settle(() -> false);
        // settle(() -> false) always runs the full 5,000 ms, so the refused reply has been
        // handled; the profile then keeps status 2 and id 404.
        assertNotNull(sync);
        assertEquals("1 2", statuses());
        assertEquals(Arrays.asList("reqRegisterLoginAccount", "reqProfileListUpdate"), server.getReceivedCommands());
        assertEquals("404", profiles.getById(1).getProfile_id());
    }
}
