/*
 * Launches the settings app under Robolectric and prints its main page. Both content providers are
 * registered first. BsLightSettingsActivity is then built from a MAIN/LAUNCHER intent and set up,
 * the main looper is drained, and the PreferenceFragment in R.id.fragment goes to print, which
 * walks its preference tree depth first.
 */
package com.mivarex.bslightapp;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import com.mivarex.bslightapp.settings.BsLightSettingsActivity;
import com.mivarex.config.SwitchConfigProvider;
import com.mivarex.exlight.ExLightSettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a user does, with Robolectric as the phone: registers the phone's services
 * (the stand-ins of stubs/), opens the main page by the launcher intent and prints its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Registered before the activity is built, so queries made during setup reach both
        // authorities.
        Robolectric.setupContentProvider(ExLightSettingsProvider.class, "com.mivarex.exlight");
        Robolectric.setupContentProvider(SwitchConfigProvider.class, "com.mivarex.ConfigContentProvider");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        BsLightSettingsActivity activity =
                Robolectric.buildActivity(BsLightSettingsActivity.class, launcher).setup().get();
        // Runs the work that setup posted to the main looper, so the rows are printed after that
        // work is done.
        ShadowLooper.idleMainLooper();
        PreferenceFragment page =
                (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment);
        print(page.getPreferenceScreen(), "");
    }

    /**
     * A group prints as its bracketed title, with its children four spaces deeper. A leaf prints
     * as title | summary | enabled or disabled. For example, a category "Scenes" holding an
     * enabled row "Call" with no summary prints "[Scenes]" and then "    Call |  | enabled".
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference row = group.getPreference(i);
            if (row instanceof PreferenceGroup) {
                System.out.println(indent + "[" + (row.getTitle() == null ? "" : row.getTitle()) + "]");
                print((PreferenceGroup) row, indent + "    ");
            } else {
                System.out.println(indent + row.getTitle() + " | " + (row.getSummary() == null ? "" : row.getSummary())
                        + " | " + (row.isEnabled() ? "enabled" : "disabled"));
            }
        }
    }
}
