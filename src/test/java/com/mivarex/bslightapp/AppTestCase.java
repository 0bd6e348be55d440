package com.mivarex.bslightapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mivarex.bslightapp.settings.BsLightSettingsActivity;
import com.mivarex.bslightapp.settings.BsLightStatistics;
import com.mivarex.bslightapp.settings.database.BsLightProviderHelper;
import com.mivarex.bslightapp.settings.database.BsLightSQLiteOpenHelper;
import com.mivarex.config.SwitchConfigProvider;
import com.mivarex.exlight.ExLightSettingsProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base of the tests: the phone's services (the stand-ins of stubs/) registered, and the app's
 * process-wide singletons built anew on each test's application, as a fresh process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void setUpPhone() throws Exception {
        Robolectric.setupContentProvider(ExLightSettingsProvider.class, "com.mivarex.exlight");
        Robolectric.setupContentProvider(SwitchConfigProvider.class, "com.mivarex.ConfigContentProvider");
        renew(BsLightSQLiteOpenHelper.class, BsLightSQLiteOpenHelper.class, "sInstance",
                RuntimeEnvironment.getApplication());
        renew(Class.forName(BsLightStatistics.class.getName() + "$InnerSingleton"),
                BsLightStatistics.class, "instance");
    }

    private static void renew(Class<?> holder, Class<?> type, String field, Object... args)
            throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        Field f = holder.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, constructor.newInstance(args));
    }

    /** Opens a sub page as the app's own rows and the settings search do. */
    protected static BsLightSettingsActivity openPage(String fragment, String... extras) {
        Intent intent = subPage(fragment);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return open(BsLightSettingsActivity.class, intent);
    }

    protected static Intent subPage(String fragment) {
        return new Intent().putExtra("type", "sub_settings")
                .putExtra("fragment", "com.mivarex.bslightapp.settings.fragment." + fragment);
    }

    /** Opens a sub page and waits out the 100 ms after resuming in which it ignores changes. */
    protected static BsLightSettingsActivity openScene(String fragment) {
        BsLightSettingsActivity activity = openPage(fragment);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return activity;
    }

    /** What the light service keeps for the uri's light type (its default setting). */
    protected static BsLightProviderHelper stored(Uri uri) {
        BsLightProviderHelper helper = new BsLightProviderHelper();
        helper.readFromProvider(uri, null);
        return helper;
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    protected static PreferenceFragment page(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.fragment);
    }

    /** Taps the preference's row in the page's list, as a user does. */
    protected static void click(PreferenceFragment page, Preference preference) {
        ListView list = page.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Touches the middle of the view through its window, as a finger does, and lets the tap land. */
    protected static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The events that reached the light device, as ExLightManager logs them. */
    protected static List<String> deviceEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExLightManager")) {
            events.add(item.msg);
        }
        return events;
    }
}
