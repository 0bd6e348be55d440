// Stands in for the phone light service's settings provider (authority com.mivarex.exlight).
package com.mivarex.exlight;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ExLightSettingsProvider extends ContentProvider {
    private static final String[] LIGHT_TYPES = {"exlight_on_off", "boot", "alarm", "incommingcall",
            "incalling", "usbplugin", "charging", "shutdown", "batterylow", "demo", "music",
            "notification", "gamepad", "screen_on", "screen_off", "editor", "disturb"};
    private static final String DESCRIPTION = "light_descripetion";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // Name null: an in-memory database, fresh for each run
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE types (light_type TEXT PRIMARY KEY,"
                        + " light_type_isOn INTEGER DEFAULT 1, defalut_setting_name TEXT DEFAULT 'default',"
                        + " light_descripetion TEXT DEFAULT 'default')");
                db.execSQL("CREATE TABLE settings (light_type TEXT, setting_name TEXT,"
                        + " setting_isOn INTEGER DEFAULT 1, setting_description TEXT DEFAULT 'default',"
                        + " animal_id TEXT DEFAULT '', animal_name TEXT DEFAULT '', loop INTEGER DEFAULT 0,"
                        + " color_type TEXT DEFAULT '', color_val TEXT DEFAULT '', speed INTEGER DEFAULT 0,"
                        + " pallet_base TEXT DEFAULT '', rainbow_dir INTEGER DEFAULT 0,"
                        + " rainbow_dur INTEGER DEFAULT 0, animal_alias TEXT DEFAULT 'default',"
                        + " PRIMARY KEY (light_type, setting_name))");
                seed(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static void seed(SQLiteDatabase db) {
        for (String type : LIGHT_TYPES) {
            ContentValues t = new ContentValues();
            t.put("light_type", type);
            if ("notification".equals(type)) {
                t.put(DESCRIPTION, "{\"TimeInterval\":5,\"Duration\":1800}");
            } else if ("disturb".equals(type)) {
                t.put("light_type_isOn", 0);
                t.put(DESCRIPTION, "{\"beginTime\":\"1970-01-01 22:00:00\","
                        + "\"endTime\":\"1970-01-01 07:00:00\",\"mode\":\"closeExlight\"}");
            }
            db.insert("types", null, t);
            ContentValues s = new ContentValues();
            s.put("light_type", type);
            s.put("setting_name", "default");
            if ("music".equals(type)) {
                s.put("animal_name", "id_back_default_music");
            }
            db.insert("settings", null, s);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        if (projection == null) {
            // Type-only read: on/off must be column 0
            return db.rawQuery("SELECT light_type_isOn, light_type, defalut_setting_name, "
                    + "light_descripetion FROM types WHERE light_type = ?",
                    new String[] {uri.getLastPathSegment()});
        }
        // The projection holds query keys, selectionArgs their values, pair by pair
        String type = null;
        String name = null;
        for (int i = 0; i < projection.length; i++) {
            if ("light_type".equals(projection[i])) {
                type = selectionArgs[i];
            } else if ("setting_name".equals(projection[i])) {
                name = selectionArgs[i];
            }
        }
        Cursor c = db.rawQuery("SELECT * FROM types JOIN settings USING (light_type)"
                + " WHERE light_type = ? AND setting_name = ?", new String[] {type, name});
        if (c.getCount() == 0) {
            c.close();
            return null;
        }
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = values.getAsString("OperationTable");
        String type = values.getAsString("light_type");
        ContentValues t = new ContentValues();
        ContentValues s = new ContentValues();
        t.put("light_type", type);
        for (String key : values.keySet()) {
            if (key.startsWith("Operation")) {
                continue;
            }
            boolean typeColumn = key.equals("light_type_isOn") || key.equals("defalut_setting_name")
                    || key.equals(DESCRIPTION);
            (typeColumn ? t : s).putObject(key, values.get(key));
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (!"LightSettings_v3".equals(table)) {
            upsert(db, "types", t, "light_type = ?", type);
        }
        if (!"LightType_v3".equals(table)) {
            upsert(db, "settings", s, "light_type = ? AND setting_name = ?", type,
                    values.getAsString("setting_name"));
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return uri;
    }

    // Changes only the columns sent; a new row takes the table defaults for the rest
    private static void upsert(SQLiteDatabase db, String table, ContentValues cv, String where,
            String... args) {
        if (db.update(table, cv, where, args) == 0) {
            db.insert(table, null, cv);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!"resetdatabase".equals(uri.getLastPathSegment())) {
            return 0;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = db.delete("types", null, null) + db.delete("settings", null, null);
        seed(db);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
