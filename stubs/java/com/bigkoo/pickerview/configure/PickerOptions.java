// Stand-in for Android-PickerView (com.bigkoo.pickerview) written for this project.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** Options collected by TimePickerBuilder for TimePickerView. */
public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** year, month, day, hour, minute, second */
    public boolean[] type = {true, true, true, true, true, true};
    public int titleSize;
    public String titleText;
    public boolean outSideCancelable = true;
    public String[] labels;
    public boolean centerLabel;
    public Calendar startDate;
    public Calendar endDate;
    public Calendar date;
    public boolean isDialog;
}
