/*
 * Gives ScheduleChooseWindow the title and three label/code pairs for choosing when repetition
 * ends; labels and codes pair by index.
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.content.Context;

/**
 * 结束重复：1 从不，2 按发生次数，3 直到某日
 */
public class ScheduleChooseDayRepetitionTypeWindow extends ScheduleChooseWindow {

    public ScheduleChooseDayRepetitionTypeWindow(Context context) {
        super(context, "结束重复",
                new String[]{"从不", "发生次数", "直到"},
                new String[]{"1", "2", "3"});
    }
}
