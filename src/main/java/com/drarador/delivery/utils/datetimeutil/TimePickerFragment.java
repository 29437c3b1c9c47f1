package com.drarador.delivery.utils.datetimeutil;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A 24-hour time picker opening on the current time. The chosen time goes to the listener as
 * zero-padded "HH:mm", e.g. "09:05".
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    public interface OnTimeSelectionListener {
        void onTimeSelection(String time);
    }

    private OnTimeSelectionListener onTimeSelectionListener;

    public void setOnTimeSelectionListener(OnTimeSelectionListener onTimeSelectionListener) {
        this.onTimeSelectionListener = onTimeSelectionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        return new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (onTimeSelectionListener != null) {
            onTimeSelectionListener.onTimeSelection(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
        }
    }
}
