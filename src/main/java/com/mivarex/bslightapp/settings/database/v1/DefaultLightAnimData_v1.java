/*
 * Seeds LightAnimData with ten default animation rows: six for events (incoming call, in call,
 * notification, alarm, screen on, screen off) and four presets. Each row is a ContentValues keyed
 * by Table_v1.LightAnimData column names, with values from Database_v1.Define or literals, stamped
 * with the current local time. All ten are inserted at the end through the AbsDatabase passed in.
 * Table_v1 calls this when the stored version is 0.
 */
package com.mivarex.bslightapp.settings.database.v1;

import android.content.ContentValues;

import com.mivarex.bslightapp.settings.database.AbsDatabase;
import com.mivarex.bslightapp.settings.database.v1.Database_v1.Define;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DefaultLightAnimData_v1 {

    /**
     * Every row fills all eight NOT NULL columns: anim_name, anim_type_name, loop, color_type,
     * color_val, velocity, light_type and update_time. The id comes from AUTOINCREMENT. Unset
     * optional columns take their table defaults: pallet_base '000000', rainbow_direction 2,
     * rainbow_duration 115. Because anim_name is UNIQUE, running this against a table that already
     * holds these names breaks that constraint.
     */
    public static void insertDefaultLightAnimData(AbsDatabase database) {
        // Reused for each row's timestamp. Each row reads the clock again, so rows built across a
        // second boundary get different update_time values.
        String str;

        ContentValues incomingCall = new ContentValues();
        incomingCall.put(Table_v1.LightAnimData.COL_STR_CUSTOM_ANIM_NAME, Define.DEFAULT_COL_STR_ANIM_CUSTOM_NAME_INCOMING_CALL);
        // Animation type, color type and light type are stored as plain strings. Any reader must
        // match them exactly, including the light_type spelling used in this row.
        incomingCall.put(Table_v1.LightAnimData.COL_STR_ANIM_TYPE_NAME, "back_breath");
        // loop is 0 in all ten rows.
        incomingCall.put(Table_v1.LightAnimData.COL_INT_LOOP, 0);
        incomingCall.put(Table_v1.LightAnimData.COL_STR_COLOR_TYPE, "COLOR_TYPE_SEQUENCE");
        incomingCall.put(Table_v1.LightAnimData.COL_STR_COLOR_VAL, Define.DEFAULT_COL_STR_COLOR_VAL_INCOMING_CALL);
        // velocity is stored as given; across these rows it ranges from 200 here to 8625 for
        // preset two.
        incomingCall.put(Table_v1.LightAnimData.COL_INT_VELOCITY, 200);
        incomingCall.put(Table_v1.LightAnimData.COL_STR_LIGHT_TYPE, "incommingcall");
        // SimpleDateFormat with no Locale or TimeZone argument uses the device defaults, giving
        // local time as year-month-day hour:minute:second on a 24-hour clock.
        str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        incomingCall.put(Table_v1.LightAnimData.COL_DATE_UPDATE_TIME, str);

        ContentValues incalling = new ContentValues();
        incalling.put(Table_v1.LightAnimData.COL_STR_CUSTOM_ANIM_NAME, Define.DEFAULT_COL_STR_ANIM_CUSTOM_NAME_IN_CALLING);
        incalling.put(Table_v1.LightAnimData.COL_STR_ANIM_TYPE_NAME, "back_flow_up");
        incalling.put(Table_v1.LightAnimData.COL_INT_LOOP, 0);
        incalling.put(Table_v1.LightAnimData.COL_STR_COLOR_TYPE, "COLOR_TYPE_SEQUENCE");
        incalling.put(Table_v1.LightAnimData.COL_STR_COLOR_VAL, Define.DEFAULT_COL_STR_COLOR_VAL_IN_CALLING);
        // Only this row and preset_three set pallet_base; the other eight rows get the column
        // default '000000'.
        incalling.put(Table_v1.LightAnimData.COL_STR_PALLET_BASE, Define.DEFAULT_COL_STR_COLOR_VAL_IN_CALLING_PALLET_BASE);
        incalling.put(Table_v1.LightAnimData.COL_INT_VELOCITY, 2000);
        incalling.put(Table_v1.LightAnimData.COL_STR_LIGHT_TYPE, "incalling");
        str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        incalling.put(Table_v1.LightAnimData.COL_DATE_UPDATE_TIME, str);

        ContentValues notification = new ContentValues();
        notification.put(Table_v1.LightAnimData.COL_STR_CUSTOM_ANIM_NAME, Define.DEFAULT_COL_STR_ANIM_CUSTOM_NAME_NOTIFICATION);
        notification.put(Table_v1.LightAnimData.COL_STR_ANIM_TYPE_NAME, "back_breath");
        notification.put(Table_v1.LightAnimData.COL_INT_LOOP, 0);
        notification.put(Table_v1.LightAnimData.COL_STR_COLOR_TYPE, "COLOR_TYPE_SEQUENCE");
        notification.put(Table_v1.LightAnimData.COL_STR_COLOR_VAL, Define.DEFAULT_COL_STR_COLOR_VAL_NOTIFICATION);
        notification.put(Table_v1.LightAnimData.COL_INT_VELOCITY, 400);
        notification.put(Table_v1.LightAnimData.COL_STR_LIGHT_TYPE, "notification");
        str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        notification.put(Table_v1.LightAnimData.COL_DATE_UPDATE_TIME, str);

        ContentValues alarm = new ContentValues();
        alarm.put(Table_v1.LightAnimData.COL_STR_CUSTOM_ANIM_NAME, Define.DEFAULT_COL_STR_ANIM_CUSTOM_NAME_ALARM);
        alarm.put(Table_v1.LightAnimData.COL_STR_ANIM_TYPE_NAME, "back_flow_down_up");
        alarm.put(Table_v1.LightAnimData.COL_INT_LOOP, 0);
        alarm.put(Table_v1.LightAnimData.COL_STR_COLOR_TYPE, "COLOR_TYPE_SEQUENCE");
        alarm.put(Table_v1.LightAnimData.COL_STR_COLOR_VAL, Define.DEFAULT_COR_STR_COLOR_VAL_ALARM);
        alarm.put(Table_v1.LightAnimData.COL_INT_VELOCITY, 2780);
        alarm.put(Table_v1.LightAnimData.COL_STR_LIGHT_TYPE, "alarm");
        str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        alarm.put(Table_v1.LightAnimData.COL_DATE_UPDATE_TIME, str);

        ContentValues screenOn = new ContentValues();
        screenOn.put(Table_v1.LightAnimData.COL_STR_CUSTOM_ANIM_NAME, Define.DEFAULT_COL_STR_ANIM_CUSTOM_NAME_SCREEN_ON);
        screenOn.put(Table_v1.LightAnimData.COL_STR_ANIM_TYPE_NAME, "back_breath");
        screenOn.put(Table_v1.LightAnimData.COL_INT_LOOP, 0);
        // Screen on and screen off use COLOR_TYPE_SPECIFIC, with lists whose middle two entries
        // are 00FF00 and outer four are 000000.
        screenOn.put(Table_v1.LightAnimData.COL_STR_COLOR_TYPE, "COLOR_TYPE_SPECIFIC");
        screenOn.put(Table_v1.LightAnimData.COL_STR_COLOR_VAL, Define.DEFAULT_COR_STR_COLOR_VAL_SCREEN_ON);
        screenOn.put(Table_v1.LightAnimData.COL_INT_VELOCITY, 2400);
        screenOn.put(Table_v1.LightAnimData.COL_STR_LIGHT_TYPE, "screen_on");
        str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        screenOn.put(Table_v1.LightAnimData.COL_DATE_UPDATE_TIME, str);

        ContentValues screenoOff = new ContentValues();
        screenoOff.put(Table_v1.LightAnimData.COL_STR_CUSTOM_ANIM_NAME, Define.DEFAULT_COL_STR_ANIM_CUSTOM_NAME_SCREEN_OFF);
        screenoOff.put(Table_v1.LightAnimData.COL_STR_ANIM_TYPE_NAME, "back_breath");
        screenoOff.put(Table_v1.LightAnimData.COL_INT_LOOP, 0);
        screenoOff.put(Table_v1.LightAnimData.COL_STR_COLOR_TYPE, "COLOR_TYPE_SPECIFIC");
        screenoOff.put(Table_v1.LightAnimData.COL_STR_COLOR_VAL, Define.DEFAULT_COR_STR_COLOR_VAL_SCREEN_OFF);
        screenoOff.put(Table_v1.LightAnimData.COL_INT_VELOCITY, 2400);
        // Each event row carries its own light_type string, so each event light_type appears in
        // exactly one seeded row.
        screenoOff.put(Table_v1.LightAnimData.COL_STR_LIGHT_TYPE, "screen_off");
        str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        screenoOff.put(Table_v1.LightAnimData.COL_DATE_UPDATE_TIME, str);

        ContentValues preset_one = new ContentValues();
        preset_one.put(Table_v1.LightAnimData.COL_STR_CUSTOM_ANIM_NAME, Define.DEFAULT_COL_STR_ANIM_CUSTOM_NAME_PRESET_ONE);
        preset_one.put(Table_v1.LightAnimData.COL_STR_ANIM_TYPE_NAME, "back_flow_down_up");
        preset_one.put(Table_v1.LightAnimData.COL_INT_LOOP, 0);
        preset_one.put(Table_v1.LightAnimData.COL_STR_COLOR_TYPE, "COLOR_TYPE_SEQUENCE");
        preset_one.put(Table_v1.LightAnimData.COL_STR_COLOR_VAL, Define.DEFAULT_COR_STR_COLOR_VAL_PRESET_ONE);
        preset_one.put(Table_v1.LightAnimData.COL_INT_VELOCITY, 1800);
        // All four presets share light_type Define.COL_STR_LIGHT_TYPE_PRESET and differ by
        // anim_name and their animation values.
        preset_one.put(Table_v1.LightAnimData.COL_STR_LIGHT_TYPE, Define.COL_STR_LIGHT_TYPE_PRESET);
        str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        preset_one.put(Table_v1.LightAnimData.COL_DATE_UPDATE_TIME, str);

        ContentValues preset_two = new ContentValues();
        preset_two.put(Table_v1.LightAnimData.COL_STR_CUSTOM_ANIM_NAME, Define.DEFAULT_COL_STR_ANIM_CUSTOM_NAME_PRESET_TWO);
        preset_two.put(Table_v1.LightAnimData.COL_STR_ANIM_TYPE_NAME, "back_keep_on");
        preset_two.put(Table_v1.LightAnimData.COL_INT_LOOP, 0);
        // The only seeded row with COLOR_TYPE_RAINBOW. Its rainbow_direction and rainbow_duration
        // come from the column defaults, 2 and 115.
        preset_two.put(Table_v1.LightAnimData.COL_STR_COLOR_TYPE, "COLOR_TYPE_RAINBOW");
        preset_two.put(Table_v1.LightAnimData.COL_STR_COLOR_VAL, Define.DEFAULT_COR_STR_COLOR_VAL_PRESET_TWO);
        preset_two.put(Table_v1.LightAnimData.COL_INT_VELOCITY, 8625);
        preset_two.put(Table_v1.LightAnimData.COL_STR_LIGHT_TYPE, Define.COL_STR_LIGHT_TYPE_PRESET);
        str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        preset_two.put(Table_v1.LightAnimData.COL_DATE_UPDATE_TIME, str);

        ContentValues preset_three = new ContentValues();
        preset_three.put(Table_v1.LightAnimData.COL_STR_CUSTOM_ANIM_NAME, Define.DEFAULT_COL_STR_ANIM_CUSTOM_NAME_PRESET_THREE);
        preset_three.put(Table_v1.LightAnimData.COL_STR_ANIM_TYPE_NAME, "back_flow_up");
        preset_three.put(Table_v1.LightAnimData.COL_INT_LOOP, 0);
        preset_three.put(Table_v1.LightAnimData.COL_STR_COLOR_TYPE, "COLOR_TYPE_SEQUENCE");
        preset_three.put(Table_v1.LightAnimData.COL_STR_COLOR_VAL, Define.DEFAULT_COR_STR_COLOR_VAL_PRESET_THREE);
        // preset_three pairs a pallet base of ff0000 with an all-ffff00 color list.
        preset_three.put(Table_v1.LightAnimData.COL_STR_PALLET_BASE, Define.DEFAULT_BASE_COR_STR_COLOR_VAL_PRESET_THREE);
        preset_three.put(Table_v1.LightAnimData.COL_INT_VELOCITY, 2000);
        preset_three.put(Table_v1.LightAnimData.COL_STR_LIGHT_TYPE, Define.COL_STR_LIGHT_TYPE_PRESET);
        str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        preset_three.put(Table_v1.LightAnimData.COL_DATE_UPDATE_TIME, str);

        ContentValues preset_four = new ContentValues();
        preset_four.put(Table_v1.LightAnimData.COL_STR_CUSTOM_ANIM_NAME, Define.DEFAULT_COL_STR_ANIM_CUSTOM_NAME_PRESET_FOUR);
        preset_four.put(Table_v1.LightAnimData.COL_STR_ANIM_TYPE_NAME, "back_breath");
        preset_four.put(Table_v1.LightAnimData.COL_INT_LOOP, 0);
        preset_four.put(Table_v1.LightAnimData.COL_STR_COLOR_TYPE, "COLOR_TYPE_SPECIFIC");
        preset_four.put(Table_v1.LightAnimData.COL_STR_COLOR_VAL, Define.DEFAULT_COR_STR_COLOR_VAL_PRESET_FOUR);
        preset_four.put(Table_v1.LightAnimData.COL_INT_VELOCITY, 2000);
        preset_four.put(Table_v1.LightAnimData.COL_STR_LIGHT_TYPE, Define.COL_STR_LIGHT_TYPE_PRESET);
        str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        preset_four.put(Table_v1.LightAnimData.COL_DATE_UPDATE_TIME, str);

        // Inserts run only after every row is built, in this fixed order. On a freshly created
        // table where all inserts succeed, AUTOINCREMENT gives incomingCall id 1 through
        // preset_four id 10.
        database.insert(Table_v1.LightAnimData.NAME, null, incomingCall);
        database.insert(Table_v1.LightAnimData.NAME, null, incalling);
        database.insert(Table_v1.LightAnimData.NAME, null, notification);
        database.insert(Table_v1.LightAnimData.NAME, null, alarm);
        database.insert(Table_v1.LightAnimData.NAME, null, screenOn);
        database.insert(Table_v1.LightAnimData.NAME, null, screenoOff);
        database.insert(Table_v1.LightAnimData.NAME, null, preset_one);
        database.insert(Table_v1.LightAnimData.NAME, null, preset_two);
        database.insert(Table_v1.LightAnimData.NAME, null, preset_three);
        database.insert(Table_v1.LightAnimData.NAME, null, preset_four);
    }

}
