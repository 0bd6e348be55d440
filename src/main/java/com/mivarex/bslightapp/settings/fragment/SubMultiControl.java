/*
 * Settings screen for the multi-control light scene. Init sets the title, the summary and the
 * provider uri, and turns needInitLightModeCategory off. Policy setup adds one named policy on top
 * of the base policies, and preview starts PreviewEvent.Back with "gamepad".
 */
package com.mivarex.bslightapp.settings.fragment;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.PrefsPoliciesImpl;
import com.mivarex.bslightapp.settings.PrefsPoliciesManager;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

public class SubMultiControl extends AbsSubSettings {

    @Override
    protected void onInitPreferenceDone() {
        getActivity().getActionBar().setTitle(R.string.bslightapp_amusement_multi_control);
        mOnOffComment.setSummary(getResources().getString(R.string.bslightapp_amusement_multi_control_comment));

        uri = BsLightProviderHelper.CONTENT_MULTI_CONTROL_URI;

        needInitLightModeCategory = false;
    }
    @Override
    protected void onInitPrefsPolicies(PrefsPoliciesManager policiesManager) {
        super.onInitPrefsPolicies(policiesManager);

        // The policy's action is built from the light-mode category, the flag false and the root
        // screen. It is registered after the base class has added its own policies.
        PrefsPoliciesManager.PrefsPolicy prefsPolicy = new PrefsPoliciesManager.UniquePrefsPolicy("anim type multi control");
        prefsPolicy.addPrefAction(new PrefsPoliciesImpl.ActionBsLightPrefCatWithRootVisible(mLightModeCategory, false, mRoot));

        policiesManager.addPolicy(prefsPolicy);
    }

    @Override
    protected void onPreview() {
        PreviewEvent.Back.start("gamepad");
    }
}
