/*
 * Shows the terms of use as four pages in a ViewPager, each built by FragmentTerms1 from a key
 * "terms_1" to "terms_4". The back button opens MainActivity with the "tab" extra set to
 * "Setting".
 */
package com.galbevex.triouser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.triouser.R;
import com.galbevex.triouser.fragment.FragmentTerms1;

public class Terms1Activity extends FragmentActivity{

    protected TextView tv_title;
    protected ImageButton ib_left;
    protected ViewPager view_pager_terms;
    protected ImageView iv_term0, iv_term1, iv_term2, iv_term3;
    /**
     * Tab name sent to MainActivity when going back.
     */
    protected String back_to_tab="Setting";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms1);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.terms_of_use);

        ib_left=(ImageButton)findViewById(R.id.ib_left);
        ib_left.setOnClickListener(new ClickLeftBt());
        iv_term0=(ImageView)findViewById(R.id.iv_terms0);
        iv_term1=(ImageView)findViewById(R.id.iv_terms1);
        iv_term2=(ImageView)findViewById(R.id.iv_terms2);
        iv_term3=(ImageView)findViewById(R.id.iv_terms3);
        view_pager_terms=(ViewPager)findViewById(R.id.view_pager_terms);
        view_pager_terms.setAdapter(new TermsPagerAdapter(getSupportFragmentManager()));
    }

    public class ClickLeftBt implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            Intent intent=new Intent(Terms1Activity.this,MainActivity.class);
            intent.putExtra("tab",back_to_tab);
            startActivity(intent);
        }
    }

    public class TermsPagerAdapter extends FragmentPagerAdapter{

        public TermsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem; a position outside 0 to 3 falls back to the first
            // page.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when a page's fragment does not already
            // exist, so each page is built once and then reused.
            switch (position){
                case 0:
                    return FragmentTerms1.newInstance("terms_1");
                case 1:
                    return FragmentTerms1.newInstance("terms_2");
                case 2:
                    return FragmentTerms1.newInstance("terms_3");
                case 3:
                    return FragmentTerms1.newInstance("terms_4");
                default:
                    return FragmentTerms1.newInstance("terms_1");

            }
        }
    }

}
