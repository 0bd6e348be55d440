/*
 * Defines the LightAnimData and LightSettings schemas and runs version-driven steps on creation
 * and upgrade. The constructor registers both CREATE TABLE statements with AbsTable. onCreate and
 * onUpgrade call the base step, then switch on the database's stored version with cases falling
 * through, so each step from that version onward runs in order. Version 0 seeds the v1 default
 * rows, version 1 adds the v2 defaults on IS_KLEIN builds, and version 2 adds the color_position
 * column.
 */
package com.mivarex.bslightapp.settings.database.v1;

import com.mivarex.bslightapp.settings.database.AbsDatabase;
import com.mivarex.bslightapp.settings.database.AbsTable;
import com.mivarex.bslightapp.settings.database.v2.DefaultLightAnimData_v2;
import com.mivarex.bslightapp.utils.ExLog;
import com.mivarex.bslightapp.utils.Utils;

public class Table_v1 extends AbsTable {

    /**
     * Sentinel id; AUTOINCREMENT ids start at 1, so -1 never names a stored row.
     */
    public static final int INVALID_ID = -1;

    public Table_v1() {
        // Registers each statement with AbsTable under its table name; nothing is executed here.
        addSQLCreateTable(LightAnimData.NAME,         LightAnimData.SQL_CREATE_TABLE);
        addSQLCreateTable(LightSettings.NAME,         LightSettings.SQL_CREATE_TABLE);
    }

    @Override
    public void onCreate(AbsDatabase db) {
        super.onCreate(db);
        ExLog.dlog("Table_v1 onCreate db version is " + db.mDatabase.getVersion());
        // Reached from the helper's creation callback, where the stored version is still 0 because
        // the helper writes the new version only afterwards, so all three cases run. The missing
        // breaks make the steps cumulative.
        switch (db.mDatabase.getVersion()){
            case 0:
                DefaultLightAnimData_v1.insertDefaultLightAnimData(db);
            case 1:
                if(Utils.IS_KLEIN) {
                    DefaultLightAnimData_v2.insertDefaultLightAnimData(db);
                }
            case 2:
                // Needed on every fresh database, because SQL_CREATE_TABLE has no color_position
                // column.
                db.execSQL(Table_v1.LightAnimData.SQL_ALTER_TABLE_V2_TO_V3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpgrade(AbsDatabase db) {
        super.onUpgrade(db);
        ExLog.dlog("Table_v1 onUpgrade db version is " + db.mDatabase.getVersion());
        // Here the stored version is the old one. From 1: IS_KLEIN builds add the v2 defaults,
        // then the column is added. From 2: only the column is added. Any other value: nothing
        // runs.
        switch (db.mDatabase.getVersion()){
            case 1:
                if(Utils.IS_KLEIN) {
                    DefaultLightAnimData_v2.insertDefaultLightAnimData(db);
                }
            case 2:
                db.execSQL(Table_v1.LightAnimData.SQL_ALTER_TABLE_V2_TO_V3);
                break;
            default:
                break;
        }
    }

    public static class LightAnimData {
        public static final String NAME = "LightAnimData";
        public static final String COL_INT_ID = "id";
        public static final String COL_STR_CUSTOM_ANIM_NAME = "anim_name";
        public static final String COL_STR_ANIM_TYPE_NAME = "anim_type_name";
        public static final String COL_INT_LOOP = "loop";
        public static final String COL_STR_COLOR_TYPE = "color_type";
        public static final String COL_STR_COLOR_VAL = "color_val";
        public static final String COL_STR_PALLET_BASE = "pallet_base";
        public static final String COL_INT_RAINBOW_DIRECTION = "rainbow_direction";
        public static final String COL_INT_VELOCITY = "velocity";
        public static final String COL_INT_RAINBOW_DURATION = "rainbow_duration";
        public static final String COL_STR_LIGHT_TYPE = "light_type";
        public static final String COL_DATE_UPDATE_TIME = "update_time";

        /**
         * Not in SQL_CREATE_TABLE; this column exists only after SQL_ALTER_TABLE_V2_TO_V3 has run.
         */
        public static final String COL_STR_COLOR_POSITON = "color_position";

        /**
         * anim_name is UNIQUE, so each animation name can be stored once. Apart from id, the only
         * nullable columns are pallet_base, rainbow_direction and rainbow_duration, and each
         * carries a default.
         */
        public static final String SQL_CREATE_TABLE =
                "CREATE TABLE " + NAME + "(" +
                        COL_INT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                        COL_STR_CUSTOM_ANIM_NAME + " text NOT NULL UNIQUE" + "," +
                        COL_STR_ANIM_TYPE_NAME + " text NOT NULL"  + "," +
                        COL_INT_LOOP + " integer NOT NULL"  + "," +
                        COL_STR_COLOR_TYPE + " text NOT NULL"  + "," +
                        COL_STR_COLOR_VAL + " text NOT NULL"  + "," +
                        COL_INT_VELOCITY + " integer NOT NULL"  + "," +
                        COL_STR_PALLET_BASE + " text"  + " default('000000')" + "," +
                        COL_INT_RAINBOW_DIRECTION + " integer"  + " default(2)"  + "," +
                        COL_INT_RAINBOW_DURATION + " text"  + " default(115)"  + "," +
                        COL_STR_LIGHT_TYPE + " text NOT NULL" + "," +
                        COL_DATE_UPDATE_TIME + " datetime NOT NULL"  +
                        ")";

        /**
         * SQLite rejects adding a NOT NULL column without a non-null default, and that default
         * also fills every existing row. Running the statement a second time fails because the
         * column already exists.
         */
        public static final String SQL_ALTER_TABLE_V2_TO_V3 =
                "ALTER TABLE" + " " +
                NAME + " " +
                "ADD" + " " +
                COL_STR_COLOR_POSITON + " " +
                "text" +" "+
                "not null" + " " +
                "default"+" " +Database_v1.Define.DEFAULT_COL_STR_COLOR_POSITION_VAL;

    }

    public static class LightSettings {
        public static final String NAME = "LightSettings";
        public static final String COL_INT_ID = "id";
        public static final String COL_STR_CUSTOM_ANIM_NAME = "anim_name";
        public static final String COL_STR_LIGHT_TYPE_NAME = "light_type_name";
        public static final String COL_STR_SETTING_NAME = "setting_name";
        public static final String COL_DATE_UPDATE_TIME = "update_time";

        /**
         * anim_name may be NULL here, and nothing in this schema links it to
         * LightAnimData.anim_name.
         */
        public static final String SQL_CREATE_TABLE =
                "CREATE TABLE " + NAME + "(" +
                        COL_INT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                        COL_STR_CUSTOM_ANIM_NAME + " text NULL"  + "," +
                        COL_STR_LIGHT_TYPE_NAME + " text NOT NULL"  + "," +
                        COL_STR_SETTING_NAME + " text NOT NULL"  + "," +
                        COL_DATE_UPDATE_TIME + " datetime NOT NULL"  +
                        ")";
    }
}
