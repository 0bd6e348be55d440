/*
 * Checkbox preference for one app's notification switch that keeps its own checked flag and drives
 * a SlidingButton found in the bound row. setChecked only stores the flag and asks for a rebind.
 * Each bind then pushes the flag onto the button and reports user toggles, with the package name,
 * to the registered listener.
 */
package com.mivarex.bslightapp.settings.component;

import android.content.Context;
import android.content.res.Resources;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import miui.widget.SlidingButton;

public class AppNotificationSwitchPreference extends CheckBoxPreference {

    private boolean mIsChecked;
    private String mPackageName;
    private OnSwitchCheckedChangeListener mOnSwitchCheckedListener;

    public void setOnSwitchCheckedChangeListener(OnSwitchCheckedChangeListener listener) {
        this.mOnSwitchCheckedListener = listener;
    }

    public AppNotificationSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AppNotificationSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppNotificationSwitchPreference(Context context, String pkg) {
        super(context);
        mPackageName = pkg;
    }

    @Override
    public void setChecked(boolean checked) {
        mIsChecked = checked;
        notifyChanged();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // The button is looked up by the framework's checkbox id, resolved by name at runtime.
        SlidingButton checkbox = view.findViewById(
                Resources.getSystem().getIdentifier("checkbox", "id", "android"));
        checkbox.setOnPerformCheckedChangeListener((buttonView, isChecked) -> {
            // A listener must be set before the user toggles, since it is called without a null
            // check; it gets null for the Switch argument and runs before the stored flag is
            // updated.
            mOnSwitchCheckedListener.OnSwitchCheckedChanged(null, isChecked, mPackageName);
            mIsChecked = isChecked;
        });
        checkbox.setChecked(mIsChecked);
    }

    public interface OnSwitchCheckedChangeListener {
        boolean OnSwitchCheckedChanged(Switch buttonView, boolean isChecked, String packageName);
    }
}
