/*
 * Maps profile-detail rows behind a content provider URI to DBProfileDetails objects and back,
 * encrypting each text column on write with the supplied helper and decrypting it on read. All
 * reads go through getItems and all writes through getContentValues, so both must stay in step
 * with the column list. Lookups by profile id do not filter in SQL on that encrypted column.
 * Instead they load and decrypt every row, collect matching _id values in getIndexIdByProfileId,
 * then act on each id through getById, update or remove.
 */
package com.galbevex.triouser.database.adapter;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.galbevex.pkbasicfunclib.data.database.DBProfileDetails;
import com.galbevex.pkbasicfunclib.util.Utility;
import com.galbevex.triouser.database.DatabaseProperty;
import com.galbevex.triouser.database.adapter.base.IDBAdapter;
import com.galbevex.triouser.utils.IndividualConstant;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class ProfileDetailsDBAdapter implements IDBAdapter <DBProfileDetails> {

    private static final String TAG = ProfileDetailsDBAdapter.class.getSimpleName();
    /**
     * Content URI for the profile details table, built once per class; every query, insert, update
     * and delete in this adapter targets it.
     */
    private static final Uri URI = DatabaseProperty.getItemUri(DatabaseProperty.ProfileDetailsTable.TABLE_NAME);

    private ContentResolver resolver = null;
    /**
     * Used both to encrypt in getContentValues and to decrypt in getItems, so stored values are
     * read back through the same helper that wrote them.
     */
    private Utility.EncryptHelper encrypt = null;

    /**
     * The resolver is taken from the given context and the helper is kept as given; both are used
     * by every other method.
     */
    public ProfileDetailsDBAdapter (Context context, Utility.EncryptHelper enc) {
        resolver = context.getContentResolver();
        encrypt = enc;
    }

    @Override
    public long insert(DBProfileDetails model) throws
            GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, "Insert data.");
        Uri uri = resolver.insert(URI, getContentValues(model));

        // The provider returns a Uri whose last path segment is the new row id, and parseId turns
        // that segment into the returned long.
        return ContentUris.parseId(uri);
    }

    @Override
    public int remove(long index) {
        // Returns the provider's count of deleted rows, which is 0 when no row has that id.
        Log.d(TAG, String.format("Remove: %d.", index));

        String selection = "_id=?";
        String [] selectionArgs = {Long.toString(index)};
        return resolver.delete(URI, selection, selectionArgs);
    }

    @Override
    public int update(DBProfileDetails model) throws
            GeneralSecurityException, UnsupportedEncodingException {
        // Only columns that pass the filters in getContentValues are written, so a model with an
        // id and a few set fields changes just those columns. The id is used only in the selection
        // and is never written.
        Log.d(TAG, String.format("Update: %d.", model.getId()));

        String selection = "_id=?";
        String [] selectionArgs = {Long.toString(model.getId())};
        return resolver.update(URI, getContentValues(model), selection, selectionArgs);
    }

    @Override
    public DBProfileDetails getById(long index) throws
            GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, String.format("Get by id: %d.", index));

        String selection = "_id=?";
        String [] selectionArgs = {Long.toString(index)};
        List<DBProfileDetails> res = getItems(selection, selectionArgs);

        // Gives null when no row matches the id.
        return (res.size() > 0 ? res.get(0) : null);
    }

    @Override
    public List<DBProfileDetails> getAll() throws
            GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, "Get all.");
        return getItems(null, null);
    }

    public List<DBProfileDetails> getByFk(long foreign_key) throws
            GeneralSecurityException, UnsupportedEncodingException {

        Log.d(TAG, "Get by foreign key.");

        List <DBProfileDetails> data;
        // Any key of zero or below falls back to every row instead of filtering; this includes -1,
        // which getItems reports for a row with a NULL _user_id_fk.
        if (foreign_key > 0) {
            String selection = "_user_id_fk=?";
            String[] selectionArgs = {Long.toString(foreign_key)};
            data = getItems(selection, selectionArgs);
        }
        else {
            data = getAll();
        }

        return data;
    }

    public List<DBProfileDetails> getAllByFkIsNull() throws
            GeneralSecurityException, UnsupportedEncodingException {
        // Selects rows with no linked user; getItems reports their foreign key as -1.
        String selection = "_user_id_fk is NULL";
        return getItems(selection, null);
    }

    public int removeByStatus(long ... status) {
        Log.d(TAG, "remove by status.");

        String selection = "";
        String [] selectionArgs = new String[status.length];
        // For status (1, 3) the loop builds "_status=? OR _status=?" with arguments {"1", "3"}:
        // one placeholder per value, joined by OR, so rows in any listed status are deleted.
        for (int i = 0; i < status.length; i++) {
            selection += "_status=?";
            selectionArgs[i] = Long.toString(status[i]);
            if (i != status.length - 1) {selection += " OR ";}
        }
        return resolver.delete(URI, selection, selectionArgs);
    }

    public List<DBProfileDetails> getByStatus(long ... stat) throws
            GeneralSecurityException, UnsupportedEncodingException {
        Log.d(TAG, "Get by status.");

        String selection = "";
        String [] selectionArgs = new String[stat.length];
        // Builds the same OR-joined _status placeholders as removeByStatus; matches come back
        // ordered by ascending _id.
        for (int i = 0; i < stat.length; i++) {
            selection += "_status=?";
            selectionArgs[i] = Long.toString(stat[i]);
            if (i != stat.length - 1) {selection += " OR ";}
        }
        return getItems(selection, selectionArgs);
    }

    public DBProfileDetails getByProfileId(String profile_id) throws
            GeneralSecurityException, UnsupportedEncodingException {
        DBProfileDetails data = null;

        if (profile_id == null) {
            Log.w(TAG, "Profile id is null.");
        }
        else {
            // Matching rows are found by decrypting the whole table, and each id is then read
            // again through getById. The first match is returned; it has the lowest _id because
            // getAll sorts ascending. The result is null when nothing matches or profile_id is
            // null.
            List<Long> index_list = getIndexIdByProfileId(profile_id);

            // Get actual data.
            List <DBProfileDetails> profile_list = new ArrayList<DBProfileDetails>();
            for (long index : index_list) {profile_list.add(getById(index));}
            data = (profile_list.size() > 0 ? profile_list.get(0) : null);
        }

        return data;
    }

    public int setProfileDeleteByProfileId(String profile_id) throws
            GeneralSecurityException, UnsupportedEncodingException {
        // Returns -1 for a null id; otherwise it returns the sum of update counts, which is 0 when
        // no row matches.
        int affected = -1;

        if (profile_id == null) {
            Log.w(TAG, "Profile id is null.");
        }
        else {
            Log.d(TAG, String.format("Remove by profile id: %s.", profile_id));

            List<Long> index_list = getIndexIdByProfileId(profile_id);
            affected = 0;

            for (long index : index_list) {
                // A fresh model with only id and status set is passed to update. getContentValues
                // leaves out null, empty and negative fields, so the other stored columns keep
                // their values as long as the model's defaults fall in those ranges.
                DBProfileDetails data = new DBProfileDetails();
                data.setId(index);
                // Status 3 marks the profile as deleted.
                data.setStatus(IndividualConstant.Database.DELETE);

                affected += update(data);
            }
        }

        return affected;
    }

    public int removeByProfileId(String profile_id) {
        // Deletes every row whose decrypted profile id matches, one remove call per id. Returns -1
        // for a null id, or else the total number of rows deleted.
        int affected = -1;

        if (profile_id == null) {
            Log.w(TAG, "Profile id is null.");
        }
        else {
            Log.d(TAG, String.format("Remove by profile id: %s.", profile_id));

            List<Long> index_list = getIndexIdByProfileId(profile_id);
            affected = 0;

            for (long index : index_list) {affected += remove(index);}
        }

        return affected;
    }

    /**
     * Callers must pass a non-null id, since equals is called on it. A security or encoding
     * failure while reading is printed and swallowed, which leaves data empty, so the method then
     * returns no ids rather than throwing.
     */
    private List<Long> getIndexIdByProfileId(String profile_id) {
        ArrayList<DBProfileDetails> data = new ArrayList<>();

        // Get all profile data.
        try {data.addAll(getAll());}
        catch (GeneralSecurityException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Get index list.
        ArrayList<Long> index_list = new ArrayList<>();
        for (DBProfileDetails item : data) {
            if (profile_id.equals(item.getProfile_id())) {index_list.add(item.getId());}
        }

        return index_list;
    }

    /**
     * Queries with the given selection, ordered by ascending _id, and decrypts every text column
     * into a new DBProfileDetails per row. _id, _status and _user_id_fk stay plain numbers.
     */
    private List<DBProfileDetails> getItems(String selection, String[] selectionArgs) throws
            GeneralSecurityException, UnsupportedEncodingException {

        String [] projection = {
                "_id",
                "_profile_id",
                "_first_name",
                "_last_name",
                "_avatar",
                "_sex",
                "_age_group",
                "_race",
                "_height",
                "_weight",
                "_contraindications",
                "_status",
                "_user_id_fk"
        };

        String sortOrder = "_id asc";

        Cursor cursor = resolver.query(URI, projection, selection, selectionArgs, sortOrder);

        ArrayList<DBProfileDetails> lst = new ArrayList<>();
        // moveToFirst is false for an empty result, which yields an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                String profile_id = cursor.getString(cursor.getColumnIndex("_profile_id"));
                String first_name = cursor.getString(cursor.getColumnIndex("_first_name"));
                String last_name = cursor.getString(cursor.getColumnIndex("_last_name"));
                String avatar = cursor.getString(cursor.getColumnIndex("_avatar"));
                String sex = cursor.getString(cursor.getColumnIndex("_sex"));
                String age_group = cursor.getString(cursor.getColumnIndex("_age_group"));
                String race = cursor.getString(cursor.getColumnIndex("_race"));
                String height = cursor.getString(cursor.getColumnIndex("_height"));
                String weight = cursor.getString(cursor.getColumnIndex("_weight"));
                String contraindications = cursor.getString(cursor.getColumnIndex("_contraindications"));
                long status = cursor.getLong(cursor.getColumnIndex("_status"));

                // A NULL _user_id_fk becomes -1. getContentValues writes only non-negative keys
                // and so skips it, which means an unlinked row stays unlinked when saved back.
                long foreign_key = -1;
                if (!cursor.isNull(cursor.getColumnIndex("_user_id_fk"))) {
                    foreign_key = cursor.getLong(cursor.getColumnIndex("_user_id_fk"));
                }

                DBProfileDetails data = new DBProfileDetails();
                data.setId(id);
                data.setProfile_id(encrypt.decryptString(profile_id));
                data.setFirst_name(encrypt.decryptString(first_name));
                data.setLast_name(encrypt.decryptString(last_name));
                data.setAvatar(encrypt.decryptString(avatar));
                data.setSex(encrypt.decryptString(sex));
                data.setAge_group(encrypt.decryptString(age_group));
                data.setRace(encrypt.decryptString(race));
                data.setHeight(encrypt.decryptString(height));
                data.setWeight(encrypt.decryptString(weight));
                data.setContraindications(encrypt.decryptString(contraindications));
                data.setStatus(status);
                data.setUser_id_fk(foreign_key);

                lst.add(data);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return lst;
    }

    /**
     * Text fields are written encrypted only when non-null and non-empty, and numbers only when
     * non-negative; anything else is left out, so on update that column keeps its stored value.
     * For example, a model with first name "", status 2 and user key -1 writes only _status.
     */
    private ContentValues getContentValues(DBProfileDetails content) throws GeneralSecurityException, UnsupportedEncodingException {
        ContentValues values = new ContentValues();

        if (content.getProfile_id() != null && !content.getProfile_id().isEmpty()) {
            values.put("_profile_id", encrypt.encryptString(content.getProfile_id()));
        }
        if (content.getFirst_name() != null && !content.getFirst_name().isEmpty()) {
            values.put("_first_name", encrypt.encryptString(content.getFirst_name()));
        }
        if (content.getLast_name() != null && !content.getLast_name().isEmpty()) {
            values.put("_last_name", encrypt.encryptString(content.getLast_name()));
        }
        if (content.getAvatar() != null && !content.getAvatar().isEmpty()) {
            values.put("_avatar", encrypt.encryptString(content.getAvatar()));
        }
        if (content.getSex() != null && !content.getSex().isEmpty()) {
            values.put("_sex", encrypt.encryptString(content.getSex()));
        }
        if (content.getAge_group() != null && !content.getAge_group().isEmpty()) {
            values.put("_age_group", encrypt.encryptString(content.getAge_group()));
        }
        if (content.getRace() != null && !content.getRace().isEmpty()) {
            values.put("_race", encrypt.encryptString(content.getRace()));
        }
        if (content.getHeight() != null && !content.getHeight().isEmpty()) {
            values.put("_height", encrypt.encryptString(content.getHeight()));
        }
        if (content.getWeight() != null && !content.getWeight().isEmpty()) {
            values.put("_weight", encrypt.encryptString(content.getWeight()));
        }
        if (content.getContraindications() != null && !content.getContraindications().isEmpty()) {
            values.put("_contraindications", encrypt.encryptString(content.getContraindications()));
        }
        if (content.getStatus() >= 0) {
            values.put("_status", content.getStatus());
        }
        if (content.getUser_id_fk() >= 0) {
            values.put("_user_id_fk", content.getUser_id_fk());
        }

        return values;
    }
}
