/*
 * Registers or logs the user in with the server when the activity is created, then pushes unsynced
 * local data one request at a time, each sent from the reply to the one before. onCreate builds
 * the database adapters and an HttpsRequest tied to MyHttpHandler, and HttpsRequestDeal sends
 * every request through them. Each reply reaches handleMessage with a code in msg.what and JSON
 * text in msg.obj. A login reply stores the user id and temporary key, then starts a profile add
 * or update and either a treatment log upload or a rating upload. A profile add reply can start
 * the log upload, and a log upload reply starts the rating upload. The user and profile are read
 * and written at row id 1 throughout.
 */
package com.galbevex.triouser.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galbevex.pkbasicfunclib.data.database.DBProfileDetails;
import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.pkbasicfunclib.data.database.DBUser;
import com.galbevex.triouser.database.adapter.DeviceDBAdapter;
import com.galbevex.triouser.database.adapter.ProfileDetailsDBAdapter;
import com.galbevex.triouser.database.adapter.TreatmentLogDBAdapter;
import com.galbevex.triouser.database.adapter.UserDBAdapter;
import com.galbevex.triouser.utils.CommonFunctions;
import com.galbevex.triouser.utils.HttpsRequest;
import com.galbevex.triouser.utils.HttpsRequestDeal;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.GeneralSecurityException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 *
 */
public class HttpsRequestActivity extends Activity {

    /**
     * Created in onCreate and passed to HttpsRequest, so server replies come back through
     * handleMessage below.
     */
    MyHttpHandler httpHandler;

    CommonFunctions commonFunctions;
    UserDBAdapter userDBAdapter;
    DeviceDBAdapter deviceDBAdapter;
    ProfileDetailsDBAdapter profileAdapter;
    TreatmentLogDBAdapter logDBAdapter;

    /**
     * Holds the adapters and httpsRequest, so the handler calls it to send the next request in the
     * chain.
     */
    HttpsRequestDeal httpsRequestDeal;

    // http request to the server
    HttpsRequest httpsRequest;


    String TAG = TestActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first: each encrypted adapter takes the helper from getBlueEncrypt. The
        // handler must exist before HttpsRequest, and all of them before HttpsRequestDeal.
        commonFunctions = new CommonFunctions();
        httpHandler = new MyHttpHandler(this,this);
        userDBAdapter = new UserDBAdapter(this, commonFunctions.getBlueEncrypt(this));
        deviceDBAdapter = new DeviceDBAdapter(this);
        profileAdapter = new ProfileDetailsDBAdapter(this,commonFunctions.getBlueEncrypt(this));
        logDBAdapter = new TreatmentLogDBAdapter(this,commonFunctions.getBlueEncrypt(this));
        httpsRequest = new HttpsRequest(this, httpHandler);
        httpsRequestDeal = new HttpsRequestDeal(userDBAdapter, deviceDBAdapter, this, httpsRequest,profileAdapter,logDBAdapter);

        // login and register
       httpsRequestDeal.sendRegisterLogin();
    }


    // 处理服务器返回的信息
    private static class MyHttpHandler extends Handler {
        /**
         * Held through a WeakReference, so pending messages do not by themselves keep the activity
         * from being collected.
         */
        WeakReference<HttpsRequestActivity> reference;
        Context context;
        public MyHttpHandler(HttpsRequestActivity activity, Context context){
            reference = new WeakReference<HttpsRequestActivity>(activity);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            HttpsRequestActivity activity = reference.get();
            super.handleMessage(msg);

            try {
                String tmp_access_key;
                String user_id;
                // Every case reads "status", and only "R0000" is treated as success. Any other
                // status leaves the local tables as they were, and text that is not a JSON object
                // throws before the switch.
                JSONObject repRegister = new JSONObject(msg.obj.toString());
                switch (msg.what){
                    case 32: // login response

                        if(repRegister.getString("status").equals("R0000")){
                            tmp_access_key = repRegister.getString("tmp_access_key");
                            user_id = repRegister.getString("user_id");
                            // Kept for the requests sent from the later replies; status "1" marks the
                            // user as synced for StartActivity.
                            activity.userDBAdapter.updateUserId(1, user_id);
                            activity.userDBAdapter.updateTmpAccessKey(1, tmp_access_key);
                            activity.userDBAdapter.updateUserStatus(1, "1");
                            String profile_status;
                            try {
                                // The profile row's status chooses the request. "0" sends an add,
                                // "2" sends an update, and any other value, such as the 1 set by
                                // cases 34 and 35, sends nothing.
                                profile_status = Long.toString(activity.profileAdapter.getById(1).getStatus());
                                if(profile_status.equals("0")){
                                    activity.httpsRequestDeal.sendProfileRequest(tmp_access_key,user_id,"add");
                                }else if(profile_status.equals("2")){
                                    activity.httpsRequestDeal.sendProfileRequest(tmp_access_key,user_id,"update");
                                }

                                // check if there are unsynced treatment_log. If any, synced now.
                                // Status 2 is uploaded, 3 uploaded with its rating sent.
                                int treatment_log_size = 0;
                                int log_rating_size = 0;
                                // Logs are counted in one pass. For statuses [0, 2, 3] with
                                // ratings ["0", "4", "5"], only the first counts as unuploaded and
                                // only the second as a pending rating, so treatment_log_size and
                                // log_rating_size are both 1.
                                for(DBTreatmentLog treatmentLog : activity.logDBAdapter.getAll()){
                                    if(treatmentLog.getStatus() < 2){
                                        treatment_log_size += 1;
                                    }
                                    boolean rating = treatmentLog.getRating().equals("0") ? false:true; // return true if rating not 0
                                    if((treatmentLog.getStatus() == 2) & rating){
                                        log_rating_size += 1;
                                    }
                                }
                                // An upload takes priority; in the example above only
                                // sendLogUpdate runs, and a rating upload is sent alone only when
                                // no log is waiting.
                                if(treatment_log_size > 0){
                                    // Their ratings follow the upload's reply (case 41).
                                    activity.httpsRequestDeal.sendLogUpdate(user_id,tmp_access_key);
                                }
                                else if(log_rating_size > 0){
                                    activity.httpsRequestDeal.sendLogRatingUpdate(user_id,tmp_access_key);
                                }
                            }catch (Exception  e){
                                // Any failure in the profile or log steps is only printed, and the
                                // user id, key and status written above stay saved.
                                e.printStackTrace();
                            }

                        }
                        break;
                    case 34: // profile add response

                        if(repRegister.getString("status").equals("R0000")){
                            // get profile id from the server
                            JSONArray ret_elements = repRegister.getJSONArray("elements");
                            // The first entry of "elements" is taken as the profile id. An empty
                            // array makes get(0) throw JSONException, and the profile keeps its
                            // old status.
                            String profile_id = ret_elements.get(0).toString();

                            if(profile_id != null){
                                DBProfileDetails profileDetails = activity.profileAdapter.getById(1);
                                profileDetails.setProfile_id(profile_id); // ret value
                                // Status 1 marks the profile as synced, so the next login reply
                                // sends neither an add nor an update.
                                profileDetails.setStatus(1);
                                activity.profileAdapter.update(profileDetails);
                                // The logs wait for the profile id they are stamped with.
                                if(activity.logDBAdapter.getByStatus(0, 1).size() > 0){
                                    DBUser user = activity.userDBAdapter.getById(1);
                                    activity.httpsRequestDeal.sendLogUpdate(user.getUser_id(), user.getTmp_access_key());
                                }
                            }
                        }
                        break;
                    case 35: // profile update response
                        String profile_ret_status = repRegister.getString("status");
                        if(profile_ret_status.equals("R0000")){
                            DBProfileDetails dbProfileDetails = activity.profileAdapter.getById(1);
                            // Setting status 1 again stops the next login reply from resending the
                            // update.
                            dbProfileDetails.setStatus(1);
                            activity.profileAdapter.update(dbProfileDetails);
                        }
                        break;
                    case 41: // treatment log response
                        // Read before the status check, so the list positions here are the ones
                        // the returned ids are matched against.
                        List<DBTreatmentLog> dbTreatmentLogs = activity.logDBAdapter.getAll();
                        if(repRegister.getString("status").equals("R0000")){
                            JSONArray id_array = repRegister.getJSONArray("elements");
                            int i=0;
                            // Ids are matched by position, so the i-th id goes to the i-th row of
                            // getAll(). If there are fewer ids than rows, get(i) throws
                            // JSONException, and rows already updated stay updated. Rows uploaded
                            // before (status 2 or 3) went as empty elements and keep their id.
                            for(DBTreatmentLog dbTreatmentLog:dbTreatmentLogs ){
                                if(dbTreatmentLog.getStatus() < 2){
                                    dbTreatmentLog.setLog_id(id_array.get(i).toString());
                                    dbTreatmentLog.setStatus(2);
                                    activity.logDBAdapter.update(dbTreatmentLog);
                                }
                                // Advances for every row, skipped ones included, so the index
                                // follows row position. For rows with statuses [2, 0, 1], ids are
                                // taken from positions 1 and 2 and element 0 is passed over.
                                i++;
                            }
                            // Ratings go once their logs have ids.
                            DBUser user = activity.userDBAdapter.getById(1);
                            activity.httpsRequestDeal.sendLogRatingUpdate(user.getUser_id(), user.getTmp_access_key());
                        }
                        break;
                    case 42: // treatment log rating response
                        String rating_status = repRegister.getString("status");
                        if(rating_status.equals("R0000")){
                            // Uses the same test as the count in case 32, so each status 2 row
                            // with a nonzero rating moves to 3 and is not sent again on the next
                            // login.
                            List<DBTreatmentLog> dbTreatmentLogList = activity.logDBAdapter.getAll();
                            for(DBTreatmentLog dbTreatmentLog:dbTreatmentLogList){
                                boolean rating = dbTreatmentLog.getRating().equals("0") ? false:true; // return true if rating not 0
                                if((dbTreatmentLog.getStatus() == 2) & rating){
                                    dbTreatmentLog.setStatus(3);
                                    activity.logDBAdapter.update(dbTreatmentLog);
                                }
                            }
                        }
                        break;
                }
            } catch (JSONException | GeneralSecurityException | UnsupportedEncodingException e) {
                // JSON errors, such as a missing key or an index past the end of "elements", and
                // the security and encoding exceptions from the adapter or request calls end this
                // reply's handling after a stack trace. Rows written before the failure stay
                // written.
                e.printStackTrace();
            }

        }
    }

}
