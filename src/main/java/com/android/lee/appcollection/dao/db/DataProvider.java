/*
 * Wraps one DBHelper, made in onCreate, and sends every query, insert, delete and update to the
 * opened_app table whatever uri the call names. Each call holds DBLock, a public lock that other
 * code can take to keep its own database work from overlapping these calls. getDBHelper hands out
 * the same helper.
 */
package com.android.lee.appcollection.dao.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the opened_app table of the app's database at APP_LIST_CONTENT_URI.
 */
public class DataProvider extends ContentProvider {
    public static final String AUTHORITY = "com.wuaiwuye.yiyonghai.provider";
    public static final Uri APP_LIST_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/opened_app");
    public static final Object DBLock = new Object();
    private static final String TABLE = "opened_app";
    /**
     * Null until the provider's onCreate has run.
     */
    private static DBHelper sDBHelper;

    public static DBHelper getDBHelper() {
        return sDBHelper;
    }

    @Override
    public boolean onCreate() {
        sDBHelper = new DBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        synchronized (DBLock) {
            // The cursor is returned as it comes; projection, selection and sort order pass
            // through untouched, with no grouping.
            return sDBHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        synchronized (DBLock) {
            // Returns the given uri with the new row id appended; SQLiteDatabase.insert gives -1
            // when the row can't be written, and that -1 is appended too.
            return ContentUris.withAppendedId(uri, sDBHelper.getWritableDatabase().insert(TABLE, null, values));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        synchronized (DBLock) {
            return sDBHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (DBLock) {
            return sDBHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        }
    }
}
