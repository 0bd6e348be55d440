/*
 * Opens the app's one SQLite database, bslight.db at schema version 3, through a single helper
 * built when the class loads. Each create, upgrade and downgrade callback first hands the live
 * SQLiteDatabase to a version-specific AbsDatabase and then forwards to it.
 */
package com.mivarex.bslightapp.settings.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivarex.bslightapp.BsLightApplication;
import com.mivarex.bslightapp.settings.database.v1.Database_v1;

public class BsLightSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "bslight.db";
    /**
     * Built when the class loads, so BsLightApplication.context() must already return a context by
     * then. The constructor also opens the database at that moment.
     */
    private static BsLightSQLiteOpenHelper sInstance = new BsLightSQLiteOpenHelper(BsLightApplication.context());
    private final AbsDatabase mDatabase;


    public static BsLightSQLiteOpenHelper instance() {
        return sInstance;
    }

    private BsLightSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Must be assigned before getWritableDatabase(), because that call can run onCreate or
        // onUpgrade, and both use mDatabase.
        mDatabase = getDatabaseAsVersion(DATABASE_VERSION);
        mDatabase.setSQLiteDatabase(getWritableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Set first because this can run inside the constructor's getWritableDatabase() call,
        // before mDatabase has been given any database.
        mDatabase.setSQLiteDatabase(sqLiteDatabase);
        mDatabase.onCreate();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mDatabase.setSQLiteDatabase(db);
        mDatabase.onUpgrade(oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mDatabase.setSQLiteDatabase(db);
        mDatabase.onDowngrade(oldVersion, newVersion);
    }

    public AbsDatabase database() {
        return mDatabase;
    }

    /**
     * Versions 1, 2 and 3 all map to Database_v1. Raising DATABASE_VERSION past 3 without a new
     * case here makes construction throw.
     */
    private AbsDatabase getDatabaseAsVersion(int dbVersion) {
        switch (dbVersion) {
            case 1:
            case 2:
            case 3:
                return new Database_v1();
            default:
                throw new RuntimeException("unknown database version.");
        }
    }
}
