/*
 * Sends preview events to ExLightManager as string maps whose name entry identifies the event: a
 * do-not-disturb change, and the start or end of a back preview. start carries the preference key,
 * and startNotification sends the same start event with the calling package name added.
 */
package com.mivarex.bslightapp.settings;

import com.mivarex.exlight.ExLightManager;

import java.util.HashMap;
import java.util.Map;

public class PreviewEvent {
    public static void notifyDoNotDisturb() {
        Map<String, String> map = new HashMap<>();
        map.put("name", "ehm_event_set_disturb_mode");
        ExLightManager.notifyEvent(map);
    }

    public static class Back {
        public static void start(String key) {
            HashMap map = new HashMap();
            map.put("name", "back_preview_start");
            map.put("preference_key", key);
            ExLightManager.notifyEvent(map);
        }

        public static void startNotification(String key, String pkgName) {
            HashMap map = new HashMap();
            map.put("name", "back_preview_start");
            map.put("preference_key", key);
            map.put("calling_pkgName", pkgName);
            ExLightManager.notifyEvent(map);
        }

        public static void stop() {
            HashMap map = new HashMap();
            map.put("name", "back_preview_ended");
            ExLightManager.notifyEvent(map);
        }
    }
}
