/*
 * Settings screen for the incoming-call light scene, left to the base class for syncing. After
 * preference init it sets the title, the on/off summary and the provider uri for this scene.
 * Preview starts PreviewEvent.Back with "incommingcall".
 */
package com.mivarex.bslightapp.settings.fragment;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

public class SubIncomingCall extends AbsSubSettings {

    @Override
    protected void onInitPreferenceDone() {
        getActivity().getActionBar().setTitle(R.string.bslightapp_basic_scene_in_coming_call);
        mOnOffComment.setSummary(R.string.bslightapp_basic_scene_in_coming_call_comment);
        uri = BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI;
    }

    @Override
    protected void onSyncPreference(BsLightProviderHelper helper) {
        super.onSyncPreference(helper);
    }

    @Override
    protected void onPreview() {
        PreviewEvent.Back.start("incommingcall");
    }
}
