/*
 * Serves a fixed list of in-app search entries to any caller as a read-only cursor. query builds a
 * MatrixCursor over SearchContract.SEARCH_RESULT_COLUMNS and adds one row per RawData from
 * prepareData. prepareData rebuilds those entries from string resources on every call. Each entry
 * names the target package and activity class and carries a breadcrumb summary; settings
 * sub-screens also get an extras string that selects their fragment.
 */
package com.mivarex.bslightapp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mivarex.bslightapp.R;

import java.util.ArrayList;
import java.util.List;

public class BsLightMiuiSettingsSearchProvider extends ContentProvider {
    public static final String TAG = BsLightMiuiSettingsSearchProvider.class.getSimpleName();
    /**
     * Written into each row's intentTargetPackage column; it matches the package of the activity
     * class names used in prepareData.
     */
    public static final String TARGET_PACKAGE = "com.mivarex.bslightapp";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // The uri, projection, selection, arguments and sort order are all ignored, so every query
        // returns the same rows in prepareData's order with the full SearchContract column set.
        // Columns not named in the row builder below stay null.
        MatrixCursor matrixCursor = new MatrixCursor(SearchContract.SEARCH_RESULT_COLUMNS);
        List<RawData> rawDataList = prepareData();
        for (RawData data : rawDataList) {
            // RowBuilder.add(columnName, value) exists only from API 19, so on older releases no
            // rows are added and the cursor has its columns but zero rows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Both summary columns get the same breadcrumb text, so summaryOn and summaryOff
                // never differ for an entry.
                matrixCursor.newRow()
                        .add("title", data.title)
                        .add("intentAction", data.intentAction)
                        .add("intentTargetPackage", data.intentTargetPackage)
                        .add("intentTargetClass", data.intentTargetClass)
                        .add("summaryOn", data.summary)
                        .add("summaryOff", data.summary)
                        .add("keywords", data.keywords)
                        .add("extras", data.extra);
            }
        }
        return matrixCursor;
    }

    /**
     * The provider only answers queries: getType returns null, and insert, delete and update
     * return null or 0 without touching any data.
     */
    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {

        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        //do nothing
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {

        return 0;
    }

    /**
     * Holds one search row; query copies its fields into the columns of the same names, and
     * summary goes into both summary columns.
     */
    class RawData {
        String title;
        String intentAction;
        String intentTargetPackage;
        String intentTargetClass;
        String summary;
        String keywords;
        String extra;

        /**
         * The argument order differs from the field order: extra comes before summary and keywords
         * is last. A call that swaps the fifth and sixth arguments would put the fragment string
         * into the summary column.
         */
        public RawData(String title, String action, String pkg, String targetClass, String extra, String summary, String key) {
            this.title = title;
            this.intentAction = action;
            this.intentTargetPackage = pkg;
            this.intentTargetClass = targetClass;
            this.extra = extra;
            this.summary = summary;
            this.keywords = key;
        }
    }

    /**
     * Builds ten entries, one for the editor and nine for settings sub-screens; every entry has a
     * null intentAction and null keywords.
     */
    public List<RawData> prepareData() {
        Log.d(TAG, "prepare data.");
        // Breadcrumb prefix shared by every summary; it ends in "/" so each entry only appends its
        // own tail. For example, the incoming-call summary becomes
        // special_feature/exlight_settings/basic_scene/basic_scene_in_coming_call, built from
        // those resource strings.
        String path = getContext().getString(R.string.bslightapp_special_feature) + "/"
                + getContext().getString(R.string.bslightapp_exlight_settings) + "/";
        List<RawData> rawDatas = new ArrayList<>();
        // The editor entry opens its own activity directly, so it carries no extras string; its
        // summary is the prefix plus its title.
        rawDatas.add(new RawData(
                getContext().getString(R.string.bslightapp_editor),
                null,
                TARGET_PACKAGE,
                "com.mivarex.bslightapp.settings.BsLightEditorActivity",
                null,
                path + getContext().getString(R.string.bslightapp_editor),
                null
        ));
        // Every settings entry targets BsLightSettingsActivity and passes "type:sub_settings
        // fragment:<class>". These are the same type value and fully qualified fragment names that
        // the activity reads from its "type" and "fragment" extras.
        rawDatas.add(new RawData(
                getContext().getString(R.string.bslightapp_basic_scene_in_coming_call),
                null,
                TARGET_PACKAGE,
                "com.mivarex.bslightapp.settings.BsLightSettingsActivity",
                "type:sub_settings " + "fragment:" + "com.mivarex.bslightapp.settings.fragment.SubIncomingCall",
                path + getContext().getString(R.string.bslightapp_basic_scene) + "/"
                        + getContext().getString(R.string.bslightapp_basic_scene_in_coming_call),
                null
        ));
        rawDatas.add(new RawData(
                getContext().getString(R.string.bslightapp_basic_scene_in_calling),
                null,
                TARGET_PACKAGE,
                "com.mivarex.bslightapp.settings.BsLightSettingsActivity",
                "type:sub_settings " + "fragment:" + "com.mivarex.bslightapp.settings.fragment.SubInCalling",
                path + getContext().getString(R.string.bslightapp_basic_scene) + "/"
                        + getContext().getString(R.string.bslightapp_basic_scene_in_calling),
                null
        ));
        rawDatas.add(new RawData(
                getContext().getString(R.string.bslightapp_basic_scene_notification),
                null,
                TARGET_PACKAGE,
                "com.mivarex.bslightapp.settings.BsLightSettingsActivity",
                "type:sub_settings " + "fragment:" + "com.mivarex.bslightapp.settings.fragment.SubNotification",
                path + getContext().getString(R.string.bslightapp_basic_scene) + "/"
                        + getContext().getString(R.string.bslightapp_basic_scene_notification),
                null
        ));
        rawDatas.add(new RawData(
                getContext().getString(R.string.bslightapp_basic_scene_charging),
                null,
                TARGET_PACKAGE,
                "com.mivarex.bslightapp.settings.BsLightSettingsActivity",
                "type:sub_settings " + "fragment:" + "com.mivarex.bslightapp.settings.fragment.SubCharging",
                path + getContext().getString(R.string.bslightapp_basic_scene) + "/"
                        + getContext().getString(R.string.bslightapp_basic_scene_charging),
                null
        ));
        rawDatas.add(new RawData(
                getContext().getString(R.string.bslightapp_basic_scene_screen_on),
                null,
                TARGET_PACKAGE,
                "com.mivarex.bslightapp.settings.BsLightSettingsActivity",
                "type:sub_settings " + "fragment:" + "com.mivarex.bslightapp.settings.fragment.SubScreenOn",
                path + getContext().getString(R.string.bslightapp_basic_scene) + "/"
                        + getContext().getString(R.string.bslightapp_basic_scene_screen_on),
                null
        ));
        rawDatas.add(new RawData(
                getContext().getString(R.string.bslightapp_basic_scene_screen_off),
                null,
                TARGET_PACKAGE,
                "com.mivarex.bslightapp.settings.BsLightSettingsActivity",
                "type:sub_settings " + "fragment:" + "com.mivarex.bslightapp.settings.fragment.SubScreenOff",
                path + getContext().getString(R.string.bslightapp_basic_scene) + "/"
                        + getContext().getString(R.string.bslightapp_basic_scene_screen_off),
                null
        ));
        // The music entry's breadcrumb goes through the personality-scene label, not the
        // basic-scene one, although its title comes from the amusement resources.
        rawDatas.add(new RawData(
                getContext().getString(R.string.bslightapp_amusement_scene_music),
                null,
                TARGET_PACKAGE,
                "com.mivarex.bslightapp.settings.BsLightSettingsActivity",
                "type:sub_settings " + "fragment:" + "com.mivarex.bslightapp.settings.fragment.SubMusic",
                path + getContext().getString(R.string.bslightapp_personality_scene) + "/"
                        + getContext().getString(R.string.bslightapp_amusement_scene_music),
                null
        ));
        // This entry and the disturb entry sit one level higher: their summary is the prefix plus
        // the title, with no scene label between them.
        rawDatas.add(new RawData(
                getContext().getString(R.string.bslightapp_amusement_multi_control),
                null,
                TARGET_PACKAGE,
                "com.mivarex.bslightapp.settings.BsLightSettingsActivity",
                "type:sub_settings " + "fragment:" + "com.mivarex.bslightapp.settings.fragment.SubMultiControl",
                path + getContext().getString(R.string.bslightapp_amusement_multi_control),
                null
        ));
        rawDatas.add(new RawData(
                getContext().getString(R.string.bslightapp_basic_disturb),
                null,
                TARGET_PACKAGE,
                "com.mivarex.bslightapp.settings.BsLightSettingsActivity",
                "type:sub_settings " + "fragment:" + "com.mivarex.bslightapp.settings.fragment.DisturbPreference",
                path + getContext().getString(R.string.bslightapp_basic_disturb),
                null
        ));

        // A new list is built on each call, so the summaries always reflect the string resources
        // as they resolve at query time.
        return rawDatas;
    }
}
