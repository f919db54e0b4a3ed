/*
 * Holds one method that writes a fixed debug message to the Android log.
 */
package com.galbevex.pkbasicfunclib;

import android.util.Log;

public class IndividualString {
    public IndividualString(){

    }

    public void indString(){
        Log.d("--test----","---I am in painkarebasicfuctionslibrary-----");
    }
}
