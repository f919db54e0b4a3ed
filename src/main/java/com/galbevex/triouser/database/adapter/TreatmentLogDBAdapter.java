/*
 * Maps treatment log rows behind a content provider URI to DBTreatmentLog objects and back, with
 * getItems as the single read path and getContentValues as the single write path. Device id,
 * device type, protocols, metadata, log status and biodata are encrypted with the supplied helper,
 * while _log_id, _rating and the numeric columns are stored as given. Lookups filter in SQL by id,
 * by log and buffer index, by status, by profile foreign key plus status, or by a helper-built
 * selection on _log_timestamp. Every lookup returns rows ordered by ascending _id.
 */
package com.galbevex.triouser.database.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galbevex.pkbasicfunclib.data.database.DBTreatmentLog;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.database.DatabaseProperty;
import com.galbevex.triouser.database.adapter.base.IDBAdapter;
import com.galbevex.triouser.utils.IndividualUtility;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class TreatmentLogDBAdapter implements IDBAdapter <DBTreatmentLog> {

    private static final String TAG = TreatmentLogDBAdapter.class.getSimpleName();
    /**
     * Content URI for the treatment logs table, resolved once per class and used by every query
     * and write here.
     */
    private static final Uri URI = DatabaseProperty.getItemUri(DatabaseProperty.TreatmentLogsTable.TABLE_NAME);

    private ContentResolver resolver = null;
    /**
     * Encrypts the protected columns in getContentValues and decrypts the same columns in
     * getItems.
     */
    private Utility.EncryptHelper encrypt = null;

    public TreatmentLogDBAdapter (Context context, Utility.EncryptHelper enc) {
        resolver = context.getContentResolver();
        encrypt = enc;
    }

    @Override
    public long insert(DBTreatmentLog model) throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, "Insert data.");
        Uri uri = resolver.insert(URI, getContentValues(model));

        // The new row id is parsed from the last path segment of the Uri the provider returns.
        return ContentUris.parseId(uri);
    }

    @Override
    public int remove(long index) {
        Log.d(TAG, String.format("Remove: %d.", index));

        String selection = "_id=?";
        String [] selectionArgs = {Long.toString(index)};
        return resolver.delete(URI, selection, selectionArgs);
    }

    @Override
    public int update(DBTreatmentLog model) throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, String.format("Update: %d.", model.getId()));

        String selection = "_id=?";
        String [] selectionArgs = {Long.toString(model.getId())};
        // Writes only the columns getContentValues keeps, so fields left null or negative in the
        // model keep their stored values; the id serves only as the selection.
        return resolver.update(URI, getContentValues(model), selection, selectionArgs);
    }

    @Override
    public DBTreatmentLog getById(long index) throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, String.format("Get by id: %d.", index));

        String selection = "_id=?";
        String [] selectionArgs = {Long.toString(index)};
        List<DBTreatmentLog> res = getItems(selection, selectionArgs);

        return (res.size() > 0 ? res.get(0) : null);
    }

    public DBTreatmentLog getByLogBufferIndex(long log, long buffer) throws
            GeneralSecurityException, UnsupportedEncodingException {
        // Finds the log stored at a given log index and buffer index. If several rows share the
        // pair, the one with the lowest _id is returned, and null when none does.
        Log.d(TAG, String.format("Get by log id: %d and buffer id: %d.", log, buffer));

        String selection = "_log_index=? AND _buffer_index=?";
        String[] selectionArgs = {Long.toString(log), Long.toString(buffer)};
        List<DBTreatmentLog> res = getItems(selection, selectionArgs);

        return (res.size() > 0 ? res.get(0) : null);
    }

    @Override
    public List<DBTreatmentLog> getAll() throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, "Get all.");

        return getItems(null, null);
    }

    public List<DBTreatmentLog> getByStatus(long ... status) throws
            GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, "Get by status.");

        // For status (1, 2) this builds "_status=? OR _status=?" with arguments {"1", "2"}.
        String selection = "";
        String [] selectionArgs = new String[status.length];
        for (int i = 0; i < status.length; i++) {
            selection += "_status=?";
            selectionArgs[i] = Long.toString(status[i]);
            if (i != status.length - 1) {selection += " OR ";}
        }

        return getItems(selection, selectionArgs);
    }

    public List<DBTreatmentLog> getByFkAndStatus(long foreign_key, long ... status) throws
            GeneralSecurityException, UnsupportedEncodingException {

        Log.d(TAG, "Get by foreign key and status.");

        List <DBTreatmentLog> data;
        // A key of zero or below ignores the profile and filters by status alone through
        // getByStatus.
        if (foreign_key > 0) {
            // The status alternatives sit in parentheses so the OR binds inside the AND. For key 5
            // and status (1, 2) the selection is "_profile_id_fk=? AND (_status=? OR _status=?)"
            // with arguments {"5", "1", "2"}: the key takes slot 0 and each status takes slot i+1.
            String selection = "_profile_id_fk=? AND (";
            String[] selectionArgs = new String[status.length + 1];
            selectionArgs[0] = String.valueOf(foreign_key);
            for (int i = 0; i < status.length; i++) {
                selection += "_status=?";
                selectionArgs[i+1] = Long.toString(status[i]);
                if (i != status.length - 1) {selection += " OR ";}
                else {selection += ")";}
            }
            data = getItems(selection, selectionArgs);
        }
        else {
            data = getByStatus(status);
        }

        return data;
    }

    public DBTreatmentLog getLastTreatmentLog() throws GeneralSecurityException, UnsupportedEncodingException {
        // The selection comes from a helper given the table name and _log_timestamp, and is passed
        // without arguments. The first resulting row by ascending _id is returned, or null when
        // there is none.
        String selection = IndividualUtility.SQLHelper.getMaxRowSelection("treatment_logs", "_log_timestamp");
        ArrayList<DBTreatmentLog> data = new ArrayList<>();
        data.addAll(getItems(selection, null));

        return (data.size() > 0 ? data.get(0) : null);
    }
    /**
     * Reads each row into a new DBTreatmentLog, decrypting only the columns that getContentValues
     * encrypts. _log_id and _rating are copied as stored, so any change to which columns are
     * encrypted must be made in both methods.
     */
    private List<DBTreatmentLog> getItems(String selection, String[] selectionArgs) throws
            GeneralSecurityException, UnsupportedEncodingException {
        String [] projection = {
                "_id",
                "_log_id",
                "_device_id",
                "_device_type",
                "_buffer_index",
                "_log_index",
                "_log_timestamp",
                "_log_protocols",
                "_log_metadata",
                "_log_status",
                "_log_biodata",
                "_rating",
                "_status",
                "_profile_id_fk"
        };
        String sortOrder = "_id asc";

        Cursor cursor = resolver.query(URI, projection, selection, selectionArgs, sortOrder);
        ArrayList<DBTreatmentLog> lst = new ArrayList<>();
        // An empty result skips the loop and yields an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String log_id = cursor.getString(cursor.getColumnIndex("_log_id"));
                String device_id = cursor.getString(cursor.getColumnIndex("_device_id"));
                String device_type = cursor.getString(cursor.getColumnIndex("_device_type"));
                long buffer_index = cursor.getLong(cursor.getColumnIndex("_buffer_index"));
                long log_index = cursor.getLong(cursor.getColumnIndex("_log_index"));
                long log_timestamp = cursor.getLong(cursor.getColumnIndex("_log_timestamp"));
                String log_protocols = cursor.getString(cursor.getColumnIndex("_log_protocols"));
                String log_metadata = cursor.getString(cursor.getColumnIndex("_log_metadata"));
                String log_status = cursor.getString(cursor.getColumnIndex("_log_status"));
                String log_biodata = cursor.getString(cursor.getColumnIndex("_log_biodata"));
                String rating = cursor.getString(cursor.getColumnIndex("_rating"));
                long status = cursor.getLong(cursor.getColumnIndex("_status"));
                long profile_id_fk = cursor.getLong(cursor.getColumnIndex("_profile_id_fk"));

                DBTreatmentLog data = new DBTreatmentLog();
                data.setId(id);
                data.setLog_id(log_id);
                data.setDevice_id(encrypt.decryptString(device_id));
                data.setDevice_type(encrypt.decryptString(device_type));
                data.setBuffer_index(buffer_index);
                data.setLog_index(log_index);
                data.setLog_timestamp(log_timestamp);
                data.setLog_protocols(encrypt.decryptString(log_protocols));
                data.setLog_metadata(encrypt.decryptString(log_metadata));
                data.setLog_status(encrypt.decryptString(log_status));
                data.setLog_biodata(encrypt.decryptString(log_biodata));
                data.setRating(rating);
                data.setStatus(status);
                data.setProfile_id_fk(profile_id_fk);

                lst.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return lst;
    }

    /**
     * Strings here are skipped only when null, so an empty string is still encrypted and written;
     * numeric fields are skipped when negative. Any field left out keeps its stored value on
     * update, and a log index of -1 or a null rating is simply not written.
     */
    private ContentValues getContentValues(DBTreatmentLog content) throws
            GeneralSecurityException, UnsupportedEncodingException {
        ContentValues values = new ContentValues();

        if (content.getDevice_id() != null) {
            values.put("_device_id", encrypt.encryptString(content.getDevice_id()));
        }
        if (content.getLog_id() != null) {
            values.put("_log_id", content.getLog_id());
        }
        if (content.getDevice_type() != null) {
            values.put("_device_type", encrypt.encryptString(content.getDevice_type()));
        }
        if (content.getBuffer_index() >= 0) {
            values.put("_buffer_index", content.getBuffer_index());
        }
        if (content.getLog_index() >= 0) {
            values.put("_log_index", content.getLog_index());
        }
        if (content.getLog_timestamp() >= 0) {
            values.put("_log_timestamp", content.getLog_timestamp());
        }
        if (content.getLog_protocols() != null) {
            values.put("_log_protocols", encrypt.encryptString(content.getLog_protocols()));
        }
        if (content.getLog_metadata() != null) {
            values.put("_log_metadata", encrypt.encryptString(content.getLog_metadata()));
        }
        if (content.getLog_status() != null) {
            values.put("_log_status", encrypt.encryptString(content.getLog_status()));
        }
        if (content.getLog_biodata() != null) {
            values.put("_log_biodata", encrypt.encryptString(content.getLog_biodata()));
        }
        if (content.getRating() != null) {
            values.put("_rating", content.getRating());
        }
        if (content.getStatus() >= 0) {
            values.put("_status", content.getStatus());
        }
        if (content.getProfile_id_fk() >= 0) {
            values.put("_profile_id_fk", content.getProfile_id_fk());
        }

        return values;
    }
}
