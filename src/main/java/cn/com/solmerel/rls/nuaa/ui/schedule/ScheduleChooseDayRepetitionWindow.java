/*
 * Gives ScheduleChooseWindow the repeat-period title and five labels. Codes pair by index, so 每天
 * sends "3" and 不重复 sends "7".
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.content.Context;

/**
 * 重复周期：3 每天，4 每周，5 每月，6 每年，7 不重复
 */
public class ScheduleChooseDayRepetitionWindow extends ScheduleChooseWindow {

    public ScheduleChooseDayRepetitionWindow(Context context) {
        super(context, "重复",
                new String[]{"每天", "每周", "每月", "每年", "不重复"},
                new String[]{"3", "4", "5", "6", "7"});
    }
}
