package com.mivarex.bslightapp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's own TabHost and TabSpec shadows, which keep tabs to themselves and add no
 * indicator to the TabWidget: with these empty shadows the framework's TabHost runs as on a phone.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
