// Stand-in for the MIUI SDK's miui.preference.RadioButtonPreference: a checkable row with a radio
// button in front; a click checks it and tells its RadioButtonPreferenceCategory.
package miui.preference;

import android.content.Context;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.TwoStatePreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RadioButton;

public class RadioButtonPreference extends TwoStatePreference {

    public RadioButtonPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (checked && getParent() instanceof RadioButtonPreferenceCategory) {
            ((RadioButtonPreferenceCategory) getParent()).uncheckOthers(this);
        }
    }

    @Override
    protected void onClick() {
        if (!isChecked() && callChangeListener(true)) {
            setChecked(true);
        }
        PreferenceGroup parent = getParent();
        if (parent instanceof RadioButtonPreferenceCategory) {
            Preference.OnPreferenceClickListener listener = parent.getOnPreferenceClickListener();
            if (listener != null) {
                listener.onPreferenceClick(parent);
            }
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        ViewGroup row = (ViewGroup) super.onCreateView(parent);
        RadioButton radio = new RadioButton(getContext());
        radio.setId(android.R.id.checkbox);
        radio.setClickable(false);
        radio.setFocusable(false);
        row.addView(radio, 0);
        return row;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View radio = view.findViewById(android.R.id.checkbox);
        if (radio instanceof Checkable) {
            ((Checkable) radio).setChecked(isChecked());
        }
    }
}
