/*
 * Runs the power-up step of pairing. Tapping Next takes the expected Bluetooth LE name from
 * product row 1, shows a spinner and starts a scan, and BluetoothLeScanViewHandler acts on what
 * the scan reports. A device with that name is recorded in the device table, and a
 * GetDeviceInformationFlow is queued on the application's BLE dispatcher. The flow's broadcasts
 * reach DeviceResponseReceiver, which stores the reported ids and versions and opens
 * PreparationActivity when the flow stops. An idle scan with no match first shows a toast and, on
 * the next idle, moves on marked as not scanned. The receiver, the BLE dispatcher and the task
 * service are active only between onResume and onPause.
 */
package com.galbevex.triouser.activity;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvora.galbevex.common.base.IGalbevexFlow;
import com.obvora.galbevex.common.datastruct.GalbevexQueue;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.painkaremodule.view.ble.BluetoothLeScanView;
import com.galbevex.pkbasicfunclib.data.database.DBDevice;
import com.galbevex.pkbasicfunclib.data.database.DBProduct;
import com.galbevex.pkbasicfunclib.data.device.DeviceInformation;
import com.galbevex.pkbasicfunclib.flow.ble.GetDeviceInformationFlow;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.PainKAREApplication;
import com.galbevex.triouser.R;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.database.adapter.ProductDBAdapter;
import com.galbevex.triouser.database.adapter.UserDBAdapter;
import com.galbevex.triouser.utils.BLEOperations;
import com.galbevex.triouser.utils.CommonFunctions;
import com.galbevex.triouser.utils.DeviceUtils;
import com.galbevex.triouser.utils.MyToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 准备动作步骤1
 * 蓝牙配对
 * 跳转到准备动作步骤2 -> PreparationActivity
 */
public class Preparation0Activity extends BaseActivity {

    private static final int RETRY_LIMIT_TIMES = 1;

    private PainKAREApplication mApplication;
    private GalbevexTaskService mTaskService;
    private IGalbevexFlow mFlow;
    private BluetoothLeScanView mBleScanView;
    private GalbevexQueue<BluetoothDevice> mDeviceList;
    private int mRetryTimes;
    private volatile Utility.EncryptHelper mEncrypt;

    private ProductDBAdapter mProductDBAdapter;
    MyToast myToast;
    ProgressDialog dialog;
    UserDBAdapter userDBAdapter;
    private DeviceDBAdapter mDeviceDBAdapter;
    private String dbDevice_name; // the name of the device in local database
    private String device_address; // device address
    /**
     * Set on the first matching device. From then on, later matches take the else branch and idle
     * reports in case 1 are ignored.
     */
    private Boolean went = false; // to avoid repeatedly go to next step.
    /**
     * Makes idle handling two-staged: the first idle report only shows the toast, and the next one
     * navigates with is_scanned "0".
     */
    boolean toastShown = false;  // judge whether device_not_scanned toast is shown in the screen, only allow to be shown one time
    boolean device_notFound_showed = false;
    String is_connected = "1";

    /**
     * The private "device" preferences receive the packing id and the hardware and software
     * versions from the device information reply.
     */
    SharedPreferences preferences_device;
    SharedPreferences.Editor preference_editor;
    CommonFunctions commonFunctions;

    protected ImageView iv_preparation;
    protected TextView tv_prep_subtitle;
    protected String current_position;
    protected String current_symptom;
    protected Button bt_ready;

    DeviceResponseReceiver mDeviceResponseReceiver;
    static final String TAG = Preparation0Activity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are passed on unchanged, forward to PreparationActivity and back to
        // Symptom2Activity.
        current_position = getIntent().getStringExtra("position");
        current_symptom = getIntent().getStringExtra("symptom");
        commonFunctions = new CommonFunctions();
        mApplication = (PainKAREApplication) getApplication();
        myToast = new MyToast();

        initView();
        bt_ready.setOnClickListener(new ClickNext());

        mApplication = (PainKAREApplication) getApplication();
        mApplication.startCommTaskFlowDispatcher("com.obvora.galbevex.individualver.bc.action.web.service.response");
        // Scan results are posted to BluetoothLeScanViewHandler, but scanning starts only when
        // Next is tapped (enableScan in ClickNext).
        mBleScanView = new BluetoothLeScanView(this, new BluetoothLeScanViewHandler(this), mApplication.getBluetoothLeState());
        mDeviceList = new GalbevexQueue<>();
        mRetryTimes = 0;

        // 打开蓝牙
        BLEOperations.turnOnBluetooth(this);

        userDBAdapter = new UserDBAdapter(this, commonFunctions.getBlueEncrypt(this));
        preferences_device = getSharedPreferences("device", this.MODE_PRIVATE);
        preference_editor = preferences_device.edit();

        // Only created here; it is registered in onResume and unregistered in onPause, so
        // broadcasts arrive only while the screen is in front.
        mDeviceResponseReceiver = new DeviceResponseReceiver();

        mProductDBAdapter = new ProductDBAdapter(this);
        mDeviceDBAdapter = new DeviceDBAdapter(this);
    }

    protected void initView() {
        ib_left = getLeftButton(R.layout.component_preparation0);
        ib_left.setOnClickListener(new ClickLeftBt());

        setCurrent_title(R.string.power_up);
        tv_prep_subtitle = (TextView) findViewById(R.id.tv_prep_subtitle);
        tv_prep_subtitle.setText(R.string.step2_description);
        iv_preparation = (ImageView) findViewById(R.id.iv_preparation);
        iv_preparation.setImageResource(R.drawable.device_pad_power_up);
        bt_ready = (Button) findViewById(R.id.bt_ready);
        bt_ready.setText(R.string.char_next);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes the registration made in onResume; the receiver is registered again on the next
        // resume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mDeviceResponseReceiver);

        // The service is cleared after shutdown so onResume builds a fresh one; getDeviceInfo
        // hands whichever instance is current to the flow.
        if (mTaskService != null) {
            mTaskService.shutdown();
            mTaskService = null;
        }

        // Pairs with startBLETaskFlowDispatcher in onResume, so queued BLE flows are not run while
        // the screen is paused.
        mApplication.stopBLETaskFlowDispatcher();

        // avoid window leak
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(mDeviceResponseReceiver, new IntentFilter("com.obvora.galbevex.individualver.bc.action.ble.response"));
        mApplication.startBLETaskFlowDispatcher();

        // Each resume after a pause gets a new cached thread pool, because onPause shut the old
        // service down.
        if (mTaskService == null) {
            mTaskService = new GalbevexTaskService(Executors.newCachedThreadPool());
        }
    }

    // 点击下一步
    private class ClickNext implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DeviceUtils deviceUtils = new DeviceUtils();
            // The expected name comes from product row 1's product id through
            // DeviceUtils.getBLEName. It must be set before the scan starts, because case 2
            // compares every scanned name against it.
            dbDevice_name = deviceUtils.getBLEName(mProductDBAdapter.getById(1).getProduct_id());
            // The spinner stays up until an idle scan report dismisses it or the activity pauses.
            dialog = readyDialog();
            dialog.show();
            mBleScanView.enableScan();
        }
    }

    // dialog
    private ProgressDialog readyDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(getString(R.string.note_dialog));
        dialog.setIndeterminate(true);
        // A touch outside the spinner does not close it, so the screen waits for the scan result.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // 跳转到步骤2
    public void gotoPreparation1(String is_scanned) {
        Intent intent = new Intent(this, PreparationActivity.class);
        intent.putExtra("position", current_position);
        intent.putExtra("symptom", current_symptom);
        intent.putExtra("is_scanned", is_scanned);  // 是否扫描到自己的设备 0-否 1-是
        // In the code shown, is_connected only ever holds "1".
        intent.putExtra("is_connected", is_connected);

        startActivity(intent);
    }

    /**
     * 扫描蓝牙
     */
    private static class BluetoothLeScanViewHandler extends Handler {
        private final WeakReference<Preparation0Activity> mActivity;

        public BluetoothLeScanViewHandler(Preparation0Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The activity is taken from the weak reference each time a message arrives.
            final Preparation0Activity activity = mActivity.get();

            switch (msg.what) {
                // 扫描空闲，未扫描到指定蓝牙
                case 1:
                    // After the dialog is dismissed, the toast is shown on the first idle report
                    // and navigation happens on the next. For example, tap Next and the scan
                    // idles, so the toast appears; tap Next again and it idles again, so
                    // PreparationActivity opens with is_scanned "0".
                    if (!activity.went) {
                        Log.d("--scanlog--", "----not scanned and is idle----");
                        activity.dialog.dismiss();  // 跳转之前关闭对话弹框，否则会报错
                        if (!activity.toastShown) {
                            activity.myToast.notificationToast(activity, activity.getString(R.string.device_not_scanned));
                            activity.toastShown = true; // 跳转前确保device_not_scanned已经显示
                        } else {
                            activity.gotoPreparation1("0");
                        }
                    }
                    break;

                // 扫描到蓝牙设备
                case 2:
                    // Only BluetoothDevice payloads are looked at; any other object is ignored.
                    if (msg.obj instanceof BluetoothDevice) {
                        BluetoothDevice device = (BluetoothDevice) msg.obj;
                        String device_name = device.getName();
                        Log.d("--scanlog--", "----device name: " + device_name);
                        Log.d("--scanlog--", "----db device name: " + activity.dbDevice_name);
                        // An exact, case-sensitive match is needed, and a device with no name
                        // never matches because equals(null) is false. The address is saved on
                        // every match, even after went is set.
                        if (activity.dbDevice_name.equals(device_name)) {
                            activity.device_address = device.getAddress();
                            if (!activity.went) {
                                // Set before the device information flow is queued. Its results
                                // come back later as broadcasts to DeviceResponseReceiver, which
                                // updates device row 1.
                                activity.went = true;
                                // 获取蓝牙名字时，扫描到的必须是指定名字的蓝牙，否则无法获取device_info
                                activity.getDeviceInfo(); // 获取device信息并存到数据库
                                // With an empty device table, a new row is inserted holding the
                                // scanned name and address and linked to product 1. Navigation
                                // then waits for the flow's stop broadcast.
                                if (activity.mDeviceDBAdapter.getAll().size() < 1) { // if device table is empty
                                    DBDevice dbDevice = new DBDevice();
                                    dbDevice.setDevice_address(device.getAddress());
                                    dbDevice.setDevice_name(device_name);
                                    dbDevice.setProduct_id_fk(1L);
                                    activity.mDeviceDBAdapter.insert(dbDevice);
                                } else {  // else should update device information
                                    DBDevice dbDevice = activity.mDeviceDBAdapter.getById(1);
                                    if (dbDevice != null) {
                                        // If product row 1 has status "1", the saved name and
                                        // address are refreshed.
                                        if (activity.mProductDBAdapter.getById(1).getProduct_status().equals("1")) {
                                            // update the device_name and device_address
                                            dbDevice.setDevice_name(device_name);
                                            dbDevice.setDevice_address(device.getAddress());
                                            activity.mDeviceDBAdapter.update(dbDevice);
                                        } else {
                                            // jump to next step only if the device id is known
                                            if (!TextUtils.isEmpty(dbDevice.getDevice_id())) {
                                                // Otherwise, this moves straight on only if a device
                                                // id is already stored; with an empty id, the flow's
                                                // stop broadcast does the navigation.
                                                activity.gotoPreparation1("1");
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (activity.device_notFound_showed) {
                                    activity.myToast.notificationToast(activity, activity.getString(R.string.device_not_scanned));
                                    activity.device_notFound_showed = true;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class DeviceResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with the BLE response action registered in onResume reach this
            // receiver.
            if (intent != null) {
                Log.d(TAG, "----on receive is called----01");
                String who = intent.getStringExtra("msg.from");
                String what = intent.getStringExtra("msg.type");
                // Dispatches on msg.type. The start, progress, notification and error messages are
                // only logged; device information and stop change state.
                switch (what) {
                    case "msg.type.start":
                        Log.d(TAG, String.format("From: %s, Response: %s", who, what));
                        break;

                    case "msg.type.progress":
                        // A missing progress value is read as 0.
                        Long progress = intent.getLongExtra("msg.param", 0);
                        Log.d(TAG, String.format("From: %s, Response: %s - %d", who, what, progress));
                        break;

                    case "msg.type.notification":
                        String notification = intent.getStringExtra("msg.param");
                        Log.d(TAG, String.format("From: %s, Response: %s - %s", who, what, notification));
                        break;

                    case "msg.type.response.data":
                        Parcelable response_data = intent.getParcelableExtra("msg.param");

                        // Only a DeviceInformation payload is processed; any other parcelable is
                        // ignored.
                        if (response_data instanceof DeviceInformation) {
                            DeviceInformation dev_info = (DeviceInformation) response_data;
                            ArrayList<DBProduct> pList = (ArrayList<DBProduct>) mProductDBAdapter.getAll();
                            DBProduct p = null;

                            is_connected = "1";  // 当get device信息成功时，设置为is_connected -> 1
                            // All three values are staged in one editor and saved together by
                            // apply().
                            preference_editor.putString("packing_id", dev_info.getPacking_id());
                            preference_editor.putString("hardware_version", dev_info.getHardware_version());
                            preference_editor.putString("software_version", dev_info.getSoftware_version());
                            preference_editor.apply();
                            //------------Device Table------------
                            try {
                                // Device row 1 gets the reported device id and type. If the row is
                                // absent or the update fails, the exception is printed and the
                                // preferences saved above stay.
                                DBDevice dbDevice = mDeviceDBAdapter.getById(1);
                                dbDevice.setDevice_id(dev_info.getDevice_id());
                                dbDevice.setDevice_type(dev_info.getDevice_type());
                                mDeviceDBAdapter.update(dbDevice);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //---------------------

                            //----------PRODUCT TABLE ----------------
                            for (DBProduct temp : pList) {
                                if (temp != null && temp.getProduct_id() != null && dev_info.getPacking_id() != null
                                        && temp.getProduct_id().equals(dev_info.getPacking_id())) {
                                    p = temp;
                                    break;
                                }
                                Log.w(TAG, "Product ID is null");
                            }

                            if (p == null) {
                                p = new DBProduct();
                                p.setProduct_id(dev_info.getPacking_id());
                                p.setProduct_type("PK");
                                p.setUser_id_fk(1);
                            }
                            //-------------------------------------------
                        }
                        break;

                    case "msg.type.error":
                        String error = intent.getStringExtra("msg.param");
                        Log.d(TAG, String.format("From: %s, Response: %s - %s", who, what, error));

                        switch (who) {
                            case "get.device.information":
                                break;
                        }
                        break;

                    case "msg.type.stop":
                        Log.d(TAG, String.format("From: %s, Response: %s", who, what));
                        // When the flow stops, step 2 opens marked as scanned.
                        gotoPreparation1("1");
                        break;
                }

            }
        }
    }

    /*
     *   发送 获取设备信息 命令
     */
    private void getDeviceInfo() {
        // The flow is queued when at least one of name and address is non-empty; case 2 sets both
        // before it calls this method.
        if (!dbDevice_name.isEmpty() || !device_address.isEmpty()) {
            // The flow uses the task service created in onResume and the application's shared
            // Bluetooth LE state.
            GetDeviceInformationFlow flow = new GetDeviceInformationFlow(this, mTaskService, mApplication.getBluetoothLeState());
            flow.setDevice(dbDevice_name, device_address);
            mApplication.addBLETaskFlow(flow);
        }
    }

    // 跳转到症状页面
    public class ClickLeftBt implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The left button goes back to the symptom screen with the same extras; this activity
            // is not finished here.
            Intent intent = new Intent(Preparation0Activity.this, Symptom2Activity.class);
            intent.putExtra("position", current_position);
            intent.putExtra("symptom", current_symptom);
            startActivity(intent);
        }
    }
}
