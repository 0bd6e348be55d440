/*
 * Shows and stores one app's notification light settings. The caller sets the app name and title
 * before the base class builds the screen, and onInitPreferenceDone points uri at the notification
 * content. Each sync or change reads that app's row through the provider helper, edits it and
 * writes it back. The on/off switch stores only an on flag, while picking a radio item in the
 * light-mode category copies every field of its animation bean into the row. Radio items are built
 * from animation data read from the database and filtered by light type, and preview starts the
 * notification animation for this app.
 */
package com.mivarex.bslightapp.settings.fragment;

import android.preference.Preference;
import android.text.TextUtils;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.component.BsLightRadioButtonPreference;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.settings.database.v1.bean.LightAnimBean;

import miui.preference.RadioButtonPreference;

public class SubAppNotification extends AbsSubSettings {

    /**
     * App whose row is read and written; it is also stored as the setting name on every write.
     */
    private String mAppName;
    private String mTitle;

    public SubAppNotification() {
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    protected void onInitPreferenceDone() {
        // With an empty title the method returns here, before the action bar title, the comment
        // summary and uri are set.
        if (TextUtils.isEmpty(mTitle)) {
            return;
        }

        getActivity().getActionBar().setTitle(mTitle);

        mOnOffComment.setSummary(R.string.bslightapp_basic_scene_notification_comment);
        uri = BsLightProviderHelper.CONTENT_NOTIFICATION_URI;
    }

    @Override
    protected void onSyncPreference(BsLightProviderHelper helper) {
        // Loads the row stored for this app; when it has none, the row read with a null name is
        // loaded instead and the switch shows off.
        helper.readFromProvider(uri, mAppName);
        if (helper.readStateIsNull()) {
            helper.readFromProvider(uri, null);
            mOnOffSwitch.setChecked(false);
            mOnOffSwitch.setTitle(R.string.bslightapp_off);
        } else {
            boolean isOn = (1 == helper.getSettingIsOn());
            mOnOffSwitch.setChecked(isOn);
            mOnOffSwitch.setTitle(isOn ? R.string.bslightapp_on : R.string.bslightapp_off);
        }
    }

    @Override
    protected void onPreferenceUpdated(BsLightProviderHelper helper, Preference preference) {
        // Reloads the app's row first, so the setters below change only the fields they name and
        // the write keeps the rest.
        helper.readFromProvider(uri, mAppName);
        if (preference == mOnOffSwitch) {
            preference.setTitle(mOnOffSwitch.isChecked() ?
                    R.string.bslightapp_on : R.string.bslightapp_off);
            helper.setSettingName(mAppName);
            // The anim id is cleared on every write, both here and when a light mode is chosen.
            helper.setAnimId(null);
            helper.setSettingIsOn(mOnOffSwitch.isChecked() ? 1 : 0);
            helper.writeToProvider(uri);
        } else if (preference == mLightModeCategory) {
            BsLightRadioButtonPreference checkedPrefsOfLightType = (BsLightRadioButtonPreference)mLightModeCategory.getCheckedPreference();
            LightAnimBean bean = checkedPrefsOfLightType.getLightAnimBean();
            helper.setAnimAlias(bean.getAnim_custom_name());
            helper.setSettingName(mAppName);
            helper.setAnimId(null);
            helper.setAnimName(bean.getAnim_type_name());
            helper.setLoop(bean.getLoop());
            helper.setColorType(bean.getColor_type());
            helper.setColorValue(bean.getColor_val());
            helper.setSpeed(bean.getVelocity());
            helper.setPalletBase(bean.getPalletBase());
            helper.setRainbowDirection(bean.getRainbowDirection());
            helper.setRainbowDuration(bean.getRainbowDuration());
            helper.writeToProvider(uri);
            updateLightSettings(bean.getAnim_custom_name(), helper.getLightType(), helper.getSettingName());
        }
    }

    @Override
    protected void onInitLightModeCategories() {
        mLightModeCategory.removeAll();
        animData = mLightAnimData.readFromDB();
        int checkItem = 0;
        for (int i = 0; i < animData.size(); i++) {
            // Only beans whose light type equals the helper's current type, or is "preset" or
            // "custom", become radio items; the constructor flag is false for the type match and
            // true for the other two.
            if (providerHelper.getLightType().equals(animData.get(i).getLightType()) || "preset".equals(animData.get(i).getLightType()) || "custom".equals(animData.get(i).getLightType())) {
                BsLightRadioButtonPreference pref = null;
                if (providerHelper.getLightType().equals(animData.get(i).getLightType())) {
                    pref = new BsLightRadioButtonPreference(getContext(), false);
                } else {
                    pref = new BsLightRadioButtonPreference(getContext(), true);
                }
                pref.setTitle(getAnimName(getContext(), animData.get(i).getAnim_custom_name()));
                pref.setLightAnimBean(animData.get(i));
                mLightModeCategory.addPreference(pref);
                if (animData.get(i).getAnim_custom_name().equals(providerHelper.getAnimAlias())) {
                    pref.setChecked(true);
                    checkItem = i;
                }
            }
        }
        // checkItem stays 0 when no bean's custom name equals the stored alias, so the first item
        // is checked in that case.
        if (0 == checkItem) {
            ((RadioButtonPreference)mLightModeCategory
            .getPreference(0)).setChecked(true);
        }
    }

    @Override
    protected void onPreview() {
        PreviewEvent.Back.startNotification("notification", mAppName);
    }
}
