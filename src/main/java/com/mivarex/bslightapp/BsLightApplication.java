package com.mivarex.bslightapp;

import android.content.Context;

import com.mivarex.bslightapp.utils.ExLog;

public class BsLightApplication extends ExlightContext {
    private static ExlightContext sContext;

    public static ExlightContext context() {
        return sContext;
    }

    /**
     * Set here rather than in onCreate, because providers are created before onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ExLog.init(this);
    }
}
