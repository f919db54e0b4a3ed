/*
 * Robolectric tests of the screens reached from the Setting tab: feedback validation and storage,
 * FAQ answers and guide pages, version details, terms pages and privacy navigation. settingEntry
 * builds MainActivity on the Setting tab, clicks the row whose label matches and returns the next
 * started intent. open checks that this intent targets the expected class before building the
 * activity. Both helpers drain the main looper so posted work is done before views are read.
 * Buttons and texts are located by their labels through withText, imported from RecordsTest.
 */
package com.galbevex.triouser.activity;

import static com.galbevex.triouser.activity.RecordsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
public class SettingsScreensTest {

    /** Opens the Setting tab, taps the entry with this text and returns the screen it starts. */
    private static Intent settingEntry(int text) {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", "Setting");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tab).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView entries = main.findViewById(R.id.lv_setting);
        // getView is called with a null convertView, so each row is a new, detached view; if no
        // row matches, nothing is clicked and the result is whatever the tab itself started,
        // possibly null.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            View row = entries.getAdapter().getView(i, null, entries);
            if (main.getString(text).contentEquals(((TextView) row.findViewById(R.id.tv_name)).getText())) {
                entries.performItemClick(row, i, 0);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once if the entry started a different screen from the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackIsStoredOnlyWithValidEmailAndContent() {
        FeedbackActivity feedback = open(FeedbackActivity.class, settingEntry(R.string.char_feedback));
        EditText email = feedback.findViewById(R.id.et_feedback_email);
        EditText content = feedback.findViewById(R.id.et_subject_contents);

        // "ann@example" is rejected with feedback_invalid even though content is present; next, a
        // valid email with empty content gets feedback_invalid_content.
        email.setText("ann@example");
        content.setText("The pad works well.");
        feedback.findViewById(R.id.bt_feedback).performClick();
        assertEquals(feedback.getString(R.string.feedback_invalid), ShadowToast.getTextOfLatestToast());

        email.setText("ann@example.com");
        content.setText("");
        feedback.findViewById(R.id.bt_feedback).performClick();
        assertEquals(feedback.getString(R.string.feedback_invalid_content), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_feedback_name)).setText("Ann");
        ((EditText) feedback.findViewById(R.id.et_feedback_subject)).setText("Pad");
        // Only with name, subject, a valid email and content does the press thank the user.
        content.setText("The pad works well.");
        feedback.findViewById(R.id.bt_feedback).performClick();
        assertEquals(feedback.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());

        // Feedback is written to the feedback table of the protocol database; a count of exactly
        // one shows the two rejected presses stored nothing.
        SQLiteDatabase db = new MyOpenHelper(feedback, MyOpenHelper.DBPROTOCOL, null, MyOpenHelper.DBPROTOCOL_VERSION).getReadableDatabase();
        Cursor rows = db.rawQuery("select name, email, subject, content from feedback", null);
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("Ann|ann@example.com|Pad|The pad works well.",
                rows.getString(0) + "|" + rows.getString(1) + "|" + rows.getString(2) + "|" + rows.getString(3));
        rows.close();

        // The draft is kept: the next visit starts with the email and text filled in.
        FeedbackActivity again = open(FeedbackActivity.class, settingEntry(R.string.char_feedback));
        assertEquals("ann@example.com", text(again, R.id.et_feedback_email));
        assertEquals("The pad works well.", text(again, R.id.et_subject_contents));
    }

    @Test
    public void faqAnswersGuidePagesVersionTermsAndPrivacy() {
        // Each question is answered by the text that shares its key words.
        String[] keyWords = {"pad", "should not use", "charg", null, "last", "how often", "stop", "place the electrodes"};
        // The list must hold exactly 8 questions, one for each entry in keyWords.
        FAQActivity faq = open(FAQActivity.class, settingEntry(R.string.char_faq));
        ListView questions = faq.findViewById(R.id.lv_faq);
        assertEquals(8, questions.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            View row = questions.getAdapter().getView(i, null, questions);
            String question = ((TextView) row.findViewById(R.id.tv_faq_item)).getText().toString();
            questions.performItemClick(row, i, 0);
            Intent next = shadowOf(faq).getNextStartedActivity();
            // Index 3 is null: its click starts EffectiveTreatActivity rather than an answer page,
            // so the loop only consumes that intent and the guide is checked after the loop.
            if (keyWords[i] == null) {
                continue;
            }
            FAQContentActivity answer = open(FAQContentActivity.class, next);
            assertEquals(question, text(answer, R.id.tv_question_name));
            // Both answer views are joined and lowercased, so the key word may appear in either; a
            // stem such as "charg" matches both charge and charging.
            String shown = (text(answer, R.id.tv_question_answer) + " " + text(answer, R.id.tv_faq01)).toLowerCase();
            // The message pairs the question with the shown text so a failure names the mismatch.
            assertTrue(question + " -> " + shown, question.toLowerCase().contains(keyWords[i]) && shown.contains(keyWords[i]));
        }

        // The fourth question opens the four electrode guide pages.
        questions.performItemClick(null, 3, 0);
        // The click at position 3 passes a null view, so the listener's choice of screen rests on
        // the position alone; the guide's pager holds four pages.
        EffectiveTreatActivity guide = open(EffectiveTreatActivity.class, shadowOf(faq).getNextStartedActivity());
        ViewPager pages = guide.findViewById(R.id.view_pager_terms);
        assertEquals(4, pages.getAdapter().getCount());
        assertNotNull(((ImageView) pages.getChildAt(0).findViewById(R.id.iv_content)).getDrawable());
        assertNotNull(withText(pages.getChildAt(0), guide.getString(R.string.place_eletrodes)));
        // A ViewPager keeps only pages near the current one as children, so the pager is moved to
        // the last page and idled before the whole window is searched for its text.
        pages.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(withText(guide.getWindow().getDecorView(), guide.getString(R.string.effect_content3)));

        // Version: the app version and the pad's ids stored when it was paired.
        RuntimeEnvironment.getApplication().getSharedPreferences("device", 0).edit()
                .putString("packing_id", "PK0123456789").putString("software_version", "2.0.3").commit();
        // The device preferences are committed synchronously before the screen opens, since
        // VersionActivity shows packing_id and software_version from them; 1.5.1 is the app's own
        // version, not a value from these preferences.
        VersionActivity version = open(VersionActivity.class, settingEntry(R.string.char_version));
        assertEquals("1.5.1", text(version, R.id.tv_version_value));
        assertEquals("PK0123456789", text(version, R.id.tv_product_id));
        assertEquals("2.0.3", text(version, R.id.tv_software));

        // Terms of use: four pages; back returns to the Setting tab.
        Terms1Activity terms = open(Terms1Activity.class, settingEntry(R.string.terms_of_use));
        ViewPager termPages = terms.findViewById(R.id.view_pager_terms);
        assertEquals(4, termPages.getAdapter().getCount());
        assertNotNull(withText(termPages.getChildAt(0), terms.getString(R.string.term_0)));
        // Back on the terms screen starts MainActivity with tab=Setting.
        terms.findViewById(R.id.ib_left).performClick();
        Intent back = shadowOf(terms).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Setting", back.getStringExtra("tab"));

        // Privacy: the email link offers the mail apps; back goes where the screen was opened from.
        PrivacyActivity privacy = open(PrivacyActivity.class, settingEntry(R.string.char_privacy));
        // The email link wraps an ACTION_SENDTO intent with a mailto URI in a chooser, so only
        // apps that handle mailto are offered.
        privacy.findViewById(R.id.tv_privacy_website).performClick();
        Intent chooser = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Without a jump_from extra, back returns to the Setting tab; with jump_from=Registration
        // it starts RegisterActivity instead.
        privacy.findViewById(R.id.ib_left).performClick();
        assertEquals("Setting", shadowOf(privacy).getNextStartedActivity().getStringExtra("tab"));
        PrivacyActivity fromRegister = open(PrivacyActivity.class,
                new Intent(privacy, PrivacyActivity.class).putExtra("jump_from", "Registration"));
        fromRegister.findViewById(R.id.ib_left).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(fromRegister).getNextStartedActivity().getComponent().getClassName());
    }
}
