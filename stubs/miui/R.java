// Stand-in for the MIUI SDK's resources: only the ids the app looks up.
package miui;

public final class R {
    public static final class id {
        // Not a valid resource id (type 0) and above View.generateViewId()'s range, so no view has it.
        public static final int arrow_right = 0x01000000;
    }
}
