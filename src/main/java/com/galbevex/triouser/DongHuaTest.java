/*
 * Instrumented Android test case that builds a CommonFunctions helper before each test and lazily
 * creates one encryption helper from the test context, keeping it for later calls.
 */
package com.galbevex.triouser;

import android.test.AndroidTestCase;
import android.util.Log;

import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.utils.CommonFunctions;

import java.security.GeneralSecurityException;
import java.util.List;

public class DongHuaTest extends AndroidTestCase {

    long test_time;
    CommonFunctions commonFunctions;

    static String TAG = "--test--";
    private volatile Utility.EncryptHelper mEncrypt;
    private List<String> symptoms;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        Log.d("--donghua--", "---test case started--");
        commonFunctions = new CommonFunctions();
        Log.d("--donghua--", "---test case finished--");
    }

    /**
     * Builds the helper on the first call and returns the same instance afterwards; if
     * construction throws GeneralSecurityException the trace is printed, the field stays null and
     * null is returned, so the next call tries again.
     */
    public Utility.EncryptHelper getEncrypt() {
        if (mEncrypt != null) {
            return mEncrypt;
        } else {
            try {
                mEncrypt = new Utility.EncryptHelper(getContext(), true);
                return mEncrypt;
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
