/*
 * Drives the main settings page and its sub-pages in Robolectric activities. The tests check what
 * user actions store through BsLightProviderHelper, the local effects DAO and the
 * BsLightStatistics switch-config provider. Each test first sets provider state with small helpers
 * such as writeDoNotDisturb and switchIncomingCallOff. It then opens a page and acts on it by
 * tapping views, clicking list rows or calling preference listeners directly. The main looper is
 * idled after each action so that posted UI updates land before the asserts run. Statistics work
 * runs on "TimingFilter" threads whose loopers are idled separately after the main clock advances,
 * and lightsObservers counts content observers to tie registration to the activity lifecycle.
 */
package com.mivarex.bslightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import com.mivarex.bslightapp.settings.BsLightEditorActivity;
import com.mivarex.bslightapp.settings.BsLightSettingsActivity;
import com.mivarex.bslightapp.settings.BsLightStatistics;
import com.mivarex.bslightapp.settings.component.BsLightDialogPreference;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.settings.database.v1.bean.LightAnimBean;
import com.mivarex.bslightapp.settings.database.v1.dao.LightAnimData_v1;
import com.mivarex.bslightapp.settings.fragment.SubDemonstrate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainPageTest extends AppTestCase {

    @Test
    public void globalSwitchOffIsStoredAndDisablesTheSceneRows() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PreferenceFragment page = page(open(BsLightSettingsActivity.class, launcher));
        // The launch from the launcher intent must be the first BsEventAgent log record, and its
        // JSON must end with type 2.
        assertTrue(ShadowLog.getLogsForTag("BsEventAgent").get(0).msg.endsWith("{\"type\":2}"));
        Preference incomingCall = page.findPreference("incoming_call");
        assertTrue(incomingCall.isEnabled());
        assertEquals("Default", incomingCall.getSummary().toString());

        // A finger on the knob of the first row, the global switch, switches the row
        tap(page.getView().findViewById(android.R.id.checkbox));

        // After the tap the checkbox is unchecked, and the provider's stored on/off value is 0.
        assertFalse(((CheckBoxPreference) page.findPreference("on_off")).isChecked());
        assertEquals(0, new BsLightProviderHelper().queryBsLightOnOff());
        // The newest device event must mention refresh_state; the whole event list becomes the
        // failure message.
        assertTrue(deviceEvents().toString(), deviceEvents().get(deviceEvents().size() - 1).contains("refresh_state"));
        // The scene rows are disabled by posted work, so the looper must run before incoming_call
        // reads as disabled.
        ShadowLooper.idleMainLooper();
        assertFalse(page.findPreference("incoming_call").isEnabled());
    }

    @Test
    public void doNotDisturbNoticeShowsWhileLightsAndDndAreOnAndCloseTurnsDndOff() {
        // Do-not-disturb is stored as on before the activity opens, so the notice is visible on
        // the first layout.
        writeDoNotDisturb(1);
        BsLightSettingsActivity activity = open(BsLightSettingsActivity.class, new Intent());
        View notice = activity.findViewById(R.id.notify_dnd_layout);
        assertEquals(View.VISIBLE, notice.getVisibility());

        // With the lights off the notice goes, and comes back with them
        Preference onOff = page(activity).findPreference("on_off");
        // The listener is called the way the checkbox would call it, which exercises the notice
        // logic without going through the view.
        onOff.getOnPreferenceChangeListener().onPreferenceChange(onOff, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, notice.getVisibility());
        onOff.getOnPreferenceChangeListener().onPreferenceChange(onOff, true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, notice.getVisibility());

        // Clicking close hides the notice and writes do-not-disturb off; the begin time is then
        // read back as "1970-01-01 22:00:00".
        activity.findViewById(R.id.close_dnd).performClick();
        assertEquals(View.GONE, notice.getVisibility());
        BsLightProviderHelper helper = new BsLightProviderHelper();
        helper.queryDoNotDisturbState();
        assertEquals(0, helper.getLightTypeIsOn());
        assertEquals("1970-01-01 22:00:00", helper.getBeginTime());
    }

    @Test
    public void resetAllRestoresServiceSettingsAndLocalEffectsOnlyOnOk() {
        // Incoming call is switched off and an eleventh effect, "Mine", is added, so there is
        // something for reset to restore.
        switchIncomingCallOff();
        ContentValues effect = new ContentValues();
        effect.put("anim_name", "Mine");
        effect.put("color_position", "{\"positionOne\":\"0.00\",\"positionTwo\":\"0.00\"}");
        new LightAnimData_v1().writeToDB(effect);
        PreferenceFragment page = page(open(BsLightSettingsActivity.class, new Intent()));
        assertEquals("Off", page.findPreference("incoming_call").getSummary().toString());

        // The negative button must leave everything as it was, including all eleven effects.
        clickResetAllAndAnswer(page, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(11, effectNames().size());

        // The positive button removes "Mine", turns incoming call back on, restores its "Default"
        // summary and logs a back_demo_cooler_ended device event.
        clickResetAllAndAnswer(page, DialogInterface.BUTTON_POSITIVE);
        List<String> names = effectNames();
        assertEquals(10, names.size());
        assertFalse(names.contains("Mine"));
        BsLightProviderHelper helper = new BsLightProviderHelper();
        helper.readFromProvider(BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI, null);
        assertEquals(1, helper.getLightTypeIsOn());
        assertEquals("Default", page.findPreference("incoming_call").getSummary().toString());
        assertTrue(deviceEvents().toString(), deviceEvents().toString().contains("back_demo_cooler_ended"));
    }

    @Test
    public void switchStatesReachTheSwitchConfigThirtySecondsAfterLeavingAndAreUpdatedLater() {
        writeDoNotDisturb(1);
        switchIncomingCallOff();
        ActivityController<BsLightSettingsActivity> controller =
                Robolectric.buildActivity(BsLightSettingsActivity.class, new Intent()).setup();
        // Leaving the page starts the switch-state push. After 29 seconds nothing is written yet;
        // one more second makes it due.
        controller.pause().stop();
        runStatisticsWorkerFor(29);
        assertTrue(switchConfig().isEmpty());
        runStatisticsWorkerFor(1);

        Map<String, String> rows = switchConfig();
        assertEquals("1", rows.get("bslight_onoff"));
        assertEquals("0", rows.get("bslight_incoming_call_onoff"));
        assertEquals("1", rows.get("bslight_do_not_disturb_onoff"));
        // The per-app switch key is "bslight_app_notification_switch&" followed by the package
        // name, here the app's own package.
        assertTrue(rows.containsKey("bslight_app_notification_switch&com.mivarex.bslightapp"));

        // After the lights are turned off, the push is called directly. An equal row count
        // together with switchConfig's duplicate check shows the rows are updated in place, not
        // appended.
        new BsLightProviderHelper().writeBsLightOnOff(0);
        BsLightStatistics.instance().pushBasicScenceEvent(RuntimeEnvironment.getApplication());
        Map<String, String> updated = switchConfig();
        assertEquals(rows.size(), updated.size());
        assertEquals("0", updated.get("bslight_onoff"));
    }

    @Test
    public void everyPageKeepsOneLightsObserverThroughPausesAndNoneOnceClosed() {
        // The five pages are the main page, three sub-pages named through subPage, and the editor.
        // Only the editor intent has a component, which decides the activity class on the next
        // line.
        Intent[] pages = {new Intent(), subPage("SubIncomingCall"), subPage("DisturbPreference"),
                subPage("SubDemonstrate"), new Intent(RuntimeEnvironment.getApplication(), BsLightEditorActivity.class)};
        for (Intent intent : pages) {
            Class<? extends Activity> type = intent.getComponent() == null
                    ? BsLightSettingsActivity.class : BsLightEditorActivity.class;
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // Two pause and resume cycles must leave exactly one observer, so registering on
            // resume has to be balanced by unregistering on pause.
            controller.pause().resume().pause().resume();
            // The fragment extra names the failing page in the message; it is null for the main
            // page and the editor.
            assertEquals(intent.getStringExtra("fragment"), 1, lightsObservers());
            controller.pause().stop().destroy();
            assertEquals(intent.getStringExtra("fragment"), 0, lightsObservers());
        }
    }

    @Test
    public void resetDialogComesBackWithItsTextsInAHostThatKeepsFragmentState() {
        // The settings page keeps no fragment state; a plain activity does, as on rotation
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        PreferenceFragment page = page(open(BsLightSettingsActivity.class, new Intent()));
        ((BsLightDialogPreference) page.findPreference("reset_all"))
                .showDialog(controller.get().getFragmentManager(), (dialog, which) -> { });
        ShadowLooper.idleMainLooper();
        Bundle state = new Bundle();
        // State is saved before destroy, and the new activity is set up from that Bundle. The
        // dialog must come back under the tag "commonDialog", still showing the reset text.
        controller.saveInstanceState(state).pause().stop().destroy();
        Activity recreated = Robolectric.buildActivity(Activity.class).setup(state).get();
        ShadowLooper.idleMainLooper();
        DialogFragment dialog = (DialogFragment) recreated.getFragmentManager().findFragmentByTag("commonDialog");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(recreated.getString(R.string.bslightapp_reset_all_dialog_text),
                shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString());
    }

    /** Observers of the lights' on/off value, and of the service's properties (the demo page's). */
    private static int lightsObservers() {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Both URIs are added together, so the demo page's properties observer counts toward the
        // single observer each page must keep.
        return resolver.getContentObservers(BsLightProviderHelper.CONTENT_EXLIGHT_ON_OFF_URI).size()
                + resolver.getContentObservers(SubDemonstrate.CONTENT_PROPERTIES_URI).size();
    }

    private static void writeDoNotDisturb(int on) {
        BsLightProviderHelper helper = new BsLightProviderHelper();
        // The current state is queried first, so writeDoNotDisturbState writes the other stored
        // fields back unchanged along with the new flag.
        helper.queryDoNotDisturbState();
        helper.setLightTypeIsOn(on);
        helper.writeDoNotDisturbState();
    }

    private static void switchIncomingCallOff() {
        BsLightProviderHelper helper = new BsLightProviderHelper();
        // The incoming-call row is read first for the same reason, so only its on flag changes
        // when it is written back.
        helper.readFromProvider(BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI, null);
        helper.setLightTypeIsOn(0);
        helper.writeToProvider(BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI);
    }

    private static void clickResetAllAndAnswer(PreferenceFragment page, int button) {
        ListView list = page.getView().findViewById(android.R.id.list);
        // The adapter is searched for the reset_all preference because its list position cannot be
        // assumed, for example if category rows come before it; the click goes to the position
        // where it is found.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == page.findPreference("reset_all")) {
                list.performItemClick(null, i, i);
            }
        }
        // The button is taken from the latest dialog, and the looper is idled so the work posted
        // by the button's handler runs before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static List<String> effectNames() {
        List<String> names = new ArrayList<>();
        for (LightAnimBean bean : new LightAnimData_v1().readFromDB()) {
            names.add(bean.getAnim_custom_name());
        }
        return names;
    }

    /** Advances the clock, then lets each statistics worker thread (one per renewed singleton) run what is due. */
    private static void runStatisticsWorkerFor(int seconds) {
        // idleMainLooper advances the shared clock and runs main-thread tasks; each worker looper
        // then has to be idled on its own. The isAlive check skips threads left over from earlier
        // singletons.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("TimingFilter") && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
    }

    /** The switch-config rows as key to value; a duplicated key fails. */
    private static Map<String, String> switchConfig() {
        Map<String, String> rows = new HashMap<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                BsLightStatistics.SWITCH_CONFIG_URI, new String[] {"key", "value"}, null, null, null)) {
            while (cursor.moveToNext()) {
                // put returns the previous value for a key, so asserting null fails on a
                // duplicated key and names that key.
                assertNull(cursor.getString(0), rows.put(cursor.getString(0), cursor.getString(1)));
            }
        }
        return rows;
    }
}
