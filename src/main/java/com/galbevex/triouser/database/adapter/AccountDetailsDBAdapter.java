/*
 * Maps account-detail rows to DBAccountDetails objects through the app's ContentResolver, keeping
 * the nine address and phone text fields encrypted at rest. Writes go through getContentValues,
 * which encrypts each non-null string before insert or update. Reads go through getItems, which
 * runs one query, walks the cursor and decrypts each text column back into a new object. The
 * public finders only build a selection string and its arguments and hand them to getItems. The
 * EncryptHelper given at construction is shared by both directions, so rows written by one helper
 * can only be read back by a helper that decrypts its output.
 */
package com.galbevex.triouser.database.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galbevex.pkbasicfunclib.data.database.DBAccountDetails;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.database.DatabaseProperty;
import com.galbevex.triouser.database.adapter.base.IDBAdapter;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class AccountDetailsDBAdapter implements IDBAdapter<DBAccountDetails> {
    private static final String TAG = AccountDetailsDBAdapter.class.getSimpleName();
    /**
     * Every query, insert, update and delete in this adapter targets this single table URI from
     * DatabaseProperty.
     */
    private static final Uri URI = DatabaseProperty.getItemUri(DatabaseProperty.AccountDetailsTable.TABLE_NAME);

    private ContentResolver resolver = null;
    /**
     * Used by getContentValues to encrypt and by getItems to decrypt; both paths call it for every
     * text column.
     */
    private Utility.EncryptHelper encrypt = null;

    public AccountDetailsDBAdapter(Context context, Utility.EncryptHelper encrypt) {
        this.resolver = context.getContentResolver();
        this.encrypt = encrypt;
    }

    /**
     * The new row id is the last path segment of the Uri the resolver returns, parsed by
     * ContentUris.parseId; the -1 start value is always overwritten by that parse.
     */
    @Override
    public long insert(DBAccountDetails object) throws GeneralSecurityException, UnsupportedEncodingException {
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

        // The id is bound through a ? placeholder, so it reaches the provider as an argument
        // string rather than as part of the SQL text.
        String selection = "_id=?";
        String[] selectionArgs = new String[]{Long.toString(id)};

        numRemoved = this.resolver.delete(URI, selection, selectionArgs);

        return numRemoved;
    }

    /**
     * Only fields that getContentValues keeps are written, so null strings and negative numbers
     * leave the stored column unchanged, and a column cannot be reset to NULL this way; the return
     * value is the provider's count of changed rows.
     */
    @Override
    public int update(DBAccountDetails object) throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, String.format("Update: %d.", object.getId()));
        int numUpdated = 0;

        String selection = "_id=?";
        String[] selectionArgs = new String[]{Long.toString(object.getId())};

        numUpdated = this.resolver.update(URI, getContentValues(object), selection, selectionArgs);

        return numUpdated;
    }

    /**
     * Matches on _id and returns the first row found, or null when no row matches.
     */
    @Override
    public DBAccountDetails getById(long id) throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, String.format("Get by id: %d.", id));
        DBAccountDetails result = null;

        String selection = "_id=?";
        String[] selectionArgs = new String[]{Long.toString(id)};

        List<DBAccountDetails> items = getItems(selection, selectionArgs);
        if (items.size() > 0) {
            result = items.get(0);
        }
        return result;
    }

    @Override
    public List<DBAccountDetails> getAll() throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, "Get all.");
        List<DBAccountDetails> result = new ArrayList<DBAccountDetails>();

        result = getItems(null, null);

        return result;
    }

    /**
     * Builds one equality test per status joined by OR, for example statuses (1, 3) give
     * "_status=? OR _status=?" with arguments ["1", "3"]; with no statuses both the selection and
     * the argument array stay empty.
     */
    public List<DBAccountDetails> getByStatus(long... statuses) throws GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, "Get by status.");
        List<DBAccountDetails> result = new ArrayList<>();

        String selection = "";
        String[] selectionArgs = new String[statuses.length];
        for(int i = 0; i < statuses.length; i++) {
            selection += "_status=?";
            selectionArgs[i] = Long.toString(statuses[i]);
            // The OR is skipped after the last term, so the selection never ends with a dangling
            // operator.
            if(i != statuses.length-1) {
                selection += " OR ";
            }
        }

        result = getItems(selection, selectionArgs);

        return result;
    }

    /**
     * Returns the accounts whose user foreign key is NULL, that is rows not linked to any user;
     * such rows come back with user_id_fk set to -1.
     */
    public List<DBAccountDetails> getAllFkIsNull() throws GeneralSecurityException, UnsupportedEncodingException {
        List<DBAccountDetails> items = new ArrayList<DBAccountDetails>();

        String selection = "_user_id_fk is NULL";
        items = getItems(selection, null);

        return items;
    }

    public List<DBAccountDetails> getByFk(long fk_id) throws GeneralSecurityException, UnsupportedEncodingException {
        List<DBAccountDetails> items = new ArrayList<DBAccountDetails>();

        String selection = "_user_id_fk=?";
        String[] selectionArgs = new String[] { Long.toString(fk_id) };
        items = getItems(selection, selectionArgs);

        return items;
    }

    /**
     * Every finder funnels through here; rows come back ordered by _id ascending and each one
     * becomes a fresh DBAccountDetails.
     */
    private List<DBAccountDetails> getItems(String selection, String[] selectionArgs) throws GeneralSecurityException, UnsupportedEncodingException {
        List<DBAccountDetails> result = new ArrayList<DBAccountDetails>();

        String[] projection = new String[]{
                "_id",
                "_phone",
                "_mobile",
                "_fax",
                "_po_box",
                "_street",
                "_city",
                "_state",
                "_post_code",
                "_country",
                "_status",
                "_user_id_fk"
        };
        Cursor cursor = this.resolver.query(URI, projection, selection, selectionArgs, "_id asc");

        // On an empty result moveToFirst returns false, the loop is skipped and an empty list is
        // returned rather than null.
        if(cursor.moveToFirst()) {
            do {
                // Only user_id_fk gets the -1 start value, because it is the only column that may
                // be NULL and -1 is how a missing link is represented in the object.
                long id, status, user_id_fk = -1;
                String phone, mobile, fax, po_box, street, city, state, post_code, country;

                id = cursor.getLong(cursor.getColumnIndex("_id"));

                phone = cursor.getString(cursor.getColumnIndex("_phone"));
                mobile = cursor.getString(cursor.getColumnIndex("_mobile"));
                fax = cursor.getString(cursor.getColumnIndex("_fax"));
                po_box = cursor.getString(cursor.getColumnIndex("_po_box"));
                street = cursor.getString(cursor.getColumnIndex("_street"));
                city = cursor.getString(cursor.getColumnIndex("_city"));
                state = cursor.getString(cursor.getColumnIndex("_state"));
                post_code = cursor.getString(cursor.getColumnIndex("_post_code"));
                country = cursor.getString(cursor.getColumnIndex("_country"));

                status = cursor.getLong(cursor.getColumnIndex("_status"));
                // A NULL foreign key keeps the -1 sentinel instead of being read as a number.
                if(!cursor.isNull(cursor.getColumnIndex("_user_id_fk"))) {
                    user_id_fk = cursor.getLong(cursor.getColumnIndex("_user_id_fk"));
                }

                DBAccountDetails object = new DBAccountDetails();
                object.setId(id);

                // Each stored string is decrypted before it is set; a GeneralSecurityException or
                // UnsupportedEncodingException from any field propagates to the caller and no list
                // is returned.
                object.setPhone(this.encrypt.decryptString(phone));
                object.setMobile(this.encrypt.decryptString(mobile));
                object.setFax(this.encrypt.decryptString(fax));
                object.setPo_box(this.encrypt.decryptString(po_box));
                object.setStreet(this.encrypt.decryptString(street));
                object.setCity(this.encrypt.decryptString(city));
                object.setState(this.encrypt.decryptString(state));
                object.setPost_code(this.encrypt.decryptString(post_code));
                object.setCountry(this.encrypt.decryptString(country));

                object.setStatus(status);
                object.setUser_id_fk(user_id_fk);

                result.add(object);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return result;
    }

    /**
     * Builds the column map for insert and update: text fields are encrypted and added only when
     * non-null, numeric fields only when zero or greater.
     */
    private ContentValues getContentValues(DBAccountDetails object) throws GeneralSecurityException, UnsupportedEncodingException {
        ContentValues values = new ContentValues();

        if (object.getPhone() != null) {
            values.put("_phone", this.encrypt.encryptString(object.getPhone()));
        }
        if (object.getMobile() != null) {
            values.put("_mobile", this.encrypt.encryptString(object.getMobile()));
        }
        if (object.getFax() != null) {
            values.put("_fax", this.encrypt.encryptString(object.getFax()));
        }
        if (object.getPo_box() != null) {
            values.put("_po_box", this.encrypt.encryptString(object.getPo_box()));
        }
        if (object.getStreet() != null) {
            values.put("_street", this.encrypt.encryptString(object.getStreet()));
        }
        if (object.getCity() != null) {
            values.put("_city", this.encrypt.encryptString(object.getCity()));
        }
        if (object.getState() != null) {
            values.put("_state", this.encrypt.encryptString(object.getState()));
        }
        if (object.getPost_code() != null) {
            values.put("_post_code", this.encrypt.encryptString(object.getPost_code()));
        }
        if (object.getCountry() != null) {
            values.put("_country", this.encrypt.encryptString(object.getCountry()));
        }

        // The -1 sentinel makes the read and write paths agree: a row read with a NULL user link
        // gets -1, and writing that object back omits _user_id_fk instead of storing -1.
        if (object.getStatus() >= 0) {
            values.put("_status", object.getStatus());
        }
        if (object.getUser_id_fk() >= 0) {
            values.put("_user_id_fk", object.getUser_id_fk());
        }

        return values;
    }
}
