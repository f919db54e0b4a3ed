/*
 * Shows the pad placement picture for the chosen body position and symptom. When the user taps
 * ready, it either writes the stored treatment protocol to the paired device over Bluetooth or
 * goes straight to MainActivity. onCreate builds the protocol key from the position code and
 * symptom, loads the matching protocol JSON from the local protocol database, and reads the paired
 * device and profile from row 1 of their tables. clickReady queues a SetPadTreatmentProtocolFlow
 * on the application's BLE dispatcher. DeviceResponseReceiver, registered only between onResume
 * and onPause, answers the resulting broadcasts by retrying once, finishing, or moving on to
 * MainActivity. The task service the flow runs on is also created in onResume and shut down in
 * onPause, so a write can only be queued while the activity is resumed.
 */
package com.galbevex.triouser.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentMetadataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;
import com.obvora.galbevex.painkaremodule.model.json.JsonHelper;
import com.galbevex.pkbasicfunclib.data.treatment.PadBody;
import com.galbevex.pkbasicfunclib.data.treatment.PadProtocols;
import com.galbevex.pkbasicfunclib.flow.ble.SetPadTreatmentProtocolFlow;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.PainKAREApplication;
import com.galbevex.triouser.R;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.database.adapter.ProfileDetailsDBAdapter;
import com.galbevex.triouser.needed.PreparationNeeds;
import com.galbevex.triouser.needed.TreatPositionNeeds;
import com.galbevex.triouser.utils.BLEOperations;
import com.galbevex.triouser.utils.CommonFunctions;
import com.galbevex.triouser.utils.MyOpenHelper;

import java.io.IOException;
import java.util.concurrent.Executors;

public class PreparationActivity extends BaseActivity{
    public static final String TAG = PreparationActivity.class.getSimpleName();

    protected ImageView iv_preparation;
    protected TextView tv_prep_subtitle;

    protected String current_position;
    protected String current_symptom;
    String is_scanned;
    String is_connected = "0";

    protected Context preparationContext;

    private PainKAREApplication mApplication;
    private volatile Utility.EncryptHelper mEncrypt;

    private GalbevexTaskService mTaskService;
    private Utility.ProtocolHelper mProtocolHelper;

    /**
     * Number of extra write attempts after a failed protocol write; with 1, the write is tried at
     * most twice per tap.
     */
    private static final int RETRY_LIMIT_TIMES = 1;
    private DeviceResponseReceiver mDeviceResponseReceiver;
    private String dbDevice_name;
    private String dbDevice_address;
    private long mProfileIndex;

    /**
     * Retries done since the last clickReady, which resets it to 0; the stop handler uses it to
     * tell a first write from a retried one.
     */
    private int mRetryTimes;

    SharedPreferences preferences_protocol;
    SharedPreferences.Editor editor;

    private MyOpenHelper myDBOpenHelper;
    SQLiteDatabase db;
    String protocol_id="";
    /**
     * Sent to the device as metadata and paired with protocol_id as the lookup key for the
     * protocols table; it is "1" throughout this class.
     */
    String body_id = "1";

    /**
     * Time of the last ready tap; it becomes start_time in gotoMain and the time of the log row.
     */
    long log_timestamp;

    ProgressDialog dialog;
    private CommonFunctions commonFunctions;
    PreparationNeeds preparationNeeds;

    private PadBody mPadBody;
    private PadProtocols mPadProtocols;

    Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preparation);

        commonFunctions = new CommonFunctions();
        mApplication = (PainKAREApplication)getApplication();
        current_position = getIntent().getStringExtra("position");
        current_symptom = getIntent().getStringExtra("symptom");
        is_scanned = getIntent().getStringExtra("is_scanned");
        // This replaces the "0" default, so it becomes null when the caller leaves the extra out,
        // and that null is passed on to MainActivity.
        is_connected = getIntent().getStringExtra("is_connected");
        TreatPositionNeeds treatPositionNeeds = new TreatPositionNeeds();

        Log.d("--zhuyu--", "---current position: " + current_position + "----current symptom: " + current_symptom);
        // The key is the position code, a dash, then the symptom; for example, code "XY12" with
        // symptom "S3" gives "XY12-S3".
        protocol_id = treatPositionNeeds.getPositionCode(current_position)+"-"+current_symptom;

        myDBOpenHelper = new MyOpenHelper(this,MyOpenHelper.DBPROTOCOL,null,MyOpenHelper.DBPROTOCOL_VERSION);
        initView();

        // Stores the chosen position, symptom and body id in the private "protocol" preferences
        // file; gotoMain later adds start_time to the same file.
        preferences_protocol = getSharedPreferences("protocol", Context.MODE_PRIVATE);
        editor = preferences_protocol.edit();

        editor.putString("position",current_position);
        editor.putString("symptom",current_symptom);
        editor.putString("body_id",body_id);
        editor.apply();

        dialog = commonFunctions.readyDialog(this);

        // Starts the application's communication dispatcher for the web-service response action;
        // BLE dispatching is started separately in onResume.
        mApplication.startCommTaskFlowDispatcher("com.obvora.galbevex.individualver.bc.action.web.service.response");
        BLEOperations.turnOnBluetooth(this);

        commonFunctions = new CommonFunctions();
        mProtocolHelper = new Utility.ProtocolHelper(this, mApplication.getEncrypt());

        myDBOpenHelper = new MyOpenHelper(this, MyOpenHelper.DBPROTOCOL, null, MyOpenHelper.DBPROTOCOL_VERSION);

        // The writable handle stays open for write2logs and is closed in onDestroy.
        db = myDBOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from protocols where protocol_id =? and body_id=?",new String[]{protocol_id,body_id});

        String protocols = "";
        // If several rows match, the last one read wins; if none match, protocols stays the empty
        // string.
        while(cursor.moveToNext()){
            protocols = cursor.getString(cursor.getColumnIndex("protocol"));
        }
        cursor.close();
        if(protocols != null){
            mPadProtocols = null;

            // An IOException from parsing leaves mPadProtocols null, so mPadBody stays null and
            // clickReady skips the device write.
            try {
                mPadProtocols = JsonHelper.jsonStringToObj(protocols, PadProtocols.class);
            } catch (IOException e) {
                e.printStackTrace();
            }

            if(mPadProtocols != null)
                mPadBody = mPadProtocols.getBody();
        }

        // The device and profile come from row 1 only. An exception here leaves any field not yet
        // set as null, and a null device name or address makes clickReady skip the write.
        try{
            DeviceDBAdapter deviceDBAdapter = new DeviceDBAdapter(this);
            dbDevice_name = deviceDBAdapter.getById(1L).getDevice_name();
            dbDevice_address = deviceDBAdapter.getById(1L).getDevice_address();
            ProfileDetailsDBAdapter profileAdapter = new ProfileDetailsDBAdapter(this, mApplication.getEncrypt());
            if(profileAdapter.getAll().size()> 0) {
                // A non-numeric profile id makes parseLong throw; the catch below then leaves
                // mProfileIndex at 0.
                if(profileAdapter.getById(1L).getProfile_id()!=null)
                    mProfileIndex =  Long.parseLong(profileAdapter.getById(1L).getProfile_id());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Created here but registered only while the activity is resumed.
        mDeviceResponseReceiver = new DeviceResponseReceiver();

    }

    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // Called for each view inflated by this activity, so the field holds the context of the
        // last one.
        preparationContext = context;
        return super.onCreateView(name, context, attrs);
    }

    private void initView() {
        ib_left = getLeftButton(R.layout.activity_preparation);
        ib_left.setOnClickListener(new ClickLeftBt());
        setCurrent_title(R.string.char_placement);

        preparationNeeds = new PreparationNeeds();

        tv_prep_subtitle = (TextView)findViewById(R.id.tv_prep_subtitle);
        tv_prep_subtitle.setText(R.string.step1_description);

        iv_preparation = (ImageView) findViewById(R.id.iv_preparation);
        String placement_file_name;
        // With is_scanned "0", the image name comes from the position code: the characters after
        // the first two are appended to "19". For example, "AB05" gives
        // "res/placement/1905-p1.jpg". Otherwise the symptom is used, so "S3" gives
        // "res/placement/S3-p1.jpg".
        if(is_scanned != null && is_scanned.equals("0")){
            String position_id = TreatPositionNeeds.getPositionCode(current_position).substring(2);
            placement_file_name = "res/placement/19"+position_id+"-p1.jpg";
        }else{
            placement_file_name = "res/placement/" + current_symptom+"-p1.jpg";
        }
        bitmap = commonFunctions.getImageFromAssetsFile(this, placement_file_name);
        iv_preparation.setImageBitmap(bitmap);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause, so broadcasts sent while the activity is paused
        // are not seen.
        LocalBroadcastManager.getInstance(this).registerReceiver(mDeviceResponseReceiver,new IntentFilter("com.obvora.galbevex.individualver.bc.action.ble.response"));
        mApplication.startBLETaskFlowDispatcher();

        // onPause shuts the service down and nulls it, so each resume builds a fresh service on a
        // new cached thread pool.
        if (mTaskService == null)
            mTaskService = new GalbevexTaskService(Executors.newCachedThreadPool());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeviceResponseReceiver);

        if (mTaskService != null) {
            mTaskService.shutdown();
            mTaskService = null;
        }

        // Stops the dispatcher started in onResume and dismisses any open dialog, so a write still
        // pending at pause leaves no dialog on screen.
        mApplication.stopBLETaskFlowDispatcher();

        if (dialog != null)
            dialog.dismiss();
    }

    public class ClickLeftBt implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens Preparation0Activity with the same position and symptom; this activity is not
            // finished.
            Intent preparation0_intent = new Intent(PreparationActivity.this, Preparation0Activity.class);
            preparation0_intent.putExtra("position", current_position);
            preparation0_intent.putExtra("symptom", current_symptom);
            startActivity(preparation0_intent);
        }
    }
    public void clickReady(View v){
        log_timestamp = System.currentTimeMillis();
        mRetryTimes = 0;
        // A null is_scanned counts as scanned, because "0".equals(null) is false. With no protocol
        // row for this position and symptom there is nothing to write either.
        if(dbDevice_address != null && dbDevice_name != null && !"0".equals(is_scanned) && mPadBody != null) {
          //write protocol into device firstly
            setProtocol(dbDevice_name, dbDevice_address);
            // The dialog stays up until the receiver handles an error after the retry, or until a
            // pause dismisses it.
            dialog.show();
        }else{
            gotoMain();
        }
        // A log row is written on every tap, whether or not a write was queued.
        write2logs();
    }

    public void gotoMain(){
        // Saves the tap time as start_time before starting MainActivity; this activity is not
        // finished here.
        editor.putLong("start_time", log_timestamp);
        editor.apply();
        Intent main_intent = new Intent(this, MainActivity.class);
        main_intent.putExtra("position", current_position);
        main_intent.putExtra("symptom", current_symptom);
        main_intent.putExtra("is_connected",is_connected);
        startActivity(main_intent);
    }

    /**
     * Returns false without queuing anything when the name or address is null or empty. Otherwise
     * it fills metadata from the loaded protocol, the profile index and the pad body, then queues
     * the flow. mPadBody and mPadProtocols must be non-null and mTaskService must already exist.
     */
    private boolean setProtocol(String device_name, String device_address) throws NullPointerException {
        boolean result;
        if (device_name == null || device_name.isEmpty())
            result = false;
        else if (device_address == null || device_address.isEmpty())
            result = false;
        else {
            SetPadTreatmentProtocolFlow flow = new SetPadTreatmentProtocolFlow(this, mTaskService, mApplication.getBluetoothLeState());
            flow.setDevice(device_name, device_address);

            // Meta data.
            mPadBody.setBody_id(body_id);

            TreatmentMetadataPad meta = new TreatmentMetadataPad();

            meta.setProtocol_id(mPadProtocols.getProtocol_id());
            meta.setProfile_id(String.valueOf(mProfileIndex));
            meta.setPlacement_id(mPadBody.getPlacement_id());

            // auto_run is sent as "1" on every write.
            meta.setAuto_run("1");
            meta.setFeedback_list(mPadBody.getFeedback_list());
            meta.setCollect_feedback_period(mPadBody.getCollect_feedback_period());

            meta.setBody_id(body_id);
            meta.setProvider_id(mPadBody.getProvider_id());

            // Curve data.
            TreatmentProtocolsPad protocols = mPadBody.getProtocols();

            flow.setMetadata(meta);
            flow.setProtocols(protocols);
            // The receiver treats errors whose msg.from is "set.pad.treatment.protocol" as
            // failures of this write.
            mApplication.addBLETaskFlow(flow);

            result = true;
        }


        return result;
    }

    /**
     * Handles broadcasts by msg.type: it retries or gives up on errors, finishes on response data,
     * decides on stop whether to go to MainActivity, and only logs the other types.
     */
    private class DeviceResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String from = intent.getStringExtra("msg.from");
                String type = intent.getStringExtra("msg.type");
                String param;

                switch (type) {
                    case "msg.type.error":
                        param = intent.getStringExtra("msg.param");
                        Log.d(TAG, String.format("From: %s, Response: %s - %s", from, type, param));

                        int what = -1;
                        // Only errors from the protocol write are acted on; any other source
                        // leaves what at -1 and the error is only logged.
                        switch (from) {
                            case "set.pad.treatment.protocol":
                                what = 0;
                                break;
                        }

                        switch (what) {
                            case 0:
                               // Trace: on the first error mRetryTimes is 0, so the write is
                               // queued again and the count becomes 1. On a second error 1 < 1
                               // fails, so the dialog is closed and MainActivity opens.
                               if (mRetryTimes < RETRY_LIMIT_TIMES) {
                                   Log.d(TAG, String.format("Retry install device: %d", mRetryTimes));
                                   mRetryTimes++;
                                   setProtocol(dbDevice_name, dbDevice_address);
                               } else {
                                   if (dialog != null)
                                       dialog.dismiss();
                                   gotoMain();
                               }
                                break;
                        }
                        break;
                    case "msg.type.notification":
                        param = intent.getStringExtra("msg.param");
                        Log.d(TAG, String.format("From: %s, Response: %s - %s", from, type, param));
                        break;
                    case "msg.type.response.data":
                        // Records the protocol id as the current one, then finishes without
                        // starting MainActivity here; the onPause that follows dismisses the
                        // dialog.
                        if (mPadProtocols != null)
                            Utility.GeneralInfoHelper.putCurrentProtocolId(PreparationActivity.this, mPadProtocols.getProtocol_id());
                        finish();
                        break;
                    case "msg.type.start":
                        Log.d(TAG, String.format("From: %s, Response: %s", from, type));
                        break;
                    case "msg.type.stop":
                        // The stop of a write that failed and is being retried waits for the
                        // retry's outcome.
                        if (mRetryTimes == 0 || isFinishing())
                            gotoMain();
                        Log.d(TAG, String.format("From: %s, Response: %s", from, type));
                        break;
                    case "msg.type.progress":
                        // Progress arrives as a long extra, and 0 is logged when it is missing.
                        Long progress = intent.getLongExtra("msg.param", 0L);
                        Log.d(TAG, String.format("From: %s, Response: %s - %d", from, type, progress));
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the database opened in onCreate.
        db.close();
    }

    /**
     * Adds one row to the logs table with the position, tap time, body id and symptom, plus the
     * fixed values 1 and 0.0.
     */
    private void write2logs(){
        // Insert into db.
        ContentValues logValues = myDBOpenHelper.getDBLogValues(current_position, log_timestamp, 1, body_id, current_symptom, 0.0);
        db.insert(MyOpenHelper.TABLE_LOGS, null, logValues);

    }
}
