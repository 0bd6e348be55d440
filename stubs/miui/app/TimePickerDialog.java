// Stand-in for the MIUI SDK's miui.app.TimePickerDialog: an AlertDialog holding a TimePicker that
// reports the picked time on OK.
package miui.app;

import android.content.Context;

import miui.widget.TimePicker;

public class TimePickerDialog extends android.app.AlertDialog {
    private final TimePicker mTimePicker;

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    public TimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                            boolean is24HourView) {
        super(context);
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(is24HourView);
        updateTime(hourOfDay, minute);
        setView(mTimePicker);
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), (dialog, which) ->
                listener.onTimeSet(mTimePicker, mTimePicker.getHour(), mTimePicker.getMinute()));
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (dialog, which) -> { });
    }

    public void updateTime(int hourOfDay, int minute) {
        mTimePicker.setHour(hourOfDay);
        mTimePicker.setMinute(minute);
    }
}
