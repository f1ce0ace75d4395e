/*
 * DatabaseHelper for DBManager's own file: it fixes the name and version and adds the HISTORY
 * table (customId, stationId, stationNumber, stationName) to the tables DatabaseHelper creates.
 */
package com.example.androidxtbdproject.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CustomDataBaseHelper extends DatabaseHelper {
    private static final String DB_NAME = "history.db";
    private static final int DB_VERSION = 1;

    public CustomDataBaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        db.execSQL("create table HISTORY(id integer primary key autoincrement, customId varchar(64),"
                + " stationId varchar(64), stationNumber varchar(64), stationName varchar(128))");
    }
}
