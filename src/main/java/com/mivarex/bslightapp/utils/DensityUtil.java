package com.mivarex.bslightapp.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * The status bar height in px from the platform's status_bar_height dimen, 0 where absent.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
