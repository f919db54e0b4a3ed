/*
 * Declares an activity that adds no behaviour of its own to Activity.
 */
package com.galbevex.triouser.activity;

import android.app.Activity;

public class TestActivity extends Activity{}
