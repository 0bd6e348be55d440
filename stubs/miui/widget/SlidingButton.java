// Stand-in for the MIUI SDK's miui.widget.SlidingButton: a Switch whose perform listener hears only
// the toggles the user makes (clicks), not setChecked from code. It takes taps only while such a
// listener is set; otherwise a tap goes to the row that holds it.
package miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

public class SlidingButton extends Switch {
    private CompoundButton.OnCheckedChangeListener mOnPerformCheckedChangeListener;

    public SlidingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPerformCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOnPerformCheckedChangeListener = listener;
        setClickable(listener != null);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (mOnPerformCheckedChangeListener != null) {
            mOnPerformCheckedChangeListener.onCheckedChanged(this, isChecked());
        }
        return handled;
    }
}
