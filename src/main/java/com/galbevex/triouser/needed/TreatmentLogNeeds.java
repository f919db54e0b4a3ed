/*
 * Formats date strings for display and converts treatment log records between a database row form,
 * a device-side pad form and a UI list form. The database form keeps indexes and the timestamp as
 * longs and each of the protocols, metadata, status and biodata sections as a JSON string written
 * and read through JsonHelper, while the pad form holds those sections as objects. The
 * pad-to-database overloads chain down to one full method, filling in defaults for the missing id
 * and rating. The database-to-pad converter rebuilds every section and gives up on the whole
 * record if any section can't be parsed, and convertDBtoPadLog wraps its result with the device
 * fields. convertDBtoUITreatmentLog reads only metadata and status to build position, symptom and
 * duration rows.
 */
package com.galbevex.triouser.needed;

import android.content.Context;
import android.util.Log;

import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogIndex;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogStatus;
import com.obvora.galbevex.painkaremodule.model.data.TreatmentLogTimestamp;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentLogBioDataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentMetadataPad;
import com.obvora.galbevex.painkaremodule.model.data.pad.TreatmentProtocolsPad;
import com.obvora.galbevex.painkaremodule.model.json.JsonHelper;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.pkbasicfunclib.data.device.PadTreatmentLog;
import com.galbevex.pkbasicfunclib.data.treatment.PadLog;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.R;
import com.galbevex.triouser.data.UITreatmentLogData;
import com.galbevex.triouser.data.base.NameValueResIntData;
import com.galbevex.triouser.utils.CommonFunctions;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TreatmentLogNeeds {
    public static final String do_again_message = "Treatment will do again";
    public static final String rating_message = "Thank you for rating!";

    //For UI
    public static String date2UIDate(String date, Context context){
        // Reads fixed character positions, so date must be at least 19 characters shaped like
        // MM?dd?yyyy HH:mm:ss: month at 0–2, day at 3–5, year at 6–10, hour at 11–13 and the full
        // time at 11–19. A shorter string throws StringIndexOutOfBoundsException and a non-numeric
        // hour throws NumberFormatException.
        String month = date.substring(0, 2);
        String hour = date.substring(11, 13);
        // Takes the text from the day through the seconds and turns each '-' into ", ", so the day
        // and year become "dd, yyyy"; the month digits sit before index 3 and are left out here.
        String half_date1 = date.substring(3, 19).replace("-", ", ");
        String month_alpha = monthNum2Alpha(month, context);
        String year = date.substring(6, 10);
        String day = date.substring(3, 5);
        String specific_time = date.substring(11, 19); //"14:50:10";
        String day_time;
        // Hours 0–11 give the am resource and 12–23 the pm one, so an hour of 14 gives pm; the
        // time text itself stays in 24-hour form.
        if(Integer.parseInt(hour) < 12){
            day_time = context.getString(R.string.char_am);
        }else {
            day_time = context.getString(R.string.char_pm);
        }
        // Chinese output joins year, month name, day and the 24-hour time with no am/pm suffix;
        // every other language gives "<month name> dd, yyyy HH:mm:ss <am/pm>".
        if(CommonFunctions.CURRENT_LANGUAGE.equals("zh")){
            return year + "年" + month_alpha + day + "号 " + specific_time;
        }else {
            return month_alpha + " " + half_date1 +" "+ day_time;
        }


    }
    /**
     * Expects the zero-padded two-digit month cut out by date2UIDate; anything else, such as "1"
     * or "13", falls to default and returns the empty string, and a null month throws
     * NullPointerException from the String switch.
     */
    public static String monthNum2Alpha(String month, Context context){
        String month_alpha = "";
        switch(month){
            case "01":
                month_alpha = context.getString(R.string.char_jan);
                break;
            case "02":
                month_alpha = context.getString(R.string.char_feb);
                break;
            case "03":
                month_alpha = context.getString(R.string.char_mar);
                break;
            case "04":
                month_alpha = context.getString(R.string.char_apr);
                break;
            case "05":
                month_alpha = context.getString(R.string.char_may);
                break;
            case "06":
                month_alpha = context.getString(R.string.char_jun);
                break;
            case "07":
                month_alpha = context.getString(R.string.char_jul);
                break;
            case "08":
                month_alpha = context.getString(R.string.char_aug);
                break;
            case "09":
                month_alpha = context.getString(R.string.char_sep);
                break;
            case "10":
                month_alpha = context.getString(R.string.char_oct);
                break;
            case "11":
                month_alpha = context.getString(R.string.char_nov);
                break;
            case "12":
                month_alpha = context.getString(R.string.char_dec);
                break;
            default:
                break;

        }
        return month_alpha;
    }

    /**
     * Groups the static converters; each one treats a null input as no record and returns null for
     * it. TAG labels the Log.w warnings written when a stored JSON section can't be read back.
     */
    public static class TreatmentLogHelper{
        private static final String TAG = TreatmentLogHelper.class.getSimpleName();
        /**
         * Copies device id, type and rating onto a new PadLog and rebuilds the log body with
         * convertDBtoPadTreatmentLog; if that body fails to parse, the PadLog is still returned,
         * carrying a null log.
         */
        public static PadLog convertDBtoPadLog(DBTreatmentLog dbTreatmentLog){
            PadLog padLog = null;
            if(dbTreatmentLog != null){
                padLog = new PadLog();
                padLog.setDevice_id(dbTreatmentLog.getDevice_id());
                padLog.setDevice_type(dbTreatmentLog.getDevice_type());
                padLog.setRating(String.valueOf(dbTreatmentLog.getRating()));

                PadTreatmentLog padTreatmentLog = TreatmentLogHelper.convertDBtoPadTreatmentLog(dbTreatmentLog);

                padLog.setLog(padTreatmentLog);
            }

            return padLog;
        }

        /**
         * Passes -1 as the database id; convertPadTreatmentLogToDB sets an id only when it is
         * above zero, so the record is built without one.
         */
        public static DBTreatmentLog convertPadLogToDB(PadLog padLog, long profile_fk_id){
            return convertPadLogToDB(padLog, -1, profile_fk_id);
        }

        /**
         * A PadLog whose log is null also yields null, since the delegate returns null for a null
         * PadTreatmentLog.
         */
        public static DBTreatmentLog convertPadLogToDB(PadLog padLog, long db_id, long profile_fk_id){
            if(padLog != null){
                PadTreatmentLog padTreatmentLog = padLog.getLog();
                return convertPadTreatmentLogToDB(padTreatmentLog, db_id, profile_fk_id,
                        padLog.getDevice_id(), padLog.getDevice_type(), padLog.getRating());
            }

            return null;
        }

        /**
         * Same as the six-argument form with the rating fixed at "0".
         */
        public static DBTreatmentLog convertPadTreatmentLogToDB(PadTreatmentLog padTreatmentLog,
                                                                long db_id, long profile_fk_id,
                                                                String device_id, String device_type){
            return convertPadTreatmentLogToDB(padTreatmentLog, db_id, profile_fk_id,
                    device_id, device_type, "0");
        }

        public static DBTreatmentLog convertPadTreatmentLogToDB(PadTreatmentLog padTreatmentLog,
                                                                long db_id, long profile_fk_id,
                                                                String device_id, String device_type, String rating){
            DBTreatmentLog mDBTreatmentLog = null;

            if(padTreatmentLog != null){
                mDBTreatmentLog = new DBTreatmentLog();
                // Zero or negative ids and foreign keys count as absent and are left unset rather
                // than stored.
                if(db_id > 0) {
                    mDBTreatmentLog.setId(db_id);
                }
                if(profile_fk_id > 0){
                    mDBTreatmentLog.setProfile_id_fk(profile_fk_id);
                }
                mDBTreatmentLog.setDevice_id(device_id);
                mDBTreatmentLog.setDevice_type(device_type);
                mDBTreatmentLog.setRating(rating);
                // Buffer and log index have no fallback: a non-numeric or null index string throws
                // NumberFormatException out of this method, unlike the timestamp below.
                mDBTreatmentLog.setBuffer_index(
                        Long.parseLong(padTreatmentLog.getLogIndex().getBuffer_index()));
                mDBTreatmentLog.setLog_index(
                        Long.parseLong(padTreatmentLog.getLogIndex().getLog_index()));
                // An unreadable timestamp is stored as 0, which convertDBtoUITreatmentLog treats
                // as no time and leaves out of the UI record.
                long timestamp = 0;
                try {
                    timestamp = Long.parseLong(padTreatmentLog.getLogTimestamp().getTimestamp());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mDBTreatmentLog.setLog_timestamp(timestamp);

                TreatmentProtocolsPad treatmentProtocolsPad =
                        padTreatmentLog.getLogProtocols();
                // Each pad section is stored as a JSON string; if serializing protocols, metadata
                // or status throws, that column gets the empty string instead.
                String jsonProtocols = "";
                try {
                    jsonProtocols = JsonHelper.objToJsonString(treatmentProtocolsPad);

                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                mDBTreatmentLog.setLog_protocols(jsonProtocols);

                TreatmentMetadataPad treatmentMetadataPad = padTreatmentLog.getLogMetadata();

                String jsonMetaData = "";
                try {
                    jsonMetaData = JsonHelper.objToJsonString(treatmentMetadataPad);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }


                mDBTreatmentLog.setLog_metadata(jsonMetaData);

                TreatmentLogStatus treatmentLogStatus = padTreatmentLog.getLogStatus();

                String jsonStatus = "";
                try {
                    jsonStatus = JsonHelper.objToJsonString(treatmentLogStatus);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }

                mDBTreatmentLog.setLog_status(jsonStatus);

                TreatmentLogBioDataPad treatmentLogBioDataPad = padTreatmentLog.getLogBioData();

                // Starts as null, unlike the three sections above, so a failed biodata
                // serialization stores null rather than an empty string.
                String jsonBioData = null;
                try {
                    jsonBioData = JsonHelper.objToJsonString(treatmentLogBioDataPad);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }

                mDBTreatmentLog.setLog_biodata(jsonBioData);
            }
            return mDBTreatmentLog;
        }

        /**
         * Parses the four JSON sections in order: protocols, metadata, status, biodata. The first
         * one that throws or parses to null logs a warning and makes the method return null, so
         * later sections are not read and no partly filled log ever leaves this method.
         */
        public static PadTreatmentLog convertDBtoPadTreatmentLog(DBTreatmentLog dbTreatmentLog){
            PadTreatmentLog padTreatmentLog = null;
            if(dbTreatmentLog != null){
                padTreatmentLog = new PadTreatmentLog();
                // The long index values and timestamp are turned back into strings; a timestamp of
                // 0 becomes "0".
                TreatmentLogIndex treatmentLogIndex = new TreatmentLogIndex(
                        String.valueOf(dbTreatmentLog.getLog_index()),
                        String.valueOf(dbTreatmentLog.getBuffer_index())
                );
                padTreatmentLog.setLogIndex(treatmentLogIndex);

                TreatmentLogTimestamp treatmentLogTimestamp = new TreatmentLogTimestamp(
                        String.valueOf(dbTreatmentLog.getLog_timestamp()));
                padTreatmentLog.setLogTimestamp(treatmentLogTimestamp);

                //log protocol set
                TreatmentProtocolsPad padLogProtocols;
                String dbLogProtocols = dbTreatmentLog.getLog_protocols();
                try {
                    padLogProtocols = JsonHelper.jsonStringToObj(dbLogProtocols,
                            TreatmentProtocolsPad.class);
                } catch (IOException e) {
                    padLogProtocols = null;
                    e.printStackTrace();
                }

                if(padLogProtocols != null) {
                    padTreatmentLog.setLogProtocols(padLogProtocols);
                }else {
                    padTreatmentLog = null;
                    Log.w(TAG, "Parse TreatmentProtocolsPad failed.");
                    return padTreatmentLog;
                }

                //log metadata set
                TreatmentMetadataPad padLogMetadata;
                String dbLogMetadata = dbTreatmentLog.getLog_metadata();
                try {
                    padLogMetadata = JsonHelper.jsonStringToObj(dbLogMetadata,
                            TreatmentMetadataPad.class);
                } catch (IOException e) {
                    padLogMetadata = null;
                    e.printStackTrace();
                }
                if(padLogMetadata != null) {
                    padTreatmentLog.setLogMetadata(padLogMetadata);
                }else {
                    padTreatmentLog = null;
                    Log.w(TAG, "Parse TreatmentMetadataPad failed.");
                    return padTreatmentLog;
                }

                //log status set
                TreatmentLogStatus treatmentLogStatus;
                String dbLogStatus = dbTreatmentLog.getLog_status();
                try {
                    treatmentLogStatus = JsonHelper.jsonStringToObj(dbLogStatus,
                            TreatmentLogStatus.class);
                } catch (IOException e) {
                    treatmentLogStatus = null;
                    e.printStackTrace();
                }
                if(treatmentLogStatus != null) {
                    padTreatmentLog.setLogStatus(treatmentLogStatus);
                }else {
                    padTreatmentLog = null;
                    Log.w(TAG, "Parse TreatmentLogStatus failed.");
                    return padTreatmentLog;
                }

                //log biodata set
                TreatmentLogBioDataPad treatmentLogBioDataPad;
                String dbLogBiodata = dbTreatmentLog.getLog_biodata();

                try {
                    treatmentLogBioDataPad = JsonHelper.jsonStringToObj(dbLogBiodata,
                            TreatmentLogBioDataPad.class);
                } catch (IOException e) {
                    treatmentLogBioDataPad = null;
                    e.printStackTrace();
                }

                if(treatmentLogBioDataPad != null) {
                    padTreatmentLog.setLogBioData(treatmentLogBioDataPad);
                }else {
                    padTreatmentLog = null;
                    Log.w(TAG, "Parse TreatmentLogBioDataPad failed.");
                    return padTreatmentLog;
                }

            }
            return padTreatmentLog;
        }

        /**
         * Builds the list-row form straight from the stored record, reading only the metadata and
         * status JSON. A parse error leaves that section null, and if either section is null the
         * method returns null.
         */
        public static UITreatmentLogData convertDBtoUITreatmentLog(DBTreatmentLog dbTreatmentLog){
            UITreatmentLogData mUITreatmentLogData = null;
            if(dbTreatmentLog != null){
                mUITreatmentLogData = new UITreatmentLogData();
                mUITreatmentLogData.setDb_index(dbTreatmentLog.getId());

                // The stored timestamp is read as milliseconds since the epoch and formatted in
                // the default locale's date-time style; 0 or below leaves the UI timestamp unset.
                if(dbTreatmentLog.getLog_timestamp() > 0) {
                    DateFormat dateFormat = SimpleDateFormat.getDateTimeInstance();
                    Date d = new Date(dbTreatmentLog.getLog_timestamp());
                    mUITreatmentLogData.setTimestamp(dateFormat.format(d));
                }

                mUITreatmentLogData.setRating(String.valueOf(dbTreatmentLog.getRating()));

                ArrayList<NameValueResIntData> protocolList = new ArrayList<>();

                TreatmentMetadataPad padLogMetadata = null;
                String dbLogMetadata = dbTreatmentLog.getLog_metadata();
                try {
                    padLogMetadata = JsonHelper.jsonStringToObj(dbLogMetadata,
                            TreatmentMetadataPad.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                TreatmentLogStatus treatmentLogStatus = null;
                String dbLogStatus = dbTreatmentLog.getLog_status();
                try {
                     treatmentLogStatus = JsonHelper.jsonStringToObj(dbLogStatus,
                             TreatmentLogStatus.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if((padLogMetadata != null) && (treatmentLogStatus != null)) {
                    String protocol_id = padLogMetadata.getProtocol_id();
                    // The position id is read from index 0 and the symptom id from index 1 of the
                    // split protocol id; an array with fewer than two entries throws
                    // ArrayIndexOutOfBoundsException, which is caught and turns the whole result
                    // into null.
                    String[] position_symptom = Utility.ProtocolHelper.getPositionSymptom(protocol_id);
                    try {
                        protocolList.add(new NameValueResIntData(R.string.char_position,
                                TreatPositionNeeds.getPositionNameById(position_symptom[0])));
                        protocolList.add(new NameValueResIntData(R.string.char_symptom,
                                TreatPositionNeeds.getSymptomNameById(position_symptom[1])));
                    }catch (ArrayIndexOutOfBoundsException e){
                        e.printStackTrace();
                        return null;
                    }

                    // Rows go in a fixed order: position, symptom, then duration; a treatment time
                    // of 20 gives the text "20 min".
                    protocolList.add(new NameValueResIntData(R.string.char_duration,
                            treatmentLogStatus.getTreatment_time()+" min"));

                    mUITreatmentLogData.setPlacement_id(padLogMetadata.getPlacement_id());
                    mUITreatmentLogData.setProtocol_list(protocolList);
                    mUITreatmentLogData.setProtocol_id(protocol_id);
                    mUITreatmentLogData.setBody_id(padLogMetadata.getBody_id());
                    mUITreatmentLogData.setProvider_id(padLogMetadata.getProvider_id());
                    // Index is set to 0 whatever the record holds.
                    mUITreatmentLogData.setIndex(0);
                } else {
                    mUITreatmentLogData = null;
                    Log.w(TAG, "Parse treatment log failed.");
                    return mUITreatmentLogData;
                }

            }
            return mUITreatmentLogData;
        }

    }
}
