/*
 * Dialog that asks for an age group in a single text field. When the keyboard's Done action fires,
 * it hands the typed text back to the host activity and then closes itself.
 */
package com.galbevex.triouser.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galbevex.triouser.R;

public class ProfileFragDiag extends DialogFragment implements TextView.OnEditorActionListener {
    private EditText et_profile_agegrp;

    /**
     * The host activity must implement this, because onEditorAction casts getActivity() to it; any
     * other host makes that cast throw ClassCastException.
     */
    public interface EditNameDialogListener{
        void onFinishEditDialog(String str);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_profile, container);
        et_profile_agegrp = view.findViewById(R.id.et_profile_agegrp);
        getDialog().setTitle("Age Group");
        et_profile_agegrp.requestFocus();
        // Asks for the soft keyboard to open with the dialog, so the focused field can be typed
        // into at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        et_profile_agegrp.setOnEditorActionListener(this);
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only IME_ACTION_DONE is handled and consumed by returning true; other actions return
        // false, so the field's default handling still runs.
        if (EditorInfo.IME_ACTION_DONE == actionId){
            // Return input text to activity
            EditNameDialogListener activity = (EditNameDialogListener) getActivity();
            activity.onFinishEditDialog(et_profile_agegrp.getText().toString());
            this.dismiss();
            return true;
        }
        return false;
    }
}
