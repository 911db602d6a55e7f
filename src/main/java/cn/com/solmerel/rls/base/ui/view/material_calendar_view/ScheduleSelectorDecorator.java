/*
 * Calendar decorator that draws a small dot under each date in a given set. The colour is either a
 * 1-based palette index or a full ARGB value. The calendar calls shouldDecorate for each day and
 * calls decorate for the days that match.
 */
package cn.com.solmerel.rls.base.ui.view.material_calendar_view;

import android.content.Context;
import android.graphics.Color;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * 日历中标记有日程的日期：日期下方一个圆点。
 * color 是日程的颜色编号（CaleventBean.getBgColor，从 1 起）；不是编号时按 ARGB 颜色使用。
 */
public class ScheduleSelectorDecorator implements DayViewDecorator {

    private static final int[] COLORS = {
            Color.parseColor("#31A0F5"), Color.parseColor("#F5A623"), Color.parseColor("#7ED321"),
            Color.parseColor("#F54E4E"), Color.parseColor("#9B59B6"), Color.parseColor("#1ABC9C")
    };

    private final HashSet<CalendarDay> dates;
    private final int color;
    private final float radius;

    public ScheduleSelectorDecorator(Context context, Collection<CalendarDay> dates, int color) {
        // The dates are copied into a HashSet, so lookups are by CalendarDay equality and later
        // changes to the caller's collection have no effect.
        this.dates = new HashSet<>(dates);
        // Values 1 to 0xFFFFFF are palette indices that wrap around the 6 entries. For example, 1
        // and 7 both give the first entry, and 8 gives the second. Zero, and ARGB values with an
        // alpha byte, which are above 0xFFFFFF or negative, are used unchanged.
        this.color = (color > 0 && color <= 0xFFFFFF) ? COLORS[(color - 1) % COLORS.length] : color;
        // The radius is 3 dp, turned into pixels with the screen density.
        this.radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(radius, color));
    }
}
