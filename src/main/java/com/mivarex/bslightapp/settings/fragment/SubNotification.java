/*
 * Settings screen for notification lighting. Init fills the gap-time and tip-duration lists with
 * labels and millisecond values, then builds one switch per launcher activity under the
 * "duration_gap" category, tracked by package name. Syncing reads the shared notification row for
 * the master switch and both lists, then reads each app's own row for its switch. List changes are
 * written back in seconds. Each app switch writes through its own helper, and tapping an app opens
 * a per-app settings screen.
 */
package com.mivarex.bslightapp.settings.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.preference.Preference;

import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.BsLightSettingsActivity;
import com.mivarex.bslightapp.settings.PreviewEvent;
import com.mivarex.bslightapp.settings.component.AppNotificationSwitchPreference;
import com.mivarex.bslightapp.settings.component.BsLightListPreference;
import com.mivarex.bslightapp.settings.component.BsLightPreferenceCategory;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubNotification extends AbsSubSettings {

    /**
     * The map is cleared on each rebuild.
     */
    private BsLightPreferenceCategory mPreferenceAppList;
    /**
     * Holds the app switches keyed by package name; syncAppList refreshes each one from its own
     * row.
     */
    private Map<String, AppNotificationSwitchPreference> mMapAppList = new HashMap<>();
    private static final String KEY_NOTIFICATION_GAP_TIME = "notification_gap_time";
    private static final String KEY_NOTIFICATION_TIP_DURATION = "notification_tip_duration";
    private static final String KEY_NOTIFICATION_APP_LIST = "notification_app_list";
    private static final String KEY_DURATION_GAP = "duration_gap";
    private static final int INT_VALUE_1000 = 1000;
    private static final String DEFAULT_SETTING_NAME = "default";
    private static String mDefaultSettingName = "default";
    private static final int DEVIATION_10 = 10;
    private static final String STR_CONTACTS_PACKAGE_NAME = "com.android.contacts";
    private static final String STR_PEOPLE_ACTIVITY_NAME = "com.android.contacts.activities.PeopleActivity";

    protected BsLightListPreference mGapTimeListView;
    protected BsLightListPreference mDurationListView;
    protected BsLightListPreference mAppListView;

    /**
     * These packages are pinned to the top of the app list, in this order; see the ordering in
     * addAppListPreference.
     */
    private final List<String> defaultApps = new ArrayList<String>() {
        {
            add("com.tencent.mobileqq");
            add("com.tencent.mm");
            add("com.android.mms");
            add(STR_CONTACTS_PACKAGE_NAME);
        }
    };

    @Override
    protected void onInitPreferenceDone() {
        getActivity().getActionBar().setTitle(R.string.bslightapp_basic_scene_notification);
        mOnOffComment.setSummary(R.string.bslightapp_basic_scene_notification_comment);
        uri = BsLightProviderHelper.CONTENT_NOTIFICATION_URI;
        Context context = getContext();
        mGapTimeListView = (BsLightListPreference) mRoot.findPreference(KEY_NOTIFICATION_GAP_TIME);
        mDurationListView = (BsLightListPreference) mRoot.findPreference(KEY_NOTIFICATION_TIP_DURATION);
        mAppListView = (BsLightListPreference) mRoot.findPreference(KEY_NOTIFICATION_APP_LIST);

        // Labels and values are parallel arrays of four. The label at index i is shown and the
        // value at index i is stored, so both arrays must keep the same order.
        CharSequence[] gapTime = new CharSequence[4];

        gapTime[0] = context.getResources().getString(R.string.bslightapp_anim_unread_msg_tip_gap_five);
        gapTime[1] = context.getResources().getString(R.string.bslightapp_anim_unread_msg_tip_gap_ten);
        gapTime[2] = context.getResources().getString(R.string.bslightapp_anim_unread_msg_tip_gap_thirty);
        gapTime[3] = context.getResources().getString(R.string.bslightapp_anim_unread_msg_tip_duration_one);
        mGapTimeListView.setEntries(gapTime);

        CharSequence[] gapTimeValue = new CharSequence[4];
        gapTimeValue[0] = String.valueOf(Constant.UNRED_TIP_GAPTIME.FIVE_SECOND);
        gapTimeValue[1] = String.valueOf(Constant.UNRED_TIP_GAPTIME.TEN_SECOND);
        gapTimeValue[2] = String.valueOf(Constant.UNRED_TIP_GAPTIME.THIRTY_SECOND);
        gapTimeValue[3] = String.valueOf(Constant.UNRED_TIP_GAPTIME.ONE_MINUTE);
        // These values are treated as milliseconds: strMs2Second divides the chosen one by 1000
        // before saving.
        mGapTimeListView.setEntryValues(gapTimeValue);

        CharSequence[] duration = new CharSequence[4];
        duration[0] = context.getResources().getString(R.string.bslightapp_anim_unread_msg_tip_duration_five);
        duration[1] = context.getResources().getString(R.string.bslightapp_anim_unread_msg_tip_duration_fifteen);
        duration[2] = context.getResources().getString(R.string.bslightapp_anim_unread_msg_tip_duration_thirty);
        duration[3] = context.getResources().getString(R.string.bslightapp_anim_demo_duration_sixty);
        mDurationListView.setEntries(duration);

        CharSequence[] durationValue = new CharSequence[4];
        durationValue[0] = String.valueOf(Constant.UNRED_TIP_DURATION.FIVE_MINUTE);
        durationValue[1] = String.valueOf(Constant.UNRED_TIP_DURATION.FIFTEEN_MINUTE);
        durationValue[2] = String.valueOf(Constant.UNRED_TIP_DURATION.HALF_HOUR);
        durationValue[3] = String.valueOf(Constant.UNRED_TIP_DURATION.ONE_HOUR);
        mDurationListView.setEntryValues(durationValue);

        mDurationListView.setOnPreferenceChangeListener(this);
        mGapTimeListView.setOnPreferenceChangeListener(this);

        addAppListPreference(context);
        uri = BsLightProviderHelper.CONTENT_NOTIFICATION_URI;
    }

    private void addAppListPreference(final Context context) {
        // This matches every activity a launcher shows, so an app with several launcher entries
        // yields several ResolveInfo items; the de-duplication below handles them.
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        mPreferenceAppList = (BsLightPreferenceCategory) mRoot.findPreference(KEY_DURATION_GAP);
        mMapAppList.clear();
        //设置默认app 优先级
        int order = defaultApps.size() + DEVIATION_10;
        for (ResolveInfo appInfo : apps) {
            final String packageName = appInfo.activityInfo.packageName;
            final AppNotificationSwitchPreference preference = new AppNotificationSwitchPreference(context, packageName);
            preference.setTitle(appInfo.activityInfo.loadLabel(packageManager).toString());
            preference.setKey(packageName);
            preference.setIcon(appInfo.activityInfo.loadIcon(packageManager));
            preference.setPersistent(false);
            // Reads the app's own row first. If that row was never stored, the general
            // notification row is loaded instead and isChecked is ignored, so
            // updateAppNotification saves the general settings for this package. Otherwise only
            // the setting flag changes.
            preference.setOnSwitchCheckedChangeListener((preference1, isChecked, packageName1) -> {
                BsLightProviderHelper helper = new BsLightProviderHelper();
                helper.readFromProvider(uri, packageName1);
                //如果还没初始化 就更新notification通用配置
                if (helper.readStateIsNull()) {
                    helper.readFromProvider(uri, null);
                } else {
                    helper.setSettingIsOn(isChecked ? 1 : 0);
                }
                helper.updateAppNotification(packageName1);
                return false;
            });
            // Returning false rejects the new value on the standard preference path, so switch
            // changes take effect only through the listener above.
            preference.setOnPreferenceChangeListener((preference1, newValue) -> {
                return false;
            });
            // Opens the settings activity on the SubAppNotification fragment for this package. The
            // contacts package gets the missed-call title instead of its launcher label.
            preference.setOnPreferenceClickListener(preference1 -> {
                Intent intent1 = new Intent(context, BsLightSettingsActivity.class);
                intent1.putExtra("type", "sub_settings");
                intent1.putExtra("app_name", packageName);
                //接电话特殊处理
                if (STR_CONTACTS_PACKAGE_NAME.equals(packageName)) {
                    intent1.putExtra("title", getResources().getString(R.string.bslightapp_app_notification_missed_call));
                } else {
                    intent1.putExtra("title", appInfo.activityInfo.loadLabel(packageManager).toString());
                }
                intent1.putExtra("fragment", "com.mivarex.bslightapp.settings.fragment.SubAppNotification");
                context.startActivity(intent1);
                return false;
            });

            if (defaultApps.contains(packageName)) {
                preference.setOrder(defaultApps.indexOf(packageName) + DEVIATION_10);
            } else {
                preference.setOrder(++order);
            }

            //去重处理  包名没有记入列表||联系人
            if (!mMapAppList.containsKey(packageName) || STR_CONTACTS_PACKAGE_NAME.equals(packageName)) {
                //联系人: 跳过PeopleActivity入口, 其余显示为未接来电
                if (STR_CONTACTS_PACKAGE_NAME.equals(packageName)) {
                    if (STR_PEOPLE_ACTIVITY_NAME.equals(appInfo.activityInfo.name)) {
                        continue;
                    }
                    preference.setTitle(getResources().getString(R.string.bslightapp_app_notification_missed_call));
                }
                mPreferenceAppList.addPreference(preference);
                mMapAppList.put(packageName, preference);
            }
        }
    }

    @Override
    protected void onSyncPreference(BsLightProviderHelper helper) {
        helper.readFromProvider(uri, null);
        // The switch is on only when the AND of the two flags equals 1, as in 1 & 1. A result of
        // 0, as in 0 & 1, also disables the whole app list below.
        boolean isChecked = 1 == (helper.getLightTypeIsOn() & helper.getSettingIsOn()) ? true : false;
        mOnOffSwitch.setChecked(isChecked);
        mOnOffSwitch.setTitle(isChecked ? R.string.bslightapp_on : R.string.bslightapp_off);
        mPreferenceAppList.setEnabled(isChecked);
        // Stored values are in seconds and are shown as the millisecond strings used as list
        // values; for example, 5 becomes "5000".
        mGapTimeListView.setValue(intSecond2StrMs(helper.getInterval(), Constant.UNRED_TIP_GAPTIME.FIVE_SECOND));
        mDurationListView.setValue(intSecond2StrMs(helper.getDuration(), Constant.UNRED_TIP_DURATION.HALF_HOUR));
        //更新内存 已安装应用通知设置
        syncAppList();
    }

    /**
     * One helper per package reads that package's row. A switch is checked only when its setting
     * flag is exactly 1.
     */
    private void syncAppList() {
        for (Map.Entry<String, AppNotificationSwitchPreference> entry : mMapAppList.entrySet()) {
            BsLightProviderHelper helper = new BsLightProviderHelper();
            String packageName = entry.getKey();
            helper.readFromProvider(uri, packageName);
            AppNotificationSwitchPreference preference = entry.getValue();
            preference.setChecked(1 == helper.getSettingIsOn());
        }
    }

    @Override
    protected void onPreferenceUpdated(BsLightProviderHelper helper, Preference preference) {
        super.onPreferenceUpdated(helper, preference);
        // After the base handling, the master switch enables or disables the whole app list, and
        // each list saves its value in seconds to the shared row.
        if (preference == mOnOffSwitch) {
            mPreferenceAppList.setEnabled(mOnOffSwitch.isChecked());
        } else if (preference == mGapTimeListView) {
            helper.setInterval(strMs2Second(mGapTimeListView.getValue(), Constant.Animator.DEFAULT_TIME_INTERVAL));
            helper.writeToProvider(uri);
        } else if (preference == mDurationListView) {
            helper.setDuration(strMs2Second(mDurationListView.getValue(), Constant.Animator.DEFAULT_DURATION));
            helper.writeToProvider(uri);
        }
    }

    @Override
    protected void onPreview() {
        // The preview passes mDefaultSettingName, which starts as "default".
        PreviewEvent.Back.startNotification("notification", mDefaultSettingName);
    }

    /**
     * Parses a millisecond string and returns whole seconds by integer division, so "30000" gives
     * 30 and "1500" gives 1. A null or unparsable value returns defaultInt unchanged.
     */
    private int strMs2Second(String value, int defaultInt) {
        int second = defaultInt;
        try {
            second = Integer.parseInt(value);
            second = second / INT_VALUE_1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return second;
    }

    /**
     * Turns seconds into the millisecond string used as a list value; for example, 30 gives
     * "30000".
     */
    private String intSecond2StrMs(int second, int defaultValue) {
        //秒 默认时长
        String ms = String.valueOf(defaultValue);
        try {
            ms = String.valueOf(second * INT_VALUE_1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ms;
    }

    @Override
    protected int onGetPreferencesFromResource() {
        return R.xml.sub_settings_notification;
    }
}
