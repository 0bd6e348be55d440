/*
 * Fetches a string resource in a given language and country regardless of the current locale, by
 * building a context from a copied configuration with that locale set. If the lookup fails, it
 * logs a warning and returns an empty string.
 */
package com.mivarex.bslightapp.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageUtil {
    public static String getStringByLocale(Context context, int id, String language,
                                           String country) {
        // A copy, so that the context's own configuration keeps its locale.
        Configuration conf = new Configuration(context.getResources().getConfiguration());
        conf.setLocale(new Locale(language, country));
        Context specificContext = context.createConfigurationContext(conf);
        if (specificContext == null) {
            return "";
        }
        // Stays empty when getString throws, for example for an id with no string resource, so
        // callers get "" instead of an exception.
        String ret = "";
        try {
            ret = specificContext.getString(id);
        } catch (Exception e) {
            ExLog.wlog("LanguageUtil@getStringByLocale: string is null.");
        }

        return ret;
    }
}
