package com.mivarex.bslightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.mivarex.bslightapp.settings.BsLightSettingsActivity;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MainPageTest extends AppTestCase {

    @Test
    public void globalSwitchOffIsStoredAndDisablesTheSceneRows() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PreferenceFragment page = page(open(BsLightSettingsActivity.class, launcher));
        Preference incomingCall = page.findPreference("incoming_call");
        assertTrue(incomingCall.isEnabled());
        assertEquals("Default", incomingCall.getSummary().toString());

        Preference onOff = page.findPreference("on_off");
        onOff.getOnPreferenceChangeListener().onPreferenceChange(onOff, false);

        assertEquals(0, new BsLightProviderHelper().queryBsLightOnOff());
        assertTrue(deviceEvents().toString(), deviceEvents().get(deviceEvents().size() - 1).contains("refresh_state"));
        ShadowLooper.idleMainLooper();
        assertFalse(page.findPreference("incoming_call").isEnabled());
    }
}
