/*
 * Final terms page, holding the agreement checkbox. onCreate opens the private "agreement"
 * preferences file and a single editor. The checkbox listener reuses that editor on every change,
 * storing "yes" or "no" under "agreement_checked". box_checked mirrors the same state in memory.
 */
package com.galbevex.triouser.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbevex.triouser.R;

public class FragmentTerms6 extends Fragment {
    protected CheckBox checkBox_agreement;
    protected TextView tv_title;
    protected ImageView iv_term5;

    String current_frag;
    /**
     * Starts false and is only updated by the checkbox listener.
     */
    boolean box_checked = false;

    SharedPreferences preferences_agreement;
    SharedPreferences.Editor preference_editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through getActivity, so it needs the fragment to be attached; MODE_PRIVATE keeps
        // the file to this app.
        preferences_agreement = getActivity().getSharedPreferences("agreement", Context.MODE_PRIVATE);
        preference_editor = preferences_agreement.edit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_agreement1, container, false);

        checkBox_agreement = view.findViewById(R.id.checkBox_agreement);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(R.string.terms_of_use);

        iv_term5 = view.findViewById(R.id.iv_terms5);
        iv_term5.setImageResource(R.drawable.circle_terms1);

        checkBox_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Calling setChecked with the state the box already has does not fire the listener
                // again, so these calls do not recurse. apply updates the in-memory preferences at
                // once and writes to disk in the background, so a later read sees the new value
                // without waiting.
                if (checked) {
                    Log.d("--devlog--", "-------------box checked-----------");
                    checkBox_agreement.setChecked(true);
                    box_checked = true;
                    preference_editor.putString("agreement_checked", "yes");
                    preference_editor.apply();
                } else {
                    checkBox_agreement.setChecked(false);
                    preference_editor.putString("agreement_checked", "no");
                    preference_editor.apply();
                    box_checked = false;
                }
            }
        });

        return view;
    }

    /**
     * The tag is stored under "fragment_msg", as on the other terms pages.
     */
    public static FragmentTerms6 newInstance(String string){
        Bundle b = new Bundle();
        b.putString("fragment_msg", string);
        FragmentTerms6 termsFrag = new FragmentTerms6();
        termsFrag.setArguments(b);
        return termsFrag;
    }


}
