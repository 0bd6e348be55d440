/*
 * Tests the local effects table behind LightAnimData_v1 under Robolectric. A new database is
 * seeded with ten default effects, files left by schema versions 1 and 2 upgrade without losing
 * rows, and writeToDB inserts, updates or refuses rows. The upgrade test builds the old tables by
 * hand with SQLiteDatabase and sets their user version. It then puts a new BsLightSQLiteOpenHelper
 * into the static sInstance field by reflection, so the next database access opens the file as a
 * new process would. The tests expect readFromDB to return rows in insertion order, so index 10 is
 * the first row after the ten seeded ones.
 */
package com.mivarex.bslightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivarex.bslightapp.settings.database.BsLightSQLiteOpenHelper;
import com.mivarex.bslightapp.settings.database.v1.bean.LightAnimBean;
import com.mivarex.bslightapp.settings.database.v1.dao.LightAnimData_v1;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

public class LocalDatabaseTest extends AppTestCase {

    @Test
    public void newDatabaseSeedsTheTenDefaultEffectsWithColorPosition() {
        // No row is written in this test, so every bean read here comes from the rows the helper
        // seeds; indexes 0 and 9 pin the first and last of them.
        List<LightAnimBean> effects = new LightAnimData_v1().readFromDB();

        // readFromDB reads color_position of every row and returns null if that fails
        assertNotNull(effects);
        assertEquals(10, effects.size());
        assertEquals("default_incoming_call", effects.get(0).getAnim_custom_name());
        assertEquals("preset_four", effects.get(9).getAnim_custom_name());
        // "0.00" is the position the seeded rows are expected to carry in color_position.
        assertEquals("0.00", effects.get(9).getPositionOne());
    }

    @Test
    public void upgradeFromVersionOneAndTwoKeepsTheRowsAndAddsColorPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The pallet_base and rainbow columns are spliced into the CREATE TABLE, and each ends
        // with a comma so the next column follows correctly.
        String rainbow = " pallet_base text default('000000'), rainbow_direction integer default(2),"
                + " rainbow_duration text default(115),";
        // The tables as versions 1 and 2 made them: no color_position column yet; last, a version
        // 1 file from before pallet_base and the rainbow columns
        String[] layouts = {rainbow, rainbow, ""};
        // Pass 0 gives version 1 with the rainbow columns, pass 1 gives version 2 with them, and
        // pass 2 gives version 1 with no rainbow columns at all.
        for (int pass = 0; pass < layouts.length; pass++) {
            int version = pass == 1 ? 2 : 1;
            // The open helper is closed before the file is deleted, so the old connection does not
            // keep the deleted database in use.
            BsLightSQLiteOpenHelper.instance().close();
            context.deleteDatabase(BsLightSQLiteOpenHelper.DATABASE_NAME);
            // The file is opened directly rather than through the helper, so neither onCreate nor
            // onUpgrade runs, and it holds only the hand-made tables.
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                    context.getDatabasePath(BsLightSQLiteOpenHelper.DATABASE_NAME), null);
            old.execSQL("CREATE TABLE LightAnimData(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " anim_name text NOT NULL UNIQUE, anim_type_name text NOT NULL, loop integer NOT NULL,"
                    + " color_type text NOT NULL, color_val text NOT NULL, velocity integer NOT NULL,"
                    + layouts[pass] + " light_type text NOT NULL,"
                    + " update_time datetime NOT NULL)");
            old.execSQL("CREATE TABLE LightSettings(id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " anim_name text NULL, light_type_name text NOT NULL, setting_name text NOT NULL,"
                    + " update_time datetime NOT NULL)");
            // The insert leaves out pallet_base. On passes 0 and 1 the column default fills it
            // with '000000'; on pass 2 the column does not exist, so only the upgrade can supply
            // it.
            old.execSQL("INSERT INTO LightAnimData(anim_name, anim_type_name, loop, color_type,"
                    + " color_val, velocity, light_type, update_time) VALUES('mine', 'back_breath', 0,"
                    + " 'COLOR_TYPE_SEQUENCE', 'ff0000,ff0000,ff0000,ff0000,ff0000,ff0000', 500,"
                    + " 'custom', '2020-01-01 00:00:00')");
            old.execSQL("INSERT INTO LightSettings(anim_name, light_type_name, setting_name,"
                    + " update_time) VALUES('mine', 'alarm', 'default', '2020-01-01 00:00:00')");
            // setVersion writes SQLite's user_version. SQLiteOpenHelper compares this value with
            // its own version to decide whether onUpgrade runs when the file is reopened.
            old.setVersion(version);
            old.close();

            reopenDatabase(context);

            List<LightAnimBean> effects = new LightAnimData_v1().readFromDB();
            assertNotNull("pass " + pass, effects);
            assertEquals(1, effects.size());
            assertEquals("mine", effects.get(0).getAnim_custom_name());
            assertEquals(500, effects.get(0).getVelocity());
            // The expected pallet_base is the same on every pass, including pass 2, where the
            // column was missing before the upgrade.
            assertEquals("000000", effects.get(0).getPalletBase());
            assertEquals("0.00", effects.get(0).getPositionTwo());
            // The upgrade must also keep the LightSettings row that refers to the effect by name.
            Cursor settings = BsLightSQLiteOpenHelper.instance().database()
                    .query("LightSettings", null, "anim_name = 'mine'", null, null, null, null);
            assertEquals(1, settings.getCount());
            settings.close();
        }
    }

    @Test
    public void writeToDbInsertsANewEffectUpdatesAnExistingOneAndRefusesAnEmptyName() {
        LightAnimData_v1 dao = new LightAnimData_v1();
        ContentValues values = new ContentValues();
        // An id of -1 makes writeToDB insert a new row, and the return value is the new row's id.
        values.put("id", -1);
        values.put("anim_name", "mine");
        values.put("color_position", "{\"positionOne\":\"0.25\",\"positionTwo\":\"0.75\"}");
        values.put("velocity", 500);
        int id = dao.writeToDB(values);
        // Index 10 is used because the ten seeded effects come before this row.
        assertEquals("mine", dao.readFromDB().get(10).getAnim_custom_name());

        // Passing back the returned id updates that row instead of adding one, so the count stays
        // at 11 and the id stays the same.
        values.put("id", id);
        values.put("anim_name", "renamed");
        values.put("velocity", 900);
        assertEquals(id, dao.writeToDB(values));
        List<LightAnimBean> effects = dao.readFromDB();
        assertEquals(11, effects.size());
        assertEquals(id, effects.get(10).getId());
        assertEquals("renamed", effects.get(10).getAnim_custom_name());
        assertEquals(900, effects.get(10).getVelocity());
        // color_position is still the JSON put in before the first write, so the update keeps
        // positionTwo at 0.75.
        assertEquals("0.75", effects.get(10).getPositionTwo());

        // An empty name is refused: writeToDB returns -1 and the row count does not change.
        values.put("id", -1);
        values.put("anim_name", "");
        assertEquals(-1, dao.writeToDB(values));
        assertEquals(11, dao.readFromDB().size());
    }

    @Test
    public void effectSavedWithoutColorPositionReadsBackWithTheDefaultPositions() {
        LightAnimData_v1 dao = new LightAnimData_v1();
        ContentValues values = new ContentValues();
        // Neither an id nor a color_position is given; the read-back must still succeed with
        // default positions.
        values.put("anim_name", "mine");
        dao.writeToDB(values);

        List<LightAnimBean> effects = dao.readFromDB();
        assertNotNull(effects);
        assertEquals("mine", effects.get(10).getAnim_custom_name());
        assertEquals("0.00", effects.get(10).getPositionOne());
    }

    /** A new BsLightSQLiteOpenHelper on the existing file, as a new process would open it. */
    private static void reopenDatabase(Context context) throws Exception {
        // The test takes the first declared constructor and expects it to accept a single Context;
        // setAccessible lets it call the constructor even if it is private.
        Constructor<?> constructor = BsLightSQLiteOpenHelper.class.getDeclaredConstructors()[0];
        constructor.setAccessible(true);
        Field instance = BsLightSQLiteOpenHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Replacing the static sInstance means later instance() calls return a helper that reopens
        // the file, which runs the version check.
        instance.set(null, constructor.newInstance(context));
    }
}
