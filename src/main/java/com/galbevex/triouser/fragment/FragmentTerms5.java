/*
 * Shows the privacy statement page on the agreement layout, with fixed title, body and website
 * text and the fifth page indicator lit. The tag stored by newInstance and read in onCreate only
 * decides whether the subtitle is shown.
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

public class FragmentTerms5 extends Fragment {
    protected TextView tv_terms_content, tv_terms_subtitle, tv_privacy_website, tv_title;
    protected ImageView iv_term4;
    String current_frag;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current_frag = getArguments().getString("fragment_msg");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_agreement, container, false);
        tv_terms_content = view.findViewById(R.id.tv_terms_content);
        tv_terms_content.setText(R.string.privacy_statement);
        tv_terms_subtitle = view.findViewById(R.id.tv_terms_subtitle);
        tv_privacy_website = view.findViewById(R.id.tv_privacy_website);
        tv_privacy_website.setText(R.string.privacy_website);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.char_privacy);
        iv_term4 = view.findViewById(R.id.iv_terms4);
        iv_term4.setImageResource(R.drawable.circle_terms1);

        // Only the exact tag "terms_page5" hides the subtitle, and GONE also frees its space in
        // the layout; a null or any other tag leaves it as the layout defines it.
        if (current_frag != null && current_frag.equals("terms_page5")) {
            tv_terms_subtitle.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The key "fragment_msg" must match the one read in onCreate.
     */
    public static FragmentTerms5 newInstance(String string){
        Bundle b = new Bundle();
        b.putString("fragment_msg", string);
        FragmentTerms5 termsFrag = new FragmentTerms5();
        termsFrag.setArguments(b);
        return termsFrag;
    }
}
