/*
 * Stores and reads rows of the opened_app table, whose schema is declared in the nested column
 * holder and created by DBHelper. Reads, inserts and updates go through the content URI from
 * getContentUri, using BaseDataHelper's query, insert and update. deleteItem instead writes
 * straight to the database while holding DataProvider's lock. insert acts as an upsert keyed on
 * the app's id column, and cursor2List turns the full-table cursor from getCursor into AppInfoBean
 * objects. A single lazily created instance is shared through getInstance.
 */
package com.android.lee.appcollection.dao.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.android.lee.appcollection.App;
import com.android.lee.appcollection.bean.AppInfoBean;
import com.feedss.lib.util.database.BaseDataHelper;
import com.feedss.lib.util.database.Column;
import com.feedss.lib.util.database.SQLiteTable;

import java.util.ArrayList;
import java.util.List;

public class OpenedAppsDataHelper extends BaseDataHelper {

    private static OpenedAppsDataHelper sInstance;

    private OpenedAppsDataHelper() {
        super(App.getAppContext());
    }

    /**
     * Creates the shared helper on the first call and returns that same object on every later
     * call.
     */
    public static OpenedAppsDataHelper getInstance() {
        if (sInstance == null) {
            sInstance = new OpenedAppsDataHelper();
        }
        return sInstance;
    }

    @Override
    protected Uri getContentUri() {
        return DataProvider.APP_LIST_CONTENT_URI;
    }


    /**
     * Maps every bean field to its column, plus the supplied id, so inserts and updates always
     * write the same full set of columns; the bean's own id is not read here.
     */
    private ContentValues getContentValues(AppInfoBean item, String id) {
        ContentValues values = new ContentValues();
        values.put(AppInfoBeanDBInfo.ID, id);
        values.put(AppInfoBeanDBInfo.TITLE, item.getTitle());
        values.put(AppInfoBeanDBInfo.SUMMARY, item.getSummary());
        values.put(AppInfoBeanDBInfo.URL, item.getUrl());
        values.put(AppInfoBeanDBInfo.ICON, item.getIcon());
        values.put(AppInfoBeanDBInfo.ISADD, item.getIsadd());
        values.put(AppInfoBeanDBInfo.SCORE, item.getScore());
        values.put(AppInfoBeanDBInfo.RANK, item.getRank());
        return values;
    }

    /**
     * Looks for an existing row with this id first. A cursor with at least one row leads to an
     * update of all columns; otherwise a new row is inserted, so repeated calls with the same id
     * keep a single row. A null cursor counts as no match, and the cursor is closed in both cases.
     */
    public void insert(AppInfoBean item, String id) {
        Cursor cursor = queryItem(id);
        if (cursor != null && cursor.getCount() > 0) {
            updateItem(item, id);
        } else {
            insert(getContentValues(item, id));
        }
        if (cursor != null) {
            cursor.close();
        }

    }

    public Cursor queryItem(String id) {
        // Only the row key is projected because insert needs just the row count.
        String[] projection = new String[]{AppInfoBeanDBInfo._ID};
        String selection = AppInfoBeanDBInfo.ID + " = ? ";
        return query(projection, selection, new String[]{id}, null);
    }

    public int updateItem(AppInfoBean item, String id) {
        ContentValues values = getContentValues(item, id);
        String where = AppInfoBeanDBInfo.ID + " = ?  ";
        String[] whereArgs = new String[]{id};
        // Returns the number of rows changed; 0 means no row had this id.
        return update(values, where, whereArgs);
    }

    public int deleteItem(String id) {
        // Deletes directly on the shared writable database rather than through the content URI,
        // holding DataProvider.DBLock for the call, and returns the number of rows removed.
        synchronized (DataProvider.DBLock) {
            SQLiteDatabase db = DataProvider.getDBHelper().getWritableDatabase();
            return db.delete("opened_app", "id = ?", new String[]{id});
        }

    }

    /**
     * Builds beans with id, title, icon and url only; summary, rank, score and isadd are fetched
     * but not copied. Each bean is added at index 0, so rows A, B, C come out as [C, B, A]. The
     * stored id text is parsed with Integer.valueOf, which throws NumberFormatException for text
     * that is not a whole number. The cursor is closed before returning.
     */
    public List<AppInfoBean> cursor2List() {
        List<AppInfoBean> list = new ArrayList<>();
        Cursor cursor = getCursor();
        while (cursor.moveToNext()) {
            AppInfoBean infoBean = new AppInfoBean();
            infoBean.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("id"))));
            infoBean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            infoBean.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
            infoBean.setUrl(cursor.getString(cursor.getColumnIndex("url")));

            list.add(0, infoBean);
        }
        cursor.close();
        return list;
    }

    /**
     * Queries every row with no selection and no sort order through the ContentResolver; the
     * caller owns the returned cursor and must close it.
     */
    public Cursor getCursor() {
        String[] projection = new String[]{AppInfoBeanDBInfo._ID, AppInfoBeanDBInfo.ID, AppInfoBeanDBInfo.ICON,
                AppInfoBeanDBInfo.TITLE, AppInfoBeanDBInfo.URL, AppInfoBeanDBInfo.SUMMARY,
                AppInfoBeanDBInfo.RANK, AppInfoBeanDBInfo.SCORE, AppInfoBeanDBInfo.ISADD};

        ContentResolver contentResolver = this.getContext().getContentResolver();
        return contentResolver.query(this.getContentUri(), projection, null, null, null);
    }


    public final static class AppInfoBeanDBInfo implements BaseColumns {
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String SUMMARY = "summary";
        public static final String URL = "url";
        public static final String ICON = "icon";
        public static final String ISADD = "isadd";
        public static final String SCORE = "score";
        public static final String RANK = "rank";

        /**
         * Every column, including score, rank and isadd, is declared as TEXT; DBHelper.onCreate
         * calls create on this definition.
         */
        public static final SQLiteTable TABLE
                = new SQLiteTable("opened_app")
                .addColumn(ID, Column.DataType.TEXT)
                .addColumn(TITLE, Column.DataType.TEXT)
                .addColumn(SUMMARY, Column.DataType.TEXT)
                .addColumn(URL, Column.DataType.TEXT)
                .addColumn(ICON, Column.DataType.TEXT)
                .addColumn(ISADD, Column.DataType.TEXT)
                .addColumn(SCORE, Column.DataType.TEXT)
                .addColumn(RANK, Column.DataType.TEXT);

    }
}
