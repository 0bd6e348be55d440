/*
 * Fills in the alarm scene page of AbsSubSettings: once the base has built its preferences, it
 * sets the title and comment text and points uri at the alarm provider row, and preview starts the
 * alarm effect through PreviewEvent.Back.
 */
package com.mivarex.bslightapp.settings.fragment;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

public class SubAlarm extends AbsSubSettings {
    @Override
    protected void onInitPreferenceDone() {
        getActivity().getActionBar().setTitle(R.string.bslightapp_basic_scene_alarm);
        mOnOffComment.setSummary(R.string.bslightapp_basic_scene_alarm_comment);
        uri = BsLightProviderHelper.CONTENT_ALARM_URI;
    }

    @Override
    protected void onSyncPreference(BsLightProviderHelper helper) {
        super.onSyncPreference(helper);
    }

    @Override
    protected void onPreview() {
        PreviewEvent.Back.start("alarm");
    }
}
