/*
 * Checks that the requests the sync sends serialize, through JsonHelper, to JSON that carries each
 * request's command and fields under the keys asserted here, and that a register-login reply reads
 * back into RepRegisterAccount. Each request is serialized with JsonHelper and parsed with
 * org.json, so fields are checked one key at a time. A shared helper checks the command, user, key
 * and operating system that every list request repeats. One profile object is reused: it is sent
 * first without an id in an add, then with an id in an update.
 */
package com.galbevex.pkbasicfunclib.data.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.galbevex.pkbasicfunclib.data.webservice.account.RepRegisterAccount;
import com.galbevex.pkbasicfunclib.data.webservice.account.ReqUpdateAccountDetails;
import com.galbevex.pkbasicfunclib.data.webservice.account.ReqRegisterLoginAccount;
import com.galbevex.pkbasicfunclib.data.webservice.profile.ReqAddProfileListRequest;
import com.galbevex.pkbasicfunclib.data.webservice.profile.ReqAddProfileRequest;
import com.galbevex.pkbasicfunclib.data.webservice.profile.ReqDeleteProfileRequest;
import com.galbevex.pkbasicfunclib.data.webservice.profile.ReqProfileDetailsListRequest;
import com.galbevex.pkbasicfunclib.data.webservice.profile.ReqProfileDetailsRequest;
import com.galbevex.pkbasicfunclib.data.webservice.profile.ReqUpdateProfileListRequest;
import com.galbevex.pkbasicfunclib.data.webservice.profile.data.WSProfileDetailsData;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.ReqUpdateTreatmentLog;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.ReqUpdateTreatmentRating;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.data.TreatmentLog;
import com.galbevex.pkbasicfunclib.data.webservice.treatment.data.TreatmentRating;
import com.obvora.galbevex.painkaremodule.model.json.JsonHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * The requests the sync sends, as HttpsRequestDeal builds them. Every Parcelable gains a
 * "stability" key under android-all, so the JSON is read by key, not compared as a whole.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRequestJsonTest {

    /**
     * Serializes with the app's JsonHelper and parses the text with org.json, so each assertion
     * reads a single key; output that is not valid JSON makes the constructor throw and fails the
     * test.
     */
    private static JSONObject json(Object request) throws Exception {
        return new JSONObject(JsonHelper.objToJsonString(request));
    }

    /**
     * Every list request here is built with user "U1", key "K1" and the same OS text, and must
     * echo all three under these snake_case keys beside its own command.
     */
    private static void assertCredentials(String command, JSONObject request) throws Exception {
        assertEquals(command, request.getString("command"));
        assertEquals("U1", request.getString("user_id"));
        assertEquals("K1", request.getString("tmp_access_key"));
        assertEquals("Android 13", request.getString("operation_system"));
    }

    @Test
    public void syncRequestsAreWrittenWithTheirCommandAndFields() throws Exception {
        // The assertions fix the argument order: "1" is written as user_type, the email as email,
        // "DEV1" as deviceId (the one camelCase key checked here), and the third text as name.
        JSONObject login = json(new ReqRegisterLoginAccount("1", "ann@example.com", "DEV1", "Ann", "Android 13"));
        assertEquals("reqRegisterLoginAccount", login.getString("command"));
        assertEquals("ann@example.com", login.getString("email"));
        assertEquals("DEV1", login.getString("deviceId"));
        assertEquals("Ann", login.getString("name"));
        assertEquals("1", login.getString("user_type"));

        // Height and weight are passed as decimal strings and are expected back unchanged, "170.0"
        // and not "170".
        WSProfileDetailsData profile = new WSProfileDetailsData();
        profile.setSex("1");
        profile.setAge_group("2");
        profile.setRace("0");
        profile.setHeight("170.0");
        profile.setWeight("60.0");
        profile.setContraindications(Arrays.asList("C0000", "C0001"));
        // The add sends its profiles as the "elements" array, each one as a nested object.
        JSONObject add = json(new ReqAddProfileListRequest("U1", "K1", "Android 13", Collections.singletonList(profile)));
        assertCredentials("reqProfileListAdd", add);
        JSONObject added = add.getJSONArray("elements").getJSONObject(0);
        assertEquals("1", added.getString("sex"));
        assertEquals("2", added.getString("age_group"));
        assertEquals("0", added.getString("race"));
        assertEquals("170.0", added.getString("height"));
        assertEquals("60.0", added.getString("weight"));
        assertEquals("C0001", added.getJSONArray("contraindications").getString(1));
        // A profile_id that was never set is left out of the JSON rather than written as null, so
        // an add carries no id.
        assertFalse(added.has("profile_id"));

        // The same profile now has an id, and the update gets its OS from a setter rather than
        // from the constructor, yet it must land under the same key.
        profile.setProfile_id("P1");
        ReqUpdateProfileListRequest update = new ReqUpdateProfileListRequest("U1", "K1");
        update.setOperation_system("Android 13");
        update.setElements(Collections.singletonList(profile));
        JSONObject updated = json(update);
        assertCredentials("reqProfileListUpdate", updated);
        assertEquals("P1", updated.getJSONArray("elements").getJSONObject(0).getString("profile_id"));

        // The log field holds JSON text and is sent as a string, not as a nested object; the
        // second, empty TreatmentLog shows that an unset log is omitted.
        TreatmentLog log = new TreatmentLog();
        log.setDevice_type("pad");
        log.setLog("{\"device_id\":\"DEV1\"}");
        ReqUpdateTreatmentLog logs = new ReqUpdateTreatmentLog("U1", "K1", "Android 13");
        logs.setElements(Arrays.asList(log, new TreatmentLog()));
        JSONObject sentLogs = json(logs);
        assertCredentials("reqTreatmentLogUpdate", sentLogs);
        assertEquals("pad", sentLogs.getJSONArray("elements").getJSONObject(0).getString("device_type"));
        assertEquals("{\"device_id\":\"DEV1\"}", sentLogs.getJSONArray("elements").getJSONObject(0).getString("log"));
        assertFalse(sentLogs.getJSONArray("elements").getJSONObject(1).has("log"));

        // The two constructor arguments come out as log_id and rating, both as strings.
        ReqUpdateTreatmentRating ratings = new ReqUpdateTreatmentRating("U1", "K1", "Android 13");
        ratings.setElements(Collections.singletonList(new TreatmentRating("L1", "4")));
        JSONObject sentRatings = json(ratings);
        assertCredentials("reqUpdateTreatmentRating", sentRatings);
        assertEquals("L1", sentRatings.getJSONArray("elements").getJSONObject(0).getString("log_id"));
        assertEquals("4", sentRatings.getJSONArray("elements").getJSONObject(0).getString("rating"));
    }

    /**
     * These five requests are built with a user and a key only, so just the command, user_id and
     * tmp_access_key are checked, not the OS.
     */
    @Test
    public void accountAndProfileRequestsCarryTheirCommandUserAndKey() throws Exception {
        // Runs parallel to requests, entry for entry; note that ReqProfileDetailsListRequest is
        // expected to send "reqProfileList".
        String[] commands = {"reqProfileAdd", "reqProfileDelRequest", "reqProfileList",
                "reqProfileDetailsRequest", "reqUpdateAccountDetails"};
        Object[] requests = {new ReqAddProfileRequest("U1", "K1"), new ReqDeleteProfileRequest("U1", "K1"),
                new ReqProfileDetailsListRequest("U1", "K1"), new ReqProfileDetailsRequest("U1", "K1"),
                new ReqUpdateAccountDetails("U1", "K1")};
        for (int i = 0; i < requests.length; i++) {
            JSONObject request = json(requests[i]);
            assertEquals(commands[i], request.getString("command"));
            assertEquals("U1", request.getString("user_id"));
            assertEquals("K1", request.getString("tmp_access_key"));
        }
    }

    /**
     * The reply text carries the same "stability" key the serialized Parcelables gain, and the
     * test expects the read still to fill status, user id and key.
     */
    @Test
    public void registerLoginReplyIsReadBackWithItsStatusAndKeys() throws Exception {
        RepRegisterAccount reply = JsonHelper.jsonStringToObj("{\"command\":\"repRegisterLoginAccount\","
                + "\"status\":\"R0000\",\"user_id\":\"U1\",\"user_type\":\"1\",\"tmp_access_key\":\"K1\","
                + "\"stability\":0}", RepRegisterAccount.class);
        assertEquals("R0000", reply.getStatus());
        assertEquals("U1", reply.getUser_id());
        assertEquals("K1", reply.getTmp_access_key());
    }
}
