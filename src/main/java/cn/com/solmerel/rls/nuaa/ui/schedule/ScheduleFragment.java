/*
 * Shows a month calendar of the signed-in user's schedule events. It fetches one month at a time
 * from the server and caches the parsed events by "year-month" and then by start-date string.
 * getData sends the month's first and last day, notifyData unwraps each entry of the JSON reply,
 * and notifyAllData files the events and marks their days on the calendar. Tapping a day copies
 * that day's cached events into the list adapter, and changing months fetches only months not yet
 * cached. When the stored cookie changes, or a new schedule is created, the cache and decorators
 * are cleared and the shown month is loaded again.
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.base.ui.BaseFragment;
import cn.com.solmerel.rls.base.ui.view.material_calendar_view.ScheduleSelectorDecorator;
import cn.com.solmerel.rls.base.ui.view.material_calendar_view.TodaySelectorDecorator;
import cn.com.solmerel.rls.common.utils.DateUtil;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.Http;
import cn.com.solmerel.rls.common.utils.NetworkUtils;
import cn.com.solmerel.rls.common.utils.OpenLoginUtil;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.dialog.ListPopupWindow;
import cn.com.solmerel.rls.nuaa.ui.dailog.ShowMassageWindow;
import cn.com.solmerel.rls.nuaa.ui.schedule.bean.CaleventsBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 日程页面
 */
@ContentView(R.layout.fragment_schedule)
public class ScheduleFragment extends BaseFragment {

    private BaseActivity mActivity;
    @ViewInject(R.id.fragment_schedule_calendar_view)
    private MaterialCalendarView calendarView;
    @ViewInject(R.id.fragment_schedule_event_lv)
    private ListView eventLV;
    @ViewInject(R.id.fragment_schedule_date_fl)   //显示日程FrameLayout
    private FrameLayout dateFL;
    @ViewInject(R.id.fragment_schedule_date_tv)   //显示选择日期TextView
    private TextView dateTV;
    @ViewInject(R.id.fragment_schedule_no_data_tv)
    private TextView noDataTV;

    /**
     * Passed to ScheduleSubscribeWindow when it opens and updated from the result the window
     * reports back; a result of -1 leaves it unchanged.
     */
    private int subscribeType = -1; //0.取消订阅，1.只订阅会议，2.只订阅校历，3.订阅校历和会议，默认-1,无操作，
    public static final int CREATE_SCHEDULE = 200;   //创建日程请求码
    public static final int CREATE_SCHEDULE_CANCLE = 200;
    public static final int CREATE_SCHEDULE_SUCCESS = 201;   //创建日程成功结果码

    private String meetingId;  //会议ID，用来请求数据
    private String schoolId;  //校历ID，用来请求数据
    /**
     * Backs scheduleEventAdapter: onDateSelected clears and refills this same list instance, so
     * the adapter must keep this reference and is only notified of changes, never given a new
     * list.
     */
    private ArrayList<CaleventsBean.CaleventBean> scheduleEventList;  //点击日期，收集

    /**
     * Outer key is year + "-" + month with no zero padding, e.g. March 2024 gives "2024-3". Inner
     * key is an event's start-date string, and a tapped day finds its events only when
     * DateUtil.dateToString yields exactly that string.
     */
    private Map<String, Map<String, ArrayList<CaleventsBean.CaleventBean>>> monthMapDatas;    //指定月份  数据源
    private Map<String, List<CaleventsBean.CaleventBean>> dayMapDatas;   //指定日期   数据源

    private int year = -1;

    /**
     * Holds a 1-based month, the calendar's 0-based month plus one; with year it is the key into
     * monthMapDatas and the range getData asks for.
     */
    private int month = -1;   //当前月份

    private ArrayList<String> typeList;    //订阅类型

    private Map<String, String> paramBody;    //参数Map
    private ListPopupWindow typePopupWindow;     //订阅日历弹窗
    private ShowMassageWindow showMassageWindow;
    private Map<String, String> headerBody;  //header body
    private ScheduleEventAdapter scheduleEventAdapter;

    private String userCookie = "";
    /**
     * True only until the first onStart has fetched data; after that, onStart reloads only when
     * the stored cookie differs from userCookie.
     */
    private boolean getNewData = true; //判断是否需要获取新的数据 true：第一次进入系统，false:登录与注销标记
    private final int TYPE_MEETING = 1;
    private final int TYPE_SCHOOL = 0;
    private int subscribeScheduleType = -1;
    private TodaySelectorDecorator todayDecorator;   //今天的标记，清除日程标记后重新加上

    /**
     * Caches the stored cookie that onStart and onHiddenChanged later compare against; an empty
     * string means no user is logged in.
     */
    @Override
    public void initData() {
        userCookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
        mActivity = (BaseActivity) getActivity();
        // mFragment is used to start the create screen, so that its result comes back to this
        // fragment's onActivityResult.
        mFragment = this;
    }


    /**
     * The first start always calls getData, even without a cookie. Later starts reload only when
     * the saved cookie no longer matches userCookie, as after a login, a logout or an account
     * switch.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getNewData) {
            //登录，获取用户数据
            getData();
            getNewData = false;
        } else {
            String cookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(cookie)) {  //获取登录信息
                userCookie = cookie;
                //清楚所有历史数据，并加载新数据
                monthMapDatas.clear();
                calendarView.removeDecorators();
                // removeDecorators also drops the today marker, so it has to be added back.
                calendarView.addDecorator(todayDecorator);
                dateFL.setVisibility(View.GONE);
                //加载新的用户数据
                if (!TextUtils.isEmpty(userCookie) && monthMapDatas.get(year + "-" + month) == null) {
                    getData();
                }
                getNewData = false;
            }
        }
    }

    /**
     * Repeats the cookie check from onStart for the case where the fragment is shown again through
     * hide and show rather than being restarted.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            String cookie = (String) SPUtils.getUserInfo(getActivity(), "Cookie", "");
            if (!userCookie.equals(cookie)) {  //获取登录信息
                userCookie = cookie;
                //清楚所有历史数据，并加载新数据
                monthMapDatas.clear();
                calendarView.removeDecorators();
                calendarView.addDecorator(todayDecorator);
                dateFL.setVisibility(View.GONE);
                //加载新的用户数据
                if (!TextUtils.isEmpty(userCookie) && monthMapDatas.get(year + "-" + month) == null) {
                    getData();
                }
            }
        }
    }

    /**
     * Adding a schedule requires a login, otherwise the login screen opens. The subscribe window
     * is seeded with the current subscribeType and reports the user's choice through a callback.
     */
    @Event({R.id.fragment_schedule_add_iv,
            R.id.fragment_schedule_subscribe_iv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_schedule_add_iv:    //添加日程
                if (!TextUtils.isEmpty(userCookie)) {
                    Intent createScheduleIntent = new Intent(mActivity, ScheduleCreateActivity.class);
                    mFragment.startActivityForResult(createScheduleIntent, CREATE_SCHEDULE);
                } else {   //用户未登录，则去登录
                    OpenLoginUtil.openLogin(mActivity);
                }
                break;
            case R.id.fragment_schedule_subscribe_iv:   //订阅相关事件
                ScheduleSubscribeWindow scheduleSubscribeWindow = new ScheduleSubscribeWindow(mActivity, subscribeType);
                scheduleSubscribeWindow.showPopupWindow();
                scheduleSubscribeWindow.getResult(new ScheduleSubscribeWindow.OnClickResult() {
                    @Override
                    public void onResult(int result) {
                        switch (result) {
                            // -1 means the user cancelled, so subscribeType keeps its old value.
                            case -1:
                                Toast.makeText(mActivity, "取消操作", Toast.LENGTH_SHORT).show();
                                break;
                            case 0:
                                subscribeType = result;
                                Toast.makeText(mActivity, "取消订阅", Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                subscribeType = result;
                                Toast.makeText(mActivity, "只订阅会议", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                subscribeType = result;
                                Toast.makeText(mActivity, "只订阅校历", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                subscribeType = result;
                                Toast.makeText(mActivity, "订阅会议和校历", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Builds the list, adapter, calendar styling and listeners. It must run before onStart's first
     * getData, which reads year, month and monthMapDatas set here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The null checks keep the same list, adapter and cache if this runs again on the same
        // fragment instance.
        if (typeList == null) {
            typeList = new ArrayList<>();
            typeList.add("会议");
            typeList.add("校历");
        }
        typePopupWindow = new ListPopupWindow(mActivity, calendarView, "订阅日历");
        typePopupWindow.setOnData(new ListPopupWindow.OnGetData() {
            @Override  //订阅绑定数据
            public void onDataCallBack(String data) {

            }
        });
        if (scheduleEventList == null) {
            scheduleEventList = new ArrayList<>();
        }
        if (scheduleEventAdapter == null) {
            scheduleEventAdapter = new ScheduleEventAdapter(mActivity, scheduleEventList);
        }

        //设置订阅信息
        if (scheduleEventList == null && scheduleEventAdapter == null) {   //0.取消订阅，无订阅信息
            subscribeType = 0;
        } else if (scheduleEventList != null && scheduleEventAdapter == null) {   //1.只订阅会议
            subscribeType = 1;
        } else if (scheduleEventList == null && scheduleEventAdapter != null) {   //2.只订阅校历
            subscribeType = 2;
        } else if (scheduleEventList != null && scheduleEventAdapter != null) {  //3.订阅会议和校历
            subscribeType = 3;
        }

        eventLV.setAdapter(scheduleEventAdapter);
        //获取用户订阅日历信息
        subscribeScheduleType = (int) SPUtils.getUserInfo(mActivity, mActivity.getResStr(R.string.subscribe_schedule_type), -1);

        calendarView.setWeekDayLabels(new CharSequence[]{"日", "一", "二", "三", "四", "五", "六"});
        calendarView.setHeaderTextAppearance(R.style.HeadCustomTextAppearance);
        calendarView.setWeekDayTextAppearance(R.style.HeadCustomTextAppearance);
        calendarView.setLeftArrowMask(null);
        calendarView.setRightArrowMask(null);
        // Sunday first, to match the order of the labels set above.
        calendarView.state().edit().setFirstDayOfWeek(Calendar.SUNDAY).commit();

        // The calendar opens on the current month, so the first fetch targets today's month;
        // getMonth is 0-based, so January becomes 1.
        year = calendarView.getCurrentDate().getYear();
        month = calendarView.getCurrentDate().getMonth() + 1;
        if (monthMapDatas == null) {
            monthMapDatas = new HashMap<>(24);
        }

        //显示当前 年月日
        HashSet<CalendarDay> today = new HashSet<>();
        today.add(new CalendarDay(new Date()));
        // Kept in a field so every cache reset can add it back after removeDecorators.
        todayDecorator = new TodaySelectorDecorator(mActivity, today);
        calendarView.addDecorators(todayDecorator);
        //监听日历日期点击变化
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

                // The list is emptied before the lookup. If the shown month is not cached at all,
                // only the list changes and the date header and no-data text keep their previous
                // state.
                scheduleEventList.clear();
                String selectDate = DateUtil.dateToString(date.getDate());
                if (monthMapDatas.get(year + "-" + month) != null) {
                    if (monthMapDatas.get(year + "-" + month).get(selectDate) != null) {
                        scheduleEventList.addAll(monthMapDatas.get(year + "-" + month).get(selectDate));

                        //显示日志
                        dateTV.setText(selectDate.substring(5));
                        dateFL.setVisibility(View.VISIBLE);
                        noDataTV.setVisibility(View.GONE);
                    } else {
                        // INVISIBLE keeps the header's space in the layout, unlike the GONE used
                        // when the cache is reset.
                        dateFL.setVisibility(View.INVISIBLE);
                        noDataTV.setVisibility(View.VISIBLE);
                    }
                }
                scheduleEventAdapter.notifyDataSetChanged();
            }
        });


        //月份变化监听
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            //选择的月份改变 monthMapDatas : 》年月》日期
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // Both fields are updated before getData, which builds its date range and the
                // cache key from them.
                year = date.getYear();
                month = date.getMonth() + 1;
                if (!TextUtils.isEmpty(userCookie)) {
                    // A month already in the cache is not requested again, so going back to a
                    // visited month costs no request.
                    if (monthMapDatas.get(year + "-" + month) == null) {   //每次月份更改时去，判断是否有数据
                        getData();
                    }
                } else {
                    //清楚所有历史数据，并加载新数据
                    monthMapDatas.clear();
                    calendarView.removeDecorators();
                    calendarView.addDecorator(todayDecorator);
                    dateFL.setVisibility(View.GONE);
                }
            }
        });
    }

    //获取当前月份的日程
    private void getData() {
        if (!NetworkUtils.isConnected(mActivity)) {   //无网络
            ToastUtils.noNetWork();
            return;
        }
        // notifyData closes this dialog on both the success and the failure path.
        showDialog("正在获取数据", false);

        // The maps are reused between calls and cleared, so no stale key from an earlier request
        // is sent.
        if (paramBody == null) {
            paramBody = new HashMap<>(3);
        } else {
            paramBody.clear();
        }

        paramBody.put("startTime", year + "-" + month + "-" + 1);
        paramBody.put("endTime", year + "-" + month + "-" + DateUtil.getMonthEnd(year, month));

        if (headerBody == null) {
            headerBody = new HashMap<>(1);
        } else {
            headerBody.clear();
        }
        // The cookie is read fresh from preferences, not from the userCookie field.
        headerBody.put("Cookie", (String) SPUtils.getUserInfo(mActivity, "Cookie", ""));
        HTTP.getInstance().GET(NetworkTool.SCHEDULE_ALL, headerBody, paramBody, null, new CallBack() {
            @Override
            public void onSuccess(String data) {
                notifyData(true, data);
            }

            @Override
            public void onFail(String message) {
                notifyData(false, message);
            }
        });
    }

    //解析数据
    private void notifyData(boolean success, String data) {
        if (success) {
            try {
                HashMap<String, Object> hashMap;
                Gson gson = new Gson();
                hashMap = gson.fromJson(data, new TypeToken<HashMap<String, Object>>() {
                }.getType());
                List<String> scheduleJSONS = new ArrayList<>();
                List<String> typeJSONS = new ArrayList<>();
                if (hashMap != null && hashMap.size() > 0) {
                    for (String key : hashMap.keySet()) {
                        if (hashMap.get(key) != null) {
                            scheduleJSONS.add(hashMap.get(key).toString());
                            typeJSONS.add(key);
                        }
                    }
                }

                if (scheduleJSONS.size() > 0) {
                    for (int i = 0; i < scheduleJSONS.size(); i++) {
                        JSONObject jsonObject = new JSONObject(scheduleJSONS.get(i));
                        // optInt returns 0 when "e" is absent, so an entry without that field is
                        // handled as a success.
                        if (jsonObject.optInt("e") == 0) {
                            CaleventsBean bean = GsonUtils.getBean(jsonObject.optString("retjson"), CaleventsBean.class);
                            if (bean.getCalevents() != null) {
                                notifyAllData(jsonObject.optString("type"), bean);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                ToastUtils.showToast("解析数据出错,请联系管理员,或在反馈页面进行反馈!");
            } finally {
                // In finally, so the loading dialog closes whether parsing succeeds or throws.
                dismissDialog();
            }
        } else {
            ToastUtils.showToast(data);
            dismissDialog();
        }
    }

    //获取全部日程
    private void getAllData() {
        if (!NetworkUtils.isConnected(mActivity)) {   //无网络
            if (showMassageWindow == null) {
                showMassageWindow = new ShowMassageWindow(mActivity, "当前无网络连接，请检查网络！");
            }
            showMassageWindow.showPopupWindow();
        } else {
            showDialog("正在获取数据", false);
            if (paramBody == null) {
                paramBody = new HashMap<>(3);
            } else {
                paramBody.clear();
            }
            paramBody.put("startTime", "2017-12-01");
            paramBody.put("endTime", "2019-12-30");
            paramBody.put("startTime", year + "-" + month + "-" + 1);
            paramBody.put("endTime", year + "-" + month + "-" + DateUtil.getMonthEnd(year, month));
            Http.getInstance().GET("/office/schedule/getAllSchedule/"
                            + paramBody.get("startTime")
                            + "/" + paramBody.get("endTime"),
                    "", null, null, new Http.XCallBack() {
                        @Override
                        public void onResponse(String data) {
                            if (!TextUtils.isEmpty(data)) {
                                try {
                                    JSONObject json = new JSONObject(data);
                                    String status;
                                    // A reply without a status field is treated the same as status
                                    // "0".
                                    if (json.opt("status") == null) {
                                        status = "0";
                                    } else {
                                        status = json.opt("status").toString();
                                    }

                                    if (!TextUtils.isEmpty(status) && "0".equals(status)) {
                                        JSONObject allScheduleJson = new JSONObject(data);
                                        JSONArray keyArray = allScheduleJson.names();
                                        // Each top-level key is read as a JSON string; empty
                                        // values and entries with no calevents are skipped.
                                        for (int i = 0; i < keyArray.length(); i++) {
                                            String scheduleString = allScheduleJson.optString((String) keyArray.get(i));
                                            if (!TextUtils.isEmpty(scheduleString)) {
                                                String retJson = new JSONObject(scheduleString).optString("retjson");
                                                if (!TextUtils.isEmpty(retJson)) {
                                                    CaleventsBean bean_temp = GsonUtils.getBean(retJson, CaleventsBean.class);
                                                    if (bean_temp.getCalevents() == null) {
                                                        continue;
                                                    }
                                                    notifyAllData((String) keyArray.get(i), bean_temp);
                                                }
                                            }
                                        }
                                    } else if (!TextUtils.isEmpty(status) && "2020".equals(status)) {
                                        Toast.makeText(mActivity, "登录状态已失效，请重新登录！", Toast.LENGTH_SHORT).show();
                                        OpenLoginUtil.openLogin(mActivity);
                                    } else {
                                        Toast.makeText(mActivity, "未知错误，请重新登录！", Toast.LENGTH_SHORT).show();
                                        OpenLoginUtil.openLogin(mActivity);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    dismissDialog();
                                }
                            }
                        }

                        @Override
                        public void onFail(String data) {
                            dismissDialog();
                        }

                        @Override
                        public void onExpired(String data) {
                            dismissDialog();
                        }
                    });
        }
    }

    //将数据加入到指定月份
    private void notifyAllData(String type, CaleventsBean bean) {
        // Calls for several entries of one reply land in the same month map, so it is created only
        // once.
        if (monthMapDatas.get(year + "-" + month) == null) {   //当月还没有数据时先创建
            monthMapDatas.put(year + "-" + month, new HashMap<String, ArrayList<CaleventsBean.CaleventBean>>(31));
        }
        HashSet<CalendarDay> eventDates = new HashSet<>();  //当月 记录事件的日期
        int color = 0;
        for (CaleventsBean.CaleventBean item : bean.getCalevents()) {  //循环取出数据，装进数组
            color = item.getBgColor();
            // The start-date string is turned into a timestamp and then a Date so it can become a
            // CalendarDay for the decorator.
            eventDates.add(new CalendarDay(DateUtil.getDate(DateUtil.dateToStamp(item.getStartDate()))));
            if (monthMapDatas.get(year + "-" + month).get(item.getStartDate()) == null) {
                monthMapDatas.get(year + "-" + month).put(item.getStartDate(), new ArrayList<CaleventsBean.CaleventBean>());
            }
            monthMapDatas.get(year + "-" + month).get(item.getStartDate()).add(item);

        }
        calendarView.addDecorators(new ScheduleSelectorDecorator(mActivity, eventDates, color));
    }

    /**
     * Only a CREATE_SCHEDULE request that finishes with CREATE_SCHEDULE_SUCCESS reloads anything:
     * the cache and decorators are dropped and the month currently shown is fetched again, so the
     * new entry appears.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CREATE_SCHEDULE:
                if (CREATE_SCHEDULE == requestCode && resultCode == CREATE_SCHEDULE_SUCCESS) {
                    //清除历史数据后 重新加载
                    monthMapDatas.clear();
                    calendarView.removeDecorators();
                    calendarView.addDecorator(todayDecorator);
                    dateFL.setVisibility(View.GONE);
                    getData();
                }
                break;
        }
    }

}
