package com.mivarex.exlight;

import android.util.Log;

import com.mivarex.exlight.aidl.IExLightEventListener;

import java.util.Map;

public class ExLightManager {

    private static final String TAG = "ExLightManager";

    public static class ExLightFBData {
        public void addLedFrame(int i, int i1) {
        }
    }

    public static class ExLightEvent {
    }

    /**
     * notifyEvent only logs what reaches the device; the other calls have no effect.
     */
    public static void syncFrameBuffer(ExLightFBData frameBuffer) {
    }

    public static void notifyEvent(Map<String,String> eventInfos) {
        Log.i(TAG, "notifyEvent " + eventInfos);
    }

    public static void notifyExLightEvent(ExLightEvent event) {
    }

    /**Get MMI Test string**/
    public static String mmiGetConfig(){
        // Always returns null, so callers must handle a null config string.
        return null;
    }

    public static void setEventListener(IExLightEventListener.Stub listener) {
    }
}
