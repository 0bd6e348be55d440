/*
 * Lets the user switch the light's do-not-disturb window on or off, set its start and end times
 * and pick one of two modes, all kept in a BsLightProviderHelper. onResume loads the stored state
 * into the widgets, while changes, clicks and picker results are posted to MyHandler. MyHandler
 * applies them in onUpdateDisturbState, writes the state back and fires a preview notification 200
 * ms later. Times are held as minutes since midnight. A lock flag makes the callbacks ignore input
 * until 100 ms after a resume, and a content observer closes the screen once the light is switched
 * off globally.
 */
package com.mivarex.bslightapp.settings.fragment;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;

import com.mivarex.bslightapp.BsLightApplication;
import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.component.BsLightSwitchPreference;
import com.mivarex.bslightapp.settings.component.LabelPreference;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.utils.ExLog;
import com.mivarex.bslightapp.utils.Utils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import miui.app.TimePickerDialog;
import miui.preference.PreferenceFragment;
import miui.preference.RadioButtonPreferenceCategory;
import miui.widget.TimePicker;

public class DisturbPreference extends PreferenceFragment implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Keys of the preferences declared in R.xml.bslightapp_disturb; onUpdateDisturbState switches
     * on them to tell which preference a queued message came from.
     */
    private static final String KEY_ON_OFF = "on_off";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_DISTURB_MODE = "mode";

    /**
     * Message codes for MyHandler: an update runs onUpdateDisturbState and schedules a preview
     * notification, and the unlock code clears mLockChangePreferenceCallback.
     */
    private static final int MSG_DISTURB_STATE_UPDATED = 0;
    private static final int MSG_NOTIFY_DISTURB = 1;
    private static final int MSG_UNLOCK_CHANGE_PREFERENCE_CALLBACK = 2;

    private RadioButtonPreferenceCategory modeCategory;
    private BsLightSwitchPreference mDisturbSwitch;
    private LabelPreference mStartTimePref;
    private LabelPreference mEndTimePref;
    /**
     * Also handed to the content observer, so observer callbacks are delivered through this
     * handler's looper.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * Minutes since midnight, e.g. 22:30 is 22*60+30 = 1350; the picker and the labels split them
     * back with /60 and %60.
     */
    private int mStartTime;
    private int mEndTime;
    /**
     * True while the picker edits the start time, false for the end time; set by the preference
     * click before the dialog opens, and read both by onTimeSet and by the TimePicker branch of
     * onUpdateDisturbState.
     */
    private boolean isSetStartTime;
    /**
     * Rebuilt on every resume, preset to the start time; showTimePicker resets its time and title
     * before each show.
     */
    private TimePickerDialog mTimePickerDialog;
    private BsLightProviderHelper providerHelper;
    /**
     * While true, the change, click and time-set callbacks post nothing, and change and click
     * return false, so input arriving before the unlock message is dropped.
     */
    private boolean mLockChangePreferenceCallback;
    private BsLightObserver mBsLightObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.PreferenceFragmentTheme);
        // Locked before any preference exists; the delayed message queued in onResume unlocks it
        // 100 ms later.
        mLockChangePreferenceCallback = true;
        addPreferencesFromResource(R.xml.bslightapp_disturb);
        getActivity().getActionBar().setTitle(R.string.bslightapp_basic_disturb);
        providerHelper = new BsLightProviderHelper();
        initPreference();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every widget from the provider each time the screen comes back, before the
        // unlock is queued.
        onSyncPreference();
        mHandler.sendEmptyMessageDelayed(MSG_UNLOCK_CHANGE_PREFERENCE_CALLBACK, 100);
        // Paired with unRegisterObserver in onDestroy rather than in a pause or stop callback, so
        // the observer keeps listening while the fragment is in the background.
        registerObserver();
    }

    @Override
    public void onDestroy() {
        unRegisterObserver();
        super.onDestroy();
    }

    private void initPreference() {
        mDisturbSwitch = (BsLightSwitchPreference) findPreference(KEY_ON_OFF);
        mStartTimePref = (LabelPreference) findPreference(KEY_START_TIME);
        mEndTimePref = (LabelPreference) findPreference(KEY_END_TIME);
        modeCategory = (RadioButtonPreferenceCategory) findPreference(KEY_DISTURB_MODE);
        // Only the switch reports changes; the two time labels and the mode category report
        // clicks, which onUpdateDisturbState then reads.
        mDisturbSwitch.setOnPreferenceChangeListener(this);
        mStartTimePref.setOnPreferenceClickListener(this);
        mEndTimePref.setOnPreferenceClickListener(this);
        modeCategory.setOnPreferenceClickListener(this);
    }

    private void onSyncPreference() {
        // Loads the do-not-disturb row into the helper; the getters below read that snapshot.
        providerHelper.queryDoNotDisturbState();
        // Any stored value other than 1 counts as off and disables the time and mode rows.
        boolean enable = providerHelper.getLightTypeIsOn()==1;
        mDisturbSwitch.setChecked(enable);
        mStartTimePref.setEnabled(enable);
        mEndTimePref.setEnabled(enable);
        modeCategory.setEnabled(enable);
        mDisturbSwitch.setTitle(enable ? R.string.bslightapp_basic_disturb_on : R.string.bslightapp_basic_disturb_off);
        // A stored time that cannot be parsed falls back to 0, shown as 00:00.
        mStartTime = getStartOrEndTime(providerHelper.getBeginTime());
        mEndTime = getStartOrEndTime(providerHelper.getEndTime());
        mTimePickerDialog = new TimePickerDialog(getContext(), this, mStartTime / 60, mStartTime % 60, true);
        mStartTimePref.setLabel(formatChooseTime(mStartTime / 60, mStartTime % 60));
        mEndTimePref.setLabel(formatChooseTime(mEndTime / 60, mEndTime % 60));

        // Stored mode strings map to radio positions 0 and 1; any other value, null included,
        // leaves no option checked.
        if("closeExlight".equals(providerHelper.getMode())){
            modeCategory.setCheckedPosition(0);
        }else if("reduceColor".equals(providerHelper.getMode())){
            modeCategory.setCheckedPosition(1);
        }else{
            modeCategory.uncheckAllPreference();
        }
    }

    private void onUpdateDisturbState(Object o) {
        if (o instanceof Preference) {
            Preference preference = (Preference) o;
            // Dispatches on the key of the preference that raised the event; an unlisted key falls
            // to default and only triggers the write at the end.
            switch (preference.getKey()) {
                case KEY_ON_OFF:
                    boolean enable = ((BsLightSwitchPreference) preference).isChecked();
                    mStartTimePref.setEnabled(enable);
                    mEndTimePref.setEnabled(enable);
                    modeCategory.setEnabled(enable);
                    // Stores 1 or 0 to match the ==1 check in onSyncPreference.
                    providerHelper.setLightTypeIsOn(enable ? 1 : 0);
                    mDisturbSwitch.setTitle(enable ? R.string.bslightapp_basic_disturb_on : R.string.bslightapp_basic_disturb_off);
                    break;
                case KEY_START_TIME:
                    // Records which time is being edited before the picker opens, so onTimeSet and
                    // the TimePicker branch know which field to update.
                    isSetStartTime = true;
                    showTimePicker(mStartTime);
                    break;
                case KEY_END_TIME:
                    isSetStartTime = false;
                    showTimePicker(mEndTime);
                    break;
                // Position 0 stores closeExlight and 1 stores reduceColor, the same strings
                // onSyncPreference maps back; with nothing checked the stored mode is left as it
                // was.
                case KEY_DISTURB_MODE:
                    if(modeCategory.getCheckedPosition() == 0){ // 关闭RGB
                        providerHelper.setMode("closeExlight");
                    }else if(modeCategory.getCheckedPosition() == 1){ // 降低亮度
                        providerHelper.setMode("reduceColor");
                    }
                    break;
                default: break;
            }
        } else {
            // Any non-Preference object is the TimePicker posted by onTimeSet; isSetStartTime
            // still tells which end it set.
            TimePicker tp = (TimePicker) o;
            // Date fields are pinned to 1970-01-01 so only the time part varies; e.g. 23:05 is
            // stored as 1970-01-01 23:05:00, which getStartOrEndTime reads back as 23*60+5 = 1385.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 1970);
            calendar.set(Calendar.MONTH, Calendar.JANUARY);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.HOUR_OF_DAY, tp.getCurrentHour());
            calendar.set(Calendar.MINUTE, tp.getCurrentMinute());
            calendar.set(Calendar.SECOND, 0);
            if(isSetStartTime){
                providerHelper.setBeginTime(dateToString(calendar.getTime()));
            }else{
                providerHelper.setEndTime(dateToString(calendar.getTime()));
            }
        }
        // Every path, including the clicks that only open the picker, ends by writing the helper's
        // state back.
        providerHelper.writeDoNotDisturbState();
    }

    private void notifyDisturb() {
        PreviewEvent.notifyDoNotDisturb();
    }

    /**
     * Reaches the fragment's own getActivity; the result can be null once the fragment is
     * detached, which the observer checks.
     */
    private Activity getActivityImpl() {
        return super.getActivity();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // A start less than 60 minutes before the end is refused: with the end at 1320 (22:00), a
        // start of 1290 (21:30) shows a toast and reopens the picker on the old start, while 1350
        // (22:30) is not below the end and is accepted.
        int time = hourOfDay * 60 + minute;
        if (isSetStartTime) {
            if (time < mEndTime && Math.abs(time - mEndTime) < 60) {
                Utils.showToast(getActivityImpl().getApplicationContext(), getResources().getString(R.string.bslightapp_select_time_error_summary));
                showTimePickerDelay(mStartTime);
                return;
            }
            mStartTime = time;
            mStartTimePref.setLabel(formatChooseTime(hourOfDay, minute));
            // The label changes at once; the stored value is written only when unlocked, through
            // the handler.
            if (!mLockChangePreferenceCallback)
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DISTURB_STATE_UPDATED, view), 0);
        } else {
            // Mirror check for the end: an end after the start by less than 60 minutes is refused
            // and the picker reopens on the previous end.
            if (time > mStartTime && Math.abs(time - mStartTime) < 60) {
                Utils.showToast(getActivityImpl().getApplicationContext(), getResources().getString(R.string.bslightapp_select_time_error_summary));
                showTimePickerDelay(mEndTime);
                return;
            }
            mEndTime = time;
            mEndTimePref.setLabel(formatChooseTime(hourOfDay, minute));
            if (!mLockChangePreferenceCallback)
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DISTURB_STATE_UPDATED, view), 0);
        }
    }

    /**
     * Posts the reopen to the handler with a 150 ms delay rather than calling showTimePicker
     * inside onTimeSet.
     */
    private void showTimePickerDelay(int time) {
        if (mHandler != null) mHandler.postDelayed(() -> showTimePicker(time), 150);
    }

    /**
     * Zero and, by this branch, any negative value open the picker at 00:00.
     */
    private void showTimePicker(int time) {
        if (time > 0)
            mTimePickerDialog.updateTime(time / 60, time % 60);
        else
            mTimePickerDialog.updateTime(0, 0);
        mTimePickerDialog.setTitle(isSetStartTime ? R.string.bslightapp_basic_disturb_start_time : R.string.bslightapp_basic_disturb_end_time);
        mTimePickerDialog.show();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // Posting rather than acting here lets the switch take its new checked state first, since
        // onUpdateDisturbState reads isChecked(); returning true accepts the change.
        if (!mLockChangePreferenceCallback)
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DISTURB_STATE_UPDATED, preference), 0);
        return !mLockChangePreferenceCallback;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // While locked the click is dropped and false is returned.
        if (!mLockChangePreferenceCallback)
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DISTURB_STATE_UPDATED, preference), 0);
        return !mLockChangePreferenceCallback;
    }

    /**
     * Only hour and minute are set on today's calendar, so the result is the zero-padded 24-hour
     * label, e.g. 7 and 5 give 07:05.
     */
    private String formatChooseTime(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date mDate = new Date(c.getTimeInMillis());
        return dateFormat.format(mDate);
    }

    /**
     * Returns minutes since midnight of the parsed stored time, or 0 when the string does not
     * parse.
     */
    private int getStartOrEndTime(String time) {
        Date beginDate = stringToDate(time);
        if (beginDate != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(beginDate);
            return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        }
        return 0;
    }

    /**
     * 把字符串转为日期
     */
    private Date stringToDate(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date strtodate = null;
        try {
            // Any parse failure, including a null string, is caught and printed, leaving null.
            strtodate = formatter.parse(strDate);
        } catch (Exception e) {
           e.printStackTrace();
        }
        return strtodate;
    }

    private String dateToString(Date date){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = "null";
        try {
            dateString = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateString;
    }

    /**
     * Holds the fragment through a WeakReference so queued messages do not keep it reachable; a
     * message is dropped once the fragment has been collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DisturbPreference> mDisturbPreference;

        public MyHandler(DisturbPreference disturbPreference) {
            mDisturbPreference = new WeakReference<>(disturbPreference);
        }

        @Override
        public void handleMessage(Message msg) {
            if(mDisturbPreference.get()==null)return;
            switch (msg.what){
                case MSG_DISTURB_STATE_UPDATED:
                    mDisturbPreference.get().onUpdateDisturbState(msg.obj);
                    // Every applied update schedules a preview notification 200 ms later.
                    sendEmptyMessageDelayed(MSG_NOTIFY_DISTURB, 200);
                    break;
                case MSG_NOTIFY_DISTURB:
                    mDisturbPreference.get().notifyDisturb();
                    break;
                case MSG_UNLOCK_CHANGE_PREFERENCE_CALLBACK:
                    // Reached 100 ms after each onResume; from here on the callbacks post updates.
                    mDisturbPreference.get().mLockChangePreferenceCallback = false;
                    break;
            }
        }
    }

    public void registerObserver() {
        // Resumed again: the observer of the last resume is dropped first, so only one stays.
        if (mBsLightObserver != null) {
            unRegisterObserver();
        }
        mBsLightObserver = new BsLightObserver(mHandler);
        BsLightApplication.context().getContentResolver().registerContentObserver(
                BsLightProviderHelper.CONTENT_EXLIGHT_ON_OFF_URI, false, mBsLightObserver);
    }

    public void unRegisterObserver() {
        BsLightApplication.context().getContentResolver().unregisterContentObserver(mBsLightObserver);
    }

    /**
     * Inner class, so it reaches the fragment's providerHelper and activity.
     */
    private class BsLightObserver extends ContentObserver {

        public BsLightObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            if (uri.equals(BsLightProviderHelper.CONTENT_EXLIGHT_ON_OFF_URI)) {
                ExLog.dlog("DisturbPreference [CONTENT_EXLIGHT_ON_OFF_URI changed]");
                // Queries the global on/off value; 0 means the light was turned off, and this
                // screen is then closed.
                if (providerHelper.queryBsLightOnOff() == 0) {
                    Activity activity = getActivityImpl();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }
}
