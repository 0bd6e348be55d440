// Stand-in for the maker's analytics SDK: logs each event and sends nothing.
package com.mivarex.analyticssdk;

import android.content.Context;
import android.util.Log;

public class BsEventAgent {
    private static final String TAG = "BsEventAgent";
    private static final BsEventAgent INSTANCE = new BsEventAgent();

    public static BsEventAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onEvent(long id, String json) {
        Log.i(TAG, "event " + id + " " + json);
    }

    public void onEvent(long id, String json, long value) {
        Log.i(TAG, "event " + id + " " + json + " value " + value);
    }
}
