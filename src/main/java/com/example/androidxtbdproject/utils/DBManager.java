/*
 * Stores and reads station history rows in the HISTORY table, each with customId, stationId,
 * stationNumber and stationName columns, and maps them to and from HistoryModelBean. The
 * constructor builds a CustomDataBaseHelper. Every method asks that helper for a database again
 * instead of holding one, so no call order is needed beyond construction. Rows are grouped by
 * customId: queryAllHistory and deleteAll act on all rows of one customId, while
 * getItemHistoryById narrows to one customId and stationId pair.
 */
package com.example.androidxtbdproject.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.androidxtbdproject.bean.HistoryModelBean;

import java.util.ArrayList;

/**
 * 历史记录数据库管理类（增删改查）
 */
public class DBManager {
     private static final String TAG = "DBManager";
     private CustomDataBaseHelper mDatabaseHelper;
     private SQLiteDatabase db;

     public DBManager(Context context) {
          mDatabaseHelper = new CustomDataBaseHelper(context);
          // Opening the writable database here means the database is created or opened as soon as
          // a DBManager is constructed, so an open failure surfaces from the constructor rather
          // than from the first query.
          db = mDatabaseHelper.getWritableDatabase();
     }

     /**
      * 插入历史记录
      */
     public boolean insertHistory(HistoryModelBean modelBean) {
          SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
          ContentValues values = new ContentValues();
          values.put("customId", modelBean.getCustomId());
          values.put("stationId", modelBean.getStationId());
          values.put("stationNumber", modelBean.getStationNumber());
          values.put("stationName", modelBean.getStationName());
          // insert returns the new row id, or -1 when the insert fails, so the method returns true
          // only for a positive id. Only the four bean fields are put, so any other columns take
          // their defaults.
          long result = db.insert("HISTORY", null, values);
          Log.d(TAG, "insertHistory: result=" + result);
          return result > 0;
     }


     //根据ID查询数据项
     public HistoryModelBean getItemHistoryById(String customId, String stationId) {
          SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
          String sql = "select * from HISTORY where customId = ? and stationId = ? ";
          // String.valueOf on a null String yields the text "null", so a null id searches for that
          // literal text instead of failing.
          Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(customId), String.valueOf(stationId)});
          HistoryModelBean model = null;
          try {
               // Only the first matching row is read. When several rows share the pair the rest
               // are ignored, and when none match the method returns null.
               if (cursor.moveToFirst()) {
                    model = new HistoryModelBean();
                    model.setCustomId(cursor.getString(cursor.getColumnIndexOrThrow("customId")));
                    model.setStationId(cursor.getString(cursor.getColumnIndexOrThrow("stationId")));
                    model.setStationNumber(cursor.getString(cursor.getColumnIndexOrThrow("stationNumber")));
                    model.setStationName(cursor.getString(cursor.getColumnIndexOrThrow("stationName")));
               }
          } catch (Exception e) {
               // If a column lookup throws after the bean was created, the exception is only
               // printed and the partly filled bean, not null, is returned.
               e.printStackTrace();
          } finally {
               //建议加上判断游标是否为空
               if (null != cursor) {
                    //并且数据库关闭的时候游标也需要关闭
                    if (null != cursor && !cursor.isClosed()) {
                         cursor.close();
                    }
               }
          }
          return model;
     }


     /**
      * 查询所有历史记录
      */
     public ArrayList<HistoryModelBean> queryAllHistory(String customId) {
          SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
          ArrayList<HistoryModelBean> historyModelArrayList = new ArrayList<>();
          String sql = "SELECT * FROM " +
                  "HISTORY" + " WHERE " + " " +
                  "customId" + " =?";

          // No ORDER BY is given, so rows arrive in whatever order the query yields. A customId
          // with no rows gives an empty list, never null.
          Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(customId)});
          Log.d(TAG, "queryAllHistory: sql=" + sql);
          //读取HISTORY表中该customId的所有数据
          while (cursor.moveToNext()) {
               HistoryModelBean model = new HistoryModelBean();
               model.setCustomId(cursor.getString(cursor.getColumnIndexOrThrow("customId")));
               model.setStationId(cursor.getString(cursor.getColumnIndexOrThrow("stationId")));
               model.setStationNumber(cursor.getString(cursor.getColumnIndexOrThrow("stationNumber")));
               model.setStationName(cursor.getString(cursor.getColumnIndexOrThrow("stationName")));
               historyModelArrayList.add(model);
          }
          //关闭游标
          cursor.close();
          return historyModelArrayList;
     }

     /**
      * 删除所有历史记录
      */
     public void deleteAll(String customId) {
          SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
          // 定义where子句和占位符参数
          String whereClause = "customId" + " = ?";
          String[] whereArgs = {String.valueOf(customId)};
          // 执行删除操作
          int rowsDeleted = db.delete("HISTORY", whereClause, whereArgs);
          Log.d(TAG, "deleteAll: rowsDeleted=" + rowsDeleted);

     }


}
