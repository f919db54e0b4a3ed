/*
 * Logs one fixed debug message through Android's Log when lyraString runs.
 */
package com.obvora.galbevex.common;

import android.util.Log;

public class MyString {
    public void lyraString() {
        Log.d("---common--","----I am in common----");
    }
}
