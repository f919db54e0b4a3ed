/*
 * Serves the app's SQLite tables through the Android ContentProvider interface. Each call matches
 * its URI against DatabaseProperty.URI_MATCHER to pick a table. A query can use a table URI or an
 * item URI whose number selects a row position, while insert, update and delete go through
 * getTableName, which accepts only table URIs. onCreate must run first because it builds the
 * helper and resolver that every other method uses. Each change notifies the resolver, and each
 * query cursor is registered on its URI so it can be told of those changes.
 */
package com.galbevex.triouser.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvora.galbevex.common.database.DatabaseHelper;
import com.galbevex.triouser.utils.IndividualConstant;

import java.util.HashMap;

public class DatabaseProvider extends ContentProvider {
    private static final String TAG = DatabaseProvider.class.getSimpleName();

    /**
     * These two fields are set once in onCreate and read by every other method; before onCreate
     * they are null.
     */
    private DatabaseHelper mDBHelper = null;
    private ContentResolver resolver = null;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        mDBHelper = new DatabaseHelper(context, IndividualConstant.Database.DATABASE_NAME, IndividualConstant.Database.DATABASE_VERSION);
        mDBHelper.getWritableDatabase().execSQL("PRAGMA foreign_keys=ON;"); // Turn on foreign key constraint.
        assert context != null;
        // Kept so insert, update and delete can notify observers and query can register cursors on
        // the same resolver.
        resolver = context.getContentResolver();
        Log.d(TAG, "Create provider.");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Log.d(TAG, String.format("Query: %s", uri.toString()));

        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        String tableName = "";
        String limit = null;
        HashMap<String, String> projectionMap = null;
        // In each pair the position case deliberately has no break, so it sets limit and then
        // falls into the table case that sets the table and projection map.
        switch (DatabaseProperty.URI_MATCHER.match(uri)) {
            case DatabaseProperty.M_CODE_ACCOUNT_DETAILS_POS:
                // The id from the URI is used as an offset, not as an _id. For example,
                // ".../users/item/3" gives the limit "3, 1", which skips three rows and returns
                // the fourth in sort order, whatever its _id is.
                limit = ContentUris.parseId(uri) + ", 1"; // Get the specific pos.
            case DatabaseProperty.M_CODE_ACCOUNT_DETAILS:
                tableName = DatabaseProperty.AccountDetailsTable.TABLE_NAME;
                projectionMap = DatabaseProperty.AccountDetailsTable.PROJECTION_MAP;
                break;
            case DatabaseProperty.M_CODE_USERS_TABLE_POS:
                limit = ContentUris.parseId(uri) + ", 1"; // Get the specific pos.
            // Without the fall-through from the case above, limit stays null and the whole users
            // table is queried.
            case DatabaseProperty.M_CODE_USERS_TABLE:
                tableName = DatabaseProperty.UsersTable.TABLE_NAME;
                projectionMap = DatabaseProperty.UsersTable.PROJECTION_MAP;
                break;
            case DatabaseProperty.M_CODE_PRODUCTS_TABLE_POS:
                limit = ContentUris.parseId(uri) + ", 1"; // Get the specific pos.
            case DatabaseProperty.M_CODE_PRODUCTS_TABLE:
                tableName = DatabaseProperty.ProductsTable.TABLE_NAME;
                projectionMap = DatabaseProperty.ProductsTable.PROJECTION_MAP;
                break;
            case DatabaseProperty.M_CODE_PROFILE_DETAILS_TABLE_POS:
                limit = ContentUris.parseId(uri) + ", 1"; // Get the specific pos.
            case DatabaseProperty.M_CODE_PROFILE_DETAILS_TABLE:
                tableName = DatabaseProperty.ProfileDetailsTable.TABLE_NAME;
                projectionMap = DatabaseProperty.ProfileDetailsTable.PROJECTION_MAP;
                break;
            case DatabaseProperty.M_CODE_PAIRED_DEVICES_TABLE_POS:
                limit = ContentUris.parseId(uri) + ", 1"; // Get the specific pos.
            case DatabaseProperty.M_CODE_PAIRED_DEVICES_TABLE:
                tableName = DatabaseProperty.PairedDevicesTable.TABLE_NAME;
                projectionMap = DatabaseProperty.PairedDevicesTable.PROJECTION_MAP;
                break;
            case DatabaseProperty.M_CODE_DEVICES_TABLE_POS:
                limit = ContentUris.parseId(uri) + ", 1"; // Get the specific pos.
            case DatabaseProperty.M_CODE_DEVICES_TABLE:
                tableName = DatabaseProperty.DevicesTable.TABLE_NAME;
                projectionMap = DatabaseProperty.DevicesTable.PROJECTION_MAP;
                break;
            case DatabaseProperty.M_CODE_TREATMENT_LOGS_TABLE_POS:
                limit = ContentUris.parseId(uri) + ", 1"; // Get the specific pos.
            case DatabaseProperty.M_CODE_TREATMENT_LOGS_TABLE:
                tableName = DatabaseProperty.TreatmentLogsTable.TABLE_NAME;
                projectionMap = DatabaseProperty.TreatmentLogsTable.PROJECTION_MAP;
                break;
            // Unmatched URIs, including ones with a non-numeric last segment, end here instead of
            // querying an empty table name.
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
        sqlBuilder.setTables(tableName);
        // Setting the table's projection map makes the builder reject any requested column that
        // isn't listed for that table.
        sqlBuilder.setProjectionMap(projectionMap);
        // Falls back to "_id asc" when sortOrder is null or empty, which also keeps the
        // position-based limit stable between calls.
        String orderBy = TextUtils.isEmpty(sortOrder) ? DatabaseProperty.DEFAULT_SORT_ORDER : sortOrder;
        // Passes the caller's projection, selection and arguments through unchanged, adding only
        // the chosen order and the limit, which is null for table URIs.
        Cursor cursor = mDBHelper.query(sqlBuilder, projection, selection, selectionArgs, null, null, orderBy, limit);

        // Ties the cursor to the URI it was queried with, so a notifyChange on this URI or one
        // below it, such as the id URI insert notifies, reaches observers of this cursor.
        cursor.setNotificationUri(resolver, uri); // Register to watch for changes provider.

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Log.d(TAG, String.format("Get type: %s", uri.toString()));

        String type = "";
        // Uses the same match codes as query, so each URI type query accepts also has a MIME type
        // here.
        switch (DatabaseProperty.URI_MATCHER.match(uri)) {
            case DatabaseProperty.M_CODE_ACCOUNT_DETAILS:
            case DatabaseProperty.M_CODE_PRODUCTS_TABLE:
            case DatabaseProperty.M_CODE_USERS_TABLE:
            case DatabaseProperty.M_CODE_PROFILE_DETAILS_TABLE:
            case DatabaseProperty.M_CODE_PAIRED_DEVICES_TABLE:
            case DatabaseProperty.M_CODE_DEVICES_TABLE:
            case DatabaseProperty.M_CODE_TREATMENT_LOGS_TABLE:
                // Table URIs can return many rows, so they get the collection type.
                type = IndividualConstant.Database.CONTENT_TYPE;
                break;
            case DatabaseProperty.M_CODE_ACCOUNT_DETAILS_POS:
            case DatabaseProperty.M_CODE_PRODUCTS_TABLE_POS:
            case DatabaseProperty.M_CODE_USERS_TABLE_POS:
            case DatabaseProperty.M_CODE_PROFILE_DETAILS_TABLE_POS:
            case DatabaseProperty.M_CODE_PAIRED_DEVICES_TABLE_POS:
            case DatabaseProperty.M_CODE_DEVICES_TABLE_POS:
            case DatabaseProperty.M_CODE_TREATMENT_LOGS_TABLE_POS:
                // Position URIs return at most one row because of the "pos, 1" limit in query, so
                // they get the single-item type.
                type = IndividualConstant.Database.CONTENT_ITEM_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d(TAG, String.format("Insert: %s", uri.toString()));

        // Accepts only a table URI; an item URI such as ".../users/item/3" throws
        // IllegalArgumentException in getTableName.
        String tableName = getTableName(uri);
        long id = mDBHelper.insert(tableName, DatabaseProperty.ID, values);
        // Appends the row id the helper returns, so inserting into ".../users/item" with id 5
        // gives ".../users/item/5".
        Uri newUri = ContentUris.withAppendedId(uri, id);

        // Notifying the new row's URI also reaches cursors registered on the table URI, because
        // those register for descendant URIs.
        resolver.notifyChange(newUri, null);

        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d(TAG, String.format("Delete: %s", uri.toString()));

        String tableName = getTableName(uri);
        // Wraps a non-empty selection in parentheses, for example "a=1 OR b=2" becomes " (a=1 OR
        // b=2)". An empty or null selection becomes "", and the helper receives that string.
        String where = TextUtils.isEmpty(selection) ? "" : " (" + selection + ")";
        int count = mDBHelper.delete(tableName, where, selectionArgs);

        // Notifies even when count is 0, so observers of this table URI are told after every
        // delete call.
        resolver.notifyChange(uri, null);

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d(TAG, String.format("Update: %s", uri.toString()));

        String tableName = getTableName(uri);
        // Builds the where clause the same way delete does.
        String where = TextUtils.isEmpty(selection) ? "" : " (" + selection + ")";
        int count = mDBHelper.update(tableName, values, where, selectionArgs);

        // As with delete, observers of the table URI are notified whatever count is.
        resolver.notifyChange(uri, null);

        return count;
    }

    /**
     * Maps only the seven table codes to names and throws for position URIs or unknown ones, which
     * limits insert, update and delete to whole-table URIs.
     */
    public String getTableName(Uri uri) {
        String tableName = "";
        switch (DatabaseProperty.URI_MATCHER.match(uri)) {
            case DatabaseProperty.M_CODE_ACCOUNT_DETAILS:
                tableName = DatabaseProperty.AccountDetailsTable.TABLE_NAME;
                break;
            case DatabaseProperty.M_CODE_PRODUCTS_TABLE:
                tableName = DatabaseProperty.ProductsTable.TABLE_NAME;
                break;
            case DatabaseProperty.M_CODE_USERS_TABLE:
                tableName = DatabaseProperty.UsersTable.TABLE_NAME;
                break;
            case DatabaseProperty.M_CODE_PROFILE_DETAILS_TABLE:
                tableName = DatabaseProperty.ProfileDetailsTable.TABLE_NAME;
                break;
            case DatabaseProperty.M_CODE_PAIRED_DEVICES_TABLE:
                tableName = DatabaseProperty.PairedDevicesTable.TABLE_NAME;
                break;
            case DatabaseProperty.M_CODE_DEVICES_TABLE:
                tableName = DatabaseProperty.DevicesTable.TABLE_NAME;
                break;
            case DatabaseProperty.M_CODE_TREATMENT_LOGS_TABLE:
                tableName = DatabaseProperty.TreatmentLogsTable.TABLE_NAME;
                break;
            default:
                throw new IllegalArgumentException("Error Uri: " + uri);
        }
        return tableName;
    }
}
