/*
 * Wraps the protocols.db database opened through MyOpenHelper and serves reads and writes on its
 * buffers, protocols and logs tables. The constructor opens a writable handle at once, and every
 * method uses that one db field. getTreatedTime and getProtocolTime add up the duration fields of
 * a protocol's parameters_list, in the JSON text that getProtocol returns. getLogsRating and
 * getPadLog pair a logs row with a pad treatment log from TreatmentLogDBAdapter by timestamp
 * through getNearest, and accept a pair only when each is the other's nearest.
 */
package com.galbevex.triouser.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.triouser.database.adapter.TreatmentLogDBAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOpenAdapter {

    SQLiteDatabase db;
    MyOpenHelper openHelper;
    Context context;

    /**
     * Opens the database right away, so constructing this object can create or open the file on
     * the calling thread.
     */
    public MyOpenAdapter(Context context) {
        this.context = context;
        setOpenHelper();
    }

    private void setOpenHelper() {
        openHelper = new MyOpenHelper(context, MyOpenHelper.DBPROTOCOL, null, MyOpenHelper.DBPROTOCOL_VERSION);
        db = openHelper.getWritableDatabase();
    }

    /**
     * Counts the buffers rows by stepping through them, logging each buffer_id on the way.
     */
    public int getDBBufferSize() {
        Cursor c = db.rawQuery("select * from buffers", null);
        int buffer_size = 0;
        while (c.moveToNext()) {
            Log.d("--devlog--", "------buffer id: " + c.getString(c.getColumnIndex("buffer_id")));
            buffer_size++;
        }
        c.close();
        return buffer_size;
    }

    /**
     * Every entry equals buffer_index, so the list's size is the number of rows for that buffer;
     * insertDBBuffer treats an empty result as "not stored yet".
     */
    public List<Integer> getDBBufferList(long buffer_index) {
        String buffer_id_str = Long.toString(buffer_index);
        List<Integer> buffer_list = new ArrayList<>();
        Cursor c = db.rawQuery("select * from buffers where buffer_id=?", new String[]{buffer_id_str});
        while (c.moveToNext()) {
            buffer_list.add(c.getInt(c.getColumnIndex("buffer_id")));
        }
        c.close();
        return buffer_list;
    }

    public void removeDBBuffer(long buffer_index) {
        String buffer_id_str = Long.toString(buffer_index);
        db.delete(MyOpenHelper.TABLE_BUFFER, "buffer_id=?", new String[]{buffer_id_str});
    }

    /**
     * Inserts each buffer id that has no row yet, so an id repeated in the list is stored once.
     * Statuses are taken from log_index_list in order, one per inserted row, so skipped ids do not
     * use one up: buffers [1,2,3] with 2 already stored and statuses [7,8,9] add rows (1,7) and
     * (3,8). If the status list runs out, the IndexOutOfBoundsException is caught and that buffer
     * is skipped.
     */
    public void insertDBBuffer(List<Integer> buffer_index_list, List<Integer> log_index_list) {
        int i = 0;
        for (Integer buffer_id : buffer_index_list) {
            ContentValues cv = new ContentValues();
            cv.put("buffer_id", buffer_id);
            try {
                List<Integer> buffer_index = getDBBufferList(buffer_id);
                if (buffer_index.size() <= 0) {
                    cv.put("status", log_index_list.get(i));
                    i++;
                    db.insert(MyOpenHelper.TABLE_BUFFER, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If several rows match, the last one read wins; no match gives null.
     */
    public String getProtocol(String body_id, String protocol_id) {
        Cursor c = db.rawQuery("select protocol from protocols where protocol_id=? and body_id=?", new String[]{protocol_id, body_id});
        String protocol = null;
        while (c.moveToNext()) {
            protocol = c.getString(c.getColumnIndex("protocol"));
        }
        c.close();
        return protocol;
    }

    /**
     * Returns minutes treated up to step sub_id. Steps 0 to sub_id-1 add their whole duration.
     * Step sub_id adds progress_timestamp converted from milliseconds to whole minutes, or its
     * full duration when progress is 0. Durations [10,20,30], sub_id 1 and progress 300000 give
     * 10+5=15. Any JSON error, including sub_id past the end of the list, is caught and the sum
     * reached so far is returned. A null protocol gives 0.
     */
    public long getTreatedTime(String protocol, long sub_id, long progress_timestamp) {
        Log.d("--devlog--", "-------protocol: " + protocol);
        Log.d("--devlog--", "-------sub id: " + sub_id + "-----progress time: " + progress_timestamp);
        JSONArray db_parameter_array;
        JSONObject protocol_json, body, parameter;
        long treated_minutes = 0;
        if (protocol != null) {
            try {
                protocol_json = new JSONObject(protocol);
                // The body is read as text and parsed a second time.
                body = new JSONObject(protocol_json.getString("body"));
                db_parameter_array = body
                        .getJSONObject("protocols").getJSONArray("parameters_list");
                for (int i = 0; i <= sub_id; i++) {
                    parameter = new JSONObject(db_parameter_array.get(i).toString());
                    if (i == sub_id && progress_timestamp != 0) {
                        treated_minutes += (progress_timestamp / 1000) / 60;
                    } else {
                        treated_minutes += parameter.getLong("duration");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("--devlog--", "----streated_munite: " + treated_minutes);
        return treated_minutes;
    }

    /**
     * Adds every parameter's duration in parameters_list, in the units those fields hold. A null
     * protocol gives 0, and a JSON error returns the partial sum reached.
     */
    public long getProtocolTime(String protocol) {
        JSONArray db_parameters_array;
        JSONObject body;
        JSONObject protocol_json;
        JSONObject parameter;
        long db_protocol_duration = 0;
        long db_duration;
        if (protocol != null) {
            try {
                protocol_json = new JSONObject(protocol);
                body = new JSONObject(protocol_json.getString("body"));
                db_parameters_array = body
                        .getJSONObject("protocols").getJSONArray("parameters_list");
                for (int i = 0; i < db_parameters_array.length(); i++) {
                    parameter = new JSONObject(db_parameters_array.get(i).toString());
                    db_duration = parameter.getLong("duration");
                    db_protocol_duration += db_duration;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return db_protocol_duration;
    }

    /**
     * Sets the rating of every logs row with exactly that timestamp; no match changes nothing.
     */
    public void updateLogsRating(float rating, long timestamp) {
        ContentValues rating_value = new ContentValues();
        rating_value.put("rating", rating);
        db.update(MyOpenHelper.TABLE_LOGS, rating_value, "timestamp=?", new String[]{Long.toString(timestamp)});
    }

    /**
     * The pad's clock is set from the phone's when a record (logs row) is written at Ready, so a
     * record and its downloaded pad log are each the other's nearest in time. Returns the rating of
     * the record of the pad log that started at log_timestamp, as the upload sends it ("0" for none).
     */
    public String getLogsRating(long log_timestamp, TreatmentLogDBAdapter logDBAdapter) {
        // The queried time is added next to the stored pad logs, so a pad log not yet saved still
        // counts in the mutual-nearest check. If getAll throws, the queried time is the only entry
        // left, so any nearest row is accepted.
        List<Long> log_timestamps = new ArrayList<>();
        log_timestamps.add(log_timestamp);
        try {
            for (DBTreatmentLog log : logDBAdapter.getAll()) {log_timestamps.add(log.getLog_timestamp());}
        } catch (Exception e) {
            e.printStackTrace();
        }
        long timestamp = getNearest(log_timestamp, getLogsTimestamps());
        String rating = "0";
        // Suppose rows sit at 1000 and 5000, and pad logs at 1010 and 1020. For 1010, the nearest
        // row is 1000 and that row's nearest pad log is 1010, so the rating is read. For 1020, row
        // 1000 is nearest to 1010 instead, so "0" is returned.
        if (timestamp >= 0 && getNearest(timestamp, log_timestamps) == log_timestamp) {
            Cursor c = db.rawQuery("select rating from logs where timestamp=?", new String[]{Long.toString(timestamp)});
            // The stored real is rounded to a whole number, so 3.5 becomes "4".
            if (c.moveToFirst()) {rating = String.valueOf(Math.round(c.getFloat(0)));}
            c.close();
        }
        return rating;
    }

    /**
     * The downloaded pad log of the record written at timestamp, or null while there is none.
     */
    public DBTreatmentLog getPadLog(long timestamp, TreatmentLogDBAdapter logDBAdapter) throws Exception {
        // Works as the mirror of getLogsRating: it takes the pad log nearest to the row time and
        // keeps it only if that row is in turn its nearest logs row. Exceptions from getAll reach
        // the caller. Among equal pad log timestamps, indexOf picks the first in getAll order.
        List<DBTreatmentLog> logs = logDBAdapter.getAll();
        List<Long> log_timestamps = new ArrayList<>();
        for (DBTreatmentLog log : logs) {log_timestamps.add(log.getLog_timestamp());}
        long log_timestamp = getNearest(timestamp, log_timestamps);
        return log_timestamp >= 0 && getNearest(log_timestamp, getLogsTimestamps()) == timestamp
                ? logs.get(log_timestamps.indexOf(log_timestamp)) : null;
    }

    private List<Long> getLogsTimestamps() {
        List<Long> timestamps = new ArrayList<>();
        Cursor c = db.rawQuery("select timestamp from logs", null);
        while (c.moveToNext()) {timestamps.add(c.getLong(0));}
        c.close();
        return timestamps;
    }

    /**
     * Of the timestamps, the one nearest to timestamp; -1 for none.
     */
    private static long getNearest(long timestamp, List<Long> timestamps) {
        long nearest = -1;
        for (long t : timestamps) {
            if (nearest < 0 || Math.abs(t - timestamp) < Math.abs(nearest - timestamp)) {nearest = t;}
        }
        return nearest;
    }

    /**
     * Only raises the stored duration: a stored 20 with a new 15 stays 20. With no matching row,
     * db_duration stays 0 and the update touches nothing. With several matching rows, the last one
     * read decides.
     */
    public void updateLogsDuration(long duration, long timestamp) {
        CommonFunctions commonFunctions = new CommonFunctions();
        Log.d("---devlog---", "---my open adapter---updating-----------date: " + commonFunctions.getDate(timestamp));
        Cursor c = db.rawQuery("select * from logs where timestamp=?", new String[]{Long.toString(timestamp)});
        long db_duration = 0;
        while (c.moveToNext()) {
            db_duration = c.getLong(c.getColumnIndex("duration"));
            Log.d("---devlog---", "---my open adapter---db_duration: " + db_duration);

        }
        c.close();
        if (db_duration < duration) {
            ContentValues duration_value = new ContentValues();
            duration_value.put("duration", duration);
            db.update(MyOpenHelper.TABLE_LOGS, duration_value, "timestamp=?", new String[]{Long.toString(timestamp)});
        }
    }
}
