/*
 * Writes app log lines under one shared tag and can save a single message to a file in the cache
 * directory. init must run before dump, because it sets the static file that dump writes; without
 * init, dump only logs an error.
 */
package com.mivarex.bslightapp.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;

public class ExLog {
    private static final String TAG = "bslightapp@App";
    private static File mDumpFile;

    public static void init(Context context) {
        mDumpFile = new File(context.getCacheDir(), "dump.txt");
        dlog("Exlog init, [" + mDumpFile.getAbsolutePath() + "]");
    }

    /**
     * Debug lines appear only when the tag is loggable at DEBUG; a null message is turned into the
     * text "null" before it is logged.
     */
    public static void dlog(String content) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            String msg = content;
            if (content == null) {
                msg = "" + content;
            }
            Log.d(TAG, msg);
        }
    }

    public static void wlog(String content) {
        Log.w(TAG, content);
    }

    public static void elog(String content) {
        Log.e(TAG, content);
    }

    public static void dump(String msg) {
        if (mDumpFile == null) {
            elog("mDumpFile is null.");
            return;
        }

        // The file is deleted and recreated on each call, so it only ever holds the latest
        // message.
        try {
            if (mDumpFile.exists()) {
                mDumpFile.delete();
            }

            mDumpFile.createNewFile();
            PrintWriter pw = new PrintWriter(mDumpFile);
            pw.println(msg + "\n");
            pw.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
