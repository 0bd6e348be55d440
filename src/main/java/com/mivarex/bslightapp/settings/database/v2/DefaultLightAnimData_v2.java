/*
 * Resets the two default LightAnimData rows, matched by anim_name (screen-off and screen-on), to a
 * back_keep_on animation, then adds a preset_zero row with a back_breath animation. Each row gets
 * the current local time as update_time, formatted "yyyy-MM-dd HH:mm:ss". The two updates change
 * only rows that already exist, while the last row is inserted without any check.
 */
package com.mivarex.bslightapp.settings.database.v2;

import android.content.ContentValues;

import com.mivarex.bslightapp.settings.database.AbsDatabase;
import com.mivarex.bslightapp.utils.ExLog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 颜色预置数
 *  R = 0 G = 100 B = 0 -> "006400"
 *  R = 0 G = 180 B = 0 -> "00B400"
 *  R = 0 G = 255 B = 0 -> "00FF00"
 */
public class DefaultLightAnimData_v2 {

    public static void insertDefaultLightAnimData(AbsDatabase absDatabase) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("anim_name", "default_screen_off");
        contentValues.put("anim_type_name", "back_keep_on");
        contentValues.put("loop", 0);
        contentValues.put("color_type", "COLOR_TYPE_SPECIFIC");

        // color_val holds six comma-separated RRGGBB values. Here only the third and fourth are
        // green (006400, from the class comment) and the rest are black, and the rows below follow
        // the same layout.
        contentValues.put("color_val", "000000,000000,006400,006400,000000,000000");

        contentValues.put("velocity", 2400);
        contentValues.put("light_type", "screen_off");
        contentValues.put("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        // update returns the number of rows that matched anim_name and changed. If the default row
        // is missing the result is 0 and no row is created, and the count is only logged.
        int update = absDatabase.update("LightAnimData", contentValues, "anim_name=?",
                new String[]{"default_screen_off"});
        ExLog.dlog("SubScreenOff@updateDefaultScreenOffAnim result is " + update);

        contentValues = new ContentValues();
        contentValues.put("anim_name", "default_screen_on");
        contentValues.put("anim_type_name", "back_keep_on");
        contentValues.put("loop", 0);
        contentValues.put("color_type", "COLOR_TYPE_SPECIFIC");
        contentValues.put("color_val", "000000,000000,00B400,00B400,000000,000000");
        contentValues.put("velocity", 2400);
        contentValues.put("light_type", "screen_on");
        contentValues.put("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        int update1 = absDatabase.update("LightAnimData", contentValues, "anim_name=?",
                new String[]{"default_screen_on"});
        ExLog.dlog("SubScreenOff@updateDefaultScreenOffAnim result1 is " + update1);

        contentValues = new ContentValues();
        contentValues.put("anim_name", "preset_zero");
        contentValues.put("anim_type_name", "back_breath");
        contentValues.put("loop", 0);
        contentValues.put("color_type", "COLOR_TYPE_SPECIFIC");
        contentValues.put("color_val", "000000,000000,00FF00,00FF00,000000,000000");
        contentValues.put("velocity", 2400);
        contentValues.put("light_type", "preset");
        contentValues.put("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        // Unlike the two rows above, preset_zero is inserted rather than updated. Because the
        // values are never empty, passing null as the second argument is harmless.
        absDatabase.insert("LightAnimData",null,contentValues);
    }
}
