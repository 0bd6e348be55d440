/*
 * Settings screen for the in-calling light scene. After the base class has set up its preferences,
 * this sets the action bar title, the on/off summary and the provider uri for this scene. Preview
 * starts PreviewEvent.Back with "incalling".
 */
package com.mivarex.bslightapp.settings.fragment;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

public class SubInCalling extends AbsSubSettings {

    @Override
    protected void onInitPreferenceDone() {
        getActivity().getActionBar().setTitle(R.string.bslightapp_basic_scene_in_calling);
        mOnOffComment.setSummary(R.string.bslightapp_basic_scene_in_calling_comment);

        uri = BsLightProviderHelper.CONTENT_LIGHT_TYPE_INCALLING_URI;
    }

    @Override
    protected void onSyncPreference(BsLightProviderHelper helper) {
        super.onSyncPreference(helper);
    }

    @Override
    protected void onPreview() {
        PreviewEvent.Back.start("incalling");
    }
}
