/*
 * Manages the LightSettings table, where each row links a scene, identified by light_type_name and
 * setting_name, to an effect by anim_name. The instance fields hold one scene row: callers set
 * them and call writeToDb to insert or update that row. updateLightSettingsAndProvider also
 * overwrites id, light_type_name and setting_name as it iterates, so after it returns they
 * describe the last scene it visited. queryUsingDeletedLightingEffectScenes returns the cursor
 * shape that LightAnimData_v1.deleteCustomLightingEffect consumes, and that method calls
 * deleteById once per scene.
 */
package com.mivarex.bslightapp.settings.database.v1.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.mivarex.bslightapp.settings.database.AbsDAO;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.utils.ExLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LightSettings_v1 extends AbsDAO {

    private int id;
    private String anim_name;
    private String light_type_name;
    private String setting_name;

    public LightSettings_v1() {

    }

    /**
     * Returns the open cursor, which the caller must close, or null on SQLException;
     * String.valueOf turns a null name into the text null instead of binding a null argument.
     */
    public Cursor queryUsingDeletedLightingEffectScenes(String aniName) {
        try {
            return mDatabase.query("LightSettings", new String[]{"id", "light_type_name",
                    "setting_name"}, "anim_name = ?", new String[]{String.valueOf(aniName)}, null,
                    null, null);
        } catch (SQLException e) {
            ExLog.wlog("LightSettings_v1@queryUsingDeletedEffectScenes:Exception[" + e.getMessage() + "].");
            return null;
        }
    }

    /**
     * Returns the number of rows deleted, which is 0 when no row has this id, or -1 on
     * SQLException.
     */
    public int deleteById(int id) {
        try {
            return mDatabase.delete("LightSettings", "id = " + id, null);
        } catch (SQLException e) {
            ExLog.wlog("LightSettings_v1@deleteById:Exception[" + e.getMessage() + "].");
            return -1;
        }
    }

    /**
     * Renames every scene using animName to the anim_name in values, then pushes the new effect to
     * the provider. values is read for anim_name, anim_type_name, color_type, color_val,
     * velocity, pallet_base, rainbow_direction and rainbow_duration.
     */
    public void updateLightSettingsAndProvider(String animName, ContentValues values) {
        BsLightProviderHelper bsLightProviderHelper = new BsLightProviderHelper();
        Cursor cursor = null;
        try {
            cursor = mDatabase.query("LightSettings", new String[]{"id", "light_type_name",
                    "setting_name"}, "anim_name = ?", new String[]{String.valueOf(animName)}, null,
                    null, null);
            // Each matching scene gets two writes: its anim_name is changed to the new name in the
            // table, then its provider settings are reloaded, overwritten from values and written
            // back.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    id = cursor.getInt(cursor.getColumnIndex("id"));
                    light_type_name = cursor.getString(cursor.getColumnIndex("light_type_name"));
                    setting_name = cursor.getString(cursor.getColumnIndex("setting_name"));
                    ContentValues contentValues = new ContentValues();
                    // id, light_type_name and setting_name are written back with their current
                    // values, so only anim_name actually changes, and update_time is not touched
                    // here.
                    contentValues.put("id", id);
                    contentValues.put("light_type_name", light_type_name);
                    contentValues.put("setting_name", setting_name);
                    contentValues.put("anim_name", values.getAsString("anim_name"));
                    mDatabase.update("LightSettings", contentValues, "id = " + id, null);

                    Uri uri = bsLightProviderHelper.getUriByLightType(light_type_name);
                    // A scene whose light type has no provider URI keeps its renamed table row but
                    // gets no provider update.
                    if (uri != null) {
                        bsLightProviderHelper.readFromProvider(uri, setting_name);
                        bsLightProviderHelper.setAnimAlias(values.getAsString("anim_name"));
                        bsLightProviderHelper.setAnimName(values.getAsString("anim_type_name"));
                        bsLightProviderHelper.setColorType(values.getAsString("color_type"));
                        bsLightProviderHelper.setColorValue(values.getAsString("color_val"));
                        // Unboxing a missing velocity, rainbow_direction or rainbow_duration
                        // throws NullPointerException. The SQLException catch below does not
                        // handle it, so after the finally block closes the cursor it leaves the
                        // method.
                        bsLightProviderHelper.setSpeed(values.getAsInteger("velocity"));
                        bsLightProviderHelper.setPalletBase(values.getAsString("pallet_base"));
                        bsLightProviderHelper.setRainbowDirection(values.getAsInteger("rainbow_direction"));
                        bsLightProviderHelper.setRainbowDuration(values.getAsInteger("rainbow_duration"));
                        bsLightProviderHelper.writeToProvider(uri);
                    }

                } while (cursor.moveToNext());
            }
        } catch (SQLException e) {
            ExLog.wlog("LightSettings_v1@updateLightSettingsAndProvider:Exception[" + e.getMessage() + "].");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * An upsert keyed by the light_type_name and setting_name fields, which must be set first. For
     * example, if those fields name a scene already stored as row 7, row 7 gets the current
     * anim_name and a fresh update_time, and the id field becomes 7. Otherwise a new row is
     * inserted.
     */
    public void writeToDb() {
        try {
            Cursor cursor = mDatabase.query("LightSettings", new String[]{"id"},
                    "light_type_name = ?  AND setting_name = ?",
                    new String[]{String.valueOf(light_type_name), String.valueOf(setting_name)}, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getInt(cursor.getColumnIndex("id"));
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", id);
                contentValues.put("anim_name", anim_name);
                String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                contentValues.put("update_time", updateTime);
                mDatabase.update("LightSettings", contentValues, "id = " + id, null);
            } else {
                ContentValues contentValues = new ContentValues();
                contentValues.put("anim_name", anim_name);
                contentValues.put("light_type_name", light_type_name);
                contentValues.put("setting_name", setting_name);
                String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                contentValues.put("update_time", updateTime);
                mDatabase.insert("LightSettings", null, contentValues);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException e) {
            ExLog.wlog("LightSettings_v1@writeToDb:Exception[" + e.getMessage() + "].");
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnim_name() {
        return anim_name;
    }

    public void setAnim_name(String anim_name) {
        this.anim_name = anim_name;
    }

    public String getLight_type_name() {
        return light_type_name;
    }

    public void setLight_type_name(String light_type_name) {
        this.light_type_name = light_type_name;
    }

    public String getSetting_name() {
        return setting_name;
    }

    public void setSetting_name(String setting_name) {
        this.setting_name = setting_name;
    }

}
