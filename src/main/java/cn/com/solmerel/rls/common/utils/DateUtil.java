package cn.com.solmerel.rls.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats: "yyyy-MM-dd" for days, "yyyy-MM-dd HH:mm:ss" for date-time labels.
 */
public class DateUtil {
    private static final String DAY = "yyyy-MM-dd";
    private static final String DAY_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * The current time with milliseconds, for log lines.
     */
    public static String dateToStampTest() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
    }

    public static String dateToString(Date date) {
        return new SimpleDateFormat(DAY, Locale.CHINA).format(date);
    }

    public static String dateToString_1(Date date) {
        return new SimpleDateFormat(DAY_TIME, Locale.CHINA).format(date);
    }

    /**
     * Last day of the month; month is 1 to 12.
     */
    public static int getMonthEnd(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Milliseconds of a "yyyy-MM-dd" day at 00:00; 0 when the text is not such a day.
     */
    public static long dateToStamp(String day) {
        if (day == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(DAY, Locale.CHINA).parse(day).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static Date getDate(long stamp) {
        return new Date(stamp);
    }

    /**
     * "yyyy-MM-dd" of a stamp in seconds (up to 10 digits) or milliseconds; "" when not a number.
     */
    public static String stampToDate(String stamp) {
        if (stamp == null) {
            return "";
        }
        try {
            long time = Long.parseLong(stamp.trim());
            if (stamp.trim().length() <= 10) {
                time = time * 1000;
            }
            return new SimpleDateFormat(DAY, Locale.CHINA).format(new Date(time));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
