/*
 * Popup for the reminder unit, built on ScheduleChooseWindow: 分钟前 sends "1", 小时前 sends "2" and 天前
 * sends "3".
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.content.Context;

/**
 * 提醒单位：1 分钟，2 小时，3 天
 */
public class ScheduleChooseWarnWindow extends ScheduleChooseWindow {

    public ScheduleChooseWarnWindow(Context context) {
        super(context, "提醒",
                new String[]{"分钟前", "小时前", "天前"},
                new String[]{"1", "2", "3"});
    }
}
