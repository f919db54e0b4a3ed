/*
 * Robolectric tests for MainActivity's four-tab FragmentTabHost and for the profile form shown on
 * its Profile tab. DatabaseProvider is registered before each test so the app's profile storage
 * works. Helpers switch tabs directly, tap a list field and choose an item from the resulting
 * AlertDialog, and set field text. They also read stored profiles through ProfileDetailsDBAdapter.
 * Validation is checked through the latest toast, and storage through the number of rows and their
 * values.
 */
package com.galbevex.triouser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.galbevex.pkbasicfunclib.data.database.DBProfileDetails;
import com.galbevex.triouser.R;
import com.galbevex.triouser.database.DatabaseProvider;
import com.galbevex.triouser.database.adapter.ProfileDetailsDBAdapter;
import com.galbevex.triouser.fragment.ProfileFragment;
import com.galbevex.triouser.fragment.RecordFragment;
import com.galbevex.triouser.fragment.SettingsFragment;
import com.galbevex.triouser.fragment.TreatmentFragment;
import com.galbevex.triouser.utils.CommonFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabsAndProfileTest {

    /**
     * TABS and TAB_SCREENS are parallel arrays in tab order. TABS[i] is the fragment tag and
     * TAB_SCREENS[i] is the class expected under that tag.
     */
    private static final String[] TABS = {"Main", "Profile", "Record", "Setting"};
    private static final Class<?>[] TAB_SCREENS = {
            TreatmentFragment.class, ProfileFragment.class, RecordFragment.class, SettingsFragment.class};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // DatabaseProvider is registered under the authority "com.galbevex.triouser.database" so
        // profile reads and writes reach it.
        Robolectric.setupContentProvider(DatabaseProvider.class, "com.galbevex.triouser.database");
    }

    private static void idle() {
        // Idling runs posted main-looper work, such as pending fragment transactions, before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap on a tab indicator makes the TabWidget call setCurrentTab. Robolectric's TabHost shadow
     * keeps the indicators out of the TabWidget, so the test makes that call itself.
     */
    private static void clickTab(MainActivity main, int index) {
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        // Idling after the switch lets the new tab's fragment be attached before any assert.
        host.setCurrentTab(index);
        idle();
    }

    private static void assertTabShown(MainActivity main, int index) {
        FragmentTabHost host = main.findViewById(android.R.id.tabhost);
        // A tab counts as shown only if the host reports its tag and the fragment under that tag
        // has the expected class and is visible.
        assertEquals(TABS[index], host.getCurrentTabTag());
        Fragment shown = main.getSupportFragmentManager().findFragmentByTag(TABS[index]);
        assertEquals(TAB_SCREENS[index], shown.getClass());
        assertTrue(shown.isVisible());
    }

    private static MainActivity launchMain(String tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A null tab leaves the extra out, which is the default launch.
        if (tab != null) {
            intent.putExtra("tab", tab);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void fourTabsShowTheirScreensAndTheTabExtraPicksTheFirstOne() {
        MainActivity main = launchMain(null);
        assertTabShown(main, 0);
        // Starting from tab 0 and going 3, 2, 1, 0 visits every tab, each reached from a different
        // one.
        for (int index : new int[]{3, 2, 1, 0}) {
            clickTab(main, index);
            assertTabShown(main, index);
        }

        assertTabShown(launchMain("Profile"), 1);
        assertTabShown(launchMain("Record"), 2);
        assertTabShown(launchMain("Setting"), 3);
        // "Treatment" is not one of the tab tags, yet it opens tab 0, Main.
        assertTabShown(launchMain("Treatment"), 0);
    }

    private static void tap(View view) {
        // A down event followed by an up event at (1, 1) is sent through dispatchTouchEvent. pick
        // uses this on the age group and race fields to open their lists.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static void pick(MainActivity main, int field, int item) {
        tap(main.findViewById(field));
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // The item is chosen by its position in the dialog's list. For example, age group 3 is
        // stored as "Above 55" below.
        shadowOf(list).clickOnItem(item);
        idle();
    }

    static void type(MainActivity main, int field, String text) {
        ((EditText) main.findViewById(field)).setText(text);
    }

    /** Weight, age group and race from their lists, gender and pacemaker. */
    static void enterTheRest(MainActivity main, String weight, int ageGroup, int race, int gender, int pacemaker) {
        type(main, R.id.et_profile_weight, weight);
        pick(main, R.id.et_profile_agegrp, ageGroup);
        pick(main, R.id.et_profile_race, race);
        main.findViewById(gender).performClick();
        main.findViewById(pacemaker).performClick();
        idle();
    }

    /**
     * The adapter is created lazily by storedProfiles and then reused for the rest of the test.
     */
    private ProfileDetailsDBAdapter profiles;

    private List<DBProfileDetails> storedProfiles() throws Exception {
        if (profiles == null) {
            profiles = new ProfileDetailsDBAdapter(app, new CommonFunctions().getBlueEncrypt(app));
        }
        return profiles.getAll();
    }

    @Test
    public void treatmentWithoutProfileAsksForItWarnsOfBadValuesAndGoesOnOnceComplete() throws Exception {
        MainActivity main = launchMain(null);
        // With no profile stored, the treatment button switches to the Profile tab and shows the
        // Next button.
        main.findViewById(R.id.bt_treatment).performClick();
        idle();
        assertTabShown(main, 1);
        View next = main.findViewById(R.id.bt_next);
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        // Tapping Next on an empty form gives the height toast first.
        assertEquals(main.getString(R.string.height_invalid), ShadowToast.getTextOfLatestToast());
        type(main, R.id.et_profile_height, "9");
        assertEquals(main.getString(R.string.height_invalid), ShadowToast.getTextOfLatestToast());
        // Height "5" passes, so weight "401" brings up the weight toast.
        type(main, R.id.et_profile_height, "5");
        type(main, R.id.et_profile_weight, "401");
        assertEquals(main.getString(R.string.weight_invalid), ShadowToast.getTextOfLatestToast());
        // Age group 3, race 2, male and no pacemaker are later stored as "Above 55", "Asian", "1"
        // and "no".
        enterTheRest(main, "150", 3, 2, R.id.rb_male, R.id.rb_no);
        // Entering values stores nothing by itself; only Next saves the profile.
        assertEquals(0, storedProfiles().size());
        // A height typed past its bound, then a weight in range: the height is still asked for.
        type(main, R.id.et_profile_height, "56");
        type(main, R.id.et_profile_weight, "150");
        next.performClick();
        assertEquals(0, storedProfiles().size());
        // Next with height "56" stores nothing and repeats the height toast.
        assertEquals(main.getString(R.string.height_invalid), ShadowToast.getTextOfLatestToast());
        type(main, R.id.et_profile_height, "5");

        // Once every field is valid, Next saves the profile and starts TreatmentActivity.
        next.performClick();
        assertEquals(TreatmentActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        List<DBProfileDetails> stored = storedProfiles();
        assertEquals(1, stored.size());
        DBProfileDetails profile = stored.get(0);
        assertEquals("5", profile.getHeight());
        assertEquals("150", profile.getWeight());
        assertEquals("Above 55", profile.getAge_group());
        assertEquals("Asian", profile.getRace());
        assertEquals("1", profile.getSex());
        assertEquals("no", profile.getContraindications());
        // A new profile is stored with status 0.
        assertEquals(0L, profile.getStatus());
    }

    @Test
    public void leavingAnIncompleteProfileAsksThenTheProfileIsStoredAndAnEditUpdatesIt() throws Exception {
        MainActivity main = launchMain("Profile");
        type(main, R.id.et_profile_height, "6");
        // Leaving the Profile tab with only the height filled in opens a dialog.
        clickTab(main, 2);
        AlertDialog incomplete = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(incomplete.isShowing());
        // The second dialog item restarts MainActivity on the Profile tab, shows the weight toast
        // and stores nothing.
        shadowOf(incomplete).clickOnItem(1);
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Profile", back.getStringExtra("tab"));
        assertEquals(main.getString(R.string.weight_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(0, storedProfiles().size());

        clickTab(main, 1);
        // Age group 1, race 0 and female are later stored as "14 - 39", "White" and "0".
        enterTheRest(main, "150", 1, 0, R.id.rb_female, R.id.rb_yes);
        // Leaving a complete profile through a tab switch stores it without pressing Next.
        clickTab(main, 3);
        List<DBProfileDetails> stored = storedProfiles();
        assertEquals(1, stored.size());
        assertEquals(0L, stored.get(0).getStatus());

        // Not sent yet: the edit keeps it to be added (status 0).
        clickTab(main, 1);
        type(main, R.id.et_profile_weight, "170");
        // Leaving after the edit updates the same row, so the count stays at 1 and only the weight
        // changes.
        clickTab(main, 0);
        stored = storedProfiles();
        assertEquals(1, stored.size());
        assertEquals("6", stored.get(0).getHeight());
        assertEquals("170", stored.get(0).getWeight());
        assertEquals("14 - 39", stored.get(0).getAge_group());
        assertEquals("White", stored.get(0).getRace());
        assertEquals("0", stored.get(0).getSex());
        assertEquals("yes", stored.get(0).getContraindications());
        assertEquals(0L, stored.get(0).getStatus());

        // A new MainActivity on the Profile tab loads the stored weight and pacemaker choice back
        // into the form.
        MainActivity again = launchMain("Profile");
        assertEquals("170", ((EditText) again.findViewById(R.id.et_profile_weight)).getText().toString());
        assertTrue(((android.widget.RadioButton) again.findViewById(R.id.rb_yes)).isChecked());
    }
}
