/*
 * Converts treatment logs between the database row form DBTreatmentLog and the pad forms
 * PadTreatmentLog and PadLog, and builds one SQL selection string. Going to the database, the
 * index and timestamp strings become longs. The protocols, metadata, status and bio-data objects
 * are each written out as JSON text through JsonHelper. Coming back, those texts are parsed again
 * in the same order, and the whole result becomes null if any one of them fails. convertDBtoPadLog
 * reuses convertDBtoPadTreatmentLog and adds the row's device fields and rating; every method is
 * static and no state is shared.
 */
package com.galbevex.triouser.utils;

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

import java.io.IOException;

/**
 * Individual utility class
 *
 */

public class IndividualUtility {

    private static final String TAG = IndividualUtility.class.getSimpleName();

    public static class TreatmentLogHelper {

        private static final String TAG = TreatmentLogHelper.class.getSimpleName();

        /**
         * Returns null for a null row. The nested log comes from convertDBtoPadTreatmentLog and is
         * null when any of the row's JSON columns fails to parse, so a PadLog can carry device
         * fields and a rating with no log.
         */
        public static PadLog convertDBtoPadLog(DBTreatmentLog dbTreatmentLog) {
            PadLog padLog = null;
            if (null != dbTreatmentLog) {
                padLog = new PadLog();
                padLog.setDevice_id(dbTreatmentLog.getDevice_id());
                padLog.setDevice_type(dbTreatmentLog.getDevice_type());
                padLog.setRating(String.valueOf(dbTreatmentLog.getRating()));
                PadTreatmentLog padTreatmentLog = convertDBtoPadTreatmentLog(dbTreatmentLog);
                padLog.setLog(padTreatmentLog);
            }
            return padLog;
        }

        /**
         * Same as the six-argument form with the rating fixed to "0".
         */
        public static DBTreatmentLog convertPadTreatmentLogToDB(PadTreatmentLog padTreatmentlog,
                                                                long id, long profileID, String device_id, String device_type) {
            return convertPadTreatmentLogToDB(padTreatmentlog, id, profileID, device_id, device_type,
                    "0");
        }

        /**
         * Returns null for a null pad log. A buffer or log index that is not a number makes
         * Long.parseLong throw NumberFormatException out of this method. A bad timestamp is stored
         * as 0 instead, and a JSON failure stores the starting value of that column.
         */
        public static DBTreatmentLog convertPadTreatmentLogToDB(PadTreatmentLog padTreatmentlog,
                                                                long id, long profileID, String device_id, String device_type, String rating) {
            DBTreatmentLog dbTreatmentLog = null;
            if (null != padTreatmentlog) {
                dbTreatmentLog = new DBTreatmentLog();
                // An id or profile id of 0 or less is not copied, so the field keeps whatever the
                // new DBTreatmentLog holds.
                if (id > 0)
                    dbTreatmentLog.setId(id);
                if (profileID > 0)
                    dbTreatmentLog.setProfile_id_fk(profileID);
                dbTreatmentLog.setDevice_id(device_id);
                dbTreatmentLog.setDevice_type(device_type);
                dbTreatmentLog.setRating(rating);
                dbTreatmentLog.setBuffer_index(Long.parseLong(padTreatmentlog.getLogIndex().getBuffer_index()));
                dbTreatmentLog.setLog_index(Long.parseLong(padTreatmentlog.getLogIndex().getLog_index()));
                // Starts at 0 so an unparsable timestamp, such as "abc", is stored as 0 instead of
                // stopping the conversion.
                long timestamp = 0;
                try {
                    timestamp = Long.parseLong(padTreatmentlog.getLogTimestamp().getTimestamp());
                    Log.d("--devlog--", "----individualUtility timestamp: " + timestamp);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                dbTreatmentLog.setLog_timestamp(timestamp);
                TreatmentProtocolsPad padTreatmentProtocols = padTreatmentlog.getLogProtocols();
                // Each JSON column starts as the empty string, so a serialisation failure stores
                // "". The bio-data column below starts as null instead, so it is stored as null on
                // failure.
                String logProtocolsString = "";
                try {
                    logProtocolsString = JsonHelper.objToJsonString(padTreatmentProtocols);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                dbTreatmentLog.setLog_protocols(logProtocolsString);
                TreatmentMetadataPad treatmentMetadataPad = padTreatmentlog.getLogMetadata();
                String logMetadataString = "";
                try {
                    logMetadataString = JsonHelper.objToJsonString(treatmentMetadataPad);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                dbTreatmentLog.setLog_metadata(logMetadataString);
                TreatmentLogStatus treatmentLogStatus = padTreatmentlog.getLogStatus();
                String logStatusString = "";
                try {
                    logStatusString = JsonHelper.objToJsonString(treatmentLogStatus);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                dbTreatmentLog.setLog_status(logStatusString);
                TreatmentLogBioDataPad treatmentLogBioDataPad = padTreatmentlog.getLogBioData();
                String bioDataString = null;
                try {
                    bioDataString = JsonHelper.objToJsonString(treatmentLogBioDataPad);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
                dbTreatmentLog.setLog_biodata(bioDataString);
            }
            return dbTreatmentLog;
        }

        /**
         * Rebuilds a PadTreatmentLog from a row and returns null for a null row. Protocols,
         * metadata, status and bio-data are parsed in that order, and each step runs only if the
         * previous one produced an object. The first failure logs a warning naming that type and
         * makes the result null, so a partly filled log is never returned.
         */
        public static PadTreatmentLog convertDBtoPadTreatmentLog(DBTreatmentLog dbTreatmentLog) {
            PadTreatmentLog treatmentHistory = null;
            if (null != dbTreatmentLog) {
                treatmentHistory = new PadTreatmentLog();
                // The log index is passed before the buffer index; both longs go back to the
                // decimal text that convertPadTreatmentLogToDB parsed.
                treatmentHistory.setLogIndex(new TreatmentLogIndex(String.valueOf(dbTreatmentLog.getLog_index()), String.valueOf(dbTreatmentLog.getBuffer_index())));
                Log.d("--devlog--", "----------in individualUtility log_index: " + dbTreatmentLog.getLog_index() + "--------buffer_index: " + dbTreatmentLog.getBuffer_index());
                // The long timestamp becomes decimal text, mirroring the Long.parseLong used when
                // the row was written.
                TreatmentLogTimestamp treatmentTimestamp = new TreatmentLogTimestamp(String.valueOf(dbTreatmentLog.getLog_timestamp()));
                treatmentHistory.setLogTimestamp(treatmentTimestamp);

                String logProtocolsString = dbTreatmentLog.getLog_protocols();
                TreatmentProtocolsPad treatmentProtocolsPad = null;
                try {
                    treatmentProtocolsPad = JsonHelper.jsonStringToObj(logProtocolsString, TreatmentProtocolsPad.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (null != treatmentProtocolsPad) {
                    treatmentHistory.setLogProtocols(treatmentProtocolsPad);
                    String logMetadataString = dbTreatmentLog.getLog_metadata();
                    TreatmentMetadataPad treatmentMetadataPad = null;
                    try {
                        treatmentMetadataPad = JsonHelper.jsonStringToObj(logMetadataString, TreatmentMetadataPad.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (null != treatmentMetadataPad) {
                        treatmentHistory.setLogMetadata(treatmentMetadataPad);
                        String logStatusString = dbTreatmentLog.getLog_status();
                        TreatmentLogStatus treatmentLogStatus = null;
                        try {
                            treatmentLogStatus = JsonHelper.jsonStringToObj(logStatusString, TreatmentLogStatus.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (null != treatmentLogStatus) {
                            treatmentHistory.setLogStatus(treatmentLogStatus);
                            String bioDataString = dbTreatmentLog.getLog_biodata();
                            TreatmentLogBioDataPad treatmentLogBioDataPad = null;
                            try {
                                treatmentLogBioDataPad = JsonHelper.jsonStringToObj(bioDataString, TreatmentLogBioDataPad.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (null != treatmentLogBioDataPad)
                                treatmentHistory.setLogBioData(treatmentLogBioDataPad);
                            else {
                                Log.w(TAG, "Parse TreatmentLogBioDataPad failed.");
                                treatmentHistory = null;
                            }
                        } else {
                            Log.w(TAG, "Parse TreatmentLogStatus failed.");
                            treatmentHistory = null;
                        }
                    } else {
                        Log.w(TAG, "Parse TreatmentMetadataPad failed.");
                        treatmentHistory = null;
                    }

                } else {
                    Log.w(TAG, "Parse TreatmentProtocolsPad failed.");
                    treatmentHistory = null;
                }
            }

            return treatmentHistory;
        }
    }

    /**
     * Builds raw SQL text fragments.
     */
    public static class SQLHelper {

        /**
         * Returns a WHERE clause that keeps the rows holding the column's largest value: table
         * "logs" and column "_id" give "_id in (SELECT MAX(_id) FROM logs)". Rows tied at the
         * maximum all match. The names are inserted as given, with no quoting, so they must be
         * plain identifiers.
         */
        public static String getMaxRowSelection(String table, String column) {
            String mSelection = "%s in (SELECT MAX(%s) FROM %s)";
            return String.format(mSelection, column, column, table);
        }

    }

}
