/*
 * List adapter for the events of the chosen day. getView fills a view holder injected by xUtils
 * with each CaleventBean's title, time, location and calendar name. A row tap opens
 * ScheduleItemActivity with that bean under "data". mList and mInflater come from MyBaseAdapter,
 * and every list item must be a CaleventBean because getView casts it.
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.base.ui.MyBaseAdapter;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.schedule.bean.CaleventsBean;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选中日期的日程列表：标题、时间、地点、日历名称。点击打开日程详情。
 */
public class ScheduleEventAdapter extends MyBaseAdapter {

    public ScheduleEventAdapter(BaseActivity mActivity, ArrayList<CaleventsBean.CaleventBean> mList) {
        super(mActivity, mList);
    }

    public static class Holder {
        @ViewInject(R.id.item_schedule_event_title_tv)
        private TextView titleTV;
        @ViewInject(R.id.item_schedule_event_time_tv)
        private TextView timeTV;
        @ViewInject(R.id.item_schedule_event_location_tv)
        private TextView locationTV;
        @ViewInject(R.id.item_schedule_event_type_tv)
        private TextView typeTV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_schedule_event, parent, false);
            // Holder fields are injected once per new row and kept as the row's tag, so reused
            // rows skip the view lookups.
            holder = new Holder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final CaleventsBean.CaleventBean bean = (CaleventsBean.CaleventBean) mList.get(position);
        holder.titleTV.setText(bean.getTitle());
        // Events whose start-date text contains 全天 show that text whole. Other events show "start
        // - stop", for example "08:00 - 09:30".
        if (bean.getStartDateInfo().contains("全天")) {
            holder.timeTV.setText(bean.getStartDateInfo());
        } else {
            holder.timeTV.setText(bean.getStartTime() + " - " + bean.getStopTime());
        }
        holder.locationTV.setText(bean.getLocation());
        // The location line is removed when the location is empty, and it is set visible again
        // when a reused row gets an event that has one.
        holder.locationTV.setVisibility(bean.getLocation().isEmpty() ? View.GONE : View.VISIBLE);
        holder.typeTV.setText(bean.getCategoryName());

        // A new listener is set on every bind, capturing the final bean, so a recycled row opens
        // the event it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ScheduleItemActivity.class);
                intent.putExtra("data", bean);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }
}
