/*
 * Creates seven tables in onCreate, each through createTable with an _id key followed by TEXT
 * columns and then INTEGER columns. onUpgrade drops those same seven tables and runs onCreate
 * again, so an upgrade loses all stored rows. query, insert, delete and update pass straight
 * through to SQLiteDatabase: query opens the readable database and the other three the writable
 * one on each call.
 */
package com.obvora.galbevex.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import com.galbevex.triouser.database.DatabaseProperty;
import com.galbevex.triouser.database.DatabaseProperty.AccountDetailsTable;
import com.galbevex.triouser.database.DatabaseProperty.DevicesTable;
import com.galbevex.triouser.database.DatabaseProperty.PairedDevicesTable;
import com.galbevex.triouser.database.DatabaseProperty.ProductsTable;
import com.galbevex.triouser.database.DatabaseProperty.ProfileDetailsTable;
import com.galbevex.triouser.database.DatabaseProperty.TreatmentLogsTable;
import com.galbevex.triouser.database.DatabaseProperty.UsersTable;

/**
 * Opens the provider's database and creates its tables from the DatabaseProperty table and column
 * constants. Keys and numbers are INTEGER columns, every other column is TEXT. The *_fk columns
 * carry no REFERENCES clause, since DatabaseProperty declares no relations.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The null cursor factory selects the default cursors; SQLiteOpenHelper calls onCreate for a
     * new database file and onUpgrade when the stored version is lower than this one.
     */
    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // USER_ID is declared in the text list, so it is stored as TEXT; _id is this table's only
        // INTEGER column.
        createTable(db, UsersTable.TABLE_NAME,
                new String[]{UsersTable.USER_ID, UsersTable.TMP_ACCESS_KEY, UsersTable.USER_NAME,
                        UsersTable.LOGIN_STATUS, UsersTable.USER_STATUS, UsersTable.USER_EMAIL},
                new String[]{});
        // STATUS and USER_ID_FK become INTEGER, and the nine other columns become TEXT.
        createTable(db, AccountDetailsTable.TABLE_NAME,
                new String[]{AccountDetailsTable.PHONE, AccountDetailsTable.MOBILE,
                        AccountDetailsTable.FAX, AccountDetailsTable.PO_BOX,
                        AccountDetailsTable.STREET, AccountDetailsTable.CITY,
                        AccountDetailsTable.STATE, AccountDetailsTable.POST_CODE,
                        AccountDetailsTable.COUNTRY},
                new String[]{AccountDetailsTable.STATUS, AccountDetailsTable.USER_ID_FK});
        // USER_ID_FK is a plain INTEGER column, so nothing checks that the number matches a users
        // row.
        createTable(db, ProductsTable.TABLE_NAME,
                new String[]{ProductsTable.PRODUCT_ID, ProductsTable.PRODUCT_TYPE,
                        ProductsTable.PRODUCT_STATUS},
                new String[]{ProductsTable.USER_ID_FK});
        // PRODUCT_ID_FK is an INTEGER; DEVICE_ID itself is stored as TEXT.
        createTable(db, DevicesTable.TABLE_NAME,
                new String[]{DevicesTable.DEVICE_ID, DevicesTable.DEVICE_NAME,
                        DevicesTable.DEVICE_ADDRESS, DevicesTable.DEVICE_TYPE,
                        DevicesTable.DEVICE_STATUS},
                new String[]{DevicesTable.PRODUCT_ID_FK});
        // Ten TEXT columns, followed by STATUS and USER_ID_FK as INTEGER.
        createTable(db, ProfileDetailsTable.TABLE_NAME,
                new String[]{ProfileDetailsTable.PROFILE_ID, ProfileDetailsTable.FIRST_NAME,
                        ProfileDetailsTable.LAST_NAME, ProfileDetailsTable.AVATAR,
                        ProfileDetailsTable.SEX, ProfileDetailsTable.AGE_GROUP,
                        ProfileDetailsTable.RACE, ProfileDetailsTable.HEIGHT,
                        ProfileDetailsTable.WEIGHT, ProfileDetailsTable.CONTRAINDICATIONS},
                new String[]{ProfileDetailsTable.STATUS, ProfileDetailsTable.USER_ID_FK});
        // _log_timestamp is INTEGER so that MAX() compares numbers, not text.
        createTable(db, TreatmentLogsTable.TABLE_NAME,
                new String[]{TreatmentLogsTable.LOG_ID, TreatmentLogsTable.DEVICE_ID,
                        TreatmentLogsTable.DEVICE_TYPE, TreatmentLogsTable.LOG_PROTOCOLS,
                        TreatmentLogsTable.LOG_METADATA, TreatmentLogsTable.LOG_STATUS,
                        TreatmentLogsTable.LOG_BIODATA, TreatmentLogsTable.RATING},
                new String[]{TreatmentLogsTable.BUFFER_INDEX, TreatmentLogsTable.LOG_INDEX,
                        TreatmentLogsTable.LOG_TIMESTAMP, TreatmentLogsTable.STATUS,
                        TreatmentLogsTable.PROFILE_ID_FK});
        // An empty text list yields only _id and two INTEGER link columns, and no constraint stops
        // the same profile and device pair from being stored twice.
        createTable(db, PairedDevicesTable.TABLE_NAME,
                new String[]{},
                new String[]{PairedDevicesTable.PROFILE_ID_FK, PairedDevicesTable.DEVICE_ID_FK});
    }

    /**
     * _id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so the first row of a table is _id 1.
     */
    private static void createTable(SQLiteDatabase db, String table, String[] textColumns,
                                    String[] integerColumns) {
        // Names are joined in unquoted, so each one must be a valid SQL identifier. For table t,
        // text {a} and integer {b}, this builds CREATE TABLE IF NOT EXISTS t (ID INTEGER PRIMARY
        // KEY, a TEXT, b INTEGER), where ID stands for DatabaseProperty.ID.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " ("
                + DatabaseProperty.ID + " INTEGER PRIMARY KEY");
        // All text columns come before the integer ones, whatever order the names have in the
        // tables' definitions.
        for (String column : textColumns) {
            sql.append(", ").append(column).append(" TEXT");
        }
        for (String column : integerColumns) {
            sql.append(", ").append(column).append(" INTEGER");
        }
        // IF NOT EXISTS leaves a table that is already present untouched, even when its columns
        // differ from these.
        db.execSQL(sql.append(")").toString());
    }

    /**
     * No version above 1 exists yet: an upgrade drops every table and creates them anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This list must name every table that onCreate creates; a table left out would keep its
        // old schema, because IF NOT EXISTS would not rebuild it.
        for (String table : new String[]{UsersTable.TABLE_NAME, AccountDetailsTable.TABLE_NAME,
                ProductsTable.TABLE_NAME, DevicesTable.TABLE_NAME, ProfileDetailsTable.TABLE_NAME,
                TreatmentLogsTable.TABLE_NAME, PairedDevicesTable.TABLE_NAME}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Recreates the tables empty.
        onCreate(db);
    }

    /**
     * The builder supplies the table names; limit is SQL text such as "10", and null means no
     * limit.
     */
    public Cursor query(SQLiteQueryBuilder builder, String[] projection, String selection,
                        String[] selectionArgs, String groupBy, String having, String sortOrder,
                        String limit) {
        return builder.query(getReadableDatabase(), projection, selection, selectionArgs,
                groupBy, having, sortOrder, limit);
    }

    /**
     * Returns the new row id, or -1 when the row could not be inserted.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        // nullColumnHack is used only when values is empty, so that a row can still be inserted.
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows removed; a null whereClause removes every row.
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed, which is 0 when nothing matches.
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }
}
