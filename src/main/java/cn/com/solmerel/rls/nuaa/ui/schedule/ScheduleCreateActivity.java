/*
 * Provides an Android form for creating one calendar schedule entry and posting it to the server.
 * onStartInit prepares the shared category list and header map, then builds the date pickers and
 * popup choosers. Each of these callbacks writes the user's choice into a label and, for most,
 * into one of the string fields near the end of the class. onStart resets both switches and
 * reloads the calendar categories, preselecting the first one. When the create button is tapped,
 * pushData reads the text boxes and labels, validates them, builds a JSON body from the string
 * fields and sends it with the saved Cookie, finishing the activity with a result code on success.
 */
package cn.com.solmerel.rls.nuaa.ui.schedule;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solmerel.rls.base.ui.BaseActivity;
import cn.com.solmerel.rls.common.utils.DateUtil;
import cn.com.solmerel.rls.common.utils.GsonUtils;
import cn.com.solmerel.rls.common.utils.SPUtils;
import cn.com.solmerel.rls.common.utils.StringUtils;
import cn.com.solmerel.rls.common.utils.ToastUtils;
import cn.com.solmerel.rls.common.utils.http.NetworkTool;
import cn.com.solmerel.rls.common.utils.http.CallBack;
import cn.com.solmerel.rls.common.utils.http.HTTP;
import cn.com.solmerel.rls.nuaa.R;
import cn.com.solmerel.rls.nuaa.ui.schedule.bean.CalCategoriesBean;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_schedule_create)
public class ScheduleCreateActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Always this activity; it is kept so the lambdas and anonymous callbacks can pass it to the
     * picker builders and SPUtils, and call setResult and finish on it.
     */
    private BaseActivity mActivity;
    /**
     * Request headers for the create call; pushData clears it and puts only the Cookie entry.
     */
    private Map<String, String> headerBody;
    /**
     * Calendar categories shown by typeWindow. getCalendarList clears and refills this same list
     * object rather than replacing it, because initView hands this reference to
     * ScheduleChooseTypeWindow and the callbacks index into it by position.
     */
    private List<CalCategoriesBean.CategoriesBean> categoriesBeanList;

    /**
     * Popup choosers built in initView; each reports its choice through a getResult callback that
     * updates labels and request fields.
     */
    private ScheduleChooseTypeWindow typeWindow;
    private ScheduleChooseDayRepetitionWindow repetitionWindow;
    private ScheduleChooseDayRepetitionTypeWindow repetitionTypeWindow;
    private ScheduleChooseWarnWindow warnWindow;
    private ScheduleChooseWarnTimeWindow warnTimeWindow;
    private ScheduleChooseWarnIntervalWindow warnIntervalWindow;

    /**
     * Pickers for the all-day date, the timed start and end, and the repeat "until" moment; each
     * opens from a click in onClick.
     */
    private TimePickerView allDayTime;
    private TimePickerView startTime;
    private TimePickerView stopTime;
    private TimePickerView untilTime;
    /**
     * The moment the form was built; it is the earliest date the all-day and start pickers allow
     * and the text first shown on their labels.
     */
    private Calendar startDate;
    /**
     * The all-day date most recently picked, written by the allDayTime callback.
     */
    private Calendar selectAllDate;
    /**
     * Start and end chosen for a timed event; isTimeInvalid compares these, while pushData sends
     * the matching label text, so the picker callbacks must update both together.
     */
    private Calendar selectStartDate;
    private Calendar selectEndDate;

    /**
     * Entry point for setup. initData must run before initView because initView passes
     * categoriesBeanList to the type window, which would otherwise receive null.
     */
    @Override
    public void onStartInit() {
        mActivity = this;
        // This activity is the listener for both switches; onCheckedChanged tells them apart by
        // view id.
        allDaySB.setOnCheckedChangeListener(this);
        warnSB.setOnCheckedChangeListener(this);

        initData();

        initView();
    }

    /**
     * Creates the category list and header map on first use and empties them on later calls, so
     * the same objects survive repeated setup.
     */
    private void initData() {

        if (categoriesBeanList == null) {
            categoriesBeanList = new LinkedList<>();
        } else {
            categoriesBeanList.clear();
        }

        if (headerBody == null) {
            headerBody = new HashMap<>();
        } else {
            headerBody.clear();
        }
    }

    /**
     * Runs each time the activity becomes visible, so returning to it turns both switches off
     * again and refetches the categories, which reselects the first category.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // setChecked only notifies onCheckedChanged when the state actually changes; if a switch
        // is already off, the matching string field keeps its current value.
        allDaySB.setChecked(false);
        warnSB.setChecked(false);
        getCalendarList();
    }

    /**
     * Set by onClick when the type row is tapped before any categories have loaded; the fetch
     * callback then opens the type window once and clears the flag.
     */
    private boolean isShowTypeWindow = false;

    /**
     * Fetches the category list with no headers and shows a non-cancelable dialog until a reply
     * arrives.
     */
    private void getCalendarList() {
        showDialog("请稍后", false);
        HTTP.getInstance().GET(NetworkTool.SCHEDULE_CALENDAR, null, null, null, new CallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The category payload is a JSON text stored under the "retjson" key of the
                    // reply and is parsed by Gson into CalCategoriesBean.
                    CalCategoriesBean categoriesBean = GsonUtils.getBean(new JSONObject(s).optString("retjson"), CalCategoriesBean.class);
                    // Other categories are placed before the user's own, so the first of the other
                    // categories is preselected whenever there is one.
                    categoriesBeanList.clear();
                    categoriesBeanList.addAll(categoriesBean.getOtherCalCategories());
                    categoriesBeanList.addAll(categoriesBean.getMyCalCategories());
                    // With no categories the method returns early; the finally block still
                    // dismisses the dialog, categoryIdStr keeps any earlier value, and the type
                    // window is not refreshed.
                    if (categoriesBeanList.size() < 1) {
                        ToastUtils.showToast("未能获取到日历列表，请联系管理员！");
                        return;
                    }
                    if (categoriesBeanList.size() > 0) {
                        // The first entry is marked as checked, and its name and id become the
                        // default, so a schedule can be created without opening the type window.
                        categoriesBeanList.get(0).setCheck(true);
                        typeTV.setText(categoriesBeanList.get(0).getName());
                        categoryIdStr = categoriesBeanList.get(0).getCategoryId();
                    }
                    // typeWindow must already exist here, so a reply is only handled correctly
                    // after initView has run.
                    typeWindow.notifyDataSetChanged();
                    if (isShowTypeWindow) {
                        typeWindow.showPopupWindow();
                        isShowTypeWindow = false;
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed; the form stays as it was and
                    // the dialog closes in the finally block.
                    e.printStackTrace();
                } finally {
                    dismissDialog();
                }
            }

            @Override
            public void onFail(String s) {
                dismissDialog();
                ToastUtils.showToast(s);
            }
        });
    }

    @ViewInject(R.id.view_top_bar_title_tv)
    private TextView titleTV;
    @ViewInject(R.id.activity_schedule_create_title_et)
    private TextView titleET;
    @ViewInject(R.id.activity_schedule_create_content_et)
    private TextView contentET;
    @ViewInject(R.id.activity_schedule_create_location_et)
    private TextView locationET;
    /**
     * Toggles between a timed event (start and end row) and an all-day event (single date row);
     * its state is mirrored in allDayStr.
     */
    @ViewInject(R.id.activity_schedule_create_all_day_sb)
    private SwitchButton allDaySB;
    @ViewInject(R.id.activity_schedule_create_all_day_ll)
    private LinearLayout showAllDayTimeLL;
    @ViewInject(R.id.activity_schedule_create_all_day_tv)
    private TextView showAllDayTimeTV;
    /**
     * Toggles the reminder rows; its state is mirrored in remindByStr.
     */
    @ViewInject(R.id.activity_schedule_create_warn_sb)
    private SwitchButton warnSB;
    @ViewInject(R.id.activity_schedule_show_all_day_ll)
    private LinearLayout showAllDayLL;
    @ViewInject(R.id.activity_schedule_show_all_day_start_tv)
    private TextView allDayStartTV;
    @ViewInject(R.id.activity_schedule_show_all_day_stop_tv)
    private TextView allDayStopTV;
    @ViewInject(R.id.activity_schedule_show_warn_ll)
    private LinearLayout showWarnLL;
    @ViewInject(R.id.activity_schedule_show_warn_tv)
    private TextView showWarnTV;
    @ViewInject(R.id.activity_schedule_show_warn_time_ll)
    private LinearLayout showWarnTimeLL;
    @ViewInject(R.id.activity_schedule_show_warn_time_tv)
    private TextView showWarnTimeTV;
    @ViewInject(R.id.activity_schedule_show_warn_interval_ll)
    private LinearLayout showWarnIntervalLL;
    @ViewInject(R.id.activity_schedule_show_warn_interval_tv)
    private TextView showWarnIntervalTV;
    @ViewInject(R.id.activity_schedule_show_type_tv)
    private TextView typeTV;
    /**
     * Label showing the chosen repeat unit; tapping its row opens repetitionWindow.
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_tv)
    private TextView repetitionSelectTV;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_ll)
    private LinearLayout repetitionSelectShowLL;
    /**
     * The day, month and year boxes are reused by every repeat kind; the day box holds the
     * interval for daily and weekly repeats and the day number for monthly and yearly ones.
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_day_et)
    private EditText repetitionSelectShowDayET;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_month_et)
    private EditText repetitionSelectShowMonthET;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_year_et)
    private EditText repetitionSelectShowYearET;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_first_tv)
    private TextView repetitionSelectShowFirstTV;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_month_tv)
    private TextView repetitionSelectShowMonthTV;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_year_tv)
    private TextView repetitionSelectShowYearTV;
    @ViewInject(R.id.activity_schedule_show_repetition_select_show_day_tv)
    private TextView repetitionSelectShowDayTV;

    /**
     * Row for choosing how a repeat ends; its label shows "从不", "发生次数" or "直到".
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_show_ll)
    private LinearLayout repetitionSelectShowUntilLL;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_count_show_tv)
    private TextView repetitionSelectShowUntilTV;
    /**
     * Label holding the chosen "until" moment; pushData reads this text, not a Calendar, when the
     * end mode is "2".
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_show_tv)
    private TextView repetitionSelectShowUntilDayTV;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_show_ll)
    private LinearLayout repetitionSelectShowUntilUntilLL;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_count_ll)
    private LinearLayout repetitionSelectShowUntilCountLL;
    /**
     * Number of occurrences, read only when the end mode is "1".
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_count_et)
    private EditText repetitionSelectUntilUntilCountET;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_ll)
    private LinearLayout repetitionSelectShowUntilWeekLL;
    /**
     * Weekday boxes used only by weekly repeats; pushData maps boxes 1 to 7 to the day codes 2, 3,
     * 4, 5, 6, 7 and 1.
     */
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_1_cb)
    private CheckBox repetitionSelectUntilWeek1CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_2_cb)
    private CheckBox repetitionSelectUntilWeek2CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_3_cb)
    private CheckBox repetitionSelectUntilWeek3CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_4_cb)
    private CheckBox repetitionSelectUntilWeek4CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_5_cb)
    private CheckBox repetitionSelectUntilWeek5CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_6_cb)
    private CheckBox repetitionSelectUntilWeek6CB;
    @ViewInject(R.id.activity_schedule_show_repetition_select_until_until_week_7_cb)
    private CheckBox repetitionSelectUntilWeek7CB;

    /**
     * Sets up the labels, the four pickers and every popup chooser; it runs once from onStartInit
     * and each chooser's callback writes straight into the fields read later by pushData.
     */
    private void initView() {

        titleTV.setText("新建日程");

        // The form starts as a timed event, matching allDayStr "0", so the start and end row is
        // shown.
        showAllDayLL.setVisibility(View.VISIBLE);

        startDate = Calendar.getInstance();
        Calendar.getInstance().add(Calendar.DATE, 1);
        // Start, end and until selections begin one minute ahead, which lets the future-start
        // check in isTimeInvalid pass by default if the form is sent within that minute. Opened at
        // 10:00, the start label shows 10:00 while selectStartDate holds 10:01, and the stop and
        // until labels show 10:01.
        Calendar extTime = Calendar.getInstance();
        extTime.add(Calendar.MINUTE, 1);
        selectAllDate = Calendar.getInstance();
        selectAllDate.setTime(extTime.getTime());
        selectStartDate = Calendar.getInstance();
        selectStartDate.setTime(extTime.getTime());
        selectEndDate = Calendar.getInstance();
        selectEndDate.setTime(extTime.getTime());

        // Latest date any picker allows; Calendar months count from 0, so 12 - 1 selects December,
        // and 30 December 2050 keeps the current time of day.
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 12 - 1, 30);
        // These initial texts are what pushData sends if no picker is used; pushData strips '-', '
        // ' and ':' from the timed labels, so the label text itself becomes the sent time.
        showAllDayTimeTV.setText(DateUtil.dateToString(startDate.getTime()));
        allDayStartTV.setText(DateUtil.dateToString_1(startDate.getTime()));
        allDayStopTV.setText(DateUtil.dateToString_1(extTime.getTime()));
        repetitionSelectShowUntilDayTV.setText(DateUtil.dateToString_1(extTime.getTime()));

        // Date-only picker for all-day events: the boolean array shows year, month and day and
        // hides hour, minute and second.
        allDayTime = new TimePickerBuilder(mActivity, (date, v) -> {
            showAllDayTimeTV.setText(DateUtil.dateToString(date));
            selectAllDate.setTime(date);
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleSize(20)
                .setTitleText("选择日程日期")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true)
                .setRangDate(startDate, endDate)
                .isDialog(true)
                .build();

//选择开始结束时间范围为当前时间
        startTime = new TimePickerBuilder(mActivity, (date, v) -> {
            allDayStartTV.setText(DateUtil.dateToString_1(date));
            selectStartDate.setTime(date);
            isTimeInvalid();
        })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setTitleSize(20)
                .setTitleText("选择开始时间")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCenterLabel(true)
                .setRangDate(startDate, endDate)
                .isDialog(true)
                .build();
        // End-time picker opening on extTime; its lower bound is one minute ahead rather than
        // startDate.
        stopTime = new TimePickerBuilder(mActivity, (date, v) -> {
            allDayStopTV.setText(DateUtil.dateToString_1(date));
            selectEndDate.setTime(date);
            isTimeInvalid();
        })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setTitleSize(20)
                .setTitleText("选择结束时间")
                .setDate(extTime)
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .setRangDate(extTime, endDate)
                .isCenterLabel(true)
                .isDialog(true)
                .build();
//循环周期选择范围为当前日期
        untilTime = new TimePickerBuilder(mActivity, (date, v) -> {
            repetitionSelectShowUntilDayTV.setText(DateUtil.dateToString_1(date));
        })
                .setType(new boolean[]{true, true, true, true, true, true})// 默认全部显示
                .setTitleSize(20)
                .setDate(extTime)
                .setTitleText("选择直到时间")
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .setRangDate(extTime, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(true)
                .isDialog(true)
                .build();

//日历周期
        repetitionSelectShowLL.setVisibility(View.GONE);
        repetitionSelectShowUntilLL.setVisibility(View.GONE);
        repetitionWindow = new ScheduleChooseDayRepetitionWindow(this);
        // Handles the chosen repeat kind. The value must be a numeric string because parseInt runs
        // before the switch; kinds below 7 show the interval and end rows, while 7 and above hide
        // them.
        repetitionWindow.getResult(recurrenceType -> {
            this.recurrenceType = recurrenceType;
            String unit;

            if (Integer.parseInt(recurrenceType) < 7) {
                repetitionSelectShowLL.setVisibility(View.VISIBLE);
                repetitionSelectShowUntilLL.setVisibility(View.VISIBLE);
            } else {
                repetitionSelectShowLL.setVisibility(View.GONE);
                repetitionSelectShowUntilLL.setVisibility(View.GONE);
            }

            // Each case shows only the boxes that kind needs and empties all three, so numbers
            // typed for an earlier kind are never sent under a new one: "3" and "4" use only the
            // day box as an interval, "5" adds the month box, and "6" shows year, month and day.
            switch (recurrenceType) {
                case "3":
                    unit = "天";
                    repetitionSelectShowUntilWeekLL.setVisibility(View.GONE);
                    repetitionSelectShowFirstTV.setVisibility(View.VISIBLE);
                    repetitionSelectShowFirstTV.setText("每隔");
                    repetitionSelectShowYearET.setText("");
                    repetitionSelectShowYearET.setVisibility(View.GONE);
                    repetitionSelectShowYearTV.setVisibility(View.GONE);
                    repetitionSelectShowYearTV.setText("年的");
                    repetitionSelectShowMonthET.setText("");
                    repetitionSelectShowMonthET.setVisibility(View.GONE);
                    repetitionSelectShowMonthTV.setVisibility(View.GONE);
                    repetitionSelectShowMonthTV.setText("月的");
                    repetitionSelectShowDayET.setText("");
                    repetitionSelectShowDayET.setVisibility(View.VISIBLE);
                    repetitionSelectShowDayTV.setVisibility(View.VISIBLE);
                    repetitionSelectShowDayTV.setText("天");
                    break;
                case "4":
                    unit = "周";
                    // Only the weekly kind shows the weekday checkboxes; every other case hides
                    // them.
                    repetitionSelectShowUntilWeekLL.setVisibility(View.VISIBLE);
                    repetitionSelectShowFirstTV.setVisibility(View.VISIBLE);
                    repetitionSelectShowFirstTV.setText("每隔");
                    repetitionSelectShowYearET.setText("");
                    repetitionSelectShowYearET.setVisibility(View.GONE);
                    repetitionSelectShowYearTV.setVisibility(View.GONE);
                    repetitionSelectShowYearTV.setText("年的");
                    repetitionSelectShowMonthET.setText("");
                    repetitionSelectShowMonthET.setVisibility(View.GONE);
                    repetitionSelectShowMonthTV.setVisibility(View.GONE);
                    repetitionSelectShowMonthTV.setText("月的");
                    repetitionSelectShowDayET.setText("");
                    repetitionSelectShowDayET.setVisibility(View.VISIBLE);
                    repetitionSelectShowDayTV.setVisibility(View.VISIBLE);
                    repetitionSelectShowDayTV.setText("周");
                    break;
                case "5":
                    unit = "月";
                    repetitionSelectShowUntilWeekLL.setVisibility(View.GONE);
                    repetitionSelectShowFirstTV.setVisibility(View.VISIBLE);
                    repetitionSelectShowFirstTV.setText("每隔");
                    repetitionSelectShowYearET.setText("");
                    repetitionSelectShowYearET.setVisibility(View.GONE);
                    repetitionSelectShowYearTV.setVisibility(View.GONE);
                    repetitionSelectShowYearTV.setText("年的");
                    repetitionSelectShowMonthET.setText("");
                    repetitionSelectShowMonthET.setVisibility(View.VISIBLE);
                    repetitionSelectShowMonthTV.setVisibility(View.VISIBLE);
                    repetitionSelectShowMonthTV.setText("月的");
                    repetitionSelectShowDayET.setText("");
                    repetitionSelectShowDayET.setVisibility(View.VISIBLE);
                    repetitionSelectShowDayTV.setVisibility(View.VISIBLE);
                    repetitionSelectShowDayTV.setText("日");
                    repetitionSelectShowUntilTV.setText("直到");
                    repetitionSelectShowUntilUntilLL.setVisibility(View.VISIBLE);
                    repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
                    break;
                case "6":
                    unit = "年";
                    repetitionSelectShowUntilWeekLL.setVisibility(View.GONE);
                    repetitionSelectShowFirstTV.setVisibility(View.VISIBLE);
                    repetitionSelectShowFirstTV.setText("每隔");
                    repetitionSelectShowYearET.setText("");
                    repetitionSelectShowYearET.setVisibility(View.VISIBLE);
                    repetitionSelectShowYearTV.setVisibility(View.VISIBLE);
                    repetitionSelectShowYearTV.setText("年的");
                    repetitionSelectShowMonthET.setText("");
                    repetitionSelectShowMonthET.setVisibility(View.VISIBLE);
                    repetitionSelectShowMonthTV.setVisibility(View.VISIBLE);
                    repetitionSelectShowMonthTV.setText("月");
                    repetitionSelectShowDayET.setText("");
                    repetitionSelectShowDayET.setVisibility(View.VISIBLE);
                    repetitionSelectShowDayTV.setVisibility(View.VISIBLE);
                    repetitionSelectShowDayTV.setText("日");
                    repetitionSelectShowUntilTV.setText("直到");
                    repetitionSelectShowUntilUntilLL.setVisibility(View.VISIBLE);
                    repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
                    break;
                case "7":
                    unit = "无";
                    repetitionSelectShowUntilWeekLL.setVisibility(View.GONE);
                    repetitionSelectShowUntilUntilLL.setVisibility(View.GONE);
                    repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
                    break;
                default:
                    unit = "天";
                    break;
            }
            // These lines run after the switch for every kind. The end mode always returns to
            // "从不" (repeatEnd "0") and both end rows end up hidden, whatever the case above set.
            this.recurrenceTypeStr = recurrenceType;
            repeatEndStr = "0";
            repetitionSelectShowUntilTV.setText("从不");
            repetitionSelectShowUntilUntilLL.setVisibility(View.GONE);
            repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
            repetitionSelectTV.setText(unit);
        });
//日历周期循环
        repetitionTypeWindow = new ScheduleChooseDayRepetitionTypeWindow(this);
        repetitionTypeWindow.getResult(type -> {
            String content;
            switch (type) {
                case "1":
                    repeatEndStr = "0";
                    content = "从不";
                    repetitionSelectShowUntilUntilLL.setVisibility(View.GONE);
                    repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
                    break;
                case "2":
                    repeatEndStr = "1";
                    content = "发生次数";
                    repetitionSelectShowUntilUntilLL.setVisibility(View.GONE);
                    repetitionSelectShowUntilCountLL.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    repeatEndStr = "2";
                    content = "直到";
                    repetitionSelectShowUntilUntilLL.setVisibility(View.VISIBLE);
                    repetitionSelectShowUntilCountLL.setVisibility(View.GONE);
                    break;
                // An unknown value only resets the label; repeatEndStr and the row visibility stay
                // as they were.
                default:
                    content = "从不";
                    break;
            }
            repetitionSelectShowUntilTV.setText(content);
        });
//选择日历类型
        typeWindow = new ScheduleChooseTypeWindow(mActivity, categoriesBeanList);
        typeWindow.getResult(position -> {
            CalCategoriesBean.CategoriesBean bean = categoriesBeanList.get(position);
            String content = bean.getName();
            categoryIdStr = bean.getCategoryId();
            typeTV.setText(content);
        });
/*提醒时间*/
        warnWindow = new ScheduleChooseWarnWindow(this);
        warnWindow.getResult(type -> {
            String content;
            switch (type) {
                case "1":
                    content = "分钟前";
                    break;
                case "2":
                    content = "小时前";
                    break;
                case "3":
                    content = "天前";
                    break;
                default:
                    content = "分钟前";
                    break;
            }
            showWarnTV.setText(content);
        });
//第一次提醒
        warnTimeWindow = new ScheduleChooseWarnTimeWindow(this);
        warnTimeWindow.getResult(type -> {
            String content;
            switch (type) {
                case "0":
                    content = "不提前";
                    firstRemindByStr = "0";
                    break;
                case "1":
                    content = "提前5分钟";
                    firstRemindByStr = "300";
                    break;
                case "2":
                    content = "提前10分钟";
                    firstRemindByStr = "600";
                    break;
                case "3":
                    content = "提前一个小时";
                    firstRemindByStr = "3600";
                    break;
                case "4":
                    content = "提前十二个小时";
                    firstRemindByStr = "43200";
                    break;
                default:
                    content = "不提前";
                    break;
            }
            showWarnTimeTV.setText(content);
        });
//第二次提醒
        warnIntervalWindow = new ScheduleChooseWarnIntervalWindow(this);
        warnIntervalWindow.getResult(type -> {
            String content;
            switch (type) {
                case "0":
                    content = "不重复";
                    secondRemindByStr = "0";
                    break;
                case "1":
                    content = "5分钟";
                    secondRemindByStr = "300";
                    break;
                case "2":
                    content = "10分钟";
                    secondRemindByStr = "600";
                    break;
                case "3":
                    content = "半个小时";
                    secondRemindByStr = "1800";
                    break;
                case "4":
                    content = "一个小时";
                    secondRemindByStr = "3600";
                    break;
                default:
                    content = "不重复";
                    break;
            }
            showWarnIntervalTV.setText(content);
        });
    }

    /**
     * Returns true, after showing a toast, when a timed event fails a check; all-day events
     * (allDayStr "1") always pass. Start and end must fall on the same calendar date, and the
     * start must be later than the current instant. For example, a start of 23:00 today with an
     * end of 00:30 tomorrow fails the same-day check even though the span is only ninety minutes.
     */
    private boolean isTimeInvalid() {
        if (allDayStr.equals("0")) {
            if (selectStartDate.get(Calendar.YEAR) != selectEndDate.get(Calendar.YEAR) ||
                    selectStartDate.get(Calendar.MONTH) != selectEndDate.get(Calendar.MONTH) ||
                    selectStartDate.get(Calendar.DATE) != selectEndDate.get(Calendar.DATE)) {
                ToastUtils.showToast("请选择同一天!");
                return true;
            } else if (selectStartDate.after(Calendar.getInstance())) {

            } else {
                ToastUtils.showToast("日程开始时间不能早于当下时间!");
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Keeps the string fields in step with the switches: allDayStr decides which time labels
     * pushData reads, and remindByStr is sent as "remindBy".
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.activity_schedule_create_all_day_sb:
                if (isChecked) {
                    allDayStr = "1";
                    showAllDayLL.setVisibility(View.GONE);
                    showAllDayTimeLL.setVisibility(View.VISIBLE);
                } else {
                    allDayStr = "0";
                    showAllDayLL.setVisibility(View.VISIBLE);
                    showAllDayTimeLL.setVisibility(View.GONE);
                }
                break;
            case R.id.activity_schedule_create_warn_sb:
                // Hiding the reminder rows does not reset firstRemindByStr or secondRemindByStr;
                // their last values are still sent with remindBy "0".
                if (isChecked) {
                    remindByStr = "1";
                    showWarnTimeLL.setVisibility(View.VISIBLE);
                    showWarnIntervalLL.setVisibility(View.VISIBLE);
                } else {
                    remindByStr = "0";
                    showWarnTimeLL.setVisibility(View.GONE);
                    showWarnIntervalLL.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * xUtils routes clicks on every listed view id to this method; the trailing comma in the array
     * is legal Java.
     */
    @Event({R.id.view_top_bar_back_iv, R.id.activity_schedule_show_all_day_start_tv, R.id.activity_schedule_show_all_day_stop_tv,
            R.id.activity_schedule_show_repetition_select_until_until_show_ll, R.id.activity_schedule_create_tv,
            R.id.activity_schedule_show_warn_tv, R.id.activity_schedule_show_warn_time_ll, R.id.activity_schedule_show_warn_interval_ll,
            R.id.activity_schedule_show_type_ll, R.id.activity_schedule_create_all_day_ll, R.id.activity_schedule_show_repetition_select_ll,
            R.id.activity_schedule_show_repetition_select_until_count_show_ll,})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_schedule_show_all_day_start_tv:
                startTime.show();
                break;
            case R.id.activity_schedule_show_all_day_stop_tv:
                stopTime.show();
                break;
            case R.id.activity_schedule_create_all_day_ll:
                allDayTime.show();
                break;
            case R.id.activity_schedule_show_repetition_select_until_until_show_ll:
                untilTime.show();
                break;
            case R.id.activity_schedule_show_repetition_select_ll:
                repetitionWindow.showPopupWindow();
                break;
            case R.id.activity_schedule_show_type_ll:
                // With no categories loaded, the tap starts a new fetch and sets isShowTypeWindow,
                // so the window opens from the fetch callback instead of showing an empty list.
                if(categoriesBeanList.size() <1){
                    isShowTypeWindow = true;
                    getCalendarList();
                    break;
                }
                typeWindow.showPopupWindow();
                break;
            case R.id.activity_schedule_show_warn_time_ll:
                warnTimeWindow.showPopupWindow();
                break;
            case R.id.activity_schedule_show_warn_interval_ll:
                warnIntervalWindow.showPopupWindow();
                break;
            case R.id.activity_schedule_show_warn_tv:
                warnWindow.showPopupWindow();
                break;
            case R.id.activity_schedule_show_repetition_select_until_count_show_ll:
                repetitionTypeWindow.showPopupWindow();
                break;
            // Validates and sends the form; the activity stays open unless the request succeeds.
            case R.id.activity_schedule_create_tv:
                pushData();
                break;
            case R.id.view_top_bar_back_iv:
                finish();
                break;
        }
    }

    /**
     * Request values sent by pushData, all as strings. Most are set by the choosers or by
     * pushData; fields not touched on a given attempt keep their defaults or earlier values. For
     * example, repeatFrequencyDay stays "1" unless the kind is "3", and repeatEndDate is filled
     * only when the end mode is "2".
     */
    String titleStr = "";
    String descriptionStr = "";
    String locationStr = "";
    String allDayStr = "0";
    String startTimeStr = "0";
    String stopTimeStr = "0";
    String categoryIdStr = "";
    /**
     * Written by the repeat chooser alongside recurrenceTypeStr; pushData reads recurrenceTypeStr.
     */
    private String recurrenceType = "7";
    String recurrenceTypeStr = "7";
    String recurrenceTypeDayStr = "1";
    String repeatFrequencyWeekStr = "1";
    String repeatFrequencyWeekDayStr = "";
    String repeatFrequencyMonthStr = "1";
    String repeatFrequencyMonthDayStr = "";
    String repeatFrequencyYearStr = "";
    String repeatFrequencyYearMonthStr = "";
    String repeatFrequencyYearDayStr = "";
    String repeatEndStr = "0";
    String repeatEndTimesStr = "0";
    String repeatEndDateStr = "";
    /**
     * showStateStr, privacyStr and sendToMsgCenterStr are never changed in this class, so every
     * request sends "1", "0" and "0".
     */
    String showStateStr = "1";
    String privacyStr = "0";
    String remindByStr = "0";
    String sendToMsgCenterStr = "0";
    String firstRemindByStr = "0";
    String secondRemindByStr = "0";

    /**
     * Validates the form in a fixed order and stops at the first failure with a toast: title,
     * description and location must be non-empty after trim and stringFilter, then a category must
     * be chosen, then the time checks must pass. Only then are the time, repeat and end fields
     * filled and the request sent.
     */
    private void pushData() {
        if (headerBody == null) {
            headerBody = new HashMap<>(1);
        } else {
            headerBody.clear();
        }
        // The session cookie comes from the saved user info and defaults to an empty string when
        // none is stored.
        headerBody.put("Cookie", (String) SPUtils.getUserInfo(mActivity, "Cookie", ""));
        titleStr = StringUtils.stringFilter(titleET.getText().toString().trim());
        if (TextUtils.isEmpty(titleStr)) {
            ToastUtils.showToast("请输入日程标题!");
            return;
        }
        descriptionStr = StringUtils.stringFilter(contentET.getText().toString().trim());
        if (TextUtils.isEmpty(descriptionStr)) {
            ToastUtils.showToast("请输入日程内容!");
            return;
        }
        locationStr = StringUtils.stringFilter(locationET.getText().toString().trim());
        if (TextUtils.isEmpty(locationStr)) {
            ToastUtils.showToast("请输入日程发生地点!");
            return;
        }
        if (TextUtils.isEmpty(categoryIdStr)) {
            ToastUtils.showToast("请选择日历类型！");
            return;
        }

        // Timed events are checked again here because the picker callbacks ignore what isTimeInvalid
        // returns.
        if (isTimeInvalid()) {
            return;
        }

        // A timed event sends its start and end labels with spaces, dashes and colons removed; an
        // all-day event sends the same date label as both start and stop, with only the dashes
        // removed.
        switch (allDayStr) {
            case "0":
                startTimeStr = allDayStartTV.getText().toString().trim().replace(" ", "").replace("-", "").replace(":", "");
                stopTimeStr = allDayStopTV.getText().toString().trim().replace(" ", "").replace("-", "").replace(":", "");
                break;
            case "1":
                startTimeStr = showAllDayTimeTV.getText().toString().trim().replace("-", "");
                stopTimeStr = showAllDayTimeTV.getText().toString().trim().replace("-", "");
                break;
        }

        switch (recurrenceTypeStr) {
            case "3":
                // Daily and weekly intervals are taken from the day box as typed, without
                // stringFilter; an empty box sends an empty string.
                recurrenceTypeDayStr = repetitionSelectShowDayET.getText().toString().trim();
                break;
            case "4":
                // Cleared first so boxes ticked on an earlier attempt are not added twice.
                repeatFrequencyWeekDayStr = "";
                repeatFrequencyWeekStr = repetitionSelectShowDayET.getText().toString().trim();
                if (repetitionSelectUntilWeek1CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "2,";
                }
                if (repetitionSelectUntilWeek2CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "3,";
                }
                if (repetitionSelectUntilWeek3CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "4,";
                }
                if (repetitionSelectUntilWeek4CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "5,";
                }
                if (repetitionSelectUntilWeek5CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "6,";
                }
                if (repetitionSelectUntilWeek6CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "7,";
                }
                if (repetitionSelectUntilWeek7CB.isChecked()) {
                    repeatFrequencyWeekDayStr += "1,";
                }
                // The trailing comma is cut off; for example, ticking boxes 1, 3 and 7 builds
                // "2,4,1," and sends "2,4,1", in checkbox order rather than numeric order. Ticking
                // no box stops the send with a toast.
                if (repeatFrequencyWeekDayStr.length() > 0) {
                    repeatFrequencyWeekDayStr = repeatFrequencyWeekDayStr.substring(0, repeatFrequencyWeekDayStr.length() - 1);
                } else {
                    ToastUtils.showToast("请至少选择一天！");
                    return;
                }
                break;
            // Monthly repeats send the month box as the interval and the day box as the day of the
            // month; yearly repeats send all three boxes.
            case "5":
                repeatFrequencyMonthStr = StringUtils.stringFilter(repetitionSelectShowMonthET.getText().toString().trim());
                repeatFrequencyMonthDayStr = StringUtils.stringFilter(repetitionSelectShowDayET.getText().toString().trim());
                break;
            case "6":
                repeatFrequencyYearStr = StringUtils.stringFilter(repetitionSelectShowYearET.getText().toString().trim());
                repeatFrequencyYearMonthStr = StringUtils.stringFilter(repetitionSelectShowMonthET.getText().toString().trim());
                repeatFrequencyYearDayStr = StringUtils.stringFilter(repetitionSelectShowDayET.getText().toString().trim());
                break;
        }
        // End mode "1" sends the typed count; "2" sends the until label with spaces, dashes and
        // colons removed; "0" sends the existing defaults.
        switch (repeatEndStr) {
            case "1":
                repeatEndTimesStr = StringUtils.stringFilter(repetitionSelectUntilUntilCountET.getText().toString().trim());
                break;
            case "2":
                repeatEndDateStr = repetitionSelectShowUntilDayTV.getText().toString().trim().replace(" ", "").replace("-", "").replace(":", "");
                break;
        }

        // The body is assembled by hand as one JSON object. Each value, numbers included, is
        // written as a JSON string and appended between quotes exactly as it stands in its field.
        StringBuffer params = new StringBuffer();
        params.append("{");
        params.append("\"title\":\"").append(titleStr).append("\",");//标题
        params.append("\"description\":\"").append(descriptionStr).append("\",");//描述
        params.append("\"location\":\"").append(locationStr).append("\",");//地点
        params.append("\"allDay\":\"").append(allDayStr).append("\",");//是否是全天
        params.append("\"startTime\":\"").append(startTimeStr).append("\",");//开始时间
        params.append("\"stopTime\":\"").append(stopTimeStr).append("\",");//结束时间
        params.append("\"categoryId\":\"").append(categoryIdStr).append("\",");//类别id
        params.append("\"recurrenceType\":\"").append(recurrenceTypeStr).append("\",");//循环类型
        params.append("\"repeatFrequencyDay\":\"").append(recurrenceTypeDayStr).append("\",");//天数
        params.append("\"repeatFrequencyWeek\":\"").append(repeatFrequencyWeekStr).append("\",");//周数
        params.append("\"repeatFrequencyWeekDay\":\"").append(repeatFrequencyWeekDayStr).append("\",");//周对应的天数
        params.append("\"repeatFrequencyMonth\":\"").append(repeatFrequencyMonthStr).append("\",");//月
        params.append("\"repeatFrequencyMonthDay\":\"").append(repeatFrequencyMonthDayStr).append("\",");//月对应的天数
        params.append("\"repeatFrequencyYear\":\"").append(repeatFrequencyYearStr).append("\",");//年
        params.append("\"repeatFrequencyYearMonth\":\"").append(repeatFrequencyYearMonthStr).append("\",");//年对应的月
        params.append("\"repeatFrequencyYearDay\":\"").append(repeatFrequencyYearDayStr).append("\",");//年对应的天
        params.append("\"repeatEnd\":\"").append(repeatEndStr).append("\",");//循环结束类型
        params.append("\"repeatEndTimes\":\"").append(repeatEndTimesStr).append("\",");//发生次数
        params.append("\"repeatEndDate\":\"").append(repeatEndDateStr).append("\",");//直到某一天
        params.append("\"showState\":\"").append(showStateStr).append("\",");//工作状态
        params.append("\"privacy\":\"").append(privacyStr).append("\",");//隐私
        params.append("\"remindBy\":\"").append(remindByStr).append("\",");
        params.append("\"sendToMsgCenter\":\"").append(sendToMsgCenterStr).append("\",");
        params.append("\"firstRemindBy\":\"").append(firstRemindByStr).append("\",");
        params.append("\"secondRemindBy\":\"").append(secondRemindByStr).append("\"");
        params.append("}");
        // The dialog stays up until the server replies; both callbacks dismiss it.
        showDialog("请稍后...", false);
        // Posts the body with the Cookie header. On success the activity hands
        // ScheduleFragment.CREATE_SCHEDULE_SUCCESS back as its result and closes, so the caller
        // can tell a new schedule was made.
        HTTP.getInstance().POST(NetworkTool.SCHEDULE_CREATE_SCHEDULE, headerBody, null, params.toString(), new CallBack() {
            @Override
            public void onSuccess(String s) {
                ToastUtils.showToast("创建日程成功");
                mActivity.setResult(ScheduleFragment.CREATE_SCHEDULE_SUCCESS);
                mActivity.finish();
                dismissDialog();
            }

            @Override
            public void onFail(String s) {
                ToastUtils.showToast(s);
                dismissDialog();
            }
        });

    }

    @Override
    public void destroy() {

    }

}
