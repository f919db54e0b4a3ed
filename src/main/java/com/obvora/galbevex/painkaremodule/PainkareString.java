/*
 * Writes one fixed debug log line when myPainkare is called.
 */
package com.obvora.galbevex.painkaremodule;

import android.util.Log;

public class PainkareString {
    public void myPainkare(){
        Log.d("---painkaremodule--", "----I am in painkaremodule----");
    }
}
