/*
 * Maps rows of the paired-devices link table, each holding a profile key and a device key, to
 * DBPairedDevice objects through the app's ContentResolver. insert and update turn an object into
 * ContentValues with getContentValues, which keeps only non-negative keys. Finders build a
 * selection and its arguments and pass them to getItems, which queries, walks the cursor in _id
 * order and builds one object per row. getByProfileFk lists every pairing recorded for one
 * profile.
 */
package com.galbevex.triouser.database.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galbevex.pkbasicfunclib.data.database.DBPairedDevice;
import com.galbevex.triouser.database.DatabaseProperty;
import com.galbevex.triouser.database.adapter.base.IDBAdapter;

import java.util.ArrayList;
import java.util.List;

public class PairedDeviceDBAdapter implements IDBAdapter<DBPairedDevice> {
    private static final String TAG = ProfileDetailsDBAdapter.class.getSimpleName();
    /**
     * Every operation in this adapter targets this single table URI from DatabaseProperty.
     */
    private static final Uri URI = DatabaseProperty.getItemUri(DatabaseProperty.PairedDevicesTable.TABLE_NAME);

    private ContentResolver resolver =null;

    public PairedDeviceDBAdapter(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * The id of the new pairing row is parsed from the last path segment of the Uri returned by
     * the resolver.
     */
    @Override
    public long insert(DBPairedDevice object) {
        Log.d(TAG, "Insert data.");
        long result = -1;

        Uri uri = this.resolver.insert(URI, getContentValues(object));
        result = ContentUris.parseId(uri);

        return result;
    }

    @Override
    public int remove(long id) {
        Log.d(TAG, String.format("Remove: %d.", id));
        int numRemoved = 0;

        String selection = "_id=?";
        String[] selectionArgs = new String[]{Long.toString(id)};

        numRemoved = this.resolver.delete(URI, selection, selectionArgs);

        return numRemoved;
    }

    /**
     * Matches on the object's id; a negative key in the object is left out of the values, so that
     * column keeps its stored value.
     */
    @Override
    public int update(DBPairedDevice object) {
        Log.d(TAG, String.format("Update: %d.", object.getId()));
        int numUpdated = 0;

        String selection = "_id=?";
        String[] selectionArgs = new String[]{Long.toString(object.getId())};

        numUpdated = this.resolver.update(URI, getContentValues(object), selection, selectionArgs);

        return numUpdated;
    }

    /**
     * Returns the first matching pairing, or null when none exists.
     */
    @Override
    public DBPairedDevice getById(long id) {
        Log.d(TAG, String.format("Get by id: %d.", id));
        DBPairedDevice result = null;

        String selection = "_id=?";
        String[] selectionArgs = new String[]{Long.toString(id)};

        List<DBPairedDevice> items = getItems(selection, selectionArgs);
        if (items.size() > 0) {
            result = items.get(0);
        }

        return result;
    }

    @Override
    public List<DBPairedDevice> getAll() {
        Log.d(TAG, "Get all.");
        List<DBPairedDevice> result = new ArrayList<DBPairedDevice>();

        result = getItems(null, null);

        return result;
    }

    /**
     * Finds all pairings for one profile, for example id 4 gives "_profile_id_fk=?" with argument
     * ["4"]; the result may hold several device links.
     */
    public List<DBPairedDevice> getByProfileFk(long profile_fk_id) {
        List<DBPairedDevice> items = new ArrayList<>();

        String selection = "_profile_id_fk=?";
        String[] selectionArgs = new String[]{Long.toString(profile_fk_id)};

        items = getItems(selection, selectionArgs);

        return items;
    }

    /**
     * Every finder uses this; only the id and the two foreign keys are read, and rows are ordered
     * by _id ascending.
     */
    private List<DBPairedDevice> getItems(String selection, String[] selectionArgs) {
        List<DBPairedDevice> result = new ArrayList<DBPairedDevice>();

        String[] projection = new String[]{
                "_id",
                "_profile_id_fk", "_device_id_fk"
        };
        Cursor cursor = this.resolver.query(URI, projection, selection, selectionArgs, "_id asc");

        // No rows means the loop is skipped and an empty list comes back.
        if(cursor.moveToFirst()) {
            do {
                long id, profile_id_fk, device_id_fk;

                id = cursor.getLong(cursor.getColumnIndex("_id"));

                profile_id_fk = cursor.getLong(cursor.getColumnIndex("_profile_id_fk"));
                device_id_fk = cursor.getLong(cursor.getColumnIndex("_device_id_fk"));

                DBPairedDevice object = new DBPairedDevice();
                object.setId(id);
                object.setProfile_id_fk(profile_id_fk);
                object.setDevice_id_fk(device_id_fk);

                result.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Each key is written only when zero or greater, so -1 in either field means leave it unset;
     * with both negative the values are empty.
     */
    private ContentValues getContentValues(DBPairedDevice object) {
        ContentValues values = new ContentValues();

        if (object.getProfile_id_fk() >= 0) {
            values.put("_profile_id_fk", object.getProfile_id_fk());
        }
        if (object.getDevice_id_fk() >= 0) {
            values.put("_device_id_fk", object.getDevice_id_fk());
        }

        return values;
    }
}
