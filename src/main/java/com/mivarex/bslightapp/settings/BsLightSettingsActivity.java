/*
 * Shows either the main settings fragment or one named sub-settings fragment, chosen from the
 * launching intent's "type" and "fragment" extras. onCreate registers the activity with the
 * application and logs a launch-source event through BsLightStatistics. It then loads the chosen
 * fragment into R.id.fragment; a sub-settings class name goes through resolveSettingsFragment
 * before it is created by reflection. The type and fragment fields set there later decide whether
 * onCreateOptionsMenu shows the menu with the editor action.
 */
package com.mivarex.bslightapp.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.mivarex.bslightapp.BsLightApplication;
import com.mivarex.bslightapp.R;
import com.mivarex.bslightapp.settings.fragment.MainSettings;
import com.mivarex.bslightapp.settings.fragment.SubAppNotification;
import com.mivarex.bslightapp.utils.ExLog;

import java.util.ArrayList;
import java.util.List;

import miui.app.Activity;
import miui.preference.PreferenceFragment;

public class BsLightSettingsActivity extends Activity {
    private String type;
    private String fragment;
    /**
     * Sub-settings fragments that get no options menu, matched by exact fully qualified class
     * name.
     */
    private final List<String> notShowMenuList = new ArrayList<String>() {
        {
            add("com.mivarex.bslightapp.settings.fragment.SubCharging");
            add("com.mivarex.bslightapp.settings.fragment.SubMusic");
            add("com.mivarex.bslightapp.settings.fragment.SubMultiControl");
            add("com.mivarex.bslightapp.settings.fragment.DisturbPreference");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BsLightApplication.context().addActivity(this);

        setContentView(R.layout.setting_activity);

        Intent intent = getIntent();
        // Returning here leaves type and fragment null, so onCreateOptionsMenu later shows no
        // menu.
        if (intent == null) {
            ExLog.elog("BsLightSettingsActivity: intent is null.");
            return;
        }

        // An intent with the launcher category is counted as type 2; any other start is counted as
        // type 1.
        if (intent.getCategories()!=null && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                BsLightStatistics.instance().pushTypeEvent(this, 2);
        } else {
            BsLightStatistics.instance().pushTypeEvent(this, 1);
        }

        type = intent.getStringExtra("type");
        fragment = intent.getStringExtra("fragment");
        // An absent or empty type shows MainSettings. The local variable shadows the fragment
        // field, which keeps whatever value the extra had.
        if (TextUtils.isEmpty(type)) {
            MainSettings fragment = new MainSettings();
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment, fragment).commitAllowingStateLoss();
        } else if ("sub_settings".equals(type)) {
            if (TextUtils.isEmpty(fragment)) {
                ExLog.elog("BsLightSettingsActivity: fragment is empty.");
                return;
            }

            // notify_dnd_layout is hidden only on sub-settings screens; the main screen keeps it.
            findViewById(R.id.notify_dnd_layout).setVisibility(View.GONE);
            try {
                Class<?> fragmentClass = resolveSettingsFragment(fragment);
                if (fragmentClass == null) {
                    ExLog.elog("BsLightSettingsActivity: fragment is unknown.");
                    return;
                }
                // newInstance needs a public no-argument constructor. Reflective failures,
                // including ClassNotFoundException from the resolver, land in the catch below,
                // which only prints the stack trace and leaves the container empty.
                PreferenceFragment subFragment = (PreferenceFragment) fragmentClass.newInstance();
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment, subFragment).commitAllowingStateLoss();
                // commitAllowingStateLoss only schedules the transaction, so these setters run on
                // the instance before it is attached. The title is passed only when an app_name
                // extra is present, and the title itself may be null.
                if (TextUtils.equals(fragment, "com.mivarex.bslightapp.settings.fragment.SubAppNotification")
                        && !TextUtils.isEmpty(intent.getStringExtra("app_name"))) {
                    ((SubAppNotification) subFragment).setAppName(intent.getStringExtra("app_name"));
                    ((SubAppNotification) subFragment).setTitle(intent.getStringExtra("title"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ExLog.elog("BsLightSettingsActivity: type is unknown.");
        }
    }

    /**
     * Accepts only classes in MainSettings' package that extend PreferenceFragment; any other name
     * returns null. The prefix keeps its trailing dot
     * ("com.mivarex.bslightapp.settings.fragment."), so a sibling package ending in "fragmentx"
     * does not match.
     */
    private Class<?> resolveSettingsFragment(String className) throws ClassNotFoundException {
        String mainName = MainSettings.class.getName();
        String fragmentPackage = mainName.substring(0, mainName.lastIndexOf('.') + 1);
        if (!className.startsWith(fragmentPackage)) {
            return null;
        }
        Class<?> clazz = Class.forName(className, false, getClassLoader());
        return PreferenceFragment.class.isAssignableFrom(clazz) ? clazz : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both fields are null when the intent carried neither extra or was itself null; in that
        // case no menu is shown.
        if (type == null && fragment == null) {
            return false;
        }

        if (notShowMenuList.contains(fragment)) {
            return false;
        }

        getMenuInflater().inflate(R.menu.actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_new is handled here, and it opens BsLightEditorActivity; every other item
        // goes to the superclass.
        if (item.getItemId() == R.id.action_new) {
            Intent intent = new Intent(this, BsLightEditorActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Nothing is written to outState, so a recreated activity gets no state saved by this method,
     * and onCreate builds the fragment from the intent again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // DO NOT call super.onSaveInstanceState()
    }
}
