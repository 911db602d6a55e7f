/*
 * Calendar decorator that marks the days in a given set with a filled oval background and white
 * text. The set is copied once, and each day the calendar asks about is checked against it.
 */
package cn.com.solmerel.rls.base.ui.view.material_calendar_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * 日历中标记今天：圆形底色 + 白色文字。
 */
public class TodaySelectorDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> dates;
    private final GradientDrawable background;

    public TodaySelectorDecorator(Context context, Collection<CalendarDay> dates) {
        // Copying into a HashSet means later changes to the caller's collection do not move the
        // mark.
        this.dates = new HashSet<>(dates);
        // One drawable is built here and handed to every decorated day.
        background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#0D4589"));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(background);
        // The white text span sits on top of the day's other spans, so it shows against the dark
        // oval.
        view.addSpan(new ForegroundColorSpan(Color.WHITE));
    }
}
