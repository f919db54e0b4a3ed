/*
 * Shows the terms-of-use screen until the user accepts: the private SharedPreferences file
 * "agreement" records acceptance under the key "agreement". On start, a stored "yes" sends the
 * user straight to MainActivity and closes this screen; otherwise a ViewPager shows six terms
 * pages built by the inner adapter. Accepting works only once the key "agreement_checked" in the
 * same preferences holds "yes"; it then stores "yes" under "agreement" and opens MainActivity.
 * Declining ends the process.
 */
package com.galbevex.triouser.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.fragment.FragmentTerms1;
import com.galbevex.triouser.fragment.FragmentTerms5;
import com.galbevex.triouser.fragment.FragmentTerms6;

public class AgreementActivity extends FragmentActivity {


    protected TextView tv_title, tv_terms_subtitle;
    protected ImageButton ib_left;

    protected ImageView iv_term0, iv_term1, iv_term2, iv_term3;
    protected ViewPager view_pager_terms;
    SharedPreferences preferences_agreement;
    SharedPreferences.Editor preference_editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The editor is created once here and reused by clickAccept, where its pending put is
        // written with apply.
        preferences_agreement = getSharedPreferences("agreement",MODE_PRIVATE);
        preference_editor = preferences_agreement.edit();
        //Judge whether the users have clicked AGREE on the terms
        // before. If they clicked before, there is no need to
        // display terms again.

        String agreement_status = preferences_agreement.getString("agreement","000");

        if (agreement_status.equals("yes")){
            // The layout is never set on this path, so the term views and the pager stay null; the
            // screen finishes, so Back from the main screen does not come back to it.
            Intent intent = new Intent(this, MainActivity.class);
            // Only this path sets "symptom" and "position", both to "000"; clickAccept starts
            // MainActivity without these extras.
            intent.putExtra("symptom","000");
            intent.putExtra("position","000");
            startActivity(intent);
            finish();
        }else{
            setContentView(R.layout.activity_agreement1);

            iv_term0 = (ImageView) findViewById(R.id.iv_terms0);
            iv_term1 = (ImageView) findViewById(R.id.iv_terms1);
            iv_term2 = (ImageView) findViewById(R.id.iv_terms2);
            iv_term3 = (ImageView) findViewById(R.id.iv_terms3);

            view_pager_terms = (ViewPager) findViewById(R.id.view_pager_terms);
            view_pager_terms.setAdapter(new StartPagerAdapter(getSupportFragmentManager()));
        }
    }

    /**
     * Supplies six fixed pages: positions 0 to 3 use FragmentTerms1 with the keys "terms_page1" to
     * "terms_page4", position 4 uses FragmentTerms5 and position 5 uses FragmentTerms6; any other
     * position falls back to page 1.
     */
    public class StartPagerAdapter extends FragmentPagerAdapter {


        public StartPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the cases below; raising it without adding a case would show extra copies
            // of page 1 through the default branch.
            return 6;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = FragmentTerms1.newInstance("terms_page1");
                    break;
                case 1:
                    fragment = FragmentTerms1.newInstance("terms_page2");
                    break;
                case 2:
                    fragment = FragmentTerms1.newInstance("terms_page3");
                    break;
                case 3:
                    fragment = FragmentTerms1.newInstance("terms_page4");
                    break;
                case 4:
                    fragment = FragmentTerms5.newInstance("terms_page5");
                    break;
                case 5:
                    fragment = FragmentTerms6.newInstance("terms_page6");
                    break;
                default:
                    fragment = FragmentTerms1.newInstance("terms_page1");
                    break;
            }
            return fragment;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void clickAccept(View v) {
        // yes means the users have accepted the terms
        String s_agreement =  preferences_agreement.getString("agreement_checked","000");

        Log.d("--zhuyu--","-------agreement_checked: "+s_agreement);
        // Acceptance is saved only when the flag is "yes"; apply writes in the background, and on
        // the next launch onCreate sees "yes" and skips to MainActivity.
        if (s_agreement.equals("yes")) {
            preference_editor.putString("agreement","yes");
            preference_editor.apply();
            Intent intent = new Intent(AgreementActivity.this,MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * finish closes this screen and System.exit(0) then ends the whole app process.
     */
    public void clickDecline(View v){
        finish();
        System.exit(0);
    }

        @Override
        protected void onStop() {
            super.onStop();
        }

}
