/*
 * Shows the date TimePicker as a full-width dialog pinned to the bottom of the screen. One
 * listener is stored here and also handed to the picker, so wheel changes and the Done button
 * report to the same callback. onClick reads the current text of the year, month and day wheels,
 * passes them on, then closes the dialog.
 */
package com.sydanex.tech.testbest.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sydanex.tech.testbest.R;

/**
 * Bottom dialog holding the date TimePicker. Every wheel choice reaches the listener through the
 * picker; Done passes the date shown on the wheels once more and closes the dialog.
 */
public class TimePickerDialog extends Dialog implements View.OnClickListener {

    private TimePicker mTimePicker;
    private TimePicker.OnSelectedTimeListener mTimeListener;

    public TimePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_time_picker);
        Window window = getWindow();
        // The window attributes are edited and written back with setAttributes so the full width
        // and wrapped height take effect.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        mTimePicker = (TimePicker) findViewById(R.id.time_picker_dialog_picker);
        findViewById(R.id.time_picker_dialog_done).setOnClickListener(this);
    }

    public void setOnSelectedTimeListener(TimePicker.OnSelectedTimeListener timeListener) {
        mTimeListener = timeListener;
        mTimePicker.setOnSelectedTimeListener(timeListener);
    }

    @Override
    public void onClick(View v) {
        if (mTimeListener != null) {
            // The wheels are looked up inside the picker's own layout. getSelectedText returns ""
            // for an empty wheel, so the listener can receive empty strings.
            WheelView year = (WheelView) mTimePicker.findViewById(R.id.year);
            WheelView month = (WheelView) mTimePicker.findViewById(R.id.month);
            WheelView day = (WheelView) mTimePicker.findViewById(R.id.day);
            mTimeListener.onSelectedTime(year.getSelectedText(), month.getSelectedText(), day.getSelectedText());
        }
        // Done closes the dialog even when no listener is set. Only the Done view registers this
        // handler, so v is not checked.
        dismiss();
    }
}
