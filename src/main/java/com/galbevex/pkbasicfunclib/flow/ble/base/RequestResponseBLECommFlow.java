package com.galbevex.pkbasicfunclib.flow.ble.base;

import android.content.Context;
import android.util.Log;

import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.callback.INotifyPlusCallback;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeContainer;
import com.obvora.galbevex.common.task.GalbevexTaskRunnable;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.flow.BluetoothLeTransceiveFlow;
import com.obvora.galbevex.painkaremodule.flow.IBluetoothLeFlow;
import com.galbevex.pkbasicfunclib.util.Constant;

/**
 * This is a BLE flow customized for a generic command response communication type.
 */
public abstract class RequestResponseBLECommFlow<DATA> implements IBluetoothLeFlow
{
    private static final String TAG = RequestResponseBLECommFlow.class.getSimpleName();

    /**
     * The run loop moves through these actions in order: PREPARE, REQUEST, RESPONSE, COMPLETE.
     */
    private static final String ACTION_PREPARE = "action.PREPARE";
    private static final String ACTION_REQUEST = "action.REQUEST";
    private static final String ACTION_RESPONSE = "action.RESPONSE";
    private static final String ACTION_COMPLETE = "action.COMPLETE";

    private String mAction = ACTION_PREPARE;
    private INotifyPlusCallback<Object> mCallback;
    private BluetoothLeTransceiveFlow mBleTransFlow;
    private GalbevexTaskService mTaskService;
    private GalbevexThreadSafeContainer<Boolean> mStop;
    private GalbevexThreadSafeContainer<Boolean> mTransDone;
    private GalbevexThreadSafeContainer<Boolean> mTransError;
    private String mError;

    /**
     * The constructor of this class.
     *
     * @param context The context used by the BLE transmit & receive module.
     * @param taskService The task service which runs the flows.
     * @param btLeState The BLE state.
     */
    public RequestResponseBLECommFlow(Context context,
                                      GalbevexTaskService taskService,
                                      GalbevexBluetoothLeState btLeState)
    {
        mBleTransFlow = new BluetoothLeTransceiveFlow(context, taskService, btLeState);
        mBleTransFlow.setCallback(new BleTransCallback());
        mTaskService = taskService;
        mStop = new GalbevexThreadSafeContainer<>(false);
        mTransDone = new GalbevexThreadSafeContainer<>(false);
        mTransError = new GalbevexThreadSafeContainer<>(false);
    }

    /**
     * Get the task runnable of this flow.
     *
     * @return The task runnable of this flow.
     */
    @Override
    public GalbevexTaskRunnable getTaskRunnable()
    {
        return new GalbevexTaskRunnable()
        {
            @Override
            public void run()
            {
                Log.d("--alex--", " the flow is started");
                mAction = ACTION_PREPARE;
                // The flags are cleared at the start of each run, so a stop() made before the task
                // starts is discarded, and a STOP or error that came after an earlier run was
                // stopped does not end this one: the same flow object can be run again.
                mStop.write(false);
                mTransDone.write(false);
                mTransError.write(false);
                while (true)
                {
                    // A stop request overrides whatever state the loop is in, so every run,
                    // stopped or not, passes through COMPLETE and sends the stop message exactly
                    // once before returning.
                    if (mStop.read()) mAction = ACTION_COMPLETE;
                    switch (mAction)
                    {
                        case ACTION_PREPARE:
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_START, "");
                            Log.d(TAG, "Start flow.");
                            mBleTransFlow.enableTransceive();
                            mAction = ACTION_REQUEST;
                            break;
                        case ACTION_REQUEST:
                            Log.d(TAG, "Send request.");
                            // The transceive flow runs as its own task, and this loop goes on to
                            // watch for its STOP notification.
                            mTaskService.execute(mBleTransFlow.getTaskRunnable());
                            mAction = ACTION_RESPONSE;
                            break;
                        case ACTION_RESPONSE:
                            // The flow finishes only when the transceive module reports STOP;
                            // replies arriving earlier are forwarded directly from the callback
                            // and do not end this state.
                            if (mTransDone.read())
                            {
                                // Both flags are cleared here so that a later run does not see the
                                // result of this one.
                                mTransDone.write(false);
                                // An error is reported before the stop message, since COMPLETE
                                // always follows in the next pass.
                                if (mTransError.read())
                                {
                                    mTransError.write(false);
                                    mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_ERROR, mError);
                                }
                                Log.d(TAG, "Receive response.");
                                mAction = ACTION_COMPLETE;
                            }
                            break;
                        case ACTION_COMPLETE:
                            mBleTransFlow.disableTransceive();
                            mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_STOP, "");
                            Log.d(TAG, "Stop flow.");
                            return;
                    }
                }
            }
        };
    }

    @Override
    public void setCallback(INotifyPlusCallback<Object> callback)
    {
        // Must be set before the task runs; every state sends a notification through it.
        mCallback = callback;
    }

    @Override
    public void setDevice(String name, String address)
    {
        mBleTransFlow.setDevice(name, address);
    }

    @Override
    public void stop()
    {
        mStop.write(true);
    }

    /**
     * Add request to the transmit queue.
     *
     * @param request The request which will be add to the transmit queue.
     */
    protected void addRequest(String request)
    {
        mBleTransFlow.addRequest(request);
    }

    /**
     * Process response.
     *
     * @param val The response.
     * @return The object contains structured data which parsed from the response.
     */
    protected abstract DATA onResponse(Object val);

    /**
     * Get the identification of this flow.
     *
     * @return The identification of this flow.
     */
    protected abstract String getWho();

    /**
     * The callback of the BLE transmit & receive module.
     */
    private class BleTransCallback implements INotifyPlusCallback<Object>
    {
        @Override
        public void onNotify(String who, String what, Object val)
        {
            switch(what)
            {
                case BluetoothLeTransceiveFlow.BLE_TRANS_START:
                    Log.d(TAG, "Start BLE communication.");
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_STOP:
                    Log.d(TAG, "Stop BLE communication.");
                    mTransDone.write(true);
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_REPLY:
                    Log.d(TAG, "Receive BLE reply.");
                    // onResponse runs on the thread that delivers the BLE notification, not on the
                    // flow's task.
                    mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_RESPONSE_DATA, onResponse(val));
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_ERROR:
                    // An error value that is not a String raises no flag, so the flow still ends
                    // normally with no error message.
                    if (val instanceof String)
                    {
                        Log.d(TAG, String.valueOf(val));
                        // The message is stored before the flag is raised, because the run loop
                        // reads mError only after it sees mTransError set.
                        mError = String.valueOf(val);
                        mTransError.write(true);
                    }
                    else
                    {
                        Log.d(TAG, "Receive unknown BLE error.");
                    }
                    break;
                case BluetoothLeTransceiveFlow.BLE_TRANS_NOTIFY:
                    if (val instanceof String)
                    {
                        Log.d(TAG, String.valueOf(val));
                        mCallback.onNotify(getWho(), Constant.MessageType.MSG_TYPE_NOTIFICATION, val);
                    }
                    else
                    {
                        Log.d(TAG, "Receive unknown BLE reply.");
                    }
                    break;
            }
        }
    }
}
