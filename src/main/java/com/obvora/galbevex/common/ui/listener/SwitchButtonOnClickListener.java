/*
 * Click listener that alternates between two abstract actions; a boolean flag picks which action
 * runs on each click.
 */
package com.obvora.galbevex.common.ui.listener;

import android.view.View;

public abstract class SwitchButtonOnClickListener implements View.OnClickListener {
    public final static boolean ACTION_1 = true;
    public final static boolean ACTION_2 = false;

    private boolean switcher;

    public SwitchButtonOnClickListener(boolean initAction) {
        this.switcher = initAction;
    }

    @Override
    public void onClick(View v) {
        boolean isSwitch;
        // The flag flips only when the chosen action returns true, so returning false keeps the
        // same action for the next click.
        if (switcher) {
            isSwitch = switcherAction1(v);
        } else {
            isSwitch = switcherAction2(v);
        }
        if (isSwitch) {
            switchAction();
        }
    }

    private void switchAction() {
        this.switcher = !this.switcher;
    }

    public void setAction1() {
        this.switcher = ACTION_1;
    }

    public void setAction2() {
        this.switcher = ACTION_2;
    }

    public abstract boolean switcherAction1(View v);

    public abstract boolean switcherAction2(View v);
}
