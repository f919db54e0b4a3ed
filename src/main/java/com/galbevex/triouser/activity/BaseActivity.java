/*
 * Shared base for screens with a common title bar: helpers set the layout and look up the title
 * view R.id.tv_title and the back button R.id.ib_left, and two inner listeners decide where the
 * back button leads. A layout containing those ids must be set before the title or button helpers
 * run, because each helper looks its view up in the current layout.
 */
package com.galbevex.triouser.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbevex.triouser.R;

/**
 * this activity should be the base class of all the activity.
 * .
 * This activity will give the easy way to get the current layout
 * , title, left button.
 */
public class BaseActivity extends Activity {
    protected TextView tv_title;
    protected ImageButton ib_left;
    /**
     * Tab name sent as the "tab" extra when the back button returns to MainActivity; subclasses
     * can change it before the click.
     */
    protected String back_to_tab = "Setting";
    /**
     * Empty means back goes to MainActivity; only the value "Registration" sends back to
     * RegisterActivity.
     */
    protected String jump_from = "";

    public void setCurrent_title(String current_title) {
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(current_title);
    }

    public void setCurrent_title(int current_title) {
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(current_title);
    }

    /**
     * Sets the layout and returns the back button without a listener, leaving its behaviour to the
     * caller.
     */
    public ImageButton getLeftButton(int layout) {
        setContentView(layout);
        ib_left = (ImageButton)findViewById(R.id.ib_left);
        return ib_left;
    }

    public void setCurrent_layout(int layout) {
        setContentView(layout);
        ib_left = (ImageButton)findViewById(R.id.ib_left);
        ib_left.setOnClickListener(new ClickLeftBt());
    }

    /**
     * Only an exact "Registration" changes jump_from; null, empty or other values leave it as it
     * was, so back goes to MainActivity unless it was set earlier.
     */
    public void setCurrent_layout(int layout,String jump) {
        setContentView(layout);
        ib_left = (ImageButton)findViewById(R.id.ib_left);
        if (!TextUtils.isEmpty(jump) && jump.equals("Registration")) {
            jump_from = "Registration";
        }
        ib_left.setOnClickListener(new ClickLeftBt());
    }

    public void setSimple_layout(int layout) {
        setContentView(layout);
    }

    /**
     * Back opens the given activity class from the given context instead of using the MainActivity
     * or RegisterActivity choice in ClickLeftBt.
     */
    public void setSimpleClick(int layout, Context context,Class activity) {
        setContentView(layout);
        ib_left = (ImageButton)findViewById(R.id.ib_left);
        ib_left.setOnClickListener(new ClickSimpleLeftBt(context,activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public class ClickSimpleLeftBt implements View.OnClickListener {
        Context context;
        Class activity_class;
        public ClickSimpleLeftBt(Context context,Class activity) {
            this.context = context;
            this.activity_class = activity;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context,activity_class);
            startActivity(intent);
        }
    }

    public class ClickLeftBt implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // A non-empty jump_from other than "Registration" starts nothing, so the click has no
            // effect.
            if (!TextUtils.isEmpty(jump_from)) {
                if (jump_from.equals("Registration")) {
                    Intent intent = new Intent(BaseActivity.this,RegisterActivity.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                intent.putExtra("tab", back_to_tab);
                startActivity(intent);
            }
        }
    }
}
