/*
 * Base for table definitions: subclasses register each table's name and create statement, kept at
 * matching positions in two lists. onCreate runs the statements in registration order; onUpgrade
 * runs them again and then restores rows from the _tmp backups that AbsDatabase made, dropping
 * each backup once copied. eraseAllData deletes the rows of every registered table through the
 * database given by setDatabase or by the last onCreate or onUpgrade.
 */
package com.mivarex.bslightapp.settings.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.mivarex.bslightapp.utils.ExLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public abstract class AbsTable {

    private final ArrayList<String> mTableNames = new ArrayList<>();
    private final ArrayList<String> mSQLCreateTable = new ArrayList<>();
    protected AbsDatabase mDatabase;

    /**
     * Empty names or statements are logged but still added, so both lists keep the same length and
     * order.
     */
    protected void addSQLCreateTable(String tableName, String sql) {
        if (TextUtils.isEmpty(tableName)) {
            ExLog.elog("AbsTable@addSQLCreateTable: tableName is empty.");
        }

        if (TextUtils.isEmpty(sql)) {
            ExLog.elog("AbsTable@addSQLCreateTable: sql is empty.");
        }
        mTableNames.add(tableName);
        mSQLCreateTable.add(sql);
    }

    public void onCreate(final AbsDatabase db) {
        mDatabase = db;

        int sqlCount = mSQLCreateTable.size();
        ExLog.dlog("exec sql to create " + sqlCount + " table(s).");
        // An SQLException from execSQL is not caught here, so it stops the remaining statements
        // and reaches the caller.
        for (String sql : mSQLCreateTable) {
            db.execSQL(sql);
            ExLog.dlog(sql);
        }
    }

    public void onUpgrade(final AbsDatabase db) {
        mDatabase = db;

        int sqlCount = mSQLCreateTable.size();
        ExLog.dlog("exec sql to onUpgrade " + sqlCount + " table(s).");
        for (String sql : mSQLCreateTable) {
            db.execSQL(sql);
            ExLog.dlog(sql);
        }
        // Runs after all create statements, so every target table exists before rows are copied
        // into it.
        updateData();
    }

    public void eraseAllData() {
        // One try wraps the whole loop: if a delete throws, the tables after it keep their rows
        // and the error is only printed.
        try {
            for (String tableName : mTableNames) {
                String sqlStr = "DELETE FROM " + tableName;
                mDatabase.execSQL(sqlStr);
                ExLog.dlog("BsLightSQLiteOpenHelper@eraseAllData " + sqlStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDatabase(AbsDatabase database) {
        mDatabase = database;
    }

    private void updateData() {
        try {

            Map<String, String> bakMap = mDatabase.getBakTableName();

            ExLog.dlog("AbsDatabase@updateData:[" + mTableNames + "]" +
                    "-----[" + bakMap + "].");

            for (String tableName : mTableNames) {

                if (bakMap.containsKey(tableName)) {

                    // Only the columns that both tables have are copied, by name, so a backup
                    // whose columns differ from the new table still gives back its rows; the other
                    // columns take their defaults. If the insert throws, the remaining tables are
                    // skipped and the backup stays in place.
                    Cursor bak = mDatabase.query(bakMap.get(tableName), null, "0", null, null, null, null);
                    // Selection "0" matches no rows, so both cursors serve only to read column
                    // names.
                    Cursor now = mDatabase.query(tableName, null, "0", null, null, null, null);
                    ArrayList<String> columns = new ArrayList<>(Arrays.asList(bak.getColumnNames()));
                    // Example: backup columns id,name,speed and new columns id,name,color leave
                    // id,name in backup order, joined as "id,name" for both the insert list and
                    // the select list.
                    columns.retainAll(Arrays.asList(now.getColumnNames()));
                    bak.close();
                    now.close();
                    String names = TextUtils.join(",", columns);
                    String sqlStr = "insert into " + tableName + "(" + names + ")" +
                            " select " + names + " from " + bakMap.get(tableName);

                    String deleSqlStr = "DROP TABLE IF EXISTS " +
                            bakMap.get(tableName);

                    mDatabase.execSQL(sqlStr);
                    ExLog.dlog(sqlStr);

                    // Reached only when the insert succeeded, so a backup is never dropped before
                    // its rows were copied.
                    mDatabase.execSQL(deleSqlStr);
                    ExLog.dlog(deleSqlStr);
                }
            }

        } catch (Exception e) {
            ExLog.elog("AbsDatabase@updateData Exception:[" + e.getMessage() + "]");
        }
    }

}
