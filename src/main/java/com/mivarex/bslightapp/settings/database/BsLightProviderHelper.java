/*
 * Reads and writes light settings through a content provider, keeping one setting in memory
 * between calls. readFromProvider fills the fields from the combined table for a uri's light type
 * and a setting name, setters change them, and writeToProvider sends them back as one insert for
 * the same light type. Notification and do-not-disturb rows keep extra values as JSON in the light
 * description: reads parse it into interval and duration or into begin time, end time and mode,
 * and getLightDescription rebuilds it from those fields on write, choosing by lightType. Smaller
 * methods read or write single on/off flags for the global switch, boot, shutdown and
 * do-not-disturb rows, and reset deletes through its own uri. Missing cursor columns fall back to
 * defaults, and provider errors are logged in every method except reset.
 */
package com.mivarex.bslightapp.settings.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.text.TextUtils;

import com.mivarex.bslightapp.BsLightApplication;
import com.mivarex.bslightapp.utils.ExLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one light setting as plain fields and moves it to and from the provider at
 * com.mivarex.exlight. Every write is an insert that carries OperationType and OperationTable
 * keys naming the action and target table. Instances are not shared state: each read overwrites
 * only the fields the cursor supplies.
 */
public class BsLightProviderHelper {
    /**
     * Routing key sent with every read and write; its value, VALUE_OPERATION_QUERY or
     * VALUE_OPERATIONE_WRITE, tells the provider which action to take.
     */
    public static final String KEY_OPERATION_TYPE = "OperationType";

    public static final String KEY_OPERATION_TABLE = "OperationTable";
    /**
     * On reads these values travel in the query's selection args, paired with their keys in the
     * projection; on writes they are ContentValues entries.
     */
    public static final String VALUE_OPERATION_QUERY = "QueryTable";
    public static final String VALUE_OPERATIONE_WRITE = "WriteTable";
    /**
     * Sent as the setting name when readFromProvider gets an empty name. A light description equal
     * to this string is treated as holding no JSON.
     */
    public static final String VALUE_SETTING_NAME_DEFAULT = "default";
    public static final String VALUE_ANIM_ALIAS_DEFAULT = "default";

    /**
     * Target tables for writes: the on/off, boot, shutdown and do-not-disturb writes go to the
     * light type table, and updateAppNotification goes to the settings table.
     */
    public static final String TABLE_LIGHT_TYPE_NAME = "LightType_v3";
    public static final String TABLE_LIGHT_SETTINGS_NAME = "LightSettings_v3";
    public static final String TABLE_LIGHT_ANIM_NAME = "LightAnimalData_v3";

    /**
     * The last path segment of each uri below is also sent as the light_type value by
     * readFromProvider and writeToProvider, so segment spellings such as "incommingcall" must
     * match what the provider stores.
     */
    private static final String AUTHORITY = "com.mivarex.exlight";
    public static final Uri CONTENT_EXLIGHT_ON_OFF_URI = Uri.parse("content://" + AUTHORITY + "/exlight_on_off");
    public static final Uri CONTENT_LIGHT_TYPE_BOOT_URI = Uri.parse("content://" + AUTHORITY + "/boot");

    public static final Uri CONTENT_ALARM_URI = Uri.parse("content://" + AUTHORITY + "/alarm");
    public static final Uri CONTENT_IN_COMING_CALL_URI = Uri.parse("content://" + AUTHORITY + "/incommingcall");
    public static final Uri CONTENT_LIGHT_TYPE_INCALLING_URI = Uri.parse("content://" + AUTHORITY + "/incalling");
    public static final Uri CONTENT_USB_PLUGIN_URI = Uri.parse("content://" + AUTHORITY + "/usbplugin");
    public static final Uri CONTENT_CHARGING_URI = Uri.parse("content://" + AUTHORITY + "/charging");
    public static final Uri CONTENT_LIGHT_TYPE_SHUTDOWN_URI = Uri.parse("content://" + AUTHORITY + "/shutdown");
    public static final Uri CONTENT_BATTERY_LOW_URI = Uri.parse("content://" + AUTHORITY + "/batterylow");
    public static final Uri CONTENT_DEMO_URI = Uri.parse("content://" + AUTHORITY + "/demo");
    public static final Uri CONTENT_MUSIC_URI = Uri.parse("content://" + AUTHORITY + "/music");
    public static final Uri CONTENT_NOTIFICATION_URI = Uri.parse("content://" + AUTHORITY + "/notification");
    public static final Uri CONTENT_MULTI_CONTROL_URI = Uri.parse("content://" + AUTHORITY + "/gamepad");
    public static final Uri CONTENT_LIGHT_TYPE_SCREENON_URI = Uri.parse("content://" + AUTHORITY + "/screen_on");
    public static final Uri CONTENT_LIGHT_TYPE_SCREENOFF_URI = Uri.parse("content://" + AUTHORITY + "/screen_off");
    public static final Uri CONTENT_LIGHT_TYPE_EDITOR_URI = Uri.parse("content://" + AUTHORITY + "/editor");
    public static final Uri CONTENT_RESET_ALL_URI = Uri.parse("content://" + AUTHORITY + "/resetdatabase");
    public static final Uri CONTENT_LIGHT_TYPE_DISTURB_URI = Uri.parse("content://" + AUTHORITY + "/disturb");

    /**
     * Set once in the constructor and used for every query, insert and delete.
     */
    private ContentResolver resolver;

    private String lightType;
    /**
     * Int flag read from light_type_isOn; 0 when the column is missing. Also the value written
     * back by writeDoNotDisturbState.
     */
    private int lightTypeIsOn;
    private String defaultSettingName;
    private String lightDescription;
    /**
     * Held only through the notification description JSON; read into these fields only when
     * lightType is "notification".
     */
    private int interval;
    private int duration;
    /**
     * These three exist only inside the do-not-disturb description JSON and are written out only
     * when lightType is "disturb".
     */
    private String beginTime;
    private String endTime;
    private String mode;
    private String settingName;
    private int settingIsOn;
    private String settingsDescription;
    private String animId;
    private String animName;
    private int loop;
    private String colorType;
    private String colorValue;
    private int speed;
    private String palletBase;
    private int rainbowDirection;
    private int rainbowDuration;
    private String animAlias;
    /**
     * True only after the most recent readFromProvider got a null cursor.
     */
    private boolean readStateIsNull;

    /**
     * Each instance takes its resolver from the context returned by BsLightApplication.context();
     * resolver is still null here, so the assignment runs on every construction.
     */
    public BsLightProviderHelper() {
        if (resolver == null) {
            resolver = BsLightApplication.context().getContentResolver();
        }
    }

    /**
     * Loads one row from the provider into this object's fields. An empty or null setting name is
     * sent as "default". On a null cursor, readStateIsNull becomes true and no field is touched.
     * Each read starts with the flag cleared.
     */
    public void readFromProvider(Uri uri, String msettingName) {
        setReadStateIsNull(false);
        // A HashMap gives no fixed key order, but keys and values are copied in the same pass, so
        // index i always pairs a key with its own value.
        HashMap<String, String> map = new HashMap<>();

        // Reads go to the combined table TableAll.NAME, whose output columns, listed in
        // ReadOutputParam, cover light type, setting and animation values in one row.
        map.put(KEY_OPERATION_TYPE, VALUE_OPERATION_QUERY);
        map.put(KEY_OPERATION_TABLE, TableAll.NAME);

        // The light type is the last path segment of the uri
        String[] res = uri.toString().split("/");
        // Example: for CONTENT_ALARM_URI, splitting on "/" gives "content:", "",
        // "com.mivarex.exlight", "alarm", so "alarm" is sent as the light type.
        map.put(TableAll.ReadInputParam.PRIMARY_INPUT_PARAM_STR_LIGHTTYPE, res[res.length - 1]);

        if (TextUtils.isEmpty(msettingName)) {
            map.put(TableAll.ReadInputParam.PRIMARY_INPUT_PARAM_STR_SETTINGNAME, VALUE_SETTING_NAME_DEFAULT);
        } else {
            map.put(TableAll.ReadInputParam.PRIMARY_INPUT_PARAM_STR_SETTINGNAME, msettingName);
        }

        // Query keys go in the projection, their values in the selection args
        String[] keys = new String[map.keySet().size()];
        String[] vals = new String[map.values().size()];

        int i = 0;
        for(Map.Entry<String, String> entry : map.entrySet()) {
            keys[i] = entry.getKey();
            vals[i] = entry.getValue();
            i ++;
        }

        Cursor cursor = null;
        try {
            // The selection is null, so the provider has to match the projection keys to the
            // selection args by position.
            cursor = resolver.query(uri, keys, null, vals, null);
            if (cursor == null) {
                setReadStateIsNull(true);
                return;
            }
            // Only the first row is read; any further rows are ignored.
            if(!cursor.isAfterLast()) {
                cursor.moveToFirst();

                // Each column falls back to "" or 0 when getStringValue or getIntegerValue cannot
                // read it.
                lightType = getStringValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_STR_LIGHTTYPE, "");
                lightTypeIsOn = getIntegerValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_INT_LIGHTTYPE_ISON, 0);
                defaultSettingName = getStringValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_STR_DEFAULT_SETTING_NAME, "");
                lightDescription = getStringValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_STR_LIGHT_TYPE_DESCRIPTION, "");
                // Only a notification's description holds its cycle as JSON. An empty or
                // "default" one, and any other type's description, is left unparsed.
                if ("notification".equals(lightType) && !TextUtils.isEmpty(lightDescription)
                        && !VALUE_SETTING_NAME_DEFAULT.equals(lightDescription)) {
                    // interval and duration change only here; for any other light type they keep
                    // whatever an earlier read or setter left.
                    Gson gs = new Gson();
                    NotificationCycle notificationCycle = gs.fromJson(lightDescription,NotificationCycle.class);
                    interval = notificationCycle.TimeInterval;
                    duration = notificationCycle.Duration;
                }
                settingName = getStringValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_STR_SETTINGNAME, "");
                settingIsOn = getIntegerValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_INT_SETTING_ISON, 0);
                settingsDescription = getStringValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_STR_DESCRIPETION, "");
                animId = getStringValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_STR_ANIMALID, "");
                animName = getStringValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_STR_ANIMAL_NAME, "");
                loop = getIntegerValue(cursor, TableAll.ReadOutputParam.COL_INT_LOOP, 0);
                colorType = getStringValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_STR_COLOR_TYPE, "");
                colorValue = getStringValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_STR_COLOR_VAL, "");
                speed = getIntegerValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_INT_SPEED, 0);
                palletBase = getStringValue(cursor, TableAll.ReadOutputParam.OUTPUT_KEY_STR_PALLET_BASE, "");
                rainbowDirection = getIntegerValue(cursor, TableAll.ReadOutputParam.OUTPUT_KEY_INT_RAINBOW_DIR, 0);
                rainbowDuration = getIntegerValue(cursor, TableAll.ReadOutputParam.OUTPUT_KEY_INT_RAINBOW_DUR, 0);
                animAlias = getStringValue(cursor, TableAll.ReadOutputParam.OUTPUT_PARAM_STR_ANIMAL_ALIAS, "");
            }
        } catch (Exception e) {
            // Any exception, a Gson parse error on the notification description included, stops
            // the fill partway: fields after the failing step keep their old values and
            // readStateIsNull stays false.
            ExLog.wlog("BsLightProviderHelper@readFromProvider:" + "Exception[" + e.getMessage() + "].");
        } finally {
            // Runs on every path, including the early return for a null cursor.
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sends every field as one insert for the uri's light type. The description goes through
     * getLightDescription, so notification and disturb types send JSON built from interval and
     * duration or from the time fields, and lightDescription itself is sent only for other types.
     * A SQLException is logged, not thrown.
     */
    public void writeToProvider(Uri uri) {
        String[] res = uri.toString().split("/");
        ContentValues values = new ContentValues();
        values.put(KEY_OPERATION_TYPE, VALUE_OPERATIONE_WRITE);
        values.put(KEY_OPERATION_TABLE, TableAll.NAME);
        values.put(TableAll.WriteInputParam.PRIMARY_INPUT_PARAM_STR_LIGHTTYPE, res[res.length - 1]);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_INT_LIGHTTYPE_ISON, lightTypeIsOn);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_STR_DEFAULT_SETTING_NAME, defaultSettingName);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_STR_LIGHT_TYPE_DESCRIPTION, getLightDescription());
        values.put(TableAll.WriteInputParam.PRIMARY_INPUT_PARAM_STR_SETTINGNAME, settingName);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_INT_SETTING_ISON, settingIsOn);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_STR_DESCRIPETION, settingsDescription);
        // animId is the only key left out when null; the other String fields are put even when
        // null.
        if (animId != null) {
            values.put(TableAll.WriteInputParam.PRIMARY_INPUT_PARAM_STR_ANIMALID, animId);
        }
        values.put(TableAll.WriteInputParam.PRIMARY_INPUT_PARAM_STR_ANIMAL_NAME, animName);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_INT_LOOP, loop);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_STR_COLOR_TYPE, colorType);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_STR_COLOR_VAL, colorValue);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_INT_SPEED, speed);
        values.put(TableAll.WriteInputParam.INPUT_KEY_STR_PALLET_BASE, palletBase);
        values.put(TableAll.WriteInputParam.INPUT_KEY_INT_RAINBOW_DIR, rainbowDirection);
        values.put(TableAll.WriteInputParam.INPUT_KEY_INT_RAINBOW_DUR, rainbowDuration);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_STR_ANIMAL_ALIAS, animAlias);
        try {
            // The whole ContentValues is logged at debug level before the insert.
            ExLog.dlog("lightState: " + values.toString());
            resolver.insert(uri, values);
        } catch (SQLException e) {
            ExLog.wlog("BsLightProviderHelper@writeToProvider:" + "Exception[" + e.getMessage() + "].");
        }
    }

    /**
     * Writes a per-package notification setting to the settings table, with light type
     * "notification" and packageName as the setting name, taking animName, animId, settingIsOn and
     * settingsDescription from this object. Unlike writeToProvider, no light type row values are
     * sent and animId is put even when null.
     */
    public void updateAppNotification(String packageName) {
        ContentValues values = new ContentValues();
        values.put(KEY_OPERATION_TYPE, VALUE_OPERATIONE_WRITE);
        values.put(KEY_OPERATION_TABLE, BsLightProviderHelper.TABLE_LIGHT_SETTINGS_NAME);

        // These literal keys are the same strings as WriteInputParam's light type, setting name
        // and animal name constants.
        values.put("light_type", "notification");
        values.put("setting_name", packageName);
        values.put("animal_name", animName);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_INT_SETTING_ISON, settingIsOn);
        values.put( TableAll.WriteInputParam.PRIMARY_INPUT_PARAM_STR_ANIMALID, animId);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_STR_DESCRIPETION, settingsDescription);

        try {
            resolver.insert(CONTENT_NOTIFICATION_URI, values);
        } catch (SQLException e) {
            ExLog.wlog("BsLightProviderHelper@updateAppNotification:" + "Exception[" + e.getMessage() + "].");
        }
    }

    /**
     * Returns the int in the first column of the first row; 0 when the cursor is null or empty or
     * the query throws SQLException.
     */
    public int queryBsLightOnOff() {
        int lightOnOff = 0;
        try {
            Cursor c = resolver.query(CONTENT_EXLIGHT_ON_OFF_URI, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                lightOnOff = c.getInt(0);
            }
            if (c != null) {
                c.close();
            }
        } catch (SQLException e) {
            ExLog.wlog("BsLightProviderHelper@queryBsLightOnOff:" + "Exception[" + e.getMessage() + "].");
        }
        return lightOnOff;
    }

    /**
     * Stores onOff in the light type table under "exlight_on_off", the same name as the last
     * segment of CONTENT_EXLIGHT_ON_OFF_URI, which queryBsLightOnOff reads back. The value is
     * stored as given.
     */
    public void writeBsLightOnOff(int onOff) {
        ContentValues values = new ContentValues();
        values.put(KEY_OPERATION_TYPE, VALUE_OPERATIONE_WRITE);
        values.put(KEY_OPERATION_TABLE, BsLightProviderHelper.TABLE_LIGHT_TYPE_NAME);
        values.put("light_type", "exlight_on_off");
        values.put(TableAll.WriteInputParam.INPUT_PARAM_INT_LIGHTTYPE_ISON, onOff);
        try {
            resolver.insert(CONTENT_EXLIGHT_ON_OFF_URI, values);
        } catch (SQLException e) {
            ExLog.wlog("BsLightProviderHelper@writeBsLightOnOff:" + "Exception[" + e.getMessage() + "].");
        }
    }

    /**
     * Returns light_type_isOn from the first row of the boot uri, or 0 when the cursor is null or
     * a SQLException is thrown.
     */
    public int queryBootState() {
        int boot = 0;
        try {
            Cursor cursor = resolver.query(CONTENT_LIGHT_TYPE_BOOT_URI, null, null, null, null);
            if(cursor != null && !cursor.isAfterLast()) {
                cursor.moveToFirst();
                boot = cursor.getInt(cursor.getColumnIndex("light_type_isOn"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException e) {
            ExLog.wlog("BsLightProviderHelper@queryBootState:" + "Exception[" + e.getMessage() + "].");
        }
        return boot;
    }

    /**
     * Stores state under light type "boot" in the light type table; queryBootState reads it back.
     * No range check is made.
     */
    public void writeBootState(int state) {
        ContentValues values = new ContentValues();
        values.put(KEY_OPERATION_TYPE, VALUE_OPERATIONE_WRITE);
        values.put(KEY_OPERATION_TABLE, BsLightProviderHelper.TABLE_LIGHT_TYPE_NAME);
        values.put("light_type", "boot");
        values.put(TableAll.WriteInputParam.INPUT_PARAM_INT_LIGHTTYPE_ISON, state);
        try {
            resolver.insert(CONTENT_LIGHT_TYPE_BOOT_URI, values);
        } catch (SQLException e) {
            ExLog.wlog("BsLightProviderHelper@writeBsLightOnOff:" + "Exception[" + e.getMessage() + "].");
        }
    }

    /**
     * Returns light_type_isOn from the first row of the shutdown uri, or 0 when the cursor is null
     * or a SQLException is thrown.
     */
    public int queryShutDownChargingState() {
        int shutdown = 0;
        try {
            Cursor cursor = resolver.query(CONTENT_LIGHT_TYPE_SHUTDOWN_URI, null, null, null, null);
            if(cursor != null && !cursor.isAfterLast()) {
                cursor.moveToFirst();
                shutdown = cursor.getInt(cursor.getColumnIndex("light_type_isOn"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException e) {
            ExLog.wlog("BsLightProviderHelper@queryShutDownChargingState:" + "Exception[" + e.getMessage() + "].");
        }
        return shutdown;
    }

    /**
     * Stores state under light type "shutdown" in the light type table; queryShutDownChargingState
     * reads it back.
     */
    public void writeShutDownChargingState(int state) {
        ContentValues values = new ContentValues();
        values.put(KEY_OPERATION_TYPE, VALUE_OPERATIONE_WRITE);
        values.put(KEY_OPERATION_TABLE, BsLightProviderHelper.TABLE_LIGHT_TYPE_NAME);
        values.put("light_type", "shutdown");
        values.put(TableAll.WriteInputParam.INPUT_PARAM_INT_LIGHTTYPE_ISON, state);
        try {
            resolver.insert(CONTENT_LIGHT_TYPE_SHUTDOWN_URI, values);
        } catch (SQLException e) {
            ExLog.wlog("BsLightProviderHelper@writeBsLightOnOff:" + "Exception[" + e.getMessage() + "].");
        }
    }

    /**
     * Loads the do-not-disturb row into lightTypeIsOn, lightDescription and the time fields.
     * Nothing changes when the cursor is null or empty. A description that is not JSON leaves the
     * time fields as they were.
     */
    public void queryDoNotDisturbState() {
        Cursor cursor = null;
        try {
            cursor = resolver.query(CONTENT_LIGHT_TYPE_DISTURB_URI, null, null, null, null);
            if(cursor != null && !cursor.isAfterLast()) {
                cursor.moveToFirst();
                // Setting lightType to "disturb" makes a later getLightDescription, and so
                // writeDoNotDisturbState, rebuild the description from beginTime, endTime and
                // mode.
                lightType = "disturb";
                lightTypeIsOn = cursor.getInt(cursor.getColumnIndex(TableAll.ReadOutputParam.OUTPUT_PARAM_INT_LIGHTTYPE_ISON));
                lightDescription = cursor.getString(cursor.getColumnIndex(TableAll.ReadOutputParam.OUTPUT_PARAM_STR_LIGHT_TYPE_DESCRIPTION));
                // An empty description or one equal to "default" skips parsing, so the time fields
                // keep their earlier values.
                if (!TextUtils.isEmpty(lightDescription) && !VALUE_SETTING_NAME_DEFAULT.equals(lightDescription)) {
                    Gson gs = new Gson();
                    DisturbState disturbState = gs.fromJson(lightDescription,DisturbState.class);
                    beginTime = disturbState.beginTime;
                    endTime = disturbState.endTime;
                    mode = disturbState.mode;
                }
            }
        } catch (SQLException | JsonSyntaxException e) {
            ExLog.wlog("BsLightProviderHelper@queryDoNotDisturbState:" + "Exception[" + e.getMessage() + "].");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The light type key is fixed to "disturb", but getLightDescription branches on the lightType
     * field, so the JSON from beginTime, endTime and mode is sent only after
     * queryDoNotDisturbState or setLightType("disturb"); otherwise lightDescription goes out as it
     * is.
     */
    public void writeDoNotDisturbState() {
        ContentValues values = new ContentValues();
        values.put(KEY_OPERATION_TYPE, VALUE_OPERATIONE_WRITE);
        values.put(KEY_OPERATION_TABLE, BsLightProviderHelper.TABLE_LIGHT_TYPE_NAME);
        values.put(TableAll.WriteInputParam.PRIMARY_INPUT_PARAM_STR_LIGHTTYPE, "disturb");
        values.put(TableAll.WriteInputParam.INPUT_PARAM_INT_LIGHTTYPE_ISON, lightTypeIsOn);
        values.put(TableAll.WriteInputParam.INPUT_PARAM_STR_DEFAULT_SETTING_NAME, "default");
        values.put(TableAll.WriteInputParam.INPUT_PARAM_STR_LIGHT_TYPE_DESCRIPTION, getLightDescription());
        try {
            resolver.insert(CONTENT_LIGHT_TYPE_DISTURB_URI, values);
        } catch (SQLException e) {
            ExLog.wlog("BsLightProviderHelper@writeDoNotDisturbState:" + "Exception[" + e.getMessage() + "].");
        }
    }

    /**
     * Maps a light type name to its uri for seven names only; any other name, such as "charging"
     * or "boot", gives null even where a matching uri constant exists.
     */
    public Uri getUriByLightType(String name) {
        Uri uri = null;
        if ("alarm".equals(name)) {
            uri = CONTENT_ALARM_URI;
        } else if ("incommingcall".equals(name)) {
            uri = CONTENT_IN_COMING_CALL_URI;
        } else if ("incalling".equals(name)) {
            uri = CONTENT_LIGHT_TYPE_INCALLING_URI;
        } else if ("demo".equals(name)) {
            uri = CONTENT_DEMO_URI;
        } else if ("notification".equals(name)) {
            uri = CONTENT_NOTIFICATION_URI;
        } else if ("screen_on".equals(name)) {
            uri = CONTENT_LIGHT_TYPE_SCREENON_URI;
        } else if ("screen_off".equals(name)) {
            uri = CONTENT_LIGHT_TYPE_SCREENOFF_URI;
        }
        return uri;
    }

    /**
     * Deletes through the reset uri with no selection. Exceptions are not caught here, and the
     * fields of this object are left unchanged.
     */
    public void reset() {
        resolver.delete(CONTENT_RESET_ALL_URI, null, null);
    }

    public String getLightType() {
        return lightType;
    }

    public void setLightType(String type) {
        this.lightType = type;
    }

    public int getLightTypeIsOn() {
        return lightTypeIsOn;
    }

    public void setLightTypeIsOn(int isOn) {
        this.lightTypeIsOn = isOn;
    }

    public String getDefaultSettingName() {
        return defaultSettingName;
    }

    public void setDefaultSettingName(String name) {
        this.defaultSettingName = name;
    }

    public String getSettingName(){return settingName;}

    public void setSettingName(String name) {
        this.settingName = name;
    }

    /**
     * Example: with lightType "notification", interval 5 and duration 2, this returns
     * {"TimeInterval":5,"Duration":2}. A null or other lightType returns lightDescription
     * unchanged.
     */
    public String getLightDescription() {
        String description;
        if ("notification".equals(lightType)) {
            Gson gson = new Gson();
            NotificationCycle notificationCycle = new NotificationCycle();
            notificationCycle.TimeInterval = interval;
            notificationCycle.Duration = duration;
            description = gson.toJson(notificationCycle);
        } else if ("disturb".equals(lightType)) {
            Gson gson = new Gson();
            DisturbState disturbState = new DisturbState();
            disturbState.beginTime = beginTime;
            disturbState.endTime = endTime;
            disturbState.mode = mode;
            description = gson.toJson(disturbState);
        } else {
            description = lightDescription;
        }
        return description;
    }

    /**
     * For notification and disturb types the value set here is not what gets written;
     * getLightDescription rebuilds it from the other fields.
     */
    public void setLightDescription(String description) {
        this.lightDescription = description;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Affects the written description only while lightType is "notification".
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getBeginTime() {
        return beginTime;
    }

    /**
     * beginTime, endTime and mode reach the provider only through the disturb JSON from
     * getLightDescription.
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getSettingIsOn() {
        return settingIsOn;
    }

    public void setSettingIsOn(int isOn) {
        this.settingIsOn = isOn;
    }

    public String getSettingsDescription(){return settingsDescription;}

    public void setSettingsDescription(String settingsDescription) {
        this.settingsDescription = settingsDescription;
    }

    public String getAnimId() {
        return animId;
    }

    /**
     * A null id makes writeToProvider leave the animal_id key out of the insert.
     */
    public void setAnimId(String id) {
        this.animId = id;
    }

    public String getAnimName() {
        return animName;
    }

    public void setAnimName(String name) {
        this.animName = name;
    }

    public int getLoop() {
        return loop;
    }

    public void setLoop(int loop) {
        this.loop = loop;
    }

    public String getColorType() {
        return colorType;
    }

    public void setColorType(String colorType) {
        this.colorType = colorType;
    }

    public String getColorValue() {
        return colorValue;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public String getPalletBase() {
        return palletBase;
    }

    public void setPalletBase(String palletBase) {
        this.palletBase = palletBase;
    }

    public int getRainbowDirection() {
        return rainbowDirection;
    }

    public void setRainbowDirection(int rainbowDirection) {
        this.rainbowDirection = rainbowDirection;
    }

    public int getRainbowDuration() {
        return rainbowDuration;
    }

    public void setRainbowDuration(int rainbowDuration) {
        this.rainbowDuration = rainbowDuration;
    }

    public String getAnimAlias() {
        return animAlias;
    }

    public void setAnimAlias(String animAlias) {
        this.animAlias = animAlias;
    }

    /**
     * Any exception the cursor throws, such as for a missing column, gives defaultValue. A column
     * that holds null comes back as whatever the cursor returns, not the default.
     */
    private String getStringValue(Cursor cursor, String columnName, String defaultValue) {
        try {
            return cursor.getString(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same fallback rule as getStringValue, for int columns.
     */
    private int getIntegerValue(Cursor cursor, String columnName, int defaultValue) {
        try {
            return cursor.getInt(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Lets a caller tell a null cursor apart from a row whose fields came back empty.
     */
    public boolean readStateIsNull() {
        return readStateIsNull;
    }

    public void setReadStateIsNull(boolean isNull) {
        this.readStateIsNull = isNull;
    }

    /**
     * Column and key names shared by readFromProvider and writeToProvider; the strings must match
     * the provider's names exactly as spelled.
     */
    public class TableAll {
        public static final String NAME = "All";

        /**
         * Sent as projection entries by readFromProvider, with their values in the selection args.
         */
        public class ReadInputParam {
            public static final String PRIMARY_INPUT_PARAM_STR_LIGHTTYPE = "light_type";
            public static final String PRIMARY_INPUT_PARAM_STR_SETTINGNAME = "setting_name";
        }

        /**
         * Columns read from the first result row; each has a matching field in the outer class.
         */
        public class ReadOutputParam {
            public static final String OUTPUT_PARAM_STR_LIGHTTYPE = "light_type";
            public static final String OUTPUT_PARAM_INT_LIGHTTYPE_ISON = "light_type_isOn";
            public static final String OUTPUT_PARAM_STR_DEFAULT_SETTING_NAME = "defalut_setting_name";
            public static final String OUTPUT_PARAM_STR_LIGHT_TYPE_DESCRIPTION = "light_descripetion";
            public static final String OUTPUT_PARAM_STR_SETTINGNAME = "setting_name";
            public static final String OUTPUT_PARAM_INT_SETTING_ISON = "setting_isOn";
            public static final String OUTPUT_PARAM_STR_DESCRIPETION = "setting_description";
            public static final String OUTPUT_PARAM_STR_ANIMALID = "animal_id";
            public static final String OUTPUT_PARAM_STR_ANIMAL_NAME = "animal_name";
            public static final String COL_INT_LOOP = "loop";
            public static final String OUTPUT_PARAM_STR_COLOR_TYPE = "color_type";
            public static final String OUTPUT_PARAM_STR_COLOR_VAL = "color_val";
            public static final String OUTPUT_PARAM_INT_SPEED = "speed";
            public static final String OUTPUT_KEY_STR_PALLET_BASE = "pallet_base";
            public static final String OUTPUT_KEY_INT_RAINBOW_DIR = "rainbow_dir";
            public static final String OUTPUT_KEY_INT_RAINBOW_DUR = "rainbow_dur";
            public static final String OUTPUT_PARAM_STR_ANIMAL_ALIAS = "animal_alias";
        }

        /**
         * The same strings as ReadOutputParam, so a row that was read can be written back key for
         * key.
         */
        public class WriteInputParam {
            public static final String PRIMARY_INPUT_PARAM_STR_LIGHTTYPE = "light_type";
            public static final String INPUT_PARAM_INT_LIGHTTYPE_ISON = "light_type_isOn";
            public static final String INPUT_PARAM_STR_DEFAULT_SETTING_NAME = "defalut_setting_name";
            public static final String INPUT_PARAM_STR_LIGHT_TYPE_DESCRIPTION = "light_descripetion";
            public static final String PRIMARY_INPUT_PARAM_STR_SETTINGNAME = "setting_name";
            public static final String INPUT_PARAM_INT_SETTING_ISON = "setting_isOn";
            public static final String INPUT_PARAM_STR_DESCRIPETION = "setting_description";
            public static final String PRIMARY_INPUT_PARAM_STR_ANIMALID = "animal_id";
            public static final String PRIMARY_INPUT_PARAM_STR_ANIMAL_NAME = "animal_name";
            public static final String INPUT_PARAM_INT_LOOP = "loop";
            public static final String INPUT_PARAM_STR_COLOR_TYPE = "color_type";
            public static final String INPUT_PARAM_STR_COLOR_VAL = "color_val";
            public static final String INPUT_PARAM_INT_SPEED = "speed";
            public static final String INPUT_KEY_STR_PALLET_BASE = "pallet_base";
            public static final String INPUT_KEY_INT_RAINBOW_DIR = "rainbow_dir";
            public static final String INPUT_KEY_INT_RAINBOW_DUR = "rainbow_dur";
            public static final String INPUT_PARAM_STR_ANIMAL_ALIAS = "animal_alias";
        }
    }

    /**
     * Gson maps this to and from the notification description; the field names are the JSON keys,
     * so renaming them changes the stored format.
     */
    public class NotificationCycle {
        public int TimeInterval;
        public int Duration;
    }

    /**
     * Gson form of the do-not-disturb description; the field names beginTime, endTime and mode are
     * its JSON keys.
     */
    public class DisturbState {
        public String beginTime;
        public String endTime;
        public String mode;
    }

    /**
     * Lists every setting field but leaves out resolver and readStateIsNull.
     */
    @Override
    public String toString() {
        return "BsLightProviderHelper{" +
                "lightType='" + lightType + '\'' +
                ", lightTypeIsOn=" + lightTypeIsOn +
                ", defaultSettingName='" + defaultSettingName + '\'' +
                ", lightDescription='" + lightDescription + '\'' +
                ", interval=" + interval +
                ", duration=" + duration +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", mode='" + mode + '\'' +
                ", settingName='" + settingName + '\'' +
                ", settingIsOn=" + settingIsOn +
                ", settingsDescription='" + settingsDescription + '\'' +
                ", animId='" + animId + '\'' +
                ", animName='" + animName + '\'' +
                ", loop=" + loop +
                ", colorType='" + colorType + '\'' +
                ", colorValue='" + colorValue + '\'' +
                ", speed=" + speed +
                ", palletBase='" + palletBase + '\'' +
                ", rainbowDirection=" + rainbowDirection +
                ", rainbowDuration=" + rainbowDuration +
                ", animAlias=" + animAlias +
                '}';
    }
}
