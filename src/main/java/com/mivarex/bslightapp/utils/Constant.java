/*
 * Holds the app's shared constants, grouped in nested classes by concern: light-editor tabs and
 * indexes, animator color formats and speed ranges, settings intent extras, event keys, light type
 * names and millisecond durations. Nothing here holds code; each field is a static final value
 * that other classes read. Color values are comma-separated six-digit hex strings, the form
 * Utils.getColors parses and the Utils.build*ColorStr methods write. Several values come in sets
 * that must stay consistent with each other: parallel arrays, MIN/DEFAULT/MAX triples and index
 * runs that start at 0.
 */
package com.mivarex.bslightapp.utils;

public class Constant {
    /**
     * Values for the light editor: tab keys, index constants that count up from 0 with no gaps,
     * locale pairs and fade timings.
     */
    public static class LightEditor {
        public static final String KEY_LIGHT_ANIM_BEAN = "light_anim_bean";

        /**
         * The three tab keys come in the same order as VAL_DIRECTION_INDEX, VAL_COLOR_INDEX and
         * VAL_VELOCITY_INDEX below (0, 1, 2).
         */
        public static final String TAB_DIRECTION = "tab_direction";
        public static final String TAB_COLOR = "tab_color";
        public static final String TAB_VELOCITY = "tab_velocity";


        /**
         * Six color-mode indexes, 0 through 5 with no gaps; a new mode has to take the next free
         * number, 6, to keep the run unbroken.
         */
        public static final int VAL_COLOR_PURE_INDEX = 0;
        public static final int VAL_COLOR_GRADIENT_INDEX = 1;
        public static final int VAL_COLOR_ALTERNATE_INDEX = 2;
        public static final int VAL_COLOR_SYMMETRY_INDEX = 3;
        public static final int VAL_COLOR_MULTI_INDEX = 4;
        public static final int VAL_COLOR_RAINBOW_INDEX = 5;

        public static final int VAL_DIRECTION_INDEX = 0;
        public static final int VAL_COLOR_INDEX = 1;
        public static final int VAL_VELOCITY_INDEX = 2;
        /**
         * These type indexes reuse 0 to 2, the same numbers as the tab indexes just above, so the
         * two sets cannot be told apart by value alone.
         */
        public static final int VAL_TYPE_FLASHING_INDEX = 0;
        public static final int VAL_TYPE_BREATH_INDEX = 1;
        public static final int VAL_TYPE_BRIGHT_INDEX = 2;


        /**
         * Four flow-direction indexes, 0 to 3, again with no gaps.
         */
        public static final int VAL_DIRECTION_FLOW_UP_INDEX = 0;
        public static final int VAL_DIRECTION_FLOW_DOWN_INDEX = 1;
        public static final int VAL_DIRECTION_FLOW_DOWN_UP_INDEX = 2;
        public static final int VAL_DIRECTION_FLOW_INTERLACE_INDEX = 3;

        /**
         * COUNTRY_ARRAY and LANGUAGE_ARRAY are parallel: index i of each forms one locale, so 0 is
         * zh/CN, 1 is en/US and 2 is zh/TW, matching the (language, country) arguments of
         * LanguageUtil.getStringByLocale. Both arrays must keep the same length and order. As
         * public arrays, their elements can still be changed at run time even though the
         * references are final.
         */
        public static final String[] COUNTRY_ARRAY = {"CN", "US", "TW"};
        public static final String[] LANGUAGE_ARRAY = {"zh", "en", "zh"};

        /**
         * The appear time is twice the fade time (200 against 100).
         */
        public static final int FADE_DURATION = 100;
        public static final int APPEAR_DURATION = 200;

        /**
         * Nine hex entries in which the last two repeat the first two; it uses uppercase digits,
         * which Color.parseColor accepts just as it accepts the lowercase ones below.
         */
        public static final String VAL_DEFAULT_COLOR_TYPE_RAINBOW_FOR_EDITOR = "FF0000,FF7D00,FFFF00,00FF00,00FFFF,0000FF,FF00FF,FF0000,FF7D00";

    }

    /**
     * Values for building light animations: color type names and their sub-modes, default color
     * strings, speed ranges, animation ids and position ratios.
     */
    public static class Animator {

        // COLOR_TYPE
        public static final String STR_COLOR_TYPE_SEQUENCE = "COLOR_TYPE_SEQUENCE";
        public static final String STR_COLOR_TYPE_RAINBOW = "COLOR_TYPE_RAINBOW";
        public static final String STR_COLOR_TYPE_SPECIFIC = "COLOR_TYPE_SPECIFIC";

        // COLOR_TYPE_SEQUENCE_SUB
        public static final String STR_COLOR_TYPE_SEQUENCE_SUB_PURE = "pure";
        public static final String STR_COLOR_TYPE_SEQUENCE_SUB_GRADIENT = "gradient";
        public static final String STR_COLOR_TYPE_SEQUENCE_SUB_SYMMETRICAL = "symmetrical";
        public static final String STR_COLOR_TYPE_SEQUENCE_SUB_ALTERNATE = "alternate";
        public static final String STR_COLOR_TYPE_SEQUENCE_SUB_MULTI_COLOR = "multi";
        // Default color type
        public static final String VAL_DEFAULT_COLOR_TYPE_SEQUENCE_SUB_PURE = "00ff00,00ff00,00ff00,00ff00,00ff00,00ff00";
        /**
         * Each default holds six entries, one per position. The pure default is one color six
         * times, as buildPureColorStr writes; the gradient default is a,a,a,b,b,b, as
         * buildGradientColorStr writes; the symmetrical default is a,a,b,b,a,a, as
         * buildSymmetryColorStr writes.
         */
        public static final String VAL_DEFAULT_COLOR_TYPE_SEQUENCE_SUB_GRADIENT = "ff0000,ff0000,ff0000,00ff00,00ff00,00ff00";
        public static final String VAL_DEFAULT_COLOR_TYPE_SEQUENCE_SUB_SYMMETRICAL = "ff0000,ff0000,00ff00,00ff00,ff0000,ff0000";
        public static final String VAL_DEFAULT_COLOR_TYPE_SEQUENCE_SUB_ALTERNATE = "ff0000,ff0000,ff0000,ff0000,ff0000,ff0000";
        public static final String VAL_DEFAULT_COLOR_TYPE_SUB_MULTI_COLOR = "ff0000,ffff00,00ff00,00ffff,0000ff,ff00ff";
        /**
         * The multi-color default and the rainbow default hold the same six entries.
         */
        public static final String VAL_DEFAULT_COLOR_TYPE_RAINBOW = "ff0000,ffff00,00ff00,00ffff,0000ff,ff00ff";

        /**
         * A single entry with no commas, the form buildPalletBaseColorStr returns.
         */
        public static final String VAL_DEFAULT_PALLET_BASE_COLOR = "000000";

        /**
         * Base color for the alternate mode, kept apart from the six-entry alternate default
         * above.
         */
        public static final String VAL_DEFAULT_COLOR_TYPE_SEQUENCE_SUB_ALTERNATE_BASE = "00ff00";

        /**
         * Equal to VAL_RAINBOW_DIRECTION_UP (2), so the default rainbow direction is the up value.
         */
        public static final int VAL_DEFAULT_RAINBOW_DIRECTION = 2;

        public static final int VAL_RAINBOW_DIRECTION_DOWN = 1;
        public static final int VAL_RAINBOW_DIRECTION_UP = 2;

        /**
         * The speed of Flowing Water Shader.
         */
        public static final int VAL_FLASHING_UP_OR_DOWN_DEFAULT = 1405;
        /**
         * Each speed setting is a MIN, DEFAULT, MAX triple, and each default is the midpoint of
         * its range; here (60 + 2750) / 2 = 1405. Changing MIN or MAX without recomputing DEFAULT
         * breaks that pattern.
         */
        public static final int VAL_FLASHING_UP_OR_DOWN_MAX = 2750;
        public static final int VAL_FLASHING_UP_OR_DOWN_MIN = 60;

        /**
         * (60 + 5500) / 2 = 2780; this MAX is exactly twice the one-way MAX of 2750.
         */
        public static final int VAL_FLASHING_UP_AND_DOWN_DEFAULT = 2780;
        public static final int VAL_FLASHING_UP_AND_DOWN_MAX = 5500;
        public static final int VAL_FLASHING_UP_AND_DOWN_MIN = 60;

        /**
         * (30 + 200) / 2 = 115; the only range here whose MIN is not 60.
         */
        public static final int VAL_RAINBOW_DEFAULT = 115;
        public static final int VAL_RAINBOW_MAX = 200;
        public static final int VAL_RAINBOW_MIN = 30;

        /**
         * (60 + 2250) / 2 = 1155.
         */
        public static final int VAL_BREATHING_DEFAULT = 1155;
        public static final int VAL_BREATHING_MAX = 2250;
        public static final int VAL_BREATHING_MIN = 60;

        /**
         * (60 + 2000) / 2 = 1030.
         */
        public static final int VAL_FLASHING_STAGGERED_DEFAULT = 1030;
        public static final int VAL_FLASHING_STAGGERED_MAX = 2000;
        public static final int VAL_FLASHING_STAGGERED_MIN = 60;

        /**
         * 0 is the value this constant reserves for endless looping.
         */
        public static final int VAL_INT_LOOP_INFINITE = 0;



        public final static String ID_BACK_BREATH = "back_breath";

        public static final String ID_BACK_FLOW_DOWN = "back_flow_down";
        public static final String ID_BACK_FLOW_UP = "back_flow_up";
        public static final String ID_BACK_FLOW_DOWN_UP = "back_flow_down_up";
        public static final String ID_BACK_KEEP_ON = "back_keep_on";
        public static final String ID_BACK_STAGGERED = "back_staggered";

        /**
         * Music animation ids form a separate group from the back-light effect ids above.
         */
        public static final String ID_BACK_DEFAULT_MUSIC = "id_back_default_music";
        public static final String ID_BACK_SIDE_TO_CENTER_MUSIC = "back_side_to_center_music";
        public static final String ID_BACK_SINGLE_MUSIC = "back_single_music";
        public static final String ID_BACK_ALL_POINTS_MUSIC = "back_all_points_music";
        public static final String ID_BACK_SINGLE_MOVING_MUSIC = "back_single_moving_music";

        /**
         * DEFAULT_DURATION is 360 times DEFAULT_TIME_INTERVAL (1800 / 5 = 360).
         */
        public static final int DEFAULT_DURATION = 1800;
        public static final int DEFAULT_TIME_INTERVAL = 5;

        /**
         * 75 colors, a separate count from the six entries of VAL_DEFAULT_COLOR_TYPE_RAINBOW.
         */
        public static final int VAL_INT_RAINBOW_COLOR_COUNT = 75;

        /**
         * Position ratios are held as decimal strings rather than floats, so a caller must parse
         * them; Float.parseFloat("0.37"), for example, gives 0.37f. Each ratio in this group is
         * either 0.02 or 0.37.
         */
        public static final String VAL_DEFAULT_COLOR_SYMMETRICAL_POSITION_RATIO_ONE = "0.02";
        public static final String VAL_DEFAULT_COLOR_SYMMETRICAL_POSITION_RATIO_TWO = "0.37";
        public static final String VAL_DEFAULT_COLOR_TYPE_ALTERNATE_POSITION_RATIO = "0.02";
        public static final String VAL_DEFAULT_COLOR_TYPE_ALTERNATE_BASE_POSITION_RATIO = "0.37";
        public static final String VAL_DEFAULT_COLOR_TYPE_GRADIENT_POSITION_RATIO_ONE = "0.02";
        public static final String VAL_DEFAULT_COLOR_TYPE_GRADIENT_POSITION_RATIO_TWO = "0.37";
        public static final String VAL_DEFAULT_COLOR_TYPE_PURE_POSITION_RATIO = "0.37";

    }

    /**
     * Intent extra keys and values for opening settings screens, plus the two do-not-disturb mode
     * names.
     */
    public static class Settings {
        public static final String INTENT_EXTRA_KEY_FRAGMENT = "fragment";

        public static final String INTENT_EXTRA_KEY_TYPE = "type";
        public static final String INTENT_EXTRA_VAL_TYPE_SUB_SETTINGS = "sub_settings";

        /**
         * A fully qualified class name held as text, so the compiler does not update it when that
         * class is renamed or moved.
         */
        public static final String INTENT_EXTRA_VAL_APPNOTIFY_SUB_SETTINGS = "com.mivarex.bslightapp.settings.fragment.SubAppNotification";
        public static final String INTENT_EXTRA_VAL_APPNAME_SUB_SETTINGS = "app_name";
        public static final String INTENT_EXTRA_VAL_APPNAME_SUB_TITLE = "title";
        public static final String VAL_STR_DO_NOT_DISTURB_REDUCE_COLOR_MODE = "reduceColor";
        public static final String VAL_STR_DO_NOT_DISTURB_CLOSE_LIGHT_MODE = "closeExlight";
    }

    /**
     * Keys and name values for app events; the preview and demo-cooler events come as start/ended
     * pairs.
     */
    public static class Event {
        public static final String KEY_NAME = "name";
        public static final String KEY_PREFERENCE_KEY = "preference_key";
        public static final String KEY_CALLING_PKGNAME = "calling_pkgName";

        public static final String VAL_NAME_REFRESH_STATE = "refresh_state";
        public static final String VAL_NAME_BACK_PREVIEW_START = "back_preview_start";
        public static final String VAL_NAME_BACK_PREVIEW_ENDED = "back_preview_ended";
        public static final String VAL_NAME_BACK_DEMO_COOLER_START = "back_demo_cooler_start";
        public static final String VAL_NAME_BACK_DEMO_COOLER_ENDED = "back_demo_cooler_ended";
        public static final String VAL_NAME_EHM_EVENT_SET_DISTURB_MODE = "ehm_event_set_disturb_mode";
    }

    /**
     * Neither a Java enum nor a static class, but its String fields are compile-time constants, so
     * they are read as Constant.EnumLightType.X without any instance.
     */
    public class EnumLightType {
        public static final String LIGHT_TYPE_INCOMMINGCALL = "incommingcall";
        public static final String LIGHT_TYPE_INCALLING = "incalling";
        public static final String LIGHT_TYPE_NOTIFICATION = "notification";
        public static final String LIGHT_TYPE_ALARM = "alarm";
        public static final String LIGHT_TYPE_CHARGING = "charging";
        public static final String LIGHT_TYPE_SCREENON = "screen_on";
        public static final String LIGHT_TYPE_SCREENOFF = "screen_off";
        public static final String LIGHT_TYPE_DISTURB = "disturb";
        public static final String LIGHT_TYPE_BATTERY_LOW = "batterylow";
        public static final String LIGHT_TYPE_BOOT = "boot";
        public static final String LIGHT_TYPE_SHUTDOWN = "shutdown";
        public static final String LIGHT_TYPE_USBPLUGIN = "usbplugin";
        public static final String LIGHT_TYPE_EDITOR = "editor";
        public static final String LIGHT_TYPE_DEMO = "demo";
        public static final String LIGHT_TYPE_EXLIGHT_ON_OFF = "exlight_on_off";

        public static final String LIGHT_TYPE_MUSIC = "music";
        public static final String LIGHT_TYPE_GAMEPAD = "gamepad";
        public static final String LIGHT_TYPE_RESET_DATABASE = "resetdatabase";
    }

    /**
     * Times in milliseconds, each 1000 times a number of seconds; FIVE_SECOND, for example, is
     * 5000.
     */
    public static class UNRED_TIP_GAPTIME {
        public static final int FIVE_SECOND = 1000 * 5;
        public static final int TEN_SECOND = 1000 * 10;
        public static final int THIRTY_SECOND = 1000 * 30;
        public static final int ONE_MINUTE = 1000 * 60;
    }

    /**
     * Also milliseconds; ONE_HOUR is 1000 * 60 * 60 = 3,600,000, well inside int range. BY_HAND
     * here is Integer.MAX_VALUE, whereas DEMO_DURATION.BY_HAND is 0, so the two markers cannot be
     * swapped.
     */
    public static class UNRED_TIP_DURATION {
        public static final int FIVE_MINUTE = 1000 * 60 * 5;
        public static final int FIFTEEN_MINUTE = 1000 * 60 * 15;
        public static final int HALF_HOUR = 1000 * 60 * 30;
        public static final int ONE_HOUR = 1000 * 60 * 60;
        public static final int ONE_MINUTE = 1000 * 60;
        public static final int BY_HAND = Integer.MAX_VALUE;

    }

    /**
     * Same millisecond scale as above, with BY_HAND set to 0 instead of Integer.MAX_VALUE.
     */
    public static class DEMO_DURATION {
        public static final int FIVE_MINUTE = 1000 * 60 * 5;
        public static final int FIFTEEN_MINUTE = 1000 * 60 * 15;
        public static final int AN_HOUR = 1000 * 60 * 60;
        public static final int ONE_MINUTE = 1000 * 60;
        public static final int BY_HAND = 0;
    }
}
