/*
 * Robolectric test of the Record tab. It first opens MainActivity on that tab with no logs and
 * checks the empty state. It then inserts two log rows directly into the protocol database through
 * MyOpenHelper, reopens the tab, and follows one row through TreatmentLogActivity, rating and the
 * do-again button. The static withText helper searches a view tree for a TextView with matching
 * text and is also imported by SettingsScreensTest. The database handle opened here stays open
 * across the activities, so storedRating reads back what TreatmentLogActivity wrote to the same
 * tables.
 */
package com.galbevex.triouser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.utils.MyOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    // 15 Mar 2025 12:00 UTC and a day later: the same calendar day in any time zone within 11 h.
    private static final long KNEE_TS = 1742040000000L;
    /**
     * Exactly one day later: 24 * 3600 * 1000 = 86,400,000 ms after KNEE_TS, so the second row's
     * date is expected on the following calendar day.
     */
    private static final long BACK_TS = KNEE_TS + 24 * 3600 * 1000L;

    /**
     * Depth-first, pre-order search: the view itself is tested before its children, and children
     * in index order, so the first match in layout order wins; returns null when no TextView in
     * the tree has exactly that text.
     */
    static View withText(View view, String text) {
        // contentEquals compares characters only, so styled or spannable text matches a plain
        // string; the whole text must match, not a substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recurses into each child and returns as soon as one subtree yields a match, so
                // later siblings are not searched.
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Launches MainActivity with tab=Record through create, start and resume, then idles the main
     * looper so work posted during setup has run before any view is read.
     */
    private static MainActivity recordTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", "Record");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Binds the timestamp as a string argument and reads the rating column of the first matching
     * row; the caller must pass a timestamp that was inserted, because moveToFirst's result is not
     * checked before getFloat.
     */
    private static float storedRating(SQLiteDatabase db, long timestamp) {
        Cursor c = db.rawQuery("select rating from logs where timestamp=?", new String[]{Long.toString(timestamp)});
        c.moveToFirst();
        float rating = c.getFloat(0);
        c.close();
        return rating;
    }

    @Test
    public void recordsAreListedOpenedRatedAndDoneAgain() {
        // With no logs the no-record text is shown and the list has no child views.
        MainActivity empty = recordTab();
        assertEquals(empty.getString(R.string.no_record), ((TextView) empty.findViewById(R.id.tv_no_record)).getText().toString());
        assertEquals(0, ((ListView) empty.findViewById(R.id.lv_record)).getChildCount());

        // Logs as PreparationActivity writes them when a treatment is sent (placement = body id "1").
        MyOpenHelper helper = new MyOpenHelper(RuntimeEnvironment.getApplication(), MyOpenHelper.DBPROTOCOL, null, MyOpenHelper.DBPROTOCOL_VERSION);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Both rows differ only in position key, timestamp and symptom code; the knee row is the
        // one later expected to still read a rating of 0.
        db.insert("logs", null, helper.getDBLogValues("Knee", KNEE_TS, 1, "1", "1029", 0.0));
        db.insert("logs", null, helper.getDBLogValues("LowBack", BACK_TS, 1, "1", "1908", 0.0));

        // A new activity is needed because the first one built its list before these rows existed.
        MainActivity main = recordTab();
        ListView records = main.findViewById(R.id.lv_record);
        assertEquals(2, records.getAdapter().getCount());
        // Index 1 holds the LowBack log, whose label on screen is Lower Back rather than the
        // stored key.
        View backRow = records.getChildAt(1);
        assertEquals("Lower Back", ((TextView) backRow.findViewById(R.id.tv_record_position)).getText().toString());
        assertEquals(true, ((TextView) backRow.findViewById(R.id.tv_record_date)).getText().toString().startsWith("Mar 16, 2025"));

        // performItemClick passes position 1 and id 0; the started intent is only queued on the
        // shadow, so the log screen is built by hand from it.
        records.performItemClick(backRow, 1, 0);
        Intent toLog = shadowOf(main).getNextStartedActivity();
        assertEquals(TreatmentLogActivity.class.getName(), toLog.getComponent().getClassName());
        TreatmentLogActivity log = Robolectric.buildActivity(TreatmentLogActivity.class, toLog).setup().get();
        assertEquals(true, ((TextView) log.findViewById(R.id.tv_timestamp)).getText().toString().startsWith("Mar 16, 2025"));
        assertNotNull(((ImageView) log.findViewById(R.id.iv_symptom)).getDrawable());
        assertNotNull(((ImageView) log.findViewById(R.id.iv_placement)).getDrawable());
        ListView details = log.findViewById(R.id.lv_treatment_log);
        // Idles so the detail list's adapter has produced its rows before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(withText(details, "Lower Back"));

        // Rate is silent until stars are given; the stars are stored on this log only.
        View rate = withText(log.getWindow().getDecorView(), log.getString(R.string.char_rate));
        rate.performClick();
        // With the RatingBar still at zero, pressing Rate shows no toast at all.
        assertEquals(null, ShadowToast.getLatestToast());
        ((RatingBar) log.findViewById(R.id.rb_treatment_log)).setRating(4f);
        rate.performClick();
        assertEquals(log.getString(R.string.rating_note), ShadowToast.getTextOfLatestToast());
        // The second press stores 4 on the BACK_TS row while the KNEE_TS row keeps 0, showing the
        // update is keyed to the opened log.
        assertEquals(4f, storedRating(db, BACK_TS), 0f);
        assertEquals(0f, storedRating(db, KNEE_TS), 0f);

        // Do again starts Preparation0Activity carrying the stored position key and symptom code,
        // not the display label.
        withText(log.getWindow().getDecorView(), log.getString(R.string.char_do_again)).performClick();
        Intent again = shadowOf(log).getNextStartedActivity();
        assertEquals(Preparation0Activity.class.getName(), again.getComponent().getClassName());
        assertEquals("LowBack", again.getStringExtra("position"));
        assertEquals("1908", again.getStringExtra("symptom"));
    }
}
