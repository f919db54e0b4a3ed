/*
 * Opens the protocols database through MyOpenHelper with its name and version constants, and
 * counts the rows of its protocols table on request.
 */
package com.galbevex.triouser.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galbevex.triouser.utils.MyOpenHelper;

public class MyDBAdapter {

    MyOpenHelper openHelper;
    private Context context;

    public MyDBAdapter(Context context) {
        this.context = context;
        openHelper = new MyOpenHelper(context, MyOpenHelper.DBPROTOCOL, null, MyOpenHelper.DBPROTOCOL_VERSION);
    }
    /**
     * Counts the rows of the protocols table.
     *
     * @return the number of protocols
     */
    public int getProtocolSize() {
        int protocol_size = 0;
        // The helper may create or upgrade the database on this call, using the version passed to
        // it in the constructor.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from protocols", null);
        // Counts by stepping through every row. An empty table never enters the loop and gives 0.
        while (cursor.moveToNext()) {
            protocol_size += 1;
        }
        cursor.close();
        return protocol_size;
    }
}
