/*
 * Ties the Table_v1 schema to the database lifecycle. Creation and upgrade both call dropDb() and
 * then hand this object to the table, which picks its steps from the stored version. Define holds
 * the literal values used by the default-row inserts and by the color_position column default.
 */
package com.mivarex.bslightapp.settings.database.v1;

import com.mivarex.bslightapp.settings.database.AbsDatabase;

public class Database_v1 extends AbsDatabase {

    /**
     * The Table_v1 passed here is the one that onCreate and onUpgrade later reach through mTable.
     */
    public Database_v1() {
        super(new Table_v1());
    }

    @Override
    public void onCreate() {
        // Table_v1.onCreate reads the stored version to pick its steps. Inside the helper's
        // creation callback that version is 0, so every seeding step and the color_position column
        // run.
        dropDb();
        mTable.onCreate(this);
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        // Order is: base upgrade, then dropDb(), then Table_v1.onUpgrade. The table step switches
        // on the still-stored old version, because the helper writes the new version only after
        // this callback returns.
        super.onUpgrade(oldVersion,newVersion);
        dropDb();
        mTable.onUpgrade(this);
    }

    /**
     * Literal values written into LightAnimData rows: anim_name keys, light_type values, color
     * lists and the color_position default.
     */
    public static class Define{

        /**
         * table{LightAnimData}
         */

        //col str
        public static final String COL_STR_LIGHT_TYPE_CUSTOM    = "custom";
        /**
         * Every seeded preset row stores this as light_type, so presets are told apart by
         * anim_name, not by light_type.
         */
        public static final String COL_STR_LIGHT_TYPE_PRESET    = "preset";

        //defult col str
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_DEFAULT                 = "default";
        /**
         * Each name here becomes an anim_name, which the table declares UNIQUE, so a second row
         * with the same name breaks that constraint.
         */
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_INCOMING_CALL           = "default_incoming_call";
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_IN_CALLING              = "default_in_calling";
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_NOTIFICATION            = "default_notification";
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_ALARM                   = "default_alarm";
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_SCREEN_ON               = "default_screen_on";
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_SCREEN_OFF              = "default_screen_off";

        /**
         * The PRESET_ONE to PRESET_FOUR names are the anim_name keys of the four seeded preset
         * rows.
         */
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_PRESET_ZERO             = "preset_zero";
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_PRESET_ONE              = "preset_one";
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_PRESET_TWO              = "preset_two";
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_PRESET_THREE            = "preset_three";
        public static final String DEFAULT_COL_STR_ANIM_CUSTOM_NAME_PRESET_FOUR             = "preset_four";

        //defult col {str or int} value data
        public static final String DEFAULT_COL_STR_COLOR_VAL_IN_CALLING_PALLET_BASE         = "1D6DFF";
        /**
         * Color lists hold six comma-separated six-digit hex values; this one is six copies of
         * 00FF00.
         */
        public static final String DEFAULT_COL_STR_COLOR_VAL_IN_CALLING                     = "00FF00,00FF00,00FF00,00FF00,00FF00,00FF00";
        public static final String DEFAULT_COR_STR_COLOR_VAL_SCREEN_OFF                     = "000000,000000,00FF00,00FF00,000000,000000";
        public static final String DEFAULT_COR_STR_COLOR_VAL_SCREEN_ON                      = "000000,000000,00FF00,00FF00,000000,000000";

        /**
         * The _KLEIN lists keep the screen on/off layout, with 000000 on the outer four entries,
         * but use 00B400 and 006400 for the middle two instead of 00FF00.
         */
        public static final String DEFAULT_COR_STR_COLOR_VAL_SCREEN_ON_KLEIN                      = "000000,000000,00B400,00B400,000000,000000";
        public static final String DEFAULT_COR_STR_COLOR_VAL_SCREEN_OFF_KLEIN                     = "000000,000000,006400,006400,000000,000000";

        public static final String DEFAULT_COL_STR_COLOR_VAL_NOTIFICATION                   = "00FF00,00FF00,00FF00,00FF00,00FF00,00FF00";
        /**
         * Alternates 00FF00 and 1D6DFF; 1D6DFF is also the in-calling pallet base.
         */
        public static final String DEFAULT_COL_STR_COLOR_VAL_INCOMING_CALL                  = "00FF00,1D6DFF,00FF00,1D6DFF,00FF00,1D6DFF";
        public static final String DEFAULT_COR_STR_COLOR_VAL_ALARM                          = "0000CC,0000CC,0000CC,0000CC,0000CC,0000CC";

        public static final String DEFAULT_COR_STR_COLOR_VAL_PRESET_ONE                     = "ff0000,ffff00,00ff00,00ffff,0000ff,ff00ff";
        public static final String DEFAULT_COR_STR_COLOR_VAL_PRESET_TWO                     = "ffff00,ffff00,ffff00,ff0000,ff0000,ff0000";
        /**
         * A single hex value, stored in pallet_base rather than in color_val.
         */
        public static final String DEFAULT_BASE_COR_STR_COLOR_VAL_PRESET_THREE              = "ff0000";
        public static final String DEFAULT_COR_STR_COLOR_VAL_PRESET_ZERO                    = "000000,000000,00FF00,00FF00,000000,000000";
        public static final String DEFAULT_COR_STR_COLOR_VAL_PRESET_THREE                   = "ffff00,ffff00,ffff00,ffff00,ffff00,ffff00";
        public static final String DEFAULT_COR_STR_COLOR_VAL_PRESET_FOUR                    = "0001ff,0001ff,00ffff,00ffff,0001ff,0001ff";

        /**
         * The embedded double quotes are part of the value. When it is appended after "default" in
         * the ALTER TABLE text, the braces, comma and space sit inside one quoted token instead of
         * splitting the statement.
         */
        public static final String DEFAULT_COL_STR_COLOR_POSITION_VAL                       =  "\"{positionOne:0.00, positionTwo:0.00}\"";

    }
}
