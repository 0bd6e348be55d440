/*
 * Boot-scene settings screen with only an on/off switch. The boot state is read from and written
 * to the provider helper as 1 or 0. The light-mode category is hidden through a policy, and
 * preview starts the boot animation.
 */
package com.mivarex.bslightapp.settings.fragment;

import android.preference.Preference;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.PrefsPoliciesImpl;
import com.mivarex.bslightapp.settings.PrefsPoliciesManager;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

public class SubBoot extends AbsSubSettings {

    public SubBoot() {}

    @Override
    protected void onInitPreferenceDone() {
        getActivity().getActionBar().setTitle(R.string.bslightapp_basic_scene_boot);
        mOnOffComment.setSummary(R.string.bslightapp_basic_scene_boot_comment);
        // Marks that this scene needs no light-mode category setup; the policy below also hides
        // that category.
        needInitLightModeCategory = false;
    }

    @Override
    protected void onInitPrefsPolicies(PrefsPoliciesManager prefsPoliciesManager) {
        super.onInitPrefsPolicies(prefsPoliciesManager);
        // Added after the base policies; its action hides mLightModeCategory within mRoot.
        PrefsPoliciesManager.PrefsPolicy hide = new PrefsPoliciesManager.UniquePrefsPolicy("anim type boot");
        hide.addPrefAction(new PrefsPoliciesImpl.ActionBsLightPrefCatWithRootVisible(mLightModeCategory, false, mRoot));
        prefsPoliciesManager.addPolicy(hide);
    }

    @Override
    protected void onSyncPreference(BsLightProviderHelper helper) {
        boolean isOn;
        // Any stored value other than 1 shows the switch as off.
        isOn = (1 == helper.queryBootState());
        mOnOffSwitch.setChecked(isOn);
        mOnOffSwitch.setTitle(isOn ? R.string.bslightapp_on : R.string.bslightapp_off);
    }

    @Override
    protected void onPreferenceUpdated(BsLightProviderHelper helper, Preference preference) {
        int state;
        // Only the switch is handled; other preferences write nothing.
        if (preference == mOnOffSwitch) {
            state = mOnOffSwitch.isChecked() ? 1 : 0;
            preference.setTitle(state==1 ? R.string.bslightapp_on : R.string.bslightapp_off);
            helper.writeBootState(state);
        }
    }

    @Override
    protected void onPreview() {
        PreviewEvent.Back.start("boot");
    }

}
