/*
 * Walks a treatment choice through its screens twice under Robolectric, first with no user row
 * stored and then with one, and checks which activity the final Confirm opens. The helper starts
 * TreatmentActivity, picks the position at index 2, builds Symptom2Activity from the intent that
 * click started, picks the grid item at index 1, and confirms in the dialog that appears. With no
 * user the Confirm leads to RegisterActivity, and with a user row it leads to
 * Preparation0Activity. The same position and symptom extras reach both.
 */
package com.galbevex.triouser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galbevex.pkbasicfunclib.data.database.DBUser;
import com.galbevex.triouser.R;
import com.galbevex.triouser.database.adapter.UserDBAdapter;
import com.galbevex.triouser.utils.CommonFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TreatmentChoiceTest {

    /** Taps "Knee" in the position list, then the grid's second symptom, then Confirm in its dialog. */
    private Intent chooseKneeSymptomAndConfirm() {
        TreatmentActivity treatment = Robolectric.buildActivity(TreatmentActivity.class).setup().get();
        ListView positions = treatment.findViewById(R.id.lv_position);
        // Nine entries are expected, and getChildAt(2) only returns a row because setup() has
        // already laid the list out.
        assertEquals(9, positions.getAdapter().getCount());
        assertNotNull(RecordsTest.withText(positions.getChildAt(2), treatment.getString(R.string.char_knee)));
        // Passing the view, the position and id 0 fires the list's item click listener, as a tap
        // on that row would.
        positions.performItemClick(positions.getChildAt(2), 2, 0);
        // Robolectric records started intents instead of launching them, so this takes the intent
        // the click produced.
        Intent toSymptom = shadowOf(treatment).getNextStartedActivity();
        assertEquals(Symptom2Activity.class.getName(), toSymptom.getComponent().getClassName());
        assertEquals("Knee", toSymptom.getStringExtra("position"));

        // Building the activity from that intent hands it the "position" extra that was just
        // checked.
        Symptom2Activity symptom = Robolectric.buildActivity(Symptom2Activity.class, toSymptom).setup().get();
        GridView grid = symptom.findViewById(R.id.gd_symptom);
        assertEquals(7, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        // The dialog is shown through the main looper, so it has to run before the latest dialog
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_dialog_symptom)).getDrawable());
        // The Confirm button is found by its text because it is not looked up by id.
        RecordsTest.withText(dialog.getWindow().getDecorView(), symptom.getString(R.string.char_confirm)).performClick();
        return shadowOf(symptom).getNextStartedActivity();
    }

    @Test
    public void chosenPositionAndSymptomGoToRegistrationWithoutUserElseToThePad() throws Exception {
        // No user row exists yet in this run's database, so the choice is sent to registration.
        Intent toRegister = chooseKneeSymptomAndConfirm();
        assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
        assertEquals("preparationAct", toRegister.getStringExtra("jump_from"));
        assertEquals("Knee", toRegister.getStringExtra("position"));
        // The grid's second item leads to the symptom code "1029", both here and at the pad.
        assertEquals("1029", toRegister.getStringExtra("symptom"));

        DBUser user = new DBUser();
        user.setUser_name("Ann");
        user.setUser_email("ann@example.com");
        user.setUser_status("0");
        // After a user row is inserted, the same taps choose the pad screen instead of
        // registration.
        new UserDBAdapter(RuntimeEnvironment.getApplication(),
                new CommonFunctions().getBlueEncrypt(RuntimeEnvironment.getApplication())).insert(user);

        Intent toPad = chooseKneeSymptomAndConfirm();
        assertEquals(Preparation0Activity.class.getName(), toPad.getComponent().getClassName());
        assertEquals("Knee", toPad.getStringExtra("position"));
        assertEquals("1029", toPad.getStringExtra("symptom"));
    }
}
