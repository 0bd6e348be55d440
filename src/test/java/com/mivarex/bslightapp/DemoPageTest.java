/*
 * Exercises the demonstration page. Each test opens SubDemonstrate through AppTestCase, changes
 * its lists or flips its on/off row, and checks the last message the light device logged, read
 * through lastEvent. Durations are tested by advancing the main looper's clock, not by real
 * waiting. A separate test hides and re-shows the page through the fragment back stack and counts
 * its registered refresh receivers.
 */
package com.mivarex.bslightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.mivarex.bslightapp.settings.BsLightSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class DemoPageTest extends AppTestCase {

    @Test
    public void demoStartsWithTheChosenContentAndEndsAfterTheChosenDuration() {
        PreferenceFragment page = page(openPage("SubDemonstrate"));
        ListPreference content = (ListPreference) page.findPreference("demo_content");
        ListPreference duration = (ListPreference) page.findPreference("demo_duration");
        // The content list has no listener of its own, so its dialog just sets the value
        content.setValue(content.getEntryValues()[1].toString());
        // Calling the duration listener directly runs the page's reaction to the change without
        // opening the list dialog. durationMs is then read back from the list.
        duration.getOnPreferenceChangeListener().onPreferenceChange(duration, duration.getEntryValues()[0]);
        long durationMs = Long.parseLong(duration.getValue());

        click(page, page.findPreference("demo_on_off"));
        String start = lastEvent();
        assertTrue(start, start.contains("name=back_demo_cooler_start"));
        assertTrue(start, start.contains("animate_id=" + content.getValue()));

        // Half way the demo still runs
        ShadowLooper.idleMainLooper(durationMs / 2, TimeUnit.MILLISECONDS);
        assertEquals(start, lastEvent());
        ShadowLooper.idleMainLooper(durationMs / 2, TimeUnit.MILLISECONDS);
        assertTrue(deviceEvents().toString(), lastEvent().contains("name=back_demo_cooler_ended"));
    }

    @Test
    public void turningTheDemoOffEndsItAtOnce() {
        PreferenceFragment page = page(openPage("SubDemonstrate"));
        Preference onOff = page.findPreference("demo_on_off");
        click(page, onOff);
        assertTrue(lastEvent().contains("name=back_demo_cooler_start"));

        // A second tap during the demo ends it and unchecks the switch.
        click(page, onOff);
        assertTrue(deviceEvents().toString(), lastEvent().contains("name=back_demo_cooler_ended"));
        assertFalse(((CheckBoxPreference) onOff).isChecked());
    }

    @Test
    public void aResumedPageKeepsTheRunningDemosContentAndDuration() {
        ActivityController<BsLightSettingsActivity> controller =
                Robolectric.buildActivity(BsLightSettingsActivity.class, subPage("SubDemonstrate")).setup();
        PreferenceFragment page = page(controller.get());
        ListPreference content = (ListPreference) page.findPreference("demo_content");
        content.setValue(content.getEntryValues()[1].toString());
        click(page, page.findPreference("demo_on_off"));
        String start = lastEvent();

        // After pause and resume the page must not restart the demo. Ten seconds later no new
        // event is logged. The later end event must still carry the content chosen before pausing.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(start, lastEvent());
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        assertTrue(lastEvent(), lastEvent().contains("name=back_demo_cooler_ended"));
        assertTrue(lastEvent(), lastEvent().contains("animate_id=" + content.getValue()));
    }

    @Test
    public void pageShownAgainFromTheBackStackKeepsItsRefreshReceiver() {
        FragmentManager fragments = openPage("SubDemonstrate").getFragmentManager();
        // Each pass replaces the page with an empty fragment and pops it back, so the page is
        // hidden and shown twice. Exactly one receiver for the page's refresh action must remain,
        // neither lost nor doubled.
        for (int i = 0; i < 2; i++) {
            fragments.beginTransaction().replace(R.id.fragment, new Fragment()).addToBackStack(null).commit();
            fragments.executePendingTransactions();
            fragments.popBackStackImmediate();
        }
        long receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction("com.bslightapp.refrsh.demo")).count();
        assertEquals(1, receivers);
    }

    private static String lastEvent() {
        // Throws IndexOutOfBoundsException when nothing has been logged, because index −1 is read.
        List<String> events = deviceEvents();
        return events.get(events.size() - 1);
    }
}
