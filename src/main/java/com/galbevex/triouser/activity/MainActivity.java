/*
 * Runs the app's four-tab main screen and keeps it in step with a paired pad over Bluetooth LE.
 * onCreate restores saved treatment values from the "protocol" preferences and builds the tabs.
 * When a device is stored, it also starts a single-thread flow dispatcher and a Timer that queues
 * device-status queries every two minutes; choosing the treatment tab adds a per-minute
 * treatment-log index query. Pad replies come back as local broadcasts on the dispatcher's action
 * string, and DeviceResponseReceiver turns them into battery broadcasts, a countdown for the
 * running protocol and new treatment-log rows. A per-minute task scheduled in onResume works out
 * the elapsed treatment minutes from the stored start time. Call order matters: onPause tears down
 * the receiver, task service and dispatcher, onStop cancels the Timer, and onRestart and onResume
 * rebuild them.
 */
package com.galbevex.triouser.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TabHost;

import com.obvora.galbevex.common.base.IGalbevexFlow;
import com.obvora.galbevex.common.bluetooth.GalbevexBluetoothLeState;
import com.obvora.galbevex.common.datastruct.GalbevexThreadSafeContainer;
import com.obvora.galbevex.common.math.GalbevexUnitConvert;
import com.obvora.galbevex.common.task.GalbevexTaskService;
import com.obvora.galbevex.common.utility.GalbevexCountDownTimerWithPause;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogIndex;
import com.obvora.galbevex.painkaremodule.model.data.basic.PadParameters;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;
import com.obvora.galbevex.painkaremodule.model.json.JsonHelper;
import com.galbevex.pkbasicfunclib.data.database.DBDevice;
import com.galbevex.pkbasicfunclib.data.database.DBProfileDetails;
import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.pkbasicfunclib.data.device.DeviceStatus;
import com.galbevex.pkbasicfunclib.data.device.PadTreatmentLog;
import com.galbevex.pkbasicfunclib.data.device.TreatmentInformation;
import com.galbevex.pkbasicfunclib.data.device.TreatmentLogIndexList;
import com.galbevex.pkbasicfunclib.data.device.TreatmentStatus;
import com.galbevex.pkbasicfunclib.data.treatment.PadBody;
import com.galbevex.pkbasicfunclib.data.treatment.PadProtocols;
import com.galbevex.pkbasicfunclib.dispatcher.SingleThreadTaskFlowDispatcher;
import com.galbevex.pkbasicfunclib.flow.ble.GetDeviceStatusFlow;
import com.galbevex.pkbasicfunclib.flow.ble.GetPadTreatmentLogFlow;
import com.galbevex.pkbasicfunclib.flow.ble.GetTreatmentInformationFlow;
import com.galbevex.pkbasicfunclib.flow.ble.GetTreatmentLogIndexFlow;
import com.galbevex.pkbasicfunclib.flow.ble.GetTreatmentStatusFlow;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.PainKAREApplication;
import com.galbevex.triouser.R;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.database.adapter.ProfileDetailsDBAdapter;
import com.galbevex.triouser.database.adapter.TreatmentLogDBAdapter;
import com.galbevex.triouser.fragment.ProfileFragment;
import com.galbevex.triouser.fragment.RecordFragment;
import com.galbevex.triouser.fragment.SettingsFragment;
import com.galbevex.triouser.fragment.TreatmentFragment;
import com.galbevex.triouser.needed.TreatPositionNeeds;
import com.galbevex.triouser.needed.TreatmentNeeds;
import com.galbevex.triouser.tabwidget.TabIndicatorView;
import com.galbevex.triouser.utils.BLEOperations;
import com.galbevex.triouser.utils.CommonFunctions;
import com.galbevex.triouser.utils.IndividualUtility;
import com.galbevex.triouser.utils.MyOpenAdapter;
import com.galbevex.triouser.utils.MyOpenHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

public class MainActivity extends FragmentActivity {
	private String TAG = MainActivity.class.getSimpleName();
	/**
	 * Action used by every treatmentBC broadcast; the intent carries battery or an "elapsed/total"
	 * time string, plus the stored position and symptom when both are set.
	 */
	private String ACTION_TREATMENT = "bc.treatment";//use in this act
	/**
	 * Action for the gender and pacemaker broadcasts; the "bc_tag" extra names the value the
	 * intent holds.
	 */
	private String ACTION_PROFILE = "bc.profile";//use in this act
	/**
	 * Sent with "log" = "1" after a pad log row has been inserted into the treatment log table.
	 */
	private static final String ACTION_LOG = "treatmentLog";
	private static final String ACTION_TO_LOG = "to.treatmentLog";
	/**
	 * Tab tags: they name the tabs and are also the values the "tab" intent extra is compared
	 * against in initTabView.
	 */
	private static final String TAG_PROFILE = "Profile";
	private static final String TAG_RECORD = "Record";
	private static final String TAG_SETTINGS = "Setting";
	private static final String TAG_TREATMENT = "Main";
	PainKAREApplication mApplication;
	/**
	 * The only what code MainHandler acts on; msg.obj must be a Long, because the handler casts it
	 * without checking.
	 */
	public static final int MSG_COUNT_DOWN_TIMER_PROGRESS = 0;
	/**
	 * Passed as the second argument of every GalbevexCountDownTimerWithPause built in the
	 * receiver.
	 */
	private static final long TIMER_FLUSH_FREQUENCY = 10000L;
	private TreatmentLogDBAdapter mTreatLogAdapter;
	private long mTreatmentTotalTime;
	/**
	 * Built in initBLE and built again in onCreate; it stays null if construction throws
	 * GeneralSecurityException, and mTreatLogAdapter is then created with that null.
	 */
	private volatile Utility.EncryptHelper mEncrypt;
	private Utility.ProtocolHelper mProtocolHelper;
	public static final String WHO_DIALOG_FRAGMENT_ERROR = "who.dialog.fragment.error";
	/**
	 * Together with WARNING_SHOW_TIMES, caps how many times the receiver counts an error notice or
	 * a warning before a stop status resets the counters.
	 */
	private static final int ERROR_SHOW_TIMES = 1;
	private static final int WARNING_SHOW_TIMES = 1;

	/**
	 * Volatile because the device-status TimerTask creates and starts it on the Timer thread,
	 * while onPause stops it and sets it to null on the main thread.
	 */
	private volatile SingleThreadTaskFlowDispatcher mBLETaskFlowDispatcher;
	private GalbevexTaskService mTaskService;
	DeviceResponseReceiver mDeviceResponseReceiver;
	/**
	 * Stop flag shared by the receiver (set from pad status "1" or "2") and MainHandler (set when
	 * the countdown reports the full treatment time).
	 */
	private GalbevexThreadSafeContainer<Boolean> mIsStop;
	/**
	 * Protocol parsed for the body the pad last reported; the receiver keeps it while the body id
	 * stays the same and clears it on every error response.
	 */
	private PadProtocols mProtocols;
	private GalbevexCountDownTimerWithPause mCountDownTimer;
	private MainHandler mHandler;
	protected ProfileDetailsDBAdapter profileDBAdapter;
	private DBProfileDetails mProfile;
	private int mErrorShowTimes;

	private int mTreatmentCompleteShowTimes;
	public static final int MAX_SHOW_TIMES_TREATMENT_COMPLETE_NOTE = 1;
	/**
	 * Number of error responses absorbed silently before the warning step; with 0, the first error
	 * already reaches it.
	 */
	public static final int MAX_ERROR_RESPONSE = 0;
	private int mErrorResponseCounter;
	private int mWarningShowTimes;

	private FragmentTabHost mTabHost;
	private TabIndicatorView treatmentIndicator;
	private TabIndicatorView profileIndicator;
	private TabIndicatorView recordIndicator;
	private TabIndicatorView settingIndicator;
	TabHost.TabSpec spec;

	/**
	 * Values restored from preferences; the string "000" marks a value that was never stored, and
	 * the code tests for it rather than for null.
	 */
	String battery, treatment_time, current_tab, setting_name;
	protected String position, symptom, body_id;
	/**
	 * Treatment start in epoch milliseconds; 0 means no start was stored, and in that case the
	 * elapsed-time task is not scheduled.
	 */
	long start_time;
	SharedPreferences preferences;
	SharedPreferences.Editor preferences_editor;
	MyOpenAdapter openAdapter;
	private CommonFunctions commonFunctions;
	Timer timer;
	TimerTask task_ble, task_device_status;
	TimerTask task_log;
	TimerTask task_time;
	/**
	 * "1" once any DeviceStatus reply arrives; onCreate replaces it with the intent extra, which
	 * is null when the extra is absent.
	 */
	String is_connected = "0";

	DeviceDBAdapter mDeviceDBAdapter;

	DBDevice mDevice;
	/**
	 * Sets up preferences, tabs, BLE polling and database adapters. initTabView runs before
	 * initBLE, so mDeviceDBAdapter is still null at that point; the tab listener reads it only on
	 * later tab changes.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (CommonFunctions.CURRENT_LANGUAGE.equals("zh")) {// use Simplified Chinese when the app language is zh
			Locale locale = Locale.SIMPLIFIED_CHINESE;
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
		// Preference keys used across this class: battery, body_id, position, symptom,
		// treatment_time, start_time, from_profile and previous_time.
		preferences = getSharedPreferences("protocol", Context.MODE_PRIVATE);
		preferences_editor = preferences.edit();
		commonFunctions = new CommonFunctions();
		new MyOpenHelper(MainActivity.this, MyOpenHelper.DBPROTOCOL, null, MyOpenHelper.DBPROTOCOL_VERSION);
		openAdapter = new MyOpenAdapter(MainActivity.this);
		setContentView(R.layout.tab_main);
		timer = new Timer(true);
		battery = preferences.getString("battery", "000");
		body_id = preferences.getString("body_id", "000");
		position = preferences.getString("position", "000");
		symptom = preferences.getString("symptom", "000");
		treatment_time = preferences.getString("treatment_time", "000");
		start_time = preferences.getLong("start_time", 0);
		// Null when the starting intent has no such extra.
		is_connected = getIntent().getStringExtra("is_connected");
		setting_name = getIntent().getStringExtra("setting_name");
		mApplication = (PainKAREApplication) getApplication();
		initTabView();
		initBLE();
		mDeviceDBAdapter = new DeviceDBAdapter(MainActivity.this);
		// This runs after initBLE, so the device with id 1 replaces the first-row device initBLE
		// picked; with no rows, mDevice is null.
		if(mDeviceDBAdapter.getAll().size() > 0) {
			mDevice = mDeviceDBAdapter.getById(1L);
		} else {
			mDevice = null;
		}
		// These repeat initBLE's setup and replace its objects. The receiver onResume registers is
		// this one; mErrorShowTimes and mTreatmentCompleteShowTimes keep initBLE's zeros.
		mDeviceResponseReceiver = new DeviceResponseReceiver();
		mErrorResponseCounter = 0;
		mWarningShowTimes = 0;
		mIsStop = new GalbevexThreadSafeContainer<Boolean>(false);
		try {
			mEncrypt = new Utility.EncryptHelper(MainActivity.this, true);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			Log.e(TAG, "Cannot create encrypt helper.");
		}
		mTreatLogAdapter = new TreatmentLogDBAdapter(MainActivity.this, mEncrypt);
	}
	/**
	 * Resets counters and database helpers. When at least one device row exists, it turns
	 * Bluetooth on, starts the dispatcher and task service, and schedules the two-minute status
	 * poll. Repeated calls create no second dispatcher, task service or status task, because of
	 * the null checks.
	 */
	protected void initBLE(){
		mDeviceResponseReceiver = new DeviceResponseReceiver();
		mErrorResponseCounter = 0;
		mWarningShowTimes = 0;
		mErrorShowTimes = 0;
		mTreatmentCompleteShowTimes = 0;
		mIsStop = new GalbevexThreadSafeContainer<Boolean>(false);
		mDeviceDBAdapter = new DeviceDBAdapter(MainActivity.this);
		// If the lookup throws, mProfile stays null, and the receiver then skips its profile-id
		// fallback when looking up a protocol.
		ProfileDetailsDBAdapter adapter = new ProfileDetailsDBAdapter(MainActivity.this, commonFunctions.getBlueEncrypt(MainActivity.this));
		try {
			mProfile = adapter.getById(1L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mEncrypt = new Utility.EncryptHelper(MainActivity.this, true);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			Log.e(TAG, "Cannot create encrypt helper.");
		}
		mTreatLogAdapter = new TreatmentLogDBAdapter(MainActivity.this, mEncrypt);
		// Without a device row, no dispatcher is created, so addBlueTaskFlow drops every flow
		// until taskDeviceStatus creates one.
		if(mDeviceDBAdapter.getAll().size() > 0) {
			mDevice = mDeviceDBAdapter.getAll().get(0);
			mProtocolHelper = new Utility.ProtocolHelper(MainActivity.this, mEncrypt);
			mTreatmentTotalTime = 0;
			BLEOperations.turnOnBluetooth(MainActivity.this);
			if (mBLETaskFlowDispatcher == null) {
				mBLETaskFlowDispatcher = new SingleThreadTaskFlowDispatcher(5000);
			}
			// The same action string is the one the receiver registered in onResume filters on.
			mBLETaskFlowDispatcher.start(MainActivity.this, "com.obvora.galbevex.individualver.bc.action.ble.response");
			if(mTaskService == null){
				mTaskService = new GalbevexTaskService(Executors.newCachedThreadPool());
			}
			// The status poll is scheduled only when the device has a name, address, id and type;
			// a device missing any of them is never polled from here.
			if(mDevice.getDevice_name() != null && mDevice.getDevice_address() != null && mDevice.getDevice_id() !=null && mDevice.getDevice_type() != null){
				if(task_device_status == null){
					task_device_status = taskDeviceStatus();
					timer.schedule(task_device_status,0,2 * 60 * 1000);//every 2 minutes
				}
			}
		} else{
			mDevice = null;
		}
	}
	/**
	 * Adds the tabs in a fixed order, picks the starting tab from the "tab" extra and attaches the
	 * listener that starts log polling.
	 */
	protected void initTabView() {
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		Bundle bundle = new Bundle();

		//bundle for frag. treatment
		Bundle bundle_treatment = new Bundle();
		bundle_treatment.putString("device_status", "PainkarePatch");
		// Position and symptom reach the treatment tab only as a pair. Battery and time are added
		// only inside this check, so with position "000" the bundle holds only device_status.
		if(!TextUtils.isEmpty(position) && !TextUtils.isEmpty(symptom) && !position.equals("000") && !symptom.equals("000")){
			bundle_treatment.putString("position", position);
			bundle_treatment.putString("symptom", symptom);
			if(!battery.equals("000")){
				bundle_treatment.putString("battery", battery);
			}
			if(!treatment_time.equals("000")){
				bundle_treatment.putString("treatment_time", treatment_time);
			}

		}

		//bundle for frag. profile
		Bundle bundle_profile = new Bundle();
		bundle_profile.putString("from", "0");

		// The order of these calls fixes the tab indexes used below: treatment 0, profile 1,
		// record 2, settings 3.
		setMyTab(TAG_TREATMENT, bundle_treatment);
		setMyTab(TAG_PROFILE, bundle_profile);
		setMyTab(TAG_RECORD, bundle);
		Bundle bundle_setting = new Bundle();
		bundle.putString("setting_name", setting_name);
		setMyTab(TAG_SETTINGS, bundle_setting);

		try{
			current_tab = getIntent().getStringExtra("tab");
			// "Main", an unknown value or a missing extra leaves the first tab, treatment,
			// selected.
			if(!TextUtils.isEmpty(current_tab)){
				if(current_tab.equals(TAG_RECORD)){
					mTabHost.setCurrentTab(2);
				} else if(current_tab.equals(TAG_SETTINGS)){
					mTabHost.setCurrentTab(3);
				} else if(current_tab.equals(TAG_PROFILE)){
					mTabHost.setCurrentTab(1);
				}
			}
		} catch(NullPointerException e){
			e.printStackTrace();
		}


		// The listener is attached after the setCurrentTab calls above, so the starting selection
		// does not run it, and log polling begins only on a later change to the treatment tab.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (TAG_TREATMENT.equals(tabId)) {
					treatmentIndicator.setSelected(true);
					Log.d(TAG, "----------tab is treatment------");
					// Reloads the id-1 device on each visit, so a device stored since onCreate is
					// seen here.
					if(mDeviceDBAdapter.getAll().size() > 0){
						mDevice = mDeviceDBAdapter.getById(1L);
					}
					// task_log is created once; later visits to the tab do not add a second log
					// poll.
					if(task_log == null && mDevice != null && mDevice.getDevice_name() != null && mDevice.getDevice_address() != null){
						Log.d(TAG, "----------tab is treatment-----01-");
						task_log = taskTreatmentLog();
						timer.schedule(task_log, 0, 1 * 60 * 1000);
					}
				} else if (TAG_PROFILE.equals(tabId)) {
					profileIndicator.setSelected(true);
				} else if (TAG_RECORD.equals(tabId)) {
					recordIndicator.setSelected(true);
				} else if (TAG_SETTINGS.equals(tabId)) {
					settingIndicator.setSelected(true);
				}
			}
		});
	}

	/**
	 * Registers the BLE response receiver, makes sure a task service exists, and schedules the
	 * per-minute elapsed-time task when a start time is stored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter_device_response = new IntentFilter(
				"com.obvora.galbevex.individualver.bc.action.ble.response");
		LocalBroadcastManager.getInstance(MainActivity.this).registerReceiver(mDeviceResponseReceiver, filter_device_response);
		if (mTaskService == null) {
			mTaskService = new GalbevexTaskService(Executors.newCachedThreadPool());
		}

		TimerTask timerTask = new TimerTask(){
			@Override
			public void run() {
				// The task runs only with a stored start time and a body, position and symptom
				// that are all set; otherwise each run does nothing.
				Long current_timestamp = System.currentTimeMillis();
				if(start_time != 0 && !symptom.equals("000") && !position.equals("000") && !body_id.equals("000")) {
					String current_protocol = TreatPositionNeeds.getPositionCode(position) +"-"+ symptom;
					String protocol = openAdapter.getProtocol(body_id, current_protocol);
					long total_time = openAdapter.getProtocolTime(protocol);
					Log.d(TAG, "------------test timer task--total time: "+total_time+ "---body_id: "+body_id+"---protocol: "+current_protocol);
					// Integer division floors to whole minutes. For example, 1,540,000 ms since
					// the start gives 25, and with a 30-minute protocol treatment_time becomes
					// "25/30".
					long time_difference = (current_timestamp - start_time) / (60 * 1000);
					treatment_time = Long.toString(time_difference) +"/"+ Long.toString(total_time);

					try {
						// Past the protocol total, the reported time and the stored duration are
						// held at the total: 35 minutes elapsed on a 30-minute protocol sends
						// "30/30" and stores 30.
						if (time_difference < total_time) {
							treatmentBC("treatment_time", treatment_time);
							openAdapter.updateLogsDuration(time_difference, start_time);
							Log.d(TAG, "-----------timer for time, update duration---00----date: "+commonFunctions.getDate(start_time));
						} else if (time_difference >= total_time) {
							treatmentBC("treatment_time", Long.toString(total_time) + "/" + Long.toString(total_time));
							openAdapter.updateLogsDuration(total_time, start_time);
							Log.d(TAG, "-----------timer for time, update duration---01----");
						}
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		};

		// Only schedules when a start time was stored. The first run is after 5 seconds, then once
		// a minute. A TimerTask can be scheduled only once, so each resume builds a fresh one, and
		// onPause cancels it.
		task_time = timerTask;
		if(start_time != 0) {
			try {
				// onRestart replaces the timer onStop cancels. Were it still cancelled, schedule would
				// throw IllegalStateException, and the catch creates a replacement, which is not a
				// daemon, unlike the one built in onCreate.
				timer.schedule(timerTask, 5 * 1000, 1 * 60 * 1000);
			} catch (Exception e) {
				// the timer was cancelled in onStop, so a new one is needed
				timer = new Timer();
				timer.schedule(timerTask, 5 * 1000, 1 * 60 * 1000);
			}
		}
	}

	/**
	 * Undoes onResume. Because the task service and dispatcher are set to null, a later onResume
	 * or onRestart builds a new task service, and taskDeviceStatus builds a new dispatcher.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(MainActivity.this).unregisterReceiver(mDeviceResponseReceiver);
		if (task_time != null) {
			task_time.cancel();
		}
		if(mTaskService != null){
			mTaskService.shutdown();
			mTaskService = null;
		}
		if (mBLETaskFlowDispatcher != null) {
			mBLETaskFlowDispatcher.stop();
			mBLETaskFlowDispatcher = null;
		}
	}
	/**
	 * Builds one tab from its tag: a spec with a TabIndicatorView titled and iconed for that tab,
	 * bound to its fragment class. An unknown tag adds nothing.
	 */
	private void setMyTab(String tab_name, Bundle tab_params){
		if(tab_name.equals(TAG_TREATMENT)){
			spec = mTabHost.newTabSpec(TAG_TREATMENT);
			treatmentIndicator = new TabIndicatorView(MainActivity.this);
			treatmentIndicator.setTabTitle(getString(R.string.char_main));
			treatmentIndicator.setTabIcon(R.drawable.main_button, R.drawable.main_button_pre);
			spec.setIndicator(treatmentIndicator);
			mTabHost.addTab(spec, TreatmentFragment.class, tab_params);
		} else if(tab_name.equals(TAG_PROFILE)){
			spec = mTabHost.newTabSpec(TAG_PROFILE);
			profileIndicator = new TabIndicatorView(MainActivity.this);
			profileIndicator.setTabTitle(getString(R.string.char_profile));
			profileIndicator.setTabIcon(R.drawable.profile_button, R.drawable.profile_button_pre);
			spec.setIndicator(profileIndicator);
			mTabHost.addTab(spec, ProfileFragment.class, tab_params);
		} else if(tab_name.equals(TAG_RECORD)){
			spec = mTabHost.newTabSpec(TAG_RECORD);
			recordIndicator = new TabIndicatorView(MainActivity.this);
			recordIndicator.setTabTitle(getString(R.string.char_record));
			recordIndicator.setTabIcon(R.drawable.record_button, R.drawable.record_button_pre);
			spec.setIndicator(recordIndicator);
			// The Record and Settings tabs are added with no arguments, whatever bundle the caller
			// passes.
			mTabHost.addTab(spec, RecordFragment.class, null);
		} else if(tab_name.equals(TAG_SETTINGS)){
			spec = mTabHost.newTabSpec(TAG_SETTINGS);
			settingIndicator = new TabIndicatorView(MainActivity.this);
			settingIndicator.setTabTitle(getString(R.string.char_setting));
			settingIndicator.setTabIcon(R.drawable.setting_button, R.drawable.setting_button_pre);
			spec.setIndicator(settingIndicator);
			mTabHost.addTab(spec, SettingsFragment.class, null);
		}
	}
	/**
	 * Opens TreatmentActivity once a profile exists. Otherwise it sets from_profile = "1" and
	 * switches to the Profile tab (index 1). A failure reading profiles counts as zero profiles.
	 */
	public void clickTreatment(View v){
		profileDBAdapter = new ProfileDetailsDBAdapter(MainActivity.this, commonFunctions.getBlueEncrypt(MainActivity.this));
		int profileSize = 0;
		try{
			profileSize = profileDBAdapter.getAll().size();
		}catch (Exception e){
			e.printStackTrace();
		}
		if(profileSize > 0 ){
			Intent intent = new Intent(MainActivity.this, TreatmentActivity.class);
			startActivity(intent);
		}else{
			preferences_editor.putString("from_profile", "1");
			preferences_editor.apply();
			mTabHost.setCurrentTab(1);
		}
	}

	/**
	 * Gender is sent as "1" for male and "0" for female; clickPmYes and clickPmNo send "yes" or
	 * "no" under pace_maker.
	 */
	public void clickMale(View v){
		profileBCGender("1", "gender");
	}
	public void clickFemale(View v){
		profileBCGender("0", "gender");
	}
	public void clickPmYes(View v){
		profileBCPace("pace_maker", "yes");
	}
	public void clickPmNo(View v){
		profileBCPace("pace_maker", "no");
	}

	/**
	 * The parameter order differs from profileBCPace: here the value comes first and bc_tag
	 * second.
	 */
	private void profileBCGender(String gender, String bc_tag){
		Intent intent = new Intent();
		intent.setAction(ACTION_PROFILE);
		intent.putExtra("bc_tag", bc_tag);
		intent.putExtra("gender", gender);
		sendBroadcast(intent);
	}
	private void profileBCPace(String bc_tag, String pace_maker){
		Intent intent = new Intent();
		intent.setAction(ACTION_PROFILE);
		intent.putExtra("bc_tag", bc_tag);
		intent.putExtra("pace_maker", pace_maker);
		sendBroadcast(intent);
	}
	/**
	 * Sends a treatment update. The key and value are added only when both are non-null, so a null
	 * value sends just the position and symptom.
	 */
	private void treatmentBC(String key, String object){
		Intent intent = new Intent();
		intent.setAction(ACTION_TREATMENT);
		if(key != null && object != null){
			intent.putExtra(key, object);
		}

		// Position and symptom are read from preferences at send time rather than from the fields,
		// so values saved after onCreate are included.
		if(!preferences.getString("position", "000").equals("000") && 	!preferences.getString("symptom", "000").equals("000")) {
			intent.putExtra("position", preferences.getString("position", "000"));
			intent.putExtra("symptom", preferences.getString("symptom", "000"));
		}
		// The treatment's state goes to this app's receivers alone.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Flows are dropped without notice while the dispatcher is null, for example after onPause
	 * until the next status poll recreates it.
	 */
	public void addBlueTaskFlow(IGalbevexFlow flow){
		if (mBLETaskFlowDispatcher != null) {
			mBLETaskFlowDispatcher.addTask(flow);
		}
	}

	/**
	 * Timer.cancel discards every task on the timer, including the status, log and elapsed-time
	 * tasks. The task fields stay non-null, and onRestart relies on that.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(timer != null){
			Log.d(TAG, "---------timer is cancelled----on stop------");
			timer.cancel();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop cancelled the timer with the polls on it: a new timer runs those that were running,
		// with a task service in place before they start (onPause shut the last one down).
		if (mTaskService == null) {
			mTaskService = new GalbevexTaskService(Executors.newCachedThreadPool());
		}
		timer = new Timer(true);
		// A non-null field marks a poll that was scheduled before onStop. A fresh TimerTask is
		// built for it because the cancelled one cannot be scheduled again.
		if (task_device_status != null) {
			task_device_status = taskDeviceStatus();
			timer.schedule(task_device_status, 0, 2 * 60 * 1000);
		}
		if (task_log != null) {
			task_log = taskTreatmentLog();
			timer.schedule(task_log, 0, 1 * 60 * 1000);
		}
	}
	/**
	 * Queues a treatment-information query and then a treatment-status query for the current
	 * device; mDevice must be non-null.
	 */
	private void sendBleFlows(){
		GetTreatmentInformationFlow infoFlow = new GetTreatmentInformationFlow(MainActivity.this, mTaskService, new GalbevexBluetoothLeState());
		infoFlow.setDevice(mDevice.getDevice_name(), mDevice.getDevice_address());
		addBlueTaskFlow(infoFlow);

		GetTreatmentStatusFlow flow = new GetTreatmentStatusFlow(MainActivity.this, mTaskService, new GalbevexBluetoothLeState());
		flow.setDevice(mDevice.getDevice_name(), mDevice.getDevice_address());
		addBlueTaskFlow(flow);
	}
	/**
	 * Wraps sendBleFlows in a TimerTask, so each run queues both queries again.
	 */
	private TimerTask taskBle(){
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				sendBleFlows();
			}
		};
		return task;
	}
	/**
	 * Each run queues a log-index query, which the receiver answers by fetching logs not yet
	 * stored locally. It checks all four device fields but dereferences mDevice first.
	 */
	private TimerTask taskTreatmentLog(){
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if(mDevice.getDevice_name() != null && mDevice.getDevice_address() != null && mDevice.getDevice_id() != null && mDevice.getDevice_type() != null){
					// Unlike the other flows here, this one gets the application's Bluetooth LE
					// state object instead of a new one.
					GetTreatmentLogIndexFlow flow = new GetTreatmentLogIndexFlow(MainActivity.this, mTaskService, mApplication.getBluetoothLeState());
					flow.setDevice(mDevice.getDevice_name(), mDevice.getDevice_address());
					addBlueTaskFlow(flow);
				}
			}
		};
		return task;
	}
	/**
	 * Each run queues a device-status query, whose DeviceStatus reply feeds the battery broadcast
	 * and the stop flag.
	 */
	private TimerTask taskDeviceStatus(){
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// onCreate leaves mDevice null when no row has id 1: there is no pad to poll.
				if (mDevice == null) {
					return;
				}
				GetDeviceStatusFlow flow = new GetDeviceStatusFlow(MainActivity.this,mTaskService, new GalbevexBluetoothLeState());
				flow.setDevice(mDevice.getDevice_name(), mDevice.getDevice_address());
				if (mBLETaskFlowDispatcher == null) {
					mBLETaskFlowDispatcher = new SingleThreadTaskFlowDispatcher(5000);
				}
				// start is called on every run, including with a dispatcher that already exists.
				mBLETaskFlowDispatcher.start(MainActivity.this, "com.obvora.galbevex.individualver.bc.action.ble.response");
				addBlueTaskFlow(flow);
			}
		};
		return task;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Holds the activity through a WeakReference, so a queued message does not keep a finished
	 * activity alive.
	 */
	private static class MainHandler extends Handler {
		private final WeakReference<MainActivity> mReference;
		private MainHandler(MainActivity reference) {
			super();
			mReference = new WeakReference<MainActivity>(reference);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			MainActivity host = mReference.get();
			switch (msg.what) {
				case MSG_COUNT_DOWN_TIMER_PROGRESS: {
					double val = ((Long) msg.obj).doubleValue();
					// Compares the value from the message with mTreatmentTotalTime after minToMs;
					// a value at or above it sets the stop flag.
					double total = Long.valueOf(GalbevexUnitConvert.TimeUnit.minToMs(host.mTreatmentTotalTime)).doubleValue();
					if (val >= total) {
						host.mIsStop.write(true);
					}
					break;
				}
			}
		}
	}

	/**
	 * Handles every reply the dispatcher broadcasts. "msg.from" names the sender, "msg.type" picks
	 * the branch, and "msg.param" holds the payload, whose type depends on the branch.
	 */
	private class DeviceResponseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent != null) {
				String who = intent.getStringExtra("msg.from");
				String what = intent.getStringExtra("msg.type");
				String str = null;
				Long progress = null;

				// Only error and response-data replies change state here; start, stop,
				// notification and progress replies are only logged.
				switch (what) {
					case "msg.type.start": {
						Log.d(TAG, String.format("From: %s, Response: %s", who, what));
						break;
					}
					case "msg.type.stop": {
						Log.d(TAG, String.format("From: %s, Response: %s", who, what));
						break;
					}
					// An error cancels the countdown and drops the cached protocol, so the next
					// TreatmentInformation reply loads and parses the protocol again.
					case "msg.type.error": {
						str = intent.getStringExtra("msg.param");
						Log.d(MainActivity.this.TAG, String.format("From: %s, Response: %s - %s", who, what, str));
						if (mCountDownTimer != null) {
							mCountDownTimer.cancel();
						}
						mProtocols = null;
						// MAX_ERROR_RESPONSE is 0, so mErrorResponseCounter < 0 never holds, and
						// every error goes on to the warning step.
						if(mErrorResponseCounter < MAX_ERROR_RESPONSE) {
							++mErrorResponseCounter;
							break;
						}
						// With WARNING_SHOW_TIMES at 1, the warning is logged once, until a status
						// "2" reply or initBLE resets mWarningShowTimes.
						if (mWarningShowTimes < WARNING_SHOW_TIMES) {
							Log.d(MainActivity.this.TAG, "unable to connect device");
							mErrorResponseCounter = 0;
							++mWarningShowTimes;
						}
						break;
					}
					case "msg.type.notification": {
						str = intent.getStringExtra("msg.param");
						Log.d(MainActivity.this.TAG, String.format("From: %s, Response: %s - %s", who, what, str));
						break;
					}
					case "msg.type.progress": {
						progress = intent.getLongExtra("msg.param", 0L);
						Log.d(MainActivity.this.TAG, String.format("From: %s, Response: %s - %d", who, what, progress));
						break;
					}
					// The parcelable's runtime type picks the branch: DeviceStatus,
					// TreatmentInformation, TreatmentStatus, TreatmentLogIndexList or
					// PadTreatmentLog.
					case "msg.type.response.data": {
						Parcelable p = intent.getParcelableExtra("msg.param");
						if (p instanceof DeviceStatus) {
							DeviceStatus data = (DeviceStatus) p;
							// The battery value is broadcast and saved, so onCreate can restore it
							// for the treatment tab next time.
							treatmentBC("battery", data.getBattery());
							Log.d(TAG, "----treatment status: "+data.getStatus());
							is_connected = "1";
							preferences_editor.putString("battery", data.getBattery());
							preferences_editor.apply();
							// Status "1" clears the stop flag; any status other than "1" or "2"
							// leaves the flag and counters unchanged.
							if("1".equals(data.getStatus())) {
								mIsStop.write(false);
								Log.d("--tester--", "---in MainActivity data.getStatus: "+data.getStatus());
							} else if("2".equals(data.getStatus())) {
								mIsStop.write(true);
								if (mCountDownTimer != null) {
									mCountDownTimer.cancel();
								}
								mWarningShowTimes = 0;
								mErrorShowTimes = 0;
							}
						} else if (p instanceof TreatmentInformation) {
							TreatmentInformation data = (TreatmentInformation) p;
							String protocolId = data.getProtocol_id();
							String bodyId = data.getBody_id();
							// The protocol is looked up again only when none is cached or the
							// cached body id differs from the reported one; repeated replies for
							// the same body keep the current countdown.
							if (mProtocols == null || mProtocols.getBody() == null ||
									((PadBody) mProtocols.getBody()).getBody_id() == null ||
									!((PadBody) mProtocols.getBody()).getBody_id().equals(bodyId)) {
								// This first looks up by protocol and body id. Only if that finds
								// nothing does it retry with the profile id, which needs a loaded
								// profile and a non-null body id.
								str = mProtocolHelper.getProtocol(protocolId, bodyId);
								if (str == null && mProfile != null && mProfile.getProfile_id() != null && bodyId != null) {
									str = mProtocolHelper.getProtocol(protocolId, bodyId,
											mProfile.getProfile_id());
								}

								if (str != null) {
									mProtocols = null;
									try {
										// If parsing throws IOException, mProtocols stays null and
										// no countdown is built for this reply.
										mProtocols = JsonHelper.jsonStringToObj(str, PadProtocols.class);
									} catch (IOException e) {
										e.printStackTrace();
									}
									if (mProtocols != null) {
										PadBody body = (PadBody) mProtocols.getBody();
										// A non-numeric duration makes Long.parseLong throw
										// NumberFormatException, which nothing here catches.
										mTreatmentTotalTime = 0;
										if (body != null) {
											for (PadParameters params : ((TreatmentProtocolsPad) body.getProtocols()).getParameters_list()) {
												mTreatmentTotalTime += Long.parseLong(params.getDuration());
											}
											// Adds 5 for each gap between consecutive sections.
											// For example, three sections of 10, 10 and 10 give 30
											// + (3 − 1) × 5 = 40.
											mTreatmentTotalTime += (((TreatmentProtocolsPad) body.getProtocols()).getParameters_list().size() - 1) * 5L;
										}
										// The previous countdown is cancelled first, so only the
										// latest one sends messages to mHandler.
										if (mCountDownTimer != null) {
											mCountDownTimer.cancel();
										}
										mCountDownTimer = new GalbevexCountDownTimerWithPause(
												GalbevexUnitConvert.TimeUnit.minToMs(mTreatmentTotalTime),
												TIMER_FLUSH_FREQUENCY,
												false) {
											@Override
											public void onTick(long millisUntilFinished) {
												mHandler.sendMessage(mHandler.obtainMessage(MSG_COUNT_DOWN_TIMER_PROGRESS, millisUntilFinished));
											}

											@Override
											public void onFinish() {
												mHandler.sendMessage(mHandler.obtainMessage(MSG_COUNT_DOWN_TIMER_PROGRESS, totalCountdown()));
											}
										};
									}
								}
							}
						} else if (p instanceof TreatmentStatus) {
							TreatmentStatus data = (TreatmentStatus) p;
							if(data.getSection_index() != null && data.getProgress_time() != null){
								int section_index = Integer.parseInt(data.getSection_index());
								long progress_time = Long.parseLong(data.getProgress_time());
								String current_protocol = TreatPositionNeeds.getPositionCode(position) +"-"+ symptom;
								String protocol = openAdapter.getProtocol(body_id, current_protocol);
								long protocol_time = openAdapter.getTreatedTime(protocol, section_index, progress_time);
								if (openAdapter.getProtocolTime(protocol) != 0 && protocol_time != 0) {
								}
							}
							// A known error status gives a string resource above 0, which is
							// logged; mErrorShowTimes counts up to ERROR_SHOW_TIMES and then
							// stops.
							if(data.getError() != null) {
								int resId = TreatmentNeeds.getTreatmentErrorNoticeResByErrorStatus(data.getError());
								if (resId > 0) {
									Log.d(TAG, getString(resId));
									if (mErrorShowTimes < ERROR_SHOW_TIMES) {
										++mErrorShowTimes;
									}
								}
							}

						} else if (p instanceof TreatmentLogIndexList) {
							Log.d("--tester---", "---------------TreatmentLog index----------");
							// Compares each log and buffer index pair the pad reports with the
							// local treatment log, and collects the pairs not yet stored.
							TreatmentLogIndexList tlil = (TreatmentLogIndexList) p;
							ArrayList<Integer> bufferIndexList = new ArrayList<Integer>();
							ArrayList<Integer> logIndexList = new ArrayList<Integer>();
							for (TreatmentLogIndex i : tlil.getIndex_list()) {
								long logIndex = Long.parseLong(i.getLog_index());
								long bufferIndex = Long.parseLong(i.getBuffer_index());
								DBTreatmentLog dbtLog = null;
								try {
									dbtLog = mTreatLogAdapter.getByLogBufferIndex(logIndex, bufferIndex);
								} catch (GeneralSecurityException | UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// A lookup that throws leaves dbtLog null, so that pair is treated
								// as missing and requested again.
								if (dbtLog == null) {
									logIndexList.add(Utility.safeLongToInt(logIndex));
									bufferIndexList.add(Utility.safeLongToInt(bufferIndex));
								}
							}
							// Buffer indexes are recorded before the request.
							if (!bufferIndexList.isEmpty()) {
								openAdapter.insertDBBuffer(bufferIndexList, logIndexList);
								GetPadTreatmentLogFlow flow = new GetPadTreatmentLogFlow(MainActivity.this, mTaskService,  new GalbevexBluetoothLeState());
								// Only the missing buffer indexes are requested; an empty list
								// sends no flow.
								flow.setDevice(mDevice.getDevice_name(), mDevice.getDevice_address());
								flow.setIndexList(bufferIndexList);
								addBlueTaskFlow(flow);
							}
						} else if (p instanceof PadTreatmentLog) {
							Log.d("--tester--", "--------parcel of treatment log index----------");
							// Stores one pad log, unless a row with the same log and buffer index
							// already exists, which happens when an index poll requests it again
							// before the row was written.
							PadTreatmentLog ptl = (PadTreatmentLog) p;
							TreatmentLogIndex pti = ptl.getLogIndex();
							long logIndex = Long.parseLong(pti.getLog_index());
							long bufferIndex = Long.parseLong(pti.getBuffer_index());
							DBTreatmentLog dbtLog = null;
							try {
								dbtLog = mTreatLogAdapter.getByLogBufferIndex(logIndex, bufferIndex);
							} catch (GeneralSecurityException | UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if (dbtLog == null) {
								String raw_time = ptl.getLogTimestamp().toString();
								long mills_time = 0;
								try {
									// The pad's timestamp text is read in the device's default
									// time zone. If parsing fails, mills_time stays 0 and that 0
									// is stored as the log timestamp.
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss",
											Locale.getDefault());
									mills_time = simpleDateFormat.parse(raw_time).getTime();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// The rating comes from openAdapter for the parsed time; the
								// converted row gets the current device's id and type.
								DBTreatmentLog log = IndividualUtility.TreatmentLogHelper.convertPadTreatmentLogToDB(ptl, -1L, 1L, mDevice.getDevice_id(), mDevice.getDevice_type(), openAdapter.getLogsRating(mills_time, mTreatLogAdapter));//convert the PadTreatmentLog to DBTreatmentLog
								if (log != null) {
									try {
										// The parsed time replaces the timestamp set by the
										// conversion, and status 1 marks the row as stored from
										// the pad.
										log.setLog_timestamp(mills_time);
										log.setStatus(1L);
										// If insert throws, the buffer entry is kept and neither
										// previous_time nor the ACTION_LOG broadcast is sent.
										mTreatLogAdapter.insert(log);
										Long timestamp = System.currentTimeMillis();
										String current_date = commonFunctions.getDate(timestamp);
										preferences_editor.putString("previous_time", current_date);
										preferences_editor.apply();
										// The buffer entry is removed only after a successful
										// insert, so a failed insert leaves it recorded.
										openAdapter.removeDBBuffer(bufferIndex);

										Intent intent_bc = new Intent();
										intent_bc.setAction(ACTION_LOG);
										intent_bc.putExtra("log", "1");
										sendBroadcast(intent_bc);
									} catch (GeneralSecurityException | UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
							}
						}
						break;
					}
				}
			}
		}
	}
}
