/*
 * Settings screen for the music light scene, backed by five radio preferences from
 * sub_settings_music. Syncing reads this scene's provider row, sets the on/off switch from two
 * flags and checks the radio that matches the stored animation name. Toggling the switch or
 * picking a radio writes the same row back. Both onSyncPreference and onPreferenceUpdated repeat
 * one fixed five-way mapping between radio keys and animation names, so the two must change
 * together.
 */
package com.mivarex.bslightapp.settings.fragment;

import android.preference.Preference;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.component.BsLightRadioButtonPreference;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

public class SubMusic extends AbsSubSettings {
    /**
     * Each key must match a preference key in the XML returned by onGetPreferencesFromResource.
     * findPreference returns null for a missing key, and the setChecked calls below would then
     * fail.
     */
    private static final String KEY_DEFAULT = "anim_default";
    private static final String KEY_SINGLE = "anim_single";
    private static final String KEY_GATHER = "anim_side_to_center";
    private static final String KEY_MOVING = "anim_moving";
    private static final String KEY_ALL_POINTS = "anim_all_points";
    BsLightRadioButtonPreference preferenceDefault;
    BsLightRadioButtonPreference preferenceSingle;
    BsLightRadioButtonPreference preferenceGather;
    BsLightRadioButtonPreference preferenceMoving;
    BsLightRadioButtonPreference preferenceAllPoints;

    @Override
    protected void onInitPreferenceDone() {
        getActivity().getActionBar().setTitle(R.string.bslightapp_amusement_scene_music);
        mOnOffComment.setSummary(R.string.bslightapp_amusement_scene_music_comment);
        uri = BsLightProviderHelper.CONTENT_MUSIC_URI;
        needInitLightModeCategory = false;
        preferenceDefault = (BsLightRadioButtonPreference) findPreference(KEY_DEFAULT);
        preferenceSingle = (BsLightRadioButtonPreference) findPreference(KEY_SINGLE);
        preferenceGather = (BsLightRadioButtonPreference) findPreference(KEY_GATHER);
        preferenceMoving = (BsLightRadioButtonPreference) findPreference(KEY_MOVING);
        preferenceAllPoints = (BsLightRadioButtonPreference) findPreference(KEY_ALL_POINTS);
    }

    @Override
    protected void onSyncPreference(BsLightProviderHelper helper) {
        helper.readFromProvider(uri, null);
        // The switch is on only when the bitwise AND of the two flags equals 1. For example, 1 & 1
        // = 1 shows on, while 1 & 0 = 0 shows off.
        boolean isChecked = 1 == (helper.getLightTypeIsOn() & helper.getSettingIsOn()) ? true : false;
        mOnOffSwitch.setChecked(isChecked);
        mOnOffSwitch.setTitle(isChecked ? R.string.bslightapp_on : R.string.bslightapp_off);

        // Clearing all five first means at most one radio ends up checked. An animation name that
        // matches none of the branches leaves every radio unchecked.
        resetSelectedState();

        if ("id_back_default_music".equals(helper.getAnimName())) {
            preferenceDefault.setChecked(true);
        } else if ("back_single_music".equals(helper.getAnimName())) {
            preferenceSingle.setChecked(true);
        } else if ("back_side_to_center_music".equals(helper.getAnimName())) {
            preferenceGather.setChecked(true);
        } else if ("back_single_moving_music".equals(helper.getAnimName())) {
            preferenceMoving.setChecked(true);
        } else if ("back_all_points_music".equals(helper.getAnimName())) {
            preferenceAllPoints.setChecked(true);
        }
    }

    private void resetSelectedState() {
        preferenceDefault.setChecked(false);
        preferenceSingle.setChecked(false);
        preferenceGather.setChecked(false);
        preferenceMoving.setChecked(false);
        preferenceAllPoints.setChecked(false);
    }

    @Override
    protected void onPreferenceUpdated(BsLightProviderHelper helper, Preference preference) {
        if (preference == mOnOffSwitch) {
            preference.setTitle(mOnOffSwitch.isChecked() ? R.string.bslightapp_on : R.string.bslightapp_off);
            // Both flags get the same value, so the AND in onSyncPreference reads back the state
            // just chosen.
            helper.setLightTypeIsOn(mOnOffSwitch.isChecked() ? 1 : 0);
            helper.setSettingIsOn(mOnOffSwitch.isChecked() ? 1 : 0);
            helper.writeToProvider(uri);
        } else if (preference == mLightModeCategory) {
            // Maps the checked radio's key to the animation name that onSyncPreference looks for.
            // A key outside the five sets no name, but the row is still written below.
            if (KEY_DEFAULT.equals(mLightModeCategory.getCheckedPreference().getKey())) {
                helper.setAnimName("id_back_default_music");
            } else if (KEY_SINGLE.equals(mLightModeCategory.getCheckedPreference().getKey())) {
                helper.setAnimName("back_single_music");
            } else if (KEY_GATHER.equals(mLightModeCategory.getCheckedPreference().getKey())) {
                helper.setAnimName("back_side_to_center_music");
            } else if (KEY_MOVING.equals(mLightModeCategory.getCheckedPreference().getKey())) {
                helper.setAnimName("back_single_moving_music");
            } else if (KEY_ALL_POINTS.equals(mLightModeCategory.getCheckedPreference().getKey())) {
                helper.setAnimName("back_all_points_music");
            }
            helper.writeToProvider(uri);
        }
    }

    @Override
    protected void onPreview() {
        PreviewEvent.Back.start("music");
    }

    @Override
    protected int onGetPreferencesFromResource() {
        return R.xml.sub_settings_music;
    }
}
