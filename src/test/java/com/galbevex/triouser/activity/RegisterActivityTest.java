/*
 * Robolectric tests of RegisterActivity. The first test walks from the Setting tab to the form and
 * checks the email and product-id validation toasts. It then reads the stored user and product
 * rows and checks the registered-details view and its back navigation. The second test seeds one
 * registered user and product and re-registers twice through the register-again path, checking
 * that rows are updated in place. setUp registers DatabaseProvider so the adapters and the
 * activity share the same tables, and fill types all three fields and presses Join, so each call
 * is one submission.
 */
package com.galbevex.triouser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galbevex.pkbasicfunclib.data.database.DBProduct;
import com.galbevex.pkbasicfunclib.data.database.DBUser;
import com.galbevex.triouser.R;
import com.galbevex.triouser.database.DatabaseProvider;
import com.galbevex.triouser.database.adapter.ProductDBAdapter;
import com.galbevex.triouser.database.adapter.UserDBAdapter;
import com.galbevex.triouser.utils.CommonFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private UserDBAdapter users;
    private ProductDBAdapter products;

    @Before
    public void setUp() {
        // Registers DatabaseProvider under this authority so content-resolver calls made by the
        // adapters and the activity reach it under Robolectric.
        Robolectric.setupContentProvider(DatabaseProvider.class, "com.galbevex.triouser.database");
        // The user adapter takes the encrypt helper from CommonFunctions; the product adapter is
        // built with the context alone.
        users = new UserDBAdapter(app, new CommonFunctions().getBlueEncrypt(app));
        products = new ProductDBAdapter(app);
    }

    /**
     * Runs the full lifecycle up to resume; the intent's extras decide whether the form or the
     * stored details are shown.
     */
    private static RegisterActivity open(Intent intent) {
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static void fill(RegisterActivity register, String name, String email, String productId) {
        ((EditText) register.findViewById(R.id.et_register_name)).setText(name);
        ((EditText) register.findViewById(R.id.et_register_email)).setText(email);
        ((EditText) register.findViewById(R.id.et_product_id)).setText(productId);
        register.findViewById(R.id.bt_join).performClick();
    }

    private static String text(RegisterActivity register, int id) {
        return ((TextView) register.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class of the next queued started activity; it must be called only after an
     * action that starts a screen, since a null intent would throw.
     */
    private static String startedClass(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void registrationFromSettingsChecksEmailAndProductIdThenStoresBothAndShowsThem() throws Exception {
        Intent settingsTab = new Intent(app, MainActivity.class).putExtra("tab", "Setting");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, settingsTab).setup().get();
        ListView settings = main.findViewById(R.id.lv_setting);
        // The Registration entry is found by its label; its real position and item id are then
        // passed to performItemClick, as a tap would pass them.
        View entry = Views.withText(settings, main.getString(R.string.char_registration));
        int position = settings.getPositionForView(entry);
        settings.performItemClick(entry, position, settings.getItemIdAtPosition(position));
        Intent registerIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), registerIntent.getComponent().getClassName());

        RegisterActivity register = open(registerIntent);
        // Pressing Join on an empty form shows no toast at all.
        register.findViewById(R.id.bt_join).performClick();
        assertNull(ShadowToast.getLatestToast());

        // "ann@" has no domain and gets email_invalid. With a valid email, "PK01234" is shorter
        // than the accepted 12-character id and gets productId_invalid, so no product row is
        // written.
        fill(register, "Ann Lee", "ann@", "PK0123456789");
        assertEquals(register.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());
        fill(register, "Ann Lee", "ann@example.com", "PK01234");
        assertEquals(register.getString(R.string.productId_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, products.getAll().size());

        // A valid submission writes both rows with status 0; re-registering later moves these
        // statuses to 2 and 1.
        fill(register, "Ann Lee", "ann@example.com", "PK0123456789");
        assertEquals(register.getString(R.string.note_registered), ShadowToast.getTextOfLatestToast());
        // Rows are read by id 1 because Robolectric gives each test an empty database and only one
        // user and one product are written.
        DBUser user = users.getById(1L);
        assertEquals("Ann Lee", user.getUser_name());
        assertEquals("ann@example.com", user.getUser_email());
        assertEquals("0", user.getUser_status());
        DBProduct product = products.getById(1L);
        assertEquals("PK0123456789", product.getProduct_id());
        assertEquals("PK", product.getProduct_type());
        assertEquals("0", product.getProduct_status());

        // The privacy link from this screen tags its intent with jump_from=Registration, which
        // PrivacyActivity's back button uses to return here.
        Views.withText(register.getWindow().getDecorView(), register.getString(R.string.char_privacy)).performClick();
        Intent privacy = shadowOf(register).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("Registration", privacy.getStringExtra("jump_from"));

        // Opened again with no extras, the activity shows the stored details instead of the form,
        // and its back button starts MainActivity on the Setting tab.
        RegisterActivity registered = open(new Intent(app, RegisterActivity.class));
        assertEquals("Ann Lee", text(registered, R.id.registered_name));
        assertEquals("ann@example.com", text(registered, R.id.registered_email));
        assertEquals("PK0123456789", text(registered, R.id.registered_productId));
        registered.findViewById(R.id.ib_left).performClick();
        Intent back = shadowOf(registered).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Setting", back.getStringExtra("tab"));
    }

    /**
     * From the details view, the register-again button starts RegisterActivity with
     * jump_from=register_again; opening that intent gives the form filled with the stored values.
     */
    private RegisterActivity registerAgain() {
        RegisterActivity registered = open(new Intent(app, RegisterActivity.class));
        Views.withText(registered.getWindow().getDecorView(), registered.getString(R.string.char_register_again))
                .performClick();
        Intent again = shadowOf(registered).getNextStartedActivity();
        assertEquals("register_again", again.getStringExtra("jump_from"));
        return open(again);
    }

    @Test
    public void registerAgainWithANewEmailOrANewProductIdUpdatesThatRow() throws Exception {
        // Seeds the state a first registration leaves behind: one user and one product, both with
        // status 0.
        DBUser user = new DBUser();
        user.setUser_name("Ann Lee");
        user.setUser_email("ann@example.com");
        user.setUser_status("0");
        users.insert(user);
        DBProduct product = new DBProduct();
        product.setProduct_id("PK0123456789");
        product.setProduct_type("PK");
        product.setProduct_status("0");
        products.insert(product);

        RegisterActivity form = registerAgain();
        assertEquals("ann@example.com", text(form, R.id.et_register_email));
        assertEquals("PK0123456789", text(form, R.id.et_product_id));
        // Changing only the email updates user row 1 in place and sets its status to 2, while the
        // unchanged product stays at 0; on success the form starts RegisterActivity again.
        fill(form, "Ann Lee", "ann.lee@example.com", "PK0123456789");
        assertEquals(RegisterActivity.class.getName(), startedClass(form));
        assertEquals("ann.lee@example.com", users.getById(1L).getUser_email());
        assertEquals("2", users.getById(1L).getUser_status());
        assertEquals("0", products.getById(1L).getProduct_status());

        form = registerAgain();
        // Changing the product id as well overwrites product row 1 and sets its status to 1
        // instead of inserting a second row; the details view then shows the new id.
        fill(form, "Ann Kim", "ann.kim@example.com", "PK9876543210");
        assertEquals(RegisterActivity.class.getName(), startedClass(form));
        assertEquals("Ann Kim", users.getById(1L).getUser_name());
        assertEquals("ann.kim@example.com", users.getById(1L).getUser_email());
        assertEquals("PK9876543210", products.getById(1L).getProduct_id());
        assertEquals("1", products.getById(1L).getProduct_status());
        assertEquals(1, products.getAll().size());
        assertEquals("PK9876543210", text(open(new Intent(app, RegisterActivity.class)), R.id.registered_productId));
    }
}
