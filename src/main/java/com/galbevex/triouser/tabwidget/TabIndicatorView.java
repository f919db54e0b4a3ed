/*
 * Builds a vertical, centred layout holding an image view above a centred text view. The
 * constructor, setTabIcon and setSelected all end in showState, which picks both the icon and the
 * title colour from one selected flag.
 */
package com.galbevex.triouser.tabwidget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galbevex.triouser.R;

/**
 * A tab indicator: an icon above a title. The icon and the title colour follow the selected state
 * the TabWidget sets.
 */
public class TabIndicatorView extends LinearLayout {
    private ImageView iv_tab_icon;
    private TextView tv_tab_title;
    private int normal_icon;
    private int selected_icon;

    public TabIndicatorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iv_tab_icon = new ImageView(context);
        tv_tab_title = new TextView(context);
        tv_tab_title.setGravity(Gravity.CENTER);
        addView(iv_tab_icon);
        addView(tv_tab_title);
        showState(false);
    }

    public void setTabTitle(String title) {
        tv_tab_title.setText(title);
    }

    public void setTabIcon(int normal, int selected) {
        normal_icon = normal;
        selected_icon = selected;
        // Uses the view's current selected flag, so icons given after the tab was selected still
        // show the selected one.
        showState(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        showState(selected);
    }

    private void showState(boolean selected) {
        int icon = selected ? selected_icon : normal_icon;
        // A 0 id, as before setTabIcon is called, leaves the image unchanged while the title
        // colour is still set.
        if (icon != 0) {
            iv_tab_icon.setImageResource(icon);
        }
        tv_tab_title.setTextColor(getResources().getColor(selected ? R.color.blue : R.color.hint));
    }
}
