package com.mivarex.bslightapp.provider;

/**
 * Columns of the rows that BsLightMiuiSettingsSearchProvider answers the settings search with.
 */
public class SearchContract {
    public static final String[] SEARCH_RESULT_COLUMNS = {
            "title", "intentAction", "intentTargetPackage", "intentTargetClass",
            "summaryOn", "summaryOff", "keywords", "extras"
    };
}
