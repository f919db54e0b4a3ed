/*
 * Shows centred toasts built from the util_toast layout, with the message put into its
 * tv_toast_message TextView. The three methods differ only in duration and in whether the toast is
 * returned.
 */
package com.galbevex.triouser.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galbevex.triouser.R;

public class MyToast {

    public void reminderToast(Context c, String message) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // makeText supplies the toast, but its view is replaced by the inflated layout below, so
        // the message must also be set on that TextView.
        Toast toast = Toast.makeText(c, message, Toast.LENGTH_SHORT);
        // Inflating with a null parent means the layout parameters of the root view are not
        // applied.
        View layout = inflater.inflate(R.layout.util_toast, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_toast_message);
        tv.setText(message);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void reminderToastLong(Context c, String message) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Toast toast = Toast.makeText(c, message, Toast.LENGTH_LONG);
        View layout = inflater.inflate(R.layout.util_toast, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_toast_message);
        tv.setText(message);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Same as reminderToast but returns the shown toast, which lets the caller cancel it early.
     */
    public Toast notificationToast(Context c, String message) {

        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Toast toast = Toast.makeText(c, message, Toast.LENGTH_SHORT);
        View layout = inflater.inflate(R.layout.util_toast, null);
        TextView tv = (TextView) layout.findViewById(R.id.tv_toast_message);
        tv.setText(message);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }


}
