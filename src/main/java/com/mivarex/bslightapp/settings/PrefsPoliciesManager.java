/*
 * Collects preference policies, each a list of rules that must all hold and a list of actions run
 * when they do, and applies them in one pass. Policies go into one of two lists by their unique
 * flag when added. applyPolicies runs the actions of every matching common policy in insertion
 * order, then those of only the first matching unique policy, and logs the names it applied.
 */
package com.mivarex.bslightapp.settings;

import com.mivarex.bslightapp.utils.ExLog;

import java.util.ArrayList;
import java.util.Iterator;

public class PrefsPoliciesManager {
    /**
     * At most one of these has its actions run per applyPolicies call: the first that matches, in
     * insertion order.
     */
    ArrayList<PrefsPolicy> mUniquePolicies;
    ArrayList<PrefsPolicy> mCommonPolicies;

    public PrefsPoliciesManager() {
        this.mUniquePolicies = new ArrayList();
        this.mCommonPolicies = new ArrayList();
    }

    /**
     * Action bound to a non-null target and run by PrefsPolicy.doActions; a null target throws at
     * construction, not later inside doAction.
     */
    public abstract static class PrefAction<T> {
        protected final T mTarget;

        abstract void doAction();

        public PrefAction(T t) {
            if (t == null) {
                throw new RuntimeException("T of PrefAction is null!");
            }
            this.mTarget = t;
        }
    }

    public abstract static class PrefsPolicy {
        ArrayList<PrefAction> mMetaActions = new ArrayList();
        ArrayList<PrefRule> mMetaRules = new ArrayList();
        final String mName;
        final boolean mIsUnique;

        PrefsPolicy(boolean isUnique, String name) {
            this.mIsUnique = isUnique;
            this.mName = name;
        }

        /**
         * Returns this so rules and actions can be chained while building a policy.
         */
        public PrefsPolicy addPrefRule(PrefRule prefRule) {
            this.mMetaRules.add(prefRule);
            return this;
        }

        public PrefsPolicy addPrefAction(PrefAction prefAction) {
            this.mMetaActions.add(prefAction);
            return this;
        }

        /**
         * Stops at the first failing rule, so later rules are not evaluated; a policy with no
         * rules always matches.
         */
        public boolean isMatch() {
            for (PrefRule prefRule : this.mMetaRules) {
                if (!prefRule.isMatch()) {
                    return false;
                }
            }
            return true;
        }

        public void doActions() {
            for (PrefAction prefAction : this.mMetaActions) {
                prefAction.doAction();
            }
        }
    }

    public abstract static class PrefRule<T> {
        protected final T mTarget;

        abstract boolean isMatch();

        public PrefRule(T t) {
            if (t == null) {
                throw new RuntimeException("T of PrefRule is null!");
            }
            this.mTarget = t;
        }
    }

    /**
     * Routes by the flag fixed in the subclass constructor; adding the same policy twice keeps it
     * twice, and its actions run twice if it is common.
     */
    public void addPolicy(PrefsPolicy prefsPolicy) {
        if (prefsPolicy.mIsUnique) {
            this.mUniquePolicies.add(prefsPolicy);
        } else {
            this.mCommonPolicies.add(prefsPolicy);
        }
    }

    /**
     * The log lists each applied common name followed by a comma and space, then the unique name
     * if one matched, e.g. "a", "b", "u"; with no match the log line ends empty.
     */
    public void applyPolicies() {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<PrefsPolicy> it = this.mCommonPolicies.iterator();
        while (it.hasNext()) {
            PrefsPolicy prefsPolicy = it.next();
            if (prefsPolicy.isMatch()) {
                prefsPolicy.doActions();
                stringBuilder.append("\"" + prefsPolicy.mName + "\", ");
            }
        }
        Iterator<PrefsPolicy> it2 = this.mUniquePolicies.iterator();
        while (it2.hasNext()) {
            PrefsPolicy prefsPolicy2 = it2.next();
            if (prefsPolicy2.isMatch()) {
                prefsPolicy2.doActions();
                stringBuilder.append("\"" + prefsPolicy2.mName + "\"");
                // Later unique policies are neither checked nor run once one matches.
                break;
            }
        }
        ExLog.dlog("SETTINGS: Apply policies: " + stringBuilder.toString());
    }

    public static class CommonPrefsPolicy extends PrefsPolicy {
        public CommonPrefsPolicy(String name) {
            super(false, name);
        }
    }

    public static class UniquePrefsPolicy extends PrefsPolicy {
        public UniquePrefsPolicy(String name) {
            super(true, name);
        }
    }
}
