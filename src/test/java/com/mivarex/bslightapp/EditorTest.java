/*
 * Tests the lighting-effect editor end to end. Effects are written straight into the effect table
 * through saveEffect and effect, and scenes are bound to them through useInScene.
 * BsLightEditorActivity is then opened, with or without an effect bean, and driven by clicks and
 * touches. Results are read back through find (the effect table by custom name), stored (the light
 * service's rows) and state (the preview view's state). saveAs opens the save dialog, types a name
 * and confirms. A refused name leaves the dialog open with an error on the returned field, while
 * an accepted one finishes the activity.
 */
package com.mivarex.bslightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.mivarex.bslightapp.settings.BsLightEditorActivity;
import com.mivarex.bslightapp.settings.component.BsArrowViewGroup;
import com.mivarex.bslightapp.settings.component.BsLightEditorAnimTypeLayout;
import com.mivarex.bslightapp.settings.component.BsLightEditorAnimTypeView;
import com.mivarex.bslightapp.settings.component.BsLightEditorDisplayView;
import com.mivarex.bslightapp.settings.component.state.BsLightEditorDisplayState;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.settings.database.v1.bean.LightAnimBean;
import com.mivarex.bslightapp.settings.database.v1.dao.LightAnimData_v1;
import com.mivarex.bslightapp.settings.database.v1.dao.LightSettings_v1;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class EditorTest extends AppTestCase {

    /**
     * The preview colours after the gradient's right thumb is dragged to the bar's middle. The
     * first three entries keep the left thumb's colour and the last three are cyan.
     */
    private static final String DRAGGED = "ff1400,ff1400,ff1400,00ffff,00ffff,00ffff";

    @Test
    public void newBreathGradientEffectIsPreviewedAndSavedUnderAFreshName() throws Exception {
        saveEffect("Sunset", "back_breath", "0000ff", "000000");
        BsLightEditorActivity editor = open(BsLightEditorActivity.class, new Intent());
        click(editor, R.id.breath);
        editor.findViewById(R.id.rb_gradient_color).performClick();
        ShadowLooper.idleMainLooper();
        // The right thumb (at 0.37) is the nearer to the middle of the bar, hue 180: cyan.
        View bar = editor.findViewById(R.id.gradient_color_pick);
        // Only ACTION_DOWN is sent, because the bar already moves the nearest thumb and reports on
        // DOWN. The exact middle maps to ratio (w/2 − r) / (w − 2r) = 0.5, which is hue 180.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        assertEquals(DRAGGED, state(editor).getmAnimColorValue());

        // The preview is written on a thread of its own after the 200 ms debounce.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        BsLightProviderHelper editorRow = new BsLightProviderHelper();
        // The preview row is written on another thread that looper idling does not run. The loop
        // therefore polls up to 50 times at 20 ms, about one second, and stops as soon as the
        // colours match.
        for (int i = 0; i < 50 && !DRAGGED.equals(editorRow.getColorValue()); i++) {
            Thread.sleep(20);
            editorRow.readFromProvider(BsLightProviderHelper.CONTENT_LIGHT_TYPE_EDITOR_URI, null);
        }
        assertEquals(DRAGGED, editorRow.getColorValue());
        assertEquals("back_breath", editorRow.getAnimName());

        Locale locale = editor.getResources().getConfiguration().getLocales().get(0);
        // A blank name is refused with an error on the field.
        EditText name = saveAs(editor, " ");
        assertNotNull(name.getError());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The refused names are an existing effect's name, the default lighting name and a preset
        // name in upper case, so the check ignores case. Each refusal must leave the dialog
        // showing.
        for (String refused : new String[]{"Sunset", editor.getString(R.string.lighting_default),
                editor.getString(R.string.preset_lighting_one).toUpperCase()}) {
            // The error is cleared before each try, so each assertNotNull proves that this name
            // set the error again.
            name.setError(null);
            name.setText(refused);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertNotNull(refused, name.getError());
            assertTrue(dialog.isShowing());
        }
        // The preset names are looked up in other locales without changing the editor's own
        assertEquals(locale, editor.getResources().getConfiguration().getLocales().get(0));
        name.setText("Evening glow");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(editor.isFinishing());
        LightAnimBean saved = find("Evening glow");
        // A new effect is stored as a custom effect with the chosen animation and the dragged
        // colours.
        assertEquals("custom", saved.getLightType());
        assertEquals("back_breath", saved.getAnim_type_name());
        assertEquals(DRAGGED, saved.getColor_val());
    }

    @Test
    public void editedEffectKeepsItsIdAndTheSceneUsingItFollows() {
        // The returned row id is kept to show that editing updates the same row and does not
        // create one.
        int id = saveEffect("Sunset", "back_breath", "0000ff", "000000");
        saveEffect("Traffic", "back_flow_up", "ff0000", "00ff00");
        useInScene("Sunset", "incommingcall", BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI);

        BsLightEditorActivity editor = open(BsLightEditorActivity.class,
                new Intent().putExtra("light_anim_bean", find("Sunset")));
        // Multi colour replaces the effect's colours with the six-colour palette that is checked
        // after saving.
        editor.findViewById(R.id.rb_multi_color).performClick();
        // Another effect's name is refused, and its scenes stay where they are
        EditText name = saveAs(editor, "Traffic");
        assertNotNull(name.getError());
        assertFalse(editor.isFinishing());
        // After the refusal, the scene bound to Sunset is still found under that name.
        assertEquals(1, new LightSettings_v1().queryUsingDeletedLightingEffectScenes("Sunset").getCount());
        name.setText("Sunrise");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(editor.isFinishing());

        LightAnimBean edited = find("Sunrise");
        assertEquals(id, edited.getId());
        assertEquals("ff0000,ffff00,00ff00,00ffff,0000ff,ff00ff", edited.getColor_val());
        // The old name is gone, so the save renamed the effect rather than copying it.
        assertNull(find("Sunset"));
        assertEquals(1, new LightSettings_v1().queryUsingDeletedLightingEffectScenes("Sunrise").getCount());
        // The incoming-call service row now carries the new alias and the new colours, while the
        // animation stays back_breath.
        BsLightProviderHelper service = stored(BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI);
        assertEquals("Sunrise", service.getAnimAlias());
        assertEquals("back_breath", service.getAnimName());
        assertEquals(edited.getColor_val(), service.getColorValue());
    }

    @Test
    public void newBaseOfAnEditedAlternateEffectReachesEverySceneUsingIt() {
        saveEffect("Traffic", "back_flow_up", "ff0000", "00ff00");
        useInScene("Traffic", "incommingcall", BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI);
        useInScene("Traffic", "screen_on", BsLightProviderHelper.CONTENT_LIGHT_TYPE_SCREENON_URI);
        BsLightEditorActivity editor = open(BsLightEditorActivity.class,
                new Intent().putExtra("light_anim_bean", find("Traffic")));
        // The left thumb, the base at green, is the nearer to the middle of the bar: cyan
        View bar = editor.findViewById(R.id.alternate_color_pick);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        // Saving under the effect's own name is accepted.
        saveAs(editor, "Traffic");
        assertTrue(editor.isFinishing());

        // The new base must reach the effect row and both scenes' service rows.
        assertEquals("00ffff", find("Traffic").getPalletBase());
        assertEquals("00ffff", stored(BsLightProviderHelper.CONTENT_IN_COMING_CALL_URI).getPalletBase());
        assertEquals("00ffff", stored(BsLightProviderHelper.CONTENT_LIGHT_TYPE_SCREENON_URI).getPalletBase());
    }

    @Test
    public void alternateAndRainbowEffectsRunningDownAreSavedUnchangedWhenReopened() {
        ContentValues alternate = effect("Traffic", "back_flow_down", "ff0000", "00ff00");
        // Unlike effect()'s zero positions, these thumbs are placed explicitly.
        alternate.put("color_position", "{\"positionOne\":\"0.33\",\"positionTwo\":\"1.00\"}");
        ContentValues rainbow = effect("Arc", "back_keep_on", "000000", "000000");
        rainbow.put("color_type", "COLOR_TYPE_RAINBOW");
        rainbow.put("color_val", "ff0000,ffff00,00ff00,00ffff,0000ff,ff00ff");
        rainbow.put("rainbow_direction", 1);
        rainbow.put("rainbow_duration", 115);
        // The velocity is the rainbow duration times 75, the same factor used in the random test's
        // rainbow bounds.
        rainbow.put("velocity", 115 * 75);
        for (ContentValues values : new ContentValues[]{alternate, rainbow}) {
            String name = values.getAsString("anim_name");
            new LightAnimData_v1().writeToDB(values);
            // The snapshot is taken before the editor opens. Reopening and saving under the same
            // name must leave it unchanged, and rb_down being checked shows the direction was
            // read.
            String saved = kept(find(name));
            BsLightEditorActivity editor = open(BsLightEditorActivity.class,
                    new Intent().putExtra("light_anim_bean", find(name)));
            assertTrue(name, ((RadioButton) editor.findViewById(R.id.rb_down)).isChecked());
            saveAs(editor, name);
            assertTrue(editor.isFinishing());
            assertEquals(saved, kept(find(name)));
        }
        assertEquals(1, find("Arc").getRainbowDirection());
    }

    // What the editor shows of an effect: its type with direction, colours, thumbs and speed.
    private static String kept(LightAnimBean bean) {
        return String.join(" ", bean.getAnim_type_name(), bean.getColor_type(), bean.getColor_val(),
                bean.getPalletBase(), bean.getPositionOne(), bean.getPositionTwo(),
                String.valueOf(bean.getVelocity()));
    }

    @Test
    public void alternateEffectWithoutThumbPositionsReopensWithTheBaseOnTheLeftThumb() throws Exception {
        saveEffect("Traffic", "back_flow_up", "ff0000", "00ff00");
        BsLightEditorActivity editor = open(BsLightEditorActivity.class,
                new Intent().putExtra("light_anim_bean", find("Traffic")));
        assertEquals("back_flow_up", state(editor).getmAnimTypeName());
        assertEquals("00ff00", state(editor).getPalletBase());
        // The bar has no getter for its thumbs. Green lies at a third of the hue bar, red at 0.
        View bar = editor.findViewById(R.id.alternate_color_pick);
        // The effect has zero positions, so the thumbs come from the colours. Green's hue 120
        // gives about 1/3 and red gives 0. The bar has no getter, so mRatios is read by
        // reflection.
        Field ratios = bar.getClass().getDeclaredField("mRatios");
        ratios.setAccessible(true);
        double[] thumbs = (double[]) ratios.get(bar);
        assertEquals(1 / 3.0, thumbs[0], 0.01);
        assertEquals(0, thumbs[1], 0.01);
    }

    @Test
    public void randomButtonPlaysItsAnimationThenPicksAValidEffect() {
        BsLightEditorActivity editor = open(BsLightEditorActivity.class, new Intent());
        // The fourth child of the tab strip is the random button.
        View random = ((ViewGroup) editor.findViewById(R.id.light_tab_buttons)).getChildAt(3);
        ImageView frames = random.findViewById(R.id.light_tab_btn_random_image);
        View flashing = editor.findViewById(R.id.flashing).findViewById(R.id.light_tab_btn_text);
        List<String> types = Arrays.asList("back_flow_up", "back_flow_down", "back_flow_down_up",
                "back_staggered", "back_breath", "back_keep_on");
        // Speed bounds per animation type, indexed like types. The rainbow entries are scaled by
        // 75.
        int[] fastest = {60, 60, 60, 60, 60, 30 * 75};
        int[] slowest = {2750, 2750, 5500, 2000, 2250, 200 * 75};
        // Ten runs, because every pick is random.
        for (int run = 0; run < 10; run++) {
            random.findViewById(R.id.random_btn_text).performClick();
            // While the frames play, the flashing tab is disabled. Within 500 ms it is enabled
            // again and the pick has been made.
            assertTrue(((AnimationDrawable) frames.getDrawable()).isRunning());
            assertFalse(flashing.isEnabled());

            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertTrue(flashing.isEnabled());
            BsLightEditorDisplayState state = state(editor);
            int type = types.indexOf(state.getmAnimTypeName());
            // A valid pick has a known type, six comma-separated lowercase hex colours, and a
            // speed within that type's bounds.
            assertTrue(state.toString(), type >= 0
                    && state.getmAnimColorValue().matches("[0-9a-f]{6}(,[0-9a-f]{6}){5}")
                    && state.getmAnimationVelocity() >= fastest[type]
                    && state.getmAnimationVelocity() <= slowest[type]);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void speedBarPositionSurvivesTheRoundTripThroughVelocityForEveryType() {
        BsLightEditorActivity editor = open(BsLightEditorActivity.class, new Intent());
        // The round trip is checked for each of the four flowing directions, toggling between pure
        // and symmetry colour.
        for (int direction : new int[]{R.id.rb_up, R.id.rb_down, R.id.rb_shuttle, R.id.rb_interlace}) {
            editor.findViewById(direction).performClick();
            checkRoundTrip(editor, R.id.rb_pure_color, R.id.rb_symmetry_color);
        }
        click(editor, R.id.breath);
        checkRoundTrip(editor, R.id.rb_pure_color, R.id.rb_symmetry_color);
        // Bright rainbow keeps its speed as a duration; a direction change places the bar again.
        click(editor, R.id.bright);
        // Once the panel is laid out anew: on a narrow screen the colour kinds scroll sideways and
        // the last one is tapped
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RadioButton rainbow = editor.findViewById(R.id.rb_rainbow_color);
        // The rainbow button's label must fit on one line.
        assertEquals(1, rainbow.getLineCount());
        // tap touches through the window at the view's location, so the button is first scrolled
        // into view.
        rainbow.requestRectangleOnScreen(new Rect(0, 0, rainbow.getWidth(), rainbow.getHeight()), true);
        tap(rainbow);
        assertTrue(rainbow.isChecked());
        checkRoundTrip(editor, R.id.rb_up, R.id.rb_down);
    }

    @Test
    public void editorViewsWorkWhereverPlacedAndAfterBeingAttachedAgain() {
        BsLightEditorActivity editor = open(BsLightEditorActivity.class, new Intent());
        // A panel laid out below its parent's top still stacks its children from its own top
        BsArrowViewGroup panel = editor.findViewById(R.id.layout_color);
        // The panel is laid out at 0 and then at 300. Children placed from the panel's own top
        // keep the same top both times.
        panel.layout(0, 0, panel.getWidth(), panel.getHeight());
        int firstTop = panel.getChildAt(0).getTop();
        panel.layout(0, 300, panel.getWidth(), 300 + panel.getHeight());
        assertEquals(firstTop, panel.getChildAt(0).getTop());

        // Before any tab is selected a tap on one selects it
        BsLightEditorAnimTypeLayout tabs = (BsLightEditorAnimTypeLayout) LayoutInflater.from(editor)
                .inflate(R.layout.editor_activity, null).findViewById(R.id.light_tab_buttons);
        tabs.onTabClick((BsLightEditorAnimTypeView) tabs.getChildAt(1));
        assertEquals(1, tabs.getCurrentSelected());

        // The preview and the random button, taken off the screen and put back, draw and play
        for (int id : new int[]{R.id.light_display, R.id.light_tab_buttons}) {
            View view = editor.findViewById(id);
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            parent.addView(view, index);
        }
        ShadowLooper.idleMainLooper();
        View display = editor.findViewById(R.id.light_display);
        // Drawing into a bitmap of the view's size fails the test if the preview cannot draw after
        // re-attaching.
        display.draw(new Canvas(Bitmap.createBitmap(display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888)));
        View random = ((ViewGroup) editor.findViewById(R.id.light_tab_buttons)).getChildAt(3);
        ImageView framesView = random.findViewById(R.id.light_tab_btn_random_image);
        random.findViewById(R.id.random_btn_text).performClick();
        assertTrue(((AnimationDrawable) framesView.getDrawable()).isRunning());
        // Frames step only through their view: a drawable cut from it stands still
        assertSame(framesView, framesView.getDrawable().getCallback());
    }

    // Releases the bar at each position, then makes a choice that places the bar from the state.
    private static void checkRoundTrip(BsLightEditorActivity editor, int firstChoice, int secondChoice) {
        SeekBar bar = editor.findViewById(R.id.cycle_duration_bar);
        RadioButton first = editor.findViewById(firstChoice);
        // For each progress 0..100, releasing the bar stores a speed. The bar is then pushed to
        // the far end (100 below 50, otherwise 0) so a stale position cannot pass. Switching
        // choice places the bar again from the stored speed, which must land within 1 of where it
        // was released.
        for (int progress = 0; progress <= 100; progress++) {
            bar.setProgress(progress);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            bar.setProgress(progress < 50 ? 100 : 0);
            // Each pass switches to whichever of the two choices is not checked.
            editor.findViewById(first.isChecked() ? secondChoice : firstChoice).performClick();
            assertEquals(state(editor).toString(), progress, bar.getProgress(), 1);
        }
    }

    private static void click(BsLightEditorActivity editor, int tab) {
        // Each tab is clicked through its inner text view.
        editor.findViewById(tab).findViewById(R.id.light_tab_btn_text).performClick();
    }

    private static EditText saveAs(BsLightEditorActivity editor, String name) {
        editor.findViewById(R.id.editor_save).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The save dialog's custom view is the name field.
        EditText field = (EditText) shadowOf(dialog).getView();
        field.setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return field;
    }

    private static BsLightEditorDisplayState state(BsLightEditorActivity editor) {
        return ((BsLightEditorDisplayView) editor.findViewById(R.id.light_display)).getState();
    }

    private static int saveEffect(String name, String type, String color, String palletBase) {
        // writeToDB's return value is the new row's id.
        return new LightAnimData_v1().writeToDB(effect(name, type, color, palletBase));
    }

    private static ContentValues effect(String name, String type, String color, String palletBase) {
        ContentValues values = new ContentValues();
        values.put("anim_name", name);
        values.put("anim_type_name", type);
        // Every effect built here is a sequence of six copies of one colour, with both thumbs at 0
        // and velocity 1155.
        values.put("color_type", "COLOR_TYPE_SEQUENCE");
        values.put("color_val", String.join(",", color, color, color, color, color, color));
        values.put("pallet_base", palletBase);
        values.put("color_position", "{\"positionOne\":\"0.00\",\"positionTwo\":\"0.00\"}");
        values.put("velocity", 1155);
        return values;
    }

    /** Lets the light type's scene play the effect, as picking it on the scene's page does. */
    private static void useInScene(String effect, String lightType, Uri uri) {
        // The scene row named default binds the light type to the effect.
        LightSettings_v1 scene = new LightSettings_v1();
        scene.setAnim_name(effect);
        scene.setLight_type_name(lightType);
        scene.setSetting_name("default");
        scene.writeToDb();
        // The service row is read first, so only its alias changes and its other fields are
        // written back as they were.
        BsLightProviderHelper service = stored(uri);
        service.setAnimAlias(effect);
        service.writeToProvider(uri);
    }

    private static LightAnimBean find(String name) {
        // Linear scan by custom name. It returns null when no effect has the name, which the
        // rename check relies on.
        for (LightAnimBean bean : new LightAnimData_v1().readFromDB()) {
            if (name.equals(bean.getAnim_custom_name())) {
                return bean;
            }
        }
        return null;
    }
}
