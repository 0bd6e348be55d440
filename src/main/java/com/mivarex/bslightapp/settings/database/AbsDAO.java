/*
 * Gives each DAO subclass the database held by the shared BsLightSQLiteOpenHelper instance.
 */
package com.mivarex.bslightapp.settings.database;

public class AbsDAO {
    protected final AbsDatabase mDatabase;

    public AbsDAO() {
        mDatabase = BsLightSQLiteOpenHelper.instance().database();
    }
}
