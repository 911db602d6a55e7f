// Stand-in for Android-PickerView (com.bigkoo.pickerview) written for this project.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Shows a dialog with the platform date and/or time spinners (per setType), starting at
 * setDate (or now) clamped to setRangDate, and reports the picked time on OK.
 */
public class TimePickerView {

    private final PickerOptions options;

    public TimePickerView(PickerOptions options) {
        this.options = options;
    }

    public void show() {
        final Context context = options.context;
        final boolean[] type = options.type != null && options.type.length >= 6
                ? options.type : new boolean[]{true, true, true, true, true, true};
        final Calendar initial = clamp(options.date != null
                ? (Calendar) options.date.clone() : Calendar.getInstance());

        // Holo pickers use the compact spinner mode.
        Context pickerContext = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_Dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        final DatePicker datePicker;
        // Any of year, month or day shows one platform DatePicker with all three fields, unlike
        // Android-PickerView, which shows a separate wheel for each enabled column.
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(pickerContext);
            datePicker.setCalendarViewShown(false);
            if (options.endDate != null) {
                datePicker.setMaxDate(options.endDate.getTimeInMillis());
            }
            if (options.startDate != null) {
                datePicker.setMinDate(options.startDate.getTimeInMillis());
            }
            datePicker.init(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH),
                    initial.get(Calendar.DAY_OF_MONTH), null);
            layout.addView(datePicker);
        } else {
            datePicker = null;
        }

        final TimePicker timePicker;
        if (type[3] || type[4]) {
            timePicker = new TimePicker(pickerContext);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(initial.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(initial.get(Calendar.MINUTE));
            layout.addView(timePicker);
        } else {
            timePicker = null;
        }

        final ScrollView content = new ScrollView(context);
        content.addView(layout);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(options.titleText)
                .setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar picked = (Calendar) initial.clone();
                        if (datePicker != null) {
                            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                        if (timePicker != null) {
                            picked.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                            picked.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                        }
                        // No seconds spinner exists in this stub; type[5] only decides whether the
                        // seconds of the initial time are kept, where Android-PickerView shows a
                        // seconds wheel.
                        if (!type[5]) {
                            picked.set(Calendar.SECOND, 0);
                        }
                        picked.set(Calendar.MILLISECOND, 0);
                        if (options.timeSelectListener != null) {
                            options.timeSelectListener.onTimeSelect(clamp(picked).getTime(), content);
                        }
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        dialog.show();
    }

    private Calendar clamp(Calendar c) {
        if (options.startDate != null && c.before(options.startDate)) {
            c.setTimeInMillis(options.startDate.getTimeInMillis());
        }
        if (options.endDate != null && c.after(options.endDate)) {
            c.setTimeInMillis(options.endDate.getTimeInMillis());
        }
        return c;
    }
}
