/*
 * Charging-scene settings screen joining four switches, each tied to its own store: the main
 * switch to the USB plug-in row, the second switch to the charging row, the off-boot switch to a
 * shutdown-charging state, and the low-battery switch to the battery-low row. Sync reads each row
 * through the one provider helper in turn and sets the matching switch. A change reloads the row
 * of the changed switch, sets both its flags and writes it back. The light-mode category is hidden
 * through a policy, and preview plays the animation of the first listed switch that is on.
 */
package com.mivarex.bslightapp.settings.fragment;

import android.content.Context;
import android.preference.Preference;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.PrefsPoliciesImpl;
import com.mivarex.bslightapp.settings.PrefsPoliciesManager;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.component.BsLightCommentPreference;
import com.mivarex.bslightapp.settings.component.BsLightSwitchPreference;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

public class SubCharging extends AbsSubSettings {

    private static final String KEY_ON_OFF_OFFBOOT_CHARGING = "on_off_offboot_charging";
    private static final String KEY_ON_OFF_LOWBATTERY_TIP = "on_off_lowbattery_tip";
    private static final String KEY_ON_OFF_LOWBATTERY_COMMENT = "on_off_lowbattery_comment";

    protected BsLightSwitchPreference mOffbootCharing;
    protected BsLightSwitchPreference mOnOffLowBatteryTip;
    protected BsLightCommentPreference mOnOffLowBatteryComment;

    public SubCharging() {}

    @Override
    protected int onGetPreferencesFromResource() {
        return R.xml.sub_settings_charging;
    }

    @Override
    protected void onInitPreferenceDone() {
        getActivity().getActionBar().setTitle(R.string.bslightapp_basic_scene_charging);
        mOnOffComment.setSummary(R.string.bslightapp_basic_scene_plugin_comment);

        Context context = getContext();
        // The base's second switch is reused for the charging row, and its comment is hidden.
        mOnOffSecondSwitch.setVisible(true);
        mOnOffSecondSwitch.setTitle(context.getString(R.string.bslightapp_onboot_charging_bslightapp));

        mOnOffCommentSecond.setVisible(false);

        // These keys must exist in R.xml.sub_settings_charging, since the found preferences are
        // used without a null check.
        mOnOffLowBatteryTip = (BsLightSwitchPreference) mRoot.findPreference(KEY_ON_OFF_LOWBATTERY_TIP);
        // Registering this fragment as listener brings changes of the extra switches to its
        // onPreferenceChange as well.
        mOnOffLowBatteryTip.setOnPreferenceChangeListener(this);
        mOnOffLowBatteryComment = (BsLightCommentPreference) mRoot.findPreference(KEY_ON_OFF_LOWBATTERY_COMMENT);
        mOnOffLowBatteryComment.setSummary(R.string.bslightapp_on_off_lowbattery_comment);
        mOnOffLowBatteryComment.setVisible(true);

        mOffbootCharing = (BsLightSwitchPreference) mRoot.findPreference(KEY_ON_OFF_OFFBOOT_CHARGING);
        mOffbootCharing.setOnPreferenceChangeListener(this);
        needInitLightModeCategory = false;
    }

    @Override
    protected void onInitPrefsPolicies(PrefsPoliciesManager prefsPoliciesManager) {
        super.onInitPrefsPolicies(prefsPoliciesManager);
        PrefsPoliciesManager.PrefsPolicy hide = new PrefsPoliciesManager.UniquePrefsPolicy("anim type charging");
        hide.addPrefAction(new PrefsPoliciesImpl.ActionBsLightPrefCatWithRootVisible(mLightModeCategory, false, mRoot));
        prefsPoliciesManager.addPolicy(hide);

    }

    @Override
    protected void onSyncPreference(BsLightProviderHelper helper) {
        helper.readFromProvider(BsLightProviderHelper.CONTENT_USB_PLUGIN_URI, null);
        // The bitwise AND is 1 only when both the light-type flag and the setting flag are 1; for
        // example 1 & 0 gives 0, so the switch shows off.
        mOnOffSwitch.setChecked(1 == (helper.getLightTypeIsOn()& helper.getSettingIsOn()));
        helper.readFromProvider(BsLightProviderHelper.CONTENT_CHARGING_URI, null);
        mOnOffSecondSwitch.setChecked(1 == (helper.getLightTypeIsOn()& helper.getSettingIsOn()));
        // The off-boot state comes from its own query, not from a row read.
        mOffbootCharing.setChecked(1 == (helper.queryShutDownChargingState()));
        helper.readFromProvider(BsLightProviderHelper.CONTENT_BATTERY_LOW_URI, null);
        mOnOffLowBatteryTip.setChecked(1 == (helper.getLightTypeIsOn()& helper.getSettingIsOn()));
    }

    @Override
    protected void onPreferenceUpdated(BsLightProviderHelper helper, Preference preference) {
        if (preference == mOnOffSwitch) {
            helper.readFromProvider(BsLightProviderHelper.CONTENT_USB_PLUGIN_URI, null);
            // Both flags get the same 0 or 1, so the next sync reads the switch back as it was
            // set.
            helper.setLightTypeIsOn(mOnOffSwitch.isChecked() ? 1 : 0);
            helper.setSettingIsOn(mOnOffSwitch.isChecked() ? 1 : 0);
            helper.writeToProvider(BsLightProviderHelper.CONTENT_USB_PLUGIN_URI);
        } else if (preference == mOnOffSecondSwitch) {
            helper.readFromProvider(BsLightProviderHelper.CONTENT_CHARGING_URI, null);
            helper.setLightTypeIsOn(mOnOffSecondSwitch.isChecked() ? 1 : 0);
            helper.setSettingIsOn(mOnOffSecondSwitch.isChecked() ? 1 : 0);
            helper.writeToProvider(BsLightProviderHelper.CONTENT_CHARGING_URI);
        } else if (preference == mOffbootCharing) {
            helper.writeShutDownChargingState(mOffbootCharing.isChecked() ? 1 : 0);
        } else if (preference == mOnOffLowBatteryTip) {
            helper.readFromProvider(BsLightProviderHelper.CONTENT_BATTERY_LOW_URI, null);
            helper.setLightTypeIsOn(mOnOffLowBatteryTip.isChecked() ? 1 : 0);
            helper.setSettingIsOn(mOnOffLowBatteryTip.isChecked() ? 1 : 0);
            helper.writeToProvider(BsLightProviderHelper.CONTENT_BATTERY_LOW_URI);
        }
    }

    @Override
    protected void onPreview() {
        // Order decides the preview: USB plug-in, then charging, then shutdown; when none of these
        // three is on, the battery-low animation plays whether or not its switch is on.
        if (mOnOffSwitch.isChecked()) {
            PreviewEvent.Back.start("usbplugin");
        } else if (mOnOffSecondSwitch.isChecked()) {
            PreviewEvent.Back.start("charging");
        } else if (mOffbootCharing.isChecked()) {
            PreviewEvent.Back.start("shutdown");
        } else {
            PreviewEvent.Back.start("batterylow");
        }
    }

}
