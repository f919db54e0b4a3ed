/*
 * WaitThread's run only sleeps for the timeout in milliseconds, so the thread ends once that time
 * passes; an interrupt ends it early after logging.
 */
package com.obvora.galbevex.common.utility;

import android.util.Log;

public class GalbevexThreader {
    private static final String TAG = GalbevexThreader.class.getSimpleName();

    public static class WaitThread extends Thread {
        private long mWaitTime;

        public WaitThread(long timeoutMs) {
            mWaitTime = timeoutMs;
        }

        @Override
        public void run() {
            super.run();
            try {
                sleep(mWaitTime);
            } catch (InterruptedException e) {
                Log.e(TAG, "Wait thread exception.");
                e.printStackTrace();
            }
        }
    }
}
