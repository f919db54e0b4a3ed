/*
 * Gathers, in one place, the table names, column names, content URIs and URI match codes that the
 * provider uses to route requests. getItemPath and getItemUri turn a table name into the path and
 * URI that callers and the static UriMatcher share. Each nested table class holds column-name
 * constants and an identity projection map that the provider passes to SQLiteQueryBuilder, so a
 * query can only name columns listed there. Adding a table means adding its class, two match
 * codes, two addURI lines and matching cases in every switch of the provider.
 */
package com.galbevex.triouser.database;

import android.content.UriMatcher;
import android.net.Uri;

import com.galbevex.triouser.utils.IndividualConstant;

import java.util.HashMap;

public class DatabaseProperty {
    /**
     * Every table's projection map includes this column, and it is also the default sort key and
     * the column the provider passes to the helper on insert.
     */
    public static final String ID = "_id";

    /**
     * The provider uses this order when a query supplies no sort order, so rows come back by
     * ascending _id and the position-based item URIs count rows in that order.
     */
    public static final String DEFAULT_SORT_ORDER = ID + " asc";

    public static final String ITEM = "/item";

    /**
     * Builds the relative path registered with the matcher, for example "users" becomes
     * "users/item". The leading empty string makes a null name come out as "null/item" instead of
     * throwing.
     */
    public static String getItemPath(String tableName) {
        return "" + tableName + ITEM;
    }

    /**
     * Prefixes the path with the CONTENT constant, so the URI's authority and path must agree with
     * what the matcher registers under AUTHORITY for a match to succeed.
     */
    public static Uri getItemUri(String tableName) {
        String str_uri = IndividualConstant.Database.CONTENT + DatabaseProperty.getItemPath(tableName);
        return Uri.parse(str_uri);
    }

    /**
     * Starts as NO_MATCH, so a URI that fits no registered pattern returns -1 from match(), which
     * lands in the provider's default branches and throws IllegalArgumentException.
     */
    public final static UriMatcher URI_MATCHER;

    /**
     * The codes come in pairs: the odd code matches the whole table path and the next even code
     * matches the same path plus a numeric segment. All codes are distinct, because the provider's
     * switches depend on that.
     */
    public static final int M_CODE_USERS_TABLE = 1;
    public static final int M_CODE_USERS_TABLE_POS = 2;

    public static final int M_CODE_ACCOUNT_DETAILS = 3;
    public static final int M_CODE_ACCOUNT_DETAILS_POS = 4;

    public static final int M_CODE_PRODUCTS_TABLE = 5;
    public static final int M_CODE_PRODUCTS_TABLE_POS = 6;

    public static final int M_CODE_DEVICES_TABLE = 7;
    public static final int M_CODE_DEVICES_TABLE_POS = 8;

    public static final int M_CODE_PROFILE_DETAILS_TABLE = 9;
    public static final int M_CODE_PROFILE_DETAILS_TABLE_POS = 10;

    public static final int M_CODE_TREATMENT_LOGS_TABLE = 11;
    public static final int M_CODE_TREATMENT_LOGS_TABLE_POS = 12;

    public static final int M_CODE_PAIRED_DEVICES_TABLE = 13;
    public static final int M_CODE_PAIRED_DEVICES_TABLE_POS = 14;

    static {
        // Runs once when the class loads, before any provider call, because URI_MATCHER is final
        // and shared by every switch in the provider.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(UsersTable.TABLE_NAME), M_CODE_USERS_TABLE);
        // The "#" pattern matches only a numeric last segment, so "users/item/3" gets code 2 and
        // "users/item/abc" matches nothing.
        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(UsersTable.TABLE_NAME) + "/#", M_CODE_USERS_TABLE_POS);

        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(AccountDetailsTable.TABLE_NAME), M_CODE_ACCOUNT_DETAILS);
        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(AccountDetailsTable.TABLE_NAME) + "/#", M_CODE_ACCOUNT_DETAILS_POS);

        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(ProductsTable.TABLE_NAME), M_CODE_PRODUCTS_TABLE);
        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(ProductsTable.TABLE_NAME) + "/#", M_CODE_PRODUCTS_TABLE_POS);

        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(DevicesTable.TABLE_NAME), M_CODE_DEVICES_TABLE);
        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(DevicesTable.TABLE_NAME) + "/#", M_CODE_DEVICES_TABLE_POS);

        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(ProfileDetailsTable.TABLE_NAME), M_CODE_PROFILE_DETAILS_TABLE);
        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(ProfileDetailsTable.TABLE_NAME) + "/#", M_CODE_PROFILE_DETAILS_TABLE_POS);

        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(TreatmentLogsTable.TABLE_NAME), M_CODE_TREATMENT_LOGS_TABLE);
        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(TreatmentLogsTable.TABLE_NAME) + "/#", M_CODE_TREATMENT_LOGS_TABLE_POS);

        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(PairedDevicesTable.TABLE_NAME), M_CODE_PAIRED_DEVICES_TABLE);
        URI_MATCHER.addURI(IndividualConstant.Database.AUTHORITY, getItemPath(PairedDevicesTable.TABLE_NAME) + "/#", M_CODE_PAIRED_DEVICES_TABLE_POS);
    }

    /**
     * Names the users table and its columns. It holds only string constants; creating the table is
     * not done in this class.
     */
    public static class UsersTable {
        public static final String TABLE_NAME = "users";

        public static final String USER_ID = "_user_id";
        public static final String TMP_ACCESS_KEY = "_tmp_access_key";
        public static final String USER_NAME = "_user_name";
        public static final String LOGIN_STATUS = "_login_status";
        public static final String USER_STATUS = "_user_status";
        public static final String USER_EMAIL = "_user_email";

        /**
         * The map sends each column name to itself. When SQLiteQueryBuilder has a projection map,
         * a requested column missing from the map raises an error, so a new column must also be
         * added here before clients can select it.
         */
        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            PROJECTION_MAP = new HashMap<>();
            PROJECTION_MAP.put(ID, ID);
            PROJECTION_MAP.put(USER_ID, USER_ID);
            PROJECTION_MAP.put(TMP_ACCESS_KEY, TMP_ACCESS_KEY);
            PROJECTION_MAP.put(USER_NAME, USER_NAME);
            PROJECTION_MAP.put(LOGIN_STATUS, LOGIN_STATUS);
            PROJECTION_MAP.put(USER_STATUS, USER_STATUS);
            PROJECTION_MAP.put(USER_EMAIL, USER_EMAIL);
        }
    }

    /**
     * Each row of this table carries a _user_id_fk column, which holds the same kind of user
     * reference that products and profile details use.
     */
    public static class AccountDetailsTable {
        public static final String TABLE_NAME = "account_details";

        public static final String PHONE = "_phone";
        public static final String MOBILE = "_mobile";
        public static final String FAX = "_fax";
        public static final String PO_BOX = "_po_box";
        public static final String STREET = "_street";
        public static final String CITY = "_city";
        public static final String STATE = "_state";
        public static final String POST_CODE = "_post_code";
        public static final String COUNTRY = "_country";
        public static final String STATUS = "_status";
        /**
         * The same column name is declared in three table classes, so code that joins these tables
         * has to qualify it with the table name.
         */
        public static final String USER_ID_FK = "_user_id_fk";

        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            PROJECTION_MAP = new HashMap<>();
            PROJECTION_MAP.put(ID, ID);
            PROJECTION_MAP.put(PHONE, PHONE);
            PROJECTION_MAP.put(MOBILE, MOBILE);
            PROJECTION_MAP.put(FAX, FAX);
            PROJECTION_MAP.put(PO_BOX, PO_BOX);
            PROJECTION_MAP.put(STREET, STREET);
            PROJECTION_MAP.put(CITY, CITY);
            PROJECTION_MAP.put(STATE, STATE);
            PROJECTION_MAP.put(POST_CODE, POST_CODE);
            PROJECTION_MAP.put(COUNTRY, COUNTRY);
            PROJECTION_MAP.put(STATUS, STATUS);
            PROJECTION_MAP.put(USER_ID_FK, USER_ID_FK);
        }
    }

    /**
     * Columns for products, which hold a user reference through _user_id_fk, like account details.
     */
    public static class ProductsTable {
        public static final String TABLE_NAME = "products";

        public static final String PRODUCT_ID = "_product_id";
        public static final String PRODUCT_TYPE = "_product_type";
        public static final String PRODUCT_STATUS = "_product_status";
        public static final String USER_ID_FK = "_user_id_fk";

        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            // The map has five entries, the shared _id plus the four product columns, and queries
            // on products can select only these.
            PROJECTION_MAP = new HashMap<>();
            PROJECTION_MAP.put(ID, ID);
            PROJECTION_MAP.put(PRODUCT_ID, PRODUCT_ID);
            PROJECTION_MAP.put(PRODUCT_TYPE, PRODUCT_TYPE);
            PROJECTION_MAP.put(PRODUCT_STATUS, PRODUCT_STATUS);
            PROJECTION_MAP.put(USER_ID_FK, USER_ID_FK);
        }
    }

    /**
     * Columns for devices. This table refers to products through _product_id_fk, not directly to
     * users.
     */
    public static class DevicesTable {
        public static final String TABLE_NAME = "devices";

        public static final String DEVICE_ID = "_device_id";
        public static final String DEVICE_NAME = "_device_name";
        public static final String DEVICE_ADDRESS = "_device_address";
        public static final String DEVICE_TYPE = "_device_type";
        public static final String DEVICE_STATUS = "_device_status";
        public static final String PRODUCT_ID_FK = "_product_id_fk";

        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            // The map has the shared _id plus the six device columns.
            PROJECTION_MAP = new HashMap<>();
            PROJECTION_MAP.put(ID, ID);
            PROJECTION_MAP.put(DEVICE_ID, DEVICE_ID);
            PROJECTION_MAP.put(DEVICE_NAME, DEVICE_NAME);
            PROJECTION_MAP.put(DEVICE_ADDRESS, DEVICE_ADDRESS);
            PROJECTION_MAP.put(DEVICE_TYPE, DEVICE_TYPE);
            PROJECTION_MAP.put(DEVICE_STATUS, DEVICE_STATUS);
            PROJECTION_MAP.put(PRODUCT_ID_FK, PRODUCT_ID_FK);
        }
    }

    /**
     * Holds only _id and two reference columns, linking a profile to a device.
     */
    public static class PairedDevicesTable {
        public static final String TABLE_NAME = "paired_devices";

        public static final String PROFILE_ID_FK = "_profile_id_fk";
        public static final String DEVICE_ID_FK = "_device_id_fk";

        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            // With three entries, queries on this table can return only the id and the two
            // references.
            PROJECTION_MAP = new HashMap<>();
            PROJECTION_MAP.put(ID, ID);
            PROJECTION_MAP.put(PROFILE_ID_FK, PROFILE_ID_FK);
            PROJECTION_MAP.put(DEVICE_ID_FK, DEVICE_ID_FK);
        }
    }

    /**
     * Columns for profile details, one set per profile, tied to a user through _user_id_fk.
     */
    public static class ProfileDetailsTable {
        public static final String TABLE_NAME = "profile_details";

        public static final String PROFILE_ID = "_profile_id";
        public static final String FIRST_NAME = "_first_name";
        public static final String LAST_NAME = "_last_name";
        public static final String AVATAR = "_avatar";
        public static final String SEX = "_sex";
        public static final String AGE_GROUP = "_age_group";
        public static final String RACE = "_race";
        public static final String HEIGHT = "_height";
        public static final String WEIGHT = "_weight";
        public static final String CONTRAINDICATIONS = "_contraindications";
        public static final String STATUS = "_status";
        public static final String USER_ID_FK = "_user_id_fk";

        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            // Every column declared above is mapped, so all of them can be selected through the
            // provider.
            PROJECTION_MAP = new HashMap<>();
            PROJECTION_MAP.put(ID, ID);
            PROJECTION_MAP.put(PROFILE_ID, PROFILE_ID);
            PROJECTION_MAP.put(FIRST_NAME, FIRST_NAME);
            PROJECTION_MAP.put(LAST_NAME, LAST_NAME);
            PROJECTION_MAP.put(AVATAR, AVATAR);
            PROJECTION_MAP.put(SEX, SEX);
            PROJECTION_MAP.put(AGE_GROUP, AGE_GROUP);
            PROJECTION_MAP.put(RACE, RACE);
            PROJECTION_MAP.put(HEIGHT, HEIGHT);
            PROJECTION_MAP.put(WEIGHT, WEIGHT);
            PROJECTION_MAP.put(CONTRAINDICATIONS, CONTRAINDICATIONS);
            PROJECTION_MAP.put(STATUS, STATUS);
            PROJECTION_MAP.put(USER_ID_FK, USER_ID_FK);
        }
    }

    /**
     * Columns for treatment logs, tied to a profile through _profile_id_fk. DEVICE_ID and
     * DEVICE_TYPE here repeat the devices table's column names, so joins must qualify them.
     */
    public static class TreatmentLogsTable {
        public static final String TABLE_NAME = "treatment_logs";

        public static final String LOG_ID = "_log_id";
        public static final String DEVICE_ID = "_device_id";
        public static final String DEVICE_TYPE = "_device_type";
        public static final String BUFFER_INDEX = "_buffer_index";
        public static final String LOG_INDEX = "_log_index";
        public static final String LOG_TIMESTAMP = "_log_timestamp";
        public static final String LOG_PROTOCOLS = "_log_protocols";
        public static final String LOG_METADATA = "_log_metadata";
        public static final String LOG_STATUS = "_log_status";
        public static final String LOG_BIODATA = "_log_biodata";
        public static final String RATING = "_rating";
        public static final String STATUS = "_status";
        public static final String PROFILE_ID_FK = "_profile_id_fk";

        public static final HashMap<String, String> PROJECTION_MAP;

        static {
            // This is the largest map: _id plus thirteen log columns, and any column added to the
            // log table has to appear here before clients can select it.
            PROJECTION_MAP = new HashMap<>();
            PROJECTION_MAP.put(ID, ID);
            PROJECTION_MAP.put(LOG_ID, LOG_ID);
            PROJECTION_MAP.put(DEVICE_ID, DEVICE_ID);
            PROJECTION_MAP.put(DEVICE_TYPE, DEVICE_TYPE);
            PROJECTION_MAP.put(BUFFER_INDEX, BUFFER_INDEX);
            PROJECTION_MAP.put(LOG_INDEX, LOG_INDEX);
            PROJECTION_MAP.put(LOG_TIMESTAMP, LOG_TIMESTAMP);
            PROJECTION_MAP.put(LOG_PROTOCOLS, LOG_PROTOCOLS);
            PROJECTION_MAP.put(LOG_METADATA, LOG_METADATA);
            PROJECTION_MAP.put(LOG_STATUS, LOG_STATUS);
            PROJECTION_MAP.put(LOG_BIODATA, LOG_BIODATA);
            PROJECTION_MAP.put(RATING, RATING);
            PROJECTION_MAP.put(STATUS, STATUS);
            PROJECTION_MAP.put(PROFILE_ID_FK, PROFILE_ID_FK);
        }
    }
}
