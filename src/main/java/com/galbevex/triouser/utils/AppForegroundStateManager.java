package com.galbevex.triouser.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app as a whole comes to the foreground or leaves it. It learns
 * this itself as the application's activity lifecycle callbacks: the app is in the foreground
 * while at least one of its activities is started.
 */
public class AppForegroundStateManager implements Application.ActivityLifecycleCallbacks {

    public enum AppForegroundState {
        IN_FOREGROUND,
        NOT_IN_FOREGROUND
    }

    public interface OnAppForegroundStateChangeListener {
        void onAppForegroundStateChange(AppForegroundState appForegroundState);
    }

    private static final AppForegroundStateManager INSTANCE = new AppForegroundStateManager();

    private final List<OnAppForegroundStateChangeListener> mListeners = new ArrayList<>();
    private AppForegroundState mAppForegroundState = AppForegroundState.NOT_IN_FOREGROUND;
    private int mStartedActivities;

    private AppForegroundStateManager() {
    }

    public static AppForegroundStateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(OnAppForegroundStateChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedActivities++;
        setAppForegroundState(AppForegroundState.IN_FOREGROUND);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
        // An activity stopped only to be recreated (e.g. on rotation) does not leave the
        // foreground.
        if (mStartedActivities == 0 && !activity.isChangingConfigurations()) {
            setAppForegroundState(AppForegroundState.NOT_IN_FOREGROUND);
        }
    }

    /**
     * Listeners hear only real changes of the state.
     */
    private void setAppForegroundState(AppForegroundState appForegroundState) {
        if (mAppForegroundState != appForegroundState) {
            mAppForegroundState = appForegroundState;
            for (OnAppForegroundStateChangeListener listener : mListeners) {
                listener.onAppForegroundStateChange(appForegroundState);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
