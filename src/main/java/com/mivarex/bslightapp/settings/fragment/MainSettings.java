/*
 * Builds the top-level light settings screen: a global on/off switch, a scene list whose summaries
 * come from each scene's provider row, and a do-not-disturb banner in the host activity.
 * syncPreference reads the global state and every scene row on each resume, and again when a
 * content observer sees the on/off or reset-all URI change. Flipping the switch writes the new
 * value through BsLightProviderHelper and sends a refresh_state event to ExLightManager. The
 * banner's close button turns do-not-disturb off directly in the provider.
 */
package com.mivarex.bslightapp.settings.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivarex.bslightapp.BsLightApplication;
import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.BsLightStatistics;
import com.mivarex.bslightapp.settings.component.BsLightSwitchPreference;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.settings.database.v1.dao.LightAnimData_v1;
import com.mivarex.exlight.ExLightManager;

import java.util.HashMap;
import java.util.Map;

import miui.app.Activity;
import miui.preference.PreferenceFragment;

public class MainSettings  extends PreferenceFragment implements Preference.OnPreferenceChangeListener{

    private Preference mLightEditor;
    private BsLightSwitchPreference mGlobalSwitch;
    private Preference mBasicSceneInComingCall;
    private Preference mBasicSecneInCalling;
    private Preference mBasicSceneNotification;
    private Preference mBasicSceneCharging;
    private Preference mBasicSceneScreenOn;
    private Preference mBasicSceneScreenOff;
    private Preference mAmusementSceneMusic;
    private Preference mMultiControlScene;
    private Preference mSceneDisturb;
    private Preference mSceneDemonstrate;
    private Preference mBasicSceneAlarm;
    private Preference mSceneResetAll;
    private PreferenceScreen mRoot;
    /**
     * Plain handler given to the content observer, so onChange and the syncPreference it calls run
     * on this handler's looper.
     */
    private Handler mHander = new Handler();
    private LightAnimData_v1 mLightAnimData;
    /**
     * One helper serves every read; each read overwrites what its getters return, so a getter must
     * follow its own read before the next query.
     */
    private BsLightProviderHelper providerHelper;
    private BsLightObserver mBsLightObserver;
    /**
     * Banner views looked up in the activity layout in onActivityCreated; they stay null when no
     * activity was found there, which showOrHideNotifyDnd checks.
     */
    private LinearLayout notifyDndLayout;
    private TextView closeDnd;

    /**
     * Keys declared in R.xml.main_settings; checkScene compares against KEY_CHARGING,
     * KEY_MULTI_CONTROL and KEY_BOOT.
     */
    private static final String KEY_ON_OFF = "on_off";
    private static final String KEY_BOOT = "boot";
    private static final String KEY_SCREEN_ON = "screen_on";
    private static final String KEY_SCREEN_OFF = "screen_off";
    private static final String KEY_MULTI_CONTROL = "multi_control";
    private static final String KEY_CHARGING = "charging";
    private static final String KEY_MUSIC = "music";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_IN_CALLING = "in_calling";
    private static final String KEY_IN_COMING_CALL = "incoming_call";
    private static final String KEY_DISTURB = "disturb";
    private static final String KEY_ALARM = "alarm";
    private static final String KEY_RESET_ALL = "reset_all";
    private static final String KEY_EDITOR = "editor";
    private static final String KEY_DEMONSTRATE = "demonstrate";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.PreferenceFragmentTheme);
        addPreferencesFromResource(R.xml.main_settings);
        initPreference();
    }

    @Override
    public void onResume() {
        super.onResume();
        syncPreference();
        // Registered on resume and dropped in onStop, so changes made while the screen is stopped
        // are picked up by the next syncPreference instead.
        registerObserver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterObserver();
        // Failures while scheduling statistics are printed and swallowed so stopping carries on.
        try {
            BsLightStatistics.instance()
                    .scheduleStatics();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = (Activity) getActivity();
        if (activity != null) {
            notifyDndLayout = activity.findViewById(R.id.notify_dnd_layout);
            closeDnd = activity.findViewById(R.id.close_dnd);
            // Queries first so the rest of the do-not-disturb row is loaded, then writes it back
            // with only the on flag set to 0 and hides the banner.
            closeDnd.setOnClickListener(v -> {
                providerHelper.queryDoNotDisturbState();
                providerHelper.setLightTypeIsOn(0);
                providerHelper.writeDoNotDisturbState();
                notifyDndLayout.setVisibility(View.GONE);
            });
        }
    }

    private void initPreference() {
        mLightAnimData = new LightAnimData_v1();
        providerHelper = new BsLightProviderHelper();
        mRoot = getPreferenceScreen();
        mGlobalSwitch = (BsLightSwitchPreference) mRoot.findPreference(KEY_ON_OFF);
        mLightEditor = mRoot.findPreference(KEY_EDITOR);
        mBasicSceneInComingCall = mRoot.findPreference(KEY_IN_COMING_CALL);
        mBasicSecneInCalling = mRoot.findPreference(KEY_IN_CALLING);
        mBasicSceneNotification = mRoot.findPreference(KEY_NOTIFICATION);
        mBasicSceneCharging = mRoot.findPreference(KEY_CHARGING);
        mBasicSceneScreenOn = mRoot.findPreference(KEY_SCREEN_ON);
        mBasicSceneScreenOff = mRoot.findPreference(KEY_SCREEN_OFF);
        mAmusementSceneMusic = mRoot.findPreference(KEY_MUSIC);
        mMultiControlScene = mRoot.findPreference(KEY_MULTI_CONTROL);
        mSceneDisturb = mRoot.findPreference(KEY_DISTURB);
        mSceneResetAll = mRoot.findPreference(KEY_RESET_ALL);

        // Only the global switch gets a listener here; the scene rows have none.
        mGlobalSwitch.setOnPreferenceChangeListener(this);
    }

    private void syncPreference() {
        // 1 means on; any other value counts as off and disables the editor, the do-not-disturb
        // entry and, through setPreferenceSummary, every scene row.
        int enable = providerHelper.queryBsLightOnOff();
        boolean on = (enable == 1);
        mGlobalSwitch.setTitle(on ? R.string.bslightapp_on : R.string.bslightapp_off);
        mGlobalSwitch.setChecked(on);
        mLightEditor.setEnabled(on);
        mSceneDisturb.setEnabled(on);
        // Runs before the scene rows, since isDndEffective and each setPreferenceSummary reload
        // the shared helper.
        showOrHideNotifyDnd(on);
        setPreferenceSummary(mBasicSceneInComingCall,
                BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI);
        setPreferenceSummary(mBasicSecneInCalling,
                BsLightProviderHelper.CONTENT_LIGHT_TYPE_INCALLING_URI);
        setPreferenceSummary(mBasicSceneNotification,
                BsLightProviderHelper.CONTENT_NOTIFICATION_URI);
        setPreferenceSummary(mBasicSceneCharging, BsLightProviderHelper.CONTENT_CHARGING_URI);
        setPreferenceSummary(mBasicSceneScreenOn,
                BsLightProviderHelper.CONTENT_LIGHT_TYPE_SCREENON_URI);
        setPreferenceSummary(mBasicSceneScreenOff,
                BsLightProviderHelper.CONTENT_LIGHT_TYPE_SCREENOFF_URI);
        setPreferenceSummary(mAmusementSceneMusic, BsLightProviderHelper.CONTENT_MUSIC_URI);
        setPreferenceSummary(mMultiControlScene,
                BsLightProviderHelper.CONTENT_MULTI_CONTROL_URI);
    }

    private void showOrHideNotifyDnd(boolean on) {
        // The banner shows only when the global switch is on and the do-not-disturb flag is
        // non-zero.
        if (on && isDndEffective()) {
            if (notifyDndLayout != null) {
                notifyDndLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (notifyDndLayout != null) {
                notifyDndLayout.setVisibility(View.GONE);
            }
        }
    }

    private boolean isDndEffective() {
        providerHelper.queryDoNotDisturbState();
        int lightTypeIsOn = providerHelper.getLightTypeIsOn();
        return lightTypeIsOn != 0;
    }

    private void setPreferenceSummary(Preference pf, Uri uri) {
        // Loads the row for this scene's URI into the helper; the getters below read it.
        providerHelper.readFromProvider(uri, null);
        // Both flags are ANDed and the result must be 1: lightTypeIsOn 1 with settingIsOn 1 is on,
        // while 1 with 0 gives 0 and the summary reads off.
        boolean on =
                ((1 == (providerHelper.getLightTypeIsOn() & providerHelper.getSettingIsOn())));
        String summary = "";
        if (!on) {
            summary = BsLightApplication.context().getString(R.string.bslightapp_off);
        } else {
            // Music rows name their animation by anim name, all others by alias; both go through
            // AbsSubSettings.getAnimName.
            summary =
                    KEY_MUSIC.equals(providerHelper.getLightType()) ?
                            AbsSubSettings.getAnimName(BsLightApplication.context(),
                                    providerHelper.getAnimName())
                            : AbsSubSettings.getAnimName(BsLightApplication.context(),
                            providerHelper.getAnimAlias());
            // Scenes matched by checkScene show a plain on label instead of an animation name.
            if (checkScene(pf)) {
                summary = BsLightApplication.context().getString(R.string.bslightapp_on);
            }
        }

        pf.setSummary(summary);
        // Re-queries the global switch for each row, so rows are enabled only while the light is
        // on.
        pf.setEnabled(providerHelper.queryBsLightOnOff() == 1);
    }

    private boolean checkScene(Preference pf) {
        return (pf.getKey().equals(KEY_CHARGING) || pf.getKey().equals(KEY_MULTI_CONTROL)) ||
                pf.getKey().equals(KEY_BOOT);
    }

    public void registerObserver() {
        // Resumed again: the observer of the last resume is dropped first, so only one stays.
        if (mBsLightObserver != null) {
            unRegisterObserver();
        }
        mBsLightObserver = new BsLightObserver(mHander);
        ContentResolver contentResolver = BsLightApplication.context().getContentResolver();
        contentResolver.registerContentObserver(BsLightProviderHelper.CONTENT_EXLIGHT_ON_OFF_URI,
                false, mBsLightObserver);
        contentResolver.registerContentObserver(BsLightProviderHelper.CONTENT_RESET_ALL_URI,
                false, mBsLightObserver);
    }

    public void unRegisterObserver() {
        BsLightApplication.context().getContentResolver().unregisterContentObserver(mBsLightObserver);
    }

    private class BsLightObserver extends ContentObserver {

        public BsLightObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Both URIs lead to a full resync of switch, banner and scene rows.
            if (uri.equals(BsLightProviderHelper.CONTENT_EXLIGHT_ON_OFF_URI)
                    || uri.equals(BsLightProviderHelper.CONTENT_RESET_ALL_URI)) {
                syncPreference();
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // Only the global switch is handled; returning true lets it take the new checked state,
        // and false rejects a change on any other preference.
        if (preference == mGlobalSwitch) {
            boolean enable = (boolean) o;
            preference.setTitle(enable ? R.string.bslightapp_on : R.string.bslightapp_off);
            // The switch title changes at once, but the other rows keep their enabled state until
            // syncPreference runs again.
            providerHelper.writeBsLightOnOff(enable ? 1 : 0);
            Map<String, String> customParams = new HashMap<>();
            customParams.put("name", "refresh_state");
            ExLightManager.notifyEvent(customParams);
            return true;
        }
        return false;
    }

    public void notifyWidget(Context context) {
        // Sends an implicit broadcast with the app-widget update action and no extras or target
        // component.
        Intent intent = new Intent();
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        context.sendBroadcast(intent);
    }

}
