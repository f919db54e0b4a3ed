/*
 * Process-wide holder for shared services: two single-thread task-flow dispatchers, one for
 * Bluetooth tasks and one for communication tasks, plus a Bluetooth state object, an encryption
 * helper and a one-thread periodic task service. onCreate registers the app with
 * AppForegroundStateManager, which then calls onAppForegroundStateChange; moving to the foreground
 * turns Bluetooth on and starts the periodic service, and moving away shuts that service down and
 * turns Bluetooth off. A dispatcher must be started before tasks are added or counted, because
 * while it is null additions are silently dropped and counts read -1.
 */
package com.galbevex.triouser;

import android.app.Application;
import android.util.Log;

import com.obvora.galbevex.common.base.IGalbevexFlow;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.task.GalbevexPeriodicTaskService;
import com.galbevex.pkbasicfunclib.dispatcher.SingleThreadTaskFlowDispatcher;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.utils.AppForegroundStateManager;
import com.galbevex.triouser.utils.BLEOperations;

import java.security.GeneralSecurityException;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PainKAREApplication extends Application implements AppForegroundStateManager.OnAppForegroundStateChangeListener {
    private static final String TAG = PainKAREApplication.class.getSimpleName();

    private volatile Utility.EncryptHelper mEncrypt;
    private volatile GalbevexBluetoothLeState mBluetoothLeState;
    /**
     * Both dispatchers are null whenever stopped, because the stop methods clear them; a later
     * start therefore builds a new dispatcher.
     */
    private volatile SingleThreadTaskFlowDispatcher mBLETaskFlowDispatcher, mCommTaskFlowDispatcher;
    private GalbevexPeriodicTaskService mPeriodTaskService;

    public void startBLETaskFlowDispatcher() {
        if (mBLETaskFlowDispatcher == null) {
            // The constructor argument is 5 * 1000 = 5000 here versus 500 for the communication
            // dispatcher; start runs even when the dispatcher already existed, so repeated calls
            // call start again on the same instance.
            mBLETaskFlowDispatcher = new SingleThreadTaskFlowDispatcher(5 * 1000);
        }
        mBLETaskFlowDispatcher.start(PainKAREApplication.this, "com.obvora.galbevex.individualver.bc.action.ble.response");
    }

    public void stopBLETaskFlowDispatcher() {
        if (mBLETaskFlowDispatcher != null) {
            mBLETaskFlowDispatcher.stop();
            mBLETaskFlowDispatcher = null;
        }
    }

    public void addBLETaskFlow(IGalbevexFlow task) {
        if (mBLETaskFlowDispatcher != null) {
            mBLETaskFlowDispatcher.addTask(task);
        }
    }

    public int getNumOfBLETaskFlow() {
        // -1 tells a stopped dispatcher apart from any size that a running one reports.
        return mBLETaskFlowDispatcher != null ? mBLETaskFlowDispatcher.size() : -1;
    }

    public GalbevexBluetoothLeState getBluetoothLeState() {
        return mBluetoothLeState;
    }

    /**
     * Unlike the Bluetooth dispatcher, the caller supplies the broadcast action string handed to
     * start.
     */
    public void startCommTaskFlowDispatcher(String broadcastAction) {
        if (mCommTaskFlowDispatcher == null) {
            mCommTaskFlowDispatcher = new SingleThreadTaskFlowDispatcher(500);
        }
        mCommTaskFlowDispatcher.start(PainKAREApplication.this, broadcastAction);
    }

    public void stopCommTaskFlowDispatcher() {
        if (mCommTaskFlowDispatcher != null) {
            mCommTaskFlowDispatcher.stop();
            mCommTaskFlowDispatcher = null;
        }
    }

    public void addCommTaskFlow(IGalbevexFlow task) {
        if(mCommTaskFlowDispatcher != null) {
            mCommTaskFlowDispatcher.addTask(task);
        }
    }

    public int getNumOfWebServiceTaskFlow() {
        return mCommTaskFlowDispatcher != null ? mCommTaskFlowDispatcher.size() : -1;
    }

    /**
     * Returns true when a helper already exists or was just built; on GeneralSecurityException it
     * logs and returns false, leaving the field null so getEncrypt returns null and a later call
     * can retry.
     */
    public boolean initEncrypt() {
        if (mEncrypt == null) {
            try {
                mEncrypt = new Utility.EncryptHelper(this, true);
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                Log.e(TAG, "Cannot create encrypt helper.");
                return false;
            }
        }
        return true;
    }

    public Utility.EncryptHelper getEncrypt() {
        return mEncrypt;
    }

    /**
     * Backed by a scheduled pool of a single thread, so its tasks run one at a time; while the
     * service exists, further calls return the same instance.
     */
    private GalbevexPeriodicTaskService initPeriodTaskService() {
        if (mPeriodTaskService == null) {
            mPeriodTaskService = new GalbevexPeriodicTaskService(Executors.newScheduledThreadPool(1));
        }
        return mPeriodTaskService;
    }

    private void shutdownPeriodTaskService() {
        if (mPeriodTaskService != null) {
            mPeriodTaskService.shutdown();
            mPeriodTaskService = null;
        }
    }

    /**
     * Schedules the runnable with a value of 5 minutes; initPeriodTaskService must have run first,
     * which the foreground branch below does just before calling this.
     */
    public void execPeriodTaskService(Runnable runnable) {
        mPeriodTaskService.execute(runnable, 5L, TimeUnit.MINUTES);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering the manager for lifecycle callbacks lets it observe activities, and adding
        // this as a listener routes its state changes to onAppForegroundStateChange.
        registerActivityLifecycleCallbacks(AppForegroundStateManager.getInstance());
        AppForegroundStateManager.getInstance().addListener(this);
        mBluetoothLeState = new GalbevexBluetoothLeState();
        initEncrypt();
    }

    @Override
    public void onAppForegroundStateChange(AppForegroundStateManager.AppForegroundState appForegroundState) {
        // Any state other than IN_FOREGROUND takes the else branch, which shuts down the periodic
        // service before turning Bluetooth off.
        if(AppForegroundStateManager.AppForegroundState.IN_FOREGROUND == appForegroundState) {
            BLEOperations.turnOnBluetooth(PainKAREApplication.this);
            initPeriodTaskService();
            execPeriodTaskService(new Runnable() {
                @Override
                public void run() {
                }
            });
        } else {
            shutdownPeriodTaskService();
            BLEOperations.turnOffBluetooth(PainKAREApplication.this);
        }
    }
}
