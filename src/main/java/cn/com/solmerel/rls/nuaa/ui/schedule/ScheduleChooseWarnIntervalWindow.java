/*
 * Popup for the second-reminder interval, built on ScheduleChooseWindow. Labels and codes pair by
 * index, so 不重复 sends "0" and 一个小时 sends "4".
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.content.Context;

/**
 * 第二次提醒间隔：0 不重复，1 5分钟，2 10分钟，3 半个小时，4 一个小时
 */
public class ScheduleChooseWarnIntervalWindow extends ScheduleChooseWindow {

    public ScheduleChooseWarnIntervalWindow(Context context) {
        super(context, "第二次提醒",
                new String[]{"不重复", "5分钟", "10分钟", "半个小时", "一个小时"},
                new String[]{"0", "1", "2", "3", "4"});
    }
}
