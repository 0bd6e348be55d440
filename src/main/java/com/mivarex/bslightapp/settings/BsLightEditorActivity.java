/*
 * Lets the user build a custom backlight effect from an animation kind (flashing, breathing,
 * steady), a direction, a colour scheme and a speed, then name it and store it. The type buttons,
 * the three tab panels and the velocity bar all write into one shared BsLightEditorDisplayState
 * taken from the display view. Each state change reported by that view is debounced through
 * MyHandler, which copies the state into the editor content provider on a worker thread and
 * restarts the preview. Saved values arrive as a LightAnimBean intent extra and are applied once,
 * after the first layout, by onSyncFragment. Saving checks the name against stored and preset
 * names before writing through LightAnimData_v1, and a content observer on the on/off URI finishes
 * the screen when queryBsLightOnOff returns 0.
 */
package com.mivarex.bslightapp.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.mivarex.bslightapp.BsLightApplication;
import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.common.NoDoubleClickListener;
import com.mivarex.bslightapp.settings.component.BsArrowViewGroup;
import com.mivarex.bslightapp.settings.component.BsColorPickSeekBarView;
import com.mivarex.bslightapp.settings.component.BsEditDialog;
import com.mivarex.bslightapp.settings.component.BsLightEditorAnimTypeLayout;
import com.mivarex.bslightapp.settings.component.BsLightEditorAnimTypeView;
import com.mivarex.bslightapp.settings.component.BsLightEditorDisplayView;
import com.mivarex.bslightapp.settings.component.state.BsLightEditorDisplayState;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.settings.database.v1.Table_v1;
import com.mivarex.bslightapp.settings.database.v1.bean.LightAnimBean;
import com.mivarex.bslightapp.settings.database.v1.dao.LightAnimData_v1;
import com.mivarex.bslightapp.settings.database.v1.dao.LightSettings_v1;
import com.mivarex.bslightapp.utils.Constant;
import com.mivarex.bslightapp.utils.DensityUtil;
import com.mivarex.bslightapp.utils.ExLog;
import com.mivarex.bslightapp.utils.LanguageUtil;
import com.mivarex.bslightapp.utils.Utils;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

import miui.app.Activity;

/**
 * The activity is its own listener for the type buttons, the random button, the tab host and both
 * radio groups, so every UI choice lands in a method below that edits the shared state and then
 * resyncs the velocity bar.
 */
public class BsLightEditorActivity extends Activity implements BsLightEditorAnimTypeLayout.OnSelectedChangeListener,
        BsLightEditorAnimTypeLayout.OnRandomButtonClickListener, TabHost.OnTabChangeListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Carries the changed display state as Message.obj; handling it writes the state to the
     * provider and then queues MSG_PREVIEW 200 ms later.
     */
    private static final int MSG_EDITOR_STATE_UPDATED = 0;
    /**
     * Handled by calling onPreview, so the preview restarts after each provider write.
     */
    private static final int MSG_PREVIEW = 1;

    private BsLightEditorDisplayView mBsLightEditorDisplayView;
    private BsLightEditorAnimTypeLayout mBsLightEditorAnimTypeLayout;
    private TabHost mTabAnimValueHost;
    private TabWidget mTabAnimValueWidget;
    /**
     * The first four are the direction choices and the rest the colour-kind choices;
     * onSelectTabButtonChange and onCheckedChanged show and hide some of them depending on the
     * effect type.
     */
    private RadioButton rbUp, rbDown, rbShuttle, rbInterlace, rbPureColor, rbGradientColor,
            rbMultiColor, rbRainBowColor, rbAlternateColor, rbSymmetryColor;
    private RadioGroup mDirectionGroup, mColorPickGroup;
    private BsArrowViewGroup mBsArrowViewGroupDirection, mBsArrowViewGroupColor,
            mBsArrowViewGroupVelocity;
    /**
     * Index of the tab panel now shown. onTabChanged reads it to find the panel to animate out and
     * then stores the new index. It starts at the colour index to match the setCurrentTab call in
     * onInitFragment.
     */
    private int mAnimTypeValueSelectedIndex = Constant.LightEditor.VAL_COLOR_INDEX;
    /**
     * Pixel x of each tab's arrow inside its panel. These are computed once, in the first global
     * layout, and are also used as scale pivots for the tab-change animation.
     */
    private int mDirectionOffset = 0, mColorOffset = 0, mVelocityOffset = 0;
    /**
     * Only the pure, gradient, alternate and symmetry pickers get change listeners here; the multi
     * and rainbow views are shown but never read.
     */
    private BsColorPickSeekBarView mPureColorPickSeekBarView, mGradientColorPickSeekBarView,
            mAlternateColorPickSeekBarView, mSymmetryColorPickSeekBarView,
            mMultiColorDisplaySeekBarView, mRainbowColorDisplaySeekBarView;
    private SeekBar mVelocitySeekBar;
    /**
     * Thumb positions of the active colour picker, kept as two-decimal strings. They are saved as
     * JSON in color_position, and on reload the pair "0.00"/"0.00" means no ratio was stored, so
     * the picker is placed by colour instead.
     */
    private String colorOnePositionRatio = "0.00", colorTwoPositionRatio = "0.00";
    /**
     * The handler holds the activity only through a weak reference, so queued messages do not keep
     * a finished activity alive.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * Set on each resume and passed to the stay-time statistic on pause.
     */
    private long startTime = 0;

    private Toolbar toolbar;
    private BsLightObserver mBsLightObserver;

    /**
     * Data-access helpers created in onInitFragment. lightAnimData_v1 also checks for duplicate
     * names and is the outer instance for ColorPosition.
     */
    LightAnimData_v1 lightAnimData_v1;
    LightSettings_v1 lightSettings_v1;
    BsLightProviderHelper providerHelper;

    /**
     * Owned by the display view and null until onSyncFragment runs after the first layout. Radio
     * changes fired before then are ignored by the null check in onCheckedChanged.
     */
    private BsLightEditorDisplayState state;
    /**
     * Name field of the save dialog, recreated for each dialog. doSaveOrUpdate reads it, so it
     * must be set before any save.
     */
    EditText modeNameEditText;

    /**
     * Static, so it holds no implicit reference to the activity; every access goes through the
     * weak reference.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<BsLightEditorActivity> editorActivity;

        public MyHandler(BsLightEditorActivity bsLightEditorActivity) {
            editorActivity = new WeakReference<>(bsLightEditorActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the activity has been collected, pending messages are dropped instead of
            // touching a dead screen.
            if (editorActivity.get() == null) {
                return;
            }
            switch (msg.what) {
                case MSG_EDITOR_STATE_UPDATED:
                    // The state object comes from the debounced message posted by the display
                    // view's listener in onInitFragment.
                    editorActivity.get().updateEditorScene((BsLightEditorDisplayState) msg.obj);
                    // Gives the background provider write a head start before the preview
                    // restarts. Preview messages are not removed first, so each handled update
                    // queues its own preview.
                    sendEmptyMessageDelayed(MSG_PREVIEW, 200);
                    break;
                case MSG_PREVIEW:
                    editorActivity.get().onPreview();
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onInitFragment, which looks up every view by id.
        setContentView(R.layout.editor_activity);
        onInitFragment();
        onInitToolBar();
        // Records an open-editor statistic with event type 3.
        BsLightStatistics.instance().pushTypeEvent(this, 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the preview, replaces any earlier on/off observer and restarts the stay timer.
        // onPause reverses the first and uses the third.
        onPreview();
        registerObserver();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The observer is not removed here; it stays registered until onDestroy, so switching the
        // light off while paused still finishes the editor.
        onStopPreview();
        BsLightStatistics.instance().pushStayInEditorTimeEvent(this, startTime);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no change callback arrives for a destroyed
        // activity.
        unRegisterObserver();
        super.onDestroy();
    }

    /**
     * Pushes the toolbar below the status bar by giving it a top margin equal to the status-bar
     * height. The cast requires the toolbar's parent to be a LinearLayout. It also wires Cancel to
     * onBackPressed and Save to the name dialog.
     */
    private void onInitToolBar() {
        int statusBarHeight = DensityUtil.getStatusBarHeight(this);
        toolbar = findViewById(R.id.tool_bar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        toolbar.setLayoutParams(layoutParams);

        findViewById(R.id.editor_cancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.editor_save).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                showSaveOrUpdateDialog();
            }
        });
    }

    /**
     * Asks for a name, validates it and saves. The positive button is given a null message and
     * gets its real listener only after show(), when getButton can return it. A failed check
     * therefore just sets an error and leaves the dialog open, while success dismisses it
     * explicitly and finishes the activity.
     */
    private void showSaveOrUpdateDialog() {
        BsEditDialog dialog = new BsEditDialog(BsLightEditorActivity.this);
        dialog.setTitle(getResources().getString(R.string.bslightapp_anim_type_name));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getText(R.string.bslightapp_common_dialog_ok), (Message) null);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getText(R.string.bslightapp_common_dialog_cancel), (dialog1, which) -> {
            dialog1.dismiss();
        });
        modeNameEditText = new EditText(BsLightEditorActivity.this);
        modeNameEditText.requestFocus();
        // Editing a saved custom effect pre-fills its name. New effects and copies of presets have
        // no custom name, so the field starts empty.
        if (!TextUtils.isEmpty(state.getmAnimCustomName())) {
            modeNameEditText.setText(state.getmAnimCustomName());
        }
        dialog.setView(modeNameEditText);
        dialog.setCancelable(true);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view -> {
            // The name is trimmed here and in doSaveOrUpdate, so whitespace-only input is rejected
            // and stored names never carry edge spaces.
            if (TextUtils.isEmpty(modeNameEditText.getText().toString().trim())) {
                modeNameEditText.setError(getResources().getString(R.string.dialog_error_msg_not_empty));
                return;
            }
            // INVALID_ID marks a new row: either no bean was passed or the bean had a preset name,
            // as set in onSyncFragment.
            if (state.getId() == Table_v1.INVALID_ID) {
                // A new effect may not reuse any stored name or any preset name. An edit may keep
                // its own name, but no other stored or preset one.
                if (lightAnimData_v1.queryAnimNameExist(modeNameEditText.getText().toString().trim()) ||
                        isDefaultNameExist(modeNameEditText.getText().toString().trim())) {
                    modeNameEditText.setError(getResources().getString(R.string.dialog_error_msg_name_exist));
                    return;
                }
                doSaveOrUpdate(false);
                dialog.dismiss();
                finish();
            } else {
                // Example: editing "Night" and keeping "Night" passes, because the stored-name
                // check is skipped for the unchanged name. Renaming it to another stored name, or
                // to any preset title in any listed locale, is rejected.
                String name = modeNameEditText.getText().toString().trim();
                if (isDefaultNameExist(name) || (!name.equals(state.getmAnimCustomName())
                        && lightAnimData_v1.queryAnimNameExist(name))) {
                    modeNameEditText.setError(getResources().getString(R.string.dialog_error_msg_name_exist));
                    return;
                }
                // Passing true also pushes the new values into the light settings that reference
                // the old name.
                doSaveOrUpdate(true);
                dialog.dismiss();
                finish();
            }

        });
    }

    /**
     * Builds one row from the shared state, the typed name and the thumb ratios, then writes it
     * and shows a success toast. The colour kind maps to a storage class: pure, multi and
     * alternate become COLOR_TYPE_SEQUENCE; gradient and symmetrical become COLOR_TYPE_SPECIFIC;
     * anything else, including "COLOR_TYPE_RAINBOW", becomes COLOR_TYPE_RAINBOW. updateEditorScene
     * uses the same mapping, and onSyncFragment reverses it.
     */
    private void doSaveOrUpdate(boolean isUpdate) {
        ContentValues values = new ContentValues();
        // INVALID_ID for a new effect, otherwise the id of the saved row being edited.
        values.put("id", state.getId());
        values.put("anim_name", modeNameEditText.getText().toString().trim());
        values.put("anim_type_name", state.getmAnimTypeName());
        if ("pure".equals(state.getmAnimColorType()) || "multi".equals(state.getmAnimColorType()) || "alternate".equals(state.getmAnimColorType())) {
            values.put("color_type", "COLOR_TYPE_SEQUENCE");
        } else if ("gradient".equals(state.getmAnimColorType()) || "symmetrical".equals(state.getmAnimColorType())){
            values.put("color_type", "COLOR_TYPE_SPECIFIC");
        } else {
            values.put("color_type", "COLOR_TYPE_RAINBOW");
        }
        values.put("pallet_base", state.getPalletBase());
        values.put("rainbow_direction", state.getRainbowDirection());
        values.put("rainbow_duration", state.getRainbowDuration());
        values.put("color_val", state.getmAnimColorValue());
        // ColorPosition is an inner class of LightAnimData_v1, so it needs the DAO instance as its
        // outer object.
        LightAnimData_v1.ColorPosition colorPosition = lightAnimData_v1.new ColorPosition();
        Gson gson = new Gson();
        colorPosition.positionOne = colorOnePositionRatio;
        colorPosition.positionTwo = colorTwoPositionRatio;
        // The ratios are stored as a Gson-serialised ColorPosition, which onSyncFragment reads
        // back through the bean's getPositionOne and getPositionTwo.
        values.put("color_position", gson.toJson(colorPosition));
        values.put("velocity", state.getmAnimationVelocity());
        values.put("light_type", "custom");
        lightAnimData_v1.writeToDB(values);
        if (isUpdate) {
            // state still holds the name loaded in onSyncFragment, not the new one, so settings
            // that stored the old name are the ones updated.
            lightSettings_v1.updateLightSettingsAndProvider(state.getmAnimCustomName(), values);
        }
        BsLightStatistics.instance().pushActionEvent(this, "/save_setting");
        Utils.showToast(getApplicationContext(), getResources().getString(R.string.bslightapp_lighting_effect_save_success_tip));
    }

    /**
     * Returns true if the name, ignoring case, equals any of five preset titles rendered in any
     * locale pair (COUNTRY_ARRAY[i], LANGUAGE_ARRAY[i]). It stops at the first match.
     * LANGUAGE_ARRAY must be at least as long as COUNTRY_ARRAY, since both are indexed by the same
     * i.
     */
    private boolean isDefaultNameExist(String name) {
        for (int i = 0; i < Constant.LightEditor.COUNTRY_ARRAY.length; i++) {
            String countryArray = Constant.LightEditor.COUNTRY_ARRAY[i];
            String languageArray = Constant.LightEditor.LANGUAGE_ARRAY[i];
            if (LanguageUtil.getStringByLocale(this,R.string.lighting_default, languageArray, countryArray).
                    toLowerCase().equals(name.toLowerCase())||
                    LanguageUtil.getStringByLocale(this,R.string.preset_lighting_one, languageArray, countryArray).
                            toLowerCase().equals(name.toLowerCase())||
                    LanguageUtil.getStringByLocale(this,R.string.preset_lighting_two, languageArray, countryArray).
                            toLowerCase().equals(name.toLowerCase())||
                    LanguageUtil.getStringByLocale(this,R.string.preset_lighting_three, languageArray, countryArray).
                            toLowerCase().equals(name.toLowerCase())||
                    LanguageUtil.getStringByLocale(this,R.string.preset_lighting_four, languageArray, countryArray).
                            toLowerCase().equals(name.toLowerCase())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Creates the data helpers, finds every view, builds the three tabs and attaches all
     * listeners. Nothing here touches state, which does not exist until the first layout callback
     * runs onSyncFragment.
     */
    private void onInitFragment() {
        providerHelper = new BsLightProviderHelper();
        lightAnimData_v1 = new LightAnimData_v1();
        lightSettings_v1 = new LightSettings_v1();
        mBsLightEditorDisplayView = findViewById(R.id.light_display);
        // Debounces the display view's updates. Any pending update is removed before a new one is
        // posted 200 ms out, so a burst of changes within 200 ms causes a single provider write
        // carrying the last state.
        mBsLightEditorDisplayView.setStateChangeListener(value -> {
            mHandler.removeMessages(MSG_EDITOR_STATE_UPDATED);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_EDITOR_STATE_UPDATED, value), 200);
        });
        mBsLightEditorAnimTypeLayout = findViewById(R.id.light_tab_buttons);
        mBsLightEditorAnimTypeLayout.setOnSelectedChangeListener(this);
        mBsLightEditorAnimTypeLayout.setOnRandomButtonClickListener(this);
        mTabAnimValueHost = findViewById(android.R.id.tabhost);
        // setup() is required before addTab when the TabHost is found by id rather than hosted by
        // a TabActivity.
        mTabAnimValueHost.setup();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Tabs are added in the order direction, colour, velocity. The getChildAt calls with the
        // VAL_DIRECTION_INDEX, VAL_COLOR_INDEX and VAL_VELOCITY_INDEX constants rely on this
        // order.
        mTabAnimValueHost.addTab(mTabAnimValueHost.newTabSpec("tab_direction")
                .setIndicator(layoutInflater.inflate(R.layout.tab_indicator_direction_item, null))
                .setContent(R.id.layout_direction));
        mTabAnimValueHost.addTab(mTabAnimValueHost.newTabSpec("tab_color")
                .setIndicator(layoutInflater.inflate(R.layout.tab_indicator_color_item, null))
                .setContent(R.id.layout_color));
        mTabAnimValueHost.addTab(mTabAnimValueHost.newTabSpec("tab_velocity")
                .setIndicator(layoutInflater.inflate(R.layout.tab_indicator_velocity_item, null))
                .setContent(R.id.layout_velocity));
        // Called before the tab-change listener is attached, so selecting the initial tab plays no
        // animation.
        mTabAnimValueHost.setCurrentTab(Constant.LightEditor.VAL_COLOR_INDEX);
        mTabAnimValueWidget = findViewById(android.R.id.tabs);
        mTabAnimValueHost.setOnTabChangedListener(this);
        // Runs after the first layout, when real widths exist. It computes each tab's centre
        // relative to the left edge of the visible panel and hands that to the arrow groups. The
        // arrow-group fields used inside are assigned further down this method, which has finished
        // long before the callback fires.
        mTabAnimValueHost.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int offset;
                int childWidth = mTabAnimValueWidget.getLeft();
                // Assumes equal-width tabs. Example: a widget at left 0, 900 px wide with three
                // tabs gives width 300, and a visible panel at left 30 gives offsets 0+150-30=120,
                // 420 and 720.
                int width = mTabAnimValueWidget.getWidth() / mTabAnimValueWidget.getChildCount();
                if (mBsArrowViewGroupDirection.getVisibility() == View.VISIBLE) {
                    offset = mBsArrowViewGroupDirection.getLeft();
                } else if (mBsArrowViewGroupColor.getVisibility() == View.VISIBLE) {
                    offset = mBsArrowViewGroupColor.getLeft();
                } else if (mBsArrowViewGroupVelocity.getVisibility() == View.VISIBLE) {
                    offset = mBsArrowViewGroupVelocity.getLeft();
                } else {
                    offset = 0;
                }
                // Removed at once so the offsets and onSyncFragment run only on the first layout
                // and not on every relayout.
                mTabAnimValueHost.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mDirectionOffset = childWidth + (width / 2) - offset;
                mColorOffset = childWidth + width + (width / 2) - offset;
                mVelocityOffset = childWidth + width * 2 + (width / 2) - offset;
                mBsArrowViewGroupDirection.setmArrowOffset(mDirectionOffset);
                mBsArrowViewGroupColor.setmArrowOffset(mColorOffset);
                mBsArrowViewGroupVelocity.setmArrowOffset(mVelocityOffset);
                // The saved effect is loaded only now, so state exists and the picker views are
                // measured before thumbs are positioned by ratio or colour.
                onSyncFragment();
            }
        });
        mBsArrowViewGroupDirection = findViewById(R.id.layout_direction);
        rbUp = findViewById(R.id.rb_up);
        rbDown = findViewById(R.id.rb_down);
        rbShuttle = findViewById(R.id.rb_shuttle);
        rbInterlace = findViewById(R.id.rb_interlace);
        // Shrinks each direction button's top icon to a third of its natural size.
        reSizeRadioButtonDrawable(rbUp);
        reSizeRadioButtonDrawable(rbDown);
        reSizeRadioButtonDrawable(rbShuttle);
        reSizeRadioButtonDrawable(rbInterlace);
        mDirectionGroup = findViewById(R.id.rg_direction);
        mDirectionGroup.setOnCheckedChangeListener(this);
        mBsArrowViewGroupColor = findViewById(R.id.layout_color);
        mColorPickGroup = findViewById(R.id.rg_color_pick_layout);
        mPureColorPickSeekBarView = findViewById(R.id.pure_color_pick);
        mGradientColorPickSeekBarView = findViewById(R.id.gradient_color_pick);
        mAlternateColorPickSeekBarView = findViewById(R.id.alternate_color_pick);
        mSymmetryColorPickSeekBarView = findViewById(R.id.symmetry_color_pick);
        mMultiColorDisplaySeekBarView = findViewById(R.id.multi_color_display);
        mRainbowColorDisplaySeekBarView = findViewById(R.id.rainbow_color_display);
        rbPureColor = findViewById(R.id.rb_pure_color);
        rbGradientColor = findViewById(R.id.rb_gradient_color);
        rbAlternateColor = findViewById(R.id.rb_alternate_color);
        rbSymmetryColor = findViewById(R.id.rb_symmetry_color);
        rbMultiColor = findViewById(R.id.rb_multi_color);
        rbRainBowColor = findViewById(R.id.rb_rainbow_color);
        mColorPickGroup.setOnCheckedChangeListener(this);
        // The picked colour is snapped by adjustColors and expanded into a six-slot pure colour
        // string. The second ratio is reset because the pure picker has only one thumb.
        mPureColorPickSeekBarView.setOnSingleColorPickerChangeListener((view, progressColor, positionRatio) -> {
            state.setmAnimColorValue(Utils.buildPureColorStr(adjustColors(progressColor)));
            colorOnePositionRatio = positionRatio;
            colorTwoPositionRatio = "0.00";
        });
        mGradientColorPickSeekBarView.setOnDoubleColorPickerChangeListener((view, leftProgressColor, rightProgressColor,
                                                                            currentLeftPositionRatio, currentRightPositionRatio) -> {
            state.setmAnimColorValue(Utils.buildGradientColorStr(adjustColors(leftProgressColor), adjustColors(rightProgressColor)));//ff0000,ff0000,ff0000,00ff00,00ff00,00ff00
            colorOnePositionRatio = currentLeftPositionRatio;
            colorTwoPositionRatio = currentRightPositionRatio;
        });
        mAlternateColorPickSeekBarView.setOnDoubleColorPickerChangeListener((view, leftProgressColor, rightProgressColor,
                                                                             currentLeftPositionRatio, currentRightPositionRatio) -> {
            // On the alternate picker, the left thumb sets the pallet base and the right thumb
            // sets the repeated foreground colour.
            state.setPalletBase(Utils.buildPalletBaseColorStr(adjustColors(leftProgressColor)));
            state.setmAnimColorValue(Utils.buildPureColorStr(adjustColors(rightProgressColor)));
            colorOnePositionRatio = currentLeftPositionRatio;
            colorTwoPositionRatio = currentRightPositionRatio;
        });
        mSymmetryColorPickSeekBarView.setOnDoubleColorPickerChangeListener((view, leftProgressColor, rightProgressColor,
                                                                             currentLeftPositionRatio, currentRightPositionRatio) -> {
            state.setmAnimColorValue(Utils.buildSymmetryColorStr(adjustColors(leftProgressColor), adjustColors(rightProgressColor)));//ff0000,ff0000,00ff00,00ff00,ff0000,ff0000
            colorOnePositionRatio = currentLeftPositionRatio;
            colorTwoPositionRatio = currentRightPositionRatio;
        });
        mBsArrowViewGroupVelocity = findViewById(R.id.layout_velocity);
        mVelocitySeekBar = findViewById(R.id.cycle_duration_bar);
        // Velocity changes only when a drag ends. The setProgress calls made by
        // setProgressByVelocity therefore move the thumb without altering state, because
        // onProgressChanged does nothing.
        mVelocitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setVelocityByProgress(seekBar.getProgress());
            }
        });
    }

    /**
     * Uses the top compound drawable (index 1 of left, top, right, bottom), sets its bounds to a
     * third of its minimum size and re-applies it as the only compound drawable. The button must
     * have a top drawable.
     */
    private void reSizeRadioButtonDrawable(RadioButton radioButton) {
        Drawable[] radioButtonDrawables = radioButton.getCompoundDrawables();
        Rect rect = new Rect(0, 0, radioButtonDrawables[1].getMinimumWidth() / 3, radioButtonDrawables[1].getMinimumHeight() / 3);
        radioButtonDrawables[1].setBounds(rect);
        radioButton.setCompoundDrawables(null, radioButtonDrawables[1], null, null);
    }

    /**
     * Loads the saved effect from the intent extra into the UI and state, or sets defaults when
     * there is none. Checking radio buttons here fires onCheckedChanged, which writes default
     * colours, ratios and velocities. The saved values are therefore written back after each
     * check.
     */
    private void onSyncFragment() {
        state = mBsLightEditorDisplayView.getState();
        LightAnimBean lightAnimBean = getIntent().getParcelableExtra("light_anim_bean");//已保存的数据
        if (lightAnimBean != null) {
            // A preset opened in the editor is edited as a copy. It keeps INVALID_ID and no custom
            // name, so saving creates a new row under a new name.
            if (Utils.isDefaultAnimName(lightAnimBean.getAnim_custom_name())) {
                state.setId(Table_v1.INVALID_ID);
            } else {
                state.setId(lightAnimBean.getId());
                state.setmAnimCustomName(lightAnimBean.getAnim_custom_name());
            }
            String animTypeName = lightAnimBean.getAnim_type_name();
            if ("back_breath".equals(animTypeName)) {
                mBsLightEditorAnimTypeLayout.setCurrentSelected(Constant.LightEditor.VAL_TYPE_BREATH_INDEX);
            } else if ("back_keep_on".equals(animTypeName)) {
                mBsLightEditorAnimTypeLayout.setCurrentSelected(Constant.LightEditor.VAL_TYPE_BRIGHT_INDEX);
            } else if (("back_flow_up".equals(animTypeName) ||
                    "back_flow_down".equals(animTypeName))
                    && !"000000".equals(lightAnimBean.getPalletBase())) {
                mBsLightEditorAnimTypeLayout.setCurrentSelected(Constant.LightEditor.VAL_TYPE_BRIGHT_INDEX);
                if ("back_flow_up".equals(animTypeName)) {
                    state.setmAnimTypeName("back_flow_up");
                } else {
                    state.setmAnimTypeName("back_flow_down");
                }
            } else {
                // All remaining types are flashing. The saved direction is restored by checking
                // its radio button, which sets the type name and a default velocity.
                mBsLightEditorAnimTypeLayout.setCurrentSelected(Constant.LightEditor.VAL_TYPE_FLASHING_INDEX);
                if ("back_flow_up".equals(animTypeName)) {
                    setRadioButtonChecked(mDirectionGroup, rbUp);
                } else if ("back_flow_down".equals(animTypeName)) {
                    setRadioButtonChecked(mDirectionGroup, rbDown);
                } else if ("back_flow_down_up".equals(animTypeName)) {
                    setRadioButtonChecked(mDirectionGroup, rbShuttle);
                } else if ("back_staggered".equals(animTypeName)) {
                    setRadioButtonChecked(mDirectionGroup, rbInterlace);
                } else {
                    ExLog.wlog("BsLightEditorActivity@onSyncFragment:unknown anim type name.");
                }
            }
            String colorType = lightAnimBean.getColor_type();
            String colorValue = lightAnimBean.getColor_val();
            String palletBase = lightAnimBean.getPalletBase();
            String positionOne = lightAnimBean.getPositionOne();
            String positionTwo = lightAnimBean.getPositionTwo();
            // Example: COLOR_TYPE_SPECIFIC with "ff0000,ff0000,ff0000,00ff00,00ff00,00ff00" goes
            // to symmetryOrGradient, where slots 2 and 3 differ, so gradient is checked.
            if ("COLOR_TYPE_SEQUENCE".equals(colorType)) {
                pureOrAlterOrMulti(colorValue, palletBase, positionOne, positionTwo);
            } else if ("COLOR_TYPE_SPECIFIC".equals(colorType)) {
                symmetryOrGradient(colorValue, positionOne, positionTwo);
            } else if ("COLOR_TYPE_RAINBOW".equals(colorType)) {
                setRadioButtonChecked(mColorPickGroup, rbRainBowColor);
            }
            // Checking the colour kind checks Up and resets the thumb ratios, so the saved
            // direction and ratios are applied after it.
            if ("back_keep_on".equals(animTypeName) && "COLOR_TYPE_RAINBOW".equals(colorType)) {
                if (Constant.Animator.VAL_RAINBOW_DIRECTION_UP == lightAnimBean.getRainbowDirection()) {
                    setRadioButtonChecked(mDirectionGroup, rbUp);
                } else {
                    setRadioButtonChecked(mDirectionGroup, rbDown);
                }
            } else if ("back_flow_down".equals(animTypeName) && "alternate".equals(state.getmAnimColorType())) {
                setRadioButtonChecked(mDirectionGroup, rbDown);
            }
            // The colour checks above overwrote these fields with default ratios, so the saved
            // ratios are restored last and become the ones saved again.
            colorOnePositionRatio = positionOne;
            colorTwoPositionRatio = positionTwo;
            int velocity = lightAnimBean.getVelocity();
            int rainbowDuration = lightAnimBean.getRainbowDuration();
            // Steady rainbow stores a per-colour duration, so the bar is placed by that duration
            // and velocity is rebuilt as duration times VAL_INT_RAINBOW_COLOR_COUNT, matching
            // setVelocityByProgress.
            if ("back_keep_on".equals(lightAnimBean.getAnim_type_name()) && "COLOR_TYPE_RAINBOW".equals(lightAnimBean.getColor_type())) {
                state.setRainbowDuration(rainbowDuration);
                state.setmAnimationVelocity(rainbowDuration * Constant.Animator.VAL_INT_RAINBOW_COLOR_COUNT);
                setProgressByVelocity(rainbowDuration);
            } else{
                state.setmAnimationVelocity(velocity);
                setProgressByVelocity(velocity);
            }
        } else {
            // A new effect starts as flashing with the pure colour kind. Checking pure also sets
            // the default colour and thumb ratio through onCheckedChanged.
            mBsLightEditorAnimTypeLayout.setCurrentSelected(Constant.LightEditor.VAL_TYPE_FLASHING_INDEX);
            setRadioButtonChecked(mColorPickGroup, rbPureColor);
            state.setPalletBase("000000");
            state.setRainbowDirection(Constant.Animator.VAL_DEFAULT_RAINBOW_DIRECTION);
            state.setRainbowDuration(Constant.Animator.VAL_RAINBOW_DEFAULT);
            state.setId(Table_v1.INVALID_ID);
        }
    }

    /**
     * Maps the bar position p to a duration, where a higher p means a shorter duration. Each flow
     * type uses (int)(span*(100-p)/100)+60, with span 2690 for up/down, 5440 for shuttle, 1940 for
     * staggered and 2190 for breath. Example: p=50 on back_flow_up gives 1345+60=1405. Any other
     * type, which is back_keep_on, gets a per-colour duration from 30 to 200, and velocity is that
     * duration times the colour count.
     */
    private void setVelocityByProgress(int progressValue) {
        if ("back_flow_up".equals(state.getmAnimTypeName()) ||
                "back_flow_down".equals(state.getmAnimTypeName())) {
            state.setmAnimationVelocity((int) (2690 * (((float) (100 - progressValue)) / 100)) + 60);
        } else if ("back_flow_down_up".equals(state.getmAnimTypeName())) {
            state.setmAnimationVelocity((int) (5440 * (((float) (100 - progressValue)) / 100)) + 60);
        } else if ("back_staggered".equals(state.getmAnimTypeName())) {
            state.setmAnimationVelocity((int) (1940 * (((float) (100 - progressValue)) / 100)) + 60);
        } else if ("back_breath".equals(state.getmAnimTypeName())) {
            state.setmAnimationVelocity((int) (2190 * (((float) (100 - progressValue)) / 100)) + 60);
        } else {
            // Example: p=50 gives 30+(int)(170*0.5)=115 per colour.
            int duration = 30 + (int) (170 * (((float) (100 - progressValue)) / 100));
            state.setRainbowDuration(duration);
            state.setmAnimationVelocity(duration * Constant.Animator.VAL_INT_RAINBOW_COLOR_COUNT);
        }
    }

    /**
     * Inverse of setVelocityByProgress, with the same spans and offsets: progress = 100 -
     * (int)(100*(v-offset)/span). For steady types the argument is read as a per-colour duration,
     * which is why callers pass getRainbowDuration for steady rainbow. Example: 1405 on
     * back_flow_up gives 100-50=50. Truncation makes round trips inexact: 1000 gives 66, which
     * maps back to 974.
     */
    private void setProgressByVelocity(int velocity) {
        int progressValue;
        if ("back_flow_up".equals(state.getmAnimTypeName()) ||
                "back_flow_down".equals(state.getmAnimTypeName())) {
            progressValue = (int) (100 * (((float) (velocity - 60)) / 2690));
        } else if ("back_flow_down_up".equals(state.getmAnimTypeName())) {
            progressValue = (int) (100 * (((float) (velocity - 60)) / 5440));
        } else if ("back_staggered".equals(state.getmAnimTypeName())) {
            progressValue = (int) (100 * (((float) (velocity - 60)) / 1940));
        } else if ("back_breath".equals(state.getmAnimTypeName())) {
            progressValue = (int) (100 * (((float) (velocity - 60)) / 2190));
        } else {
            progressValue = (int) (100 * (((float) (velocity - 30)) / 170));
        }
        mVelocitySeekBar.setProgress(100 - progressValue);
    }

    /**
     * Chooses between multi, alternate and pure for a COLOR_TYPE_SEQUENCE row. It needs at least
     * six colours, otherwise nothing changes, not even the colour value. The parameters shadow the
     * ratio fields of the same names.
     */
    private void pureOrAlterOrMulti(String colorValue, String palletBase, String colorOnePositionRatio, String colorTwoPositionRatio) {
        int colors[] = Utils.getColors(colorValue);
        if (colors != null && colors.length >= 6) {
            // Differing first slots can only come from the multi palette, because pure and
            // alternate repeat one colour in all six slots.
            if (colors[0] != colors[1]) {
                setRadioButtonChecked(mColorPickGroup, rbMultiColor);
            } else {
                // Equal slots with a real pallet base mean alternate; a base of "000000" means
                // pure.
                if (!"000000".equals(palletBase)) {
                    setRadioButtonChecked(mColorPickGroup, rbAlternateColor);
                    int palletBaseColors[] = Utils.getColors(palletBase);
                    if (palletBaseColors != null && palletBaseColors.length > 0) {
                        if ("0.00".equals(colorOnePositionRatio) && "0.00".equals(colorTwoPositionRatio)) {
                            mAlternateColorPickSeekBarView.setPositionByColor(palletBaseColors[0], colors[0]);
                        } else {
                            mAlternateColorPickSeekBarView.setPositionByRatio(Double.parseDouble(colorOnePositionRatio), Double.parseDouble(colorTwoPositionRatio));
                        }
                        // Checking alternate set the default base "00ff00" in onCheckedChanged, so
                        // the saved base is restored here.
                        state.setPalletBase(palletBase);
                    }
                } else {
                    setRadioButtonChecked(mColorPickGroup, rbPureColor);
                    if ("0.00".equals(colorOnePositionRatio) && "0.00".equals(colorTwoPositionRatio)) {
                        mPureColorPickSeekBarView.setPositionByColor(colors[0], 0);
                    } else {
                        mPureColorPickSeekBarView.setPositionByRatio(Double.parseDouble(colorOnePositionRatio), Double.parseDouble("0.00"));
                        ExLog.dlog("pureOrAlterOrMulti mPureColorPickSeekBarView position one " + Double.parseDouble(colorOnePositionRatio) + " position two " + Double.parseDouble(colorTwoPositionRatio));
                    }
                }

            }
            // Replaces the default colour string that the radio check wrote, so the saved colours
            // are the ones previewed and saved again.
            state.setmAnimColorValue(colorValue);
        }
    }

    /**
     * Chooses between gradient and symmetry for a COLOR_TYPE_SPECIFIC row. Slots 2 and 3 differ
     * only in the gradient layout. Example: "ff0000,ff0000,00ff00,00ff00,ff0000,ff0000" has equal
     * slots 2 and 3, so symmetry is checked and its thumbs are placed by slots 0 and 2, while
     * gradient uses slots 0 and 5.
     */
    private void symmetryOrGradient(String colorValue, String colorOnePositionRatio, String colorTwoPositionRatio) {
        int colors[] = Utils.getColors(colorValue);
        if (colors != null && colors.length >= 6) {
            if (colors[2] != colors[3]) {
                setRadioButtonChecked(mColorPickGroup, rbGradientColor);
                if ("0.00".equals(colorOnePositionRatio) && "0.00".equals(colorTwoPositionRatio)) {
                    mGradientColorPickSeekBarView.setPositionByColor(colors[0], colors[5]);
                } else {
                    mGradientColorPickSeekBarView.setPositionByRatio(Double.parseDouble(colorOnePositionRatio), Double.parseDouble(colorTwoPositionRatio));
                    ExLog.dlog("symmetryOrGradient mGradientColorPickSeekBarView position one " + Double.parseDouble(colorOnePositionRatio) + " position two " + Double.parseDouble(colorTwoPositionRatio));
                }
            } else {
                setRadioButtonChecked(mColorPickGroup, rbSymmetryColor);
                if ("0.00".equals(colorOnePositionRatio) && "0.00".equals(colorTwoPositionRatio)) {
                    mSymmetryColorPickSeekBarView.setPositionByColor(colors[0], colors[2]);
                } else {
                    mSymmetryColorPickSeekBarView.setPositionByRatio(Double.parseDouble(colorOnePositionRatio), Double.parseDouble(colorTwoPositionRatio));
                    ExLog.dlog("symmetryOrGradient mSymmetryColorPickSeekBarView position one " + Double.parseDouble(colorOnePositionRatio) + " position two " + Double.parseDouble(colorTwoPositionRatio));
                }
            }
            state.setmAnimColorValue(colorValue);
        }
    }

    /**
     * Re-checking an already checked button would not notify the group, so it is cleared first and
     * setChecked then fires onCheckedChanged again, re-applying defaults. The clear itself reports
     * -1, which matches no branch; for the colour group it hides every picker until the real check
     * shows one again.
     */
    private void setRadioButtonChecked(RadioGroup group, RadioButton radioButton) {
        if (radioButton.isChecked()) {
            group.clearCheck();
        }
        radioButton.setChecked(true);
    }

    /**
     * Used for breathing: direction is disabled, velocity enabled, and the colour tab is selected
     * by clicking its indicator so a disabled tab is never left showing.
     */
    private void setDirectionDisable() {
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_VELOCITY_INDEX).findViewById(R.id.text_velocity).setEnabled(true);
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_VELOCITY_INDEX).setEnabled(true);
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_DIRECTION_INDEX).findViewById(R.id.text_direction).setEnabled(false);
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_DIRECTION_INDEX).setEnabled(false);
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_COLOR_INDEX).callOnClick();
    }

    /**
     * Used for steady effects without rainbow colours, where both direction and velocity are
     * fixed, so only the colour tab stays usable.
     */
    private void setDirectionAndVelocityDisable() {
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_DIRECTION_INDEX).findViewById(R.id.text_direction).setEnabled(false);
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_DIRECTION_INDEX).setEnabled(false);
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_VELOCITY_INDEX).findViewById(R.id.text_velocity).setEnabled(false);
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_VELOCITY_INDEX).setEnabled(false);
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_COLOR_INDEX).callOnClick();
    }

    /**
     * Re-enables the widget and the direction and velocity labels, then moves to the colour tab.
     */
    private void setAllEnable() {
        mTabAnimValueWidget.setEnabled(true);
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_DIRECTION_INDEX).findViewById(R.id.text_direction).setEnabled(true);
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_VELOCITY_INDEX).findViewById(R.id.text_velocity).setEnabled(true);
        mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_COLOR_INDEX).callOnClick();
    }

    /**
     * Shows exactly the picker whose radio id matches. Any other id, such as -1 from clearCheck,
     * hides them all.
     */
    private void changeColorPickViewVisibility(int item) {
        mPureColorPickSeekBarView.setVisibility(R.id.rb_pure_color == item ? View.VISIBLE : View.GONE);
        mGradientColorPickSeekBarView.setVisibility(R.id.rb_gradient_color == item ? View.VISIBLE : View.GONE);
        mAlternateColorPickSeekBarView.setVisibility(R.id.rb_alternate_color == item ? View.VISIBLE : View.GONE);
        mSymmetryColorPickSeekBarView.setVisibility(R.id.rb_symmetry_color == item ? View.VISIBLE : View.GONE);
        mMultiColorDisplaySeekBarView.setVisibility(R.id.rb_multi_color == item ? View.VISIBLE : View.GONE);
        mRainbowColorDisplaySeekBarView.setVisibility(R.id.rb_rainbow_color == item ? View.VISIBLE : View.GONE);
    }

    /**
     * The outgoing panel is hidden-in-place at once and the incoming one hidden, so only one panel
     * is ever visible. The outgoing panel shrinks to 0.6 and fades about its arrow x at the top
     * edge, and when it ends the incoming panel grows back from 0.6 about its own arrow.
     */
    private void playTabChangeAnimation(BsArrowViewGroup in, BsArrowViewGroup out, float animOffsetIn, float animOffsetOut) {
        out.setVisibility(View.VISIBLE);
        in.setVisibility(View.GONE);
        out.setScaleX(1f);
        out.setScaleY(1f);
        out.setAlpha(1f);
        out.setPivotX(animOffsetOut);
        out.setPivotY(0);
        out.animate().scaleX(0.6f).scaleY(0.6f).alpha(0).setDuration(Constant.LightEditor.FADE_DURATION)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        out.setVisibility(View.GONE);
                        in.setVisibility(View.VISIBLE);
                        in.setScaleX(0.6f);
                        in.setScaleY(0.6f);
                        in.setPivotX(animOffsetIn);
                        in.setPivotY(0);
                        in.setAlpha(0f);
                        // The incoming view's animator may still hold the end listener from when
                        // that view last animated out, so it is cleared to keep this animation
                        // from swapping panels again.
                        in.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(Constant.LightEditor.APPEAR_DURATION).setListener(null).start();
                    }
                })
                .start();
    }

    /**
     * Applies a new effect type. It sets the type name and default timing, shows only the
     * direction and colour buttons that type supports, and moves off colour kinds it lacks:
     * alternate becomes gradient outside Bright, and gradient becomes alternate under Bright. The
     * radio checks made here fire onCheckedChanged, so the bar is synced last from the resulting
     * state.
     */
    @Override
    public void onSelectTabButtonChange(BsLightEditorAnimTypeView v) {
        int id = v.getId();
        if (R.id.flashing == id) {
            state.setRainbowDuration(Constant.Animator.VAL_RAINBOW_DEFAULT);
            rbShuttle.setVisibility(View.VISIBLE);
            rbInterlace.setVisibility(View.VISIBLE);
            rbAlternateColor.setVisibility(View.GONE);
            rbGradientColor.setVisibility(View.VISIBLE);
            state.setmAnimTypeName("back_flow_up");
            setRadioButtonChecked(mDirectionGroup, rbUp);
            if ("alternate".equals(state.getmAnimColorType())) {
                setRadioButtonChecked(mColorPickGroup, rbGradientColor);
            }
            setAllEnable();
        } else if (R.id.breath == id) {
            rbAlternateColor.setVisibility(View.GONE);
            rbGradientColor.setVisibility(View.VISIBLE);
            state.setRainbowDuration(Constant.Animator.VAL_RAINBOW_DEFAULT);
            state.setmAnimTypeName("back_breath");
            state.setmAnimationVelocity(Constant.Animator.VAL_BREATHING_DEFAULT);
            if ("alternate".equals(state.getmAnimColorType())) {
                setRadioButtonChecked(mColorPickGroup, rbGradientColor);
            }
            setDirectionDisable();
        } else if (R.id.bright == id) {
            rbAlternateColor.setVisibility(View.VISIBLE);
            rbGradientColor.setVisibility(View.GONE);
            // Under Bright, the alternate button is labelled with the gradient string, taking the
            // place of the hidden gradient button.
            rbAlternateColor.setText(getResources().getString(R.string.bslightapp_color_type_gradient));
            state.setmAnimTypeName("back_keep_on");
            state.setmAnimationVelocity(Constant.Animator.VAL_RAINBOW_DEFAULT * Constant.Animator.VAL_INT_RAINBOW_COLOR_COUNT);
            state.setRainbowDuration(Constant.Animator.VAL_RAINBOW_DEFAULT);
            if ("multi".equals(state.getmAnimColorType())) {
                // Steady multi uses a fixed velocity of 1155 instead of the rainbow-based default
                // just set.
                state.setmAnimationVelocity(1155);
            }
            // Only steady rainbow keeps direction (Up or Down only) and velocity; every other
            // steady colour locks both.
            if ("COLOR_TYPE_RAINBOW".equals(state.getmAnimColorType())) {
                rbShuttle.setVisibility(View.GONE);
                rbInterlace.setVisibility(View.GONE);
                setAllEnable();
                setRadioButtonChecked(mDirectionGroup, rbUp);
            } else {
                setDirectionAndVelocityDisable();
            }
            if ("gradient".equals(state.getmAnimColorType())) {
                setRadioButtonChecked(mColorPickGroup, rbAlternateColor);
            }
        }
        // Steady rainbow drives the bar from its per-colour duration; every other case uses the
        // velocity.
        if ("back_keep_on".equals(state.getmAnimTypeName()) && "COLOR_TYPE_RAINBOW".equals(state.getmAnimColorType())) {
            setProgressByVelocity(state.getRainbowDuration());
        } else {
            setProgressByVelocity(state.getmAnimationVelocity());
        }

    }

    @Override
    public void onRandomTabButtonClick(BsLightEditorAnimTypeView v) {
        BsLightStatistics.instance().pushActionEvent(this, "/random_light");
        // Randomising happens on the colour tab. From another tab it switches first and runs 300
        // ms later, after the tab change has begun.
        if (mTabAnimValueHost.getCurrentTab() == Constant.LightEditor.VAL_COLOR_INDEX) {
            doRandomBtnClick();
        } else {
            mTabAnimValueWidget.getChildAt(Constant.LightEditor.VAL_COLOR_INDEX).callOnClick();
            mHandler.postDelayed(BsLightEditorActivity.this::doRandomBtnClick, 300);
        }
    }

    /**
     * Picks a random effect by clicking a type button and checking radio buttons, so it goes
     * through the same listeners as a user tap. animTypeRandom values 0 to 3 pick flashing with
     * up, down, shuttle or interlace, 4 picks breath and 5 picks bright. colorRandom picks a
     * colour kind only where that type offers it.
     */
    private void doRandomBtnClick() {
        int animTypeRandom = (int) (Math.random() * 6);//0~5
        int colorRandom = (int) (Math.random() * 6);//0～5
        if (4 == animTypeRandom) {
            mBsLightEditorAnimTypeLayout.getChildAt(Constant.LightEditor.VAL_TYPE_BREATH_INDEX).findViewById(R.id.light_tab_btn_lottie_image).callOnClick();
        } else if (5 == animTypeRandom) {
            mBsLightEditorAnimTypeLayout.getChildAt(Constant.LightEditor.VAL_TYPE_BRIGHT_INDEX).findViewById(R.id.light_tab_btn_lottie_image).callOnClick();
        } else {
            mBsLightEditorAnimTypeLayout.getChildAt(Constant.LightEditor.VAL_TYPE_FLASHING_INDEX).findViewById(R.id.light_tab_btn_lottie_image).callOnClick();
            if (0 == animTypeRandom) {
                setRadioButtonChecked(mDirectionGroup, rbUp);
            } else if (1 == animTypeRandom) {
                setRadioButtonChecked(mDirectionGroup, rbDown);
            } else if (2 == animTypeRandom) {
                setRadioButtonChecked(mDirectionGroup, rbShuttle);
            } else if (3 == animTypeRandom) {
                setRadioButtonChecked(mDirectionGroup, rbInterlace);
            }
        }
        if (0 == colorRandom) {
            setRadioButtonChecked(mColorPickGroup, rbPureColor);
            mPureColorPickSeekBarView.generateRandomColor();
        } else if (1 == colorRandom && 5 != animTypeRandom) {
            setRadioButtonChecked(mColorPickGroup, rbGradientColor);
            mGradientColorPickSeekBarView.generateRandomColor();
        } else if (2 == colorRandom && 5 == animTypeRandom) {
            setRadioButtonChecked(mColorPickGroup, rbAlternateColor);
            int directionRandom = (int) (Math.random() * 2);
            if (0 == directionRandom) {
                setRadioButtonChecked(mDirectionGroup, rbUp);
            } else {
                setRadioButtonChecked(mDirectionGroup, rbDown);
            }
            mAlternateColorPickSeekBarView.generateRandomColor();
        } else if (3 == colorRandom) {
            setRadioButtonChecked(mColorPickGroup, rbSymmetryColor);
            mSymmetryColorPickSeekBarView.generateRandomColor();
        } else if (4 == colorRandom) {
            setRadioButtonChecked(mColorPickGroup, rbMultiColor);
        } else if (5 == colorRandom) {
            setRadioButtonChecked(mColorPickGroup, rbRainBowColor);
            if (5 == animTypeRandom) {
                int directionRandom = (int) (Math.random() * 2);
                if (0 == directionRandom) {
                    setRadioButtonChecked(mDirectionGroup, rbUp);
                } else {
                    setRadioButtonChecked(mDirectionGroup, rbDown);
                }
            }
        } else {
            setRadioButtonChecked(mColorPickGroup, rbPureColor);
            mPureColorPickSeekBarView.generateRandomColor();
        }
        // A random bar position from 0 to 99 is turned into a velocity, then the bar is resynced
        // from state as in the other handlers.
        setVelocityByProgress((int) (Math.random() * 100));
        if ("back_keep_on".equals(state.getmAnimTypeName()) && "COLOR_TYPE_RAINBOW".equals(state.getmAnimColorType())) {
            setProgressByVelocity(state.getRainbowDuration());
        } else {
            setProgressByVelocity(state.getmAnimationVelocity());
        }
    }

    /**
     * Finds the outgoing panel and arrow offset from the stored index, animates to the panel for
     * tabId and stores the new index. An unknown tabId leaves everything unchanged.
     */
    @Override
    public void onTabChanged(String tabId) {
        BsArrowViewGroup arrowViewGroup = null;
        int offset = 0;
        if (mAnimTypeValueSelectedIndex == Constant.LightEditor.VAL_DIRECTION_INDEX) {
            arrowViewGroup = mBsArrowViewGroupDirection;
            offset = mDirectionOffset;
        } else if (mAnimTypeValueSelectedIndex == Constant.LightEditor.VAL_COLOR_INDEX) {
            arrowViewGroup = mBsArrowViewGroupColor;
            offset = mColorOffset;
        } else if (mAnimTypeValueSelectedIndex == Constant.LightEditor.VAL_VELOCITY_INDEX) {
            arrowViewGroup = mBsArrowViewGroupVelocity;
            offset = mVelocityOffset;
        }
        if (TextUtils.equals(tabId, "tab_direction")) {
            playTabChangeAnimation(mBsArrowViewGroupDirection, arrowViewGroup,
                    mDirectionOffset, offset);
            mAnimTypeValueSelectedIndex = Constant.LightEditor.VAL_DIRECTION_INDEX;
        } else if (TextUtils.equals(tabId, "tab_color")) {
            playTabChangeAnimation(mBsArrowViewGroupColor, arrowViewGroup, mColorOffset, offset);
            mAnimTypeValueSelectedIndex = Constant.LightEditor.VAL_COLOR_INDEX;
        } else if (TextUtils.equals(tabId, "tab_velocity")) {
            playTabChangeAnimation(mBsArrowViewGroupVelocity, arrowViewGroup, mVelocityOffset, offset);
            mAnimTypeValueSelectedIndex = Constant.LightEditor.VAL_VELOCITY_INDEX;
        }
    }

    /**
     * Central handler for both radio groups. It updates type name, velocity, colours, thumb ratios
     * and pallet base, then syncs the velocity bar. Selections made during onInitFragment, before
     * state exists, are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (state == null) {
            return;
        }
        // While Bright is selected the type is reset to back_keep_on first, so the direction
        // branches below can tell steady rainbow and steady alternate apart from flashing.
        if (Constant.LightEditor.VAL_TYPE_BRIGHT_INDEX == mBsLightEditorAnimTypeLayout.getCurrentSelected()) {
            state.setmAnimTypeName("back_keep_on");
        }
        if (group == mDirectionGroup) {
            if (R.id.rb_up == checkedId) {
                // Steady rainbow keeps back_keep_on and only records the rainbow direction. Steady
                // alternate becomes a flow type but keeps its pallet base, which is how
                // onSyncFragment recognises it later. Every other case becomes a plain flow with
                // no base.
                if ("back_keep_on".equals(state.getmAnimTypeName()) && "COLOR_TYPE_RAINBOW".equals(state.getmAnimColorType())) {
                    state.setRainbowDirection(Constant.Animator.VAL_RAINBOW_DIRECTION_UP);
                    state.setmAnimationVelocity(Constant.Animator.VAL_RAINBOW_DEFAULT * Constant.Animator.VAL_INT_RAINBOW_COLOR_COUNT);
                    state.setPalletBase("000000");
                } else if ("back_keep_on".equals(state.getmAnimTypeName()) && "alternate".equals(state.getmAnimColorType())) {
                    state.setmAnimTypeName("back_flow_up");
                    state.setmAnimationVelocity(Constant.Animator.VAL_FLASHING_UP_OR_DOWN_DEFAULT);
                } else {
                    state.setmAnimTypeName("back_flow_up");
                    state.setmAnimationVelocity(Constant.Animator.VAL_FLASHING_UP_OR_DOWN_DEFAULT);
                    state.setPalletBase("000000");
                }
            } else if (R.id.rb_down == checkedId) {
                if ("back_keep_on".equals(state.getmAnimTypeName()) && "COLOR_TYPE_RAINBOW".equals(state.getmAnimColorType())) {
                    state.setRainbowDirection(Constant.Animator.VAL_RAINBOW_DIRECTION_DOWN);
                    state.setmAnimationVelocity(Constant.Animator.VAL_RAINBOW_DEFAULT * Constant.Animator.VAL_INT_RAINBOW_COLOR_COUNT);
                    state.setPalletBase("000000");
                } else if ("back_keep_on".equals(state.getmAnimTypeName()) && "alternate".equals(state.getmAnimColorType())) {
                    state.setmAnimTypeName("back_flow_down");
                    state.setmAnimationVelocity(Constant.Animator.VAL_FLASHING_UP_OR_DOWN_DEFAULT);
                } else {
                    state.setmAnimTypeName("back_flow_down");
                    state.setmAnimationVelocity(Constant.Animator.VAL_FLASHING_UP_OR_DOWN_DEFAULT);
                    state.setPalletBase("000000");
                }
            } else if (R.id.rb_shuttle == checkedId) {
                state.setmAnimTypeName("back_flow_down_up");
                state.setmAnimationVelocity(Constant.Animator.VAL_FLASHING_UP_AND_DOWN_DEFAULT);
            } else if (R.id.rb_interlace == checkedId) {
                state.setmAnimTypeName("back_staggered");
                state.setmAnimationVelocity(Constant.Animator.VAL_FLASHING_STAGGERED_DEFAULT);
            }
        } else if (group == mColorPickGroup) {
            // Each colour kind sets a default colour string, default thumb ratios and a pallet
            // base, so switching kinds never carries colours over from the previous kind.
            changeColorPickViewVisibility(checkedId);
            if (R.id.rb_pure_color == checkedId) {
                state.setmAnimColorType("pure");
                state.setmAnimColorValue("00ff00,00ff00,00ff00,00ff00,00ff00,00ff00");
                int colors[] = Utils.getColors("00ff00,00ff00,00ff00,00ff00,00ff00,00ff00");
                if (colors != null && colors.length >= 6) {
                    colorOnePositionRatio = "0.37";
                    colorTwoPositionRatio = "0.00";
                    mPureColorPickSeekBarView.setPositionByRatio(Double.parseDouble(colorOnePositionRatio), Double.parseDouble(colorTwoPositionRatio));
                }
                state.setPalletBase("000000");
            } else if (R.id.rb_gradient_color == checkedId) {
                state.setmAnimColorType("gradient");
                state.setmAnimColorValue("ff0000,ff0000,ff0000,00ff00,00ff00,00ff00");
                int colors[] = Utils.getColors("ff0000,ff0000,ff0000,00ff00,00ff00,00ff00");
                if (colors != null && colors.length >= 6) {
                    colorOnePositionRatio = "0.02";
                    colorTwoPositionRatio = "0.37";
                    mGradientColorPickSeekBarView.setPositionByRatio(Double.parseDouble(colorOnePositionRatio), Double.parseDouble(colorTwoPositionRatio));
                }
                state.setPalletBase("000000");
            } else if (R.id.rb_alternate_color == checkedId) {
                // Alternate uses the pallet base as a second colour and only supports Up and Down,
                // so Up is checked and shuttle and interlace are hidden.
                state.setmAnimColorType("alternate");
                state.setmAnimColorValue("ff0000,ff0000,ff0000,ff0000,ff0000,ff0000");
                state.setPalletBase("00ff00");
                setRadioButtonChecked(mDirectionGroup, rbUp);
                int colors[] = Utils.getColors("ff0000,ff0000,ff0000,ff0000,ff0000,ff0000");
                int colorsPalletBase[] = Utils.getColors("00ff00");
                if (colors != null && colors.length >= 6 &&
                        colorsPalletBase != null && colorsPalletBase.length > 0) {
                    colorOnePositionRatio = "0.37";
                    colorTwoPositionRatio = "0.02";
                    mAlternateColorPickSeekBarView.setPositionByRatio(Double.parseDouble(colorOnePositionRatio), Double.parseDouble(colorTwoPositionRatio));
                }
                rbShuttle.setVisibility(View.GONE);
                rbInterlace.setVisibility(View.GONE);
                setAllEnable();
            } else if (R.id.rb_symmetry_color == checkedId) {
                state.setmAnimColorType("symmetrical");
                state.setmAnimColorValue("ff0000,ff0000,00ff00,00ff00,ff0000,ff0000");
                int colors[] = Utils.getColors("ff0000,ff0000,00ff00,00ff00,ff0000,ff0000");
                if (colors != null && colors.length >= 6) {
                    colorOnePositionRatio = "0.02";
                    colorTwoPositionRatio = "0.37";
                    mSymmetryColorPickSeekBarView.setPositionByRatio(Double.parseDouble(colorOnePositionRatio), Double.parseDouble(colorTwoPositionRatio));
                }
                state.setPalletBase("000000");
            } else if (R.id.rb_multi_color == checkedId) {
                state.setmAnimColorType("multi");
                state.setmAnimColorValue("ff0000,ffff00,00ff00,00ffff,0000ff,ff00ff");
                // Steady multi fixes velocity at 1155 and locks direction and velocity, as in
                // onSelectTabButtonChange.
                if ("back_keep_on".equals(state.getmAnimTypeName())) {
                    state.setmAnimationVelocity(1155);
                    setDirectionAndVelocityDisable();
                }
                state.setPalletBase("000000");
            } else if (R.id.rb_rainbow_color == checkedId) {
                state.setmAnimColorType("COLOR_TYPE_RAINBOW");
                state.setmAnimColorValue("ff0000,ffff00,00ff00,00ffff,0000ff,ff00ff");
                state.setRainbowDuration(Constant.Animator.VAL_RAINBOW_DEFAULT);
                // Under Bright, rainbow re-enables the tabs and limits direction to Up and Down,
                // starting at Up.
                if ("back_keep_on".equals(state.getmAnimTypeName())) {
                    rbShuttle.setVisibility(View.GONE);
                    rbInterlace.setVisibility(View.GONE);
                    setAllEnable();
                    setRadioButtonChecked(mDirectionGroup, rbUp);
                }
                state.setPalletBase("000000");
            }
        }
        if ("back_keep_on".equals(state.getmAnimTypeName()) && "COLOR_TYPE_RAINBOW".equals(state.getmAnimColorType())) {
            setProgressByVelocity(state.getRainbowDuration());
        } else {
            setProgressByVelocity(state.getmAnimationVelocity());
        }
    }

    /**
     * Runs on a new thread. It reads the current editor row from the provider, overwrites its
     * fields from the given state and writes it back. The parameter shadows the state field, so it
     * uses the object carried by the message.
     */
    private void updateEditorScene(BsLightEditorDisplayState state) {
        new Thread(() -> {
            providerHelper.readFromProvider(BsLightProviderHelper.CONTENT_LIGHT_TYPE_EDITOR_URI, null);
            providerHelper.setAnimName(state.getmAnimTypeName());
            if ("pure".equals(state.getmAnimColorType()) || "alternate".equals(state.getmAnimColorType()) || "multi".equals(state.getmAnimColorType())) {
                providerHelper.setColorType("COLOR_TYPE_SEQUENCE");
            } else if ("gradient".equals(state.getmAnimColorType()) || "symmetrical".equals(state.getmAnimColorType())){
                providerHelper.setColorType("COLOR_TYPE_SPECIFIC");
            } else{
                providerHelper.setColorType("COLOR_TYPE_RAINBOW");
            }
            providerHelper.setColorValue(state.getmAnimColorValue());
            providerHelper.setSpeed(state.getmAnimationVelocity());
            providerHelper.setPalletBase(state.getPalletBase());
            providerHelper.setRainbowDirection(state.getRainbowDirection());
            providerHelper.setRainbowDuration(state.getRainbowDuration());
            providerHelper.writeToProvider(BsLightProviderHelper.CONTENT_LIGHT_TYPE_EDITOR_URI);
        }).start();
    }

    /**
     * Snaps a picked colour onto nearby values and forces full alpha. With red 255 and blue 0,
     * green 21 to 134 becomes 20 and 136 to 199 becomes 200; for example (255,100,0) becomes
     * (255,20,0). With red 0 and green 255, blue 30 to 144 becomes 29 and 145 to 199 becomes 200.
     * With red 255 and green 0, blue below 30 becomes 0.
     */
    private int adjustColors(int colors) {
        int colorRed = Color.red(colors);
        int colorGreen = Color.green(colors);
        int colorBlue = Color.blue(colors);
        if (255 == colorRed && 0 == colorBlue) {
            if (colorGreen > 20 && colorGreen < 135) {
                colorGreen = 20;
            }
            if (colorGreen > 135 && colorGreen < 200) {
                colorGreen = 200;
            }
        }
        if (0 == colorRed && 255 == colorGreen) {
            if (colorBlue > 29 && colorBlue < 145) {
                colorBlue = 29;
            }
            if (colorBlue >= 145 && colorBlue < 200) {
                colorBlue = 200;
            }
        }
        if (255 == colorRed && 0 == colorGreen && colorBlue < 30) {
            colorBlue = 0;
        }
        // Extra snapping applies only when Utils.IS_MOBIUS is set. With green 0 and blue 255, red
        // 40 to 110 is roughly halved (80 becomes 40, 110 becomes 55) and red 111 to 160 grows by
        // half (120 becomes 180). With green 255 and blue 0, red 60 to 180 becomes 40 and red 181
        // to 239 becomes 240.
        if (Utils.IS_MOBIUS) {
            ExLog.dlog("COLORxxx : R is " + colorRed + " G is " + colorGreen + " B is " + colorBlue);
            if (0 == colorGreen && 255 == colorBlue) {
                if (colorRed >= 40 && colorRed <= 110) {
                    colorRed -= (int) (colorRed * 0.5);
                }
                if (colorRed >= 110 && colorRed <= 160) {
                    colorRed += (int) (colorRed * 0.5);
                }
            }
            if (255 == colorGreen && 0 == colorBlue) {
                if (colorRed >= 60 && colorRed <= 180) {
                    colorRed = 40;
                }
                if (colorRed > 180 && colorRed < 240) {
                    colorRed = 240;
                }
            }
        }
        return Color.argb(255, colorRed, colorGreen, colorBlue);
    }


    protected void onPreview() {
        // Starts the back-light preview under the "editor" key; onStopPreview stops it on pause.
        PreviewEvent.Back.start("editor");
    }

    protected void onStopPreview() {
        PreviewEvent.Back.stop();
    }

    /**
     * Registers on the application context's resolver for the exact on/off URI only, since
     * descendant notifications are off. Because the observer is built with mHandler, onChange runs
     * on the main thread, where finish() is called.
     */
    public void registerObserver() {
        // Resumed again: the observer of the last resume is dropped first, so only one stays.
        if (mBsLightObserver != null) {
            unRegisterObserver();
        }
        mBsLightObserver = new BsLightObserver(mHandler);
        BsLightApplication.context().getContentResolver().registerContentObserver(BsLightProviderHelper.CONTENT_EXLIGHT_ON_OFF_URI, false, mBsLightObserver);
    }

    /**
     * The field keeps pointing at the old observer, which registerObserver uses to find and drop
     * it on the next resume.
     */
    public void unRegisterObserver() {
        BsLightApplication.context().getContentResolver().unregisterContentObserver(mBsLightObserver);
    }

    /**
     * Inner, non-static class, so it can reach providerHelper and finish() on the activity.
     */
    private class BsLightObserver extends ContentObserver {
        public BsLightObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Reacts only to the on/off URI and re-queries the value instead of trusting the
            // notification.
            if (uri.equals(BsLightProviderHelper.CONTENT_EXLIGHT_ON_OFF_URI)) {
                ExLog.dlog("BsLightEditorActivity [CONTENT_EXLIGHT_ON_OFF_URI changed]");
                // A value of 0 closes the editor. Since onPause does not stop this observer, this
                // also happens while the editor is in the background.
                if (providerHelper.queryBsLightOnOff() == 0) {
                    finish();
                }
            }
        }
    }
}
