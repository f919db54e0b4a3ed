/*
 * Maps rows of the devices table to DBDevice objects through the app's ContentResolver, storing
 * its text columns as plain strings. insert and update convert an object into ContentValues with
 * getContentValues, which skips null strings and a negative product key. The finders only build a
 * selection and its arguments, then getItems runs the query, walks the cursor and builds one
 * DBDevice per row in _id order. getByFk selects the devices that belong to one product.
 */
package com.galbevex.triouser.database.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galbevex.pkbasicfunclib.data.database.DBDevice;
import com.galbevex.triouser.database.DatabaseProperty;
import com.galbevex.triouser.database.adapter.base.IDBAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeviceDBAdapter implements IDBAdapter<DBDevice> {
    private static final String TAG = ProfileDetailsDBAdapter.class.getSimpleName();
    /**
     * Every operation in this adapter targets this single table URI from DatabaseProperty.
     */
    private static final Uri URI = DatabaseProperty.getItemUri(DatabaseProperty.DevicesTable.TABLE_NAME);

    private ContentResolver resolver =null;

    public DeviceDBAdapter(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * The returned id is parsed from the last path segment of the Uri the resolver gives back for
     * the new row.
     */
    @Override
    public long insert(DBDevice object) {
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
     * Updates the row whose _id equals the object's id, and writes only the fields
     * getContentValues keeps, so null strings and a negative product key leave the stored values
     * untouched.
     */
    @Override
    public int update(DBDevice object) {
        Log.d(TAG, String.format("Update: %d.", object.getId()));
        int numUpdated = 0;

        String selection = "_id=?";
        String[] selectionArgs = new String[]{Long.toString(object.getId())};

        numUpdated = this.resolver.update(URI, getContentValues(object), selection, selectionArgs);

        return numUpdated;
    }

    /**
     * Returns the first matching row, or null when the id matches nothing.
     */
    @Override
    public DBDevice getById(long id) {
        Log.d(TAG, String.format("Get by id: %d.", id));
        DBDevice result = null;

        String selection = "_id=?";
        String[] selectionArgs = new String[]{Long.toString(id)};

        List<DBDevice> items = getItems(selection, selectionArgs);
        if (items.size() > 0) {
            result = items.get(0);
        }

        return result;
    }

    @Override
    public List<DBDevice> getAll() {
        Log.d(TAG, "Get all.");
        List<DBDevice> result = new ArrayList<DBDevice>();

        result = getItems(null, null);

        return result;
    }

    /**
     * Selects by the product foreign key; the id is bound as a string argument, so 7 becomes
     * selection "_product_id_fk=?" with ["7"].
     */
    public List<DBDevice> getByFk(long fk_id) {
        Log.d(TAG, "Get by foreign key.");
        List<DBDevice> items = new ArrayList<>();

        String selection = "_product_id_fk=?";
        String[] selectionArgs = new String[]{Long.toString(fk_id)};

        items = getItems(selection, selectionArgs);

        return items;
    }

    /**
     * Every finder funnels through here; the projection names each column read below, so a column
     * added to the table must also be added here and in the loop.
     */
    private List<DBDevice> getItems(String selection, String[] selectionArgs) {
        List<DBDevice> result = new ArrayList<DBDevice>();

        String[] projection = new String[]{
                "_id",
                "_device_id", "_device_name", "_device_address",
                "_device_type", "_device_status", "_product_id_fk"};
        Cursor cursor = this.resolver.query(URI, projection, selection, selectionArgs, "_id asc");

        // An empty result skips the loop and yields an empty list.
        if(cursor.moveToFirst()) {
            do {
                long id, product_id_fk;
                String device_id, device_name, device_address, device_type, device_status;

                id = cursor.getLong(cursor.getColumnIndex("_id"));

                device_id = cursor.getString(cursor.getColumnIndex("_device_id"));
                device_name = cursor.getString(cursor.getColumnIndex("_device_name"));
                device_address = cursor.getString(cursor.getColumnIndex("_device_address"));
                device_type = cursor.getString(cursor.getColumnIndex("_device_type"));
                device_status = cursor.getString(cursor.getColumnIndex("_device_status"));

                // Unlike the account and product adapters, this read does no isNull check, so the
                // object always gets whatever getLong returns for the column.
                product_id_fk = cursor.getLong(cursor.getColumnIndex("_product_id_fk"));

                DBDevice object = new DBDevice();
                object.setId(id);
                object.setDevice_id(device_id);
                object.setDevice_name(device_name);
                object.setDevice_address(device_address);
                object.setDevice_type(device_type);
                object.setDevice_status(device_status);
                object.setProduct_id_fk(product_id_fk);

                result.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * A null string or a negative product key is left out, so an object with every field unset
     * produces an empty ContentValues.
     */
    private ContentValues getContentValues(DBDevice object) {
        ContentValues values = new ContentValues();

        if (object.getDevice_id() != null) {
            values.put("_device_id", object.getDevice_id());
        }
        if (object.getDevice_name() != null) {
            values.put("_device_name", object.getDevice_name());
        }
        if (object.getDevice_address() != null) {
            values.put("_device_address", object.getDevice_address());
        }
        if (object.getDevice_type() != null) {
            values.put("_device_type", object.getDevice_type());
        }
        if (object.getDevice_status() != null) {
            values.put("_device_status", object.getDevice_status());
        }
        if (object.getProduct_id_fk() >= 0) {
            values.put("_product_id_fk", object.getProduct_id_fk());
        }

        return values;
    }
}
