package com.obvora.galbevex.common.utility;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * A count down on the main looper: onTick every countDownInterval with the time left, then
 * onFinish. It runs at once only when built with runAtStart; cancel() ends it.
 */
public abstract class GalbevexCountDownTimerWithPause {
    private static final int MSG_TICK = 1;

    /**
     * Total length of the count down in milliseconds.
     */
    private final long mMillisOnTimer;
    private final long mCountDownInterval;
    private long mStopTimeInFuture;
    private boolean mCancelled = false;
    private final Handler mHandler;

    /**
     * @param millisOnTimer     total time in milliseconds
     * @param countDownInterval time between two onTick calls in milliseconds
     * @param runAtStart        start counting at once
     */
    public GalbevexCountDownTimerWithPause(long millisOnTimer, long countDownInterval, boolean runAtStart) {
        mMillisOnTimer = millisOnTimer;
        mCountDownInterval = countDownInterval;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                tick();
            }
        };
        if (runAtStart) {
            run();
        }
    }

    /**
     * @param millisUntilFinished time left in milliseconds
     */
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /**
     * Stops the count down; no onTick or onFinish follows.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG_TICK);
    }

    /**
     * The total time of the count down in milliseconds.
     */
    public long totalCountdown() {
        return mMillisOnTimer;
    }

    private synchronized void run() {
        mCancelled = false;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisOnTimer;
        mHandler.sendEmptyMessage(MSG_TICK);
    }

    private synchronized void tick() {
        if (mCancelled) {
            return;
        }
        long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
        if (millisLeft <= 0) {
            onFinish();
        } else {
            onTick(millisLeft);
            mHandler.sendEmptyMessageDelayed(MSG_TICK, Math.min(millisLeft, mCountDownInterval));
        }
    }
}
