/*
 * SQLiteOpenHelper subclass whose database name, cursor factory and version all come from the
 * caller. On first creation it makes a user table with one name column, and onUpgrade does
 * nothing, so a higher version leaves the schema unchanged.
 */
package com.example.androidxtbdproject.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建表
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    //数据库帮助类：

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql="create table user(name varchar(20))";
        db.execSQL(sql);//创建表

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
