/*
 * Pulls treatment logs from the stored pad over BLE and saves the ones that are not yet in the
 * local database. onResume queues a GetTreatmentLogIndexFlow on the application's dispatcher and
 * shows a spinner. DeviceResponseReceiver handles the results, which arrive as local broadcasts.
 * For an index list, it drops entries already stored in TreatmentLogDBAdapter, records the
 * remaining buffer and log indices through MyOpenAdapter, and queues a GetPadTreatmentLogFlow for
 * those buffer indices. Each PadTreatmentLog that arrives is converted and inserted, after which
 * its buffer entry is removed and a "treatmentLog" broadcast is sent. The activity finishes on an
 * error, an empty result, the second stop message, a cancelled dialog, a null intent or a missing
 * device, and onPause shuts down the task service and the dispatcher.
 */
package com.galbevex.triouser.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeContainer;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.common.utility.GalbevexCountDownTimerWithPause;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogIndex;
import com.galbevex.pkbasicfunclib.data.database.DBDevice;
import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.pkbasicfunclib.data.device.DeviceStatus;
import com.galbevex.pkbasicfunclib.data.device.PadTreatmentLog;
import com.galbevex.pkbasicfunclib.data.device.TreatmentLogIndexList;
import com.galbevex.pkbasicfunclib.dispatcher.SingleThreadTaskFlowDispatcher;
import com.galbevex.pkbasicfunclib.flow.ble.GetPadTreatmentLogFlow;
import com.galbevex.pkbasicfunclib.flow.ble.GetTreatmentLogIndexFlow;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.PainKAREApplication;
import com.galbevex.triouser.R;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.database.adapter.TreatmentLogDBAdapter;
import com.galbevex.triouser.utils.BLEOperations;
import com.galbevex.triouser.utils.CommonFunctions;
import com.galbevex.triouser.utils.IndividualUtility;
import com.galbevex.triouser.utils.MyOpenAdapter;
import com.galbevex.triouser.utils.MyOpenHelper;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

public class GetLogActivity extends Activity {
    MyOpenAdapter openAdapter;
    CommonFunctions commonFunctions;
    SharedPreferences preferences;
    SharedPreferences.Editor preferences_editor;
    private String TAG = GetLogActivity.class.getSimpleName();

    ProgressDialog dialog;
    /**
     * Counts "msg.type.stop" responses. The first stop only sets this to 1; the second dismisses
     * the spinner and finishes.
     */
    int stopped_times = 0;
    PainKAREApplication mApplication;
    private static final String ACTION_LOG = "treatmentLog";

    String current_position, current_symptom;

    DBDevice mDevice;
    DeviceDBAdapter mDeviceDBAdapter;
    private volatile SingleThreadTaskFlowDispatcher mBLETaskFlowDispatcher;
    private GalbevexTaskService mTaskService;

    DeviceResponseReceiver mDeviceResponseReceiver;
    private volatile Utility.EncryptHelper mEncrypt;
    private TreatmentLogDBAdapter mLogAdapter;
    private GalbevexCountDownTimerWithPause mCountDownTimer;
    private int mErrorResponseCounter;
    /**
     * Because mErrorResponseCounter starts at 0, the test 0 < 0 fails on the first error, so the
     * counter never increments and the warning branch runs at once.
     */
    public static final int MAX_ERROR_RESPONSE = 0;
    private static final String TAG_RECORD = "Record";
    private static final int WARNING_SHOW_TIMES = 1;
    private int mWarningShowTimes;
    /**
     * Written from the receiver when a device status arrives. Its container type is shared with
     * the flows' worker threads.
     */
    private GalbevexThreadSafeContainer<Boolean> mIsStop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonFunctions = new CommonFunctions();

        new MyOpenHelper(this, MyOpenHelper.DBPROTOCOL, null, MyOpenHelper.DBPROTOCOL_VERSION);
        // The helper created on the line above is not kept; database access here goes through
        // openAdapter and the two DB adapters.
        openAdapter = new MyOpenAdapter(this);

        mApplication = ((PainKAREApplication) getApplication());
        preferences = getSharedPreferences("protocol", MODE_PRIVATE);
        preferences_editor = preferences.edit();

        current_position = getIntent().getStringExtra("position");
        current_symptom = getIntent().getStringExtra("symptom");

        dialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);

        mDeviceDBAdapter = new DeviceDBAdapter(this);
        // Only the row with id 1 is used, and only if some device row exists. Otherwise mDevice
        // stays null and onResume finishes the activity before any flow is queued.
        if (mDeviceDBAdapter.getAll().size() > 0) {
            mDevice = mDeviceDBAdapter.getById(1L);
        } else {
            mDevice = null;
        }
        mDeviceResponseReceiver = new DeviceResponseReceiver();
        mErrorResponseCounter = 0;
        mWarningShowTimes = 0;

        mIsStop = new GalbevexThreadSafeContainer<>(false);

        try {
            mEncrypt = new Utility.EncryptHelper(this, true);
        } catch (GeneralSecurityException gse) {
            gse.printStackTrace();
            Log.e(TAG, "Cannot create encrypt helper.");
        }
        mLogAdapter = new TreatmentLogDBAdapter(this, mEncrypt);

        initBle();
    }

    // init value related to BLE
    private void initBle() {
        // check if Bluetooth is turned on
        BLEOperations.turnOnBluetooth(this);

        if (mBLETaskFlowDispatcher == null) {
            mBLETaskFlowDispatcher = new SingleThreadTaskFlowDispatcher(5000);
        }
        // Started with the same action string that onResume registers the receiver for, so its
        // responses reach DeviceResponseReceiver.
        mBLETaskFlowDispatcher.start(this, "com.obvora.galbevex.individualver.bc.action.ble.response");

        if (mTaskService == null) {
            // A cached pool grows threads on demand for the flows that use this service.
            mTaskService = new GalbevexTaskService(Executors.newCachedThreadPool());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register the broadcast receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mDeviceResponseReceiver,
                new IntentFilter("com.obvora.galbevex.individualver.bc.action.ble.response"));

        // start the dispatcher
        mApplication.startBLETaskFlowDispatcher();

        // onPause shuts down the service and nulls it, so a resume that follows a pause builds a
        // fresh one before any flow receives it.
        if (mTaskService == null) {
            mTaskService = new GalbevexTaskService(Executors.newCachedThreadPool());
        }
        // With no pad stored there is no log to fetch.
        if (mDevice == null) {
            finish();
            return;
        }
        // get treatment log index.
        GetTreatmentLogIndexFlow bleFlow = new GetTreatmentLogIndexFlow(
                this,
                mTaskService,
                mApplication.getBluetoothLeState());
        // Flows address the pad by the name and address stored in its database row.
        bleFlow.setDevice(mDevice.getDevice_name(), mDevice.getDevice_address());
        // Queued on the application's dispatcher; its start, stop, error and data responses come
        // back through DeviceResponseReceiver.
        mApplication.addBLETaskFlow(bleFlow);

        // Kept in dialog, so that the spinner shown is the one dismissed.
        dialog = noteDialog();
        // The new spinner replaces the one made in onCreate, so the dismiss calls in onPause,
        // onStop and the receiver act on the dialog that is actually showing.
        dialog.show();
        // Cancelling the spinner ends the activity even if the flow is still running.
        dialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Log.d(TAG, "----------dialog canceled---------- ");
                        finish();
                    }
                }
        );

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so responses are handled only while the
        // activity is resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeviceResponseReceiver);

        // stop the service
        if (mTaskService != null) {
            mTaskService.shutdown();
            mTaskService = null;
        }

        // stop the dispatcher
        if (mBLETaskFlowDispatcher != null) {
            mBLETaskFlowDispatcher.stop();
            mBLETaskFlowDispatcher = null;
        }
        // Dismissed here and again in onStop; a second dismiss of the same dialog has no further
        // effect.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "---------------on stop is called-----------");
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    private ProgressDialog noteDialog() {

        // Indeterminate spinner with the note_dialog message; the caller stores and shows it.
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        dialog.setMessage(getString(R.string.note_dialog));
        dialog.setIndeterminate(true);

        return dialog;
    }

    /**
     * Dispatches on the "msg.type" extra. Types without a branch and types that only log fall
     * through without changing state.
     */
    private class DeviceResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("--devlog--", "----------get log Activity is called---------00---");
            if (intent != null) {
                String msgFrom = intent.getStringExtra("msg.from");
                String msgType = intent.getStringExtra("msg.type");
                switch (msgType) {
                    case "msg.type.start":
                        Log.d(TAG, String.format("From: %s, Response: %s", msgFrom, msgType));
                        break;
                    case "msg.type.stop":{
                        Log.d(TAG, String.format("From: %s, Response: %s", msgFrom, msgType));
                        // With two stop messages, the first sets the count to 1 and the second
                        // closes the screen. Any later message finds the activity already
                        // finishing.
                        if (stopped_times == 0) {
                            stopped_times = 1;
                        } else if (stopped_times == 1) {

                            Log.d(TAG, "--------------dialog dissmissed--------------stop----");

                            dialog.dismiss();
                            finish();
                        }
                        break;
                    }
                    case "msg.type.error": {
                        String msgParam = intent.getStringExtra("msg.param");

                        Log.d(TAG, String.format("From: %s, Response: %s - %s", msgFrom, msgType, msgParam));

                        // Cancels the count-down timer if one has been set.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }

                            if (mErrorResponseCounter < MAX_ERROR_RESPONSE) {
                                mErrorResponseCounter ++;
                            } else {
                                if (mWarningShowTimes < WARNING_SHOW_TIMES) {
                                    Log.d(TAG, "unable to connect device");
                                    mErrorResponseCounter = 0;
                                    mWarningShowTimes ++;
                                }
                            }

                            Log.d(TAG, "--------------dialog dissmissed--------------error----");

                            // Every error ends the activity, whatever the counters hold.
                            dialog.dismiss();
                            finish();

                        break;
                    }
                    case "msg.type.notification": {
                        String msgParam = intent.getStringExtra("msg.param");
                        Log.d(TAG, String.format("From: %s, Response: %s - %s", msgFrom, msgType, msgParam));

                        break;
                    }
                    case "msg.type.progress": {
                        // A missing progress value is read as 0.
                        Long msgParam = intent.getLongExtra("msg.param", 0L);
                        Log.d(TAG, String.format("From: %s, Response: %s - %d", msgFrom, msgType, msgParam));

                        break;
                    }
                    case "msg.type.response.data": {
                        Parcelable recvData = intent.getParcelableExtra("msg.param");
                        if (recvData instanceof DeviceStatus) {
                            DeviceStatus deviceStatus = (DeviceStatus)recvData;

                            // Status "1" clears the stop flag. Status "2" sets it, cancels any
                            // timer, resets the warning count and asks the pad for its log index
                            // again. Any other status is ignored.
                            if ("1".equals(deviceStatus.getStatus())) {
                                mIsStop.write(false);
                            } else if ("2".equals(deviceStatus.getStatus())) {
                                mIsStop.write(true);
                                if (mCountDownTimer != null) {
                                    mCountDownTimer.cancel();
                                }
                                //  Reset the warning show times
                                mWarningShowTimes = 0;
                                // get treatment log index again.
                                GetTreatmentLogIndexFlow bleFlow = new GetTreatmentLogIndexFlow(
                                        GetLogActivity.this,
                                        mTaskService,
                                        mApplication.getBluetoothLeState());
                                bleFlow.setDevice(mDevice.getDevice_name(), mDevice.getDevice_address());
                                mApplication.addBLETaskFlow(bleFlow);
                            }
                        } else if (recvData instanceof TreatmentLogIndexList) {
                            Log.d("--devlog---", "---------------TreatmentLog index----------");
                            final TreatmentLogIndexList treatmentLogIndexList = (TreatmentLogIndexList)recvData;
                            //  Insert the list to buffer.
                            ArrayList<Integer> buffer_list = new ArrayList<>();

                            ArrayList<Integer> log_index_list = new ArrayList<>();

                            for (TreatmentLogIndex index : treatmentLogIndexList.getIndex_list()) {
                                // Both indices arrive as strings and are parsed to long before the
                                // database lookup.
                                long log_index = Long.parseLong(index.getLog_index());
                                long buffer_index = Long.parseLong(index.getBuffer_index());

                                DBTreatmentLog dbtLog = null;

                                try {
                                    // If the lookup throws, dbtLog stays null and the entry is
                                    // treated as not yet saved.
                                    dbtLog = mLogAdapter.getByLogBufferIndex(log_index, buffer_index);
                                } catch (GeneralSecurityException |UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                // Entries already stored under the same log and buffer index are
                                // skipped.
                                if (dbtLog == null) {
                                    //  Only get the not-saved logs.
                                    log_index_list.add(Utility.safeLongToInt(log_index));

                                    // Both lists are appended together, so position i of
                                    // buffer_list and log_index_list describe the same entry.
                                    buffer_list.add(Utility.safeLongToInt(buffer_index));
                                }
                            }
                            if (!buffer_list.isEmpty()){
                                Log.d("--devlog---","----------buffer list is not empty-------");
                                // The pending indices are stored before the request is sent. Each
                                // one is removed only after its log has been inserted in the
                                // PadTreatmentLog branch.
                                openAdapter.insertDBBuffer(buffer_list, log_index_list);

                                // use that to get the whole list.
                            GetPadTreatmentLogFlow bleFlow = new GetPadTreatmentLogFlow(
                                    GetLogActivity.this,
                                    mTaskService,
                                    new GalbevexBluetoothLeState());
                            bleFlow.setDevice(mDevice.getDevice_name(), mDevice.getDevice_address());
                            // Only buffer indices are sent to the pad; the matching log indices
                            // stay in the stored buffer rows.
                            bleFlow.setIndexList(buffer_list);

                            mApplication.addBLETaskFlow(bleFlow);
                            }else{

                                // Every listed entry is already saved, or the pad listed none, so
                                // there is nothing to fetch.
                                Log.d(TAG, "--------------dialog dissmissed--------------buffer empty----");

                                dialog.dismiss();
                                finish();
                            }

                        } else if (recvData instanceof PadTreatmentLog) {
                            Log.d("--devlog--", "--------parcel of treatment log index----------");
                            final PadTreatmentLog padTreatmentLog = (PadTreatmentLog)recvData;

                            TreatmentLogIndex index = padTreatmentLog.getLogIndex();
                            // The saved check is repeated, so a log that arrives after its index
                            // was already stored is not inserted twice.
                            long log_index = Long.parseLong(index.getLog_index());
                            long buffer_index = Long.parseLong(index.getBuffer_index());

                            DBTreatmentLog dbtLog = null;

                            try {
                                dbtLog = mLogAdapter.getByLogBufferIndex(log_index, buffer_index);
                            } catch (GeneralSecurityException |UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if (dbtLog == null) {

                                // The timestamp text is parsed with the "yyyy-MM-dd HH:mm:ss"
                                // pattern in the default locale. If parsing fails, mills_time
                                // stays 0 and 0 is used for both the rating lookup and the stored
                                // timestamp.
                                String raw_time = padTreatmentLog.getLogTimestamp().toString();
                                long mills_time = 0;
                                try {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    Date mDate = sdf.parse(raw_time);
                                    mills_time = mDate.getTime();

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // Built from the pad log, the stored device id and type, and a
                                // rating that openAdapter looks up for the parsed time.
                                DBTreatmentLog log = IndividualUtility.TreatmentLogHelper.convertPadTreatmentLogToDB(
                                        padTreatmentLog,
                                        -1L,
                                        1L,
                                        mDevice.getDevice_id(),
                                        mDevice.getDevice_type(),
                                        openAdapter.getLogsRating(mills_time, mLogAdapter));
                                if (log != null) {

                                    Log.d("--devlog--", "--------if log is null---01");

                                    try {
                                        // Overrides the timestamp with the parsed milliseconds and
                                        // sets the status to 1 before the insert.
                                        log.setLog_timestamp(mills_time);
                                        log.setStatus(1L);
                                        mLogAdapter.insert(log);

                                        // Records when the last log was saved, as text formatted
                                        // by CommonFunctions, under "previous_time" in the
                                        // "protocol" preferences.
                                        Long tsLong = System.currentTimeMillis();
                                        String current_date= commonFunctions.getDate(tsLong);
                                        preferences_editor.putString("previous_time",current_date);
                                        preferences_editor.apply();

                                        // Reached only if the insert did not throw; on an
                                        // exception the buffer entry is kept.
                                        openAdapter.removeDBBuffer(buffer_index);

                                        // Sent with sendBroadcast, not LocalBroadcastManager,
                                        // using the action "treatmentLog" and the extra "log" set
                                        // to "1".
                                        Intent intent_bc = new Intent();
                                        intent_bc.setAction(ACTION_LOG);
                                        intent_bc.putExtra("log","1");
                                        sendBroadcast(intent_bc);

                                    } catch (GeneralSecurityException|UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }

                        }
                        break;
                    }
                    default:
                        break;
                }
            }else{

                // A null intent is handled the same way as a finished fetch: dismiss and close.
                dialog.dismiss();
                finish();
            }
        }
    }
    public void gotoMain() {
        // Returns the position and symptom this activity was started with, and selects the
        // "Record" tab.
        Intent intent = new Intent(GetLogActivity.this, MainActivity.class);
        intent.putExtra("position", current_position);
        intent.putExtra("symptom", current_symptom);
        intent.putExtra("tab", TAG_RECORD);
        startActivity(intent);

    }
}
