/*
 * Drives the incoming-call and alarm scene pages through the effect list. The tests check that
 * custom effects saved in the database are listed after the presets, that picking one stores its
 * alias and anim type and sends a preview, and that the on/off switch is stored and survives a
 * reopen. They also check that the row arrow and the New menu item open the editor, and that
 * swiping a custom effect deletes it. When other scenes use the swiped effect, the delete waits
 * for a dialog and then resets those scenes to their default. The private helpers find effects by
 * name in the light_mode_category group, map them to ListView rows, and fake taps and swipes.
 * After each tap or swipe they idle the main looper for 300 ms so that queued writes and previews
 * can run.
 */
package com.mivarex.bslightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mivarex.bslightapp.settings.BsLightEditorActivity;
import com.mivarex.bslightapp.settings.BsLightSettingsActivity;
import com.mivarex.bslightapp.settings.component.BsLightRadioButtonPreference;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.settings.database.v1.bean.LightAnimBean;
import com.mivarex.bslightapp.settings.database.v1.dao.LightAnimData_v1;
import com.mivarex.bslightapp.settings.database.v1.dao.LightSettings_v1;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import miui.preference.RadioButtonPreferenceCategory;

public class ScenePageTest extends AppTestCase {
    /**
     * These presets are listed first and in this order on the incoming-call page, ahead of any
     * custom effect.
     */
    private static final List<String> INCOMING_CALL_EFFECTS = List.of("default_incoming_call",
            "preset_one", "preset_two", "preset_three", "preset_four");

    @Test
    public void sceneSwitchAndEffectChoiceAreStoredAndKeptOnReopen() {
        // The effect is saved before the page opens, so the page includes it when it builds its
        // list.
        saveCustomEffect("Sunset");
        BsLightSettingsActivity activity = openScene("SubIncomingCall");
        RadioButtonPreferenceCategory effects = effects(activity);
        List<String> listed = new ArrayList<>(INCOMING_CALL_EFFECTS);
        listed.add("Sunset");
        assertEquals(listed, names(effects, false));
        // Before any choice is made, only the default preset is checked.
        assertEquals(List.of("default_incoming_call"), names(effects, true));

        // The event count is taken here so that the test examines only the events sent because of
        // this click.
        int eventsBefore = deviceEvents().size();
        click(activity, effect(activity, "Sunset"));
        assertEquals(List.of("Sunset"), names(effects, true));
        BsLightProviderHelper stored = stored(BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI);
        assertEquals("Sunset", stored.getAnimAlias());
        // The alias is the custom effect's name, while the anim name is the anim_type_name that
        // saveCustomEffect stored for it.
        assertEquals("back_flow_up", stored.getAnimName());
        // Exactly one scene now records Sunset as the effect in use.
        assertEquals(1, new LightSettings_v1().queryUsingDeletedLightingEffectScenes("Sunset").getCount());
        String events = deviceEvents().subList(eventsBefore, deviceEvents().size()).toString();
        assertTrue(events, events.contains("back_preview_start") && events.contains("incommingcall"));

        click(activity, page(activity).findPreference("on_off"));
        stored = stored(BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI);
        // The OR is zero only when both the light-type flag and the setting flag were written as
        // off.
        assertEquals(0, stored.getLightTypeIsOn() | stored.getSettingIsOn());
        // Turning the scene off disables the effect list as well.
        assertFalse(effects.isEnabled());

        activity.finish();
        BsLightSettingsActivity reopened = openScene("SubIncomingCall");
        assertFalse(((CheckBoxPreference) page(reopened).findPreference("on_off")).isChecked());
        // The effect choice survives the reopen even though the scene is off.
        assertEquals(List.of("Sunset"), names(effects(reopened), true));
    }

    @Test
    public void arrowAndNewMenuOpenTheEditorExceptOnPagesWithoutMenu() {
        BsLightSettingsActivity activity = openScene("SubIncomingCall");
        ListView list = list(activity);
        // The row view is built from the adapter at the preference's list position. That position
        // counts every row in the list, so it is not the index within the category.
        View row = list.getAdapter().getView(position(list, effect(activity, "preset_one")), null, list);
        row.findViewById(R.id.go_editor).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(BsLightEditorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives the tapped effect's bean, identified by its custom name.
        assertEquals("preset_one",
                edit.getParcelableExtra("light_anim_bean", LightAnimBean.class).getAnim_custom_name());

        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_new));
        Intent create = shadowOf(activity).getNextStartedActivity();
        assertEquals(BsLightEditorActivity.class.getName(), create.getComponent().getClassName());
        // No bean extra is sent, so the editor opens for a new effect.
        assertFalse(create.hasExtra("light_anim_bean"));

        BsLightSettingsActivity charging = openPage("SubCharging");
        // The charging page returns false from onCreateOptionsMenu, so it shows no menu.
        assertFalse(charging.onCreateOptionsMenu(new RoboMenu(charging)));
    }

    @Test
    public void deletingCustomEffectsFallsBackAndAsksWhenSeveralScenesUseIt() {
        saveCustomEffect("Aurora");
        saveCustomEffect("Sunset");
        BsLightSettingsActivity alarm = openScene("SubAlarm");
        // Sunset becomes the alarm's effect and then the incoming call's effect, so two scenes use
        // it. Aurora is used by none.
        click(alarm, effect(alarm, "Sunset"));
        alarm.finish();
        BsLightSettingsActivity activity = openScene("SubIncomingCall");
        click(activity, effect(activity, "Sunset"));

        // Unused: deleted at once
        swipeAndDelete(activity, "Aurora");
        assertFalse(new LightAnimData_v1().queryAnimNameExist("Aurora"));

        // Used by two scenes: deleted only once the dialog is confirmed
        swipeAndDelete(activity, "Sunset");
        assertTrue(new LightAnimData_v1().queryAnimNameExist("Sunset"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Gives the confirmed delete time to run before the database is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(new LightAnimData_v1().queryAnimNameExist("Sunset"));
        assertEquals(INCOMING_CALL_EFFECTS, names(effects(activity), false));
        assertEquals(List.of("default_incoming_call"), names(effects(activity), true));
        assertEquals(0, new LightSettings_v1().queryUsingDeletedLightingEffectScenes("Sunset").getCount());
        // Both scenes that used Sunset fall back to the "default" alias. The alarm's anim name
        // goes back to back_flow_down_up.
        assertEquals("default", stored(BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI).getAnimAlias());
        BsLightProviderHelper alarmStored = stored(BsLightProviderHelper.CONTENT_ALARM_URI);
        assertEquals("default", alarmStored.getAnimAlias());
        assertEquals("back_flow_down_up", alarmStored.getAnimName());
    }

    /** Saves a custom effect with the values the editor stores. */
    private static void saveCustomEffect(String name) {
        ContentValues values = new ContentValues();
        values.put("anim_name", name);
        values.put("anim_type_name", "back_flow_up");
        values.put("color_position", "{\"positionOne\":\"0.00\",\"positionTwo\":\"0.00\"}");
        values.put("light_type", "custom");
        // writeToDB must return a positive value, which the test takes as a successful insert.
        assertTrue(new LightAnimData_v1().writeToDB(values) > 0);
    }

    private static RadioButtonPreferenceCategory effects(BsLightSettingsActivity activity) {
        return (RadioButtonPreferenceCategory) page(activity).findPreference("light_mode_category");
    }

    /**
     * Returns custom names in list order, and only the checked ones when checkedOnly is set. Every
     * child of the category must be a BsLightRadioButtonPreference, or the cast fails.
     */
    private static List<String> names(RadioButtonPreferenceCategory effects, boolean checkedOnly) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < effects.getPreferenceCount(); i++) {
            BsLightRadioButtonPreference effect = (BsLightRadioButtonPreference) effects.getPreference(i);
            if (!checkedOnly || effect.isChecked()) {
                names.add(effect.getLightAnimBean().getAnim_custom_name());
            }
        }
        return names;
    }

    private static Preference effect(BsLightSettingsActivity activity, String name) {
        RadioButtonPreferenceCategory effects = effects(activity);
        // A name that is not listed gives index -1 here.
        return effects.getPreference(names(effects, false).indexOf(name));
    }

    private static ListView list(BsLightSettingsActivity activity) {
        return page(activity).getView().findViewById(android.R.id.list);
    }

    /**
     * Rows are matched by identity against the adapter's items. The adapter also holds rows that
     * are not in the effects category, so positions are counted over the whole list. An
     * AssertionError is thrown when there is no match.
     */
    private static int position(ListView list, Preference preference) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                return i;
            }
        }
        throw new AssertionError("no row for " + preference);
    }

    /** Taps the preference's row in the page's list, then lets the write and the preview run. */
    private static void click(BsLightSettingsActivity activity, Preference preference) {
        click(page(activity), preference);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static void swipeAndDelete(BsLightSettingsActivity activity, String name) {
        ListView list = list(activity);
        int position = position(list, effect(activity, name));
        // Scrolls the row into view and lets layout run, so that getChildAt can reach it. Child
        // index is the position minus the first visible position.
        list.setSelection(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A drag from right to left across the row
        float[] xs = {row.getWidth() - 10, 10, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // The events are 10 ms apart and share one down time, as a single gesture needs.
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, actions[i], xs[i],
                    row.getTop() + row.getHeight() / 2f, 0));
        }
        View delete = row.findViewById(R.id.delete_custom_effect);
        // The delete button must be visible, which shows that the swipe opened the row.
        assertTrue(delete.isShown());
        delete.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }
}
