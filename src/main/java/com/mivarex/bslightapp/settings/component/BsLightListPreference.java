/*
 * A ListPreference that can be hidden while staying on its screen. onCreateView wraps the standard
 * row in a BsLightPreferenceLayout, and onBindView sets that wrapper to VISIBLE or GONE from
 * mVisible. While GONE the wrapper measures 0×0, so the row takes no space. setVisible rebinds
 * through notifyChanged only when the value actually changes.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BsLightListPreference extends ListPreference {
    private boolean mVisible = true;

    public BsLightListPreference(Context context) {
        super(context);
    }

    public BsLightListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View superView = super.onCreateView(parent);
        BsLightPreferenceLayout mivaRexPreferenceLayout =  new BsLightPreferenceLayout(getContext());
        mivaRexPreferenceLayout.addView(superView);
        return mivaRexPreferenceLayout;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The view here is the wrapper returned by onCreateView, so the whole row hides.
        view.setVisibility(mVisible ? View.VISIBLE :View.GONE);
    }

    public void setVisible(boolean visible) {
        if (mVisible != visible){
            mVisible = visible;
            notifyChanged();
        }
    }

    public boolean isVisible(){
        return mVisible;
    }
}
