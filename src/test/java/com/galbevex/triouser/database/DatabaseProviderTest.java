/*
 * Drives the app's content provider through its entity adapters, inserting, partly updating,
 * reading and removing rows of users, profiles, products, paired devices and treatment logs. setUp
 * registers the provider under its authority before each test, so every adapter call goes through
 * the content resolver to it. storedValue reads one raw column through the same resolver without
 * any adapter decoding, which lets the tests compare the stored form with the value written. Row
 * ids start at 1 in each test, which shows the database is empty when a test begins.
 */
package com.galbevex.triouser.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.galbevex.pkbasicfunclib.data.database.DBDevice;
import com.galbevex.pkbasicfunclib.data.database.DBProduct;
import com.galbevex.pkbasicfunclib.data.database.DBProfileDetails;
import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.pkbasicfunclib.data.database.DBUser;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.database.adapter.ProductDBAdapter;
import com.galbevex.triouser.database.adapter.ProfileDetailsDBAdapter;
import com.galbevex.triouser.database.adapter.TreatmentLogDBAdapter;
import com.galbevex.triouser.database.adapter.UserDBAdapter;
import com.tozny.crypto.android.AesCbcWithIntegrity;
import com.tozny.crypto.android.AesCbcWithIntegrity.CipherTextIvMac;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.GeneralSecurityException;

@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {

    /**
     * The application context that every adapter and resolver call in these tests is given.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Without this registration, resolver calls to this authority would reach no provider.
        Robolectric.setupContentProvider(DatabaseProvider.class, "com.galbevex.triouser.database");
    }

    /** The at-rest key is derived from the device id. */
    private Utility.EncryptHelper enabledEncryption() throws Exception {
        // Setting the same id before each call lets a second helper rebuild the key of the first.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        return new Utility.EncryptHelper(context, false);
    }

    /**
     * Returns the column as it is stored, so encrypted fields come back in their encrypted form.
     * The id must exist, because on an empty cursor getString fails.
     */
    private String storedValue(String table, String column, long id) {
        Cursor cursor = context.getContentResolver().query(DatabaseProperty.getItemUri(table),
                new String[]{column}, "_id=?", new String[]{Long.toString(id)}, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        cursor.close();
        return value;
    }

    @Test
    public void userAndProfileRowsAreStoredEncryptedUpdatedInPartAndReadBackAsWritten() throws Exception {
        Utility.EncryptHelper encrypt = enabledEncryption();

        // RegisterActivity: the user row.
        UserDBAdapter users = new UserDBAdapter(context, encrypt);
        DBUser user = new DBUser();
        user.setUser_name("Ann");
        user.setUser_email("ann@example.com");
        user.setUser_status("0");
        long userId = users.insert(user);
        // The table is empty, so the first insert gets id 1.
        assertEquals(1, userId);
        // The email is written through the encryption helper, so the stored column differs from
        // the plain text.
        assertNotEquals("ann@example.com", storedValue("users", "_user_email", userId));

        // Only the id and status are set, and the read below shows that name and email stay as
        // they were.
        DBUser status = new DBUser();
        status.setId(userId);
        status.setUser_status("2");
        assertEquals(1, users.update(status));
        // A helper made afresh, as at the next start, reads the row back, while nothing kept in
        // the preferences opens it.
        DBUser readUser = new UserDBAdapter(context, enabledEncryption()).getById(userId);
        assertEquals("Ann", readUser.getUser_name());
        assertEquals("ann@example.com", readUser.getUser_email());
        assertEquals("2", readUser.getUser_status());
        // Each stored preference value is tried as a key string. A value that is not shaped as one
        // throws IllegalArgumentException, and a wrong key fails the MAC check with
        // GeneralSecurityException, so only a real key beside the data would reach fail.
        CipherTextIvMac stored = new CipherTextIvMac(storedValue("users", "_user_email", userId));
        for (Object kept : context.getSharedPreferences("com.obvora.galbevex.individualver", 0).getAll().values()) {
            try {
                AesCbcWithIntegrity.decryptString(stored, AesCbcWithIntegrity.keys(String.valueOf(kept)));
                fail("The key is kept beside the data.");
            } catch (GeneralSecurityException | IllegalArgumentException expected) {
            }
        }
        // The password typed before the account is synced is kept encrypted too.
        Utility.GeneralInfoHelper.putUnsyncContactPwd(context, "secret7");
        // The raw preference values must not hold the plain password, yet the getter returns it
        // decrypted.
        assertFalse(context.getSharedPreferences("com.obvora.galbevex.individualver", 0).getAll().containsValue("secret7"));
        assertEquals("secret7", Utility.GeneralInfoHelper.getUnsyncContactPwd(context));

        // ProfileFragment adds the profile with status 0; the sync then stores its id, status 1.
        ProfileDetailsDBAdapter profiles = new ProfileDetailsDBAdapter(context, encrypt);
        DBProfileDetails profile = new DBProfileDetails();
        profile.setSex("1");
        profile.setHeight("170.0");
        profile.setContraindications("no");
        profile.setStatus(0L);
        long profileId = profiles.insert(profile);
        assertNotEquals("170.0", storedValue("profile_details", "_height", profileId));
        // No row has profile id "P1" until the update below sets it.
        assertNull(profiles.getByProfileId("P1"));

        // The partial update sets only profile_id and status. Sex, height and contraindications
        // must still read back unchanged afterwards.
        DBProfileDetails synced = new DBProfileDetails();
        synced.setId(profileId);
        synced.setProfile_id("P1");
        synced.setStatus(1);
        assertEquals(1, profiles.update(synced));
        DBProfileDetails readProfile = profiles.getById(profileId);
        assertEquals("P1", readProfile.getProfile_id());
        assertEquals("1", readProfile.getSex());
        assertEquals("170.0", readProfile.getHeight());
        assertEquals("no", readProfile.getContraindications());
        assertEquals(1, readProfile.getStatus());
        // The profile was inserted without a user, and that unset key reads back as -1.
        assertEquals(-1, readProfile.getUser_id_fk());
        assertEquals(profileId, profiles.getByProfileId("P1").getId());

        assertEquals(1, users.remove(userId));
        assertEquals(1, profiles.remove(profileId));
        // After each row is removed, getAll gives empty lists rather than null.
        assertTrue(users.getAll().isEmpty());
        assertTrue(profiles.getAll().isEmpty());
    }

    @Test
    public void productAndPairedDeviceRowsKeepUnsetKeysAndUntouchedColumns() {
        // RegisterActivity stores the product without a user; Preparation0Activity marks it used.
        ProductDBAdapter products = new ProductDBAdapter(context);
        DBProduct product = new DBProduct();
        product.setProduct_id("PK0123456789");
        product.setProduct_type("PK");
        product.setProduct_status("0");
        long productId = products.insert(product);
        // A product inserted without a user stores NULL in the foreign key column, not -1.
        assertNull(storedValue("products", "_user_id_fk", productId));

        DBProduct used = products.getById(productId);
        assertEquals(-1, used.getUser_id_fk());
        used.setProduct_status("1");
        // The object written back holds the -1 it was read with, yet the column stays NULL, so -1
        // is never stored as a key.
        assertEquals(1, products.update(used));
        DBProduct readProduct = products.getById(productId);
        assertEquals("PK0123456789", readProduct.getProduct_id());
        assertEquals("1", readProduct.getProduct_status());
        assertNull(storedValue("products", "_user_id_fk", productId));

        // Preparation0Activity: the paired pad, then its id and type once it has answered.
        DeviceDBAdapter devices = new DeviceDBAdapter(context);
        DBDevice device = new DBDevice();
        device.setDevice_name("PK-0123");
        device.setDevice_address("00:11:22:33:44:55");
        device.setProduct_id_fk(productId);
        long deviceId = devices.insert(device);

        // Only the id, device id and type are set. Name and address must survive the update, as
        // the reads below check.
        DBDevice answered = new DBDevice();
        answered.setId(deviceId);
        answered.setDevice_id("DEV1");
        answered.setDevice_type("pad");
        assertEquals(1, devices.update(answered));
        // getByFk returns a list of the devices for this product, and here it has one entry.
        DBDevice readDevice = devices.getByFk(productId).get(0);
        assertEquals("PK-0123", readDevice.getDevice_name());
        assertEquals("00:11:22:33:44:55", readDevice.getDevice_address());
        assertEquals("DEV1", readDevice.getDevice_id());
        assertEquals("pad", readDevice.getDevice_type());

        assertEquals(1, devices.remove(deviceId));
        assertEquals(1, products.remove(productId));
        assertTrue(devices.getAll().isEmpty());
        assertTrue(products.getAll().isEmpty());
    }

    @Test
    public void anIdThatDoesNotExistIsReadAsNullAndNeitherUpdatedNorRemoved() throws Exception {
        // This helper is built with true, unlike the others, and it is used only for one plain
        // round trip.
        UserDBAdapter users = new UserDBAdapter(context, new Utility.EncryptHelper(context, true));
        DBUser user = new DBUser();
        user.setUser_name("Ann");
        users.insert(user);

        DBUser missing = new DBUser();
        missing.setId(99);
        missing.setUser_name("Bob");
        assertNull(users.getById(99));
        // An update or remove for an id that is not in the table changes zero rows and reports 0.
        assertEquals(0, users.update(missing));
        assertEquals(0, users.remove(99));
        // Row 1 is unchanged by the failed update to id 99.
        assertEquals("Ann", users.getById(1).getUser_name());
        // The other tables are still empty, so id 1 reads as null in each of them.
        assertNull(new ProfileDetailsDBAdapter(context, null).getById(1));
        assertNull(new DeviceDBAdapter(context).getById(1));
        assertNull(new ProductDBAdapter(context).getById(1));
    }

    @Test
    public void padLogRowIsFoundByItsIndexesEncryptedAndMarkedUploaded() throws Exception {
        // MainActivity stores a downloaded pad log once (status 1); the sync gives it a log id, status 2.
        TreatmentLogDBAdapter logs = new TreatmentLogDBAdapter(context, enabledEncryption());
        DBTreatmentLog log = new DBTreatmentLog();
        log.setDevice_id("DEV1");
        log.setDevice_type("pad");
        log.setBuffer_index(2);
        log.setLog_index(7);
        log.setLog_timestamp(1514764800000L);
        log.setLog_protocols("{\"parameters_list\":[]}");
        log.setRating("0");
        log.setStatus(1);
        long id = logs.insert(log);
        assertNotEquals("DEV1", storedValue("treatment_logs", "_device_id", id));
        // The row has log index 7 and buffer index 2, and the call at 320 shows the arguments go
        // log index first. So (2, 2) looks for log index 2 and finds nothing.
        assertNull(logs.getByLogBufferIndex(2, 2));

        // HttpsRequestActivity updates the rows it read back.
        DBTreatmentLog uploaded = logs.getAll().get(0);
        uploaded.setLog_id("L1");
        uploaded.setStatus(2);
        assertEquals(1, logs.update(uploaded));
        DBTreatmentLog read = logs.getByLogBufferIndex(7, 2);
        assertEquals("DEV1", read.getDevice_id());
        assertEquals("{\"parameters_list\":[]}", read.getLog_protocols());
        assertEquals(1514764800000L, read.getLog_timestamp());
        assertEquals("L1", read.getLog_id());
        assertEquals(2, read.getStatus());
        // After the update, exactly one row has status 2.
        assertEquals(1, logs.getByStatus(2).size());

        assertEquals(1, logs.remove(id));
        assertTrue(logs.getAll().isEmpty());
    }
}
