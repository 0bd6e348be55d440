/*
 * Reads and writes the LightAnimData table of lighting effects through the mDatabase handle
 * inherited from AbsDAO. readFromDB maps every row into LightAnimBean objects, writeToDB fills
 * missing fields with defaults and then inserts or rewrites a row, and queryAnimNameExist checks
 * whether a name is taken. deleteCustomLightingEffect walks scene rows from LightSettings. For
 * each scene it resets the provider settings to the library effect for the scene's light type and
 * deletes the scene through the shared LightSettings_v1 instance. It then deletes the effect rows
 * with the given name.
 */
package com.mivarex.bslightapp.settings.database.v1.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.mivarex.bslightapp.settings.database.AbsDAO;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.settings.database.v1.Table_v1;
import com.mivarex.bslightapp.settings.database.v1.bean.LightAnimBean;
import com.mivarex.bslightapp.utils.Constant;
import com.mivarex.bslightapp.utils.ExLog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LightAnimData_v1 extends AbsDAO {

    /**
     * Used only to delete each scene row while a custom effect is being removed.
     */
    private LightSettings_v1 lightSettings_v1;

    public LightAnimData_v1() {
        lightSettings_v1 = new LightSettings_v1();
    }

    /**
     * Returns null, not an empty list, when the table has no rows or when any step throws, so
     * callers must check for null. Columns are looked up by name, so the order of the projection
     * does not matter.
     */
    public List<LightAnimBean> readFromDB() {
        List<LightAnimBean> animList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = mDatabase.query("LightAnimData", new String[]{"id", "anim_name", "anim_type_name",
                            "loop", "color_type", "color_val", "color_position", "velocity", "pallet_base",
                            "rainbow_direction", "rainbow_duration", "light_type"}, null, null, null,
                    null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            do {
                LightAnimBean bean = new LightAnimBean();
                bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                bean.setAnim_custom_name(cursor.getString(cursor.getColumnIndex("anim_name")));
                bean.setAnim_type_name(cursor.getString(cursor.getColumnIndex("anim_type_name")));
                bean.setLoop(cursor.getInt(cursor.getColumnIndex("loop")));
                bean.setColor_type(cursor.getString(cursor.getColumnIndex("color_type")));
                bean.setColor_val(cursor.getString(cursor.getColumnIndex("color_val")));
                // color_position holds JSON text with positionOne and positionTwo members, which
                // Gson maps onto the inner ColorPosition class. A null or malformed value ends in
                // an exception here, and that exception aborts the whole read with a null result
                // instead of skipping the row.
                String dataPosition = cursor.getString(cursor.getColumnIndex("color_position"));
                ColorPosition colorPosition = new Gson().fromJson(dataPosition, ColorPosition.class);
                bean.setPositionOne(colorPosition.positionOne);
                bean.setPositionTwo(colorPosition.positionTwo);
                bean.setVelocity(cursor.getInt(cursor.getColumnIndex("velocity")));
                bean.setPalletBase(cursor.getString(cursor.getColumnIndex("pallet_base")));
                bean.setRainbowDirection(cursor.getInt(cursor.getColumnIndex("rainbow_direction")));
                bean.setRainbowDuration(cursor.getInt(cursor.getColumnIndex("rainbow_duration")));
                bean.setLightType(cursor.getString(cursor.getColumnIndex("light_type")));
                animList.add(bean);
            } while (cursor.moveToNext());
        } catch (Exception e) {
            // Logs at warning level; any rows already collected are discarded.
            ExLog.wlog("LightAnimData_v1@readFromDB:Exception[" + e.getMessage() + "].");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return animList;
    }

    /**
     * With no "id" key this inserts a new row; otherwise it rewrites the row with that id. Returns
     * the row id, or -1 when anim_name is absent or empty or the write fails. On update the given
     * id is returned even if no row matched.
     */
    public int writeToDB(ContentValues values) {
        // Stays at the invalid marker when values has no id key, and that marker selects the
        // insert branch below.
        int id = Table_v1.INVALID_ID;
        try {
            ExLog.dlog("LightAnimData_v1@writeToDB: values [" + values + "].");
            // If the id key is present but its value is null, getAsInteger returns null and the
            // unboxing throws; the catch turns that into -1.
            if (values.containsKey("id")) {
                id = values.getAsInteger("id");
            }
            String animName = "";
            if (values.containsKey("anim_name")) {
                animName = values.getAsString("anim_name");
            }
            if (TextUtils.isEmpty(animName)) {
                ExLog.elog("LightAnimData_v1@writeToDB: anim_name is empty.");
                return -1;
            }
            // Each missing key falls back to a fixed default, and the update branch writes the
            // full column set, so a partial update resets every unspecified column. For example,
            // values {id=5, anim_name="Wave"} rewrites row 5 with anim_type_name
            // back_flow_down_up, loop 0, color_type COLOR_TYPE_SEQUENCE and six 00ff00 colors.
            String animTypeName = "back_flow_down_up";
            if (values.containsKey("anim_type_name")) {
                animTypeName = values.getAsString("anim_type_name");
            }
            int loop = 0;
            if (values.containsKey("loop")) {
                loop = values.getAsInteger("loop");
            }
            String colorType;
            if (values.containsKey("color_type")) {
                colorType = values.getAsString("color_type");
            } else {
                colorType = "COLOR_TYPE_SEQUENCE";
            }
            String colorVal = "00ff00,00ff00,00ff00,00ff00,00ff00,00ff00";
            if (values.containsKey("color_val")) {
                colorVal = values.getAsString("color_val");
            }
            // The default uses the same JSON form that readFromDB parses into the two position
            // strings.
            String colorPosition = "{positionOne:0.00, positionTwo:0.00}";
            if (values.containsKey("color_position")) {
                colorPosition = values.getAsString("color_position");
            }
            int velocity = 0;
            if (values.containsKey("velocity")) {
                velocity = values.getAsInteger("velocity");
            }
            String palletBase = "000000";
            if (values.containsKey("pallet_base")) {
                palletBase = values.getAsString("pallet_base");
            }
            int rainbowDirection = Constant.Animator.VAL_DEFAULT_RAINBOW_DIRECTION;
            if (values.containsKey("rainbow_direction")) {
                rainbowDirection = values.getAsInteger("rainbow_direction");
            }
            int rainbowDuration = Constant.Animator.VAL_RAINBOW_DEFAULT;
            if (values.containsKey("rainbow_duration")) {
                rainbowDuration = values.getAsInteger("rainbow_duration");
            }
            // New rows default to the custom light type. deleteCustomLightingEffect finds library
            // effects by matching this column against a scene's light type name.
            String lightType = "custom";
            if (values.containsKey("light_type")) {
                lightType = values.getAsString("light_type");
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("anim_name", animName);// anim_name
            contentValues.put("anim_type_name", animTypeName);// anim_type_name
            contentValues.put("loop", loop);// loop
            contentValues.put("color_type", colorType);// color_type
            contentValues.put("color_val", colorVal);// color_val;
            contentValues.put("color_position", colorPosition);// color_position;
            contentValues.put("velocity", velocity);// velocity
            contentValues.put("pallet_base", palletBase);// pallet_base
            contentValues.put("rainbow_direction", rainbowDirection);// rainbow_direction
            contentValues.put("rainbow_duration", rainbowDuration);// rainbow_duration
            contentValues.put("light_type", lightType);// light_type

            // Every write stamps update_time with the current local time in this pattern; any
            // update_time in values is ignored.
            String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            contentValues.put("update_time", updateTime);// update_time
            // The where clause is built from the int id. insert returns the new row id as a long,
            // narrowed to int here, or -1 when the insert fails.
            if (id != Table_v1.INVALID_ID) {
                mDatabase.update("LightAnimData", contentValues, "id=" + id, null);
            } else {
                id = (int) mDatabase.insert("LightAnimData", null, contentValues);
            }
        } catch (Exception e) {
            ExLog.wlog("LightAnimData_v1@writeToDB Exception:[" + e.getMessage() + "].");
            id = -1;
        }
        return id;
    }

    /**
     * True when at least one row has exactly this anim_name; the cursor is closed on both paths.
     * Nothing is caught here, so an exception from query reaches the caller.
     */
    public boolean queryAnimNameExist(String animName) {
        Cursor cursor = mDatabase.query("LightAnimData", null, "anim_name = ?",
                new String[]{animName}, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return false;
    }

    /**
     * Expects a cursor over LightSettings rows with id, light_type_name and setting_name columns,
     * the shape queryUsingDeletedLightingEffectScenes returns, and closes it after the loop.
     * Returns the number of LightAnimData rows deleted under animName.
     */
    public int deleteCustomLightingEffect(Cursor cursor, String animName) {
        BsLightProviderHelper bsLightProviderHelper = new BsLightProviderHelper();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String lightTypeName = cursor.getString(cursor.getColumnIndex("light_type_name"));
                String settingName = cursor.getString(cursor.getColumnIndex("setting_name"));
                // Loads the scene's current provider values first, so any fields not overwritten
                // below keep their stored values when writeToProvider runs.
                Uri uri = bsLightProviderHelper.getUriByLightType(lightTypeName);
                bsLightProviderHelper.readFromProvider(uri, settingName);

                Cursor cursor_library = null;
                try {
                    // Restore the scene to the library effect of its light type
                    cursor_library = mDatabase.query("LightAnimData",
                            new String[]{"anim_type_name", "loop", "color_type", "color_val",
                                    "velocity","pallet_base", "rainbow_direction", "rainbow_duration"},
                            "light_type = ?", new String[]{String.valueOf(lightTypeName)}, null,
                            null, null);
                    // Only the first matching library row is used. With no match, writeToProvider
                    // still runs, with nothing set from this query.
                    if (cursor_library.moveToFirst()) {
                        bsLightProviderHelper.setAnimName(cursor_library.getString(cursor_library.getColumnIndex("anim_type_name")));
                        bsLightProviderHelper.setLoop(cursor_library.getInt(cursor_library.getColumnIndex("loop")));
                        bsLightProviderHelper.setColorType(cursor_library.getString(cursor_library.getColumnIndex("color_type")));
                        bsLightProviderHelper.setColorValue(cursor_library.getString(cursor_library.getColumnIndex("color_val")));
                        bsLightProviderHelper.setSpeed(cursor_library.getInt(cursor_library.getColumnIndex("velocity")));
                        bsLightProviderHelper.setPalletBase(cursor_library.getString(cursor_library.getColumnIndex("pallet_base")));
                        bsLightProviderHelper.setRainbowDirection(cursor_library.getInt(cursor_library.getColumnIndex("rainbow_direction")));
                        bsLightProviderHelper.setRainbowDuration(cursor_library.getInt(cursor_library.getColumnIndex("rainbow_duration")));
                        // Replaces the alias that updateLightSettingsAndProvider sets to the
                        // custom effect name with default.
                        bsLightProviderHelper.setAnimAlias("default");
                    }
                    bsLightProviderHelper.writeToProvider(uri);
                } catch (SQLException e) {
                    ExLog.wlog("LightAnimData_v1@deleteCustomLightingEffect Exception:[" + e.getMessage() + "].");
                } finally {
                    if (cursor_library != null) {
                        cursor_library.close();
                    }
                }
                // The scene row is deleted whether or not the provider write succeeded.
                lightSettings_v1.deleteById(id);
            } while (cursor.moveToNext());
            cursor.close();
        }
        // Runs even when the cursor is null or empty, so the effect rows are deleted in every
        // case; String.valueOf turns a null animName into the text null.
        return mDatabase.delete("LightAnimData", "anim_name = ?", new String[]{String.valueOf(animName)});
    }

    /**
     * Gson target for the color_position JSON; both members stay strings because they are copied
     * straight into the bean.
     */
    public class ColorPosition {
        public String positionOne;
        public String positionTwo;
    }
}
