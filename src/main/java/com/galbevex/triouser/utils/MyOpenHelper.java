/*
 * Defines protocols.db at version 1. onCreate makes the protocols, device, feedback, buffers and
 * logs tables when the file is first created. The get*Values helpers build ContentValues whose
 * keys match the protocols, buffers and logs columns. MyOpenAdapter opens the database through
 * this class and uses the table name constants.
 */
package com.galbevex.triouser.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyOpenHelper extends SQLiteOpenHelper {

    final public static String DBPROTOCOL = "protocols.db";
    final public static int DBPROTOCOL_VERSION = 1;
    final public static String TABLE_PROTOCOL = "protocols";
    final public static String TABLE_LOGS = "logs";

    final public static String TABLE_BUFFER = "buffers";
    final public static String TABLE_FEEDBACK = "feedback";


    public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql_protocols = "create table protocols(_id integer primary key autoincrement," +
                " protocol_id char(9), body_id char(1), device_type char(10), " +
                "protocol char(1500), timestamp integer)";
        db.execSQL(sql_protocols);
        String sql_device = "create table device(_id integer primary key autoincrement," +
                " device_id char(19), device_name char(10), device_address char(17), " +
                "device_status char(1), packing_id char(26))";
        db.execSQL(sql_device);

        String sql_feedback = "create table feedback(_id integer primary key," +
        " name char(60), email char(60),phone char(20), subject char(60), content char(255), status integer)";
        db.execSQL(sql_feedback);

        String sql_buffers = "create table buffers(_id integer primary key autoincrement," +
                " buffer_id integer, status integer)";
        db.execSQL(sql_buffers);

        // MyOpenAdapter finds logs rows by their timestamp value, so that column acts as the
        // lookup key there although nothing makes it unique.
        String sql_logs = "create table logs(_id integer primary key autoincrement," +
                " position char(20), timestamp long, duration integer, placement char(1), symptom char(4), " +
                "rating real(2))";
        db.execSQL(sql_logs);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("db is updated");
    }

    public ContentValues getDBInsertValues(String protocol_id, String body_id, String device_type, String protocol, Long timestamp) {
        ContentValues cv = new ContentValues();
        cv.put("protocol_id", protocol_id);
        cv.put("body_id", body_id);
        cv.put("device_type", device_type);
        cv.put("protocol", protocol);
        cv.put("timestamp", timestamp);
        return cv;
    }

    /**
     * status holds the log index, the same pairing insertDBBuffer writes.
     */
    public ContentValues getBufferValues(int buffer_id, int log_index) {
        ContentValues cv = new ContentValues();
        cv.put("buffer_id", buffer_id);
        cv.put("status", log_index);
        return cv;
    }

    /**
     * Keys match the logs columns; the rating goes into the real column.
     */
    public ContentValues getDBLogValues(String pos_id, long timestamp, int duration, String placement, String symptom, double rating) {
        ContentValues values = new ContentValues();
        values.put("position", pos_id);
        values.put("timestamp", timestamp);
        values.put("duration", duration);
        values.put("placement", placement);
        values.put("symptom",symptom);
        values.put("rating",rating);
        return values;
    }
}
