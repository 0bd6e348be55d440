/*
 * Drives the do-not-disturb page and checks what the light service then holds, read anew each time
 * through stored. pickStartTime taps the start-time row, sets the TimePicker in the dialog that
 * opens, and confirms it. The main looper is idled so the page's reaction lands before the
 * assertions. Both tests wait out the page's first 100 ms before acting.
 */
package com.mivarex.bslightapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.widget.TimePicker;

import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class DisturbPageTest extends AppTestCase {

    @Test
    public void switchStartTimeAndModeAreStoredInTheService() {
        PreferenceFragment page = page(openPage("DisturbPreference"));
        // The page ignores changes for its first 100 ms
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // Turning the switch on stores 1 as the do-not-disturb state.
        click(page, page.findPreference("on_off"));
        assertEquals(1, stored().getLightTypeIsOn());

        // The stored window ends at 07:00
        pickStartTime(page, 5, 0);
        // A 05:00 start with the 07:00 end gives a two-hour window, which is accepted.
        assertEquals("1970-01-01 05:00:00", stored().getBeginTime());

        PreferenceGroup mode = (PreferenceGroup) page.findPreference("mode");
        // The mode group's children are chosen by index: 1 stores reduceColor, and tapping 0 again
        // switches back to closeExlight.
        click(page, mode.getPreference(1));
        assertEquals("reduceColor", stored().getMode());
        click(page, mode.getPreference(0));
        assertEquals("closeExlight", stored().getMode());
    }

    @Test
    public void aWindowUnderAnHourIsRefusedWithAToast() {
        PreferenceFragment page = page(openPage("DisturbPreference"));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        click(page, page.findPreference("on_off"));

        // 06:30 to the 07:00 end leaves only 30 minutes.
        pickStartTime(page, 6, 30);

        assertEquals(RuntimeEnvironment.getApplication().getString(
                R.string.bslightapp_select_time_error_summary), ShadowToast.getTextOfLatestToast());
        // The refused pick leaves the begin time the service already held.
        assertEquals("1970-01-01 22:00:00", stored().getBeginTime());
    }

    private static void pickStartTime(PreferenceFragment page, int hour, int minute) {
        click(page, page.findPreference("start_time"));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view is the TimePicker itself.
        TimePicker timePicker = (TimePicker) shadowOf(picker).getView();
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static BsLightProviderHelper stored() {
        BsLightProviderHelper helper = new BsLightProviderHelper();
        helper.queryDoNotDisturbState();
        return helper;
    }
}
