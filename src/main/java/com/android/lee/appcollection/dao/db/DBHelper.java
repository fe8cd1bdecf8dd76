/*
 * Opens the SQLite file easyapps.db at schema version 1 and creates the opened_app table from its
 * column definition on first open; upgrades do nothing.
 */
package com.android.lee.appcollection.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context) {
        super(context, "easyapps.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        OpenedAppsDataHelper.AppInfoBeanDBInfo.TABLE.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
