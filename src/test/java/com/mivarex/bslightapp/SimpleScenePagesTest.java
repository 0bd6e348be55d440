/*
 * Exercises four simpler scene pages: charging, music, multi-control and boot. Each test taps
 * preferences by key, then checks the stored value through BsLightProviderHelper and checks that a
 * reopened page shows it. isOn reads shutdown charging through its own query. Every other place
 * counts as on only when its light-type and setting flags are both 1.
 */
package com.mivarex.bslightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.preference.TwoStatePreference;

import com.mivarex.bslightapp.settings.BsLightSettingsActivity;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class SimpleScenePagesTest extends AppTestCase {

    @Test
    public void eachChargingSwitchIsStoredInItsOwnPlace() {
        String[] keys = {"on_off", "on_off_second", "on_off_offboot_charging", "on_off_lowbattery_tip"};
        // Places are paired with keys by index: the switch keys[i] must write only places[i].
        Uri[] places = {BsLightProviderHelper.CONTENT_USB_PLUGIN_URI, BsLightProviderHelper.CONTENT_CHARGING_URI,
                BsLightProviderHelper.CONTENT_LIGHT_TYPE_SHUTDOWN_URI, BsLightProviderHelper.CONTENT_BATTERY_LOW_URI};
        BsLightSettingsActivity activity = openScene("SubCharging");
        for (int i = 0; i < keys.length; i++) {
            assertTrue(keys[i], isChecked(activity, keys[i]));
            click(activity, keys[i]);
            for (int j = 0; j < keys.length; j++) {
                // After switch i is turned off, only the places after it stay on. For example,
                // after i = 1, places 0 and 1 are off while 2 and 3 are still on.
                assertEquals("after " + keys[i] + ": " + keys[j], j > i, isOn(places[j]));
            }
        }
        BsLightSettingsActivity reopened = openScene("SubCharging");
        for (String key : keys) {
            assertFalse(key, isChecked(reopened, key));
        }
    }

    @Test
    public void musicModeAndSwitchAreStoredAndShownOnReopen() {
        String[] keys = {"anim_single", "anim_side_to_center", "anim_moving", "anim_all_points", "anim_default"};
        // Stored anim names are paired with keys by index.
        String[] names = {"back_single_music", "back_side_to_center_music", "back_single_moving_music",
                "back_all_points_music", "id_back_default_music"};
        String shown = "anim_default";
        for (int i = 0; i < keys.length; i++) {
            // Each round opens a new page, so the first check proves that the previous round's
            // choice was stored and loaded again.
            BsLightSettingsActivity activity = openScene("SubMusic");
            assertTrue(shown, isChecked(activity, shown));
            click(activity, keys[i]);
            // Picking a mode unchecks the mode that was shown before, so only one mode is checked
            // at a time.
            assertFalse(isChecked(activity, shown));
            assertEquals(names[i], stored(BsLightProviderHelper.CONTENT_MUSIC_URI).getAnimName());
            shown = keys[i];
            activity.finish();
        }
        BsLightSettingsActivity activity = openScene("SubMusic");
        click(activity, "on_off");
        assertFalse(isOn(BsLightProviderHelper.CONTENT_MUSIC_URI));
        // Turning music off leaves the last chosen mode stored. That mode is the default, picked
        // in the final round.
        assertEquals("id_back_default_music", stored(BsLightProviderHelper.CONTENT_MUSIC_URI).getAnimName());
        assertFalse(isChecked(openScene("SubMusic"), "on_off"));
    }

    @Test
    public void multiControlSwitchIsStored() {
        BsLightSettingsActivity activity = openScene("SubMultiControl");
        assertTrue(isChecked(activity, "on_off"));
        click(activity, "on_off");
        assertFalse(isOn(BsLightProviderHelper.CONTENT_MULTI_CONTROL_URI));
        assertFalse(isChecked(openScene("SubMultiControl"), "on_off"));
    }

    @Test
    public void bootPageShowsAndWritesTheBootState() {
        BsLightProviderHelper helper = new BsLightProviderHelper();
        // Writing 0 first makes the page start off, whatever earlier state was stored.
        helper.writeBootState(0);
        BsLightSettingsActivity activity = openScene("SubBoot");
        assertFalse(isChecked(activity, "on_off"));
        click(activity, "on_off");
        assertEquals(1, helper.queryBootState());
        assertTrue(isChecked(openScene("SubBoot"), "on_off"));
    }

    private static boolean isChecked(BsLightSettingsActivity activity, String key) {
        return ((TwoStatePreference) page(activity).findPreference(key)).isChecked();
    }

    /** Taps the preference's row in the page's list, then lets the write run. */
    private static void click(BsLightSettingsActivity activity, String key) {
        click(page(activity), page(activity).findPreference(key));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static boolean isOn(Uri uri) {
        // Shutdown charging is read through its own boot-state style query, not through a row with
        // two flags.
        if (uri.equals(BsLightProviderHelper.CONTENT_LIGHT_TYPE_SHUTDOWN_URI)) {
            return new BsLightProviderHelper().queryShutDownChargingState() == 1;
        }
        BsLightProviderHelper helper = stored(uri);
        // The bitwise AND gives 1 only when both flags are 1, so either flag being 0 counts as
        // off.
        return (helper.getLightTypeIsOn() & helper.getSettingIsOn()) == 1;
    }
}
