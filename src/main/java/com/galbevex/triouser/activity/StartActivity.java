/*
 * Runs the launch screen. onCreate copies the bundled protocol database when it holds fewer than
 * 79 rows, builds the database adapters and resets two preference values. It also schedules a task
 * that, 3 seconds later, sends an update check on its own thread and opens AgreementActivity.
 * onResume opens HttpsRequestActivity once when the stored user or profile is not in status "1" or
 * any treatment log still needs upload, and onStop cancels the pending task unless that screen was
 * opened. A ranged multi-thread download (downLoad, DownloadThread, connectAndSave) and MyHandler,
 * which writes protocols from reply code 39 into the database, share the static openHelper and the
 * preferences editor.
 */
package com.galbevex.triouser.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.pkbasicfunclib.data.webservice.misc.ReqCheckUpdate;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.R;
import com.obvora.galbevex.painkaremodule.model.json.JsonHelper;
import com.galbevex.triouser.database.MyDBAdapter;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.database.adapter.ProfileDetailsDBAdapter;
import com.galbevex.triouser.database.adapter.TreatmentLogDBAdapter;
import com.galbevex.triouser.database.adapter.UserDBAdapter;
import com.galbevex.triouser.utils.CommonFunctions;
import com.galbevex.triouser.utils.HttpsRequest;
import com.galbevex.triouser.utils.MyOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {


    SharedPreferences preferences;
    SharedPreferences.Editor preferences_editor;

    /**
     * Row count of the protocol table read in onCreate; only compared against 79 to decide whether
     * to copy the asset database.
     */
    int protocol_size=0;
    /**
     * Counts logs that onResume finds still needing upload; only whether it is above zero matters.
     */
    int treatment_log_size=0;
    /**
     * Set once the sync screen has been started, so onResume does not start it again and onStop
     * leaves the terms timer running.
     */
    boolean isLogin=false;
    /**
     * Static so the static MyHandler can reach it; it is assigned in onCreate, so protocol replies
     * must arrive after onCreate has run.
     */
    static MyOpenHelper openHelper;


    /**
     * Number of byte ranges, and so threads, that downLoad splits the file into.
     */
    static int thread_count=10;
    /**
     * Source of the ranged download; getFileName takes its last path segment.
     */
    static String path="http://qrcodes.example/individualver-debug.apk";
    /**
     * Incremented by each download thread after its range is fully written and mirrored into
     * preferences, so it reaches thread_count only when every part has finished.
     */
    int thread_finished_count=0;
    /**
     * Name of the target file under external storage that every download thread writes into.
     */
    String app_name_str;
    Context context;
    Timer timer;
    boolean wifi_connected=false;

    DeviceDBAdapter deviceDBAdapter;
    UserDBAdapter userDBAdapter;
    ProfileDetailsDBAdapter profileAdapter;
    TreatmentLogDBAdapter logDBAdapter;
    // Sends the update check; its reply goes to MyHandler, which acts on none but 39.
    HttpsRequest httpsRequest;

    CommonFunctions commonFunctions;
    Utility.EncryptHelper encryptHelper;
    SharedPreferences preferences_agreement;

    static final String TAG= StartActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences_agreement = getSharedPreferences("agreement",MODE_PRIVATE);
        commonFunctions=new CommonFunctions();
        encryptHelper=commonFunctions.getBlueEncrypt(this);
        // Opened before any reply can reach MyHandler, which writes through this helper.
        openHelper=new MyOpenHelper(this,MyOpenHelper.DBPROTOCOL,null,MyOpenHelper.DBPROTOCOL_VERSION);

        // To check if wifi is connected.
        ConnectivityManager cnm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null when the device has no Wi-Fi network type, hence the null
        // check before isConnected.
        NetworkInfo info_wifi = cnm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info_wifi != null && info_wifi.isConnected()) {
            Log.d(TAG, "----wifi is connected---------");
            wifi_connected=true;
        }
        setContentView(R.layout.activity_start);

        // The timer must exist before setTimerTask, because the scheduled task cancels this same
        // field.
        timer= new Timer();
        setTimerTask();

        // Whether database is complete or not. If not, copy database from assets.
        MyDBAdapter dbAdapter=new MyDBAdapter(this);
        protocol_size=dbAdapter.getProtocolSize();
        // A short table means the database is missing or incomplete; on a first install the count
        // is 0, 0 < 79, and the whole file is replaced from assets before any adapter opens it.
        if (protocol_size<79){
            Log.d("--devlog--","----copy from assets");
            copyDBFromAssets();
        }

        userDBAdapter=new UserDBAdapter(this,commonFunctions.getBlueEncrypt(this));
        deviceDBAdapter=new DeviceDBAdapter(this);
        profileAdapter=new ProfileDetailsDBAdapter(this,commonFunctions.getBlueEncrypt(this));
        logDBAdapter=new TreatmentLogDBAdapter(this,commonFunctions.getBlueEncrypt(this));
        // Assigned after the task was scheduled, which works only because the task waits 3000 ms
        // before reading this field.
        httpsRequest=new HttpsRequest(this,new MyHandler(this));

        // Initialize preferences.
        preferences=getSharedPreferences("protocol",MODE_PRIVATE);
        preferences_editor= preferences.edit();
        preferences_editor.putString("treatment_time","000");
        preferences_editor.putString("battery","000");
        preferences_editor.apply();

    }

    public void setTimerTask(){
        // The TimerTask runs on the timer's own thread, not the UI thread; the network call gets
        // one more thread so the terms screen opens without waiting for it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // To check the update from web services.
                Thread thread=new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // Request code 31 tags the update check; the reply is delivered
                            // through the handler given to httpsRequest, and any failure is only
                            // printed.
                            httpsRequest.sendHttpsRequest(JsonHelper.objToJsonString(new ReqCheckUpdate("1.6", "1",Utility.getOSReleaseVersion())), 31);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
                Intent intent_terms=new Intent(StartActivity.this,AgreementActivity.class);
                startActivity(intent_terms);
                // Its one task has run: the timer's thread ends.
                timer.cancel();
            }
        },3000);
    }

    @Override
    protected void onResume() {
        Log.d("--devlog--","----on Resume is called-");
        super.onResume();
        boolean user_status_valid;
        boolean profile_status_valid;

        try {

            // Both reads use record id 1; if either record or its status is missing the resulting
            // exception is caught below and no screen is opened.
            String user_status=userDBAdapter.getById(1).getUser_status();
            String profile_status=Long.toString(profileAdapter.getById(1).getStatus());
            List<DBTreatmentLog> logList=logDBAdapter.getAll();

            // Whether there is data which needs to be uploaded: a log, or the rating of an uploaded log.
            for (DBTreatmentLog treatmentLog:logList){
                // A log counts when its status is below 2, or is 2 with a rating other than "0";
                // e.g. status 1 counts, status 2 with rating "4" counts, status 2 with rating "0"
                // does not.
                if (treatmentLog.getStatus()<2 || (treatmentLog.getStatus()==2 && !"0".equals(treatmentLog.getRating()))){
                    treatment_log_size++;
                }
            }
            if (!isLogin){
                // Status "1" is the only value treated as settled; e.g. user "1", profile "0" and
                // no pending logs still opens the sync screen.
                user_status_valid=!user_status.equals("1");
                profile_status_valid=!profile_status.equals("1");
                // Non-short-circuit | evaluates every operand, but all are plain booleans already
                // computed, so the result matches ||.
                if (user_status_valid |profile_status_valid | treatment_log_size>0){
                    Intent https_intent=new Intent(this, HttpsRequestActivity.class);
                    startActivity(https_intent);
                    isLogin=true;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The start screen is finished whenever it leaves view, so returning later starts it
        // afresh.
        finish();
        // Left before the terms are due: they are not opened over whatever the user went to. The
        // sync screen started in onResume still leads on to them.
        if (!isLogin) {
            timer.cancel();
        }
    }


    // copy database from assets folder and paste it into data folder.
    public void copyDBFromAssets(){
        AssetManager assetManager=getResources().getAssets();
        int file_len;
        byte[] buffer=new byte[1024];
        try {
            // getDatabasePath resolves the same database name MyOpenHelper opens, so the copied
            // file is what the adapters read.
            File db_file=getDatabasePath(MyOpenHelper.DBPROTOCOL);
            InputStream is=assetManager.open("databases/protocols.db");
            OutputStream os=new FileOutputStream(db_file);
            while ((file_len = is.read(buffer)) > 0) {
                os.write(buffer, 0, file_len);
            }
            os.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the text after the last '/'; e.g. "a/b/c.apk" gives "c.apk". String.split drops
     * trailing empty parts, so "a/b/" gives "b" and an empty path gives "".
     */
    public String getFileName(String path){
        String fileName="";
        String[] file_name=path.split("/");
        for (int i=0;i<file_name.length;i++){
            if (i==file_name.length-1){
                fileName=file_name[i];
            }
        }
        return  fileName;
    }

    /**
     * Fetches one inclusive byte range and writes it at the same offset in the target file. Only a
     * 206 Partial Content reply is saved; any other code returns without counting the part. Any
     * exception makes it call itself again with the same range.
     */
    private void connectAndSave(int start_index, int end_index, int thread_id){
        try {
            URL url=new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Both ends are inclusive, so "bytes=0-99" asks for 100 bytes.
            conn.setRequestProperty("Range","bytes=" + start_index + "-" + end_index);
            conn.connect();
            if (conn.getResponseCode()==206){


                // if connected to the web successfully, get the data from an input stream of connection
                InputStream is=conn.getInputStream();

                // build a target file
                File sd= Environment.getExternalStorageDirectory();
                File app_file=new File(sd,app_name_str);

                // Open the target file for random access, so each thread writes its own range.
                RandomAccessFile raf=new RandomAccessFile(app_file,"rwd");

                byte[] bytes=new byte[1024];
                int len=-1;
                int total=0;
                // start to download
                raf.seek(start_index);

                while ((len=is.read(bytes))!=-1){
                    raf.write(bytes,0,len);
                    total+=len;
                }
                // Counted only after the read loop ends, so a part that throws mid-stream is not
                // counted before it is retried.
                thread_finished_count++;
                preferences_editor.putInt("thread_finished_count",thread_finished_count);
                preferences_editor.apply();

                raf.close();
            }

        }catch (Exception e){
            e.printStackTrace();
            connectAndSave(start_index,end_index,thread_id);
        }
    }


    // Download APK from web in several ranged parts.
    private void downLoad(){
        final File file=new File(getCacheDir(),getFileName(path));
        Log.d("--devlog--","----click test--01-------");
        System.out.println(" FROM web");
        Thread t=new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    conn.connect();
                    // Only a 200 reply with a length leads to the ranged parts; otherwise nothing
                    // is started.
                    if (conn.getResponseCode() == 200) {
                        int len=conn.getContentLength();
                        // the size of each thread's downloading file
                        int thread_size=len/thread_count;
                        for (int i=0;i<thread_count;i++){
                            //start index and end index
                            int start_index=i*thread_size;
                            int end_index=(i+1)*thread_size-1;
                            // The last thread runs to len-1 to pick up the remainder; with 1005
                            // bytes, thread 9 takes 900-1004.
                            if (i==(thread_count-1)){
                                end_index=len-1;
                            }
                            Log.d("--devlog--","----start index of thread-"+i+"--start index: "+start_index+"---end index: "+end_index);
                            DownloadThread thread=new DownloadThread(start_index,end_index, i);
                            thread.start();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        t.start();
    }

    /**
     * Holds one byte range and downloads it on its own thread through connectAndSave.
     */
    private class DownloadThread extends Thread {

        int start_index;
        int end_index;
        int thread_id;

        public DownloadThread(int start_index, int end_index, int thread_id) {
            this.start_index=start_index;
            this.end_index=end_index;
            this.thread_id=thread_id;
        }

        @Override
        public void run() {
            super.run();
            connectAndSave(start_index,end_index,thread_id);
        }
    }


    /**
     * Static nested class, so it holds no hidden reference to the activity; it is created on the
     * UI thread in onCreate and so handles messages there.
     */
    static class MyHandler extends Handler {
        protected Context context;
        public MyHandler(Context context) {
            this.context=context;
        }

        @Override

        public void handleMessage(Message msg) throws AndroidRuntimeException {
            super.handleMessage(msg);
            Log.d("--devlog--","---in handler: "+msg.what);
            // Every message code except 39 is only logged.
            if (msg.what==39){
                writeProtocols2DB(msg.obj);
            }
        }


        /**
         * Expects a JSON object with an "elements" array and a "timestamp"; each element's
         * protocol, device_type, protocol_id and body_id become one row in the protocol table with
         * the shared timestamp. A JSONException stops the loop, and rows already inserted stay.
         */
        public void writeProtocols2DB(Object obj){
            SQLiteDatabase db= openHelper.getWritableDatabase();
            try {
                JSONObject json_protocol=new JSONObject(obj.toString());
                JSONArray elements=json_protocol.getJSONArray("elements");
                Long timestamp=json_protocol.getLong("timestamp");
                for (int i=0;i<elements.length();i++){
                    // Each element is rebuilt from its string form before the four fields are
                    // read, so any JSON value that prints as an object is accepted.
                    JSONObject element_0=new JSONObject(elements.get(i).toString());

                    JSONObject element0_obj=new JSONObject(element_0.toString());
                    String protocol=element0_obj.getString("protocol");
                    String device_type=element0_obj.getString("device_type");
                    String protocol_id=element0_obj.getString("protocol_id");
                    String body_id=element0_obj.getString("body_id");
                    ContentValues db_values=openHelper.getDBInsertValues(protocol_id,body_id,device_type,protocol,timestamp);
                    db.insert(MyOpenHelper.TABLE_PROTOCOL, null, db_values);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
