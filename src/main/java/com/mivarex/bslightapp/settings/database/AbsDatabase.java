/*
 * Wraps an SQLiteDatabase together with one AbsTable, forwarding query, insert, update, delete and
 * raw SQL to it and hosting the create, upgrade and downgrade hooks. setSQLiteDatabase must run
 * before these calls, since they all use mDatabase, and it also hands this wrapper to the table.
 * On upgrade every user table is renamed with a _tmp suffix and recorded in a static map, which
 * AbsTable reads to copy rows into the recreated tables and then drop the backups. reset empties
 * the table's data and reloads the default animation rows.
 */
package com.mivarex.bslightapp.settings.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mivarex.bslightapp.settings.database.v1.DefaultLightAnimData_v1;
import com.mivarex.bslightapp.settings.database.v2.DefaultLightAnimData_v2;
import com.mivarex.bslightapp.utils.ExLog;
import com.mivarex.bslightapp.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsDatabase {

    private final static String TMP_END = "_tmp";
    /**
     * Maps each original table name to its renamed backup, for example anim to anim_tmp; it is
     * static, so every instance in the process shares the same entries.
     */
    private static Map<String, String> mBakTableName = new HashMap<>();
    protected final AbsTable mTable;

    public SQLiteDatabase mDatabase;

    public AbsDatabase(AbsTable table) {
        mTable = table;
    }

    public void setSQLiteDatabase(SQLiteDatabase database) {
        mDatabase = database;
        mTable.setDatabase(this);
    }

    public void onCreate() {
        ExLog.elog("AbsDatabase@onCreate");
    }

    /**
     * Only renames the existing tables; creating the new ones and copying rows back happens in
     * AbsTable.onUpgrade, which restores only tables already recorded in the map filled here.
     */
    public void onUpgrade(int oldVersion, int newVerison) {
        ExLog.wlog(String.format("AbsDatabase@onUpgrade[%d->%d] has supported!", oldVersion, newVerison));
        backUpTable();
    }

    /**
     * Logs and does nothing else, so the schema and data stay as they are.
     */
    public void onDowngrade(int oldVersion, int newVerison) {
        ExLog.elog(String.format("AbsDatabase@onDowngrade[%d->%d] has not supported!", oldVersion, newVerison));
    }

    public void execSQL(String sql) throws SQLException {
        mDatabase.execSQL(sql);
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return mDatabase.insert(table, nullColumnHack, values);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, whereArgs);
    }

    /**
     * Clears every registered table, then inserts the v1 default rows and, when Utils.IS_KLEIN is
     * set, the v2 defaults on top of them.
     */
    public void reset() {
        mTable.eraseAllData();
        DefaultLightAnimData_v1.insertDefaultLightAnimData(this);
        if (Utils.IS_KLEIN) {
            DefaultLightAnimData_v2.insertDefaultLightAnimData(this);
        }
    }

    protected void dropDb() {
        // Lists every table except SQLite's own sequence table; android_metadata and tables ending
        // in _tmp are skipped, so pending upgrade backups survive the drop.
        Cursor cursor = mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String tableName = cursor.getString(0);
                if (!"android_metadata".equals(tableName)
                        && !tableName.endsWith(TMP_END)) {
                    String sqlStr = "DROP TABLE " + tableName;
                    mDatabase.execSQL(sqlStr);
                    ExLog.dlog(sqlStr);
                }
            }
        }
        if (cursor != null) cursor.close();
    }

    public Map<String, String> getBakTableName() {
        return mBakTableName;
    }

    // Renames every table to a "_tmp" copy so its data can be restored after the upgrade.
    private void backUpTable() {
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String tableName = cursor.getString(0);
                    // android_metadata keeps its name; every other table, including one that
                    // already ends in _tmp, gets renamed.
                    if (!"android_metadata".equals(tableName)) {

                        String tmpTableName = tableName + TMP_END;
                        String sqlStr = "alter table " + tableName +
                                " rename to " + tmpTableName;
                        mDatabase.execSQL(sqlStr);
                        ExLog.dlog(sqlStr);
                        mBakTableName.put(tableName, tmpTableName);
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the loop: tables renamed before it stay renamed and recorded in
            // the map, and the rest keep their names.
            ExLog.elog("AbsDatabase@backUpTable Exception:[" + e.getMessage() + "]");
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
