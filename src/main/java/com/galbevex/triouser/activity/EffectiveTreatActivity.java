/*
 * Shows four swipeable pages, each an EffectiveTreatFragment created with one of the keys "frag0"
 * to "frag3", using the terms screen's layout activity_agreement1 and its pager view_pager_terms.
 */
package com.galbevex.triouser.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.galbevex.triouser.R;
import com.galbevex.triouser.fragment.EffectiveTreatFragment;

public class EffectiveTreatActivity extends FragmentActivity {

    protected ViewPager pager_effective;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Because it borrows the agreement layout, this screen relies on that layout keeping the
        // view_pager_terms id.
        setContentView(R.layout.activity_agreement1);
        pager_effective = (ViewPager)findViewById(R.id.view_pager_terms);
        pager_effective.setAdapter(new EffectivePagerAdapter(getSupportFragmentManager()));
    }

    private class EffectivePagerAdapter extends FragmentPagerAdapter {
        public EffectivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Kept equal to the number of cases; positions past 3 would repeat "frag0" through the
            // default branch.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call; FragmentPagerAdapter calls getItem only when
            // it holds no fragment for that position.
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = EffectiveTreatFragment.newInstance("frag0");
                    break;
                case 1:
                    fragment = EffectiveTreatFragment.newInstance("frag1");
                    break;
                case 2:
                    fragment = EffectiveTreatFragment.newInstance("frag2");
                    break;
                case 3:
                    fragment = EffectiveTreatFragment.newInstance("frag3");
                    break;
                default:
                    fragment = EffectiveTreatFragment.newInstance("frag0");
                    break;
            }
            return fragment;
        }
    }
}
