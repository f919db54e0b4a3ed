package com.galbevex.triouser.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds the shown view that carries a text, for the buttons the layouts give no id. */
final class Views {

    private Views() {
    }

    static View withText(View root, CharSequence text) {
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())
                && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
