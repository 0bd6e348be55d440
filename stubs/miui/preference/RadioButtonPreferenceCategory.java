// Stand-in for the MIUI SDK's miui.preference.RadioButtonPreferenceCategory: a category of
// RadioButtonPreferences of which at most one is checked.
package miui.preference;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

public class RadioButtonPreferenceCategory extends PreferenceCategory {

    public RadioButtonPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioButtonPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // -1 when none is checked.
    public int getCheckedPosition() {
        for (int i = 0; i < getPreferenceCount(); i++) {
            if (((RadioButtonPreference) getPreference(i)).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public RadioButtonPreference getCheckedPreference() {
        int position = getCheckedPosition();
        return position < 0 ? null : (RadioButtonPreference) getPreference(position);
    }

    public void setCheckedPosition(int position) {
        ((RadioButtonPreference) getPreference(position)).setChecked(true);
    }

    public void uncheckAllPreference() {
        uncheckOthers(null);
    }

    void uncheckOthers(RadioButtonPreference checked) {
        for (int i = 0; i < getPreferenceCount(); i++) {
            if (getPreference(i) != checked) {
                ((RadioButtonPreference) getPreference(i)).setChecked(false);
            }
        }
    }
}
