// Stand-in for the com.feedss.lib library (not served by any registry): only the members this app calls.
package com.feedss.lib.util.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/** A table definition: an _id key column, then the added columns in order. */
public class SQLiteTable {
    private final String mTableName;
    private final StringBuilder mColumns = new StringBuilder(BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT");

    public SQLiteTable(String tableName) {
        mTableName = tableName;
    }

    public SQLiteTable addColumn(String columnName, Column.DataType type) {
        mColumns.append(", ").append(columnName).append(' ').append(type.name());
        return this;
    }

    public void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + mTableName + " (" + mColumns + ")");
    }
}
