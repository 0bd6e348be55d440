// Stand-in for the MIUI SDK's miui.preference.PreferenceFragment: android's PreferenceFragment
// plus setThemeRes.
package miui.preference;

public class PreferenceFragment extends android.preference.PreferenceFragment {
    // Rows are inflated with the activity's context, so the style is laid over the activity's theme.
    public void setThemeRes(int resId) {
        getActivity().getTheme().applyStyle(resId, true);
    }
}
