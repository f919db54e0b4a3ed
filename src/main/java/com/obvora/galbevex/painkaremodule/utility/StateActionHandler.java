package com.obvora.galbevex.painkaremodule.utility;

import android.util.Log;

public class StateActionHandler {
    private static final String TAG = StateActionHandler.class.getSimpleName();

    private int mMaxRetryTimes;

    private int mRetryTimes;
    private String mPriorAction;


    public StateActionHandler(int maxRetryTimes) {
        mMaxRetryTimes = maxRetryTimes;
        mRetryTimes = 0;
        mPriorAction = "";
    }

    /**
     * Returns retryAction while its count stays under mMaxRetryTimes, then returns
     * retryFailedAction once and resets the count. With a max of 2, calls give A, A, the failed
     * action, then A again.
     */
    public String onRetryAction(String retryAction, String retryFailedAction) {
        // change the retry action
        if (!mPriorAction.equals(retryAction)) {
            mPriorAction = retryAction;
            mRetryTimes = 0;
        }

        // check if it is still below the maximum retry times
        if (mRetryTimes < mMaxRetryTimes) {
            mRetryTimes += 1;
        } else {
            Log.d(TAG, String.format("%s retries failed, goes to %s.", retryAction, retryFailedAction));
            // go to the retry failed action
            mRetryTimes = 0;
            retryAction = retryFailedAction;
        }

        return retryAction;
    }
}
