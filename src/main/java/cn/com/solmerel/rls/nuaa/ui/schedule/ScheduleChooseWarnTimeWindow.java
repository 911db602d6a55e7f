/*
 * Popup for the first reminder, built on ScheduleChooseWindow. Index pairs labels with codes, so
 * 不提前 sends "0" and 提前十二个小时 sends "4".
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.content.Context;

/**
 * 第一次提醒：0 不提前，1 提前5分钟，2 提前10分钟，3 提前一个小时，4 提前十二个小时
 */
public class ScheduleChooseWarnTimeWindow extends ScheduleChooseWindow {

    public ScheduleChooseWarnTimeWindow(Context context) {
        super(context, "第一次提醒",
                new String[]{"不提前", "提前5分钟", "提前10分钟", "提前一个小时", "提前十二个小时"},
                new String[]{"0", "1", "2", "3", "4"});
    }
}
