/*
 * A CheckBoxPreference whose row can be hidden without removing the preference. The row is wrapped
 * in a BsLightPreferenceLayout that measures 0×0 while GONE. onBindView sets that wrapper's
 * visibility from mVisible, and setVisible asks for a rebind only when the flag changes, so
 * repeated calls with the same value do nothing.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BsLightSwitchPreference extends CheckBoxPreference {
    private boolean mVisible = true;

    public BsLightSwitchPreference(Context context) {
        super(context);
    }

    public BsLightSwitchPreference(Context context, AttributeSet attrs) {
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
        // Targets the wrapper from onCreateView, so the checkbox and its text hide together.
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
