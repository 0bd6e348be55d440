/*
 * Reads the current light-scene settings and per-app notification switches and writes them as
 * int-typed rows into a switch-config content provider; it also sends usage events to the
 * analytics SDK agent. A singleton, created on first use, owns a worker HandlerThread.
 * scheduleStatics posts a delayed message to that thread, and when the message runs,
 * pushBasicScenceEvent and then pushAppEvent read settings through BsLightProviderHelper and store
 * each value with putSwitchConfig. putSwitchConfig inserts, updates or replaces the row for one
 * package and key. The three event methods run on the caller's thread and each sends a single
 * event.
 */
package com.mivarex.bslightapp.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.mivarex.analyticssdk.BsEventAgent;
import com.mivarex.bslightapp.BsLightApplication;
import com.mivarex.bslightapp.ExlightContext;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.utils.ExLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BsLightStatistics {
    /**
     * Event ids passed to BsEventAgent: pushTypeEvent, pushActionEvent and
     * pushStayInEditorTimeEvent each use one of these three.
     */
    private static final long EVENT_ID = 1620000;
    private static final long COMMON_EVENT_ID = 1620002;
    private static final long STAY_TIME_EVENT_ID = 1620003;

    public static final String PACKAGE_NAME = "com.mivarex.bslightapp";
    public static final String ACTION_SAVE_SETTING = "/save_setting";
    public static final String ACTION_SELECT_CUSTOMIZE_LIGHT = "/customize_light";
    public static final String ACTION_CLICK_RANDOM_EFFECT = "/random_light";

    /**
     * Every row written here uses value type "int" with "0" as the default. Scene flags are
     * written as "1" or "0", and per-app rows as the helper's setting integer in text form.
     */
    public static final String VALUE_TYPE_INT = "int";
    public static final String DEFAULT_STR_SWITCH_ON = "1";
    public static final String DEFAULT_STR_SWITCH_OFF = "0";
    /**
     * Column names of the switch-config table; rows are identified by the pair of packagename and
     * key.
     */
    public static final String CONFIG_NAME = "packagename";
    public static final String CONFIG_KEY = "key";
    public static final String CONFIG_VALUE = "value";
    public static final String CONFIG_TYPE = "value_type";
    public static final String CONFIG_DEFAULT_VALUE = "default_value";
    public static final Uri SWITCH_CONFIG_URI = Uri.parse("content://com.mivarex.ConfigContentProvider/switchConfig");
    /**
     * Prefix of the per-app keys; pushAppEvent appends "&" and the package name.
     */
    public static final String APP_NOTIFICATION_SWITCH = "bslight_app_notification_switch";

    private static final int MESSAGE_TIME_OUT = 1;
    private HandlerThread mThread = null;
    private Handler mWorkHandler = null;
    private BsLightProviderHelper providerHelper = null;

    /**
     * The holder class is initialized on the first call, so the instance, its worker thread and
     * its helper are all created then.
     */
    public static BsLightStatistics instance() {
        return InnerSingleton.instance;
    }

    static class InnerSingleton {
        private static BsLightStatistics instance = new BsLightStatistics();
    }

    private BsLightStatistics() {
        super();

        // Messages run on this dedicated thread, so the provider queries and writes done by the
        // handler do not block whoever calls scheduleStatics.
        mThread = new HandlerThread("TimingFilter");
        mThread.start();
        mWorkHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only MESSAGE_TIME_OUT is handled. Scene flags are written before the per-app
                // rows, using the application context rather than any caller's context.
                if (msg.what == MESSAGE_TIME_OUT) {
                    ExlightContext exlightContext = BsLightApplication.context();
                    pushBasicScenceEvent(exlightContext);
                    pushAppEvent(exlightContext);
                }
            }
        };

        // pushBasicScenceEvent uses this shared helper and pairs each read with the getter calls
        // that follow it; pushAppEvent creates fresh helpers instead.
        providerHelper = new BsLightProviderHelper();
    }

    public void pushBasicScenceEvent(Context context) {
        // The global switch is on only when queryBsLightOnOff returns exactly 1.
        boolean exLight = providerHelper.queryBsLightOnOff() == 1 ? true : false;
        providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI, null);
        // A scene counts as on only when getSettingIsOn() & getLightTypeIsOn() equals 1: 1 & 1
        // gives true, while 1 & 0 or 0 & 1 gives false. Each readFromProvider call must stay
        // before the getters for its URI.
        boolean inComingCall = (providerHelper.getSettingIsOn() & providerHelper.getLightTypeIsOn()) == 1 ? true : false;
        providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_LIGHT_TYPE_INCALLING_URI, null);
        boolean inCalling = (providerHelper.getSettingIsOn() & providerHelper.getLightTypeIsOn()) == 1 ? true : false;
        providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_NOTIFICATION_URI, null);
        boolean appNotification = (providerHelper.getSettingIsOn() & providerHelper.getLightTypeIsOn()) == 1 ? true : false;
        providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_LIGHT_TYPE_SCREENON_URI, null);
        boolean screenOn = (providerHelper.getSettingIsOn() & providerHelper.getLightTypeIsOn()) == 1 ? true : false;
        providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_LIGHT_TYPE_SCREENOFF_URI, null);
        boolean screenOff = (providerHelper.getSettingIsOn() & providerHelper.getLightTypeIsOn()) == 1 ? true : false;
        providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_USB_PLUGIN_URI,null);
        boolean usbPlugin = (providerHelper.getSettingIsOn()&providerHelper.getLightTypeIsOn())==1 ? true:false;
        providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_CHARGING_URI, null);
        boolean powerOnCharging = (providerHelper.getSettingIsOn() & providerHelper.getLightTypeIsOn()) == 1 ? true : false;
        // Power-off charging has its own query and does not use the charging read just above it.
        boolean powerOffCharging = providerHelper.queryShutDownChargingState() == 1 ? true : false;
        providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_BATTERY_LOW_URI, null);
        boolean batteryLow = (providerHelper.getSettingIsOn() & providerHelper.getLightTypeIsOn()) == 1 ? true : false;
        providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_MUSIC_URI, null);
        boolean music = (providerHelper.getSettingIsOn() & providerHelper.getLightTypeIsOn()) == 1 ? true : false;
        providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_MULTI_CONTROL_URI,null);
        boolean multi_control =(providerHelper.getSettingIsOn() & providerHelper.getLightTypeIsOn()) == 1 ? true:false;
        // Do-not-disturb uses only getLightTypeIsOn after queryDoNotDisturbState, not the AND of
        // two getters.
        providerHelper.queryDoNotDisturbState();
        boolean doNotDisturb = providerHelper.getLightTypeIsOn() == 1 ? true : false;

        //bslight_onoff 1
        putSwitchConfig(context, PACKAGE_NAME, "bslight_onoff",
                (exLight ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
        //bslight_incoming_call_onoff 2
        putSwitchConfig(context, PACKAGE_NAME, "bslight_incoming_call_onoff",
                (inComingCall ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
        //bslight_incalling_onoff 3
        putSwitchConfig(context, PACKAGE_NAME, "bslight_incalling_onoff",
                (inCalling ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
        //bslight_notification_onoff  4
        putSwitchConfig(context, PACKAGE_NAME, "bslight_notification_onoff",
                (appNotification ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
        //bslight_screen_on_onoff 5
        putSwitchConfig(context, PACKAGE_NAME, "bslight_screen_on_onoff",
                (screenOn ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
        //bslight_screen_off_onoff  6
        putSwitchConfig(context, PACKAGE_NAME, "bslight_screen_off_onoff",
                (screenOff ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);

        //bslight_plugin_onoff 7
        putSwitchConfig(context, PACKAGE_NAME,"bslight_plugin_onoff",
                (usbPlugin ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);

        //bslight_power_on_charging_on_off  8
        putSwitchConfig(context, PACKAGE_NAME, "bslight_power_on_charging_on_off",
                (powerOnCharging ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
        //bslight_power_off_charging_on_off  9
        putSwitchConfig(context, PACKAGE_NAME, "bslight_power_off_charging_on_off",
                (powerOffCharging ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
        //bslight_low_power_onoff  10
        putSwitchConfig(context, PACKAGE_NAME, "bslight_low_power_onoff",
                (batteryLow ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
        //bslight_music_onoff   11
        putSwitchConfig(context, PACKAGE_NAME, "bslight_music_onoff",
                (music ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
        //bslight_master_control_onoff   12
        putSwitchConfig(context, PACKAGE_NAME, "bslight_master_control_onoff",
                (multi_control ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
        //bslight_do_not_disturb_onoff   13
        putSwitchConfig(context, PACKAGE_NAME, "bslight_do_not_disturb_onoff",
                (doNotDisturb ? DEFAULT_STR_SWITCH_ON : DEFAULT_STR_SWITCH_OFF), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
    }

    /**
     * Sends {"type": n} under EVENT_ID; BsLightSettingsActivity passes 2 for launcher starts and 1
     * otherwise. A JSON error is only logged.
     */
    public void pushTypeEvent(Context context, int type) {
        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            BsEventAgent.getInstance(context).onEvent(EVENT_ID, object.toString());
        } catch (JSONException e) {
            ExLog.elog("BsLightStatistics@pushTypeEvent exception [" + e.getMessage() + "]");
        }
    }

    /**
     * Sends {"icon_url": iconUrl} under COMMON_EVENT_ID. A null iconUrl makes JSONObject.put
     * remove the key, so the payload becomes "{}".
     */
    public void pushActionEvent(Context context, String iconUrl) {
        try {
            JSONObject object = new JSONObject();
            object.put("icon_url", iconUrl);
            BsEventAgent.getInstance(context).onEvent(COMMON_EVENT_ID, object.toString());
        } catch (JSONException e) {
            ExLog.elog("BsLightStatistics@pushActionEvent exception [" + e.getMessage() + "]");
        }
    }

    /**
     * Sends an empty payload string with startTime as the third argument, then logs the same
     * value.
     */
    public void pushStayInEditorTimeEvent(Context context, long startTime) {
        BsEventAgent.getInstance(context).onEvent(STAY_TIME_EVENT_ID, "", startTime);
        ExLog.dlog("pushStayInEditorTimeEvent startTime is " + startTime);
    }

    /**
     * Writes one row per launcher package, keyed for example
     * "bslight_app_notification_switch&com.example.app", with the helper's setting integer as
     * text, such as "1". Any exception ends the loop and is logged as a warning, so packages after
     * the failing one are not written.
     */
    public void pushAppEvent(Context context) {
        try {
            //当前安装应用列表
            List<String> packages = getAppList(context);
            if (null == packages) {
                return;
            }

            if (packages.isEmpty()) {
                ExLog.wlog("BsLightStatistics@pushAppEvent AppList is Empty.");
                return;
            }

            for (String pkg : packages) {
                String key = APP_NOTIFICATION_SWITCH + "&" + pkg;
                // A fresh helper for each package keeps these per-app reads apart from the shared
                // providerHelper used for the scene flags.
                BsLightProviderHelper providerHelper = new BsLightProviderHelper();
                providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_NOTIFICATION_URI, pkg);
                putSwitchConfig(context, PACKAGE_NAME, key,
                        String.valueOf(providerHelper.getSettingIsOn()), VALUE_TYPE_INT, DEFAULT_STR_SWITCH_OFF);
            }
        } catch (Exception e) {
            ExLog.wlog("BsLightStatistics@pushAppEvent Exception[" + e.getMessage() + "].");
        }
    }

    /**
     * Upserts the single row for one packagename and key. It returns the row count from the update
     * branch and -1 from every other branch.
     */
    private int putSwitchConfig(Context context, String packagename, String key, String value, String valueType, String defaultValue) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SWITCH_CONFIG_URI, new String[] {CONFIG_KEY, CONFIG_NAME}, CONFIG_NAME + "=? AND " + CONFIG_KEY + "=?", new String[] {packagename, key}, null);
        // A null cursor or no matching row leads to an insert; an IllegalArgumentException from
        // the insert is printed and swallowed.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            try {
                ContentValues cv = new ContentValues();
                cv.put(CONFIG_NAME, packagename);
                cv.put(CONFIG_KEY, key);
                cv.put(CONFIG_VALUE, value);
                cv.put(CONFIG_TYPE, valueType);
                cv.put(CONFIG_DEFAULT_VALUE,defaultValue);
                resolver.insert(SWITCH_CONFIG_URI, cv);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (cursor.getCount() == 1) {
            ContentValues cv = new ContentValues();
            cv.put(CONFIG_NAME, packagename);
            cv.put(CONFIG_KEY, key);
            cv.put(CONFIG_VALUE, value);
            cv.put(CONFIG_TYPE, valueType);
            cv.put(CONFIG_DEFAULT_VALUE,defaultValue);
            int update = resolver.update(SWITCH_CONFIG_URI, cv, CONFIG_NAME + "=? AND " + CONFIG_KEY + "=?", new String[] {packagename, key});
            cursor.close();
            return update;
        } else if (cursor.getCount() > 1) {
            resolver.delete(SWITCH_CONFIG_URI,CONFIG_NAME  + "=? AND " + CONFIG_KEY + "=?",new String[] {packagename, key});

            try {
                ContentValues cv = new ContentValues();
                cv.put(CONFIG_NAME, packagename);
                cv.put(CONFIG_KEY, key);
                cv.put(CONFIG_VALUE, value);
                cv.put(CONFIG_TYPE, valueType);
                cv.put(CONFIG_DEFAULT_VALUE, defaultValue);
                resolver.insert(SWITCH_CONFIG_URI, cv);
                cursor.close();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Debounce: any pending message is dropped before a new one is posted 30000 ms ahead. Calls
     * made 10 s apart keep pushing the run back, so only one write-out happens, 30 s after the
     * last call.
     */
    public void scheduleStatics() {
        mWorkHandler.removeMessages(MESSAGE_TIME_OUT);
        mWorkHandler.sendEmptyMessageDelayed(MESSAGE_TIME_OUT, 30000);
    }

    /**
     * Collects the distinct package names of activities that match MAIN with LAUNCHER, so an app
     * with two launcher activities appears once. On any exception the packages gathered so far are
     * returned, so the result is never null.
     */
    private List<String> getAppList(Context context) {
        List<String> appInstalled = new ArrayList<>();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo reInfo : list) {
                String pkgName = reInfo.activityInfo.packageName;
                if (!appInstalled.contains(pkgName)) {
                    appInstalled.add(pkgName);
                }
            }
        } catch (Exception e) {
            ExLog.wlog("BsLightStatistics@getAppList Exception[" + e.getMessage() + "].");
        }

        return appInstalled;
    }
}
