/*
 * A radio-button preference category that tells one registered listener about each removal.
 * removePreference calls notifyPreferenceDelete before handing the removal to the parent class.
 * The listener therefore sees the preference while it is still in the category, and it is called
 * even if the removal then fails. BsLightRadioButtonPreference reaches this through
 * getParent().removePreference when this category is its parent.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;
import android.content.res.Resources;
import android.preference.Preference;
import android.util.AttributeSet;

import miui.preference.RadioButtonPreferenceCategory;

public class BsLightRadioButtonPreferenceCategory extends RadioButtonPreferenceCategory {

    private PreferenceDeleteListener listener;

    public BsLightRadioButtonPreferenceCategory(Context context) {
        this(context, null);
    }

    public BsLightRadioButtonPreferenceCategory(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public BsLightRadioButtonPreferenceCategory(Context context, AttributeSet attr, int defStyle) {
        // defStyle is ignored, and the platform's preferenceCategoryStyle attribute is used
        // instead. It is looked up by name, and getIdentifier returns 0 if it is absent.
        super(context, attr, Resources.getSystem().getIdentifier("preferenceCategoryStyle", "attr", "android"));
    }

    @Override
    public boolean removePreference(Preference preference) {
        // 通知监听者有preference被删除
        if (null != listener) {
            listener.notifyPreferenceDelete(preference);
        }
        return super.removePreference(preference);
    }

    public interface PreferenceDeleteListener {
        void notifyPreferenceDelete(Preference preference);
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null stops notifications.
     */
    public void registPreferenceDeleteListener(PreferenceDeleteListener listener) {
        this.listener = listener;
    }

}
