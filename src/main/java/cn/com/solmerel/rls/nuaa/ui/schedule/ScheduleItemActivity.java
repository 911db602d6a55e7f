/*
 * Shows one schedule entry, received as a serialized CaleventBean under the "data" key of the
 * launching Intent's extras: title, time, category icon and labels, location and description.
 * All-day entries show their start-date text as given; other entries show the formatted start
 * stamp followed by the start and stop times. The category name is mapped to an index, and the
 * index picks an icon and the labels. Without extras only an error toast is shown, and the top
 * bar's back button closes the screen.
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.DateUtil;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.schedule.bean.CaleventsBean;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/********************************
 *         日程详情页面
 ********************************/
@ContentView(R.layout.activity_schedule_item)
public class ScheduleItemActivity extends BaseActivity {

    ScheduleItemActivity mActivity;
    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_schedule_item_title_tv)
    private TextView scheduleTitleTV;
    @ViewInject(R.id.activity_schedule_item_time_tv)
    private TextView timeTV;
    @ViewInject(R.id.activity_schedule_item_type_iv)
    private ImageView typeIV;
    @ViewInject(R.id.activity_schedule_item_type_zh_tv)
    private TextView typeZhTV;
    @ViewInject(R.id.activity_schedule_item_type_en_tv)
    private TextView typeEnTV;
    @ViewInject(R.id.activity_schedule_item_location_tv)
    private TextView locationTV;
    @ViewInject(R.id.activity_schedule_item_description_tv)
    private TextView descriptionTV;

    private String descriptionStr;
    private String departmentStr;
    private String personnelStr;

    @Override
    public void onStartInit() {
        mActivity = this;
        titleTV.setText("日程");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            CaleventsBean.CaleventBean bean = (CaleventsBean.CaleventBean) bundle.getSerializable("data");
            scheduleTitleTV.setText(bean.getTitle()); //日程名称

            // Entries whose date text contains the all-day marker already carry a complete label,
            // so no time range is added.
            if (bean.getStartDateInfo().contains("全天")) {
                timeTV.setText(bean.getStartDateInfo());  //日程时间
            } else {
                timeTV.setText(DateUtil.stampToDate(bean.getStart()) + "  " + bean.getStartTime() + "到" + bean.getStopTime());
            }
            int typeInt = -1;
            // A category name that matches none of the cases leaves typeInt at -1, so no case
            // below runs and the icon and labels keep whatever the layout defines.
            switch (bean.getCategoryName()) {   //typeInt  0.校历，1.会议，2.我的日历，3，课程表
                case "校历":
                    typeInt = 0;
                    break;
                case "会议日历":
                    typeInt = 1;
                    break;
                case "我的日历":
                    typeInt = 2;
                    break;
                case "课程表":
                    typeInt = 3;
                    break;
            }

            // Two steps: the name becomes an index first, and the index then chooses the icon and
            // the Chinese and English labels.
            switch (typeInt) {   //typeInt  0.校历，1.会议，2.我的日历，3，课程表
                case 0:
                    typeIV.setImageResource(R.drawable.schedule_school_img);   //日程类型图标
                    typeZhTV.setText("校历");  //日程类型 即 中文
                    typeEnTV.setText("Calendar");  //日程类型 即 英文
                    break;
                case 1:
                    typeIV.setImageResource(R.drawable.schedule_meeting_img);   //日程类型图标
                    typeZhTV.setText("会议");  //日程类型 即 中文
                    typeEnTV.setText("conference");  //日程类型 即 英文
                    break;
                case 2:
                    typeIV.setImageResource(R.drawable.schedule_my_meeting_img);   //日程类型图标
                    typeZhTV.setText("我的日程");  //日程类型 即 中文
                    typeEnTV.setText("My Schedule");  //日程类型 即 英文
                    break;
                case 3:
                    typeIV.setImageResource(R.drawable.schedule_timetable_img);   //日程类型图标
                    typeZhTV.setText("课程表");  //日程类型 即 中文
                    typeEnTV.setText("Curriculum Schedule");  //日程类型 即 英文
                    break;
            }

            typeEnTV.setText(bean.getCategoryName());   //日程类别名称
            locationTV.setText(bean.getLocation());   //日程定位
            descriptionTV.setText(bean.getDescription());   //日程描述
        } else {
            Toast.makeText(mActivity, "数据错误！", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * The back arrow on the top bar just finishes this screen, because nothing on it needs saving.
     */
    @Event({R.id.view_top_bar_back_iv
    })
    private void onScheduleItemClick(View view) {
        switch (view.getId()) {
            case R.id.view_top_bar_back_iv:
                finish();
                break;
        }
    }

    @Override
    public void destroy() {

    }

}
