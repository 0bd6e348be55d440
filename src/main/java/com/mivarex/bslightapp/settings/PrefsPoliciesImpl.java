/*
 * Concrete rule and action types used with PrefsPoliciesManager. The rule checks whether a
 * BsLightSwitchPreference's checked state equals an expected value. The actions either set a
 * preference's enabled state or remove a radio-button category from a PreferenceScreen. Each class
 * reaches its target through the superclass field mTarget and keeps its constructor parameters in
 * its own fields.
 */
package com.mivarex.bslightapp.settings;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.mivarex.bslightapp.settings.component.BsLightRadioButtonPreferenceCategory;
import com.mivarex.bslightapp.settings.component.BsLightSwitchPreference;

public class PrefsPoliciesImpl {
    public static class RulePrefExlightSwitchOrNot extends PrefsPoliciesManager.PrefRule<BsLightSwitchPreference> {
        final boolean checked;

        public RulePrefExlightSwitchOrNot(BsLightSwitchPreference target, boolean checked) {
            super(target);
            this.checked = checked;
        }

        /**
         * Matches when the switch state equals the expected flag; with checked set to false, an
         * unchecked switch matches.
         */
        @Override
        boolean isMatch() {
            return mTarget.isChecked() == checked;
        }

    }

    public static class ActionPrefEnbale extends PrefsPoliciesManager.PrefAction<Preference> {
        final boolean enable;

        public ActionPrefEnbale(Preference target, boolean enable) {
            super(target);
            this.enable = enable;
        }

        @Override
        void doAction() {
            mTarget.setEnabled(enable);
        }
    }

    public static class ActionBsLightPrefCatWithRootVisible extends PrefsPoliciesManager.PrefAction<BsLightRadioButtonPreferenceCategory> {
        final boolean visible;
        private PreferenceScreen mScreen;

        public ActionBsLightPrefCatWithRootVisible(BsLightRadioButtonPreferenceCategory target, boolean visible, PreferenceScreen mScreen) {
            super(target);
            this.visible = visible;
            this.mScreen = mScreen;
        }

        @Override
        void doAction() {
            // Only a visible value of false does anything, removing the category from mScreen;
            // true does not add it back.
            if (!visible) {
                mScreen.removePreference(mTarget);
            }
        }
    }
}
