/*
 * Settings screen for the screen-on light scene. After preference init it sets the title, the
 * on/off summary and this scene's provider uri. Preview starts PreviewEvent.Back with "screen_on".
 */
package com.mivarex.bslightapp.settings.fragment;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

public class SubScreenOn extends AbsSubSettings {

    @Override
    protected void onInitPreferenceDone() {
        getActivity().getActionBar().setTitle(R.string.bslightapp_basic_scene_screen_on);
        mOnOffComment.setSummary(R.string.bsligntapp_basic_scene_screen_on_comment);

        uri = BsLightProviderHelper.CONTENT_LIGHT_TYPE_SCREENON_URI;
    }

    @Override
    protected void onPreview() {
        PreviewEvent.Back.start("screen_on");
    }
}
