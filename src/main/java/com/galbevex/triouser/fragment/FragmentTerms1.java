/*
 * Renders one page of the terms of use. newInstance stores a page tag, and onCreate copies it into
 * current_frag before any view exists. onCreateView then uses the tag twice: first to pick between
 * two layouts, then to pick the subtitle, the body text and the page indicator to highlight.
 */
package com.galbevex.triouser.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.triouser.R;

public class FragmentTerms1 extends Fragment {
    protected ImageView iv_term0, iv_term1, iv_term2, iv_term3;
    protected TextView tv_term_content, tv_terms_subtitle, tv_title;
    /**
     * Set in onCreate, which runs before onCreateView, so it is ready when the views are built.
     */
    String current_frag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current_frag = getArguments().getString("fragment_msg");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view ;
        // Because | binds tighter than &&, this reads as not-null AND one of the four terms_N
        // tags; all four equals calls run, but only after the null check passes. For example,
        // "terms_2" picks activity_terms, while "terms_page2" or a null tag picks
        // activity_agreement.
        if (current_frag != null && current_frag.equals("terms_1") | current_frag.equals("terms_2") | current_frag.equals("terms_3") | current_frag.equals("terms_4")){
            view = inflater.inflate(R.layout.activity_terms, container, false);
        } else {
            view = inflater.inflate(R.layout.activity_agreement, container, false);
            tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText(R.string.terms_of_use);
        }
        // Both layouts must contain these ids, since the lookups run after either branch; the
        // about_application subtitle and term_0 text are the defaults that stay for page 1 and for
        // unknown or null tags.
        tv_terms_subtitle = view.findViewById(R.id.tv_terms_subtitle);
        tv_term_content = view.findViewById(R.id.tv_terms_content);
        tv_terms_subtitle.setText(R.string.about_application);
        tv_term_content.setText(R.string.term_0);
        iv_term0 = view.findViewById(R.id.iv_terms0);
        iv_term1 = view.findViewById(R.id.iv_terms1);
        iv_term2 = view.findViewById(R.id.iv_terms2);
        iv_term3 = view.findViewById(R.id.iv_terms3);

        // terms_N and terms_pageN show the same content and differ only in layout; page N lights
        // indicator N-1, so terms_page3 gives the char_warning subtitle, term_2 text and iv_term2.
        if (current_frag != null) {
            if (current_frag.equals("terms_1") | current_frag.equals("terms_page1")) {
                iv_term0.setImageResource(R.drawable.circle_terms1);
            } else if (current_frag.equals("terms_2") | current_frag.equals("terms_page2")) {
                tv_terms_subtitle.setText(R.string.char_warning);
                tv_term_content.setText(R.string.term_1);
                iv_term1.setImageResource(R.drawable.circle_terms1);
            } else if (current_frag.equals("terms_3") | current_frag.equals("terms_page3")) {
                tv_terms_subtitle.setText(R.string.char_warning);
                tv_term_content.setText(R.string.term_2);
                iv_term2.setImageResource(R.drawable.circle_terms1);
            } else if (current_frag.equals("terms_4") | current_frag.equals("terms_page4")) {
                tv_terms_subtitle.setText(R.string.indication_for_use);
                tv_term_content.setText(R.string.term_3);
                iv_term3.setImageResource(R.drawable.circle_terms1);
            }
        }
        return view;
    }

    /**
     * Stores the tag under "fragment_msg", the key that onCreate reads.
     */
    public static FragmentTerms1 newInstance(String string){
        Bundle b = new Bundle();
        b.putString("fragment_msg", string);
        FragmentTerms1 termsFrag = new FragmentTerms1();
        termsFrag.setArguments(b);
        return termsFrag;
    }


}
