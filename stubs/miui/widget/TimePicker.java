// Stand-in for the MIUI SDK's miui.widget.TimePicker: a plain android.widget.TimePicker.
package miui.widget;

import android.content.Context;

public class TimePicker extends android.widget.TimePicker {
    public TimePicker(Context context) {
        super(context);
    }
}
