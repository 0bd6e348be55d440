/*
 * Runs five unrelated checks on the app's helpers under Robolectric, each test building its own
 * objects. The checks cover how PrefsPoliciesManager runs common and unique policies, how Utils
 * builds and parses colour lists, whether a provider setting is read back when its description is
 * empty, whether Utils.showToast returns on a thread without a Looper, and how notification and
 * do-not-disturb values round-trip through BsLightProviderHelper. Stored values are read back
 * through a fresh helper each time, so an assertion sees what the provider holds and not what the
 * writing object remembers.
 */
package com.mivarex.bslightapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.Preference;

import com.mivarex.bslightapp.settings.PrefsPoliciesImpl;
import com.mivarex.bslightapp.settings.PrefsPoliciesManager;
import com.mivarex.bslightapp.settings.component.BsLightSwitchPreference;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

public class RulesTest extends AppTestCase {

    @Test
    public void everyMatchingCommonPolicyRunsButOnlyTheFirstMatchingUniqueOne() {
        Context context = RuntimeEnvironment.getApplication();
        BsLightSwitchPreference onOff = new BsLightSwitchPreference(context);
        onOff.setChecked(true);
        // Entry i is the switch state that rule i expects. With the switch checked, the test
        // treats rules 0, 2, 4 and 5 as matching.
        boolean[] ruleExpectsOn = {true, false, true, false, true, true};
        Preference[] targets = new Preference[ruleExpectsOn.length];
        PrefsPoliciesManager manager = new PrefsPoliciesManager();
        for (int i = 0; i < targets.length; i++) {
            targets[i] = new Preference(context);
            // Each target starts disabled, so a target that ends up enabled shows that its own
            // policy's action ran.
            targets[i].setEnabled(false);
            // Policies 0-2 are common, 3-5 unique
            PrefsPoliciesManager.PrefsPolicy policy = i < 3
                    ? new PrefsPoliciesManager.CommonPrefsPolicy("common " + i)
                    : new PrefsPoliciesManager.UniquePrefsPolicy("unique " + i);
            policy.addPrefRule(new PrefsPoliciesImpl.RulePrefExlightSwitchOrNot(onOff, ruleExpectsOn[i]));
            policy.addPrefAction(new PrefsPoliciesImpl.ActionPrefEnbale(targets[i], true));
            // Policies are added in index order, and the test relies on that order: unique 4 is
            // tried before unique 5.
            manager.addPolicy(policy);
        }

        manager.applyPolicies();

        boolean[] enabled = new boolean[targets.length];
        for (int i = 0; i < targets.length; i++) {
            enabled[i] = targets[i].isEnabled();
        }
        // Common 0 and 2 run; unique 3 fails, 4 runs and 5 is never tried
        assertArrayEquals(new boolean[] {true, false, true, false, true, false}, enabled);
    }

    @Test
    public void editorColourStringsHaveSixEntriesAndBadColoursAreDropped() {
        int red = 0xFFFF0000;
        int blue = 0xFF0000FF;
        // The alpha byte is dropped, so 0xFFFF0000 becomes "ff0000". A pure colour repeats that
        // value six times.
        assertEquals("ff0000,ff0000,ff0000,ff0000,ff0000,ff0000", Utils.buildPureColorStr(red));
        // A gradient string gives the first three entries the start colour and the last three the
        // end colour.
        assertEquals("ff0000,ff0000,ff0000,0000ff,0000ff,0000ff", Utils.buildGradientColorStr(red, blue));
        // A symmetry string uses the pattern start, start, end, end, start, start.
        assertEquals("ff0000,ff0000,0000ff,0000ff,ff0000,ff0000", Utils.buildSymmetryColorStr(red, blue));
        assertEquals("0000ff", Utils.buildPalletBaseColorStr(blue));

        // A null string gives null, while an empty string gives an empty array.
        assertNull(Utils.getColors(null));
        assertEquals(0, Utils.getColors("").length);
        // Tokens that are not six-digit hex ("zz", and "12345" with five digits) are dropped
        // without an error, and the valid ones keep their order.
        assertArrayEquals(new int[] {red, blue}, Utils.getColors("ff0000,zz,12345,0000ff"));
    }

    @Test
    public void aSettingIsReadWhenItsTypeHasAnEmptyDescription() {
        // The test writes an empty description and then reads through a new helper, so the anim
        // name must still be found.
        BsLightProviderHelper alarm = stored(BsLightProviderHelper.CONTENT_ALARM_URI);
        alarm.setLightDescription("");
        alarm.setAnimName("back_breath");
        alarm.writeToProvider(BsLightProviderHelper.CONTENT_ALARM_URI);
        assertEquals("back_breath", stored(BsLightProviderHelper.CONTENT_ALARM_URI).getAnimName());
    }

    @Test
    public void aToastFromAThreadWithoutALooperLetsTheThreadGoOn() throws Exception {
        // The static toast field is cleared so that showToast builds a new toast on the worker
        // thread instead of reusing one left by an earlier test.
        Field shared = Utils.class.getDeclaredField("toast");
        shared.setAccessible(true);
        shared.set(null, null);
        Thread thread = new Thread(() -> Utils.showToast(RuntimeEnvironment.getApplication(), "Saved"));
        // Daemon, so that a thread stuck in showToast cannot keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        // The clock goes on until the short toast's time is over
        for (int i = 0; i < 50 && thread.isAlive(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Each round advances the simulated clock by 1 s and waits up to 100 ms of real time.
            // This allows at most 50 simulated seconds.
            thread.join(100);
        }
        assertFalse(thread.isAlive());
    }

    @Test
    public void notificationCycleAndDisturbWindowRoundTripThroughTheService() {
        BsLightProviderHelper notification = new BsLightProviderHelper();
        notification.readFromProvider(BsLightProviderHelper.CONTENT_NOTIFICATION_URI, null);
        notification.setInterval(10);
        notification.setDuration(60);
        notification.writeToProvider(BsLightProviderHelper.CONTENT_NOTIFICATION_URI);
        // A second helper reads the row, so the asserted values come from the provider.
        BsLightProviderHelper readBack = new BsLightProviderHelper();
        readBack.readFromProvider(BsLightProviderHelper.CONTENT_NOTIFICATION_URI, null);
        assertEquals(10, readBack.getInterval());
        assertEquals(60, readBack.getDuration());
        assertEquals("notification", readBack.getLightType());

        BsLightProviderHelper disturb = new BsLightProviderHelper();
        // The current do-not-disturb row is loaded before the fields are changed.
        disturb.queryDoNotDisturbState();
        disturb.setLightTypeIsOn(1);
        // The begin time is later than the end time, so the window crosses midnight. The test
        // expects both strings back exactly as written.
        disturb.setBeginTime("1970-01-01 23:15:00");
        disturb.setEndTime("1970-01-01 06:45:00");
        disturb.setMode("reduceColor");
        disturb.writeDoNotDisturbState();
        BsLightProviderHelper disturbBack = new BsLightProviderHelper();
        disturbBack.queryDoNotDisturbState();
        assertEquals(1, disturbBack.getLightTypeIsOn());
        assertEquals("1970-01-01 23:15:00", disturbBack.getBeginTime());
        assertEquals("1970-01-01 06:45:00", disturbBack.getEndTime());
        assertEquals("reduceColor", disturbBack.getMode());
    }
}
