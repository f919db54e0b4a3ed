/*
 * Holds constants for the app's database and content provider: the authority and MIME types, the
 * database name and versions. It also holds numeric record-change codes from -1 to 3.
 */
package com.galbevex.triouser.utils;

public class IndividualConstant {
	public static class Database {
		public static final String CONTENT = String.format("content://%s/", Database.AUTHORITY);

		public static final String AUTHORITY = "com.galbevex.triouser.database";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.obvora.galbevex.database";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.obvora.galbevex.database";

		/** SQLite database Publish Version - increment this value if the database needs to be rebuilt */
		public static final int DATABASE_VERSION = 1;
		public static final String DATABASE_NAME = "painkare_triouser";
		public static final int  DATABASE_UPGRADE_VERSION = 2;

		/**
		 * NONE through DELETE are distinct codes, -1, 0, 1, 2 and 3.
		 */
		public static final long NONE = -1;
		public static final long DO_NOTHING = 0;
		public static final long NEW = 1;
		public static final long UPDATE = 2;
		public static final long DELETE = 3;
	}
}
