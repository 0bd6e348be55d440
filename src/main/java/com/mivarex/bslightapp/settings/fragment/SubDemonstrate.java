/*
 * Demo-mode settings screen that runs a chosen light animation for a chosen time. Turning the
 * switch on sends a start event for the chosen content and schedules an end event after the chosen
 * duration on MyHandler; turning it off cancels pending messages and sends the end event at once.
 * The same scheduling runs again on each resume, on the refresh broadcast and on each change seen
 * by the content observer on the properties URI. Two policies enable or disable the content and
 * duration lists according to the switch and are applied after every handled change.
 */
package com.mivarex.bslightapp.settings.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.mivarex.bslightapp.BsLightApplication;
import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.PrefsPoliciesImpl;
import com.mivarex.bslightapp.settings.PrefsPoliciesManager;
import com.mivarex.bslightapp.settings.component.BsLightListPreference;
import com.mivarex.bslightapp.settings.component.BsLightSwitchPreference;
import com.mivarex.bslightapp.utils.Constant;
import com.mivarex.bslightapp.utils.ExLog;
import com.mivarex.bslightapp.utils.Utils;
import com.mivarex.exlight.ExLightManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import miui.app.Activity;
import miui.preference.PreferenceFragment;

public class SubDemonstrate extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    private static final String AUTHORITY = "com.mivarex.exlight";
    /**
     * Watched by ExlightObserver; a change at this URI reschedules the end message through
     * syncPreference.
     */
    public static final Uri CONTENT_PROPERTIES_URI = Uri.parse("content://".concat(AUTHORITY).concat("/properties"));
    private static final String KEY_MORE = "on_off";

    /**
     * Codes 1 to 13 and the end code 35 are all removed by removeAllMessages; only the end code is
     * handled in MyHandler.
     */
    private static final int MSG_START_ANIMATION_MIXED_A = 1;
    private static final int MSG_START_ANIMATION_MIXED_B = 2;
    private static final int MSG_START_ANIMATION_MIXED_C = 3;
    private static final int MSG_START_ANIMATION_MIXED_D = 4;
    private static final int MSG_START_ANIMATION_MIXED_E = 5;
    private static final int MSG_START_ANIMATION_MIXED_F = 6;
    private static final int MSG_START_ANIMATION_MIXED_G = 7;
    private static final int MSG_START_ANIMATION_MIXED_H = 8;
    private static final int MSG_START_ANIMATION_MIXED_I = 9;
    private static final int MSG_START_ANIMATION_MIXED_J = 10;
    private static final int MSG_START_ANIMATION_MIXED_K = 11;
    private static final int MSG_START_ANIMATION_MIXED_L = 12;
    private static final int MSG_START_ANIMATION_MIXED_M = 13;
    private static final int MSG_END_ANIMATION_MSG = 35;
    protected BsLightListPreference mDemoContentList;
    protected BsLightListPreference mDemoDurationList;
    protected BsLightSwitchPreference mDemoOnOff;
    protected CharSequence[] mDurationEntries;
    protected CharSequence[] mDurationValues;
    private PrefsPoliciesManager mPrefsPoliciesManager;
    private PreferenceScreen mRoot;
    private ExlightObserver mExlightObserver;
    /**
     * Built with the fragment and given to each ExlightObserver, so onChange is delivered on this
     * handler's looper.
     */
    private Handler myHander = new Handler();
    /**
     * Set in onCreate, so removeAllMessages and showDemoExlight need onCreate to have run first.
     */
    private MyHandler mHandler;

    public SubDemonstrate() {
    }

    /**
     * Clears every code this class schedules plus code 0, so after showDemoExlight at most one end
     * message is pending.
     */
    public void removeAllMessages() {
        mHandler.removeMessages(MSG_END_ANIMATION_MSG);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_A);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_B);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_C);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_D);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_E);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_F);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_G);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_H);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_I);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_J);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_K);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_L);
        mHandler.removeMessages(MSG_START_ANIMATION_MIXED_M);
        mHandler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume registers a new observer in place of the last one, and onStop unregisters it.
        syncPreference();
        registerObserver();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterObserver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().getActionBar().setTitle(R.string.bslightapp_basic_scene_demo);
        setThemeRes(R.style.PreferenceFragmentTheme);
        addPreferencesFromResource(R.xml.sub_settings_demonstrate);

        Activity activity = (Activity) getActivity();
        // The handler must exist before the receiver is registered, since a broadcast calls
        // syncPreference, which uses it.
        mHandler = new MyHandler(activity);
        // Unregistered in onDestroy, not in onStop.
        registerRefreshDemoReceiver(getContext());

        initPreference();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // initPreference never gives mDemoContentList this listener, so in this class only the
        // duration list and the switch arrive here.
        if (preference.getKey().equals(mDemoContentList.getKey())) {
            // content changes need no handling here
        } else if (preference.getKey().equals(mDemoDurationList.getKey())) {
            String newDurationVal = (String) newValue;
            // Finds the entry whose value matches, so the third value gives the third entry as
            // summary; with no match the summary and value stay as they were, but the demo is
            // still rescheduled with the stored value.
            for (int i = 0 ; i < mDurationValues.length; i++) {
                if (mDurationValues[i].equals(newDurationVal)) {
                    preference.setSummary(mDurationEntries[i]);
                    ((ListPreference) preference).setValue(newDurationVal);
                    mDemoDurationList.setValue(newDurationVal);
                }
            }
            // Restarts the end timer with the new duration, counted from now.
            showDemoExlight(mDemoContentList.getValue(), Long.parseLong(mDemoDurationList.getValue()));
        } else if (preference.getKey().equals(mDemoOnOff.getKey())) {
            boolean onNow = (Boolean)newValue;
            mDemoOnOff.setChecked(onNow);
            if (onNow) {
                // The start event carries the content list's value as animate_id, the same id the
                // later end message carries.
                HashMap<String, String> startMap = new HashMap<>();
                startMap.put(Constant.Event.KEY_NAME, Constant.Event.VAL_NAME_BACK_DEMO_COOLER_START);
                startMap.put("animate_id", mDemoContentList.getValue());
                ExLightManager.notifyEvent(startMap);
                showDemoExlight(mDemoContentList.getValue(), Long.parseLong(mDemoDurationList.getValue()));
            } else {
                // The end message is sent immediately and carries no map, in place of the pending
                // one.
                removeAllMessages();
                mHandler.sendEmptyMessage(MSG_END_ANIMATION_MSG);
            }
            Utils.notifyWidget();
        }
        mPrefsPoliciesManager.applyPolicies();
        // Returning false keeps the framework from storing newValue itself; the value and checked
        // state were set by hand above, so the policies see them.
        return false;
    }

    private void initPreference() {
        mRoot = getPreferenceScreen();
        mDemoContentList = (BsLightListPreference) mRoot.findPreference("demo_content");
        mDemoDurationList = (BsLightListPreference) mRoot.findPreference("demo_duration");
        mDemoOnOff = (BsLightSwitchPreference) mRoot.findPreference("demo_on_off");

        Context cxt = getContext();
        mDurationEntries = new CharSequence[]{
            cxt.getResources().getString(R.string.bslightapp_anim_demo_duration_one),
            cxt.getResources().getString(R.string.bslightapp_anim_demo_duration_five),
            cxt.getResources().getString(R.string.bslightapp_anim_demo_duration_fifteen),
            cxt.getResources().getString(R.string.bslightapp_anim_demo_duration_sixty)};
        mDemoDurationList.setEntries(mDurationEntries);

        // Values are milliseconds in the same order as mDurationEntries: 1, 5, 15 and 60 minutes.
        // The default 900000 is 15 minutes, set only while no duration has been chosen.
        mDurationValues = new CharSequence[]{String.valueOf(Constant.DEMO_DURATION.ONE_MINUTE), String.valueOf(Constant.DEMO_DURATION.FIVE_MINUTE), String.valueOf(Constant.DEMO_DURATION.FIFTEEN_MINUTE), String.valueOf(Constant.DEMO_DURATION.AN_HOUR)};
        if (mDemoDurationList.getValue() == null) {
            mDemoDurationList.setValue(String.valueOf(Constant.DEMO_DURATION.FIFTEEN_MINUTE));
        }
        mDemoDurationList.setEntryValues(mDurationValues);
        mDemoDurationList.setOnPreferenceChangeListener(this);
        mDemoOnOff.setOnPreferenceChangeListener(this);

        // Two policies keyed on the switch, one with true and one with false, enable or disable
        // both lists; they are applied here for the initial state and again after each handled
        // change.
        mPrefsPoliciesManager = new PrefsPoliciesManager();
        PrefsPoliciesManager.PrefsPolicy showAll = new PrefsPoliciesManager.CommonPrefsPolicy("switch on");
        showAll.addPrefRule(new PrefsPoliciesImpl.RulePrefExlightSwitchOrNot(mDemoOnOff, true));
        showAll.addPrefAction(new PrefsPoliciesImpl.ActionPrefEnbale(mDemoContentList, true));
        showAll.addPrefAction(new PrefsPoliciesImpl.ActionPrefEnbale(mDemoDurationList, true));
        mPrefsPoliciesManager.addPolicy(showAll);

        PrefsPoliciesManager.PrefsPolicy hideAll = new PrefsPoliciesManager.CommonPrefsPolicy("switch off");
        hideAll.addPrefRule(new PrefsPoliciesImpl.RulePrefExlightSwitchOrNot(mDemoOnOff, false));
        hideAll.addPrefAction(new PrefsPoliciesImpl.ActionPrefEnbale(mDemoContentList, false));
        hideAll.addPrefAction(new PrefsPoliciesImpl.ActionPrefEnbale(mDemoDurationList, false));
        mPrefsPoliciesManager.addPolicy(hideAll);
        mPrefsPoliciesManager.applyPolicies();
    }

    private void syncPreference() {
        // Schedules the end message of the chosen content after the chosen duration on every
        // resume, broadcast or observed change.
        showDemoExlight(mDemoContentList.getValue(), Long.parseLong(mDemoDurationList.getValue()));
    }

    /**
     * Does not start the animation: it drops pending messages and queues one end message carrying
     * the end name and animID, delivered after duration milliseconds, e.g. 60000 gives one minute.
     * Callers parse the duration with Long.parseLong, so the list value must be a decimal number.
     */
    public void showDemoExlight(String animID, long duration) {
        removeAllMessages();
        HashMap<String, String> animMap = new HashMap<>();
        animMap.put("name", "back_demo_cooler_ended");
        animMap.put("animate_id", animID);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_END_ANIMATION_MSG, animMap), duration);
    }

    public static String getAnimNameForAnimID(Context context, String animID) {
        if (context == null) {
            ExLog.elog("SubDemonstrate: context is null!");
            return null;
        } else if (TextUtils.isEmpty(animID)) {
            ExLog.elog("SubDemonstrate: animID is empty!");
            return null;
        } else {
            return null;
        }
    }

    /**
     * Called from onCreate; the receiver kept in the field is the one onDestroy unregisters.
     */
    public void registerRefreshDemoReceiver(Context context) {
        receiver = new RefreshDemoReceiver();
        IntentFilter refreshDemoFilter = new IntentFilter();
        refreshDemoFilter.addAction("com.bslightapp.refrsh.demo");
        context.registerReceiver(receiver, refreshDemoFilter);
    }

    public void unRegisterRefreshDemoReceiver(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    public void registerObserver() {
        // Resumed again: the observer of the last resume is dropped first, so only one stays.
        if (mExlightObserver != null) {
            unRegisterObserver();
        }
        mExlightObserver = new ExlightObserver(myHander);
        BsLightApplication.context().getContentResolver().registerContentObserver(CONTENT_PROPERTIES_URI, false, mExlightObserver);
    }

    /**
     * Used by onStop and by registerObserver before a new observer replaces this one; the field
     * still holds the old observer afterwards.
     */
    public void unRegisterObserver() {
        BsLightApplication.context().getContentResolver().unregisterContentObserver(mExlightObserver);
    }

    /**
     * The receiver spans onCreate to onDestroy, while the observer spans resume to stop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterRefreshDemoReceiver(getActivity());
    }

    RefreshDemoReceiver receiver;

    /**
     * Reacts only to the refresh action registered above, by rescheduling the end message.
     */
    class RefreshDemoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bslightapp.refrsh.demo".equals(intent.getAction())) {
                syncPreference();
            }
        }
    }

    class MyHandler extends Handler {
        /**
         * Held weakly so pending delayed messages do not keep the activity alive; once it is gone,
         * messages are dropped without sending events.
         */
        WeakReference<Activity> mActivityReference;

        MyHandler(Activity activity) {
            mActivityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_END_ANIMATION_MSG:
                        // A delayed message from showDemoExlight carries its own map; the empty
                        // message from the off switch has a null obj and gets a fresh map holding
                        // only the end name.
                        HashMap<String, String> endMap = (HashMap<String, String>) msg.obj;
                        if (endMap == null) {
                            endMap = new HashMap<>();
                            endMap.put(Constant.Event.KEY_NAME, Constant.Event.VAL_NAME_BACK_DEMO_COOLER_ENDED);
                        }
                        ExLightManager.notifyEvent(endMap);
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Registered for the exact URI without descendants, and onChange also ignores any other URI.
     */
    private class ExlightObserver extends ContentObserver {

        public ExlightObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri.equals(CONTENT_PROPERTIES_URI)) {
                syncPreference();
            }
        }
    }
}
