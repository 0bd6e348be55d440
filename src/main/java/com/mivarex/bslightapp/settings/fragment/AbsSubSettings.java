/*
 * Base preference fragment for one light setting: an on/off switch plus a radio-button category of
 * light animations, both mirrored to a provider row at `uri`. When `uri` is null, syncing and
 * writing are skipped. User events go through MyHandler in a fixed order: enable/disable policies
 * are re-applied first, then onPreferenceUpdated writes the change to the provider, then onPreview
 * runs 200 ms later. onCreate inflates and wires the preferences with callbacks locked, and
 * onResume reads the provider, rebuilds the category and unlocks callbacks 100 ms later. A content
 * observer closes the activity when lights are switched off globally.
 */
package com.mivarex.bslightapp.settings.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.TextUtils;

import com.mivarex.bslightapp.BsLightApplication;
import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.BsLightStatistics;
import com.mivarex.bslightapp.settings.PrefsPoliciesImpl;
import com.mivarex.bslightapp.settings.PrefsPoliciesManager;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.component.BsLightCommentPreference;
import com.mivarex.bslightapp.settings.component.BsLightRadioButtonPreference;
import com.mivarex.bslightapp.settings.component.BsLightRadioButtonPreferenceCategory;
import com.mivarex.bslightapp.settings.component.BsLightSwitchPreference;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.settings.database.v1.bean.LightAnimBean;
import com.mivarex.bslightapp.settings.database.v1.dao.LightAnimData_v1;
import com.mivarex.bslightapp.settings.database.v1.dao.LightSettings_v1;
import com.mivarex.bslightapp.utils.ExLog;
import com.mivarex.bslightapp.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import miui.app.Activity;
import miui.preference.PreferenceFragment;
import miui.preference.RadioButtonPreference;

public abstract class AbsSubSettings extends PreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Message codes for mHandler. 0 re-applies policies, 1 writes a changed preference and
     * schedules a preview, 2 runs the preview, and 3 lifts the callback lock.
     */
    private static final int MSG_APPLY_POLICIES = 0;
    protected PreferenceScreen mRoot;
    protected BsLightSwitchPreference mOnOffSwitch;
    protected BsLightCommentPreference mOnOffComment;
    protected BsLightSwitchPreference mOnOffSecondSwitch;
    protected BsLightCommentPreference mOnOffCommentSecond;
    protected BsLightRadioButtonPreferenceCategory mLightModeCategory;
    protected LightAnimData_v1 mLightAnimData;
    protected List<LightAnimBean> animData;
    protected BsLightProviderHelper providerHelper;
    /**
     * Created with the fragment, so it runs on the thread that built the fragment. All policy,
     * update and preview work is serialized on this handler in FIFO order.
     */
    private Handler mHandler = new MyHandler(this);
    private PrefsPoliciesManager mPrefsPoliciesManager;
    private static final int MSG_PREFERENCE_UPDATED = 1;
    protected Uri uri;
    private static final int MSG_PREVIEW = 2;
    private static final int MSG_UNLOCK_CHANGE_PREFERENCE_CALLBACK = 3;
    protected boolean needInitLightModeCategory = true;
    /**
     * While true, change and click callbacks queue nothing and return false, so the framework
     * rejects the new value. It is set in onCreate and cleared by message 3, and nothing in this
     * class sets it back to true afterwards.
     */
    private boolean mLockChangePreferenceCallback;
    private static final String KEY_ON_OFF = "on_off";
    private static final String KEY_ON_OFF_COMMENT = "on_off_comment";
    private static final String KEY_ON_OFF_SECOND = "on_off_second";
    private static final String KEY_ON_OFF_COMMENT_SECOND = "on_off_comment_second";
    private static final String KEY_LIGHT_MODE_CATEGORY = "light_mode_category";

    private BsLightObserver mBsLightObserver;

    private static class MyHandler extends Handler {
        /**
         * The weak reference lets pending delayed messages (up to 200 ms) leave the fragment
         * collectable instead of holding it.
         */
        private final WeakReference<AbsSubSettings> mAbsSubSetting;

        public MyHandler(AbsSubSettings absSubSettings) {
            mAbsSubSetting = new WeakReference<>(absSubSettings);
        }

        public void handleMessage(Message message) {
            // If the fragment has already been collected, the message is dropped.
            if (mAbsSubSetting.get() == null) return;
            switch (message.what) {
                case MSG_APPLY_POLICIES:
                    mAbsSubSetting.get().mPrefsPoliciesManager.applyPolicies();
                    break;
                case MSG_PREFERENCE_UPDATED:
                    mAbsSubSetting.get().onPreferenceUpdated(mAbsSubSetting.get().providerHelper, (Preference) message.obj);
                    // Every update schedules its own preview, so three quick changes produce three
                    // previews, each 200 ms after its update.
                    sendEmptyMessageDelayed(MSG_PREVIEW, 200L);
                    break;
                case MSG_PREVIEW:
                    mAbsSubSetting.get().onPreview();
                    break;
                case MSG_UNLOCK_CHANGE_PREFERENCE_CALLBACK:
                    mAbsSubSetting.get().mLockChangePreferenceCallback = false;
                    break;
            }

        }
    }

    /**
     * Maps a stored animation name to its localized label. Null context or an empty name gives
     * null, and an unknown name, such as a custom alias "myAnim", is returned unchanged. All seven
     * default_* names and "default" share one label.
     */
    public static String getAnimName(Context context, String animName) {
        if (context == null) {
            ExLog.elog("AbsSubSettings@getAnimName: context is null!");
            return null;
        }
        if (TextUtils.isEmpty(animName)) {
            ExLog.elog("AbsSubSettings@getAnimName: animName is empty!");
            return null;
        }
        String str = animName;
        switch (animName) {
            case "back_single_moving_music":

                str = context.getString(R.string.music_light_mode_moving);
                return str;


            case "back_all_points_music":
                str = context.getString(R.string.music_light_mode_rhythm);
                return str;


            case "back_side_to_center_music":
                str = context.getString(R.string.music_light_mode_gather);
                return str;


            case "back_single_music":
                str = context.getString(R.string.music_light_mode_single);
                return str;


            case "id_back_default_music":
                str = context.getString(R.string.music_light_mode_default);
                return str;


            case "default_incoming_call":
            case "default_in_calling":
            case "default_notification":
            case "default_alarm":
            case "default_screen_on":
            case "default_screen_off":
            case "default":
                str = context.getString(R.string.lighting_default);
                return str;

            case "preset_one":
                str = context.getString(R.string.preset_lighting_one);
                return str;
            case "preset_zero":
                str = context.getString(R.string.preset_lighting_zero);
                return str;
            case "preset_two":
                str = context.getString(R.string.preset_lighting_two);
                return str;
            case "preset_three":
                str = context.getString(R.string.preset_lighting_three);
                return str;
            case "preset_four":
                str = context.getString(R.string.preset_lighting_four);
                return str;
        }
        return str;
    }

    public void onPause() {
        super.onPause();
        // Any running back-light preview is stopped whenever the fragment leaves the foreground.
        onStopPreview();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.PreferenceFragmentTheme);
        // Locking before the preferences exist means no callback can write to the provider until
        // 100 ms after the first onResume.
        mLockChangePreferenceCallback = true;
        // Overrides of onGetPreferencesFromResource must still define the on_off, on_off_comment,
        // on_off_second, on_off_comment_second and light_mode_category keys with the cast types,
        // because initPreference dereferences all five.
        addPreferencesFromResource(onGetPreferencesFromResource());
        mLightAnimData = new LightAnimData_v1();
        providerHelper = new BsLightProviderHelper();
        initPreference();
    }

    public void onResume() {
        super.onResume();
        onSyncPreference(providerHelper);
        onInitLightModeCategories();
        // Queued only after the sync and the category rebuild, so the policies and the first
        // preview see the fresh state. Because they share one handler, the policies run before the
        // preview.
        mHandler.sendEmptyMessage(MSG_APPLY_POLICIES);
        mHandler.sendEmptyMessage(MSG_PREVIEW);
        mHandler.sendEmptyMessageDelayed(MSG_UNLOCK_CHANGE_PREFERENCE_CALLBACK, 100L);
        // Registered on every resume in place of the last one. Its onChange closes the activity
        // once lights are switched off globally.
        registerObserver();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        unRegisterObserver();
        super.onDestroy();
    }

    /**
     * Final so every subclass shares the lock gate. The update is posted with a 0 ms delay, so it
     * runs after this listener returns true and the switch has taken its new checked state, which
     * onPreferenceUpdated then reads.
     */
    public final boolean onPreferenceChange(Preference preference, Object objValue) {
        if (!mLockChangePreferenceCallback) {
            mHandler.sendEmptyMessage(MSG_APPLY_POLICIES);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PREFERENCE_UPDATED, preference), 0);
        }
        return !mLockChangePreferenceCallback;
    }

    /**
     * Same gating as onPreferenceChange. This is the path the light-mode category uses when an
     * entry is clicked.
     */
    public boolean onPreferenceClick(Preference preference) {
        if (!mLockChangePreferenceCallback) {
            mHandler.sendEmptyMessage(MSG_APPLY_POLICIES);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PREFERENCE_UPDATED, preference), 0);
        }
        return !mLockChangePreferenceCallback;
    }

    /**
     * Adds two opposite policies on the main switch: when it is on the light-mode category is
     * enabled, and when it is off the category is disabled. Subclasses may override this to add
     * more.
     */
    protected void onInitPrefsPolicies(PrefsPoliciesManager manager) {
        PrefsPoliciesManager.PrefsPolicy policyOn = new PrefsPoliciesManager.CommonPrefsPolicy("switch on");
        policyOn.addPrefRule(new PrefsPoliciesImpl.RulePrefExlightSwitchOrNot(this.mOnOffSwitch, true));
        policyOn.addPrefAction(new PrefsPoliciesImpl.ActionPrefEnbale(this.mLightModeCategory, true));
        manager.addPolicy(policyOn);
        PrefsPoliciesManager.PrefsPolicy policyOff = new PrefsPoliciesManager.CommonPrefsPolicy("switch off");
        policyOff.addPrefRule(new PrefsPoliciesImpl.RulePrefExlightSwitchOrNot(this.mOnOffSwitch, false));
        policyOff.addPrefAction(new PrefsPoliciesImpl.ActionPrefEnbale(this.mLightModeCategory, false));
        manager.addPolicy(policyOff);
    }

    protected abstract void onInitPreferenceDone();

    protected void onSyncPreference(BsLightProviderHelper helper) {
        if (uri == null) return;
        helper.readFromProvider(this.uri, null);
        // Bitwise AND of two int flags: 1 & 1 = 1 shows the switch as on, while 1 & 0 or 0 & 1
        // gives 0 and shows it as off.
        boolean isOn = (helper.getLightTypeIsOn() & helper.getSettingIsOn()) == 1;
        this.mOnOffSwitch.setChecked(isOn);
        this.mOnOffSwitch.setTitle(isOn ? R.string.bslightapp_on : R.string.bslightapp_off);

    }

    protected int onGetPreferencesFromResource() {
        return R.xml.sub_settings_common;
    }

    protected void onPreferenceUpdated(BsLightProviderHelper helper, Preference preference) {
        if (uri == null) return;
        // The row is re-read first so that the fields this method doesn't touch are current when
        // the whole row is written back.
        helper.readFromProvider(this.uri, null);
        if (preference == this.mOnOffSwitch) {
            preference.setTitle(this.mOnOffSwitch.isChecked() ? R.string.bslightapp_on : R.string.bslightapp_off);
            // Turning the switch on or off writes both the light-type flag and the setting flag
            // with the same value, which keeps the AND in onSyncPreference consistent.
            helper.setLightTypeIsOn(this.mOnOffSwitch.isChecked() ? 1 : 0);
            helper.setSettingIsOn(this.mOnOffSwitch.isChecked() ? 1 : 0);
            helper.writeToProvider(this.uri);
        } else if (preference == this.mLightModeCategory) {
            // This assumes the category has a checked radio child, which onInitLightModeCategories
            // ensures by checking at least item 0.
            BsLightRadioButtonPreference activePreference = (BsLightRadioButtonPreference) this.mLightModeCategory.getCheckedPreference();
            LightAnimBean data = activePreference.getLightAnimBean();
            helper.setAnimAlias(data.getAnim_custom_name());
            helper.setAnimName(data.getAnim_type_name());
            helper.setLoop(data.getLoop());
            helper.setColorType(data.getColor_type());
            helper.setColorValue(data.getColor_val());
            helper.setSpeed(data.getVelocity());
            helper.setPalletBase(data.getPalletBase());
            helper.setRainbowDirection(data.getRainbowDirection());
            helper.setRainbowDuration(data.getRainbowDuration());
            helper.writeToProvider(this.uri);
            if ("custom".equals(data.getLightType())) {
                BsLightStatistics.instance().pushActionEvent(getContext(), "/customize_light");
            }
            // The alias is also saved as the current animation for this light type and setting, so
            // the choice is kept outside the provider row as well.
            this.updateLightSettings(data.getAnim_custom_name(), helper.getLightType(), helper.getSettingName());
        }

    }

    protected void onStopPreview() {
        PreviewEvent.Back.stop();
    }

    protected void onPreview() {
    }

    /**
     * Builds the policy manager and looks up the five keyed preferences, hiding the second switch
     * and its comment. It then wires the listeners, builds the policies and finally calls the
     * subclass hook, so the subclass sees every field already set.
     */
    private void initPreference() {
        this.mPrefsPoliciesManager = new PrefsPoliciesManager();
        this.mRoot = this.getPreferenceScreen();
        this.mOnOffSwitch = (BsLightSwitchPreference) this.mRoot.findPreference(KEY_ON_OFF);
        this.mOnOffComment = (BsLightCommentPreference) this.mRoot.findPreference(KEY_ON_OFF_COMMENT);
        this.mOnOffSecondSwitch = (BsLightSwitchPreference) this.mRoot.findPreference(KEY_ON_OFF_SECOND);
        this.mOnOffSecondSwitch.setVisible(false);
        this.mOnOffCommentSecond = (BsLightCommentPreference) this.mRoot.findPreference(KEY_ON_OFF_COMMENT_SECOND);
        this.mOnOffCommentSecond.setVisible(false);
        this.mLightModeCategory = (BsLightRadioButtonPreferenceCategory) this.mRoot.findPreference(KEY_LIGHT_MODE_CATEGORY);
        this.mOnOffSwitch.setOnPreferenceChangeListener(this);
        // The hidden second switch still gets the gated listener, so if a subclass shows it, its
        // changes go through the same handler path.
        this.mOnOffSecondSwitch.setOnPreferenceChangeListener(this);
        this.mLightModeCategory.setOnPreferenceClickListener(this);
        // When a category entry is deleted, the list is rebuilt from the database and then the
        // same policy, update and preview sequence as a click is queued.
        this.mLightModeCategory.registPreferenceDeleteListener(preference -> {
            this.onInitLightModeCategories();
            mHandler.sendEmptyMessage(MSG_APPLY_POLICIES);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_PREFERENCE_UPDATED, preference), 0);
        });
        this.onInitPrefsPolicies(this.mPrefsPoliciesManager);
        this.onInitPreferenceDone();
    }

    /**
     * Names that Utils.isDefaultAnimName accepts are stored as an empty anim_name, and any other
     * name is stored as given. The row is then written for this light type and setting.
     */
    protected void updateLightSettings(String animName, String lightTypeName, String settingName) {
        LightSettings_v1 lightSettings = new LightSettings_v1();
        if (Utils.isDefaultAnimName(animName)) {
            lightSettings.setAnim_name("");
        } else {
            lightSettings.setAnim_name(animName);

        }
        lightSettings.setLight_type_name(lightTypeName);
        lightSettings.setSetting_name(settingName);
        lightSettings.writeToDb();
    }

    /**
     * Moves entries of the current light type and the five presets toward the front and appends
     * all others. The indexes are insert positions in the growing list, not final slots. A later
     * add at 0 shifts earlier entries down, and an index past the list's end adds at the end, so
     * the input order matters.
     */
    private List<LightAnimBean> sortAnimData(List<LightAnimBean> animData) {
        if (animData == null) {
            return null;
        }
        List<LightAnimBean> animDataSorted = new ArrayList<>(animData.size());
        animData.forEach(bean -> {
            if (providerHelper.getLightType().equals(bean.getLightType())) {
                // The current-type check comes first, so an entry of the current light type goes
                // to the front even if it is also named as a preset.
                animDataSorted.add(0, bean);
            } else if ("preset_zero".equals(bean.getAnim_custom_name())) {
                // Example trace for input [other A, preset_zero, current-type X]: A is appended
                // giving [A], preset_zero goes in at min(1,1)=1 giving [A, P0], and X goes in at 0
                // giving [X, A, P0].
                animDataSorted.add(Math.min(1, animDataSorted.size()), bean);
            } else if ("preset_one".equals(bean.getAnim_custom_name())) {
                animDataSorted.add(Math.min(2, animDataSorted.size()), bean);
            } else if ("preset_two".equals(bean.getAnim_custom_name())) {
                animDataSorted.add(Math.min(3, animDataSorted.size()), bean);
            } else if ("preset_three".equals(bean.getAnim_custom_name())) {
                animDataSorted.add(Math.min(4, animDataSorted.size()), bean);
            } else if ("preset_four".equals(bean.getAnim_custom_name())) {
                animDataSorted.add(Math.min(5, animDataSorted.size()), bean);
            }else{
                animDataSorted.add(bean);
            }
        });
        return animDataSorted;
    }

    /**
     * Rebuilds the radio list on every resume or deletion, unless a subclass cleared
     * needInitLightModeCategory or the provider read left no state. Entries are reordered only
     * when Utils.IS_KLEIN is set.
     */
    protected void onInitLightModeCategories() {
        BsLightRadioButtonPreference preference;
        int index;
        if (!this.needInitLightModeCategory || this.providerHelper.readStateIsNull()) return;
        this.mLightModeCategory.removeAll();
        if (Utils.IS_KLEIN) {
            animData = sortAnimData(mLightAnimData.readFromDB());
        } else {
            this.animData = this.mLightAnimData.readFromDB();
        }
        if (this.animData == null) return;
        int animDataSize = this.animData.size();
        int checkedIndex = 0;
        for (index = 0; index < animDataSize; index++) {
            // Only entries of the current light type, presets and custom entries are shown. Others
            // are skipped, but index keeps counting positions in animData.
            if (this.providerHelper.getLightType().equals(this.animData.get(index).getLightType())
                    || "preset".equals(this.animData.get(index).getLightType())
                    || "custom".equals(this.animData.get(index).getLightType())) {
                // The second constructor argument is false for entries of the current light type
                // and for preset_zero, and true for every other shown entry.
                if (this.providerHelper.getLightType().equals(this.animData.get(index).getLightType())
                        || "preset_zero".equals(this.animData.get(index).getAnim_custom_name())) {
                    preference = new BsLightRadioButtonPreference(this.getContext(), false);
                } else {
                    preference = new BsLightRadioButtonPreference(this.getContext(), true);
                }

                preference.setTitle(getAnimName(this.getContext(), this.animData.get(index).getAnim_custom_name()));
                preference.setLightAnimBean(this.animData.get(index));
                this.mLightModeCategory.addPreference(preference);
                // Entries are matched to the saved alias by anim_custom_name. checkedIndex records
                // the position in animData, not in the category, so a match at animData index 0
                // looks the same as no match and item 0 is checked as well.
                if ((this.animData.get(index).getAnim_custom_name()).equals(this.providerHelper.getAnimAlias())) {
                    preference.setChecked(true);
                    checkedIndex = index;
                }
            }
        }

        // Fall back to the first entry when no saved alias matched
        if (checkedIndex == 0) {
            ((RadioButtonPreference) this.mLightModeCategory.getPreference(0)).setChecked(true);
        }

    }

    public void registerObserver() {
        // Resumed again: the observer of the last resume is dropped first, so only one stays.
        if (mBsLightObserver != null) {
            unRegisterObserver();
        }
        mBsLightObserver = new BsLightObserver(mHandler);
        // notifyForDescendants is false, so only changes to this exact URI are reported. Callbacks
        // are delivered on mHandler's thread.
        BsLightApplication.context().getContentResolver().registerContentObserver(BsLightProviderHelper.CONTENT_EXLIGHT_ON_OFF_URI, false, mBsLightObserver);
    }

    public void unRegisterObserver() {
        // The field is not cleared here, so the observer is unregistered in onDestroy and again
        // before each new registration.
        BsLightApplication.context().getContentResolver().unregisterContentObserver(mBsLightObserver);
    }

    /**
     * Inner, non-static class, so it reads the fragment's providerHelper and activity directly.
     */
    private class BsLightObserver extends ContentObserver {


        public BsLightObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri.equals(BsLightProviderHelper.CONTENT_EXLIGHT_ON_OFF_URI)) {
                ExLog.dlog("AbsSubSettings [CONTENT_EXLIGHT_ON_OFF_URI changed]");
                // A provider value of 0 means lights are off globally, and the whole settings
                // activity is then closed rather than just this fragment.
                boolean lightOff = providerHelper.queryBsLightOnOff() == 0;
                if (lightOff) {
                    Activity activity = (Activity) getActivity();
                    // getActivity returns null once the fragment is detached, and in that case the
                    // change is ignored.
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }
}
