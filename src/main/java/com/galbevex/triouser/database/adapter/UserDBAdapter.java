/*
 * Stores and loads user records through the app's ContentResolver at the users-table URI,
 * encrypting every text column on the way in and decrypting it on the way out with the helper
 * given at construction. Writes go through getContentValues, which skips null fields, so update
 * changes only the columns set on the item; the single-field updateX methods build an item holding
 * just an id and one value for that reason. Reads go through getItems, which maps each cursor row
 * back to a DBUser. The row id is never encrypted or written; it only selects rows.
 */
package com.galbevex.triouser.database.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galbevex.pkbasicfunclib.data.database.DBUser;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.database.DatabaseProperty;
import com.galbevex.triouser.database.adapter.base.IDBAdapter;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本類別是個介面類別，提供對資料庫的 user table 存取的方法。
 */
public class UserDBAdapter implements IDBAdapter<DBUser> {

    private static final String TAG = UserDBAdapter.class.getSimpleName();

    /**
     * The users table URI, built once per class load; every query, insert, update and delete in
     * this adapter targets it.
     */
    private static final Uri URI = DatabaseProperty.getItemUri(DatabaseProperty.UsersTable.TABLE_NAME);

    private ContentResolver resolver = null;
    /**
     * Used in both directions: getContentValues calls encryptString on each non-null field and
     * getItems calls decryptString on each column it reads, so rows written here are read back
     * through this same helper.
     */
    private Utility.EncryptHelper encrypt = null;

    public UserDBAdapter(Context context, Utility.EncryptHelper encrypt) {
        resolver = context.getContentResolver();
        this.encrypt = encrypt;
    }

    @Override
    public long insert(DBUser item) throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, "Insert data.");

        // Add data into database
        Uri uri = resolver.insert(URI, getContentValues(item));
        // The URI returned by the provider ends with the new row's id, which parseId extracts; _id
        // is not in the ContentValues, so the provider assigns it.
        return ContentUris.parseId(uri);
    }

    @Override
    public int remove(long id) {
        Log.d(TAG, String.format("Remove: %d.", id));

        String where = "_id=?";
        String[] whereArgs = new String[]{Long.toString(id)};

        // Returns the number of rows deleted, which is 0 when no row has that id.
        return resolver.delete(URI, where, whereArgs);
    }

    @Override
    public int update(DBUser item) throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, String.format("Update: %d.", item.getId()));

        String where = "_id=?";
        String[] whereArgs = new String[]{Long.toString(item.getId())};

        // Only the columns that are non-null on item are changed; for an item holding just id 5
        // and a user name, only _user_name of row 5 is rewritten, and the count is 0 if row 5 does
        // not exist.
        return resolver.update(URI, getContentValues(item), where, whereArgs);
    }

    @Override
    public DBUser getById(long id) throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, String.format("Get by id: %d.", id));

        DBUser item = null;

        String where = "_id=?";
        String[] whereArgs = new String[]{Long.toString(id)};

        List<DBUser> list = getItems(where, whereArgs);
        // An empty result means no row has this id, so null is returned; since _id selects one
        // row, at most one item is expected.
        if (list.size() > 0) {
            item = list.get(0);
        }

        return item;
    }

    @Override
    public List<DBUser> getAll() throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, "Get all.");
        // A null selection and null arguments return every row, ordered by _id.
        return getItems(null, null);
    }

    private List<DBUser> getItems(String where, String[] whereArgs) throws GeneralSecurityException, UnsupportedEncodingException {

        String[] columns = new String[]{
                "_id",
                "_user_id",
                "_tmp_access_key",
                "_user_name",
                "_login_status",
                "_user_status",
                "_user_email"
        };

        // Rows come back in ascending _id order for both getAll and getById. Each listed column is
        // read by name below, so the projection must keep all seven names.
        Cursor cursor = resolver.query(URI, columns, where, whereArgs, "_id asc");
        ArrayList<DBUser> items = new ArrayList<>();
        // moveToFirst is false for an empty result, which skips the loop and returns an empty
        // list.
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));

                String user_id = cursor.getString(cursor.getColumnIndex("_user_id"));
                String tmp_access_key = cursor.getString(cursor.getColumnIndex("_tmp_access_key"));
                String user_name = cursor.getString(cursor.getColumnIndex("_user_name"));
                String login_status = cursor.getString(cursor.getColumnIndex("_login_status"));
                String user_status = cursor.getString(cursor.getColumnIndex("_user_status"));
                String user_email = cursor.getString(cursor.getColumnIndex("_user_email"));

                DBUser item = new DBUser();
                item.setId(id);
                // Each stored value is decrypted on its own; a GeneralSecurityException or
                // UnsupportedEncodingException from decryptString propagates to the caller.
                item.setUser_id(encrypt.decryptString(user_id));
                item.setTmp_access_key(encrypt.decryptString(tmp_access_key));
                item.setUser_name(encrypt.decryptString(user_name));
                item.setLogin_status(encrypt.decryptString(login_status));
                item.setUser_status(encrypt.decryptString(user_status));
                item.setUser_email(encrypt.decryptString(user_email));

                items.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return items;
    }

    /**
     * Builds the column map shared by insert and update. A null field is left out, not stored as
     * null, so on update the column keeps its current value and on insert it gets whatever the
     * table supplies. _id is never included.
     */
    private ContentValues getContentValues(DBUser item) throws GeneralSecurityException, UnsupportedEncodingException {
        ContentValues val = new ContentValues();

        if (item.getUser_id() != null) {
            val.put("_user_id", encrypt.encryptString(item.getUser_id()));
        }

        if (item.getTmp_access_key() != null) {
            val.put("_tmp_access_key", encrypt.encryptString(item.getTmp_access_key()));
        }

        if (item.getUser_name() != null) {
            val.put("_user_name", encrypt.encryptString(item.getUser_name()));
        }

        if (item.getLogin_status() != null) {
            val.put("_login_status", encrypt.encryptString(item.getLogin_status()));
        }

        if (item.getUser_status() != null) {
            val.put("_user_status", encrypt.encryptString(item.getUser_status()));
        }

        if (item.getUser_email() != null) {
            val.put("_user_email", encrypt.encryptString(item.getUser_email()));
        }

        return val;
    }

    /**
     * Changes one column of one row: the DBUser here carries only the id and user_id, so
     * getContentValues emits just _user_id. A null user_id leaves nothing to write.
     */
    public int updateUserId(long id, String user_id) {
        DBUser item = new DBUser();
        item.setId(id);
        item.setUser_id(user_id);
        // -1 is returned only when encryption throws, which keeps it distinct from the row count 0
        // for a missing id.
        int ret = -1;

        try {
            ret = update(item);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "Encrypt data failed.");
        }

        return ret;
    }

    /**
     * Same pattern as updateUserId, rewriting only _tmp_access_key; the other update methods below
     * each rewrite their one column the same way.
     */
    public int updateTmpAccessKey(long id, String tmp_access_key) {
        DBUser item = new DBUser();
        item.setId(id);
        item.setTmp_access_key(tmp_access_key);
        int ret = -1;

        try {
            ret = update(item);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "Encrypt data failed.");
        }

        return ret;
    }

    public int updateUserName(long id, String user_name) {
        DBUser item = new DBUser();
        item.setId(id);
        item.setUser_name(user_name);
        int ret = -1;

        try {
            ret = update(item);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "Encrypt data failed.");
        }

        return ret;
    }

    public int updateLoginStatus(long id, String login_status) {
        DBUser item = new DBUser();
        item.setId(id);
        item.setLogin_status(login_status);
        int ret = -1;

        try {
            ret = update(item);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "Encrypt data failed.");
        }

        return ret;
    }

    public int updateUserStatus(long id, String user_status) {
        DBUser item = new DBUser();
        item.setId(id);
        item.setUser_status(user_status);
        int ret = -1;

        try {
            ret = update(item);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "Encrypt data failed.");
        }

        return ret;
    }

    public int updateUserEmail(long id, String user_email) {
        DBUser item = new DBUser();
        item.setId(id);
        item.setUser_email(user_email);
        int ret = -1;

        try {
            ret = update(item);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, "Encrypt data failed.");
        }

        return ret;
    }
}
