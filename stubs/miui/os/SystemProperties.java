// Stand-in for the MIUI SDK's miui.os.SystemProperties: reads the platform's system properties.
package miui.os;

public class SystemProperties {
    // "" when the property is unset.
    public static String get(String key) {
        return android.os.SystemProperties.get(key);
    }
}
