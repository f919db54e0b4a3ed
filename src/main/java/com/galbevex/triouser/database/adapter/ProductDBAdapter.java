/*
 * Maps rows of the products table to DBProduct objects through the app's ContentResolver, storing
 * text columns as plain strings. insert and update turn an object into ContentValues with
 * getContentValues, which drops null strings and a negative user key. Finders only build a
 * selection and its arguments; getItems runs the query and builds one DBProduct per row in _id
 * order. A NULL user key is read as -1, and -1 is never written back, so unlinked products stay
 * NULL in the table.
 */
package com.galbevex.triouser.database.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galbevex.pkbasicfunclib.data.database.DBProduct;
import com.galbevex.triouser.database.DatabaseProperty;
import com.galbevex.triouser.database.adapter.base.IDBAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductDBAdapter implements IDBAdapter<DBProduct> {
    private static final String TAG = ProfileDetailsDBAdapter.class.getSimpleName();
    /**
     * Every operation in this adapter targets this single table URI from DatabaseProperty.
     */
    private static final Uri URI = DatabaseProperty.getItemUri(DatabaseProperty.ProductsTable.TABLE_NAME);

    private ContentResolver resolver =null;

    public ProductDBAdapter(Context context) {
        this.resolver = context.getContentResolver();
    }

    /**
     * The id of the inserted row is parsed from the last path segment of the Uri the resolver
     * returns.
     */
    @Override
    public long insert(DBProduct object) {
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
     * Only fields kept by getContentValues are written, so a product with user_id_fk -1 keeps its
     * stored user link instead of having it cleared.
     */
    @Override
    public int update(DBProduct object) {
        Log.d(TAG, String.format("Update: %d.", object.getId()));
        int numUpdated = 0;

        String selection = "_id=?";
        String[] selectionArgs = new String[]{Long.toString(object.getId())};

        numUpdated = this.resolver.update(URI, getContentValues(object), selection, selectionArgs);

        return numUpdated;
    }

    /**
     * Returns the first matching product, or null when the id matches nothing.
     */
    @Override
    public DBProduct getById(long id) {
        Log.d(TAG, String.format("Get by id: %d.", id));
        DBProduct result = null;

        String selection = "_id=?";
        String[] selectionArgs = new String[]{Long.toString(id)};

        List<DBProduct> item_list = getItems(selection, selectionArgs);
        if (item_list.size() > 0) {
            result = item_list.get(0);
        }

        return result;
    }

    @Override
    public List<DBProduct> getAll() {
        Log.d(TAG, "Get all.");
        List<DBProduct> result = new ArrayList<DBProduct>();

        result = getItems(null, null);

        return result;
    }

    /**
     * Selects products with no owning user; they come back with user_id_fk set to -1.
     */
    public List<DBProduct> getAllByFkIsNULL() {
        List<DBProduct> items = new ArrayList<DBProduct>();

        String selection = "_user_id_fk is NULL";
        items = getItems(selection, null);

        return items;
    }

    /**
     * A key of zero or below is treated as no filter: for example 0 or -1 returns every product,
     * including those with a NULL user key, while 5 returns only rows where _user_id_fk is 5.
     */
    public List<DBProduct> getByFk(long fk_id) {
        Log.d(TAG, "Get by foreign key.");
        List<DBProduct> items = new ArrayList<>();

        // If the value is invalid, GET ALL.
        if(fk_id > 0) {
            String selection = "_user_id_fk=?";
            String[] selectionArgs = new String[]{Long.toString(fk_id)};

            items = getItems(selection, selectionArgs);
        } else {
            items = getAll();
        }

        return items;
    }

    /**
     * Every finder funnels through here; the projection, the column reads below and
     * getContentValues must name the same columns.
     */
    private List<DBProduct> getItems(String selection, String[] selectionArgs) {
        List<DBProduct> result = new ArrayList<>();

        String[] projection = new String[]{
                "_id",
                "_product_id", "_product_type",
                "_product_status", "_user_id_fk"};
        Cursor cursor = this.resolver.query(URI, projection, selection, selectionArgs, "_id asc");

        if(cursor.moveToFirst()) {
            do {
                // Only user_id_fk starts at -1, because a NULL user link must map to the same
                // sentinel that getContentValues skips.
                long id, user_id_fk = -1;
                String product_id, product_type, product_status;

                id = cursor.getLong(cursor.getColumnIndex("_id"));

                product_id = cursor.getString(cursor.getColumnIndex("_product_id"));
                product_type = cursor.getString(cursor.getColumnIndex("_product_type"));
                product_status = cursor.getString(cursor.getColumnIndex("_product_status"));

                // The isNull check keeps the -1 sentinel for a NULL link rather than reading a
                // number.
                if(!cursor.isNull(cursor.getColumnIndex("_user_id_fk"))) {
                    user_id_fk = cursor.getLong(cursor.getColumnIndex("_user_id_fk"));
                }

                DBProduct object = new DBProduct();
                object.setId(id);
                object.setProduct_id(product_id);
                object.setProduct_type(product_type);
                object.setProduct_status(product_status);
                object.setUser_id_fk(user_id_fk);

                result.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * A null text field or a negative user key is omitted, so insert leaves those columns to the
     * table's defaults and update leaves them unchanged.
     */
    private ContentValues getContentValues(DBProduct object) {
        ContentValues values = new ContentValues();

        if(object.getProduct_id() != null) {
            values.put("_product_id", object.getProduct_id());
        }
        if(object.getProduct_type() != null) {
            values.put("_product_type", object.getProduct_type());
        }
        if(object.getProduct_status() != null) {
            values.put("_product_status", object.getProduct_status());
        }
        if(object.getUser_id_fk() >= 0) {
            values.put("_user_id_fk", object.getUser_id_fk());
        }

        return values;
    }
}
