/*
 * Static helpers shared across the app: parsing and building the comma-separated hex color strings
 * used in Constant, blending two colors, tinting and rasterizing images, sending refresh
 * broadcasts and showing toasts. The build*ColorStr methods write six-entry strings that getColors
 * turns back into int arrays. The device flags are read once, from a system property, when the
 * class loads. The one piece of mutable state is the cached toast that showToast reuses.
 */
package com.mivarex.bslightapp.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.mivarex.bslightapp.BsLightApplication;

import java.util.ArrayList;

import miui.os.SystemProperties;

public class Utils {
    private final static String DEVICE_NAME =SystemProperties.get("ro.product.device");
    private final static String DEVICE_KLEIN = "klein";
    private final static String DEVICE_MOBIUS = "mobius";

    /**
     * Fixed for the life of the process; equals is called on the literal, so a null property still
     * gives false.
     */
    public static final boolean IS_KLEIN = DEVICE_KLEIN.equals(DEVICE_NAME);
    public static final boolean IS_MOBIUS = DEVICE_MOBIUS.equals(DEVICE_NAME);

    /**
     * One toast shared by every showToast call; later calls reuse it even when they pass a
     * different context.
     */
    private static Toast toast;

    /**
     * Splits on commas, puts # in front of each entry and parses it with Color.parseColor, so
     * six-digit entries come back with full alpha. Entries that fail to parse are logged and
     * dropped, so the array can be shorter than the input: "ff0000,zz" gives one element. A null
     * input returns null, and an empty string returns an empty array because "#" fails to parse.
     */
    public static int[] getColors(String strColor) {
        if (strColor == null) {
            return null;
        }

        String[] colorArray = strColor.split(",");
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (String s : colorArray) {
            try {
                s = "#" + s;
                int color = Color.parseColor(s);
                colors.add(color);
            } catch (Exception e) {
                Log.e("ExLight@ExLightHalUri", e.getMessage());
            }
        }

        int size = colors.size();
        int[] resArr = new int[size];
        for (int i = 0; i < size; i++) {
            resArr[i] = colors.get(i);
        }

        return resArr;
    }

    /**
     * Blends channel by channel, where ratio is the percentage taken from dst after it is clamped
     * to 0..100; the alpha bytes of both inputs are ignored and the result is fully opaque.
     * Example: src blue 200, dst blue 100, ratio 25 gives (100*25 + 200*75) / 100 = 175, with
     * integer division truncating.
     */
    public static int getAlphaMixedColor(int src, int dst, int ratio) {
        int alpha = 255;
        ratio = ratio < 0 ? 0 : ratio;
        ratio = ratio > 100 ? 100 : ratio;

        int sR = (src & 0xff0000) >> 16;
        int sG = (src & 0x00ff00) >> 8;
        int sB = (src & 0x0000ff);


        int dR = (dst & 0xff0000) >> 16;
        int dG = (dst & 0x00ff00) >> 8;
        int dB = (dst & 0x0000ff);

        return Color.argb(alpha, (dR * ratio + sR * (100 - ratio)) / 100, (dG * ratio + sG * (100 - ratio)) / 100, (dB * ratio + sB * (100 - ratio)) / 100);
    }

    /**
     * Keeps the last six hex digits, which drops the alpha byte, and repeats them six times
     * separated by commas: 0xFF00FF00 gives "ff00ff00", then "00ff00", then the pure layout. The
     * hex string needs at least six digits, which any color with nonzero alpha has; with fewer,
     * substring throws.
     */
    public static String buildPureColorStr(int color) {
        String tmp = Integer.toHexString(color);
        tmp = tmp.substring(tmp.length() - 6);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i == 5) {
                builder.append(tmp);
            } else {
                builder.append(tmp);
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Positions 0 to 2 get color1 and positions 3 to 5 get color2, with no comma after the last
     * entry, giving a,a,a,b,b,b. The same six-digit rule as buildPureColorStr applies.
     */
    public static String buildGradientColorStr(int color1, int color2) {
        String tmp1 = Integer.toHexString(color1);
        String tmp2 = Integer.toHexString(color2);
        tmp1 = tmp1.substring(tmp1.length() - 6);
        tmp2 = tmp2.substring(tmp2.length() - 6);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i == 5) {
                builder.append(tmp2);
            } else if (i == 4 || i == 3) {
                builder.append(tmp2);
                builder.append(",");
            } else {
                builder.append(tmp1);
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Positions 0, 1, 4 and 5 get color1 and positions 2 and 3 get color2, giving a,a,b,b,a,a.
     */
    public static String buildSymmetryColorStr(int color1, int color2) {
        String tmp1 = Integer.toHexString(color1);
        String tmp2 = Integer.toHexString(color2);
        tmp1 = tmp1.substring(tmp1.length() - 6);
        tmp2 = tmp2.substring(tmp2.length() - 6);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i == 5) {
                builder.append(tmp1);
            } else if (i == 4 || i == 0 || i == 1) {
                builder.append(tmp1);
                builder.append(",");
            } else {
                builder.append(tmp2);
                builder.append(",");
            }
        }
        return builder.toString();
    }

    /**
     * Returns one six-digit entry with no commas, the form of VAL_DEFAULT_PALLET_BASE_COLOR.
     */
    public static String buildPalletBaseColorStr(int color) {
        String tmp1 = Integer.toHexString(color);
        return tmp1.substring(tmp1.length() - 6);
    }

    /**
     * An exact, case-sensitive match against eleven fixed names, six default_* and five preset_*;
     * null gives false because equals is called on the literals.
     */
    public static boolean isDefaultAnimName(String name) {
        return "default_incoming_call".equals(name) ||
                "default_in_calling".equals(name) ||
                "default_notification".equals(name) ||
                "default_alarm".equals(name) ||
                    "default_screen_on".equals(name) ||
                "default_screen_off".equals(name) ||
                "preset_zero".equals(name) ||
                    "preset_one".equals(name) ||
                "preset_two".equals(name) ||
                "preset_three".equals(name) ||
                "preset_four".equals(name);
    }

    /**
     * Sends an explicit broadcast to the widget component with the app widget update action, using
     * BsLightApplication.context() rather than a caller's context.
     */
    public static void notifyWidget() {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.mivarex.bslightapp", "com.mivarex.bslightapp.BsLightWidget");
        intent.setComponent(componentName);
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        BsLightApplication.context().sendBroadcast(intent);
    }

    /**
     * The intent names no component, so delivery depends only on receivers matching the action
     * string.
     */
    public static void notifySubDemo() {
        Intent intent = new Intent();
        intent.setAction("com.bslightapp.refrsh.demo");
        BsLightApplication.context().sendBroadcast(intent);
    }

    /**
     * Draws the source into a new bitmap of the same size and config through an SRC_IN filter, so
     * each pixel keeps its alpha but takes the given color; the input bitmap is left as it was.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
        return resultBitmap;
    }

    /**
     * Rasterizes at the drawable's intrinsic size, so the drawable must report a positive width
     * and height, since createBitmap rejects sizes below 1; it also sets the drawable's bounds to
     * that size.
     */
    public static Bitmap getBitmapFromVectorDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * When a cached toast exists, a new call replaces its text instead of queuing another toast.
     * If anything in the try block throws, the fallback gives the calling thread a looper and
     * shows a new toast there.
     */
    public static void showToast(Context context, String info) {
        try {
            if (toast != null) {
                toast.setText(info);
            } else {
                toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
            // prepare throws if this thread already has a looper, so this fallback only gets
            // through on a thread that has none.
            Looper.prepare();
            Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
            // The toast needs this thread's looper while it shows. The looper quits once the short
            // toast's 2 s are over, so the calling thread goes on.
            new Handler(Looper.myLooper()).postDelayed(Looper.myLooper()::quitSafely, 2000);
            Looper.loop();
        }
    }
}
