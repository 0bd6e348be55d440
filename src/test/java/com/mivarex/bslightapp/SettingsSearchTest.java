/*
 * Checks the settings-search provider and the pages that its answers open. The first test
 * registers the provider, queries it for all rows and expects ten. For each row it checks the
 * breadcrumb summary and the target package, turns the extras string into Intent extras, and opens
 * the target activity. It then confirms that the activity stays open and shows the named fragment.
 * The second test passes fragment names from outside the app's fragment package and expects the
 * settings activity to show no page.
 */
package com.mivarex.bslightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.mivarex.bslightapp.provider.BsLightMiuiSettingsSearchProvider;
import com.mivarex.bslightapp.settings.BsLightSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsSearchTest extends AppTestCase {

    private static final String ROOT = "Special features/Back light/";

    @Test
    public void searchAnswersTenEntriesWhoseTargetPagesOpen() throws Exception {
        // Registers the provider under this authority, so the resolver query below reaches it.
        Robolectric.setupContentProvider(BsLightMiuiSettingsSearchProvider.class,
                "com.mivarex.bslightapp.search");
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.mivarex.bslightapp.search"), null, null, null, null);
        assertEquals(10, cursor.getCount());
        while (cursor.moveToNext()) {
            String title = value(cursor, "title");
            String summary = value(cursor, "summaryOn");
            String extras = value(cursor, "extras");
            // On and off summaries must be identical for every entry.
            assertEquals(summary, value(cursor, "summaryOff"));
            assertEquals("com.mivarex.bslightapp", value(cursor, "intentTargetPackage"));
            if (title.equals("Music")) {
                assertEquals(ROOT + "Personal scenes/Music", summary);
                assertEquals("type:sub_settings fragment:"
                        + "com.mivarex.bslightapp.settings.fragment.SubMusic", extras);
            }
            // For example, title Music needs the summary "Special features/Back light/Personal
            // scenes/Music".
            assertTrue(summary, summary.startsWith(ROOT) && summary.endsWith("/" + title));

            // The search opens the target class with the extras' key:value pairs
            Intent intent = new Intent();
            if (extras != null) {
                for (String pair : extras.split(" ")) {
                    // Each space-separated pair is split at its first colon. For example,
                    // "type:sub_settings" becomes the extra type = sub_settings.
                    intent.putExtra(pair.substring(0, pair.indexOf(':')), pair.substring(pair.indexOf(':') + 1));
                }
            }
            Activity activity = open(Class.forName(value(cursor, "intentTargetClass"))
                    .asSubclass(Activity.class), intent);
            assertFalse(title, activity.isFinishing());
            if (extras != null) {
                // The fragment that was shown must be the class named in the extras.
                assertEquals(title, intent.getStringExtra("fragment"), page(activity).getClass().getName());
            }
        }
        cursor.close();
    }

    @Test
    public void settingsPageRefusesFragmentsOutsideItsPackage() {
        // The names cover a plain class, a fragment type from another package, and a class one
        // subpackage below the app's fragment package. A null page is expected for every one of
        // them.
        for (String fragment : new String[] {"java.lang.Object", "miui.preference.PreferenceFragment",
                "com.mivarex.bslightapp.settings.fragment.x.Evil"}) {
            Intent intent = new Intent().putExtra("type", "sub_settings").putExtra("fragment", fragment);
            assertNull(fragment, page(open(BsLightSettingsActivity.class, intent)));
        }
    }

    private static String value(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
