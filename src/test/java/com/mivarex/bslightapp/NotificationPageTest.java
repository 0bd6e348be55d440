/*
 * Checks the notification scene page and the per-app page that each launcher app's row opens. Both
 * pages are opened through the settings activity, and the test waits 100 ms before acting, since
 * earlier changes are ignored. Settings are read back with BsLightProviderHelper on
 * CONTENT_NOTIFICATION_URI. A null name selects the scene's own row and a package name selects
 * that app's row, so the tests can check the two rows stay separate. choose copies the list
 * dialog's rule that a value is kept only when the change listener accepts it.
 */
package com.mivarex.bslightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;

import com.mivarex.bslightapp.settings.BsLightSettingsActivity;
import com.mivarex.bslightapp.settings.component.BsLightRadioButtonPreference;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class NotificationPageTest extends AppTestCase {

    /**
     * This package belongs to the fake launcher app that the test registers with the package
     * manager.
     */
    private static final String PACKAGE = "com.example.chat";

    @Test
    public void switchGapAndTipDurationAreStoredInSeconds() {
        PreferenceFragment page = openNotificationPage();

        // The stored values show that gap entry 1 is saved as 10 seconds and tip-duration entry 3
        // as 3600 seconds.
        choose((ListPreference) page.findPreference("notification_gap_time"), 1);
        choose((ListPreference) page.findPreference("notification_tip_duration"), 3);
        // The switch starts on, so one click stores it as 0.
        click(page, page.findPreference("on_off"));

        BsLightProviderHelper stored = new BsLightProviderHelper();
        stored.readFromProvider(BsLightProviderHelper.CONTENT_NOTIFICATION_URI, null);
        assertEquals(10, stored.getInterval());
        assertEquals(3600, stored.getDuration());
        assertEquals(0, stored.getSettingIsOn());
    }

    @Test
    public void eachLauncherAppGetsARowThatOpensItsOwnPage() {
        ActivityInfo activityInfo = new ActivityInfo();
        activityInfo.packageName = PACKAGE;
        activityInfo.name = PACKAGE + ".MainActivity";
        activityInfo.nonLocalizedLabel = "Chat";
        activityInfo.applicationInfo = new ApplicationInfo();
        activityInfo.applicationInfo.packageName = PACKAGE;
        ResolveInfo launcherApp = new ResolveInfo();
        launcherApp.activityInfo = activityInfo;
        // Registering the app for the launcher intent is what makes the page list it as a row
        // keyed by its package name.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcherApp);

        PreferenceFragment page = openNotificationPage();
        Preference appRow = page.findPreference(PACKAGE);
        assertNotNull(appRow);
        assertEquals("Chat", appRow.getTitle().toString());

        click(page, appRow);
        // The started intent must carry the package, the app label and the per-app fragment class,
        // the same extras that the next test builds by hand.
        Intent started = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(PACKAGE, started.getStringExtra("app_name"));
        assertEquals("Chat", started.getStringExtra("title"));
        assertEquals("com.mivarex.bslightapp.settings.fragment.SubAppNotification",
                started.getStringExtra("fragment"));
    }

    @Test
    public void appPageStoresItsOwnSwitchAndEffectAndShowsThemAfterResume() {
        // These extras open the per-app page directly, just as the row click in the previous test
        // would.
        Intent intent = new Intent().putExtra("type", "sub_settings")
                .putExtra("fragment", "com.mivarex.bslightapp.settings.fragment.SubAppNotification")
                .putExtra("app_name", PACKAGE).putExtra("title", "Chat");
        ActivityController<BsLightSettingsActivity> controller =
                Robolectric.buildActivity(BsLightSettingsActivity.class, intent).setup().visible();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        PreferenceFragment page = page(controller.get());
        CheckBoxPreference onOff = (CheckBoxPreference) page.findPreference("on_off");
        // A new app has no stored row, so its switch starts off.
        assertFalse(onOff.isChecked());

        click(page, onOff);
        PreferenceGroup effects = (PreferenceGroup) page.findPreference("light_mode_category");
        // Index 1 picks the second effect row in the category.
        BsLightRadioButtonPreference effect = (BsLightRadioButtonPreference) effects.getPreference(1);
        click(page, effect);

        BsLightProviderHelper stored = new BsLightProviderHelper();
        stored.readFromProvider(BsLightProviderHelper.CONTENT_NOTIFICATION_URI, PACKAGE);
        assertEquals(1, stored.getSettingIsOn());
        assertEquals(effect.getLightAnimBean().getAnim_custom_name(), stored.getAnimAlias());
        // The scene's own row keeps its effect
        stored.readFromProvider(BsLightProviderHelper.CONTENT_NOTIFICATION_URI, null);
        assertEquals("default", stored.getAnimAlias());

        // Leaving and coming back re-reads the app's row: the first read's "no row" must not stick
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        onOff = (CheckBoxPreference) page(controller.get()).findPreference("on_off");
        assertTrue(onOff.isChecked());
        assertEquals("On", onOff.getTitle().toString());
    }

    private static PreferenceFragment openNotificationPage() {
        Activity activity = openPage("SubNotification");
        // The page ignores changes for its first 100 ms
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return page(activity);
    }

    /** Picks an entry as the list's dialog does: the value is kept only if the listener agrees. */
    private static void choose(ListPreference list, int index) {
        String value = list.getEntryValues()[index].toString();
        // If the listener returns false the change is vetoed and the list value stays as it was.
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
            list.setValue(value);
        }
        // The looper is idled so any work the listener posted runs before the test continues.
        ShadowLooper.idleMainLooper();
    }
}
